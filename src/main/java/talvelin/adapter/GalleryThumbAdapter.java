/*
 * Shows a grid of image thumbnails loaded by Glide from a list of path strings; a tap opens
 * GalleryActivity with the tapped index under "id" and the whole list under "images". The list
 * passed to the constructor is kept as is, so the count and the extras follow that list's contents
 * at the time of use.
 */
package talvelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.util.ArrayList;

import talvelin.utils.GalleryActivity;

public class GalleryThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Decodes to ARGB_8888 and caches both source data and resized results on disk; each request
     * layers HIGH priority on a fresh copy of these options.
     */
    final RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL);
    /**
     * This empty list is replaced in the constructor.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    Context context;
    SBApp app;

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.grid_item);
        }
    }

    public GalleryThumbAdapter(Context context, ArrayList<String> imagePaths, SBApp app) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.app = app;
    }

    @Override
    public int getItemCount() {
        return this.imagePaths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_grid, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RequestBuilder<Drawable> request = Glide.with(this.context).load(this.imagePaths.get(position)).apply(new RequestOptions().apply(this.options).priority(Priority.HIGH));
        // The cast holds because onCreateViewHolder only creates ImageHolder instances.
        ImageHolder imageHolder = (ImageHolder) holder;
        request.into(imageHolder.image);
        imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(GalleryThumbAdapter.this.context, GalleryActivity.class);
                // The position is captured at bind time; if the list changes without a rebind,
                // the index sent can point at a different image.
                intent.putExtra("id", position);
                // The full path list is sent with the index, so the index only has meaning against
                // this list.
                intent.putExtra("images", GalleryThumbAdapter.this.imagePaths);
                GalleryThumbAdapter.this.context.startActivity(intent);
            }
        });
    }
}
