/*
 * Holds one set of mutable drawing style values (colour, alpha, opacity, scale, stroke width,
 * layer, offsets, margins, font name, caption and label) behind plain getters and setters. No
 * setter checks or clamps its argument, so any range a caller needs must be enforced before the
 * call. Each instance keeps its own values, which start at the field defaults until set.
 */
package mellaza.brush;

import android.graphics.Color;

public class BrushStyle {
    /**
     * Starts at 255, the largest value an Android colour alpha channel holds; setAlpha stores any
     * int unchanged.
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
    /**
     * offsetX is an int while offsetY is a float, so a horizontal offset loses any fraction before
     * it is stored here.
     */
    private int offsetX = 0;
    private String fontName = "";
    /**
     * Starts at 100 and is kept apart from alpha; nothing in this class links the two values.
     */
    private int opacity = 100;
    private String caption = "";
    /**
     * Stored as a String that defaults to "0"; nothing here parses it as a number.
     */
    private String label = "0";

    /**
     * Colour starts as Color.BLACK. Layer, width and strokeWidth keep Java's default of 0 until
     * their setters run.
     */
    public BrushStyle() {
        this.color = Color.BLACK;
        this.description = "";
    }

    public int getLayer() {
        return this.layer;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getWidth() {
        return this.width;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getFontName() {
        return this.fontName;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getColor() {
        return this.color;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getOpacity() {
        return this.opacity;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginLeft() {
        return this.marginLeft;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getMarginTop() {
        return this.marginTop;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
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
