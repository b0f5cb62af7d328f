/*
 * Builds a horizontal row of an optional label, a preview text, a SeekBar and a StepperLayout
 * whose minus and plus buttons move the SeekBar by one. The seekBar and previewTextView fields are
 * public so the owner can attach listeners and write the current value into the preview.
 */
package info.techno.textgramapp.preview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import info.techno.textgramapp.util.StepperLayout;

public class SeekBarLayout extends LinearLayout {

    private int step;
    public SeekBar seekBar;
    public TextView previewTextView;

    /**
     * Default params give full width, wrapped height and weight 1, so rows stacked in a vertical
     * LinearLayout with the same params share its spare height equally.
     */
    public SeekBarLayout(Context context, int textResId) {
        this(context, textResId, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                1f));
    }

    public SeekBarLayout(Context context, int textResId, LinearLayout.LayoutParams layoutParams) {
        super(context);

        // Padding here is in raw pixels, not scaled by density.
        setPadding(6, 4, 0, 4);
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);

        // A zero resource id skips the label, leaving only preview, slider and stepper.
        if (textResId != 0) {
            TextView descriptionTextView = new TextView(context);
            descriptionTextView.setPadding(0, 0, 6, 0);
            descriptionTextView.setText(textResId);
            addView(descriptionTextView);
        }

        LayoutParams previewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                1f);
        previewParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        previewTextView = new TextView(context);
        previewTextView.setLayoutParams(previewParams);
        previewTextView.setTextColor(Color.WHITE);
        // White text with a black shadow of radius 2, offset one pixel down, stays readable on
        // light or dark backgrounds.
        previewTextView.setShadowLayer(2, 0, 1, Color.BLACK);
        addView(previewTextView);

        // With wrap-content widths the weights split only leftover space: the slider takes 10
        // parts against 1 each for preview and stepper, so of 120 spare pixels it gets 100.
        LayoutParams sliderParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                10f);

        seekBar = new SeekBar(context);
        seekBar.setLayoutParams(sliderParams);
        addView(seekBar);

        LayoutParams stepperParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                1f);

        StepperLayout stepperLayout = new StepperLayout(context);
        stepperLayout.setLayoutParams(stepperParams);
        stepperLayout.getMinusButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                decrement();
            }
        });
        stepperLayout.getPlusButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                increment();
            }
        });
        addView(stepperLayout);
    }

    public void setStep(int aStep) {
        step = aStep;
    }

    /**
     * Moves progress up by one and does nothing at the top: with max 100 and progress 100 the
     * candidate 101 is rejected. setProgress also notifies any change listener the owner set on
     * seekBar.
     */
    private void increment() {
        int progress = seekBar.getProgress() + 1;
        if (progress <= seekBar.getMax()) {
            seekBar.setProgress(progress);
        }
    }

    /**
     * Mirror of increment, refusing to go below zero.
     */
    private void decrement() {
        int progress = seekBar.getProgress() - 1;
        if (progress >= 0) {
            seekBar.setProgress(progress);
        }
    }
}
