/*
 * Wraps the private preferences file named peldario with typed getters and savers. Every instance
 * opens the same file, so a value saved through one instance is read through any other.
 */
package com.peldario.base.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class SharedPreferencesManager {
	private static final String PREFS_NAME = "peldario";
	private SharedPreferences sp;

	public SharedPreferencesManager(Context context) {
		sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		// Missing keys read as null here, false in getBoolean and 0 in getLong.
		return sp.getString(key, null);
	}

	public void saveString(String key, String value) {
		// commit writes before it returns, so a read made right after a save sees the new value.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public long getLong(String key) {
		return sp.getLong(key, 0);
	}

	public void saveLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public void clearAll() {
		sp.edit().clear().commit();
	}
}
