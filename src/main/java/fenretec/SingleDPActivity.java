/*
 * Shows a swipeable full-screen pager of online pictures passed in the intent, opened at a chosen
 * index, with a page counter, a banner ad and an interstitial on page changes. Each of the four
 * buttons maps to an action code. performAction builds the current picture's URL from its folder
 * and file name and looks for that file in a folder named after the app on external storage. If
 * the file is found, code 12 sets it as wallpaper and any other code shares it. If it is missing,
 * savePicture downloads it on a worker thread and calls performAction again on the main thread,
 * which then finds the file.
 */
package fenretec;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.adlib.BannerAdLoader;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.util.AppConstants;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import fenretec.model.online.OnlineSticker;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SingleDPActivity extends AppCompatActivity {

    @BindView(R.id.txtCount)
    TextView txtCount;

    private ViewPager viewPager;

    /**
     * The list from the intent. The adapter receives this same reference, so the counter, the URLs
     * in performAction and the pager pages all index one list.
     */
    ArrayList<OnlineSticker> imageItems;
    ImagePagerAdapter pagerAdapter;
    int initialIndex;
    @BindView(R.id.banner_container)
    LinearLayout banner_container;
    BannerAdLoader adLoader;
    /**
     * Read from the intent with a default of 1. The inner adapter checks it, and only the value 5
     * loads pages as animated GIFs.
     */
    int pictureDataFlag;
    @BindView(R.id.SocialContainer)
    LinearLayout SocialContainer;
    SBApp app;

    // Sets the current image as wallpaper (12) or shares it, saving it in the app folder first
    private void performAction(int action) {
        // Pictures live in a folder named after the app_name string directly under external
        // storage. mkdirs also creates any missing parent folders.
        File root = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));

        if (!root.exists())
            root.mkdirs();

        // The URL comes from the page shown now. For example, folder name nature and file name
        // sky.jpg give the base URL followed by nature/sky.jpg.
        String downloadurl = "http://app-server.example/webservice/" + imageItems.get(viewPager.getCurrentItem()).getFolderName() + "/" + imageItems.get(viewPager.getCurrentItem()).getFileName();
        // guessFileName takes the name from the URL's last path segment, so the sky.jpg example is
        // stored as sky.jpg in the folder. Whether that file exists is the only test for a saved
        // picture.
        File file = new File(root, URLUtil.guessFileName(downloadurl, null, null));

        if (file.exists()) {

            // Code 12 decodes the saved file at full size in ARGB_8888 and hands it to
            // WallpaperManager. An IOException from setBitmap only produces a toast.
            if (action == 12) {

                Bitmap bitmap;
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);

                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    myWallpaperManager.setBitmap(bitmap);
                    Toast.makeText(this, "wallpaper changed !", Toast.LENGTH_LONG).show();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Codes 1, 4 and 9 from the buttons all reach shareFile, with the code passed as
                // the share type.
                shareFile(action, file);
            }
        } else {
            // A picture not saved yet is downloaded into the folder first; the action then runs on it.
            savePicture(action, downloadurl, file);
        }
    }

    // Writes the picture at url to file off the main thread, then performs the action on it.
    private void savePicture(final int action, String url, final File file) {
        // The call is created here on the main thread and only executed, synchronously, inside the
        // worker. url is the full URL built in performAction.
        final Call<ResponseBody> call = RetrofitClient.createService(ApiService.class, "http://app-server.example/webservice/").fetchFromUrl(url);
        new Thread(new Runnable() {
            public void run() {
                // The picture is written to a .part sibling and renamed only after a complete,
                // successful copy. This keeps a half-written picture from appearing under the
                // final name, which performAction would treat as saved.
                File part = new File(file.getPath() + ".part");
                boolean saved = false;
                try {
                    Response<ResponseBody> response = call.execute();
                    if (response.isSuccessful()) {
                        // try-with-resources closes both streams before the rename. An IOException
                        // from the call, the copy or the closing skips the rename and leaves saved
                        // false.
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                            PhotoTextActivity.copyStream(in, out);
                        }
                        // renameTo returns false on failure, which is reported as a failed
                        // download.
                        saved = part.renameTo(file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The result is copied into a final local so the main-thread Runnable can read it.
                // performAction runs again only after a saved file, so a failed download ends with
                // a toast rather than another attempt.
                final boolean done = saved;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (done) {
                            performAction(action);
                        } else {
                            Toast.makeText(SingleDPActivity.this, "Download failed !", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * shareType 1 targets WhatsApp and 2 targets Instagram by package name; every other value,
     * such as 4 or 9 from the buttons, shows the system chooser. getUriForFile throws
     * IllegalArgumentException unless the authority names a provider of this app whose configured
     * paths cover mainFile.
     */
    private void shareFile(final int shareType, File mainFile) {
        final Uri imageUri = FileProvider.getUriForFile(this, "com.milavia.app.hdbackgroundchanger.provider", mainFile);
        final String txt = "\n\n" + getString(R.string.save_image_created) + " App" +
                "\n\nDownload app get awesome video status !" +
                "\n\n https://play.google.com/store/apps/details?id=" + getPackageName().toLowerCase(Locale.ENGLISH);
        if (shareType == 1) { // whatsapp
            try {

                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setPackage("com.whatsapp");
                waIntent.setType("image/*");
                waIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                waIntent.putExtra(Intent.EXTRA_TEXT, txt);
                waIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(waIntent);
            } catch (ActivityNotFoundException ex) {
                // shareFile runs on the main thread on both call paths, so runOnUiThread shows the
                // toast at once. An ActivityNotFoundException here means the targeted app is not
                // installed.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SingleDPActivity.this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (shareType == 2) { //Instagram
            try {

                Intent instaIntent = new Intent(Intent.ACTION_SEND);
                instaIntent.setPackage("com.instagram.android");

                instaIntent.setType("image/*");
                instaIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                instaIntent.putExtra(Intent.EXTRA_TEXT, txt);
                instaIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(instaIntent);

            } catch (ActivityNotFoundException ex) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SingleDPActivity.this, "Instagram not installed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, txt);
                i.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(i, "Share Using...."));
            } catch (ActivityNotFoundException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SingleDPActivity.this, "Something wrong !", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy before the activity inflates anything is what
        // lets its views pick up the configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void requestStoragePermission() {

        // Request code 1 matches the case in onRequestPermissionsResult. The request is
        // asynchronous, so callers carry on without waiting for the answer.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // app is assigned in onCreate. The ad call comes after the default back handling has run.
        app.showAd(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws. The
        // fullscreen flag hides the status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.ms_activity_single_shayari_image);
        // ButterKnife.bind needs the content view to be set already, because it looks up txtCount,
        // banner_container, SocialContainer and the four buttons in it.
        ButterKnife.bind(this);
        final Toolbar toolbar = this.findViewById(R.id.toolbar);
        final TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);

        this.setSupportActionBar(toolbar);
        tvTitle.setText("DP Picture Image");
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        app = (SBApp) this.getApplication();
        this.requestStoragePermission();
        pictureDataFlag = this.getIntent().getIntExtra("pictureDataFlag", 1);

        adLoader = new BannerAdLoader(this, banner_container, 1);

        // Extra f must hold the serialized picture list, and selected holds the zero-based start
        // index, with a default of 0.
        imageItems = (ArrayList<OnlineSticker>) this.getIntent().getSerializableExtra("f");
        initialIndex = this.getIntent().getIntExtra("selected", 0);

        this.pagerAdapter = new ImagePagerAdapter(this, imageItems);
        this.viewPager = this.findViewById(R.id.container);
        // When the settings disable pager touch, the touch listener swallows every event, so the user
        // cannot swipe to other pages.
        if (AppConstants.viewPagerTouchDisabled == 1) {
            // Swallow all touches so the pager cannot be swiped
            this.viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // The listener is added before the adapter and start index are set, so a nonzero start
        // index already fires onPageSelected and its interstitial call.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first of 10 pictures shows Count : 1 / 10.
                txtCount.setText("Count : " + (position + 1) + " / " + imageItems.size());
                app.showInterstitial();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setCurrentItem(initialIndex);
        // setCurrentItem fires onPageSelected only when the index differs from the pager's page 0,
        // so the counter is written here to cover a start at 0. For start index 2 of 5 it reads
        // Count : 3 / 5.
        txtCount.setText("Count : " + (initialIndex + 1) + " / " + imageItems.size());
    }

    @OnClick({R.id.btnDPDownload, R.id.btnDPWhatsapp, R.id.btnShareDP, R.id.btnSetDP})
    public void onClickBtn(View v) {
        // Permission is requested again on every button press, and the action below proceeds
        // straight away without waiting for it.
        this.requestStoragePermission();
        int action;
        // btnDPDownload gives 9, btnSetDP gives 12, btnShareDP gives 4 and btnDPWhatsapp gives 1.
        // These codes are the ones performAction and shareFile branch on, and any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.btnDPDownload:
                action = 9;
                break;
            case R.id.btnSetDP:
                action = 12;
                break;
            case R.id.btnShareDP:
                action = 4;
                break;
            case R.id.btnDPWhatsapp:
                action = 1;
                break;
            default:
                return;
        }
        performAction(action);
    }

    /**
     * An inner class rather than a static one, so instantiateItem can read the activity's
     * pictureDataFlag. The pager builds pages on demand and keys each page by its root view.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        ArrayList<OnlineSticker> imageItems;
        Context context;
        LayoutInflater inflater;

        public ImagePagerAdapter(Context context, ArrayList<OnlineSticker> mainList) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.imageItems = mainList;
        }

        @Override
        public int getCount() {
            if (imageItems != null) {
                return imageItems.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key object is its inflated root, which therefore must be a FrameLayout;
            // otherwise this cast and the one in destroyItem throw ClassCastException.
            return view == ((FrameLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating with attachToRoot false and then calling addView leaves the returned page
            // view as the key that isViewFromObject and destroyItem receive.
            View itemView = inflater.inflate(R.layout.ms_shayari_single_image, container, false);
            final ProgressBar progressBar = itemView.findViewById(R.id.loadingProgress);
            ImageView imageView = itemView.findViewById(R.id.imgSingle);

            // fitCenter keeps the whole picture visible and ARGB_8888 favours quality over memory.
            // DiskCacheStrategy.ALL caches both the downloaded data and the resized result, so
            // revisiting a page avoids a new download.
            RequestOptions options = new RequestOptions().fitCenter()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Flag 5 forces GIF decoding so animations play. The other path decodes any picture as
            // a Drawable with a cross-fade.
            if (pictureDataFlag == 5) {

                Glide.with(context).asGif()
                        .load("http://app-server.example/webservice/" + imageItems.get(position).getFolderName() + "/" + imageItems.get(position).getFileName())
                        .apply(new RequestOptions()
                                .apply(options)
                                .priority(Priority.HIGH)
                        )
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Returning false lets Glide go on to deliver the result or the
                                // error to the target. The listener only hides the spinner, in
                                // both outcomes.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageView);
            } else {

                Glide.with(context)
                        .load("http://app-server.example/webservice/" + imageItems.get(position).getFolderName() + "/" + imageItems.get(position).getFileName())
                        .apply(new RequestOptions()
                                .apply(options)
                                .priority(Priority.HIGH)
                        )
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false; // important to return false so the error placeholder can be placed
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageView);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((FrameLayout) object);
        }
    }
}
