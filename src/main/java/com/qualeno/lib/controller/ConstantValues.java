/*
 * The same four folder names as Config, plus a name for a crash folder.
 */
package com.qualeno.lib.controller;

public class ConstantValues {

    public static final String SDCARD_BASE_PATH = "meepo";
    public static final String BASE_CACHE_PATH = "cache";
    public static final String BASE_IMAGE_PATH = "image";
    public static final String BASE_HTTP_CACHE_PATH = "http";
    public static final String SDCARD_CRASH_PATH = "crash";

}
