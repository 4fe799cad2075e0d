/*
 * Switches between adapter pages in one container, with a single FragmentManager transaction per
 * switch. Pages not chosen are hidden; the chosen page is shown, or created on first use and later
 * found by its tag. The current position survives recreation through onSaveInstanceState and
 * onCreate, while the FragmentManager restores the fragments, which are found again by tag.
 */
package com.qualeno.framework.widget.navigator;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows one page of an adapter at a time in a container view: the page shown is added on first
 * use (tagged by the adapter) and later only shown again; the others are hidden.
 */
public class FragmentNavigator {
	private static final String EXTRA_CURRENT_POSITION = "extra_current_position";

	private final FragmentManager fragmentManager;
	private final FragmentNavigatorAdapter adapter;
	@IdRes
	private final int containerViewId;
	/**
	 * -1 means no page has been shown yet; getCurrentFragment then returns null.
	 */
	private int currentPosition = -1;

	public FragmentNavigator(FragmentManager fragmentManager, FragmentNavigatorAdapter adapter, @IdRes int containerViewId) {
		this.fragmentManager = fragmentManager;
		this.adapter = adapter;
		this.containerViewId = containerViewId;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the saved position; without saved state the field stays as it was.
			currentPosition = savedInstanceState.getInt(EXTRA_CURRENT_POSITION, currentPosition);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(EXTRA_CURRENT_POSITION, currentPosition);
	}

	public void showFragment(int position) {
		showFragment(position, false);
	}

	public void showFragment(int position, boolean reset) {
		showFragment(position, reset, false);
	}

	/**
	 * @param reset             the page is built anew even if it was shown before
	 * @param allowingStateLoss the transaction may be committed after the state was saved
	 */
	public void showFragment(int position, boolean reset, boolean allowingStateLoss) {
		currentPosition = position;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Every other added page is hidden, not only the one shown last.
			if (i == position) continue;
			Fragment other = fragmentManager.findFragmentByTag(adapter.getTag(i));
			if (other != null && other.isAdded()) {
				transaction.hide(other);
			}
		}
		String tag = adapter.getTag(position);
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		// reset removes the old instance in the same transaction, before a fresh one is added.
		if (fragment != null && reset) {
			transaction.remove(fragment);
			fragment = null;
		}
		if (fragment == null) {
			transaction.add(containerViewId, adapter.createFragment(position), tag);
		} else {
			transaction.show(fragment);
		}
		if (allowingStateLoss) {
			transaction.commitAllowingStateLoss();
		} else {
			transaction.commit();
		}
		// Runs the transaction at once, so getCurrentFragment finds a newly added page right
		// after.
		fragmentManager.executePendingTransactions();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public Fragment getCurrentFragment() {
		return currentPosition < 0 ? null : fragmentManager.findFragmentByTag(adapter.getTag(currentPosition));
	}
}
