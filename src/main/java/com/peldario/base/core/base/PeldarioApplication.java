/*
 * Process-wide holder: onCreate stores the single instance and builds the analytics object, and
 * the current user lives as Gson JSON in shared preferences under "user". Every read parses a
 * fresh User, so changes stick only once they are passed to setUser.
 */
package com.peldario.base.core.base;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.peldario.base.core.base.bean.User;
import com.peldario.base.core.util.SharedPreferencesManager;

public class PeldarioApplication extends Application {
	private static final String USER_KEY = "user";
	/**
	 * Null until onCreate runs; getInstance and the static setUser both depend on it.
	 */
	private static PeldarioApplication instance;
	/** Offline play right from the launch data: 1 valid, 2 refused, -1 not known yet. */
	public static int validity = -1;
	private PeldarioAnalytics peldarioAnalytics;
	private int freePlayCount;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		peldarioAnalytics = new PeldarioAnalytics(this);
	}

	public static PeldarioApplication getInstance() {
		return instance;
	}

	public PeldarioAnalytics getPeldarioAnalytics() {
		return peldarioAnalytics;
	}

	/** The saved user, or a guest with no userId. */
	public User getCurrentUser() {
		// Read on every call, so a User returned earlier does not see later saves.
		String json = new SharedPreferencesManager(this).getString(USER_KEY);
		if (TextUtils.isEmpty(json)) {
			return new User();
		}
		return new Gson().fromJson(json, User.class);
	}

	public static void setUser(User user) {
		new SharedPreferencesManager(instance).saveString(USER_KEY,
				new Gson().toJson(user));
	}

	public void logout() {
		// Saving an empty User leaves userId null, so isLogin checks see a guest; balance and the
		// VIP flag are reset with it.
		setUser(new User());
	}

	public void setFreePlayCount(int freePlayCount) {
		this.freePlayCount = freePlayCount;
	}
}
