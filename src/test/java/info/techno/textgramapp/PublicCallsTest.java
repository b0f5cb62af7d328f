/*
 * Calls public methods of the views and model classes directly, outside the editor, and checks
 * them by their results. These are pixels drawn into bitmaps, values read back after a bundle,
 * Parcel or Java serialization round trip, clone independence, and stored preference values.
 * render measures and lays out a view at an exact size, then draws it into a fresh ARGB bitmap, so
 * the pixel checks refer to known coordinates. Each test builds its own objects and shares only
 * the application context.
 */
package info.techno.textgramapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import info.techno.textgramapp.adapter.FilterAdapter;
import info.techno.textgramapp.color.ColorPickerHorizontalView;
import info.techno.textgramapp.image.ThemeColor;
import info.techno.textgramapp.image.ThemeColorLayout;
import info.techno.textgramapp.image.ThemeImageView;
import info.techno.textgramapp.image.ThemeObject;
import info.techno.textgramapp.image.ThemeObjectImageView;
import info.techno.textgramapp.preview.MyFont;
import info.techno.textgramapp.preview.SeekBarLayout;
import info.techno.textgramapp.preview.TextImageView;
import info.techno.textgramapp.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import static info.techno.textgramapp.TestSupport.*;
import static org.junit.Assert.*;

