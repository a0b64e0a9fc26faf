/*
 * Shows a category's pictures as swipeable tabs: onCreate reads the pictureDataFlag extra and
 * calls loadPictures, which uses the cached JSON file for that flag while its expiry entry holds
 * and the file has data, and otherwise calls fetchPictures to request the list over the network,
 * cache it and pass it on. parsePictures turns the JSON text into PictureItem objects, shuffles
 * them and builds a PictureAdapter with one fragment per item, and the tab strip follows the
 * pager. The pictures and cachePath fields are shared between these steps, and an empty list or a
 * failed call shows the noFrameAvailable panel with a message instead.
 */
package fenretec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.util.ExpiryPreferences;
import com.milavia.app.hdbackgroundchanger.util.SBApp;
import com.cache.storage.FileCache;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import fenretec.data.model.PictureItem;
import fenretec.model.picture.PictureResponse;
import fenretec.fragments.OnlinePictureDataFragments;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OnlinePictureDataActivity extends AppCompatActivity {
    @BindView(R.id.catViewPager)
    ViewPager catViewPager;
    PictureAdapter adapter;
    ExpiryPreferences tempPrefs;

    /**
     * Assigned both by fetchPictures from the response body and by parsePictures after decoding;
     * the adapter receives its own reference to the list.
     */
    ArrayList<PictureItem> pictures;

    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.noFrameAvailable)
    ConstraintLayout noFrameAvailable;

    ExpiryPreferences prefs;
    FileCache fileCache;
    SBApp app;
    ApiService api;

    //Cache Variable
    String cachePath;
    /**
     * Prefix of both the cache file name and the expiry key; with flag 3 the file is the base path
     * plus /sticker_category3.json and the key is sticker_category3.
     */
    public String categoryKey = "sticker_category";

    @BindView(R.id.tabLayout)
    SmartTabLayout tabLayout;
    /**
     * Category number from the launching intent; it is sent as the sub-category string to the API
     * and passed on to every fragment.
     */
    int dataFlag;

    @BindView(R.id.txtMsg)
    TextView txtMsg;

    @BindView(R.id.imageView)
    ImageView imageView;

    /**
     * Hides the progress bar first, then decodes only text other than "null", "" or "[]"; for
     * those inputs nothing else changes, so the pager stays empty and no message panel appears.
     */
    public void parsePictures(String responseData, int dataFlag) {
        progress.setVisibility(View.GONE);
        try {
            if (!responseData.equals(null) && !responseData.equals("null") && !responseData.equals("") && responseData.length() >= 1 && !responseData.equals("[]")) {
                Gson gson = new Gson();
                // Going through JSONArray rejects text that is not a JSON array, which lands in
                // the catch below and only prints the stack trace.
                JSONArray array = new JSONArray(responseData);
                Type listType = new TypeToken<List<PictureItem>>() {
                }.getType();
                pictures = gson.fromJson(array.toString(), listType);
                // The list is reordered here rather than before it is cached, so the tab order is
                // random on every load, cached loads included.
                Collections.shuffle(pictures);
                Collections.shuffle(pictures);
                // The tab layout is attached after setAdapter so it can build its tabs from the
                // adapter's page titles.
                if (pictures != null && pictures.size() > 0) {
                    noFrameAvailable.setVisibility(View.GONE);
                    adapter = new PictureAdapter(getSupportFragmentManager(), pictures, dataFlag);
                    catViewPager.setAdapter(adapter);
                    tabLayout.setDistributeEvenly(false);
                    tabLayout.setViewPager(catViewPager);
                } else {
                    imageView.setImageResource(R.drawable.ic_no_text_status);
                    txtMsg.setText("No Category Available");
                    noFrameAvailable.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to views inflated in
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Uses the network when the expiry entry for this flag says expired or the cache file is
     * missing; otherwise reads the file, and falls back to the network if it holds null, "null",
     * nothing or "[]".
     */
    void loadPictures(final int dataFlag1) {
        {
            // Read the cached file unless it has expired or does not exist
            cachePath = fileCache.getBasePath() + "/" + categoryKey + dataFlag1 + ".json";
            if (prefs.isExpired(categoryKey + dataFlag1) || !fileCache.exists(cachePath)) {
                fetchPictures(dataFlag1);

            } else {
                String myResponse = fileCache.read(cachePath);
                if (myResponse == null || myResponse.equals("null") || myResponse.length() <= 0 || myResponse.equals("[]")) {
                    fetchPictures(dataFlag1);
                } else {
                    parsePictures(myResponse, dataFlag1);

                }
            }
        }
    }

    /**
     * Builds the service on each call and enqueues the request, so the reply arrives on a callback
     * instead of blocking onCreate.
     */
    public void fetchPictures(final int dataFlag1) {
        api = RetrofitClient.createService(ApiService.class, "http://api.example/webservice/");
        api.getPictureDataBySubCategory(String.valueOf(dataFlag1)).enqueue(new Callback<PictureResponse>() {
            @Override
            public void onResponse(Call<PictureResponse> call, Response<PictureResponse> response) {
                // On success the cache file and expiry entry are written before parsing, so a
                // later loadPictures for this flag inside the expiry window reads the file
                // instead.
                if (response.isSuccessful()) {
                    progress.setVisibility(View.GONE);
                    pictures = response.body().getData();
                    Log.e("Success", new Gson().toJson(response.body()));
                    cachePath = fileCache.getBasePath() + "/" + categoryKey + dataFlag1 + ".json";
                    // A value of 0.5 is passed as the expiry hours for this flag's key.
                    prefs.setExpiryHours(categoryKey + dataFlag1, 0.5F);
                    fileCache.write(cachePath, new Gson().toJson(response.body().getData()));
                    // The data list is serialized back to JSON so network and cached results both
                    // go through the same parsePictures path.
                    parsePictures(new Gson().toJson(response.body().getData()), dataFlag1);


                } else {
                    // A non-success HTTP reply leaves any earlier cache file untouched and shows
                    // the error panel.
                    progress.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.ic_no_text_status);
                    txtMsg.setText("Error Occured !");
                    noFrameAvailable.setVisibility(View.VISIBLE);
                    Log.e("unSuccess", new Gson().toJson(response.errorBody()));

                }
            }

            @Override
            public void onFailure(Call<PictureResponse> call, Throwable t) {

                // Calls that fail outright get a different message from HTTP errors, and nothing
                // is cached.
                progress.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.ic_no_text_status);
                txtMsg.setText("Error In Calling");
                noFrameAvailable.setVisibility(View.VISIBLE);


            }
        });
    }


    /**
     * Runs before setContentView in onCreate; app must be set here because onBackPressed calls
     * showAd on it.
     */
    public void initHelpers() {
        tempPrefs = new ExpiryPreferences(this);
        app = (SBApp) this.getApplication();


    }


    /**
     * One page per picture item in the shuffled order; each page's fragment gets the item's id and
     * name plus the category flag, and each tab is titled with the item's name.
     */
    public class PictureAdapter extends FragmentPagerAdapter {
        /**
         * The empty starting list is replaced by the constructor argument, so getCount reflects
         * the list passed in.
         */
        ArrayList<PictureItem> pictures = new ArrayList<>();
        int flag;

        public PictureAdapter(FragmentManager fm, ArrayList<PictureItem> pictures, int flag) {
            super(fm);
            this.pictures = pictures;
            this.flag = flag;
        }

        @Override
        public Fragment getItem(int position) {

            return OnlinePictureDataFragments.newInstance(pictures.get(position).getId(), pictures.get(position).getName(), flag);
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pictures.get(position).getName();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad is requested after the default back handling, which normally finishes the
        // activity.
        app.showAd(1);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and fullscreen flags are set before setContentView, as
        // requestWindowFeature requires; ButterKnife.bind must follow setContentView so the bound
        // views exist.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initHelpers();
        setContentView(R.layout.activity_online_sticker);
        ButterKnife.bind(this);
        prefs = new ExpiryPreferences(this);
        fileCache = new FileCache(this);

        Intent intent = getIntent();
        // If the extra is missing, the flag falls back to 1.
        dataFlag = intent.getIntExtra("pictureDataFlag", 1);


        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbarTitle.setText("Picture Element");
        // The default title is hidden so only the custom toolbar_title text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Loading starts last, once prefs, fileCache and the bound views it uses are all ready.
        loadPictures(dataFlag);
    }
}
