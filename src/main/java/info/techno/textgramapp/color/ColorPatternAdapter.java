/*
 * Renders each entry of a list of colour arrays as one row of up to five coloured swatches. The
 * adapter keeps its own reference to the same list it passes to ArrayAdapter. getView fills each
 * of the five fixed swatch views from the array and hides the rest.
 */
package info.techno.textgramapp.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import info.techno.textgramapp.R;

import java.util.ArrayList;

public class ColorPatternAdapter extends ArrayAdapter<int[]> {

    /**
     * Each int[] is one palette; only its first five values are shown.
     */
    public ArrayList<int[]> colors;
    final String TAG = "ColorPatternAdapter";
    private LayoutInflater mInflater;

    public ColorPatternAdapter(Context context, int textViewResourceId, ArrayList<int[]> color) {
        super(context, textViewResourceId, color);
        colors = color;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Casting convertView requires the color_pattern_list root to be a LinearLayout.
        LinearLayout v = (LinearLayout) convertView;

        if (v == null) {
            v = (LinearLayout) mInflater.inflate(R.layout.color_pattern_list, null);
        }
        int[] aColors = colors.get(position);
        // Example: a three-colour array makes view1 to view3 visible with those colours and sets
        // view4 and view5 to GONE. An empty array hides all five swatches.
        int numOfColors = aColors.length;
        //Setup colors
        View view1 = v.findViewById(R.id.view1);
        View view2 = v.findViewById(R.id.view2);
        View view3 = v.findViewById(R.id.view3);
        View view4 = v.findViewById(R.id.view4);
        View view5 = v.findViewById(R.id.view5);
        // Every branch sets visibility explicitly because a recycled row may still show swatches
        // from a longer palette.
        if (numOfColors > 0) {
            view1.setBackgroundColor(aColors[0]);
            view1.setVisibility(View.VISIBLE);
        } else {
            view1.setVisibility(View.GONE);
        }
        if (numOfColors > 1) {
            view2.setBackgroundColor(aColors[1]);
            view2.setVisibility(View.VISIBLE);
        } else {
            view2.setVisibility(View.GONE);
        }
        if (numOfColors > 2) {
            view3.setBackgroundColor(aColors[2]);
            view3.setVisibility(View.VISIBLE);
        } else {
            view3.setVisibility(View.GONE);
        }
        if (numOfColors > 3) {
            view4.setBackgroundColor(aColors[3]);
            view4.setVisibility(View.VISIBLE);
        } else {
            view4.setVisibility(View.GONE);
        }
        // Colours at index five and beyond are ignored, since the layout has only five swatch
        // views.
        if (numOfColors > 4) {
            view5.setBackgroundColor(aColors[4]);
            view5.setVisibility(View.VISIBLE);
        } else {
            view5.setVisibility(View.GONE);
        }

        return v;
    }
}
