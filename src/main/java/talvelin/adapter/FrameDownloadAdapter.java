/*
 * Shows a grid of frame thumbnails and, on demand, downloads a frame's full file into app-private
 * storage, then passes the saved path to a SelectionListener. Binding checks whether a file named
 * after the last segment of the item's download URL already exists in getFilesDir(). If it does,
 * an item tap selects it at once; if not, a tap calls downloadFrame, which enqueues a Retrofit
 * call and hands a successful response to a DownloadTask. The task streams the body to that same
 * file on a worker thread and posts progress and the final UI changes through runOnUiThread, so
 * the context must be an Activity. The wait dialog, the call and the task are single adapter
 * fields shared by every download.
 */
package talvelin.adapter;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import org.apache.commons.io.FilenameUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import talvelin.callback.SelectionListener;
import talvelin.model.FrameThumb;
import talvelin.view.CircleProgressBar;

public class FrameDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each downloadFrame stores its new request here, replacing the previous reference.
     */
    private Call<ResponseBody> call;
    Context context;
    /**
     * Set to a fresh task on every successful response, so it refers only to the latest download.
     */
    DownloadTask downloadTask;
    ArrayList<FrameThumb> frames;
    /**
     * Chooses the item layout in createFrameHolder and is passed back with every selection.
     */
    int frameType;
    /**
     * Written by the download loop in megabytes as bytes / 1024², e.g. 3,145,728 bytes read gives
     * 3.0.
     */
    double downloadedMb;
    private ApiService apiService;
    SelectionListener listener;

    class FrameHolder extends RecyclerView.ViewHolder {
        CircleProgressBar progressBar;
        ImageView image, downloadIcon;

        FrameHolder(View view) {
            super(view);

            this.image =  view.findViewById(R.id.img_frm);
            this.downloadIcon =  view.findViewById(R.id.imgDownload);
            this.progressBar =  view.findViewById(R.id.progressBar);

        }
    }

    final RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL);
    SBApp app;
    ProgressDialog progressDialog;
    /**
     * Integer-truncated size in megabytes, e.g. 1,572,864 bytes is 1.5 MB and is stored as 1;
     * totalSizeMb keeps the 1.5.
     */
    int totalMb;
    double totalSizeMb;

    public FrameDownloadAdapter(Context context, ArrayList<FrameThumb> frames, SBApp app, SelectionListener selectionListener, int frameType) {
        this.context = context;
        this.frames = frames;
        this.app = app;
        // One dialog for the adapter's lifetime: an item tap in bindFrame configures and shows it,
        // and downloadFailed or the task's completion dismisses it.
        this.progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        // Built once per adapter; every download goes through its fetchFromUrl.
        this.apiService =  RetrofitClient.createService(ApiService.class, "http://frames.example/");
        this.listener = selectionListener;
        this.frameType = frameType;
    }

    @Override
    public int getItemCount() {
        return this.frames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createFrameHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createFrameHolder returns a FrameHolder for every view type.
        bindFrame((FrameHolder) holder, position);
    }

    /**
     * The HTTP call is asynchronous; a successful response is handed to a DownloadTask, which
     * streams the body to disk off the main thread. A failure closes the wait dialog, shows the
     * download icon again and tells the user.
     */
    public void downloadFrame(final String url, final FrameHolder holder) {
        // Each call issues a new request, so tapping twice starts two downloads to the same file
        // name.
        this.call =  this.apiService.fetchFromUrl(url);
        this.call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable th) {
                // Network or I/O failures land here; on Android, Retrofit delivers callbacks on
                // the main thread, so downloadFailed may change views directly.
                th.printStackTrace();
                downloadFailed(holder);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful means a 2xx status; any other code, such as 404, takes the failure
                // path and no file is written.
                if (response.isSuccessful()) {
                    FrameDownloadAdapter.this.downloadTask = FrameDownloadAdapter.this.new DownloadTask();
                    // The order matters: downloadFile reads index 0 as the Response, index 1 as
                    // the URL and index 2 as the holder.
                    FrameDownloadAdapter.this.downloadTask.execute(new Object[]{response, url, holder});
                } else {
                    downloadFailed(holder);
                }
            }
        });
    }

    /**
     * Common failure path for request errors and failed writes; the dialog is dismissed only if
     * showing, since icon-tap downloads never show it.
     */
    void downloadFailed(FrameHolder holder) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Puts the holder back in its not-downloaded look so the user can tap the icon to retry.
        holder.progressBar.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.VISIBLE);
        Toast.makeText(this.context, R.string.fenretec_download_failed, Toast.LENGTH_SHORT).show();
    }

    public void bindFrame(final FrameHolder frameHolder, final int position) {
        // The local name is the URL's last path segment, e.g. ".../frames/f12.png" gives f12.png
        // in getFilesDir(); downloadFile writes to the same name, which is how a finished download
        // is recognised here.
        final File file = new File(this.context.getFilesDir(), FilenameUtils.getName(frames.get(position).getDownloadUrl()));
        // A frame on disk hides the icon and bar; one not yet downloaded shows the icon again, so a
        // recycled holder does not keep the state of an older item.
        if (file.exists()) {
            frameHolder.downloadIcon.setVisibility(View.GONE);
            frameHolder.progressBar.setVisibility(View.GONE);
        } else {
            frameHolder.downloadIcon.setVisibility(View.VISIBLE);
        }
        // An icon tap starts the download with only the progress bar visible and no modal dialog.
        frameHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                frameHolder.downloadIcon.setVisibility(View.GONE);
                frameHolder.progressBar.setVisibility(View.VISIBLE);
                // position is fixed at bind time, so the URL comes from whichever item was bound
                // to this holder.
                FrameDownloadAdapter.this.downloadFrame(frames.get(position).getDownloadUrl(), frameHolder);
            }
        });
        RequestOptions thumbOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL);
        // Thumbnails load with HIGH priority; the full frame is fetched only through
        // downloadFrame.
        Glide.with(this.context).load(frames.get(position).getThumbUrl()).apply(new RequestOptions().apply(thumbOptions).priority(Priority.HIGH)).into(frameHolder.image);
        // On an item tap, a frame already on disk goes straight to the listener; otherwise the
        // dialog is shown and the download starts, and DownloadTask calls the listener once the
        // file is saved.
        frameHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Existence is checked at tap time, not bind time, so a file downloaded since
                // binding is used without another request.
                if (file.exists()) {
                    FrameDownloadAdapter.this.listener.onSelected(file.getAbsolutePath(), FrameDownloadAdapter.this.frameType);
                    return;
                }
                frameHolder.downloadIcon.setVisibility(View.GONE);
                frameHolder.progressBar.setVisibility(View.VISIBLE);
                ((Activity) FrameDownloadAdapter.this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no cancel and no outside-touch dismissal, the dialog stays up until
                        // downloadFailed or the task dismisses it.
                        FrameDownloadAdapter.this.progressDialog.setMessage("Please Wait.....");
                        FrameDownloadAdapter.this.progressDialog.setCancelable(false);
                        FrameDownloadAdapter.this.progressDialog.setCanceledOnTouchOutside(false);
                        FrameDownloadAdapter.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        FrameDownloadAdapter.this.progressDialog.show();
                    }
                });
                FrameDownloadAdapter.this.downloadFrame(frames.get(position).getDownloadUrl(), frameHolder);
            }
        });
    }

    public FrameHolder createFrameHolder(ViewGroup viewGroup, int viewType) {
        // frameType 1 inflates portrati_frame_item, 2 inflates square_frame_item, and any other
        // value frame_frame_item; viewType plays no part.
        if (this.frameType == 1) {
            return new FrameHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.portrati_frame_item, viewGroup, false));
        }
        if (this.frameType == 2) {
            return new FrameHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.square_frame_item, viewGroup, false));
        }
        return new FrameHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frame_frame_item, viewGroup, false));
    }

    /**
     * Raw AsyncTask: doInBackground runs downloadFile on a worker thread, and onPostExecute then
     * runs on the main thread.
     */
    private class DownloadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground( Object... args) {
            return downloadFile(args);
        }

        protected Void downloadFile(Object[] args) {
            String url = (String) args[1];
            Response<ResponseBody> response = (Response<ResponseBody>) args[0];
            byte[] buffer = new byte[4096];
            long contentLength = response.body().contentLength();
            final FrameHolder frameHolder = (FrameHolder) args[2];
            // The body is read through an 8 KB buffer in 4 KB chunks.
            InputStream bufferedInputStream = new BufferedInputStream(response.body().byteStream(), 8192);
            // The frame itself is written directly under getFilesDir() below, not inside this
            // folder.
            File appFolder = new File(FrameDownloadAdapter.this.context.getFilesDir() + "/" + FrameDownloadAdapter.this.context.getResources().getString(R.string.app_name));
            if (!appFolder.exists()) {
                appFolder.mkdirs();
            }
            Log.e("===", "file name in framelist adapter" + FilenameUtils.getName(url));
            // Same directory and name as bindFrame checks, so a completed write makes the item
            // selectable without downloading.
            File frameFile = new File(FrameDownloadAdapter.this.context.getFilesDir(), FilenameUtils.getName(url));
            OutputStream fileOutputStream;
            try {
                // FileOutputStream truncates any existing file with this name before writing.
                fileOutputStream = new FileOutputStream(frameFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fileOutputStream = null;
            }
            double downloaded = 0.0d;
            while (true) {
                int read;
                try {
                    // read returns -1 at the end of the body, which is the normal exit from the
                    // loop.
                    read = bufferedInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    // On cancel the partial file is deleted, and the code after the loop reports a
                    // failure.
                    if (isCancelled()) {
                        if (frameFile.exists()) {
                            frameFile.delete();
                        }
                        break;
                    }
                    // Worked example: contentLength 2,097,152 and 524,288 bytes read give progress
                    // 25, downloadedMb 0.5, totalSizeMb 2.0 and totalMb 2.
                    downloaded += read;
                    FrameDownloadAdapter.this.totalMb = (int) (contentLength / Math.pow(1024.0d, 2.0d));
                    final int progress = (int) ((100.0d * downloaded) / contentLength);
                    FrameDownloadAdapter.this.downloadedMb = downloaded / Math.pow(1024.0d, 2.0d);
                    FrameDownloadAdapter.this.totalSizeMb = contentLength / Math.pow(1024.0d, 2.0d);
                    ((Activity) FrameDownloadAdapter.this.context).runOnUiThread(new Runnable() {
                        public void run() {
                            frameHolder.progressBar.setProgress(progress);
                            frameHolder.progressBar.setText(String.valueOf(progress));
                        }
                    });
                    // Only the first read bytes of the buffer are written, as the last chunk is
                    // usually shorter than 4096.
                    fileOutputStream.write(buffer, 0, read);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException stops the loop and deletes the partial file; the code after
                    // the loop closes the streams and reports a failure.
                    frameFile.delete();
                    break;
                }
            }
            // Reached after every exit from the loop: end of body, cancel or IOException.
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
                bufferedInputStream.close();
                // A partial file deleted on cancel or IOException makes this false, which routes
                // to the failure UI.
                if (!frameFile.exists()) {
                    ((Activity) FrameDownloadAdapter.this.context).runOnUiThread(() -> downloadFailed(frameHolder));
                    return null;
                }
                ((Activity) FrameDownloadAdapter.this.context).runOnUiThread(new Runnable() {
                    public void run() {
                        if (FrameDownloadAdapter.this.progressDialog.isShowing() && FrameDownloadAdapter.this.progressDialog != null) {
                            FrameDownloadAdapter.this.progressDialog.dismiss();
                        }
                    }
                });
                ((Activity) FrameDownloadAdapter.this.context).runOnUiThread(() -> {
                    hideProgress(frameHolder);
                });
                // onSelected runs on this worker thread, not the main thread, so a listener that
                // changes views has to post to the main thread itself.
                FrameDownloadAdapter.this.listener.onSelected(frameFile.getAbsolutePath(), FrameDownloadAdapter.this.frameType);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            reportProgress((Integer[]) progress);
        }

        protected void reportProgress(Integer[] values) {
            super.onProgressUpdate(values);
            publishProgress(new Integer[]{values[0]});
        }

        @Override
        protected void onPostExecute(Object obj) {
            // Runs on the main thread after downloadFile returns null on every path, dismissing
            // the dialog if it is still showing.
            dismissProgress((Void) obj);
        }

        protected void dismissProgress(Void aVoid) {
            super.onPostExecute(aVoid);
            if (FrameDownloadAdapter.this.progressDialog.isShowing() && FrameDownloadAdapter.this.progressDialog != null) {
                FrameDownloadAdapter.this.progressDialog.dismiss();
            }
        }

        /**
         * Only the bar is hidden; the download icon stays gone because the frame now exists on
         * disk.
         */
        private static void hideProgress(FrameHolder frameHolder) {
            frameHolder.progressBar.setVisibility(View.GONE);
        }
    }
}
