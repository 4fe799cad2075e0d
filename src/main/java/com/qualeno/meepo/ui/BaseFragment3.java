/*
 * On attach it stores the host as an Activity in two fields, and also as an
 * ActivityLifecycleProvider when the host is one. Subclasses add RxJava 1 subscriptions to
 * subscriptions, which onDestroy clears.
 */
package com.qualeno.meepo.ui;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle.ActivityLifecycleProvider;

import rx.subscriptions.CompositeSubscription;

/**
 * The v2 pages' fragment base: the host activity (hostActivity, also as activity), its lifecycle
 * for RxJava streams when it provides one, and the subscriptions that end with the fragment.
 */
public abstract class BaseFragment3 extends Fragment {
    protected String tag;
    protected Activity hostActivity;
    protected Activity activity;
    protected ActivityLifecycleProvider lifecycleProvider;
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast expects an Activity context; any other context throws ClassCastException.
        hostActivity = (Activity) context;
        activity = hostActivity;
        // lifecycleProvider stays null for hosts that are not providers, so subclasses must check
        // it before use.
        if (context instanceof ActivityLifecycleProvider) {
            lifecycleProvider = (ActivityLifecycleProvider) context;
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super; clear, unlike unsubscribe, ends every subscription but leaves the
        // composite open for later adds.
        subscriptions.clear();
        super.onDestroy();
    }
}
