/*
 * Data holder for a report message: its text, timestamps, subscription and favorite state, and
 * lists of images, categories, organizations, stocks, tags, plates and related reports, plus the
 * subject it came from. Nested static classes model the category, tag, related-report, shared
 * id/name and coupon-info parts. Two accessors derive display values. getCoupon_hint falls back to
 * a fixed hint when the stored one is empty. isFav reads favor_info without throwing when it is
 * null.
 */
package com.qualeno.meepo.bean.tuoshui;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.qualeno.meepo.bean.other.FavorInfo;
import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;

import java.util.List;

public class TsReportMessage {
    public long id;
    public String coupon_hint;
    public String summary;
    public String title;
    public String content;
    public long published_at;
    public long created_at;
    public long updated_at;
    public boolean is_subscribed;
    public FavorInfo favor_info;
    public boolean intersect_my_chosen_stock;
    public CouponInfo coupon_info;
    public List<String> images;
    public List<Category> categories;
    public List<CommonObj> organizations;
    public List<Stock> stocks;
    public List<Tag> tags;
    public List<BasePlate> plates;
    public List<TsSubReportMessage> related_reports;
    public SubjectV2 from_subject;

    /**
     * TextUtils.isEmpty is true for both null and "", so in either case the fixed Chinese
     * subscribe-to-unlock prompt is returned. As a result this method never returns null or an
     * empty string.
     */
    public String getCoupon_hint() {
        if (TextUtils.isEmpty(coupon_hint)) {
            return "订阅「脱水研报」可解锁";
        }
        return coupon_hint;
    }

    /**
     * A message with no favor_info counts as not favored, so there is no NullPointerException to
     * guard against.
     */
    public boolean isFav() {
        return favor_info != null && favor_info.is_favored;
    }

    @Keep
    public static class Category {
        public String id;
        public String name;
        public String parent_id;
    }

    @Keep
    public static class Tag {
        public String id;
        public String name;
    }

    /**
     * Related report entry that reuses the outer Category, Tag and CommonObj types for its groups,
     * analysts, org, categories and tags.
     */
    @Keep
    public static class TsSubReportMessage {
        public long id;
        public String title;
        public String source_name;
        public String source_url;
        public String summary;
        public String content;
        public long created_at;
        public long updated_at;
        public long crawler_id;
        public List<String> images;

        public List<CommonObj> groups;
        public List<CommonObj> analysts;
        public CommonObj org;
        public List<Category> categories;
        public List<Tag> tags;
    }

    /**
     * Shared id/name pair used for organizations and for a related report's groups, analysts and
     * org.
     */
    @Keep
    public static class CommonObj {
        public String id;
        public String name;
    }

    public static class CouponInfo {
        public boolean trail;
        public String subscribe_count_info;
        public String unlock_info;
    }
}
