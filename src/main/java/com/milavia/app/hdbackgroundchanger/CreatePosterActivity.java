/*
 * Shows a picked background image sized to the screen and saves the displayed layout as an image
 * file. onCreate reads the intent extras and then takes one of two paths. It either loads the
 * image named by the profile extra, from a file on the calling thread or through Glide later, or,
 * for the cropImg ratio, takes AppConfig.backgroundBitmap directly. Loaded images pass through
 * applyRatioAndTexture, which center-crops to the ratio, scales to the canvas bounds, optionally
 * adds a texture and hands the result to fitLayoutToBitmap. Tapping save captures mainLayout into
 * posterBitmap, doubles it and writes it on a worker thread, so posterBitmap must be set before
 * saveBitmapToGallery runs.
 */
package com.milavia.app.hdbackgroundchanger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mellaza.brush.BitmapUtils;

public class CreatePosterActivity extends AppCompatActivity {

  /**
   * Static handles shared beyond this instance: instance and backgroundImage are reassigned on
   * each onCreate, and currentBitmap tracks the last bitmap shown or received from Glide.
   */
  public static CreatePosterActivity instance;
  public static Bitmap currentBitmap;
  public static Activity currentActivity;
  public static ImageView backgroundImage;
  /**
   * Set to true by the save worker once the file stream is flushed and closed, whatever savedOk
   * holds.
   */
  public static boolean saved;
  public static SeekBar seekBar;
  /**
   * Holds the boolean returned by Bitmap.compress for the most recent save.
   */
  boolean savedOk;
  Bundle extras;
  String ratio;
  String position;
  String profile;
  String hexColor;
  int designFlag;
  Button saveButton;
  /**
   * Bounds every displayed bitmap is scaled into: the screen width, and the screen height less 104
   * dp, both in pixels.
   */
  float canvasHeight;
  float canvasWidth;
  /**
   * Snapshot of mainLayout at double size, written by SaveClickListener and read by the save
   * thread.
   */
  private Bitmap posterBitmap;
  private String savedFilePath;
  private int textureIndex = 0;
  private RelativeLayout mainLayout;
  private int counter = 0;

  class SaveClickListener implements View.OnClickListener {
    SaveClickListener() {
    }

    @Override
    public void onClick(View v) {
      // Renders what the layout currently shows, so the saved image matches the screen.
      CreatePosterActivity.this.posterBitmap = CreatePosterActivity.this.captureView(CreatePosterActivity.this.mainLayout);
      // Doubles both sides with filtering, e.g. a 1080 x 1500 capture becomes 2160 x 3000 before
      // saving.
      CreatePosterActivity.this.posterBitmap = Bitmap.createScaledBitmap(CreatePosterActivity.this.posterBitmap, CreatePosterActivity.this.posterBitmap.getWidth() * 2, CreatePosterActivity.this.posterBitmap.getHeight() * 2, true);
      // true only selects the .png extension; the encoder writes PNG either way.
      CreatePosterActivity.this.saveBitmapToGallery(true);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_poster);
    instance = this;
    extras = getIntent().getExtras();
    initViews();
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    this.canvasWidth = metrics.widthPixels;
    // dpToPx converts the 104 dp reserve into pixels for this display before it is subtracted.
    this.canvasHeight = metrics.heightPixels - BitmapUtils.dpToPx(this, 104);
    // The ratio extra must be present, since getString returns null for a missing key and equals
    // is called on it. Any value other than cropImg is treated as a ratio string such as 16:9 or
    // the four-part form built in HomeActivity.
    if (!extras.getString("ratio").equals("cropImg")) {
      ratio = extras.getString("ratio");
      position = extras.getString("position");
      profile = extras.getString("profile");
      hexColor = extras.getString("hex");

      // When Glide is used, the image appears after onCreate has returned.
      loadProfileImage(ratio, position, profile, "nonCreated");
    } else if (extras.getString("ratio").equals("cropImg")) {
      ratio = "";
      position = "1";
      profile = "Temp_Path";
      hexColor = "";
      // cropImg skips loading and cropping: the shared AppConfig.backgroundBitmap is scaled
      // straight into the canvas bounds and shown.
      fitLayoutToBitmap(BitmapUtils.scaleBitmap(AppConfig.backgroundBitmap, (int) this.canvasWidth, (int) this.canvasHeight), "nonCreated");
    }
  }

