/*
 * Describes one overlay layer as a list of rectangles in canvas-relative coordinates, plus a shape
 * kind, a colour and an active flag, and paints that layer onto an Android Canvas. setPattern
 * turns a pattern id into a shape kind and a set of preset rectangles. draw scales each rectangle
 * by the canvas size and, depending on the shape, paints a rectangle, rounded rectangle, circle or
 * outline, or calls the static drawArrow, drawBalloon or drawStar path builders. Because RectF is
 * not serializable, the state is copied or saved in three ways: clone, a Parcel written and read
 * in a fixed field order, and Java serialization that flattens the rectangles into a float array.
 * patterns and isAllowedPattern give callers fixed sets of pattern ids.
 */
package info.techno.textgramapp.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one overlay layer. Its rectangles are fractions of the canvas (mostly 0..1), so the same
 * object renders at any canvas size, and draw converts them to pixels on each call.
 */
@SuppressWarnings("serial")
public class ThemeObject implements Parcelable, Serializable, Cloneable {
	/**
	 * Fixed so that serialized objects stay readable while the non-transient field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public static final String TAG = "ThemeObject";
	// pattern
	public static final int ThemePatternNone = 0;
	/**
	 * Pattern ids are grouped in blocks by family: rectangles from 100, stripes and bars from 200,
	 * corners from 300, tags from 400, and so on. writeToParcel and serialization write the id
	 * unchanged, so renumbering a constant changes what stored objects mean.
	 */
	public static final int ThemePatternRectFull = 101;
	public static final int ThemePatternRectAlmostFull = 102;
	public static final int ThemePatternRectAlmostFull2 = 103;
	public static final int ThemePatternRectCenterWide = 104;
	public static final int ThemePatternRectCenterWide30 = 105;
	public static final int ThemePatternRectBottomWide = 106;
	public static final int ThemePatternRectTopWide = 107;
	public static final int ThemePatternRectTopWide40 = 108;
	public static final int ThemePatternRectTopWide20 = 109;
	public static final int ThemePatternRectBottomWide40 = 110;
	public static final int ThemePatternRectBottomWide20 = 111;
	public static final int ThemePatternRectAlignLeft = 112;
	public static final int ThemePatternRectAlignRight = 113;
	public static final int ThemePatternRectAlignTop = 114;
	public static final int ThemePatternRectAlignBottom = 115;
	public static final int ThemePatternRectTopHalf = 116;
	public static final int ThemePatternRectBottomHalf = 117;
	public static final int ThemePatternRectTop30 = 118;
	public static final int ThemePatternRectBottom30 = 119;
	public static final int ThemePatternRectTopLetterBox30 = 120;
	public static final int ThemePatternRectTopLetterBox50 = 121;
	public static final int ThemePatternRectBottomLetterBox30 = 122;
	public static final int ThemePatternRectBottomLetterBox50 = 123;
	public static final int ThemePatternRectVerticalHalfLeft = 124;
	public static final int ThemePatternRectVerticalHalfRight = 125;
	public static final int ThemePatternRectVertical70Left = 126;
	public static final int ThemePatternRectVertical30Left = 127;
	public static final int ThemePatternRectVertical70Right = 128;
	public static final int ThemePatternRectVertical30Right = 129;
	public static final int ThemePatternRectVertical30LeftBox = 130;
	public static final int ThemePatternRectVertical30RightBox = 131;
	public static final int ThemePatternRectVertical15LeftBox = 132;
	public static final int ThemePatternRectVertical15RightBox = 133;
	public static final int ThemePatternRectTopLetterBox15 = 134;
	public static final int ThemePatternRectBottomLetterBox15 = 135;
	public static final int ThemePatternStripe5 = 200;
	public static final int ThemePatternStripe7 = 201;
	/**
	 * The vertical stripe ids skip 202, and nothing in the shown code uses that value.
	 */
	public static final int ThemePatternStripeVertical5 = 203;
	public static final int ThemePatternStripeVertical7 = 204;
	public static final int ThemePatternBar = 220;
	public static final int ThemePatternBarRandom = 221;
	/**
	 * The corner values do not follow declaration order (bottom-left is 301, top-right is 302).
	 * setPattern switches on the value, so only the value matters.
	 */
	public static final int ThemePatternCornerTopLeft = 300;
	public static final int ThemePatternCornerTopRight = 302;
	public static final int ThemePatternCornerBottomLeft = 301;
	public static final int ThemePatternCornerBottomRight = 303;
	public static final int ThemePatternCornerTopLeft30 = 304;
	public static final int ThemePatternCornerTopRight30 = 306;
	public static final int ThemePatternCornerBottomLeft30 = 305;
	public static final int ThemePatternCornerBottomRight30 = 307;
	public static final int ThemePatternTagTop = 400;
	public static final int ThemePatternTagBottom = 401;
	public static final int ThemePatternTagLeft = 402;
	public static final int ThemePatternTagRight = 403;
	public static final int ThemePatternTagTop30 = 404;
	public static final int ThemePatternTagBottom30 = 405;
	public static final int ThemePatternTagLeft30 = 406;
	public static final int ThemePatternTagRight30 = 407;
	public static final int ThemePatternRectCenterWideStroke = 450;
	public static final int ThemePatternRectCenterWideStroke30 = 451;
	public static final int ThemePatternRectRoundedCorners = 501;
	public static final int ThemePatternRectRoundedCornersCenter68 = 502;
	public static final int ThemePatternRectRoundedCornersBottom68 = 503;
	public static final int ThemePatternRectRoundedCornersCenter60 = 504;
	public static final int ThemePatternRectRoundedCornersLeft30 = 505;
	public static final int ThemePatternRectRoundedCornersTopLeft = 506;
	public static final int ThemePatternRectRoundedCornersBottomLeft = 507;
	public static final int ThemePatternRectRoundedCornersTopRight = 508;
	public static final int ThemePatternRectRoundedCornersBottomRight = 509;
	public static final int ThemePatternEllipse = 1000;
	public static final int ThemePatternEllipseCenter56 = 1001;
	public static final int ThemePatternEllipseTopCenter56 = 1002;
	public static final int ThemePatternEllipseBottomCenter56 = 1003;
	public static final int ThemePatternEllipseBottomRight56 = 1004;
	public static final int ThemePatternEllipseBottomLeft56 = 1005;
	public static final int ThemePatternEllipseBottomRight60 = 1006;
	public static final int ThemePatternEllipseBottomLeft60 = 1007;
	public static final int ThemePatternEllipseTopRight60 = 1008;
	public static final int ThemePatternEllipseTopLeft60 = 1009;
	public static final int ThemePatternEllipseStroke = 1010;
	public static final int ThemePatternBorderHorizontal = 1500;
	public static final int ThemePatternBorderHorizontal20 = 1501;
	public static final int ThemePatternBorderHorizontalWithSingleLine = 1502;
	public static final int ThemePatternBorderCross10 = 1503;
	public static final int ThemePatternBorderCross20 = 1504;
	public static final int ThemePatternBorderCenterDouble01 = 1505;
	public static final int ThemePatternBorderCenterDouble02 = 1506;
	public static final int ThemePatternBorderCenterDouble03 = 1507;
	public static final int ThemePatternBorderTopBottom = 1508;
	public static final int ThemePatternBorderTopCenter = 1509;
	public static final int ThemePatternBorderTopCenter30 = 1510;
	public static final int ThemePatternBorderCenterBottom = 1511;
	public static final int ThemePatternBorderCenterBottom30 = 1512;
	public static final int ThemePatternBorderCenter = 1513;
	public static final int ThemePatternBorderCenter20 = 1514;
	public static final int ThemePatternBorderTop = 1515;
	public static final int ThemePatternBorderTop20 = 1516;
	public static final int ThemePatternBorderBottom = 1517;
	public static final int ThemePatternBorderBottom20 = 1518;
	public static final int ThemePatternBorderVerticalCenter = 1519;
	public static final int ThemePatternBorderVerticalCenter20 = 1520;
	public static final int ThemePatternBorderVerticalLeft = 1522;
	public static final int ThemePatternBorderVerticalRight = 1521;
	public static final int ThemePatternDotTopBottom = 2001;
	public static final int ThemePatternDotCenterDouble = 2002;
	public static final int ThemePatternDotLeft20 = 2003;
	public static final int ThemePatternDotTop20 = 2004;
	public static final int ThemePatternDotRight20 = 2005;
	public static final int ThemePatternDotBottom20 = 2006;
	public static final int ThemePatternDotLeft3 = 2007;
	public static final int ThemePatternDotLeft5 = 2008;
	public static final int ThemePatternDotTop3 = 2009;
	public static final int ThemePatternDotTop5 = 2010;
	public static final int ThemePatternArrowTop = 2500;
	public static final int ThemePatternArrowBottom = 2501;
	public static final int ThemePatternArrowLeft = 2502;
	public static final int ThemePatternArrowRight = 2503;
	public static final int ThemePatternArrowTop50 = 2504;
	public static final int ThemePatternArrowBottom50 = 2505;
	public static final int ThemePatternArrowLeft50 = 2506;
	public static final int ThemePatternArrowRight50 = 2507;
	public static final int ThemePatternBalloonTop = 3000;
	public static final int ThemePatternBalloonBottom = 3001;
	public static final int ThemePatternBalloonLeft = 3002;
	public static final int ThemePatternBalloonRight = 3003;
	public static final int ThemePatternBalloonTopHalf = 3004;
	public static final int ThemePatternBalloonBottomHalf = 3005;
	public static final int ThemePatternBalloonTop30 = 3006;
	public static final int ThemePatternBalloonBottom30 = 3007;
	public static final int ThemePatternStar = 3200;
	public static final int ThemePatternStarTopRight = 3201;
	public static final int ThemePatternStarBottomLeft = 3202;
	/**
	 * These rectangle-family ids are numbered 150 to 157. setPattern and patterns handle them
	 * together with the other rectangle patterns, even though they are declared after the star
	 * ids.
	 */
	public static final int ThemePatternRectMargin3 = 150;
	public static final int ThemePatternRectMargin5 = 151;
	public static final int ThemePatternRectTop5 = 152;
	public static final int ThemePatternRectBottom5 = 153;
	public static final int ThemePatternRectLeft5 = 154;
	public static final int ThemePatternRectRight5 = 155;
	public static final int ThemePatternLeftRight5 = 156;
	public static final int ThemePatternTopBottom5 = 157;
	// shape
	public static final int ThemeShapeRect = 0;
	/**
	 * Shape ids choose the branch in draw. Any value outside these falls to the plain rectangle
	 * branch, because that branch shares the default label. Shapes are numbered separately from
	 * patterns, so ThemeShapeRect and ThemePatternNone are both 0.
	 */
	public static final int ThemeShapeRectRoundedCorners = 1;
	public static final int ThemeShapeEllipse = 2;
	public static final int ThemeShapeRectStroke = 3;
	public static final int ThemeShapeEllipseStroke = 4;
	public static final int ThemeShapeArrowTop = 5;
	public static final int ThemeShapeArrowBottom = 6;
	public static final int ThemeShapeArrowRight = 7;
	public static final int ThemeShapeArrowLeft = 8;
	public static final int ThemeShapeBalloonTop = 9;
	public static final int ThemeShapeBalloonBottom = 10;
	public static final int ThemeShapeBalloonRight = 11;
	public static final int ThemeShapeBalloonLeft = 12;
	public static final int ThemeShapeStar = 13;

