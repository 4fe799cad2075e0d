/*
 * Data holder that also implements IGrowthUI, deriving privilege checks and UI texts from its
 * fields. Every privilege check ends in hasGrowthPrivilege, which requires isJoin and an endAt
 * still in the future. The charge, single-item and subscribe checks each add one condition on top
 * of that. showDiscountFlag builds on hasSubscribePrivilege, so it needs both a matching
 * unsubscribed subject and a subject whose discount_product_id equals the product id.
 */
package com.qualeno.meepo.growth.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;
import com.qualeno.meepo.growth.IGrowthUI;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Keep
public class GrowthV413 implements IGrowthUI {

    public int articleUnlocks;
    public List<SubjectV2> subjs;
    /**
     * End of the privilege period, converted with DateUtil.toDate. Read by hasGrowthPrivilege and
     * expireTip.
     */
    public long endAt;
    public boolean firstRecharge;
    public boolean isJoin;
    public String first_charge_discount_title;
    public String subscribe_button_hint;
    public String subscribe_item_tag;
    /**
     * 活动图片url
     */
    public String activity_image;
    /**
     * 活动点击url
     */
    public String activity_url;


    /**
     * 是否有升级特权
     */
    public boolean hasGrowthPrivilege() {
        // Compared with the current clock on every call, so the result turns from true to false
        // once endAt passes, without any field changing.
        return isJoin && new Date().before(DateUtil.toDate(endAt));
    }

    /**
     * 是否有充值活动
     */
    public boolean hasChargePrivilege() {
        return firstRecharge && hasGrowthPrivilege();
    }

    /**
     * 是否有单品优惠
     */
    public boolean hasSinglePrivilege() {
        return articleUnlocks > 0 && hasGrowthPrivilege();
    }

    /**
     * 是否有精品订阅优惠
     */
    public boolean hasSubscribePrivilege(String subjectId) {
        // A null or empty subject list means no subscribe privilege, decided before the clock is
        // consulted.
        if (subjs == null || subjs.size() == 0) {
            return false;
        }
        boolean isContains = false;
        for (SubjectV2 subjectV2 : subjs) {
            // A subject counts only when its id matches and it is not already subscribed, and the
            // first such match ends the loop. Example: with subject a subscribed and subject b
            // not, subjectId b gives true while the window is open, and subjectId a gives false.
            if (TextUtils.equals(subjectV2.subjectId, subjectId) && !subjectV2.isSubscribed) {
                isContains = true;
                break;
            }
        }
        return isContains && hasGrowthPrivilege();
    }

    /**
     * 购买按钮的特权提示
     */
    @SuppressLint("DefaultLocale")
    @Override
    public String purchaseButtonHint() {
        // The count in this text is the literal 3; no field affects it.
        return String.format("免费解锁%d篇", 3);
    }

    /**
     * 充值按钮的特权提示
     */
    @Override
    public String chargeTip() {
        return first_charge_discount_title;
    }

    /**
     * 是否显示特权折扣
     */
    @Override
    public boolean showDiscountFlag(String subjectId, String productId) {
        // A true result also guarantees that subjs is non-null and non-empty before the loop below
        // iterates it.
        boolean hasPrivilege = hasSubscribePrivilege(subjectId);

        if (!hasPrivilege) {
            return false;
        }
        boolean isContains = false;
        for (SubjectV2 subjectV2 : subjs) {
            Log.d("@@@@", "id1: " + subjectV2.discount_product_id + " , id2: " + productId);
            // The product match is checked across all subjects, not only the one matched by
            // subjectId in hasSubscribePrivilege.
            if (TextUtils.equals(subjectV2.discount_product_id, productId)) {
                isContains = true;
                break;
            }
        }

        return isContains && hasGrowthPrivilege();
    }

    /**
     * 显示订阅按钮下方的提示
     */
    @Override
    public @NotNull String subscribeHint() {
        return this.subscribe_button_hint;
    }

    /**
     * 订阅item上角标
     */
    @Override
    public @NotNull String subscribeItemTag() {
        return this.subscribe_item_tag;
    }

    /**
     * 活动图片
     */
    @Override
    public @NotNull String activityImage() {
        return this.activity_image;
    }

    /**
     * 活动点击链接
     */
    @Override
    public @NotNull String activityRouter() {
        return this.activity_url;
    }


    /**
     * 会员到期提醒文字
     */
    @Override
    public @NotNull String expireTip() {
        // Embeds the number of days from now to endAt, as computed by DateUtil.daysBetween, in a
        // fixed text.
        return "剩余" + DateUtil.daysBetween(new Date(), DateUtil.toDate(endAt)) + "天，即将失效";
    }

    @Override
    public String purchaseBottomHint() {
        return "特权免费解锁";
    }

    @Override
    public String purchaseTitle() {
        return "特权免费解锁";
    }
}
