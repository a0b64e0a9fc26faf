package fenretec.model;

/**
 * One shape of the shape strip: the thumbnail URI shown in the list and the asset path of the
 * shape mask that is opened when it is picked.
 */
public class ShapeItem {
    private String image;
    private String assetPath;

    /**
     * Both strings are stored unchecked, and nothing here ties the thumbnail to the asset path.
     */
    public ShapeItem(String image, String assetPath) {
        this.image = image;
        this.assetPath = assetPath;
    }

    public String getImage() {
        return image;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
