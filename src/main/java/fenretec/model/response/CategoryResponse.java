package fenretec.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson root of the font category list.
 */
public class CategoryResponse {
    /**
     * The key here is results, unlike the data key that the other roots use.
     */
    @SerializedName("results")
    ArrayList<CategoryItem> categories;

    public ArrayList<CategoryItem> getCategories() {
        return categories;
    }
}
