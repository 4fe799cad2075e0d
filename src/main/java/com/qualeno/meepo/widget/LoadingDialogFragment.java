/*
 * Shows an indeterminate ProgressDialog with a message and forwards cancellation to an optional
 * listener. Set the text and the listener before the dialog is shown, because onCreateDialog reads
 * mLoadingString only once.
 */
package com.qualeno.meepo.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * The waiting dialog of the old screens: a spinner with an optional line of text.
 */
public class LoadingDialogFragment extends DialogFragment {
    private String mLoadingString = "";
    /**
     * The listener is not saved in the fragment's state, so a re-created fragment has no listener.
     */
    private DialogInterface.OnCancelListener mOnCancelListener;

    public void setLoadingString(String loadingString) {
        mLoadingString = loadingString;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(mLoadingString);
        dialog.setIndeterminate(true);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // super runs first, then the listener. A plain dismissal that is not a cancel never
        // reaches the listener.
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }
}
