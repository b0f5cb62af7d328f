/*
 * Supplies a grid or list widget with one image cell per drawable resource ID in an array. The
 * position doubles as item ID and view type. getView reuses an inflated cell when it can and
 * decodes the resource bitmap each time a cell is bound.
 */
package info.techno.textgramapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import info.techno.textgramapp.R;

public class FilterAdapter extends BaseAdapter {

    Context context;
    /**
     * Drawable resource IDs, one per cell; getItem returns the boxed ID itself, not a bitmap.
     */
    Integer[] frames;
    private LayoutInflater inflater;


    public FilterAdapter(Context context, Integer[] frames) {
        this.context = context;
        this.frames = frames;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return frames.length;
    }

    @Override
    public Object getItem(int position) {

        return frames[position];
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView already holds the inflated layout, so only a fresh cell needs
        // inflating.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.filter_item_layout, null);
        }
        ImageView img_bg = convertView.findViewById(R.id.img_bg);

        // The bitmap is decoded again on every bind, including for recycled cells, so the shown
        // image always matches the current position.
        Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), frames[position]);
        img_bg.setImageBitmap(mBitmap);


        return convertView;
    }


}
