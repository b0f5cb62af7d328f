/*
 * Static helpers shared by the Robolectric tests, layered so that tests read like a user's steps.
 * idle runs the paused main looper for 100 ms of its clock. click, touch and clickMenu call idle
 * after acting, so work they post has run before the next check. waitUntil repeats idle with real
 * sleeps so background threads can finish. The view finders walk the tree depth first, which makes
 * find return the first match in that order. The editor helpers chain: startEditor clears
 * Constant.saveBitmap and builds the activity, pickPicture answers its image request with a PNG
 * from a content URI, and addText taps the picture and fills the text dialog.
 */
package info.techno.textgramapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import info.techno.textgramapp.preview.PreviewActivity;
import info.techno.textgramapp.preview.PreviewLayout;
import info.techno.textgramapp.preview.TextImageView;
import info.techno.textgramapp.util.Constant;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: taps, dialogs, menus and the picker's result. */
final class TestSupport {

    /**
     * Holds only static helpers, so no instance is made.
     */
    private TestSupport() {}

    static void idle() {
        // Advances the looper clock by 100 ms and runs every task due by then, including tasks
        // posted with a delay inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds; background work gets real time too. */
    static void waitUntil(String what, BooleanSupplier condition) {
        // At most 500 rounds of 20 ms real sleep each, about 10 seconds, before the test fails
        // naming what it waited for.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed and cutting the wait
                // short.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Pre-order walk: the root is tested first, then each child subtree in child order.
     */
    static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(findAll(group.getChildAt(i), type));
        }
        return found;
    }

    static <T extends View> T find(View root, Class<T> type) {
        List<T> found = findAll(root, type);
        // Returns null when nothing matches, so callers get no exception here.
        return found.isEmpty() ? null : found.get(0);
    }

    static View viewOf(Dialog dialog) {
        // Searching from the decor view covers the dialog's custom content as well as its title
        // and buttons.
        return dialog.getWindow().getDecorView();
    }

    static AlertDialog latestDialog() {
        // The newest dialog of any kind, cast to AlertDialog, so the newest dialog must be an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void clickButton(AlertDialog dialog, int which) {
        click(dialog.getButton(which));
    }

    static void touch(View view, int action, float x, float y) {
        // Down and event time are 0 and meta state is 0; the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Picks the options menu entry with this title, as the action bar does. */
    static void clickMenu(Activity activity, int titleRes) {
        // A fresh RoboMenu is filled by the activity each call, and the entry is matched by its
        // title text, then passed to onOptionsItemSelected.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (activity.getString(titleRes).contentEquals(item.getTitle())) {
                activity.onOptionsItemSelected(item);
                idle();
                return;
            }
        }
        fail("no menu entry " + activity.getString(titleRes));
    }

    static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the 100 quality setting does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static PreviewLayout editorOf(Activity activity) {
        // The editor layout is the first child of the activity's content frame.
        return (PreviewLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static PreviewActivity startEditor() {
        // saveBitmap is static, so it is reset before each new editor is built.
        Constant.saveBitmap = null;
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        idle();
        return activity;
    }

    static void tapEditor(PreviewActivity activity) {
        PreviewLayout layout = editorOf(activity);
        // Taps the horizontal centre at three quarters of the height.
        tap(layout, layout.getWidth() * 0.5f, layout.getHeight() * 0.75f);
    }

    /** Taps the empty editor and hands the picture back as the image picker's result. */
    static void pickPicture(PreviewActivity activity, Bitmap picture) {
        tapEditor(activity);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        assertEquals(Constant.REQUEST_CODE_IMAGE, request.requestCode);
        // nanoTime makes each URI distinct, so a supplier registered in an earlier call does not
        // answer this one.
        Uri uri = Uri.parse("content://media/picked/" + System.nanoTime());
        final byte[] bytes = png(picture);
        // The supplier makes a new stream over the same bytes on each call, so the picture can be
        // opened more than once.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        // Delivers RESULT_OK with the URI as data, as the picker would return it to the activity.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    static PreviewActivity startEditorWithPicture() {
        PreviewActivity activity = startEditor();
        pickPicture(activity, picture(400, 200, 0xFF2050C0));
        return activity;
    }

    /** Types the text into the open text dialog and presses the given button. */
    static void answerTextDialog(String text, int button) {
        AlertDialog dialog = latestDialog();
        EditText editText = find(viewOf(dialog), EditText.class);
        editText.setText(text);
        clickButton(dialog, button);
    }

    /** Taps the picture, types the text and presses Done; returns the text view it added. */
    static TextImageView addText(PreviewActivity activity, String text) {
        tapEditor(activity);
        answerTextDialog(text, AlertDialog.BUTTON_POSITIVE);
        List<TextImageView> views = editorOf(activity).textImageViews;
        // The newest text view is the last in the editor's list.
        return views.get(views.size() - 1);
    }
}
