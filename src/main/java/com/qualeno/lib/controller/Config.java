/*
 * Holds the global switches and the on-device folder layout for app data, images and cached
 * responses; fullUrl in BaseApiHelper reads the mock switch and BusinessHandler reads the HTTP log
 * switch.
 */
package com.qualeno.lib.controller;

import android.os.Environment;

import com.qualeno.lib.BaseApplication;

import java.io.File;

public class Config {
	public static final boolean bIsDebug = true;
	public static boolean bShutdownAllMockDataSwitch = false;//是否屏蔽所有模拟数据
	public static boolean bOpenHttpLogSwitch = true;//是否打开HTTP异常日志
	public static final String SDCARD_BASE_PATH = "meepo";
	public static final String BASE_CACHE_PATH = "cache";
	public static final String BASE_IMAGE_PATH = "image";
	public static final String BASE_HTTP_CACHE_PATH = "http";
	public static final String DATABASE_NAME = "meepo.db";

	/**
	 * 获取应用数据根路径
	 *
	 * @return String
	 */
	public static String getAppDataRootDir() {
		String path = SDCARD_BASE_PATH;
		return Environment.getExternalStorageDirectory().getPath()
				+ File.separator + path;
	}

	/**
	 * 获取本地图片根路径
	 *
	 * @return String
	 */
	public static String getLocalImageDir() {
		// Unlike getAppDataRootDir, this and getHttpCacheDir end with a separator, giving
		// <external storage>/meepo/image/.
		String imageDir = getAppDataRootDir() + File.separator
				+ BASE_IMAGE_PATH + File.separator;
		return imageDir;
	}

	/**
	 * 获取网络数据缓存根路径
	 *
	 * @return String
	 */
	public static String getHttpCacheDir() {
		return getAppDataRootDir() + File.separator + BASE_CACHE_PATH + File.separator;
	}

	/**
	 * 获取网络数据缓存根路径
	 *
	 * @return String
	 */
	public static String getResponesCacheDir() {
		// Sits under the app's own external cache folder, not the shared root, and needs
		// BaseApplication.onCreate to have run so that getInstance returns the application.
		return BaseApplication.getInstance().getExternalCacheDir() + File.separator + BASE_HTTP_CACHE_PATH + File.separator;
	}

}
