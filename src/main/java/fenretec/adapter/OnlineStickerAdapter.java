/*
 * Shows online stickers in a RecyclerView. Each cell loads a thumbnail with Glide from a remote
 * folder and file name. In modes 1 and 5, a click opens SingleDPActivity with the whole list. In
 * any other mode, a click delivers the path of a stored copy under the app's files folder to a
 * ResultListener, downloading it first when no copy is present. A download is a Retrofit call; a
 * successful response is copied to disk by a DownloadTask on a background thread, which updates
 * the cell's CircleProgressBar while one shared ProgressDialog blocks input until the copy ends or
 * stopWaiting runs.
 */
package fenretec.adapter;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.milavia.app.hdbackgroundchanger.util.NetworkUtil;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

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

import talvelin.callback.ResultListener;
import talvelin.view.CircleProgressBar;

import fenretec.SingleDPActivity;
import fenretec.model.online.OnlineSticker;

public class OnlineStickerAdapter extends RecyclerView.Adapter {
    /**
     * These two fields are set on every chunk of the copy loop and shared by all downloads, so
     * they hold the figures of whichever download wrote last.
     */
    double downloadedMb;
    double totalMbExact;
    Context context;
    ArrayList<OnlineSticker> stickers = new ArrayList<>();
    int flag = 0;
    /**
     * This is whole megabytes truncated toward zero: 3,670,016 bytes gives 3.
     */
    int totalMb;
    ApiService webService;
    /**
     * Only the latest task is referenced; each successful response replaces it.
     */
    DownloadTask downloadTask;
    SBApp app;
    /**
     * A single dialog serves every cell, so overlapping downloads show and dismiss the same
     * instance.
     */
    ProgressDialog progressDialog;
    ResultListener selectionListener;
    /**
     * Modes 1 and 5 make cells view-only, and 5 also decodes images as GIFs. Any other value
     * enables download-and-select.
     */
    int mode;
    private Call<ResponseBody> call;

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public OnlineStickerAdapter(Context context, ArrayList<OnlineSticker> stickers, SBApp app, ResultListener selectionListener, int mode) {
        this.context = context;
        this.stickers = stickers;
        // The service is built once per adapter and shared by every download it starts.
        this.webService = RetrofitClient.createService(ApiService.class, "http://service.example/quiz/webservice/");
        this.app = app;
        // Clicks cast the context to Activity to post work to the UI thread, so the adapter must
        // be given an Activity.
        this.progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        this.selectionListener = selectionListener;
        this.mode = mode;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder class, which keeps the cast in onBindViewHolder
        // valid.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerViewHolder) holder, position);
    }

