package fenretec.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * One font category: its name (also the folder its fonts are unzipped into) and how many fonts
 * it holds.
 */
public class CategoryItem {
    @SerializedName("name")
    String name;

    /**
     * fontCount stays 0 when font_count is missing, so 0 does not prove a category is empty.
     */
    @SerializedName("font_count")
    int fontCount;

    public String getName() {
        return name;
    }

    public int getFontCount() {
        return fontCount;
    }
}
