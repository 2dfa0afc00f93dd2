// Stand-in for the unserved com.lidroid.xutils ResponseInfo: the result of an HttpUtils transfer.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
