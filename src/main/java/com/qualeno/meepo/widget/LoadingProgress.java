/*
 * Implements the library's progress interface by adding a LoadingDialogFragment to the given
 * activity. The text, cancelable flag and cancel listener are kept in fields and copied onto a new
 * fragment each time showProgress runs, so changes made after showing only affect the next show.
 * dismissProgress acts on the most recent fragment only. Calling showProgress twice without a
 * dismiss leaves the earlier fragment with no reference here.
 */
package com.qualeno.meepo.widget;

import android.content.DialogInterface;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.qualeno.lib.widget.BaseLoadingProgress;
import com.qualeno.meepo.BaseActivity;

public class LoadingProgress implements BaseLoadingProgress {
    private LoadingDialogFragment loadingDialogFragment;
    private BaseActivity baseActivity;
    private String loadingString;
    /**
     * Stays false unless set by the three- or four-argument constructor or by setCancleable.
     */
    private boolean isCancleable;
    private DialogInterface.OnCancelListener onCancelListener;

    public LoadingProgress(BaseActivity baseActivity) {
        this.baseActivity=baseActivity;
    }

    public LoadingProgress(BaseActivity baseActivity, String loadingString) {
        this.baseActivity=baseActivity;
        this.loadingString=loadingString;
    }

    public LoadingProgress(BaseActivity baseActivity, String loadingString, boolean isCancleable) {
        this.baseActivity=baseActivity;
        this.loadingString=loadingString;
        this.isCancleable=isCancleable;
    }

    public LoadingProgress(BaseActivity baseActivity, String loadingString, boolean isCancleable, DialogInterface.OnCancelListener onCancelListener) {
        this.baseActivity=baseActivity;
        this.loadingString=loadingString;
        this.isCancleable=isCancleable;
        this.onCancelListener=onCancelListener;
    }

    @Override
    public void showProgress() {
        loadingDialogFragment = new LoadingDialogFragment();
        // A null or empty string is passed on as "".
        loadingDialogFragment.setLoadingString(TextUtils.isEmpty(loadingString) ? "" : loadingString);
        loadingDialogFragment.setCancelable(isCancleable);
        loadingDialogFragment.setOnCancelListener(onCancelListener);
        // Needs an attached activity, because the fragment is added through its support fragment
        // manager.
        FragmentTransaction ft = baseActivity.getSupportFragmentManager().beginTransaction();
        ft.add(loadingDialogFragment, "loadingDialogFragment");
        // Committing with state loss avoids an IllegalStateException after the activity's state is
        // saved, but the add can then be lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismissProgress() {
        // Null until the first showProgress, so a dismiss before any show does nothing.
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public String getLoadingString() {
        return loadingString;
    }

    @Override
    public void setLoadingString(String loadingString) {
        this.loadingString = loadingString;
    }

    public boolean isCancleable() {
        return isCancleable;
    }

    @Override
    public void setCancleable(boolean isCancleable) {
        this.isCancleable = isCancleable;
    }

    public DialogInterface.OnCancelListener getOnCancelListener() {
        return onCancelListener;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }


}
