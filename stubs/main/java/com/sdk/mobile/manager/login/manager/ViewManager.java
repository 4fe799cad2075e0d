// Stand-in for the CMCC one-click sign-in SDK (com.sdk.*, bundled in the Shanyan aar), not served: the sign-in screen's view settings.
package com.sdk.mobile.manager.login.manager;

import java.util.Map;

public class ViewManager {
    private Map<String, Integer> viewsBackgroundResource;
    private Map<String, Integer> viewsOffsetY;
    private Map<String, Boolean> viewsVisibility;

    public Map<String, Integer> getViewsBackgroundResource() {
        return viewsBackgroundResource;
    }

    public Map<String, Integer> getViewsOffsetY() {
        return viewsOffsetY;
    }

    public Map<String, Boolean> getViewsVisibility() {
        return viewsVisibility;
    }
}
