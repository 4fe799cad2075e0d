/*
 * Opens web links in an in-app browser screen. buildRoute and createRoute wrap a string in a
 * BaseRoute tied to this router. Both open overloads pass into openRoute, which checks the URL's
 * shape and then starts MBrowserActivity with the URL as the "url" extra. The context given at
 * construction is used when no caller context is supplied.
 */
package com.qualeno.meepo.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualeno.meepo.base.MBrowserActivity;
import com.qualeno.robin.route.BaseRoute;
import com.qualeno.robin.route.IRoute;
import com.qualeno.robin.router.IRouter;

import java.util.regex.Pattern;

/**
 * 用来在内置浏览器中打开网页链接
 */

class DefaultURLRouter implements IRouter {

    /**
     * Fallback launcher for open(IRoute) and for openRoute with a null context; launches through
     * it always set FLAG_ACTIVITY_NEW_TASK.
     */
    private Context appContext;


    public DefaultURLRouter(Context context) {
        this.appContext = context;
    }

    @Override
    public boolean open(Context context, String url) {
        return openRoute(context, createRoute(url));
    }

    @Override
    public IRoute buildRoute(String route) {
        return createRoute(route);
    }

    @Override
    public boolean open(IRoute route) {
        return openRoute(appContext, route);
    }

    @Override
    public boolean canHandle(IRoute route) {
        // Exact class equality, so a subclass of BaseRoute is not reported as handled.
        return getRouteType().equals(route.getClass());
    }

    protected boolean openRoute(Context context, IRoute route) {

        final String regex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
        if (!Pattern.matches(regex, route.getUrl()))
            return false;

        Intent intent = new Intent();
        intent.putExtra("url", route.getUrl());

        if (context == null) {
            intent.setClass(appContext, MBrowserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } else {
            intent.setClass(context, MBrowserActivity.class);
            // Starting an activity from a non-Activity context, such as a service or the
            // application, requires a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public Class<? extends IRoute> getRouteType() {
        return BaseRoute.class;
    }

    public BaseRoute createRoute(String route) {
        return new BaseRoute(this, route);
    }


}
