/*
 * Draws a draggable, styleable text label as an Android view, and can render the same text onto
 * any Canvas at a chosen scale and offset. onMeasure computes the unrotated text box into
 * baseWidth and baseHeight, then the bounding box of its rotation; drawOnCanvas reads those
 * fields, so it relies on a measure pass having run since the last style change. Text is drawn
 * glyph by glyph when kerning or theme colours apply, along an arc when a curving angle is set,
 * and line by line otherwise. onTouchEvent drags the view and reports to one listener, and
 * toBundle with the Bundle constructor carries the style across recreation.
 */
package info.techno.textgramapp.preview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import info.techno.textgramapp.R;
import info.techno.textgramapp.image.ThemeColor;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Locale;

public class TextImageView extends View {

	static final String TAG = "TextImageView";
	/**
	 * Decided once when the class loads; when false, drawing uses the whole-line paths unless
	 * kerning or theme colours force per-glyph drawing, and a drag needs the finger to pass the
	 * threshold first.
	 */
	static final boolean IS_ALLOWED_CHARACTER_RENDERING = isAllowedCharacterRendering();

	/**
	 * Raw screen coordinates of the last ACTION_DOWN, used only for the drag threshold in
	 * onTouchEvent.
	 */
	private int downOffsetX;
	private int downOffsetY;

	private Path subTextPath = new Path();
	/**
	 * plainText keeps the text as given; text holds it split on newlines, one entry per drawn row.
	 */
	String plainText, text[];
	private Rect textBounds = new Rect();
	private RectF textBoundsF = new RectF();
	private float baseTextSize;
	private float angle;
	private transient Paint paint, strokePaint;
	/**
	 * Outline thickness in twentieths of the text size; getStrokeWidth turns it into pixels, so
	 * the outline scales with the text.
	 */
	private int strokeWidthScale;
	/**
	 * Scratch paints rebuilt on every drawOnCanvas call from paint and strokePaint, so scaling,
	 * shaders and shadows never alter the stored paints.
	 */
	private Paint tmpPaint, tmpStrokePaint;
	/**
	 * Optional multi-colour fill, used by drawOnCanvas only while it is active.
	 */
	private ThemeColor textColor;
	private MyFont font;
	public float shadowRadius;
	public float shadowX;
	public float shadowY;
	public int shadowColor;

	private transient Paint backgroundPaint;
	/**
	 * Offsets are multiples of text size: drawOnCanvas shifts the text inward by offset times the
	 * scaled size, and onMeasure grows the box by offset times twice the size.
	 */
	private float backgroundOffsetX;
	private float backgroundOffsetY;
	/**
	 * Fraction of the shorter base side used as the corner radius; zero or less draws square
	 * corners.
	 */
	private float backgroundCornerRadius;

	/**
	 * Extra gap between lines, in tenths of a line height.
	 */
	private float lineSpacing;
	/**
	 * Total extra letter spacing in units of 20 pixels, spread over the gaps of the longest line
	 * or of the whole curved text.
	 */
	private float kerning;
	/**
	 * Degrees of arc the text bends through; positive places it on the top of a circle, negative
	 * on the bottom, zero keeps straight lines.
	 */
	private int curvingAngle;

	/**
	 * Layout left and top while dragging, read at ACTION_DOWN and advanced by each move.
	 */
	public int currentX;
	public int currentY;
	/**
	 * Raw coordinates of the previous touch event, so each move adds only the delta since then.
	 */
	private int offsetX;
	private int offsetY;
	private boolean moving;

	/**
	 * Unrotated box from the last onMeasure, including stroke and background padding; drawOnCanvas
	 * sizes the background from it and centres it inside a rotated view.
	 */
	private int baseWidth;
	private int baseHeight;

	/**
	 * Arc path for curved text, reset and rebuilt on each draw.
	 */
	private Path textPath = new Path();

	private transient RectF drawingRect;
	private transient TextImageViewEventListener textImageViewEventListener;

	/**
	 * While true, releasing a drag keeps the grey border set at ACTION_DOWN.
	 */
	public boolean isEditing;

	/**
	 * Callbacks from onTouchEvent: a click on every ACTION_UP, and a move on every ACTION_MOVE
	 * once dragging has started.
	 */
	public static interface TextImageViewEventListener extends EventListener {
		public void onTextImageViewClick(TextImageView textImageView);

		public void onTextImageViewMove(TextImageView textImageView);
	}