	/**
	 * The last id given to setPattern. The no-argument and shape-based constructors leave it at 0
	 * (ThemePatternNone), even though their rectangle list is not empty.
	 */
	private int pattern;
	/**
	 * Read by draw for every rectangle in the list, so all rectangles of one object are drawn with
	 * the same shape.
	 */
	private int shape;
	// RectF is not serializable; written as a float array in writeObject
	private transient ArrayList<RectF> mDrawRectList;
	/**
	 * Holds the colour that draw gives to the paint. setColor and getColor forward to it, and
	 * clone gives the copy its own holder through ThemeColor.clone.
	 */
	private ThemeColor color;
	/**
	 * When false, draw returns before creating a paint and nothing is painted. The flag is still
	 * written to the Parcel and to serialized output.
	 */
	private boolean active;

	/**
	 * Builds one full-canvas rectangle in colour 0xff121212. ThemePatternNone is passed in the
	 * shape slot; both constants are 0, so the shape becomes ThemeShapeRect and pattern stays 0.
	 */
	public ThemeObject() {
		this(ThemePatternNone, new RectF(0, 0, 1, 1), 0xff121212);
	}

	/**
	 * Builds the geometry from the preset for aPattern. setPattern never touches color, so setting
	 * the colour after it does not undo anything.
	 */
	public ThemeObject(int aPattern) {
		setPattern(aPattern);
		color = new ThemeColor(0x121212);
		active = true;
	}
	
	/**
	 * Starts the list with the caller's RectF itself, not a copy, so later changes the caller
	 * makes to r show up when drawing. pattern is left at 0.
	 */
	public ThemeObject(int s, RectF r, int c) {
		shape = s;
		color = new ThemeColor(c);
		mDrawRectList = new ArrayList<RectF>();
		mDrawRectList.add(r);
		active = true;
	}

	/**
	 * Converts origin plus size into RectF's left, top, right, bottom form. For example,
	 * rect(0.04, 0.16, 0.92, 0.68) gives RectF(0.04, 0.16, 0.96, 0.84).
	 */
	private RectF rect(float x, float y, float width, float height) {
		return new RectF(x, y, (x + width), (y + height));
	}
	
	public int getPattern() {
		return pattern;
	}
	
