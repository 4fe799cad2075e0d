/*
 * The map parameter is raw, so the compiler checks no key or value types put into it.
 */
package com.qualeno.robin.router;

import java.util.Map;

/**
 * Puts URL patterns and the Activity classes they open into the router's map.
 */
public interface IRouterTable {

    void registerRoutes(Map routerMap);
}
