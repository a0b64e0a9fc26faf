/*
 * Loads the picture named by the launching intent, fits it into the screen width and the screen
 * height less 136dp, and gives it to the EraserView, which keeps it and does all the erasing. This
 * screen only sets the view's static mode, its square flag and its brush size from the buttons and
 * the seek bar. bgIndex picks the checkerboard shown behind the picture and its round copy in
 * bgBitmap. Done stores the view's bitmap in resultBitmap before opening BorderFeatherActivity;
 * the intent carries nothing.
 */
package mellaza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.milavia.app.hdbackgroundchanger.R;

import mellaza.brush.BitmapUtils;
import mellaza.brush.EraserCursorView;
import mellaza.text.EraserView;

/**
 * Erases the background of the picture given as the intent's data, then hands the cut-out to
 * BorderFeatherActivity through the static fields below.
 */
public class EditEraserActivity extends Activity implements View.OnClickListener {
    /**
     * Public statics that keep their values after this activity finishes; imageWidth and
     * imageHeight hold the size of the picture after scaling.
     */
    public static Uri imageUri;
    public static Bitmap resultBitmap;
    public static int imageWidth;
    public static int imageHeight;
    // 1..6 selects the checkerboard tbg..tbg5.
    public static int bgIndex = 1;
    // The checkerboard under the magnifier circle, as large as the cursor.
    public static Bitmap bgBitmap;

    /**
     * Entry k - 1 is shown for bgIndex k, so tbg is the first.
     */
    private static final int[] BACKGROUNDS = {R.drawable.tbg, R.drawable.tbg1, R.drawable.tbg2,
            R.drawable.tbg3, R.drawable.tbg4, R.drawable.tbg5};

    private EraserView eraserView;
    private ImageView backgroundImage;
    private View[] modeButtons;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_eraser);
        imageUri = getIntent().getData();
        eraserView = (EraserView) findViewById(R.id.eraser_view);
        backgroundImage = (ImageView) findViewById(R.id.eraser_bg_img);
        // Added to eraser_rel at full size and after the views already in it, so it is drawn on
        // top of them.
        EraserCursorView cursorView = new EraserCursorView(this);
        ((RelativeLayout) findViewById(R.id.eraser_rel)).addView(cursorView,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        eraserView.setCursorView(cursorView);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels - BitmapUtils.dpToPx(this, 136);
        try {
            // loadBitmap halves the sampling only while the longest side stays at least max(width,
            // height), and scaleBitmap then fits the result inside width x height. Example: a
            // 4000x3000 photo in a 1080x1900 area decodes at sample 2 as 2000x1500, then scales by
            // 0.54 to 1080x810.
            Bitmap picture = BitmapUtils.loadBitmap(imageUri, this, Math.max(width, height));
            eraserView.setBitmap(BitmapUtils.scaleBitmap(picture, width, height));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.eraser_load_error, Toast.LENGTH_SHORT).show();
            finish();
            // finish only schedules the close; the return keeps getBitmap() from being read below,
            // where it would be null.
            return;
        }
        imageWidth = eraserView.getBitmap().getWidth();
        imageHeight = eraserView.getBitmap().getHeight();
        // mode is static and may still hold MODE_AUTO from an earlier visit; it is reset to match
        // the round button selected below.
        EraserView.mode = EraserView.MODE_BRUSH;
        showBackground();

        int[] ids = {R.id.eraser_btn_back, R.id.eraser_btn_bg, R.id.eraser_btn_done,
                R.id.eraser_btn_round, R.id.eraser_btn_square, R.id.eraser_btn_auto};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        modeButtons = new View[]{findViewById(R.id.eraser_btn_round), findViewById(R.id.eraser_btn_square), findViewById(R.id.eraser_btn_auto)};
        modeButtons[0].setSelected(true);

        SeekBar sizeBar = (SeekBar) findViewById(R.id.eraser_size_seekbar);
        // The listener is not attached yet, so this moves the thumb without calling setBrushSize;
        // the view keeps its own 20dp default until the user drags.
        sizeBar.setProgress(20);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p gives a radius of p + 2 dp, so the smallest brush is 2dp, never zero.
                eraserView.setBrushSize(BitmapUtils.dpToPx(EditEraserActivity.this, progress + 2));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Shows the checkerboard chosen by bgIndex behind the picture and under the magnifier. */
    private void showBackground() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For any positive bgIndex, (bgIndex - 1) % 6 gives an array index from 0 to 5.
        int res = BACKGROUNDS[(bgIndex - 1) % BACKGROUNDS.length];
        backgroundImage.setImageBitmap(BitmapUtils.loadResourceBitmap(this, res, metrics.widthPixels, metrics.heightPixels));
        // 150dp matches the cursorSize that EraserView uses for its magnifier.
        int size = BitmapUtils.dpToPx(this, 150);
        Bitmap board = BitmapUtils.loadResourceBitmap(this, res, size, size);
        bgBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(board, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With the board as its shader, the circle fills only the disc and leaves the corners of
        // bgBitmap transparent.
        new Canvas(bgBitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
    }

    /**
     * Round and square both use MODE_BRUSH and differ only by the square flag; only the pressed
     * button stays selected.
     */
    private void selectMode(int mode, boolean square, View button) {
        EraserView.mode = mode;
        eraserView.setSquare(square);
        for (View b : modeButtons) {
            b.setSelected(b == button);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.eraser_btn_back:
                finish();
                return;
            case R.id.eraser_btn_bg:
                // Cycles 1, 2, ..., 6, 1: for bgIndex 6 this gives 6 % 6 + 1 = 1.
                bgIndex = bgIndex % BACKGROUNDS.length + 1;
                showBackground();
                return;
            case R.id.eraser_btn_round:
                selectMode(EraserView.MODE_BRUSH, false, view);
                return;
            case R.id.eraser_btn_square:
                selectMode(EraserView.MODE_BRUSH, true, view);
                return;
            case R.id.eraser_btn_auto:
                selectMode(EraserView.MODE_AUTO, false, view);
                return;
            case R.id.eraser_btn_done:
                // This is the view's own bitmap, not a copy, so erasing more after coming back
                // changes the same object that resultBitmap points to.
                resultBitmap = eraserView.getBitmap();
                startActivity(new Intent(this, BorderFeatherActivity.class));
                return;
            default:
                return;
        }
    }
}