    /**
     * With no connection, the wait ends at once. Otherwise the request runs asynchronously. A
     * success status hands the Response, filename and holder, in that order, to a new
     * DownloadTask, whose doInBackground reads them back by index. An error status or a transport
     * failure ends the wait instead.
     */
    public void download(String url, String filename, StickerViewHolder holder) {

        if (NetworkUtil.isConnected()) {
            call = webService.fetchFromUrl(url);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful()) {

                        downloadTask = new DownloadTask();
                        downloadTask.execute(response, filename, holder);
                    } else {
                        stopWaiting(holder);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    stopWaiting(holder);
                }
            });
        } else {
            stopWaiting(holder);
        }
    }

    // Ends the wait of a download that will not run or did not finish, so the dialog does not block the screen.
    void stopWaiting(StickerViewHolder holder) {
        progressDialog.dismiss();
        holder.progressBar.setVisibility(View.GONE);
        Toast.makeText(context, R.string.fenretec_download_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * This is the shared thumbnail base: fitted into 200x200, decoded as ARGB_8888, with only
     * source data cached on disk, and a placeholder shown while loading. Each bind copies it into
     * a new RequestOptions before adding priority, so this instance is never altered.
     */
    final RequestOptions requestOptions = new RequestOptions()
            .fitCenter()
            .override(200, 200)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.ms_category_backgroudn);

    public void bindSticker(StickerViewHolder holder, int position) {
        // The icon is reset to visible first because holders are recycled; a holder last bound to
        // a downloaded sticker would otherwise keep the icon hidden.
        holder.downloadIcon.setVisibility(View.VISIBLE);
        if (mode == 1 || mode == 5) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
        // Downloaded stickers live in the app's files directory, in a folder named after the app;
        // it is created on demand.
        File filesFolder = new File(context.getFilesDir() + "/" + context.getResources().getString(R.string.app_name));
        if (!filesFolder.exists()) {

            filesFolder.mkdirs();

        }
        File file = new File(filesFolder, stickers.get(position).getFileName());
        // A file name holding path parts such as ../ can resolve outside the folder. Such entries
        // never count as stored, so they always show the download icon.
        final boolean inFolder = isInsideFolder(filesFolder, file);
        if (inFolder && file.exists()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
        // Mode 5 decodes the remote file as an animated GIF, and every other mode loads a still
        // image. Both use the same URL built from the folder and file name.
        if (mode == 5) {
            Glide.with(context)
                    .asGif()
                    .load("http://stickers.example/quiz/webservice/" + stickers.get(position).getFolderName() + "/" + stickers.get(position).getFileName())
                    .apply(new RequestOptions().apply(requestOptions)
                            .priority(Priority.HIGH))
                    .into(holder.gridImage);
        } else {

            Glide.with(context)
                    .load("http://stickers.example/quiz/webservice/" + stickers.get(position).getFolderName() + "/" + stickers.get(position).getFileName())
                    .apply(new RequestOptions().apply(requestOptions)
                            .priority(Priority.HIGH))
                    .into(holder.gridImage);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The viewer receives the full list, the tapped index and the mode under the
                // pictureDataFlag key.
                if (mode == 1 || mode == 5) {
                    Intent i = new Intent(context, SingleDPActivity.class);
                    i.putExtra("f", stickers);
                    i.putExtra("selected", position);
                    i.putExtra("pictureDataFlag", mode);
                    context.startActivity(i);
                } else {
                    // A stored copy is handed to the listener directly, with no network use.
                    if (inFolder && file.exists()) {
                        selectionListener.onResult(file.getAbsolutePath());
                    } else {
                        // The cell's ring and a dialog that cannot be cancelled appear before the
                        // request starts. Only stopWaiting or the task's onPostExecute removes the
                        // dialog.
                        holder.progressBar.setVisibility(View.VISIBLE);

                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {

                                progressDialog.setMessage("Please Wait.....");
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.show();

                            }
                        });
                        // The download is saved under the same file name that bind checks, so
                        // later binds find the file and hide the icon.
                        download("http://stickers.example/quiz/webservice/" + stickers.get(position).getFolderName() + "/" + stickers.get(position).getFileName(), stickers.get(position).getFileName(), holder);
                    }
                }
            }
        });
    }


    /**
     * Compares canonical paths, which resolve .. and symbolic links, against the folder path plus
     * a separator. The separator keeps a sibling such as App2 from matching App. Example: folder
     * /data/files/App with name ../x resolves to /data/files/x, which fails. Any IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public StickerViewHolder createHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_sticker, parent, false));
    }


    class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView gridImage, downloadIcon;
        CircleProgressBar progressBar;

        StickerViewHolder(View itemView) {
            super(itemView);
            gridImage = itemView.findViewById(R.id.grid_item);
            downloadIcon = itemView.findViewById(R.id.imgDownload);
            progressBar = itemView.findViewById(R.id.progressBar);
        }


    }

    /**
     * The task takes the Response, filename and holder as untyped parameters. It runs on a
     * background thread, so every view change is posted back with runOnUiThread.
     */
    class DownloadTask extends AsyncTask {

        protected Void doInBackground(Object... objects) {
            Response response = (Response) objects[0];
            String filename = (String) objects[1];
            StickerViewHolder holder = (StickerViewHolder) objects[2];

            InputStream stream = null;
            OutputStream output = null;
            byte data[] = new byte[4096];
            long total = 0;
            double count = 0;

            // The length from the response is the denominator of the progress percentage below.
            long fileSize = ((ResponseBody) response.body()).contentLength();

            // The stream is buffered in 8 KB blocks, while each read takes at most 4 KB.
            stream = new BufferedInputStream(((ResponseBody) response.body()).byteStream(), 8192);

            File filesFolder = new File(context.getFilesDir() + "/" + context.getResources().getString(R.string.app_name));
            if (!filesFolder.exists()) {
                filesFolder.mkdirs();
            }
            File file = new File(filesFolder, filename);
            // A rejected name closes the stream and hides the ring without writing anything; the
            // dialog is left to onPostExecute.
            if (!isInsideFolder(filesFolder, file)) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ((Activity) context).runOnUiThread(() -> hideProgress(holder));
                return null;
            }

            try {
                output = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // A read or write error ends the copy; the partial file is removed and nothing is delivered
            try {

                while ((count = stream.read(data)) != -1) {

                    // Cancelling deletes whatever part was already written and stops reading.
                    if (isCancelled()) {
                        if (file.exists()) {
                            file.delete();
                        }

                        break;
                    }
                    total += count;

                    // Example: with fileSize 5,242,880 and total 1,048,576, totalMb is 5,
                    // percentage is 20, downloadedMb is 1.0 and totalMbExact is 5.0.
                    totalMb = (int) ((fileSize / (Math.pow(1024, 2))));

                    int percentage = (int) ((total * 100.0) / fileSize);

                    downloadedMb = total / (Math.pow(1024, 2));
                    totalMbExact = fileSize / (Math.pow(1024, 2));


                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {

                            holder.progressBar.setProgress(percentage);
                            holder.progressBar.setText(String.valueOf(percentage));
                        }
                    });

                    // Only the bytes this read returned are written, since a read, above all the
                    // last one, may not fill the 4 KB buffer.
                    output.write(data, 0, (int) count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    output.close();
                    stream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                file.delete();
                ((Activity) context).runOnUiThread(() -> stopWaiting(holder));
                return null;
            }

            // The streams are flushed and closed before the path is reported, so the listener gets
            // a complete file. The listener is called on this background thread, not the UI
            // thread.
            try {
                output.flush();
                output.close();
                stream.close();
                ((Activity) context).runOnUiThread(() -> hideProgress(holder));
                selectionListener.onResult(file.getAbsolutePath());

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        }

        /**
         * Hides only the ring; the dialog is left to onPostExecute.
         */
        private static void hideProgress(StickerViewHolder holder) {

            holder.progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            Integer[] progress = (Integer[]) values;

            super.onProgressUpdate(progress);

            publishProgress(progress[0]);

        }
    }
}
