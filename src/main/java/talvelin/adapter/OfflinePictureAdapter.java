/*
 * Shows FontGroup items as a grid of pictures, each loaded by Glide from the item's getImage()
 * value, and reports the tapped item's getImage() value to a ResultListener. Every item uses one
 * layout, item_offline_picture_data, whatever the viewType, and binding sets only the image and
 * the tap handler.
 */
package talvelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.util.ArrayList;

import talvelin.callback.ResultListener;
import fenretec.model.FontGroup;

public class OfflinePictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Thumbnails are requested at 200 by 200 pixels, only the source data is cached on disk, and
     * the placeholder drawable is shown until loading completes.
     */
    final RequestOptions options = new RequestOptions().override(200, 200).format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.ms_category_backgroudn);
    /**
     * This empty list is replaced in the constructor by the caller's list.
     */
    ArrayList<FontGroup> pictures = new ArrayList<>();
    Context context;
    int gridSize;
    SBApp app;
    ResultListener listener;
    int layoutMode;

    class PictureHolder extends RecyclerView.ViewHolder {
        ImageView image;

        PictureHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.grid_item);
        }
    }

    public OfflinePictureAdapter(Context context, ArrayList<FontGroup> pictures, SBApp app, ResultListener resultListener, int layoutMode) {
        this.context = context;
        this.pictures = pictures;
        this.gridSize = this.gridSize;
        this.app = app;
        this.listener = resultListener;
        this.layoutMode = layoutMode;
    }

    @Override
    public int getItemCount() {
        return this.pictures.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createPictureHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPicture((PictureHolder) holder, position);
    }

    public void bindPicture(PictureHolder pictureHolder, final int position) {
        // A fresh RequestOptions merges the shared options and adds HIGH priority without changing
        // the shared instance.
        Glide.with(this.context).load(this.pictures.get(position).getImage()).apply(new RequestOptions().apply(this.options).priority(Priority.HIGH)).into(pictureHolder.image);
        pictureHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener gets the same value Glide loaded, not the FontGroup; position is
                // fixed when the holder is bound.
                OfflinePictureAdapter.this.listener.onResult(OfflinePictureAdapter.this.pictures.get(position).getImage());
            }
        });
    }

    public PictureHolder createPictureHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored, since this adapter has a single item layout.
        return new PictureHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_offline_picture_data, viewGroup, false));
    }
}
