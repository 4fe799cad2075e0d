/*
 * A route is nothing more than a URL and its router.
 */
package com.qualeno.robin.route;

import com.qualeno.robin.router.IRouter;

public interface IRoute {

    String getUrl();

    IRouter getRouter();
}
