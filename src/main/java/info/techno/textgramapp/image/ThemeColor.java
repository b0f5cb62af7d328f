/*
 * Fills a rectangle with one or more colors. A single color fills flat, the solid style splits the
 * bounds into equal bands, and any other style draws a repeating linear gradient built by
 * getShader. In that gradient branch getShader fills tmpRect, which drawOnCanvas then uses as the
 * drawn area, so the two must run in that order. The state travels through a Parcel as colors,
 * style, direction and active, and the private Parcel constructor reads it back in that same
 * order. clone copies the color list so a copy's colors can change on their own.
 */
package info.techno.textgramapp.image;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A fill spec made of ARGB colors plus a style and a gradient direction. The paint and tmpRect
 * fields are drawing scratch objects created lazily and left out of the parcel and the serialized
 * form.
 */
public class ThemeColor implements Parcelable, Serializable, Cloneable{

	private static final long serialVersionUID=1L;

	private ArrayList<Integer> colors;
	private boolean active;
	private int style=GradientStyleNormal;
	private int direction=PatternDirectionHorizontal;
	/**
	 * Set by getShader to the bounds widened by the offsets, then reused as the drawn area of the
	 * gradient branch.
	 */
	private transient RectF tmpRect;
	private transient Paint paint;

	/**
	 * Only GradientStyleSolid changes drawing here; any other value, Character and Word included,
	 * takes the gradient path.
	 */
	public static final int GradientStyleNormal=0;
	public static final int GradientStyleSolid=1;
	public static final int GradientStyleCharacter=2;
	public static final int GradientStyleWord=3;

	/**
	 * Only Horizontal is tested; every other direction, the diagonals included, is drawn as
	 * vertical in both the band and the gradient code.
	 */
	public static final int PatternDirectionHorizontal=0;
	public static final int PatternDirectionVertical=1;
	public static final int PatternDirectionLTtoRB=2;
	public static final int PatternDirectionLBtoRT=3;


	/**
	 * 色のデフォルト（ #121212 ）でコンストラクタを呼び出す。
	 */
	public ThemeColor(){
		this(0xFF121212);
	}

	/**
	 * 色を指定して構築する。
	 * @param aColor #FF00FF00 など
	 */
	public ThemeColor(int aColor){
		colors=new ArrayList<>();
		// A color of 0 is not stored, so the list starts empty: drawOnCanvas then draws nothing,
		// and getColor and setColor throw IndexOutOfBoundsException until a color is added.
		if(aColor!=0){
			colors.add(aColor);
		}
		active=true;
	}

	/**
	 * 色を設定する。
	 * @param aColor #FF00FF00 など
	 */
	public void setColor(int aColor){
		// Replaces only the first color and needs a non-empty list.
		colors.set(0, aColor);
	}

	/**
	 * 色の配列を設定する。
	 * @param aColors #FF00FF00 などの要素を持つ配列
	 */
	public void setColors(ArrayList<Integer> aColors){
		// Keeps the caller's list itself, so later changes to that list show up here.
		colors=aColors;
	}

	/**
	 * 色一覧に新たな色を追加する。
	 * @param aColor
	 */
	public void addColor(int aColor){
		colors.add(aColor);
	}

	/**
	 * 色の配列を取得する。
	 * @return
	 */
	public ArrayList<Integer> getColors(){
		// Returns the live list, not a copy.
		return colors;
	}

	/**
	 * 色を取得する。
	 * @return
	 */
	public int getColor(){
		return colors.get(0);
	}

	/**
	 * 帯の描画スタイルを新たに設定する。
	 * @param newStyle 帯の描画スタイル
	 */
	public void setStyle(int newStyle){
		style=newStyle;
	}

	/**
	 * 帯の描画スタイルを取得する。
	 * @return 設定されている帯の描画スタイル
	 */
	public int getStyle(){
		return style;
	}

	/**
	 * グラデーションの描画方向を設定する。
	 * @param newDirection 設定するグラデーションの描画方向
	 */
	public void setDirection(int newDirection){
		direction=newDirection;
	}

	/**
	 * グラデーションの描画方向を取得する。
	 * @return
	 */
	public int getDirection(){
		return direction;
	}

	/**
	 * このスタイルを有効な状態にする。
	 * @param newActive
	 */
	public void setActive(boolean newActive){
		active=newActive;
	}

	/**
	 * このスタイルが有効かどうかを取得する。
	 * @return
	 */
	public boolean isActive(){
		return active;
	}

	/**
	 * スタイルに従い、キャンバスに色を塗る。
	 * @param aCanvas
	 * @param aBounds
	 */
	public void drawOnCanvas(Canvas aCanvas, RectF aBounds){
		drawOnCanvas(aCanvas, aBounds, 0, 0);
	}

