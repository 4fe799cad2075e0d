/*
 * Tracks recently opened pages, both activities and fragments, on a small stack so the current and
 * previous page can be reported. addPageInfo and addFragmentPageInfo each build a PageInfo from a
 * Generator urn, a millisecond timestamp, a tracking id derived from both, a route, an inner page
 * name read from the page's extras and a hash string from Utils. They trim the oldest entry before
 * pushing the new one. getPageInfo flattens the top two entries into an ordered map whose string
 * fields are replaced by empty strings when missing.
 */
package com.qualeno.taotie.internal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.qualeno.taotie.Generator;
import com.qualeno.taotie.processor.TPageProcessor;
import com.qualeno.taotie.utils.Utils;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

public class PageManager {
    public static final String KEY_PAGE_URN = "pageUrn";
    public static final String KEY_TRACKING_ID = "trackingId";
    public static final String KEY_PREVIOUS_PAGE_URN = "previousPageUrn";
    public static final String KEY_PREVIOUS_TRACKING_ID = "previousTrackingId";
    public static final String KEY_INNER_PAGE_NAME = "innerPageName";
    public static final String KEY_TIME = "time";
    public static final String KEY_PREVIOUS_ROUTE = "previousRoute";
    public static final String KEY_ROUTE = "route";

    /**
     * The bottom holds the oldest page and the top the newest. removeStacks caps it at four
     * entries: with four, the next add drops the bottom first, so the size goes 4 → 3 → 4.
     */
    private Stack<PageInfo> infoStack = new Stack<>();

    public static PageManager getInstance() {
        return PageHolder._INSTANCE;
    }

    public Map<String, Object> getPageInfo() {
        Map<String, Object> pageInfo = new LinkedHashMap<>();
        // An empty stack yields an empty map, because currentPage would throw on an empty Stack.
        if (infoStack.size() == 0) {
            return pageInfo;
        }
        PageInfo currentPage = currentPage();
        pageInfo.put(KEY_PAGE_URN, currentPage.pageUrn);
        pageInfo.put(KEY_TRACKING_ID, currentPage.trackingId);
        pageInfo.put(KEY_TIME, currentPage.time);
        //防止用户主动传递一个null
        pageInfo.put(KEY_INNER_PAGE_NAME, TextUtils.isEmpty(currentPage.innerPageName) ? "" : currentPage.innerPageName);
        pageInfo.put(KEY_ROUTE, currentPage.routeUrl == null ? "" : currentPage.routeUrl);
        // With only one page on the stack, the previous urn, tracking id and route all become
        // empty strings.
        PageInfo prePageInfo = getPrePageInfo();
        pageInfo.put(KEY_PREVIOUS_PAGE_URN, prePageInfo == null ? "" : prePageInfo.pageUrn);
        pageInfo.put(KEY_PREVIOUS_TRACKING_ID, prePageInfo == null ? "" : prePageInfo.trackingId);
        if (prePageInfo != null && prePageInfo.routeUrl != null) {
            pageInfo.put(KEY_PREVIOUS_ROUTE, prePageInfo.routeUrl);
        } else {
            //防止返回null
            pageInfo.put(KEY_PREVIOUS_ROUTE, "");
        }
        return pageInfo;
    }


    /**
     * lastElement throws NoSuchElementException on an empty stack, so callers must check the size
     * first, as getPageInfo does.
     */
    public PageInfo currentPage() {
        return infoStack.lastElement();
    }

    public PageInfo getPrePageInfo() {
        int size = infoStack.size();
        // The previous page is the entry just below the top; for example, a size of 3 gives index
        // 1.
        if (size < 2) {
            return null;
        }
        return infoStack.elementAt(size - 2);
    }


    public void addPageInfo(Activity activity, String routeUrl) {
        removeStacks();
        Bundle extras = activity.getIntent().getExtras();
        String innerType = "";
        // An activity started without extras keeps an empty inner name.
        if (extras != null) {
            String key = TPageProcessor.processPageTypeKey(activity);
            //页面一进来就应该捕获到字段信息
            innerType = extras.getString(key, "");
        }
        PageInfo pageInfo = new PageInfo();
        pageInfo.pageUrn = Generator.getPageUrn(activity.getClass().getName());
        // This millisecond value also seeds the tracking id below, which ties the id to this
        // entry's time and urn.
        pageInfo.time = new Timestamp(System.currentTimeMillis()).getTime();
        pageInfo.trackingId = Generator.pageTrackingId(pageInfo.time, pageInfo.pageUrn);
        pageInfo.routeUrl = routeUrl;
        pageInfo.innerPageName = innerType;
        pageInfo.pageHashName = Utils.hashCodeStr(activity);
        infoStack.add(pageInfo);

    }

    public void addFragmentPageInfo(Fragment fragment) {
        removeStacks();
        String[] routeUrls = TPageProcessor.processRoutes(fragment);
        String routeUrl = "";
        // Only the first declared route is used, and a fragment without routes gets an empty
        // string. An activity's route is instead passed in by the caller and may be null, which
        // getPageInfo maps to an empty string.
        if (routeUrls != null && routeUrls.length > 0) {
            // 目前只处理一个
            routeUrl = routeUrls[0];
        }
        String innerType = "";
        Bundle extras = fragment.getArguments();
        if (extras != null) {
            String key = TPageProcessor.processPageTypeKey(fragment);
            //页面一进来就应该捕获到字段信息
            innerType = extras.getString(key, "");
        }
        PageInfo pageInfo = new PageInfo();
        pageInfo.pageUrn = Generator.getPageUrn(fragment.getClass().getName());
        pageInfo.time = new Timestamp(System.currentTimeMillis()).getTime();
        pageInfo.trackingId = Generator.pageTrackingId(pageInfo.time, pageInfo.pageUrn);
        pageInfo.routeUrl = routeUrl;
        pageInfo.innerPageName = innerType;
        pageInfo.pageHashName = Utils.hashCodeStr(fragment);
        infoStack.add(pageInfo);
    }

    private void removeStacks(){
        try {
            if (infoStack.size() > 3) {
                // firstElement is the bottom of the stack, the oldest page, and only one entry is
                // dropped per add.
                PageInfo topPage = infoStack.firstElement();
                infoStack.remove(topPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public String getLastPageHashName() {
        try {
            if (infoStack.isEmpty()) {
                return "";
            }
            // Returns the hash string of the newest page without removing it, or an empty string
            // when the stack is empty or the read fails.
            return infoStack.peek().pageHashName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static final class PageHolder {
        static final PageManager _INSTANCE = new PageManager();
    }
}
