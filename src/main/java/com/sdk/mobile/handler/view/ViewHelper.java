/*
 * Applies runtime styling to an activity's views: visibility, background resource and top margin.
 * Each is supplied as a map keyed either by a View object or by a string name. String names are
 * looked up first in the view map given to the constructor, then as a resource id in the activity.
 * applyViewManager takes all three maps from a ViewManager and passes them to the three public
 * setters, which can also be called directly. Each setter catches every Throwable and only logs
 * it, so no failure reaches the caller.
 */
package com.sdk.mobile.handler.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sdk.base.framework.log.util.LogUtils;
import com.sdk.base.framework.config.SdkConfig;
import com.sdk.mobile.manager.login.manager.ViewManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Description: 视图帮助类
 */
public class ViewHelper {

    private static final String logTag = "";

    // Activity对象
    private Activity activity;
    // 界面Map
    private HashMap<String, View> viewMap = new HashMap<>();

    /**
     * Source of the maps for applyViewManager; it stays null with the two-argument constructor,
     * and then applyViewManager does nothing.
     */
    private ViewManager viewManager;

    public ViewHelper(Activity activity, HashMap<String, View> viewMap) {
        bindViews(activity, viewMap);
    }

    public ViewHelper(Activity activity, HashMap<String, View> viewMap, ViewManager viewManager) {
        this.viewManager = viewManager;
        bindViews(activity, viewMap);
    }

    /**
     * Stores the given references without copying, so later changes the caller makes to the map
     * are seen by later lookups.
     */
    private void bindViews(Activity activity, HashMap<String, View> viewMap) {
        this.activity = activity;
        this.viewMap = viewMap;
    }

