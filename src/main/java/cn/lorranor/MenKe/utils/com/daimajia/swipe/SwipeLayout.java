/*
 * A row container that slides its top child sideways to reveal its first child as a menu.
 * Intercepting touches detects a mostly horizontal move past the touch slop; onTouchEvent then
 * shifts the top child by translation, and on release settle snaps it fully open or closed. Every
 * position change goes through setOffset, which clamps to the menu width and keeps mOffset as the
 * one stored position, so onLayout can reapply it. Taps that never become drags fall through to
 * normal click handling or to the nearest clickable ancestor.
 */
package cn.lorranor.MenKe.utils.com.daimajia.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cn.lorranor.MenKe.R;

/**
 * 可左右滑动的条目：第一个子View是藏在下面的菜单，最后一个子View是上面的内容。
 * 拖动内容露出菜单，松手时拖过菜单一半就打开，否则关上。
 */
public class SwipeLayout extends FrameLayout {

    /**
     * drag_edge value for a menu on the left. Any other value is treated as the right edge.
     */
    private static final int EDGE_LEFT = 0;
    /**
     * show_mode value for a menu that slides in with the content. Any other value leaves the menu
     * fixed underneath.
     */
    private static final int SHOW_MODE_PULL_OUT = 1;

    /** 菜单在哪一边，默认右边 */
    private int mDragEdge = 1;
    /** 菜单固定在下面(lay_down)还是跟着内容拉出(pull_out) */
    private int mShowMode = 0;
    private boolean mSwipeEnabled = true;
    /**
     * Minimum horizontal travel in pixels before a move counts as a drag.
     */
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * X of the last handled move, so each move adds only its own delta to the offset.
     */
    private float mLastX;
    private boolean mDragging = false;
    /** 内容当前的横向偏移，0为关闭 */
    private int mOffset = 0;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            // Reads drag_edge and show_mode from XML. Absent attributes keep the defaults set on
            // the fields.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
            mDragEdge = a.getInt(R.styleable.SwipeLayout_drag_edge, mDragEdge);
            mShowMode = a.getInt(R.styleable.SwipeLayout_show_mode, mShowMode);
            a.recycle();
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    /**
     * 关上，藏起菜单
     */
    public void close() {
        // Snaps shut immediately, with no animation.
        setOffset(0);
    }

    private View getSurfaceView() {
        // The last child is the content; FrameLayout draws later children above earlier ones, so
        // it covers the menu.
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    /** 菜单的宽度，也就是最多能拖开的距离 */
    private int getDragDistance() {
        // With fewer than two children there is nothing to reveal, so the distance is 0 and every
        // offset clamps to 0.
        return getChildCount() < 2 ? 0 : getBottomView().getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        // 菜单贴在拖动的那一边
        View bottomView = getBottomView();
        int w = bottomView.getMeasuredWidth();
        // Right-edge example: width 400, no padding and a 120-wide menu give l = 280.
        int l = mDragEdge == EDGE_LEFT ? getPaddingLeft() : getWidth() - getPaddingRight() - w;
        bottomView.layout(l, bottomView.getTop(), l + w, bottomView.getBottom());
        // Reapplies the stored offset because layout can change the menu width. The clamp then
        // fits an open row to the new width.
        setOffset(mOffset);
    }

    private void setOffset(int offset) {
        int distance = getDragDistance();
        if (mDragEdge == EDGE_LEFT) {
            // A left menu allows 0..distance and a right menu -distance..0. For example, with
            // distance 120 a right-edge drag to -150 is stored as -120.
            offset = Math.max(0, Math.min(offset, distance));
        } else {
            offset = Math.max(-distance, Math.min(offset, 0));
        }
        mOffset = offset;
        if (getChildCount() < 2) {
            return;
        }
        getSurfaceView().setTranslationX(offset);
        View bottomView = getBottomView();
        if (mShowMode == SHOW_MODE_PULL_OUT) {
            // In pull-out mode the menu starts one width outside and moves with the content. On
            // the right edge with width 120, offset 0 puts it at +120 (off-screen) and offset -120
            // puts it at 0 (fully shown).
            bottomView.setTranslationX(mDragEdge == EDGE_LEFT ? offset - distance : offset + distance);
        }
        // Hiding the menu while closed means it neither shows nor receives touches.
        bottomView.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            checkStartDrag(ev);
            break;
        default:
            break;
        }
        // Returning true once dragging starts takes the rest of the gesture from the children,
        // which receive a cancel.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            // Lets the base View track the press and click as usual.
            super.onTouchEvent(ev);
            // 要收到后面的移动事件
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && checkStartDrag(ev)) {
                // 开始拖动，取消按下状态
                MotionEvent cancel = MotionEvent.obtain(ev);
                // A cancel to the base View keeps a row that started a press from firing a click
                // after the drag.
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (mDragging) {
                // Adds this move's delta to the current offset. setOffset clamps, so dragging past
                // the menu width has no further effect.
                setOffset((int) (mOffset + ev.getX() - mLastX));
                mLastX = ev.getX();
                return true;
            }
            super.onTouchEvent(ev);
            return true;
        case MotionEvent.ACTION_UP:
            if (mDragging) {
                settle();
                return true;
            }
            // A clickable layout handles the click itself through the base View.
            if (isClickable()) {
                return super.onTouchEvent(ev);
            }
            // 本身不可点时，把点击交给外层设置了点击事件的条目
            performParentClick();
            return true;
        default:
            // Covers ACTION_CANCEL and other actions, so an interrupted drag still snaps open or
            // closed.
            if (mDragging) {
                settle();
                return true;
            }
            return super.onTouchEvent(ev);
        }
    }

    /**
     * 松手：拖过菜单一半就打开，否则关上
     */
    private void settle() {
        mDragging = false;
        int distance = getDragDistance();
        // With a 120-wide menu, offset -61 opens to -120 and offset -60 closes, since 60 is not
        // greater than 120/2.
        if (Math.abs(mOffset) > distance / 2) {
            setOffset(mDragEdge == EDGE_LEFT ? distance : -distance);
        } else {
            setOffset(0);
        }
    }

    /**
     * 横向移动超过阈值且比纵向多，就开始拖动
     */
    private boolean checkStartDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // Needs horizontal travel beyond the slop and greater than the vertical travel, so steep
        // gestures stay with the list's vertical scrolling.
        if (!mDragging && dx > mTouchSlop && dx > dy) {
            mDragging = true;
            // Resetting mLastX here stops the travel already spent crossing the slop from jumping
            // the content.
            mLastX = ev.getX();
            ViewParent parent = getParent();
            if (parent != null) {
                // Stops the list and other ancestors from intercepting the rest of this gesture.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    private void performParentClick() {
        ViewParent parent = getParent();
        // Walks upward and clicks the first clickable ancestor. The walk stops at an AdapterView,
        // so list item clicks are not fired this way, and a tap with no clickable ancestor below
        // the list is dropped.
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            View view = (View) parent;
            if (view.isClickable()) {
                view.performClick();
                return;
            }
            parent = view.getParent();
        }
    }
}
