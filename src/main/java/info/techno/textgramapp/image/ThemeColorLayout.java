/*
 * Builds a vertical color editor: a preview swatch, a row of preset swatches from
 * ColorPickerHorizontalView, and four seek bars for red, green, blue and alpha, each 0 to 255.
 * Moving any bar rebuilds the ARGB value from all four bars into color and repaints the preview.
 * Tapping a swatch copies its RGB into the bars. Code everywhere reaches the bars by index, so
 * seekBarLayouts must keep the order red, green, blue, alpha.
 */
package info.techno.textgramapp.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import info.techno.textgramapp.R;
import info.techno.textgramapp.color.ColorPickerHorizontalView;
import info.techno.textgramapp.preview.SeekBarLayout;

import java.util.ArrayList;

public class ThemeColorLayout extends LinearLayout{
	private int color;
	/**
	 * Shared by every seek-bar row; its bottom margin is set in the constructor once scale is
	 * known.
	 */
	private LayoutParams seekBarLayoutParams=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
	private View preview;
	private ArrayList<SeekBarLayout> seekBarLayouts=new ArrayList<SeekBarLayout>();
	/**
	 * Screen density, used to turn dp sizes into pixels.
	 */
	private float scale;

	public ThemeColorLayout(Context context, int aColor){
		super(context);
		color=aColor;
		DisplayMetrics metrics=new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		scale=metrics.density;

		// Rounds 10 dp to pixels: at density 2.625 this is 26.25 + 0.5, truncated to 26.
		seekBarLayoutParams.setMargins(0, 0, 0, (int)(10 * scale + 0.5f));
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 10.0f));
		this.setOrientation(VERTICAL);
		this.setPadding((int)(6 * scale), 0, (int)(6 * scale), 0);

		LayoutParams previewLayoutParams=new LayoutParams(LayoutParams.FILL_PARENT, (int)(120 * scale), 1.0f);
		previewLayoutParams.setMargins(0, (int)(10 * scale), 0, (int)(10 * scale));
		preview=new View(context);
		preview.setBackgroundColor(color);
		preview.setLayoutParams(previewLayoutParams);
		this.addView(preview);


		ColorPickerHorizontalView colorPickerHorizontalView=new ColorPickerHorizontalView(context, new OnClickListener(){

			@Override
			public void onClick(View v){
				// Each swatch must have a ColorDrawable background for its color to be read here.
				int c=((ColorDrawable)v.getBackground()).getColor();
				int red=Color.red(c);
				int green=Color.green(c);
				int blue=Color.blue(c);
				SeekBar alphaSeekBar=seekBarLayouts.get(3).seekBar;
				int alpha=alphaSeekBar.getProgress();
				// With the alpha bar at 0 a picked color would stay invisible, so alpha is raised
				// to full first.
				if(alpha==0){
					alpha=255;
					alphaSeekBar.setProgress(255);
				}

				// Setting progress can fire each bar's change listener; the preview update below
				// then applies the final values directly.
				seekBarLayouts.get(0).seekBar.setProgress(red);
				seekBarLayouts.get(1).seekBar.setProgress(green);
				seekBarLayouts.get(2).seekBar.setProgress(blue);
				preview.setBackgroundColor(Color.argb(alpha, red, green, blue));
				preview.invalidate();
			}
		});
		this.addView(colorPickerHorizontalView);

		// A bar background of 0 marks the alpha row, which createColorSeekBarLayout turns into the
		// alpha label.
		seekBarLayouts.add(createColorSeekBarLayout(context, Color.RED, Color.red(color)));
		seekBarLayouts.add(createColorSeekBarLayout(context, Color.GREEN, Color.green(color)));
		seekBarLayouts.add(createColorSeekBarLayout(context, Color.BLUE, Color.blue(color)));
		seekBarLayouts.add(createColorSeekBarLayout(context, 0, Color.alpha(color)));
		this.addView(seekBarLayouts.get(0));
		this.addView(seekBarLayouts.get(1));
		this.addView(seekBarLayouts.get(2));
		this.addView(seekBarLayouts.get(3));
	}

	private SeekBarLayout createColorSeekBarLayout(Context context, final int bgColor, int progress){
		// The red, green and blue rows get label id 0 and their own color as the bar background;
		// only alpha gets a text label.
		SeekBarLayout layout=createSeekBarLayout(context, (bgColor==0 ? R.string.alpha : 0), bgColor, progress, 255);
		layout.setStep(5);
		layout.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
				// Shows the value as three zero-padded digits: 7 appears as 007.
				layout.previewTextView.setText(String.format("%03d", progress));

				// Rebuilt from all four bars, so changing one channel keeps the other three.
				color=Color.argb(seekBarLayouts.get(3).seekBar.getProgress(),
						seekBarLayouts.get(0).seekBar.getProgress(),
						seekBarLayouts.get(1).seekBar.getProgress(),
						seekBarLayouts.get(2).seekBar.getProgress());

				preview.setBackgroundColor(color);
				preview.invalidate();
			}


			@Override
			public void onStartTrackingTouch(SeekBar arg0){
			}


			@Override
			public void onStopTrackingTouch(SeekBar arg0){
			}
		});
		return layout;
	}

	/**
	 * Sets the maximum before the progress so a starting value up to 255 is kept.
	 */
	private SeekBarLayout createSeekBarLayout(Context context, final int labelTextId, int bgColor, int progress, int max){
		SeekBarLayout seekBarLayout=new SeekBarLayout(context, labelTextId, seekBarLayoutParams);
		seekBarLayout.setPadding(0, 0, 0, 0);
		seekBarLayout.seekBar.setBackgroundColor(bgColor);
		seekBarLayout.seekBar.setMax(max);
		seekBarLayout.seekBar.setProgress(progress);
		seekBarLayout.previewTextView.setText(String.format("%03d", progress));
		return seekBarLayout;
	}

	/**
	 * Reads the bars rather than the color field, matching what the preview shows.
	 */
	public int getColor(){
		return Color.argb(seekBarLayouts.get(3).seekBar.getProgress(),
				seekBarLayouts.get(0).seekBar.getProgress(),
				seekBarLayouts.get(1).seekBar.getProgress(),
				seekBarLayouts.get(2).seekBar.getProgress());
	}
}
