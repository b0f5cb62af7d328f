/*
 * Binds MyFont entries to rows of the font_list layout. A download font is shown as a sample
 * image, and any other font is shown as its family name drawn in its own typeface. Rows are reused
 * through convertView, so each branch sets the visibility of both the text and the image again.
 */
package info.techno.textgramapp.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.techno.textgramapp.R;

import java.util.List;

public class FontListAdapter extends ArrayAdapter<MyFont> {
    final String TAG = "FontListAdapter";
    /**
     * The same list given to the superclass; getView reads it directly by position.
     */
    List<MyFont> fonts;
    LayoutInflater mInflater;

    public FontListAdapter(Context context,int textViewResourceId, List<MyFont> fonts) {
        super(context,textViewResourceId,fonts);
        this.fonts = fonts;
        mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public View getView(int position, View convertView,
                        ViewGroup parent) {
        RelativeLayout view = (RelativeLayout) convertView;

        if (view == null) {
            // Inflated with no parent, so layout params declared on the row's root in XML are not
            // applied.
            view = (RelativeLayout) mInflater.inflate(R.layout.font_list, null);
        }

        TextView textView = view.findViewById(R.id.font_text);
        ImageView imageView = view.findViewById(R.id.font_image);

        final MyFont font = fonts.get(position);
        // A null entry leaves a reused row showing whatever it held before.
        if (font != null) {
            // The sample image is fully opaque (255) once the font has a typeface and dimmed to
            // 110 while getTypeface() is null.
            if (font.isDownloadFont()) {
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(font.getDownloadComponent().getSampleResource());

                if (font.getTypeface() != null) {
                    imageView.setAlpha(255);
                } else {
                    imageView.setAlpha(110);
                }
            } else {
                textView.setVisibility(View.VISIBLE);

                // The FontAwesome family gets an empty label instead of its name.
                if (font.getFamilyName().equals("FontAwesome")) {
                    textView.setText("");
                } else {
                    textView.setText(font.getFamilyName());
                }

                textView.setTypeface(font.getTypeface());

                imageView.setVisibility(View.GONE);
            }
        }

        return view;
    }
}
