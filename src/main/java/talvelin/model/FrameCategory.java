/*
 * Gson-mapped frame category read from the name, url and portrait JSON keys; portrait stays 0 when
 * its key is missing.
 */
package talvelin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrameCategory implements Serializable {
    @SerializedName("frame_category_name")
    String name;

    @SerializedName("frame_category_url")
    String url;

    @SerializedName("is_portrait")
    int portrait;

    public int getPortrait() {
        return portrait;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
