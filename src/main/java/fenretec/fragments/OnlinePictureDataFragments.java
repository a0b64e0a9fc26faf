package fenretec.fragments;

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
import androidx.f.a.d_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.filecache.util.FileCache;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.adapter.MediaListAdapter;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.util.AppConstants;
import com.milavia.app.hdbackgroundchanger.util.ExpiryPreferences;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import d.l;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import talvelin.callback.ResultListener;

import fenretec.adapter.OnlineStickerAdapter;
import fenretec.model.picture.OnlineSticker;
import fenretec.model.picture.OnlineStickerResponse;

public class OnlinePictureDataFragments extends d_2 implements ResultListener {

    FileCache fileCache;
    String cacheFilePath;
    OnlineStickerAdapter adapter;
    ArrayList<OnlineSticker> items;
    ApiService apiService;
    ExpiryPreferences cacheTimer;
    SBApp app;

    @BindView
    RecyclerView recycler_view;
    @BindView
    ProgressBar progress;

    @BindView
    TextView txtMsg;
    @BindView
    ImageView imageView;
    @BindView
    ConstraintLayout noFrameAvailable;
    private int categoryId;
    private String categoryName;
    public String statusCategoryKey = "status_shayari_categor";

    private int pictureDataFlag;



    public static OnlinePictureDataFragments newInstance(int categoryId, String categoryName, int pictureDataFlag) {
        OnlinePictureDataFragments fragment = new OnlinePictureDataFragments();
        Bundle args = new Bundle();
        args.putInt("CATEGORY_ID", categoryId);
        args.putString("CATEGORY_NAME", categoryName);
        args.putInt("pictureDataFlag", pictureDataFlag);
        fragment.g(args);
        return fragment;
    }

    // Inflates the layout, sets up the two-column grid and starts loading the data.
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ms_fragment_online_sticker_single_category, container, false);
        ButterKnife.a(this, root);
        app = (SBApp) n().getApplication();
        cacheTimer = new ExpiryPreferences(n());
        fileCache = new FileCache(n());
        GridLayoutManager llm = new GridLayoutManager(n(), 2);
        llm.a(new GridLayoutManager.c_2() {
            // Every ninth item spans both columns.
            @Override
            public int a(int position) {
                if (((position + 1) % 9) == 0)
                    return 2;
                else
                    return 1;
            }
        });
        recycler_view.setLayoutManager(llm);
        recycler_view.setItemAnimator(new androidx.recyclerview.widget.c_2());
        loadData();
        return root;

    }


    // Uses the cached JSON while it has not expired, otherwise fetches from the server.
    void loadData() {
        cacheFilePath = fileCache.getCacheDirPath() + "/AllPictureData" + categoryId + categoryName + ".json";
        if (!cacheTimer.isExpired("AllPictureData" + categoryId + categoryName) && fileCache.exists(cacheFilePath)) {
            String cached = fileCache.read(cacheFilePath);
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
        n().setResult(-1, intent);
        n().finish();
    }
    public void fetchFromServer() {
        apiService =
                RetrofitClient.createService(ApiService.class, "http://api.example/quiz/webservice/");
        apiService.getPictureData("AllPictureData/"+categoryId+"/"+categoryName).a(new d.d_2<OnlineStickerResponse>() {
            @Override
            public void a(d.b_2<OnlineStickerResponse> call, l<OnlineStickerResponse> response) {
                if (response.a()) {
                    progress.setVisibility(View.GONE);


                    items = response.b().getData();

                    cacheFilePath = fileCache.getCacheDirPath() + "/AllPictureData" + categoryId + categoryName+".json";

                    cacheTimer.setExpiryHours("AllPictureData" + categoryId + categoryName, 0.5f);
                    fileCache.write(cacheFilePath, new com.google.a.e().a(response.b().getData()));


                    showCategoriesFromJson(new com.google.a.e().a(response.b().getData()));

                } else {
                    progress.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.ic_no_text_status);
                    txtMsg.setText("Error Occured !");
                    noFrameAvailable.setVisibility(View.VISIBLE);

                    Log.e("unSuccess", new com.google.a.e().a(response.c()));
                }
            }

            @Override
            public void a(d.b_2<OnlineStickerResponse> call, Throwable t) {
                progress.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.ic_no_text_status);
                txtMsg.setText("Error In Calling");
                noFrameAvailable.setVisibility(View.VISIBLE);
            }
        });
    }



    // Reads the category arguments.
    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        e(true);

        categoryId = j().getInt("CATEGORY_ID");
        categoryName = j().getString("CATEGORY_NAME");
        pictureDataFlag = j().getInt("pictureDataFlag");


    }


    public void showCategoriesFromJson(String jsonString) {
        progress.setVisibility(View.GONE);
        try {
            if (!jsonString.equals(null) && !jsonString.equals("null")
                    && !jsonString.equals("") && jsonString.length() >= 1
                    && !jsonString.equals("[]")) {
                com.google.a.e gson = new com.google.a.e();
                JSONArray jsonarr = new JSONArray(jsonString);
                Type listType = new com.google.a.c.a_2<List<OnlineSticker>>() {
                }.b();
                Log.e("===", "setStatusCategoryFromJSON: " + jsonarr.length());
                items = gson.a(jsonarr.toString(), listType);
                if (items != null && items.size() > 0) {
                    Log.e("===", "setStatusCategoryFromJSON: " + items.size());

                    adapter = new OnlineStickerAdapter(n(), items,app,this,pictureDataFlag);
                    MediaListAdapter mediaListAdapter = MediaListAdapter.MediaListAdapterBuilder.create(n(), AppConstants.facebookNativeId, adapter, app.createNativeAdsManager(), app)
                            .setOption(false)
                            .adInterval(8)
                            .build();
                    recycler_view.setAdapter(mediaListAdapter);
                } else {
                    imageView.setImageResource(R.drawable.ic_no_text_status);
                    txtMsg.setText("No Data Available");
                    noFrameAvailable.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
