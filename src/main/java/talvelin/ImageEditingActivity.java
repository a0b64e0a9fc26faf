/*
 * Builds an edited picture from a frame image, read from the path in the "imagepath" extra, and a
 * base picture taken from OnlineFrameListActivity.pickedBitmap. Stickers, text and shape-masked
 * crops are layered into a StickerView whose size is matched to the frame's drawn area. Toolbar
 * taps in onClick show or hide the effect, brightness, sticker and shape panels, or start child
 * activities. onActivityResult turns each child result into a sticker; the crop path runs from
 * request 252 through UCrop as 70 and then applyMask. Effects and brightness are colour filters on
 * the main image view, and brightness writes into the shared colorMatrix. Saving renders the
 * sticker view to a JPEG, and permission requests 5 and 4 are resolved in
 * onRequestPermissionsResult.
 */
package talvelin;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.util.ExpiryPreferences;
import com.milavia.app.hdbackgroundchanger.util.SBApp;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talvelin.adapter.ThemeAdapter;
import talvelin.model.BitmapHolder;
import talvelin.utils.ImageTouchListener;
import talvelin.view.HorizontalListView;

import fenretec.OnlinePictureDataActivity;
import fenretec.adapter.LocalStickerAdapter;
import fenretec.adapter.ResourceStickerAdapter;
import fenretec.model.ShapeItem;
import fenretec.util.ImagePathResolver;

