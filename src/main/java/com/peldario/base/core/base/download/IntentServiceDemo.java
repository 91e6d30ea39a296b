/*
 * Runs on IntentService's single worker thread, so queued downloads go one after another. For each
 * intent it copies the video url's bytes into the "peldario" folder of external storage as
 * <video_id>.mp4, records that file in DataBaseManager's download table and only then notifies. A
 * failed copy deletes the partial file and skips both later steps. The notification carries
 * ACTION_DOWNLOAD_DONE in the "action" extra for MainActivity to read.
 */
package com.peldario.base.core.base.download;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.peldario.base.core.base.Log;
import com.peldario.base.core.base.bean.PeldarioVideo;
import com.peldario.base.core.base.database.DataBaseManager;
import com.peldario.base.core.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the "peldarioVideo" extra's video to the external storage, saves it among the
 * downloads and posts a notification that opens the download tab.
 */
public class IntentServiceDemo extends IntentService {
	private static final String TAG = "IntentServiceDemo";
	public static final String ACTION_DOWNLOAD_DONE = "action_download_done";
	private static final String CHANNEL_ID = "download";

	public IntentServiceDemo() {
		// The name given to super names the worker thread.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PeldarioVideo video = (PeldarioVideo) intent.getSerializableExtra("peldarioVideo");
		// With no video extra, or with MainActivity.hasSDCardMounted() false, the intent is
		// dropped without a log or a notice.
		if (video == null || !MainActivity.hasSDCardMounted()) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "peldario");
		dir.mkdirs();
		// One file per video id, so downloading the same video again overwrites its earlier file.
		File file = new File(dir, video.getVideo_id() + ".mp4");
		try {
			InputStream in = new URL(video.getVideo_url()).openStream();
			OutputStream out = new FileOutputStream(file);
			// Copies in 8 KiB chunks; read returns -1 at end of stream, which ends the loop.
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "download " + video.getVideo_url() + " failed: " + e);
			// Removes a partial or empty file, so no half video stays on disk and no row points at
			// it.
			file.delete();
			return;
		}
		// Reached only after a complete copy; replace keeps a single row per video id.
		new DataBaseManager(this).saveDownLoadVideo(new DownLoadVideo(video.getVideo_id(),
				video.getVideo_name(), file.getPath()));
		notifyDone(video);
	}

	private void notifyDone(PeldarioVideo video) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android O and later require a channel; creating one that already exists is allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("action", ACTION_DOWNLOAD_DONE);
		// An activity started from a service context needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
		// PendingIntent, refreshed with the latest extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(video.getVideo_name())
				.setContentText("下载完成")
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		// The id comes from the video id's hash, so a second download of the same video replaces
		// its earlier notice, while different videos normally each keep their own.
		manager.notify(video.getVideo_id().hashCode(), builder.build());
	}
}