	/**
	 * Replaces shape and rectangles with the preset for aPattern. The existing list is cleared in
	 * place rather than replaced, so a list handed in through setDrawRect or taken from
	 * getDrawRectList is emptied as well. An id that no case matches, ThemePatternNone included,
	 * leaves the list empty and the shape set to rectangle, so draw paints nothing.
	 */
	public void setPattern(int aPattern) {
		this.pattern = aPattern;
		if (mDrawRectList != null) {
			mDrawRectList.clear();
		}
		else
			mDrawRectList = new ArrayList<RectF>();
		// Reset before the switch so a shape from the previous pattern never carries over. Only
		// cases that need another shape override it.
		shape = ThemeShapeRect;
		switch(aPattern) {
		case ThemePatternNone:
			break;
		case ThemePatternRectFull:
			addDrawRect(rect(0, 0, 1, 1));
			break;
		case ThemePatternRectAlmostFull:
			// Insets 4% on every side: 0.04 + 0.92 = 0.96, leaving a 0.04 margin on the right and
			// bottom too.
			addDrawRect(rect(0.04f, 0.04f, 0.92f, 0.92f));
			break;
		case ThemePatternRectAlmostFull2:
			addDrawRect(rect(0.02f, 0.02f, 0.96f, 0.96f));
			break;
		case ThemePatternRectCenterWide:
			addDrawRect(rect(0.04f, 0.16f, 0.92f, 0.68f));
			break;
		case ThemePatternRectCenterWide30:
			addDrawRect(rect(0.04f, 0.35f, 0.92f, 0.30f));
			break;
		case ThemePatternRectTopWide40:
			addDrawRect(rect(0.04f, 0.04f, 0.92f, 0.40f));
			break;
		case ThemePatternRectTopWide:
			addDrawRect(rect(0.04f, 0.04f, 0.92f, 0.60f));
			break;
		case ThemePatternRectTopWide20:
			addDrawRect(rect(0.04f, 0.04f, 0.92f, 0.20f));
			break;
		case ThemePatternRectBottomWide:
			addDrawRect(rect(0.04f, 0.34f, 0.92f, 0.62f));
			break;
		case ThemePatternRectBottomWide40:
			addDrawRect(rect(0.04f, 0.56f, 0.92f, 0.40f));
			break;
		case ThemePatternRectBottomWide20:
			addDrawRect(rect(0.04f, 0.76f, 0.92f, 0.20f));
			break;
		case ThemePatternRectAlignLeft:
			// AlignLeft spans x from 0 to 0.96 and touches the left edge. AlignRight spans 0.04 to
			// 1.00 and touches the right edge. Both have the same vertical band.
			addDrawRect(rect(0, 0.09f, 0.96f, 0.82f));
			break;
		case ThemePatternRectAlignRight:
			addDrawRect(rect(0.04f, 0.09f, 0.96f, 0.82f));
			break;
		case ThemePatternRectAlignTop:
			addDrawRect(rect(0.04f, 0, 0.92f, 0.82f));
			break;
		case ThemePatternRectAlignBottom:
			addDrawRect(rect(0.04f, 0.18f, 0.92f, 0.82f));
			break;
		case ThemePatternRectTopHalf:
			// 1f/2 keeps float division; 1/2 would be integer 0 and give a zero-height rectangle.
			addDrawRect(rect(0, 0, 1, 1f/2));
			break;
		case ThemePatternRectBottomHalf:
			addDrawRect(rect(0, 1f/2, 1, 1f/2));
			break;
		case ThemePatternRectTop30:
			addDrawRect(rect(0, 0, 1, 0.3f));
			break;
		case ThemePatternRectBottom30:
			addDrawRect(rect(0, 0.7f, 1, 0.3f));
			break;
		case ThemePatternRectTopLetterBox30:
			addDrawRect(rect(0, 0.14f, 1, 0.24f));
			break;
		case ThemePatternRectTopLetterBox50:
			addDrawRect(rect(0, 0.14f, 1, 0.5f));
			break;
		case ThemePatternRectBottomLetterBox30:
			addDrawRect(rect(0, 0.6f, 1, 0.24f));
			break;
		case ThemePatternRectBottomLetterBox50:
			addDrawRect(rect(0, 0.36f, 1, 0.5f));
			break;
		case ThemePatternRectVerticalHalfLeft:
			addDrawRect(rect(0, 0, 1f/2, 1));
			break;
		case ThemePatternRectVerticalHalfRight:
			addDrawRect(rect(1f/2, 0, 1f/2, 1));
			break;
		case ThemePatternRectVertical70Left:
			addDrawRect(rect(0, 0, 0.7f, 1));
			break;
		case ThemePatternRectVertical30Left:
			addDrawRect(rect(0, 0, 0.3f, 1));
			break;
		case ThemePatternRectVertical70Right:
			addDrawRect(rect(0.3f, 0, 0.7f, 1));
			break;
		case ThemePatternRectVertical30Right:
			addDrawRect(rect(0.7f, 0, 0.3f, 1));
			break;
		case ThemePatternRectVertical30LeftBox:
			addDrawRect(rect(0.12f, 0, 0.3f, 1));
			break;
		case ThemePatternRectVertical30RightBox:
			addDrawRect(rect(0.58f, 0, 0.3f, 1));
			break;
		case ThemePatternRectVertical15LeftBox:
			addDrawRect(rect(0.12f, 0, 0.15f, 1));
			break;
		case ThemePatternRectVertical15RightBox:
			addDrawRect(rect(0.73f, 0, 0.15f, 1));
			break;
		case ThemePatternRectTopLetterBox15:
			addDrawRect(rect(0, 0.12f, 1, 0.15f));
			break;
		case ThemePatternRectBottomLetterBox15:
			addDrawRect(rect(0, 0.73f, 1, 0.15f));
			break;
		case ThemePatternRectMargin5:
			// Four edge strips form a frame. The right and bottom strips start at 0.96 and are
			// 0.05 wide, so they reach 1.01 and the part past the canvas edge is not visible.
			addDrawRect(rect(0, 0, 1, 0.04f));
			addDrawRect(rect(0, 0, 0.04f, 1));
			addDrawRect(rect(0.96f, 0, 0.05f, 1));
			addDrawRect(rect(0, 0.96f, 1, 0.05f));
			break;
		case ThemePatternRectMargin3:
			// The same frame with strips about 2.6% to 3% wide; the right and bottom ones reach
			// 1.003.
			addDrawRect(rect(0, 0, 1, 0.026f));
			addDrawRect(rect(0, 0, 0.026f, 1));
			addDrawRect(rect(0.973f, 0, 0.03f, 1));
			addDrawRect(rect(0, 0.973f, 1, 0.03f));
			break;
		case ThemePatternRectTop5:
			addDrawRect(rect(0, 0, 1, 0.04f));
			break;
		case ThemePatternRectBottom5:
			addDrawRect(rect(0, 0.96f, 1, 0.04f));
			break;
		case ThemePatternRectLeft5:
			addDrawRect(rect(0, 0, 0.04f, 1));
			break;
		case ThemePatternRectRight5:
			addDrawRect(rect(0.96f, 0, 0.04f, 1));
			break;
		case ThemePatternLeftRight5:
			addDrawRect(rect(0, 0, 0.04f, 1));
			addDrawRect(rect(0.96f, 0, 0.04f, 1));
			break;
		case ThemePatternTopBottom5:
			addDrawRect(rect(0, 0, 1, 0.04f));
			addDrawRect(rect(0, 0.96f, 1, 0.04f));
			break;
		case ThemePatternStripe5:
	        // Splits the height into 11 equal bands and fills the even ones. i = 0, 2, ..., 10
	        // gives 6 stripes, and the last runs from 10/11 to 1, so stripes touch both the top
	        // and bottom edges.
	        final float height = 1f/11;
	        for (int i = 0; i < 11; i+=2) {
	        	addDrawRect(rect(0, height * i, 1, height));
	        }
			break;
		case ThemePatternStripe7:
	        // 15 bands with the even ones filled: i = 0, 2, ..., 14 gives 8 stripes, again
	        // touching both edges.
	        final float height2 = 1f/15;
	        for (int i = 0; i < 15; i+=2) {
	        	addDrawRect(rect(0, height2 * i, 1, height2));
	        }
			break;
		case ThemePatternStripeVertical5:
	        // Same band layout as Stripe5, but in columns along the width.
	        final float width = 1f/11;
	        for (int i = 0; i < 11; i+=2) {
	        	addDrawRect(rect(width * i, 0, width, 1));
	        }
			break;
		case ThemePatternStripeVertical7:
	        final float width2 = 1f/15;
	        for (int i = 0; i < 15; i+=2) {
	        	addDrawRect(rect(width2 * i, 0, width2, 1));
	        }
			break;
		case ThemePatternBar:
	        // Places 25 bars along the bottom 18%. The step is 0.02432 + 0.008 = 0.03232, so the
	        // last bar starts at 0.1 + 24 * 0.03232 = 0.87568 and ends at 0.9. The bars span 0.1
	        // to 0.9.
	        final float barWidth = 0.02432f;
	        final float barGap = 0.008f;
	        for (int i = 0; i < 25; i++) {
	        	addDrawRect(rect(0.1f + (barWidth + barGap) * i, 0.82f, barWidth, 0.18f));
	        }
			break;
		case ThemePatternBarRandom:
	        float barRatio[] = {
	        	0.22f, 0.12f, 0.22f, 0.19f, 0.12f, 0.18f, 0.16f, 0.22f, 0.12f, 0.18f, 0.22f, 0.18f, 0.14f, 0.2f, 0.14f, 0.18f, 0.12f, 0.21f, 0.12f, 0.22f
	        };
	        final float barGap2 = 0.008f;
	        // The width is shared so that all bars plus the gaps between them fill 0.8. With 20
	        // ratios: (0.8 - 19 * 0.008) / 20 = 0.0324, and the last bar ends at 0.1 + 19 * 0.0404
	        // + 0.0324 = 0.9. Adding ratios keeps that span and makes each bar narrower.
	        final float barWidth2 = (0.8f - ((barRatio.length - 1) * barGap2)) / barRatio.length;
	        for (int i = 0; i < barRatio.length; i++) {
	        	// Each bar stands on the bottom edge: top is 1 - ratio and height is ratio, so
	        	// every bottom is 1. The first bar, for example, covers y 0.78 to 1.
	        	float ypos = 1f - barRatio[i];
	        	float h = barRatio[i];
	        	addDrawRect(rect(0.1f + (barWidth2 + barGap2) * i, ypos, barWidth2, h));
	        }
			break;
		case ThemePatternCornerTopLeft:
			// Quadrants with a 2% outer margin and a 2% gap between them: 0.02 to 0.49 and 0.51 to
			// 0.98 on each axis.
			addDrawRect(rect(0.02f, 0.02f, 0.47f, 0.47f));
			break;
		case ThemePatternCornerTopRight:
			addDrawRect(rect(0.51f, 0.02f, 0.47f, 0.47f));
			break;
		case ThemePatternCornerBottomLeft:
			addDrawRect(rect(0.02f, 0.51f, 0.47f, 0.47f));
			break;
		case ThemePatternCornerBottomRight:
			addDrawRect(rect(0.51f, 0.51f, 0.47f, 0.47f));
			break;
		case ThemePatternCornerTopLeft30:
			addDrawRect(rect(0.02f, 0.02f, 0.3f, 0.12f));
			break;
		case ThemePatternCornerTopRight30:
			addDrawRect(rect(0.68f, 0.02f, 0.3f, 0.12f));
			break;
		case ThemePatternCornerBottomLeft30:
			addDrawRect(rect(0.02f, 0.86f, 0.3f, 0.12f));
			break;
		case ThemePatternCornerBottomRight30:
			addDrawRect(rect(0.68f, 0.86f, 0.3f, 0.12f));
			break;
		case ThemePatternTagTop:
			addDrawRect(rect(0.12f, 0, 0.4f, 0.18f));
			break;
		case ThemePatternTagBottom:
			addDrawRect(rect(0.12f, 0.82f, 0.4f, 0.18f));
			break;
		case ThemePatternTagLeft:
			addDrawRect(rect(0, 0.12f, 0.4f, 0.18f));
			break;
		case ThemePatternTagRight:
			addDrawRect(rect(0.6f, 0.12f, 0.4f, 0.18f));
			break;
		case ThemePatternTagTop30:
			addDrawRect(rect(0.1f, 0, 0.3f, 0.1f));
			break;
		case ThemePatternTagBottom30:
			addDrawRect(rect(0.1f, 0.9f, 0.3f, 0.1f));
			break;
		case ThemePatternTagLeft30:
			addDrawRect(rect(0, 0.1f, 0.3f, 0.1f));
			break;
		case ThemePatternTagRight30:
			addDrawRect(rect(0.7f, 0.1f, 0.3f, 0.1f));
			break;
		case ThemePatternRectCenterWideStroke:
			// Same rectangle as ThemePatternRectCenterWide, drawn by draw as four lines instead of
			// a fill.
			shape = ThemeShapeRectStroke;
			addDrawRect(rect(0.04f, 0.16f, 0.92f, 0.68f));
			break;
		case ThemePatternRectCenterWideStroke30:
			shape = ThemeShapeRectStroke;
			addDrawRect(rect(0.04f, 0.35f, 0.92f, 0.30f));
			break;
		case ThemePatternRectRoundedCorners:
			// Same rectangle as ThemePatternRectAlmostFull. draw rounds its corners by 6% of the
			// shorter side in pixels.
			shape = ThemeShapeRectRoundedCorners;
			addDrawRect(rect(0.04f, 0.04f, 0.92f, 0.92f));
			break;
		case ThemePatternRectRoundedCornersCenter68:
			shape = ThemeShapeRectRoundedCorners;
			addDrawRect(rect(0.04f, 0.16f, 0.92f, 0.68f));
			break;
		case ThemePatternRectRoundedCornersBottom68:
			shape = ThemeShapeRectRoundedCorners;
			addDrawRect(rect(0.04f, 0.28f, 0.92f, 0.68f));
			break;
		case ThemePatternRectRoundedCornersCenter60:
			shape = ThemeShapeRectRoundedCorners;
			addDrawRect(rect(0.04f, 0.20f, 0.92f, 0.60f));
			break;
		case ThemePatternRectRoundedCornersLeft30:
			shape = ThemeShapeRectRoundedCorners;
			addDrawRect(rect(0.04f, 0.04f, 0.30f, 0.92f));
			break;
		case ThemePatternRectRoundedCornersTopLeft:
			shape = ThemeShapeRectRoundedCorners;
			addDrawRect(rect(0.02f, 0.02f, 0.47f, 0.47f));
			break;
		case ThemePatternRectRoundedCornersTopRight:
			shape = ThemeShapeRectRoundedCorners;
			addDrawRect(rect(0.51f, 0.02f, 0.47f, 0.47f));
			break;
		case ThemePatternRectRoundedCornersBottomLeft:
			shape = ThemeShapeRectRoundedCorners;
			addDrawRect(rect(0.02f, 0.51f, 0.47f, 0.47f));
			break;
		case ThemePatternRectRoundedCornersBottomRight:
			shape = ThemeShapeRectRoundedCorners;
			addDrawRect(rect(0.51f, 0.51f, 0.47f, 0.47f));
			break;
		case ThemePatternEllipse:
			// draw turns every ellipse rectangle into a circle on its shorter side. These
			// rectangles are square in fractions, so they stay circles only on a square canvas;
			// otherwise the shorter canvas side sets the diameter.
			shape = ThemeShapeEllipse;
			addDrawRect(rect(0.07f, 0.07f, 0.86f, 0.86f));
			break;
		case ThemePatternEllipseCenter56:
			shape = ThemeShapeEllipse;
			addDrawRect(rect(0.22f, 0.22f, 0.56f, 0.56f));
			break;
		case ThemePatternEllipseTopCenter56:
			shape = ThemeShapeEllipse;
			addDrawRect(rect(0.22f, 0.06f, 0.56f, 0.56f));
			break;
		case ThemePatternEllipseBottomCenter56:
			shape = ThemeShapeEllipse;
			addDrawRect(rect(0.22f, 0.38f, 0.56f, 0.56f));
			break;
		case ThemePatternEllipseBottomRight56:
			shape = ThemeShapeEllipse;
			addDrawRect(rect(0.38f, 0.38f, 0.56f, 0.56f));
			break;
		case ThemePatternEllipseBottomLeft56:
			shape = ThemeShapeEllipse;
			addDrawRect(rect(0.06f, 0.38f, 0.56f, 0.56f));
			break;
		case ThemePatternEllipseBottomRight60:
			shape = ThemeShapeEllipse;
			addDrawRect(rect(0.44f, 0.44f, 0.60f, 0.60f));
			break;
		case ThemePatternEllipseBottomLeft60:
			shape = ThemeShapeEllipse;
			// The negative origin puts part of the circle outside the canvas. x runs from -0.04 to
			// 0.56 and y from 0.44 to 1.04, so part of it lies past the left and bottom edges.
			addDrawRect(rect(-0.04f, 0.44f, 0.60f, 0.60f));
			break;
		case ThemePatternEllipseTopRight60:
			shape = ThemeShapeEllipse;
			addDrawRect(rect(0.44f, -0.04f, 0.60f, 0.60f));
			break;
		case ThemePatternEllipseTopLeft60:
			shape = ThemeShapeEllipse;
			addDrawRect(rect(-0.04f, -0.04f, 0.60f, 0.60f));
			break;
		case ThemePatternEllipseStroke:
			shape = ThemeShapeEllipseStroke;
			addDrawRect(rect(0.07f, 0.07f, 0.86f, 0.86f));
			break;
		case ThemePatternBorderHorizontal:
			// Nine rules at y = 0.1 to 0.9. Their 0.001 height is below one pixel on canvases
			// under 1000 px tall, and draw widens it to 1 px.
			for (int i = 1; i < 10; i++) {
				addDrawRect(rect(0.04f, i/10f, 0.92f, 0.001f));
			}
			break;
		case ThemePatternBorderHorizontal20:
			for (int i = 1; i < 20; i++) {
				addDrawRect(rect(0.04f, i/20f, 0.92f, 0.001f));
			}
			break;
		case ThemePatternBorderHorizontalWithSingleLine:
			// One thin vertical rule at x = 0.08 crossed by nine full-width horizontal rules at
			// tenths.
			addDrawRect(rect(0.08f, 0, 0.002f, 1));
			for (int i = 1; i < 10; i++) {
				addDrawRect(rect(0, i/10f, 1f, 0.001f));
			}
			break;
		case ThemePatternBorderCross10:
			for (int i = 1; i < 10; i++) {
				// Each step adds one horizontal and one vertical line at the same fraction, so i =
				// 1..9 adds 18 rectangles forming a 10 by 10 grid.
				float v = i/10f;
				addDrawRect(rect(0, v, 1, 0.002f));
				addDrawRect(rect(v, 0, 0.002f, 1));
			}
			break;
		case ThemePatternBorderCross20:
			for (int i = 1; i < 20; i++) {
				float v = i/20f;
				addDrawRect(rect(0, v, 1, 0.002f));
				addDrawRect(rect(v, 0, 0.002f, 1));
			}
			break;
		case ThemePatternBorderCenterDouble01:
			RectF top1 = rect(0.04f, 0.298f, 0.92f, 0.003f);
			addDrawRect(top1);
			// The bottom line copies the top line's left and right, so both lines cover the same
			// horizontal span and only their y differs.
			RectF bot1 = new RectF(top1.left, 0.70f, top1.right, 0.70f + 0.003f);
			addDrawRect(bot1);
			break;
		case ThemePatternBorderCenterDouble02:
			RectF top2 = rect(0.04f, 0.29f, 0.92f, 0.01f);
			addDrawRect(top2);
			RectF bot2 = new RectF(top2.left, 0.70f, top2.right, 0.70f + 0.01f);
			addDrawRect(bot2);
			break;
		case ThemePatternBorderCenterDouble03:
			RectF top3 = rect(0.20f, 0.29f, 0.60f, 0.01f);
			addDrawRect(top3);
			RectF bot3 = new RectF(top3.left, 0.70f, top3.right, 0.70f + 0.01f);
			addDrawRect(bot3);
			break;
		case ThemePatternBorderTopBottom:
			RectF top4 = rect(0.04f, 0.08f, 0.92f, 0.003f);
			addDrawRect(top4);
			RectF bot4 = new RectF(top4.left, 0.92f, top4.right, 0.92f + 0.003f);
			addDrawRect(bot4);
			break;
		case ThemePatternBorderTopCenter:
			RectF top6 = rect(0.04f, 0.08f, 0.92f, 0.003f);
			addDrawRect(top6);
			RectF bot6 = new RectF(top6.left, 0.46f, top6.right, 0.46f + 0.003f);
			addDrawRect(bot6);
			break;
		case ThemePatternBorderTopCenter30:
			RectF top7 = rect(0.04f, 0.16f, 0.92f, 0.003f);
			addDrawRect(top7);
			RectF bot7 = new RectF(top7.left, 0.46f, top7.right, 0.46f + 0.003f);
			addDrawRect(bot7);
			break;
		case ThemePatternBorderCenterBottom:
			RectF top8 = rect(0.04f, 0.54f, 0.92f, 0.003f);
			addDrawRect(top8);
			RectF bot8 = new RectF(top8.left, 0.92f, top8.right, 0.92f + 0.003f);
			addDrawRect(bot8);
			break;
		case ThemePatternBorderCenterBottom30:
			RectF top9 = rect(0.04f, 0.54f, 0.92f, 0.003f);
			addDrawRect(top9);
			RectF bot9 = new RectF(top9.left, 0.80f, top9.right, 0.80f + 0.003f);
			addDrawRect(bot9);
			break;
		case ThemePatternBorderCenter:
			// A single rule centred near the middle: 0.497 + 0.003 / 2 = 0.4985.
			addDrawRect(rect(0.04f, 0.497f, 0.92f, 0.003f));
			break;
		case ThemePatternBorderCenter20:
			addDrawRect(rect(0.04f, 0.48f, 0.92f, 0.02f));
			break;
		case ThemePatternBorderTop:
			addDrawRect(rect(0.04f, 0.04f, 0.92f, 0.003f));
			break;
		case ThemePatternBorderTop20:
			addDrawRect(rect(0.04f, 0.14f, 0.92f, 0.02f));
			break;
		case ThemePatternBorderBottom:
			addDrawRect(rect(0.04f, 0.937f, 0.92f, 0.003f));
			break;
		case ThemePatternBorderBottom20:
			addDrawRect(rect(0.04f, 0.94f, 0.92f, 0.02f));
			break;
		case ThemePatternBorderVerticalCenter:
			addDrawRect(rect(0.495f, 0.04f, 0.01f, 0.92f));
			break;
		case ThemePatternBorderVerticalCenter20:
			addDrawRect(rect(0.49f, 0.04f, 0.02f, 0.92f));
			break;
		case ThemePatternBorderVerticalLeft:
			addDrawRect(rect(0.30f, 0.04f, 0.01f, 0.92f));
			break;
		case ThemePatternBorderVerticalRight:
			addDrawRect(rect(0.70f, 0.04f, 0.01f, 0.92f));
			break;
		case ThemePatternDotTopBottom:
			shape = ThemeShapeEllipse;
			// The shape is set to ellipse so each tiny 0.012 square is drawn as a dot. There are
			// 24 dots per row at x = i/25, from 0.04 to 0.96, in two rows near the top and bottom.
			for (int i = 1; i < 25; i++) {
				addDrawRect(rect(i/25f, 0.05f, 0.012f, 0.012f));
				addDrawRect(rect(i/25f, 0.938f, 0.012f, 0.012f));
			}
			break;
		case ThemePatternDotCenterDouble:
			shape = ThemeShapeEllipse;
			for (int i = 1; i < 25; i++) {
				addDrawRect(rect(i/25f, 0.298f, 0.012f, 0.012f));
				addDrawRect(rect(i/25f, 0.70f, 0.012f, 0.012f));
			}
			break;
		case ThemePatternDotLeft20:
			shape = ThemeShapeEllipse;
			for (int i = 1; i < 25; i++) {
				addDrawRect(rect(0.05f, i/25f, 0.012f, 0.012f));
			}
			break;
		case ThemePatternDotTop20:
			shape = ThemeShapeEllipse;
			for (int i = 1; i < 25; i++) {
				addDrawRect(rect(i/25f, 0.05f, 0.012f, 0.012f));
			}
			break;
		case ThemePatternDotRight20:
			shape = ThemeShapeEllipse;
			for (int i = 1; i < 25; i++) {
				addDrawRect(rect(0.94f, i/25f, 0.012f, 0.012f));
			}
			break;
		case ThemePatternDotBottom20:
			shape = ThemeShapeEllipse;
			for (int i = 1; i < 25; i++) {
				addDrawRect(rect(i/25f, 0.94f, 0.012f, 0.012f));
			}
			break;
		case ThemePatternDotLeft3:
			shape = ThemeShapeEllipse;
			for (int i = 1; i < 4; i++) {
				// The dots are 0.06 across, with tops at i/4 - 0.04 = 0.21, 0.46 and 0.71.
				addDrawRect(rect(0.06f, i/4f - 0.04f, 0.06f, 0.06f));
			}
			break;
		case ThemePatternDotLeft5:
			shape = ThemeShapeEllipse;
			for (int i = 1; i < 6; i++) {
				addDrawRect(rect(0.06f, i/6f - 0.04f, 0.06f, 0.06f));
			}
			break;
		case ThemePatternDotTop3:
			shape = ThemeShapeEllipse;
			for (int i = 1; i < 4; i++) {
				// Shifted left by half their 0.18 size so the dots centre on x = 0.25, 0.5 and
				// 0.75.
				addDrawRect(rect(i/4f - 0.09f, 0.24f, 0.18f, 0.18f));
			}
			break;
		case ThemePatternDotTop5:
			shape = ThemeShapeEllipse;
			for (int i = 1; i < 6; i++) {
				// Shifted by half their 0.12 size so the five dots centre on x = i/6, from about
				// 0.167 to 0.833.
				addDrawRect(rect(i/6f - 0.06f, 0.24f, 0.12f, 0.12f));
			}
			break;
		case ThemePatternArrowTop:
			shape = ThemeShapeArrowTop;
			// The full-size up and down arrows share the same rectangle; their direction comes
			// only from the shape id.
			addDrawRect(rect(0.07f, 0.04f, 0.86f, 0.92f));
			break;
		case ThemePatternArrowTop50:
			shape = ThemeShapeArrowTop;
			// The half-size arrows sit against the edge they point to: the up arrow at y 0.02 to
			// 0.52, the down arrow at y 0.48 to 0.98.
			addDrawRect(rect(0.27f, 0.02f, 0.46f, 0.50f));
			break;
		case ThemePatternArrowBottom:
			shape = ThemeShapeArrowBottom;
			addDrawRect(rect(0.07f, 0.04f, 0.86f, 0.92f));
			break;
		case ThemePatternArrowBottom50:
			shape = ThemeShapeArrowBottom;
			addDrawRect(rect(0.27f, 0.48f, 0.46f, 0.50f));
			break;
		case ThemePatternArrowLeft:
			shape = ThemeShapeArrowLeft;
			addDrawRect(rect(0.04f, 0.07f, 0.92f, 0.86f));
			break;
		case ThemePatternArrowLeft50:
			shape = ThemeShapeArrowLeft;
			addDrawRect(rect(0.02f, 0.27f, 0.50f, 0.46f));
			break;
		case ThemePatternArrowRight:
			shape = ThemeShapeArrowRight;
			addDrawRect(rect(0.04f, 0.07f, 0.92f, 0.86f));
			break;
		case ThemePatternArrowRight50:
			shape = ThemeShapeArrowRight;
			addDrawRect(rect(0.48f, 0.27f, 0.50f, 0.46f));
			break;
		case ThemePatternBalloonTop:
			shape = ThemeShapeBalloonTop;
			addDrawRect(rect(0.04f, 0.04f, 0.92f, 0.92f));
			break;
		case ThemePatternBalloonBottom:
			shape = ThemeShapeBalloonBottom;
			addDrawRect(rect(0.04f, 0.04f, 0.92f, 0.92f));
			break;
		case ThemePatternBalloonLeft:
			shape = ThemeShapeBalloonLeft;
			addDrawRect(rect(0.04f, 0.04f, 0.92f, 0.92f));
			break;
		case ThemePatternBalloonRight:
			shape = ThemeShapeBalloonRight;
			addDrawRect(rect(0.04f, 0.04f, 0.92f, 0.92f));
			break;
		case ThemePatternBalloonTopHalf:
			shape = ThemeShapeBalloonTop;
			addDrawRect(rect(0.04f, 0.36f, 0.92f, 0.6f));
			break;
		case ThemePatternBalloonBottomHalf:
			shape = ThemeShapeBalloonBottom;
			addDrawRect(rect(0.04f, 0.04f, 0.92f, 0.6f));
			break;
		case ThemePatternBalloonTop30:
			shape = ThemeShapeBalloonTop;
			addDrawRect(rect(0.04f, 0.66f, 0.92f, 0.3f));
			break;
		case ThemePatternBalloonBottom30:
			shape = ThemeShapeBalloonBottom;
			addDrawRect(rect(0.04f, 0.04f, 0.92f, 0.3f));
			break;
		case ThemePatternStar:
			shape = ThemeShapeStar;
			// drawStar squares its rectangle to the shorter side. These rectangles are square in
			// fractions, so on a non-square canvas the star is centred in its box at the shorter
			// pixel size.
			addDrawRect(rect(0.1f, 0.1f, 0.8f, 0.8f));
			break;
		case ThemePatternStarTopRight:
			shape = ThemeShapeStar;
			addDrawRect(rect(0.64f, 0.08f, 0.25f, 0.25f));
			break;
		case ThemePatternStarBottomLeft:
			shape = ThemeShapeStar;
			addDrawRect(rect(0.08f, 0.64f, 0.25f, 0.25f));
			break;
		}
	}
	
