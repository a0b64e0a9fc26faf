package fenretec.model.fancyfont;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import fenretec.model.style.FancyStyle;

/**
 * Gson root of the fancy text styles.
 */
public class FancyStyleResponse {
    /**
     * data is null, not an empty list, when the JSON lacks the key.
     */
    @SerializedName("data")
    ArrayList<FancyStyle> data;

    public ArrayList<FancyStyle> getData() {
        return data;
    }
}
