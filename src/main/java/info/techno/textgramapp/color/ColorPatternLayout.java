/*
 * Builds a panel for editing the color pattern of a text preview. It holds a live preview copy of
 * the text, a mode spinner, a row of five color slots with a pattern-list button, a palette strip
 * and four ARGB seek bars. Tapping a slot makes it the target and loads its color into the bars.
 * Bar and palette changes write to the target slot and rebuild the theme's color list from the
 * active slots in row order. Slots can be dragged to reorder them or long-pressed to remove them.
 * Saved patterns are kept in the "COLOR" shared preferences as one string, and the pattern list
 * takes the place of the picker while it is open.
 */
package info.techno.textgramapp.color;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import info.techno.textgramapp.R;
import info.techno.textgramapp.image.ThemeColor;
import info.techno.textgramapp.preview.SeekBarLayout;
import info.techno.textgramapp.preview.StylePreviewLayout;
import info.techno.textgramapp.preview.TextImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * colorSlotViews always holds five slots. slotLayout shows otherButton first and then the slots in
 * list order. targetSlotView is the slot that the bars and the palette edit.
 */
public class ColorPatternLayout extends LinearLayout implements View.OnClickListener {
    static final String TAG = "ColorPatternLayout";
    
    /**
     * Key, inside the "COLOR" preferences file, of the string that holds every saved pattern in
     * the format written by saveColors.
     */
    static final String PREF_COLOR_PATTERN = "PREF_COLOR_PATTERN";
    
    private TextImageView textImageView;
    private ColorSlotLayout slotLayout;
    private ImageButton otherButton;
    private ArrayList<ColorSlotView> colorSlotViews;
    /**
     * Set to slot 0 in the constructor and changed only by onClick, so it is non-null after
     * construction. Bar and palette edits reach the theme only while this slot is active.
     */
    private ColorSlotView targetSlotView;
    
    /**
     * Non-null exactly while the pattern list is on screen. showColorListView and
     * hideColorListView use it as the toggle state.
     */
    private LinearLayout colorPatternListLayout;
    
    /**
     * Cache filled lazily by getSavedColors. The newest pattern is at index 0, and saveColors
     * writes the whole list back.
     */
    private ArrayList<int[]> savedColors;
    
    private ColorPickerHorizontalView colorScrollView;
    
    private SeekBarLayout redSeekBar;
    private SeekBarLayout greenSeekBar;
    private SeekBarLayout blueSeekBar;
    private SeekBarLayout alphaSeekBar;
    