	/**
	 * Draws with no Paint flags. Whether the shape is anti-aliased then depends only on the
	 * ellipse branches.
	 */
	public void draw(Canvas canvas, int canvasWidth, int canvasHeight) {
		draw(canvas, canvasWidth, canvasHeight, 0);
	}
	
	/**
	 * flags go into the Paint constructor, for example Paint.ANTI_ALIAS_FLAG. A new paint is made
	 * on each call and takes its colour from the ThemeColor. The paint's default fill style means
	 * every shape except the two stroke shapes is filled.
	 */
	public void draw(Canvas canvas, int canvasWidth, int canvasHeight, int flags) {
		if (!active) {
			return;
		}
		Paint maskPaint = new Paint(flags);
		maskPaint.setColor(color.getColor());
		for (RectF drawRect : mDrawRectList) {
			// Fractions become pixels here. On a 1080-wide canvas, 0.04 to 0.96 maps to 43.2 to
			// 1036.8.
			float left = canvasWidth * drawRect.left;
			float right = canvasWidth * drawRect.right;
			float top = canvasHeight * drawRect.top;
			float bottom = canvasHeight * drawRect.bottom;
			// Widens each side to at least 1 px so hairline patterns stay visible. A 0.001 height
			// on an 800 px canvas is 0.8 px and becomes 1 px.
			if ((right - left) < 1) {
				right = left + 1;
			}
			if ((bottom - top) < 1) {
				bottom = top + 1;
			}
			// Every rectangle in the list goes through the same branch, because shape belongs to
			// the object and not to each rectangle.
			switch(shape) {
			case ThemeShapeRect:
			default:
				canvas.drawRect(left, top, right, bottom, maskPaint);
				break;
			case ThemeShapeRectRoundedCorners:
				// The radius is 6% of the shorter side, with each side truncated to int first.
				// 993.6 by 734.4 px becomes 993 and 734, giving 734 * 0.06 = 44.04.
				int minWidth = Math.min((int)(right - left), (int)(bottom - top));
				float roundRadius = minWidth * 0.06f;
				RectF roundRect = new RectF(left, top, right, bottom);
				canvas.drawRoundRect(roundRect, roundRadius, roundRadius, maskPaint);
				break;
			case ThemeShapeEllipse:
				float width = right - left;
				float height = bottom - top;
				// Squares the box to its shorter side, centred on the longer axis, so the result
				// is always a circle. A 300 by 200 box at left 0 becomes left 50 and right 250,
				// with radius 100.
				if (width != height) {
					if (width > height) {
						float diff2 = width - height;
						left += diff2 * 0.5f;
						right = left + height;
					}
					else {
						float diff = height - width;
						top += diff * 0.5f;
						bottom = top + width;
					}
				}
				// Anti-aliasing is turned on here whatever flags were given. The paint is reused
				// for the rest of the list, so it stays on for later circles.
				maskPaint.setAntiAlias(true);
				float radius = (right - left) * 0.5f;
				canvas.drawCircle(left + radius, top + radius, radius, maskPaint);
				break;
			case ThemeShapeRectStroke:
				// Four separate lines at the paint's default stroke width of 0, which Canvas draws
				// as one-pixel hairlines whatever the canvas size.
				canvas.drawLine(left, top, left, bottom, maskPaint);
				canvas.drawLine(left, bottom, right, bottom, maskPaint);
				canvas.drawLine(right, bottom, right, top, maskPaint);
				canvas.drawLine(right, top, left, top, maskPaint);
				break;
            case ThemeShapeEllipseStroke:
                // Reuses the width, height and radius variables declared in the ellipse case,
                // because all cases of a switch share one scope. The squaring is the same as for
                // filled circles.
                width = right - left;
                height = bottom - top;
                if (width != height) {
                    if (width > height) {
                        float diff2 = width - height;
                        left += diff2 * 0.5f;
                        right = left + height;
                    }
                    else {
                        float diff = height - width;
                        top += diff * 0.5f;
                        bottom = top + width;
                    }
                }
                maskPaint.setAntiAlias(true);
                // Only the outline, with the paint's default stroke width as ThemeShapeRectStroke.
                maskPaint.setStyle(Paint.Style.STROKE);
                radius = (right - left) * 0.5f;
                canvas.drawCircle(left + radius, top + radius, radius, maskPaint);
                break;
			case ThemeShapeArrowTop:
				// drawArrow's direction codes are 0 right, 1 down, 2 left and 3 up, so the top
				// arrow passes 3.
				drawArrow(canvas, maskPaint, new RectF(left, top, right, bottom), 3);
				break;
			case ThemeShapeArrowBottom:
				drawArrow(canvas, maskPaint, new RectF(left, top, right, bottom), 1);
				break;
			case ThemeShapeArrowRight:
				drawArrow(canvas, maskPaint, new RectF(left, top, right, bottom), 0);
				break;
			case ThemeShapeArrowLeft:
				drawArrow(canvas, maskPaint, new RectF(left, top, right, bottom), 2);
				break;
			case ThemeShapeBalloonTop:
				// Top and bottom balloons put the tail at half the body's width. Left and right
				// balloons put it at 0.68 of the body's height. All four round the corners by 6%
				// of the shorter side.
				drawBalloon(canvas, maskPaint, new RectF(left, top, right, bottom), 3, 0.5f, 0.06f);
				break;
			case ThemeShapeBalloonBottom:
				drawBalloon(canvas, maskPaint, new RectF(left, top, right, bottom), 1, 0.5f, 0.06f);
				break;
			case ThemeShapeBalloonRight:
				drawBalloon(canvas, maskPaint, new RectF(left, top, right, bottom), 0, 0.68f, 0.06f);
				break;
			case ThemeShapeBalloonLeft:
				drawBalloon(canvas, maskPaint, new RectF(left, top, right, bottom), 2, 0.68f, 0.06f);
				break;
			case ThemeShapeStar:
				drawStar(canvas, maskPaint, new RectF(left, top, right, bottom));
				break;
			}
		}
	}

