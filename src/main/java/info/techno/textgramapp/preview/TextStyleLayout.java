/*
 * Builds a style-editing panel for a text view: a preview copy of the given TextImageView drawn
 * over an optional background bitmap, a spinner choosing one of six style categories, a horizontal
 * color picker, and seek bars for the chosen category. Each selection clears the seek bars and
 * rebuilds them in a fixed order. Their listeners and the picker's click handler read the bars by
 * index from the shared seekBarLayouts list and write the resulting values to the preview copy
 * only; the source view is only read. For text color, a button opens a dialog for building a
 * multi-color pattern, which is applied to the preview on Done.
 */
package info.techno.textgramapp.preview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import info.techno.textgramapp.R;
import info.techno.textgramapp.color.ColorPatternLayout;
import info.techno.textgramapp.color.ColorPickerHorizontalView;
import info.techno.textgramapp.image.ThemeColor;

import java.util.ArrayList;

/**
 * Vertical panel whose children are, in order, the preview, the spinner, the color picker, the
 * current category's seek bars and, for text color only, the pattern button. Seek bars and the
 * button come after the picker because they are added when a selection arrives, after the
 * constructor has added the picker.
 */
public class TextStyleLayout extends LinearLayout {

    /**
     * Source view, read for its text and for the starting style values, never written here.
     */
    private TextImageView originalTextImageView;

    /**
     * Preview copy that every control edits; package-private.
     */
    TextImageView textImageView;

    /**
     * One params object shared by every seek bar row, filling the width with weight 1.
     */
    private LinearLayout.LayoutParams seekBarLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

    /**
     * Seek bars of the selected category, in the order their listeners and the picker's click
     * handler index them, e.g. red, green, blue, alpha at 0 to 3 for text color; cleared and
     * refilled on every selection.
     */
    private ArrayList<SeekBarLayout> seekBarLayouts = new ArrayList<>();

    /**
     * Display density, used to turn dp values into pixels, e.g. 6 dp at density 2.0 gives 12 px.
     */
    private float scale;

    private Spinner spinner;

    private StylePreviewLayout previewLayout;

    /**
     * Exists only while text color is selected and character rendering is allowed; set back to
     * null when another category is chosen.
     */
    private ColorPatternButton colorPatternButton;

    private ColorPickerHorizontalView colorScrollView;

