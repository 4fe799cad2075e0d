package com.qualeno.lib;

import android.app.Application;

public class BaseApplication extends Application{

	private static BaseApplication mAppInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in onCreate, so getInstance returns null until the application has been created.
		mAppInstance=this;
	}

	public static BaseApplication getInstance() {
		return mAppInstance;
	}
}