	/**
	 * Builds a filled arrow polygon inside drawRect. The head is longerPoint deep on the side the
	 * arrow points to and spans the full cross width, and the shaft is inset by shorterPoint on
	 * both sides. Both depths come from the shorter side: a 200 by 100 box gives 38.6 and 15.4. A
	 * where value outside 0 to 3 leaves the path empty, so nothing is drawn.
	 */
	public static void drawArrow(Canvas canvas, Paint maskPaint, RectF drawRect, int where) {
		int width = (int)(drawRect.right - drawRect.left);
		int height = (int)(drawRect.bottom - drawRect.top);
		Path path = new Path();
		float longerPoint = Math.min(width, height) * 0.386f;
		float shorterPoint = Math.min(width, height) * 0.154f;
		switch(where) {
		// pointing right (0 deg.)
		case 0:
			// Starts at the tip in the middle of the right edge, goes round the barbs and shaft,
			// and ends back at the tip.
			path.moveTo(drawRect.right, drawRect.top + height * 0.5f);
			path.lineTo(drawRect.right - longerPoint, drawRect.bottom);
			path.lineTo(drawRect.right - longerPoint, drawRect.bottom - shorterPoint);
			path.lineTo(drawRect.left, drawRect.bottom - shorterPoint);
			path.lineTo(drawRect.left, drawRect.top + shorterPoint);
			path.lineTo(drawRect.right - longerPoint, drawRect.top + shorterPoint);
			path.lineTo(drawRect.right - longerPoint, drawRect.top);
			path.lineTo(drawRect.right, drawRect.top + height * 0.5f);
			break;
		// pointing down (90 deg.)
		case 1:
			// Starts at the tip at the bottom centre, then the left barb, the shaft and the right
			// barb. Filling joins the last point back to the start.
			path.moveTo(drawRect.left + width * 0.5f, drawRect.bottom);
			path.lineTo(drawRect.left, drawRect.bottom - longerPoint);
			path.lineTo(drawRect.left + shorterPoint, drawRect.bottom - longerPoint);
			path.lineTo(drawRect.left + shorterPoint, drawRect.top);
			path.lineTo(drawRect.right - shorterPoint, drawRect.top);
			path.lineTo(drawRect.right - shorterPoint, drawRect.bottom - longerPoint);
			path.lineTo(drawRect.right, drawRect.bottom - longerPoint);
			break;
		// pointing left (180 deg.)
		case 2:
			path.moveTo(drawRect.left, drawRect.top + height * 0.5f);
			path.lineTo(drawRect.left + longerPoint, drawRect.top);
			path.lineTo(drawRect.left + longerPoint, drawRect.top + shorterPoint);
			path.lineTo(drawRect.right, drawRect.top + shorterPoint);
			path.lineTo(drawRect.right, drawRect.bottom - shorterPoint);
			path.lineTo(drawRect.left + longerPoint, drawRect.bottom - shorterPoint);
			path.lineTo(drawRect.left + longerPoint, drawRect.bottom);
			break;
		// pointing up (270 deg.)
		case 3:
			// Mirror of the down arrow: the tip is at the top centre and the shaft runs to the
			// bottom edge.
			path.moveTo(drawRect.left + width * 0.5f, drawRect.top);
			path.lineTo(drawRect.right, drawRect.top + longerPoint);
			path.lineTo(drawRect.right - shorterPoint, drawRect.top + longerPoint);
			path.lineTo(drawRect.right - shorterPoint, drawRect.bottom);
			path.lineTo(drawRect.left + shorterPoint, drawRect.bottom);
			path.lineTo(drawRect.left + shorterPoint, drawRect.top + longerPoint);
			path.lineTo(drawRect.left, drawRect.top + longerPoint);
			break;
		}
		canvas.drawPath(path, maskPaint);
	}

