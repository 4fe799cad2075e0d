/*
 * Mutable, serializable model of one subject, with public fields for its content, pricing and
 * follow state. changeFollow keeps following and followerCount in step, and subscribed goes
 * through it as well. getDistributionEarnPrice derives a two-decimal string from the last
 * subscribe item's discount price. The int codes in premiumType and subscribeType are read against
 * the source-only annotation constants nested below.
 */
package com.qualeno.meepo.bean.subject;

import com.qualeno.meepo.bean.confdata.Commercial;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.plate.SubjectBkjInfo;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bean.subject.subscribe.SubjSubscribeItemV2;
import com.qualeno.meepo.bean.subject.subscribe.SubjectPrivilegeDesc;
import com.qualeno.meepo.bean.tickets.ReadTicket;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.List;

public class Subject implements Serializable {
    /**
     * id and authorId start as the string "0" rather than null.
     */
    public String id = "0";
    public String authorId = "0";
    public String title;//专栏名称
    public String image;
    public String featureImage;
    public String introduction;//专栏提供者info
    public boolean isTopSubject;
    /**
     * 是否在专栏tag下方显示推送开关
     */
    public boolean isSubscribable;
    /**
     * 是否已经订阅此专栏
     */
    public boolean isSubscribed;
    /**
     * 专栏介绍
     */
    public String desc;
    /**
     * 订阅此专栏的用户数量
     */
    public int subscribeCount;
    /**
     * 推送开启or关闭
     */
    public boolean pushOn;
    /**
     * 是否状态： VIP = 1  Normal = 其他
     */
    public int premiumType;
    public long latestMsgId;
    public long latestMsgAt;
    public long latestMsgManualUpdateAt;
    public String latestMsgTitle;
    public String featuredMsgId;
    public String featuredMsgTitle;
    public long featuredMsgAt;
    public long createdAt;
    public String shareUrl;
    public String shareUrl2;
    public String updateFrequency;
    public int followerCount;
    public boolean following;
    public String specialty;//专栏特色
    public String column_intro;//专栏介绍
    public SubjectAdditional additional;
    public int remainingDays;//剩余过期时间
    /**
     * 订阅的方式 1:普通 2:Course
     */
    public int subscribeType;
    public List<SubjSubscribeItemV2> subjSubscribeItems;
    public List<Message> trialMessages;
    public List<SubjectPrivilegeDesc> privilegeDescs;
    public List<ReadTicket> readTickets;
    /**
     * 是否开启极速提醒
     */
    public boolean superPushOn;

    public List<Stock> bkjTopStocks;
    public List<SubjectTag> labels;
    public SubjectBkjInfo subjBkjInfo;
    public String[] tagIds;
    public String bkjId;
    public List<Stock> featuredMsgStocks;
    public Commercial commercial;
    public float updateFrequencyRatio;

    /**
     * Sets isSubscribed and follows; followerCount rises only if the subject was not already
     * followed.
     */
    public void subscribed() {
        this.isSubscribed = true;
        changeFollow(true);
    }

    /**
     * Returns early when the state is unchanged, so repeated calls never double-count. For
     * example, with following=false and followerCount=5, changeFollow(true) gives 6, and a second
     * changeFollow(true) leaves 6.
     */
    public void changeFollow(boolean isFollow) {
        if (this.following == isFollow) {
            return;
        }
        this.following = isFollow;
        this.followerCount = (isFollow ? followerCount + 1 : followerCount - 1);
        this.followerCount = followerCount;
    }

    /**
     * @return true vip类型的栏目
     */
    public boolean isVipTypeSubject() {
        // Only 1 counts as VIP; any other value, including the default 0, is not.
        return premiumType == 1;
    }

    /**
     * Source retention only, so these constants just document the allowed subscribeType codes and
     * leave nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubscribeType {
        /**
         * 普通专栏
         */
        int SUBSCRIBE_NORMAL = 1;
        /**
         * 线上课程
         */
        int SUBSCRIBE_COURSE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PremiumType {
        int TYPE_NORMAL = 0;
        int TYPE_VIP = 1;
    }

    /**
     * 专栏分享的时候所需要分享的金额
     */
    public String getDistributionEarnPrice(Float ratio) {
        // Null or empty items give a plain "0", not the two-decimal form below.
        if (subjSubscribeItems == null || subjSubscribeItems.isEmpty()) {
            return "0";
        } else {
            int size = subjSubscribeItems.size();
            // Takes the last item, so the result depends on the order of the list.
            SubjSubscribeItemV2 itemV2 = subjSubscribeItems.get(size - 1);
            float price = itemV2.discountPrice;
            // ratio is a boxed Float and is unboxed here, so a null ratio throws
            // NullPointerException, but only when items exist.
            price *= ratio;
            // Always at least one integer digit and exactly two decimals, with the separator taken
            // from the default locale. For example, discountPrice 99 with ratio 0.1 gives "9.90".
            DecimalFormat df = new DecimalFormat("#0.00");
            return df.format(price);
        }
    }

    /**
     * 判断是不是线上课程
     */
    public boolean isCourse() {
        // Any value other than 2, including the default 0, is not a course.
        return subscribeType == SubscribeType.SUBSCRIBE_COURSE;
    }

    /**
     * Fixed string ids of particular subjects, meant for comparison with id.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubjectSpecialId {
        String ID_7_24 = "9";
        String ID_CHANCE = "172";
        String ID_BIG_NEWS = "10";
        String ID_TUOSHUIYANBAO = "581";
        String ID_KUAIPING = "894";
        String ID_DUAN_ZI = "14";
        String ID_ZAOZHIDAO = "679";
    }

}
