/*
 * Supplies the WeChat app id, read from the string resources, to the shared base entry activity,
 * which does the rest.
 */
package com.qualeno.meepo.wxapi;

import com.qualeno.meepo.R;
import com.qualeno.sharelib.core.ui.BaseWXEntryActivity;

/**
 * The screen WeChat opens (by this fixed name) to hand back share and sign-in answers.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
    @Override
    protected String getAppId() {
        return getString(R.string.wechat_app_id);
    }
}