	/**
	 * Draws a speech balloon in two parts with the same paint. The body is shrunk by pointHeight
	 * on the tail side and drawn as a rounded or plain rectangle. The tail is a separate
	 * triangular path in the freed space. pointPositionRatio places the tail along the body edge,
	 * and cornerRadiusRatio scales the rounding by the shorter side.
	 */
	public static void drawBalloon(Canvas canvas, Paint maskPaint, RectF drawRect, int where, float pointPositionRatio, float cornerRadiusRatio) {
		int width = (int)(drawRect.right - drawRect.left);
		int height = (int)(drawRect.bottom - drawRect.top);
		// The sides are truncated to int first. A 883.2 by 883.2 px box becomes 883 and gives r =
		// 883 * 0.06 = 52.98 when the ratio is 0.06.
		float r = Math.min(width, height) * cornerRadiusRatio;
		Path path = new Path();
		// A copy, so shrinking the body does not change the caller's rectangle, which the tail
		// code below also does not read.
		RectF absDrawRect = new RectF(drawRect);
		float pointHeight = 0;
		switch(where) {
		// pointing right
		case 0:
			// For a tail on the right or left, pointHeight is 6% of the height; for down or up it
			// is 6% of the width. A down balloon 920 px wide gets pointHeight 55.2, and its body
			// bottom moves up by 55.2.
			pointHeight = height * 0.06f;
			absDrawRect.right -= pointHeight;
			break;
		// pointing down
		case 1:
			pointHeight = width * 0.06f;
			absDrawRect.bottom -= pointHeight;
			break;
		// pointing left
		case 2:
			pointHeight = height * 0.06f;
			absDrawRect.left += pointHeight;
			break;
		// pointing up
		case 3:
			pointHeight = width * 0.06f;
			absDrawRect.top += pointHeight;
			break;
		}
		// r is 0 when the truncated shorter side is 0 or cornerRadiusRatio is 0, and a plain
		// rectangle is drawn instead.
		if (r > 0) {
			canvas.drawRoundRect(absDrawRect, r, r, maskPaint);
		}
		else {
			canvas.drawRect(absDrawRect, maskPaint);
		}
		switch(where) {
		// pointing right
		case 0:
			// The right tail is a right-angled triangle. Its upper edge is horizontal at y and
			// reaches pointHeight past the body, and its base runs 2 * pointHeight down the body
			// edge. A body from 100 to 500 px with ratio 0.68 gives y = 372.
			float y = (absDrawRect.top + (absDrawRect.bottom - absDrawRect.top) * pointPositionRatio);
			path.moveTo(absDrawRect.right, y);
			path.lineTo(absDrawRect.right + pointHeight, y);
			path.lineTo(absDrawRect.right, y + pointHeight * 2);
			break;
		// pointing down
		case 1:
			// The down tail is an isosceles triangle whose base is 2 * pointHeight, centred at x,
			// with its tip pointHeight below the body. At ratio 0.5 it sits in the middle.
			float x = (absDrawRect.left + (absDrawRect.right - absDrawRect.left) * pointPositionRatio);
			path.moveTo(x - pointHeight, absDrawRect.bottom);
			path.lineTo(x, absDrawRect.bottom + pointHeight);
			path.lineTo(x + pointHeight, absDrawRect.bottom);
			break;
		// pointing left
		case 2:
			// Reuses the y declared in case 0, because switch cases share scope. This tail mirrors
			// the right one on the left edge.
			y = (absDrawRect.top + (absDrawRect.bottom - absDrawRect.top) * pointPositionRatio);
			path.moveTo(absDrawRect.left, y + pointHeight * 2);
			path.lineTo(absDrawRect.left - pointHeight, y);
			path.lineTo(absDrawRect.left, y);
			break;
		// pointing up
		case 3:
			x = (absDrawRect.left + (absDrawRect.right - absDrawRect.left) * pointPositionRatio);
			path.moveTo(x - pointHeight, absDrawRect.top);
			path.lineTo(x, absDrawRect.top - pointHeight);
			path.lineTo(x + pointHeight, absDrawRect.top);
			break;
		}
		canvas.drawPath(path, maskPaint);
	}
	
