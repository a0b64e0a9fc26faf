package fenretec.model;

/**
 * A font file on disk and the name of the category (folder) it was downloaded with.
 */
public class FontFile {
    private String path;
    private String category;

    /**
     * Both values are stored exactly as given, and neither is checked for null.
     */
    public FontFile(String path, String category) {
        this.path = path;
        this.category = category;
    }

    public String getPath() {
        return path;
    }

    public String getCategory() {
        return category;
    }
}
