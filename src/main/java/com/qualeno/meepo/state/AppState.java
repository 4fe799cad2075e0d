/*
 * True only when an application instance exists and ManageUtil does not report it as in the
 * background; with no instance it answers false.
 */
package com.qualeno.meepo.state;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.util.ManageUtil;

/**
 * Whether the app is in the foreground.
 */
public final class AppState {
    private AppState() {
    }

    public static boolean isActive() {
        BaseApplication app = BaseApplication.getInstance();
        return app != null && !ManageUtil.isApplicationBroughtToBackground(app);
    }
}
