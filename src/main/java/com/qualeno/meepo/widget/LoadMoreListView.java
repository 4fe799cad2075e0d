/*
 * A list view that adds an inflated footer row and asks a listener for more data when the user
 * scrolls down near the end. It installs itself as its own scroll listener and keeps any
 * caller-supplied listener in a separate field, forwarding both callbacks to it. The flags
 * bIsLoadingMore and bIsAllLoaded decide whether a scroll may start a load. After each load, the
 * caller must call onLoadMoreComplete, onLoadFail or onAllLoaded to clear the loading flag, or no
 * further load will fire. Each of those calls also updates the footer's text and progress.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualeno.meepo.R;
import com.qualeno.meepo.util.LogUtil;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener,
        View.OnClickListener {
    private LinearLayout mLoadMoreView; // 加载更多视图
    private LayoutInflater mInflater;
    private TextView mLoadMoreText;
    private ProgressBar mLoadMoreProgress;
    private OnScrollListener mOnScrollListener;
    private static final String TAG = "LoadMoreListView";
    /**
     * 上一次回调时第一个可见项的位置
     */
    private int lastTimeFirstVisibleItem = 0;
    /**
     * 是否正在加载更多
     */
    private boolean bIsLoadingMore = false;
    /**
     * 是否已经全部加载完
     */
    private boolean bIsAllLoaded = false;
    /**
     * 当前 滚动 的 状态
     */
    private int mCurrentScrollState;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Must run from the constructor before any scroll callback: it creates the footer, adds it to
     * the list, hides the footer text until the first load, and registers the scroll hook.
     */
    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLoadMoreView = (LinearLayout) mInflater.inflate(R.layout.pull_to_load_footer, this, false);
        mLoadMoreProgress = (ProgressBar) mLoadMoreView.findViewById(R.id.pull_to_load_progress);
        mLoadMoreText = (TextView) mLoadMoreView.findViewById(R.id.pull_to_load_text);
        addFooterView(mLoadMoreView);
        // 计算 控件 的 大小
        measureView(mLoadMoreView);
        mLoadMoreText.setVisibility(GONE);
        mLoadMoreView.setOnClickListener(null);
        setVerticalScrollBarEnabled(false);
        // Calls the parent directly because the overridden setOnScrollListener only stores the
        // caller's listener; without this line onScroll here would never run.
        super.setOnScrollListener(this);
    }

    /**
     * 计算 这个 视图 显示 的 大小
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();// 获取 布局 PARAMS
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a parent spec of 0 (unspecified, size 0), a fixed pixel width gives an exact spec;
        // match-parent and wrap-content give an unspecified one.
        int width = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        // 大小
        int height = lp.height;
        int childHeightSpec;
        // Only a positive fixed height is exact; 0, MATCH_PARENT (-1) and WRAP_CONTENT (-2) all
        // fall to UNSPECIFIED, so the footer picks its own height.
        if (height > 0) {
            // 正常 去 计算 控件 的 大小
            childHeightSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
        } else {
            // 计算 控件 的 大小
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        // 控件 来 测量 大小
        view.measure(width, childHeightSpec);
    }

    /**
     * 加载 更多
     */
    private void onLoadMore() {
        // Set before the listener call so a scroll callback during it cannot start a second load.
        bIsLoadingMore = true;
        LogUtil.d(TAG, "onLoadMore");
        // The footer switches to its loading look only when a listener exists, and only after the
        // listener's call returns.
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
            mLoadMoreView.setVisibility(View.VISIBLE);
            mLoadMoreProgress.setVisibility(View.VISIBLE);
            mLoadMoreText.setVisibility(View.VISIBLE);
            mLoadMoreText.setText("正在载入...");
        }
    }

    /**
     * 加载 更多 完成 时 调用
     */
    public void onLoadMoreComplete() {
        // Clearing the flag lets the next qualifying scroll start another load; the text stays
        // visible and becomes tappable.
        LogUtil.d(TAG, "onLoadMoreComplete");
        bIsLoadingMore = false;
        mLoadMoreProgress.setVisibility(View.GONE);
        mLoadMoreText.setText("加载更多");
        // With this listener attached, a tap on the footer text reaches onClick and starts a load
        // without scrolling.
        mLoadMoreText.setOnClickListener(this);
    }

    /**
     * Clears the loading flag but detaches the tap handler, so the next load can only start from a
     * qualifying scroll.
     */
    public void onLoadFail() {
        LogUtil.d(TAG, "loadFail");
        bIsLoadingMore = false;
        mLoadMoreProgress.setVisibility(View.GONE);
        mLoadMoreText.setText("加载失败，请重试");
        mLoadMoreText.setOnClickListener(null);
    }

    /**
     * Once bIsAllLoaded is set, onScroll stops starting loads and instead calls this again on each
     * near-end scroll, which keeps the end message shown.
     */
    public void onAllLoaded() {
        LogUtil.d(TAG, "onAllLoaded");
        bIsLoadingMore = false;
        bIsAllLoaded = true;
        mLoadMoreView.setVisibility(View.VISIBLE);
        mLoadMoreProgress.setVisibility(View.GONE);
        mLoadMoreText.setVisibility(View.VISIBLE);
        mLoadMoreText.setText("没有更多了");
        mLoadMoreText.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Only the footer text is given this listener, so only its id starts a load; any other id
        // is ignored.
        switch (v.getId()) {
            case R.id.pull_to_load_text:
                onLoadMore();
                break;
            default:
                break;
        }
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 加载更多的监听
     */
    public static interface OnLoadMoreListener {
        void onLoadMore();
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    /**
     * 设置加载监听
     *
     * @param onLoadMoreListener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public boolean isAllLoaded() {
        return bIsAllLoaded;
    }

    /**
     * Setting this back to false lets scrolling trigger loads again; the footer text is left as it
     * is.
     */
    public void setIsAllLoaded(boolean isAllLoaded) {
        this.bIsAllLoaded = isAllLoaded;
    }


    /**
     * 复写列表 行为 设置 滚动 监听
     *
     * @param l
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Storing the listener instead of passing it to the parent keeps this view's own scroll
        // hook installed; null is allowed and just stops forwarding.
        mOnScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Recorded so onScroll can tell a touch scroll or fling from callbacks fired while idle,
        // for example after a data change.
        mCurrentScrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // 只在 向下 滚动 时 处理
        if (firstVisibleItem > lastTimeFirstVisibleItem) {
            // 接近 底部 且 正在 滚动 时 触发 加载 更多
            if (!bIsLoadingMore) {
                if (!bIsAllLoaded) {
                    // Fires within four rows of the end, and totalItemCount includes the footer.
                    // For example, first 20, visible 6, total 30 gives 26 >= 26 and triggers;
                    // total 31 gives 26 >= 27 and does not.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 4) {

                        if (mCurrentScrollState != SCROLL_STATE_IDLE) {
                            LogUtil.d(TAG, "loadmore");
                            onLoadMore();

                        }
                    }
                }
            }
            // Runs after the load check in the same callback; the two blocks never both act,
            // because the first one needs bIsAllLoaded to be false.
            if (bIsAllLoaded) {
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 4) {

                    if (mCurrentScrollState != SCROLL_STATE_IDLE) {

                        onAllLoaded();

                    }
                }
            }

        }
        // Updated on every callback, upward scrolls included, so only an increase over the last
        // callback counts as scrolling down.
        lastTimeFirstVisibleItem = firstVisibleItem;
        // 转发 给 外部 设置 的 滚动 监听
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

}
