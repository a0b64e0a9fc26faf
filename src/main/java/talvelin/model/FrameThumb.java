/*
 * Gson-mapped frame entry holding two URLs read from JSON: a small thumbnail and a full download.
 */
package talvelin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrameThumb implements Serializable {
    @SerializedName("thumb_url")
    String thumbUrl;

    @SerializedName("download_url")
    String downloadUrl;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
