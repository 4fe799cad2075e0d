/*
 * Holds the base URL for requests. The static block sets it at class load, and debugger(...)
 * recomputes it at once: the test endpoint when on, production otherwise.
 */
package com.qualeno.taotie.network;

public class ServerApi {
    private static final String PROD_API = "https://tracking.example/v1";
    private static final String SIT_API = "https://tracking-sit.example/v1";

    public static String BASE;
    private static boolean debugger = false;

    static {
        update();
    }

    public static void debugger(boolean debugger) {
        ServerApi.debugger = debugger;
        update();
    }

    private static void update() {
        BASE = debugger ? SIT_API : PROD_API;
    }
}
