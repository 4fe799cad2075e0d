/*
 * Shows one paged list of either subjects or messages, chosen by the type argument given to
 * newInstance. Setup waits for lazyLoad, which runs once per created view: it picks the adapter
 * and divider for the type, attaches the PageLoader footer and requests the first page. Subject
 * types load through SubjectListLoader and message types through LikePresenter. Results arrive in
 * onSubjectsLoaded and onMessagesLoaded, which use the string cursor nextMark to decide whether to
 * clear the list and whether more pages exist. Pull-to-refresh and onRetry restart from cursor
 * "0", gated by refreshPending.
 */
package com.qualeno.meepo.ui.common;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerViewHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.library.widget.observableScroll.MarketDetailHeadListener;
import com.qualeno.library.widget.observableScroll.ObservableRecyclerView;
import com.qualeno.library.widget.observableScroll.ScrollState;
import com.qualeno.meepo.adapter.MessageAdapter;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.presenter.LikePresenter;
import com.qualeno.meepo.presenter.TabSelectListener;
import com.qualeno.meepo.loader.SubjectListCallback;
import com.qualeno.meepo.loader.SubjectListLoader;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.meepo.bean.message.DiscoverMessages;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.subject.DiscoverSubjects;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.bean.subject.SubjectDetail;
import com.qualeno.meepo.listener.ChannelView;
import com.qualeno.meepo.listener.OnItemClickListener;
import com.qualeno.meepo.paging.PageLoader;
import com.qualeno.meepo.subjects.SubjectCategoryAdapter;
import com.qualeno.meepo.msg.GestureStatus;
import com.qualeno.meepo.ui.BaseFragment2;
import com.qualeno.meepo.ui.PageLifecycleListener;
import com.qualeno.meepo.ui.message.MessageBaseListener;
import com.qualeno.meepo.ui.view.LoadMoreFooter;

