// Stand-in for HttpRequest (library not served): only its method names, which HttpUtils.send uses as the request method.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST is here, while the library also names GET, PUT, DELETE and more.
		 */
		POST
	}
}
