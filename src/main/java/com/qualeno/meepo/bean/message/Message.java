/*
 * Serializable data holder for one feed message, with many public fields plus derived checks that
 * decide how it is shown. Media type comes from the first premium media if there is any, otherwise
 * from mediaType. Rich content is content unless that is empty or refused, then prettyContent.
 * setSubscribeType keeps originSubscribeType in step, and that copy is left out of fastjson
 * output.
 */
package com.qualeno.meepo.bean.message;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.qualeno.meepo.bean.comment.CommentContent;
import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;
import com.qualeno.meepo.bean.tickets.Coupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Message implements Serializable {

    public String displayAuthor = "";
    public int position_id = 0;
    public @interface SubscribeType {
        int NORMAL = 0;
        int SUBSCRIBE_VIP = 1;
        int SUBSCRIBE_COURSE = 2;
    }

    public int style;
    public int status;
    public String prettyContent;
    public String content;
    public String summary;
    public String previewContent;
    public String source;
    public String id;
    public long createdAt;
    public long purchasedAt;
    public boolean isPremium;
    public boolean isTrial;
    public String url;
    public String appFeedImg;
    public String image;
    public String unlock_copy_writing;
    public boolean isTopMessage;
    public boolean needExplained;
    public String shareUrl;
    public long updatedAt;
    public boolean contentRefused;
    public String specialty;
    public List<String> couponEvtIds;
    public String couponHint;
    public List<Coupon> coupons;
    public boolean liked;
    public int likeCount;
    public boolean isPaid;
    public double price;
    public boolean isBreakingNews;
    public int subscribeType;
    /**
     * Excluded when fastjson serializes this object.
     */
    @JSONField(serialize = false)
    public int originSubscribeType;
    public String subscribeSubjectId;
    public int type;
    public boolean is_flash_comment;
    public int commentCount;
    public int paidCount;
    public String originalUrl;
    public List<ExplainInfo> explainInfos;
    public List<ExplainedInfo> explainedInfos;
    public List<MessageRelatedStockPlate> relatedStockPlates;
    public List<SubjectV2> liveSubjects;
    public List<SubjectV2> related;
    public List<Integer> labels;
    public String title;
    public String mediaUrl;
    public int mediaType;
    public boolean mainTabHot;
    public List<String> todaysFocusTags;
    public String shareUrl2;
    public List<SubjHashTag> subjHashTags;
    public String prettyDisplayAuthor;
    public List<MessageMedia> premiumMedias;
    public String originTitle;
    public String imageType;
    public List<CommentContent> comments;
    public ArrayList<Stock> stocks;
    public int impact;
    public boolean isSubscribed;
    public SubjectV2 fromSubject;
    public ArrayList<BasePlate> bkjInfos;
    public boolean isBkYiDong;
    public int bkYiDongType;
    public boolean intersectMyChosenStock;
    public long manualUpdatedAt;
    public @interface MessageType {
        int TYPE_NORMAL = 0;
        int TYPE_NEW = 1;
        int TYPE_HOT = 2;
        int TYPE_COMMERCIAL = 3;
        int TYPE_AI = 4;
        int TYPE_VIP = 5;
        int TYPE_UN_LOGIN = 6;
    }

    public @interface MessageLabel {
        int ORIGINAL = 1;
        int EXCLUSIVE = 2;
        int KUAI_XUN = 3;
    }

    public @interface MessageStyle {
        int SHORT = 1;
        int LONG = 2;
        int URL = 3;
    }

    public @interface MessageMediaType {
        int AUDIO = 1;
        int VIDEO  = 2;
    }

    /**
     * Wraps mediaUrl in a new MessageMedia whose id is the hash code of the id string as text,
     * with validUrl set to the same url; id must not be null.
     */
    public MessageMedia whenNormalVideo() {
        MessageMedia media = new MessageMedia();
        media.id = String.valueOf(id.hashCode());
        media.url = mediaUrl;
        media.validUrl = media.url;
        return media;
    }

    /**
     * True for messages labelled kuai xun, for SHORT or LONG style, or for any non-empty
     * prettyContent; a URL-style message with neither that label nor pretty content is not in
     * article mode.
     */
    public boolean articleMode() {
        return isKuaiXun() || style == MessageStyle.SHORT || style == MessageStyle.LONG || !TextUtils.isEmpty(prettyContent);
    }

    public boolean isPremiumMedia() {
        return premiumMedias != null && premiumMedias.size() > 0;
    }

    /**
     * Only checks for null, so an empty mediaUrl still counts as normal media.
     */
    public boolean isNormalMedia() {
        return mediaUrl != null;
    }

    public boolean isVipMessage() {
        return subscribeType == SubscribeType.SUBSCRIBE_VIP;
    }

    /**
     * Any premium media makes it a course message, even when subscribeType is NORMAL or VIP.
     */
    public boolean isCourseMessage() {
        return subscribeType == SubscribeType.SUBSCRIBE_COURSE || isPremiumMedia();
    }

    public boolean isVideo() {
        return getMediaType() == MessageMediaType.VIDEO;
    }

    /**
     * A null labels list throws, and the catch turns that into false.
     */
    public boolean isKuaiXun() {
        try {
            return labels.contains(MessageLabel.KUAI_XUN);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Prefers appFeedImg and falls back to image when appFeedImg is null or empty.
     */
    public String getCompatImage() {
        if (TextUtils.isEmpty(appFeedImg)) {
            return image;
        }
        return appFeedImg;
    }

    /**
     * Returns null when content is empty or refused and prettyContent is also empty.
     */
    public String richTextContent() {
        if (!TextUtils.isEmpty(content) && !contentRefused) {
            return content;
        }

        if (!TextUtils.isEmpty(prettyContent)) {
            return prettyContent;
        }

        return null;
    }

    /**
     * Returns 0 when there is no premium media and mediaType is zero or negative; for example, a
     * message with no premium media and mediaType 2 reports VIDEO.
     */
    public int getMediaType() {
        if (isPremiumMedia()) {
            return premiumMedias.get(0).type;
        }

        if (mediaType > 0) {
            return mediaType;
        }

        return 0;
    }

    /**
     * True only for a non-null, non-empty couponEvtIds list; coupons and couponHint are not
     * checked.
     */
    public boolean hasCoupon() {
        if (couponEvtIds != null && couponEvtIds.size() > 0)
            return true;
        return false;
    }

    public boolean canShareToCard() {
        return !isVipMessage();
    }

    /**
     * Setting both fields here makes originSubscribeType keep the value last set through this
     * setter, even if subscribeType is later changed directly.
     */
    public void setSubscribeType(int subscribeType) {
        this.subscribeType = subscribeType;
        this.originSubscribeType = subscribeType;
    }

    public @interface ImpactType {
        int TYPE_VERY_GOOD = 2;
        int TYPE_GOOD = 1;
        int TYPE_NORMAL = 0;
        int TYPE_BAD = -1;
        int TYPE_VERY_BAD = -2;
    }
}
