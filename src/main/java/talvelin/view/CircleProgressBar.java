/*
 * Draws a progress ring inside the largest square that fits the view: a translucent dark disc, a
 * full light-grey ring, a teal arc whose sweep follows the progress, and centred text. setProgress
 * and setText store their values and invalidate. onDraw recomputes the geometry from the current
 * size on every pass, so a resize needs no extra setup.
 */
package talvelin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular download progress: a dark disc with a grey track, an arc for the progress (0..100) and
 * the percentage text in the centre.
 */
public class CircleProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private String text = "";

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Stroke width and text size are given in dp and converted to pixels with the screen
        // density; for example, 4dp is 12px at density 3.
        float density = getResources().getDisplayMetrics().density;
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeWidth(4 * density);
        this.trackPaint.setColor(Color.LTGRAY);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(4 * density);
        this.arcPaint.setColor(Color.rgb(0, 150, 136));
        this.discPaint.setColor(Color.argb(170, 0, 0, 0));
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(12 * density);
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge. Insetting the oval by the full stroke width
        // keeps the whole stroke inside the view.
        float inset = this.trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        this.oval.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(this.oval, this.discPaint);
        canvas.drawArc(this.oval, 0, 360, false, this.trackPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per percent.
        // Progress 25 gives 90 degrees, a quarter ring.
        canvas.drawArc(this.oval, -90, 3.6f * this.progress, false, this.arcPaint);
        // A percent sign is added unless the text is empty or already ends with one, so "40" and
        // "40%" both show as 40%.
        String label = this.text.isEmpty() || this.text.endsWith("%") ? this.text : this.text + "%";
        // Moving the baseline down by half of minus (descent plus ascent) centres the glyphs
        // vertically on the square's middle.
        float y = size / 2 - (this.textPaint.descent() + this.textPaint.ascent()) / 2;
        canvas.drawText(label, size / 2, y, this.textPaint);
    }
}
