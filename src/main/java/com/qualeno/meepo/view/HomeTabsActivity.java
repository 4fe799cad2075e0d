/*
 * Main screen with four tabs: strategy list, event list, my chosen and me, each backed by a
 * fragment created once with the activity. initView shows the strategy list, routes push extras
 * "type" and "nid" to a tab or a detail screen, and finishes other activities in BaseApplication's
 * alive list. Tab clicks go through showFragment, which hides lastFragment and shows the target in
 * one transaction, adding each fragment to the container only on first use; refreshTabStatus then
 * marks the matching button. Back on the strategy tab needs two presses within 2000 ms to quit; on
 * any other tab it returns to strategy.
 */
package com.qualeno.meepo.view;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.qualeno.meepo.BaseActivity;
import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.controller.FragmentController;
import com.qualeno.meepo.util.MeepoPushUtil;
import com.qualeno.meepo.view.analyst.AnalystDetailActivity;
import com.qualeno.meepo.view.event.EventDetailActivity;
import com.qualeno.meepo.view.event.EventListFragment;
import com.qualeno.meepo.view.guide.EventListGuideView;
import com.qualeno.meepo.view.guide.MeGuideView;
import com.qualeno.meepo.view.mychosen.MychosenFragment;
import com.qualeno.meepo.view.profile.MeFragment;
import com.qualeno.meepo.view.strategy.StrategyDetailActivity;
import com.qualeno.meepo.view.strategy.StrategyListFragment;

import java.util.ArrayList;

