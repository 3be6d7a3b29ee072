/*
 * Stand-in for the xUtils 2 library (com.lidroid.xutils), which no registry serves here:
 * a failed request.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(Throwable cause) {
		super(cause);
	}
}
