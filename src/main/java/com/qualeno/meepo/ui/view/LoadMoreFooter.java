package com.qualeno.meepo.ui.view;

/**
 * The "loading more" footer a PageLoader shows below its list.
 */
public class LoadMoreFooter {
}
