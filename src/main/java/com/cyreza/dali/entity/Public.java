/*
 * Holds process-wide login state in a static flag and gates screens on it.
 */
package com.cyreza.dali.entity;

import android.app.Activity;

import com.cyreza.dali.activities.LoginActivity;
import com.cyreza.dali.utils.ToastUtil;

public class Public {
	public static String shareUrlname = "SETTING_Acount";
	public static Boolean IsLogin = false;// 定义是否已经登录,默认未登录

	/**
	 * 设置是否已登录
	 * 
	 * @param islogin
	 */
	public static void SetIsLoginType(Boolean islogin)
	{
		IsLogin = islogin;
	}

	/**
	 * 判断是否登录
	 * 
	 * @return true，已登录；false,未登录
	 */
	public static Boolean CheckLoginType(Activity activity)
	{
		Boolean _Ret = true;

		// When not logged in, shows a prompt toast, opens LoginActivity through ToastUtil and
		// returns false; otherwise returns true with no other effect.
		if (!IsLogin)
		{
			// 提示请先登录
			ToastUtil.showToast(activity, "请先登录");
			ToastUtil.SetIntent(activity, LoginActivity.class, false);

			_Ret = false;
		}

		return _Ret;
	}
}
