/*
 * Registers sign-in and mobile-binding routes; all sit under the /profile prefix except /login,
 * which maps to the same sign-in Activity as /profile/login.
 */
package com.qualeno.robin.router;

import android.app.Activity;

import com.qualeno.meepo.sign.ui.RebindMobileActivity;
import com.qualeno.meepo.sign.ui.wscnbind.WscnBindMobileActivity;
import com.qualeno.meepo.sign.ui.wscnsign.WscnSignActivity;

import java.util.Map;

public class RouterTableModuleSign implements IActivityRouteTableInitializer {

    @Override
    public void addRoutes(Map<String, Class<? extends Activity>> routeTable) {
        // Rebinding and first-time binding are separate keys leading to different Activities.
        routeTable.put("https://xuangubao.cn/profile/rebind-mobile", RebindMobileActivity.class);
        routeTable.put("https://xuangubao.cn/profile/bind-mobile", WscnBindMobileActivity.class);
        routeTable.put("https://xuangubao.cn/profile/login", WscnSignActivity.class);
        routeTable.put("https://xuangubao.cn/login", WscnSignActivity.class);


    }
}
