/*
 * Draws a ThemeManager's image at the view's full size and frames it with a light gray one-pixel
 * border. The second constructor shares a given ThemeManager; setThemeManager swaps it without
 * invalidating, so the new one shows on the next redraw.
 */
package info.techno.textgramapp.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ThemeImageView extends View {

	private ThemeManager themeManager;
	private Paint linePaint;

	public ThemeImageView(Context aContext){
		this(aContext, new ThemeManager());
	}

	public ThemeImageView(Context aContext, ThemeManager aThemeManager){
		super(aContext);
		themeManager=aThemeManager;
		linePaint=new Paint();
		linePaint.setColor(0xFFD0D0D0);
		linePaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas){
		themeManager.draw(canvas, this.getWidth(), this.getHeight());

		// 1ピクセルの境界線を描く:
		float x=this.getWidth()-1, y=this.getHeight()-1;
		// Four segments trace the border, inset 1 at left and top and at width-1 and height-1 at
		// right and bottom.
		float[] points=new float[]
		{
			1, 1, 1, y,
			1, y, x, y,
			x, y, x, 1,
			x, 1, 1, 1
		};
		canvas.drawLines(points, linePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// When the height spec equals UNSPECIFIED, the width spec is passed for both, so the view
		// measures square.
		if(heightMeasureSpec==MeasureSpec.UNSPECIFIED){
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
		else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setThemeManager(ThemeManager newThemeManager){
		themeManager=newThemeManager;
	}

	public ThemeManager getThemeManager(){
		return themeManager;
	}
}
