/*
 * Drops only the NoBackgroundTheme request coming from BaseActivity; every other theme id still
 * goes through the normal setTheme path.
 */
package com.tornevel.ddl.activity.common;

import com.tornevel.ddl.R;

/**
 * BaseActivity without its NoBackgroundTheme: the screen keeps the theme the manifest gives it.
 */
public class NoThemBaseActivity extends BaseActivity {

	@Override
	public void setTheme(int resid) {
		if (resid != R.style.NoBackgroundTheme) {
			super.setTheme(resid);
		}
	}
}
