/*
 * Stand-in for the xUtils 2 library (com.lidroid.xutils), which no registry serves here:
 * the body of an answer.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