import stickerviewlib.DeleteEvent;
import stickerviewlib.DrawableSticker;
import stickerviewlib.FlipIconEvent;
import stickerviewlib.ResizeEvent;
import stickerviewlib.Sticker;
import stickerviewlib.StickerIcon;
import stickerviewlib.StickerIconListener;
import stickerviewlib.StickerView;
import stickerviewlib.TextSticker;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Filled by initShapes from loadShapes; a tap on the shape list uses its position to index
     * this list and find the asset to open as a mask.
     */
    ArrayList<ShapeItem> shapeItems = new ArrayList<>();
    /**
     * Bound by ButterKnife.bind in onCreate, which runs before initViews, so this is set by the
     * time initShapes gives it an adapter.
     */
    @BindView(R.id.hlv_shape)
    HorizontalListView hlvShape;
    /**
     * Holds the shape picker. It is shown after a crop (result 70) and when a sticker with an
     * original bitmap is clicked; most toolbar actions hide it.
     */
    @BindView(R.id.ll_shape_list)
    LinearLayout ll_shape_list;
    LocalStickerAdapter shapeAdapter;

    public static String savedImagePath;
    public static Bitmap savedBitmap;

    /**
     * Path of the frame image, read from the "imagepath" extra in onCreate and decoded into
     * frameImageView in initViews.
     */
    private String imagePath;
    /**
     * Filesystem path resolved from the gallery result (request 2) and handed to loadImage.
     */
    private String pickedImagePath;

    private ImageView galleryImageView, shayariImageView, effectImageView, brightnessImageView, stickerImageView, textImageView;
    private RelativeLayout mainFrame;

    ThemeAdapter effectAdapter;
    private HorizontalListView effectListView;

    ArrayList<BitmapHolder> effectItems;

    private ImageView mainImageView, frameImageView;

    InputStream shapeStream;

    /**
     * Each of these tool flags is flipped by its own toolbar tap. When a flag is true the next tap
     * takes the "show" branch; the text, effect and brightness handlers also set the other flags
     * back to true, so the next tap on those tools shows their panel again.
     */
    private Boolean brightnessVisible = true;
    private Boolean stickerVisible = true;
    private Boolean effectVisible = true;
    private Boolean imageLoaded = false;

    private SeekBar brightnessSeekBar;
    private LinearLayout effectLayout;
    private ImageView saveImageView;
    private boolean isSaving;
    private Bundle extras;
    /**
     * A 4x5 colour matrix in row order R, G, B, A. Entries 4, 9 and 14 are the additive offsets of
     * the R, G and B rows, and applyBrightness rewrites only those. The alpha row and the diagonal
     * stay as in the identity.
     */
    public float[] colorMatrix =
            {1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 1, 0};
    private StickerView stickerView;

    /**
     * Given to the ImageTouchListener that initViews installs on the main image; its completion
     * hook does nothing. loadImage later installs a listener built without this callback.
     */
    OnCompleteListener touchCallback = new OnCompleteListener() {
        @Override
        public void onComplete() {
        }
    };

    /**
     * Adapter for the local sticker strip, built from stickerResIds, so list positions match the
     * indexes of that list.
     */
    private ResourceStickerAdapter stickerAdapter;
    private HorizontalListView stickerListView;
    /**
     * Drawable resource ids of the local stickers, filled by initStickerList before the adapter is
     * built.
     */
    ArrayList<Integer> stickerResIds;
    /**
     * Application object used to show ads after a save and on back.
     */
    SBApp app;
    ExpiryPreferences appUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        appUtils = new ExpiryPreferences(this);
        app = (SBApp) getApplication();
        setContentView(R.layout.activity_img_editing);
        // Binding must follow setContentView so the annotated views exist, and must come before
        // initViews, which uses hlvShape and ll_shape_list.
        ButterKnife.bind(this);

        extras = getIntent().getExtras();
        // extras is taken from the launching intent; the frame path stored here is decoded later
        // in initViews.
        imagePath = extras.getString("imagepath");

        Log.e("ImageEditingActivity", "onCreate: " + imagePath);
        initViews();
    }

    /**
     * Renders the view's current drawing, including its background, into a new ARGB_8888 bitmap of
     * the view's own size. The view must already be laid out, because a zero width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    private Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder named after the app on external
     * storage, then asks the media scanner to index it. The file name ends in the current time in
     * milliseconds, so each save gets its own file. Returns false when the JPEG could not be written.
     */
    private boolean saveBitmap(Bitmap finalBitmap) {
        isSaving = true;
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + getResources().getString(R.string.app_name));
        // The result of mkdirs is ignored. If the folder cannot be made, the FileOutputStream
        // below throws, and the catch turns that into a false return.
        myDir.mkdirs();
        long n = System.currentTimeMillis();
        // The name is the app name, then the millisecond clock, then ".jpg". For example, a save
        // at n = 1234567 produces the app name followed by "1234567.jpg" inside the app-named
        // folder.
        String fname = getResources().getString(R.string.app_name) + n + ".jpg";
        File file = new File(myDir, fname);
        file.renameTo(file);
        // This URI form is only logged; the field set on the next line is the one other code can
        // read.
        String filePath = "file://" + Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + fname;
        savedImagePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + fname;
        Log.d("cache uri=", filePath);
        // try-with-resources closes the stream even when compress fails or an exception is thrown.
        // The explicit close inside the block means it is closed a second time on exit, which
        // FileOutputStream accepts.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false rather than throwing. Turning that into
            // an IOException sends it to the catch below, so the caller gets false.
            if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("JPEG not written: " + file);
            }
            out.flush();
            out.close();

            // The scan runs asynchronously and its completion callback does nothing, so the method
            // returns without waiting for the gallery to index the file.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Shifts the red, green and blue channels of the view's image by brightness - 255, in 0-255
     * channel units, and the filter clamps the results. The seek bar passes progress + 100, so
     * progress 155 gives 255 and an offset of 0 (no change), progress 0 gives -155 (darker), and
     * progress 200 gives +45 (lighter).
     */
    private void applyBrightness(ImageView view, int brightness) {
        float value = brightness - 255;

        colorMatrix[4] = value;
        colorMatrix[9] = value;
        colorMatrix[14] = value;

        ColorMatrixColorFilter colorMatrixColorFilter =
                new ColorMatrixColorFilter(colorMatrix);
        // Installing the filter replaces whatever colour filter the view already had, since an
        // ImageView holds one filter at a time.
        view.setColorFilter(colorMatrixColorFilter);
    }


    @Override
    public void onClick(View v) {
        // Routes every toolbar tap registered in initViews. Each case hides the panels that would
        // overlap the one it opens before acting.
        switch (v.getId()) {
            case R.id.iv_gallery:
                // Below Android M, permissions are granted at install time, so the gallery opens
                // at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    pickImageFromGallery();

                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 5 is shared with Save. onRequestPermissionsResult tells the
                        // two apart by the permission name in the first slot, and opens the
                        // gallery once read access is granted.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);

                    } else {
                        pickImageFromGallery();
                    }

                }
                break;
            case R.id.iv_shayari:
                // Opens a system chooser for any image content. The result comes back as 252,
                // which starts a UCrop crop; the crop returns as 70 and becomes a shape-masked
                // sticker.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select an Image"), 252);
                break;
            case R.id.iv_sticker:
                // OnlinePictureDataActivity is started with pictureDataFlag 3; its result comes
                // back as 15 and carries a "sticker_path" that becomes a full-size sticker.
                Intent in = new Intent(ImageEditingActivity.this, OnlinePictureDataActivity.class);
                in.putExtra("pictureDataFlag", 3);
                startActivityForResult(in, 15);

                // The first branch hides the effect and brightness panels and clears the flag. The
                // second branch also hides the local sticker list and resets the effect flag, so
                // the next effect tap opens its panel.
                if (stickerVisible) {
                    effectLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerVisible = false;

                } else {
                    stickerListView.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerVisible = true;
                    effectVisible = true;
                }
                ll_shape_list.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                break;
            case R.id.iv_text:

                // All panels are closed and both flags reset before AddTextActivity starts; its
                // result returns as 7 and becomes a text sticker.
                stickerListView.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerVisible = true;
                effectVisible = true;

                startActivityForResult(new Intent(ImageEditingActivity.this, AddTextActivity.class), 7);
                break;
            case R.id.iv_effect:
                ll_shape_list.setVisibility(View.GONE);
                // On the first tap the effect list is shown and the flag cleared; the next tap
                // hides it and resets both flags.
                if (effectVisible) {
                    stickerListView.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.VISIBLE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    effectVisible = false;

                } else {
                    stickerListView.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerVisible = true;
                    effectVisible = true;
                }
                brightnessSeekBar.setVisibility(View.GONE);
                break;

            case R.id.iv_brightness:
                ll_shape_list.setVisibility(View.GONE);
                // The seek bar is toggled the same way, but this flag is only reset by this tool's
                // own second tap.
                if (brightnessVisible) {
                    brightnessSeekBar.setVisibility(View.VISIBLE);
                    stickerListView.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.GONE);
                    brightnessVisible = false;

                } else {
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerListView.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.GONE);
                    brightnessVisible = true;
                    stickerVisible = true;
                    effectVisible = true;
                }
                break;
            case R.id.ivSave:
                // All panels are hidden first, and only then is saving started or storage
                // permission requested.
                ll_shape_list.setVisibility(View.GONE);
                stickerListView.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    saveImage();

                } else {
                    // On M and above the capture runs only when write access is already held.
                    // Otherwise write access is requested under code 5, and the grant result then
                    // calls saveImage.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveImage();

                    } else {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                        }

                    }
                }
                break;
        }
    }

    /**
     * Both buttons share one listener, so that listener must branch on the button constant it
     * receives to tell OK from Cancel.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", onClickListener)
                .create()
                .show();
    }

    private ArrayList<View> viewList;

    /**
     * The order of setup matters. initStickerView runs before any sticker can be added, and
     * effectListView is looked up before initEffects gives it an adapter. initStickers looks up
     * stickerListView itself, and the seek bar is looked up before any handler that uses it can
     * run.
     */
    private void initViews() {

        viewList = new ArrayList<>();
        effectLayout = findViewById(R.id.ll_effect_list);
        // INVISIBLE, unlike the GONE used elsewhere, keeps the effect panel's space in the layout
        // until a tool first hides it.
        effectLayout.setVisibility(View.INVISIBLE);
        stickerView = findViewById(R.id.sticker_view);
        initStickerView();

        galleryImageView = findViewById(R.id.iv_gallery);
        shayariImageView = findViewById(R.id.iv_shayari);
        galleryImageView.setOnClickListener(this);
        shayariImageView.setOnClickListener(this);
        effectImageView = findViewById(R.id.iv_effect);
        effectImageView.setOnClickListener(this);
        brightnessImageView = findViewById(R.id.iv_brightness);
        brightnessImageView.setOnClickListener(this);
        stickerImageView = findViewById(R.id.iv_sticker);
        stickerImageView.setOnClickListener(this);
        textImageView = findViewById(R.id.iv_text);
        textImageView.setOnClickListener(this);

        mainFrame = findViewById(R.id.main_frm);

        effectListView = findViewById(R.id.hvEffect);

        initStickers();
        initEffects();
        initShapes();

        mainImageView = findViewById(R.id.iv_img);

        // The base picture comes from a static field of another activity; loadEffectItems wraps
        // that same bitmap for every effect thumbnail.
        mainImageView.setImageBitmap(OnlineFrameListActivity.pickedBitmap);

        mainImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the base picture turns off the sticker view's constrained mode and
                // closes the shape picker. Nothing in this activity turns constrained mode back
                // on.
                stickerView.setConstrained(false);
                ll_shape_list.setVisibility(View.GONE);
            }
        });

        mainImageView.setOnTouchListener(new ImageTouchListener(touchCallback));

        frameImageView = findViewById(R.id.iv_frm);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoded with default options, so the frame is loaded at its full stored resolution.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        frameImageView.setImageBitmap(bitmap);

        // Runs once, just before the first draw after layout: it removes itself, then reads the
        // image matrix the ImageView computed for its scale type. The drawn frame size is the
        // intrinsic size times that scale; for example, a 1080x1920 frame shown at scale 0.5 gives
        // a 540x960 sticker view. Saves are captured from the sticker view, so they come out at
        // this size.
        frameImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                frameImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                float[] matrixValues = new float[9];
                frameImageView.getImageMatrix().getValues(matrixValues);

                // Extract the scale values using the constants (if aspect ratio maintained, scaleX == scaleY)
                final float scaleX = matrixValues[Matrix.MSCALE_X];
                final float scaleY = matrixValues[Matrix.MSCALE_Y];
                Log.e("scaleX", scaleX + "");
                Log.e("scaleY", scaleY + "");

                // Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
                final Drawable drawable = frameImageView.getDrawable();
                final int origW = drawable.getIntrinsicWidth();
                final int origH = drawable.getIntrinsicHeight();
                Log.e("origH", origH + "");
                Log.e("origW", origW + "");

                // Calculate the actual dimensions
                final int actW = Math.round(origW * scaleX);
                final int actH = Math.round(origH * scaleY);

                Log.e("ivFrm h", actH + "");
                Log.e("ivFrm w", actW + "");

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        actW, actH);

                // Centers the main frame's children, so the resized sticker view lines up with the
                // centered frame image.
                mainFrame.setGravity(Gravity.CENTER);

                stickerView.setLayoutParams(layoutParams);

                // Returning true lets the pending draw go ahead now that the layout params are
                // set.
                return true;
            }
        });

        frameImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                brightnessSeekBar.setVisibility(View.GONE);
                stickerListView.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                // Returning false leaves the touch unconsumed, so the view's other handling still
                // receives it after the panels are hidden.
                return false;
            }
        });

        saveImageView = findViewById(R.id.ivSave);
        saveImageView.setOnClickListener(this);

        brightnessSeekBar = findViewById(R.id.seek_brightness);
        brightnessSeekBar.setVisibility(View.GONE);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Called for programmatic changes as well as drags; the +100 shift sets which bar
                // position leaves brightness unchanged (see applyBrightness).
                applyBrightness(mainImageView, progress + 100);
                // Keeps the bar visible while it is being moved, even if a panel toggle hid it in
                // the meantime.
                brightnessSeekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initStickers() {
        // This must run first, because the adapter and the click handler both read stickerResIds.
        initStickerList();
        stickerListView = findViewById(R.id.grid_Sticker);

        stickerAdapter = new ResourceStickerAdapter(this, stickerResIds);
        stickerListView.setAdapter(stickerAdapter);
        stickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the local sticker strip adds a new sticker on every tap; taps are not
                // tied to a selected sticker.
                Drawable drawable = ContextCompat.getDrawable(ImageEditingActivity.this, stickerResIds.get(position));
                DrawableSticker sticker = new DrawableSticker(drawable);
                stickerView.placeSticker(sticker, 300, 200);
                // The scale is set after placing and before adding, so the sticker enters the view
                // at half size.
                sticker.setScale(0.5f);
                stickerView.addSticker(sticker);

            }
        });
    }

    /**
     * Effect thumbnails are shown from loadEffectItems, and a tap applies the filter whose case
     * number equals the tapped position.
     */
    private void initEffects() {
        loadEffectItems();

        effectAdapter = new ThemeAdapter(this, effectItems);
        effectListView.setAdapter(effectAdapter);
        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the selected position, then refreshed so the highlight moves
                // to the tapped thumbnail.
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();

                // The cases cover positions 0 to 18, matching the nineteen items in
                // loadEffectItems. Position 0 clears the filter, and any other position would do
                // nothing.
                switch (position) {
                    case 0:
                        ImageFilters.resetFilter(mainImageView);
                        break;
                    case 1:
                        ImageFilters.grayscale(mainImageView);
                        break;
                    case 2:
                        ImageFilters.sepia(mainImageView);
                        break;
                    case 3:
                        ImageFilters.highContrast(mainImageView);
                        break;
                    case 4:
                        ImageFilters.softGlow(mainImageView);
                        break;
                    case 5:
                        ImageFilters.lighten(mainImageView);
                        break;
                    case 6:
                        ImageFilters.boostColors(mainImageView);
                        break;
                    case 7:
                        ImageFilters.coolTone(mainImageView);
                        break;
                    case 8:
                        ImageFilters.darkenLuma(mainImageView);
                        break;
                    case 9:
                        ImageFilters.brightenLuma(mainImageView);
                        break;
                    case 10:
                        ImageFilters.warmFilter(mainImageView);
                        break;
                    case 11:
                        ImageFilters.goldenFilter(mainImageView);
                        break;
                    case 12:
                        ImageFilters.coldFilter(mainImageView);
                        break;
                    case 13:
                        ImageFilters.vividFilter(mainImageView);
                        break;
                    case 14:
                        ImageFilters.fadeFilter(mainImageView);
                        break;
                    case 15:
                        ImageFilters.pinkFilter(mainImageView);
                        break;
                    case 16:
                        ImageFilters.lomoFilter(mainImageView);
                        break;
                    case 17:
                        ImageFilters.retroFilter(mainImageView);
                        break;
                    case 18:
                        ImageFilters.retroBoost(mainImageView);
                        break;
                }
            }
        });
    }

    /**
     * Builds nineteen holders that all wrap the same base bitmap; their order must stay in step
     * with the switch in initEffects.
     */
    private void loadEffectItems() {
        effectItems = new ArrayList<>();
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
        effectItems.add(new BitmapHolder(OnlineFrameListActivity.pickedBitmap));
    }

    private void initStickerList() {
        // Four drawable ids; positions 0 to 3 in the sticker strip map to these in order.
        stickerResIds = new ArrayList<>(Arrays.asList(R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4));
    }

    /**
     * Order matters: lock the sticker view and invalidate it before capturing, so that the capture
     * is taken in the locked state. Unlock only after the bitmap has been captured and written.
     * The captured bitmap is also kept in the static savedBitmap field, which makes it available
     * to ImageSaveFinalActivity. A picture that could not be written is reported instead.
     */
    private void saveImage() {

        stickerView.setLocked(true);
        stickerView.invalidate();
        Log.v("TAG", "saveImageInCache is called");
        savedBitmap = captureView(stickerView);

        boolean saved = saveBitmap(savedBitmap);
        stickerView.setLocked(false);
        if (!saved) {
            Toast.makeText(this, R.string.fenretec_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        // The result screen is started before the interstitial is requested, so the ad appears
        // over the result screen.
        startActivity(new Intent(ImageEditingActivity.this, ImageSaveFinalActivity.class));
        app.showInterstitial();
    }

    /**
     * Returns true only when both camera and write access are already held. Otherwise it asks for
     * just the missing ones under code 4 and returns false; the answer is handled by case 4 in
     * onRequestPermissionsResult.
     */
    private boolean checkCameraPermissions() {

        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
            return false;
        }
        return true;

    }

    private void pickImageFromGallery() {
        // ACTION_PICK on the external image store; the chosen item returns as request 2 and goes
        // to loadImage.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    // Keeps only the parts of the bitmap covered by the mask, scaled to the bitmap's size
    public Bitmap applyMask(Bitmap bitmap, Bitmap shape) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The result starts fully transparent, and the photo is drawn into it first so that it
        // becomes the destination for the mask.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The mask is stretched to the bitmap's exact size without keeping its aspect ratio; for
        // example, a 100x100 mask over a 400x200 photo becomes 400x200.
        Bitmap mask = Bitmap.createScaledBitmap(shape, w, h, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With DST_IN, the alpha of each result pixel is the photo's alpha times the mask's alpha.
        // A mask pixel with alpha 0 clears the photo there, alpha 255 keeps it unchanged, and
        // alpha 128 leaves it about half transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    void loadImage(String filename) {

        // Glide loads the file asynchronously, so the main image changes after this method
        // returns; the file is decoded again on each pick.
        Glide.with(ImageEditingActivity.this)
                .load(filename)
                .into(mainImageView);

        // This replaces the touch listener from initViews with one built without touchCallback.
        mainImageView.setOnTouchListener(new ImageTouchListener());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before it is handed to super, so every view this activity
        // inflates gets Calligraphy's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Map<String, Integer> perms = new HashMap<>();
        switch (requestCode) {
            // Code 5 is asked by the gallery and by Save. If it is granted, the gallery opens, or
            // the picture is saved when Save asked. A cancelled request (no results) does nothing.
            // If the gallery's read request is denied while read access is still missing, it is
            // made again, unless the user chose not to be asked again.
            case 5:
                if (grantResults.length == 0) {
                    break;
                }
                // Only the first slot is checked. Save asks for write access alone and the gallery
                // asks for read access alone, so permissions[0] identifies which request is
                // answering.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    saveImage();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();

                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }
                }
                break;
            case 4:

                perms.put(Manifest.permission.CAMERA, 0);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);

                if (grantResults.length > 0) {
                    // The results are copied into the map by permission name, so the order in
                    // which the permissions were asked does not affect the checks below.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("ImageEditingActivity", "sms & location services permission granted");

                    } else {
                        Log.d("ImageEditingActivity", "Some permissions are not granted ask again ");

                        // When neither permission would show a rationale, which includes the case
                        // where the user chose not to be asked again, a toast points to settings.
                        // Otherwise the dialog's OK button calls checkCameraPermissions, which
                        // asks again only for what is still missing.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT)
                                    .show();

                        } else {
                            showConfirmDialog("SMS and Location Services Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkCameraPermissions();

                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });

                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the ad with argument 1 is requested.
        super.onBackPressed();
        app.showAd(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A cancelled or failed child result leaves the
        // editor unchanged, and data is used without a null check in every case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    pickedImagePath = ImagePathResolver.getPath(this, data.getData());
                    // Every "file:/" occurrence is removed from the resolved path before it is
                    // passed to Glide.
                    loadImage(pickedImagePath.replace("file:/", ""));

                    imageLoaded = true;
                    break;

                case 15:
                    String stickerPath = data.getStringExtra("sticker_path");
                    // The sticker file is decoded at full size and added at scale 1.0, unlike
                    // local stickers, which are added at half size.
                    Bitmap stickerBitmap = BitmapFactory.decodeFile(stickerPath);
                    Drawable stickerDrawable = new BitmapDrawable(stickerBitmap);

                    DrawableSticker sticker = new DrawableSticker(stickerDrawable);
                    stickerView.placeSticker(sticker, 300, 200);
                    sticker.setScale(1.0f);
                    stickerView.addSticker(sticker);
                    break;

                case 7:
                    // A missing typeface path keeps the sticker's default face. Colour defaults to
                    // black, and the shadow defaults to size 0 in black.
                    TextSticker textSticker = new TextSticker(this);
                    if (data.getStringExtra("srtTypeFace") != null)
                        textSticker.setTypeface(Typeface.createFromFile(data.getStringExtra("srtTypeFace")));
                    textSticker.setText(data.getStringExtra("text"));
                    textSticker.setTextColor(data.getIntExtra("color", Color.BLACK));
                    textSticker.setShadow(data.getIntExtra("shadowsize", 0), data.getIntExtra("shadowcolor", Color.BLACK));

                    // The size, scale, alignment and background drawable are all set before
                    // resizeText, so the text is fitted using those final values.
                    textSticker.setWidth(300);
                    textSticker.setHeight(400);
                    textSticker.setScale(2.0f);
                    textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);

                    Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background);
                    textSticker.setDrawable(drawable);
                    textSticker.resizeText();
                    stickerView.placeSticker(textSticker, 200, 200);
                    stickerView.addSticker(textSticker);


                    break;


                case 35:
                    // The "shayari" text is passed to AddTextActivity as its "quote" extra with
                    // isFromStatusDetail 2. That activity's result returns as 222 and becomes a
                    // quote sticker.
                    Intent in = new Intent(ImageEditingActivity.this, AddTextActivity.class);
                    in.putExtra("quote", data.getStringExtra("shayari"));
                    in.putExtra("isFromStatusDetail", 2);
                    startActivityForResult(in, 222);

                    break;


                case 252:
                    // Some pickers return the image as EXTRA_STREAM instead of data; if neither is
                    // present the result is dropped.
                    Uri selectedImage = data.getData();
                    if (selectedImage == null) {
                        Bundle imageExtras = data.getExtras();
                        if (imageExtras == null) {
                            return;
                        }
                        selectedImage = (Uri) imageExtras.get(Intent.EXTRA_STREAM);
                    }

                    File file = new File(getFilesDir() + "/" + getResources().getString(R.string.app_name));
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // The crop always writes to the same file name in app-private storage, so each
                    // crop overwrites the previous one; UCrop reports back under code 70.
                    Uri destinationUri = Uri.fromFile(new File(file.getAbsolutePath() + "/" + "imgOutFile1"));

                    UCrop uCrop = UCrop.of(selectedImage, destinationUri);

                    uCrop.start(ImageEditingActivity.this, 70);

                    break;



                case 222:

                    TextSticker quoteSticker = new TextSticker(this);
                    if (data.getStringExtra("srtTypeFace") != null) {
                        quoteSticker.setTypeface(Typeface.createFromFile(data.getStringExtra("srtTypeFace")));
                        // The typeface path is also stored on the sticker, unlike text from
                        // request 7, so the sticker keeps a reference to its font file.
                        quoteSticker.setTypefacePath(data.getStringExtra("srtTypeFace"));
                    }
                    quoteSticker.setText(data.getStringExtra("text"));
                    quoteSticker.setTextColor(data.getIntExtra("color", Color.BLACK));
                    quoteSticker.setShadow(data.getIntExtra("shadowsize", 0), data.getIntExtra("shadowcolor", Color.BLACK));
                    quoteSticker.setWidth(200);
                    quoteSticker.setHeight(200);
                    quoteSticker.setScale(1f);
                    quoteSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    Drawable transparentBackground = ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background);
                    // The background is a plain rectangle with alpha 99 out of 255 (about 39%
                    // opaque), sized like the transparent background drawable. SRC_IN tints every
                    // opaque pixel with colorEnd, which turns it into a semi-transparent colour
                    // plate behind the text.
                    Drawable colorDrawable = new ShapeDrawable(new RectShape());
                    colorDrawable.setAlpha(99);
                    ((ShapeDrawable) colorDrawable).setIntrinsicHeight(transparentBackground.getIntrinsicHeight());
                    ((ShapeDrawable) colorDrawable).setIntrinsicWidth(transparentBackground.getIntrinsicWidth());
                    ((ShapeDrawable) colorDrawable).setShape(new RectShape());
                    colorDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorEnd), PorterDuff.Mode.SRC_IN));
                    quoteSticker.setDrawable(colorDrawable);

                    quoteSticker.resizeText();
                    // Unlike the other results, this sticker is added without a placeSticker call.
                    stickerView.addSticker(quoteSticker);
                    break;
                case 70:

                    // The shape picker is opened at once, because the new crop becomes a sticker
                    // that can be re-shaped.
                    ll_shape_list.setVisibility(View.VISIBLE);
                    stickerListView.setVisibility(View.GONE);

                    Uri resultUri = UCrop.getOutput(data);

                    Bitmap imageOrg = null;
                    try {
                        imageOrg = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                        // The first mask is always the shape_1 drawable; later shape taps re-mask
                        // from the original bitmap stored just below.
                        Drawable shapeDrawable = new BitmapDrawable(applyMask(imageOrg, BitmapFactory.decodeResource(getResources(), R.drawable.shape_1)));
                        DrawableSticker shapeSticker = new DrawableSticker(shapeDrawable);
                        stickerView.placeSticker(shapeSticker, 300, 200);
                        // Storing the uncropped bitmap is what lets onStickerClicked offer the
                        // shape list and initShapes re-mask from it.
                        shapeSticker.setOriginalBitmap(imageOrg);

                        shapeSticker.setScale(1.0f);
                        stickerView.addSticker(shapeSticker);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
                case 111:
                    // Passes success to the activity that started this one and closes the editor.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;

            }

        }
    }

    public ArrayList<ShapeItem> loadShapes() {

        ArrayList<ShapeItem> list = new ArrayList<>();
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("shapethumb");

            for (int i = 0; i < files.length; i++) {
                list.add(new ShapeItem("file:///android_asset/shapethumb/" + files[i], "shapethumb/" + files[i]));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Each shape thumbnail re-masks the currently selected sticker. The mask is applied to the
     * sticker's stored original bitmap, not to its current drawable, so switching shapes
     * repeatedly always starts from the uncropped image. The current sticker must be a
     * DrawableSticker that has an original bitmap. That is the only case in which onStickerClicked
     * shows this list; with a text sticker or none selected a tap does nothing.
     */
    public void initShapes() {
        shapeItems = loadShapes();

        shapeAdapter = new LocalStickerAdapter(this, shapeItems);
        hlvShape.setAdapter(shapeAdapter);
        hlvShape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Text stickers and an empty selection are filtered out here, before the cast
                // below.
                if (!(stickerView.getCurrentSticker() instanceof DrawableSticker)) {
                    return;
                }
                AssetManager am = getAssets();
                try {
                    DrawableSticker sticker = (DrawableSticker) stickerView.getCurrentSticker();
                    // The stream is kept in a field and closed in the finally block, whether
                    // decoding succeeds or throws.
                    shapeStream = am.open(shapeItems.get(position).getAssetPath());
                    BitmapDrawable shapeDrawable = new BitmapDrawable(applyMask(sticker.getOriginalBitmap(), BitmapFactory.decodeStream(shapeStream)));
                    // The scale is reset to 1.0 before the new drawable goes in, so a re-shaped
                    // sticker loses any earlier zoom.
                    sticker.setScale(1.0f);
                    sticker.setDrawable(shapeDrawable);


                    // replaceSticker is called so the view picks up the changed drawable of the
                    // current sticker.
                    stickerView.replaceSticker(sticker);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (shapeStream != null) shapeStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Sets up the delete, resize, flip and colour-picker icons, each with its own int argument and
     * event. It also sets a white background, so empty areas are white in a saved capture, and
     * starts the view unlocked and constrained. The listener below drives the shape panel and the
     * colour changes of text backgrounds.
     */
    public void initStickerView() {
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_close_87), 0);
        deleteIcon.setIconEvent(new DeleteEvent());

        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_resize_87), 3);
        zoomIcon.setIconEvent(new ResizeEvent());

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_rotate_87), 1);
        flipIcon.setIconEvent(new FlipIconEvent());

        StickerIcon pickerIcon = new StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_color_picker_87), 2);
        pickerIcon.setIconEvent(new ColorPickerTouchListener());


        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, pickerIcon));
        stickerView.setBackgroundColor(Color.WHITE);

        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.StickerViewListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d("ImageEditingActivity", "onStickerAdded");
            }

            // Only text stickers react. The new background is a rectangle the size of the
            // transparent background with alpha 99, tinted with SRC_IN, so the chosen colour shows
            // at about 39% opacity behind the text.
            @Override
            public void onStickerColorChanged(Sticker sticker, int color) {
                if (sticker instanceof TextSticker) {
                    Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background);
                    Drawable colorDrawable = new ShapeDrawable(new RectShape());
                    colorDrawable.setAlpha(99);
                    ((ShapeDrawable) colorDrawable).setIntrinsicHeight(drawable.getIntrinsicHeight());
                    ((ShapeDrawable) colorDrawable).setIntrinsicWidth(drawable.getIntrinsicWidth());
                    ((ShapeDrawable) colorDrawable).setShape(new RectShape());
                    colorDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                    sticker.setDrawable(colorDrawable);
                    ((TextSticker) sticker).resizeText();
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                Log.d("ImageEditingActivity", "onStickerClicked");
                // The shape list is shown only for drawable stickers that carry an original
                // bitmap, which in this activity are the crops from request 70. Every other
                // sticker hides it, and text stickers also close the effect panel.
                if (sticker instanceof DrawableSticker) {
                    DrawableSticker drawableSticker = (DrawableSticker) sticker;

                    if (drawableSticker.getOriginalBitmap() != null) {
                        ll_shape_list.setVisibility(View.VISIBLE);
                        if (stickerListView.getVisibility() == View.VISIBLE)
                            stickerListView.setVisibility(View.GONE);


                    } else {
                        ll_shape_list.setVisibility(View.GONE);
                        if (stickerListView.getVisibility() == View.VISIBLE)
                            stickerListView.setVisibility(View.GONE);

                    }
                } else {
                    ll_shape_list.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.GONE);
                    if (stickerListView.getVisibility() == View.VISIBLE)
                        stickerListView.setVisibility(View.GONE);

                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d("ImageEditingActivity", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d("ImageEditingActivity", "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                Log.d("ImageEditingActivity", "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d("ImageEditingActivity", "onStickerZoomFinished");
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d("ImageEditingActivity", "onDoubleTapped: double tap will be with two click");
            }
        });

    }




    /**
     * The colour picker opens when the picker icon is touched. The "ok" and "Clear Filter"
     * buttons both pass a colour to the view's operation listener, and only text stickers act on
     * it.
     */
    public class ColorPickerTouchListener implements StickerIconListener {
        @Override
        public void onActionDown(final StickerView stickerView, MotionEvent event) {

            // The picker opens on touch-down of the icon, starts at red, and uses a flower wheel
            // with density 12. Picking a colour does nothing until a button is pressed.
            ColorPickerDialogBuilder.with(ImageEditingActivity.this, R.style.AlertDialog)
                    .setTitle(getResources().getString(R.string.choose_color))
                    .initialColor(Color.RED)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            Log.e("ImageEditingActivity", "onClick: " + selectedColor);
                            // The colour goes through the view's registered operation listener;
                            // when no listener is set, the choice is dropped.
                            if (stickerView.getOnStickerOperationListener() != null) {
                                stickerView.getOnStickerOperationListener().onStickerColorChanged(stickerView.getCurrentSticker(), selectedColor);
                            }

                        }
                    })
                    .setNeutralButton("Clear Filter", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (stickerView.getOnStickerOperationListener() != null) {
                                // 0x00FF0000 has zero alpha. Under the SRC_IN tint in
                                // onStickerColorChanged it makes the background rectangle fully
                                // transparent, leaving the text with no visible plate.
                                stickerView.getOnStickerOperationListener().onStickerColorChanged(stickerView.getCurrentSticker(), 0x00FF0000);
                            }

                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        }

        @Override
        public void onActionUp(StickerView stickerView, MotionEvent event) {

        }

        @Override
        public void onActionMove(StickerView stickerView, MotionEvent event) {

        }
    }

}
