/*
 * Shows the maker's other apps in a three-column grid. The list comes from a JSON file in the
 * FileCache folder while that file is still fresh, and from the web service otherwise. onCreate
 * builds the cache path and chooses between the cached text and fetchMoreApps. A successful fetch
 * turns the results back into JSON, sets a half-hour expiry under the same key, writes the file
 * and then renders, so both paths end in one Gson parse inside showApps. The progress bar is
 * hidden on every outcome of the request, but a failed request leaves the grid empty.
 */
package com.milavia.app.hdbackgroundchanger;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cache.storage.FileCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.model.AdResponse;
import com.milavia.app.hdbackgroundchanger.model.MoreApp;
import com.milavia.app.hdbackgroundchanger.util.ExpiryPreferences;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The full list of the maker's other apps: the same list, cache (more_apps.json, half an hour)
 * and adapter as the strip on StartActivity.
 */
public class MoreAppsActivity extends AppCompatActivity {
    /**
     * Serves both as the expiry key in ExpiryPreferences and as the base name of the cache file,
     * so the two stay paired.
     */
    public String moreAppsFileName = "more_apps";
    RecyclerView rvMoreApps;
    ProgressBar progress;
    FileCache fileCache;
    ExpiryPreferences prefsHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        rvMoreApps = findViewById(R.id.rvMoreApps);
        progress = findViewById(R.id.progress);
        rvMoreApps.setLayoutManager(new GridLayoutManager(this, 3));
        fileCache = new FileCache(getApplicationContext());
        prefsHelper = new ExpiryPreferences(this);

        String cachePath = fileCache.getBasePath() + "/" + moreAppsFileName + ".json";
        String cached = fileCache.read(cachePath);
        // The cache is used only while the expiry has not passed and the file holds something
        // other than an empty JSON array. A missing or empty file, or the text [], forces a fresh
        // request.
        if (!prefsHelper.isExpired(moreAppsFileName) && cached != null && !cached.isEmpty() && !cached.equals("[]")) {
            showApps(cached);
        } else {
            fetchMoreApps(cachePath);
        }
    }

    void fetchMoreApps(final String cachePath) {
        ApiService apiService = RetrofitClient.createService(ApiService.class, "http://appservice.example/webservice/");
        apiService.getAdForPackage(getPackageName()).enqueue(new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                progress.setVisibility(View.GONE);
                // A failed status, a missing body or null results renews neither the expiry nor
                // the file, and shows nothing.
                if (response.isSuccessful() && response.body() != null && response.body().getResults() != null) {
                    String json = new Gson().toJson(response.body().getResults());
                    // The expiry is set before the file is written; 0.5 hours gives the half-hour
                    // freshness that onCreate checks.
                    prefsHelper.setExpiryHours(moreAppsFileName, 0.5f);
                    fileCache.write(cachePath, json);
                    showApps(json);
                }
            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {
                progress.setVisibility(View.GONE);
            }
        });
    }

    void showApps(String json) {
        progress.setVisibility(View.GONE);
        // The anonymous TypeToken keeps the generic element type, so Gson builds MoreApp objects
        // rather than maps.
        ArrayList<MoreApp> apps = new Gson().fromJson(json, new TypeToken<ArrayList<MoreApp>>() {
        }.getType());
        rvMoreApps.setAdapter(new MoreAppsAdapter(this, apps, 0, (SBApp) getApplication()));
    }
}