    /**
     * Every size below is given in dp and multiplied by the display density. For example, at
     * density 2 the 6dp side padding becomes 12 px.
     */
    @SuppressWarnings("deprecation")
    public ColorPatternLayout(final Context context, TextImageView aTextPreview, Bitmap bitmap, int bgOffsetXByProp, int bgOffsetYByProp) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;    
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                10);
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);
        setPadding((int)(6*density), 0, (int)(6*density), 0);
        
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);
        layoutParams.setMargins(0, (int)(10*density), 0, (int)(10*density));
        StylePreviewLayout previewLayout = new StylePreviewLayout(context);
        previewLayout.setLayoutParams(layoutParams);
        previewLayout.setPadding(0, (int)(10*density), 0, (int)(10*density));
        if (bitmap != null){
            previewLayout.setBackgroundBitmap(bitmap);
            previewLayout.setBackgroundOffset(bgOffsetXByProp, bgOffsetYByProp);
        }
        
        // The preview gets the source view's text, font, stroke, shadow, background and spacing,
        // so only the colors differ while editing.
        textImageView = new TextImageView(context, aTextPreview.getText());
        textImageView.setTextSizeScale(1);
        textImageView.setTextAlign(aTextPreview.getTextAlign());
        // All later edits go through textImageView.getThemeTextColor(), which holds this clone,
        // and getThemeColor hands that same object back to callers.
        ThemeColor colorTheme = aTextPreview.getThemeTextColor().clone();
        colorTheme.setActive(true);
        // A theme with no colors is seeded with two colors in the character style, horizontal.
        // That style is the character-by-character entry in the mode spinner, so the editor always
        // opens with at least one active slot.
        if (colorTheme.getColors().size() == 0){
            colorTheme.setStyle(ThemeColor.GradientStyleCharacter);
            colorTheme.setDirection(ThemeColor.PatternDirectionHorizontal);
            colorTheme.getColors().add(0xffff5500);
            colorTheme.getColors().add(0xfffa0055);
        }
        textImageView.setThemeTextColor(colorTheme);
        textImageView.setFont(aTextPreview.getFont());
        textImageView.setStrokeWidthScale(aTextPreview.getStrokeWidthScale());
        textImageView.setStrokeColor(aTextPreview.getStrokeColor());
        textImageView.shadowRadius = aTextPreview.shadowRadius;
        textImageView.shadowX = aTextPreview.shadowX;
        textImageView.shadowY = aTextPreview.shadowY;
        textImageView.shadowColor = aTextPreview.shadowColor;
        textImageView.setBackgroundColor(aTextPreview.getBackgroundColor());
        textImageView.setBackgroundOffsetX(aTextPreview.getBackgroundOffsetX());
        textImageView.setBackgroundOffsetY(aTextPreview.getBackgroundOffsetY());
        textImageView.setBackgroundCornerRadius(aTextPreview.getBackgroundCornerRadius());
        textImageView.setLineSpacing(aTextPreview.getLineSpacing());
        textImageView.setKerning(aTextPreview.getKerning());
        // The preview only shows the result, so it takes no clicks or focus.
        textImageView.setClickable(false);
        textImageView.setEnabled(false);
        textImageView.setFocusable(false);
        textImageView.setFocusableInTouchMode(false);
        previewLayout.addView(textImageView);
        addView(previewLayout);
        
        LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        spinnerLayoutParams.setMargins(0, (int)(2*density), 0, (int)(12*density));
        Spinner spinner = new Spinner(context);
        spinner.setLayoutParams(spinnerLayoutParams);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                context,
                android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        arrayAdapter.add(context.getString(R.string.grad_horizontal));
        arrayAdapter.add(context.getString(R.string.grad_vertical));
        arrayAdapter.add(context.getString(R.string.character_by_character));
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions map to theme settings: 0 is the normal style horizontal, 1 is
                // the normal style vertical, and 2 is the character style horizontal. The block
                // below chooses the starting position from the theme using the same mapping.
                switch (position){
                case 0:
                    textImageView.getThemeTextColor().setStyle(ThemeColor.GradientStyleNormal);
                    textImageView.getThemeTextColor().setDirection(ThemeColor.PatternDirectionHorizontal);
                    break;
                case 1:
                    textImageView.getThemeTextColor().setStyle(ThemeColor.GradientStyleNormal);
                    textImageView.getThemeTextColor().setDirection(ThemeColor.PatternDirectionVertical);
                    break;
                case 2:
                    textImageView.getThemeTextColor().setStyle(ThemeColor.GradientStyleCharacter);
                    textImageView.getThemeTextColor().setDirection(ThemeColor.PatternDirectionHorizontal);
                    break;
                }
                textImageView.invalidate();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        
        // Chooses the starting spinner position from the theme. The solid style and unknown styles
        // start at 0. A normal style with a direction other than horizontal or vertical sets
        // nothing, so the spinner stays at its first entry. When the spinner reports that
        // selection to the listener above, the theme is rewritten to the mapped style and
        // direction.
        switch (colorTheme.getStyle()){
        case ThemeColor.GradientStyleNormal:{
            switch (colorTheme.getDirection()){
            case ThemeColor.PatternDirectionHorizontal:
                spinner.setSelection(0);
                break;
            case ThemeColor.PatternDirectionVertical:
                spinner.setSelection(1);
                break;
            }
            break;
        }
        case ThemeColor.GradientStyleSolid:
            spinner.setSelection(0);
            break;
        case ThemeColor.GradientStyleCharacter:
            spinner.setSelection(2);
            break;
        default:
            spinner.setSelection(0);
            break;
        }
        addView(spinner);
        
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int)(52*density),
                10);
        // The slot row uses a custom onLayout, so the child weights set here only give the first
        // measure pass.
        slotLayout = new ColorSlotLayout(context);
        slotLayout.setLayoutParams(layoutParams);
        slotLayout.setOrientation(LinearLayout.HORIZONTAL);
        slotLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        
        layoutParams = new LinearLayout.LayoutParams(
                (int)(42*density),
                (int)(42*density),
                1);
        // Opens or closes the pattern list. It stays first in the slot row because
        // slotViewsDidChanged removes and re-adds only the slot views.
        otherButton = new ImageButton(context);
        otherButton.setBackgroundColor(Color.TRANSPARENT);
        otherButton.setImageResource(R.drawable.button_others);
        otherButton.setLayoutParams(layoutParams);
        int padding = (int)(12*density);
        otherButton.setPadding(padding, padding, padding, padding);
        otherButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        otherButton.setAdjustViewBounds(true);
        otherButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorListView();
            }
        });
        slotLayout.addView(otherButton);
        
        layoutParams = new LinearLayout.LayoutParams(
                (int)(42*density),
                LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        layoutParams.setMargins((int)(2*density), 0, (int)(2*density), 0);
        // All five slots start transparent and inactive, and the ColorSlotView constructor
        // activates only colors with alpha above 0. The loop below then fills and activates the
        // first slots, one per theme color, so a two-color theme gives slots 0 and 1 active and
        // slots 2 to 4 showing a plus.
        colorSlotViews = new ArrayList<ColorSlotView>();
        colorSlotViews.add(new ColorSlotView(this, context, Color.TRANSPARENT, layoutParams, this));
        colorSlotViews.add(new ColorSlotView(this, context, Color.TRANSPARENT, layoutParams, this));
        colorSlotViews.add(new ColorSlotView(this, context, Color.TRANSPARENT, layoutParams, this));
        colorSlotViews.add(new ColorSlotView(this, context, Color.TRANSPARENT, layoutParams, this));
        colorSlotViews.add(new ColorSlotView(this, context, Color.TRANSPARENT, layoutParams, this));
        
        for (int i=0; i<colorTheme.getColors().size(); i++){
            colorSlotViews.get(i).setColor(colorTheme.getColors().get(i));
            colorSlotViews.get(i).setActive(true);
        }
        
        // The first slot starts as the target, and the bars created below take their start values
        // from its color.
        targetSlotView = colorSlotViews.get(0);
        targetSlotView.setSelected(true);
        
        for (ColorSlotView view: colorSlotViews){
            slotLayout.addView(view);
        }
        addView(slotLayout);
        
        // The listener reads alphaSeekBar and the other bars, which are assigned further down.
        // This works because the listener runs only on a later tap, after the constructor has
        // finished.
        colorScrollView = new ColorPickerHorizontalView(context, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetSlotView != null){
                    // Activating the target first lets the bar listeners write the picked color
                    // into the slot. An empty slot turns into a new color this way.
                    targetSlotView.setActive(true);
                }
                // Each palette cell carries its color as a ColorDrawable background, and only its
                // red, green and blue parts are used.
                int color = ((ColorDrawable)v.getBackground()).getColor();
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                // A palette pick keeps the current alpha unless it is 0, in which case alpha
                // becomes fully opaque so the picked color shows.
                if (alphaSeekBar.seekBar.getProgress() == 0){
                    alphaSeekBar.seekBar.setProgress(0xff);
                }
                // Each setProgress that changes a value fires that bar's change listener. The
                // listener rebuilds the slot color and the theme list, so three calls can mean
                // three rebuilds.
                redSeekBar.seekBar.setProgress(red);
                greenSeekBar.seekBar.setProgress(green);
                blueSeekBar.seekBar.setProgress(blue);
                textImageView.invalidate();
            }
        });
        addView(colorScrollView);
        
        int color = targetSlotView.getColor();
        redSeekBar = createTextColorSeekBarLayout(context, Color.RED, Color.red(color));
        greenSeekBar = createTextColorSeekBarLayout(context, Color.GREEN, Color.green(color));
        blueSeekBar = createTextColorSeekBarLayout(context, Color.BLUE, Color.blue(color));
        alphaSeekBar = createTextColorSeekBarLayout(context, Color.TRANSPARENT, Color.alpha(color));
        addView(redSeekBar);
        addView(greenSeekBar);
        addView(blueSeekBar);
        addView(alphaSeekBar);
    }
    
    /**
     * Handles taps on a slot, because each ColorSlotView gets this layout as its click listener.
     * The tapped slot becomes the target, and its color is loaded into the bars.
     */
    @Override
    public void onClick(View view) {
        targetSlotView = (ColorSlotView) view;
        
        // An inactive slot loads as 0, so all four bars go to zero. The slot's paint color may
        // hold the grey plus color from onDraw.
        int color = 0;
        if (targetSlotView.isActive()){
            color = targetSlotView.getColor();
        }
        
        // Alpha is set last. A red, green or blue change at alpha 0 makes the listener bump alpha
        // to 255, and setting alpha last leaves the slot's own alpha in place. While the target is
        // active, each step also writes an interim color into it.
        redSeekBar.seekBar.setProgress(Color.red(color));
        greenSeekBar.seekBar.setProgress(Color.green(color));
        blueSeekBar.seekBar.setProgress(Color.blue(color));
        alphaSeekBar.seekBar.setProgress(Color.alpha(color));
        
        for (ColorSlotView v: colorSlotViews){
            v.setSelected(false);
        }
        targetSlotView.setSelected(true);
        textImageView.invalidate();
        // A slot tap while the pattern list is open also closes the list and shows the picker
        // again.
        hideColorListView();
    }
    
    /**
     * Returns the live theme that the preview draws, holding every edit made so far, not a copy.
     */
    public ThemeColor getThemeColor(){
        return textImageView.getThemeTextColor();
    }
    
    /**
     * Flashes the list button's background from one color to transparent with an ArgbEvaluator to
     * confirm the save. It then copies the current theme colors into a new pattern at the front of
     * the saved list and writes the list to preferences.
     */
    public void saveCurrentColors(){
        Integer colorFrom = 0xfffadd00;
        Integer colorTo = Color.TRANSPARENT;
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                otherButton.setBackgroundColor((Integer)animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
        
        // Unboxes the theme's Integer list into an int[] so that later edits to the theme do not
        // change the saved pattern.
        ArrayList<Integer> currentColors = textImageView.getThemeTextColor().getColors();
        int[] colorArray = new int[currentColors.size()];
        for (int i=0; i<colorArray.length; i++){
            colorArray[i] = currentColors.get(i);
        }
        getSavedColors().add(0, colorArray);
        saveColors();
    }
    
    /**
     * Writes the saved patterns as one string: colors in decimal joined by "," and patterns joined
     * by ":". For example, patterns {-1,-2} and {-3} become "-1,-2:-3". ARGB ints with alpha set
     * are negative, so a minus sign is normal here.
     */
    private void saveColors(){
       ArrayList<int[]> colors = getSavedColors();
        if (colors != null && colors.size() > 0){
            StringBuffer buffer = new StringBuffer();
            
            for (int i=0; i<colors.size(); i++){
                if (i != 0)
                    buffer.append(":");
    
                int[] c = colors.get(i);
                for (int j=0; j<c.length; j++){
                    if (j != 0)
                        buffer.append(",");
                    buffer.append(Integer.toString(c[j]));
                }
            }
            
            String buf = buffer.toString();
            if (buf != null){
                SharedPreferences pref = getContext().getSharedPreferences("COLOR", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(PREF_COLOR_PATTERN, buf);
                editor.commit();
            }
        } else {
            SharedPreferences pref = getContext().getSharedPreferences("COLOR", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(PREF_COLOR_PATTERN, "");
            editor.commit();
        }
    }
    
    /**
     * Loads the saved patterns on first call and then returns the same cached list. Callers change
     * that list in place and call saveColors to persist it.
     */
    private ArrayList<int[]> getSavedColors(){
        if (savedColors == null){
            savedColors = new ArrayList<int[]>();
            
            //Load user defined colors
            SharedPreferences pref = getContext().getSharedPreferences("COLOR", Context.MODE_PRIVATE);
            String stringItem = pref.getString(PREF_COLOR_PATTERN, null);
            if (stringItem != null && stringItem.length() != 0){
                // Undoes the saveColors format. Split on ":" for patterns, then on "," for the
                // colors of each pattern.
                String[] colorArrayString = stringItem.split(":");
                for (String s: colorArrayString){
                    try {
                        String[] array = s.split(",");
                        int[] c = new int[array.length];
                        for (int j=0; j<array.length; j++){
                            c[j] = Integer.parseInt(array[j]);
                        }
                        savedColors.add(c);
                    } catch (Exception e){
                        Log.e("Color", e.getMessage());
                    }
                }
            }
        }
        
        return savedColors;
    }
    
    /**
     * Builds the built-in patterns, with two to four colors each. Each call creates a new list and
     * new arrays, so callers may clear or change the result without touching later calls.
     */
    private ArrayList<int[]> getDefaultColors(){
        final int[][] colorArray = new int[][]{
                new int[]{-2350300, -1553075, -757648},
                new int[]{-16762251, -15766095, -15288083},
                new int[]{-16751567, -16727199, -16711808},
                new int[]{-269312, -198564, -132167},
                new int[]{-48128, -3201536, -7659008},
                new int[]{-65444, -33536},
                new int[]{-16768101, -16726815},
                new int[]{-11342650, -10827782},
                new int[]{-1159754, -3849221},
                new int[]{-3707425, -1853457},
                new int[]{-10824921, -6035579},
                new int[]{-27648, -41415},
                new int[]{-2765117, -1843767},
                new int[]{-2157013, -1329628},
                new int[]{-65409, -129},
                new int[]{-16711809, -16744705},
                new int[]{-65345, -13893544},
                new int[]{-13911553, -16491101},
                new int[]{-3684409, -14342875},
                new int[]{-7763575, -14342875},
                new int[]{-7424, -6422528},
                new int[]{-1114339, -16734209},
                new int[]{-2194019, -14087402},
                new int[]{-47, -3735553},
                new int[]{-73, -3735645},
                new int[]{-14637, -55},
                new int[]{-2031617, -16711681},
                new int[]{-129, -5046455, -16711785},
                new int[]{-6953579, -16718592, -16762835},
                new int[]{-56484, -34816, -12288},
                new int[]{-57046, -2046, -16724254},
                new int[]{-28993, -65409, -65452},
                new int[]{-2383701, -9301469, -13954538},
                new int[]{-33251, -40129, -4259840},
                new int[]{-4266023, -461354, -270400},
                new int[]{-15987700, -12829636, -10921639},
                new int[]{-65536, -256, -16711681, -16711936},
                new int[]{-51900, -4252, -9961473, -12910713},
                new int[]{-4063169, -927230, -9969184, -16742329},
                new int[]{-65421, -213, -16717057, -16711901},
                new int[]{-4785664, -3328, -25581, -16732432},
                new int[]{-2537472, -3619072, -7420672, -16737895},
        };
        
        ArrayList<int[]> colors = new ArrayList<int[]>(colorArray.length);
        for (int[] add: colorArray){
            colors.add(add);
        }
        return colors;
    }
    
    /**
     * Packs the active slot colors to the left of the row and makes the theme list match. For
     * example, slots [A, empty, B, empty, empty] give theme [A, B] and then slots [A, B, empty,
     * empty, empty]. Empty slots are reset to transparent.
     */
    public void refreshColorSlotViews(){
        textImageView.getThemeTextColor().getColors().clear();
        Iterator<ColorSlotView> iterator = colorSlotViews.iterator();
        while (iterator.hasNext()){
            ColorSlotView v = iterator.next();
            if (v.isActive()){
                textImageView.getThemeTextColor().addColor(v.getColor());
            }
            // Every slot is deactivated while the theme list is rebuilt. The second loop then
            // reactivates exactly as many slots as there are colors.
            v.setActive(false);
        }
        
        ArrayList<Integer> colors = textImageView.getThemeTextColor().getColors();
        for (int i=0; i<colorSlotViews.size(); i++){
            if (i <= colors.size()-1){
                colorSlotViews.get(i).setColor(colors.get(i));
                colorSlotViews.get(i).setActive(true);
            } else {
                colorSlotViews.get(i).setColor(Color.TRANSPARENT);
                colorSlotViews.get(i).setActive(false);
            }
            colorSlotViews.get(i).invalidate();
        }
        textImageView.invalidate();
    }
    
    /**
     * Runs after a drag ends. Sorting by each slot's current left edge puts the list in the order
     * the user dropped the slots in.
     */
    public void slotViewsDidChanged(){
        Collections.sort(colorSlotViews, new Comparator<ColorSlotView>() {
            @Override
            public int compare(ColorSlotView view0, ColorSlotView view1) {
                return Integer.compare(view0.getLeft(), view1.getLeft());
            }
        });
        
        // Removing all slots and adding them back rebuilds the child order to match the sorted
        // list while otherButton stays first. refreshColorSlotViews then packs the colors and
        // rebuilds the theme in that order.
        for (ColorSlotView v: colorSlotViews){
            slotLayout.removeView(v);
        }
        for (ColorSlotView v: colorSlotViews){
            slotLayout.addView(v);
        }
        refreshColorSlotViews();
    }
    
    /**
     * Works as a toggle. A second press of the list button closes the list. Otherwise it hides the
     * palette and the bars and builds a new list panel each time it opens.
     */
    private void showColorListView(){
        if (colorPatternListLayout != null){
            hideColorListView();
        } else {
            //Hide color picker
            colorScrollView.setVisibility(View.GONE);
            redSeekBar.setVisibility(View.GONE);
            greenSeekBar.setVisibility(View.GONE);
            blueSeekBar.setVisibility(View.GONE);
            alphaSeekBar.setVisibility(View.GONE);
            
            final Context context = getContext();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    10);
            colorPatternListLayout = new LinearLayout(context);
            colorPatternListLayout.setLayoutParams(layoutParams);
            colorPatternListLayout.setOrientation(LinearLayout.VERTICAL);
            
            // The list opens on the built-in patterns, to match position 0 of the source spinner
            // added below.
            final ColorPatternAdapter adapter = new ColorPatternAdapter(context, R.layout.color_pattern_list, getDefaultColors());
            
            // The height of 420 and the margins of 20 and 12 are raw pixels with no density
            // scaling.
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    420,
                    1);
            layoutParams.setMargins(0, 20, 0, 20);
            ListView listView = new ListView(context);
            listView.setLayoutParams(layoutParams);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a pattern first empties all five slots, so a two-color pattern
                    // leaves no old colors in slots 2 to 4.
                    Iterator<ColorSlotView> iterator = colorSlotViews.iterator();
                    while (iterator.hasNext()){
                        ColorSlotView v = iterator.next();
                        v.setColor(0);
                        v.setActive(false);
                    }
                    
                    int[] colorArray = adapter.colors.get(position);
                    // Colors past the fifth one have no slot and are skipped.
                    // refreshColorSlotViews then rebuilds the theme from the filled slots.
                    for (int i=0; i<colorArray.length; i++){
                        if (i <= colorSlotViews.size()-1){
                            colorSlotViews.get(i).setColor(colorArray[i]);
                            colorSlotViews.get(i).setActive(true);
                        }
                    }
                    
                    refreshColorSlotViews();
                }
            });
            
            // Spinner
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    10);
            layoutParams.setMargins(0, 0, 0, 12);
            Spinner spinner = new Spinner(context);
            spinner.setLayoutParams(layoutParams);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    context,
                    android.R.layout.simple_spinner_item);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            arrayAdapter.add(context.getString(R.string.default_color_pattern));
            arrayAdapter.add(context.getString(R.string.my_color_pattern));
            spinner.setAdapter(arrayAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Swaps the list contents between the built-in and the saved patterns. The
                    // adapter's own list is refilled, so positions in the list line up with
                    // indexes in the chosen source.
                    adapter.colors.clear();
                    ArrayList<int[]> colors = null;
                    switch (position){
                    case 0:
                        colors = getDefaultColors();
                        break;
                    case 1:
                        colors = getSavedColors();
                        break;
                    }
                    
                    if (colors != null){
                        Iterator<int[]> iterator = colors.iterator();
                        while (iterator.hasNext()){
                            adapter.colors.add(iterator.next());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            
            // Removal applies only to saved patterns, because long presses while the built-in list
            // is showing do nothing.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                        final int position, long id) {
                    if (spinner.getSelectedItemPosition() != 0){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setPositiveButton(R.string.remove , new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ArrayList<int[]> colors = getSavedColors();
                                // Checks the position against the saved list before removing.
                                // After the removal, the saved list is written back and the
                                // adapter is refilled so the positions line up again.
                                if (colors.size()-1 >= position){
                                    colors.remove(position);
                                    saveColors();
                                    adapter.colors.clear();
                                    Iterator<int[]> iterator = colors.iterator();
                                    while (iterator.hasNext()){
                                        adapter.colors.add(iterator.next());
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                        alertDialogBuilder.setTitle(R.string.remove);
                        alertDialogBuilder.setMessage(R.string.confirm_remove_color);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    // Returning true consumes the long press, so it does not also count as an item
                    // click that would load the pattern into the slots.
                    return true;
                }
            });
            
            colorPatternListLayout.addView(listView);
            colorPatternListLayout.addView(spinner);
            addView(colorPatternListLayout);
        }
    }
    
    /**
     * Does nothing when the list is closed. Clearing the field lets the next showColorListView
     * call build the list again.
     */
    private void hideColorListView(){
        if (colorPatternListLayout != null){
            removeView(colorPatternListLayout);
            colorPatternListLayout = null;
            colorScrollView.setVisibility(View.VISIBLE);
            redSeekBar.setVisibility(View.VISIBLE);
            greenSeekBar.setVisibility(View.VISIBLE);
            blueSeekBar.setVisibility(View.VISIBLE);
            alphaSeekBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A transparent bgColor marks the alpha bar, which gets the alpha label. All bars cover 0 to
     * 255, and the readout is zero-padded to three digits, for example 7 becomes "007".
     */
    private SeekBarLayout createTextColorSeekBarLayout(final Context context, final int bgColor, final int progress){
        // Only the alpha bar gets a text label, and the red, green and blue bars pass 0. The bar's
        // own background color marks which channel it is.
        int label = 0;
        if (bgColor == Color.TRANSPARENT){
            label = R.string.alpha;
        }
        final SeekBarLayout seekBarLayout = new SeekBarLayout(
                context,
                label,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1));
        
        seekBarLayout.setPadding(0, 0, 0, 0);
        seekBarLayout.seekBar.setBackgroundColor(bgColor);
        seekBarLayout.seekBar.setMax(0xff);
        seekBarLayout.seekBar.setProgress(progress);
        seekBarLayout.previewTextView.setText(String.format("%03d", progress));
        seekBarLayout.setStep(5);
        // Touching any bar activates the target slot, so dragging a bar on an empty slot adds a
        // new color. Returning false lets the seek bar still handle the touch.
        seekBarLayout.seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (targetSlotView != null){
                    targetSlotView.setActive(true);
                }
                return false;
            }
        });
        seekBarLayout.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            // Runs for user drags and for setProgress calls from code alike. Each run rebuilds the
            // whole ARGB value from all four bars rather than only the one that moved.
            @Override
            public void onProgressChanged(SeekBar s, int progress,
                    boolean fromUser) {
                seekBarLayout.previewTextView.setText(String.format("%03d", progress));
                
                // A red, green or blue change with alpha at 0 bumps alpha to 255 so the new color
                // is visible. The alpha bar itself (transparent bgColor) is exempt, so alpha can
                // still be set to 0 deliberately. The setProgress here re-enters this listener for the
                // alpha bar before the outer call continues.
                int alpha = alphaSeekBar.seekBar.getProgress();
                if (alpha == 0 && bgColor != Color.TRANSPARENT){
                    alpha = 255;
                    alphaSeekBar.seekBar.setProgress(255);
                }
                // For example, bars red 255, green 0, blue 0 and alpha 128 give a half-transparent
                // red.
                int color = Color.argb(
                        alpha,
                        redSeekBar.seekBar.getProgress(),
                        greenSeekBar.seekBar.getProgress(),
                        blueSeekBar.seekBar.getProgress());
                
                // An inactive target keeps its plus and the theme is left as it was, but the
                // preview is still redrawn.
                if (targetSlotView != null && targetSlotView.isActive()){
                    targetSlotView.setColor(color);
                    targetSlotView.invalidate();
                    // The theme list holds the active slots' colors in slot order, so an empty
                    // slot anywhere in the row adds one color, and later changes replace it.
                    ArrayList<Integer> colors = textImageView.getThemeTextColor().getColors();
                    colors.clear();
                    for (ColorSlotView v: colorSlotViews){
                        if (v.isActive()){
                            colors.add(v.getColor());
                        }
                    }
                }
                
                textImageView.invalidate();
            }
        });
        
        return seekBarLayout;
    }
    
    /**
     * Places otherButton and the five slots in one centered row after the normal layout, with 2 px
     * between neighbors. Each item is gapX wide and centered vertically.
     */
    public class ColorSlotLayout extends LinearLayout{
        public ColorSlotLayout(Context context) {
            super(context);
        }
        
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            
            // gapX splits the width, minus the 2 px gaps, into six equal cells and is capped at
            // the slot height. For example, width 500 gives (500-10)/6 = 81, and a slot height of
            // 60 caps it at 60.
            int gapX =(int)((getWidth()-(colorSlotViews.size())*2)*1.0f/(colorSlotViews.size()+1));
            if (gapX > colorSlotViews.get(0).getHeight()){
                gapX = colorSlotViews.get(0).getHeight();
            }
            // Centers the row. With width 500, gapX 60 and five slots, startX = (500-(6*60+10))/2
            // = 65.
            int startX = (int)((getWidth()-((colorSlotViews.size()+1)*gapX+colorSlotViews.size()*2))*0.5f);
            
            int startY = (int)((getHeight()-otherButton.getHeight())*0.5f);
            otherButton.layout(startX, startY,
                    startX+gapX, startY+otherButton.getHeight());
            
            // otherButton.layout has just set the button's width to gapX, so this steps past it by
            // gapX plus the 2 px gap.
            startX += otherButton.getWidth()+2;
            for (ColorSlotView v: colorSlotViews){
                startY = (int)((getHeight()-v.getHeight())*0.5f);
                v.layout(startX, startY, startX+gapX, startY+v.getHeight());
                startX += v.getWidth()+2;
            }
        }
    }
    
    /**
     * One slot in the row. It shows a filled rounded rectangle when active and a plus sign when
     * empty. Taps select it for editing, a long press asks to remove its color, and a horizontal
     * drag moves it along the row.
     */
    public class ColorSlotView extends View{
        private Paint paint;
        private Paint strokePaint;
        private RectF drawRect;
        
        /**
         * True when the slot holds one of the theme's colors. Bar listeners only write into an
         * active slot, and refreshColorSlotViews builds the theme list from active slots.
         */
        private boolean active = false;
        /**
         * Set once a touch moves beyond the drag threshold. It blocks the remove dialog during a
         * drag, and an ACTION_UP after a drag asks the layout to reorder the slots.
         */
        private boolean moving = false;
        private int downOffsetX;
        private int offsetX;
        
        final ColorPatternLayout owner;
        
        /**
         * The slot's left edge while it is dragged. It starts at getLeft() on ACTION_DOWN and
         * moves by each step of the finger.
         */
        public int currentX;
        
        public ColorSlotView(ColorPatternLayout owner,
                final Context context,
                int c,
                LinearLayout.LayoutParams layoutParams,
                OnClickListener clickListener) {
            super(context);
            
            this.owner = owner;
            
            setLayoutParams(layoutParams);
            
            paint = new Paint();
            setColor(c);
            // A color with alpha above 0 starts the slot as active. The layout's slots all start
            // transparent and so inactive.
            if (Color.alpha(c) > 0){
                active = true;
            }
            
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            drawRect = new RectF();
            
            setOnClickListener(clickListener);
            // After the user confirms, clears this slot and packs the rest to the left, then taps
            // slot 0 so it becomes the target and the bars show its color.
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (isActive() && !moving){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setPositiveButton(R.string.remove , new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setColor(Color.TRANSPARENT);
                                active = false;
                                owner.refreshColorSlotViews();
                                if (owner.colorSlotViews.size() > 0){
                                    owner.colorSlotViews.get(0).performClick();
                                }
                            }
                        });
                        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                        alertDialogBuilder.setTitle(R.string.remove);
                        alertDialogBuilder.setMessage(R.string.confirm_remove_color);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    return true;
                }
            });
            
            // Uses raw screen X, because the view itself moves while it is dragged and its local
            // coordinates shift with it.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int x = (int)event.getRawX();
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_DOWN:
                        moving = false;
                        currentX = getLeft();
                        offsetX = x;
                        downOffsetX = x;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Consuming the ACTION_UP after a drag keeps the release from also
                        // counting as a tap that would select the slot.
                        if (moving){
                            owner.slotViewsDidChanged();
                            return true;
                        } else {
                            moving = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A drag starts once the finger is more than 16 px from where it went
                        // down. For example, a down at 100 and a move to 120 starts the drag and
                        // shifts currentX by +20.
                        if (moving || Math.abs(downOffsetX - x) > 16){
                            moving = true;
                            
                            // Moves the view directly by the change since the last move event. The
                            // parent's order stays the same until slotViewsDidChanged sorts by
                            // position.
                            currentX -= (offsetX - x);
                            layout(currentX, getTop(), currentX+getWidth(), getBottom());
                            
                            offsetX = x;
                            return true;
                        }
                        break;
                    }
                    
                    // Returning false for down events and for small moves leaves the normal click
                    // and long-press handling in place.
                    return false;
                }
            });
        }
        
        /**
         * Draws the slot within its own bounds. The fill or plus is scaled from the view size, and
         * a rounded outline is drawn last in either state.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            float paddingX = (float)(getWidth()*0.1);
            float paddingY = (float)(getHeight()*0.1);
            float radius = (float)(Math.min(getWidth(), getHeight())*0.08);
            
            // The fill is inset by 10% on each side with a corner radius of 8% of the smaller
            // side. For example, a 100x100 slot gets a fill from 10 to 90 with radius 8.
            if (isActive()){
                drawRect.left = paddingX;
                drawRect.top = paddingY;
                drawRect.right = getWidth()-paddingX;
                drawRect.bottom = getHeight()-paddingY;
                
                canvas.drawRoundRect(drawRect, radius, radius, paint);
            } else {
                // Draw Plus
                if (isSelected()){
                    // These lines overwrite the slot's stored paint color with the plus color, so
                    // getColor on an inactive slot returns that grey or white.
                    paint.setColor(0xfffafafa);
                } else {
                    paint.setColor(0xff565656);
                }
                
                // For a height of 100, the vertical bar is 8 wide and runs from 36 to 64. The
                // horizontal bar then reuses that height of 28 as its length, centered in the
                // view.
                float lineWidth = getHeight()*0.08f;
                float lineHeight = getHeight()*0.36f;
                
                drawRect.left = (getWidth()-lineWidth)*0.5f;
                drawRect.top = lineHeight;
                drawRect.right = drawRect.left + lineWidth;
                drawRect.bottom = getHeight() - drawRect.top;
                canvas.drawRect(drawRect, paint);
                
                drawRect.left = (getWidth()-drawRect.height())*0.5f;
                drawRect.top = (getHeight()-lineWidth)*0.5f;
                drawRect.right = getWidth()-drawRect.left;
                drawRect.bottom = drawRect.top + lineWidth;
                canvas.drawRect(drawRect, paint);
            }
            
            // The outline width is 20% of the fill radius, so radius 8 gives a width of 1 after
            // truncation. The outline is inset 4% with a corner radius of 12% of the smaller side,
            // and it is white when the slot is selected.
            int strokeWidth = (int)(radius * 0.2);
            strokePaint.setStrokeWidth(strokeWidth);
            paddingX = (float)(getWidth()*0.04);
            paddingY = (float)(getHeight()*0.04);
            if (isSelected()){
                strokePaint.setColor(0xfffafafa);
            } else {
                strokePaint.setColor(0xff565656);
            }
            
            drawRect.left = paddingX;
            drawRect.top = paddingY;
            drawRect.right = getWidth()-paddingX;
            drawRect.bottom = getHeight()-paddingY;
            radius = (float)(Math.min(getWidth(), getHeight())*0.12);
            canvas.drawRoundRect(drawRect, radius, radius, strokePaint);
        }
        
        /**
         * The slot keeps its color only in the fill paint, so getColor reads back whatever onDraw
         * last set.
         */
        public void setColor(int c){
            paint.setColor(c);
        }
        
        public int getColor(){
            return paint.getColor();
        }
        
        public boolean isActive(){
            return active;
        }
        
        public void setActive(boolean b){
            active = b;
        }   
    }
}
