/*
 * Shows fancy text styles as a list of preview images and reports the tapped style to an
 * ItemClickListener. onCreateViewHolder inflates one image per row. onBindViewHolder loads the
 * style's image through Glide with the shared options at high priority and sets a click listener
 * that passes the style at the bound position. Both the data list and the listener come from the
 * constructor and are held by reference.
 */
package fenretec.adapter;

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

import fenretec.listener.ItemClickListener;
import fenretec.model.style.FancyStyle;

public class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built once and never changed: images are fitted inside the view, decoded as ARGB_8888 and
     * cached on disk in both source and transformed form.
     */
    final RequestOptions requestOptions = new RequestOptions().fitCenter().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL);
    ArrayList<FancyStyle> items = new ArrayList<>();

    Context context;
    SBApp app;
    ItemClickListener listener;

    public StyleAdapter(Context context, ArrayList<FancyStyle> items, SBApp app, ItemClickListener itemClickListener) {
        this.context = context;
        // Stores the caller's list reference; positions index it directly.
        this.items = items;
        this.app = app;
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StyleHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fancy_style, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // The cast holds because onCreateViewHolder only creates StyleHolder.
        StyleHolder styleHolder = (StyleHolder) holder;
        // The shared options are applied to a new RequestOptions, so raising this request's
        // priority to HIGH leaves requestOptions itself unchanged.
        Glide.with(this.context).load(this.items.get(i).getImage()).apply(new RequestOptions().apply(this.requestOptions).priority(Priority.HIGH)).into(styleHolder.image);
        styleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time and always passes 0 as the second
                // argument.
                listener.onItemClick(items.get(i), 0);
            }
        });
    }

    /**
     * Finds its single ImageView once, when the holder is created.
     */
    class StyleHolder extends RecyclerView.ViewHolder {
        ImageView image;

        StyleHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_fancy_style);
        }
    }
}
