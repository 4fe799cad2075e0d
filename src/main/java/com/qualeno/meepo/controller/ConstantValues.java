/*
 * Holds shared string constants: two service base URLs ending in a slash, directory names that
 * AppController joins under external storage, and the database directory and file name.
 */
package com.qualeno.meepo.controller;

public class ConstantValues {

 	public static final String BASE_BUZZ_PATH =  "http://api.buzz.example/";
    public static final String BASE_MAEKETS_PATH = "http://api.markets.example/";
    public static final String BASE_IMAGE_PATH = "image";

    public static final String SDCARD_BASE_PATH = "meepo";
    public static final String SDCARD_CRASH_PATH = "crash";

    public static final String DATEBASE_PATH = "/data/data/com.qualeno.meepo/databases";
    public static final String DATABASE_NAME = "meepo.db";

}
