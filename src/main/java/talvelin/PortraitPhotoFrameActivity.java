/*
 * Composes a framed portrait: a photo, a frame image loaded from the "imagepath" extra, and
 * stickers drawn on a StickerView. The user can restyle the photo with colour-matrix effects and a
 * brightness slider, and can add drawable or text stickers before saving the result as a JPEG.
 * onCreate reads the frame path, and initViews then wires every button, list and listener; a
 * one-time pre-draw listener sizes the sticker view to the frame as it is drawn on screen. Button
 * taps either toggle one tool panel, with Boolean flags remembering the toggle state, or launch
 * another screen whose result comes back in onActivityResult by request code. Saving captures the
 * sticker view, writes it to external storage and leaves the bitmap and its path in static fields.
 * Runtime permission requests use codes 4 and 5, and onRequestPermissionsResult resumes the action
 * that asked for them.
 */
package talvelin;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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

import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
import fenretec.adapter.ResourceStickerAdapter;
import fenretec.util.ImagePathResolver;

import stickerviewlib.DrawableSticker;
import stickerviewlib.StickerView;
import stickerviewlib.StickerIcon;
import stickerviewlib.DeleteEvent;
import stickerviewlib.FlipIconEvent;
import stickerviewlib.ResizeEvent;
import stickerviewlib.Sticker;
import stickerviewlib.StickerIconListener;
import stickerviewlib.TextSticker;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements View.OnClickListener so that the single onClick method serves every toolbar button
 * registered in initViews, telling them apart by view id.
 */