	/**
	 * Draws a five-pointed star centred in the square of drawRect's shorter side. drawRect is
	 * changed in place when it is not square; draw always passes a fresh RectF, so the stored
	 * rectangles are not affected.
	 */
	public static void drawStar(Canvas canvas, Paint maskPaint, RectF drawRect) {
		int width = (int)(drawRect.right - drawRect.left);
		int height = (int)(drawRect.bottom - drawRect.top);
		Path path = new Path();
		// A 300 by 200 box gives newWidth 200, moves left by 50, leaves top unchanged, and ends as
		// a 200 by 200 square.
		if (width != height) {
			int newWidth = Math.min(width, height);
			drawRect.left += (width - newWidth) * 0.5f;
			drawRect.top += (height - newWidth) * 0.5f;
			drawRect.right = drawRect.left + newWidth;
			drawRect.bottom = drawRect.top + newWidth;
			width = newWidth;
			height = newWidth;
		}
		// Visits the five tips in star order (top, lower left, right, left, lower right), so the
		// edges cross. The Path's default non-zero winding fill also fills the inner pentagon,
		// which gives a solid star.
		path.moveTo(drawRect.left + width * 0.5f, drawRect.top);
		path.lineTo(drawRect.left + width * 0.18f, drawRect.top + height);
		path.lineTo(drawRect.left + width, drawRect.top + height * 0.36f);
		path.lineTo(drawRect.left, drawRect.top + height * 0.36f);
		path.lineTo(drawRect.left + width * 0.82f, drawRect.top + height);
		path.lineTo(drawRect.left + width * 0.5f, drawRect.top);
		canvas.drawPath(path, maskPaint);
	}
	
	/**
	 * Changes only how draw renders the current rectangles; the next setPattern call resets it.
	 */
	public void setShape(int s) {
		shape = s;
	}

	public int getShape() {
		return shape;
	}
	
	/**
	 * Stores the caller's list itself. Later setPattern and addDrawRect calls change that same
	 * list.
	 */
	public void setDrawRect(ArrayList<RectF> aRectList) {
		mDrawRectList = aRectList;
	}
	
	/**
	 * Creates the list when it is null, for example after setDrawRect(null), before appending.
	 */
	public void addDrawRect(RectF aRect) {
		if (mDrawRectList == null) {
			mDrawRectList = new ArrayList<RectF>();
		}
		mDrawRectList.add(aRect);
	}
	
	/**
	 * Returns the live list, not a copy, so changes the caller makes affect drawing, clone and
	 * saving.
	 */
	public ArrayList<RectF> getDrawRectList() {
		return mDrawRectList;
	}
	
	/**
	 * Changes the colour in this object's ThemeColor. After clone each object has its own holder,
	 * so the copy is not affected.
	 */
	public void setColor(int c) {
		color.setColor(c);
	}
	
	public int getColor() {
		return color.getColor();
	}
	
	public void setActive (boolean isActive) {
		active = isActive;
	}
	
	public boolean isActive () {
		return active;
	}

