/*
 * Shows a bottom sheet that downloads a font style's zip archive, shows its progress, extracts it
 * into the app's files directory and hands the style back to the hosting activity. The lifecycle
 * drives it in order: onAttach stores the activity as the listener, onCreate reads the FancyStyle
 * from the arguments, and onViewCreated starts the reveal animation and the Retrofit request. A
 * successful response goes to DownloadTask, which streams the body to a zip file on a background
 * thread and then calls unzip from onPostExecute on the main thread. Extraction ends in
 * notifyDownloadDone, while a failed request, an unsuccessful response or an extraction error ends
 * in notifyDownloadFailed. onDestroy cancels whatever is still running.
 */
package fenretec.fragments;

import okhttp3.ResponseBody;

import android.animation.Animator;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.util.SBApp;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import fenretec.listener.ItemClickListener;
import fenretec.model.style.FancyStyle;

public class DownloadFancyStyleText extends BottomSheetDialogFragment {
    /**
     * Each instance builds its own service, and fetchFromUrl is given each style's full download
     * URL.
     */
    private final ApiService apiService = RetrofitClient.createService(ApiService.class, "http://api.example/");
    @BindView(R.id.cardDownload)
    CardView cardDownload;
    /**
     * Kept so that onDestroy can cancel the background download.
     */
    DownloadTask downloadTask;
    SBApp app;
    FancyStyle fancyFont;
    ItemClickListener listener;
    @BindView(R.id.layoutProgress)
    RelativeLayout layoutProgress;
    @BindView(R.id.scene)
    ImageView scene;
    @BindView(R.id.splash_screen_progress_bar)
    ProgressBar splash_screen_progress_bar;
    @BindView(R.id.txtSize)
    TextView txtSize;
    @BindView(R.id.txtTotalSize)
    TextView txtTotalSize;
    /**
     * The sizes are in MiB, rewritten by the download loop on every chunk as bytes divided by 1024
     * squared.
     */
    private double downloadedMb;
    /**
     * Kept so that onDestroy can cancel the request if the sheet closes before the response
     * arrives.
     */
    private Call<ResponseBody> downloadCall;
    private int totalSizeMb;
    private double totalSizeMbDecimal;

