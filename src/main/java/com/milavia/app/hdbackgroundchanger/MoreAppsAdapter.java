/*
 * Shows a list of promoted apps, each with its icon and name, and opens a tapped app's Play Store
 * web page. The list given to the constructor drives both the item count and the binding. Every
 * row uses the same layout because onCreateViewHolder ignores the view type. Icons load through
 * Glide with options shared across rows, and each bind sets a fresh tap listener on the row.
 */
package com.milavia.app.hdbackgroundchanger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.milavia.app.hdbackgroundchanger.model.MoreApp;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   Context context;

    ArrayList<MoreApp> apps = new ArrayList<>();
    /**
     * Built once per adapter. It decodes icons as ARGB_8888 and caches both source and resized
     * results on disk, so rows scrolled back into view reload from disk rather than the network.
     */
    final RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL);
   SBApp app;
    int layoutMode;
    @Override
    public int getItemCount() {

        return apps.size();
    }

    /**
     * The caller's list is held by reference, so later changes to it appear here only after the
     * adapter is notified.
     */
    public MoreAppsAdapter(Context context, ArrayList<MoreApp> moreApps, int layoutMode, SBApp app) {
        this.context = context;
        this.apps = moreApps;
        this.layoutMode = layoutMode;
        this.app = app;
    }
    /**
     * Looks up the row's views once per inflated item, so binding a reused row needs no further
     * findViewById calls.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
       ImageView appIcon;
       TextView appName;
       LinearLayout container;

        AppViewHolder(View view) {
            super(view);

          appName = view.findViewById(R.id.tv_android);
          appIcon = view.findViewById(R.id.grid_item);
            container= view.findViewById(R.id.txtContainer);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new MoreAppsAdapter.AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.more_app_ad_item, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        appViewHolder.appName.setText(apps.get(position).getAppName());
        // Selecting the TextView is what lets a name scroll when the layout gives it marquee
        // ellipsizing.
        appViewHolder.appName.setSelected(true);

        // A new RequestOptions is made on each bind so that raising the priority to HIGH does not
        // change the shared requestOptions.
        Glide.with(context).load(apps.get(position).getAppIcon()).apply(new RequestOptions().apply(requestOptions).priority(Priority.HIGH)).into(appViewHolder.appIcon);

        appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. The link is the web store page
                // for that entry's package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK allows the start from a non-Activity context. REORDER_TO_FRONT brings
                // an already running matching activity forward instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app can handle the link. The user sees a short
                    // toast and nothing else happens.
                    Toast.makeText(context, "Please Install Google Play Store!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
