/*
 * Full-screen pager that shows images from a list of file paths received in the launching intent,
 * opening on the page given by the "id" extra. The same path list is shared with the inner pager
 * adapter, so a page index and a path index always refer to the same file. The options menu acts
 * on whichever page is current: delete removes that file and its MediaStore row and then leaves
 * the screen, and share sends the file through a FileProvider URI with a short text. Fonts come
 * from the Calligraphy context wrapper, and a banner ad fills a container bound with ButterKnife.
 */
package talvelin.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.adlib.BannerAdLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GalleryActivity extends AppCompatActivity {
    private static final String TAG = "GalleryActivity";
    String appName;
    BannerAdLoader adManager;
    @BindView(R.id.banner_container)
    LinearLayout banner_container;
    Context activity;
    GalleryPagerAdapter pagerAdapter;
    String imageId;
    /**
     * Paths in pager order; onCreate replaces this list with the intent's list, and the adapter
     * keeps the same object.
     */
    ArrayList<String> imagePaths;
    /**
     * Page shown first, from the "id" extra, defaulting to 0 when the extra is absent.
     */
    int position;
    private ViewPager viewPager;

    /**
     * Starts with an empty list so the field is non-null before onCreate assigns the intent's
     * list.
     */
    public GalleryActivity() {
        this.imagePaths = new ArrayList<>();
    }

    /**
     * Resolves the application's label through its label resource id.
     */
    public static String getAppName(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * Removes the MediaStore row for a file by matching its path in the "_data" column of the
     * external Files table. The canonical path is tried first, falling back to the absolute path
     * when canonicalization throws. Every exception is caught and ignored, so the method never
     * throws and the caller gets no sign of whether a row was removed.
     */
    @SuppressLint("NewApi")
    public static void removeFromMediaStore(ContentResolver contentResolver, File file)

    {
        String canonicalPath;
        try {
            //noinspection HardCodedStringLiteral
            final Uri uri = MediaStore.Files.getContentUri("external");
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException unused) {
                canonicalPath = file.getAbsolutePath();
            }
            // A return of 0 means no row matched the canonical form. The absolute path is then
            // tried once, and only when it differs from the canonical path, for example when the
            // file was reached through a symbolic link.
            if (contentResolver.delete(uri, "_data=?", //$NON-NLS-1$
                    new String[]{canonicalPath}) == 0) {
                String abs = file.getAbsolutePath();
                if (!abs.equals(canonicalPath)) {
                    contentResolver.delete(
                            uri,
                            "_data=?", //$NON-NLS-1$
                            new String[]{abs});
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Wrapping the base context here, before any view is inflated, lets Calligraphy apply its
     * fonts to this screen.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery_view);
        // Binding must follow setContentView so that banner_container exists when the ad loader is
        // created below.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbarTitle.setText("Gallery");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // "images" must hold a serializable list of file path strings; the cast is unchecked, so
        // any other element type fails only when a path is read.
        this.imagePaths = (ArrayList) getIntent().getSerializableExtra("images");
        this.activity = this;
        this.imageId = getIntent().getExtras().getString("imageID");
        this.position = getIntent().getIntExtra("id", 0);

        this.adManager = new BannerAdLoader(this, banner_container, 1);
        this.appName = getResources().getString(R.string.app_name);

        // The adapter gets the same list object as imagePaths, so getCount and the delete and
        // share actions agree on every index.
        this.pagerAdapter = new GalleryPagerAdapter(this, this.imagePaths);
        this.viewPager = findViewById(R.id.view_pager);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Called after setAdapter so the requested index is checked against the adapter's page
        // count.
        this.viewPager.setCurrentItem(this.position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_single, menu);
        return true;
    }

    /**
     * Both actions look up the file through the pager's current item. Every item, handled or not,
     * returns true and is treated as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mn_delete:
                new AlertDialog.Builder(GalleryActivity.this)
                        .setMessage("Do you want to delete image ?")
                        .setCancelable(true)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = getIntent();

                                // The file removed is the page on screen when Yes is tapped, not
                                // necessarily the page open when the menu was shown.
                                String imagePath = imagePaths.get(viewPager.getCurrentItem());
                                File dir = Environment.getExternalStorageDirectory();
                                String path = dir.toString();
                                File file = new File(imagePath);
                                if (file.exists()) {
                                    if (file.delete()) {
                                        Log.e("-->", "file Deleted :" + imagePath);
                                        // The media index row is removed only after the file
                                        // itself is gone, so a failed delete leaves both in place.
                                        GalleryActivity.removeFromMediaStore(
                                                getContentResolver(), file);
                                        // The pager's list is never updated; the screen is closed
                                        // instead, so no page points at the deleted file.
                                        onBackPressed();
                                        return;
                                    } else {
                                        // A failed delete keeps the screen open on the picture.
                                        Log.e("-->", "file not Deleted :" + imagePath);
                                        return;
                                    }
                                }
                                // Reached only when the file no longer exists.
                                onBackPressed();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();

                break;
            case R.id.mn_share:

                try {

                    // Text sent with the image: blank lines, the "created with" string, the app
                    // label and a store-listing address built from the lowercased package name.
                    String shareBody = "\n\n"
                            + getString(R.string.save_image_created) + " "
                            + getAppName(this)
                            + "."
                            + "\n\n https://play.google.com/store/apps/details?id="
                            + getPackageName().toLowerCase(Locale.ENGLISH);

                    String shareSub = getResources().getString(R.string.app_name);
                    Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_SUBJECT, shareSub);

                    // The authority must match a FileProvider declared for this app, and the file
                    // must lie under its configured paths; otherwise getUriForFile throws and the
                    // catch below drops the share without any message.
                    Uri imageUri = FileProvider.getUriForFile(this, "com.milavia.app.hdbackgroundchanger.provider", new File(imagePaths.get(viewPager.getCurrentItem())));

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");

                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationInfo().loadLabel(getPackageManager()).toString());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }
                break;


        }


        return true;
    }

    /**
     * One page per path, each inflated from frame_gallery_view_pager, and the page's root view
     * also serves as its key object.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        ArrayList<String> _imagePaths;
        LayoutInflater inflater;
        Context context;

        public GalleryPagerAdapter(Context context,
                                   ArrayList<String> imagePaths) {
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            this._imagePaths = imagePaths;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            @SuppressLint("InflateParams")
            View itemView = this.inflater.inflate(
                    R.layout.frame_gallery_view_pager, container,
                    false);
            ImageView imgDisplay = itemView
                    .findViewById(R.id.displayimage);

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(
                    GalleryActivity.this.imagePaths.get(position), options);
            imgDisplay.setImageBitmap(bitmap);

            // The inflated root is both added to the container and returned as the key, which is
            // what isViewFromObject compares.
            container.addView(itemView);
            return itemView;
        }

        // Removes the page view from the container.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The cast requires the root of frame_gallery_view_pager to be a LinearLayout, since
            // that root is the object instantiateItem returned.
            container.removeView((LinearLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == ((LinearLayout) object));
        }

        @Override
        public int getCount() {
            // A null list gives 0 pages rather than throwing.
            return this._imagePaths != null ? this._imagePaths.size() : 0;
        }
    }

}