    /**
     * onCreate reads the style back under the same "mFancyFont" key, so the fragment needs to be
     * created through this method.
     */
    public static DownloadFancyStyleText newInstance(FancyStyle fancyStyle) {
        DownloadFancyStyleText fragment = new DownloadFancyStyleText();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mFancyFont", fancyStyle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs after the last zip entry is written. It hands the style to the host activity with the
     * value 1, then closes the sheet; the state-loss variant lets the sheet close even after the
     * activity has saved its state.
     */
    private void notifyDownloadDone() {
        this.listener.onItemClick(this.fancyFont, 1);
        dismissAllowingStateLoss();
    }

    // A failed download or extraction: tell the user and close the sheet, unless it is gone already.
    private void notifyDownloadFailed() {
        if (isAdded()) {
            Toast.makeText(getActivity(), R.string.fenretec_download_failed, Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
        }
    }

    /**
     * Posting waits until the view is laid out, so the card's bounds are real. The reveal grows
     * from x = right / 4, y = top + bottom, out to the farthest corner. For example, right 800,
     * top 0, bottom 600 and a size of 800 x 600 give cx 200 and cy 600, so the radius is
     * hypot(600, 600), about 849.
     */
    private void animateReveal(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                CardView card = DownloadFancyStyleText.this.cardDownload;
                // createCircularReveal needs an attached view, so a sheet dismissed before the
                // post runs skips the animation.
                if (!card.isAttachedToWindow()) {
                    return;
                }
                int cx = card.getRight() / 4;
                int cy = card.getTop() + card.getBottom();
                Animator animator = android.view.ViewAnimationUtils.createCircularReveal(card, cx, cy, 0.0f, (float) Math.hypot((double) Math.max(cx, card.getWidth() - cx), (double) Math.max(cy, card.getHeight() - cy)));
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(500);
                animator.start();
            }
        });
    }

    // Inflates the sheet layout in full screen and binds the views.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fancy_text_download_online, null);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Fills the @BindView fields through DownloadFancyStyleText_ViewBinding. They stay null
        // until this runs.
        ButterKnife.bind(this, root);
        return root;
    }

    // The hosting activity receives the download result.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // ItemClickListener.
        this.listener = (ItemClickListener) activity;
    }

    // Starts the reveal animation and the font download once the view exists.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animateReveal(view);
        // fancyFont is already set here, because onCreate runs before onViewCreated.
        downloadFont(this.fancyFont);
    }

    /**
     * Extracts every entry of zipFile under targetDirectory in 8 KiB chunks and reports success
     * itself through notifyDownloadDone. Any error is thrown to the caller instead. It runs on the
     * caller's thread, which here is the main thread via onPostExecute.
     */
    public void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            Log.e("FBAudienceNetwork", "unzip:-------- ");
            byte[] buffer = new byte[8192];
            // The canonical path resolves ".." and symbolic links, so it can be compared with each
            // entry's canonical path.
            String targetPath = targetDirectory.getCanonicalPath();
            while (true) {
                ZipEntry ze = zis.getNextEntry();
                if (ze != null) {
                    File file = new File(targetDirectory, ze.getName());
                    String filePath = file.getCanonicalPath();
                    // An entry must resolve to the target itself or to a path under it. With
                    // target /data/files, the entry "../a.ttf" resolves to /data/a.ttf and throws.
                    // The separator suffix also rejects /data/files2/a.ttf, which does start with
                    // /data/files.
                    if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
                        throw new IOException("Entry is outside of the target directory: " + ze.getName());
                    }
                    // A directory entry creates itself, and a file entry creates its parent, since
                    // a file can appear without its own directory entry. If the directory neither
                    // exists nor can be made, extraction stops with FileNotFoundException.
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    if (dir.isDirectory() || dir.mkdirs()) {
                        if (!ze.isDirectory()) {
                            FileOutputStream fout = new FileOutputStream(file);
                            try {
                                while (true) {
                                    // -1 marks the end of the current entry, not the end of the
                                    // archive.
                                    int count = zis.read(buffer);
                                    if (count == -1) {
                                        break;
                                    }
                                    fout.write(buffer, 0, count);
                                }
                            } finally {
                                fout.close();
                            }
                        }
                    } else {
                        throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                    }
                } else {
                    // getNextEntry returns null only after the last entry, so everything was
                    // written. Success is reported before the finally block deletes the zip.
                    notifyDownloadDone();
                    return;
                }
            }
        } finally {
            // Runs both on success and on any exception, so the downloaded zip is removed either
            // way.
            zis.close();
            if (zipFile.exists()) {
                Log.e("FBAudienceNetwork", zipFile.delete() ? "file Deleted :" + zipFile.getPath() : "file not Deleted :" + zipFile.getPath());
            }
        }
    }

    // Sets the dialog style and reads the font passed in the arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        this.fancyFont = (FancyStyle) getArguments().getSerializable("mFancyFont");
        this.app = (SBApp) getActivity().getApplication();
    }

    /**
     * Retrofit on Android delivers the callbacks on the main thread, so they can touch the
     * fragment directly.
     */
    public void downloadFont(final FancyStyle fancyStyle) {
        this.downloadCall = this.apiService.fetchFromUrl(fancyStyle.getDownloadUrl());
        this.downloadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 2xx response is streamed to disk; any other status goes to the failure
                // path.
                if (response.isSuccessful()) {
                    DownloadFancyStyleText.this.downloadTask = new DownloadTask();
                    // The raw AsyncTask takes Object parameters: index 0 is the Response and index
                    // 1 is the style, the order in which downloadFile casts them back.
                    DownloadFancyStyleText.this.downloadTask.execute(response, fancyStyle);
                } else {
                    notifyDownloadFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                notifyDownloadFailed();
            }
        });
    }

    // Loads the background picture into the sheet.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Picasso.with(getActivity()).load("https://images.pexels.com/photos/2379652/pexels-photo-2379652.jpeg?auto=format%2Ccompress&cs=tinysrgb&dpr=2&h=750&w=1260").into(this.scene);
    }

    // A sheet closed mid-download stops its request and task.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.downloadCall != null) this.downloadCall.cancel();
        // cancel(true) also interrupts the worker thread. The download loop checks isCancelled
        // after each read, deletes the partial zip and stops, and a cancelled AsyncTask skips
        // onPostExecute, so no extraction follows.
        if (this.downloadTask != null) this.downloadTask.cancel(true);
    }


    /**
     * Splits the work across threads. downloadFile runs in doInBackground, off the main thread,
     * and unzipDownloaded runs in onPostExecute on the main thread with the name that downloadFile
     * returned.
     */
    private class DownloadTask extends AsyncTask {

        protected void publishProgressValues(Integer... values) {
            super.onProgressUpdate(values);
            publishProgress(new Integer[]{values[0]});
        }

        protected String downloadFile(Object... params) {
            Response<ResponseBody> response = (Response<ResponseBody>) params[0];
            byte[] data = new byte[4096];
            FancyStyle fancyStyle = (FancyStyle) params[1];
            // The byte count from the response headers, used as the denominator for the percentage
            // and the MiB sizes below.
            long fileSize = response.body().contentLength();
            double total = 0.0d;
            OutputStream output = null;
            InputStream input = new BufferedInputStream(response.body().byteStream(), 8192);
            // The zip is named after the style in the app's files directory. unzipDownloaded
            // rebuilds the same path from the returned name, so both places must keep this naming.
            File zipFile = new File(DownloadFancyStyleText.this.getActivity().getFilesDir(), fancyStyle.getName() + ".zip");
            Log.e("FBAudienceNetwork", "doInBackground: outputFile" + zipFile.getAbsolutePath());
            try {
                output = new FileOutputStream(zipFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            while (true) {
                try {
                    int count = input.read(data);
                    if (count != -1) {
                        if (isCancelled()) {
                            if (zipFile.exists()) {
                                Log.e("FBAudienceNetwork", zipFile.delete() ? "file Deleted :" + zipFile.getPath() : "file not Deleted :" + zipFile.getPath());
                            }
                            Log.e("FBAudienceNetwork", "doInBackground: Download Canclled And Break From Loop");
                            break;
                        }
                        total += count;
                        // For example, fileSize 5,242,880 and total 1,048,576 give totalSizeMb 5,
                        // currentProgress 20, downloadedMb 1.0 and totalSizeMbDecimal 5.0.
                        DownloadFancyStyleText.this.totalSizeMb = (int) (fileSize / Math.pow(1024.0d, 2.0d));
                        // Declared final so the Runnable below captures this chunk's value.
                        final int currentProgress = (int) ((100.0d * total) / fileSize);
                        DownloadFancyStyleText.this.downloadedMb = total / Math.pow(1024.0d, 2.0d);
                        DownloadFancyStyleText.this.totalSizeMbDecimal = fileSize / Math.pow(1024.0d, 2.0d);
                        // Views may only be changed on the main thread, so the label and the bar
                        // are updated through runOnUiThread rather than from this worker.
                        DownloadFancyStyleText.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DownloadFancyStyleText.this.txtSize.setText(String.valueOf(currentProgress) + " %");
                                DownloadFancyStyleText.this.splash_screen_progress_bar.setVisibility(View.VISIBLE);
                                DownloadFancyStyleText.this.splash_screen_progress_bar.setProgress(currentProgress);
                            }
                        });
                        output.write(data, 0, count);
                    } else {
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // the partial zip goes, so the unzip that follows fails
                    zipFile.delete();
                    break;
                }
            }
            // Closes the output and then the response stream once the loop has stopped.
            try {
                output.flush();
                output.close();
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the name rather than the File; onPostExecute passes it to unzipDownloaded.
            return fancyStyle.getName();
        }

        protected void unzipDownloaded(String styleName) {
            super.onPostExecute(styleName);
            // The extraction target is the files directory itself, so extracted entries land
            // beside the zip.
            File unzipDir = new File(DownloadFancyStyleText.this.getActivity().getFilesDir() + "/");
            if (!unzipDir.exists()) {
                unzipDir.mkdirs();
            }
            File zipFile = new File(DownloadFancyStyleText.this.getActivity().getFilesDir() + "/" + styleName + ".zip");
            Log.e("FBAudienceNetwork", "onCreate: " + unzipDir.getAbsolutePath());
            try {
                // unzip reports success itself, so only the failure path is handled here.
                DownloadFancyStyleText.this.unzip(zipFile, unzipDir);
            } catch (IOException e) {
                e.printStackTrace();
                DownloadFancyStyleText.this.notifyDownloadFailed();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            unzipDownloaded((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            publishProgressValues((Integer[]) values);
        }
    }
}
