/*
 * Draws a brush cursor in a top corner of the screen: the static EditEraserActivity.bgBitmap, a
 * circle filled with the caller's paint, an outline of the brush and a scaled ring bitmap, painted
 * in that order. The constructor calls init, which reads the display width and builds the paints
 * and the ring bitmap. Callers then push the state through update, which stores it and invalidates
 * the view so that onDraw repaints. onDraw draws nothing until update has supplied visible true
 * and a non-null paint, and it reads the eraser mode from the static EraserView.mode on each pass.
 */
package mellaza.brush;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import com.milavia.app.hdbackgroundchanger.R;

import mellaza.EditEraserActivity;
import mellaza.text.EraserView;

public class EraserCursorView extends AppCompatImageView {
    Paint linePaint = new Paint();
    /**
     * cursorSize is 150dp in pixels and radius is 75dp, half of it, so a circle centred at
     * (radius, radius) just fits inside the cursor square.
     */
    int cursorSize,radius;
    private Paint fillPaint = null, strokePaint = null;
    private int brushSize;
    private Bitmap cursorBitmap;
    private boolean square = false, visible = false;
    private boolean leftAligned = false;
    /**
     * Full display width in pixels, used to place the right-aligned variant flush against the
     * screen's right edge.
     */
    private int viewWidth;
    private Context context;
    public EraserCursorView(Context context) {
        super(context);
        init(context);
    }



    /**
     * Casting the context means it must be an Activity; any other Context throws
     * ClassCastException here.
     */
    public void init(Context context) {
        this.context=context;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.viewWidth = displaymetrics.widthPixels;


        this.cursorSize = BitmapUtils.dpToPx(context,150);
        this.radius = BitmapUtils.dpToPx(context,75);

        this.linePaint.setColor(Color.RED);
        this.linePaint.setStrokeWidth((float) (BitmapUtils.dpToPx(getContext(), 1) * 1.5d));

        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(Color.RED);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.MITER);
        this.strokePaint.setStrokeWidth((float) (BitmapUtils.dpToPx(getContext(), 2) * 1.5d));

        this.cursorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle1);
        // The decoded drawable is rescaled to exactly cursorSize by cursorSize, so it lines up
        // with the circle drawn at (radius, radius). Filtering is turned on for smoother edges.
        this.cursorBitmap = Bitmap.createScaledBitmap(this.cursorBitmap, cursorSize, cursorSize, true);
    }

    /**
     * size works as a half-extent: circles get radius size, and the square and crosshair run from
     * centre minus size to centre plus size, so a size of 20 gives a 40px square.
     */
    public void update(Paint paint, int size, boolean visible, boolean leftAligned, boolean square) {
        this.visible = visible;
        this.leftAligned = leftAligned;
        this.square = square;
        this.fillPaint = paint;
        this.brushSize = size;
        // Without invalidate, the new state would not appear until something else caused a redraw.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.visible && this.fillPaint  != null) {
            // The left branch draws from x = 0. The else branch draws the same layers shifted to x
            // = viewWidth - cursorSize, so with viewWidth 1080 and cursorSize 450 the square
            // starts at x 630 and the circles centre at x 855.
            if (this.leftAligned) {
                // The order matters because each layer covers the one before it: background first,
                // then the filled circle, then the brush outline, then the ring bitmap on top.
                canvas.drawBitmap(EditEraserActivity.bgBitmap, 0.0f, 0.0f, null);
                canvas.drawCircle(this.radius, this.radius, this.radius, this.fillPaint);
                // auto mode and mode 3 show a crosshair inside the brush outline
                if (EraserView.mode == EraserView.MODE_AUTO || EraserView.mode == 3) {
                    canvas.drawCircle(this.radius, this.radius, this.brushSize, this.strokePaint);
                    canvas.drawLine(this.radius - this.brushSize, this.radius, this.radius + this.brushSize, this.radius, this.linePaint);
                    canvas.drawLine(this.radius, this.radius - this.brushSize, this.radius, this.radius + this.brushSize, this.linePaint);
                } else if (this.square) {
                    canvas.drawRect(this.radius - this.brushSize, this.radius - this.brushSize, this.radius + this.brushSize, this.radius + this.brushSize, this.strokePaint);
                } else {
                    canvas.drawCircle(this.radius, this.radius, this.brushSize, this.strokePaint);
                }
                canvas.drawBitmap(cursorBitmap,0,0,null);
            } else {
                // bgBitmap is a static field read at draw time rather than stored in this view, so
                // each redraw shows whatever it currently holds.
                canvas.drawBitmap(EditEraserActivity.bgBitmap, this.viewWidth - this.cursorSize, 0.0f, null);
                canvas.drawCircle(this.viewWidth - this.radius, this.radius, this.radius, this.fillPaint);
                if (EraserView.mode == EraserView.MODE_AUTO || EraserView.mode == 3) {
                    canvas.drawCircle(this.viewWidth - this.radius, this.radius, this.brushSize, this.strokePaint);
                    canvas.drawLine(this.viewWidth - this.radius - this.brushSize, this.radius, this.viewWidth - this.radius + this.brushSize, this.radius, this.linePaint);
                    canvas.drawLine(this.viewWidth - this.radius, this.radius - this.brushSize, this.viewWidth - this.radius, this.radius + this.brushSize, this.linePaint);
                } else if (this.square) {
                    canvas.drawRect(this.viewWidth - this.radius - this.brushSize, this.radius - this.brushSize, this.viewWidth - this.radius + this.brushSize, this.radius + this.brushSize, this.strokePaint);
                } else {
                    canvas.drawCircle(this.viewWidth - this.radius, this.radius, this.brushSize, this.strokePaint);
                }
                canvas.drawBitmap(cursorBitmap, this.viewWidth - this.cursorSize, 0.0f, null);
            }
        }
    }
}
