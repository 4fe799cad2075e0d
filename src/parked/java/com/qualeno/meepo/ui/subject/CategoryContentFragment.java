/*
 * Shows one page of subjects for a category in a recycler list and pages through them with a
 * string cursor. newInstance stores the category tag and page position in the arguments.
 * onCreateView binds the views and sets the ready flag, and loadContent, run from onResume when
 * the page is visible or through the page lifecycle interface, builds the adapter and page loader
 * and sends the first request. SubjectListLoader answers through onSubjectsLoaded or onLoadError,
 * which advance the cursor in nextMark and tell PageLoader whether more pages exist. Refresh and
 * the empty check reuse the same loader and cursor.
 */
package com.qualeno.meepo.ui.subject;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.library.widget.observableScroll.ObservableRecyclerView;
import com.qualeno.library.widget.observableScroll.ObservableScrollViewCallbacks;
import com.qualeno.library.widget.observableScroll.ScrollState;
import com.qualeno.library.widget.scrollable.ScrollableHelper;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.presenter.SubjectListLoader;
import com.qualeno.meepo.presenter.SubjectListCallback;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.meepo.bean.subject.DiscoverSubjects;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.bean.subject.SubjectDetail;
import com.qualeno.meepo.listener.ChannelView;
import com.qualeno.meepo.adapter.SubjectCategoryAdapter;
import com.qualeno.meepo.util.CategoryNavigator;
import com.qualeno.meepo.paging.PageLoader;
import com.qualeno.meepo.ui.BaseFragment;
import com.qualeno.meepo.ui.PageLifecycleListener;
import com.qualeno.meepo.ui.view.LoadMoreFooter;

/**
 * One page of a subject category list; content loads lazily once the view exists and the page is
 * visible.
 */