public class HomeTabsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 主界面与fragment 容器
	 */
	public static final int FRAGMENT_CONTAINER_ID = R.id.container;

	/**
	 * 存放已添加到主界面的fragment对象
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Each tab keeps this single instance for the activity's lifetime, so switching tabs hides and
	 * shows the same objects rather than recreating them.
	 */
	private EventListFragment eventFragment = new EventListFragment();
	private StrategyListFragment strategyListFragment = new StrategyListFragment();
	private MeFragment meFragment = new MeFragment();
	private MychosenFragment mychosenFragment = new MychosenFragment();

	/**
	 * showFragment hides this fragment on every switch, so it has to name the fragment currently
	 * displayed; it starts as the strategy list because initView adds that one first.
	 */
	private Fragment lastFragment = strategyListFragment;

	/**
	 * Starts at 0, so the first back press on the strategy tab always shows the exit toast: the
	 * current time minus 0 exceeds 2000.
	 */
	private long mExitTime;

	@Override
	public Object initAnalyticsScreenName() {
		return "HomeTabsActivity";
	}

	private RelativeLayout main_tab_layout;

	private EventListGuideView eventListGuideView;
	private MeGuideView meGuideView;

	@Override
	public void initView(Bundle savedInstanceState) {
		JPushInterface.init(getApplicationContext());
		setSwipeBackEnable(false);
		setContentView(R.layout.main_tab_layout);

		main_tab_layout = (RelativeLayout) this
				.findViewById(R.id.main_tab_layout);
		eventListGuideView = new EventListGuideView(HomeTabsActivity.this);
		main_tab_layout.addView(eventListGuideView);
		// The strategy button is selected first; push routing below may select a different tab
		// through onClick.
		refreshTabStatus(R.id.homebtn_tab_strategy);

		// Runs before the click listeners are attached, which is fine because jumpTo calls onClick
		// directly. On a launch without a "type" extra, it overlays LookOrLoginView instead.
		forwardPageAfterNotificationClicked();

		findViewById(R.id.homebtn_tab_event).setOnClickListener(
				HomeTabsActivity.this);
		findViewById(R.id.homebtn_tab_strategy).setOnClickListener(
				HomeTabsActivity.this);
		findViewById(R.id.homebtn_tab_chose).setOnClickListener(
				HomeTabsActivity.this);
		findViewById(R.id.homebtn_tab_user).setOnClickListener(
				HomeTabsActivity.this);

		// On a fresh instance the list is empty here, so the strategy list is recorded and placed
		// in R.id.container; recording it stops showFragment from adding it a second time.
		if (!fragments.contains(strategyListFragment)) {
			fragments.add(strategyListFragment);
			FragmentController.initFragment(HomeTabsActivity.this,
					strategyListFragment, R.id.container);
		}

		finishAllTopActivities();
	}

	/**
	 * Each pass removes and finishes the activity at the head of the alive list when it is not
	 * this one, until the list holds exactly one entry. Any exception thrown while doing so is
	 * printed and ends the loop.
	 */
	private void finishAllTopActivities() {
		BaseActivity topActivity;
		try {
			while (BaseApplication.getInstance().getAliveActivities().size() != 1) {
				topActivity = (BaseActivity) BaseApplication.getInstance()
						.getAliveActivities().peek();
				if (topActivity != null && topActivity != this) {
					BaseApplication.getInstance().getAliveActivities()
							.remove(topActivity);
					topActivity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		// Also reached without a real tap, from jumpTo and onKeyDown, so the tab highlight is
		// refreshed after the switch on every path.
		switch (v.getId()) {

		case R.id.homebtn_tab_strategy:// 攻略列表

			showFragment(strategyListFragment);
			break;

		case R.id.homebtn_tab_event:// 事件列表

			showFragment(eventFragment);
			break;

		case R.id.homebtn_tab_chose:// 自选

			showFragment(mychosenFragment);
			break;

		case R.id.homebtn_tab_user:// 我的

			// This removes the guide added in initView and adds the profile guide only once.
			main_tab_layout.removeView(eventListGuideView);
			if (meGuideView == null) {
				meGuideView = new MeGuideView(HomeTabsActivity.this);
				main_tab_layout.addView(meGuideView);
			}

			showFragment(meFragment);

			break;

		}
		refreshTabStatus(v.getId());
	}

	/**
	 * 显示fragment
	 * 
	 * @param targetFragment
	 */
	private void showFragment(Fragment targetFragment) {
		// A click on the tab that is already visible skips the transaction; onClick still
		// refreshes the highlight.
		if (!targetFragment.isVisible()) {
			removeAllTopFragment();
			FragmentTransaction fragmentTransaction = this
					.getSupportFragmentManager().beginTransaction();
			// The fragments list records what has already been added to the container; adding the
			// same fragment twice would make the FragmentManager throw, so later visits only show
			// it.
			if (!fragments.contains(targetFragment)) {
				fragments.add(targetFragment);
				fragmentTransaction.add(FRAGMENT_CONTAINER_ID, targetFragment);
			}
			fragmentTransaction.hide(lastFragment);
			fragmentTransaction.show(targetFragment);
			// Lets the switch go through even after instance state was saved, at the cost that the
			// change may not survive a restore.
			fragmentTransaction.commitAllowingStateLoss();
			lastFragment = targetFragment;
		}
	}

	/**
	 * When TabId is one of the four buttons, exactly that one ends up selected; any other id
	 * deselects all four.
	 */
	private void refreshTabStatus(int TabId) {
		int[] tabs = {
				R.id.homebtn_tab_strategy,
				R.id.homebtn_tab_event,
				R.id.homebtn_tab_chose,
				R.id.homebtn_tab_user };
		for (int i = 0; i < tabs.length; i++) {
			findViewById(tabs[i]).setSelected(tabs[i] == TabId);
		}
	}

	/**
	 * Checks the tabs in a fixed order and returns the first visible fragment, or null when none
	 * is visible.
	 */
	private Fragment currentShownFragment() {
		Fragment[] homeFragments = { strategyListFragment, eventFragment,
				mychosenFragment, meFragment };
		for (Fragment fragment : homeFragments) {
			if (fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back is only intercepted when the fragment back stack is empty; otherwise super
			// handles it.
			if (this.getSupportFragmentManager().getBackStackEntryCount() < 1) {// 如果回退栈中Fragment数量小于1
				if (strategyListFragment == currentShownFragment()) {
					// Example: a press at 10000 ms with mExitTime 0 gives 10000 > 2000, so the
					// toast is shown and mExitTime becomes 10000; a second press at 11500 gives
					// 1500, so the app quits.
					if ((System.currentTimeMillis() - mExitTime) > 2000) {
						showToast(getString(R.string.exit_sys));
						mExitTime = System.currentTimeMillis();
					} else {
						quitApp();
					}
				} else {
					onClick(findViewById(R.id.homebtn_tab_strategy));
				}
				// Consumes the back press so the base class does not also act on it.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 启动的时候跳转到相应的页面或详情
	 */
	private void forwardPageAfterNotificationClicked() {
		if (getIntent() != null) {
			// The same extra keys that SplashActivity copies over when it opens this screen.
			String push_type = getIntent().getStringExtra("type");
			String push_id = getIntent().getStringExtra("nid");
			jumpTo(push_type, push_id);
		}
	}

	private void jumpTo(String push_type, String push_id) {
		if (!TextUtils.isEmpty(push_type)) {
			// List types only switch tabs. Detail types also need a non-empty id; without one they
			// fall through to the final else and show the strategy tab.
			if (push_type.equals(MeepoPushUtil.PUSH_TO_EVENT_LIST)) {
				onClick(findViewById(R.id.homebtn_tab_event));
			} else if (push_type.equals(MeepoPushUtil.PUSH_TO_STRATEGY_LIST)) {
				onClick(findViewById(R.id.homebtn_tab_strategy));
			} else if (push_type.equals(MeepoPushUtil.PUSH_TO_EVENT_DETAIL)
					&& !TextUtils.isEmpty(push_id)) {
				Intent jump_detail = new Intent(this, EventDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(EventDetailActivity.key_event_id, push_id);
				jump_detail.putExtras(bundle);
				jumpActivity(jump_detail);
			} else if (push_type.equals(MeepoPushUtil.PUSH_TO_STRATEGY_DEATIL)
					&& !TextUtils.isEmpty(push_id)) {
				Intent jump_detail = new Intent(this,
						StrategyDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(StrategyDetailActivity.key_strategy_id,
						push_id);
				jump_detail.putExtras(bundle);
				jumpActivity(jump_detail);
			} else if (push_type.equals(MeepoPushUtil.PUSH_TO_ANALYST)
					&& !TextUtils.isEmpty(push_id)) {
				Intent intent = new Intent(this, AnalystDetailActivity.class);
				intent.putExtra(AnalystDetailActivity.KEY_ANALYSTS_ID, push_id);
				jumpActivity(intent);

			} else {
				onClick(findViewById(R.id.homebtn_tab_strategy));
			}
		} else {
			// A missing or empty type means a normal launch, so the login-or-browse overlay is
			// placed over the tabs.
			main_tab_layout.addView(new LookOrLoginView(HomeTabsActivity.this));
		}
	}
}
