/*
 * Shows the pictures of one category, fetching the category's zip from a web service when no local
 * copy exists. onCreate reads the category arguments, and onCreateView binds the views and calls
 * loadOrDownload. A non-empty local folder goes straight to setupAdapter. Otherwise
 * fetchPictureData asks the service for a zip URL, and downloadAndUnzip then either unzips a zip
 * already on disk or streams it through FileDownloadTask first. unzip always ends by rebuilding
 * the adapter from the folder listing, and the fields fileCall and downloadTask let onDestroy stop
 * work that is still running.
 */
package fenretec.fragments;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cache.storage.FileCache;
import com.google.gson.Gson;
import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.adapter.MediaListAdapter;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.util.AppConstants;
import com.milavia.app.hdbackgroundchanger.util.SBApp;
import com.milavia.app.hdbackgroundchanger.util.ExpiryPreferences;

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

import org.json.JSONException;
import org.json.JSONObject;

import talvelin.adapter.OfflinePictureAdapter;
import talvelin.callback.ResultListener;

import fenretec.model.FontFile;
import fenretec.model.FontGroup;

/**
 * Fragment that lists a category's downloaded pictures and returns the chosen one to its host
 * activity through onResult.
 */
public class OnlinePictureDataOffline extends Fragment implements ResultListener {
    private static final String TAG = OnlinePictureDataOffline.class.getSimpleName();

