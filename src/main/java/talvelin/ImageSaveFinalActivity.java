/*
 * Picks one editor's static saved bitmap and path using the isFromPortrait extra, then shows the
 * bitmap and the saved string followed by the path. The statics are read only once, in onCreate,
 * so the chosen editor must have set them before this screen starts.
 */
package talvelin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.milavia.app.hdbackgroundchanger.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the picture an editor has just saved, with its path. The editor keeps both in its static
 * fields; "isFromPortrait" tells which editor: 1 portrait, 2 dual, none the image editor.
 */
public class ImageSaveFinalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_save_final);
        Bitmap bitmap;
        String path;
        // A missing extra, or any value other than 1 or 2, falls to the default and reads the
        // image editor's fields.
        switch (getIntent().getIntExtra("isFromPortrait", 0)) {
            case 1:
                bitmap = PortraitPhotoFrameActivity.cachedBitmap;
                path = PortraitPhotoFrameActivity.cachedImagePath;
                break;
            case 2:
                bitmap = DualPhotoFramesActivity.savedBitmap;
                path = DualPhotoFramesActivity.savedImagePath;
                break;
            default:
                bitmap = ImageEditingActivity.savedBitmap;
                path = ImageEditingActivity.savedImagePath;
                break;
        }
        ((ImageView) findViewById(R.id.iv_saved_image)).setImageBitmap(bitmap);
        ((TextView) findViewById(R.id.tv_saved_path)).setText(getString(R.string.saved) + " " + path);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with CalligraphyContextWrapper lets Calligraphy's configured
        // fonts apply to this screen's text views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
