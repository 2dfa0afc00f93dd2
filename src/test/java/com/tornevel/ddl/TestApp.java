/*
 * Writes the backend's base URL under "baselo" in the "ddl" preferences with a synchronous commit,
 * before DdlApplication.onCreate runs and reads it.
 */
package com.tornevel.ddl;

import com.tornevel.ddl.application.DdlApplication;

/** The app as the tests start it: the preference "baselo" points at the stand-in backend before the app reads it. */
public class TestApp extends DdlApplication {

	@Override
	public void onCreate() {
		getSharedPreferences("ddl", MODE_PRIVATE).edit().putString("baselo", AppTest.backend().baseUrl()).commit();
		super.onCreate();
	}
}
