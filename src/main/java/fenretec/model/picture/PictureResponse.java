package fenretec.model.picture;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import fenretec.data.model.PictureItem;

/**
 * Gson root of the picture categories (one store tab each).
 */
public class PictureResponse {
    /**
     * A response without a data key leaves this null, so callers must check before iterating.
     */
    @SerializedName("data")
    ArrayList<PictureItem> data;

    public ArrayList<PictureItem> getData() {
        return data;
    }
}