public class PortraitPhotoFrameActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Thumbnail holders for the effect strip, one per effect. Their order must match the switch in
     * initEffectList, where positions 0 to 18 each pick one filter.
     */
    ArrayList<BitmapHolder> effectItems;
    /**
     * Drawable resource ids shown in the sticker grid; the grid's item position indexes this list
     * directly.
     */
    ArrayList<Integer> stickerIds;
    /**
     * Static, so it stays reachable after this activity is gone. Each successful or failed save
     * replaces it with the newest capture.
     */
    public static Bitmap cachedBitmap;
    public static String cachedImagePath;
    private ImageView frameImageView, galleryButton, effectButton, textButton, stickerButton, shayariButton, brightnessButton, saveButton;
    private RelativeLayout mainFrame;
    private ImageView photoImageView;
    private ArrayList<View> viewList;
    private StickerView stickerView;
    private String selectedImagePath;
    /**
     * For each panel flag, true means the next tap on its button shows the panel and false means
     * the tap hides it. Example: effectVisible starts true, so the first effect tap shows the list
     * and sets it false, and the second tap hides the list and sets it true again.
     */
    private Boolean brightnessVisible = true, stickerVisible = true, effectVisible = true, imageSelected = false;
    private boolean saving;
    private HorizontalListView effectListView, stickerGridView;
    private SeekBar brightnessSeekBar;
    private LinearLayout effectListLayout;
    private ThemeAdapter effectAdapter;
    private String imagePath;
    private Bundle extras;
    private ResourceStickerAdapter stickerAdapter;
    SBApp sbApp;
    /**
     * A 4x5 colour matrix that starts as the identity with zero offsets. applyBrightness rewrites
     * only the offset entries of the red, green and blue rows (indices 4, 9 and 14), and the alpha
     * row stays untouched.
     */
    public float matrixVal[] = {1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size by calling draw directly,
     * so no screen pass is needed. The view must already be laid out, because createBitmap throws
     * IllegalArgumentException for a width or height of zero.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a folder named after the app on external
     * storage. It then asks the media scanner to index the file so the gallery shows it. Returns
     * false when the JPEG could not be written.
     */
    private boolean saveBitmapToCache(Bitmap bitmap) {
        saving = true;
        // The return value of mkdirs is not checked; it is also false when the folder already
        // exists. A folder that could not be created shows up as the FileOutputStream failure
        // below, which makes the method return false.
        String path = Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.app_name);
        File dir = new File(path);
        dir.mkdirs();
        // The file name ends in the current time in milliseconds, so a save never overwrites an
        // earlier one (FileOutputStream truncates an existing file).
        long n = System.currentTimeMillis();
        String name = getResources().getString(R.string.app_name) + n + ".jpg";
        File file = new File(dir, name);
        file.renameTo(file);

        String imgPath = "file://" + Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + name;
        // This static path is read by other screens after startActivity. It is set before the
        // write; when the write fails, saveImage opens no other screen.
        cachedImagePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + name;
        Log.d("cache uri=", imgPath);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // compress reports failure by returning false rather than throwing. Turning that into
            // an IOException sends it to the same catch as a stream error, so every failure ends
            // in a false return.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                throw new IOException("JPEG not written: " + file);
            }
            // The bytes are flushed and the stream closed before the scan starts, so the media
            // scanner sees the complete file; the try-with-resources close that follows has
            // nothing left to do.
            fileOutputStream.flush();
            fileOutputStream.close();

            // scanFile runs asynchronously, and its callback is empty, so the method returns true
            // without waiting for the gallery to index the picture.
            MediaScannerConnection.scanFile(this,
                    new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

        } catch (Exception e) {
            // Any exception is caught here, including a SecurityException thrown when storage
            // access is denied; the file may be left partly written.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void applyBrightness(ImageView imgView, int value) {
        // The slider value is turned into an additive offset: value 255 leaves the colours as they
        // are. The seek-bar listener passes progress + 100, so progress 155 gives offset 0, and
        // progress 55 gives value 155 and offset -100, which lowers each of R, G and B by 100,
        // clamped at 0.
        float newBrightness = value - 255;
        matrixVal[4] = newBrightness;
        matrixVal[9] = newBrightness;
        matrixVal[14] = newBrightness;
        // setColorFilter replaces the image view's current colour filter rather than combining
        // with it. Because matrixVal is a shared field, the last offsets stay in it between calls.
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrixVal);
        imgView.setColorFilter(filter);
    }

    private void showConfirmDialog(String msg, DialogInterface.OnClickListener okListener) {
        AlertDialog alertDialog;
        // Both buttons share one listener, which tells them apart by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE). A listener that only handles the positive button
        // therefore makes Cancel simply close the dialog.
        alertDialog = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create();
        alertDialog.show();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 4 comes from checkPermissions, which asks for camera and write-storage access
            // together.
            case 4: {
                // Both entries start as GRANTED, so a permission that checkPermissions left out of
                // the request because it was already held counts as granted. Example: if only
                // CAMERA was asked for and then denied, the map ends with CAMERA denied and WRITE
                // granted, which leads to the else branch.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // An empty result array means the request was interrupted, so nothing is checked
                // or shown.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("PortraitPhotoFrameA", "sms & location services permission granted");
                    } else {
                        Log.d("PortraitPhotoFrameA", "Some permissions are not granted ask again ");
                        // No rationale for either permission: the user has to enable them in the settings
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        ) {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT)
                                    .show();

                        } else {
                            // At least one permission can still show a rationale, so a dialog
                            // explains the need. OK calls checkPermissions, which requests the
                            // permissions still missing under code 4 again; Cancel does nothing.
                            showConfirmDialog("SMS and Location Services Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkPermissions();
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            }
            // With code 5, a grant opens the gallery, or saves when the request came from the
            // save button. A denial of the gallery's request asks for read storage again, unless
            // the user chose not to be asked again.
            case 5:
                // An empty result array means the request was cancelled: nothing is done.
                if (grantResults.length == 0) {
                    break;
                }
                // Only the save button asks for WRITE_EXTERNAL_STORAGE under code 5, so
                // permissions[0] tells a save request apart from the gallery's READ request. A
                // denied write request matches none of the branches, so no save takes place.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    saveImage();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])
                        && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // After a first denial, shouldShowRequestPermissionRationale is true, so the
                    // system prompt appears again right away. Once the user picks "don't ask
                    // again" it returns false and the prompts stop.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                }
                break;
        }

    }

    /**
     * Event for the colour-picker corner icon added in initStickerView. A touch on the icon opens
     * a flower-wheel picker that starts at red. OK forwards the chosen colour to the sticker
     * view's operation listener; "Clear Filter" forwards 0xff0000, whose alpha byte is zero, so
     * the SRC_IN tint in onStickerColorChanged leaves the text background fully transparent.
     */
    public class ColorPickerIconListener implements StickerIconListener {
        @Override
        public void onActionDown(final StickerView stickerView, MotionEvent event) {
            ColorPickerDialogBuilder
                    .with(PortraitPhotoFrameActivity.this, R.style.AlertDialog)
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

                            // getCurrentSticker may be null when no sticker is selected;
                            // onStickerColorChanged's instanceof check is false for null, so
                            // nothing changes in that case.
                            if (stickerView.getOnStickerOperationListener() != null) {
                                stickerView.getOnStickerOperationListener().
                                        onStickerColorChanged(stickerView.getCurrentSticker(), selectedColor);
                            }
                        }
                    })
                    .setNeutralButton("Clear Filter", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (stickerView.getOnStickerOperationListener() != null) {
                                stickerView.getOnStickerOperationListener().
                                        onStickerColorChanged(stickerView.getCurrentSticker(), 0xff0000);

                            }
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .build()
                    .show();
        }

        @Override
        public void onActionMove(StickerView stickerView, MotionEvent event) {

        }

        @Override
        public void onActionUp(StickerView stickerView, MotionEvent event) {

        }
    }

    private void initViews() {
        // The setup order matters: the sticker view is configured before anything can add
        // stickers, and effectListView is looked up before initEffectList uses it. The frame touch
        // listener refers to brightnessSeekBar, which is assigned further down; that works because
        // touches only arrive after this method returns.
        viewList = new ArrayList<View>();
        effectListLayout = findViewById(R.id.ll_effect_list);
        // The panel starts INVISIBLE, which keeps its layout space, while the toolbar toggles
        // later switch it between VISIBLE and GONE.
        effectListLayout.setVisibility(View.INVISIBLE);
        sbApp = ((SBApp) getApplication());
        this.stickerView = findViewById(R.id.sticker_view);
        initStickerView();
        galleryButton = findViewById(R.id.iv_gallery);
        galleryButton.setOnClickListener(this);
        shayariButton = findViewById(R.id.iv_shayari);
        shayariButton.setOnClickListener(this);
        effectButton = findViewById(R.id.iv_effect);
        effectButton.setOnClickListener(this);
        brightnessButton = findViewById(R.id.iv_brightness);
        brightnessButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(this);
        textButton = findViewById(R.id.iv_text);
        textButton.setOnClickListener(this);
        mainFrame = findViewById(R.id.main_frm);
        effectListView = findViewById(R.id.hvEffect);
        initStickerList();
        initEffectList();
        photoImageView = findViewById(R.id.iv_img);
        // The photo is the static bitmap kept in OnlineFrameListActivity; initEffectItems wraps
        // that same bitmap for every effect thumbnail.
        photoImageView.setImageBitmap(OnlineFrameListActivity.pickedBitmap);
        // The touch listener is given invalidateListener, whose onComplete redraws the sticker
        // view, so the stickers are repainted after photo gestures.
        photoImageView.setOnTouchListener(new ImageTouchListener(invalidateListener));
        frameImageView = findViewById(R.id.iv_frm);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Default options decode the frame at full size with no subsampling; decodeFile returns
        // null when the path cannot be decoded.
        Bitmap myBitmap = BitmapFactory.decodeFile(imagePath, options);
        frameImageView.setImageBitmap(myBitmap);
        frameImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs just before the first frame is drawn, when the image matrix already
                // reflects the view's size and scale type. The listener removes itself first, so
                // the sizing happens once, and returning true lets that draw go ahead.
                int origH, origW;
                frameImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                float[] matrixValues = new float[9];
                frameImageView.getImageMatrix().getValues(matrixValues);
                final float scaleX = matrixValues[Matrix.MSCALE_X];
                final float scaleY = matrixValues[Matrix.MSCALE_Y];
                Log.e("scaleX", "" + scaleX);
                Log.e("scaleY", "" + scaleY);
                // Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
                final Drawable drawable = frameImageView.getDrawable();
                origW = drawable.getIntrinsicWidth();
                origH = drawable.getIntrinsicHeight();
                Log.e("origH", origH + "");
                Log.e("origW", origW + "");
                // The on-screen size of the frame is its intrinsic size times the matrix scale.
                // Example: a 1080x1920 frame drawn at scale 0.5 gives a sticker view of 540x960,
                // so stickers and the capture cover exactly the drawn frame.
                final int actW = Math.round(origW * scaleX);
                final int actH = Math.round(origH * scaleY);
                Log.e("ivFrm h", actH + "");
                Log.e("ivFrm w", actW + "");
                // New LayoutParams replace any rules the sticker view had from XML, so its
                // centring now relies on the gravity set on mainFrame.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(actW, actH);
                mainFrame.setGravity(Gravity.CENTER);
                stickerView.setLayoutParams(layoutParams);
                return true;
            }
        });

        frameImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the frame redraws the stickers and hides all three panels. The flags
                // keep their values, and false is returned so the touch is not consumed here.
                invalidateListener.onComplete();
                brightnessSeekBar.setVisibility(View.GONE);
                stickerGridView.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                return false;
            }
        });


        saveButton = findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);
        brightnessSeekBar = findViewById(R.id.seek_brightness);
        brightnessSeekBar.setVisibility(View.GONE);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The progress value is shifted by 100 before it reaches applyBrightness, which
                // subtracts 255; see the worked example there.
                applyBrightness(photoImageView, progress + 100);
                brightnessSeekBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initStickerList() {
        initStickerIds();
        stickerGridView = findViewById(R.id.grid_Sticker);
        stickerAdapter = new ResourceStickerAdapter(this, stickerIds);
        stickerGridView.setAdapter(stickerAdapter);
        stickerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions index stickerIds.
                Drawable drawable = ContextCompat.getDrawable(PortraitPhotoFrameActivity.this, stickerIds.get(position));
                DrawableSticker stickerAdd = new DrawableSticker(drawable);
                // The sticker is placed at 300,200 here, shown at half scale and then added
                // through addSticker.
                stickerView.placeSticker(stickerAdd, 300, 200);
                stickerAdd.setScale(.5f);
                stickerView.addSticker(stickerAdd);


            }
        });
    }

    private void initEffectList() {
        initEffectItems();
        effectAdapter = new ThemeAdapter(this, effectItems);
        effectListView.setAdapter(effectAdapter);

        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The selected position is stored before notifyDataSetChanged, so the adapter
                // redraws the strip with the new thumbnail marked.
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();

                // Each position is bound to the order of effectItems. Adding or reordering
                // thumbnails means changing these cases to match, or the wrong filter is applied.
                switch (position) {
                    case 0:
                        ImageFilters.resetFilter(photoImageView);
                        break;
                    case 1:
                        ImageFilters.grayscale(photoImageView);
                        break;
                    case 2:
                        ImageFilters.sepia(photoImageView);
                        break;
                    case 3:
                        ImageFilters.highContrast(photoImageView);
                        break;
                    case 4:
                        ImageFilters.softGlow(photoImageView);
                        break;
                    case 5:
                        ImageFilters.lighten(photoImageView);
                        break;
                    case 6:
                        ImageFilters.boostColors(photoImageView);
                        break;
                    case 7:
                        ImageFilters.coolTone(photoImageView);
                        break;
                    case 8:
                        ImageFilters.darkenLuma(photoImageView);
                        break;
                    case 9:
                        ImageFilters.brightenLuma(photoImageView);
                        break;
                    case 10:
                        ImageFilters.warmFilter(photoImageView);
                        break;
                    case 11:
                        ImageFilters.goldenFilter(photoImageView);
                        break;
                    case 12:
                        ImageFilters.coldFilter(photoImageView);
                        break;
                    case 13:
                        ImageFilters.vividFilter(photoImageView);
                        break;
                    case 14:
                        ImageFilters.fadeFilter(photoImageView);
                        break;
                    case 15:
                        ImageFilters.pinkFilter(photoImageView);
                        break;
                    case 16:
                        ImageFilters.lomoFilter(photoImageView);
                        break;
                    case 17:
                        ImageFilters.retroFilter(photoImageView);
                        break;
                    case 18:
                        ImageFilters.retroBoost(photoImageView);
                        break;
                }
            }
        });

    }

    private void initEffectItems() {

        effectItems = new ArrayList<BitmapHolder>();
        // There are 19 holders, all wrapping the same picked bitmap. That count must equal the
        // cases 0 to 18 handled in initEffectList, or a tap reaches no filter.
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

    private void initStickerIds() {
        // The Arrays.asList result is copied into an ArrayList, so the list can be resized; it
        // holds four sticker resource ids.
        stickerIds = new ArrayList<>(Arrays.asList(R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4));
    }

    /**
     * The sticker view is locked so the capture does not include selection borders or icons. It is
     * unlocked right after, so editing can continue when the user returns. A picture that could
     * not be written is reported instead of opening the next screen.
     */
    private void saveImage() {
        stickerView.setLocked(true);
        stickerView.invalidate();
        Log.v("TAG", "saveImageInCache is called");
        // Only the sticker view is captured, at the size given to it in onPreDraw.
        cachedBitmap = captureView(stickerView);
        boolean saved = saveBitmapToCache(cachedBitmap);
        // The sticker view is unlocked whether or not the write succeeded.
        stickerView.setLocked(false);
        if (!saved) {
            Toast.makeText(this, R.string.fenretec_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The next screen is told, through the isFromPortrait extra set to 1, which editor sent
        // it; the interstitial is requested after the screen has been started.
        startActivity(new Intent(this, ImageSaveFinalActivity.class).putExtra("isFromPortrait", 1));
        sbApp.showInterstitial();
    }

    /**
     * A shared callback that redraws the sticker view. Tool buttons, frame touches and photo
     * gestures call it before changing panels, so stale drawing is cleared.
     */
    OnCompleteListener invalidateListener = new OnCompleteListener() {
        @Override
        public void onComplete() {
            stickerView.invalidate();
        }
    };
    private boolean checkPermissions() {
        // Returns true only when both permissions are already held. Otherwise it requests the
        // missing ones under code 4 and returns false right away; the outcome arrives later in
        // onRequestPermissionsResult.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED){
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 4);
            return false;
        }
        return true;
    }

    private void openGallery() {
        // Code 2 marks the gallery pick, which onActivityResult resolves into a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    void loadImage(String filePath) {
        // Glide loads the file asynchronously into the photo view. The touch listener set in
        // initViews is replaced by one created without the invalidate callback.
        Glide.with(this).load(filePath).into(photoImageView);
        photoImageView.setOnTouchListener(new ImageTouchListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title and fullscreen window settings are applied before setContentView, because
        // window features have to be requested before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_frame_portrait);
        // The launching intent has to carry extras with an "imagepath" entry; getExtras returns
        // null for an intent with no extras.
        extras = getIntent().getExtras();
        imagePath = extras.getString("imagepath");
        Log.e("======","onCreate: "+imagePath);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the Calligraphy library, so the views inflated for this
        // screen go through its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void initStickerView() {

        // Each of the four corner icons pairs a drawable with an event and gets a distinct integer
        // from 0 to 3 in its constructor; the colour-picker icon uses the inner
        // ColorPickerIconListener.
        Drawable deleteDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_close_87);
        StickerIcon deleteIcon = new StickerIcon(deleteDrawable, 0);
        deleteIcon.setIconEvent(new DeleteEvent());

        Drawable resizeDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_resize_87);
        StickerIcon resizeIcon = new StickerIcon(resizeDrawable, 3);
        resizeIcon.setIconEvent(new ResizeEvent());

        Drawable flipDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_rotate_87);
        StickerIcon flipIcon = new StickerIcon(flipDrawable, 1);
        flipIcon.setIconEvent(new FlipIconEvent());


        Drawable colorPickDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_color_picker_87);
        StickerIcon colorPick = new StickerIcon(colorPickDrawable, 2);
        colorPick.setIconEvent(new ColorPickerIconListener());

        stickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon, colorPick));
        // view.draw also paints the background, so a white background makes empty areas of the
        // saved JPEG white.
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        // Only onStickerColorChanged changes anything; the other callbacks just log.
        stickerView.setOnStickerOperationListener(new StickerView.StickerViewListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.e("PortraitPhotoFrameA", "onStickerAdded");

            }

            @Override
            public void onStickerColorChanged(Sticker sticker, int selectedColor) {
                // Only text stickers are recoloured; drawable stickers and a null sticker are
                // ignored. The background becomes a rectangle the size of the transparent
                // background resource, drawn at alpha 99 of 255, with an SRC_IN filter that fills
                // its shape with the chosen colour. resizeText then refits the text to the new
                // drawable, and invalidate repaints the view.
                if (sticker instanceof TextSticker) {
                    Drawable transparentDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background);
                    Drawable drawable = new ShapeDrawable(new RectShape());
                    drawable.setAlpha(99);
                    ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
                    shapeDrawable.setIntrinsicHeight(transparentDrawable.getIntrinsicHeight());
                    shapeDrawable.setIntrinsicWidth(transparentDrawable.getIntrinsicWidth());
                    shapeDrawable.setShape(new RectShape());
                    drawable.setColorFilter(new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN));
                    sticker.setDrawable(drawable);
                    ((TextSticker) sticker).resizeText();
                    stickerView.invalidate();
                }

            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                Log.e("PortraitPhotoFrameA", "onStickerClicked");

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.e("PortraitPhotoFrameA", "onStickerDeleted");

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.e("PortraitPhotoFrameA", "onStickerDragFinished");

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                Log.e("PortraitPhotoFrameA", "onStickerTouchedDown");

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.e("PortraitPhotoFrameA", "onStickerZoomFinished");

            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.e("PortraitPhotoFrameA", "onDoubleTapped: double tap will be with two click");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 2:
                // The picked content URI is turned into a file path, and its "file:/" prefix is
                // removed before loading; imageSelected records that the user has chosen a photo.
                selectedImagePath = ImagePathResolver.getPath(this, data.getData());
                loadImage(selectedImagePath.replace("file:/", ""));
                imageSelected = true;

                break;
            case 35:
                // A result for code 35 chains into the text editor with the returned "shayari"
                // text as its quote; the text comes back under code 222.
                Intent intent = new Intent(PortraitPhotoFrameActivity.this, AddTextActivity.class);
                intent.putExtra("quote", data.getStringExtra("shayari"));
                intent.putExtra("isFromStatusDetail", 2);
                startActivityForResult(intent, 222);
                break;
            case 111:
                // Passes RESULT_OK up to whoever started this editor and closes it.
                setResult(RESULT_OK);
                finish();
                break;
            case 15:
                // The sticker comes from a file path in the "sticker_path" extra and is placed at
                // 300,200 at full scale, while grid stickers are added at half scale.
                BitmapDrawable stickerDrawable = new BitmapDrawable(BitmapFactory.decodeFile(data.getStringExtra("sticker_path")));
                DrawableSticker stickerAdd = new DrawableSticker(stickerDrawable);
                stickerView.placeSticker(stickerAdd, 300,200);
                stickerAdd.setScale(1f);
                stickerView.addSticker(stickerAdd);
                break;

            case 7:
                TextSticker stickerText = new TextSticker(this);
                // The typeface is set only when the extra is present; otherwise the sticker keeps
                // its default. Colour and shadow colour default to black, and shadow size defaults
                // to 0.
                if (data.getStringExtra("srtTypeFace") != null) {

                    Typeface typeface = Typeface.createFromFile(data.getStringExtra("srtTypeFace"));
                    stickerText.setTypeface(typeface);
                }

                stickerText.setText(data.getStringExtra("text"));
                stickerText.setTextColor(data.getIntExtra("color", Color.BLACK));
                stickerText.setShadow(data.getIntExtra("shadowsize", 0), data.getIntExtra("shadowcolor", Color.BLACK));
                // Text stickers are capped at 200x200 before resizeText, so the text wraps and
                // scales within that box.
                stickerText.setWidth(200);
                stickerText.setHeight(200);
                stickerText.setScale(1f);
                stickerText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                stickerText.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                stickerText.resizeText();
                stickerView.placeSticker(stickerText,200,200);
                stickerView.addSticker(stickerText);
                break;

            case 222:
                TextSticker textSticker = new TextSticker(this);

                // Besides applying the typeface, this case also stores its path on the sticker,
                // which case 7 does not.
                if (data.getStringExtra("srtTypeFace") != null) {
                    Typeface typeface = Typeface.createFromFile(data.getStringExtra("srtTypeFace"));
                    textSticker.setTypeface(typeface);
                    textSticker.setTypefacePath(data.getStringExtra("srtTypeFace"));
                }

                textSticker.setText(data.getStringExtra("text"));
                textSticker.setTextColor(data.getIntExtra("color", Color.BLACK));
                textSticker.setShadow(data.getIntExtra("shadowsize", 0), data.getIntExtra("shadowcolor", Color.BLACK));
                textSticker.setWidth(200);
                textSticker.setHeight(200);
                textSticker.setScale(1f);
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                Drawable transparentDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background);
                Drawable drawable = new ShapeDrawable(new RectShape());
                drawable.setAlpha(99);
                ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
                shapeDrawable.setIntrinsicHeight(transparentDrawable.getIntrinsicHeight());
                shapeDrawable.setIntrinsicWidth(transparentDrawable.getIntrinsicWidth());
                shapeDrawable.setShape(new RectShape());
                drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorEnd), PorterDuff.Mode.SRC_IN));
                textSticker.setDrawable(drawable);
                textSticker.resizeText();
                // Unlike case 7, this sticker is added without placeSticker, and its
                // background is tinted with colorEnd at alpha 99.
                stickerView.addSticker(textSticker);

                break;
        }

    }

    @Override
    public void onClick(View view) {
        // The panel buttons call invalidateListener before changing which panel shows, so the
        // sticker view is repainted first.
        switch (view.getId()) {
            case R.id.iv_gallery:
                // Runtime permissions exist only from API 23 (M), and checkSelfPermission needs
                // that level, so older devices open the gallery directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openGallery();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                }
                break;
            case R.id.iv_text:
                // The text button hides every panel and resets stickerVisible and effectVisible to
                // true, so their next tap shows the panel; brightnessVisible is left as it is.
                invalidateListener.onComplete();
                stickerGridView.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                stickerVisible = true;
                effectVisible = true;
                Intent intent = new Intent(PortraitPhotoFrameActivity.this, AddTextActivity.class);
                startActivityForResult(intent, 7);
                break;

            case R.id.iv_effect:
                invalidateListener.onComplete();
                // With effectVisible true the list is shown and the flag cleared; otherwise
                // everything is hidden and both panel flags go back to true. The seek bar is
                // hidden in either case.
                if (effectVisible) {
                    stickerGridView.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.VISIBLE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    effectVisible = false;
                } else {
                    stickerGridView.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerVisible = true;
                    effectVisible = true;
                }
                brightnessSeekBar.setVisibility(View.GONE);
                break;
            case R.id.iv_brightness:
                invalidateListener.onComplete();
                // Works like the effect toggle: the first tap shows the seek bar, and the second
                // hides all panels and resets all three flags to true.
                if (brightnessVisible) {
                    brightnessSeekBar.setVisibility(View.VISIBLE);
                    stickerGridView.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    brightnessVisible = false;
                } else {
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerGridView.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    brightnessVisible = true;
                    stickerVisible = true;
                    effectVisible = true;
                }
                break;
            case R.id.iv_sticker:
                // The sticker picker is always launched with pictureDataFlag 3 under code 15,
                // before the toggle runs. The true branch leaves the grid's visibility unchanged
                // and only hides the other two panels.
                Intent in = new Intent(PortraitPhotoFrameActivity.this, OnlinePictureDataActivity.class);
                in.putExtra("pictureDataFlag", 3);
                startActivityForResult(in, 15);
                invalidateListener.onComplete();
                if (stickerVisible) {
                    effectListLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerVisible = false;
                } else {
                    stickerGridView.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    stickerVisible = true;
                    effectVisible = true;
                }
                brightnessSeekBar.setVisibility(View.GONE);
                break;
            case R.id.iv_shayari:
                break;
            case R.id.ivSave:
                // Every panel is hidden and the sticker view redrawn before the permission check,
                // whichever path leads to saveImage.
                stickerGridView.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                effectListLayout.setVisibility(View.GONE);
                invalidateListener.onComplete();
                // Same API-level split as the gallery button. Without write access, the request
                // goes out under code 5, and the grant is handled in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    saveImage();
                } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The request shares code 5 with the gallery; a grant saves.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the ad is requested afterwards.
        super.onBackPressed();
        // Leaving the editor shows an ad of category 1, as the sibling editors do.
        sbApp.showAd(1);
    }
}
