/*
 * Shows the subjects under one tag as a paged vertical list below a header image and a toolbar
 * titled with the tag name. The tag settings arrive as a serialized intent extra, and the toolbar,
 * header and list are set up from them. A SubjectListLoader fetches pages that come back through
 * onDataLoaded or onLoadError. The PageLoader on the list asks for further pages through
 * MarketDetailHeadListener, and nextMark is the cursor shared between each request and its
 * response.
 */
package com.qualeno.meepo.ui.subject;

import android.content.Context;
import android.os.Build;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.avos.avoscloud.AVAnalytics;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.meepo.adapter.SubjectAdapter;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.bean.subject.BundleSettings;
import com.qualeno.meepo.bean.subject.DiscoverSubjects;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.bean.subject.SubjectDetail;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.listener.ChannelView;
import com.qualeno.meepo.paging.PageLoader;
import com.qualeno.meepo.presenter.SubjectListCallback;
import com.qualeno.meepo.presenter.SubjectListLoader;
import com.qualeno.meepo.ui.BaseActivity;
import com.qualeno.meepo.ui.view.LoadMoreFooter;
import com.qualeno.meepo.util.CategoryNavigator;
import com.qualeno.meepo.util.ViewHelper;

import java.util.HashMap;
import java.util.Map;

public class SubjectCollectionActivity extends BaseActivity implements SubjectListCallback, ChannelView {

