package mellaza.brush;

import androidx.core.view.ViewCompat;

/**
 * Mutable holder of styling values; setters apply no checks or clamping.
 */
public class BrushStyle {
    /**
     * Alpha starts fully opaque at 255, while opacity below starts at 100, so the two use
     * different scales.
     */
    private int alpha = 255;
    private int color;
    private String description;
    private float scale = 0.0f;
    private int layer;
    private int width;
    private float strokeWidth;
    private float offsetY = 0.0f;
    private int marginTop = 0;
    private int marginLeft = 0;
    private int offsetX = 0;
    private String fontName = "";
    private int opacity = 100;
    private String caption = "";
    /**
     * The label defaults to the text "0", not an empty string.
     */
    private String label = "0";

    public BrushStyle() {
        // The default colour is ViewCompat.MEASURED_STATE_MASK, used here as a colour value.
        this.color = ViewCompat.MEASURED_STATE_MASK;
        this.description = "";
    }

    public int getLayer() {
        return this.layer;
    }

    public void setScale(float f) {
        this.scale = f;
    }

    public void setLayer(int i) {
        this.layer = i;
    }

    public void setCaption(String str) {
        this.caption = str;
    }

    public int getWidth() {
        return this.width;
    }

    public void setOffsetY(float f) {
        this.offsetY = f;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public void setFontName(String str) {
        this.fontName = str;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setStrokeWidth(float f) {
        this.strokeWidth = f;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setColor(int i) {
        this.color = i;
    }

    public String getFontName() {
        return this.fontName;
    }

    public void setOpacity(int i) {
        this.opacity = i;
    }

    public int getColor() {
        return this.color;
    }

    public void setMarginLeft(int i) {
        this.marginLeft = i;
    }

    public int getOpacity() {
        return this.opacity;
    }

    public void setMarginTop(int i) {
        this.marginTop = i;
    }

    public int getMarginLeft() {
        return this.marginLeft;
    }

    public void setOffsetX(int i) {
        this.offsetX = i;
    }

    public int getMarginTop() {
        return this.marginTop;
    }

    public void setAlpha(int i) {
        this.alpha = i;
    }

    public String getLabel() {
        return this.label;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public float getScale() {
        return this.scale;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }
}
