package fenretec.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One picture category of the store: its id and its name (the tab title and the folder asked for).
 */
public class PictureItem {
    /**
     * A missing id key leaves id at 0, and a missing name leaves name null.
     */
    @SerializedName("id")
    int id;

    @SerializedName("name")
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
