/*
 * Lists font categories and, on a tap, fetches a category's archive and unpacks it into a folder
 * under the app's private files directory. A tap on a row whose archive and folder are both absent
 * calls downloadCategory. That method asks the web service for a JSON record, takes the first
 * result's zip URL and passes it to loadCategoryZip. loadCategoryZip either unpacks an archive
 * already on disk or enqueues a second request, whose body DownloadTask writes to disk on a worker
 * thread before unzip runs. Failures along this path go through stopWaiting, and the download
 * fields hold only the latest download's values, shared by every row.
 */
package fenretec.adapter;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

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
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import talvelin.view.CircleProgressBar;
import fenretec.listener.UpdateListener;
import fenretec.model.response.CategoryItem;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Built once: decodes with 32-bit ARGB_8888 pixels and lets Glide cache both source and
     * transformed images on disk.
     */
    final RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL);
    /**
     * The constructor replaces this empty list with the caller's own list, and adapter positions
     * index it directly.
     */
    ArrayList<CategoryItem> items = new ArrayList<>();

    /**
     * Holds only the most recently started task; a second download started before the first ends
     * overwrites the reference.
     */
    DownloadTask downloadTask;
    /**
     * Whole megabytes of the latest download's content length, truncated by the int cast;
     * 5,767,168 bytes gives 5.
     */
    int progressMb;
    Context context;
    SBApp app;
    /**
     * Megabytes written so far by the running DownloadTask, rewritten on its worker thread after
     * each chunk.
     */
    double downloadedMb;
    /**
     * Raw body of the last category lookup, kept after it is parsed.
     */
    String responseJson;
    ApiService apiService;
    /**
     * Archive URL from the last lookup with status "100"; loadCategoryZip also receives it as an
     * argument.
     */
    String zipUrl;
    private ApiService zipService;
    private Call<ResponseBody> zipCall;
    /**
     * Called from unzip's finally block, so it fires after every extraction attempt that got the
     * archive open, failed ones included.
     */
    UpdateListener listener;
    /**
     * Fractional megabytes of the same content length; 5,767,168 bytes gives 5.5.
     */
    double totalMb;

    /**
     * Stores the caller's list reference rather than a copy, so the caller's later edits show once
     * the adapter is notified.
     */
    public CategoryAdapter(Context context, ArrayList<CategoryItem> items, SBApp app, UpdateListener updateListener) {
        this.context = context;
        this.items = items;
        this.app = app;
        this.listener = updateListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCategoryHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates CategoryHolder instances.
        bindCategory((CategoryHolder) holder, i);
    }

    // Extracts the archive into the target folder, then deletes the archive and notifies the listener
    public void unzip(File zipFile, File location) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            // One 8 KB buffer is reused for every entry in the archive.
            byte[] buffer = new byte[8192];
            while (true) {
                // getNextEntry returns null after the last entry, which ends the loop.
                ZipEntry entry = zipInputStream.getNextEntry();
                if (entry == null) {
                    break;
                }
                String filename = entry.getName();
                File entryFile = new File(location, filename);
                // Canonical paths resolve ".." segments and links, so an entry such as "../x.ttf"
                // that lands outside location fails the check and aborts extraction.
                String basePath = location.getCanonicalPath();
                String entryPath = entryFile.getCanonicalPath();
                // Appending the separator keeps a sibling folder such as "fonts2" from passing as
                // inside "fonts".
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Entry is outside of the target directory: " + filename);
                }
                // A file entry needs its parent folder created, because an archive may list a file
                // before its folder, or without a folder entry at all.
                File unzipDir = entry.isDirectory() ? entryFile : entryFile.getParentFile();
                // Testing isDirectory first means an existing folder is not mistaken for a failed
                // mkdirs, which returns false when nothing was created.
                if (!unzipDir.isDirectory() && !unzipDir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + unzipDir.getAbsolutePath());
                } else if (!entry.isDirectory()) {
                    FileOutputStream fout = new FileOutputStream(entryFile);
                    while (true) {
                        try {
                            // Returns -1 at the end of the current entry, not of the whole
                            // archive.
                            int count = zipInputStream.read(buffer);
                            if (count == -1) {
                                break;
                            }
                            fout.write(buffer, 0, count);
                        } catch (Throwable th) {
                            // Closes the half-written file before rethrowing; the partial file
                            // stays on disk.
                            fout.close();
                            throw th;
                        }
                    }
                    fout.close();
                }
            }
        } finally {
            zipInputStream.close();
            // Runs even after an exception, so a rejected or broken archive is removed and has to
            // be downloaded again.
            if (zipFile.exists()) {
                Log.e("UCropFragment", zipFile.delete() ? "file Deleted :" + zipFile.getPath() : "file not Deleted :" + zipFile.getPath());
            }
            listener.onUpdate();
        }
    }

    /**
     * First step of a download: a fresh service is built for each call. Only a status of "100"
     * continues to loadCategoryZip; any other status, an error response, a network failure, or a
     * read or parse error ends in stopWaiting.
     */
    public void downloadCategory(String categoryName, CategoryHolder categoryHolder) {
        apiService = RetrofitClient.createService(ApiService.class, "http://api.example/webservice/");
        apiService.getFontZip(categoryName).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so the body can be consumed
                        // only once.
                        responseJson = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseJson);
                        if (jsonObject.getString("status").equals("100")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            // Only the first result is used; an empty results array throws
                            // JSONException and is caught below.
                            zipUrl = jsonArray.getJSONObject(0).getString("zipurl");
                            loadCategoryZip(zipUrl, categoryHolder);
                        } else {
                            stopWaiting(categoryHolder);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        stopWaiting(categoryHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                        stopWaiting(categoryHolder);
                    }
                } else {
                    // The error body is serialized with Gson only for the log line.
                    Log.e("unSuccess", new Gson().toJson(response.errorBody()));
                    stopWaiting(categoryHolder);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable th) {
                stopWaiting(categoryHolder);
            }
        });
    }

    // Ends the wait of a download that will not run or did not finish, so the category can be tapped again.
    void stopWaiting(CategoryHolder categoryHolder) {
        categoryHolder.progressBar.setVisibility(View.GONE);
        categoryHolder.downloadIcon.setVisibility(View.VISIBLE);
        Toast.makeText(context, R.string.fenretec_download_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rows whose font count is zero or less are left untouched, so a recycled holder keeps the
     * text, icon and click listener of the row it last showed.
     */
    public void bindCategory(final CategoryHolder categoryHolder, final int i) {
        if (items.get(i).getFontCount() > 0) {
            categoryHolder.downloadIcon.setVisibility(View.VISIBLE);
            categoryHolder.titleText.setText(items.get(i).getName());
            categoryHolder.titleText.setSelected(true);
            categoryHolder.countText.setText(items.get(i).getFontCount() + " Fonts");
            // Files live in a folder named after the app string: the archive as "<name>.zip" and
            // its contents in "<name>". A row counts as installed only if the archive unpacks a
            // top-level folder named exactly like the category.
            final File dir = new File(context.getFilesDir() + "/" + context.getResources().getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final File zipFile = new File(dir.getAbsolutePath(), items.get(i).getName() + ".zip");
            final File categoryDir = new File(dir, items.get(i).getName());
            // An installed category hides both the icon shown above and the progress bar, leaving
            // no download control.
            if (categoryDir.exists()) {
                categoryHolder.downloadIcon.setVisibility(View.GONE);
                categoryHolder.progressBar.setVisibility(View.GONE);
            }
            categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With neither archive nor folder present, the icon gives way to the progress
                    // bar until stopWaiting or hideProgress changes it back.
                    if (!zipFile.exists() && !categoryDir.exists()) {
                        categoryHolder.downloadIcon.setVisibility(View.GONE);
                        categoryHolder.progressBar.setVisibility(View.VISIBLE);
                        downloadCategory(items.get(i).getName(), categoryHolder);
                        return;
                    }
                    try {
                        // Rebuilds the same path as categoryDir; an archive left on disk but not
                        // yet extracted is unpacked right here on the UI thread.
                        if (!new File(context.getFilesDir() + "/" + context.getResources().getString(R.string.app_name) + "/" + items.get(i).getName()).exists()) {
                            unzip(zipFile, dir);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The archive is named by the URL's last path segment, so ".../fonts/Hindi.zip" becomes
     * "Hindi.zip". bindCategory finds a leftover archive only if that segment is "<name>.zip".
     */
    public void loadCategoryZip(final String url, final CategoryHolder categoryHolder) {
        final File file = new File(this.context.getFilesDir() + "/" + this.context.getResources().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
        final File zipFile = new File(file.getAbsolutePath(), org.apache.commons.io.FilenameUtils.getName(url));
        // A copy already on disk is unpacked at once on the calling thread, with no network
        // request.
        if (zipFile.exists()) {
            categoryHolder.downloadIcon.setVisibility(View.GONE);
            categoryHolder.progressBar.setVisibility(View.GONE);
            try {
                unzip(zipFile, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Each call replaces the stored service and call, so zipCall refers only to the latest
            // request.
            this.zipService = RetrofitClient.createService(ApiService.class, "http://api.example/webservice/");
            this.zipCall = this.zipService.fetchFromUrl(url);
            this.zipCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // An AsyncTask instance can run only once, so every successful response
                        // gets a new one. The argument order here, response, URL, holder, must
                        // match the casts in downloadFile.
                        downloadTask = new DownloadTask();
                        downloadTask.execute(response, url, categoryHolder);
                    } else {
                        stopWaiting(categoryHolder);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable th) {
                    th.printStackTrace();
                    stopWaiting(categoryHolder);
                }
            });
        }
    }

    public CategoryHolder createCategoryHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false keeps the parent's layout
        // parameters and leaves attaching to RecyclerView.
        return new CategoryHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dpstatus_item_font_category, viewGroup, false));
    }

    /**
     * Looks up its child views once when the holder is created, so binding does no view searches.
     */
    class CategoryHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView titleText;
        TextView countText;
        ImageView previewImage;
        ImageView downloadIcon;
        LinearLayout textContainer;
        CircleProgressBar progressBar;

        CategoryHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            titleText = view.findViewById(R.id.tv_android);
            countText = view.findViewById(R.id.tv_count);
            previewImage = view.findViewById(R.id.grid_item);
            downloadIcon = view.findViewById(R.id.imgDownload);
            textContainer = view.findViewById(R.id.txtContainer);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    // Saves the response body to the app folder while updating the holder's progress, then unpacks it
    private class DownloadTask extends AsyncTask {
        private void hideProgress(CategoryHolder categoryHolder) {
            // Leaves the download icon hidden as well, so a finished row shows neither control.
            categoryHolder.progressBar.setVisibility(View.GONE);
        }

        /**
         * Runs on the worker thread with params[0] the response, params[1] the URL and params[2]
         * the holder. It returns the archive's file name, or null after a read or write error so
         * finishDownload skips extraction.
         */
        protected String downloadFile(Object... params) {
            String fileUrl = (String) params[1];
            Response response = (Response) params[0];
            byte[] data = new byte[4096];
            // contentLength is -1 when the server sends no length, and the percent below then
            // comes out negative.
            long fileSize = ((ResponseBody) response.body()).contentLength();
            final CategoryHolder categoryHolder = (CategoryHolder) params[2];
            InputStream input = new BufferedInputStream(((ResponseBody) response.body()).byteStream(), 8192);
            final File dir = new File(context.getFilesDir() + "/" + context.getResources().getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Log.e("===", "file name in framelist adapter" + org.apache.commons.io.FilenameUtils.getName(fileUrl));
            final File zipFile = new File(dir.getAbsolutePath(), org.apache.commons.io.FilenameUtils.getName(fileUrl));
            OutputStream output = null;
            try {
                output = new FileOutputStream(zipFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            double total = 0.0d;
            while (true) {
                try {
                    int count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    // AsyncTask calls onCancelled instead of onPostExecute after cancellation, so
                    // the name returned later is not unpacked.
                    if (isCancelled()) {
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                        break;
                    }
                    total += count;
                    // With fileSize 2,097,152 and total 524,288: progressMb 2, percent 25,
                    // downloadedMb 0.5, totalMb 2.0.
                    progressMb = (int) (fileSize / Math.pow(1024.0d, 2.0d));
                    final int percent = (int) ((100.0d * total) / fileSize);
                    downloadedMb = total / Math.pow(1024.0d, 2.0d);
                    totalMb = fileSize / Math.pow(1024.0d, 2.0d);

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            categoryHolder.progressBar.setProgress(percent);
                            categoryHolder.progressBar.setText(String.valueOf(percent));
                        }
                    });
                    // Each chunk is written after its progress update has been posted, so the bar
                    // can run one chunk ahead of the file.
                    output.write(data, 0, count);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial archive is removed and not unpacked
                    try {
                        output.close();
                        input.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    zipFile.delete();
                    ((Activity) context).runOnUiThread(() -> stopWaiting(categoryHolder));
                    // A null result tells finishDownload not to unpack anything.
                    return null;
                }
            }
            // Normal end of the body: flushes and closes both streams, then hides the progress bar
            // on the UI thread.
            try {
                output.flush();
                output.close();
                input.close();
                ((Activity) context).runOnUiThread(() -> hideProgress(categoryHolder));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The name is returned even when closing the streams threw, so unzip still runs.
            return org.apache.commons.io.FilenameUtils.getName(fileUrl);
        }

        /**
         * Runs on the main thread through onPostExecute and rebuilds the archive path from the
         * returned name. Extraction, and so the listener call, happens on the main thread.
         */
        protected void finishDownload(String fileName) {
            super.onPostExecute(fileName);
            if (fileName == null) {
                return;
            }
            File dir = new File(context.getFilesDir() + "/" + context.getResources().getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Log.e("===", "file name in framelist adapter" + fileName);
            File zipFile = new File(dir.getAbsolutePath(), fileName);
            try {
                unzip(zipFile, dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        protected void publishUpdate(Integer... values) {
            super.onProgressUpdate(values);
            publishProgress(values[0]);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishDownload((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            publishUpdate((Integer[]) values);
        }
    }
}
