// Stand-in for the unserved com.lidroid.xutils HttpException: why an HttpUtils transfer failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
