/*
 * Intro pager that shows SplashIntroAdapter's pages with a CirclePageIndicator attached. A page
 * change listener records the selected page and the highest scroll state since the last idle. When
 * scrolling comes to rest after a drag that never reached the settling state, being on the last
 * page sends the pager back to page 0. Being on page 0 opens HomeTabsActivity, stores "intro_show"
 * as "T" so LookOrLoginView stops adding the intro, and finishes.
 */
package com.qualeno.meepo.view;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;

import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.adapter.SplashIntroAdapter;
import com.qualeno.meepo.sqllite.DbLocation;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.meepo.widget.pageindicator.CirclePageIndicator;

/**
 * 欢迎页面
 * 
 */
public class SplashIntroActivity extends BaseActivity {

	private SplashIntroAdapter splashIntroAdapter;
	private ViewPager viewPager;
	CirclePageIndicator mIndicator;
	/**
	 * Starts at 0, which is ViewPager.SCROLL_STATE_IDLE.
	 */
	int maxScrollState;
	private float move_Spacing = 0;
	private int currentPageIndex = 0;

	@Override
	public Object initAnalyticsScreenName() {
		return "SplashIntroActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwipeBackEnable(false);
		setContentView(R.layout.splash_intro_layout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		splashIntroAdapter = new SplashIntroAdapter(
				SplashIntroActivity.this);

		viewPager.setAdapter(splashIntroAdapter);

		mIndicator.setViewPager(viewPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				currentPageIndex = index;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// maxScrollState keeps the highest scroll state since the last idle; DRAGGING means
				// the gesture was a drag.
				if (state >= maxScrollState) {
					maxScrollState = state;
				}
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (currentPageIndex == splashIntroAdapter.getCount() - 1
							&& maxScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
						LogUtil.e("end");
						// This programmatic scroll goes through SETTLING, so the idle that follows
						// on page 0 does not count as a drag and does not leave the intro.
						viewPager.setCurrentItem(0);
					}
					if (currentPageIndex == 0 && maxScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
						LogUtil.e("index");
						jumpActivity(HomeTabsActivity.class);
						DbLocation.getInstance().setKeyValue("intro_show", "T");
						finishActivity();
						viewPager
								.setCurrentItem(splashIntroAdapter.getCount() - 1);
					}
					// Reset on every idle, so each gesture is judged on its own.
					maxScrollState = ViewPager.SCROLL_STATE_IDLE;
				}
			}
		});
	}

}
