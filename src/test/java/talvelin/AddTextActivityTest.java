/*
 * Robolectric test of the text editor dialog: font categories from the server, a font download and
 * its cache, a colour pick and the result intent. waitUntil is shared from FrameFlowTest. The
 * single test makes three visits in order. The first downloads a font, the second must be served
 * from the cache that the first left, and the third plants a cached category that the server
 * lacks. Because of this, the steps cannot be reordered or split without redoing the earlier
 * downloads.
 */
package talvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvelin.FrameFlowTest.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cache.storage.FileCache;
import com.flask.colorpicker.ColorPickerView;
import com.milavia.app.hdbackgroundchanger.R;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AddTextActivityTest {
    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before its test.
        BackendServer.ensureStarted();
    }

    /**
     * Searches only the rows currently attached to the list, so the row must be laid out;
     * otherwise it throws an AssertionError.
     */
    private static RecyclerView.ViewHolder rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_android)).getText().toString().equals(name)) {
                return list.getChildViewHolder(row);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsServerFontCategoriesDownloadsOneAndReturnsTheStyledText() {
        // The text dialog is already showing once setup returns.
        AddTextActivity activity = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_fontstyle).performClick();
        RecyclerView categories = dialog.findViewById(R.id.rvFontCategory);
        RecyclerView fonts = dialog.findViewById(R.id.rvFont);
        // The server lists two categories.
        waitUntil(() -> categories.getChildCount() == 2);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) categories.getChildAt(i).findViewById(R.id.tv_android)).getText().toString());
        }
        assertEquals(Set.of("Sans", "Serif"), names);
        // The font list stays without an adapter until a category is tapped.
        assertEquals(null, fonts.getAdapter());

        rowNamed(categories, "Sans").itemView.performClick();
        // The Sans category holds a single font.
        waitUntil(() -> fonts.getChildCount() == 1);
        View font = fonts.getChildAt(0);
        assertEquals("DejaVuSans", ((TextView) font.findViewById(R.id.font_name)).getText().toString());
        font.performClick();
        EditText editText = dialog.findViewById(R.id.edittext);
        // Tapping the font applies its typeface to the text field.
        assertNotNull(editText.getTypeface());

        dialog.findViewById(R.id.iv_color).performClick();
        ColorPickerView picker = dialog.findViewById(R.id.color_picker_view);
        waitUntil(() -> picker.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // Touches 2 px inside the right edge at mid height, so the touch stays inside the picker.
        float x = picker.getWidth() - 2, y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // As an int, -1 is opaque white (0xFFFFFFFF), so the picked colour is something else.
        assertNotEquals(-1, picker.getSelectedColor());

        editText.setText("Hello");
        dialog.findViewById(R.id.iv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hello", result.getStringExtra("text"));
        // The typeface path ends in the category folder and the font's file name.
        assertTrue(result.getStringExtra("srtTypeFace").endsWith("/Sans/DejaVuSans.ttf"));
        assertEquals(picker.getSelectedColor(), result.getIntExtra("color", 0));

        // A second visit lists the cached categories at once, shows "Sans" as downloaded and a tap
        // on it downloads nothing.
        Robolectric.buildActivity(AddTextActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.iv_fontstyle).performClick();
        // A 50 ms idle is enough, because the categories come from the cache and not the network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView cached = again.findViewById(R.id.rvFontCategory);
        RecyclerView.ViewHolder sans = rowNamed(cached, "Sans");
        // The download icon is hidden for the category downloaded above and still shown for Serif.
        assertEquals(View.GONE, sans.itemView.findViewById(R.id.imgDownload).getVisibility());
        assertEquals(View.VISIBLE, rowNamed(cached, "Serif").itemView.findViewById(R.id.imgDownload).getVisibility());
        sans.itemView.performClick();
        // The progress bar stays hidden, which shows no download was started.
        assertEquals(View.GONE, sans.itemView.findViewById(R.id.progressBar).getVisibility());
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.rvFont)).getAdapter().getItemCount());

        // A cached category that the server no longer has ends its wait with a message and can be tapped again.
        FileCache cache = new FileCache(activity);
        // Overwrites the cached category list with one entry the server does not have; the next
        // visit reads this file.
        cache.write(cache.getBasePath() + "/font_category.json", "[{\"name\":\"Gone\",\"font_count\":1}]");
        Robolectric.buildActivity(AddTextActivity.class).setup();
        Dialog stale = ShadowDialog.getLatestDialog();
        stale.findViewById(R.id.iv_fontstyle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View gone = rowNamed(stale.findViewById(R.id.rvFontCategory), "Gone").itemView;
        gone.performClick();
        // Waits for the failed download to end its progress display.
        waitUntil(() -> gone.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The download icon shows again, so the category can be tapped another time.
        assertEquals(View.VISIBLE, gone.findViewById(R.id.imgDownload).getVisibility());
        assertEquals("Download failed !", ShadowToast.getTextOfLatestToast());
    }
}
