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

public class BorderFeatherActivity extends Activity implements View.OnClickListener {
    public static Bitmap currentBitmap;
    LinearLayout logoLayout;
    public static int maxSize;
    private ImageView backgroundImage;
    private ImageView mainImage;
    private RelativeLayout mainLayout;
    private Bitmap patternBitmap;
    private SeekBar featherSeekBar;
    int backgroundRes;
    private boolean canMaxRes;
    private boolean canHighRes;
    private boolean canNormalRes;
    private int screenWidth;
    private int availableHeight;
    boolean openFenreTec;
    boolean hasChanged = false;
    private String savedPath;
    private boolean showSaveToast = true;
    private boolean savePng = true;
    private Bitmap logoSnapshot = null;
    AdView adView = null;
    RelativeLayout adContainer;
    private boolean saveSucceeded = false;

    private void showSaveDialog() {
        canMaxRes = true;
        canHighRes = true;
        canNormalRes = true;
        showSaveToast = true;
        final Dialog dialog1 = new Dialog(this, R.style.MyDialog1);
        // 1 is Window.FEATURE_NO_TITLE and 1024 is FLAG_FULLSCREEN. The feature must be requested
        // before setContentView.
        dialog1.getWindow().requestFeature(1);
        dialog1.getWindow().setFlags(1024, 1024);
        dialog1.setContentView(R.layout.layout_save);
        ((TextView) dialog1.findViewById(R.id.btn_add_wasticker)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.e("BorderFeatherActivity", "onClick: CLicke");
                BorderFeatherActivity.this.openFenreTec = true ;
                BorderFeatherActivity.this.showSaveToast = false;
                dialog1.dismiss();
                BorderFeatherActivity.this.showResolutionDialog();
                BorderFeatherActivity.this.savePng = true;
            }
        });
        ((TextView) dialog1.findViewById(R.id.btn_add_bg)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog1.dismiss();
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
        ((TextView) dialog1.findViewById(R.id.btn_save_png)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog1.dismiss();
                BorderFeatherActivity.this.showResolutionDialog();
                BorderFeatherActivity.this.savePng = true;
            }
        });
        ((TextView) dialog1.findViewById(R.id.btn_save_jpg)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The logo layout is shown only long enough to copy its drawing cache. The copy is
                // independent of the cache, which is released right after.
                BorderFeatherActivity.this.logoLayout.setVisibility(View.VISIBLE);
                BorderFeatherActivity.this.logoLayout.setDrawingCacheEnabled(true);
                BorderFeatherActivity.this.logoSnapshot = Bitmap.createBitmap(BorderFeatherActivity.this.logoLayout.getDrawingCache());
                BorderFeatherActivity.this.logoLayout.setDrawingCacheEnabled(false);
                BorderFeatherActivity.this.logoLayout.setVisibility(View.INVISIBLE);
                dialog1.dismiss();
                BorderFeatherActivity.this.showResolutionDialog();
                BorderFeatherActivity.this.savePng = false;
            }
        });
        Window window = dialog1.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog1.show();
    }

    /**
     * Saves on a worker thread at longest side i, in PNG or JPG according to savePng. What happens
     * next is decided in the dismiss listener from saveSucceeded. On success it shows a toast or
     * opens the quote maker. On failure it shows an error dialog that reopens the resolution
     * choice, where options already tried stay disabled.
     */
    private void saveWithResolution(final int i) {
        maxSize = i;
        saveSucceeded=false;
        final ProgressDialog progress = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progress.setMessage(getString(this.showSaveToast ? R.string.save_image_ : R.string.processing_image));
        progress.setProgressStyle(0);
        progress.setCancelable(false);
        progress.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + BorderFeatherActivity.this.getResources().getString(R.string.app_name) + "/back_images");
                    if (file.exists() || file.mkdirs()) {
                        String str = "Photo_" + System.currentTimeMillis();
                        String str2;
                        if (BorderFeatherActivity.this.savePng) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(str);
                            sb.append(".png");
                            str2 = sb.toString();
                        } else {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(str);
                            sb2.append(".jpg");
                            str2 = sb2.toString();
                        }
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append(file.getPath());
                        sb3.append(File.separator);
                        sb3.append(str2);
                        BorderFeatherActivity.this.savedPath = sb3.toString();
                        File file2 = new File(BorderFeatherActivity.this.savedPath);
                        if (BorderFeatherActivity.this.savePng) {
                            BorderFeatherActivity.this.savePngImage(file2, i);
                        } else {
                            BorderFeatherActivity.this.saveJpgImage(file2, i);
                        }
                        // Dismissing here fires the listener below, which reads saveSucceeded as
                        // set by the save call just made.
                        progress.dismiss();
                        Thread.sleep(1000);
                        progress.dismiss();
                        return;
                    }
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
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if(saveSucceeded) {
                    if (showSaveToast) {
                        Toast.makeText(BorderFeatherActivity.this.getApplicationContext(), new StringBuilder().append(BorderFeatherActivity.this.getString(R.string.saved).toString()).append(" ").append(BorderFeatherActivity.this.savedPath).toString(), Toast.LENGTH_SHORT).show();
                    } else if(openFenreTec) {
                        Log.e("BorderFeatherActivity", "onDismiss: "+savedPath );
                        Intent ij = new Intent(BorderFeatherActivity.this,FenreTecActivity.class);
                        ij.putExtra("png_background_path",savedPath);
                        ij.putExtra("isFromBorderFeather",1);
                        BorderFeatherActivity.this.startActivity(ij);
                        finish();
                    }
                } else {
                    if (showSaveToast) {
                        int i = Build.VERSION.SDK_INT >= 14 ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Dialog;
                        AlertDialog create = new AlertDialog.Builder(BorderFeatherActivity.this, i).setTitle(BorderFeatherActivity.this.getResources().getString(R.string.resolution_error_title)).setMessage(BorderFeatherActivity.this.getResources().getString(R.string.rsolution_error_msg)).setCancelable(false).setPositiveButton(BorderFeatherActivity.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @TargetApi(23)
                            public void onClick(DialogInterface dialogInterface, int i) {
                                BorderFeatherActivity.this.showResolutionDialog();
                            }
                        }).create();
                        Window window = create.getWindow();
                        window.getAttributes().windowAnimations = R.style.DialogAnimation_;
                        create.show();

                    }
                }

            }
        });
    }

    /**
     * Merges the cut-out with the source image decoded at longest side i and writes it as PNG to
     * file. The static maxSize is set to i. On success saveSucceeded becomes true, and the media
     * scanner is told about the file so it shows in galleries.
     */
    private void savePngImage(File file, int i) {
        maxSize = i;
        Bitmap source;
        Log.i("texting","In savePNGImage "+i);
        try {
             source = BitmapUtils.loadScaledBitmap(EditEraserActivity.imageUri, BorderFeatherActivity.this, maxSize);
            try {
                // The cut-out is stretched to the decoded source size so that both bitmaps line up
                // pixel for pixel when combined.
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
                saveSucceeded=true;
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                try {
                    Log.i("texting","In Finally");
                    if (source != null) {
                        source.recycle();
                    }
                    // Saving replaces currentBitmap with the full-size merged image, so the
                    // preview bitmap is rebuilt here from resultBitmap, feathered at the current
                    // seekbar value, or unfeathered at 0.
                    currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
                    // retry at 90% of the size while the save has not succeeded
                    if(canNormalRes==false&&saveSucceeded==false){
                        savePngImage(file,(int)(i*0.9f));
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
                    savePngImage(file,(int)(i*0.9f));
                }
            } catch (Throwable th) {
                Log.i("texting","In Finally");
                if (source != null) {
                    source.recycle();
                }
                currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
                if(canNormalRes==false&&saveSucceeded==false){
                    savePngImage(file,(int)(i*0.9f));
                }
            }
        } catch (OutOfMemoryError e4) {
        // Running out of memory while decoding the source lands here. The preview is restored
        // first, and the save is tried again smaller under the same rule as the 90% retry above.
        e4.printStackTrace();
        Log.i("texting","In OutOfMemoryError "+e4.getMessage());
            Log.i("texting","In Finally");
            currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
            if(canNormalRes==false&&saveSucceeded==false){
                savePngImage(file,(int)(i*0.9f));
            }
    } catch (Throwable th2) {
           Log.i("texting","In Finally");
            featherSeekBar.getProgress();
            boolean normalResAvailable = canNormalRes;
    }

    }

    /**
     * Offers the save sizes from the source image bounds. Max is the full size, and high is 60%: a
     * 4000x3000 source gives 2400x1800, saved with longest side 2400. Each option disables itself
     * once used, so the retry dialog greys it out.
     */
    private void showResolutionDialog() {
        try {
            BitmapFactory.Options options = BitmapUtils.decodeBounds(EditEraserActivity.imageUri, BorderFeatherActivity.this);
            final int aw = options.outWidth;
            final int ah = options.outHeight;
            final int hw = (int) (((float) options.outWidth) * 0.6f);
            final int hh = (int) (((float) options.outHeight) * 0.6f);
            final int lw = options.outWidth;
            final int lh = options.outHeight;
            final Dialog dialog1 = new Dialog(BorderFeatherActivity.this, R.style.MyDialog1);
            dialog1.getWindow().requestFeature(1);
            dialog1.getWindow().setFlags(1024, 1024);
            dialog1.setContentView(R.layout.layout_save);
            ((TextView) dialog1.findViewById(R.id.btn_add_wasticker)).setVisibility(8);
            TextView textView = (TextView) dialog1.findViewById(R.id.btn_add_bg);
            textView.setText(new StringBuilder().append(BorderFeatherActivity.this.getResources().getString(R.string.max_resol)).append("\n").append(aw).append(" x ").append(ah).toString());
            if (canMaxRes) {
                textView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Dismissed before saving, so the progress dialog is not stacked under
                        // this one.
                        dialog1.dismiss();
                        BorderFeatherActivity.this.saveWithResolution(aw > ah ? aw : ah);
                        canMaxRes = false;
                    }
                });
                textView.setTextColor(-1);
            } else {
                textView.setTextColor(Color.parseColor("#3c000000"));
            }
            TextView textView2 = (TextView) dialog1.findViewById(R.id.btn_save_png);
            textView2.setText(new StringBuilder().append(BorderFeatherActivity.this.getResources().getString(R.string.high_resol)).append("\n").append(hw).append(" x ").append(hh).toString());
            if (canHighRes) {
                textView2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog1.dismiss();
                        BorderFeatherActivity.this.saveWithResolution(hw > hh ? hw : hh);
                        canHighRes = false;
                    }
                });
                textView2.setTextColor(-1);
            } else {
                textView2.setTextColor(Color.parseColor("#3c000000"));
            }
            TextView textView3 = (TextView) dialog1.findViewById(R.id.btn_save_jpg);
            textView3.setText(new StringBuilder().append(BorderFeatherActivity.this.getResources().getString(R.string.normal_resol)).toString());
            if (canNormalRes) {
                textView3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog1.dismiss();
                        BorderFeatherActivity.this.saveWithResolution(lw > lh ? lw : lh);
                        canNormalRes = false;
                    }
                });
                textView3.setTextColor(-1);
            } else {
                textView3.setTextColor(Color.parseColor("#3c000000"));
            }
            Window window = dialog1.getWindow();
            window.getAttributes().windowAnimations = R.style.DialogAnimation_;
            dialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JPEG variant of savePngImage. The merged image is drawn over white, because JPEG keeps no
     * alpha, and the logo snapshot is drawn in the bottom-right corner. It needs logoSnapshot to
     * have been captured first by the JPG button.
     */
    private void saveJpgImage(File file, int i) {
        Bitmap source;
        Log.i("texting","In saveJPGImage "+i);
        try {
             source = BitmapUtils.loadScaledBitmap(EditEraserActivity.imageUri, BorderFeatherActivity.this, i);
            try {
                float width = (float) source.getWidth();
                float height = (float) source.getHeight();
                float width2 = (float) logoSnapshot.getWidth();
                float height2 = (float) logoSnapshot.getHeight();
                float f = width2 / height2;
                Bitmap bitmap = null;
                float f2 = height2 / width2;
                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, source.getWidth(), source.getHeight(), true);
                currentBitmap = BitmapUtils.combineBitmaps(source, currentBitmap);
                source.recycle();
                // The logo is shrunk to fit the image, keeping its aspect. A 600x200 logo on a
                // 500-wide image becomes 500x166. If it is only too tall, the height is fitted
                // instead.
                if (width2 > width) {
                    logoSnapshot = Bitmap.createScaledBitmap(logoSnapshot, (int) width, (int) (width * f2), false);
                } else if (height2 > height) {
                    logoSnapshot = Bitmap.createScaledBitmap(logoSnapshot, (int) (f * height), (int) height, false);
                }
                bitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), currentBitmap.getConfig());
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(-1);
                canvas.drawBitmap(currentBitmap, 0.0f, 0.0f, null);
                // The offsets use the source size, which equals currentBitmap's size after the
                // stretch above, so the logo's bottom-right corner meets the image's corner.
                canvas.drawBitmap(logoSnapshot, width - ((float) logoSnapshot.getWidth()), height - ((float) logoSnapshot.getHeight()), null);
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
                    currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
                    // retry at 90% of the size while the save has not succeeded
                    if(canNormalRes==false&&saveSucceeded==false){

                    // Same 90% retry as the PNG path, with a new logo snapshot size check on each
                    // pass.
                    saveJpgImage(file,(int)(i*0.9f));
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
                    saveJpgImage(file,(int)(i*0.9f));
                }
            } catch (Throwable th) {
                Log.i("texting","In Finally");
                if (source != null) {
                    source.recycle();
                }
                currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
                if(canNormalRes==false&&saveSucceeded==false){
                    saveJpgImage(file,(int)(i*0.9f));
                }
            }
        } catch (OutOfMemoryError e4) {
        e4.printStackTrace();
        Log.i("texting","In OutOfMemoryError "+e4.getMessage());
            Log.i("texting","In Finally");
            currentBitmap = featherSeekBar.getProgress() == 0 ? EditEraserActivity.resultBitmap : applyFeatherMask(EditEraserActivity.resultBitmap, featherSeekBar.getProgress());
            if(canNormalRes==false&&saveSucceeded==false){
                saveJpgImage(file,(int)(i*0.9f));
            }
    } catch (Throwable th2) {
            Log.i("texting","In Finally");
            featherSeekBar.getProgress();
            boolean normalResAvailable = canNormalRes;
    }
    }

    /**
     * Builds the feathered image: the pattern bitmap is kept inside the expanded blurred mask,
     * then clipped again by the shrunken mask. Returns null if any step throws or runs out of
     * memory, and callers show or save that null as is.
     */
    private Bitmap applyFeatherMask(Bitmap bitmap, int seekbarValue) {
        try {
            Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            // The pattern is rescaled to the cut-out's size so the SRC_IN draws below cover the
            // same pixels. This replaces the field, so later calls scale from this copy.
            patternBitmap = Bitmap.createScaledBitmap(patternBitmap, bitmap.getWidth(), bitmap.getHeight(), false);
            Bitmap[] createFeatherLayers = createFeatherLayers(bitmap, seekbarValue);
            Canvas canvas = new Canvas();
            canvas.setBitmap(createBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(createFeatherLayers[1], 0.0f, 0.0f, paint);
            // SRC_IN keeps the pattern's pixels only where the layer already drawn has alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(patternBitmap, 0.0f, 0.0f, paint);
            Bitmap createBitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas2 = new Canvas();
            canvas2.setBitmap(createBitmap2);
            Paint paint2 = new Paint();
            paint2.setAntiAlias(true);
            canvas2.drawBitmap(createFeatherLayers[0], 0.0f, 0.0f, paint2);
            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas2.drawBitmap(createBitmap, 0.0f, 0.0f, paint2);
            createFeatherLayers[0].recycle();
            createFeatherLayers[1].recycle();
            return createBitmap2;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Feathering runs off the UI thread. The result is published to currentBitmap and the image
     * view only from the dismiss listener, which runs on the main thread.
     */
    public void applyFeatherAsync(final Bitmap bitmap, final int i) {
        final ProgressDialog progress = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progress.setMessage(getString(R.string.processing_image));
        progress.setProgressStyle(0);
        progress.setCancelable(false);
        progress.show();
        final Bitmap[] bitmapArr = new Bitmap[1];
        new Thread(new Runnable() {
            public void run() {
                bitmapArr[0] = BorderFeatherActivity.this.applyFeatherMask(bitmap, i);
                progress.dismiss();
            }
        }).start();
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                BorderFeatherActivity.this.mainImage.setImageBitmap(currentBitmap =  bitmapArr[0] );
            }
        });
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    /**
     * Blurs the alpha of bitmap with radius i. It returns two versions of the blur: index 0 is
     * pulled inward by i on every side, index 1 is pushed outward by i. applyFeatherMask depends
     * on this order.
     */
    public Bitmap[] createFeatherLayers(Bitmap bitmap, int i) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Bitmap bitmap2 = bitmap.extractAlpha();
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setMaskFilter(new BlurMaskFilter((float) i, BlurMaskFilter.Blur.NORMAL));
        Canvas canvas = new Canvas();
        canvas.setBitmap(createBitmap);
        canvas.drawBitmap(bitmap2, 0.0f, 0.0f, paint2);
        return new Bitmap[]{shrinkBitmap(createBitmap, i), expandBitmap(createBitmap, i)};
    }

    /**
     * Scales bitmap down by i on each side and centres it. A 1000x800 input with i = 20 is drawn
     * as 960x760 at offset 20,20. The width and height must both exceed 2*i, or the scale size is
     * zero or negative.
     */
    public Bitmap shrinkBitmap(Bitmap bitmap, int i) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() - (i * 2), bitmap.getHeight() - (i * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(createBitmap);
        canvas.drawBitmap(createScaledBitmap, (float) i, (float) i, null);
        return createBitmap;
    }

    /**
     * Scales bitmap up by i on each side and draws it at -i,-i, so the border overflow is cropped.
     * A 1000-wide input with i = 20 becomes 1040 wide, and 20 pixels are lost on each edge.
     */
    public Bitmap expandBitmap(Bitmap bitmap, int i) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + (i * 2), bitmap.getHeight() + (i * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(createBitmap);
        canvas.drawBitmap(createScaledBitmap, (float) (-i), (float) (-i), null);
        return createBitmap;
    }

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
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_feather);
        adContainer = (RelativeLayout)findViewById(R.id.rl_ad);
        backgroundImage = (ImageView) findViewById(R.id.tbg_img);
        mainImage = (ImageView) findViewById(R.id.main_img);
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.save_image_btn).setOnClickListener(this);
        try {
            // The pattern is decoded at the same longest side as the edited image, so it matches
            // the cut-out before any rescale.
            patternBitmap = BitmapUtils.loadScaledBitmap(EditEraserActivity.imageUri, BorderFeatherActivity.this, EditEraserActivity.imageWidth > EditEraserActivity.imageHeight ? EditEraserActivity.imageWidth : EditEraserActivity.imageHeight);
            currentBitmap = EditEraserActivity.resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // backgroundRes holds the screen height only until it is reused as a drawable id below.
        // availableHeight leaves out 47dp of the layout.
        backgroundRes = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        availableHeight = backgroundRes - BitmapUtils.dpToPx(this, 47);
        maxSize = screenWidth;
        int i = EditEraserActivity.bgIndex;
        backgroundRes = R.drawable.tbg;
        // bgIndex 1, or any value not listed, keeps the default tbg background.
        if (i != 1) {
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
        // Posted so the bitmaps are set once the layout has been attached.
        mainLayout.post(new Runnable() {
            public void run() {
                backgroundImage.setImageBitmap(BitmapUtils.loadResourceBitmap(BorderFeatherActivity.this, backgroundRes, screenWidth, availableHeight));
                mainImage.setImageBitmap(currentBitmap);
            }
        });
        mainImage.setOnTouchListener(new DragTouchListenerFactory().createListener(true));
        featherSeekBar = (SeekBar) findViewById(R.id.seekbar);
        featherSeekBar.setProgress(0);
        featherSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 0 means no feather, so the unmodified cut-out is shown without starting
                // a worker.
                if (seekBar.getProgress() == 0) {
                    mainImage.setImageBitmap(currentBitmap = EditEraserActivity.resultBitmap);
                    return;
                }
                applyFeatherAsync(EditEraserActivity.resultBitmap, seekBar.getProgress());
            }
        });

    }

    @Override
    public void onDestroy() {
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
