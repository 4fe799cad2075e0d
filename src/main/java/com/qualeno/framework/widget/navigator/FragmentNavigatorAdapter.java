/*
 * Each default passes on to the next name, so an implementation overrides any one of
 * createFragment, getItem or getFragment, and any or none of the tag methods.
 */
package com.qualeno.framework.widget.navigator;

import androidx.fragment.app.Fragment;

/**
 * Supplies the pages of a {@link FragmentNavigator}. An adapter gives the count and builds the
 * page for a position under one of the factory names (createFragment, getItem or getFragment);
 * the page's fragment tag comes from getTag, getPageTitle or getTitle, by default from the
 * position.
 */
public interface FragmentNavigatorAdapter {

	int getCount();

	default Fragment createFragment(int position) {
		return getItem(position);
	}

	default Fragment getItem(int position) {
		return getFragment(position);
	}

	default Fragment getFragment(int position) {
		// Reached only when none of the three factory methods is overridden.
		throw new IllegalStateException("FragmentNavigatorAdapter builds no fragment for " + position);
	}

	default String getTag(int position) {
		return getPageTitle(position);
	}

	default String getPageTitle(int position) {
		return getTitle(position);
	}

	default String getTitle(int position) {
		// Position 2 gives navigator_fragment_2; tags must differ per position, since pages are
		// found by them.
		return "navigator_fragment_" + position;
	}
}
