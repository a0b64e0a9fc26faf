/*
 * Reads the frame type from the starting intent, shows a two-column grid, and asks the frames web
 * service for the categories of that type for this app's package. On success the results are
 * appended to the same list object passed to the adapter, and the adapter is told to redraw. On an
 * error status or a failed call only a toast is shown, and the grid stays empty.
 */
package talvelin;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milavia.app.hdbackgroundchanger.R;
import com.milavia.app.hdbackgroundchanger.api.ApiService;
import com.milavia.app.hdbackgroundchanger.api.RetrofitClient;
import com.milavia.app.hdbackgroundchanger.util.SBApp;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import talvelin.adapter.OnlineCategoryAdapter;
import talvelin.model.CategoryResponse;
import talvelin.model.FrameCategory;

/**
 * Frame categories of one frame type (extra "frameType": 0 photo, 1 portrait, 2 square, 3 dual)
 * from the server, shown as a grid; a tap opens OnlineFrameListActivity (see OnlineCategoryAdapter).
 */
public class FrameCategoryActivity extends AppCompatActivity {
    RecyclerView categoryList;
    ArrayList<FrameCategory> categories = new ArrayList<>();
    OnlineCategoryAdapter categoryAdapter;
    int frameType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_frame_category);
        // A missing frameType extra gives 0.
        this.frameType = getIntent().getIntExtra("frameType", 0);
        this.categoryList = findViewById(R.id.rvFrameCategory);
        this.categoryList.setLayoutManager(new GridLayoutManager(this, 2));
        this.categoryAdapter = new OnlineCategoryAdapter(this, this.categories, (SBApp) getApplication());
        this.categoryList.setAdapter(this.categoryAdapter);
        loadCategories();
    }

    /**
     * The request runs asynchronously. On Android, Retrofit delivers both callbacks on the main
     * thread, which is why they can touch the adapter and show toasts directly.
     */
    void loadCategories() {
        ApiService apiService = RetrofitClient.createService(ApiService.class, "http://frames.example/webservice/");
        apiService.getFrameCategories(getPackageName(), this.frameType).enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // A successful status whose body or results list is null is handled like an error.
                if (response.isSuccessful() && response.body() != null && response.body().getResults() != null) {
                    // addAll appends rather than replaces, so calling loadCategories twice would
                    // list every category twice; here only onCreate calls it.
                    FrameCategoryActivity.this.categories.addAll(response.body().getResults());
                    FrameCategoryActivity.this.categoryAdapter.notifyDataSetChanged();
                    return;
                }
                Log.e("unSuccess", "frame categories: " + response.code());
                Toast.makeText(FrameCategoryActivity.this, "Error Occured !", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable th) {
                th.printStackTrace();
                Toast.makeText(FrameCategoryActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
