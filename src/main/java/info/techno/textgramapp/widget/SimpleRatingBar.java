package info.techno.textgramapp.widget;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

/**
 * Defines a rating bar with customizable star drawables and number of stars.
 */
interface SimpleRatingBar {

    /**
     * Sets the amount of spacing between each star.
     *
     * @param startPadding Amount of spacing between each star.
     */
     void setStarPadding(int startPadding);

     /**
      * Returns the spacing between stars, as set through setStarPadding.
      */
     int getStarPadding();

    /**
     * Gets the current rating value.
     *
     * @return Current rating value.
     */
     float getRating();

    /**
     * Sets the number of stars to be shown in the rating bar.
     *
     * @param mNumStars Number of stars to be shown in the rating bar.
     */
     void setNumStars(int mNumStars);

     /**
      * Returns the number of stars, as set through setNumStars.
      */
     int getNumStars();

    /**
     * Set the rating of the rating bar.
     *
     * @param rating The amount of stars filled.
     */
     void setRating(float rating);

    /**
     * Set drawable to be used to show an empty star.
     *
     */
     void setEmptyDrawable(Drawable drawable);

    /**
     * Set drawable resource ID to be used to show an empty star.
     *
     * @param drawable resource ID to use as the empty star.
     */
     void setEmptyDrawableRes(@DrawableRes int drawable);

    /**
     * Set drawable to be used to show a filled star.
     *
     * @param drawable Drawable to be used to show a filled star.
     */
     void setFilledDrawable(Drawable drawable);

    /**
     * Set drawable resource ID to be used to show a filled star.
     *
     * @param drawable resource ID to use as the filled star.
     */
     void setFilledDrawableRes(@DrawableRes int drawable);


}
