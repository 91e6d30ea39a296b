/*
 * A shared loader that shows the placeholder resource at once, then fetches and decodes the url on
 * the executor the caller passes. The Bitmap goes back through a main-looper Handler, so only the
 * main thread touches the view; on failure or an undecodable stream the placeholder stays and the
 * error is logged.
 */
package com.peldario.base.core.base.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.peldario.base.core.base.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a default image at once, then the downloaded one.
 */
public class MyImageLoader {
	private static final String TAG = "MyImageLoader";
	/**
	 * A two-thread pool callers may pass in, so at most two downloads from it run at once.
	 */
	public static ExecutorService executorService = Executors.newFixedThreadPool(2);
	private static MyImageLoader instance = new MyImageLoader();
	private Handler handler = new Handler(Looper.getMainLooper());

	public static MyImageLoader getInstance() {
		return instance;
	}

	public void displayImage(final String url, final ImageView imageView, int defaultRes,
			ExecutorService executor) {
		// Runs on the caller's thread, which must be the main thread since it touches the view.
		imageView.setImageResource(defaultRes);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream gives null for data that is not an image; the placeholder then
					// stays.
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					Log.e(TAG, "load " + url + " failed: " + e);
				}
			}
		});
	}
}
