/*
 * Builds a horizontally scrolling strip of square colour buttons from a fixed list of colour
 * values, all wired to one caller-supplied click listener. The constructor reads the display
 * density to size the buttons and padding. It adds the buttons in order to an inner horizontal
 * LinearLayout, then makes that layout the scroll view's content. createColorButton produces each
 * button with a shared layout-params object and a solid background colour. Because every button
 * has the same listener, the listener has to tell colours apart from the clicked Button view it
 * receives.
 */
package info.techno.textgramapp.color;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ColorPickerHorizontalView extends HorizontalScrollView {

    public ColorPickerHorizontalView(Context context, OnClickListener clickListener) {
        super(context);

        // Display metrics are read from the WindowManager because sizes below are given in
        // density-independent units and must be converted to pixels.
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // Hiding the scrollbar leaves only the swatches visible; the strip still scrolls by drag.
        setHorizontalScrollBarEnabled(false);

        // Match-parent width and wrap-content height let the row take its height from the buttons
        // plus padding.
        FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout scrollLayoutView = new LinearLayout(context);
        scrollLayoutView.setLayoutParams(scrollLayoutParams);

        scrollLayoutView.setOrientation(LinearLayout.HORIZONTAL);
        // Vertical padding is 20 dp, truncated to whole pixels; at density 1.5 that is 30 px above
        // and below the buttons.
        scrollLayoutView.setPadding(0, (int) (20.0f * density), 0, (int) (20.0f * density));

        // A button is 40 dp square, rounded to the nearest pixel by adding 0.5 before truncation:
        // density 2.0 gives 80.5, which becomes 80 px; density 1.5 gives 60.5, which becomes 60
        // px.
        int size = (int) (40 * density + 0.5f);
        // One LayoutParams instance is shared by every button, so all of them have identical size
        // and no margins, and they sit flush against each other.
        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(size, size);

        // The 54 buttons are added in the order listed, so that order is the left-to-right order
        // on screen. Inserting, removing or reordering a line changes only that position in the
        // strip.
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, Color.WHITE, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffbfbfbf, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff7f7f7f, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff3f3f3f, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, Color.BLACK, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffff7f7f, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffff3f3f, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffe01616, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff990000, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff560000, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffffccec, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffff7abd, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffff3f99, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffff007f, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffc80048, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffffffc0, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffffff89, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffffff51, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff9e9e00, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff424200, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffffe0b7, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffffa954, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffff7f00, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffff4200, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff893800, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff472000, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffe2a9ff, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffc651e5, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff8414b7, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff600575, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff89eaff, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff38d1ef, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff0f93b2, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff005175, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff00334c, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff76ffff, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff38efef, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff0fbfbf, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff008e8e, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff004242, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffa3ffe0, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff51e5c1, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff00b293, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff007551, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff003d28, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffa9ffa9, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff42e542, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff19b219, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff005100, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff002600, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xffe5ff89, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff9ef228, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff539e0f, clickListener));
        scrollLayoutView.addView(createColorButton(context, buttonLayoutParams, 0xff2d4700, clickListener));

        // A HorizontalScrollView may host only one direct child, which is why the buttons are
        // grouped in the LinearLayout and only that layout is added here.
        addView(scrollLayoutView);
    }

    /**
     * The background colour is the only thing that distinguishes one button from another. The
     * button has no text, tag or ID set here.
     */
    private Button createColorButton(Context context, final LayoutParams params, int color, OnClickListener clickListener) {
        Button colorButton = new Button(context);
        colorButton.setLayoutParams(params);
        colorButton.setBackgroundColor(color);
        // The same listener object is attached to every button, so a click reports only which
        // Button view was pressed.
        colorButton.setOnClickListener(clickListener);

        return colorButton;
    }
}
