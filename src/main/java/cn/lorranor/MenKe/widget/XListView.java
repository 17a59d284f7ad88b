/*
 * ListView with a pull-down refresh header as its first row and a load-more footer as its last.
 * onTouchEvent follows vertical drags, damped by OFFSET_RADIO. At the top it grows the header
 * container's height; at the last row it grows the footer content's bottom margin. On release it
 * either starts a refresh or a load through IXListViewListener, or shrinks them back.
 * mPullRefreshing and mPullLoading block a second request until the caller calls stopRefresh or
 * stopLoadMore. Every event still reaches ListView, so scrolling and row clicks keep working.
 */
package cn.lorranor.MenKe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorranor.MenKe.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 第一行固定是刷新头(所以调用方的position要减1)，最后一行是加载更多的脚。
 */
public class XListView extends ListView {

    /** 拖动距离的阻尼 */
    private static final float OFFSET_RADIO = 1.8f;
    /** 上拉超过这个距离松手就加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * The header and footer share these states: NORMAL shows the pull hint, READY shows the
     * release hint, and LOADING shows a progress bar.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * -1 means no position is being tracked. It is seeded from the first event of a gesture and
     * reset on release.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    // 头部
    private LinearLayout mHeaderView;
    private View mHeaderContainer;
    private View mHeaderContent;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgressBar;
    /**
     * Read from the header content's layout height, so the layout must give that view a fixed
     * pixel height. Pulling past this height arms a refresh, and a running refresh holds the
     * header open at exactly this height.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 脚部
    private LinearLayout mFooterView;
    private View mFooterContent;
    private TextView mFooterHintView;
    private ProgressBar mFooterProgressBar;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 头部：外层高度为0，下拉时改变可见高度
        mHeaderView = new LinearLayout(context);
        mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
        // Height 0 keeps the header hidden until a pull sets a height. The wrapper LinearLayout is
        // the list row; only the inner container changes size.
        mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
        mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgressBar = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        // Added as not selectable and with no data, so the header never counts as a clickable
        // item.
        addHeaderView(mHeaderView, null, false);

        // 脚部：在setAdapter时加入，保证是最后一个footer
        mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        // Tapping the footer also loads more, under the same checks as a pull.
        mFooterContent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer stays hidden until setPullLoadEnable(true).
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Added once, before super.setAdapter, so the footer is in place when the list wraps
            // the adapter. mIsFooterReady stops a second setAdapter from adding it again.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // Collapses an open header at once. A refresh already reported to the listener is not
            // undone.
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 是否可以上拉加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears any load in progress and the pulled margin, so the next pull starts from zero.
        mPullLoading = false;
        setFooterState(STATE_NORMAL);
        setFooterBottomMargin(0);
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 停止刷新，收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * 设置上次刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            // The first event the view sees may not be DOWN, so the position is seeded from
            // whatever arrives first.
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Raw screen coordinates are used, because resizing the header moves the list content
            // under the finger.
            final float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // The header grows only when the first row is visible and the finger moves down or the
            // header is already open, so pushing back up shrinks it again. A 90px move changes the
            // height by 50px.
            if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                    && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                // 在顶部下拉，拉出头部
                setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
                if (!mPullRefreshing) {
                    // The hint flips to release once the header is taller than mHeaderHeight.
                    // During a refresh the LOADING display is kept.
                    setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
                }
                // Keeps the header row at the top while it grows.
                setSelection(0);
            } else if (canLoadMore() && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                // 在底部上拉，拉出脚部
                setFooterBottomMargin((int) (getFooterBottomMargin() - deltaY / OFFSET_RADIO));
                // Dragging up gives a negative deltaY, so the margin grows. 117px of travel adds
                // 65px, which is past PULL_LOAD_MORE_DELTA and shows the release hint.
                if (!mPullLoading) {
                    setFooterState(getFooterBottomMargin() > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
                }
            }
            break;
        default:
            // ACTION_UP / ACTION_CANCEL
            mLastY = -1;
            // On release, a pulled header takes priority over the footer.
            if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
                if (mEnablePullRefresh && !mPullRefreshing
                        && getHeaderVisibleHeight() > mHeaderHeight) {
                    // Set before calling onRefresh, so a stopRefresh called from inside the
                    // listener collapses the header on the next line.
                    mPullRefreshing = true;
                    setHeaderState(STATE_LOADING);
                    setHeaderVisibleHeight(mHeaderHeight);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                }
                // 刷新中保留头部高度，否则收起
                setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
            } else if (getFooterBottomMargin() > 0) {
                // Releasing past the threshold while still at the last row starts a load. Either
                // way, the margin snaps back to 0.
                if (canLoadMore() && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                setFooterBottomMargin(0);
            }
            break;
        }
        // Always passing the event on keeps ListView's scrolling, flinging and row clicks working
        // during pulls.
        return super.onTouchEvent(ev);
    }

    /**
     * 上拉加载：开启了加载更多且已滚到最后一行
     */
    private boolean canLoadMore() {
        // getCount includes the header and footer rows, so this holds when the footer row is the
        // last one visible.
        return mEnablePullLoad && mIsFooterReady
                && getLastVisiblePosition() == getCount() - 1;
    }

    /**
     * 有数据行时才加载更多(调用方用最后一条数据作为下一页的游标)
     */
    private void startLoadMore() {
        // At least one row besides the header and footer is required. A list holding only those
        // two counts 2 and never loads.
        if (mEnablePullLoad && !mPullLoading
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            mPullLoading = true;
            setFooterState(STATE_LOADING);
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Pushing back up can give a negative height, which is clamped to 0.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        if (state == STATE_LOADING) {
            mHeaderArrow.setVisibility(View.INVISIBLE);
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderHintView.setText("正在加载...");
        } else {
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
            // 箭头朝下为下拉刷新，朝上为松开刷新
            mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
            mHeaderHintView.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
        }
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        // Clamped so that pushing down past zero never gives a negative margin.
        if (margin < 0) {
            margin = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = margin;
        mFooterContent.setLayoutParams(lp);
    }

    private void setFooterState(int state) {
        if (state == STATE_LOADING) {
            mFooterHintView.setVisibility(View.INVISIBLE);
            mFooterProgressBar.setVisibility(View.VISIBLE);
        } else {
            mFooterHintView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.INVISIBLE);
            mFooterHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
        }
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
