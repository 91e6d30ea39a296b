/*
 * Robolectric tests of downloading and of the player. A long press in the unit list starts
 * IntentServiceDemo, whose onHandleIntent the tests call directly. The download tab of
 * MainActivity lists the DownLoadVideo rows kept by DataBaseManager. Helpers seed files in the
 * app's files directory with matching database rows, store a validity timestamp in the
 * preferences, build players from a tap or an online intent, and grant VIP. Each test starts
 * ApiServer with storage mounted, and tearDown sets PeldarioApplication.validity back to -1 after
 * refusedPlayFinishesUnlessVip has set it to 2.
 */
package com.peldario.base.core.ui;

import static android.os.Environment.*;
import static android.view.View.*;
import static com.peldario.base.core.TestSupport.*;
import static java.nio.file.Files.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.*;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;
import com.google.gson.Gson;
import com.peldario.base.core.R;
import com.peldario.base.core.base.PeldarioApplication;
import com.peldario.base.core.base.bean.*;
import com.peldario.base.core.base.database.DataBaseManager;
import com.peldario.base.core.base.download.*;
import com.peldario.base.core.util.SharedPreferencesManager;
import java.io.File;
import java.nio.file.Path;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import server.ApiServer;

/** Downloads and their player. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	Application app = RuntimeEnvironment.getApplication();
	DataBaseManager db = new DataBaseManager(app);
	String api;

	@Before public void setUp() throws Exception {
		startServer();
		// Downloads are addressed as this base url plus the file name, for example api + v1.mp4.
		api = System.getProperty("peldario.api") + "files/";
		ShadowEnvironment.setExternalStorageState(MEDIA_MOUNTED);
	}

	@After public void tearDown() {
		ApiServer.stop();
		PeldarioApplication.validity = -1;
	}

	Path f(String n) {
		return app.getFilesDir().toPath().resolve(n);
	}
	String p(String n) {
		return f(n).toString();
	}
	void seed(String n, String d) throws Exception {
		write(f(n), d.getBytes());
		// The file name fills the first two constructor fields, and getId returns the first of
		// them; the path is the absolute file path.
		db.saveDownLoadVideo(new DownLoadVideo(n, n, p(n)));
	}
	void validUntil(long t) {
		// The player reads this key; tapPlaysDownloads shows the stored value being written into
		// the played file.
		new SharedPreferencesManager(app).saveLong("play_video_validity_timestamp", t);
	}
	PeldarioVideo video(String u) {
		// Gson parses leniently here, so the unquoted keys and single quotes are accepted, giving
		// a video with id v and the given url.
		return new Gson().fromJson("{video_id:v,video_url:'" + u + "'}", PeldarioVideo.class);
	}
	void download(Intent i) {
		// The intent is handed to onHandleIntent by reflection on a created service, so the whole
		// download runs on the test thread before this returns.
		callInstanceMethod(buildService(IntentServiceDemo.class, i).create().get(),
				"onHandleIntent", ClassParameter.from(Intent.class, i));
	}
	void idle() {
		ShadowLooper.idleMainLooper();
	}
	ActivityController<MainActivity> main() {
		var c = buildActivity(MainActivity.class).setup();
		// One idle lets work posted to the main looper during setup run before the test inspects
		// the pages.
		idle();
		return c;
	}
	ListView list() {
		// Fragment 2 is the download page, and each call builds a new MainActivity.
		return ((ListFragment) main().get().fragments.get(2)).getListView();
	}
	ActivityController<LocVieoPlayerActivity> tap(ListView l) {
		l.performItemClick(null, 0, 0);
		// The tapped row's started intent is taken from the application shadow, and the player is
		// built from it.
		return buildActivity(LocVieoPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}
	LocVieoPlayerActivity online(String u) {
		return buildActivity(LocVieoPlayerActivity.class, new Intent(app, LocVieoPlayerActivity.class)
				.putExtra("type", 2).putExtra("path", u).putExtra("peldarioVideo", video(u))).setup().get();
	}
	ShadowVideoView player(Activity a) {
		return shadowOf((VideoView) a.findViewById(R.id.myVideoView1));
	}
	void vip() {
		var u = PeldarioApplication.getInstance().getCurrentUser();
		u.setIsVip(true);
		PeldarioApplication.setUser(u);
	}

	/** A long press downloads; the notification opens the download tab. */
	@Test public void longPressDownloads() throws Exception {
		var a = buildActivity(UnitListActivity.class, new Intent(app, UnitListActivity.class)
				.putExtra("CategoryId", "2").putExtra("CategoryName", "英语").putExtra("categoryColor", "9B59B6"))
				.setup().get();
		ListView l = a.findViewById(android.R.id.list);
		await(() -> l.getCount() == 2);
		// The long-press listener is called directly for row 1, the video whose id is v2b.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 1);
		download(shadowOf(a).getNextStartedService());
		var file = new File(getExternalStorageDirectory(), "peldario/v2b.mp4");
		// Files.mismatch returns -1 only when the two files hold identical bytes, so the saved
		// copy must equal the fixture exactly.
		assertEquals(-1, mismatch(Path.of("stubs/server/files/v2.mp4"), file.toPath()));
		assertEquals("v2b", db.getDownVideoByPath(file.getPath()).getId());
		var nm = (NotificationManager) a.getSystemService("notification");
		// The first notification's content PendingIntent is unwrapped to the intent it would send.
		var open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// That intent goes through newIntent to a fresh MainActivity, which must check the
		// download tab and show page 2.
		var m = main().newIntent(open).get();
		idle();
		assertTrue(((RadioButton) m.findViewById(R.id.download_tab)).isChecked());
		assertEquals(2, ((ViewPager) m.findViewById(R.id.viewpager)).getCurrentItem());
	}

	/** Without storage or on a failed transfer nothing is saved. */
	@Test public void failedDownloadSavesNothing() {
		// There are two failing cases: unmounted storage with an existing file, and mounted
		// storage with a url for none.mp4. Neither may leave a file or a database row.
		for (var t : new String[][] {{MEDIA_UNMOUNTED, "v1.mp4"}, {MEDIA_MOUNTED, "none.mp4"}}) {
			ShadowEnvironment.setExternalStorageState(t[0]);
			download(new Intent().putExtra("peldarioVideo", video(api + t[1])));
			// The video from video() has id v, so a saved file would be peldario/v.mp4, as v2b
			// became peldario/v2b.mp4 above.
			assertFalse(new File(getExternalStorageDirectory(), "peldario/v.mp4").exists());
			assertTrue(db.getDownLoadVideos().isEmpty());
		}
	}

	/** Edit mode deletes checked rows and files once confirmed. */
	@Test public void editModeDeletesChecked() throws Exception {
		seed("a.mp4", "A");
		seed("b.mp4", "B");
		var l = list();
		var m = (Activity) l.getContext();
		TextView all = m.findViewById(R.id.choose_all_view);
		View del = m.findViewById(R.id.delete_collect_video_view), tabs = m.findViewById(R.id.tabs_rg);
		assertEquals(2, l.getCount());
		// A long press enters edit mode: the tabs hide, the edit bar shows, and delete stays
		// disabled until a row is checked.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
		assertEquals(GONE, tabs.getVisibility());
		assertEquals(VISIBLE, m.findViewById(R.id.edit_view).getVisibility());
		assertFalse(del.isEnabled());
		l.performItemClick(null, 1, 1);
		assertTrue(del.isEnabled());
		// Choose-all toggles: the first click checks both rows and changes its label, and the
		// second click unchecks them all.
		all.performClick();
		assertEquals("取消全选2", all.getText() + "" + l.getCheckedItemCount());
		all.performClick();
		assertEquals("全选0", all.getText() + "" + l.getCheckedItemCount());
		// Only row 1 is checked again, so the deletion targets b.mp4.
		l.performItemClick(null, 1, 1);
		// The first pass answers the dialog with the negative button, after which the file and
		// both rows must remain. The second pass confirms, and the checks after the loop find only
		// a.mp4 left.
		for (int b : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			assertTrue(exists(f("b.mp4")) && db.getDownLoadVideos().size() == 2);
			del.performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(b).performClick();
			idle();
		}
		assertEquals("a.mp4", db.getDownLoadVideos().get(0).getId());
		assertEquals(1, db.getDownLoadVideos().size());
		assertTrue(exists(f("a.mp4")) && !exists(f("b.mp4")));
		assertEquals(VISIBLE, tabs.getVisibility());
	}

	/** A tap plays downloads with a validity header through the list. */
	@Test public void tapPlaysDownloads() throws Exception {
		validUntil(4102444800000L);
		seed("a.mp4", "A");
		seed("b.mp4", "B");
		var c = tap(list());
		var v = player(c.get());
		var mc = c.get().mediaco;
		// The player rewrites a as the stored timestamp followed by the content and plays a_temp,
		// which holds the content alone: file a holds 4102444800000A, and a_temp holds only A.
		assertEquals("4102444800000A/A", readString(f("a")) + "/" + readString(f("a_temp")));
		assertEquals(p("a_temp"), v.getVideoURIString());
		// The row now points at the rewritten file a instead of a.mp4.
		assertEquals(p("a"), db.getDownLoadVideos().get(0).getPath());
		// Raising the stored value by one shows that returning to a rewrites its timestamp with
		// the current value.
		validUntil(4102444800001L);
		((View.OnClickListener) getField(mc, "mNextListener")).onClick(null);
		assertEquals(p("b_temp"), v.getVideoURIString());
		((View.OnClickListener) getField(mc, "mPrevListener")).onClick(null);
		assertEquals(p("a_temp"), v.getVideoURIString());
		assertEquals("4102444800001A/A", readString(f("a")) + "/" + readString(f("a_temp")));
		// Completion advances to the next row, b.
		v.getOnCompletionListener().onCompletion(null);
		assertEquals(p("b_temp"), v.getVideoURIString());
		c.pause().stop().destroy();
		// Destroying the player removes every _temp copy.
		assertFalse(exists(f("a_temp")) || exists(f("b_temp")));
	}

	/** Refused offline play finishes the player unless VIP. */
	@Test public void refusedPlayFinishesUnlessVip() throws Exception {
		seed("v", "0000000000000V");
		var l = list();
		// With the default validity, and again with validity set to 2, the player sets RESULT_OK
		// for this row; only after vip() does it stay open and play v_temp.
		assertEquals(Activity.RESULT_OK, shadowOf(tap(l).get()).getResultCode());
		PeldarioApplication.validity = 2;
		assertEquals(Activity.RESULT_OK, shadowOf(tap(l).get()).getResultCode());
		vip();
		var a = tap(l).get();
		assertFalse(a.isFinishing());
		assertEquals(p("v_temp"), player(a).getVideoURIString());
	}

	/** A download whose folder is gone still opens. */
	@Test public void goneFolderStillOpens() {
		// The path points into folder x, which was never created in the files directory.
		db.saveDownLoadVideo(new DownLoadVideo("x", "x", p("x/x")));
		assertFalse(tap(list()).get().isFinishing());
	}

	/** Online mode plays the url and saves play history. */
	@Test public void onlinePlaysAndSavesHistory() {
		var v = player(online(api + "v1.mp4"));
		assertEquals(api + "v1.mp4", v.getVideoURIString());
		assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
		// play_history is read directly, and the query joins video_id and url, so v followed by
		// the url is expected.
		var c = db.getReadableDatabase().rawQuery("select video_id||url from play_history", null);
		assertTrue(c.moveToFirst());
		assertEquals("v" + api + "v1.mp4", c.getString(0));
	}

	/** Pausing shows an ad until play resumes, or a toast for VIP. */
	@Test public void pauseShowsAdUnlessVip() {
		for (boolean vip : new boolean[] {false, true}) {
			if (vip) vip();
			var a = online("u");
			VideoView v = a.findViewById(R.id.myVideoView1);
			var root = a.getWindow().getDecorView();
			// The toasts are reset so that one from the earlier pass cannot satisfy the check; a
			// non-VIP pause must leave no toast at all.
			ShadowToast.reset();
			v.pause();
			idle();
			assertEquals(!vip, texts(root).contains("广告"));
			assertEquals(vip ? "会员新特权，已为您去广告" : null, ShadowToast.getTextOfLatestToast());
			// Starting again must remove the ad whether or not the user is VIP.
			v.start();
			assertFalse(texts(root).contains("广告"));
		}
	}
}