	/**
	 * Builds a new label with the fill colour last stored by saveCurrentState, a base text size of
	 * 32 dp, the default font, and no visible outline, shadow or background.
	 */
	public TextImageView(Context context, String string) {
		super(context);
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		setText(string);

		SharedPreferences settings = context.getSharedPreferences("phonto_text", Context.MODE_PRIVATE);

		// 32 dp in pixels, rounded by adding 0.5 before truncating: density 2.0 gives 64.5, stored
		// as 64.
		baseTextSize = (int) (32 * context.getResources().getDisplayMetrics().density + 0.5f);

		paint = new Paint();
		paint.setAntiAlias(true);
		// Reads the colour saveCurrentState wrote, falling back to a fixed opaque default.
		paint.setColor(settings.getInt("textColor", 0xFFF6F6F6));
		paint.setTextSize(baseTextSize);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		// Alpha byte is zero, so no outline shows until setStrokeColor is given a visible colour.
		strokePaint.setColor(0x00E01616);
		strokePaint.setTextSize(baseTextSize);
		strokePaint.setStrokeWidth(0);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeCap(Cap.ROUND);
		strokePaint.setStrokeJoin(Join.ROUND);

		tmpPaint = new Paint();
		tmpStrokePaint = new Paint();

		textColor = new ThemeColor(0);

		shadowRadius = 2;
		shadowX = 4;
		shadowY = 4;
		// Alpha byte is zero, so drawOnCanvas clears the shadow until a colour with alpha is set.
		shadowColor = 0x141414;

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		// Zero alpha here too, so drawOnCanvas skips the background and onMeasure adds no
		// background offset.
		backgroundPaint.setColor(0x141414);

		drawingRect = new RectF();

		setFont(MyFont.getDefaultFont(context));
	}


	/**
	 * Does not request a layout. An empty string yields one empty line; a null string makes split
	 * throw.
	 */
	public void setText(String text) {
		plainText = text;
		this.text = text.split("\n");
	}

