/*
 * Presents a list of subject categories from the intent as two pagers linked to each other. One is
 * a card pager in a collapsing header and the other holds one fragment per category, with a tab
 * strip bound to it. Setup must read the categories first, then build the card pager, the content
 * pager with its linkage, and the tabs, before both pagers move to the starting position.
 * Scrolling the app bar past a fixed offset swaps the card pager for the tab strip, and resume and
 * pause go to the fragment at currentPosition.
 */
package com.qualeno.meepo.ui.subject;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.LinkagePager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.qualeno.library.widget.classify_tab.SmartTabLayout;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.SubjectCategory;
import com.qualeno.meepo.coverflow.FlowConfig;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.ui.BaseActivity;
import com.qualeno.meepo.ui.BaseFragment3;
import com.qualeno.meepo.ui.PageLifecycleListener;
import com.qualeno.meepo.ui.subject.view.CategoryCardView;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.core.LinkagePagerContainer;

public class SubjectCategoryActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {


    @Override
    public int getLayoutId() {
        return R.layout.activity_subject_catecgories;
    }

    /**
     * Set in readStatFromIntent before the card adapter exists, and used by TopCardAdapter to
     * build each card view.
     */
    private Context context;

    /**
     * Index of the starting category from the intent, defaulting to 0; also picks the fragment
     * that receives resume and pause.
     */
    int currentPosition = 0;

    @Bind(R.id.pager_container)
    LinkagePagerContainer pager_container;
    @Bind(R.id.top_category_viewpager)
    LinkagePager topViewPager;
    @Bind(R.id.viewpager)
    LinkagePager contentViewPager;
    @Bind(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tab)
    SmartTabLayout tab;


    private TopCardAdapter topAdapter;
    ContentPagerAdapter contentAdapter;

    private List<SubjectCategory> categories = new ArrayList<>();


    private int collapseOffset;

    @Override
    protected void readStatFromIntent() {
        super.readStatFromIntent();
        this.context = this;
        // Order matters: the categories must be read before either adapter is created, since both
        // adapters and both offscreen limits take their size from the list.
        isNetworkConnected();
        setupContentPager();
        setupTabLayout();
        topViewPager.setCurrentItem(currentPosition);
        contentViewPager.setCurrentItem(currentPosition);
        if(currentPosition==0){


        }
        // Scroll distance at which the header counts as collapsed: the category header height
        // minus one action bar height, so 200px minus 56px gives 144px.
        collapseOffset = getResources().getDimensionPixelSize(R.dimen.top_category_height) -
                getResources().getDimensionPixelSize(R.dimen.actionBarHeight) * 1;
        appBarLayout.addOnOffsetChangedListener(this);
        toolbar.setTitle("全部分类");
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    private void isNetworkConnected() {
        if (getIntent() != null) {
            categories = getIntent().getParcelableArrayListExtra("category_list");
            currentPosition = getIntent().getIntExtra("category_position", 0);
        }

        screenWidth = ScreenUtils.getScreenSize(this)[0];
        topPagerWidth = topViewPager.getWidth();
        pager_container.setClipChildren(false);

        pager_container.setOnTouchListener(new ContainerTouchListener(this));

        new FlowConfig.Builder()
                .setViewPager(topViewPager)
                .setMinScale(0)
                .setMaxScale((float) 0.3)
                .setMinAlpha(0f)
                .build();

        topAdapter = new TopCardAdapter();
        topViewPager.setAdapter(topAdapter);
        // A limit equal to the category count keeps every card page attached instead of recreating
        // it.
        topViewPager.setOffscreenPageLimit(categories.size());


    }


    int screenWidth;
    int topPagerWidth;

    private static final int VALUE_ZERO = 0;
    private static final int VALUE_ONE = VALUE_ZERO + 1;

    private void setupContentPager() {
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        contentViewPager.setAdapter(contentAdapter);
        contentViewPager.setOffscreenPageLimit(categories.size());
        // Each pager is set as the other's linkage pager, tying the two together in both
        // directions.
        topViewPager.setLinkagePager(contentViewPager);
        contentViewPager.setLinkagePager(topViewPager);

        contentViewPager.addOnPageChangeListener(new ContentPageChangeListener(this));


    }

    class ContentPagerAdapter extends FragmentStatePagerAdapter {

         RecyclerView.RecycledViewPool recycledViewPool=new RecyclerView.RecycledViewPool();;

         private BaseFragment3[] fragments ;

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
             // Sized once from the current categories; getItem indexes this array by position, so
             // the list must not grow while this adapter is in use.
             fragments = new BaseFragment3[categories.size()];
        }

        @Override
        public Fragment getItem(int position) {
            String tagId = categories.get(position).tag.id;
            // Caches the fragment per position so repeated calls, including those from onResume
            // and onPause, return the same instance.
            if (fragments[position]==null) {
                fragments[position]= CategoryContentFragment.newInstance(position,tagId,recycledViewPool);
            }
            return (Fragment) fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            // The state adapter may hand back a restored fragment instead of one built by getItem,
            // so the cache is overwritten with whatever it actually returns.
            fragments[position] = (BaseFragment3) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).tag.name;
        }
    }

    final void switchPage(int precondition) {
        // Precondition 0 steps back one page and stops at 0, so 3 goes to 2 and 0 stays 0; any
        // other value steps forward, so 3 goes to 4. Both pagers move, and currentPosition is only
        // read here.
        if (precondition == VALUE_ZERO) {
            int toPos = currentPosition - 1 < 0 ? 0 : currentPosition - 1;
            topViewPager.setCurrentItem(toPos);
            contentViewPager.setCurrentItem(toPos);
        } else {
            int toPos = currentPosition + 1 >= categories.size() ? categories.size()
                    : currentPosition + 1;
            topViewPager.setCurrentItem(toPos);
            contentViewPager.setCurrentItem(toPos);
        }
    }

    private void setupTabLayout() {
        tab.setViewPager(contentViewPager);
        tab.setSmoothScroll(true);
        tab.setOnTabClickListener(new TabClickListener(this));
    }


    public void onPageSelected(int position, boolean fromTopPager, boolean fromDragging) {



    }

    // Once the header is collapsed, the tab strip replaces the card pager.
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when fully expanded and grows negative while collapsing, so its
        // absolute value is the scrolled distance; with a 144px threshold an offset of -150 shows
        // the tabs and -100 shows the cards.
        if (Math.abs(verticalOffset) >= collapseOffset) {
            tab.setVisibility(View.VISIBLE);
            pager_container.setVisibility(View.INVISIBLE);
        } else {
            tab.setVisibility(View.INVISIBLE);
            pager_container.setVisibility(View.VISIBLE);

        }
    }


    private class TopCardAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the card view itself, so a view matches only its own object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            CategoryCardView view = new CategoryCardView(context);
            view.setUseLight(true);
            view.setData(categories.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Resume goes to the fragment at currentPosition through getItem, which creates that fragment
     * if it is not cached yet; the fragment must implement PageLifecycleListener for the cast to
     * succeed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((PageLifecycleListener) contentAdapter.getItem(currentPosition)).onPageResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((PageLifecycleListener) contentAdapter.getItem(currentPosition)).onPagePause();

    }
}
