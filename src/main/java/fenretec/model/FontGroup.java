package fenretec.model;

import java.util.ArrayList;

/**
 * A group of files (the fonts of one category, or a picture of an offline category) with the
 * name or path that stands for the group.
 */
public class FontGroup {
    private ArrayList<FontFile> files;
    private String image;

    /**
     * The list is kept as passed, not copied, so later changes to it show here.
     */
    public FontGroup(ArrayList<FontFile> files, String image) {
        this.files = files;
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
