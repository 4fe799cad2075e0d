/*
 * Registers recharge, coupon, purchase and subscription routes into the shared map, with several
 * keys per Activity.
 */
package com.qualeno.robin.router;

import android.app.Activity;

import com.qualeno.meepo.wallet.FirstChargeDialogActivity;
import com.qualeno.meepo.wallet.coupon.CouponSelectionActivity;
import com.qualeno.meepo.wallet.coupon.MyCouponListActivity;
import com.qualeno.meepo.wallet.icharge.WalletActivity;
import com.qualeno.meepo.wallet.ipurchase.PArticlePayActivity;
import com.qualeno.meepo.wallet.ipurchase.PSubjectPayActivity;
import com.qualeno.meepo.wallet.ipurchase.PThirdPayActivity;
import com.qualeno.meepo.wallet.ipurchase.subscribe.SubscriptionDoneActivity;
import com.qualeno.meepo.wallet.ipurchase.subscribe.SubscriptionV2Activity;

import java.util.Map;

public class RouterTableWallet implements IActivityRouteTableInitializer{
    @Override
    public void addRoutes(Map<String, Class<? extends Activity>> routeTable) {
        // /recharge and /wallet/charge are two keys for WalletActivity.
        routeTable.put("https://xuangubao.cn/recharge", WalletActivity.class);
        routeTable.put("https://xuangubao.cn/wallet/charge", WalletActivity.class);
        // Subject and message coupons share one Activity; only the path prefix differs between the
        // two keys.
        routeTable.put("https://xuangubao.cn/coupon/subject/:s{id}", CouponSelectionActivity.class);
        routeTable.put("https://xuangubao.cn/coupon/message/:s{id}", CouponSelectionActivity.class);
        routeTable.put("https://xuangubao.cn/coupons/",MyCouponListActivity.class);
        // These three keys all name their segment subjectId but point to three different
        // Activities.
        routeTable.put("https://xuangubao.cn/subjectPay/:s{subjectId}",PSubjectPayActivity.class);
        routeTable.put("https://xuangubao.cn/paySuccess/subject/:s{subjectId}",SubscriptionDoneActivity.class);
        routeTable.put("https://xuangubao.cn/subject/subscribe/:s{subjectId}", SubscriptionV2Activity.class);
        // Article payment names its segment id, unlike the subject keys above.
        routeTable.put("https://xuangubao.cn/articlePay/:s{id}",PArticlePayActivity.class);
        routeTable.put("https://xuangubao.cn/thirdPay",PThirdPayActivity.class);
        // FirstChargeDialogActivity has a :s{balance} form and a bare form without a trailing
        // slash; both lines are needed for both strings to be in the map.
        routeTable.put("https://xuangubao.cn/firstcharge/:s{balance}",FirstChargeDialogActivity.class);
        routeTable.put("https://xuangubao.cn/firstcharge",FirstChargeDialogActivity.class);
    }
}
