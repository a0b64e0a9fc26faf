/*
 * Builds a picture of a typed word, one letter at a time. After the user enters a word, each
 * letter's image becomes the frame view's background, the mask area is sized to it, and the
 * gallery picker opens for a photo. On Next, the mask area is captured, the letter shape is cut
 * from it with a Porter-Duff DST_OUT pass, and the cut-out is appended to a growing horizontal
 * strip, while a second strip collects each letter's overlay image. After the last letter, both
 * strips are stacked and scaled by makeThumbnail, then handed over through
 * ImagePathResolver.resultBitmap, and the activity finishes with RESULT_OK.
 */
package fenretec;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.adlib.BannerAdLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import fenretec.util.ImagePathResolver;
import talvelin.utils.ImageTouchListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PhotoTextActivity extends AppCompatActivity {
    private static final int RESULT_EDIT = 20;
    public static boolean firstLoad = true;
    /**
     * Working image file chosen by prepareTempFile. It receives the copied gallery pick and is
     * then overwritten by each captureMask PNG. Being static, it is shared by all instances of
     * this activity.
     */
    public static File photoFile;
    /**
     * Strip of cut-out letters. It starts as the blank_image resource in onCreate, which stays as
     * its leftmost tile, and appendHorizontal widens it on each Next.
     */
    private Bitmap outputBitmap = null;
    /**
     * Strip of overlay images, built in step with outputBitmap and drawn over it in the final
     * overlay call.
     */
    private Bitmap sideBitmap = null;
    Button cancelButton;
    /**
     * Index of the next character of mInputText to load. drawNextLetter reads it and then
     * increments it, so it is 1 once the dialog has loaded the first letter.
     */
    private int charIndex = 0;
    private Matrix drawMatrix = new Matrix();
    private Display mDisplay;
    private EditText mEdtName;
    private String mInputText = null;
    /**
     * A centred square one screen width wide by default. loadLetterBitmap resizes it to the
     * current letter image, and captureMask restores the square after each capture.
     */
    private FrameLayout maskLayout;
    private RelativeLayout mainLayout;
    private Bitmap overlayBitmap;

    private TextView nextView;
    private ImageView photoImage;
    private Point point;
    private TextView sampleText;
    @BindView(R.id.banner_container)
    LinearLayout banner_container;
    float thumbHeight;
    float thumbWidth;
    BannerAdLoader adHelper;
    Button yesButton;

    private int screenHeight;

    private int screenWidth;
    private Dialog inputDialog;
    private TextView changeBgView;
    private Matrix tempMatrix = new Matrix();
    private int textLength = 0;

    private ImageView frameView;

    /**
     * Image of the current letter. It stays null until a word is accepted, and Next uses that null
     * to tell that no text was entered.
     */
    private Bitmap letterBitmap;

    @SuppressLint("NewApi")
    private void loadLetterBitmap(char ch) {
        switch (ch) {
            case 'a':
            case 'A':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.as);
                break;
            case 'b':
            case 'B':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bs);
                break;
            case 'c':
            case 'C':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.c);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.cs);
                break;
            case 'd':
            case 'D':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.d);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ds);
                break;
            case 'e':
            case 'E':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.e);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.es);
                break;
            case 'f':
            case 'F':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.f);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.fs);
                break;
            case 'g':
            case 'G':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.g);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.gs);
                break;
            case 'h':
            case 'H':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.h);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.hs);
                break;
            case 'i':
            case 'I':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.i);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.is);
                break;
            case 'j':
            case 'J':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.j);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.js);
                break;
            case 'k':
            case 'K':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.k);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ks);
                break;
            case 'l':
            case 'L':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.l);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ls);
                break;
            case 'm':
            case 'M':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.m);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ms);
                break;
            case 'n':
            case 'N':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ns);
                break;
            case 'o':
            case 'O':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.o);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.os);
                break;
            case 'p':
            case 'P':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.p);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ps);
                break;
            case 'q':
            case 'Q':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.q);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.qs);
                break;
            case 'r':
            case 'R':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.r);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.rs);
                break;
            case 's':
            case 'S':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.s);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ss);
                break;
            case 't':
            case 'T':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.t);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ts);
                break;
            case 'u':
            case 'U':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.u);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.us);
                break;
            case 'v':
            case 'V':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.v);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.vs);
                break;
            case 'w':
            case 'W':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.w);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ws);
                break;
            case 'x':
            case 'X':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.xs);
                break;
            case 'y':
            case 'Y':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.y);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ys);
                break;
            case 'z':
            case 'Z':
                letterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.z);
                overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.zs);
                break;
        }

        // The mask area takes the letter image's pixel size, so the captured mask lines up with
        // the letter bitmap in cutOut, which draws both at the origin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(letterBitmap.getWidth(), letterBitmap.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        maskLayout.setLayoutParams(params);
        findViewById(R.id.ivFrame).setBackground(new BitmapDrawable(letterBitmap));

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked image arrives in onActivityResult, which copies it into photoFile and shows
        // it in the image view.
        startActivityForResult(intent, 1);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed or flushed here,
     * so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Returns a new ARGB bitmap the size of mask: source drawn at the origin, clipped to that
     * size, with mask's shape removed. DST_OUT keeps each source pixel scaled by one minus the
     * mask's alpha. A mask pixel with alpha 255 clears that pixel, and alpha 0 leaves it as it
     * was.
     */
    private Bitmap cutOut(Bitmap source, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // draw source into canvas
        canvas.drawBitmap(source, 0, 0, null);
        // draw mask into canvas
        canvas.drawBitmap(mask, 0, 0, paint);
        // set xfermode back to normal
        paint.setXfermode(null);
        return result;

    }

    /**
     * Looks up the views and wires the listeners. The change-background view reopens the picker
     * with request code 1. Next has three outcomes: it finishes the current letter and loads the
     * next one, warns when no word has been accepted, or finishes the last letter and returns the
     * result.
     */
    private void bindViews() {
        nextView = findViewById(R.id.iv_next);

        frameView = findViewById(R.id.ivFrame);
        photoImage = findViewById(R.id.ivImage);
        photoImage.setOnTouchListener(new ImageTouchListener());

        maskLayout = findViewById(R.id.rlMaskLayout);
        mainLayout = findViewById(R.id.llMain);
        sampleText = findViewById(R.id.txtSamapleText);
        changeBgView = findViewById(R.id.txtChangeBG);
        changeBgView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // More letters remain. The overlay and the cut-out must be taken before
                // drawNextLetter, because that call replaces letterBitmap and overlayBitmap and
                // resizes the mask layout. For "AB", the dialog leaves charIndex at 1 and
                // textLength at 2, so the first Next handles A and loads B. The second Next finds
                // 2 > 2 false and takes the last-letter branch.
                if (textLength > charIndex) {
                    sideBitmap = appendHorizontal(sideBitmap, overlayBitmap);
                    Bitmap cutLetter = cutOut(captureMask(), letterBitmap);
                    drawNextLetter();
                    // The cache is turned off only after cutOut has copied its pixels into a new
                    // bitmap, so the captured letter does not depend on the cache.
                    maskLayout.setDrawingCacheEnabled(false);
                    outputBitmap = appendHorizontal(outputBitmap, cutLetter);
                } else if (letterBitmap == null) {
                    Toast.makeText(PhotoTextActivity.this,"Please Enter Any Text",Toast.LENGTH_LONG).show();
                } else {
                    // Last letter: append it, merge the letter strip with the overlay strip, scale
                    // the result and return RESULT_OK to the caller.
                    Bitmap cutLetter = cutOut(captureMask(), letterBitmap);
                    maskLayout.setDrawingCacheEnabled(false);
                    outputBitmap = appendHorizontal(outputBitmap, cutLetter);
                    sideBitmap = appendHorizontal(sideBitmap, overlayBitmap);
                    // The overlay strip is drawn over the letter strip, at the overlay strip's
                    // size, before scaling. The caller reads the image from the static
                    // ImagePathResolver.resultBitmap.
                    ImagePathResolver.resultBitmap = makeThumbnail(overlay(outputBitmap, sideBitmap));
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });
    }

    /**
     * Picks the working image file: Image_1.jpg under <external storage>/<app name>/temp when
     * storage is mounted, otherwise in app-private files. Opening a FileOutputStream creates or
     * truncates the file, and that stream is closed at once.
     */
    private void prepareTempFile() {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File file = new File(extStorageDirectory + "/" + getString(R.string.app_name) + "/temp");

        file.mkdirs();
        boolean SDCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (SDCardExist) {
            file = new File(extStorageDirectory + "/" + getString(R.string.app_name) + "/temp/", "Image_1.jpg");
            photoFile = file;
            try {
                new FileOutputStream(photoFile).close();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // Reached only when storage is not mounted, since both paths of the mounted branch return.
        if (!SDCardExist)
            photoFile = new File(getFilesDir(), "Image_1.jpg");

    }

    /**
     * Shows the word dialog, which cannot be cancelled, so Back does not close it. Yes accepts
     * only a non-empty string of ASCII letters: it records the length, loads the first letter
     * (which also opens the picker) and shows the word in upper case. Cancel closes the dialog and
     * finishes the activity.
     */
    private void showTextDialog() {
        inputDialog = new Dialog(PhotoTextActivity.this);
        inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inputDialog.setContentView(R.layout.edit_text_latter_dialog);
        yesButton = inputDialog.findViewById(R.id.btnYes);
        cancelButton = inputDialog.findViewById(R.id.btnCancel);
        mEdtName = inputDialog.findViewById(R.id.edtName);
        inputDialog.show();
        inputDialog.setCancelable(false);
        yesButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mInputText = mEdtName.getText().toString();
                // Only letters have a letter image, so any other character is refused.
                if (!mInputText.matches("[a-zA-Z]+")) {
                    Toast.makeText(getApplicationContext(), "Please enter any word!!", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    textLength = mInputText.length();
                    drawNextLetter();
                    inputDialog.dismiss();
                    sampleText.setText(mInputText.toUpperCase());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                inputDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Loads the letter at charIndex and then advances the index. Callers must ensure charIndex <
     * textLength: Next checks this, and the dialog calls it only for the first letter of a
     * non-empty word.
     */
    private void drawNextLetter() {
        loadLetterBitmap(mInputText.charAt(charIndex));
        charIndex++;
        Log.i("", "position=" + charIndex);
    }

    /**
     * Scales and centre-crops with ThumbnailUtils.extractThumbnail. A wide or square image gets a
     * width of three screen widths and a proportional height: 2000×500 on a 1080-pixel-wide screen
     * gives 3240×810. A tall image gets a height of three screen heights less 160, and a width of
     * the ratio times three screen heights, less 160: 500×1000 on a 1920-pixel-high screen gives
     * 2720×5600.
     */
    public Bitmap makeThumbnail(Bitmap bitmap) {
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            thumbHeight = (float) bitmap.getHeight() / (float) bitmap.getWidth();
            thumbHeight = thumbHeight * (float) (screenWidth * 3);
            return ThumbnailUtils.extractThumbnail(bitmap, screenWidth * 3, (int) thumbHeight);
        } else {
            thumbWidth = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            thumbWidth = thumbWidth * (float) (screenHeight * 3) - 160;

            return ThumbnailUtils.extractThumbnail(bitmap, (int) thumbWidth, screenHeight * 3 - 160);
        }
    }

    /**
     * Draws bmp1 and then bmp2, both at the origin, onto a new bitmap of bmp2's size. Any part of
     * bmp1 beyond that size is clipped, and opaque pixels of bmp2 hide bmp1.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp2.getWidth(), bmp2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Returns a new bitmap with bmp1 on the left and bmp2 to its right. The height comes from bmp2
     * alone, so a taller bmp1 is cropped at the bottom and a shorter one leaves transparent space
     * below it: 100×50 plus 80×60 gives 180×60.
     */
    public Bitmap appendHorizontal(Bitmap bmp1, Bitmap bmp2) {


        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth() + bmp2.getWidth(), bmp2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, bmp1.getWidth(), 0, null);
        return bmOverlay;
    }

    /**
     * Renders the mask layout at its measured size through the drawing cache and returns that
     * cache bitmap. It also writes the capture as a PNG into photoFile, overwriting the copied
     * photo, then restores the layout to a centred screenWidth square. The returned bitmap belongs
     * to the view's cache, so callers must copy it, as cutOut does, before disabling the cache.
     */
    public Bitmap captureMask() {


        maskLayout.setDrawingCacheEnabled(true);
        maskLayout.layout(0, 0, maskLayout.getMeasuredWidth(), maskLayout.getMeasuredHeight());
        Bitmap bitmap = maskLayout.getDrawingCache(true);
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        maskLayout.setLayoutParams(params);
        return bitmap;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Cancelled picks are ignored. Failures while copying or decoding are told to the user and
        // leave the previous photo in place.
        if (resultCode == RESULT_OK) {
            if (reqCode == 1) {
                try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                     FileOutputStream fileOutputStream = new FileOutputStream(photoFile)) {
                    copyStream(inputStream, fileOutputStream);
                    // FileOutputStream writes straight to the file without buffering, so the
                    // copied data is readable here while the stream is still open.
                    Bitmap photo = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                    // decodeFile returns null for data it cannot decode; throwing here sends that
                    // case to the same toast as a failed copy.
                    if (photo == null) {
                        throw new IOException("Cannot decode " + photoFile);
                    }
                    photoImage.setImageBitmap(photo);

                } catch (Exception e) {
                    Toast.makeText(this, R.string.eraser_load_error, Toast.LENGTH_SHORT).show();
                }
            } else if (reqCode == RESULT_EDIT && firstLoad) {
                Bitmap photo = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                photoImage.setImageBitmap(photo);
                firstLoad = false;
            }
            super.onActivityResult(reqCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_text);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        tvTitle.setText("Text Art Generator");
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        bindViews();
        prepareTempFile();
        mDisplay = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        point = new Point();
        // On API 13 and above getSize fills point; older versions use the display's getWidth and
        // getHeight.
        if (Build.VERSION.SDK_INT > 12) {
            mDisplay.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            screenWidth = mDisplay.getWidth();
            screenHeight = mDisplay.getHeight();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);

        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        maskLayout.setLayoutParams(params);
        showTextDialog();
        outputBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blank_image);
        sideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blank_image);
        adHelper = new BannerAdLoader(this,banner_container,1);
    }
}
