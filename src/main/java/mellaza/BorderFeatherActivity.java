/*
 * Shows the cut-out from EditEraserActivity over a chosen backdrop, lets the user feather its
 * border with a seek bar, and saves the merged image as PNG or JPG. Feathering runs
 * applyFeatherMask: createFeatherLayers blurs the cut-out's alpha into a shrunk and an expanded
 * copy, and these are applied one after the other as SRC_IN masks over patternBitmap, the source
 * photo decoded in onCreate. The save dialog leads either to the resolution dialog or straight to
 * saveWithResolution. That method writes the file on a worker thread and, in its progress dialog's
 * dismiss listener, shows a toast, opens FenreTecActivity or shows an error. The static
 * currentBitmap is what is shown and saved. The save methods merge into it and then recompute it
 * from resultBitmap and the seek bar value.
 */
package mellaza;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdView;
import com.milavia.app.hdbackgroundchanger.R;

import mellaza.brush.BitmapUtils;
import mellaza.brush.DragTouchListenerFactory;

import java.io.File;
import java.io.FileOutputStream;

import fenretec.FenreTecActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Handles the back and save buttons itself, since onCreate registers this activity as their click
 * listener.
 */
public class BorderFeatherActivity extends Activity implements View.OnClickListener {
    /**
     * The bitmap shown in mainImage and used as the cut-out when saving. It is set by onCreate,
     * the seek bar, applyFeatherAsync and both save methods.
     */
    public static Bitmap currentBitmap;
    LinearLayout logoLayout;
    /**
     * Longest side for the next decode. onCreate starts it at the screen width, and
     * saveWithResolution and savePngImage set it to the requested side.
     */
    public static int maxSize;
    private ImageView backgroundImage;
    private ImageView mainImage;
    private RelativeLayout mainLayout;
    /**
     * Source photo used as the colour layer in applyFeatherMask, which replaces it with a copy
     * scaled to the cut-out's size.
     */
    private Bitmap patternBitmap;
    private SeekBar featherSeekBar;
    int backgroundRes;
    /**
     * Per-save availability of the three resolution buttons. showSaveDialog resets them to true,
     * and a click clears one, so showResolutionDialog disables options already tried.
     */
    private boolean canMaxRes;
    private boolean canHighRes;
    /**
     * Besides disabling the normal option, false here lets the save methods retry at 90% of the
     * side after a failure.
     */
    private boolean canNormalRes;
    private int screenWidth;
    /**
     * Screen height minus 47dp, used as the target height when decoding the backdrop.
     */
    private int availableHeight;
    /**
     * Set by the first two save-dialog buttons. When true, a successful save without a toast opens
     * FenreTecActivity, and onDestroy keeps currentBitmap.
     */
    boolean openFenreTec;
    boolean hasChanged = false;
    /**
     * Written on the save thread and read by the progress dialog's dismiss listener on the UI
     * thread.
     */
    private String savedPath;
    /**
     * Chooses the progress message, a toast instead of FenreTecActivity on success, and whether
     * the error dialog appears on failure.
     */
    private boolean showSaveToast = true;
    private boolean savePng = true;
    /**
     * Copy of logoLayout captured by the JPG button and drawn into the bottom-right corner by
     * saveJpgImage, which recycles it.
     */
    private Bitmap logoSnapshot = null;
    AdView adView = null;
    RelativeLayout adContainer;
    /**
     * Set on the worker thread by the save methods and read in saveWithResolution's dismiss
     * listener to choose between success and error handling.
     */
    private boolean saveSucceeded = false;

