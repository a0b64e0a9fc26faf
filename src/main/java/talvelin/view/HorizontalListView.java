/*
 * Keeps one child view per adapter item and lays them out left to right from the left padding,
 * shifted left by scrollOffset; dragging and flinging change that offset. setAdapter and the data
 * observer set dataChanged, and the next measure pass rebuilds the children through bindChildren
 * before measuring them. layoutChildren then positions them and updates contentWidth, which limits
 * every scroll through getMaxScroll. A tap is matched against the children's horizontal ranges and
 * reported through performItemClick.
 */
package talvelin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that shows its adapter's items side by side in one row, scrolls and flings sideways,
 * and reports a tap on an item to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Number of pixels the content is shifted left. scrollToOffset and the fling bounds keep it
     * between 0 and getMaxScroll.
     */
    private int scrollOffset;
    /**
     * Width of all children together, recomputed on every layout. It is 0 before the first layout,
     * which makes getMaxScroll 0 and blocks scrolling until then.
     */
    private int contentWidth;
    /**
     * Starts true so that the first measure pass creates the children.
     */
    private boolean dataChanged = true;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only sets the flag and asks for layout; the rebuild itself happens in onMeasure.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling as soon as a new touch lands, so the finger takes over
                // from the current position.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the new x. Dragging left therefore gives a
                // positive value, which raises the offset and reveals items further right.
                scrollToOffset(scrollOffset + Math.round(distanceX));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has a negative velocityX but must
                // raise the offset. The bounds 0..getMaxScroll keep the fling inside the content.
                scroller.fling(scrollOffset, 0, Math.round(-velocityX), 0, 0, getMaxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // The child index doubles as the adapter position, which holds because
                        // bindChildren keeps child i for item i.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its data changes from triggering layouts here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Old children are dropped first, so no view from the previous adapter is offered to the
        // new one as a view to reuse.
        removeAllViewsInLayout();
        // The scroll position is reset to the start for the new data.
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** No caller selects an item. */
    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are rebuilt here rather than in onLayout so that they exist when they are
        // measured below.
        if (dataChanged) {
            bindChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int available = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed height is used exactly. With an unspecified parent height, the child chooses
            // its own. Otherwise the available height is exact for MATCH_PARENT under an exact
            // parent, and an upper bound in every other case.
            int childHeight = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(available, lp.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            // Widths are unbounded unless fixed, so each child takes its natural width. The row
            // may end up wider than the view, and scrolling covers the difference.
            int childWidth = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, childHeight);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // With an exact height, the height from super stays. Otherwise the view wraps the tallest
        // child plus padding, capped under AT_MOST. For example, a tallest child of 80, padding of
        // 8 and 8, and AT_MOST 90 give min(96, 90) = 90.
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = tallest + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The given bounds are ignored because child positions depend only on the padding,
        // scrollOffset and measured widths.
        layoutChildren();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's listener returns true from onDown, so the whole gesture stays with it
        // from the first touch.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // True while a fling runs. Each frame moves to the scroller's x and asks for another frame
        // until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children with no layout params get wrap-content width and match-parent height.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /** One child per adapter item, each rebound through the adapter with the old child reused. */
    private void bindChildren() {
        dataChanged = false;
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Item i is offered child i as its view to reuse. If the adapter returns a different
            // view, the old one is removed and the new one is added at the same index.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = adapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                LayoutParams lp = view.getLayoutParams();
                addViewInLayout(view, i, lp != null ? lp : generateDefaultLayoutParams(), true);
            }
        }
        // Children beyond the new item count are removed, so shrinking the data shortens the row.
        if (getChildCount() > count) {
            removeViewsInLayout(count, getChildCount() - count);
        }
    }

    private void layoutChildren() {
        int x = getPaddingLeft() - scrollOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Adding scrollOffset back and subtracting the left padding leaves the width of the
        // children alone. Three children of 100px give 300 whatever the offset.
        contentWidth = x + scrollOffset - getPaddingLeft();
    }

    private int getMaxScroll() {
        // For example, content of 300 in a view 200 wide with 10px padding on each side gives 300
        // - 180 = 120. Content narrower than the view gives 0.
        return Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private void scrollToOffset(int offset) {
        int clamped = Math.max(0, Math.min(offset, getMaxScroll()));
        // Layout and redraw happen only when the clamped offset really changes, so dragging past
        // either end does nothing.
        if (clamped != scrollOffset) {
            scrollOffset = clamped;
            layoutChildren();
            invalidate();
        }
    }
}
