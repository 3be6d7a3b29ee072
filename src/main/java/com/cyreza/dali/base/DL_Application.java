/*
 * Application subclass that, at process start, publishes the application context statically and
 * initializes JPushInterface.
 */
package com.cyreza.dali.base;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class DL_Application extends Application {
	
	public static Context context = null;
	public static boolean isSuccess = false;
	public static String title="";
	public static String msg="暂无消息";

	@Override
	public void onCreate() {
		super.onCreate();
		// DaliSharedPreferences.init reads this field, so it stays null until onCreate has run.
		context = this.getApplicationContext(); 
		JPushInterface.init(this);
	}

}
