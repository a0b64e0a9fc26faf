/*
 * Stand-in for the sticker view library's text sticker (stickerviewlib, not served by any
 * registry here), written from the editors' calls.
 */
package stickerviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.milavia.app.hdbackgroundchanger.R;

/**
 * Text laid out in a box over a background drawable. The box is the size given by setWidth and
 * setHeight, else the drawable's own size; resizeText picks the largest text size that fits it.
 */
public class TextSticker extends Sticker {
    private static final float MAX_TEXT_SP = 32f;
    private static final float MIN_TEXT_SP = 6f;

    private final Context context;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float boxWidth;
    private float boxHeight;
    private StaticLayout layout;

    public TextSticker(Context context) {
        this.context = context;
        this.drawable = context.getDrawable(R.drawable.sticker_transparent_background);
        textPaint.setTextSize(spToPx(MAX_TEXT_SP));
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        int padding = getPadding();
        canvas.translate(padding, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return boxWidth > 0 ? Math.round(boxWidth) : drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return boxHeight > 0 ? Math.round(boxHeight) : drawable.getIntrinsicHeight();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setWidth(float width) {
        this.boxWidth = width;
    }

    public void setHeight(float height) {
        this.boxHeight = height;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        layout = null;
    }

    /** The font file the typeface came from; the typeface itself is what draws, so it is not kept. */
    public void setTypefacePath(String path) {
    }

    /** A shadow of the given blur radius (0 = none) and colour behind the text. */
    public void setShadow(int radius, int color) {
        textPaint.setShadowLayer(radius, 0, 0, color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    /** Lays the text out in the box, shrinking the text size until it fits the box's height. */
    public void resizeText() {
        int width = Math.max(1, getWidth() - 2 * getPadding());
        int height = getHeight() - 2 * getPadding();
        float size = spToPx(MAX_TEXT_SP);
        float min = spToPx(MIN_TEXT_SP);
        do {
            textPaint.setTextSize(size);
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                    .setAlignment(alignment).build();
            size -= 1f;
        } while (layout.getHeight() > height && size >= min);
    }

    private int getPadding() {
        return Math.round(Math.min(getWidth(), getHeight()) * 0.05f);
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
