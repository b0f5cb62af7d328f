package info.techno.textgramapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import info.techno.textgramapp.color.ColorPatternLayout;
import info.techno.textgramapp.color.ColorPickerHorizontalView;
import info.techno.textgramapp.database.DBPhoto;
import info.techno.textgramapp.image.ThemeColor;
import info.techno.textgramapp.model.DBModel;
import info.techno.textgramapp.preview.MoveLayout;
import info.techno.textgramapp.preview.PreviewActivity;
import info.techno.textgramapp.preview.PreviewLayout;
import info.techno.textgramapp.preview.SeekBarLayout;
import info.techno.textgramapp.preview.TextImageView;
import info.techno.textgramapp.preview.TextStyleLayout;
import info.techno.textgramapp.preview.TextToolbar;
import info.techno.textgramapp.ui.MyWorkPhotoShareActivity;
import info.techno.textgramapp.util.Constant;
import info.techno.textgramapp.util.StepperLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static info.techno.textgramapp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The editor's jobs, each driven from the launcher as a user does. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void launcherOpensTheEditorFillingTheScreen() {
        PreviewActivity activity = startEditor();
        ViewGroup content = activity.findViewById(android.R.id.content);
        PreviewLayout layout = editorOf(activity);
        assertEquals(content.getWidth(), layout.getWidth());
        assertEquals(content.getHeight(), layout.getHeight());
        assertNull(layout.previewImageBitmap);
    }

    @Test
    public void pickedPictureIsShownFitted() {
        PreviewActivity activity = startEditorWithPicture();
        PreviewLayout layout = editorOf(activity);
        assertEquals(400, layout.previewImageBitmap.getWidth());
        assertEquals(200, layout.previewImageBitmap.getHeight());
        // 2:1 picture fitted to the full width and centred vertically
        assertEquals(layout.getWidth(), layout.imageView.getWidth());
        assertEquals(layout.getWidth() / 2, layout.imageView.getHeight());
        assertEquals((layout.getHeight() - layout.getWidth() / 2) / 2, layout.imageView.getTop(), 1);
    }

    @Test
    public void addTextAddsOnlyANonEmptyDoneText() {
        PreviewActivity activity = startEditorWithPicture();
        PreviewLayout layout = editorOf(activity);

        tapEditor(activity);
        answerTextDialog("", AlertDialog.BUTTON_POSITIVE);
        tapEditor(activity);
        answerTextDialog("Ignored", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(layout.textImageViews.isEmpty());

        TextImageView text = addText(activity, "Hello");
        assertEquals(1, layout.textImageViews.size());
        assertEquals("Hello", text.getText());
        assertTrue(text.getWidth() > 0);
        assertNotNull("a new text is selected", find(layout, TextToolbar.class));
    }

    @Test
    public void tapSelectsAndDeselectsAndDragMoves() {
        PreviewActivity activity = startEditorWithPicture();
        PreviewLayout layout = editorOf(activity);
        TextImageView text = addText(activity, "Hello");

        tap(text, 5, 5);
        assertNull("tapping the selected text deselects it", find(layout, TextToolbar.class));
        assertFalse("a deselected text is no longer being edited", text.isEditing);
        tap(text, 5, 5);
        assertNotNull(find(layout, TextToolbar.class));
        touch(layout, MotionEvent.ACTION_DOWN, layout.getWidth() * 0.5f, layout.getHeight() * 0.75f);
        assertNull("tapping empty space deselects", find(layout, TextToolbar.class));
        touch(layout, MotionEvent.ACTION_UP, layout.getWidth() * 0.5f, layout.getHeight() * 0.75f);
        clickButton(latestDialog(), AlertDialog.BUTTON_NEGATIVE);

        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        touch(text, MotionEvent.ACTION_MOVE, 105, 55);
        touch(text, MotionEvent.ACTION_UP, 105, 55);
        text.requestLayout();
        idle();
        assertEquals(100, text.getLeft());
        assertEquals(50, text.getTop());
    }

    @Test
    public void editChangesTextAndAlignmentAndEmptyTextDeletes() {
        PreviewActivity activity = startEditorWithPicture();
        PreviewLayout layout = editorOf(activity);
        TextImageView text = addText(activity, "Hello");
        TextToolbar toolbar = find(layout, TextToolbar.class);

        click(toolbar.editButton);
        AlertDialog dialog = latestDialog();
        EditText editText = find(viewOf(dialog), EditText.class);
        assertEquals("Hello", editText.getText().toString());
        editText.setText("World");
        findAll(viewOf(dialog), RadioButton.class).get(1).performClick();
        clickButton(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("World", text.getText());
        assertEquals(Paint.Align.CENTER, text.getTextAlign());

        click(toolbar.editButton);
        answerTextDialog("Cancelled", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("World", text.getText());

        click(toolbar.editButton);
        answerTextDialog("", AlertDialog.BUTTON_POSITIVE);
        assertTrue(layout.textImageViews.isEmpty());
        assertNull(find(layout, TextImageView.class));
    }

    @Test
    public void sizeAndTiltSlidersWithSteppers() {
        PreviewActivity activity = startEditorWithPicture();
        PreviewLayout layout = editorOf(activity);
        TextImageView text = addText(activity, "Hello");
        TextToolbar toolbar = find(layout, TextToolbar.class);

        click(toolbar.sizeButton);
        assertTrue(toolbar.sizeButton.isSelected());
        SeekBarLayout slider = find(layout, SeekBarLayout.class);
        assertEquals(50, slider.seekBar.getProgress());
        click(find(slider, StepperLayout.class).getPlusButton());
        assertEquals(51 / 50f, text.getCurrentTextSizeScale(), 0.001f);
        assertEquals("051", slider.previewTextView.getText().toString());
        click(toolbar.sizeButton);
        assertFalse(toolbar.sizeButton.isSelected());
        assertNull(find(layout, SeekBarLayout.class));

        click(toolbar.tiltButton);
        assertTrue(toolbar.tiltButton.isSelected());
        slider = find(layout, SeekBarLayout.class);
        assertEquals(180, slider.seekBar.getProgress());
        click(find(slider, StepperLayout.class).getMinusButton());
        assertEquals(-1f, text.getAngle(), 0f);
        assertEquals("-001°", slider.previewTextView.getText().toString());
    }

    @Test
    public void movePadMovesRepeatsAndCentres() {
        PreviewActivity activity = startEditorWithPicture();
        PreviewLayout layout = editorOf(activity);
        TextImageView text = addText(activity, "Hello");
        click(find(layout, TextToolbar.class).moveButton);

        MoveLayout pad = find(layout, MoveLayout.class);
        assertNull("the pad replaces the toolbar", find(layout, TextToolbar.class));
        View left = pad.getChildAt(0), up = pad.getChildAt(1), right = pad.getChildAt(2), down = pad.getChildAt(3);
        click(right);
        click(down);
        assertEquals(2, text.getLeft());
        assertEquals(2, text.getTop());
        click(left);
        click(up);
        assertEquals(0, text.getLeft());
        assertEquals(0, text.getTop());

        // holding an arrow repeats it
        touch(right, MotionEvent.ACTION_DOWN, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(right, MotionEvent.ACTION_UP, 1, 1);
        assertTrue("held arrow moved " + text.getLeft(), text.getLeft() >= 8);

        ViewGroup centreBar = (ViewGroup) pad.getChildAt(4);
        click(centreBar.getChildAt(0));
        click(centreBar.getChildAt(1));
        assertEquals((layout.getWidth() - text.getWidth()) / 2, text.getLeft());
        assertEquals((layout.getHeight() - text.getHeight()) / 2, text.getTop());
    }

    @Test
    public void deleteRemovesTheText() {
        PreviewActivity activity = startEditorWithPicture();
        PreviewLayout layout = editorOf(activity);
        addText(activity, "Hello");
        click(find(layout, TextToolbar.class).deleteButton);
        assertTrue(layout.textImageViews.isEmpty());
        assertNull(find(layout, TextImageView.class));
        assertNull(find(layout, TextToolbar.class));
    }

    private static TextStyleLayout openStyle(PreviewLayout layout) {
        click(find(layout, TextToolbar.class).styleButton);
        TextStyleLayout style = viewOf(latestDialog()).findViewById(R.id.text_style_layout);
        waitUntil("the style controls", () -> find(style, SeekBarLayout.class) != null);
        return style;
    }

    private static void pickSwatch(View panel, int index) {
        ColorPickerHorizontalView swatches = find(panel, ColorPickerHorizontalView.class);
        click(((ViewGroup) swatches.getChildAt(0)).getChildAt(index));
    }

    @Test
    public void styleDoneAppliesAndKeepsColourCancelLeavesIt() {
        PreviewActivity activity = startEditorWithPicture();
        PreviewLayout layout = editorOf(activity);
        TextImageView text = addText(activity, "Hello");
        int before = text.getTextColor();
        ThemeColor pattern = new ThemeColor(Color.RED);
        pattern.addColor(Color.BLUE);
        text.setThemeTextColor(pattern);

        pickSwatch(openStyle(layout), 7);
        clickButton(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(before, text.getTextColor());
        assertTrue("Cancel keeps the text's pattern", text.getThemeTextColor().isActive());

        pickSwatch(openStyle(layout), 7);
        clickButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0xffe01616, text.getTextColor());
        assertEquals("the next new text keeps the colour", 0xffe01616, addText(activity, "Next").getTextColor());
    }

    @Test
    public void colourPatternDoneAppliesTheChosenPattern() {
        PreviewActivity activity = startEditorWithPicture();
        PreviewLayout layout = editorOf(activity);
        TextImageView text = addText(activity, "Hello");
        TextStyleLayout style = openStyle(layout);
        AlertDialog styleDialog = latestDialog();

        click(find(style, TextStyleLayout.ColorPatternButton.class));
        AlertDialog patternDialog = latestDialog();
        ColorPatternLayout patterns = find(viewOf(patternDialog), ColorPatternLayout.class);
        click(find(patterns, ColorPatternLayout.ColorSlotLayout.class).getChildAt(0));
        ListView list = find(patterns, ListView.class);
        View row = list.getChildAt(0), swatch = row.findViewById(R.id.view1);
        assertTrue("a pattern row shows its swatches", swatch.getHeight() > 0);
        Bitmap shown = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(shown));
        assertEquals(-2350300, shown.getPixel(swatch.getLeft() + 1, swatch.getTop() + 1));
        list.performItemClick(null, 0, 0);
        idle();
        clickButton(patternDialog, AlertDialog.BUTTON_POSITIVE);
        clickButton(styleDialog, AlertDialog.BUTTON_POSITIVE);

        assertTrue(text.getThemeTextColor().isActive());
        assertEquals(Arrays.asList(-2350300, -1553075, -757648), text.getThemeTextColor().getColors());
    }

    @Test
    public void colourPatternOpensOnBandsAndAnEmptySlotAddsOneColourInSlotOrder() {
        PreviewActivity activity = startEditorWithPicture();
        TextImageView text = addText(activity, "Hello");
        ThemeColor bands = new ThemeColor(Color.RED);
        bands.addColor(Color.BLUE);
        bands.setStyle(ThemeColor.GradientStyleSolid);
        text.setThemeTextColor(bands);
        click(find(openStyle(editorOf(activity)), TextStyleLayout.ColorPatternButton.class));

        ColorPatternLayout patterns = find(viewOf(latestDialog()), ColorPatternLayout.class);
        assertEquals(0, find(patterns, Spinner.class).getSelectedItemPosition());
        click(find(patterns, ColorPatternLayout.ColorSlotLayout.class).getChildAt(4));
        pickSwatch(patterns, 7);
        assertEquals(Arrays.asList(Color.RED, Color.BLUE, 0xffe01616), patterns.getThemeColor().getColors());
    }

    @Test
    public void colourPatternSaveKeepsDialogOpenAndSavedPatternCanBeRemoved() {
        PreviewActivity activity = startEditorWithPicture();
        PreviewLayout layout = editorOf(activity);
        addText(activity, "Hello");
        TextStyleLayout style = openStyle(layout);
        click(find(style, TextStyleLayout.ColorPatternButton.class));
        AlertDialog patternDialog = latestDialog();

        clickButton(patternDialog, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(patternDialog.isShowing());
        String saved = activity.getSharedPreferences("COLOR", 0).getString("PREF_COLOR_PATTERN", null);
        assertEquals((0xffff5500) + "," + (0xfffa0055), saved);

        ColorPatternLayout patterns = find(viewOf(patternDialog), ColorPatternLayout.class);
        click(find(patterns, ColorPatternLayout.ColorSlotLayout.class).getChildAt(0));
        Spinner mode = findAll(patterns, Spinner.class).get(1);
        mode.setSelection(1);
        ListView list = find(patterns, ListView.class);
        waitUntil("my patterns listed", () -> list.getAdapter().getCount() == 1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle();
        clickButton(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("", activity.getSharedPreferences("COLOR", 0).getString("PREF_COLOR_PATTERN", null));
    }

    @Test
    public void saveStoresTheRenderedWorkAndOpensItsShareScreen() {
        PreviewActivity activity = startEditorWithPicture();
        clickMenu(activity, R.string.save);
        assertEquals(1, new DBPhoto(activity).selectAll(false, null).size());
        addText(activity, "HELLO");
        // a new text starts at the editor's corner: centre it on the picture
        PreviewLayout layout = editorOf(activity);
        click(find(layout, TextToolbar.class).moveButton);
        ViewGroup centreBar = (ViewGroup) find(layout, MoveLayout.class).getChildAt(4);
        click(centreBar.getChildAt(0));
        click(centreBar.getChildAt(1));
        clickMenu(activity, R.string.save);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWorkPhotoShareActivity.class.getName(), next.getComponent().getClassName());
        Bitmap rendered = Constant.saveBitmap;
        assertEquals(400, rendered.getWidth());
        assertTrue("the text is drawn into the work", countLight(rendered) > 50);
        assertEquals("the picture itself stays clean", 0, countLight(layout.previewImageBitmap));
        List<DBModel> rows = new DBPhoto(activity).selectAll(false, null);
        assertEquals(2, rows.size());
        byte[] stored = rows.get(1).getImage();
        Bitmap decoded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(countLight(rendered), countLight(decoded));
    }

    private static int countLight(Bitmap bitmap) {
        int light = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (Color.red(bitmap.getPixel(x, y)) > 200) light++;
        return light;
    }

    @Test
    public void saveWithoutPictureDoesNothing() {
        PreviewActivity activity = startEditor();
        clickMenu(activity, R.string.save);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(new DBPhoto(activity).selectAll(false, null).isEmpty());
    }

    @Test
    public void backWithPictureOffersDiscard() {
        PreviewActivity activity = startEditorWithPicture();
        PreviewLayout layout = editorOf(activity);

        activity.onBackPressed();
        idle();
        clickButton(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertNotNull("cancel keeps the picture", layout.previewImageBitmap);

        activity.onBackPressed();
        idle();
        find(viewOf(latestDialog()), ListView.class).performItemClick(null, 0, 0);
        idle();
        assertNull(layout.previewImageBitmap);
        assertNull(((android.graphics.drawable.BitmapDrawable) layout.imageView.getDrawable()).getBitmap());
        assertFalse(activity.isFinishing());

        pickPicture(activity, picture(100, 100, Color.RED));
        activity.onBackPressed();
        idle();
        find(viewOf(latestDialog()), ListView.class).performItemClick(null, 1, 1);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutPictureLeaves() {
        PreviewActivity activity = startEditor();
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }
}
