/*
 * Stand-in for the xUtils 2 library (com.lidroid.xutils), which no registry serves here:
 * the HTTP methods that HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
