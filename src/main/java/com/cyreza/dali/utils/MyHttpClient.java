/*
 * Builds absolute addresses and passes GET and POST requests to one shared AsyncHttpClient, whose
 * handlers receive the responses.
 */
package com.cyreza.dali.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求，所有页面共用一个 AsyncHttpClient。地址为服务器地址加路径；服务器地址取 Url.BASIC_URL，
 * 设置了系统属性 dali.url 时取它（每次请求都重新读取）。
 */
public class MyHttpClient {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(path), params, responseHandler);
	}

	public static void post(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(path), params, responseHandler);
	}

	private static String getAbsoluteUrl(String path) {
		// The path is appended as is, with no separator added, so the base and the path together
		// must form the full address.
		return System.getProperty("dali.url", Url.BASIC_URL) + path;
	}
}