  /**
   * The height that matches the ratio for the given width.
   */
  private float heightForRatio(int ratioWidth, int ratioHeight, float imageWidth, float imageHeight) {
    // Uses only the width: for a 1000-wide image at 16:9 the height is 1000 * 9 / 16 = 562.5.
    return (imageWidth * ratioHeight) / ratioWidth;
  }

  /**
   * Draws the view into a new ARGB_8888 bitmap of its current size; the view must already be laid
   * out, since createBitmap rejects a zero width or height.
   */
  private Bitmap captureView(View v) {
    Bitmap returnedBitmap;
    try {
      returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(returnedBitmap);
      v.draw(canvas);
      v.invalidate();
      return returnedBitmap;
    } finally {
      v.destroyDrawingCache();
    }
  }

  /**
   * Center-crops the image to ratioWidth:ratioHeight by trimming whichever side is too long. For a
   * 1000 x 500 image at 1:1, the expected height 1000 exceeds 500 while the expected width 500 is
   * below 1000, so a 500 x 500 region starting at x = 250 is cut.
   */
  public Bitmap cropToRatio(Bitmap image, int ratioWidth, int ratioHeight) {
    float expectedOffset;
    float imageWidth = image.getWidth();
    float imageHeight = image.getHeight();
    float expectedImageHeight = heightForRatio(ratioWidth, ratioHeight, imageWidth, imageHeight);
    float expectedImageWidth = widthForRatio(ratioWidth, ratioHeight, imageWidth, imageHeight);
    Bitmap res = null;
    // Too wide: keep the full height and cut equal margins left and right.
    if (expectedImageWidth <= imageWidth && expectedImageWidth < imageWidth) {
      expectedOffset = (imageWidth - expectedImageWidth) / 2.0f;
      res = Bitmap.createBitmap(image, (int) expectedOffset, 0, (int) expectedImageWidth, (int) imageHeight);
    }
    // Too tall: keep the full width and cut equal margins top and bottom; float sizes and offsets
    // are truncated to whole pixels.
    if (expectedImageHeight <= imageHeight && expectedImageHeight < imageHeight) {
      expectedOffset = (imageHeight - expectedImageHeight) / 2.0f;
      res = Bitmap.createBitmap(image, 0, (int) expectedOffset, (int) imageWidth, (int) expectedImageHeight);
    }
    // An exact match returns the same bitmap object rather than a copy.
    if (expectedImageWidth == imageWidth && expectedImageHeight == imageHeight) {
      res = image;
    }
    return res;
  }

  /**
   * The width that matches the ratio for the given height.
   */
  private float widthForRatio(int ratioWidth, int ratioHeight, float imageWidth, float imageHeight) {
    // Uses only the height: a 500-tall image at 1:1 gives width 500.
    return (imageHeight * ratioWidth) / ratioHeight;
  }

  /**
   * Must run after setContentView so the ids resolve; fills the views the loaders use and wires
   * the save button.
   */
  private void initViews() {
    saveButton = findViewById(R.id.btnSave);
    mainLayout = findViewById(R.id.main_rel);
    backgroundImage = findViewById(R.id.background_img);
    saveButton.setOnClickListener(new SaveClickListener());
  }