	/**
	 * Returns a new array on each call, listing the pattern ids offered to callers;
	 * ThemePatternNone is not in it. Its order groups the families and differs from numeric order:
	 * for example, Margin3 (150) comes after the vertical ids up to 133.
	 */
	public static Integer[] patterns() {
		Integer[] patterns = {
			ThemePatternRectFull,
			ThemePatternRectAlmostFull,
			ThemePatternRectAlmostFull2,
			ThemePatternRectCenterWide,
			ThemePatternRectCenterWide30,
			ThemePatternRectTopWide,
			ThemePatternRectTopWide20,
			ThemePatternRectTopWide40,
			ThemePatternRectBottomWide,
			ThemePatternRectBottomWide20,
			ThemePatternRectBottomWide40,
			ThemePatternRectAlignLeft,
			ThemePatternRectAlignRight,
			ThemePatternRectAlignTop,
			ThemePatternRectAlignBottom,
			ThemePatternRectTopHalf,
			ThemePatternRectBottomHalf,
			ThemePatternRectTop30,
			ThemePatternRectBottom30,
			ThemePatternRectTopLetterBox15,
			ThemePatternRectTopLetterBox30,
			ThemePatternRectTopLetterBox50,
			ThemePatternRectBottomLetterBox15,
			ThemePatternRectBottomLetterBox30,
			ThemePatternRectBottomLetterBox50,
			ThemePatternRectVerticalHalfLeft,
			ThemePatternRectVerticalHalfRight,
			ThemePatternRectVertical70Left,
			ThemePatternRectVertical30Left,
			ThemePatternRectVertical70Right,
			ThemePatternRectVertical30Right,
			ThemePatternRectVertical30LeftBox,
			ThemePatternRectVertical15LeftBox,
			ThemePatternRectVertical30RightBox,
			ThemePatternRectVertical15RightBox,
			ThemePatternRectMargin3,
			ThemePatternRectMargin5,
			ThemePatternRectTop5,
			ThemePatternRectBottom5,
			ThemePatternRectLeft5,
			ThemePatternRectRight5,
			ThemePatternLeftRight5,
			ThemePatternTopBottom5,
			ThemePatternCornerTopLeft,
			ThemePatternCornerBottomLeft,
			ThemePatternCornerTopRight,
			ThemePatternCornerBottomRight,
			ThemePatternCornerTopLeft30,
			ThemePatternCornerBottomLeft30,
			ThemePatternCornerTopRight30,
			ThemePatternCornerBottomRight30,
			ThemePatternStripe5,
			ThemePatternStripe7,
			ThemePatternStripeVertical5,
			ThemePatternStripeVertical7,
			ThemePatternBar,
			ThemePatternBarRandom,
			ThemePatternTagTop,
			ThemePatternTagBottom,
			ThemePatternTagLeft,
			ThemePatternTagRight,
			ThemePatternTagTop30,
			ThemePatternTagBottom30,
			ThemePatternTagLeft30,
			ThemePatternTagRight30,
			ThemePatternRectCenterWideStroke,
			ThemePatternRectCenterWideStroke30,
			ThemePatternRectRoundedCorners,
			ThemePatternRectRoundedCornersCenter68,
			ThemePatternRectRoundedCornersBottom68,
			ThemePatternRectRoundedCornersCenter60,
			ThemePatternRectRoundedCornersLeft30,
			ThemePatternRectRoundedCornersTopLeft,
			ThemePatternRectRoundedCornersBottomLeft,
			ThemePatternRectRoundedCornersTopRight,
			ThemePatternRectRoundedCornersBottomRight,
			ThemePatternEllipse,
			ThemePatternEllipseCenter56,
			ThemePatternEllipseTopCenter56,
			ThemePatternEllipseBottomCenter56,
			ThemePatternEllipseBottomRight56,
			ThemePatternEllipseBottomLeft56,
			ThemePatternEllipseBottomRight60,
			ThemePatternEllipseBottomLeft60,
			ThemePatternEllipseTopRight60,
			ThemePatternEllipseTopLeft60,
			ThemePatternEllipseStroke,
			ThemePatternBorderHorizontal,
			ThemePatternBorderHorizontal20,
			ThemePatternBorderHorizontalWithSingleLine,
			ThemePatternBorderCross10,
			ThemePatternBorderCross20,
			ThemePatternBorderCenterDouble01,
			ThemePatternBorderCenterDouble02,
			ThemePatternBorderCenterDouble03,
			ThemePatternBorderTopBottom,
			ThemePatternBorderTopCenter,
			ThemePatternBorderTopCenter30,
			ThemePatternBorderCenterBottom,
			ThemePatternBorderCenterBottom30,
			ThemePatternBorderCenter,
			ThemePatternBorderCenter20,
			ThemePatternBorderTop,
			ThemePatternBorderTop20,
			ThemePatternBorderBottom,
			ThemePatternBorderBottom20,
			ThemePatternBorderVerticalCenter,
			ThemePatternBorderVerticalCenter20,
			ThemePatternBorderVerticalLeft,
			ThemePatternBorderVerticalRight,
			ThemePatternDotTopBottom,
			ThemePatternDotCenterDouble,
			ThemePatternDotLeft20,
			ThemePatternDotTop20,
			ThemePatternDotRight20,
			ThemePatternDotBottom20,
			ThemePatternDotLeft3,
			ThemePatternDotLeft5,
			ThemePatternDotTop3,
			ThemePatternDotTop5,
			ThemePatternArrowTop,
			ThemePatternArrowTop50,
			ThemePatternArrowBottom,
			ThemePatternArrowBottom50,
			ThemePatternArrowLeft,
			ThemePatternArrowLeft50,
			ThemePatternArrowRight,
			ThemePatternArrowRight50,
			ThemePatternBalloonTop,
			ThemePatternBalloonBottom,
			ThemePatternBalloonLeft,
			ThemePatternBalloonRight,
			ThemePatternBalloonTopHalf,
			ThemePatternBalloonBottomHalf,
			ThemePatternBalloonTop30,
			ThemePatternBalloonBottom30,
			ThemePatternStar,
			ThemePatternStarTopRight,
			ThemePatternStarBottomLeft,
		};
		return patterns;
	}
	
	/**
	 * True for only four ids: RectFull, BorderHorizontal, RectBottomLetterBox30 and None. Every
	 * other id returns false, whether or not it is known.
	 */
	public static boolean isAllowedPattern(int aPattern) {
		if (aPattern == ThemePatternRectFull || aPattern == ThemePatternBorderHorizontal || aPattern == ThemePatternRectBottomLetterBox30 || aPattern == ThemePatternNone) {
			return true;
		}
		return false;
	}
	
	/**
	 * super.clone copies the fields. The list is then copied into a new ArrayList, so adding or
	 * removing rectangles in one object does not affect the other. The RectF elements themselves
	 * are shared, so changing a rectangle's fields changes both objects. The colour holder is
	 * cloned separately.
	 */
	@Override
	public ThemeObject clone() {
		try {
			ThemeObject result = (ThemeObject)super.clone();
			result.pattern = this.pattern;
			result.shape = this.shape;
			result.mDrawRectList = new ArrayList<RectF>(this.mDrawRectList);
			result.color = this.color.clone();
			result.active = this.active;
			return result;
		} catch (CloneNotSupportedException e) {
			// Not expected to run, because the class implements Cloneable; the checked exception
			// is wrapped as unchecked.
			throw new RuntimeException();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel data is read back by position, so this write order must match the Parcel constructor
	 * exactly: pattern, shape, color, rectangles, active.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pattern);
		dest.writeInt(shape);
		// writeValue records the value's type, so readValue can rebuild the ThemeColor with the
		// class loader given there.
		dest.writeValue(color);
		// Writes the count and then each RectF through its own Parcelable form; readTypedList
		// reverses this with RectF.CREATOR.
		dest.writeTypedList(mDrawRectList);
		// The boolean is written as byte 1 or 0, and the reader treats only 1 as true.
		dest.writeByte((byte) (active ? 1 : 0));
	}

	/**
	 * The Parcelable contract needs this CREATOR field. It builds instances through the private
	 * Parcel constructor and makes empty arrays of the requested size.
	 */
	public static final Parcelable.Creator<ThemeObject> CREATOR = new Parcelable.Creator<ThemeObject>() {
		@Override
		public ThemeObject createFromParcel(Parcel in) {
			return new ThemeObject(in);
		}

		@Override
		public ThemeObject[] newArray(int size) {
			return new ThemeObject[size];
		}
	};

	/**
	 * Restores the fields in the order writeToParcel wrote them. It does not call setPattern, so
	 * rectangles that were changed after setPattern come back exactly as written.
	 */
	private ThemeObject(Parcel in) {
		pattern = in.readInt();
		shape = in.readInt();
		color = (ThemeColor) in.readValue(ThemeColor.class.getClassLoader());
		mDrawRectList = new ArrayList<RectF>();
		in.readTypedList(mDrawRectList, RectF.CREATOR);
		active = in.readByte() == 1;
	}
	
	/**
	 * defaultWriteObject first writes the non-transient fields: pattern, shape, color and active.
	 * The rectangles follow as one float array with four floats each, in left, top, right, bottom
	 * order. readObject must read in the same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Four slots per rectangle, so two rectangles give an 8-element array and an empty list
		// gives a zero-length array.
		float[] drawRectArray = new float[mDrawRectList.size()*4];
		int i = 0;
		for (RectF drawRect : mDrawRectList) {
			drawRectArray[i] = drawRect.left;
			drawRectArray[i+1] = drawRect.top;
			drawRectArray[i+2] = drawRect.right;
			drawRectArray[i+3] = drawRect.bottom;
			i += 4;
		}
		out.writeObject(drawRectArray);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Restores the non-transient fields first, matching writeObject, before reading the float
		// array that follows them.
		in.defaultReadObject();
		mDrawRectList = new ArrayList<RectF>();
		float[] drawRectArray = (float[]) in.readObject();
		// Steps four floats at a time. [0.04, 0.16, 0.96, 0.84] becomes one RectF with those
		// edges, in the same order as before saving.
		for (int i = 0; i < drawRectArray.length; i+=4) {
			RectF drawRect = new RectF(drawRectArray[i], drawRectArray[i+1], drawRectArray[i+2], drawRectArray[i+3]);
			mDrawRectList.add(drawRect);
		}
	}
}