    /**
     * description：设置控件的上边距
     */
    private static void setTopMargin(View view, int topDistance) {
        // If the view has no layout params, or they are not MarginLayoutParams, the access or cast
        // throws; the error is only logged and the view is left unchanged.
        try {
            ViewGroup.LayoutParams p = view.getLayoutParams();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) p;
            // Only the top margin changes: margins (16, 20, 16, 8) with topDistance 48 become (16,
            // 48, 16, 8), in pixels as setMargins takes them.
            params.setMargins(params.leftMargin, topDistance,
                    params.rightMargin, params.bottomMargin);
            view.setLayoutParams(params);
        } catch (Throwable throwable) {
            LogUtils.logError(logTag, view.getId() + "" + throwable,
                    SdkConfig.isDebug);
        }
    }

    /**
     * description：应用入参管理器
     */
    public void applyViewManager() {
        if (null == viewManager) {
            return;
        }
        // Order is background, then offset, then visibility; each setter returns at once on a null
        // map, so the manager may leave any of them unset.
        setViewsBackgroundResource(viewManager.getViewsBackgroundResource());
        setViewsOffsetY(viewManager.getViewsOffsetY());
        setViewsVisibility(viewManager.getViewsVisibility());
    }

    /**
     * description：设置视图可见性
     */
    public final <T> void setViewsVisibility(Map<T, Boolean> map) {
        if (null == map) {
            return;
        }
        try {
            View view = null;
            Iterator<Map.Entry<T, Boolean>> iterator = map.entrySet().iterator();
            Map.Entry<T, Boolean> entry;
            T key;
            Boolean value;
            int visibility;
            while (iterator.hasNext()) {
                entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                if (null == key || null == value) {
                    continue;
                }
                // true maps to VISIBLE and false to GONE, so a hidden view also gives up its
                // layout space instead of leaving a blank gap.
                visibility = value ? View.VISIBLE : View.GONE;
                if (key instanceof String) {
                    if (LogUtils.isNotEmpty((String) key)) {
                        // These names are refused with a warning before any lookup, even if they
                        // are in the view map, so those views keep their visibility whatever the
                        // map says.
                        if (("is_agree".equals(key)) || ("is_agree_ctc".equals(key))) {
                            //暂不支持对协议复选框的显示或隐藏
                            LogUtils.logWarning(logTag, "暂不支持对协议复选框的显示或隐藏", SdkConfig.isDebug);
                            continue;
                        } else if (("oauth_login".equals(key)) || ("oauth_login_ctc".equals(key))) {
                            //暂不支持对登陆按钮的显示或隐藏
                            LogUtils.logWarning(logTag, "暂不支持对登陆按钮的显示或隐藏", SdkConfig.isDebug);
                            continue;
                        } else if (("other_login".equals(key) || ("other_login_ctc".equals(key)))) {
                            //暂不支持对其他登陆按钮的显示或隐藏
                            LogUtils.logWarning(logTag, "暂不支持对其他登陆按钮的显示或隐藏", SdkConfig.isDebug);
                            continue;
                        } else if (("service_and_privacy".equals(key)) || ("service_and_privacy_ctc".equals(key))) {
                            //暂不支持对协议的显示或隐藏
                            LogUtils.logWarning(logTag, "暂不支持对协议的显示或隐藏", SdkConfig.isDebug);
                            continue;
                        }
                        // Lookup order is the constructor's view map first, then a resource id of
                        // the same name in the activity; an id of 0 means no match, and the entry
                        // is silently skipped.
                        view = viewMap.get(key);
                        if (null == view) {
                            int viewId = com.sdk.base.framework.res.lookup.ResourceUtils.getResourceId(activity, "", (String) key);
                            if (viewId != 0) {
                                view = activity.findViewById(viewId);
                            }
                        }
                        if (null != view) {
                            view.setVisibility(visibility);
                            VdsAgent.onSetViewVisibility(view,visibility);
                        }
                    }
                } else if (key instanceof View) {
                    // A View key is used directly, bypassing the refused names and the lookup;
                    // keys of any other type match neither branch and are ignored.
                    view = (View) key;
                    view.setVisibility(visibility);
                    VdsAgent.onSetViewVisibility(view,visibility);
                }
            }
        } catch (Throwable throwable) {
            // The try wraps the whole loop, so one throwing entry stops every entry after it,
            // while earlier entries stay applied; the other two setters behave the same way.
            LogUtils.logError(logTag, "《setViewsVisibility》方法异常：\n" + throwable,
                    SdkConfig.isDebug);
        }
    }

    /**
     * description：设置视图背景图
     */
    public final <T> void setViewsBackgroundResource(Map<T, Integer> map) {
        if (null == map) {
            return;
        }
        try {
            View view = null;
            Iterator<Map.Entry<T, Integer>> iterator = map.entrySet().iterator();
            Map.Entry<T, Integer> entry;
            T key;
            Integer value;
            while (iterator.hasNext()) {
                entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                // Entries with value 0 are skipped, so this method can set a background but never
                // clear one.
                if (null == key || null == value || value == 0) {
                    continue;
                }
                if (key instanceof String) {
                    if (LogUtils.isNotEmpty((String) key)) {
                        view = viewMap.get(key);
                        if (null == view) {
                            int viewId = com.sdk.base.framework.res.lookup.ResourceUtils.getResourceId(activity, "", (String) key);
                            if (viewId != 0) {
                                view = activity.findViewById(viewId);
                            }
                        }
                        if (null != view) {
                            view.setBackgroundResource(value);
                        }
                    }
                } else if (key instanceof View) {
                    ((View) key).setBackgroundResource(value);
                }
            }
        } catch (Throwable throwable) {
            LogUtils.logError(logTag, "《setViewsBackgroundResource》方法异常：\n" + throwable,
                    SdkConfig.isDebug);
        }
    }

    /**
     * description：设置视图纵向偏移
     */
    public final <T> void setViewsOffsetY(Map<T, Integer> map) {
        if (null == map) {
            return;
        }
        try {
            View view = null;
            Iterator<Map.Entry<T, Integer>> iterator = map.entrySet().iterator();
            Map.Entry<T, Integer> entry;
            T key;
            Integer value;
            while (iterator.hasNext()) {
                entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                // Unlike the background setter, 0 is accepted here and sets the top margin to
                // zero; negative values are passed on unchanged.
                if (null == key || null == value) {
                    continue;
                }
                if (key instanceof String) {
                    if (LogUtils.isNotEmpty((String) key)) {
                        view = viewMap.get(key);
                        if (null == view) {
                            int viewId = com.sdk.base.framework.res.lookup.ResourceUtils.getResourceId(activity, "", (String) key);
                            if (viewId != 0) {
                                view = activity.findViewById(viewId);
                            }
                        }
                        if (null != view) {
                            // setTopMargin catches its own errors, so a view with unsuitable
                            // layout params is only logged and the loop moves on to the next
                            // entry.
                            setTopMargin(view, value);
                        }
                    }
                } else if (key instanceof View) {
                    setTopMargin((View) key, value);
                }
            }
        } catch (Throwable throwable) {
            LogUtils.logError(logTag, "《setViewsOffsetY》方法异常：\n" + throwable,
                    SdkConfig.isDebug);
        }
    }
}
