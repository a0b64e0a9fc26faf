/*
 * Gson-mapped response whose "results" JSON array becomes a list of frame categories, left null
 * when the key is absent.
 */
package talvelin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryResponse implements Serializable {
    @SerializedName("results")
    ArrayList<FrameCategory> results;

    public ArrayList<FrameCategory> getResults() {
        return results;
    }
}