  /**
   * Sizes mainLayout to the bitmap's pixel dimensions, so a later capture has exactly that size,
   * then shows the bitmap and records it in currentBitmap. requestLayout makes the new width and
   * height take effect.
   */
  private void fitLayoutToBitmap(Bitmap bitmap, String submitState) {
    ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
    params.width = bitmap.getWidth();
    params.height = bitmap.getHeight();
    mainLayout.postInvalidate();
    mainLayout.requestLayout();
    backgroundImage.setImageBitmap(bitmap);
    currentBitmap = bitmap;
  }

  /**
   * Crops to the named ratio, scales into the canvas bounds and shows the result; an empty ratio
   * skips cropping. A texture is added only when position equals Texture, and both submitAs
   * branches apply it the same way, differing only in the submitState label.
   */
  private void applyRatioAndTexture(String ratio, String position, Bitmap bitmap, String submitAs) {

    Bitmap scaledBitmap = bitmap;
    if (!ratio.equals("")) {
      if (ratio.equals("1:1")) {
        scaledBitmap = cropToRatio(bitmap, 1, 1);
      } else if (ratio.equals("16:9")) {
        scaledBitmap = cropToRatio(bitmap, 16, 9);
      } else if (ratio.equals("9:16")) {
        scaledBitmap = cropToRatio(bitmap, 9, 16);
      } else if (ratio.equals("4:3")) {
        scaledBitmap = cropToRatio(bitmap, 4, 3);
      } else if (ratio.equals("3:4")) {
        scaledBitmap = cropToRatio(bitmap, 3, 4);
      } else {
        // Custom ratios use the first two colon-separated parts. For 16:9:1920:1080 from
        // HomeActivity this crops to 16:9 and ignores the pixel sizes. A value with no colon or
        // non-numeric parts throws here.
        String[] ratioArray = ratio.split(":");
        Log.e("ratioArray", "===" + ratioArray.length);
        scaledBitmap = cropToRatio(bitmap, Integer.parseInt(ratioArray[0]), Integer.parseInt(ratioArray[1]));
      }
    }

    // Scaling comes after cropping, so the crop is computed on the full-resolution source.
    Bitmap resultBitmap = BitmapUtils.scaleBitmap(scaledBitmap, (int) this.canvasWidth, (int) this.canvasHeight);
    String submitState = "created";
    if (submitAs.equals(submitState)) {
      if (position.equals("Texture")) {
        // createPatternBitmap receives the fixed textureIndex and the static seekBar along with
        // the scaled image.
        resultBitmap = AppConfig.createPatternBitmap(this, textureIndex, resultBitmap, seekBar);
      }
    } else {
      submitState = "nonCreated";
      if (position.equals("Texture")) {
        resultBitmap = AppConfig.createPatternBitmap(this, textureIndex, resultBitmap, seekBar);
      }
    }

    fitLayoutToBitmap(resultBitmap, submitState);
  }