    /**
     * The bitmap may be null, in which case the preview gets no background and the offsets are not
     * applied to it; offsetX and offsetY are also passed on to the pattern dialog.
     */
    public TextStyleLayout(final Context context, TextImageView aTextImageView, final Bitmap bitmap, int offsetX, int offsetY) {

        super(context);

        originalTextImageView = aTextImageView;

        // get screen density
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        scale = displaymetrics.density;

        // set layout params
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 10);
        // Weight 10 within the parent LinearLayout.
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);
        setPadding((int)(6* scale), 0, (int)(6* scale), 0);


        LinearLayout.LayoutParams previewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        previewLayoutParams.setMargins(0, (int)(10* scale), 0, (int)(10* scale));
        // set preview style
        previewLayout = new StylePreviewLayout(context);
        previewLayout.setLayoutParams(previewLayoutParams);
        previewLayout.setPadding(0, (int)(10* scale), 0, (int)(10* scale));

        if (bitmap!=null) {
            previewLayout.setBackgroundBitmap(bitmap);
            previewLayout.setBackgroundOffset(offsetX, offsetY);
        }
        // set text image
        textImageView = new TextImageView(context, getDesiredText());

        // set default values
        textImageView.setTextSizeScale(1);

        // Copy each style attribute from the source; the preview starts at text size scale 1 and
        // shows text from getDesiredText.
        textImageView.setTextAlign(aTextImageView.getTextAlign());
        textImageView.setTextColor(aTextImageView.getTextColor());
        // Cloned so that deactivating or replacing the theme color on the preview leaves the
        // source's pattern untouched.
        textImageView.setThemeTextColor(aTextImageView.getThemeTextColor().clone());
        textImageView.setFont(aTextImageView.getFont());

        textImageView.setStrokeWidthScale(aTextImageView.getStrokeWidthScale());
        textImageView.setStrokeColor(aTextImageView.getStrokeColor());

        textImageView.shadowRadius = aTextImageView.shadowRadius;
        textImageView.shadowX = aTextImageView.shadowX;
        textImageView.shadowY = aTextImageView.shadowY;
        textImageView.shadowColor = aTextImageView.shadowColor;

        textImageView.setBackgroundColor(aTextImageView.getBackgroundColor());
        textImageView.setBackgroundOffsetX(aTextImageView.getBackgroundOffsetX());
        textImageView.setBackgroundOffsetY(aTextImageView.getBackgroundOffsetY());
        textImageView.setBackgroundCornerRadius(aTextImageView.getBackgroundCornerRadius());

        textImageView.setLineSpacing(aTextImageView.getLineSpacing());
        textImageView.setKerning(aTextImageView.getKerning());
        textImageView.setCurvingAngle(aTextImageView.getCurvingAngle());

        // The preview is display-only and takes no clicks or focus.
        textImageView.setClickable(false);
        textImageView.setEnabled(false);
        textImageView.setFocusable(false);
        textImageView.setFocusableInTouchMode(false);

        previewLayout.addView(textImageView);
        addView(previewLayout);

        LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // create spinner for selecting text styling options
        spinner = new Spinner(context);
        spinner.setLayoutParams(spinnerLayoutParams);
        // Item positions 0 to 5 (text color, shadow, stroke, background, spacing, curving) are the
        // case numbers used by the switches below, by the picker's click handler and by
        // getDesiredText, so all of them must change together if items are reordered.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        adapter.add(context.getString(R.string.text_color));
        adapter.add(context.getString(R.string.shadow));
        adapter.add(context.getString(R.string.stroke));
        adapter.add(context.getString(R.string.background));
        adapter.add(context.getString(R.string.spacing));
        adapter.add(context.getString(R.string.curving));

        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // change the text style preview layout height depending on the selected style
                LinearLayout.LayoutParams previewLayoutParams = (LayoutParams) previewLayout.getLayoutParams();
                // Categories 0 to 3 let the preview wrap its content; spacing and curving get a
                // fixed 160 dp box, e.g. 320 px at density 2.0, so the box keeps its size while
                // those values change the text's extent.
                switch (position) {

                    case 0:
                        // text color
                    case 1:
                        // text shadow
                    case 2:
                        // text stroke
                    case 3:
                        // text background
                        previewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        break;

                    default:
                        // default 160 dp height
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
                        // Re-reads the density into the shared scale field before converting.
                        scale = displaymetrics.density;
                        previewLayoutParams.height = (int)(160 * scale);
                }

                // set desired text
                textImageView.setText(getDesiredText());
                // Each category shows a different sample text (see getDesiredText), so the preview
                // is re-measured.
                textImageView.requestLayout();

                // remove previously added seek bars
                for (SeekBarLayout s: seekBarLayouts) {

                    // Old bars are detached and the list emptied first, because the listeners
                    // index into the list and would otherwise see bars of the previous category.
                    removeView (s);
                }
                seekBarLayouts.clear();


                // each case represents one of the style option, create controls for styling
                switch (position) {

                    case 0:
                        // text color

                        colorScrollView.setVisibility(View.VISIBLE);

                        int color = textImageView.getTextColor();
                        // Bars are added red, green, blue, alpha; only the alpha bar, tinted
                        // Color.TRANSPARENT, gets a label, and the text color listener waits until
                        // all four exist.
                        seekBarLayouts.add(createTextColorSeekBarLayout(context, Color.RED, Color.red(color)));
                        seekBarLayouts.add(createTextColorSeekBarLayout(context, Color.GREEN, Color.green(color)));
                        seekBarLayouts.add(createTextColorSeekBarLayout(context, Color.BLUE, Color.blue(color)));
                        seekBarLayouts.add(createTextColorSeekBarLayout(context, Color.TRANSPARENT, Color.alpha(color)));

                        break;

                    case 1:
                        // shadow

                        colorScrollView.setVisibility(View.VISIBLE);

                        // Shadow bars at indices 0 to 3: alpha from 0 to 255, radius stored as
                        // radius times 8 with max 100 (up to 12.5), and x and y stored as offset
                        // times 6 plus 50, so progress 50 means no offset; e.g. shadowX 2.5 gives
                        // (int)15.0 + 50 = 65, and back (65 - 50) / 6 = 2.5.
                        seekBarLayouts.add(createShadowSeekBarLayout(context, R.string.alpha,
                                Color.alpha(textImageView.shadowColor), 255, 10));
                        seekBarLayouts.add(createShadowSeekBarLayout(context, R.string.radius,
                                (int) (textImageView.shadowRadius * 8), 100, 10));
                        seekBarLayouts.add(createShadowSeekBarLayout(context, R.string.x,
                                (int) (textImageView.shadowX * 6) + 50, 100, 1));
                        seekBarLayouts.add(createShadowSeekBarLayout(context, R.string.y,
                                (int) (textImageView.shadowY * 6) + 50, 100, 1));

                        break;

                    case 2:
                        // stroke

                        colorScrollView.setVisibility(View.VISIBLE);

                        // Stroke bars: alpha at index 0 and the width scale at index 1, used
                        // directly as progress from 0 to 8.
                        seekBarLayouts.add(createStrokeSeekBarLayout(context, R.string.alpha,
                                Color.alpha(textImageView.getStrokeColor()), 255));
                        seekBarLayouts.add(createStrokeSeekBarLayout(context, R.string.width,
                                textImageView.getStrokeWidthScale(), 8));
                        break;

                    case 3:
                        // background

                        colorScrollView.setVisibility(View.VISIBLE);

                        // Background bars: alpha, then horizontal and vertical offsets and corner
                        // radius stored times 100, so width covers 0 to 3.0, height 0 to 1.0 and
                        // corner 0 to 0.5; e.g. offset 0.45 becomes progress 45.
                        seekBarLayouts.add(createBackgroundSeekBarLayout(context, R.string.alpha,
                                Color.alpha(textImageView.getBackgroundColor()), 255));
                        seekBarLayouts.add(createBackgroundSeekBarLayout(context, R.string.width,
                                (int) (textImageView.getBackgroundOffsetX() * 100), 300));
                        seekBarLayouts.add(createBackgroundSeekBarLayout(context, R.string.height,
                                (int) (textImageView.getBackgroundOffsetY() * 100), 100));
                        seekBarLayouts.add(createBackgroundSeekBarLayout(context, R.string.corner,
                                (int) (textImageView.getBackgroundCornerRadius() * 100), 50));
                        break;

                    case 4:
                        // spacing
                        colorScrollView.setVisibility(View.GONE);

                        // The letter bar exists only when character rendering is allowed, so this
                        // category holds one or two bars; the spacing listener picks its target by
                        // label, not by index.
                        if (TextImageView.IS_ALLOWED_CHARACTER_RENDERING) {

                            // Kerning maps as kerning times 6 plus 50 with max 200, covering about
                            // -8.3 to 25; line spacing uses the same mapping with max 100, about
                            // -8.3 to 8.3.
                            seekBarLayouts.add(createSpacingSeekBarLayout(context, R.string.letter,
                                    (int) (textImageView.getKerning()*6) + 50, 200));
                        }

                        seekBarLayouts.add(createSpacingSeekBarLayout(context, R.string.line,
                                (int) (textImageView.getLineSpacing()*6) + 50, 100));

                        break;

                    case 5:
                        // angle

                        colorScrollView.setVisibility(View.GONE);

                        // The curving angle is stored as angle plus 360 over 0 to 720, so it
                        // covers -360 to 360; e.g. progress 315 shows and sets -45.
                        final SeekBarLayout angleLayout = createSeekBarLayout(
                                context, R.string.angle, 0, textImageView.getCurvingAngle()+360, 720
                        );
                        // Replaces the raw progress that createSeekBarLayout wrote into the
                        // preview text with the angle itself.
                        angleLayout.previewTextView.setText(String.format("%03d",
                                textImageView.getCurvingAngle()));
                        angleLayout.setStep(1);

                        angleLayout.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                // Acts only while this bar is the list's sole entry, and reads it
                                // back through index 0.
                                if (seekBarLayouts.size()==1) {

                                    angleLayout.previewTextView.setText(String.format("%03d", progress - 360));

                                    textImageView.setCurvingAngle(seekBarLayouts.get(0).seekBar.getProgress() - 360);
                                    textImageView.requestLayout();
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        seekBarLayouts.add(angleLayout);
                        break;
                }

                // Bars are appended after the picker and before the pattern button.
                for (SeekBarLayout s: seekBarLayouts) {

                    addView (s);
                }

                // add the color pattern button for text color, remove it otherwise

                switch (position) {

                    case 0:
                        // text color

                        if (TextImageView.IS_ALLOWED_CHARACTER_RENDERING) {

                            LinearLayout.LayoutParams colorPatternLayoutParams = new LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            colorPatternLayoutParams.setMargins(0, (int)(6* scale), 0, (int)(6* scale));

                            colorPatternButton = new ColorPatternButton(context);
                            colorPatternButton.setLayoutParams(colorPatternLayoutParams);
                            colorPatternButton.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                    // The pattern editor works on the preview view and gets the
                                    // same background bitmap and offsets.
                                    final ColorPatternLayout colorPatternLayout = new ColorPatternLayout(
                                            context, textImageView, bitmap, offsetX, offsetY);

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                                    alertDialogBuilder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            // Done applies the edited theme color to the preview
                                            // and gives the button its own clone to draw.
                                            ThemeColor color = colorPatternLayout.getThemeColor();
                                            textImageView.setThemeTextColor(color);
                                            textImageView.invalidate();
                                            colorPatternButton.setThemeColor(color.clone());
                                            colorPatternButton.invalidate();
                                        }
                                    });

                                    // Save gets a null listener here and its real one in onShow: a
                                    // click listener set on the Button itself replaces the
                                    // dialog's default handler, so saving keeps the dialog open.
                                    // The button is fetched in onShow, once it exists.
                                    alertDialogBuilder.setNeutralButton(R.string.save, null);
                                    alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                                    alertDialogBuilder.setView(colorPatternLayout);
                                    AlertDialog alertDialog = alertDialogBuilder.create();

                                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {

                                            Button b = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEUTRAL);
                                            b.setOnClickListener(new OnClickListener() {

                                                @Override
                                                public void onClick(View view) {

                                                    colorPatternLayout.saveCurrentColors();
                                                }
                                            });
                                        }
                                    });

                                    alertDialog.show();
                                }
                            });

                            // The button shows the pattern only if the preview's theme color is
                            // active and has colors; it receives a clone because setThemeColor
                            // changes style and direction on the object it gets.
                            if (textImageView.getThemeTextColor().isActive() &&
                                    textImageView.getThemeTextColor().getColors().size() > 0) {

                                colorPatternButton.setThemeColor(textImageView.getThemeTextColor().clone());
                            }
                            addView(colorPatternButton);
                        }
                        break;

                    default:

                        // Leaving text color removes the button and clears the field, so no stale
                        // button stays attached.
                        if (colorPatternButton != null) {

                            removeView(colorPatternButton);
                            colorPatternButton = null;
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Selects text color. The listener touches colorScrollView, which is assigned below, so it
        // relies on the spinner reporting the selection later, during layout, rather than within
        // this call.
        spinner.setSelection(0);
        addView(spinner);

        // Swatch clicks take the color from the clicked view's background, which must be a
        // ColorDrawable, and merge its RGB with the alpha bar of the selected category.
        colorScrollView = new ColorPickerHorizontalView(context, new OnClickListener() {

            @Override
            public void onClick(View view) {

                int color = ((ColorDrawable)view.getBackground()).getColor();
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                switch (spinner.getSelectedItemPosition()) {

                    case 0:
                        // text color

                        int a;
                        SeekBar seekBar = seekBarLayouts.get(3).seekBar;
                        a = seekBar.getProgress();
                        // A zero alpha would make the picked color invisible, so the alpha bar is
                        // raised to 255; setProgress fires the text color listener, which recolors
                        // the text from the bars.
                        if (a==0) {

                            a = 255;
                            seekBar.setProgress(a);
                        }

                        // Each setProgress runs the listener again with the bars set so far; the
                        // final setTextColor writes the full ARGB, which equals what the bars now
                        // hold.
                        seekBarLayouts.get(0).seekBar.setProgress(r);
                        seekBarLayouts.get(1).seekBar.setProgress(g);
                        seekBarLayouts.get(2).seekBar.setProgress(b);

                        textImageView.setTextColor(Color.argb(a, r, g, b));

                        break;

                    case 1:
                        // shadow color

                        seekBar = seekBarLayouts.get(0).seekBar;
                        a = seekBar.getProgress();
                        if (a==0) {

                            // Shadow alpha defaults to 200 rather than 255; the listener fired by
                            // setProgress still uses the old shadow RGB, which the next line
                            // replaces.
                            a = 200;
                            seekBar.setProgress(a);
                        }
                        textImageView.shadowColor = Color.argb(a, r, g, b);
                        break;

                    case 2:
                        // stroke color

                        seekBar = seekBarLayouts.get(0).seekBar;
                        a = seekBar.getProgress();
                        if (a==0) {

                            a = 255;
                            seekBar.setProgress(a);
                        }

                        // A zero width would hide the stroke, so the width bar is set to 3.
                        if (seekBarLayouts.get(1).seekBar.getProgress()==0) {

                            seekBarLayouts.get(1).seekBar.setProgress(3);
                        }

                        textImageView.setStrokeColor(Color.argb(a, r, g, b));

                        break;

                    case 3:
                        // background color

                        seekBar = seekBarLayouts.get(0).seekBar;
                        a = seekBar.getProgress();
                        if (a==0) {

                            a = 255;
                            seekBar.setProgress(a);
                        }

                        textImageView.setBackgroundColor(Color.argb(a, r, g, b));
                        break;
                }

                // Redraws even when no setProgress call fired a listener.
                textImageView.invalidate();
            }
        });
        addView(colorScrollView);
    }

    // returns filtered text
    private String getDesiredText() {

        // Picks the sample text for the selected category, starting empty so that any path that
        // yields nothing falls through to the default below.
        String desiredText = "";
        // spinner is still null while the constructor builds the preview, so the first call always
        // takes the default.
        if (spinner!=null) {

            switch (spinner.getSelectedItemPosition()) {
                case 4:

                    // Spacing: the first two lines, each cut to 6 characters and ended by a
                    // newline, with "Sample Text" as the second line when there is only one; e.g.
                    // lines "Hello world" and "Hi" give "Hello \nHi\n", and the single line "Hey"
                    // gives "Hey\nSample\n".
                    if (originalTextImageView.text.length>0) {

                        // for spacing case get the first two strings cut at length 6
                        ArrayList<String> textLine = new ArrayList<>();
                        textLine.add(originalTextImageView.text[0]);
                        if (originalTextImageView.text.length>1) {

                            textLine.add(originalTextImageView.text[1]);
                        } else {

                            textLine.add("Sample Text");
                        }

                        for (String t: textLine) {

                            if (t.length()>6) {
                                desiredText += t.substring(0, 6);
                            } else {
                                desiredText += t;
                            }
                            desiredText += "\n";
                        }
                    }
                    break;

                case 5:

                    // Curving: the whole text with newlines turned into spaces, cut to 20
                    // characters.
                    if (originalTextImageView.text.length>0) {
                        String t = originalTextImageView.getText().replace("\n", " ");
                        if (t.length() > 20) {

                            desiredText = t.substring(0, 20);
                        } else {
                            desiredText = t;
                        }
                    }
                    break;
            }
        }

        // return cut to length 6 text, newlines are translated into space
        if (desiredText.length()==0) {

            // Reached for categories 0 to 3, for an empty text array in cases 4 and 5, and while
            // spinner is null. The cut to 6 comes before newlines become spaces, e.g. "Hi\nthere"
            // becomes "Hi\nthe" and then "Hi the".
            desiredText = originalTextImageView.getText();
            if (desiredText.length()>6) {
                desiredText = desiredText.substring(0, 6);
            }
            desiredText = desiredText.replaceAll("\n", " ");
        }

        return desiredText;
    }

    /**
     * The alpha bar is recognized by bgColor Color.TRANSPARENT and labeled; the colored bars pass
     * label id 0.
     */
    private SeekBarLayout createTextColorSeekBarLayout(Context context, int bgColor, int value) {

        final SeekBarLayout layout = createSeekBarLayout(context, (bgColor==Color.TRANSPARENT) ? R.string.alpha : 0, bgColor, value, 255);
        layout.setStep(5);
        layout.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Runs only once all four bars exist, reading them as red, green, blue, alpha at
                // indices 0 to 3. Any change also deactivates the preview's theme color, so the
                // plain color shows instead of a pattern.
                if (seekBarLayouts.size()==4) {

                    textImageView.getThemeTextColor().setActive(false);

                    layout.previewTextView.setText(String.format("%03d", progress));

                    textImageView.setTextColor(Color.argb(
                            seekBarLayouts.get(3).seekBar.getProgress(),
                            seekBarLayouts.get(0).seekBar.getProgress(),
                            seekBarLayouts.get(1).seekBar.getProgress(),
                            seekBarLayouts.get(2).seekBar.getProgress()
                    ));
                    textImageView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return layout;
    }

    /**
     * value and max come from the caller's mapping (see the shadow case), and the step differs per
     * bar.
     */
    private SeekBarLayout createShadowSeekBarLayout(Context context, int labelTextId, int value, int max, int step) {

        final SeekBarLayout layout = createSeekBarLayout(context, labelTextId, 0, value, max);
        layout.setStep(step);
        layout.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Recomputes the whole shadow from all four bars on any change, keeping the
                // current shadow RGB and undoing the mappings, e.g. radius progress 20 gives 2.5.
                if (seekBarLayouts.size()==4) {

                    layout.previewTextView.setText(String.format("%03d", progress));
                    textImageView.shadowColor = Color.argb(seekBarLayouts.get(0).seekBar.getProgress(),
                            Color.red(textImageView.shadowColor),
                            Color.green(textImageView.shadowColor),
                            Color.blue(textImageView.shadowColor));
                    textImageView.shadowRadius = seekBarLayouts.get(1).seekBar.getProgress() / 8.0f;
                    textImageView.shadowX = (seekBarLayouts.get(2).seekBar.getProgress() - 50) / 6.0f;
                    textImageView.shadowY = (seekBarLayouts.get(3).seekBar.getProgress() - 50) / 6.0f;

                    textImageView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return layout;
    }

    private SeekBarLayout createStrokeSeekBarLayout(Context context, int labelTextId, int value, int max) {

        final SeekBarLayout layout = createSeekBarLayout(context, labelTextId, 0, value, max);
        layout.setStep(1);
        layout.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Needs both stroke bars; keeps the stroke RGB, takes alpha from bar 0 and the
                // width scale from bar 1.
                if (seekBarLayouts.size()==2) {

                    layout.previewTextView.setText(String.format("%03d", progress));

                    int strokeColor = textImageView.getStrokeColor();
                    textImageView.setStrokeColor(Color.argb(
                            seekBarLayouts.get(0).seekBar.getProgress(),
                            Color.red(strokeColor),
                            Color.green(strokeColor),
                            Color.blue(strokeColor)
                    ));
                    textImageView.setStrokeWidthScale(seekBarLayouts.get(1).seekBar.getProgress());

                    textImageView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return layout;
    }

    private SeekBarLayout createBackgroundSeekBarLayout(Context context, int labelTextId, int value, int max) {

        final SeekBarLayout layout = createSeekBarLayout(context, labelTextId, 0, value, max);
        layout.setStep(1);
        layout.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Rebuilds alpha, offsets and corner radius from all four bars, dividing the last
                // three by 100, then requests layout as well as a redraw.
                if (seekBarLayouts.size()==4) {

                    layout.previewTextView.setText(String.format("%03d", progress));

                    int backgroundColor = textImageView.getBackgroundColor();
                    textImageView.setBackgroundColor(Color.argb(
                            seekBarLayouts.get(0).seekBar.getProgress(),
                            Color.red(backgroundColor),
                            Color.green(backgroundColor),
                            Color.blue(backgroundColor)
                    ));
                    textImageView.setBackgroundOffsetX(seekBarLayouts.get(1).seekBar.getProgress() / 100.0f);
                    textImageView.setBackgroundOffsetY(seekBarLayouts.get(2).seekBar.getProgress() / 100.0f);
                    textImageView.setBackgroundCornerRadius(seekBarLayouts.get(3).seekBar.getProgress() / 100.0f);
                    textImageView.requestLayout();

                    textImageView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return layout;
    }

    /**
     * Unlike the other creators, shows progress minus 50 and has no size guard, since its listener
     * reads only its own progress.
     */
    private SeekBarLayout createSpacingSeekBarLayout(Context context, final int labelTextId, int value, int max) {

        final SeekBarLayout layout = createSeekBarLayout(context, labelTextId, 0, value, max);
        layout.previewTextView.setText(String.format("%03d", value - 50));
        layout.setStep(1);
        layout.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                layout.previewTextView.setText(String.format("%03d", progress - 50));

                // The label id decides whether this bar drives kerning or line spacing.
                if (labelTextId==R.string.letter) {

                    textImageView.setKerning((progress - 50) / 6.0f);
                } else {

                    textImageView.setLineSpacing((progress - 50) / 6.0f);
                }
                textImageView.requestLayout();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return layout;
    }

    /**
     * setMax comes before setProgress because SeekBar clamps progress to the current max, which
     * defaults to 100, so a value such as 255 set first would be cut to 100. Callers attach their
     * listeners afterwards, so this initial progress triggers no style change.
     */
    private SeekBarLayout createSeekBarLayout(Context context, int labelTextId, int bgColor, int value, int max) {

        SeekBarLayout seekBarLayout = new SeekBarLayout(context, labelTextId, seekBarLayoutParams);
        seekBarLayout.setPadding(0, 0, 0, 0);
        seekBarLayout.seekBar.setBackgroundColor(bgColor);
        seekBarLayout.seekBar.setMax(max);
        seekBarLayout.seekBar.setProgress(value);

        // %03d pads to three digits, e.g. 7 gives "007".
        seekBarLayout.previewTextView.setText(String.format("%03d", value));

        return seekBarLayout;
    }

    /**
     * Button that paints a theme color across its face beneath its label.
     */
    public class ColorPatternButton extends Button {

        public ThemeColor themeColor;

        private RectF drawRect = new RectF();

        public ColorPatternButton(Context context) {

            super(context);

            this.setText(R.string.create_color_pattern);
            setTextColor(Color.WHITE);
            setShadowLayer(4.0f, 1.0f, 1.0f, 0xFF101010);
        }

        /**
         * The pattern fills the full bounds before super.onDraw, so the label and its shadow stay
         * on top; with no theme color it draws as a plain button.
         */
        @Override
        protected void onDraw(Canvas canvas) {

            if (themeColor!=null){

                drawRect.left = 0;
                drawRect.top = 0;
                drawRect.right = getWidth();
                drawRect.bottom = getHeight();

                themeColor.drawOnCanvas(canvas, drawRect);

            }
            super.onDraw(canvas);
        }

        /**
         * Forces normal gradient style and horizontal direction on the object passed in, which is
         * why callers hand over a clone.
         */
        public void setThemeColor(ThemeColor c) {

            themeColor = c;
            themeColor.setStyle(ThemeColor.GradientStyleNormal);
            themeColor.setDirection(ThemeColor.PatternDirectionHorizontal);
        }
    }
}
