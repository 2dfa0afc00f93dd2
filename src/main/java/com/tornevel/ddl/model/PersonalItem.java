/*
 * Menu row pairing a title and icon with the Activity class to open and a coin count.
 */
package com.tornevel.ddl.model;

import android.app.Activity;

public class PersonalItem {
	/**标题*/
	public String title;
	/**图标*/
	public int picRes;
	/**跳转Activity*/
	public Class<? extends Activity> className;
	/**金币*/
	public int coin;
}
