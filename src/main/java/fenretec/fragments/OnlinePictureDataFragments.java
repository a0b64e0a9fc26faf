/*
 * Shows one category of online pictures in a two-column grid, through an adapter wrapped in
 * MediaListAdapter together with a native ads manager. onCreate reads the category id, name and
 * flag from the arguments, and onCreateView then sets up the grid and calls loadData. loadData
 * serves the cached JSON file while its expiry key is still valid; otherwise fetchFromServer
 * requests the category, renews the expiry, writes the reply to the same file and parses it. Both
 * paths end in showCategoriesFromJson, which either fills the grid or shows the empty or error
 * panel. onResult sends a chosen path back to the calling activity.
 */
package fenretec.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cache.storage.FileCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.adapter.MediaListAdapter;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.util.AppConstants;
import com.milavia.app.hdbackgroundchanger.util.ExpiryPreferences;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import talvelin.callback.ResultListener;

import fenretec.adapter.OnlineStickerAdapter;
import fenretec.model.online.OnlineSticker;
import fenretec.model.picture.OnlineStickerResponse;

public class OnlinePictureDataFragments extends Fragment implements ResultListener {

    FileCache fileCache;
    /**
     * The path of this category's JSON cache, built the same way in loadData and in
     * fetchFromServer.
     */
    String cacheFilePath;
    OnlineStickerAdapter adapter;
    ArrayList<OnlineSticker> items;
    ApiService apiService;
    /**
     * Holds a per-key expiry. loadData only trusts the cache file while its key has not expired.
     */
    ExpiryPreferences cacheTimer;
    SBApp app;

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.txtMsg)
    TextView txtMsg;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.noFrameAvailable)
    ConstraintLayout noFrameAvailable;
    private int categoryId;
    private String categoryName;
    public String statusCategoryKey = "status_shayari_categor";

    /**
     * Passed unchanged to OnlineStickerAdapter; nothing else here reads it.
     */
    private int pictureDataFlag;



    /**
     * onCreate reads these back under the same keys, so the fragment needs to be created through
     * this method.
     */
    public static OnlinePictureDataFragments newInstance(int categoryId, String categoryName, int pictureDataFlag) {
        OnlinePictureDataFragments fragment = new OnlinePictureDataFragments();
        Bundle args = new Bundle();
        args.putInt("CATEGORY_ID", categoryId);
        args.putString("CATEGORY_NAME", categoryName);
        args.putInt("pictureDataFlag", pictureDataFlag);
        fragment.setArguments(args);
        return fragment;
    }

    // Inflates the layout, sets up the two-column grid and starts loading the data.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ms_fragment_online_sticker_single_category, container, false);
        ButterKnife.bind(this, root);
        app = (SBApp) getActivity().getApplication();
        cacheTimer = new ExpiryPreferences(getActivity());
        fileCache = new FileCache(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Every ninth item spans both columns.
            @Override
            public int getSpanSize(int position) {
                // With two columns, positions 0 to 7 fill four rows and position 8 takes a whole
                // row. The same happens at positions 17, 26 and so on.
                if (((position + 1) % 9) == 0)
                    return 2;
                else
                    return 1;
            }
        });
        recycler_view.setLayoutManager(gridLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // This runs after onCreate has read the arguments, which it must, because the cache key
        // and the request path use categoryId and categoryName.
        loadData();
        return root;

    }


    // Uses the cached JSON while it has not expired, otherwise fetches from the server.
    void loadData() {
        // For example, category 3 named Love gives the key AllPictureData3Love and the file
        // AllPictureData3Love.json under the cache base path. fetchFromServer writes under the
        // same key and file, so any change must be made in both places.
        cacheFilePath = fileCache.getBasePath() + "/AllPictureData" + categoryId + categoryName + ".json";
        if (!cacheTimer.isExpired("AllPictureData" + categoryId + categoryName) && fileCache.exists(cacheFilePath)) {
            String cached = fileCache.read(cacheFilePath);
            // A file holding "null", nothing or an empty JSON array counts as no cache, and the
            // code falls through to the server.
            if (cached != null && !cached.equals("null") && cached.length() > 0 && !cached.equals("[]")) {
                showCategoriesFromJson(cached);
                return;
            }
        }
        fetchFromServer();
    }

    @Override
    public void onResult(String path) {
        Intent intent = new Intent();
        intent.putExtra("sticker_path", path);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
    public void fetchFromServer() {
        apiService =
                RetrofitClient.createService(ApiService.class, "http://api.example/quiz/webservice/");
        // Requests AllPictureData/<id>/<name>, for example AllPictureData/3/Love, against the
        // webservice base URL.
        apiService.getPictureData("AllPictureData/"+categoryId+"/"+categoryName).enqueue(new Callback<OnlineStickerResponse>() {
            @Override
            public void onResponse(Call<OnlineStickerResponse> call, Response<OnlineStickerResponse> response) {
                // the user left the screen before the answer came
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    progress.setVisibility(View.GONE);


                    items = response.body().getData();

                    cacheFilePath = fileCache.getBasePath() + "/AllPictureData" + categoryId + categoryName+".json";

                    // Renews the expiry for this key with 0.5, so a later loadData within that
                    // time reads the file instead of calling the server.
                    cacheTimer.setExpiryHours("AllPictureData" + categoryId + categoryName, 0.5f);
                    fileCache.write(cacheFilePath, new Gson().toJson(response.body().getData()));


                    // The reply is turned back into JSON and parsed like cached data, so both
                    // sources share one path.
                    showCategoriesFromJson(new Gson().toJson(response.body().getData()));

                } else {
                    progress.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.ic_no_text_status);
                    txtMsg.setText("Error Occured !");
                    noFrameAvailable.setVisibility(View.VISIBLE);

                    Log.e("unSuccess", new Gson().toJson(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<OnlineStickerResponse> call, Throwable t) {
                // A network or conversion failure shows the error panel in place of the list.
                progress.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.ic_no_text_status);
                txtMsg.setText("Error In Calling");
                noFrameAvailable.setVisibility(View.VISIBLE);
            }
        });
    }



    // Reads the category arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categoryId = getArguments().getInt("CATEGORY_ID");
        categoryName = getArguments().getString("CATEGORY_NAME");
        pictureDataFlag = getArguments().getInt("pictureDataFlag");


    }


    public void showCategoriesFromJson(String jsonString) {
        progress.setVisibility(View.GONE);
        try {
            // These are the same empty-data checks as in loadData. A string that is not a JSON
            // array makes the JSONArray constructor throw, and the exception is caught below and
            // only printed.
            if (!jsonString.equals(null) && !jsonString.equals("null")
                    && !jsonString.equals("") && jsonString.length() >= 1
                    && !jsonString.equals("[]")) {
                Gson gson = new Gson();
                JSONArray jsonarr = new JSONArray(jsonString);
                Type listType = new TypeToken<List<OnlineSticker>>() {
                }.getType();
                Log.e("===", "setStatusCategoryFromJSON: " + jsonarr.length());
                // The TypeToken keeps the OnlineSticker element type, which a plain List class
                // would lose to erasure.
                items = gson.fromJson(jsonarr.toString(), listType);
                if (items != null && items.size() > 0) {
                    Log.e("===", "setStatusCategoryFromJSON: " + items.size());

                    adapter = new OnlineStickerAdapter(getActivity(), items,app,this,pictureDataFlag);
                    // The grid is given this wrapper, not OnlineStickerAdapter directly. It
                    // combines the sticker adapter with the app's native ads manager and an ad
                    // interval of 8.
                    MediaListAdapter mediaListAdapter = MediaListAdapter.MediaListAdapterBuilder.with(getActivity(), AppConstants.facebookNativeId, adapter, app.createNativeAdsManager(), app)
                            .setOption(false)
                            .adInterval(8)
                            .build();
                    recycler_view.setAdapter(mediaListAdapter);
                } else {
                    // A valid but empty list also gets the no-data panel.
                    imageView.setImageResource(R.drawable.ic_no_text_status);
                    txtMsg.setText("No Data Available");
                    noFrameAvailable.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);

                }
            } else {
                imageView.setImageResource(R.drawable.ic_no_text_status);
                txtMsg.setText("No Data Available");
                noFrameAvailable.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