	/**
	 * スタイルに従い、キャンバスに色を塗る。
	 * @param aCanvas
	 * @param aBounds
	 * @param offsetX
	 * @param offsetY
	 */
	public void drawOnCanvas(Canvas aCanvas, RectF aBounds, float offsetX, float offsetY){
		// An empty list draws nothing.
		if(colors.size()==0){
			return;
		}
		// Created on first draw and reused, since it is transient and absent after unparceling or
		// deserializing.
		if(paint==null){
			paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		// draw only one color:
		if(colors.size()==1){
			paint.setShader(null);
			paint.setColor(colors.get(0));
			aCanvas.drawRect(aBounds, paint);
		}
		else
		// solid style:
		if(style==GradientStyleSolid){
			paint.setShader(null);
			// Each color gets an equal band of the bounds: a width of 300 with 3 colors gives
			// bands of 100 across, and vertical bands share the height the same way.
			float step;
			RectF r;
			if(direction==PatternDirectionHorizontal){
				step=aBounds.width()/colors.size();
				r=new RectF(aBounds.left, aBounds.top, aBounds.left+step, aBounds.bottom);
			}
			else{
				step=aBounds.height()/colors.size();
				r=new RectF(aBounds.left, aBounds.top, aBounds.right, aBounds.top+step);
			}
			// After each color the band rectangle moves one step right or down, so the bands tile
			// the bounds.
			for(Iterator<Integer> i=colors.iterator(); i.hasNext(); ){
				paint.setColor(i.next());
				aCanvas.drawRect(r, paint);
				if(direction==PatternDirectionHorizontal){
					r.left+=step;
					r.right+=step;
				}
				else{
					r.top+=step;
					r.bottom+=step;
				}
			}
		}
		// normal of pattern style:
		else{
			// getShader runs first because it sets tmpRect; the filled area is the bounds widened
			// by offsetX and offsetY on each side.
			paint.setShader(getShader(aBounds, offsetX, offsetY));
			aCanvas.drawRect(tmpRect, paint);
		}
	}

	/**
	 * このスタイルに従い、グラデーションの色シェーダーを得る。
	 * @param offsetX
	 * @param offsetY
	 * @return
	 */
	public Shader getShader(RectF aRect, float offsetX, float offsetY){
		if(tmpRect==null){
			tmpRect=new RectF();
		}
		// Widens by the offsets on both sides: bounds 0 to 100 with offsetX 10 give tmpRect from
		// -10 to 110.
		tmpRect.left=aRect.left-offsetX;
		tmpRect.top=aRect.top-offsetY;
		tmpRect.right=aRect.right+offsetX;
		tmpRect.bottom=aRect.bottom+offsetY;

		float x0=tmpRect.left, y0=tmpRect.top, x1=tmpRect.right, y1=tmpRect.bottom;
		float partSize;
		if(direction==PatternDirectionHorizontal){
			// partSize is the share of the gradient taken by each margin: tmpRect width 120 over
			// bounds width 100 gives (120-100)/120/2, about 0.083.
			partSize=(tmpRect.width()-aRect.width())/tmpRect.width()/2f;
			x0=tmpRect.left;
			x1=tmpRect.right;
			// A horizontal gradient runs along the middle row; the vertical case runs down the
			// middle column.
			y0=tmpRect.top+tmpRect.height()*0.5f;
			y1=y0;
		}
		else{
			partSize=(tmpRect.height()-aRect.height())/tmpRect.height()/2f;
			x0=tmpRect.left+tmpRect.width()*0.5f;
			x1=x0;
			y0=tmpRect.top;
			y1=tmpRect.bottom;
		}
		int[] aColors;
		float[] positions;
		// With margins, the first and last colors are repeated at the ends so each margin stays
		// flat: colors A, B, C become A, A, B, C, C at positions 0, p, 0.5, 1-p, 1.
		if(partSize>0){
			aColors=new int[colors.size()+2];
			positions=new float[aColors.length];
			float step=1f/(positions.length-1);
			Iterator<Integer> i=colors.iterator();
			for(int x=1; x<aColors.length-1; x++){
				aColors[x]=i.next();
				positions[x]=x*step;
			}
			aColors[0]=colors.get(0);
			aColors[aColors.length-1]=colors.get(colors.size()-1);
			positions[0]=0;
			positions[1]=partSize;
			positions[positions.length-2]=1f-positions[1];
			positions[positions.length-1]=1;
		}
		else{
			// Without margins the colors are spread evenly: three colors sit at 0, 0.5 and 1.
			aColors=new int[colors.size()];
			positions=new float[aColors.length];
			float step=1f/(positions.length-1);
			Iterator<Integer> i=colors.iterator();
			for(int x=0; x<aColors.length; x++){
				aColors[x]=i.next();
				positions[x]=x*step;
			}
			positions[0]=0;
			positions[positions.length-1]=1;
		}
		// REPEAT tiles the gradient beyond the line's two ends.
		return new LinearGradient(x0, y0, x1, y1, aColors, positions, Shader.TileMode.REPEAT);
	}
	public ThemeColor clone(){
		try{
			// Object.clone copies fields shallowly; giving the copy a new list keeps the two color
			// lists apart.
			ThemeColor obj=(ThemeColor)super.clone();
			obj.colors=new ArrayList<>(colors);
			obj.style=style;
			obj.direction=direction;
			obj.active=active;
			return obj;
		}catch(CloneNotSupportedException e){
			throw new RuntimeException();
		}
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeArray(colors.toArray());
        dest.writeInt(style);
        dest.writeInt(direction);
        dest.writeInt(active ? 1 : 0);
    }

    public static final Parcelable.Creator<ThemeColor> CREATOR = new Parcelable.Creator<ThemeColor>() {
        @Override
        public ThemeColor createFromParcel(Parcel source) {
            return new ThemeColor(source);
        }

        @Override
        public ThemeColor[] newArray(int size) {
            return new ThemeColor[size];
        }
    };

    private ThemeColor(Parcel in) {
        // Elements come back as Integer objects, loaded with Integer's class loader.
        Object[] colorObjectsArray = in.readArray(Integer.class.getClassLoader());
        colors = new ArrayList<>();
        for(int i = 0; i < colorObjectsArray.length; i++) {
            colors.add((Integer) colorObjectsArray[i]);
        }

        style = in.readInt();
        direction = in.readInt();
        // Any stored value other than 1 reads back as inactive.
        active = in.readInt() == 1;
    }
}
