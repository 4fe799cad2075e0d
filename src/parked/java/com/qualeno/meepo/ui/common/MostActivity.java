/*
 * Shows two list pages, hot and new, in a tabbed view pager, for either subjects or messages as
 * the launching intent chooses. readStatFromIntent picks each page's list type, titles the toolbar
 * and wires up the adapter, the tab strip and this page-change listener. The inner adapter builds
 * or records the two page fragments in the shared fragments array. onPageSelected, onResume and
 * onPause use that array, through PageLifecycleListener, to tell the page at currentPosition that
 * it is shown or hidden.
 */
package com.qualeno.meepo.ui.common;

import android.content.Intent;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.library.widget.tab.SmartTabLayout;
import com.qualeno.meepo.tabs.TabViewFactory;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.BaseActivity;
import com.qualeno.meepo.ui.PageLifecycleListener;

public class MostActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public static final int TYPE_SUBJECT = 0;
    public static final int TYPE_MESSAGE = 1;
    /**
     * Intent extra holding the index of the page to open first, 0 or 1; a missing extra means 0.
     */
    public static String EXTRA_SHOW_POSITION = "showPosition";
    /**
     * Intent extra choosing the content; any value other than TYPE_SUBJECT gives the message
     * pages.
     */
    public static String EXTRA_SHOW_TYPE = "showType";
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    public static final int PAGE_HOT = 0;
    public static final int PAGE_NEW = 1;
    MostPagerAdapter pagerAdapter;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.tab)
    SmartTabLayout tab;
    /**
     * The pages the pager really shows (restored ones after recreation), stored by instantiateItem;
     * onPageSelected, onResume and onPause depend on that to reach the live page.
     */
    Fragment[] fragments = new Fragment[2];
    private int currentPosition = 0;
    /**
     * MostFragment list types for page 1 and page 0. readStatFromIntent overwrites these defaults
     * before the adapter is created.
     */
    private int secondPageType = MostFragment.TYPE_SUBJECT_NEW;
    private int firstPageType = MostFragment.TYPE_SUBJECT_HOT;
    /**
     * Stays true until the first onPageSelected call, which is left out of the analytics events.
     */
    private boolean firstSelection = true;
    public int showType;
    private String extraString;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subject_new_hot;
    }

    @Override
    protected void readStatFromIntent() {
        super.readStatFromIntent();
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra(EXTRA_SHOW_POSITION, 0);
        showType = intent.getIntExtra(EXTRA_SHOW_TYPE, 0);
        if (showType == TYPE_SUBJECT) {
            toolbar.setTitle(R.string.more_subject);
            secondPageType = MostFragment.TYPE_SUBJECT_NEW;
            firstPageType = MostFragment.TYPE_SUBJECT_HOT;
        } else {
            toolbar.setTitle(R.string.more_message);
            secondPageType = MostFragment.TYPE_MESSAGE_NEW;
            firstPageType = MostFragment.TYPE_MESSAGE_HOT;
        }
        setupToolbar(toolbar);
        pagerAdapter = new MostPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is torn down while the other is on
        // screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(20);
        tab.setCustomTabView(new TabViewFactory(this));
        tab.setViewPager(viewPager);
        tab.setSmoothScroll(true);
        // The listener is added only after the starting item is set, so selecting the starting
        // page here does not reach onPageSelected.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * getItem returns the cached fragment for a position and builds it with newInstance only when
     * the slot is empty. instantiateItem then replaces the slot with whatever FragmentPagerAdapter
     * actually attached, which may be a restored fragment.
     */
    class MostPagerAdapter extends FragmentPagerAdapter {

        public MostPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    if (fragments[i] == null) {
                        fragments[i] = MostFragment.newInstance(getString(R.string.message_hot),
                                firstPageType);
                    }
                    break;
                case 1:
                    if (fragments[i] == null) {
                        fragments[i] = MostFragment.newInstance(getString(R.string.message_new),
                                secondPageType);
                    }
                    break;
                default:
                    break;
            }
            return fragments[i];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = getString(R.string.message_hot);
                    break;
                case 1:
                    title = getString(R.string.message_new);
                    break;
                default:
                    // The pager never asks for this case because getCount is 2; it falls back to
                    // the new-page title.
                    title = getString(R.string.message_new);
                    break;
            }
            return title;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Tells the newly selected page that it is shown and the previous page that it is hidden, and
     * only then moves currentPosition; updating it first would hide the page just shown. For
     * subject lists, each later selection logs an event chosen by whether page 0 was picked. For
     * message lists, only a move to page 1 logs one.
     */
    @Override
    public void onPageSelected(int i) {
        ((PageLifecycleListener) pagerAdapter.getItem(i)).onPageShown();
        ((PageLifecycleListener) pagerAdapter.getItem(currentPosition)).onPageHidden();
        currentPosition = i;
        if (firstSelection) {
            firstSelection = false;
        } else {
            switch (showType) {
                case MostActivity.TYPE_SUBJECT:
                    if (i == 0) {
                        EventTracker.trackEvent("最新话题按钮");
                        AVAnalytics.onEvent(this, "最新话题按钮");
                    } else {
                        EventTracker.trackEvent("最热话题按钮");
                        AVAnalytics.onEvent(this, "最热话题按钮");
                    }
                    break;
                case MostActivity.TYPE_MESSAGE:
                    if (i != 0) {
                        EventTracker.trackEvent("最热话题列表点击");
                        AVAnalytics.onEvent(this, "最热话题列表点击");
                    }
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Reports the current page as shown again when the activity returns to the foreground,
     * matching the hidden call in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((PageLifecycleListener) pagerAdapter.getItem(currentPosition)).onPageShown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((PageLifecycleListener) pagerAdapter.getItem(currentPosition)).onPageHidden();
    }
}
