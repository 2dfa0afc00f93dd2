/*
 * Reads and writes string and int settings in one private preferences file reached through the
 * application context, so it can be used only once DdlApplication can hand out that context. The
 * logged-in user's ID is one of these strings.
 */
package com.tornevel.ddl.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornevel.ddl.application.DdlApplication;

/**
 * The app's settings, kept in the preferences file "ddl" of the application context.
 */
public class SharedPreferenceHelper {
	private static final String NAME = "ddl";

	private static SharedPreferences getPreferences() {
		return DdlApplication.getContext().getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	/** 没有保存过时返回"" */
	public static String getSharedPreferences(String key) {
		return getSharedPreferences(key, "");
	}

	public static String getSharedPreferences(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	/** value为null时删除该项 */
	public static void saveSharedPreferences(String key, String value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}

	public static int getSharedPreferencesInt(String key) {
		// The default is 0, so a stored 0 and a missing key read the same.
		return getPreferences().getInt(key, 0);
	}

	public static void saveSharedPreferencesInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	/** 当前登录用户的ID，未登录时为"" */
	public static String getUID() {
		return getSharedPreferences("uid");
	}
}
