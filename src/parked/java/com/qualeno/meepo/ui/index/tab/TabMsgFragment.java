/*
 * Hosts two child message pages in a view pager with a tab strip above it, and shows a dot on the
 * first tab when a sticky new-message event says there is something new. The pager adapter creates
 * each page lazily and records the instance actually used in a two-slot array. Visibility changes
 * and scroll-to-top are forwarded through that array to the page at currentPosition. Two title
 * buttons open the followed list or the search screen and send analytics tagged with the current
 * page source.
 */
package com.qualeno.meepo.ui.index.tab;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.library.logger.Logger;
import com.qualeno.library.widget.tab.SmartTabLayout;
import com.qualeno.meepo.tabview.TabItemView;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.meepo.bean.message.HasNewMessage;
import com.qualeno.meepo.density.UserSession;
import com.qualeno.meepo.ui.BaseFragment3;
import com.qualeno.meepo.ui.PageLifecycleListener;
import com.qualeno.meepo.ui.index.tab.msg.AbstractMessageFragment;
import com.qualeno.meepo.ui.index.tab.msg.MessageListFragment;
import com.qualeno.meepo.ui.index.tab.msg.WellChosenFragment;
import com.qualeno.meepo.ui.profile.follow.ProfileFollowFragment;
import com.qualeno.meepo.util.SubjectNavigator;
import com.qualeno.meepo.widget.BadgeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabMsgFragment extends BaseFragment3 implements PageLifecycleListener, ScrollToTopable {

    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.tab)
    SmartTabLayout tabLayout;
    private FragmentManager childFragmentManager;
    private MessagePagerAdapter pagerAdapter;
    /**
     * Slots match adapter positions 0 and 1. A slot stays null until the adapter supplies or
     * restores that page, so every reader checks for null.
     */
    private AbstractMessageFragment[] pages = new AbstractMessageFragment[2];
    private ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(TabMsgFragment.this);
    public static final String EXTRA_ID = "ID";
    /**
     * Stays "-1" when no id argument was given. It is passed only to the first page when that page
     * is created.
     */
    private String scrollMessageId = "-1";
    private boolean hasNewMessage = false;

    String[] pageSources = new String[]{
            "FromMessagePage",
            "FromWellChosenPage"};

    /**
     * Both fields start at the first page. currentSource is the page label sent with title-button
     * analytics.
     */
    String currentSource = pageSources[0];

    int currentPosition = 0;

    public static TabMsgFragment newInstance(String Id) {
        Bundle bundle = new Bundle();
        bundle.putString("STAT", "TabMsgFragment(消息页)");
        bundle.putString(EXTRA_ID, Id);
        TabMsgFragment fragment = new TabMsgFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments being present, as newInstance guarantees. A missing id falls back to
        // "-1".
        scrollMessageId = getArguments().getString(EXTRA_ID, "-1");
        Logger.d("mScrollMessageId", scrollMessageId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_msg, container, false);
        // Binding happens before the view is returned, so the pager and tab fields are set by the
        // time onViewCreated runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        childFragmentManager = getChildFragmentManager();
        pagerAdapter = new MessagePagerAdapter(childFragmentManager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setCustomTabView(new TabItemView(getActivity()));
        tabLayout.setViewPager(viewPager);
        tabLayout.setSmoothScroll(true);
        // A new-message event can arrive before the view exists, when updateBadge skips because
        // tabLayout is null. This call applies that stored flag once the tabs are set up.
        updateBadge();
    }


    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {

    }

    /**
     * Sticky, so the latest event already posted is delivered on registering and the badge
     * reflects it without waiting for a new post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHasNewMessage(HasNewMessage hasNewMessage) {
        this.hasNewMessage = hasNewMessage.isHasNew();
        updateBadge();
    }

    /**
     * Only tab 0 carries the badge: "1" when there is a new message, "0" otherwise. Missing tabs
     * or layout are skipped.
     */
    private void updateBadge() {
        if (tabLayout != null) {
            View tabView = tabLayout.getTabView(0);
            if (tabView != null) {
                BadgeView view = (BadgeView) tabView.findViewById(R.id.badge_view);
                if (hasNewMessage) {
                    view.setTipNum("1");
                } else {
                    view.setTipNum("0");
                }

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change before the pager has built the current page, hence the null check.
        if (pages[currentPosition] != null) {
            pages[currentPosition].setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void scrollToTop() {
        if (pages[currentPosition] != null) {
            pages[currentPosition].scrollToTop();
        }
    }

    @OnClick({R.id.btn_list, R.id.btn_search})
    public void onTitleMenuClick(View v) {
        // Rapid repeat taps are dropped. The list button does nothing for a logged-out user, and
        // search always opens with an empty query.
        if (!UserSession.isFastClick()) {
            switch (v.getId()) {
                case R.id.btn_list: {
                    if (AccountManager.isLogin(context)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("TYPE", 1);
                        SubjectNavigator.open(context, ProfileFollowFragment.class, "我关注的", bundle);
                        EventTracker.trackEvent("我关注的话题按钮", "所在页面", currentSource);
                        AVAnalytics.onEvent(context, "我关注的话题按钮", currentSource);
                    }
                }
                break;
                case R.id.btn_search: {
                    SubjectNavigator.openSearch(context, "");
                    EventTracker.trackEvent("自选-搜索股票按钮", "所在页面", currentSource);
                    AVAnalytics.onEvent(context, "自选-搜索股票按钮", currentSource);
                }
                break;
            }
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only when its fragment manager has no fragment for a
     * position. After state restore, the existing fragment is reused without getItem being called.
     */
    class MessagePagerAdapter extends FragmentPagerAdapter {

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (pages[position] == null) {
                        pages[position] = MessageListFragment.newInstance(scrollMessageId);
                    }
                    break;
                case 1:
                    if (pages[position] == null) {
                        pages[position] = WellChosenFragment.newInstance();
                    }
                    break;
            }
            return pages[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Recording the instance returned here, including a restored one, keeps pages pointing
            // at the fragment actually on screen.
            pages[position] = (AbstractMessageFragment) item;
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "消息";
                case 1:
                    return "精选";
            }
            // Any position other than 0 or 1 falls back to the first page's title.
            return "消息";
        }
    }
}
