/*
 * Lays out every adapter item side by side in one row, and lets the user drag the row sideways by
 * scrolling this view itself. setAdapter, or a change reported to mDataObserver, sets
 * mDataChanged. The next measure pass then rebuilds every child from the adapter, without
 * recycling. onLayout places the children edge to edge and records mTotalWidth, which clampX uses
 * to keep the scroll offset inside the content. The touch slop tells a drag from a tap: drags
 * scroll the row, and taps are matched to a child and reported through performItemClick.
 */
package cn.lorranor.MenKe.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列条目、可左右拖动的列表
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private boolean mDataChanged = false;
    /** 所有条目的总宽度 */
    private int mTotalWidth;
    /**
     * mDownX is where the gesture started and decides when the slop has been passed. mLastX is the
     * previous x, used for each scroll step.
     */
    private float mDownX;
    private float mLastX;
    private boolean mDragging = false;
    private int mTouchSlop;

    private DataSetObserver mDataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter's changes from triggering rebuilds after it has been
        // replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mDataChanged = true;
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * 滚动到第position个条目
     */
    @Override
    public void setSelection(int position) {
        // A child's index equals its adapter position, because onMeasure creates a view for every
        // item. An out-of-range position does nothing.
        View child = getChildAt(position);
        if (child != null) {
            scrollTo(clampX(child.getLeft()), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            // 数据变了就重新生成全部条目
            mDataChanged = false;
            removeAllViewsInLayout();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // An item without its own params is as wide as its content and as tall as this
                    // view.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unspecified, so each item takes its natural width. Height is capped at this
            // view's height unless the parent leaves it unspecified.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // With an exact height the spec wins. Otherwise the height is the tallest item plus
        // vertical padding: items 80 and 120 tall with 8 padding on each side give 136. Width
        // always takes the spec size.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : maxHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 从左到右依次排开
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // mTotalWidth is the right edge of the last item plus the right padding.
        mTotalWidth = left + getPaddingRight();
        // Re-clamping after layout pulls the offset back when the content has shrunk.
        scrollTo(clampX(getScrollX()), 0);
    }

    private int clampX(int x) {
        // Content 900 wide in a 400-wide view gives a max of 500, so 620 becomes 500 and -20
        // becomes 0. Content narrower than the view gives a max of 0 and stays at the left edge.
        int max = Math.max(0, mTotalWidth - getWidth());
        return Math.max(0, Math.min(x, max));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // 横向拖动超过阈值就由本控件处理，子条目不再收到点击
            if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                startDrag(ev);
            }
            break;
        default:
            break;
        }
        // Once dragging, returning true takes over the rest of the gesture, so the child under the
        // finger gets a cancel instead of a click.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                startDrag(ev);
            }
            if (mDragging) {
                // Scrolls by the finger's movement since the last event: moving the finger 30px
                // left raises scrollX by 30, then the result is clamped.
                scrollTo(clampX((int) (getScrollX() + mLastX - ev.getX())), 0);
                mLastX = ev.getX();
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!mDragging) {
                // 点击：找到点中的条目
                int x = (int) ev.getX() + getScrollX();
                // The touch is converted to content coordinates: a touch at x 50 with scrollX 200
                // tests 250, which falls inside a child spanning 240 to 340.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
            }
            mDragging = false;
            return true;
        default:
            mDragging = false;
            return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        // Restarting from the current x keeps the first scroll step from jumping by the distance
        // already travelled inside the slop.
        mLastX = ev.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops an enclosing scrolling parent from intercepting the rest of the gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
}
