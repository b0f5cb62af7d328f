/*
 * Horizontal, vertically centred row holding a minus and then a plus StepperButton of equal size
 * and weight. The requested size is scaled by screen density, and the padding is set to 28% of the
 * result. The getters return the same two button instances, so callers attach click listeners to
 * them.
 */
package info.techno.textgramapp.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import info.techno.textgramapp.R;

public class StepperLayout extends LinearLayout {

	private StepperButton stepperMinus, stepperPlus;

	public StepperLayout(Context context) {
		// Default size of 48, which the density conversion below scales.
		this(context, 48);
	}

	public StepperLayout(Context context, int stepperSizePixels) {
		super(context);

		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);

		DisplayMetrics metrics = new DisplayMetrics();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Reads the density of the window's default display, not of the view's own resources.
		wm.getDefaultDisplay().getMetrics(metrics);

		float density = metrics.density;

		int buttonsSize = stepperSizePixels;
		// Used unchanged, as raw pixels, only when the size is WRAP_CONTENT or MATCH_PARENT.
		int buttonPadding = 22;
		// Sizes other than WRAP_CONTENT / MATCH_PARENT are given in dp
		if (buttonsSize != LayoutParams.WRAP_CONTENT && buttonsSize != LayoutParams.MATCH_PARENT) {
			// With a density of 2, 48 becomes (int)(96.5) = 96 px, and the padding becomes
			// (int)(96 * 0.28) = 26 px.
			buttonsSize = (int) (buttonsSize * density + 0.5f);
			buttonPadding = (int) (buttonsSize * 0.28f);

		}
		setClipToPadding(true);
		LayoutParams buttonLayoutParams;

		// One LayoutParams instance is shared by both buttons; weight 1 gives each an equal share
		// of spare width.
		buttonLayoutParams = new LayoutParams(buttonsSize, buttonsSize, 1);
		//Minus
		stepperMinus = new StepperButton(context);
		// Removing the background leaves only the image visible, inset by the padding.
		stepperMinus.setBackgroundDrawable(null);
		stepperMinus.setImageResource(R.drawable.minus_button);
		stepperMinus.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		stepperMinus.setLayoutParams(buttonLayoutParams);
		addView(stepperMinus);

		//Plus
		stepperPlus = new StepperButton(context);
		stepperPlus.setBackgroundDrawable(null);
		stepperPlus.setImageResource(R.drawable.plus_button);
		stepperPlus.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		stepperPlus.setLayoutParams(buttonLayoutParams);
		addView(stepperPlus);


	}


	public StepperButton getPlusButton() {
		return stepperPlus;
	}

	public StepperButton getMinusButton() {
		return stepperMinus;
	}


}