	public String getText() {
		return plainText;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates stay fixed while layout() moves the view under the finger;
		// view-relative ones would shift with every move.
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.grey_border);
			// Where the rendering flag is true, a drag begins on the first move event without the
			// 16-pixel threshold.
			moving = IS_ALLOWED_CHARACTER_RENDERING;
			// Start from the current frame so each move shifts from where the view now is.
			currentX = getLeft();
			currentY = getTop();
			offsetX = X;
			offsetY = Y;
			downOffsetX = offsetX;
			downOffsetY = offsetY;
			break;
		case MotionEvent.ACTION_UP:
			if (moving && !isEditing) {
				setBackgroundResource(0);
			}
			// The click is reported on every release, whether or not the finger dragged.
			if (textImageViewEventListener != null) {
				textImageViewEventListener.onTextImageViewClick(this);
			}
			moving = IS_ALLOWED_CHARACTER_RENDERING;
			break;
		case MotionEvent.ACTION_MOVE:
			// start dragging only once the finger has left a small slop area
			if (moving || Math.abs(downOffsetX - X) > 16 || Math.abs(downOffsetY - Y) > 16) {
				moving = true;
				// Adds the finger delta since the previous event: offsetX 100 and X 110 shift the
				// view 10 pixels right.
				currentX -= offsetX - X;
				currentY -= offsetY - Y;
				// Keeps the current width and height and shifts only the frame.
				this.layout(currentX, currentY, currentX + getWidth(), currentY + getHeight());
				offsetX = X;
				offsetY = Y;
				if (textImageViewEventListener != null) {
					textImageViewEventListener.onTextImageViewMove(this);
				}
			}
			break;
		}
		// Consumes every event so the gesture after ACTION_DOWN keeps coming here.
		return true;
	}


	/**
	 * Multiplies every size by scale and starts at offset times scale, so onDraw passes 1, 0, 0
	 * while a larger canvas can receive an export. It reads baseWidth, baseHeight, getWidth and
	 * getHeight, so the view must have been measured and laid out, and it saves and restores the
	 * canvas around the rotation.
	 */
	public void drawOnCanvas(final Canvas canvas, final float scale, final int offsetX, final int offsetY) {


		int startX = (int) (offsetX * scale);
		int startY = (int) (offsetY * scale);
		int x = startX;
		int y = startY;

		// Scaled view width, used to align lines right or centre.
		float totalWidth = getWidth() * scale;


		// Kerning and listed theme colours both need each glyph placed or coloured on its own, so
		// either forces per-glyph drawing.
		boolean characterRendering = IS_ALLOWED_CHARACTER_RENDERING;

		if (kerning != 0f) {
			characterRendering = true;
		}

		if (textColor.isActive()) {
			if (textColor.getColors().size() > 0) {
				characterRendering = true;
			}
		}

		canvas.save();


		// angle
		if (angle != 0) {
			// Rotates around the scaled centre of the view.
			canvas.rotate(angle, x + (getWidth() / 2 * scale), y + (getHeight() / 2 * scale));


			// recalculate x and y
			x += (int) (((getWidth() - baseWidth) * 0.5) * scale);
			y += (int) (((getHeight() - baseHeight) * 0.5) * scale);
		}

		// Copies paint at the scaled size; the shader is cleared so a gradient from an earlier
		// draw does not carry over.
		tmpPaint.setAntiAlias(true);
		tmpPaint.setColor(paint.getColor());
		tmpPaint.setTextSize(paint.getTextSize() * scale);
		tmpPaint.setTypeface(paint.getTypeface());
		tmpPaint.setShader(null);

		if (characterRendering) {
			// Per-glyph drawing anchors each glyph at its left edge and does the alignment by hand
			// below.
			tmpPaint.setTextAlign(Align.LEFT);
		} else {
			tmpPaint.setTextAlign(paint.getTextAlign());
		}

		tmpStrokePaint.setAntiAlias(true);
		tmpStrokePaint.setTextSize(tmpPaint.getTextSize());
		tmpStrokePaint.setTypeface(tmpPaint.getTypeface());
		tmpStrokePaint.setTextAlign(tmpPaint.getTextAlign());
		tmpStrokePaint.setColor(strokePaint.getColor());
		tmpStrokePaint.setStyle(strokePaint.getStyle());
		tmpStrokePaint.setStrokeCap(strokePaint.getStrokeCap());
		tmpStrokePaint.setStrokeJoin(strokePaint.getStrokeJoin());

		tmpStrokePaint.setStrokeWidth(getStrokeWidth() * scale);

		// draw background
		if (Color.alpha(backgroundPaint.getColor()) > 0) {

			drawingRect.set(x, y, x + (baseWidth * scale), y + (baseHeight * scale));

			if (backgroundCornerRadius > 0f) {
				// Base 200 by 100, fraction 0.2 and scale 1 give a radius of 20.
				int radius = (int) (Math.min(baseWidth, baseHeight) * backgroundCornerRadius * scale);
				canvas.drawRoundRect(drawingRect, radius, radius, backgroundPaint);
			} else {
				canvas.drawRect(drawingRect, backgroundPaint);
			}


			float textSize = tmpPaint.getTextSize();
			// Text moves in by offset times the scaled text size: 0.1 at size 64 adds 6.4,
			// truncated to 6.
			x = (int) (x + backgroundOffsetX * textSize);
			y = (int) (y + backgroundOffsetY * textSize);
		}

		FontMetrics fontMetrics = tmpPaint.getFontMetrics();

		// Ascent is negative, so subtracting it moves y from the top edge down to the first
		// baseline.
		y = (int) (y - fontMetrics.ascent);

		// Insets by the stroke width so the outline stays inside the padding onMeasure added.
		if (tmpStrokePaint.getStrokeWidth() > 0) {
			x += tmpStrokePaint.getStrokeWidth();
			y += tmpStrokePaint.getStrokeWidth();
		}

		final int lineHeight = (int) (getLineHeight() * scale);
		// lineSpacing 5 with a line height of 40 adds 20 pixels between lines.
		final float aLineSpacing = lineSpacing * lineHeight * 0.1f;


		int textOffsetX = x;
		int textOffsetY = y;
		Align align = paint.getTextAlign();

		// Zero keeps tmpPaint on its single colour or shader; characterIndex counts only non-space
		// glyphs, across all lines, so colours continue from one line to the next.
		int numOfTextColors = 0;
		int characterIndex = 0;

		ArrayList<Integer> textColors = textColor.getColors();

		if (textColor.isActive()) {

			// The character and word styles cycle the listed colours character by character.
			if (textColor.getStyle() == ThemeColor.GradientStyleCharacter || textColor.getStyle() == ThemeColor.GradientStyleWord) {
				numOfTextColors = textColors.size();
			} else if (textColor.getStyle() == ThemeColor.GradientStyleNormal && textColors.size() > 1) {

				// This applies only to the normal style with more than one colour: one shader spans the
				// whole view plus a margin, instead of colouring each character.
				float h = lineHeight * 0.15f;
				float margin = 10f * scale;

				// Right and bottom add the margin twice, so the shader area reaches past the view
				// on those sides.
				textBoundsF.left = startX - margin;
				textBoundsF.top = startY - margin;
				textBoundsF.right = startX + getWidth() * scale + margin * 2f;
				textBoundsF.bottom = startY + getHeight() * scale + margin * 2f;

				tmpPaint.setShader(textColor.getShader(textBoundsF, h, h));
			}
		}

		// Only one paint carries the shadow: the outline when there is one, otherwise the fill.
		if (Color.alpha(shadowColor) <= 0) {
			tmpPaint.clearShadowLayer();
			tmpStrokePaint.clearShadowLayer();
		} else {
			if (tmpStrokePaint.getStrokeWidth() > 0) {
				tmpStrokePaint.setShadowLayer(shadowRadius * scale, shadowX * scale, shadowY * scale, shadowColor);
				tmpPaint.clearShadowLayer();
			} else {
				tmpPaint.setShadowLayer(shadowRadius * scale, shadowX * scale, shadowY * scale, shadowColor);
				tmpStrokePaint.clearShadowLayer();
			}
		}


		if (curvingAngle != 0) {

			// Curved text is one run, so line breaks become spaces.
			String t = getText().replace("\n", " ");

			int aCurvingAngle = 0;
			// Clamped just under a full turn; otherwise 6 degrees are added, so 90 becomes 96 and
			// -90 becomes -84.
			if (curvingAngle >= 360) {
				aCurvingAngle = 359;
			} else if (curvingAngle <= -360) {
				aCurvingAngle = -359;
			} else {
				aCurvingAngle = curvingAngle + 6;
			}

			float kerningValue = 0;
			if (kerning != 0f && t.length() > 1) {
				// Spread over the gaps between glyphs: kerning 1, scale 1 and 11 characters give 2
				// pixels per gap.
				kerningValue = 20 * kerning * scale / (t.length() - 1);
			}

			float hOffset = 0;

			float lineWidth = tmpPaint.measureText(t) + (kerningValue * (t.length() - 1));

			if (tmpStrokePaint.getStrokeWidth() > 0) {
				lineWidth += tmpStrokePaint.getStrokeWidth() * 2f;
				hOffset += tmpStrokePaint.getStrokeWidth();
			}

			// r is used as both width and height of the arc's oval: 360 times the run length over
			// the angle times pi is the diameter of a circle whose arc of that angle has that
			// length, so 300 pixels over 90 degrees gives about 382.
			float r = (float) (360f * lineWidth / Math.abs(aCurvingAngle) / Math.PI);

			// calculate x and y
			textOffsetX = startX;
			textOffsetY = startY;

			float cx = 0;
			float cy = 0;

			// Same centring shift as for rotation, recomputed as floats from the unshifted start.
			if (angle != 0) {
				cx = (getWidth() - baseWidth) * 0.5f * scale;
				cy = (getHeight() - baseHeight) * 0.5f * scale;

				textOffsetX += (int) cx;
				textOffsetY += (int) cy;
			}

			// Centres the oval horizontally within the base box.
			float ox = textOffsetX + ((totalWidth - (2f * cx) - r) / 2f);
			float oy = textOffsetY;

			int fromDegree = 0;

			// Positive angles use the top of the circle at 270 degrees and lower the oval by the
			// ascent so glyphs above the arc stay inside; negative angles use the bottom at 90 and
			// place the oval so its lowest point sits one descent above the box bottom.
			if (aCurvingAngle > 0) {

				oy -= fontMetrics.ascent;
				if (tmpStrokePaint.getStrokeWidth() > 0) {
					oy += tmpStrokePaint.getStrokeWidth();
				}
				fromDegree = 270;
			} else {
				oy += (getHeight() * scale) - (2f * cy) - r - (fontMetrics.descent);
				if (tmpStrokePaint.getStrokeWidth() > 0) {
					oy -= tmpStrokePaint.getStrokeWidth();
				}
				fromDegree = 90;
			}

			textPath.reset();
			// The sweep is centred on fromDegree; for -84 it starts at 132 and runs back to 48, so
			// text on the bottom still reads left to right.
			textPath.addArc(new RectF(ox, oy, ox + r, oy + r), fromDegree - aCurvingAngle / 2, aCurvingAngle);

			if (characterRendering) {

				for (int j = 0; j < t.length(); j++) {

					String c = t.substring(j, j + 1);
					if (tmpStrokePaint.getStrokeWidth() > 0) {
						canvas.drawTextOnPath(c, textPath, hOffset, 0, tmpStrokePaint);
					}
					if (numOfTextColors > 0) {
						tmpPaint.setColor(textColors.get(characterIndex % numOfTextColors));
					}
					canvas.drawTextOnPath(c, textPath, hOffset, 0, tmpPaint);

					// Advances along the path by the glyph width plus the kerning gap.
					hOffset += tmpPaint.measureText(c, 0, 1) + kerningValue;

					if (!c.equals(" ")) {
						characterIndex++;
					}
				}
			} else {
				if (tmpStrokePaint.getStrokeWidth() > 0) {
					canvas.drawTextOnPath(t, textPath, hOffset, 0, tmpStrokePaint);
				}
				canvas.drawTextOnPath(t, textPath, hOffset, 0, tmpPaint);
			}
		} else if (characterRendering) {

			float kerningValue = 0;
			// Divided over the gaps of the longest line, so that line widens by 20 times kerning
			// times scale, the same width onMeasure adds.
			if (kerning != 0f) {
				int longestTextLength = 0;
				for (int j = 0; j < text.length; j++) {
					if (text[j].length() > longestTextLength) {
						longestTextLength = text[j].length();
					}
				}

				float tmpKerning = kerning * 20 * scale;
				kerningValue = tmpKerning / (longestTextLength - 1);
			}

			int textLength;

			for (int i = 0; i < text.length; i++) {

				// Alignment is done by hand since tmpPaint is left-aligned here: right takes the
				// view width less the line width and less the left inset applied to x, centre
				// splits the spare width.
				if (align != Align.LEFT) {
					float totalTextWidth = tmpPaint.measureText(text[i]) + (kerningValue * (text[i].length() - 1));
					if (align == Align.RIGHT) {
						textOffsetX = startX + (int) (totalWidth - totalTextWidth - (x - startX));
					} else if (align == Align.CENTER) {
						textOffsetX = startX + (int) ((totalWidth - totalTextWidth) * 0.5f);
					}
				}

				float kerningAdjustmentValueX = 0;
				paint.getTextBounds(text[i], 0, text[i].length(), textBounds);

				// A negative left bearing, such as a glyph overhanging by 3 pixels, shifts the
				// line right by 3; bearings of -100 or less are ignored.
				if (textBounds.left < 0 && textBounds.left > -100) {
					kerningAdjustmentValueX = -textBounds.left;
				}

				textLength = text[i].length();

				for (int j = 0; j < textLength; j++) {

					String t = text[i].substring(j, j + 1);

					if (tmpStrokePaint.getStrokeWidth() > 0) {
						canvas.drawText(t, textOffsetX + kerningAdjustmentValueX, textOffsetY, tmpStrokePaint);
					}
					if (numOfTextColors > 0) {
						tmpPaint.setColor(textColors.get(characterIndex % numOfTextColors));
					}
					canvas.drawText(t, textOffsetX + kerningAdjustmentValueX, textOffsetY, tmpPaint);

					if (!t.equals(" ")) {
						characterIndex++;
					}

					kerningAdjustmentValueX += tmpPaint.measureText(t, 0, 1) + kerningValue;
				}
				// Next baseline is one scaled line height plus the spacing gap below.
				textOffsetY += lineHeight + aLineSpacing;
			}

		} else {

			// tmpPaint keeps the stored alignment here, so drawText anchors right or centre itself
			// and only the anchor moves: the right edge less the left inset, or the middle.
			if (align == Align.RIGHT) {
				textOffsetX = startX + (int) (getWidth() * scale - (x - startX));
			} else if (align == Align.CENTER) {
				textOffsetX = startX + (int) (getWidth() * scale * 0.5f);
			}

			for (int i = 0; i < text.length; i++) {

				int kerningAdjustmentValueX = 0;
				paint.getTextBounds(text[i], 0, text[i].length(), textBounds);

				if (textBounds.left < 0 && textBounds.left > -100) {
					kerningAdjustmentValueX = -textBounds.left;
				}

				if (tmpStrokePaint.getStrokeWidth() > 0) {
					canvas.drawText(text[i], textOffsetX + kerningAdjustmentValueX, textOffsetY, tmpStrokePaint);
				}

				canvas.drawText(text[i], textOffsetX + kerningAdjustmentValueX, textOffsetY, tmpPaint);

				textOffsetY += lineHeight + aLineSpacing;
			}
		}

		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		drawOnCanvas(canvas, 1, 0, 0);

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width, height;

		if (curvingAngle != 0) {

			float textWidth = 0;

			String text = getText().replace("\n", " ");

			textWidth = paint.measureText(text);

			if (kerning != 0f) {
				textWidth += 20 * kerning;
			}

			double d = Math.abs(curvingAngle);

			// The arc in radians: 90 degrees gives about 1.571.
			float gArc = (float) (Math.PI * d / 180.0);


			// Radius of the circle whose d-degree arc equals the text width: 314 pixels over 180
			// degrees gives about 100.
			double radius = Math.abs(textWidth / (2 * Math.PI * (d / 360f)));

			FontMetrics fontMetrics = paint.getFontMetrics();

			float fArcTop = fontMetrics.ascent;

			// From 180 degrees up the arc spans a full diameter, so the width is the circle plus
			// an ascent on each side; below that it is the chord, twice r times sin of half the
			// arc, plus two ascents.
			if (d >= 180) {
				width = ((int) (radius - fArcTop)) * 2;
				// One line plus the arc's depth, r minus r times cos of half the arc.
				height = (int) (getLineHeight() + radius - Math.cos(gArc / 2) * radius);
				if (curvingAngle > 0) {
					height += (int) (-fArcTop * 2.0f);
				} else {
					height += (int) (fontMetrics.descent * 2.0f);
				}
			} else {
				width = (int) (Math.sin(gArc / 2) * radius * 2.0 + -fArcTop * 2.0f);
				height = (int) (getLineHeight() + radius - Math.cos(gArc / 2) * radius);

				if (curvingAngle > 0) {
					height += (int) (-fArcTop);
				} else {
					height += (int) (fontMetrics.descent);
				}
			}

			// Two more ascents of width are added in every case.
			width += (int) (-fArcTop * 2.0f);

			// A negative result is replaced by 1.
			if (width < 0) {
				width = 1;
			}
			if (height < 0) {
				height = 1;
			}

		} else {
			float longestWidth = 0;
			height = 0;

			int defaultHeight = getLineHeight();

			for (int i = 0; i < text.length; i++) {
				float w = paint.measureText(text[i]);
				paint.getTextBounds(text[i], 0, text[i].length(), textBounds);

				if (textBounds.left < 0 && textBounds.left > -100) {
					w -= textBounds.left;
				}

				// A line whose bounds are taller than the line height, and under 3000, counts at
				// its bounds height; others count one line height.
				if (textBounds.height() > defaultHeight && textBounds.height() < 3000) {
					height += textBounds.height();
				} else {
					height += defaultHeight;
				}

				if (w > longestWidth) {
					longestWidth = w;
				}
			}

			// Clamped to 4096 before spacing, stroke and background are added.
			if (height > 4096) {
				height = 4096;
			}

			width = (int) longestWidth;

			if (kerning != 0) {
				// Matches the total kerning drawOnCanvas spreads over the longest line.
				width += 20 * kerning;
			}

			if (lineSpacing != 0f && text.length > 1) {
				// One gap per line break: 3 lines, spacing 5 and height 40 add 40.
				height += lineSpacing * defaultHeight * 0.1f * (text.length - 1);
			}

		}

		float strokeWidth = getStrokeWidth();

		if (strokeWidth > 0) {
			// Pads both sides by the stroke width, matching the inset drawOnCanvas applies.
			width += 2f * strokeWidth;
			height += 2f * strokeWidth;
		}

		// calculate background offset
		if (Color.alpha(backgroundPaint.getColor()) > 0) {

			// Each unit of offset adds twice the text size: 0.1 at size 64 adds 12 after
			// truncation.
			float textSize = paint.getTextSize() * 2f;

			width += backgroundOffsetX * textSize;
			height += backgroundOffsetY * textSize;
		}

		baseWidth = width;
		baseHeight = height;

		// angle
		if (angle != 0) {
			// Angles over 90 are folded, so 120 is measured as 60.
			int absAngle = (int) Math.abs(angle);

			if (absAngle > 90) {
				absAngle = 180 - absAngle;
			}

			int a1 = absAngle;
			int a2 = 90 - a1;

			double a1Rads = Math.toRadians(a1);
			double a2Rads = Math.toRadians(a2);

			// Bounding box of the rotated rectangle, since cos of 90 minus a equals sin a: 100 by
			// 50 at 90 degrees gives 50 by 100.
			width = (int) (baseWidth * Math.cos(a1Rads) + baseHeight * Math.cos(a2Rads));
			height = (int) (baseWidth * Math.sin(a1Rads) + baseHeight * Math.sin(a2Rads));

		}

		this.setMeasuredDimension(width, height);
	}

	public void setTextColor(int color) {
		paint.setColor(color);

	}

	public int getTextColor() {
		return paint.getColor();
	}

	public void setThemeTextColor(ThemeColor color) {
		textColor = color;
	}

	public ThemeColor getThemeTextColor() {
		return textColor;
	}

	/**
	 * Scales from the 32 dp base rather than the current size, so repeated calls do not compound,
	 * and asks for a new layout.
	 */
	public void setTextSizeScale(float scale) {
		paint.setTextSize(baseTextSize * scale);
		strokePaint.setTextSize(paint.getTextSize());
		this.requestLayout();
	}

	public float getCurrentTextSizeScale() {
		return (paint.getTextSize() / baseTextSize);
	}

	/**
	 * Does not request a layout; the rotated size applies from the next onMeasure.
	 */
	public void setAngle(float rotateAngle) {
		this.angle = rotateAngle;
	}

	public float getAngle() {
		return angle;
	}

	public void setTextImageViewEventListener(TextImageViewEventListener listener) {
		this.textImageViewEventListener = listener;
	}

	public Align getTextAlign() {
		return paint.getTextAlign();
	}

	public void setTextAlign(Align align) {
		paint.setTextAlign(align);
		strokePaint.setTextAlign(align);
	}

	public float getTextSize() {
		return paint.getTextSize();
	}

	/**
	 * A font whose typeface is null is still stored, but both paints keep their previous typeface.
	 */
	public void setFont(MyFont font) {
		this.font = font;
		Typeface typeface = this.font.getTypeface();
		if (typeface != null) {
			paint.setTypeface(typeface);
			strokePaint.setTypeface(typeface);
		}
	}

	public MyFont getFont() {
		return font;
	}

	public int getColor() {
		return paint.getColor();
	}

	/**
	 * Ascent to descent at the current size, truncated; the font's leading is not included.
	 */
	public int getLineHeight() {
		final FontMetrics fontMetrics = paint.getFontMetrics();
		return (int) (fontMetrics.descent - fontMetrics.ascent);
	}

	public float getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(float l) {
		lineSpacing = l;
	}

	public float getKerning() {
		return kerning;
	}

	public void setKerning(float k) {
		kerning = k;
	}

	public int getCurvingAngle() {
		return curvingAngle;
	}

	public void setCurvingAngle(int curvingAngle) {
		this.curvingAngle = curvingAngle;
	}

	/**
	 * Persists only the fill colour, which the String constructor reads back for new labels.
	 * Returns the commit result, or false when the context or preferences are null.
	 */
	public boolean saveCurrentState(final Context context) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences("phonto_text", Context.MODE_PRIVATE);

			if (settings != null) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("textColor", getColor());
				return editor.commit();
			}
		}
		Log.i(TAG, "saveCurrentState context is null.");
		return false;
	}

	public void setStrokeWidthScale(final int width) {
		this.strokeWidthScale = width;
	}

	public int getStrokeWidthScale() {
		return strokeWidthScale;
	}

	/**
	 * Text size 64 with scale 2 gives a 6.4-pixel outline.
	 */
	public float getStrokeWidth() {
		return paint.getTextSize() * strokeWidthScale / 20f;
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
	}

	public int getStrokeColor() {
		return strokePaint.getColor();
	}

	public Paint getBackgroundPaint() {
		return backgroundPaint;
	}

	public int getBackgroundColor() {
		return backgroundPaint.getColor();
	}

	/**
	 * Colours the painted text background, not the view's background drawable, which onTouchEvent
	 * uses for the selection border.
	 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundPaint.setColor(color);
	}

	public float getBackgroundOffsetX() {
		return backgroundOffsetX;
	}

	public void setBackgroundOffsetX(float offset) {
		backgroundOffsetX = offset;
	}

	public float getBackgroundOffsetY() {
		return backgroundOffsetY;
	}

	public void setBackgroundOffsetY(float offset) {
		backgroundOffsetY = offset;
	}

	public float getBackgroundCornerRadius() {
		return backgroundCornerRadius;
	}

	public void setBackgroundCornerRadius(float v) {
		backgroundCornerRadius = v;
	}

	/**
	 * For the listed languages it returns the static field, which still reads false while class
	 * loading calls this, and afterwards keeps the value chosen then; any other language gets
	 * true.
	 */
	public static final boolean isAllowedCharacterRendering() {
		String lang = Locale.getDefault().getLanguage();

		if (lang != null) {
			if (lang.equals("ar") || lang.equals("hi") || lang.equals("fa") || lang.equals("he") || lang.equals("iw") || lang.equals("be")) {
				return IS_ALLOWED_CHARACTER_RENDERING;
			}
		}
		return true;
	}

	/**
	 * The font is stored as family, file path and type so its typeface can be loaded again by the
	 * Bundle constructor.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("plainText", plainText);
		bundle.putInt("paintColor", paint.getColor());
		bundle.putFloat("paintTextSize", paint.getTextSize());
		bundle.putInt("strokePaintColor", strokePaint.getColor());
		bundle.putInt("strokeWidthScale", strokeWidthScale);
		bundle.putString("textAlign", paint.getTextAlign().name());
		bundle.putString("fontFamilyName", font.getFamilyName());
		bundle.putString("fontFilePath", font.getFontFilePath());
		bundle.putInt("fontType", font.getFontType());
		bundle.putFloat("angle", angle);
		bundle.putInt("currentX", currentX);
		bundle.putInt("currentY", currentY);
		bundle.putInt("offsetX", offsetX);
		bundle.putInt("offsetY", offsetY);
		bundle.putInt("baseWidth", baseWidth);
		bundle.putInt("baseHeight", baseHeight);
		bundle.putIntegerArrayList("textColors", textColor.getColors());
		bundle.putInt("textColorStyle", textColor.getStyle());
		bundle.putInt("textColorDirection", textColor.getDirection());
		bundle.putBoolean("textColorActive", textColor.isActive());
		bundle.putFloat("shadowRadius", shadowRadius);
		bundle.putFloat("shadowX", shadowX);
		bundle.putFloat("shadowY", shadowY);
		bundle.putInt("shadowColor", shadowColor);
		bundle.putInt("backgroundPaintColor", backgroundPaint.getColor());
		bundle.putFloat("backgroundOffsetX", backgroundOffsetX);
		bundle.putFloat("backgroundOffsetY", backgroundOffsetY);
		bundle.putFloat("backgroundCornerRadius", backgroundCornerRadius);
		bundle.putFloat("lineSpacing", lineSpacing);
		bundle.putFloat("kerning", kerning);
		bundle.putInt("curvingAngle", curvingAngle);
		return bundle;
	}

	/**
	 * Restores a label from toBundle output; missing keys fall back to the same initial colours
	 * and shadow as the String constructor, so outline, shadow and background stay invisible.
	 */
	public TextImageView(Context context, Bundle bundle) {
		super(context);
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		setText(bundle.getString("plainText"));

		// Recomputed from this device's density, so getCurrentTextSizeScale is relative to it even
		// though the absolute size comes from the bundle.
		baseTextSize = (int) (32 * context.getResources().getDisplayMetrics().density + 0.5f);

		angle = bundle.getFloat("angle");

		paint = new Paint();
		paint.setColor(bundle.getInt("paintColor", 0xFFF6F6F6));
		paint.setTextSize(bundle.getFloat("paintTextSize", baseTextSize));

		strokePaint = new Paint();
		strokePaint.setColor(bundle.getInt("strokePaintColor", 0x00E01616));
		strokePaint.setTextSize(paint.getTextSize());
		strokePaint.setStrokeWidth(0);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeCap(Cap.ROUND);
		strokePaint.setStrokeJoin(Join.ROUND);
		strokeWidthScale = bundle.getInt("strokeWidthScale");

		tmpPaint = new Paint();
		tmpStrokePaint = new Paint();


		String textAlign = bundle.getString("textAlign");
		if (textAlign != null && textAlign.length() > 0) {
			// Align.valueOf throws for a name that is not an Align constant.
			setTextAlign(Align.valueOf(textAlign));
		}

		final ArrayList<Integer> textColors = bundle.getIntegerArrayList("textColors");
		final int textColorStyle = bundle.getInt("textColorStyle");
		final int textColorDirection = bundle.getInt("textColorDirection");
		final boolean textColorActive = bundle.getBoolean("textColorActive");

		textColor = new ThemeColor(0);

		// A bundle without textColors makes this loop throw.
		for (int i : textColors) {
			textColor.addColor(i);
		}

		textColor.setStyle(textColorStyle);
		textColor.setDirection(textColorDirection);
		textColor.setActive(textColorActive);

		shadowRadius = bundle.getFloat("shadowRadius", 2f);
		shadowX = bundle.getFloat("shadowX", 4f);
		shadowY = bundle.getFloat("shadowY", 4f);
		shadowColor = bundle.getInt("shadowColor", 0x141414);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(bundle.getInt("backgroundPaintColor", 0x141414));
		backgroundOffsetX = bundle.getFloat("backgroundOffsetX");
		backgroundOffsetY = bundle.getFloat("backgroundOffsetY");
		backgroundCornerRadius = bundle.getFloat("backgroundCornerRadius");

		lineSpacing = bundle.getFloat("lineSpacing");
		kerning = bundle.getFloat("kerning");
		curvingAngle = bundle.getInt("curvingAngle");

		// Position and base size are restored as saved; the next onMeasure recomputes baseWidth
		// and baseHeight.
		currentX = bundle.getInt("currentX");
		currentY = bundle.getInt("currentY");
		offsetX = bundle.getInt("offsetX");
		offsetY = bundle.getInt("offsetY");
		baseWidth = bundle.getInt("baseWidth");
		baseHeight = bundle.getInt("baseHeight");

		drawingRect = new RectF();

		String fontFamilyName = bundle.getString("fontFamilyName");
		String fontFilePath = bundle.getString("fontFilePath");
		int fontType = bundle.getInt("fontType");
		setFont(new MyFont(fontFamilyName, MyFont.getTypeface(context, fontFilePath, fontType), fontType, fontFilePath));
	}

}
