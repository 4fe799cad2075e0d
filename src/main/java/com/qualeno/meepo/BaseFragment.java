/*
 * Fragment base that handles screen analytics, image loading defaults and network task cleanup,
 * and forwards dialog, toast, progress, navigation and keyboard requests to its host activity
 * through the IBaseActivity interface. onCreate resolves the host as mIBaseActivity and requires a
 * non-empty screen name from the subclass. That name becomes the StatModel passed to StatUtil in
 * onCreate, onStart, onResume and onPause, unless shutdownDefaultStatAnalytics turned reporting
 * off. Requests registered with addSenderTask are cancelled when the view is destroyed. When the
 * host does not implement IBaseActivity, each forwarding method does nothing, and
 * getChildViewCount returns 0.
 */
package com.qualeno.meepo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.qualeno.lib.IBaseActivity;
import com.qualeno.lib.http.SenderTask;
import com.qualeno.meepo.module.other.StatModel;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.meepo.util.StatUtil;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment implements IBaseActivity, FragmentManager.OnBackStackChangedListener {
	/**
	 * Shared loader singleton, paired with display options that are built in onCreate; subclasses
	 * use both to load images.
	 */
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	/**
	 * Back stack entry id that removeSelf pops to; it stays 0 until setFragmentId is called.
	 */
	private int nFragmentId; // 当前fragment的ID，主要用于删除当前fragment
	/**
	 * Null when the host activity does not implement IBaseActivity, which turns all forwarding
	 * methods into no-ops.
	 */
	private IBaseActivity mIBaseActivity; // 中转Activity
	protected Activity mParentActivity;
	/**
	 * Read in onCreate, onStart, onResume and onPause; only shutdownDefaultStatAnalytics clears
	 * it.
	 */
	private boolean bNeedStatAnalytics = true;

	/**
	 * Created in onCreate, so addSenderTask must not run before that; the entries are cancelled in
	 * onDestroyView.
	 */
	private ArrayList<SenderTask> senderTasks;

	/**
	 * Stays null unless initAnalyticsScreenName returned a String.
	 */
	private StatModel statModel;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mParentActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		// One avatar placeholder covers loading, an empty URI and failure. RGB_565 uses two bytes
		// per pixel instead of four, which halves decoded bitmap memory but drops alpha.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_center_gravatar)
				.showImageForEmptyUri(R.drawable.user_center_gravatar).showImageOnFail(R.drawable.user_center_gravatar)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		try {
			// A host that is not an IBaseActivity throws ClassCastException here; it is logged and
			// mIBaseActivity stays null, so the fragment does not fail.
			mIBaseActivity = (IBaseActivity) getActivity();
		} catch (Exception e) {
			LogUtil.e("getActivity can not cast to IBaseActivity");
		}
		senderTasks = new ArrayList<>();
		// The screen name must be a non-empty String. Null, an empty string, or any non-String
		// object (which leaves screen_name as "") all reach the throw below, so a subclass
		// returning an Integer fails at creation.
		Object analystic = initAnalyticsScreenName();
		String screen_name="";
		if(analystic instanceof String) {
			screen_name = (String) analystic;
			statModel = new StatModel(screen_name);
		}
		if (analystic==null||TextUtils.isEmpty(screen_name)) {
			LogUtil.e("BaseFragment", "AnalyticsScreenName must be initialized! ");
			throw new NullPointerException("AnalyticsScreenName must be initialized! ");
		}
		// To skip this create report, a subclass must call shutdownDefaultStatAnalytics before
		// super.onCreate. When reporting is disabled, MobclickAgent's automatic activity duration
		// tracking is switched off instead.
		if (bNeedStatAnalytics) {
			StatUtil.onCreate(getActivity(), statModel);
		} else {
			MobclickAgent.openActivityDurationTrack(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, container, savedInstanceState);
	}

	/**
	 * Not a framework callback, so the host must route key events here. Back removes this fragment
	 * from the back stack through removeSelf; other keys are ignored.
	 */
	public void onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			removeSelf();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Cancels every registered request so callbacks do not arrive after the view is gone; null
		// entries are skipped. The image memory cache is then cleared to release bitmaps held for
		// this screen.
		for (SenderTask senderTask : senderTasks) {
			if (senderTask != null)
				senderTask.cancel();
		}
		imageLoader.clearMemoryCache();
		System.gc();
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (bNeedStatAnalytics) {
			StatUtil.onStart(getActivity(), statModel);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bNeedStatAnalytics) {
			StatUtil.onResume(mParentActivity, statModel);
		}
	}

	@Override
	public void onPause() {
		if (bNeedStatAnalytics) {
			// Unlike the other StatUtil calls, this one passes the fragment itself rather than an
			// activity.
			StatUtil.onPause(this, statModel);
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 初始化自己的xml布局
	 */
	public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * 关闭默认的统计
	 */
	protected void shutdownDefaultStatAnalytics() {
		// Takes full effect only if called before super.onCreate. Called later, it still stops the
		// onStart, onResume and onPause reports.
		bNeedStatAnalytics = false;
	}

	/**
	 * 初始化统计的名字
	 */
	public abstract Object initAnalyticsScreenName();

	@Override
	public void onBackStackChanged() {
		LogUtil.e(this.getClass().getSimpleName() + "**onBackStackChanged");
		// Once a back stack change leaves this fragment visible, it stops listening. Failures,
		// such as a detached fragment with no activity, are logged instead of thrown.
		if (!isHidden()) {
			try {
				getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
			} catch (Exception e) {
				LogUtil.e(this.getClass().getSimpleName() + "-->onResume**Exception=" + e);
			}
		}
	}

	public void removeSelf() {// 移除自己
		// Acts only when the host is a FragmentActivity with at least one back stack entry.
		// POP_BACK_STACK_INCLUSIVE pops the entry with id nFragmentId together with every entry
		// above it, synchronously.
		if (mIBaseActivity instanceof FragmentActivity) {
			if (((FragmentActivity) mIBaseActivity).getSupportFragmentManager().getBackStackEntryCount() > 0) {
				this.getFragmentManager().popBackStackImmediate(nFragmentId,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		}
	}

	public int getFragmentId() {
		return nFragmentId;
	}

	public void setFragmentId(int nFragmentId) {
		this.nFragmentId = nFragmentId;
	}

	@Override
	public void jumpActivity(Intent intent) {
		// -1 marks a plain start with no result expected; the call goes through the result
		// variant.
		jumpActivityForResult(intent, -1);
	}

	@Override
	public void jumpActivityForResult(Intent intent, int requestCode) {
		if (mIBaseActivity != null) {
			mIBaseActivity.jumpActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void jumpActivity(Class<?> className) {
		jumpActivityForResult(className, -1);
	}

	@Override
	public void jumpActivityForResult(Class<?> className, int requestCode) {
		if (mIBaseActivity != null) {
			mIBaseActivity.jumpActivityForResult(className, requestCode);
		}
	}

	@Override
	public void cleanCacheBean(String cacheBeanName, String tag) {
		// Unsupported cleancache bean
	}

	@Override
	public void showExcutePopbox(String message, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {
		if (mIBaseActivity != null) {
			mIBaseActivity.showExcutePopbox(message, leftBtnListener, rightBtnListener);
		}
	}

	@Override
	public void showExcutePopbox(String title, String message, String leftTxt, String rightTxt,
			View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {
		if (mIBaseActivity != null) {
			mIBaseActivity.showExcutePopbox(title, message, leftTxt, rightTxt, leftBtnListener, rightBtnListener);
		}
	}

	@Override
	public void showExcutePopbox(String title, String message, String leftTxt, String rightTxt,
			View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, boolean isCancleable) {
		if (mIBaseActivity != null) {
			mIBaseActivity.showExcutePopbox(title, message, leftTxt, rightTxt, leftBtnListener, rightBtnListener,
					isCancleable);
		}
	}

	@Override
	public void showExcutePopbox(final String title, final String message, final int gravity,
			final String leftTxt, final String rightTxt, final View.OnClickListener leftBtnListener,
			final View.OnClickListener rightBtnListener, final boolean isCancleable) {
		if (mIBaseActivity != null) {
			mIBaseActivity.showExcutePopbox(title, message, gravity, leftTxt, rightTxt, leftBtnListener,
					rightBtnListener, isCancleable);
		}
	}

	@Override
	public void showExcutePopbox(final String title, final String message, final int gravity,
			final String leftTxt, final String rightTxt, final View.OnClickListener leftBtnListener,
			final View.OnClickListener rightBtnListener, boolean showCloseBtn, final boolean isCancleable) {
		if (mIBaseActivity != null) {
			mIBaseActivity.showExcutePopbox(title, message, gravity, leftTxt, rightTxt, leftBtnListener,
					rightBtnListener, showCloseBtn, isCancleable);
		}
	}

	@Override
	public void showProgress(final String progressName, final String loadStr, final boolean isCancleable,
			final DialogInterface.OnCancelListener onCancelListener) {
		if (mIBaseActivity != null) {
			mIBaseActivity.showProgress(progressName, loadStr, isCancleable, onCancelListener);
		}
	}

	@Override
	public void showProgress(final String loadStr, final boolean isCancleable, final DialogInterface.OnCancelListener onCancelListener) {
		// Uses an empty progress name for an unnamed progress dialog.
		showProgress("", loadStr, isCancleable, onCancelListener);
	}

	@Override
	public void showProgress(final String loadStr) {
		// Defaults to cancelable, with no cancel listener.
		showProgress("", loadStr, true, null);
	}

	@Override
	public void dismissProgress() {
		if (mIBaseActivity != null) {
			mIBaseActivity.dismissProgress();
		}
	}

	@Override
	public void dismissProgress(final String progressName) {
		if (mIBaseActivity != null) {
			mIBaseActivity.dismissProgress(progressName);
		}
	}

	@Override
	public void showToast(int resId) {
		if (mIBaseActivity != null) {
			mIBaseActivity.showToast(resId);
		}
	}

	@Override
	public void showToast(String message) {
		if (mIBaseActivity != null) {
			mIBaseActivity.showToast(message);
		}
	}

	@Override
	public void showToast(final String message, final int gravity) {
		if (mIBaseActivity != null) {
			mIBaseActivity.showToast(message, gravity);
		}
	}

	@Override
	public void finishActivity() {
		if (mIBaseActivity != null) {
			mIBaseActivity.finishActivity();
		}
	}

	@Override
	public void removeAllChildView() {
		if (mIBaseActivity != null) {
			mIBaseActivity.removeAllChildView();
		}
	}

	@Override
	public int getChildViewCount() {
		// Without a host the count is 0.
		return mIBaseActivity != null ? mIBaseActivity.getChildViewCount() : 0;
	}

	@Override
	public void addSenderTask(SenderTask senderTask) {
		// Tasks are held until onDestroyView cancels them.
		senderTasks.add(senderTask);
	}

	@Override
	public void hideInputMethodWindows(final Object... objects) {
		if (mIBaseActivity != null) {
			mIBaseActivity.hideInputMethodWindows(objects);
		}
	}

	@Override
	public void removeTopFragment() {
		if (mIBaseActivity != null) {
			mIBaseActivity.removeTopFragment();
		}
	}

	@Override
	public void removeAllTopFragment() {
		if (mIBaseActivity != null) {
			mIBaseActivity.removeAllTopFragment();
		}
	}

}