public class MostFragment extends BaseFragment2 implements
        SwipeRefreshLayout.OnRefreshListener,MarketDetailHeadListener,TabSelectListener,SubjectListCallback,PageLifecycleListener {


    /**
     * Stores the label under "STAT" and the list type under EXTRA_TYPE in the arguments, and
     * lazyLoad reads the type back. The type should be one of the four TYPE_ constants.
     */
    public static MostFragment newInstance(String stat, int type) {
        MostFragment mostFragment = new MostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("STAT", stat);
        bundle.putInt(EXTRA_TYPE, type);
        mostFragment.setArguments(bundle);
        return mostFragment;
    }

    public static final String EXTRA_TYPE="TYPE";

    /**
     * Subject types are 0 and 1 and message types are 2 and 3. loadData relies on this order and
     * sends any type up to TYPE_SUBJECT_HOT to the subject loader.
     */
    public static final int TYPE_SUBJECT_HOT=1;
    public static final int TYPE_SUBJECT_NEW=0;
    public static final int TYPE_MESSAGE_NEW=2;
    public static final int TYPE_MESSAGE_HOT=3;
    @Bind(R.id.recyclerview)
    ObservableRecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    SubjectCategoryAdapter subjectAdapter;
    /**
     * Stays -1 until lazyLoad reads the argument.
     */
    int type=-1;
    /**
     * Starts true, so pull-to-refresh is ignored until the first load answers. onMessagesLoaded
     * and onLoadError always clear it, and onSubjectsLoaded clears it only when the reply has
     * subjects.
     */
    private boolean refreshPending=true;
    /**
     * Paging cursor returned by the server; "0" asks for the first page, and a reply to that
     * request clears the adapter before the new items are added.
     */
    String nextMark = "0";
    PageLoader presenter = new PageLoader();
    private SubjectListLoader followPresenter = new SubjectListLoader(presenterHost,this);
    private LikePresenter likePresenter= new LikePresenter(presenterHost,this);
    /**
     * onViewCreated sets this for each new view and lazyLoad clears it, so setup and the first
     * load run once per view.
     */
    private boolean pendingLoad;

    PageLoader.PageLoaderListener presenterCallback = new PresenterCallback(this);
    private ChannelView subjectListener= new SubjectListener(this);

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_most_list, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pendingLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a page the user can see loads on resume; a page that is not visible stays unloaded
        // here.
        if (getUserVisibleHint()){
            lazyLoad();
        }
    }

    @Override
    public void lazyLoad() {
        if (pendingLoad) {
            pendingLoad = false;
            recyclerView.setHasFixedSize(true);
            recyclerView.setScrollViewCallbacks(this);
            Bundle bundle=getArguments();
            // Without arguments nothing is set up, and pendingLoad is already false, so later
            // calls do not try again.
            if (bundle!=null){
                type=bundle.getInt(EXTRA_TYPE,TYPE_SUBJECT_NEW);
                switch (type){
                    case TYPE_SUBJECT_HOT:
                    case TYPE_SUBJECT_NEW:
                        // Subject lists get a 0.35 dp coloured divider, while message lists get an
                        // 8 dp gap.
                        addDivider(recyclerView, ScreenUtils.dpToPx(context, 0.35f), R.color.ui_bg_divider);
                        subjectAdapter = new SubjectCategoryAdapter(context);
                        subjectAdapter.setListener(subjectListener);
                        recyclerView.setAdapter(subjectAdapter);
                        break;
                    case TYPE_MESSAGE_HOT:
                    case TYPE_MESSAGE_NEW:
                        addDivider(recyclerView, ScreenUtils.dpToPx(context, 8f));
                        messageAdapter = new MessageAdapter(context);
                        messageAdapter.setFooterTag("MORE_MESSAGE");
                        messageAdapter.setOnItemClickListener(new MessageClickListener(getActivity(),messageAdapter));
                        recyclerView.setAdapter(messageAdapter);
                        break;
                }
                // Attaches the PageLoader with a footer and its listener here; the response
                // handlers later call finishLoad and setHasMore on it.
                presenter.attach(recyclerView, new LoadMoreFooter());
                presenter.setListener(presenterCallback);
                loadData(type);
                showContent();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        return this;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Swipe-to-refresh is enabled only while the list is scrolled to the very top.
        setSwipeEnabled(recyclerView.getCurrentScrollY() == 0);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

/**
 * For example, type 1 goes to followPresenter and type 3 goes to likePresenter; both receive the
 * current cursor.
 */
public void loadData(int type){
    if (type<=MostFragment.TYPE_SUBJECT_HOT){
        followPresenter.load(type, nextMark);
    }else {
        likePresenter.load(type, nextMark);
    }
}


    /**
     * Resets the cursor to "0" and resets the PageLoader, so the reply replaces the list. It is
     * skipped while an earlier load is still unanswered.
     */
    @Override
    public void onRefresh() {
        if (!refreshPending) {
            nextMark = "0";
            refreshPending = true;
            presenter.reset();
            loadData(type);
        }
    }


    @Override
    public void onSubjectsLoaded(DiscoverSubjects messages, SubjectDetail subjectDetail) {
        if (subjectDetail!=null&&subjectDetail.subjects!=null){
            refreshPending = false;
            stopRefresh();
            setRefreshing(false);
            presenter.finishLoad();
            // hasMore is false when the cursor did not move or the server returned "0"; for
            // example, with nextMark "0" and a reply of "20" it is true.
            presenter.setHasMore(!(nextMark.equals(subjectDetail.nextMark) || subjectDetail.nextMark.equals("0")));
            // This check runs before nextMark is overwritten below, so only a reply to a request
            // made with cursor "0" clears the old items.
            if (nextMark.equals("0")) {
                subjectAdapter.clear();
            }
            nextMark = subjectDetail.nextMark;
            subjectAdapter.addSubjects(subjectDetail.subjects);
        }
    }

    @Override
    public void onMessagesLoaded(DiscoverMessages messages) {
        refreshPending = false;
        stopRefresh();
        setRefreshing(false);
        presenter.finishLoad();
        // Same rule as for subjects: for example, a nextMark of "40" and a reply of "40" means
        // there are no more pages.
        presenter.setHasMore(!(nextMark.equals(messages.nextMark) || messages.nextMark.equals("0")));
        if (nextMark.equals("0")) {
            messageAdapter.clear();
        }
        nextMark = messages.nextMark;
        messageAdapter.addAll(messages.Messages);
    }

    @Override
    public void onGestureStatus(GestureStatus gestureStatus) {
        // A double tap scrolls to the top only on the page the user can see, so the other page in
        // the pager keeps its position.
        if (gestureStatus == GestureStatus.DOUBLE_CLICK) {
            if (!getUserVisibleHint()) {
                return;
            }
            RecyclerViewHelper.moveToPosition(0, recyclerView);
        }
    }

    /**
     * Clears refreshPending so the user can pull again, stops the refresh and loading indicators,
     * and shows the reason as a toast; the list and the cursor stay as they were.
     */
    @Override
    public void onLoadError(int statusCode, String reason, Throwable e) {
        refreshPending = false;
        stopRefresh();
        hideLoading();
        presenter.finishLoad();
        ScreenUtils.showToast(context, reason);
    }


    /**
     * Adds analytics to MessageBaseListener: each handler first runs the base behaviour, then logs
     * an event for the clicked view or the list type.
     */
    class MessageClickListener extends MessageBaseListener{

        public MessageClickListener(Context context, OnItemClickListener listener) {
            super(context, listener);
        }


        @Override
        public void onItemClick(View view, int position) {
            super.onItemClick(view, position);
            switch (view.getId()) {
                case R.id.layout_subject:
                    EventTracker.trackEvent("话题封面点击", "所在页面", "FromMessagePage");
                    AVAnalytics.onEvent(MostFragment.this.context, "话题封面点击", "FromMessagePage");
                    break;
                case R.id.item_news_btn_rate:
                    Message comment = (Message) messageAdapter.getItem(position);
                    EventTracker.trackEvent("短消息收藏按钮", "所在页面", "FromAllMassagePage");
                    AVAnalytics.onEvent(MostFragment.this.context, "短消息收藏按钮", "FromAllMassagePage");
                    // Sends the opposite of the message's current liked flag, so the same button
                    // toggles the like.
                    likePresenter.like(!comment.liked, comment.id);
                    break;
                case R.id.item_news_btn_share:
                    EventTracker.trackEvent("消息分享按钮", "所在页面", "FromAllMassagePage");
                    AVAnalytics.onEvent(MostFragment.this.context, "消息分享按钮", "FromAllMassagePage");
                    break;
            }
        }

        @Override
        public void onItemContentClick(View view, int position) {
            super.onItemContentClick(view, position);
            // Subject types log nothing here.
            switch (type) {
                case TYPE_MESSAGE_HOT:
                    EventTracker.trackEvent("最热消息列表内容点击");
                    AVAnalytics.onEvent(MostFragment.this.context, "最热消息列表内容点击");
                    break;
                case TYPE_MESSAGE_NEW:
                    EventTracker.trackEvent("最新消息列表内容点击");
                    AVAnalytics.onEvent(MostFragment.this.context, "最新消息列表内容点击");
                    break;
            }
        }
    }

/**
 * Does nothing unless the user is logged in. It passes the subject's current following flag and
 * its id to the loader, then logs the follow event.
 */
public void followSubject(Subject subject){
    if (followPresenter != null && subject != null&&AccountManager.isLoggedIn(getContext())) {
        followPresenter.follow(subject.following, subject.id);
        EventTracker.trackEvent("关注话题按钮","所在页面","FromAllTopicPage");
        AVAnalytics.onEvent(context, "关注话题按钮","FromAllTopicPage");
    }
}

    /**
     * Goes through onRefresh, so a retry while refreshPending is still set does nothing.
     */
    @Override
    public void onRetry() {
        onRefresh();
    }

    @Override
    public void onPageHidden() {
        if (loadingView != null){
            setRefreshing(visible);
        }
    }

    @Override
    public void onPageShown() {
        // When the page is shown, resets the loading view and requests data at the current cursor
        // rather than "0", so the list is cleared only if no page has arrived yet.
        if (loadingView!=null&&visible){
            loadingView.setStatus(0);
            loadData(type);
            showContent();
        }
    }
}
