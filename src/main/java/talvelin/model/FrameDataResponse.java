/*
 * Gson-mapped response whose "frame_data" array becomes a list of frame thumbnails, left null if
 * absent.
 */
package talvelin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FrameDataResponse implements Serializable {
    @SerializedName("frame_data")
    ArrayList<FrameThumb> frameData;

    public ArrayList<FrameThumb> getFrameData() {
        return frameData;
    }
}
