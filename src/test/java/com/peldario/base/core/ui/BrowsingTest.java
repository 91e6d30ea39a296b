/*
 * Robolectric tests of browsing. They cover the nav and index pages of MainActivity,
 * NextLevelInfoActivity with its back stack of levels, and UnitListActivity with its videos,
 * checked against the data in stubs/server/api.json. Helpers use ReflectionHelpers to read private
 * framework fields: the action bar container, the list's scroll listener and the pager's flags.
 * tearDown also clears peldario.api, so a test that never calls startServer sees no url left over
 * from an earlier test.
 */
package com.peldario.base.core.ui;

import static android.os.Looper.getMainLooper;
import static com.peldario.base.core.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;
import static android.widget.AbsListView.OnScrollListener.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.support.v4.app.*;
import android.widget.*;
import com.google.gson.*;
import com.peldario.base.core.R;
import com.peldario.base.core.base.bean.*;
import com.peldario.base.core.base.network.AppContext;
import java.nio.file.*;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.ApiServer;

/** Browsing the categories down to a video. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

	@After
	public void tearDown() {
		ApiServer.stop();
		System.clearProperty("peldario.api");
	}

	static ListView list(Fragment f) {
		return ((ListFragment) f).getListView();
	}

	static int color(Object d) {
		return ((ColorDrawable) d).getColor();
	}

	static Intent unit() {
		// These are the extras for category 2 in colour 9B59B6, which the unit list test expects
		// to show two videos.
		return new Intent().putExtra("CategoryId", "2").putExtra("CategoryName", "英语")
				.putExtra("categoryColor", "9B59B6");
	}

	/** The list's first row starts below the action bar. */
	static void assertBelowBar(BaseActivity a, ListView l) {
		int[] row = new int[2], bar = new int[2];
		// The action bar's container view is private, so it is read by reflection to measure where
		// the bar ends.
		android.view.View b = getField(a.actionbar, "mContainerView");
		l.getChildAt(0).getLocationInWindow(row);
		b.getLocationInWindow(bar);
		// In window coordinates, the row's top must be at or below the bar's top plus its height;
		// on failure the message shows both y values.
		assertTrue(row[1] + " " + bar[1], row[1] >= bar[1] + b.getHeight());
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Nav and index pages list top categories; one with children opens its next level. */
	@Test
	public void mainPagesOpenNextLevel() throws Exception {
		startServer();
		MainActivity a = buildActivity(MainActivity.class).setup().get();
		// Fragments 0 and 1 are the nav and index pages. Both must list the same two top
		// categories and open the first one's next level with category id 1.
		for (int i = 0; i < 2; i++) {
			ListView l = list(a.fragments.get(i));
			await(() -> l.getCount() == 2);
			assertEquals("小学\n英语\n", texts(l));
			// A null view at position 0 runs the list's click handling without any touch events.
			l.performItemClick(null, 0, 0);
			Intent n = shadowOf(a).getNextStartedActivity();
			assertEquals(NextLevelInfoActivity.class, shadowOf(n).getIntentClass());
			assertEquals("1", ((Category) n.getSerializableExtra("category")).getCategory_id());
		}
	}

	/** A next level lists children in its colour, stacks levels and opens leaves. */
	@Test
	public void nextLevelListsChildren() throws Exception {
		// The first category is read straight from the json and turned into a Category with Gson,
		// so this test starts no server.
		JsonElement c = JsonParser.parseString(Files.readString(Path.of("stubs/server/api.json")))
				.getAsJsonObject().getAsJsonArray("categories").get(0);
		var ctl = buildActivity(NextLevelInfoActivity.class, new Intent()
				.putExtra("category", new Gson().fromJson(c, Category.class))).setup();
		NextLevelInfoActivity a = ctl.get();
		idle();
		// The root view and the action bar container both carry the category's colour, made
		// opaque.
		assertEquals(0xFF3A8EE6, color(a.rootView.getBackground()));
		assertEquals(0xFF3A8EE6, color(getField(getField(a.actionbar, "mContainerView"), "mBackground")));
		assertEquals("广告\n", texts(a.findViewById(R.id.ads_root_View)));
		FragmentManager fm = a.getSupportFragmentManager();
		ListView l = a.findViewById(android.R.id.list);
		assertEquals("小学 数学\n语文\n", a.actionbar.getTitle() + " " + texts(l));
		assertBelowBar(a, l);
		// Clicking a child that has children of its own replaces the fragment in nextleve_fy and
		// adds one back stack entry, so the title and rows switch to that child's level.
		l.performItemClick(null, 0, 0);
		idle();
		assertEquals(1, fm.getBackStackEntryCount());
		assertEquals("数学 加法\n减法\n", a.actionbar.getTitle() + " "
				+ texts(list(fm.findFragmentById(R.id.nextleve_fy))));
		// Back pops that entry, restores the very same ListView instance and the parent's title.
		a.onBackPressed();
		idle();
		assertSame(l, list(fm.findFragmentById(R.id.nextleve_fy)));
		assertEquals("小学", a.actionbar.getTitle());
		// The second child is a leaf, so the click starts UnitListActivity with its id, name and
		// colour instead of adding a level.
		l.performItemClick(null, 1, 0);
		Intent u = shadowOf(a).getNextStartedActivity();
		assertEquals(UnitListActivity.class, shadowOf(u).getIntentClass());
		assertEquals("12 语文 909399", u.getStringExtra("CategoryId") + " "
				+ u.getStringExtra("CategoryName") + " " + u.getStringExtra("categoryColor"));
		// After recreation the container must hold exactly one view, so the restored fragment is
		// not added a second time on top of it.
		ctl.recreate();
		idle();
		assertEquals(1, ((ViewGroup) ctl.get().findViewById(R.id.nextleve_fy)).getChildCount());
	}

	/** The unit list shows a category's videos in its colour; a tap plays one online. */
	@Test
	public void unitListPlaysOnline() throws Exception {
		startServer();
		UnitListActivity a = buildActivity(UnitListActivity.class, unit()).setup().get();
		ListView l = a.findViewById(android.R.id.list);
		await(() -> l.getCount() == 2);
		assertEquals("字母\n数字\n", texts(l));
		assertBelowBar(a, l);
		assertEquals(0xFF9B59B6, color(l.getBackground()));
		assertEquals(0xFF9B59B6, color(a.rootView.getBackground()));
		assertEquals("广告\n", texts(a.findViewById(R.id.ads_root_View)));
		l.performItemClick(null, 1, 0);
		Intent p = shadowOf(a).getNextStartedActivity();
		assertEquals(LocVieoPlayerActivity.class, shadowOf(p).getIntentClass());
		assertEquals(LocVieoPlayerActivity.TYPE_ONLINE, p.getIntExtra("type", 0));
		// The second row's video plays from files/v2.mp4 under the API base and carries its id
		// v2b.
		assertEquals(AppContext.getApiUrl() + "files/v2.mp4", p.getStringExtra("path"));
		assertEquals("v2b", ((PeldarioVideo) p.getSerializableExtra("peldarioVideo")).getVideo_id());
		// This recreates a freshly built activity and idles once, then applies the same
		// single-fragment check as the next-level test.
		a = buildActivity(UnitListActivity.class, unit()).setup().recreate().get();
		idle();
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.container)).getChildCount());
	}

	/** While the index list scrolls, the pager leaves it its touches. */
	@Test
	public void indexScrollHoldsPager() throws Exception {
		startServer();
		MainActivity a = buildActivity(MainActivity.class).setup().get();
		ListView l = list(a.fragments.get(1));
		Object pager = a.findViewById(R.id.viewpager);
		// The list's scroll listener is private, so it is fetched by reflection and called
		// directly instead of really scrolling.
		AbsListView.OnScrollListener s = getField(l, "mOnScrollListener");
		s.onScrollStateChanged(l, SCROLL_STATE_TOUCH_SCROLL);
		// The masked bit of the pager's mGroupFlags must be set while the index list reports touch
		// scrolling and cleared once it reports idle.
		assertEquals(0x80000, (int) getField(pager, "mGroupFlags") & 0x80000);
		s.onScrollStateChanged(l, SCROLL_STATE_IDLE);
		assertEquals(0, (int) getField(pager, "mGroupFlags") & 0x80000);
	}

	/** With the stand-in stopped the lists stay empty. */
	@Test
	public void serverDownLeavesPagesEmpty() throws Exception {
		startServer();
		// Stopping right after starting leaves peldario.api pointing at an address with no server,
		// so the requests are made and fail.
		ApiServer.stop();
		MainActivity a = buildActivity(MainActivity.class).setup().get();
		UnitListActivity u = buildActivity(UnitListActivity.class, unit()).setup().get();
		// Waits until AppContext's private static executor has completed every task submitted to
		// it, so all replies have been handled before the rows are counted.
		ThreadPoolExecutor ex = getStaticField(AppContext.class, "executor");
		await(() -> ex.getCompletedTaskCount() == ex.getTaskCount());
		idle();
		// The three counts are summed so that a single assertion covers all lists; any row at all
		// makes the sum non-zero.
		assertEquals(0, list(a.fragments.get(0)).getCount() + list(a.fragments.get(1)).getCount()
				+ ((ListView) u.findViewById(android.R.id.list)).getCount());
	}
}
