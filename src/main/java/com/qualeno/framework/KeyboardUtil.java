/*
 * Pads the bottom of a chosen view by the height the soft keyboard covers, so its content stays
 * above the keyboard, and offers static helpers that hide, show or toggle the input method. A
 * global layout listener on the activity's decor view measures the covered height after each
 * layout pass, updates the padding and tells an optional KeyBoardListener. The constructor already
 * registers that listener, while registerLayoutListener and unregisterLayoutListener add or remove
 * it later. Registration and removal happen only on KITKAT and later.
 */
package com.qualeno.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    private View rootView;
    private View paddedView;
    KeyBoardListener listener;

    /**
     * Runs after every layout of the window and only acts when the covered height differs from the
     * previous pass.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Sentinel so the first layout pass is always handled
        private int lastHeight = -9527;


        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            // Covered height is screen height minus the bottom of the visible frame: with a 1920
            // pixel screen and a visible bottom of 1200 the difference is 720, so the padded view
            // gets 720 pixels of bottom padding.
            rootView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = rootView.getContext().getResources().getDisplayMetrics().heightPixels;
            int heightDifference = screenHeight - rect.bottom;
            // Layout passes happen often, so repeated equal measurements are dropped before the
            // padding or the listener is touched.
            if (lastHeight == heightDifference) {
                return;
            }
            lastHeight = heightDifference;
            if (heightDifference != 0) {
                if (paddedView.getPaddingBottom() != heightDifference) {
                    // setPadding here also sets left, top and right padding to zero, so any other
                    // padding the view had is lost.
                    paddedView.setPadding(0, 0, 0, heightDifference);
                }
            } else {
                if (paddedView.getPaddingBottom() != 0) {
                    paddedView.setPadding(0, 0, 0, 0);
                }
            }
            // The keyboard counts as visible only for a positive difference; zero reports hidden
            // with height 0.
            if (listener != null)
                listener.onKeyboardChanged(heightDifference > 0, heightDifference);
        }
    };


    /**
     * Keeps the decor view as the measuring root and starts listening right away on supported
     * versions.
     */
    public KeyboardUtil(Activity activity, View paddedView) {
        rootView = activity.getWindow().getDecorView();
        this.paddedView = paddedView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.listener = listener;
    }

    public void registerLayoutListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void unregisterLayoutListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public interface KeyBoardListener {
        void onKeyboardChanged(boolean visible, int height);
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Falls back to the decor view's window token when nothing has focus; contexts that are not an
     * Activity are ignored.
     */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested first so the input method attaches to this view before SHOW_FORCED asks
     * it to appear.
     */
    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Toggling flips the keyboard between shown and hidden whatever its current state; the view
     * only receives focus.
     */
    public static void toggleKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }
}
