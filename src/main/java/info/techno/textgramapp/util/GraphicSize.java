/*
 * Immutable width/height pair with static helpers that size a target aspect ratio against a box.
 * getScaledSize fits inside the box, and getScaledSizeFill covers it, with one side matching the
 * box in each case.
 */
package info.techno.textgramapp.util;

public class GraphicSize {

    private float width;
    private float height;

    public GraphicSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Plain float division, so a height of 0 gives infinity or NaN, not an exception.
     */
    public static float getAspect(float width, float height) {
        return width / height;
    }

    public static GraphicSize getScaledSize(float width, float height, float aspect) {
        // Box 1000x500 (aspect 2) with target aspect 1: 2 >= 1, so the height limits and the
        // result is 500x500.
        if (getAspect(width, height) >= aspect) {
            return new GraphicSize(height * aspect, height);
        } else {
            return new GraphicSize(width, width / aspect);
        }
    }

    public static GraphicSize getScaledSizeFill(float width, float height, float aspect) {
        // Same 1000x500 box with aspect 1: 2 < 1 is false, so the width is kept and the result is
        // 1000x1000, which overflows the height.
        if (getAspect(width, height) < aspect) {
            return new GraphicSize(height * aspect, height);
        } else {
            return new GraphicSize(width, width / aspect);
        }
    }
}