  /**
   * Chooses the decoding path by whether profile names an existing file. A file is decoded on the
   * calling thread with the larger canvas side as the size argument, e.g. 1836 for a 1080 x 1836
   * canvas, and its path is passed on as position. Anything else goes to Glide with the memory
   * cache skipped and position fixed to Background.
   */
  private void loadProfileImage(final String ratio, String position, String profile, final String submitAs) {
    Bitmap bm;
    Log.e("profile", "===" + profile);
    Log.e("myDesignFlag in bg", "===" + designFlag);
    Log.e("hex", "----" + hexColor);

    if (new File(profile).exists()) {

      try {
        bm = BitmapUtils.loadBitmap(Uri.parse(profile), this, (int) (this.canvasWidth > this.canvasHeight ? this.canvasWidth : this.canvasHeight));

        applyRatioAndTexture(ratio, profile, bm, submitAs);
      } catch (IOException e) {
        // On a decode error the stack trace is printed and nothing is shown.
        e.printStackTrace();
      }
    } else {

      try {
        // Glide delivers onResourceReady later on the main thread, so cropping runs after this
        // method returns; currentBitmap first holds the uncropped bitmap.
        Glide.with(this.getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(profile).into(new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            currentBitmap = bitmap;
            applyRatioAndTexture(ratio, "Background", bitmap, submitAs);
          }
        });

      }
      catch (NullPointerException ex)
      {
        // A NullPointerException while building the request leads to one more attempt with the
        // same request, and that attempt does not update currentBitmap.
        ex.printStackTrace();
        Glide.with(this.getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true)).load(profile).into(new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            applyRatioAndTexture(ratio, "Background", bitmap, submitAs);
          }
        });
      }

    }
  }

  /**
   * Writes posterBitmap to a folder named after the app at the root of external storage on a new
   * thread, while a non-cancelable progress dialog blocks the screen. Each call creates a new file
   * named Photo_ plus the current milliseconds. Failures are reported by toast through
   * runOnUiThread, since the worker thread cannot show one itself.
   */
  private void saveBitmapToGallery(final boolean png) {

    final ProgressDialog progressDialog = new ProgressDialog(CreatePosterActivity.this);
    progressDialog.setMessage("Please Wait.....");
    progressDialog.setCancelable(false);
    progressDialog.show();
    Thread th = new Thread(new Runnable() {
      @Override
      @SuppressLint("WrongConstant")
      public void run() {

        try {

          File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
          // The folder is created on first save; if mkdirs fails the worker stops, and the finally
          // block still dismisses the dialog.
          if (!file.exists() && !file.mkdirs()) {
            Log.d("", "Can't create directory to save image.");
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(CreatePosterActivity.this.getApplicationContext(), CreatePosterActivity.this.getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show();
              }
            });
            return;
          }


          String fileName = "Photo_" + System.currentTimeMillis();

          if (png)
            fileName = fileName + ".png";
          else
            fileName = fileName + ".jpg";


          // Kept in a field, so the path of the last save stays available after the thread ends.
          savedFilePath = file.getPath() + File.separator + fileName;
          File imageFile = new File(savedFilePath);

          try {

            if (!imageFile.exists()) {
              imageFile.createNewFile();
            }
            FileOutputStream fout = new FileOutputStream(imageFile);
            // Same size and config as the poster, so the white backing covers every pixel.
            Bitmap whiteBackedBitmap = Bitmap.createBitmap(posterBitmap.getWidth(), posterBitmap.getHeight(), posterBitmap.getConfig());

            Canvas canvas = new Canvas(whiteBackedBitmap);

            // White goes down first, so transparent areas of the poster come out white in the
            // file.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(posterBitmap, 0, 0, null);

            // Always encoded as PNG, whatever the file extension
            savedOk = whiteBackedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            whiteBackedBitmap.recycle();

            fout.flush();
            fout.close();
            saved = true;

            // Asks the media scanner to index the new file; the callback only logs the path and
            // URI.
            MediaScannerConnection.scanFile(CreatePosterActivity.this, new String[] {imageFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
              @Override
              public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
              }
            });

            // Also broadcasts a scan request with a content URI from the FileProvider registered
            // under the package name plus .provider. getUriForFile throws if that provider does
            // not cover the folder, which lands in the catch below after the file is already
            // written.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileProvider.getUriForFile(CreatePosterActivity.this, (CreatePosterActivity.this.getApplicationContext().getPackageName() + ".provider"), imageFile)));


          } catch (Exception e) {

            e.printStackTrace();
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(CreatePosterActivity.this.getApplicationContext(), CreatePosterActivity.this.getResources().getString(R.string.fenretec_save_failed), Toast.LENGTH_LONG).show();
              }
            });

          }

          // Keeps the dialog up for two more seconds after the work, on success and on failure.
          Thread.sleep(2000);
        } catch (Exception ex) {


        } finally {
          // Runs however the worker ends, including the early return.
          progressDialog.dismiss();
        }

      }
    });
    th.start();
  }
}
