/*
 * Image button that repeats its click while held. The first repeat comes 400 ms after touch-down
 * and later ones every 80 ms, until release or cancel. A non-null handler marks the pressed state.
 */
package info.techno.textgramapp.util;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class StepperButton extends ImageButton implements View.OnTouchListener {

	private Handler mHandler;
	private int delay = 80;

	// Repeats the click while the button is held down
	Runnable mAction = new Runnable() {
		@Override
		public void run() {
			// Reposting before performClick keeps the repeat chain going, whatever the click
			// listener does.
			mHandler.postDelayed(this, delay);
			performClick();
		}
	};

	public StepperButton(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		setOnTouchListener(this);
		setAdjustViewBounds(true);
		// Keeps the rapid repeated clicks silent.
		setSoundEffectsEnabled(false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A second down while already pressed is consumed and starts no second repeat chain.
			if (mHandler != null)
				return true;
			mHandler = new Handler();
			mHandler.postDelayed(mAction, 400);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mHandler == null)
				return true;
			// Stops pending repeats and clears the handler, so the next down starts a fresh chain.
			mHandler.removeCallbacks(mAction);
			mHandler = null;
			break;
		}

		// Returning false lets the button's own touch handling run, so release still produces its
		// normal click after any repeats.
		return false;
	}

}