    String zipUrl;
    SBApp app;
    OfflinePictureAdapter pictureAdapter;
    ExpiryPreferences util;
    FileCache fileCache;
    String responseBody;
    ApiService apiService;
    private ApiService fileService;
    private Call<ResponseBody> fileCall;
    private int categoryId;
    private String categoryName;
    public String statusCategory = "status_shayari_categor";
    /**
     * Rebuilt on every loadPictureFiles call, with one entry per file in the category folder.
     */
    ArrayList<FontGroup> pictureFiles;
    ArrayList<FontFile> pictureEntries;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.txtMsg)
    TextView txtMsg;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.noFrameAvailable)
    ConstraintLayout noFrameAvailable;
    @BindView(R.id.btnStartDownload)
    Button btnStartDownload;
    @BindView(R.id.txtLoadingMsg)
    TextView txtLoadingMsg;
    /**
     * Kept so that onDestroy can cancel a download still in progress.
     */
    FileDownloadTask downloadTask;
    /**
     * Read from the arguments and passed unchanged to the picture adapter.
     */
    private int pictureDataFlag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_picture_data_offline, container, false);
        ButterKnife.bind(this, root);
        app = (SBApp) getActivity().getApplication();
        util = new ExpiryPreferences(getActivity());
        fileCache = new FileCache(getActivity());
        // Three columns per row; the span lookup below gives some cells the whole row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // every tenth cell takes the full row
                if ((position + 1) % 10 == 0) {
                    return 3;
                }
                return 1;
            }
        });
        recycler_view.setLayoutManager(gridLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        // The button re-runs the whole fetch from the first request.
        btnStartDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: ");
                fetchPictureData();
            }
        });

        loadOrDownload();
        return root;
    }

    public void loadOrDownload() {
        // The folder is picdata/<categoryName> under the app's files directory, the same path that
        // loadPictureFiles lists.
        File dir = new File(getActivity().getFilesDir() + "/picdata/" + categoryName);
        // A folder with at least one file counts as already downloaded, so no request is made. A
        // missing or empty folder starts the fetch.
        if (dir.exists() && dir.listFiles().length > 0) {
            btnStartDownload.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            txtLoadingMsg.setVisibility(View.GONE);
            setupAdapter();
        } else {
            fetchPictureData();
        }
    }

    public void unzip(File archive, File destination)
            throws IOException {


        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(archive)));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry zipEntry = null;
            // Canonical paths resolve ".." segments, so the comparison below works on real
            // locations. For destination /files/picdata, an entry named ../x resolves to /files/x
            // and is rejected. The trailing separator also stops a sibling such as /files/picdata2
            // from passing the prefix test.
            String destinationPath = destination.getCanonicalPath();

            while ((zipEntry = zipIn.getNextEntry()) != null) {
                File file = new File(destination, zipEntry.getName());
                // reject entries that would land outside the destination folder
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(destinationPath) && !filePath.startsWith(destinationPath + File.separator))
                    throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
                // Directory entries create themselves, while file entries create their parent,
                // because zips may list files without separate directory entries.
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());

                if (zipEntry.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    int count;
                    // On a ZipInputStream, read returns -1 at the end of the current entry rather
                    // than at the end of the archive, so each loop writes exactly one file.
                    while ((count = zipIn.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {

                    fout.close();
                }
            }
        } finally {
            // This cleanup runs even when extraction throws. The archive is deleted and the
            // adapter is rebuilt from whatever was extracted.
            zipIn.close();
            if (archive.exists()) {
                if (archive.delete()) {
                    Log.e(TAG, "file Deleted :" + archive.getPath());
                } else {
                    Log.e(TAG, "file not Deleted :" + archive.getPath());
                }
            }
            // The zip is extracted into picdata itself, so the listing finds pictures only if the
            // archive's entries sit under a folder named after the category.
            setupAdapter();
        }


    }

    @Override
    public void onResult(String path) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("sticker_path", path);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    public void setupAdapter() {
        // Needs pictureFiles filled first, since the adapter is built from that list.
        loadPictureFiles(categoryName);
        pictureAdapter = new OfflinePictureAdapter(getActivity(), pictureFiles, app, this, pictureDataFlag);
        // The picture adapter is wrapped in a MediaListAdapter built with the app's native ads
        // manager and an interval of 9, and that wrapper becomes the recycler's adapter.
        MediaListAdapter facebookAdapterWrapper = MediaListAdapter.MediaListAdapterBuilder.with(getActivity(), AppConstants.facebookNativeId, pictureAdapter, app.createNativeAdsManager(), app)
                .setOption(false)
                .adInterval(9)
                .build();
        recycler_view.setAdapter(facebookAdapterWrapper);
    }

    public void fetchPictureData() {
        btnStartDownload.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        txtLoadingMsg.setVisibility(View.VISIBLE);
        apiService = RetrofitClient.createService(ApiService.class, "http://api-host.example/quiz/webservice/");
        // For example, categoryId 4 and categoryName "Nature" request "AllPictureData/4/Nature".
        final String folderName = categoryId + "/" + categoryName;
        Call<ResponseBody> createPictureDataZip = apiService.createPictureDataZip("AllPictureData/" + folderName);
        createPictureDataZip.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // the user left the screen before the answer came
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and can throw IOException, which is
                        // handled below together with JSON errors.
                        responseBody = response.body().string();
                        Log.e(TAG, "onResponse: res" + responseBody);
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // The expected shape is {"status":"100","results":{"zipurl":...}}. Other
                        // statuses take no further action here.
                        if (jsonObject.getString("status").equals("100")) {
                            JSONObject resultObject = jsonObject.getJSONObject("results");
                            zipUrl = resultObject.getString("zipurl");
                            // Download the zip file
                            downloadAndUnzip(zipUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // This calls the callback's own onFailure, so a parse or read error shows
                        // the same error view as a failed call.
                        onFailure(call, e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                    }
                } else {
                    // Unsuccessful HTTP codes are only logged, and the loading views stay as they
                    // are.
                    Log.e("unSuccess", new Gson().toJson(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progress.setVisibility(View.GONE);
                txtLoadingMsg.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.ic_no_text_status);
                txtMsg.setText("Error In Calling");
                noFrameAvailable.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * Getting category id from bundle
         * we will get different-different picture data based on this category id
         * */
        categoryId = getArguments().getInt("CATEGORY_ID");
        categoryName = getArguments().getString("CATEGORY_NAME");
        pictureDataFlag = getArguments().getInt("pictureDataFlag");
    }

    // A screen left mid-download stops its request and task.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fileCall != null) fileCall.cancel();
        if (downloadTask != null) downloadTask.cancel(true);
    }

    public void downloadAndUnzip(String zipUrl) {
        File baseDir = new File(getActivity().getFilesDir() + "/picdata");
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        // Only the last path segment is kept, so ".../files/nature.zip" becomes
        // picdata/nature.zip.
        String targetFile = org.apache.commons.io.FilenameUtils.getName(zipUrl);
        final File outputFile = new File(baseDir.getAbsolutePath(), targetFile);
        // A zip left on disk is unzipped here in the callback, without a background task. Because
        // unzip deletes the archive afterwards, this branch applies only to a zip that was never
        // extracted.
        if (outputFile.exists()) {
            //this will unzip the file
            progress.setVisibility(View.GONE);
            txtLoadingMsg.setVisibility(View.GONE);
            btnStartDownload.setVisibility(View.GONE);
            try {
                unzip(outputFile, baseDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            //this will download the file zip
            progress.setVisibility(View.VISIBLE);
            btnStartDownload.setVisibility(View.GONE);
            fileService = RetrofitClient.createService(ApiService.class, "http://api-host.example/quiz/webservice/");
            // Stored in a field so that onDestroy can cancel it.
            fileCall = fileService.fetchFromUrl(zipUrl);
            fileCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Log.e(TAG, "onResponse: DownloadFileTask");
                        downloadTask = new FileDownloadTask();
                        // The argument order matters: downloadFile reads the response from index 0
                        // and the URL from index 1.
                        downloadTask.execute(response, zipUrl);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    progress.setVisibility(View.GONE);
                    txtLoadingMsg.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.ic_no_text_status);
                    txtMsg.setText("Error In Calling");
                    noFrameAvailable.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Loads the picture files of the given folder from the app's files directory
     */

    public void loadPictureFiles(String folderName) {
        // Both lists are replaced rather than cleared. Only pictureFiles is filled, with one entry
        // per file path, in the order listFiles returns.
        pictureFiles = new ArrayList<>();
        pictureEntries = new ArrayList<>();
        File dir = new File(getActivity().getFilesDir() + "/picdata/" + folderName);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            Log.e(TAG, "loadFontFromSDCard:mFiles " + files.length);
            if (files.length > 0) {

                for (File file : files) {
                    Log.e("Files", "FileName:" + file.getAbsolutePath());
                    FontGroup fontGroup = new FontGroup(null, file.getAbsolutePath());
                    pictureFiles.add(fontGroup);
                }
                Log.e("===============", "loadFontFromSDCard: " + new Gson().toJson(pictureFiles));
            }
        }
    }

    /**
     * Written by the download task on each chunk it copies.
     */
    int totalMb;
    double totalSizeMb;
    double downloadedMb;

    /**
     * doInBackground streams the response body into picdata, and onPostExecute then unzips it on
     * the UI thread. With cancel(true), AsyncTask skips onPostExecute, so a cancelled download is
     * never unzipped.
     */
    private class FileDownloadTask extends AsyncTask {

        private void hideProgress() {
            progress.setVisibility(View.GONE);
        }

        private void hideLoadingText() {
            txtLoadingMsg.setVisibility(View.GONE);
        }

        /**
         * Copies the body in 4096-byte chunks to a file named after the URL's last segment. It
         * returns that name, which is what onPostExecute receives.
         */
        protected String downloadFile(Object... objects) {
            String url = (String) objects[1];
            Response<ResponseBody> response = (Response<ResponseBody>) objects[0];
            byte[] data = new byte[4096];
            double total = 0;
            long fileSize = response.body().contentLength();
            InputStream input = new BufferedInputStream(response.body().byteStream(), 8192);
            // the host that started the task: the fragment may leave it before the task ends
            final Activity activity = getActivity();
            File baseDir = new File(activity.getFilesDir() + "/picdata");
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
            Log.e("===", "file name in framelist adapter" + org.apache.commons.io.FilenameUtils.getName(url));
            // Uses the same name that downloadAndUnzip checks, so a zip left here is picked up by
            // its existing-file branch.
            File outputFile = new File(baseDir.getAbsolutePath(), org.apache.commons.io.FilenameUtils.getName(url));

            OutputStream output = null;
            try {
                output = new FileOutputStream(outputFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            int count;
            try {
                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked before each chunk is written. A cancelled download
                    // deletes the partial file and leaves the loop.
                    if (isCancelled()) {
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                        break;
                    }
                    total += count;
                    // With a 5,242,880-byte body, totalMb is 5 and totalSizeMb is 5.0. After 256
                    // chunks of 4096 bytes, downloadedMb is 1.0.
                    totalMb = (int) (fileSize / (Math.pow(1024, 2)));
                    downloadedMb = total / Math.pow(1024, 2);
                    totalSizeMb = fileSize / Math.pow(1024, 2);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    output.write(data, 0, count);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // the partial zip goes, so the unzip that follows fails
                outputFile.delete();
            }
            try {
                output.flush();
                output.close();
                input.close();
                // Views may only be changed on the UI thread, so the hiding is posted there from
                // the background thread.
                activity.runOnUiThread(() -> hideLoadingText());
                activity.runOnUiThread(() -> hideProgress());

            } catch (IOException e) {
                e.printStackTrace();
            }
            return org.apache.commons.io.FilenameUtils.getName(url);
        }

        protected void unzipDownloaded(String zipName) {
            super.onPostExecute(zipName);
            // Runs on the UI thread because it is called from onPostExecute, so the catch block
            // can update views directly.
            File baseDir = new File(getActivity().getFilesDir() + "/picdata");
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
            Log.e("===", "file name in framelist adapter" + zipName);
            File outputFile = new File(baseDir.getAbsolutePath(), zipName);
            try {
                unzip(outputFile, baseDir);
            } catch (IOException e) {
                e.printStackTrace();
                imageView.setImageResource(R.drawable.ic_no_text_status);
                txtMsg.setText("Error In Calling");
                noFrameAvailable.setVisibility(View.VISIBLE);
            }
        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            publishProgress(new Integer[]{values[0]});
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs off the UI thread. The returned name is handed to onPostExecute.
            return downloadFile(objects);
        }

        @Override
        protected void onPostExecute(Object o) {

            // The cast holds because downloadFile always returns a String.
            unzipDownloaded((String) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[]) values);
        }
    }
}