/** Public calls the app itself does not use, each working on its own. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    /**
     * Robolectric's application context, used to build views and read resources and preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both measure specs are EXACTLY and layout starts at the origin, so the view draws at exactly
     * width by height pixels and the pixel checks can use fixed coordinates.
     */
    private static Bitmap render(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sets nearly every style property, builds a second view from toBundle, and checks that each
     * value survives.
     */
    @Test
    public void textImageViewBundleRoundTrip() {
        TextImageView view = new TextImageView(context, "Hi\nthere");
        // The font is built from its asset path, which the bundle keeps, so the copy can load the
        // typeface again from that path.
        view.setFont(new MyFont("HuiFont", MyFont.getTypeface(context, "fonts/HuiFont.ttf", 1), 1, "fonts/HuiFont.ttf"));
        view.setTextColor(0xff336699);
        view.setTextSizeScale(1.5f);
        view.setTextAlign(Paint.Align.RIGHT);
        view.setAngle(-30);
        view.setStrokeWidthScale(3);
        view.setStrokeColor(0xff00ff00);
        // shadowColor, shadowX, currentX and currentY are public fields set directly, not through
        // setters.
        view.shadowColor = 0x80ff0000;
        view.shadowX = 2;
        view.setBackgroundColor(0xff0000ff);
        view.setBackgroundOffsetX(0.5f);
        view.setBackgroundCornerRadius(0.2f);
        view.setLineSpacing(2);
        view.setKerning(1.5f);
        view.setCurvingAngle(90);
        view.getThemeTextColor().addColor(Color.RED);
        view.getThemeTextColor().addColor(Color.BLUE);
        view.getThemeTextColor().setStyle(2);
        view.currentX = 12;
        view.currentY = 34;

        TextImageView copy = new TextImageView(context, view.toBundle());
        assertEquals("Hi\nthere", copy.getText());
        assertEquals(0xff336699, copy.getTextColor());
        // Compared with the original's computed text size rather than the 1.5 scale passed in.
        assertEquals(view.getTextSize(), copy.getTextSize(), 0f);
        assertEquals(Paint.Align.RIGHT, copy.getTextAlign());
        assertEquals(-30f, copy.getAngle(), 0f);
        assertEquals(3, copy.getStrokeWidthScale());
        assertEquals(0xff00ff00, copy.getStrokeColor());
        assertEquals(0x80ff0000, copy.shadowColor);
        assertEquals(2f, copy.shadowX, 0f);
        assertEquals(0xff0000ff, copy.getBackgroundColor());
        assertEquals(0.5f, copy.getBackgroundOffsetX(), 0f);
        assertEquals(0.2f, copy.getBackgroundCornerRadius(), 0f);
        assertEquals(2f, copy.getLineSpacing(), 0f);
        assertEquals(1.5f, copy.getKerning(), 0f);
        assertEquals(90, copy.getCurvingAngle());
        assertEquals(Arrays.asList(Color.RED, Color.BLUE), copy.getThemeTextColor().getColors());
        assertEquals(2, copy.getThemeTextColor().getStyle());
        assertEquals(12, copy.currentX);
        assertEquals(34, copy.currentY);
        assertEquals("HuiFont", copy.getFont().getFamilyName());
        assertNotNull("the font is loaded again from its asset", copy.getFont().getTypeface());
    }

    @Test
    public void everyListedThemePatternHasRectsAndNoneHasNone() {
        // The None pattern yields no draw rects, while every pattern returned by patterns() yields
        // at least one.
        ThemeObject object = new ThemeObject(ThemeObject.ThemePatternNone);
        assertTrue(object.getDrawRectList().isEmpty());
        for (int pattern : ThemeObject.patterns()) {
            object.setPattern(pattern);
            assertFalse("pattern " + pattern, object.getDrawRectList().isEmpty());
        }
        assertTrue(Arrays.asList(ThemeObject.patterns()).contains(ThemeObject.ThemePatternEllipseStroke));
        object.setPattern(ThemeObject.ThemePatternEllipse);
        // Setting a pattern also sets the shape: the ellipse pattern gives the ellipse shape and
        // the full rect pattern gives the rect shape.
        assertEquals(ThemeObject.ThemeShapeEllipse, object.getShape());
        object.setPattern(ThemeObject.ThemePatternRectFull);
        assertEquals(ThemeObject.ThemeShapeRect, object.getShape());
    }

    @Test
    public void themeObjectDrawsItsRectsOnlyWhileActive() {
        // On a 100 by 100 canvas the top half pattern fills y 0 to 50, so (50,25) is red and
        // (50,75) stays transparent.
        ThemeObject object = new ThemeObject(ThemeObject.ThemePatternRectTopHalf);
        object.setColor(Color.RED);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        object.draw(new Canvas(bitmap), 100, 100);
        assertEquals(Color.RED, bitmap.getPixel(50, 25));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 75));

        bitmap.eraseColor(Color.TRANSPARENT);
        // After deactivation the same draw call paints nothing on the erased bitmap.
        object.setActive(false);
        object.draw(new Canvas(bitmap), 100, 100);
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 25));

        ThemeObject ring = new ThemeObject(ThemeObject.ThemePatternEllipseStroke);
        ring.setColor(Color.RED);
        // The bitmap is still empty here, so any ink comes from the ring: none at the centre, some
        // at x=7 near the left edge of the ellipse.
        ring.draw(new Canvas(bitmap), 100, 100);
        assertEquals("the ellipse stroke leaves its centre", Color.TRANSPARENT, bitmap.getPixel(50, 50));
        assertTrue("the ellipse stroke draws its rim", Color.alpha(bitmap.getPixel(7, 50)) > 0);
    }

    @Test
    public void themeObjectCloneParcelAndSerializationKeepItAndCloneIsIndependent() throws Exception {
        ThemeObject object = new ThemeObject(ThemeObject.ThemePatternRectMargin5);
        object.setColor(Color.GREEN);
        object.setActive(false);

        // Changing the clone's colour and clearing its rect list leaves the original's colour and
        // its four rects untouched, so the clone has its own list.
        ThemeObject clone = object.clone();
        clone.setColor(Color.BLUE);
        clone.getDrawRectList().clear();
        assertEquals(Color.GREEN, object.getColor());
        assertEquals(4, object.getDrawRectList().size());

        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        // The position is rewound to 0 before reading; otherwise createFromParcel would start
        // reading at the end of what was written.
        parcel.setDataPosition(0);
        assertSameTheme(object, ThemeObject.CREATOR.createFromParcel(parcel));
        parcel.recycle();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertSameTheme(object, (ThemeObject) in.readObject());
        }
    }

    /**
     * Equal means the same pattern, shape, colour, active flag and rect list; rect lists are
     * compared element by element.
     */
    private static void assertSameTheme(ThemeObject expected, ThemeObject actual) {
        assertEquals(expected.getPattern(), actual.getPattern());
        assertEquals(expected.getShape(), actual.getShape());
        assertEquals(expected.getColor(), actual.getColor());
        assertEquals(expected.isActive(), actual.isActive());
        assertEquals(expected.getDrawRectList(), actual.getDrawRectList());
    }

    @Test
    public void themeColorDrawsOneColourBandsAndGradients() {
        Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        RectF bounds = new RectF(0, 0, 100, 20);
        // A single colour fills the whole bounds.
        new ThemeColor(Color.RED).drawOnCanvas(new Canvas(bitmap), bounds);
        assertEquals(Color.RED, bitmap.getPixel(90, 10));

        ThemeColor bands = new ThemeColor(Color.RED);
        bands.addColor(Color.BLUE);
        // Two colours in solid style become bands across the width: red at x=10 and blue at x=90
        // in the 100-wide bounds.
        bands.setStyle(ThemeColor.GradientStyleSolid);
        bands.drawOnCanvas(new Canvas(bitmap), bounds);
        assertEquals(Color.RED, bitmap.getPixel(10, 10));
        assertEquals(Color.BLUE, bitmap.getPixel(90, 10));
        Bitmap tall = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bands.setDirection(ThemeColor.PatternDirectionVertical);
        // Vertical bands split the 100 pixel height of the bounds: red at y=10, blue at y=90.
        bands.drawOnCanvas(new Canvas(tall), new RectF(0, 0, 40, 100));
        assertEquals(Color.RED, tall.getPixel(20, 10));
        assertEquals("vertical bands share the height", Color.BLUE, tall.getPixel(20, 90));
        bands.setDirection(ThemeColor.PatternDirectionHorizontal);
        // The bounds run from x=40 to x=100. If the two bands are equal, x=50 is red (40 to 70)
        // only when banding starts at x=40; measured from x=0 it would be blue (30 to 60). (50,5)
        // is above the bounds and stays clear.
        bands.drawOnCanvas(new Canvas(tall), new RectF(40, 10, 100, 40));
        assertEquals("bands start at the bounds' corner", Color.RED, tall.getPixel(50, 25));
        assertEquals(Color.BLUE, tall.getPixel(90, 25));
        assertEquals(Color.TRANSPARENT, tall.getPixel(50, 5));

        // The clone keeps both colours; switching it to the normal style gives a LinearGradient
        // shader.
        ThemeColor gradient = bands.clone();
        gradient.setStyle(ThemeColor.GradientStyleNormal);
        assertTrue(gradient.getShader(bounds, 0, 0) instanceof LinearGradient);
        gradient.drawOnCanvas(new Canvas(bitmap), bounds);
        int middle = bitmap.getPixel(50, 10);
        // The gradient covers the earlier bands: the middle mixes red and blue, and the two ends
        // stay nearly pure red and pure blue.
        assertTrue(Color.red(middle) > 60 && Color.blue(middle) > 60);
        assertTrue(Color.red(bitmap.getPixel(1, 10)) > 240);
        assertTrue(Color.blue(bitmap.getPixel(98, 10)) > 240);
    }

    @Test
    public void themeColorCloneIsIndependentAndParcelAndSerializationKeepIt() throws Exception {
        ThemeColor color = new ThemeColor(Color.RED);
        color.addColor(Color.BLUE);
        color.setStyle(ThemeColor.GradientStyleWord);
        color.setDirection(ThemeColor.PatternDirectionVertical);
        color.setActive(false);

        ThemeColor clone = color.clone();
        // Adding a colour to the clone leaves the original with two, so the colour list is not
        // shared.
        clone.addColor(Color.GREEN);
        assertEquals(2, color.getColors().size());

        Parcel parcel = Parcel.obtain();
        color.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ThemeColor copy = ThemeColor.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The parcel carries the colours, style, direction and inactive flag.
        assertEquals(color.getColors(), copy.getColors());
        assertEquals(ThemeColor.GradientStyleWord, copy.getStyle());
        assertEquals(ThemeColor.PatternDirectionVertical, copy.getDirection());
        assertFalse(copy.isActive());

        // Drawn once before serializing, so the test shows that a colour that has been drawn still
        // writes and reads back its colours.
        color.drawOnCanvas(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), new RectF(0, 0, 10, 10));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(color);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals("a drawn colour serializes", color.getColors(), ((ThemeColor) in.readObject()).getColors());
        }
    }

    @Test
    public void themeObjectImageViewMeasuresASquareAndDrawsItsObjectOrTheEmptyWord() {
        ThemeObjectImageView view = new ThemeObjectImageView(context);
        // With at most 300 wide and exactly 120 high, the view measures as a 120 square.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        assertEquals("it measures as a square of the smaller side", 120, view.getMeasuredWidth());
        assertEquals(120, view.getMeasuredHeight());
        Bitmap bitmap = render(view, 200, 200);
        // The 0xff121212 fill covers the centre, and light grey is drawn at the edge pixel x=1.
        assertEquals(0xff121212, bitmap.getPixel(100, 100));
        assertEquals(Color.LTGRAY, bitmap.getPixel(1, 100));

        // Once the object is inactive the fill is gone, and instead more than 20 non-transparent
        // pixels appear in the 80 by 20 box around the centre, from the placeholder word.
        view.getThemeObject().setActive(false);
        bitmap = render(view, 200, 200);
        assertNotEquals(0xff121212, bitmap.getPixel(100, 150));
        int ink = 0;
        for (int x = 60; x < 140; x++) for (int y = 80; y < 100; y++) if (Color.alpha(bitmap.getPixel(x, y)) > 0) ink++;
        assertTrue("the placeholder word is drawn", ink > 20);
    }

    @Test
    public void themeImageViewRendersThemeManagersThemeWithBorder() {
        Bitmap bitmap = render(new ThemeImageView(context), 100, 60);
        assertEquals(0xff121212, bitmap.getPixel(50, 30));
        // The border over the edge pixel is lighter than the dark fill, so its red channel exceeds
        // 0x60.
        assertTrue("the light border is drawn over the edge", Color.red(bitmap.getPixel(1, 30)) > 0x60);
    }

    @Test
    public void themeColorLayoutColourFollowsBarsAndSwatches() {
        ThemeColorLayout layout = new ThemeColorLayout(context, 0x80112233);
        // The colour passed in is reported unchanged, alpha included.
        assertEquals(0x80112233, layout.getColor());

        ViewGroup swatches = (ViewGroup) find(layout, ColorPickerHorizontalView.class).getChildAt(0);
        // The eighth swatch sets red, green and blue but keeps the 0x80 alpha, giving 0x80e01616.
        click(swatches.getChildAt(7));
        assertEquals(0x80e01616, layout.getColor());

        java.util.List<SeekBarLayout> bars = findAll(layout, SeekBarLayout.class);
        bars.get(0).seekBar.setProgress(0x10);
        // The first bar sets the red channel: 0x8010 << 16 is 0x80100000, and OR with 0x1616 gives
        // 0x80101616, since the shift binds tighter than |.
        assertEquals(0x8010 << 16 | 0x1616, layout.getColor());
        // The fourth bar brings alpha to zero; the next swatch click then comes back fully opaque,
        // here as white.
        bars.get(3).seekBar.setProgress(0);
        click(swatches.getChildAt(0));
        assertEquals("a swatch under zero alpha is made opaque", Color.WHITE, layout.getColor());
    }

    @Test
    public void filterAdapterShowsEachFrame() {
        FilterAdapter adapter = new FilterAdapter(context, new Integer[]{R.drawable.image, R.drawable.font_ohisama});
        assertEquals(2, adapter.getCount());
        // getItem returns the drawable resource id at that position.
        assertEquals(R.drawable.font_ohisama, adapter.getItem(1));
        View row = adapter.getView(0, null, null);
        ImageView image = row.findViewById(R.id.img_bg);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(0xFF9E9E9E, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // The row from position 0 is passed back as convertView, so the ImageView found earlier
        // now shows the second drawable, which is more than three times wider than tall.
        row = adapter.getView(1, row, null);
        shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue("the recycled row shows the second frame", shown.getWidth() > shown.getHeight() * 3);
    }

    @Test
    public void prefUtilsStoresTheValueType() {
        // Before any setValue the stored value reads as 0; afterwards it returns what was stored.
        assertEquals(Integer.valueOf(0), PrefUtils.getValue(context));
        PrefUtils.setValue(context, 7);
        assertEquals(Integer.valueOf(7), PrefUtils.getValue(context));
    }
}
