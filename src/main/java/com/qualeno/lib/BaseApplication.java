package com.qualeno.lib;

import android.app.Activity;

import androidx.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.Queue;

public class BaseApplication extends MultiDexApplication {

	private static BaseApplication mAppInstance;

	/**
	 * The screens of the old generation that are alive, oldest first: BaseActivity adds itself in
	 * onCreate and removes itself in onDestroy.
	 */
	private final Queue<Activity> aliveActivities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in onCreate, so getInstance returns null until the application has been created.
		mAppInstance=this;
		// The old screens show pictures through the shared ImageLoader, which needs its
		// configuration first.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static BaseApplication getInstance() {
		return mAppInstance;
	}

	public Queue<Activity> getAliveActivities() {
		return aliveActivities;
	}
}
