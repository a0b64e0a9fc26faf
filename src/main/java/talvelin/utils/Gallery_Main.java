/*
 * Lists the .jpg and .png files in an external-storage folder named after the app_name string and
 * shows them in a two-column grid. The folder is read once in onCreate. The path list is handed to
 * GalleryThumbAdapter, and the adapter is attached only when at least one image is found, so an
 * empty or missing folder leaves the grid with no adapter. Fonts come from the Calligraphy
 * wrapper, and the grid view is bound with ButterKnife.
 */
package talvelin.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.io.File;
import java.util.ArrayList;

import talvelin.adapter.GalleryThumbAdapter;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Gallery_Main extends AppCompatActivity {
    GalleryThumbAdapter adapter;
    @BindView(R.id.rvGallery)
    RecyclerView rvGallery;
    GridLayoutManager layoutManager;
    ArrayList<String> imagePaths;
    SBApp app;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery_main);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("gallery");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.layoutManager = new GridLayoutManager(this, 2);

        // Keeps up to 30 off-screen item views alive before they are recycled.
        this.rvGallery.setItemViewCacheSize(30);
        this.rvGallery.setLayoutManager(this.layoutManager);
        this.imagePaths = new ArrayList<>();
        File file =
                new File(Environment.getExternalStorageDirectory().toString()
                        + "/"
                        + getResources().getString(R.string.app_name));
        // listFiles returns null when the folder does not exist or cannot be read, and that case
        // leaves the list empty; the order of entries is not guaranteed.
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                String absolutePath = files[i].getAbsolutePath();
                // The last dot is searched in the whole absolute path, so in "/pics/a.b/photo" it
                // falls in a folder name, the suffix is ".b/photo", and the file is skipped.
                int dotIndex = absolutePath.lastIndexOf(".");
                // entries without an extension are never images
                String extension = dotIndex >= 0 ? absolutePath.substring(dotIndex) : "";

                Log.e("Files", "FileName:" + extension);
                Log.e("Files", "FileName:" + files[i].getName());
                Log.e("Files", "FileName:" + files[i].getAbsolutePath());

                // The match is exact and case-sensitive: "IMG_1.JPG" gives ".JPG" and is left out.
                if ((extension.equals(".jpg")) || (extension.equals(".png"))) {
                    imagePaths.add(files[i].getAbsolutePath());
                }
            }
        }
        if (imagePaths.size() > 0) {
            this.adapter = new GalleryThumbAdapter(this, imagePaths, app);
            this.rvGallery.setAdapter(this.adapter);
        }
    }
}
