// Stand-in for the Chuanglan Shanyan one-key sign-in SDK (com.chuanglan.shanyan_sdk, vendor aar, not served).
// Member names are the SDK's own. It signs no one in: the auth page never opens, so callers
// fall back to their other sign-in ways.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** The code the SDK gives when the auth page cannot be opened. */
    public static final int CODE_UNAVAILABLE = 1023;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Init: answers that one-key sign-in is not available here. */
    public void init(Context context, String appId, InitListener listener) {
        if (listener != null) listener.getInitStatus(CODE_UNAVAILABLE, "one-key sign-in unavailable");
    }

    /**
     * The config is dropped here, while in the SDK it styles the auth page, which never opens in
     * this class.
     */
    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    /** Opens the auth page: it never opens, and no login result follows. */
    public void openLoginAuth(boolean finish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (openListener != null) openListener.getOpenLoginAuthStatus(CODE_UNAVAILABLE, "one-key sign-in unavailable");
    }
}
