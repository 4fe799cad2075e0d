/*
 * Scrolls a RecyclerView driven by a LinearLayoutManager so a target adapter position lands at the
 * top edge. Rows already on screen are aligned directly by scrolling by their current top offset;
 * otherwise the list jumps or smooth-scrolls there while a one-shot scroll listener does the same
 * alignment once the row is laid out, removing itself when scrolling is idle. It also exposes the
 * recycler's package-level pre-to-post layout position mapping.
 */
package androidx.recyclerview.widget;

/**
 * Recyclerview Helper
 */
public class RecyclerViewHelper {
    /**
     * 让RecyclerView移动到指定位置
     *
     * @param position 目标位置
     * @param rvView   RecyclerView
     */
    public static void moveToPosition(int position, RecyclerView rvView) {
        // A null or non-linear layout manager makes this fail with an exception.
        final LinearLayoutManager llmManager = (LinearLayoutManager) rvView.getLayoutManager();
        final int firstPosition = llmManager.findFirstVisibleItemPosition();
        final int lastPosition = llmManager.findLastVisibleItemPosition();

        if (position <= firstPosition) {
            //位置存在于第一个可见元素之前,使用 scrollToPosition
            rvView.scrollToPosition(position);
        } else if (position <= lastPosition) {
            // Child views are indexed from the first visible row: target 7 with first 5 reads
            // child 2, and scrolling by its top pulls it to the edge.
            final int top = rvView.getChildAt(position - firstPosition).getTop();
            rvView.scrollBy(0, top);
        } else {
            //位置在最后一个可见元素之后,使用 scrollToPosition
            //但需要在回调中把目标元素滚动到顶部
            rvView.addOnScrollListener(new RecyclerScrollListener(position, llmManager));
            // Registered before scrolling so the resulting onScrolled callback is received.
            rvView.scrollToPosition(position);
        }
    }

    /**
     * 让RecyclerView平滑移动到指定位置
     *
     * @param position 目标位置
     * @param rvView   RecyclerView
     */
    public static void smoothToPosition(int position, RecyclerView rvView) {
        LinearLayoutManager llmManager = (LinearLayoutManager) rvView.getLayoutManager();
        rvView.addOnScrollListener(new RecyclerScrollListener(position, llmManager));
        rvView.smoothScrollToPosition(position);
    }

    private static class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        private int position;
        private LinearLayoutManager llmManager;

        RecyclerScrollListener(int position, LinearLayoutManager llmManager) {
            this.position = position;
            this.llmManager = llmManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            final int firstPosition = llmManager.findFirstVisibleItemPosition();
            final int top = position - firstPosition;
            // The target is not among the laid-out children yet, so wait for a later callback.
            if (top < 0 || top >= recyclerView.getChildCount()) {
                return;
            }
            recyclerView.scrollBy(0, recyclerView.getChildAt(top).getTop());
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                // An instant jump never changes the scroll state, so detach here once aligned.
                recyclerView.removeOnScrollListener(this);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.removeOnScrollListener(this);
            }
        }
    }

    public static int convertPreLayoutPositionToPostLayout(RecyclerView recyclerView, int recyclerPosition) {
        return recyclerView.mRecycler.convertPreLayoutPositionToPostLayout(recyclerPosition);
    }
}
