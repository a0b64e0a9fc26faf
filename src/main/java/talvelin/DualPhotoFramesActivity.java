/*
 * Builds one picture from a frame image, two photos the user picks, and a layer of movable
 * stickers, then saves that picture as a JPEG. onCreate binds the layout and calls initViews,
 * which sets up the sticker canvas, the sticker, effect and shape lists, the frame bitmap and the
 * two sliders. Toolbar taps in onClick either toggle panels or start other screens with request
 * codes; their results come back through onActivityResult, which turns them into photos, text
 * stickers or shape-cut photo stickers. Permission answers return through
 * onRequestPermissionsResult, which can lead on to saveImage. The static savedBitmap and
 * savedImagePath carry the last save to the result screen.
 */
package talvelin;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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
import android.view.MotionEvent;
import android.view.View;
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

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.util.ExpiryPreferences;
import com.milavia.app.hdbackgroundchanger.util.SBApp;
import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

/**
 * One onClick handles every toolbar button and both photo placeholders, choosing the action by
 * view id.
 */
public class DualPhotoFramesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set by saveImage from a capture of the sticker canvas. It is static and public so the result
     * screen can read it, and it keeps the last capture until the next save replaces it.
     */
    public static Bitmap savedBitmap = null;
    /**
     * Absolute path of the JPEG that saveBitmap writes, inside a folder named after the app in
     * external storage.
     */
    public static String savedImagePath;
    private ImageView frameView, mainImageView, secondImageView, saveView, effectView, brightnessView, stickerButtonView, textButtonView, galleryView, shayariView;

    /**
     * Bound by ButterKnife, so it is usable only after ButterKnife.bind has run in onCreate.
     */
    @BindView(R.id.ll_shape_list)
    LinearLayout ll_shape_list;
    @BindView(R.id.hlvShape)
    HorizontalListView hlvShape;

    /**
     * Extras of the launching intent; onCreate reads the frame image path from the "imagepath"
     * key.
     */
    private Bundle extras;
    private HorizontalListView effectListView;
    private ThemeAdapter effectAdapter;
    /**
     * One entry per effect; a tapped position picks the matching case in the switch in
     * initEffectList.
     */
    ArrayList<BitmapHolder> effectItems;
    private String imagePath;
    private boolean isSaving;
    /**
     * Drawable resource ids shown by the sticker list; a list position indexes this list directly.
     */
    ArrayList<Integer> stickerIds;
    private HorizontalListView stickerListView;
    ImageView select1View, select2View;
    boolean frame1Ready, frame2Ready;
    /**
     * Application object, used to show ads on back and after a save.
     */
    SBApp app;
    ExpiryPreferences helper;
    /**
     * Its progress is written straight into the alpha of the selected drawable sticker.
     */
    SeekBar transparencySeekBar;

    /**
     * 4x5 identity colour matrix. setBrightness overwrites only the red, green and blue offsets at
     * indices 4, 9 and 14, so both photos share the last brightness value set.
     */
    public float[] colorMatrix = {1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};
    private SeekBar brightnessSeekBar;
    private RelativeLayout mainLayout;
    /**
     * Panel toggles: true means the next tap on that button shows its panel, and false means the
     * tap hides it. Hiding one panel resets the other toggles to true.
     */
    private Boolean brightnessShown = true;
    private Boolean stickerShown = true;
    private Boolean effectShown = true;
    /**
     * Set once the matching slot has been filled from the gallery in onActivityResult.
     */
    private Boolean image1Picked = false;
    private Boolean image2Picked = false;

    private ResourceStickerAdapter stickerAdapter;
    /**
     * The composed picture is captured from this view, so a saved image holds exactly what it
     * draws.
     */
    private StickerView stickerCanvas;
    private LinearLayout effectListLayout;
    /**
     * File paths resolved from the gallery picks for the first and second photo slots.
     */
    private String path1;
    private String path2;
    /**
     * Given to the touch listeners first attached to both photo views in initViews; its onComplete
     * does nothing.
     */
    OnCompleteListener selectionCallback = new OnCompleteListener() {
        @Override
        public void onComplete() {
        }
    };
    private ArrayList<View> effectViews;
    /**
     * Asset stream for the shape picked in the shape list; opened and closed within one click in
     * initShapeList.
     */
    InputStream shapeStream;
    LocalStickerAdapter shapeAdapter;

    /**
     * Listener for the colour-picker icon on a selected sticker. A touch-down opens a colour wheel
     * dialog, and the chosen colour goes to the view's operation listener. In this activity that
     * listener recolours only the background of text stickers.
     */
    public class StickerColorPicker implements StickerIconListener {

        public StickerColorPicker() {
        }

        @Override
        public void onActionDown(final StickerView view, MotionEvent event) {
            // A new dialog is built on each touch. It starts on red with a flower wheel and
            // density 12, and live changes are ignored, so only the OK button applies a colour.
            ColorPickerDialogBuilder.with(DualPhotoFramesActivity.this, R.style.AlertDialog).setTitle(DualPhotoFramesActivity.this.getResources().getString(R.string.choose_color)).initialColor(Color.RED).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int selectedColor) {
                }
            }).setPositiveButton("ok", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allSelectedColors) {
                    Log.e("DualPhotoFramesActivity", "onClick: " + selectedColor);
                    // Without an operation listener the chosen colour is dropped.
                    if (view.getOnStickerOperationListener() != null) {
                        view.getOnStickerOperationListener().onStickerColorChanged(view.getCurrentSticker(), selectedColor);
                    }
                }
            }).setNeutralButton("Clear Filter", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (view.getOnStickerOperationListener() != null) {
                        // Sends red with zero alpha. Through the SRC_IN filter in
                        // onStickerColorChanged, the result alpha is 0 times the rectangle's
                        // alpha, so the text background draws fully transparent.
                        view.getOnStickerOperationListener().onStickerColorChanged(view.getCurrentSticker(), 0x00FF0000);
                    }
                }
            }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).build().show();
        }

        @Override
        public void onActionUp(StickerView stickerView, MotionEvent event) {

        }

        @Override
        public void onActionMove(StickerView stickerView, MotionEvent event) {

        }
    }

    /**
     * Returns a new ARGB bitmap the size of target that keeps target's pixels only where mask is
     * opaque. For example, with an 800x600 photo and a 200x200 shape, the shape is stretched to
     * 800x600 without keeping its aspect ratio. A pixel under a transparent mask area comes out
     * transparent, and one under 50% mask alpha comes out at half alpha.
     */
    public Bitmap maskBitmap(Bitmap target, Bitmap mask) {
        int width = target.getWidth();
        int height = target.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Reassigns the parameter to a scaled copy, so both bitmaps line up pixel for pixel; the
        // caller's mask bitmap is left as it was.
        mask = Bitmap.createScaledBitmap(mask, width, height, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Target is drawn first so it becomes the destination. DST_IN then multiplies each
        // destination pixel by the alpha of the mask drawn over it.
        canvas.drawBitmap(target, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled pick or crop leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result of the text editor started by the text button. It builds a text sticker
                // from the returned text, colour and shadow, and loads the typeface from a file
                // path when one is given.
                case 7:
                    TextSticker textSticker = new TextSticker(this);
                    if (data.getStringExtra("srtTypeFace") != null) {
                        textSticker.setTypeface(Typeface.createFromFile(data.getStringExtra("srtTypeFace")));
                    }
                    textSticker.setText(data.getStringExtra("text"));
                    textSticker.setTextColor(data.getIntExtra("color", Color.BLACK));
                    textSticker.setShadow(data.getIntExtra("shadowsize", 0), data.getIntExtra("shadowcolor", Color.BLACK));
                    // Text stickers from this path start at 300x400 with scale 2, while quote
                    // stickers (case 222) start at 200x200 with scale 1.
                    textSticker.setWidth(300.0f);
                    textSticker.setHeight(400.0f);
                    textSticker.setScale(2f);
                    textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                    textSticker.resizeText();
                    // Positioned at (200, 200) before it is added to the canvas.
                    this.stickerCanvas.placeSticker(textSticker, 200.0f, 200.0f);
                    this.stickerCanvas.addSticker(textSticker);
                    return;
                // Result of the picture picker started by the sticker button. The file at
                // "sticker_path" becomes a drawable sticker with no original bitmap, so tapping it
                // later shows only the transparency slider.
                case 15:
                    BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(data.getStringExtra("sticker_path")));
                    DrawableSticker drawableSticker = new DrawableSticker(drawable);
                    this.stickerCanvas.placeSticker(drawableSticker, 300.0f, 200.0f);
                    drawableSticker.setScale(1.0f);
                    this.stickerCanvas.addSticker(drawableSticker);
                    return;
                // Passes the returned "shayari" text to the text editor as "quote", with
                // isFromStatusDetail set to 2. The editor's result comes back as request 222;
                // break ends the method just as return does in the other cases.
                case 35:
                    Intent quoteIntent = new Intent(this, AddTextActivity.class);
                    quoteIntent.putExtra("quote", data.getStringExtra("shayari"));
                    quoteIntent.putExtra("isFromStatusDetail", 2);
                    startActivityForResult(quoteIntent, 222);
                    break;
                // Result of the crop started in case 252. The shape list is shown and the sticker
                // list hidden so the user can reshape the new photo sticker at once.
                case 70:
                    this.ll_shape_list.setVisibility(View.VISIBLE);
                    stickerListView.setVisibility(View.GONE);
                    Uri filePathUri = UCrop.getOutput(data);
                    try {
                        // Reads the cropped image at full size from the crop output URI.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePathUri);
                        // The first cut always uses the shape_1 drawable as its mask; other shapes
                        // come from the shape list later.
                        BitmapDrawable shapeDrawable = new BitmapDrawable(maskBitmap(bitmap, BitmapFactory.decodeResource(getResources(), R.drawable.shape_1)));
                        DrawableSticker shapeSticker = new DrawableSticker(shapeDrawable);
                        stickerCanvas.placeSticker(shapeSticker, 300.0f, 200.0f);
                        // setOriginalBitmap is what marks this sticker as a photo sticker;
                        // onStickerClicked and the shape list both depend on getOriginalBitmap
                        // being non-null.
                        shapeSticker.setOriginalBitmap(bitmap);
                        shapeSticker.setScale(1.0f);
                        this.stickerCanvas.addSticker(shapeSticker);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                // A child screen that returns OK under this request code closes this screen as
                // well, passing RESULT_OK on to this screen's caller.
                case 111:
                    setResult(RESULT_OK);
                    finish();
                    return;
                // Builds a quote sticker from the editor started in case 35. The typeface path is
                // stored on the sticker as well as applied, and the sticker is added without a
                // placeSticker call.
                case 222:
                    TextSticker quoteSticker = new TextSticker(this);
                    if (data.getStringExtra("srtTypeFace") != null) {
                        quoteSticker.setTypeface(Typeface.createFromFile(data.getStringExtra("srtTypeFace")));
                        quoteSticker.setTypefacePath(data.getStringExtra("srtTypeFace")
                        );
                    }
                    quoteSticker.setText(data.getStringExtra("text"));
                    quoteSticker.setTextColor(data.getIntExtra("color", Color.BLACK));
                    quoteSticker.setShadow(data.getIntExtra("shadowsize", 0), data.getIntExtra("shadowcolor", Color.BLACK));
                    quoteSticker.setWidth(200.0f);
                    quoteSticker.setHeight(200.0f);
                    quoteSticker.setScale(1.0f);
                    quoteSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    Drawable transparent = ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background);
                    Drawable colorDrawable = new ShapeDrawable(new RectShape());
                    // Alpha 99 of 255 makes the background rectangle about 39% opaque.
                    colorDrawable.setAlpha(99);
                    ((ShapeDrawable) colorDrawable).setIntrinsicHeight(transparent.getIntrinsicHeight());
                    ((ShapeDrawable) colorDrawable).setIntrinsicWidth(transparent.getIntrinsicWidth());
                    ((ShapeDrawable) colorDrawable).setShape(new RectShape());
                    // SRC_IN keeps the rectangle's alpha and replaces its colour with colorEnd.
                    colorDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorEnd), PorterDuff.Mode.SRC_IN));
                    quoteSticker.setDrawable(colorDrawable);
                    quoteSticker.resizeText();
                    this.stickerCanvas.addSticker(quoteSticker);
                    return;
                // Image picked through the chooser from the iv_shayari button. The URI comes from
                // the result data or, failing that, from the EXTRA_STREAM extra; if there are no
                // extras nothing happens.
                case 252:
                    Uri imageUri = data.getData();
                    if (imageUri == null) {
                        Bundle extras = data.getExtras();
                        if (extras == null) {
                            return;
                        }
                        imageUri = (Uri) extras.get(Intent.EXTRA_STREAM);
                    }
                    // Crop output goes to app-private storage in a folder named after the app. The
                    // file name is fixed, so each crop overwrites the one before it.
                    File mediaStorageDir = new File(getFilesDir() + "/" + getResources().getString(R.string.app_name));
                    // Creates the folder on first use so the crop output has a directory to go
                    // into.
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                    // Starts the crop screen with request code 70, so the cropped image arrives in
                    // case 70 and becomes a masked photo sticker.
                    UCrop.of(imageUri, Uri.fromFile(new File(mediaStorageDir.getAbsolutePath() + "/" + "imgOutFile1"))).start(this, 70);
                    return;
                // Gallery picks for the two photo slots. The URI is resolved to a path, any
                // "file:/" prefix is removed, and the image is loaded into slot 1 or slot 2.
                case 301:
                    path1 = ImagePathResolver.getPath(this, data.getData());
                    loadImage(path1.replace("file:/", ""), 1);
                    image1Picked = true;
                    break;
                case 302:
                    path2 = ImagePathResolver.getPath(this, data.getData());
                    loadImage(path2.replace("file:/", ""), 2);
                    image2Picked = true;
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed starts closing the screen, and the ad is requested after that call.
        super.onBackPressed();
        app.showAd(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the effect list. The shape list, sticker list and both sliders are hidden
            // either way, and hiding the effects also resets stickerShown so the next sticker tap
            // takes its showing branch.
            case R.id.iv_effect:
                ll_shape_list.setVisibility(View.GONE);
                if (this.effectShown) {
                    stickerListView.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.VISIBLE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    transparencySeekBar.setVisibility(View.GONE);
                    effectShown = false;
                } else {
                    stickerListView.setVisibility(View.GONE);

                    effectListLayout.setVisibility(View.GONE);
                    transparencySeekBar.setVisibility(View.GONE);

                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerShown = true;
                    effectShown = true;
                }
                brightnessSeekBar.setVisibility(View.GONE);

                this.transparencySeekBar.setVisibility(View.GONE);
                return;
            case R.id.iv_sticker:
                // The picture picker opens on every tap, whatever the toggle state, and its result
                // is handled as request 15. The toggle below only adjusts the other panels.
                Intent stickerIntent = new Intent(this, OnlinePictureDataActivity.class);
                stickerIntent.putExtra("pictureDataFlag", 3);
                startActivityForResult(stickerIntent, 15);

                if (this.stickerShown) {
                    effectListLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    transparencySeekBar.setVisibility(View.GONE);
                    stickerShown = false;
                } else {
                    stickerListView.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);

                    transparencySeekBar.setVisibility(View.GONE);

                    stickerShown = true;
                    effectShown = true;
                }
                ll_shape_list.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                this.transparencySeekBar.setVisibility(View.GONE);
                return;
            case R.id.iv_text:
                // Hides the panels and resets both toggles before opening the text editor, whose
                // result is handled as request 7.
                stickerListView.setVisibility(View.GONE);

                effectListLayout.setVisibility(View.GONE);

                brightnessSeekBar.setVisibility(View.GONE);
                transparencySeekBar.setVisibility(View.GONE);
                stickerShown = true;
                effectShown = true;

                startActivityForResult(new Intent(this, AddTextActivity.class), 7);
                return;
            case R.id.ivSave:
                // Every panel is hidden before saving starts.
                ll_shape_list.setVisibility(View.GONE);
                this.stickerListView.setVisibility(View.GONE);
                this.brightnessSeekBar.setVisibility(View.GONE);
                this.transparencySeekBar.setVisibility(View.GONE);
                this.effectListLayout.setVisibility(View.GONE);
                // Below Android M the write permission is granted at install, so saving starts at
                // once. On M and later it saves if the permission is held; otherwise it asks under
                // code 5, and case 5 of onRequestPermissionsResult saves once the write permission
                // is granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    saveImage();
                } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                }
                break;
            case R.id.iv_gallery:
                // On M and later a missing read permission is requested under code 5. A grant
                // lands in case 5 but does not save, because the first permission there is the
                // read permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                            return;
                        }
                        return;
                    }
                }
                return;
            case R.id.iv_shayari:
                // Opens the system chooser for any image. The pick goes through request 252, then
                // the crop screen (request 70), and ends as a masked photo sticker.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select an Image"), 252);
                break;
            case R.id.iv_brightness:
                // Toggles the brightness slider while hiding the other panels. Hiding it resets
                // all three toggles so each button's next tap shows its panel.
                ll_shape_list.setVisibility(View.GONE);

                if (this.brightnessShown) {
                    brightnessSeekBar.setVisibility(View.VISIBLE);
                    stickerListView.setVisibility(View.GONE);
                    transparencySeekBar.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    brightnessShown = false;
                } else {
                    transparencySeekBar.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerListView.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    brightnessShown = true;
                    stickerShown = true;
                    this.effectShown = true;
                }
                break;
            case R.id.select1:
                // Each placeholder opens the gallery for its own slot; the picked image replaces
                // the placeholder in loadImage.
                pickFirstImage();
                break;
            case R.id.select2:
                pickSecondImage();
                break;
        }
    }

    /**
     * Gallery pick for the second photo slot, handled as request 302.
     */
    private void pickSecondImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 302);
    }

    /**
     * Gallery pick for the first photo slot, handled as request 301.
     */
    private void pickFirstImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 301);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Result of checkStoragePermissions. Both entries start as granted and are
            // overwritten by the returned results, so a permission missing from the result arrays
            // counts as granted.
            case 4:
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    // Expects permissions and grantResults to line up index for index, as the
                    // platform returns them.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("DualPhotoFramesActivity", "sms & location services permission granted");
                    } else {
                        Log.d("DualPhotoFramesActivity", "Some permissions are not granted ask again ");
                        // Explain and ask again unless the user chose "never ask again" for both
                        if (ActivityCompat.shouldShowRequestPermissionRationale(DualPhotoFramesActivity.this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(DualPhotoFramesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // OK re-runs checkStoragePermissions, which asks again under code 4.
                            // Cancel reaches the same listener, but only BUTTON_POSITIVE is acted
                            // on.
                            showDialog("SMS and Location Services Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkStoragePermissions();
                                            break;
                                    }
                                }
                            });
                        }
                        else {
                            // Both permissions were refused with "don't ask again", so the only
                            // route left is the system settings.
                            Toast.makeText(DualPhotoFramesActivity.this, "Go to settings and enable permissions", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
                break;
            // Request 5 is shared by the save and gallery buttons; a grant from save saves. A
            // cancelled request (no results) does nothing. When the gallery's read request is
            // denied, it is asked for again until granted, unless the user chose not to be asked
            // again.
            case 5:
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                        saveImage();
                    }
                    break;
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])
                        && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                }
                break;
        }
    }

    /**
     * Collects whichever of write storage and camera is not yet granted and requests those under
     * code 4, returning false. Returns true only when both are already held. For example, if only
     * the camera is missing, the request array is just {CAMERA}.
     */
    private boolean checkStoragePermissions() {
        int permissionCAMERA = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    4);
            return false;
        }
        return true;

    }
    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private void showDialog(String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        helper = new ExpiryPreferences(this);
        app = (SBApp) getApplication();
        setContentView(R.layout.activity_dual_photo_frames);
        // Runs after setContentView so the annotated views exist when they are bound.
        ButterKnife.bind(this);
        // The launching intent must carry extras holding "imagepath", because initViews decodes
        // that file as the frame.
        extras = getIntent().getExtras();
        imagePath = extras.getString("imagepath");
        Log.e("DualPhotoFramesActivity", "onCreate: " + imagePath);
        // Runs last because it needs the bound views and imagePath.
        initViews();
    }

    /**
     * Finds every view, attaches the listeners and fills the three lists. The sticker canvas is
     * set up before any sticker can be added, and stickerListView is assigned in initStickerList
     * before onClick or the frame touch listener can use it.
     */
    private void initViews() {
        effectViews = new ArrayList<>();
        effectListLayout = findViewById(R.id.ll_effect_list);
        // INVISIBLE keeps the list's layout space at start, while later hides use GONE.
        effectListLayout.setVisibility(View.INVISIBLE);
        secondImageView = findViewById(R.id.iv_img1);
        stickerCanvas = findViewById(R.id.sticker_view);
        initStickers();

        frame1Ready = false;
        frame2Ready = false;
        select1View = findViewById(R.id.select1);
        select2View = findViewById(R.id.select2);
        select1View.setOnClickListener(this);
        select2View.setOnClickListener(this);
        transparencySeekBar = findViewById(R.id.seek_tras);
        galleryView = findViewById(R.id.iv_gallery);
        shayariView = findViewById(R.id.iv_shayari);
        galleryView.setOnClickListener(this);
        shayariView.setOnClickListener(this);
        effectView = findViewById(R.id.iv_effect);
        effectView.setOnClickListener(this);
        brightnessView = findViewById(R.id.iv_brightness);
        brightnessView.setOnClickListener(this);
        stickerButtonView = findViewById(R.id.iv_sticker);
        stickerButtonView.setOnClickListener(this);
        textButtonView = findViewById(R.id.iv_text);
        textButtonView.setOnClickListener(this);
        mainLayout = findViewById(R.id.main_frm);

        effectListView = findViewById(R.id.hvEffect);
        initStickerList();
        initEffectList();
        initShapeList();
        mainImageView = findViewById(R.id.iv_img);
        // These first listeners carry selectionCallback; loadImage replaces each one when a photo
        // arrives.
        mainImageView.setOnTouchListener(new ImageTouchListener(selectionCallback));
        secondImageView.setOnTouchListener(new ImageTouchListener(selectionCallback));
        frameView = findViewById(R.id.iv_frm);
        // Default options decode the frame at full size. If the file cannot be decoded, decodeFile
        // returns null and the frame view shows nothing.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opt);
        frameView.setImageBitmap(bitmap);
        // Touching the frame closes every panel. Returning false leaves the event unconsumed, so
        // normal touch handling, including views beneath the frame, still goes on.
        frameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                transparencySeekBar.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerListView.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                return false;
            }
        });
        saveView = findViewById(R.id.ivSave);
        saveView.setOnClickListener(this);
        brightnessSeekBar = findViewById(R.id.seek_brightness);
        brightnessSeekBar.setVisibility(View.GONE);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds 100 to the progress and setBrightness then subtracts 255, so the channel
                // offset is progress minus 155. Progress 155 leaves the photos unchanged, 0
                // darkens each channel by 155, and 255 brightens each by 100.
                setBrightness(mainImageView, progress + 100);
                setBrightness(secondImageView, progress + 100);
                // Keeps the slider on screen while it is being dragged.
                brightnessSeekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerCanvas != null) {
                    // The cast relies on onStickerClicked, which shows this slider only when a
                    // drawable sticker is selected.
                    DrawableSticker sticker = (DrawableSticker) stickerCanvas.getCurrentSticker();
                    if (sticker != null) {
                        // Progress becomes the sticker's alpha, where 0 is fully transparent and
                        // 255 is fully opaque; the sticker is then replaced and redrawn so the
                        // change shows at once.
                        sticker.setAlpha(progress);
                        stickerCanvas.replaceSticker(sticker);
                        stickerCanvas.invalidate();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Sets the same offset on red, green and blue while the diagonal and the alpha row stay as
     * they are. For example, an argument of 355 gives val 100, so a pixel (50, 120, 200) becomes
     * (150, 220, 255) after clamping. The shared colorMatrix is changed in place, and
     * setColorFilter replaces any filter the view held.
     */
    private void setBrightness(ImageView imageView, int progress) {

        float val = progress - 255;
        colorMatrix[4] = val;
        colorMatrix[9] = val;
        colorMatrix[14] = val;
        ColorMatrix brightMatrix;
        brightMatrix = new ColorMatrix(colorMatrix);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(brightMatrix);
        imageView.setColorFilter(filter);

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    void loadImage(String filePath, int flag)
    {
        // Flag 1 fills the first slot and flag 2 the second; any other value is ignored.
        if (flag == 1) {
            // Glide loads the image asynchronously, so the view updates after this method returns.
            Glide.with(this).load(filePath).into(mainImageView);
            // The new touch listener has no completion callback.
            mainImageView.setOnTouchListener(new ImageTouchListener());
            // Hiding the placeholder means this screen offers no way to pick that slot again.
            select1View.setVisibility(View.GONE);
        }
        else if (flag == 2) {
            Glide.with(this).load(filePath).into(secondImageView);
            secondImageView.setOnTouchListener(new ImageTouchListener());
            select2View.setVisibility(View.GONE);
        }

    }

    /**
     * initStickerIds must run before the adapter is built so the adapter and the click handler
     * index the same list.
     */
    private void initStickerList() {
        initStickerIds();
        this.stickerListView = findViewById(R.id.grid_Sticker);
        this.stickerAdapter = new ResourceStickerAdapter(this, this.stickerIds);
        this.stickerListView.setAdapter(this.stickerAdapter);
        this.stickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tapped resource sticker is added at (300, 200) with scale 0.5. It has no
                // original bitmap, so it cannot be reshaped.
                Drawable drawable = ContextCompat.getDrawable(DualPhotoFramesActivity.this, stickerIds.get(position));
                DrawableSticker drawableSticker = new DrawableSticker(drawable);
                stickerCanvas.placeSticker(drawableSticker, 300.0f, 200.0f);
                drawableSticker.setScale(0.5f);
                stickerCanvas.addSticker(drawableSticker);
            }
        });
    }

    /**
     * Each tapped position applies the matching filter to both photos and highlights that position
     * in the list.
     */
    private void initEffectList() {
        initEffectItems();
        this.effectAdapter = new ThemeAdapter(this, this.effectItems);
        this.effectListView.setAdapter(this.effectAdapter);
        this.effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DualPhotoFramesActivity.this.effectAdapter.setSelectedPosition(position);
                DualPhotoFramesActivity.this.effectAdapter.notifyDataSetChanged();

                // Positions 0 to 18 match the 19 entries made in initEffectItems; any other
                // position does nothing.
                switch (position) {
                    case 0:
                        ImageFilters.resetFilter(mainImageView);
                        ImageFilters.resetFilter(secondImageView);
                        return;
                    case 1:
                        ImageFilters.grayscale(mainImageView);
                        ImageFilters.grayscale(secondImageView);
                        return;
                    case 2:
                        ImageFilters.sepia(mainImageView);
                        ImageFilters.sepia(secondImageView);
                        return;
                    case 3:
                        ImageFilters.highContrast(mainImageView);
                        ImageFilters.highContrast(secondImageView);
                        return;
                    case 4:
                        ImageFilters.softGlow(mainImageView);
                        ImageFilters.softGlow(secondImageView);
                        return;
                    case 5:
                        ImageFilters.lighten(mainImageView);
                        ImageFilters.lighten(secondImageView);
                        return;
                    case 6:
                        ImageFilters.boostColors(mainImageView);
                        ImageFilters.boostColors(secondImageView);
                        return;
                    case 7:
                        ImageFilters.coolTone(mainImageView);
                        ImageFilters.coolTone(secondImageView);
                        return;
                    case 8:
                        ImageFilters.darkenLuma(mainImageView);
                        ImageFilters.darkenLuma(secondImageView);
                        return;
                    case 9:
                        ImageFilters.brightenLuma(mainImageView);
                        ImageFilters.brightenLuma(secondImageView);
                        return;
                    case 10:
                        ImageFilters.warmFilter(mainImageView);
                        ImageFilters.warmFilter(secondImageView);
                        return;
                    case 11:
                        ImageFilters.goldenFilter(mainImageView);
                        ImageFilters.goldenFilter(secondImageView);
                        return;
                    case 12:
                        ImageFilters.coldFilter(mainImageView);
                        ImageFilters.coldFilter(secondImageView);
                        return;
                    case 13:
                        ImageFilters.vividFilter(mainImageView);
                        ImageFilters.vividFilter(secondImageView);
                        return;
                    case 14:
                        ImageFilters.fadeFilter(mainImageView);
                        ImageFilters.fadeFilter(secondImageView);
                        return;
                    case 15:
                        ImageFilters.pinkFilter(mainImageView);
                        ImageFilters.pinkFilter(secondImageView);
                        return;
                    case 16:
                        ImageFilters.lomoFilter(mainImageView);
                        ImageFilters.lomoFilter(secondImageView);
                        return;
                    case 17:
                        ImageFilters.retroFilter(mainImageView);
                        ImageFilters.retroFilter(secondImageView);
                        return;
                    case 18:
                        ImageFilters.retroBoost(mainImageView);
                        ImageFilters.retroBoost(secondImageView);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Every entry shares the same launcher bitmap; only the count matters, and it must stay in
     * step with the cases in initEffectList.
     */
    private void initEffectItems() {
        this.effectItems = new ArrayList<>();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
        this.effectItems.add(new BitmapHolder(bitmap));
    }

    private void initStickerIds() {
        // Four bundled stickers, listed in the order shown in the sticker list.
        this.stickerIds = new ArrayList<>(Arrays.asList(R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4));
    }

    /**
     * The canvas is locked during capture and unlocked afterwards, so editing is blocked while the
     * bitmap is taken. The bitmap is saved before the result screen opens, which reads savedBitmap
     * and savedImagePath; a picture that could not be written is reported instead.
     */
    private void saveImage() {
        // Locking first and invalidating means the captured frame is drawn in locked mode.
        this.stickerCanvas.setLocked(true);
        this.stickerCanvas.invalidate();
        Log.v("TAG", "saveImageInCache is called");
        savedBitmap = captureView(this.stickerCanvas);
        boolean saved = saveBitmap(savedBitmap);
        this.stickerCanvas.setLocked(false);
        if (!saved) {
            Toast.makeText(this, R.string.fenretec_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, ImageSaveFinalActivity.class).putExtra("isFromPortrait", 2));
        app.showInterstitial();
    }

    /**
     * Copies the view's current drawing, children included, into a new bitmap of the same size.
     * The view must already be laid out, because createBitmap rejects a width or height of zero.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The name is the app name plus the current time in milliseconds, e.g. "App1700000000000.jpg",
     * so each save gets its own file. The file is written as a JPEG at quality 100 and then
     * passed to the media scanner so it shows in galleries. Returns false when the JPEG could not
     * be written; savedImagePath then points to a file that was not written.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        isSaving = true;
        // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
        // below throws and the method returns false.
        new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)).mkdirs();
        long n = System.currentTimeMillis();
        String fname = getResources().getString(R.string.app_name) + n + ".jpg";
        final File file = new File(new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)), fname);
        file.renameTo(file);
        // The file URI is only logged.
        String cacheUri = "file://" + Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + fname;
        savedImagePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + fname;
        Log.d("cache uri=", cacheUri);
        // try-with-resources closes the stream on every exit, including when the method returns
        // false.
        try (OutputStream fout = new FileOutputStream(file)) {
            // compress returning false is turned into an exception so the single catch reports
            // every failure as false.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)) {
                throw new IOException("JPEG not written: " + file);
            }
            fout.flush();
            fout.close();
            // The scan runs in the background; the completion callback does nothing.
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

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping at attach time, before any layout is inflated, lets the Calligraphy wrapper
        // apply its fonts to every view of this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Lists the files in the "shapethumb" asset folder in the order AssetManager returns them.
     * Each file yields a ShapeItem holding an asset URI for display and a relative path that
     * AssetManager.open accepts. An IOException is logged and the list built so far is returned.
     */
    public ArrayList<ShapeItem> loadShapeThumbs() {
        ArrayList<ShapeItem> shapes = new ArrayList<>();
        AssetManager am = getAssets();
        try {
            String[] files = am.list("shapethumb");
            for (int i = 0; i < files.length; i++) {
                shapes.add(new ShapeItem("file:///android_asset/shapethumb/" + files[i], "shapethumb/" + files[i]));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return shapes;
    }


    /**
     * Replaced by initShapeList, so its positions match those of the shape adapter.
     */
    ArrayList<ShapeItem> shapeItems = new ArrayList<>();

    /**
     * A tapped shape re-cuts the selected photo sticker from the full bitmap stored with
     * setOriginalBitmap, so switching shapes never cuts an already-cut image. With a text sticker
     * or none selected a tap does nothing.
     */
    public void initShapeList() {
        shapeItems = loadShapeThumbs();
        shapeAdapter = new LocalStickerAdapter(DualPhotoFramesActivity.this, shapeItems);
        hlvShape.setAdapter(shapeAdapter);
        hlvShape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // instanceof is also false for null, so a tap with no selected sticker returns
                // here.
                if (!(stickerCanvas.getCurrentSticker() instanceof DrawableSticker)) {
                    return;
                }
                AssetManager am = getAssets();
                try {
                    final DrawableSticker drawableSticker = (DrawableSticker) stickerCanvas.getCurrentSticker();
                    shapeStream = am.open(shapeItems.get(position).getAssetPath());

                    // The shape asset is decoded, stretched to the photo's size by maskBitmap, and
                    // applied to the original photo; the scale is then reset to 1.
                    BitmapDrawable drawable = new BitmapDrawable(maskBitmap(drawableSticker.getOriginalBitmap(), BitmapFactory.decodeStream(shapeStream)));
                    drawableSticker.setScale(1.f);
                    drawableSticker.setDrawable(drawable);
                    stickerCanvas.replaceSticker(drawableSticker);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the shape stream whether the cut succeeded or failed.
                    try {
                        if (shapeStream != null) shapeStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public void initStickers() {
        // Four icons are set up, carrying DeleteEvent, ResizeEvent, FlipIconEvent and the
        // colour-picker listener; the int argument of each is passed to StickerIcon as given.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_close_87), 0);
        deleteIcon.setIconEvent(new DeleteEvent());
        StickerIcon resizeIcon = new StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_resize_87), 3);
        resizeIcon.setIconEvent(new ResizeEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_rotate_87), 1);
        flipIcon.setIconEvent(new FlipIconEvent());
        StickerIcon colorPicker = new StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_color_picker_87), 2);
        colorPicker.setIconEvent(new StickerColorPicker());
        this.stickerCanvas.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon, colorPicker));
        // The white background is part of every capture, so uncovered areas save as white.
        this.stickerCanvas.setBackgroundColor(Color.WHITE);
        // Editing starts unlocked; saveImage locks the canvas only for the time of the capture.
        this.stickerCanvas.setLocked(false);
        this.stickerCanvas.setConstrained(true);
        this.stickerCanvas.setOnStickerOperationListener(new StickerView.StickerViewListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d("DualPhotoFramesActivity", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {

                Log.d("DualPhotoFramesActivity", "onStickerClicked");
                // Photo stickers (with a stored bitmap) show both the shape list and the
                // transparency slider; other drawable stickers show only the slider; text stickers
                // hide both.
                if (sticker instanceof DrawableSticker) {
                    if (((DrawableSticker) sticker).getOriginalBitmap() != null) {

                        ll_shape_list.setVisibility(View.VISIBLE);
                        transparencySeekBar.setVisibility(View.VISIBLE);
                        if (stickerListView.getVisibility() == View.VISIBLE) {
                            stickerListView.setVisibility(View.GONE);
                        }
                    } else {
                        ll_shape_list.setVisibility(View.GONE);
                        transparencySeekBar.setVisibility(View.VISIBLE);

                        if (stickerListView.getVisibility() == View.VISIBLE) {
                            stickerListView.setVisibility(View.GONE);
                        }

                    }
                } else {
                    ll_shape_list.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    transparencySeekBar.setVisibility(View.GONE);

                    if (stickerListView.getVisibility() == View.VISIBLE) {
                        stickerListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d("DualPhotoFramesActivity", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d("DualPhotoFramesActivity", "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                Log.d("DualPhotoFramesActivity", "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d("DualPhotoFramesActivity", "onStickerZoomFinished");
            }

            @Override
            public void onStickerColorChanged(Sticker sticker, int color) {
                // Only text stickers are recoloured; a colour chosen for any other sticker is
                // ignored. The background is rebuilt as in case 222, a rectangle at alpha 99 with
                // the size of the transparent background, tinted with SRC_IN in the chosen colour.
                // resizeText runs after the new drawable is set, and the view is invalidated to
                // redraw.
                if (sticker instanceof TextSticker) {
                    Drawable transparent = ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background);
                    Drawable colorDrawable = new ShapeDrawable(new RectShape());
                    colorDrawable.setAlpha(99);
                    ((ShapeDrawable) colorDrawable).setIntrinsicHeight(transparent.getIntrinsicHeight());
                    ((ShapeDrawable) colorDrawable).setIntrinsicWidth(transparent.getIntrinsicWidth());
                    ((ShapeDrawable) colorDrawable).setShape(new RectShape());
                    colorDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                    sticker.setDrawable(colorDrawable);
                    ((TextSticker) sticker).resizeText();
                    stickerCanvas.invalidate();
                }
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d("DualPhotoFramesActivity", "onDoubleTapped: double tap will be with two click");
            }
        });
    }
}
