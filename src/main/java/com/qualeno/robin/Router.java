/*
 * Static entry point for URL navigation. Every open, navigate and alias form builds an
 * ActivityRoute on the ActivityRouter singleton and ends in navigate(IRoute), which tries, in
 * order, the interceptor chain, the scheme white list, the route's own router and the fallback
 * router. The static fields are shared by all calls.
 */
package com.qualeno.robin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.qualeno.robin.interceptor.InterceptorChain;
import com.qualeno.robin.route.ActivityRoute;
import com.qualeno.robin.route.IRoute;
import com.qualeno.robin.router.ActivityRouter;
import com.qualeno.robin.router.IRouter;

/**
 * Opens screens by URL. A URL goes first to the interceptors, then to the Activity route table
 * (matched on its path, whatever the host), and last to the router set by {@link #setRouter}.
 */
public final class Router {

    /**
     * Fallback used only when the route's own router can't open the URL or fails to; while it is
     * null, such URLs fail.
     */
    private static IRouter router;
    private static InterceptorChain interceptorChain;

    private Router() {
    }

    public static void init(Context context) {
        ActivityRouter.getInstance().init(context);
    }

    public static void setRouter(IRouter fallback) {
        router = fallback;
    }

    public static void setWhiteList(WhiteListManager.WhiteList whiteList) {
        WhiteListManager.instance.setWhiteList(whiteList);
    }

    public static void setInterceptorChain(InterceptorChain chain) {
        interceptorChain = chain;
    }

    public static ActivityRoute build(String url) {
        return new ActivityRoute(ActivityRouter.getInstance(), url);
    }

    public static boolean open(String url) {
        return open(null, url);
    }

    public static boolean open(Context context, String url) {
        // A null context is allowed; from records it on the route, and it reaches the fallback
        // router as given.
        return navigate(build(url).from(context));
    }

    public static boolean openUrl(String url) {
        return open(null, url);
    }

    public static boolean navigate(String url) {
        return open(null, url);
    }

    public static boolean navigate(Context context, String url) {
        return open(context, url);
    }

    // Other names the callers use for open(url), open(context, url) and build(url).

    public static boolean openURI(String url) { return open(null, url); }

    public static boolean dispatchRouterUri(String url) { return open(null, url); }

    public static boolean loadUri(String url) { return open(null, url); }

    public static boolean router(String url) { return open(null, url); }

    public static boolean push(String url) { return open(null, url); }

    public static boolean navigator(String url) { return open(null, url); }

    public static boolean openFrom(Context context, String url) { return open(context, url); }

    public static boolean openWithContext(Context context, String url) { return open(context, url); }

    public static boolean openUri(Context context, String url) { return open(context, url); }

    public static ActivityRoute route(String url) { return build(url); }

    public static ActivityRoute buildRoute(String url) { return build(url); }

    public static ActivityRoute withUrl(String url) { return build(url); }

    public static boolean navigate(IRoute route) {
        String url = route.getUrl();
        // Null or empty URLs fail before any interceptor sees them.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Interceptors run before the scheme check, so a handled URL returns true even if its
        // scheme is not on the white list.
        if (interceptorChain != null && interceptorChain.intercept(url)) {
            return true;
        }
        // A URL with no scheme, e.g. "detail/1", parses to a null scheme and fails once a white
        // list is set.
        if (!WhiteListManager.instance.checkScheme(Uri.parse(url).getScheme())) {
            return false;
        }
        IRouter own = route.getRouter();
        // canHandle is asked first; if open then returns false, the URL still goes on to the
        // fallback.
        if (own != null && own.canHandle(route) && own.open(route)) {
            return true;
        }
        if (router == null) {
            return false;
        }
        // Only an ActivityRoute carries a context; other route types reach the fallback with null.
        Context context = route instanceof ActivityRoute ? ((ActivityRoute) route).getContext() : null;
        return router.open(context, url);
    }
}
