/*
 * Shows stored images from a list of DBModel rows in a RecyclerView. Each row's image bytes are
 * loaded by Glide for display. On a tap, the same bytes are decoded into the static
 * Constant.saveBitmap before MyWorkPhotoShareActivity is started, so the bitmap is handed over
 * through shared static state rather than through the Intent.
 */
package info.techno.textgramapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import info.techno.textgramapp.R;
import info.techno.textgramapp.model.DBModel;
import info.techno.textgramapp.ui.MyWorkPhotoShareActivity;
import info.techno.textgramapp.util.Constant;

import java.util.List;

public class GalleryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<DBModel> cakeImageList;

    public GalleryListAdapter(Context context, List<DBModel> cakeImageList) {
        this.context = context;
        this.cakeImageList = cakeImageList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_list, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StickerViewHolder) {
            // getImage() supplies raw image bytes. The placeholder drawable shows until Glide
            // finishes decoding them.
            Glide.with(context).load(cakeImageList.get(position).getImage()).placeholder(R.drawable.image).into(((StickerViewHolder) holder).img_sticker);
            ((StickerViewHolder) holder).img_sticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This assignment must happen before startActivity, because the intent carries
                    // no image data.
                    Constant.saveBitmap = BitmapFactory.decodeByteArray(cakeImageList.get(position).getImage(), 0, cakeImageList.get(position).getImage().length);
                    // The cast on the next line requires the adapter's context to be an Activity;
                    // any other Context type throws ClassCastException on click.
                    Intent intent = new Intent(GalleryListAdapter.this.context, MyWorkPhotoShareActivity.class);
                    ((Activity) GalleryListAdapter.this.context).startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cakeImageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so the RecyclerView does not share recycled
        // holders between rows.
        return position;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView img_sticker;

        public StickerViewHolder(View itemView) {
            super(itemView);
            img_sticker = itemView.findViewById(R.id.img_sticker);
        }
    }
}
