/*
 * Client for the app's JSON API. Each public call names an action, a form and the type of the
 * answer's data, and post combines them: it wraps the data type in ResponseResult, sends the form
 * on a shared cached thread pool and returns the outcome as one Message to the caller's
 * Handler.Callback on the main thread. Callers hold no connection state; the request key in the
 * message is how a callback serving several calls tells their answers apart.
 */
package com.peldario.base.core.base.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldario.base.core.base.Log;
import com.peldario.base.core.base.PeldarioApplication;
import com.peldario.base.core.base.bean.Category;
import com.peldario.base.core.base.bean.PeldarioVideo;
import com.peldario.base.core.base.network.requestForm.AppLaunchForm;
import com.peldario.base.core.base.network.response.AppLaunchResult;
import com.peldario.base.core.base.network.response.ClickAdsResult;
import com.peldario.base.core.util.SharedPreferencesManager;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's API: each call posts its form as JSON to the api url plus its action on a background
 * thread, and answers the caller on the main thread with what = SUCCESS or FAILURE, obj = the
 * ResponseResult and the data "request_key" = the caller's key.
 */
public class AppContext {
	private static final String TAG = "AppContext";
	/**
	 * Values of Message.what; a message starts as FAILURE and becomes SUCCESS only when a parsed
	 * answer has code 0.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	/** The api url; the system property peldario.api points it elsewhere. */
	public static final String DEFAULT_API_URL = "http://api2.learnapp.example/";
	/**
	 * A cached pool gives each request an idle or new thread, so calls run in parallel and answers
	 * may arrive in any order.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Gson gson = new Gson();

	/**
	 * Read on every request, so a changed property applies from the next call; the action is
	 * appended with no separator, so a replacement url needs its own trailing slash.
	 */
	public static String getApiUrl() {
		return System.getProperty("peldario.api", DEFAULT_API_URL);
	}

	public static void appLaunch(AppLaunchForm form, Handler.Callback callback, String requestKey) {
		post("app_launch", form, AppLaunchResult.class, callback, requestKey);
	}

	public static void clickAds(Handler.Callback callback, String requestKey) {
		// An empty map serializes to {}, so the server receives an empty JSON object.
		post("click_ads", Collections.emptyMap(), ClickAdsResult.class, callback, requestKey);
	}

	public static void getCategoryList(Handler.Callback callback, String requestKey) {
		// With ArrayList<Category> as the data type, getData() returns the top-level category
		// list.
		post("category_list", Collections.emptyMap(),
				TypeToken.getParameterized(ArrayList.class, Category.class).getType(),
				callback, requestKey);
	}

	public static void getUnitList(String categoryId, Handler.Callback callback, String requestKey) {
		// Sends the body {"category_id": categoryId}; the answer's data is the list of that
		// category's videos.
		post("unit_list", Collections.singletonMap("category_id", categoryId),
				TypeToken.getParameterized(ArrayList.class, PeldarioVideo.class).getType(),
				callback, requestKey);
	}

	private static void post(final String action, final Object form, Type dataType,
			Handler.Callback callback, String requestKey) {
		// Wraps the data type, so ArrayList<Category> becomes ResponseResult<ArrayList<Category>>
		// and Gson builds real Category objects instead of maps.
		final Type type = TypeToken.getParameterized(ResponseResult.class, dataType).getType();
		// The Handler is bound to the main looper, so the callback runs on the main thread
		// whichever thread called; defaulting to FAILURE means any exception below leaves the
		// message failed.
		final Message message = new Handler(Looper.getMainLooper(), callback).obtainMessage(FAILURE);
		// Set before the work starts, so the key is present on success and failure alike.
		message.getData().putString("request_key", requestKey);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(getApiUrl() + action)
							.openConnection();
					// Gives up after 5 s to connect or 10 s of read silence; a timeout throws and
					// so ends as FAILURE.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					// Enabling output makes HttpURLConnection send the body as a POST.
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(gson.toJson(form).getBytes("UTF-8"));
					out.close();
					// getInputStream throws for HTTP error statuses, which ends as FAILURE with
					// obj still null.
					ResponseResult<?> result = gson.fromJson(
							new InputStreamReader(conn.getInputStream(), "UTF-8"), type);
					// obj carries the parsed answer even when its code is non-zero, so a failure
					// handler can still read it.
					message.obj = result;
					if (result != null && result.getCode() == 0) {
						message.what = SUCCESS;
						// Records the time of the last successful call; only code 0 answers update
						// it.
						new SharedPreferencesManager(PeldarioApplication.getInstance())
								.saveLong("last_intenet_success", System.currentTimeMillis());
					}
				} catch (Exception e) {
					Log.e(TAG, action + " failed: " + e);
				}
				// Sent exactly once per call, after success, a server error code or an exception
				// alike.
				message.sendToTarget();
			}
		});
	}
}
