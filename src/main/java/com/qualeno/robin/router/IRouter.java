/*
 * Every router implements this contract: it builds routes of its own type from a URL, tells
 * whether it can open one, and opens it.
 */
package com.qualeno.robin.router;

import android.content.Context;

import com.qualeno.robin.route.IRoute;

/**
 * A router opens the routes of its own type; the Router facade asks each in turn.
 */
public interface IRouter {

    boolean open(Context context, String url);

    boolean open(IRoute route);

    IRoute buildRoute(String url);

    boolean canHandle(IRoute route);

    Class<? extends IRoute> getRouteType();
}
