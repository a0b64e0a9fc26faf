/*
 * Robolectric tests that drive the online store activity against a local backend server, which is
 * started before every test. openStore builds the store with a pictureDataFlag extra and waits
 * until its pager has an adapter. firstSticker waits for the current page's fragment to show the
 * first cell of its grid. waitFor runs the main looper and lays the screen out until a condition
 * holds. The assertions compare tab titles with the folder names under the server's sticker data,
 * and downloaded bytes with the server's own files.
 */
package fenretec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.milavia.app.hdbackgroundchanger.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenretec.fragments.OnlinePictureDataFragments;
import fenretec.model.online.OnlineSticker;
import stubserver.BackendServer;

/** The sticker store (pictureDataFlag 3) and the full-screen picture viewer against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {
    /**
     * Each subfolder name here is expected to be one tab title, and the files inside are compared
     * byte for byte with downloaded stickers.
     */
    private static final Path STICKERS = Paths.get("stubs/server/data/AllPictureData/3");

    @Before
    public void startServer() throws Exception {
        // Called before each test, so the server is up before any store asks it for data.
        BackendServer.ensureStarted();
        // FileProvider keeps the storage root of the first test that used it; each test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // get(null) works because the field is static; clearing the map makes the next
        // FileProvider lookup rebuild its roots from this test's storage.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void storeTabsAreTheServerCategoriesAndATapReturnsTheDownloadedSticker() throws Exception {
        OnlinePictureDataActivity store = openStore(3);
        ViewPager pager = store.findViewById(R.id.catViewPager);
        SmartTabLayout tabs = store.findViewById(R.id.tabLayout);
        // Titles go into a set, so tab order does not matter, but a duplicate title would go
        // unnoticed.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i)).getText().toString());
        }
        // try-with-resources closes the directory stream that Files.list opens.
        try (Stream<Path> dirs = Files.list(STICKERS)) {
            assertEquals(dirs.map(p -> p.getFileName().toString()).collect(Collectors.toSet()), titles);
        }
        // The current page's title is kept so the second store can return to the same category and
        // the download can be found on the server.
        String category = pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();

        // Offline, a tap on a sticker not yet downloaded ends its wait with a message.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored after the offline check; without that,
        // the next download would also fail.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the store sees the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        firstSticker(store, pager).performClick();
        // The progress dialog shown for the wait has been dismissed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Download failed !", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        firstSticker(store, pager).performClick();
        // The store finishes only after the download is written and the result is set; waitFor
        // gives up after about 5 s.
        waitFor(store, store::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        File sticker = new File(shadowOf(store).getResultIntent().getStringExtra("sticker_path"));
        // The downloaded file's name is looked up in the server folder of the category that was
        // showing.
        assertArrayEquals(Files.readAllBytes(STICKERS.resolve(category).resolve(sticker.getName())), Files.readAllBytes(sticker.toPath()));

        // Once on disk, the same sticker comes back at once, with no download in between.
        OnlinePictureDataActivity again = openStore(3);
        ViewPager pager2 = again.findViewById(R.id.catViewPager);
        // Selects the page with the same title; if none matches, the pager stays on its current
        // page.
        for (int i = 0; i < pager2.getAdapter().getCount(); i++) {
            if (pager2.getAdapter().getPageTitle(i).toString().equals(category)) {
                pager2.setCurrentItem(i);
            }
        }
        firstSticker(again, pager2).performClick();
        // No waitFor here: the click must finish the store synchronously.
        assertTrue(again.isFinishing());
        assertEquals(sticker.getAbsolutePath(), shadowOf(again).getResultIntent().getStringExtra("sticker_path"));
    }

    @Test
    public void pictureStoreOpensAPictureFullScreenAndDownloadWritesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Flag 1 opens the picture store, where a tap starts the viewer instead of returning a
        // result.
        OnlinePictureDataActivity store = openStore(1);
        firstSticker(store, store.findViewById(R.id.catViewPager)).performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(SingleDPActivity.class.getName(), open.getComponent().getClassName());
        SingleDPActivity viewer = Robolectric.buildActivity(SingleDPActivity.class, open).setup().get();
        // The unchecked cast reads the list passed under "f"; its first entry is the picture whose
        // file the test expects.
        OnlineSticker picture = ((ArrayList<OnlineSticker>) open.getSerializableExtra("f")).get(0);
        File saved = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" + picture.getFileName());
        // Deleted first, so a file left by an earlier run cannot pass the byte comparison.
        saved.delete();

        viewer.findViewById(R.id.btnDPDownload).performClick();
        // A one-element array lets the lambda set a value, since captured locals must be
        // effectively final.
        Intent[] chooser = new Intent[1];
        waitFor(viewer, () -> {
            // Drains every started intent and keeps the last chooser, because other intents may be
            // started before it.
            for (Intent next; (next = shadowOf(viewer).getNextStartedActivity()) != null; ) {
                chooser[0] = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : chooser[0];
            }
            return chooser[0] != null;
        });
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data", picture.getFolderName(), picture.getFileName())), Files.readAllBytes(saved.toPath()));
        // The chooser wraps the share intent, which carries the image type.
        assertEquals("image/*", ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void aStorePageLeftBeforeItsListArrivesIsClosedQuietly() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, OnlinePictureDataFragments.newInstance(3, "Shapes", 3)).commitNow();
        // the page has asked for its list; the user leaves before the answer is handled
        controller.pause().stop().destroy();
        // The sleep gives the server time to answer; idle then delivers the answer to the
        // destroyed page. The test has no assertion and passes if nothing throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OnlinePictureDataActivity openStore(int pictureDataFlag) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlinePictureDataActivity.class).putExtra("pictureDataFlag", pictureDataFlag);
        OnlinePictureDataActivity store = Robolectric.buildActivity(OnlinePictureDataActivity.class, intent).setup().get();
        ViewPager pager = store.findViewById(R.id.catViewPager);
        // The adapter is set only once the category list has arrived.
        waitFor(store, () -> pager.getAdapter() != null);
        return store;
    }

    /** The first cell of the grid on the pager's current page, once the server's list is shown. */
    private static View firstSticker(Activity activity, ViewPager pager) throws InterruptedException {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<item id>", where the
        // item id is the position by default.
        String tag = "android:switcher:" + R.id.catViewPager + ":" + pager.getCurrentItem();
        RecyclerView[] grid = new RecyclerView[1];
        waitFor(activity, () -> {
            Fragment page = ((OnlinePictureDataActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
            // The page or its view may not exist yet while the list is loading.
            grid[0] = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
            // A view holder for position 0 exists only after a layout pass, which waitFor performs
            // on each round.
            return grid[0] != null && grid[0].findViewHolderForAdapterPosition(0) != null;
        });
        return grid[0].findViewHolderForAdapterPosition(0).itemView;
    }

    /** Lets network answers and background work arrive on the main looper, laying the screen out, until done. */
    private static void waitFor(Activity activity, BooleanSupplier done) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // At most 100 rounds of 50 ms, so the wait ends after about 5 s.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // An explicit measure and layout at 720x1280 gives views a size, so RecyclerView
            // creates cells that can be clicked.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        // A final check, so that a timeout fails the test instead of returning silently.
        assertTrue(done.getAsBoolean());
    }
}