public class CategoryContentFragment extends BaseFragment
        implements ObservableScrollViewCallbacks,
        ScrollableHelper.ScrollableContainer,
        SubjectListCallback, ChannelView,
        PageLifecycleListener {

    /**
     * Argument keys written by newInstance and read back in loadContent.
     */
    private static final String CATEGORY_TAG = "category_tag";
    private static final String POSITION_KEY = "category_position";
    @Bind(R.id.root_layout)
    FrameLayout rootLayout;
    @Bind(R.id.recyclerview)
    ObservableRecyclerView recyclerView;
    private SubjectCategoryAdapter adapter;
    private int position;

    private boolean loaded = false;
    /**
     * Set only through newInstance; when null, the list keeps its own default pool.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_category_content_view,container,
                false);
        ButterKnife.bind(this, view);
        // Passes a 0.35dp divider height, converted to pixels for the screen density, and a
        // divider color resource.
        setupRecycler(recyclerView, ScreenUtils.dpToPx(context, .35f),
                R.color.ui_bg_divider);
        // Marks the view as ready; loadContent checks this flag and clears it, so the setup runs
        // at most once per created view.
        loaded=true;

        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Loads only for the visible page, so off-screen pages never start requests when resumed.
        if(getUserVisibleHint()){
            loadContent();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * The shared view pool is stored on the instance rather than in the arguments, so a fragment
     * recreated by the system has none and falls back to its own pool.
     */
    public static CategoryContentFragment newInstance(int position, String categoryTag, RecyclerView.RecycledViewPool recycledViewPool) {
        CategoryContentFragment fragment = new CategoryContentFragment();
        // Assigned directly on the instance because a view pool cannot be put into a Bundle.
        fragment.recycledViewPool = recycledViewPool;
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_TAG, categoryTag);
        bundle.putInt(POSITION_KEY, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadContent() {
        // Returns early before the view exists or after the first load, which prevents duplicate
        // adapters and loaders.
        if (!loaded)
            return;
        loaded = false;
        // Tag and position are read here rather than in onCreate, so they are set only once a load
        // actually happens.
        categoryTag = getArguments().getString(CATEGORY_TAG);
        position = getArguments().getInt(POSITION_KEY);

        adapter = new SubjectCategoryAdapter(context);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).setRecycleChildrenOnDetach(true);
        // Installs the shared pool only after the adapter is set, and only when one was given.
        if (recycledViewPool != null)
            recyclerView.setRecycledViewPool(recycledViewPool);
        recyclerView.setScrollViewCallbacks(this);
        recyclerView.setHasFixedSize(true);
        // Lets the root layout take over touch events during scrolling.
        recyclerView.setTouchInterceptionViewGroup(rootLayout);

        // The page loader must exist before the request is sent, because the response callbacks
        // call reset and setLastPage on it.
        pageLoader = new PageLoader();
        pageLoader.init(recyclerView, new LoadMoreFooter());
        pageLoader.setListener(pageLoaderListener);

        subjectManager = new SubjectListLoader(subjectApi, this);
        // On a fresh fragment nextMark is "0", so this asks for the first page.
        subjectManager.loadSubjects(categoryTag, nextMark);
        pageLoader.loadPage();
        refreshData();
    }

    //    分页加载
    String nextMark = "0";
    String categoryTag;
    PageLoader pageLoader;
    /**
     * Created when the fields are initialized, so it is ready before loadContent hands it to the
     * page loader.
     */
    PageLoader.PageLoaderListener pageLoaderListener = new PageListener(this);

    /**
     * Scroll callbacks are required by the observable list interface and are ignored here.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    SubjectListLoader subjectManager;

    @Override
    public void onSubjectsLoaded(DiscoverSubjects info, SubjectDetail detail) {
        // A null detail is ignored, so the loading state stays as it was.
        if (detail != null) {
            pageLoader.reset();
            // When the server returns the same mark that was sent, there are no further pages.
            pageLoader.setLastPage(nextMark.equals(detail.nextMark));
            // A first-page answer replaces the adapter so a refresh drops the old items. For
            // example, after sending "0" and getting "20" back, the list is rebuilt, the page is
            // not the last, and the next request sends "20".
            if ("0".equals(nextMark)) {
                adapter = new SubjectCategoryAdapter(context);
                adapter.setItemListener(this);
                recyclerView.setAdapter(adapter);
            }
            // The cursor is updated only after the last-page comparison, which needs the mark that
            // was sent.
            nextMark = detail.nextMark;
            adapter.addSubjects(detail.subjects);
            setLoading(false);
        }
    }

    @Override
    public void onLoadError(int code, String message, Throwable throwable) {
        // Any error also marks the last page, which stops further paging until a retry or refresh.
        pageLoader.reset();
        pageLoader.setLastPage(true);
        showError();
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onItemClick(View view, int position) {
        EventTracker.trackEvent("选中的分类列表点击");
        AVAnalytics.onEvent(context, "选中的分类列表点击");
        // Opens the subject by the id of the item at the tapped adapter position, after recording
        // the click event in both trackers.
        startActivity(CategoryNavigator.createIntent(context, ((Subject) adapter.getItem(position)).id));
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // Only the subscription button is handled; other child clicks do nothing.
        switch (view.getId()) {
            case R.id.btn_subscription:
                Subject item = (Subject) adapter.getItem(position);
                toggleFollow(item);
                break;
        }
    }

    public void toggleFollow(Subject subject) {
        // Before loadContent runs there is no loader, so follow clicks are dropped.
        if (subjectManager == null) {
            return;
        }

        if (subject == null) {
            return;
        }

        // Logged-out users are ignored silently, with no prompt shown.
        if (!AccountManager.isLoggedIn(getContext())) {
            return;
        }

        // Sends the current following state with the id, and the loader applies the change.
        subjectManager.updateFollow(subject.following, subject.id);
        EventTracker.trackEvent("关注话题按钮", "所在页面", "FromTopicClassfictionPage");
        AVAnalytics.onEvent(context, "关注话题按钮", "FromTopicClassfictionPage");

    }

    @Override
    public void onRetry() {
        // Shows loading only when a refresh is still pending.
        if (statusView != null) {
            setLoading(refreshPending);
        }
    }

    @Override
    public void onEmptyCheck() {
        // A pending refresh is carried out first, then an empty list triggers a new request.
        if (statusView != null && refreshPending) {
            refreshData();
        }
        try {
            // An empty list retries with the current cursor, and any failure here is only printed.
            if (adapter.getItemCount() == 0) {
                statusView.setStatus(0);
                subjectManager.loadSubjects(categoryTag, nextMark);
                pageLoader.loadPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resetting the cursor to "0" makes the next response replace the adapter instead of
        // appending to it.
        statusView.setStatus(0);
        nextMark = "0";
        subjectManager.loadSubjects(categoryTag, nextMark);
        pageLoader.loadPage();
    }


    @Override
    public View getScrollableView() {
        // The recycler list is the view the scrollable container scrolls.
        return recyclerView;
    }
}
