package com.milavia.app.hdbackgroundchanger.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdsManager;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

/**
 * Wraps a list adapter for native ad rows between its rows. The ad stand-in never fills, so the
 * wrapped adapter's rows pass through unchanged.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter adapter;

    private MediaListAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Only whole-list changes are relayed: the wrapped adapter must call notifyDataSetChanged
        // for this one to refresh.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Positions and view types map one to one onto the wrapped adapter.
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    public static class MediaListAdapterBuilder {
        private final RecyclerView.Adapter adapter;

        private MediaListAdapterBuilder(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        /** The stand-in manager never gets an ad (getUniqueNativeAdCount() is 0), so no ad row is planned. */
        public static MediaListAdapterBuilder with(Context context, String placementId, RecyclerView.Adapter adapter, NativeAdsManager adsManager, SBApp app) {
            // The built adapter depends only on the wrapped adapter; the other arguments do not
            // change it.
            return new MediaListAdapterBuilder(adapter);
        }

        /** Whether an ad row reloads its ad on each bind. */
        public MediaListAdapterBuilder setOption(boolean reloadOnBind) {
            return this;
        }

        public MediaListAdapterBuilder adInterval(int interval) {
            return this;
        }

        /**
         * Whatever options were set, the result passes every call straight through.
         */
        public MediaListAdapter build() {
            return new MediaListAdapter(adapter);
        }
    }
}
