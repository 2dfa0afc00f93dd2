// Stand-in for the unserved com.lidroid.xutils HttpRequest: only its method names, which HttpUtils.send uses as the request method.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
