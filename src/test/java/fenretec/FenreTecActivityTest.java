/*
 * Exercises FenreTecActivity through its own views: opening from home and from AddTextActivity,
 * changing the background, the gallery picture and stickers, adding text art, downloading fancy
 * font styles and editing the quote. Pictures are compared by pixels taken from captureComposition
 * or from the file lnrDownload writes, with assertNear allowing each channel to differ by under
 * 40. Style downloads go either to the backend or to zipServer, a small loopback HTTP server whose
 * bytes the tests control, so a download can be cut short, corrupted or held midway. Every click
 * and result is followed by idling the main looper so that posted work runs before the checks.
 */
package fenretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.milavia.app.hdbackgroundchanger.HomeActivity;
import com.milavia.app.hdbackgroundchanger.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenretec.model.style.FancyStyle;
import stickerviewlib.DrawableSticker;
import stickerviewlib.Sticker;
import stickerviewlib.TextSticker;
import stubserver.BackendServer;
import talvelin.AddTextActivity;

/** The FenreTec composer, opened the ways the app opens it, driven through its own controls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FenreTecActivityTest {
    private Application app;

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted so the composer can read picked files and write
        // downloads without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void opensFromHomeAndFromAddTextWithTheQuoteInItsFontAndColour() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.mnFenreTec));
        FenreTecActivity fromHome = launch(shadowOf(home).getNextStartedActivity());
        // Opened from home with no quote, the composer has no current sticker.
        assertNull(fromHome.stickerView.getCurrentSticker());

        // The asset font is copied to a file because AddTextActivity receives the typeface as a
        // path in srtTypeFace.
        File font = new File(app.getFilesDir(), "quote.ttf");
        try (InputStream in = app.getAssets().open("HammersmithOne-Regular.ttf")) {
            Files.copy(in, font.toPath());
        }
        Bitmap inFont = quoteThroughAddText(font.getPath());
        // More than 10 reddish pixels show the red quote was drawn; the next line checks that
        // rendering with and without the font differs.
        assertTrue(reddish(inFont) > 10);
        assertFalse(inFont.sameAs(quoteThroughAddText(null)));
    }

    @Test
    public void backgroundColourGalleryPictureAndStickerChangeTheDownloadedPicture() throws Exception {
        FenreTecActivity f = launch(new Intent(app, FenreTecActivity.class));
        click(f.findViewById(R.id.imgBackground));
        click(f.findViewById(R.id.imgBgBackgroundColor));
        // The colour dialog's positive button; after it, the centre of the saved picture must come
        // out near red.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNear(Color.RED, centre(download(f)));

        click(f.findViewById(R.id.imgBgChooseFromGallery));
        ShadowActivity.IntentForResult pick = shadowOf(f).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 200 by 200 blue PNG is returned as the picked picture's URI through the pick request's
        // own result.
        shadowOf(f).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(Color.BLUE))));
        idle();
        assertNear(Color.BLUE, centre(download(f)));

        click(f.findViewById(R.id.lnrStickers));
        // Position 0 chooses the first sticker in the grid; the saved picture's centre is then
        // expected near 0xFFE53935.
        f.grid_Sticker.performItemClick(null, 0, 0);
        idle();
        assertNear(0xFFE53935, centre(download(f)));
    }

    @Test
    public void textArtReturnsABitmapThatBecomesASticker() throws Exception {
        FenreTecActivity f = launch(new Intent(app, FenreTecActivity.class));
        // The composition before any text art, kept to show that the returned sticker changes it.
        Bitmap before = f.captureComposition();
        click(f.findViewById(R.id.lntTextSticker));
        ShadowActivity.IntentForResult toArt = shadowOf(f).getNextStartedActivityForResult();
        PhotoTextActivity art = Robolectric.buildActivity(PhotoTextActivity.class, toArt.intent).setup().get();
        Dialog word = ShadowDialog.getLatestDialog();
        ((EditText) word.findViewById(R.id.edtName)).setText("a");
        click(word.findViewById(R.id.btnYes));
        ShadowActivity.IntentForResult photo = shadowOf(art).getNextStartedActivityForResult();
        // After the word is confirmed, PhotoTextActivity asks for a photo; a green PNG is returned
        // to it.
        shadowOf(art).receiveResult(photo.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(Color.GREEN))));
        click(art.findViewById(R.id.iv_next));
        assertEquals(Activity.RESULT_OK, shadowOf(art).getResultCode());

        // The result carries a null data intent, yet the composer must still add the art as a
        // DrawableSticker.
        shadowOf(f).receiveResult(toArt.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(f.stickerView.getCurrentSticker() instanceof DrawableSticker);
        assertFalse(f.captureComposition().sameAs(before));
    }

    @Test
    public void aFancyStyleDownloadsAndSetsItsFontOnTheQuote() throws Exception {
        FenreTecActivity f = launch(new Intent(app, FenreTecActivity.class).putExtra("quote", "Hello").putExtra("color", Color.BLACK));
        click(f.lntFancyText);
        // Up to 150 rounds of 100 ms, about 15 seconds, for the style list to load and lay out at
        // least one child.
        for (int i = 0; i < 150 && (f.rvFancyStyle.getAdapter() == null || f.rvFancyStyle.getChildCount() == 0); i++) {
            Thread.sleep(100);
            idle();
        }
        Bitmap before = f.captureComposition();

        // A style whose zip the stand-in answers 404: reported, the sheet closed, the quote unchanged.
        ShadowToast.reset();
        fancyStyleSheet(f, "Missing", 80);
        // The sheet is the fragment tagged fancy_style, and its removal marks the end of the
        // download attempt.
        waitFor(() -> f.getSupportFragmentManager().findFragmentByTag("fancy_style") == null);
        assertEquals(app.getString(R.string.fenretec_download_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(f.captureComposition().sameAs(before));

        // Clicking the first listed style downloads its zip; the loop below waits up to 15 seconds
        // for the composition to change.
        click(f.rvFancyStyle.getChildAt(0));
        for (int i = 0; i < 150 && f.captureComposition().sameAs(before); i++) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(f.captureComposition().sameAs(before));
        // The zip is unpacked into a folder named after the style, and the first child is one of
        // these two.
        assertTrue(new File(f.getFilesDir(), "Neon").isDirectory() || new File(f.getFilesDir(), "Retro").isDirectory());
    }

    @Test
    public void aFancyStyleDownloadCutOffOrCorruptIsReportedAndOneLeftMidwayEndsWithoutCrash() throws Exception {
        // Two entries of 20000 random bytes; seeding Random with 1 gives the same bytes each run,
        // and random data barely compresses, so each entry keeps its size in the archive.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int firstEntry;
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] font = new byte[20000];
            new Random(1).nextBytes(font);
            zip.putNextEntry(new ZipEntry("Style/a.ttf"));
            zip.write(font);
            zip.closeEntry();
            // The byte count once the first entry is closed, where zipServer stops before any
            // remainder.
            firstEntry = bytes.size();
            zip.putNextEntry(new ZipEntry("Style/b.ttf"));
            zip.write(font);
        }
        // Starts with no permits, so each Slow download blocks until the test releases one.
        Semaphore rest = new Semaphore(0);
        int port = zipServer(bytes.toByteArray(), firstEntry, rest);
        FenreTecActivity f = launch(new Intent(app, FenreTecActivity.class));
        String failed = app.getString(R.string.fenretec_download_failed);

        // The connection drops after the first entry; the server then sends half an entry as a whole zip.
        for (String name : new String[]{"Cut", "Corrupt"}) {
            ShadowToast.reset();
            fancyStyleSheet(f, name, port);
            waitFor(() -> f.getSupportFragmentManager().findFragmentByTag("fancy_style") == null);
            // the only toast: no "select a text first" from a style reported done
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            // A failed download must not leave its partial zip behind.
            assertFalse(new File(f.getFilesDir(), name + ".zip").exists());
        }

        // The sheet is closed while the download runs; the rest arrives after.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions thrown on any thread are collected instead of ending the run; the finally
        // block restores the previous handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            File zip = new File(f.getFilesDir(), "Slow.zip");
            DialogFragment sheet = fancyStyleSheet(f, "Slow", port);
            // A nonzero length shows that the first part arrived and the server is now blocked on
            // rest.
            waitFor(() -> zip.length() > 0);
            // The sheet is cancelled before the remainder arrives, so the download finishes with
            // no sheet left to report into.
            sheet.getDialog().cancel();
            idle();
            rest.release();
            // The download has ended when the zip is gone after unpacking or a crash is recorded;
            // the sleep and idle after it let late posted work run.
            waitFor(() -> !zip.exists() || !crashes.isEmpty());
            Thread.sleep(200);
            idle();
            assertEquals(List.of(), crashes);

            // The user goes to another app while the download runs; it ends while the composer is stopped.
            ActivityController<FenreTecActivity> away = Robolectric.buildActivity(FenreTecActivity.class).setup();
            fancyStyleSheet(away.get(), "SlowAway", port);
            waitFor(() -> new File(app.getFilesDir(), "SlowAway.zip").length() > 0);
            // Pausing and stopping put the composer in the background before the download ends;
            // the sheet must still close and b.ttf must still be unpacked.
            away.pause().stop();
            rest.release();
            waitFor(() -> away.get().getSupportFragmentManager().findFragmentByTag("fancy_style") == null);
            assertTrue(new File(app.getFilesDir(), "Style/b.ttf").exists());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void editedQuoteReturnsToTheSameComposerAndTheEraserCutOutIsPlacedOnce() throws Exception {
        // Single-task launch mode is what lets AddTextActivity's Done intent reach this same
        // composer through newIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(new ComponentName(app, FenreTecActivity.class), 0).launchMode);
        // isFromBorderFeather set to 1 with png_background_path opens the composer with the green
        // picture as its cutout sticker.
        Intent fromEraser = new Intent(app, FenreTecActivity.class).putExtra("isFromBorderFeather", 1).putExtra("png_background_path", png(Color.GREEN).getPath());
        ActivityController<FenreTecActivity> composer = Robolectric.buildActivity(FenreTecActivity.class, fromEraser).setup();
        FenreTecActivity f = composer.get();
        idle();
        click(f.findViewById(R.id.imgBackground));
        click(f.findViewById(R.id.imgBgBackgroundColor));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Sticker cutout = f.cutoutSticker;
        editQuote(composer, "Hello");
        TextSticker hello = f.quoteSticker;
        editQuote(composer, "Bye");

        // Two edits must replace the quote sticker rather than add one: the list holds exactly the
        // cutout and the newest quote.
        assertEquals(Arrays.asList(cutout, f.quoteSticker), f.stickerView.getStickers());
        assertFalse(drawn(hello).sameAs(drawn(f.quoteSticker)));
        // The pixel at 0,0 stays near red, so the background colour set before the edits survives
        // them.
        assertNear(Color.RED, f.captureComposition().getPixel(0, 0));

        // Tapping while the cutout is present adds no second copy.
        click(f.findViewById(R.id.lnrCutoutImage));
        assertEquals(Arrays.asList(cutout, f.quoteSticker), f.stickerView.getStickers());
        // After removal, two taps leave two stickers, the quote and one new DrawableSticker, so
        // the cutout is placed once however often it is tapped.
        f.stickerView.remove(cutout);
        click(f.findViewById(R.id.lnrCutoutImage));
        click(f.findViewById(R.id.lnrCutoutImage));
        assertEquals(2, f.stickerView.getStickers().size());
        assertTrue(f.stickerView.getStickers().get(1) instanceof DrawableSticker);
    }

    /** Types the text in AddTextActivity opened by lntSelectQuote; its Done intent reaches the open composer. */
    private void editQuote(ActivityController<FenreTecActivity> composer, String text) {
        click(composer.get().findViewById(R.id.lntSelectQuote));
        AddTextActivity add = Robolectric.buildActivity(AddTextActivity.class, shadowOf(composer.get()).getNextStartedActivity()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        click(dialog.findViewById(R.id.iv_done));
        // newIntent delivers the Done intent to the existing composer, as single-task launching
        // would, instead of building a new one.
        composer.newIntent(shadowOf(add).getNextStartedActivity());
        idle();
    }

    /**
     * Renders one sticker alone into a 320 by 470 bitmap so that two quote stickers can be
     * compared by pixels.
     */
    private static Bitmap drawn(Sticker sticker) {
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Opens AddTextActivity with a red Hello quote and an optional font path, taps Done, then
     * launches the composer from the intent it started and returns the composer's capture.
     */
    private Bitmap quoteThroughAddText(String fontPath) {
        Intent intent = new Intent(app, AddTextActivity.class).putExtra("isFromStatusDetail", 1).putExtra("isFromQuote", 1)
                .putExtra("quote", "Hello").putExtra("color", Color.RED).putExtra("srtTypeFace", fontPath);
        AddTextActivity add = Robolectric.buildActivity(AddTextActivity.class, intent).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_done));
        Intent toComposer = shadowOf(add).getNextStartedActivity();
        assertEquals(FenreTecActivity.class.getName(), toComposer.getComponent().getClassName());
        return launch(toComposer).captureComposition();
    }

    private FenreTecActivity launch(Intent intent) {
        // Fails here when the previous screen started some other activity, before the composer is
        // built.
        assertEquals(FenreTecActivity.class.getName(), intent.getComponent().getClassName());
        FenreTecActivity f = Robolectric.buildActivity(FenreTecActivity.class, intent).setup().get();
        idle();
        return f;
    }

    /** Taps lnrDownload and decodes the one new file it writes to <external storage>/<app_name>/. */
    private Bitmap download(FenreTecActivity f) {
        File dir = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // dir.list() is null while the folder does not exist; the names taken before the tap pick
        // out the one file this tap wrote.
        List<String> before = dir.list() == null ? List.of() : Arrays.asList(dir.list());
        click(f.findViewById(R.id.lnrDownload));
        File[] now = dir.listFiles((d, name) -> !before.contains(name));
        assertEquals(1, now.length);
        return BitmapFactory.decodeFile(now[0].getPath());
    }

    private File png(int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // createTempFile gives each call a unique name in the cache folder, so earlier pictures
        // stay intact.
        File file = File.createTempFile("picked", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Pixels tinted towards red: the red text, anti-aliased on white. */
    private static int reddish(Bitmap bitmap) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts when red exceeds the larger of green and blue by more than 40;
                // for example 200,120,100 counts with 80, while grey 200,190,190 does not.
                n += Color.red(p) - Math.max(Color.green(p), Color.blue(p)) > 40 ? 1 : 0;
            }
        }
        return n;
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves: for a 200 by 200 bitmap this reads the pixel at 100,100.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertNear(int expected, int actual) {
        // For example, 0xFFE53935 against 0xFFF03030 differs by 11, 9 and 5 and passes, but
        // against pure red the green channel differs by 57 and fails.
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /** Clicks, then lets the main looper run what the click posted (and re-arm ButterKnife's debouncer). */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** Opens the download sheet for a style whose zip is http://127.0.0.1:port/name. */
    private static DialogFragment fancyStyleSheet(FenreTecActivity f, String name, int port) {
        // Gson parses the string leniently, accepting unquoted keys and single quotes; onItemClick
        // with the resulting FancyStyle opens the sheet for that name and loopback URL.
        f.onItemClick(new Gson().fromJson("{name: '" + name + "', download_url: 'http://127.0.0.1:" + port + "/" + name + "'}", FancyStyle.class), 0);
        idle();
        return (DialogFragment) f.getSupportFragmentManager().findFragmentByTag("fancy_style");
    }

    /** Serves zip on its own port: /Corrupt as its first half entry only, else the zip's length with the first entry,
     *  then (for /Slow..., once rest is released) the remainder; the connection closes after either. */
    private static int zipServer(byte[] zip, int firstEntry, Semaphore rest) throws Exception {
        // Port 0 asks for any free port, with a backlog of 5, bound to the loopback address only.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // The request line's second word is the path, such as /Cut; the loop below
                    // skips headers up to the blank line.
                    String path = in.readLine().split(" ")[1];
                    while (!in.readLine().isEmpty()) {
                    }
                    // /Corrupt declares and sends half of the first entry, so the client gets a
                    // complete but broken zip; other paths declare the full length but send only
                    // firstEntry bytes, so closing the connection cuts them short.
                    int sent = path.equals("/Corrupt") ? firstEntry / 2 : firstEntry;
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + (path.equals("/Corrupt") ? sent : zip.length) + "\r\nConnection: close\r\n\r\n").getBytes());
                    out.write(zip, 0, sent);
                    out.flush();
                    if (path.startsWith("/Slow")) {
                        // Slow paths block here until the test releases a permit, then send the
                        // remainder before the socket closes.
                        rest.acquire();
                        out.write(zip, sent, zip.length - sent);
                    }
                } catch (Exception e) {
                    // the client went away
                }
            }
        });
        // A daemon thread, so the endless accept loop does not keep the JVM running after the
        // tests.
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds, idling between tries; the final assertTrue
     * fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs everything queued on the main looper, including network callbacks posted from
     * background threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
