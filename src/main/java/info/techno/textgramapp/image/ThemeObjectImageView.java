/*
 * Draws a square preview tile for a ThemeObject. When the theme object reports itself active, it
 * paints itself across the view's full width and height; otherwise a grey centred placeholder
 * string is drawn. In both cases a light-grey border is drawn on top.
 */
package info.techno.textgramapp.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import info.techno.textgramapp.R;

/**
 * テーマ描画用クラス
 * 
 */
public class ThemeObjectImageView extends View {
	private ThemeObject themeObject;
	private Paint linePaint;
	private Paint textPaint;

	public ThemeObjectImageView(Context context) {
		this(context, new ThemeObject());
	}

	public ThemeObjectImageView(Context context, ThemeObject aThemeObject) {
		super(context);
		themeObject = aThemeObject;
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
		textPaint = new Paint();
		textPaint.setColor(0xffaaaaaa);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(24);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// テンプレートを描画
		if (themeObject.isActive()) {
			themeObject.draw(canvas, getWidth(), getHeight());
		}
		else {
			// The CENTER alignment set in the constructor centres the text horizontally, but the y
			// value is the text baseline, so the string sits slightly above the true middle.
			canvas.drawText(getContext().getString(R.string.empty), getWidth()*0.5f, getHeight()*0.5f, textPaint);
		}
		
		
		// 枠線を描画
		float right = getWidth()-1;
		float bottom = getHeight()-1;
		// Four segments, each given as x0, y0, x1, y1, trace a rectangle inset by one pixel, so
		// the 2-pixel stroke covers the outermost two pixels on every side.
		canvas.drawLines(new float[]{
				1, 1, 1, bottom,
				1, bottom, right, bottom,
				right, bottom, right, 1,
				right, 1, 1, 1,
				}, linePaint);
		
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the smaller of the two offered sizes so the view is always square, whatever the
		// measure modes say; for example, a 720 by 400 offer measures as 400 by 400.
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		setMeasuredDimension(size,  size);
	}
	
	public void setThemeObject(ThemeObject o){
		themeObject = o;
	}
	
	public ThemeObject getThemeObject(){
		return themeObject;
	}
	
	public void setLineColor(int color){
		linePaint.setColor(color);
	}

}
