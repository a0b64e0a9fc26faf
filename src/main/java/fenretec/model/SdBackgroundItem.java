package fenretec.model;

/**
 * One background or sticker thumbnail of a strip; image is anything Glide loads (path, URI, URL).
 */
public class SdBackgroundItem {
    private String image;

    /**
     * The value is stored unchecked, so a null or empty string passes straight through.
     */
    public SdBackgroundItem(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