    /**
     * Resets the option flags so each save starts with every resolution enabled and a toast on
     * success. It then reuses layout_save with four buttons that set the format and target before
     * saving.
     */
    private void showSaveDialog() {
        canMaxRes = true;
        canHighRes = true;
        canNormalRes = true;
        showSaveToast = true;
        final Dialog dialog = new Dialog(this, R.style.MyDialog1);
        // The feature must be requested before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.layout_save);
        ((TextView) dialog.findViewById(R.id.btn_add_wasticker)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.e("BorderFeatherActivity", "onClick: CLicke");
                BorderFeatherActivity.this.openFenreTec = true ;
                BorderFeatherActivity.this.showSaveToast = false;
                dialog.dismiss();
                BorderFeatherActivity.this.showResolutionDialog();
                BorderFeatherActivity.this.savePng = true;
            }
        });
        ((TextView) dialog.findViewById(R.id.btn_add_bg)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                BorderFeatherActivity.this.openFenreTec = true ;
                BorderFeatherActivity.this.savePng = true;
                canNormalRes=false;
                showSaveToast = false;
                try {
                    BitmapFactory.Options options = BitmapUtils.decodeBounds(EditEraserActivity.imageUri, BorderFeatherActivity.this);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    BorderFeatherActivity.this.saveWithResolution(width > height ? width : height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((TextView) dialog.findViewById(R.id.btn_save_png)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                BorderFeatherActivity.this.showResolutionDialog();
                BorderFeatherActivity.this.savePng = true;
            }
        });
        ((TextView) dialog.findViewById(R.id.btn_save_jpg)).setOnClickListener(new View.OnClickListener() {
            // The logo is made visible only long enough to copy its drawing cache. The copy is
            // made before the cache is disabled, and the layout is hidden again afterwards.
            public void onClick(View view) {
                BorderFeatherActivity.this.logoLayout.setVisibility(View.VISIBLE);
                BorderFeatherActivity.this.logoLayout.setDrawingCacheEnabled(true);
                BorderFeatherActivity.this.logoSnapshot = Bitmap.createBitmap(BorderFeatherActivity.this.logoLayout.getDrawingCache());
                BorderFeatherActivity.this.logoLayout.setDrawingCacheEnabled(false);
                BorderFeatherActivity.this.logoLayout.setVisibility(View.INVISIBLE);
                dialog.dismiss();
                BorderFeatherActivity.this.showResolutionDialog();
                BorderFeatherActivity.this.savePng = false;
            }
        });
        Window window = dialog.getWindow();
        // Sets the enter and exit animation before show so it applies to this dialog.
        window.getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Saves on a worker thread at longest side maxSide, in PNG or JPG according to savePng. What
     * happens next is decided in the dismiss listener from saveSucceeded. On success it shows a
     * toast or opens the quote maker. On failure it shows an error dialog that reopens the
     * resolution choice, where options already tried stay disabled.
     */
    private void saveWithResolution(final int maxSide) {
        // Kept in the static field as well as passed down, because savePngImage decodes with
        // maxSize.
        maxSize = maxSide;
        // Cleared first so a success from an earlier save cannot make this one look successful.
        saveSucceeded=false;
        final ProgressDialog progress = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        // Save and FenreTecActivity paths differ only in the message; both block input until the
        // dialog is dismissed.
        progress.setMessage(getString(this.showSaveToast ? R.string.save_image_ : R.string.processing_image));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Images go into a back_images folder inside a folder named after the app's
                    // app_name string on external storage. mkdirs runs only when the folder is
                    // missing.
                    File folder = new File(Environment.getExternalStorageDirectory() + "/" + BorderFeatherActivity.this.getResources().getString(R.string.app_name) + "/back_images");
                    if (folder.exists() || folder.mkdirs()) {
                        // The millisecond timestamp gives each save its own file name; the
                        // extension follows savePng.
                        String baseName = "Photo_" + System.currentTimeMillis();
                        String fileName;
                        if (BorderFeatherActivity.this.savePng) {
                            fileName = baseName + ".png";
                        } else {
                            fileName = baseName + ".jpg";
                        }
                        BorderFeatherActivity.this.savedPath = folder.getPath() + File.separator + fileName;
                        File file = new File(BorderFeatherActivity.this.savedPath);
                        if (BorderFeatherActivity.this.savePng) {
                            BorderFeatherActivity.this.savePngImage(file, maxSide);
                        } else {
                            BorderFeatherActivity.this.saveJpgImage(file, maxSide);
                        }
                        // Dialog.dismiss may be called from any thread. The dismiss listener then
                        // runs on the UI thread and reads saveSucceeded and savedPath set above.
                        progress.dismiss();
                        Thread.sleep(1000);
                        progress.dismiss();
                        return;
                    }
                    // When the folder cannot be made, a toast is posted to the UI thread. The
                    // dismissal then sees saveSucceeded false and shows the error dialog if
                    // showSaveToast is set.
                    Log.d("", "Can't create directory to save image.");
                    BorderFeatherActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(BorderFeatherActivity.this.getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();
                        }
                    });
                    progress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // All outcomes are handled here rather than on the worker thread, because toasts, dialogs
        // and startActivity need the UI thread.
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if(saveSucceeded) {
                    if (showSaveToast) {
                        Toast.makeText(BorderFeatherActivity.this.getApplicationContext(), BorderFeatherActivity.this.getString(R.string.saved) + " " + BorderFeatherActivity.this.savedPath, Toast.LENGTH_SHORT).show();
                    } else if(openFenreTec) {
                        Log.e("BorderFeatherActivity", "onDismiss: "+savedPath );
                        Intent intent = new Intent(BorderFeatherActivity.this,FenreTecActivity.class);
                        intent.putExtra("png_background_path",savedPath);
                        intent.putExtra("isFromBorderFeather",1);
                        BorderFeatherActivity.this.startActivity(intent);
                        finish();
                    }
                } else {
                    // Without showSaveToast a failure shows nothing, so the FenreTecActivity paths
                    // end silently on error.
                    if (showSaveToast) {
                        // Uses the device default dialog theme from Ice Cream Sandwich onward, and
                        // the older dialog theme below it.
                        int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Dialog;
                        AlertDialog errorDialog = new AlertDialog.Builder(BorderFeatherActivity.this, theme).setTitle(BorderFeatherActivity.this.getResources().getString(R.string.resolution_error_title)).setMessage(BorderFeatherActivity.this.getResources().getString(R.string.rsolution_error_msg)).setCancelable(false).setPositiveButton(BorderFeatherActivity.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @TargetApi(23)
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Reopens the resolution choice. The option just used was cleared
                                // when clicked, so the user must pick a different one.
                                BorderFeatherActivity.this.showResolutionDialog();
                            }
                        }).create();
                        Window window = errorDialog.getWindow();
                        window.getAttributes().windowAnimations = R.style.DialogAnimation_;
                        errorDialog.show();

                    }
                }

            }
        });
    }

    /**
     * Merges the cut-out with the source image decoded at longest side maxSide and writes it as
     * PNG to file. The static maxSize is set to maxSide. On success saveSucceeded becomes true,
     * and the media scanner is told about the file so it shows in galleries.
     */
    private void savePngImage(File file, int maxSide) {
        maxSize = maxSide;
        Bitmap source;
        Log.i("texting","In savePNGImage "+maxSide);
        try {
             // Decodes the source image scaled to maxSize, which was just set to maxSide.
             source = BitmapUtils.loadScaledBitmap(EditEraserActivity.imageUri, this, maxSize);
            try {
                // Scales the cut-out to the decoded source's size so combineBitmaps receives two
                // bitmaps of equal size.
                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, source.getWidth(), source.getHeight(), true);
                currentBitmap = BitmapUtils.combineBitmaps(source, currentBitmap);
                source.recycle();
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                // Set only after the stream is flushed and closed, so an exception during writing
                // leaves the save marked as failed.
                saveSucceeded=true;
                // The media scanner broadcast makes the new file appear in gallery apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                try {
                    Log.i("texting","In Finally");
                    if (source != null) {
                        source.recycle();
                    }
                    // Restores the preview state from the unmerged cut-out. A progress of 0 means
                    // no feathering; otherwise the mask is rebuilt at the seek bar radius, so the
                    // next save does not start from the merged image.
                    currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
                    // retry at 90% of the size while the save has not succeeded
                    if(canNormalRes==false&&saveSucceeded==false){
                        savePngImage(file,(int)(maxSide*0.9f));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (source != null) {
                    source.recycle();
                }
                currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
                if(canNormalRes==false&&saveSucceeded==false){
                    savePngImage(file,(int)(maxSide*0.9f));
                }
            } catch (Throwable th) {
                Log.i("texting","In Finally");
                if (source != null) {
                    source.recycle();
                }
                currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
                if(canNormalRes==false&&saveSucceeded==false){
                    savePngImage(file,(int)(maxSide*0.9f));
                }
            }
        } catch (OutOfMemoryError e) {
        e.printStackTrace();
        Log.i("texting","In OutOfMemoryError "+e.getMessage());
            Log.i("texting","In Finally");
            currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
            if(canNormalRes==false&&saveSucceeded==false){
                savePngImage(file,(int)(maxSide*0.9f));
            }
    } catch (Throwable th) {
           Log.i("texting","In Finally");
    }

    }

    /**
     * Reuses layout_save with three buttons relabelled as max, high and normal, and disables those
     * already tried. High is 60% of the source: a 4000x3000 source shows 2400 x 1800 and saves at
     * 2400. Normal saves at the full longest side, as max does, but its label shows no size.
     */
    private void showResolutionDialog() {
        try {
            // If the source bounds cannot be read, the exception is caught below and no dialog
            // appears.
            BitmapFactory.Options options = BitmapUtils.decodeBounds(EditEraserActivity.imageUri, this);
            final int maxWidth = options.outWidth;
            final int maxHeight = options.outHeight;
            final int highWidth = (int) (options.outWidth * 0.6f);
            final int highHeight = (int) (options.outHeight * 0.6f);
            final int normalWidth = options.outWidth;
            final int normalHeight = options.outHeight;
            final Dialog dialog = new Dialog(this, R.style.MyDialog1);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.layout_save);
            ((TextView) dialog.findViewById(R.id.btn_add_wasticker)).setVisibility(View.GONE);
            TextView maxButton = (TextView) dialog.findViewById(R.id.btn_add_bg);
            maxButton.setText(getResources().getString(R.string.max_resol) + "\n" + maxWidth + " x " + maxHeight);
            if (canMaxRes) {
                maxButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                        BorderFeatherActivity.this.saveWithResolution(maxWidth > maxHeight ? maxWidth : maxHeight);
                        // saveWithResolution returns at once because the work runs on a thread.
                        // The flag is therefore already cleared when the error dialog reopens this
                        // chooser.
                        canMaxRes = false;
                    }
                });
                maxButton.setTextColor(Color.WHITE);
            } else {
                // A used option keeps its label but gets the disabled colour and no click
                // listener.
                maxButton.setTextColor(Color.parseColor("#3c000000"));
            }
            TextView highButton = (TextView) dialog.findViewById(R.id.btn_save_png);
            highButton.setText(getResources().getString(R.string.high_resol) + "\n" + highWidth + " x " + highHeight);
            if (canHighRes) {
                highButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                        BorderFeatherActivity.this.saveWithResolution(highWidth > highHeight ? highWidth : highHeight);
                        canHighRes = false;
                    }
                });
                highButton.setTextColor(Color.WHITE);
            } else {
                highButton.setTextColor(Color.parseColor("#3c000000"));
            }
            TextView normalButton = (TextView) dialog.findViewById(R.id.btn_save_jpg);
            normalButton.setText(getResources().getString(R.string.normal_resol));
            if (canNormalRes) {
                normalButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                        BorderFeatherActivity.this.saveWithResolution(normalWidth > normalHeight ? normalWidth : normalHeight);
                        canNormalRes = false;
                    }
                });
                normalButton.setTextColor(Color.WHITE);
            } else {
                normalButton.setTextColor(Color.parseColor("#3c000000"));
            }
            Window window = dialog.getWindow();
            window.getAttributes().windowAnimations = R.style.DialogAnimation_;
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same merge as savePngImage, but writes JPEG over a white fill with logoSnapshot in the
     * bottom-right corner. It decodes with maxSide directly and leaves the static maxSize
     * unchanged. It relies on logoSnapshot from the JPG button of showSaveDialog, and it recycles
     * logoSnapshot after writing.
     */
    private void saveJpgImage(File file, int maxSide) {
        Bitmap source;
        Log.i("texting","In saveJPGImage "+maxSide);
        try {
             source = BitmapUtils.loadScaledBitmap(EditEraserActivity.imageUri, this, maxSide);
            try {
                float width = source.getWidth();
                float height = source.getHeight();
                float logoWidth = logoSnapshot.getWidth();
                float logoHeight = logoSnapshot.getHeight();
                // Width over height of the logo. It is used to keep the logo's proportions when it
                // must be fitted to the image height.
                float logoAspect = logoWidth / logoHeight;
                Bitmap bitmap = null;
                float logoInverseAspect = logoHeight / logoWidth;
                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, source.getWidth(), source.getHeight(), true);
                currentBitmap = BitmapUtils.combineBitmaps(source, currentBitmap);
                source.recycle();
                // A logo wider than the image is fitted to the width. For a 600x200 logo on a
                // 500-wide image, this gives 500x166. The height check runs only when the width
                // already fits.
                if (logoWidth > width) {
                    logoSnapshot = Bitmap.createScaledBitmap(logoSnapshot, (int) width, (int) (width * logoInverseAspect), false);
                } else if (logoHeight > height) {
                    logoSnapshot = Bitmap.createScaledBitmap(logoSnapshot, (int) (logoAspect * height), (int) height, false);
                }
                // A separate output bitmap with the merge's size and config, so the white fill
                // does not touch currentBitmap.
                bitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), currentBitmap.getConfig());
                Canvas canvas = new Canvas(bitmap);
                // Gives transparent areas of the merge a white backdrop in the saved JPEG.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(currentBitmap, 0.0f, 0.0f, null);
                // Positions the logo by subtracting its size from the image size, so its right and
                // bottom edges line up with the image edges.
                canvas.drawBitmap(logoSnapshot, width - logoSnapshot.getWidth(), height - logoSnapshot.getHeight(), null);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                // Both bitmaps are freed once the file is written; only currentBitmap is kept.
                bitmap.recycle();
                logoSnapshot.recycle();
                saveSucceeded = true;
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                try {
                    Log.i("texting","In Finally");
                    if (source != null) {
                        source.recycle();
                    }
                    // Restores the unmerged cut-out with the current feather setting, as in
                    // savePngImage.
                    currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
                    // retry at 90% of the size while the save has not succeeded
                    if(canNormalRes==false&&saveSucceeded==false){

                    saveJpgImage(file,(int)(maxSide*0.9f));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (source != null) {
                    source.recycle();
                }
                currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
                if(canNormalRes==false&&saveSucceeded==false){
                    saveJpgImage(file,(int)(maxSide*0.9f));
                }
            } catch (Throwable th) {
                Log.i("texting","In Finally");
                if (source != null) {
                    source.recycle();
                }
                currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
                if(canNormalRes==false&&saveSucceeded==false){
                    saveJpgImage(file,(int)(maxSide*0.9f));
                }
            }
        } catch (OutOfMemoryError e) {
        e.printStackTrace();
        Log.i("texting","In OutOfMemoryError "+e.getMessage());
            Log.i("texting","In Finally");
            currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
            if(canNormalRes==false&&saveSucceeded==false){
                saveJpgImage(file,(int)(maxSide*0.9f));
            }
    } catch (Throwable th) {
            Log.i("texting","In Finally");
    }
    }

    /**
     * Takes its colours from patternBitmap and its alpha from both blur layers. First the expanded
     * layer clips the pattern with SRC_IN. Then the shrunk layer clips that result, so the edge
     * fades where the two blurs overlap. It returns null on any Exception or OutOfMemoryError.
     */
    private Bitmap applyFeatherMask(Bitmap bitmap, int radius) {
        try {
            Bitmap patterned = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            // Replaces the field with a copy matched to the cut-out's size, so the SRC_IN draws
            // line up pixel for pixel.
            patternBitmap = Bitmap.createScaledBitmap(patternBitmap, bitmap.getWidth(), bitmap.getHeight(), false);
            Bitmap[] layers = createFeatherLayers(bitmap, radius);
            Canvas canvas = new Canvas();
            canvas.setBitmap(patterned);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // SRC_IN keeps what is drawn next only where this layer has alpha, and scales it by
            // that alpha.
            canvas.drawBitmap(layers[1], 0.0f, 0.0f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(patternBitmap, 0.0f, 0.0f, paint);
            Bitmap feathered = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas featherCanvas = new Canvas();
            featherCanvas.setBitmap(feathered);
            Paint featherPaint = new Paint();
            featherPaint.setAntiAlias(true);
            featherCanvas.drawBitmap(layers[0], 0.0f, 0.0f, featherPaint);
            featherPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            featherCanvas.drawBitmap(patterned, 0.0f, 0.0f, featherPaint);
            // The blur layers are only needed during this call, so they are recycled before
            // returning.
            layers[0].recycle();
            layers[1].recycle();
            return feathered;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs applyFeatherMask off the UI thread behind a non-cancelable spinner. The one-element
     * array carries the result from the worker to the dismiss listener, which updates
     * currentBitmap and mainImage on the UI thread.
     */
    public void applyFeatherAsync(final Bitmap bitmap, final int radius) {
        final ProgressDialog progress = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progress.setMessage(getString(R.string.processing_image));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        final Bitmap[] result = new Bitmap[1];
        new Thread(new Runnable() {
            public void run() {
                result[0] = BorderFeatherActivity.this.applyFeatherMask(bitmap, radius);
                progress.dismiss();
            }
        }).start();
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                BorderFeatherActivity.this.mainImage.setImageBitmap(currentBitmap = result[0]);
            }
        });
    }

    /**
     * Wraps the base context with CalligraphyContextWrapper before the activity uses it, so views
     * inflated later go through that wrapper.
     */
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    /**
     * Blurs the alpha of bitmap with radius. It returns two versions of the blur: index 0 is
     * pulled inward by radius on every side, index 1 is pushed outward by radius. applyFeatherMask depends
     * on this order.
     */
    public Bitmap[] createFeatherLayers(Bitmap bitmap, int radius) {
        Bitmap blurred = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // extractAlpha gives an alpha-only bitmap. Drawing it with the paint below keeps only its
        // alpha, blurred, which is all the SRC_IN steps use.
        Bitmap alpha = bitmap.extractAlpha();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The blur radius is the seek bar value. Callers reach this only with a nonzero value,
        // because a progress of 0 skips feathering.
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        Canvas canvas = new Canvas();
        canvas.setBitmap(blurred);
        canvas.drawBitmap(alpha, 0.0f, 0.0f, paint);
        return new Bitmap[]{shrinkBitmap(blurred, radius), expandBitmap(blurred, radius)};
    }

    /**
     * Scales bitmap down by inset on each side and centres it. A 1000x800 input with inset = 20 is
     * drawn as 960x760 at offset 20,20. The width and height must both exceed 2*inset, or the
     * scale size is zero or negative.
     */
    public Bitmap shrinkBitmap(Bitmap bitmap, int inset) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // Scales with filtering so the shrunk mask's blurred edge stays smooth.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() - (inset * 2), bitmap.getHeight() - (inset * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(result);
        canvas.drawBitmap(scaled, inset, inset, null);
        return result;
    }

    /**
     * Scales bitmap up by outset on each side and draws it at -outset,-outset, so the border
     * overflow is cropped. A 1000-wide input with outset = 20 becomes 1040 wide, and 20 pixels are
     * lost on each edge.
     */
    public Bitmap expandBitmap(Bitmap bitmap, int outset) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        // Scales with filtering, like shrinkBitmap, so the enlarged mask keeps a smooth edge.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + (outset * 2), bitmap.getHeight() + (outset * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(result);
        canvas.drawBitmap(scaled, -outset, -outset, null);
        return result;
    }

    /**
     * Back finishes without saving, and the save button opens the save dialog. Other ids are
     * ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                return;
            case R.id.save_image_btn:
                showSaveDialog();
                return;
            default:
                return;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature and fullscreen flags are set before setContentView, which the feature
        // request needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_feather);
        adContainer = (RelativeLayout)findViewById(R.id.rl_ad);
        backgroundImage = (ImageView) findViewById(R.id.tbg_img);
        mainImage = (ImageView) findViewById(R.id.main_img);
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.save_image_btn).setOnClickListener(this);
        try {
            // Decodes the source photo at the longer of EditEraserActivity's image width and
            // height. If this fails, currentBitmap is also left unset, because it is assigned
            // inside the same try.
            patternBitmap = BitmapUtils.loadScaledBitmap(EditEraserActivity.imageUri, this, EditEraserActivity.imageWidth > EditEraserActivity.imageHeight ? EditEraserActivity.imageWidth : EditEraserActivity.imageHeight);
            currentBitmap = EditEraserActivity.resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // availableHeight leaves out 47dp of the layout.
        screenWidth = displayMetrics.widthPixels;
        availableHeight = displayMetrics.heightPixels - BitmapUtils.dpToPx(this, 47);
        // Until a save sets it, the decode target is the screen width.
        maxSize = screenWidth;
        // Maps bgIndex 2 to 6 to the matching backdrop drawable. Index 1 and any other value keep
        // tbg.
        backgroundRes = R.drawable.tbg;
        if (EditEraserActivity.bgIndex != 1) {
            if (EditEraserActivity.bgIndex == 2) {
                backgroundRes = R.drawable.tbg1;
            } else if (EditEraserActivity.bgIndex == 3) {
                backgroundRes = R.drawable.tbg2;
            } else if (EditEraserActivity.bgIndex == 4) {
                backgroundRes = R.drawable.tbg3;
            } else if (EditEraserActivity.bgIndex == 5) {
                backgroundRes = R.drawable.tbg4;
            } else if (EditEraserActivity.bgIndex == 6) {
                backgroundRes = R.drawable.tbg5;
            }
        }
        // Posted so the images are set from the queue after onCreate finishes, once the layout has
        // been attached.
        mainLayout.post(new Runnable() {
            public void run() {
                backgroundImage.setImageBitmap(BitmapUtils.loadResourceBitmap(BorderFeatherActivity.this, backgroundRes, screenWidth, availableHeight));
                mainImage.setImageBitmap(currentBitmap);
            }
        });
        // Lets the user drag the cut-out over the backdrop.
        mainImage.setOnTouchListener(new DragTouchListenerFactory().createListener(true));
        featherSeekBar = (SeekBar) findViewById(R.id.seekbar);
        // Progress 0 means no feathering; the save methods and onStopTrackingTouch both test for
        // it.
        featherSeekBar.setProgress(0);
        featherSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Feathering runs only when the thumb is released, not on every step. Zero shows the
            // raw resultBitmap without starting a thread.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() == 0) {
                    mainImage.setImageBitmap(currentBitmap = EditEraserActivity.resultBitmap);
                    return;
                }
                // Always feathers from the unmodified resultBitmap, so changes of radius do not
                // build on each other.
                applyFeatherAsync(EditEraserActivity.resultBitmap, seekBar.getProgress());
            }
        });

    }

    @Override
    public void onDestroy() {
        // Frees the bitmaps this activity created and clears the fields.
        if (patternBitmap != null) {
            patternBitmap.recycle();
            patternBitmap = null;
        }
        if (logoSnapshot != null) {
            logoSnapshot.recycle();
            logoSnapshot = null;
        }
        // currentBitmap is not recycled when the quote maker was opened from here, nor when it is
        // the eraser's resultBitmap, which the eraser still shows after Back.
        if (openFenreTec==false&&currentBitmap != null&&currentBitmap != EditEraserActivity.resultBitmap) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        super.onDestroy();
    }
}
