/*
 * Keeps two SQLite tables in one database file: downloads keyed by video id with a file path, and
 * play history keyed by video id with a millisecond timestamp. Every public method opens the
 * database, does one operation and closes the helper again, so a caller can create a new manager
 * for each use with no state carried between calls. Writes use replace, so saving the same id
 * twice leaves one row holding the newer values.
 */
package com.peldario.base.core.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldario.base.core.base.bean.PeldarioVideo;
import com.peldario.base.core.base.download.DownLoadVideo;

import java.util.ArrayList;

/**
 * The downloaded videos and the play history.
 */
public class DataBaseManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "peldario.db";
	private static final String TABLE_DOWNLOAD = "download_video";
	private static final String TABLE_HISTORY = "play_history";

	public DataBaseManager(Context context) {
		// Schema version 1; onCreate runs only when the database file is first created.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD
				+ " (id TEXT PRIMARY KEY, name TEXT, path TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_HISTORY
				+ " (video_id TEXT PRIMARY KEY, name TEXT, url TEXT, time INTEGER)");
	}

	/**
	 * Called only when the version passed to super rises above the stored one, so at 1 it never
	 * runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void savePlayHistory(PeldarioVideo video) {
		ContentValues values = new ContentValues();
		values.put("video_id", video.getVideo_id());
		values.put("name", video.getVideo_name());
		values.put("url", video.getVideo_url());
		// Time of the latest play in milliseconds; because replace keeps one row per video, only
		// the last play's time survives.
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().replace(TABLE_HISTORY, null, values);
		close();
	}

	public void saveDownLoadVideo(DownLoadVideo video) {
		// Inserts, or on a matching id replaces the row, so a re-downloaded video keeps a single
		// entry.
		getWritableDatabase().replace(TABLE_DOWNLOAD, null, toValues(video));
		close();
	}

	public void updateDownLoadVideo(DownLoadVideo video) {
		// Matches by id only; an id with no row changes nothing and inserts nothing.
		getWritableDatabase().update(TABLE_DOWNLOAD, toValues(video), "id = ?",
				new String[] { video.getId() });
		close();
	}

	public void deleteDownLoadVideo(DownLoadVideo video) {
		getWritableDatabase().delete(TABLE_DOWNLOAD, "id = ?", new String[] { video.getId() });
		close();
	}

	public DownLoadVideo getDownVideoByPath(String path) {
		// Exact match on the stored path; if several rows share a path the lowest rowid wins, and
		// no match gives null.
		ArrayList<DownLoadVideo> videos = query("path = ?", new String[] { path });
		return videos.isEmpty() ? null : videos.get(0);
	}

	public ArrayList<DownLoadVideo> getDownLoadVideos() {
		return query(null, null);
	}

	/**
	 * A null selection reads every row; rows come back ordered by rowid.
	 */
	private ArrayList<DownLoadVideo> query(String selection, String[] args) {
		ArrayList<DownLoadVideo> videos = new ArrayList<DownLoadVideo>();
		Cursor cursor = getReadableDatabase().query(TABLE_DOWNLOAD,
				new String[] { "id", "name", "path" }, selection, args, null, null, "rowid");
		while (cursor.moveToNext()) {
			videos.add(new DownLoadVideo(cursor.getString(0), cursor.getString(1),
					cursor.getString(2)));
		}
		// The cursor is closed before the helper so both are released after every query.
		cursor.close();
		close();
		return videos;
	}

	private ContentValues toValues(DownLoadVideo video) {
		ContentValues values = new ContentValues();
		values.put("id", video.getId());
		values.put("name", video.getName());
		values.put("path", video.getPath());
		return values;
	}
}
