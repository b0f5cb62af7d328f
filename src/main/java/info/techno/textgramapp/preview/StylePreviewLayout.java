/*
 * Paints a background bitmap behind one child view and keeps that child centered. The owner
 * supplies the bitmap and an offset through the setters; onDraw turns the offset into a draw
 * position that centers a bitmap smaller than the view or keeps a larger one covering it.
 */
package info.techno.textgramapp.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

public class StylePreviewLayout extends LinearLayout {

    private int backgroundOffsetX;
    private int backgroundOffsetY;
    private Bitmap backgroundBitmap;
    private View targetView;

    public StylePreviewLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this the background would never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Replaces the linear placement with centering: parent 400 wide and child 100 wide give x
        // = 150.
        if (targetView != null) {
            final int x = (int) ((getWidth() - targetView.getWidth()) * 0.5);
            final int y = (int) ((getHeight() - targetView.getHeight()) * 0.5);
            targetView.layout(x, y, x + targetView.getWidth(), y + targetView.getHeight());
        }
    }

    /**
     * Assumes setBackgroundBitmap has run before the first draw. With a 300-wide view on a
     * 500-wide bitmap, offset 100 draws at -100, offset 250 is clamped to -200 so the right edges
     * meet, offset -20 draws at 0; a 200-wide bitmap is drawn at 50.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Center the bitmap when it is smaller than the view, otherwise clamp the offset to its bounds
        int offsetX;
        if (backgroundBitmap.getWidth() - getWidth() < 0) {
            offsetX = (int) ((getWidth() - backgroundBitmap.getWidth()) * 0.5);
        } else if (backgroundOffsetX < 0) {
            offsetX = 0;
        } else if (backgroundOffsetX + getWidth() > backgroundBitmap.getWidth()) {
            offsetX = (backgroundBitmap.getWidth() - getWidth()) * -1;
        } else {
            offsetX = backgroundOffsetX * -1;
        }

        int offsetY;
        if (backgroundBitmap.getHeight() - getHeight() < 0) {
            offsetY = (int) ((getHeight() - backgroundBitmap.getHeight()) * 0.5);
        } else if (backgroundOffsetY < 0) {
            offsetY = 0;
        } else if (backgroundOffsetY + getHeight() > backgroundBitmap.getHeight()) {
            offsetY = (backgroundBitmap.getHeight() - getHeight()) * -1;
        } else {
            offsetY = backgroundOffsetY * -1;
        }

        canvas.drawBitmap(backgroundBitmap, offsetX, offsetY, null);
    }

    @Override
    public void addView(View view) {
        // Each call through this overload replaces targetView, so only the latest child is
        // recentered.
        targetView = view;
        super.addView(view);
    }

    public void setBackgroundBitmap(Bitmap aBackgroundBitmap) {
        backgroundBitmap = aBackgroundBitmap;
    }

    public void setBackgroundOffset(int x, int y) {
        backgroundOffsetX = x;
        backgroundOffsetY = y;
    }
}
