/*
 * Static helpers for views: pixel sizes come from the context's display metrics, and the bar and
 * orientation calls act on the Activity reached through activityOf, so any context wrapping an
 * Activity works and others are ignored. Several public names are aliases that forward to one
 * implementation.
 */
package com.qualeno.framework.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Unit conversions, screen size and the system bars.
 */
public final class UIUtil {
    private UIUtil() {
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel: 10 dp at density 2.75 is 27.5,
     * giving 28.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Uses scaledDensity, which follows the user's font size setting, so text sizes grow with it;
     * rounded like dip2px.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int[] screenSize(Context context) {
        return getScreenSize(context);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name; an id of 0 means the resource is absent,
        // and the height is then reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the content draw under a transparent status bar when {@code translucent}, and uses dark
     * status bar icons when {@code lightStatusBar}.
     */
    public static void setStatusBarStyle(Activity activity, boolean translucent, boolean lightStatusBar) {
        Window window = activity.getWindow();
        // Starts from the current flags and only adds to them, so a call with false arguments does
        // not undo what an earlier call turned on.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // The window must draw the bar backgrounds itself for the transparent colour to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The light-bar flag exists only from Android 6.0 (API 23), so older devices keep their
        // default icons.
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setupSystemBars(Activity activity, boolean translucent, boolean lightStatusBar) {
        setStatusBarStyle(activity, translucent, lightStatusBar);
    }

    public static void setStatusBarTheme(Activity activity, boolean translucent, boolean lightStatusBar) {
        setStatusBarStyle(activity, translucent, lightStatusBar);
    }

    /** Hides the status bar (and, with {@code hideNavigation}, the navigation bar) of the context's screen. */
    public static void setFullScreen(Context context, boolean fullScreen, boolean hideNavigation) {
        Activity activity = activityOf(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Navigation flags are set only when both arguments are true and cleared otherwise, so
        // leaving full screen always brings the navigation bar back; sticky immersion lets a swipe
        // show the bars for a moment.
        int flags = window.getDecorView().getSystemUiVisibility();
        int navigation = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        flags = fullScreen && hideNavigation ? flags | navigation : flags & ~navigation;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setFullScreen(Context context) {
        setFullScreen(context, true, false);
    }

    public static void enterFullScreen(Context context) {
        setFullScreen(context, true, false);
    }

    public static void quitFullScreen(Context context) {
        setFullScreen(context, false, false);
    }

    public static void exitFullScreen(Context context) {
        setFullScreen(context, false, false);
    }

    public static void setLandscape(Context context) {
        Activity activity = activityOf(context);
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public static void setPortrait(Context context) {
        Activity activity = activityOf(context);
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; an application context ends at its
     * non-wrapper base and gives null, so callers then do nothing.
     */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
