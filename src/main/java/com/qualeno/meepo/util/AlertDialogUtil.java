/*
 * Builds and shows custom modal dialogs for whichever Activity was last handed to getInstance, and
 * moves focus into an EditTextBar with an optional delayed keyboard toggle. The shared instance
 * keeps that Activity in a static field, so getInstance must run before any show call, and each
 * call replaces the host used by later dialogs. The two shorter showAlert overloads fill in
 * horizontally centered message gravity and pass everything to the full version, which inflates
 * the text-title layout; showImgAlert uses an image-title layout instead. In both builders each
 * button first dismisses the dialog, then forwards the click to the caller's listener if one was
 * given.
 */
package com.qualeno.meepo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.EditTextBar;

public class AlertDialogUtil {

    /**
     * Static, so it is shared across calls; the last Activity passed in is the one every later
     * dialog and inflater uses.
     */
    private static Activity mActivity;
    private static AlertDialogUtil mInstance;

    /**
     * Creates the single instance lazily on first call, with no locking, and always overwrites the
     * stored Activity, even when the instance already exists.
     */
    public static AlertDialogUtil getInstance(Activity mActivity) {

        if (mInstance == null) {
            mInstance = new AlertDialogUtil();
        }
        AlertDialogUtil.mActivity = mActivity;

        return mInstance;
    }


    public void showAlert(String title, String message, String leftBtnStr, String rightBtnStr, final OnClickListener onLeftBtnClickListener, final OnClickListener onRightBtnClickListener, boolean isCancleable) {

        showAlert(title, message, Gravity.CENTER_HORIZONTAL, leftBtnStr, rightBtnStr, onLeftBtnClickListener, onRightBtnClickListener, false, isCancleable);
    }

    public void showAlert(String title, String message, String leftBtnStr, String rightBtnStr, final OnClickListener onLeftBtnClickListener, final OnClickListener onRightBtnClickListener, boolean showCloseBtn, boolean isCancleable) {

        showAlert(title, message, Gravity.CENTER_HORIZONTAL, leftBtnStr, rightBtnStr, onLeftBtnClickListener, onRightBtnClickListener, showCloseBtn, isCancleable);
    }


    /*  left, center;*/
    public void showAlert(String title, String message, int gravity, String leftBtnStr, String rightBtnStr, final OnClickListener onLeftBtnClickListener, final OnClickListener onRightBtnClickListener, boolean showCloseBtn, boolean isCancleable) {
        // A new Dialog with the dialog style is built on every call and nothing is cached, so two
        // calls show two stacked dialogs.
        final Dialog dialog = new Dialog(mActivity, R.style.dialog);
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.widget_alert_dialog_view, null);
        dialog.setContentView(layout);
        TextView titleTxt = (TextView) layout.findViewById(R.id.title);
        Button leftButton = (Button) layout.findViewById(R.id.leftBtn);
        Button rightButton = (Button) layout.findViewById(R.id.rightBtn);
        TextView messageText = (TextView) layout.findViewById(R.id.message);

        titleTxt.setText(title);
        // Gravity applies only to the message text; the title keeps the layout's own alignment.
        messageText.setGravity(gravity);
        // A null or empty label hides that button with GONE, so it takes no space; with both
        // labels empty the dialog has no button and closes only by cancelling, when isCancleable
        // allows it.
        if (TextUtils.isEmpty(leftBtnStr)) {
            leftButton.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(rightBtnStr)) {
            rightButton.setVisibility(View.GONE);
        }
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the callback, so a listener that opens another dialog
                // does so after this one is gone; the listener receives the clicked Button as its
                // View.
                dialog.dismiss();
                if (onLeftBtnClickListener != null) {
                    onLeftBtnClickListener.onClick(v);
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onRightBtnClickListener != null) {
                    onRightBtnClickListener.onClick(v);
                }
            }
        });
        leftButton.setText(leftBtnStr);
        rightButton.setText(rightBtnStr);
        messageText.setText(message);
        // False blocks cancelling with the back key; the buttons still dismiss the dialog.
        dialog.setCancelable(isCancleable);
        dialog.show();
    }

    public void showImgAlert(int title_id, String message, String leftBtnStr, String rightBtnStr, final OnClickListener onLeftBtnClickListener, final OnClickListener onRightBtnClickListener, boolean isCancleable) {
        final Dialog dialog = new Dialog(mActivity, R.style.dialog);
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.widget_alert_dialog_imgtitle_view, null);
        dialog.setContentView(layout);
        // Zero means no resource was given, so the image view keeps whatever the layout sets.
        if (title_id != 0) {
            ImageView imageView = (ImageView) layout.findViewById(R.id.title);
            imageView.setImageDrawable(mActivity.getResources().getDrawable(title_id));
        }


        Button leftButton = (Button) layout.findViewById(R.id.leftBtn);
        Button rightButton = (Button) layout.findViewById(R.id.rightBtn);
        View padding_view = layout.findViewById(R.id.padding_view);
        TextView messageText = (TextView) layout.findViewById(R.id.message);

        // The padding view is hidden together with the left button so the right button is not
        // offset by a gap; the right button is never hidden here, even with an empty label.
        if (TextUtils.isEmpty(leftBtnStr)) {
            leftButton.setVisibility(View.GONE);
            padding_view.setVisibility(View.GONE);
        }
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onLeftBtnClickListener != null) {
                    onLeftBtnClickListener.onClick(v);
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onRightBtnClickListener != null) {
                    onRightBtnClickListener.onClick(v);
                }
            }
        });
        leftButton.setText(leftBtnStr);
        rightButton.setText(rightBtnStr);
        messageText.setText(message);
        dialog.setCancelable(isCancleable);
        dialog.show();
    }

    public void setRequestFocus(final EditTextBar editText, boolean showSoftInput) {
        // Focus is requested at once; only the keyboard step is deferred.
        editText.requestFocus();
        if (showSoftInput) {
            // The handler is bound to the application's main looper, so the toggle runs on the UI
            // thread whichever thread calls this.
            Handler timerHandler = new Handler(BaseApplication.getInstance().getMainLooper());
            Runnable timerRunnable = new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the current state: it shows the keyboard when hidden
                    // but hides it when already open, using HIDE_NOT_ALWAYS as the hide flag.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            };
            // The 100 ms delay lets the focus change settle before the input method is asked to
            // act.
            timerHandler.postDelayed(timerRunnable, 100);
        }
    }
}
