/*
 * Shows frame categories as a grid of cards with a name and a cover image loaded by Glide. A tap
 * opens OnlineFrameListActivity with the category's name under "category" and its getPortrait()
 * value under "isPortrait", then asks SBApp to show an interstitial. The category list passed in
 * is kept as is and drives the item count and every bind.
 */
package talvelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.util.ArrayList;

import talvelin.OnlineFrameListActivity;
import talvelin.model.FrameCategory;

public class OnlineCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * AUTOMATIC lets Glide choose the disk cache strategy for each image source.
     */
    final RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    ArrayList<FrameCategory> categories = new ArrayList<>();
    Context context;
    SBApp app;

    /**
     * Holds the views of item_category_grid_frame; binding here sets only title and image.
     */
    class CategoryHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        ImageView image;
        TextView title;
        LinearLayout textContainer;

        CategoryHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.container);
            this.title = view.findViewById(R.id.tv_android);
            this.image = view.findViewById(R.id.grid_item);
            this.textContainer = view.findViewById(R.id.txtContainer);
        }
    }

    public OnlineCategoryAdapter(Context context, ArrayList<FrameCategory> categories, SBApp app) {
        this.context = context;
        this.categories = categories;
        this.app = app;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CategoryHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_grid_frame, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryHolder categoryHolder = (CategoryHolder) holder;
        // Name and image both come from the same category at this position.
        categoryHolder.title.setText(this.categories.get(position).getName());
        Glide.with(this.context).load(this.categories.get(position).getUrl()).apply(new RequestOptions().apply(this.options).priority(Priority.HIGH)).into(categoryHolder.image);
        categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(OnlineCategoryAdapter.this.context, OnlineFrameListActivity.class);
                // The keys "category" and "isPortrait" have to match what the receiving activity
                // reads.
                Bundle bundle = new Bundle();
                bundle.putString("category", OnlineCategoryAdapter.this.categories.get(position).getName());
                // The int from getPortrait is passed through unchanged.
                bundle.putInt("isPortrait",OnlineCategoryAdapter.this.categories.get(position).getPortrait());
                intent.putExtras(bundle);
                OnlineCategoryAdapter.this.context.startActivity(intent);
                // Called after startActivity returns, so the launch is requested before the
                // interstitial.
                OnlineCategoryAdapter.this.app.showInterstitial();
            }
        });
    }
}
