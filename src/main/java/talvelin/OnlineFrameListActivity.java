/*
 * Lists the frames of one category in a two-column grid, loaded from the frames web service into
 * the list handed to the adapter. When a frame path is reported, onSelected stores it. For type 3
 * it opens the dual editor straight away; for other types it launches the system image picker.
 * onActivityResult decodes the chosen image into the static pickedBitmap, then opens the portrait
 * editor for type 1 or the image editor otherwise, passing the stored frame path. framePath
 * carries the selection across to the picker's result.
 */
package talvelin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import talvelin.adapter.FrameDownloadAdapter;
import talvelin.callback.SelectionListener;
import talvelin.model.FrameDataResponse;
import talvelin.model.FrameThumb;

/**
 * Frames of one category (extras "category" and "isPortrait", the frame type). A selected frame
 * file leads to a photo pick (frame types 0, 1, 2), kept in pickedBitmap, then to the editor of
 * that type with extra "imagepath"; the dual editor (type 3) picks its own photos.
 */
public class OnlineFrameListActivity extends AppCompatActivity implements SelectionListener {
    /**
     * Request code sent with the picker; onActivityResult ignores results carrying any other code.
     */
    static final int PICK_PHOTO = 2;
    /**
     * The photo picked for the frame; the editors read it when they start.
     */
    public static Bitmap pickedBitmap;
    RecyclerView frameList;
    ArrayList<FrameThumb> frames = new ArrayList<>();
    FrameDownloadAdapter frameAdapter;
    String category;
    int frameType;
    /**
     * Set in onSelected and read when the picker returns, so the editor receives the frame that
     * was chosen before the photo.
     */
    String framePath;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_online_frame_list);
        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras. category is both the folder requested from the
        // server and the title shown.
        this.category = extras.getString("category");
        // The isPortrait extra is stored as the frame type. It goes to the adapter here and
        // chooses the editor in onActivityResult.
        this.frameType = extras.getInt("isPortrait");
        ((TextView) findViewById(R.id.txtFrameCategory)).setText(this.category);
        this.frameList = findViewById(R.id.rvFrames);
        this.frameList.setLayoutManager(new GridLayoutManager(this, 2));
        this.frameAdapter = new FrameDownloadAdapter(this, this.frames, (SBApp) getApplication(), this, this.frameType);
        this.frameList.setAdapter(this.frameAdapter);
        loadFrames();
    }

    void loadFrames() {
        ApiService apiService = RetrofitClient.createService(ApiService.class, "http://frames.example/webservice/");
        apiService.getFramesByFolder(this.category).enqueue(new Callback<FrameDataResponse>() {
            @Override
            public void onResponse(Call<FrameDataResponse> call, Response<FrameDataResponse> response) {
                // A successful status with a null body or a null frame list is handled like an
                // error.
                if (response.isSuccessful() && response.body() != null && response.body().getFrameData() != null) {
                    OnlineFrameListActivity.this.frames.addAll(response.body().getFrameData());
                    OnlineFrameListActivity.this.frameAdapter.notifyDataSetChanged();
                    return;
                }
                Log.e("unSuccess", "frames: " + response.code());
                Toast.makeText(OnlineFrameListActivity.this, "Error Occured !", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<FrameDataResponse> call, Throwable th) {
                th.printStackTrace();
                Toast.makeText(OnlineFrameListActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called from the adapter's download thread as well as from a tap, so it moves to the UI
     * thread.
     */
    @Override
    public void onSelected(final String path, final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnlineFrameListActivity.this.framePath = path;
                // This tests the type given by the caller, not this.frameType. The dual editor
                // gets only the frame path and no picked photo.
                if (type == 3) {
                    Intent intent = new Intent(OnlineFrameListActivity.this, DualPhotoFramesActivity.class);
                    intent.putExtra("imagepath", path);
                    startActivity(intent);
                    return;
                }
                // ACTION_PICK on the external images content URI opens a gallery picker. Its
                // answer arrives in onActivityResult tagged with PICK_PHOTO.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result without a content URI is ignored
        // without a message.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = decodePhoto(data.getData());
        if (bitmap == null) {
            Toast.makeText(this, "Unable to open this photo", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept in the static field because the editors read it when they start; each new pick
        // overwrites the previous one.
        pickedBitmap = bitmap;
        // Only type 1 goes to the portrait editor. Types 0 and 2 both open ImageEditingActivity.
        Intent intent = new Intent(this, this.frameType == 1 ? PortraitPhotoFrameActivity.class : ImageEditingActivity.class);
        intent.putExtra("imagepath", this.framePath);
        startActivity(intent);
    }

    /**
     * Decodes the picked image at full size. It returns null when the stream cannot be opened or
     * BitmapFactory cannot decode the data, and the caller reports that with a toast.
     */
    Bitmap decodePhoto(Uri uri) {
        try (InputStream input = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
