/*
 * Shows the intro pages from SplashIntroAdapter in a ViewPager, with a CirclePageIndicator bound
 * to it. A scroll-state listener on the indicator records the highest state reached during each
 * gesture. When the pager becomes idle, that state and currentPageIndex decide whether the pager
 * wraps to the first page, or whether the intro is marked shown and hidden.
 */
package com.qualeno.meepo.view.guide;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qualeno.meepo.R;
import com.qualeno.meepo.adapter.SplashIntroAdapter;
import com.qualeno.meepo.sqllite.DbLocation;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.meepo.widget.pageindicator.CirclePageIndicator;

public class SplashIntroView extends RelativeLayout {

    private ViewPager viewPager;
    private SplashIntroAdapter splashIntroAdapter;
    private float move_Spacing = 0;
    CirclePageIndicator mIndicator;
    private int currentPageIndex = 0;
    /**
     * Highest ViewPager scroll state seen since the last idle, where IDLE is 0, DRAGGING is 1 and
     * SETTLING is 2.
     */
    int maxScrollState;


    /**
     * This constructor only calls super, so on this path the pager, adapter and indicator fields
     * stay null.
     */
    public SplashIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashIntroView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.splash_intro_layout, this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        splashIntroAdapter = new SplashIntroAdapter(context);
        viewPager.setAdapter(splashIntroAdapter);
        // The indicator must be bound to the pager before the page-change listener below is
        // registered on it.
        mIndicator.setViewPager(viewPager);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //记录本次滑动中出现过的最大状态
                if (state >= maxScrollState) {
                    maxScrollState = state;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // For example, a drag at the last page that returns to IDLE without settling
                    // leaves maxScrollState at 1, so the pager jumps back to page 0.
                    if (currentPageIndex == splashIntroAdapter.getCount() - 1 && maxScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                        //滑动到最后一页
                        LogUtil.e("end");
                        viewPager.setCurrentItem(0);
                    }
                    // A bare drag while at index 0 records "intro_show" as "T", hides the view,
                    // and moves the pager to the last page.
                    if (currentPageIndex == 0 && maxScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                        //往第一页滑
                        LogUtil.e("index");
                        DbLocation.getInstance().setKeyValue("intro_show", "T");
                        setVisibility(GONE);
                        viewPager.setCurrentItem(splashIntroAdapter.getCount() - 1);
                    }
                    // Without this reset, a value of 2 from an earlier fling would block both
                    // checks on later gestures.
                    maxScrollState = ViewPager.SCROLL_STATE_IDLE;//为下一次滑动重置
                }
            }
        });
    }

}
