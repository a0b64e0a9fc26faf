/*
 * Runs the launch menu: a pressable start image that opens HomeActivity, buttons for share, more
 * apps and privacy, a horizontal strip of promoted apps, and an exit dialog on back. On creation
 * it applies any cached app flags first, then fetches fresh ones, saves them with a 12-hour expiry
 * and copies them into AppConstants. Promoted apps come from a cached JSON file while its expiry
 * has not passed; otherwise they come from the web service, which rewrites the cache with a
 * 30-minute expiry. Both caches are files under fileCache's base path, with freshness tracked in
 * ExpiryPreferences under matching keys.
 */
package com.milavia.app.hdbackgroundchanger;

import okhttp3.ResponseBody;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.NativeAdLayout;
import com.facebook.rebound.SpringSystem;
import com.milavia.app.hdbackgroundchanger.adlib.BannerAdManager;
import com.milavia.app.hdbackgroundchanger.adlib.NativeAdManager;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.model.AdResponse;
import com.milavia.app.hdbackgroundchanger.model.MoreApp;
import com.milavia.app.hdbackgroundchanger.util.AppConstants;
import com.milavia.app.hdbackgroundchanger.util.ExpiryPreferences;
import com.milavia.app.hdbackgroundchanger.util.SBApp;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StartActivity extends AppCompatActivity {

    Intent intent;

    /**
     * Raw app-flag JSON from the latest successful fetch. The parsed form is kept in appFlags.
     */
    String appFlagsJson;
    String moreAppsCachePath;
    ProgressDialog progressDialog;
    /**
     * Used both as the cache file name, with .json added, and as the expiry key in prefsHelper,
     * which keeps the two paired.
     */
    public String moreAppsFileName = "more_apps";
    SBApp app;
    RecyclerView moreAppsList;
    ExpiryPreferences prefsHelper;
    com.cache.storage.FileCache fileCache;
     /**
      * The spring rests at 0 and moves toward 1 while the image is pressed. Its listener turns
      * that value into the start image's scale.
      */
     SpringSystem springSystem = SpringSystem.create();
     com.facebook.rebound.Spring spring = springSystem.createSpring();
    private NativeAdLayout nativeAdLayout;

    BannerAdManager bannerAdManager;
    NativeAdManager nativeAdManager;
    ApiService apiService;
    ArrayList<MoreApp> moreApps;

    /**
     * Holds the last parsed flags. A later applyAppFlags call that finds an empty file leaves this
     * earlier object in place.
     */
    JSONObject appFlags;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.imgStart)
    ImageView imgStart;
    MoreAppsAdapter moreAppsAdapter;
    String shareText;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick({R.id.imgShare,R.id.imgMore,R.id.imgPrivacy})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.imgShare:
                try {
                    Intent shareIntent = new Intent(
                            Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    // The message body carries a fixed store link for this app's package.
                    shareText = "\nLet me recommend you this application\n\n";
                    shareText = shareText + "https://play.google.com/store/apps/details?id=com.milavia.app.hdbackgroundchanger\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    // The chooser always shows the app picker. The surrounding catch swallows any
                    // failure, so a share problem does not crash the menu.
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }
                break;
            case R.id.imgMore:
                intent=new Intent(StartActivity.this,MoreAppsActivity.class);
                startActivity(intent);
                app.showInterstitial();
                break;
            case R.id.imgPrivacy:
                intent=new Intent(StartActivity.this,PrivacyPolicy.class);
                startActivity(intent);
                app.showInterstitial();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; only the dialog's exit button finishes it.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView, so the layout is inflated without the status
        // bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        // Binding has to come before any use of imgStart or progress, which the touch listener and
        // loadCachedMoreApps depend on.
        ButterKnife.bind(StartActivity.this);

        // Add a listener to get notified of updates from the spring.
        spring.addListener(new com.facebook.rebound.SimpleSpringListener() {
            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring currentSpring) {
                // Shrink the start image as the spring value grows.
                float value = (float) currentSpring.getCurrentValue();
                // At a spring value of 0.4 the scale is 1 - 0.2 = 0.8. Fully pressed at 1.0, the
                // image is half size.
                float scale = 1f - (value * 0.5f);
                imgStart.setScaleX(scale);
                imgStart.setScaleY(scale);
            }
        });


        // These four objects must exist before initAppFlags runs, because it shows the dialog and
        // reads the file cache and the expiry store.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        fileCache = new com.cache.storage.FileCache(getApplicationContext());
        prefsHelper = new ExpiryPreferences(this);
        app = (SBApp) getApplication();
        initAppFlags();
        bannerAdManager = new BannerAdManager(this);
        moreAppsList = findViewById(R.id.rvAds);
        // Horizontal and not reversed, so promoted apps scroll sideways in list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(StartActivity.this, LinearLayoutManager.HORIZONTAL, false);
        moreAppsList.setLayoutManager(linearLayoutManager);
        moreAppsList.setItemAnimator(new DefaultItemAnimator());

        nativeAdLayout  = findViewById(R.id.native_ad_container);
        nativeAdManager = new NativeAdManager(StartActivity.this,nativeAdLayout);


        imgStart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Pressing springs the image toward half size; cancel and release spring
                        // it back to full size.
                        spring.setEndValue(1.0);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        spring.setEndValue(0.0);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        spring.setEndValue(0.0);

                        // Release always opens HomeActivity, even if the finger slid off the
                        // image, and this activity stays in the back stack.
                        intent = new Intent(StartActivity.this, HomeActivity.class);
                        startActivity(intent);
                        app.showInterstitial();
                        break;
                    }
                }

                // Returning true claims the gesture, so the view keeps receiving the move, up and
                // cancel events that follow the down.
                return true;
            }
        });

        // Runs last so that the list, its layout manager and the bound progress bar are all ready.
        loadCachedMoreApps();
    }

    private void openHomeActivity() {
        Intent intent = new Intent(StartActivity.this, HomeActivity.class);
        startActivity(intent);
        // Unlike the start image path, this removes the menu from the back stack.
        finish();
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only asks for the permission; if it is already held, nothing happens.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!hasStoragePermission()) {
                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openHomeActivity();
                } else {
                    // Any denial leads to another request, whether or not a rationale would be
                    // shown.
                    requestStoragePermission();
                }
                break;
            }
        }
    }

    //---------------------------------------------------- More apps ------------------------------------------------------------------
    void loadCachedMoreApps() {
        // For example, this gives "<base>/more_apps.json", the same path fetchMoreApps writes to.
        moreAppsCachePath = fileCache.getBasePath() + "/" + moreAppsFileName + ".json";
        // The cache is read only while its expiry key has not passed and the file exists;
        // otherwise the service is called.
        if (!prefsHelper.isExpired(moreAppsFileName)
                && fileCache.exists(moreAppsCachePath)) {

            String cachedJsonData = fileCache.read(moreAppsCachePath);
            // An empty file or a bare [] counts as no data, so it triggers a fetch instead of
            // leaving an empty strip.
            if (cachedJsonData != null
                    && !cachedJsonData.equals("")
                    && cachedJsonData.length() > 0
                    && !cachedJsonData.equals("[]")) {

                parseMoreApps(cachedJsonData);
            } else {
                fetchMoreApps();
            }
        } else {
            fetchMoreApps();
        }
    }

    public void parseMoreApps(String jsonData) {
        // The spinner is hidden first, so it goes away whether parsing succeeds, finds nothing or
        // fails.
        progress.setVisibility(View.GONE);
        JSONArray jsonArray;
        Gson gson = new Gson();
        try {
            // Gson serializes a null results list as the text "null", so that text is rejected
            // along with empty input.
            if (!jsonData.equals(null) && !jsonData.equals("null") && !jsonData.equals("")) {

                if (jsonData.length() >= 1 && !jsonData.equals("[]")  ){

                    // Parsing through JSONArray first makes a payload that is not an array fail
                    // with a JSONException, which is caught below.
                    jsonArray = new JSONArray(jsonData);
                    Type type = new com.google.gson.reflect.TypeToken<List<MoreApp>>(){}.getType();
                    // Gson builds an ArrayList for a List type, which is why the result can go
                    // into the ArrayList field.
                    moreApps = gson.fromJson(jsonArray.toString(), type);

                    if(moreApps!=null && moreApps.size()>0) {
                        // Shuffling gives the strip a random order on every parse.
                        Collections.shuffle(moreApps);
                        Collections.shuffle(moreApps);
                        // Each successful parse replaces the list's adapter with a new one.
                        moreAppsAdapter = new MoreAppsAdapter(StartActivity.this, moreApps,1,app);
                        moreAppsList.setAdapter(moreAppsAdapter);
                    }else {
                        progress.setVisibility(View.GONE);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fetchMoreApps() {

        // A new service is created on each call from the fixed base URL, and the request sends
        // this app's package name.
        apiService = RetrofitClient.createService(ApiService.class, "http://appservice.example/webservice/");
        Call<AdResponse> jsonCall = apiService.getAdForPackage(getPackageName());
        jsonCall.enqueue(new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                if (response.isSuccessful()) {
                    progress.setVisibility(View.GONE);
                    moreApps = response.body().getResults();
                    moreAppsCachePath = fileCache.getBasePath() + "/" + moreAppsFileName + ".json";
                    // 0.5 hours is 30 minutes. The expiry is recorded just before the file is
                    // written, so both belong to the same fetch.
                    prefsHelper.setExpiryHours(moreAppsFileName, 0.5f);
                    fileCache.write(moreAppsCachePath, new Gson().toJson(response.body().getResults()));
                    // The results are serialized back to JSON so that the network path and the
                    // cache path share one parser.
                    parseMoreApps(new Gson().toJson(response.body().getResults()));
                } else {
                    progress.setVisibility(View.GONE);
                    // An error reply leaves the strip unchanged and the cache untouched.
                    Log.e("unSuccess", new Gson().toJson(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {
                // A failed call leaves the strip unchanged and the cache untouched.
                progress.setVisibility(View.GONE);
            }
        });
    }

    //----------------------------------------------------Close Dialog Click--------------------------------------------------------------------
    public void showExitDialog() {

        // A new dialog is built on every back press.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.my_custom_dialog);

        Button btnRate = dialog.findViewById(R.id.rl_rate);
        Button btnExit = dialog.findViewById(R.id.tv_exit);
        CardView dialogCard = dialog.findViewById(R.id.dialog_card);
        TextView txtDialogMsg = dialog.findViewById(R.id.txtDialogMsg);

        // The rate button shakes in 700 ms cycles, repeated three times, to draw attention to it.
        YoYo.with(Techniques.Shake)
                .duration(700)
                .repeat(3)
                .playOn(btnRate);

        txtDialogMsg.setText("Do you really want to exit ?");

        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Finishing here is how the user leaves the menu, since back only opens this
                // dialog.
                finish();
            }
        });
        dialog.show();
    }

//--------------------------------------App Flags -----------------------------------------------------------

    public void initAppFlags() {

        // The spinner cannot be cancelled, so it blocks the menu until flags are applied or the
        // network call ends.
        progressDialog.setMessage("Please Wait.....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        String appFlagsCachePath = fileCache.getBasePath() + "/" + "appflags.json";

        prefsHelper.isExpired("appflags");
        // A cached copy, if present, is applied at once, so ad IDs and switches have values before
        // the network replies. Applying it also closes the spinner.
        if (fileCache.exists(appFlagsCachePath)) {
            applyAppFlags();
        }

        // The fetch runs every time, whatever the cache's age, and its result overwrites the
        // cached file.
        fetchAppFlags();
    }

    public void fetchAppFlags() {
        apiService = RetrofitClient.createService(ApiService.class, "http://appservice.example/webservice/");
        Call<ResponseBody> jsonCall = apiService.getAppSettings(getPackageName());
        jsonCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The spinner closes on any reply, success or error, and onFailure closes it too,
                // so the menu is not left blocked.
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful()) {

                    try {
                        // The body text is written to the cache file with a 12-hour expiry and
                        // then applied from that file, so the live and cached paths share
                        // applyAppFlags.
                        appFlagsJson = response.body().string();
                        String appFlagsCachePath = fileCache.getBasePath() + "/" + "appflags.json";
                        Log.e("Success", response.body().string());
                        fileCache.write(appFlagsCachePath, appFlagsJson);
                        prefsHelper.setExpiryHours("appflags", 12f);
                        applyAppFlags();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.e("unSuccess", new Gson().toJson(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void applyAppFlags() {
        // When initAppFlags finds a cached file, this closes the spinner right after it was shown.
        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        String appFlagsCachePath = fileCache.getBasePath() + "/" + "appflags.json";
        try {

            if (fileCache.exists(appFlagsCachePath)) {

                String cachedAppFlagsJson = fileCache.read(appFlagsCachePath);
                // An empty file leaves appFlags unchanged, so values from an earlier parse may be
                // applied again.
                if (cachedAppFlagsJson != null && !cachedAppFlagsJson.isEmpty()) {
                    appFlags = new JSONObject(cachedAppFlagsJson);
                }

                // appFlags is null only if no parse has ever succeeded in this activity.
                if (appFlags != null) {

                    // Each key is copied only when present, so a missing key leaves the existing
                    // AppConstants value in place.
                    if (appFlags.has("admob_app_id")) {
                        AppConstants.admobAppId = appFlags.getString("admob_app_id");
                    }
                    if (appFlags.has("admob_banner_id")) {
                        AppConstants.admobBannerId = appFlags.getString("admob_banner_id");
                    }
                    if (appFlags.has("admob_interstitial_id")) {
                        AppConstants.admobInterstitialId = appFlags.getString("admob_interstitial_id");
                    }
                    if (appFlags.has("admob_native_id")) {
                        AppConstants.admobNativeId = appFlags.getString("admob_native_id");
                    }
                    if (appFlags.has("facebook_banner_id")) {
                        AppConstants.facebookBannerId = appFlags.getString("facebook_banner_id");
                    }
                    if (appFlags.has("facebook_interstitial_id")) {
                        AppConstants.facebookInterstitialId = appFlags.getString("facebook_interstitial_id");
                    }
                    if (appFlags.has("facebook_native_id")) {
                        AppConstants.facebookNativeId = appFlags.getString("facebook_native_id");
                    }
                    if (appFlags.has("facebook_native_banner_id")) {
                        AppConstants.facebookNativeBannerId = appFlags.getString("facebook_native_banner_id");
                    }
                    if (appFlags.has("privacy_link")) {
                        AppConstants.privacyLink = appFlags.getString("privacy_link");
                    }
                    if (appFlags.has("isVideoStatusEnabled")) {
                        // getInt accepts numbers and numeric strings, so "1" gives 1. A value like
                        // "yes" throws a JSONException, which ends the whole block and leaves the
                        // later keys unapplied.
                        AppConstants.videoStatusEnabled = appFlags.getInt("isVideoStatusEnabled");
                    }
                    if (appFlags.has("is_viewpager_touch_disabled")) {
                        AppConstants.viewPagerTouchDisabled = appFlags.getInt("is_viewpager_touch_disabled");
                    }
                    if (appFlags.has("isDualPhotoFrameEnabled")) {
                        AppConstants.dualPhotoFramesEnabled = appFlags.getInt("isDualPhotoFrameEnabled");
                    }
                    if (appFlags.has("isPhotoFramesEnabled")) {
                        AppConstants.photoFramesEnabled = appFlags.getInt("isPhotoFramesEnabled");
                    }
                    if (appFlags.has("isPortraitFramesEnabled")) {
                        AppConstants.portraitFramesEnabled = appFlags.getInt("isPortraitFramesEnabled");
                    }
                    if (appFlags.has("interstitiald_ad_time_out")) {
                        AppConstants.adDelayMs = appFlags.getInt("interstitiald_ad_time_out");
                    }
                    if (appFlags.has("is_show_loading_for_facebook_ad")) {
                        AppConstants.showLoadingForFacebookAd = appFlags.getInt("is_show_loading_for_facebook_ad");
                    }
                    if (appFlags.has("is_show_loading_for_admob")) {
                        AppConstants.showLoadingForAdmob = appFlags.getInt("is_show_loading_for_admob");
                    }
                } else {
                    Log.e("===", "setAppFeature: " + "Data Null");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
