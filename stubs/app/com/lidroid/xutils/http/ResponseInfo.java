// Stand-in for ResponseInfo (library not served): the result of an HttpUtils transfer.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
