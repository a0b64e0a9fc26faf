/*
 * Hosts the home screen: a drawer, a set of menu tiles and a native ad area. Tile clicks, wired by
 * the ButterKnife binding, open a frame category screen with a frameType code, another feature
 * screen or the gallery picker. Every launch from onclick except the picker is followed by
 * app.showInterstitial(). Picked images go to the CropImage cropper and then to
 * EditEraserActivity, while a request 69 result is turned into a ratio string and handed to
 * CreatePosterActivity. onCreate also reads video extras, sends an analytics screen view and shows
 * a rating dialog on every creation.
 */
package com.milavia.app.hdbackgroundchanger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.NativeAdLayout;
import com.milavia.app.hdbackgroundchanger.adlib.NativeAdManager;
import com.milavia.app.hdbackgroundchanger.util.AppConstants;
import com.milavia.app.hdbackgroundchanger.util.ExpiryPreferences;
import com.milavia.app.hdbackgroundchanger.util.SBApp;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.yalantis.ucrop.UCrop;

import mellaza.EditEraserActivity;

import talvelin.FrameCategoryActivity;

import fenretec.FenreTecActivity;

import ratingdialog.RatingDialog;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HomeActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {
  private static final String TAG = "HomeActivity";
  ExpiryPreferences appHelper;
  Tracker tracker;
  int unusedIndex = 0;
  /**
   * Filled by HomeActivity_ViewBinding; onCreate sets the visibility of these three tiles from
   * AppConstants flags.
   */
  @BindView(R.id.mnPhotoFrame)
  ImageView mnPhotoFrame;
  @BindView(R.id.mnDualPhotoFrames)
  ImageView mnDualPhotoFrames;
  @BindView(R.id.mnPortraitPhotoFrame)
  ImageView mnPortraitPhotoFrame;
  /**
   * Reused for every launch from onclick and showPrivacyPolicy.
   */
  Intent frameIntent;
  SBApp app;
  NativeAdManager adManager;
    private String videoId;
    private String videoTitle;
    private String imageUrl;


    /**
     * Euclid's algorithm by recursion: gcd(1920, 1080) steps through (1080, 840), (840, 240),
     * (240, 120), (120, 0) and returns 120; gcd(a, 0) returns a.
     */
    private int greatestCommonDivisor(int a, int b) {
    return b != 0 ? greatestCommonDivisor(b, a % b) : a;
  }

  private int cropWidth;

  private int cropHeight;
  private Uri croppedUri;
  private String ratio;

  /**
   * Reads the UCrop output URI and pixel size and reduces the size to lowest terms. A 1920 x 1080
   * crop gives gcd 120 and the ratio string 16:9:1920:1080, of which CreatePosterActivity reads
   * only the first two parts. A null output URI shows a toast instead of opening the editor.
   */
  private void handleCropResult(Intent data) {
    croppedUri = UCrop.getOutput(data);
    cropWidth = UCrop.getOutputImageWidth(data);
    cropHeight = UCrop.getOutputImageHeight(data);
    int gcd = greatestCommonDivisor(cropWidth, cropHeight);
    int ratioWidth = cropWidth / gcd;
    int ratioHeight = cropHeight / gcd;
    ratio = ratioWidth + ":" + ratioHeight + ":" + cropWidth + ":" + cropHeight;
    Log.e("Ratio", "===" + ratio);


    try {

        if (croppedUri != null) {
            Intent intent = new Intent(HomeActivity.this, CreatePosterActivity.class);
            intent.putExtra("ratio", ratio);
            intent.putExtra("loadUserFrame", true);
            // Sent as a string; CreatePosterActivity first checks it as a file path and otherwise
            // loads it through Glide.
            intent.putExtra("profile", croppedUri.toString());
            intent.putExtra("hex", "");
            startActivity(intent);
        } else {
            Toast.makeText(HomeActivity.this, "Image Not Retrived", Toast.LENGTH_SHORT).show();
        }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Request code 1 makes onActivityResult forward the picked image to the CropImage cropper.
   */
  private void pickImageFromGallery() {
    Intent intent = new Intent(Intent.ACTION_PICK,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    startActivityForResult(intent, 1);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wraps the context so Calligraphy can apply its configured fonts to this activity's views.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  /**
   * Sends one screen view named after the app and its version, e.g. name 1.2(5) for versionName
   * 1.2 and versionCode 5. app must already be set, as onCreate does first. If the package lookup
   * fails, nothing is sent.
   */
  public void setupAnalytics() {
    tracker = app.getTracker();
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      tracker.setScreenName(getResources().getString(R.string.app_name) + " " + pInfo.versionName + "(" + pInfo.versionCode + ")");
      tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
      return;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return;
    }
  }

  /**
   * Built and shown on each onCreate; the feedback callback does nothing.
   */
  public void showRatingDialog() {

    new RatingDialog.Builder(this)
        .threshold(7)
        .feedbackListener(new RatingDialog.Builder.FeedbackListener() {
          @Override
          public void onFeedback(String feedback) {
          }
        })
        .build()
        .show();

  }

  private NativeAdLayout adContainer;



  /**
   * Copies the VIDEO_ID, VIDEO_TITLE and IMG extras into fields, null when absent, and resets the
   * shared AppConstants.defaultCode to 0 each time the home screen is created.
   */
  private void readVideoExtras() {
    videoId=getIntent().getStringExtra("VIDEO_ID");
    videoTitle=getIntent().getStringExtra("VIDEO_TITLE");
    imageUrl = getIntent().getStringExtra("IMG");
    AppConstants.defaultCode="0";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      // requestWindowFeature must come before setContentView, or Android throws; the flags hide
      // the status bar.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
    appHelper = new ExpiryPreferences(this);
    app = (SBApp) getApplication();
    setContentView(R.layout.activity_home);
    // Must follow setContentView so the bound ids exist in the inflated layout; it builds
    // HomeActivity_ViewBinding.
    ButterKnife.bind(this);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(getResources().getString(R.string.app_name_title));
    setSupportActionBar(toolbar);

    // Only a value of exactly 1 shows a tile; any other value hides it without reserving space.
    if (AppConstants.photoFramesEnabled == 1) {
      mnPhotoFrame.setVisibility(View.VISIBLE);
    } else {
      mnPhotoFrame.setVisibility(View.GONE);
    }

    if (AppConstants.dualPhotoFramesEnabled == 1) {
        mnDualPhotoFrames.setVisibility(View.VISIBLE);
    } else {
        mnDualPhotoFrames.setVisibility(View.GONE);
    }

    if (AppConstants.portraitFramesEnabled == 1) {
        mnPortraitPhotoFrame.setVisibility(View.VISIBLE);
    } else {
        mnPortraitPhotoFrame.setVisibility(View.GONE);
    }
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // The toggle links the toolbar's drawer icon to the drawer, and syncState draws the icon for
    // its current open or closed state.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();
    ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
      readVideoExtras();
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    setupAnalytics();
    showRatingDialog();

      adContainer = findViewById(R.id.native_ad_container);
      // The manager receives the container that will host the native ad.
      adManager = new NativeAdManager(this, adContainer);
  }

  @Override
  public void onBackPressed() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // Back closes an open drawer before leaving the activity.
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Routes results by request code, and only when resultCode is RESULT_OK. Code 1 is the gallery
   * pick and 69 the UCrop output; 112 closes this activity, while 111 and unknown codes are
   * ignored.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1:
          // data.getData() is the picked image URI; the cropper reports back under
          // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
          CropImage.activity(data.getData()).start(this);
          return;
        case 69:
          UCrop.getOutput(data);
          handleCropResult(data);
          return;
        case 111:
          return;
        case 112:
          finish();
          return;
        case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
          CropImage.ActivityResult result = CropImage.getActivityResult(data);
          if (resultCode == RESULT_OK) {
            Uri resultUri = result.getUri();
            // The cropped image URI travels as the intent data, not as an extra.
            Intent intent = new Intent(this, EditEraserActivity.class);
            intent.setData(resultUri);
            startActivity(intent);
          } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            result.getError();
          }
          return;
          default:
              return;
      }
    }
  }


  @Override
  public boolean onNavigationItemSelected(MenuItem mnuItem) {

    if (mnuItem.getItemId()==R.id.mnRateUs)
    {
      Uri uri = Uri.parse("market://details?id=" + getPackageName());
      Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
      try {
        startActivity(goToMarket);
      } catch (ActivityNotFoundException e) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
      }
    }
    ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
    return true;
  }

  /**
   * Maps each tile to a target screen. The four frame tiles share FrameCategoryActivity and differ
   * only by frameType: mnPhotoFrame 0, mnPortraitPhotoFrame 1, mnSqurePhotoFrames 2,
   * mnDualPhotoFrames 3. The eraser tile goes to the gallery picker and returns before the
   * interstitial, and unknown ids return without launching anything.
   */
  @OnClick({R.id.mnPhotoFrame, R.id.mnDualPhotoFrames, R.id.mnPortraitPhotoFrame, R.id.mnBackEraser, R.id.mnFenreTec, R.id.mnSqurePhotoFrames,R.id.mnSavedShayari})
  public void
  onclick(View view) {
    switch (view.getId()) {
      case R.id.mnSqurePhotoFrames:
        frameIntent = new Intent(HomeActivity.this, FrameCategoryActivity.class);
        frameIntent.putExtra("frameType", 2);
        break;
      case R.id.mnPhotoFrame:
        frameIntent = new Intent(HomeActivity.this, FrameCategoryActivity.class);
        frameIntent.putExtra("frameType", 0);
        break;
      case R.id.mnDualPhotoFrames:
        frameIntent = new Intent(HomeActivity.this, FrameCategoryActivity.class);
        frameIntent.putExtra("frameType", 3);
        break;
        case R.id.mnSavedShayari:
            frameIntent = new Intent(HomeActivity.this, SavedAndLikedVideoActivity.class);
            break;
      case R.id.mnPortraitPhotoFrame:
        frameIntent = new Intent(HomeActivity.this, FrameCategoryActivity.class);
        frameIntent.putExtra("frameType", 1);
        break;
      case R.id.mnBackEraser:
        pickImageFromGallery();
        return;
      case R.id.mnFenreTec:
        frameIntent = new Intent(HomeActivity.this, FenreTecActivity.class);
        break;

      default:
        return;
    }
    // The interstitial is requested right after the next screen is started.
    startActivity(frameIntent);
    app.showInterstitial();
  }

  @OnClick(R.id.txtPrivacyPolicy)
  public void showPrivacyPolicy() {
    // Opens the privacy policy screen without an interstitial.
    frameIntent = new Intent(HomeActivity.this, PrivacyPolicy.class);
    startActivity(frameIntent);
  }

  @OnClick(R.id.txtWatchVideo)
  public void showVideo() {
    // Tries the YouTube app through its vnd.youtube scheme first and falls back to the browser
    // page for the same video when no app handles it.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:8sc-6YU_TZ8"));
    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("http://www.youtube.com/watch?v=8sc-6YU_TZ8"));
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException ex) {
      startActivity(browserIntent);
    }
  }
}
