package fenretec.model.style;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One fancy text style: its name (zip and folder name), its preview image and its zip URL.
 */
public class FancyStyle implements Serializable {
    @SerializedName("name")
    String name;

    @SerializedName("image")
    String image;

    /**
     * image and download_url are used as sent, and a missing key leaves the field null.
     */
    @SerializedName("download_url")
    String downloadUrl;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
