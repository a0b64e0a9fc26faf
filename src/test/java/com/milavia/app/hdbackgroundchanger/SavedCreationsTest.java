/*
 * Robolectric tests of the saved-pictures screen and the gallery it opens, driven by files written
 * into a folder named after the app on external storage. savePictures creates two images and one
 * text file there. The tests then check the empty state, how many pictures are listed, the extras
 * a tap sends to GalleryActivity, and the gallery's share and delete menu actions. The share check
 * first empties FileProvider's static cache of path roots.
 */
package com.milavia.app.hdbackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import talvelin.utils.GalleryActivity;
import talvelin.utils.Gallery_Main;

/** Home's "Saved" screen and the gallery it opens. */
@RunWith(RobolectricTestRunner.class)
public class SavedCreationsTest {
    /**
     * The folder the saved-pictures screen is expected to list, named after the app under the
     * external storage root.
     */
    private File folder;

    @Before
    public void setUp() {
        folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    private void savePictures() throws Exception {
        // mkdirs returns false when the folder already exists, so this assert fails unless the
        // folder is new when the test starts.
        assertTrue(folder.mkdirs());
        for (String name : new String[]{"Photo_1.png", "Photo_2.jpg"}) {
            // Both files hold PNG data, including the one named with .jpg.
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // A non-image file, which the listing is expected to leave out: three files, two listed.
        assertTrue(new File(folder, "notes.txt").createNewFile());
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Measuring and laying out at 720x1200 makes the RecyclerView create its view holders.
        // Without it, findViewHolderForAdapterPosition would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    @Test
    public void listsTheSavedPicturesOrShowsTheEmptyState() throws Exception {
        // Built before savePictures, so the folder does not exist yet and the empty message must
        // show.
        SavedAndLikedVideoActivity empty = Robolectric.buildActivity(SavedAndLikedVideoActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noFrameAvailable).getVisibility());
        assertEquals(empty.getString(R.string.no_picture_found), ((TextView) empty.findViewById(R.id.txtMsg)).getText().toString());

        savePictures();
        SavedAndLikedVideoActivity saved = Robolectric.buildActivity(SavedAndLikedVideoActivity.class).setup().get();
        assertEquals(View.GONE, saved.findViewById(R.id.noFrameAvailable).getVisibility());
        // Two items out of three files, because the text file is not listed.
        assertEquals(2, ((RecyclerView) saved.findViewById(R.id.rvListing)).getAdapter().getItemCount());
    }

    @Test
    public void aTapOpensTheGalleryOnThatPictureFromTheListAndFromGalleryMain() throws Exception {
        savePictures();
        SavedAndLikedVideoActivity saved = Robolectric.buildActivity(SavedAndLikedVideoActivity.class).setup().get();
        // Tapping position 1 must start the gallery with id 1 and the paths of both pictures.
        laidOut(saved.findViewById(R.id.rvListing)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(saved).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("id", -1));
        assertEquals(2, ((ArrayList<?>) open.getSerializableExtra("images")).size());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        // The gallery must open its pager on the tapped index.
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.view_pager)).getCurrentItem());

        Gallery_Main grid = Robolectric.buildActivity(Gallery_Main.class).setup().get();
        // Gallery_Main's grid must also open GalleryActivity with the tapped position, here 0.
        laidOut(grid.findViewById(R.id.rvGallery)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent fromGrid = shadowOf(grid).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), fromGrid.getComponent().getClassName());
        assertEquals(0, fromGrid.getIntExtra("id", -1));
    }

    @Test
    public void shareSendsAProviderUriAndDeleteRemovesTheFileFromTheList() throws Exception {
        savePictures();
        ActivityController<SavedAndLikedVideoActivity> savedController = Robolectric.buildActivity(SavedAndLikedVideoActivity.class).setup();
        laidOut(savedController.get().findViewById(R.id.rvListing)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(savedController.get()).getNextStartedActivity();
        // The first path in the images extra is kept to check later that delete removed that file.
        File shown = new File((String) ((ArrayList<?>) open.getSerializableExtra("images")).get(0));
        // Pausing and stopping the list screen lets the later restart call run its start and
        // resume steps, where the list is expected to reload.
        savedController.pause().stop();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();

        // FileProvider keeps the storage root of the first test that used it; each test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection with setAccessible is needed to clear
        // it.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        shadowOf(gallery).clickMenuItem(R.id.mn_share);
        // Share is expected to start a chooser, and the real send intent travels in the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream must be a content URI under the app's FileProvider authority, not a file
        // path.
        assertEquals("com.milavia.app.hdbackgroundchanger.provider", stream.getAuthority());

        shadowOf(gallery).clickMenuItem(R.id.mn_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the delete posted before the file and the finishing
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.exists());
        assertTrue(gallery.isFinishing());

        // Bringing the list screen back must drop the deleted picture, leaving one item.
        savedController.restart().start().resume();
        assertEquals(1, ((RecyclerView) savedController.get().findViewById(R.id.rvListing)).getAdapter().getItemCount());
    }
}
