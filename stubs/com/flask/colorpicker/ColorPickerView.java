/*
 * Stand-in for the colour picker library's wheel view (com.flask.colorpicker, not served by the
 * registry here), written from its callers: a wheel of colour dots that reports the dot touched.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Rings of dots around the centre: the hue turns with the angle and the saturation grows from
 * white in the middle to full colour at the rim; density is the number of rings. FLOWER dots grow
 * toward the rim, CIRCLE dots are all one size. Touching reports the nearest dot's colour: to the
 * changed listeners while the finger moves, to the selected listeners when it lifts.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE {FLOWER, CIRCLE}

    private final List<OnColorChangedListener> colorChangedListeners = new ArrayList<>();
    private final List<OnColorSelectedListener> colorSelectedListeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private final List<float[]> dots = new ArrayList<>();
    private final List<Integer> dotColors = new ArrayList<>();
    private int selectedColor = Color.WHITE;
    private int selectedDot = -1;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        selectionPaint.setColor(Color.BLACK);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListeners.add(listener);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        colorSelectedListeners.add(listener);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        selectedDot = -1;
        invalidate();
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        buildDots(getWidth(), getHeight());
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        buildDots(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildDots(w, h);
    }

    private void buildDots(int w, int h) {
        dots.clear();
        dotColors.clear();
        selectedDot = -1;
        float cx = w / 2f;
        float cy = h / 2f;
        float ringStep = Math.min(w, h) / 2f / density;
        for (int ring = 0; ring < density; ring++) {
            float t = ring / (float) (density - 1);
            float dotRadius = ringStep * (wheelType == WHEEL_TYPE.FLOWER ? 0.25f + 0.25f * t : 0.4f);
            int count = ring == 0 ? 1 : 6 * ring;
            for (int j = 0; j < count; j++) {
                double angle = 2 * Math.PI * j / count;
                dots.add(new float[]{cx + (float) (ring * ringStep * Math.cos(angle)),
                        cy + (float) (ring * ringStep * Math.sin(angle)), dotRadius});
                // Brightness is always full here, so the wheel never offers darker shades; in the
                // library, the lightness slider that its dialog can show darkens the picked
                // colour.
                dotColors.add(Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), t, 1f}));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < dots.size(); i++) {
            float[] dot = dots.get(i);
            dotPaint.setColor(dotColors.get(i));
            canvas.drawCircle(dot[0], dot[1], dot[2], dotPaint);
        }
        if (selectedDot >= 0) {
            float[] dot = dots.get(selectedDot);
            canvas.drawCircle(dot[0], dot[1], dot[2] * 1.4f, selectionPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int nearest = -1;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < dots.size(); i++) {
            double d = Math.hypot(dots.get(i)[0] - event.getX(), dots.get(i)[1] - event.getY());
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        if (nearest >= 0) {
            selectedDot = nearest;
            selectedColor = dotColors.get(nearest);
            for (OnColorChangedListener listener : colorChangedListeners) {
                listener.onColorChanged(selectedColor);
            }
            invalidate();
        }
        if (action == MotionEvent.ACTION_UP) {
            for (OnColorSelectedListener listener : colorSelectedListeners) {
                listener.onColorSelected(selectedColor);
            }
        }
        return true;
    }
}
