/*
 * Runs the frame browsing screens against a local backend that is started once for the class,
 * polling the main looper until their lists fill. One test reads the category grid and the screen
 * it opens. Two tests download a frame, answer the photo pick with a registered content URI and
 * check which editor is started with the frame's path. The last test points a frame at a socket
 * that sends only part of its body and checks that nothing is kept or opened.
 */
package talvelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.milavia.app.hdbackgroundchanger.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import talvelin.model.FrameThumb;
import talvelin.view.CircleProgressBar;

@RunWith(RobolectricTestRunner.class)
public class FrameFlowTest {
    @BeforeClass
    public static void startServer() {
        // The screens load their lists from this backend, so it must be running before any
        // activity is built.
        BackendServer.ensureStarted();
    }

    static void waitUntil(BooleanSupplier condition) {
        // Each round advances the looper by 20 ms and sleeps 20 ms of real time so that worker
        // threads can progress; 300 rounds allow about 6 s before the final assertion fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void categoryGridListsTheServersCategoriesOfTheFrameTypeAndOpensOne() {
        // frameType 1 selects which categories the grid asks the server for.
        FrameCategoryActivity activity = Robolectric.buildActivity(FrameCategoryActivity.class,
                new Intent().putExtra("frameType", 1)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvFrameCategory);
        // The grid has two children once the server's answer has been bound.
        waitUntil(() -> grid.getChildCount() == 2);
        Set<String> names = new HashSet<>();
        // The order in the grid is not asserted, so the names are collected into a set.
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_android)).getText().toString());
        }
        assertEquals(Set.of("Ocean", "Rose"), names);

        grid.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineFrameListActivity.class.getName(), started.getComponent().getClassName());
        // Whichever category was tapped, its name is passed on, and frameType is passed as
        // isPortrait.
        assertTrue(names.contains(started.getStringExtra("category")));
        assertEquals(1, started.getIntExtra("isPortrait", -1));
    }

    @Test
    public void portraitFrameDownloadsThenThePickedPhotoOpensThePortraitEditor() throws Exception {
        downloadPickAndOpen("Ocean", 1, PortraitPhotoFrameActivity.class);
    }

    @Test
    public void photoFrameOpensTheImageEditor() throws Exception {
        downloadPickAndOpen("Sunset", 0, ImageEditingActivity.class);
    }

    private void downloadPickAndOpen(String category, int frameType, Class<?> editor) throws Exception {
        // frameType travels as isPortrait: 1 leads to the portrait editor and 0 to the image
        // editor.
        Intent intent = new Intent().putExtra("category", category).putExtra("isPortrait", frameType);
        OnlineFrameListActivity activity = Robolectric.buildActivity(OnlineFrameListActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        RecyclerView grid = activity.findViewById(R.id.rvFrames);
        waitUntil(() -> grid.getChildCount() == 2);
        String url = activity.frames.get(0).getDownloadUrl();
        // The download is stored in the files folder under the last path segment of its URL, so a
        // URL ending in /cut.png becomes cut.png.
        File frame = new File(activity.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
        // The file does not exist before the tap, so the later length check proves that this
        // download wrote it.
        assertTrue(!frame.exists());

        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        // The first tap starts the download; the photo pick is started only after the download
        // ends.
        holder.itemView.performClick();
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        // The item's progress bar must end at 100.
        assertEquals(100, ((CircleProgressBar) holder.itemView.findViewById(R.id.progressBar)).getProgress());
        assertTrue(frame.length() > 0);

        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // A content URI with a small 6x4 PNG registered behind it, so the list screen can decode
        // the reply.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Cleared so that the later non-null check shows the pick result set it.
        OnlineFrameListActivity.pickedBitmap = null;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        Intent started = shadow.getNextStartedActivity();
        assertEquals(editor.getName(), started.getComponent().getClassName());
        // The editor receives the downloaded file's absolute path in imagepath.
        assertEquals(frame.getAbsolutePath(), started.getStringExtra("imagepath"));
        assertNotNull(OnlineFrameListActivity.pickedBitmap);

        // The frame is on disk now: a second tap asks for a photo at once, with no download.
        holder.itemView.performClick();
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());

        // Scrolled so that the holder shows the other frame, not downloaded yet: its download icon shows.
        activity.frameAdapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.imgDownload).getVisibility());
    }

    @Test
    public void aDownloadCutOffPartWayKeepsNoFileAndOpensNothing() throws Exception {
        // Port 0 takes any free port, with a backlog of 1 and on loopback only; the try block
        // closes the server when the test ends.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Answers one request with the first 5000 bytes of a 100000-byte frame, then hangs up.
            Thread cutOff = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads the request line and headers up to the blank line that ends them,
                    // before any reply is sent.
                    while (!request.readLine().isEmpty()) {
                    }
                    OutputStream out = socket.getOutputStream();
                    // The header promises 100000 bytes but only 5000 are sent; leaving the try
                    // block closes the socket and cuts the body short.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                    out.write(new byte[5000]);
                    out.flush();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            cutOff.start();
            Intent intent = new Intent().putExtra("category", "Ocean").putExtra("isPortrait", 1);
            OnlineFrameListActivity activity = Robolectric.buildActivity(OnlineFrameListActivity.class, intent).setup().get();
            ShadowActivity shadow = shadowOf(activity);
            RecyclerView grid = activity.findViewById(R.id.rvFrames);
            waitUntil(() -> grid.getChildCount() == 2);
            // Frame 0 is replaced with one whose download_url points at the cut-off server.
            activity.frames.set(0, new Gson().fromJson("{\"download_url\": \"http://127.0.0.1:" + server.getLocalPort() + "/cut.png\"}", FrameThumb.class));

            View item = grid.findViewHolderForAdapterPosition(0).itemView;
            item.performClick();
            // Waits for either outcome: the download icon showing again, or a photo pick being
            // started.
            waitUntil(() -> item.findViewById(R.id.imgDownload).getVisibility() == View.VISIBLE
                    || shadow.peekNextStartedActivityForResult() != null);
            // A failed download starts no pick, leaves no partial file, closes its dialog, hides
            // the progress bar and shows the download-failed toast.
            assertNull(shadow.peekNextStartedActivityForResult());
            assertFalse(new File(activity.getFilesDir(), "cut.png").exists());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, item.findViewById(R.id.progressBar).getVisibility());
            assertEquals(activity.getString(R.string.fenretec_download_failed), ShadowToast.getTextOfLatestToast());
        }
    }
}
