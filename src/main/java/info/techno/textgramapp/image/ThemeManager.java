package info.techno.textgramapp.image;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * Holds the ThemeObjects of one theme and draws them in order, so later objects paint over
 * earlier ones. A new manager holds one default ThemeObject.
 */
public class ThemeManager {

	private ArrayList<ThemeObject> themeObjects = new ArrayList<ThemeObject>();

	public ThemeManager(){
		themeObjects.add(new ThemeObject());
	}

	public void draw(Canvas canvas, int width, int height){
		for(ThemeObject themeObject : themeObjects){
			themeObject.draw(canvas, width, height);
		}
	}
}