    /**
     * Intent key under which callers put the BundleSettings describing the tag to show.
     */
    public static String ENTITY_EXTRA = "entity";

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.recyclerview)
    ObservableRecyclerView recyclerView;

    @Bind(R.id.imgView_mask)
    ImageView image_mask;

    @Bind(R.id.imgView_title)
    ImageView title_view;

    SubjectListLoader subjectPresenter;
    PageLoader listHelper;
    private SubjectAdapter subjectAdapter;
    private BundleSettings settings;
    /**
     * Paging cursor sent with every request and replaced by the one each response returns; "0"
     * marks the first page.
     */
    String nextMark = "0";
    String tagId;

    private LinearLayoutManager layoutManager;
    private int actionBarHeight;
    private int statusBarHeight;
    PageLoader.PageLoaderListener loadListener = new MarketDetailHeadListener(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_subject_collection;
    }

    @Override
    protected void readStatFromIntent() {
        settings = (BundleSettings) getIntent().getSerializableExtra(ENTITY_EXTRA);
        // Without settings or a tag nothing is set up and no request is made.
        if (settings != null && settings.tag != null) {
            // setupToolbar must run before setupHeaderImage, because it fills actionBarHeight and
            // statusBarHeight and the header height is computed from them; otherwise both would
            // still be zero.
            setupToolbar();
            setupHeaderImage();
            isNetworkConnected();
            showLoading();
        }
    }


    /**
     * Each call builds a fresh adapter, layout manager, PageLoader and loader, then requests the
     * page for the current nextMark; onRetry calls this again, so a retry replaces all of them.
     */
    private void isNetworkConnected() {
        tagId = String.valueOf(settings.tag.id);
        subjectAdapter = new SubjectAdapter(this, settings.desc);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(subjectAdapter);
        addDivider(recyclerView, ScreenUtils.dp2px(this, 8.0F), R.drawable.ic_bg_divider);

        listHelper = new PageLoader();
        listHelper.bindRecyclerView(recyclerView, new LoadMoreFooter());
        listHelper.setPageLoaderListener(loadListener);
        subjectPresenter = new SubjectListLoader(lifecycleProvider, this);
        listHelper.startLoading();

        subjectPresenter.loadSubjects(tagId, nextMark);
        subjectAdapter.setItemListener(this);

    }

    private void setupHeaderImage() {
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) image_mask.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat the toolbar is pushed below the status bar, so the mask spans both; a
            // 24px status bar and a 56px action bar give 80px.
            para.height = statusBarHeight + actionBarHeight;
        } else {
            para.height = actionBarHeight;
        }
        para.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        para.setMargins(0, 0, 0, 0);
        image_mask.setLayoutParams(para);
        title_view.setLayoutParams(para);
        title_view.setBackgroundResource(R.drawable.ic_theme_bg_mask);

        String url = settings.background;
        // An empty URL is passed through unchanged; any other URL is rewritten to ask for a 680 by
        // 280 image.
        url = TextUtils.isEmpty(url) ? url :
                ViewHelper.buildImageUrl(url, 680, 280);
        ImageLoader.load(url, image_mask);
    }

    private void setupToolbar() {
        actionBarHeight = this.getResources().getDimensionPixelSize(R.dimen.actionBarHeight);
        statusBarHeight = ScreenUtils.getStatusBarHeight((Context) this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            params.topMargin = statusBarHeight;
            toolbar.setLayoutParams(params);
        }
        toolbar.setTitle(settings.tag.name);
        setupToolbar(toolbar);
    }

    @Override
    public void onDataLoaded(DiscoverSubjects subjects, SubjectDetail detail) {
        if (detail != null) {
            listHelper.loadComplete();
            // A response that returns the same cursor that was sent means there are no more pages;
            // sending "0" and getting "0" back stops further loads.
            listHelper.setNoMore(nextMark.equals(detail.nextMark));
            nextMark = detail.nextMark;
            subjectAdapter.addData(detail.subjects);
            // The empty view appears only when the returned cursor is "0" and the page holds no
            // subjects; any other result releases the loading view.
            if (nextMark.equals("0") && detail.subjects.size() == 0) {
                showEmpty();
            } else {
                releaseLoading();
            }
        }
    }

    @Override
    public void onLoadError(int reason, String error, Throwable e) {
        listHelper.loadComplete();
        showError();
    }

    @Override
    public void onItemClick(View view, int i) {
        // Position 0 opens nothing; any other position opens the category screen for that item's
        // id.
        if (i != 0) {
            startActivity(CategoryNavigator.createIntent(this, subjectAdapter.getItem(i).id));
        }
    }

    @Override
    public void onItemChildClick(View view, int i) {
        switch (view.getId()){
            case R.id.btn_subscription:
                toggleFollow(subjectAdapter.getItem(i));
                break;
        }

    }

    /**
     * Does nothing unless the loader and subject exist and the user is logged in. The loader
     * receives the state from before the flip, then the flag and follower count change locally and
     * the whole list is redrawn, independent of any result of that call.
     */
    public void toggleFollow(Subject subject) {
        Map<String, String> params = new HashMap<>();
        params.put("所在页面", "FromTopicRecommendedPage");
        if (subjectPresenter != null && subject != null) {
            if (AccountManager.isLogin(this)) {
                subjectPresenter.setFollow(subject.following, subject.id);
                // Following now means this click unfollows, so the event is tagged "unAdd" and the
                // count drops by one; otherwise it is tagged "add" and the count rises by one.
                if (subject.following) {
                    EventTracker.trackWithDetail("关注话题按钮", "所在页面", "FromTopicRecommendedPage", "状态", "unAdd");
                    params.put("状态", "unAdd");
                    AVAnalytics.onEvent(this, "关注话题按钮", params);
                    subject.followerCount--;
                } else {
                    EventTracker.trackWithDetail("关注话题按钮", "所在页面", "FromTopicRecommendedPage", "状态", "add");
                    params.put("状态", "add");
                    AVAnalytics.onEvent(this, "关注话题按钮", params);
                    subject.followerCount++;
                }
                subject.following = !subject.following;
                subjectAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // nextMark is not reset, so the retry asks again for the page the cursor currently points
        // at.
        isNetworkConnected();
    }

    /**
     * Reads the activity's loader, tagId and nextMark at each load-more, so every further request
     * uses the cursor from the latest response.
     */
    static class MarketDetailHeadListener implements PageLoader.PageLoaderListener {
        private final SubjectCollectionActivity activity;

        MarketDetailHeadListener(SubjectCollectionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadMore() {
            activity.subjectPresenter.loadSubjects(activity.tagId, activity.nextMark);
        }
    }
}
