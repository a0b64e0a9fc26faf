/*
 * Shrinks a TextView's text to fit the space inside its compound padding, searching sizes between
 * minTextSize and the last size requested through setTextSize. Changes to size, text, caps, lines,
 * typeface or minimum size each call resizeText. resizeText does nothing unless enabled is set and
 * the width inside the padding is positive. It then copies the current paint, sets textBounds to
 * the available width and height, and calls applyTextSize. applyTextSize runs a binary search
 * through a TextSizeTester and applies the result in pixels.
 */
package mellaza.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public  class AutoSizeTextView extends AppCompatTextView {

    private TextPaint workPaint;
    private float lineSpacingMult;
    private float lineSpacingAdd;
    private float textSize;
    private RectF textBounds;
    private float minTextSize;

    /**
     * Holds the count passed to setLines or setMaxLines, 1 after single-line mode is set, and -1
     * after setSingleLine(false).
     */
    private int maxLines;
    private boolean enabled;
    private TextSizeTester sizeTester;

    /**
     * Width inside the left and right compound padding, recomputed on each resizeText; a value of
     * zero or less means there is no usable width yet.
     */
    private int viewWidth;

    protected AutoSizeTextView(Context context) {
        super(context);
    }

   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real change of size triggers a resize, so repeated callbacks with the same
        // dimensions skip the search.
        if (w != oldw || h != oldh) {
            resizeText();
        }
   }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText();
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        resizeText();
    }

    @Override
    public int getMaxLines() {
            // Returns the value these setters record instead of asking the superclass.
            return this.maxLines;
    }

    @Override
    public void setLineSpacing(float add, float mult){
        super.setLineSpacing(add,mult);
        this.lineSpacingMult = mult;
        this.lineSpacingAdd = add;
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        this.maxLines = lines;
        resizeText();

    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
        resizeText();



    }




    public void setMinTextSize(float minTextSize) {
       this.minTextSize = minTextSize;
        resizeText();
    }

    @Override
    public void setSingleLine(){
        super.setSingleLine();
        this.maxLines = 1;
        resizeText();
    }

    @Override
    public void setSingleLine(boolean singleLine){
        super.setSingleLine(singleLine);
        this.maxLines = singleLine ? 1 : -1;
        resizeText();
    }

    @Override
    public void setTextSize(float size) {

        // Records the upper size bound and shows the size; applyTextSize fits it when resizing is on.
        this.textSize =  size;
        super.setTextSize(size);
        resizeText();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        Context c = getContext();

        // Falls back to the system display metrics when getContext returns null.
        Resources r = c == null ? Resources.getSystem() : c.getResources();
        // Converted to pixels here, so the search range and the final
        // setTextSize(COMPLEX_UNIT_PX, ...) both work in pixels.
        this.textSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());

        resizeText();
    }

    @Override
    public void setTypeface(Typeface typeface){
        super.setTypeface(typeface);
        resizeText();

    }


    private interface TextSizeTester {
        /**
         * Returns a negative value when text at textSize fits availableSpace with room left, zero
         * for an exact fit and a positive value for overflow; searchSize depends on this sign
         * convention.
         */
        int compareAt(int textSize, RectF availableSpace);
    }


    private void resizeText() {
        if(this.enabled) {
            int minSize = (int) this.minTextSize;
            int availableHeight = this.getMeasuredHeight() - this.getCompoundPaddingBottom() - this.getCompoundPaddingTop();

            this.viewWidth = this.getMeasuredWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
            if(this.viewWidth > 0) {
                this.workPaint = new TextPaint(this.getPaint());
                // Only right and bottom are set, so the box runs from the existing left and top
                // edges to the available width and height.
                this.textBounds.right = this.viewWidth;
                this.textBounds.bottom = availableHeight;
                    // The minimum size is the low end of the search; the int cast drops any
                    // fraction of minTextSize.
                    this.applyTextSize(minSize);
            }
        }
    }

    private void applyTextSize(int size) {
        // The upper bound is textSize truncated to an int, and searchSize excludes it, so a
        // requested 40.5px allows candidates up to 39.
        int newSize = this.searchSize(size, (int)this.textSize,this.sizeTester, this.textBounds);
        // In pixels, matching the values the search returns.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
    }

    // Binary search for the largest text size in [start, end) that fits the available space.
    private int searchSize(int start, int end, TextSizeTester sizeTester, RectF availableSpace) {
        // end is exclusive, so the largest size tried is end - 1.
        int high = end - 1;
        int low = start;

        int compareResult;
        int mid;
        int lastBest = start;
        while (low <= high) {
            // Operator precedence makes this (low + high) >>> 1; the unsigned shift keeps the
            // midpoint correct even when the sum overflows int.
            mid = low + high >>> 1;
            compareResult = sizeTester.compareAt(mid, availableSpace);
            // With start 10 and end 41, mid 25 fits (negative), so lastBest takes low (10) and low
            // becomes 26. Then mid 33 overflows, so high and lastBest both become 32.
            if(compareResult < 0) {
                lastBest = low;
                low = mid + 1;
            } else {
                // A result of zero means an exact fit, and that size is returned at once.
                if(compareResult <= 0) {
                    return mid;
                }

                high = mid - 1;
                lastBest = high;
            }
        }

        // Reached when the range becomes empty; if start is at least end, the loop never runs and
        // start, the minimum size, is returned.
        return lastBest;
    }


}
