/*
 * Builds the app's storage paths under the external storage root and creates each directory on
 * demand. The crash and image paths nest under the root path and end with a separator; the root
 * path does not.
 */
package com.qualeno.meepo.controller;

import android.os.Environment;

import java.io.File;

public class AppController {

    public static String getAppDataRootDir(){
        // For a storage root R the path is R/meepo. mkdirs creates it, along with any missing
        // parents, only when it is absent.
        String path =  Environment.getExternalStorageDirectory().getPath() + File.separator + ConstantValues.SDCARD_BASE_PATH;

        File dir = new File(path);
        if( !dir.exists() ){
            dir.mkdirs();
        }
        return path;
    }

    public static String getAppCrashFileDir(){
        // The root getter runs first, so the root directory exists before this one is made. The
        // result is R/meepo/crash/ with a trailing separator, so a file name can be appended
        // directly.
        String path = getAppDataRootDir() + File.separator + ConstantValues.SDCARD_CRASH_PATH + File.separator;

        File dir = new File(path);
        if( !dir.exists() ){
            dir.mkdirs();
        }
        return path;
    }

    public static String getLocalImageDir(){
        String path = getAppDataRootDir() + File.separator + ConstantValues.BASE_IMAGE_PATH + File.separator;

        File dir = new File(path);
        if( !dir.exists() ){
            dir.mkdirs();
        }

        return path;
    }

    /**
     * These static fields are mutable state shared across the whole process.
     */
    public static long lastSendCodeTime = 0;
    public static boolean bIsOpenCrashHelper = true;
    public static boolean bOpenStatSwitch = true;
    public static boolean bOpenImageloaderLog = false;
    public static boolean bOpenAppLog = false;

}
