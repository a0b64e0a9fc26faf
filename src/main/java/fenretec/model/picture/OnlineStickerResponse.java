package fenretec.model.picture;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import fenretec.model.online.OnlineSticker;

/**
 * Gson root of the pictures of one category.
 */
public class OnlineStickerResponse {
    /**
     * getData returns null, not an empty list, when the response has no data key.
     */
    @SerializedName("data")
    ArrayList<OnlineSticker> data;

    public ArrayList<OnlineSticker> getData() {
        return data;
    }
}
