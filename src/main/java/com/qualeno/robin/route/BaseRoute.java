/*
 * Holds a URL and the router that opens it; both are set once in the constructor and are readable
 * by subclasses.
 */
package com.qualeno.robin.route;

import com.qualeno.robin.router.IRouter;

public class BaseRoute implements IRoute {

    protected final IRouter router;
    protected final String url;

    public BaseRoute(IRouter router, String url) {
        this.router = router;
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public IRouter getRouter() {
        return router;
    }
}
