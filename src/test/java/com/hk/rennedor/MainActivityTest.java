/*
 * Checks MainActivity's three pages of pending, sent and favourite lists, its tab titles and
 * sliding cursor, and the long-press menus on each message list. It also checks the start request
 * for MsgTimerService and the analytics reports on resume and pause. Each test seeds the database
 * first, then builds the activity with setup, which runs create, start and resume.
 */
package com.hk.rennedor;

import static com.hk.rennedor.TestData.longPressAndChoose;
import static com.hk.rennedor.TestData.msg;
import static com.hk.rennedor.TestData.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hk.rennedor.bean.MsgInfo;
import com.hk.rennedor.db.Favorites;
import com.hk.rennedor.db.Message;
import com.hk.rennedor.service.MsgTimerService;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final Message message = new Message(app);

	/** The list on the page of the given tab title, after a tap on that title. */
	private static ListView list(MainActivity activity, int title, int id) {
		// Tapping the title selects its page; the list is then looked up inside the pager.
		activity.findViewById(title).performClick();
		return (ListView) activity.findViewById(R.id.viewPager).findViewById(id);
	}

	private static void assertEditorOpenedOn(MainActivity activity, String text) {
		// Long-press edit starts EditActivity with isEdit true and the row's MsgInfo as extras.
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("isEdit", false));
		assertEquals(text, ((MsgInfo) edit.getSerializableExtra("msgInfo")).getMsg());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsThreePagesReadOnEveryResumeAndAsksForTheService() {
		message.insert(msg("t1", "10086", "pending", 0, 100, 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(1, list(activity, R.id.textView1, R.id.daifa_lv).getCount());
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(MsgTimerService.class.getName(), service.getComponent().getClassName());

		message.insert(msg("t2", "10010", "sent", 1, 200, 0));
		// The second message came after the lists were built; it shows only because resume reads
		// the database again.
		controller.pause().resume();
		assertEquals(1, list(activity, R.id.textView2, R.id.yifa_lv).getCount());
	}

	/** Frames drawn, as the host draws them, until the pager settles. */
	private static void settle(View window) {
		// Fifteen rounds of 50 ms give the pager 750 ms of clock, with a frame drawn into an
		// off-screen bitmap each round, to finish its scroll.
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			window.draw(canvas);
		}
	}

	@Test
	public void tabsSelectTheirPageAndDraggingMovesTheCursor() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager viewPager = activity.findViewById(R.id.viewPager);
		LinearLayout.LayoutParams cursor = (LinearLayout.LayoutParams) activity.findViewById(R.id.cursor)
				.getLayoutParams();
		// The cursor is a third of the pager wide, one page's share of three.
		int third = viewPager.getWidth() / 3;
		assertEquals(third, cursor.width);

		int top = app.getResources().getColor(R.color.top);
		int black = app.getResources().getColor(R.color.black_font);
		int[] titles = { R.id.textView1, R.id.textView2, R.id.textView3 };
		// The order 2, 0, 1 means each tap leaves a different page, and the walk ends on page 1.
		for (int tab : new int[] { 2, 0, 1 }) {
			activity.findViewById(titles[tab]).performClick();
			assertEquals(tab, viewPager.getCurrentItem());
			// Only the selected title takes the top colour; the others turn black_font.
			for (int i = 0; i < 3; i++)
				assertEquals(i == tab ? top : black, ((TextView) activity.findViewById(titles[i])).getCurrentTextColor());
		}
		settle(activity.getWindow().getDecorView());
		// Settled on page 1, the cursor sits one third of the way in.
		assertEquals(third, cursor.leftMargin);

		// a drag from the second page toward the third
		long t = SystemClock.uptimeMillis();
		// Down at x 250, then moves to 200 and 100, a 150 pixel drag to the left that pulls the
		// next page in.
		viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
		viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
		// The pager's scroll passes the end of page 1 toward page 2.
		assertTrue(viewPager.getScrollX() > viewPager.getWidth());
		// The cursor follows at a third of the scroll, within a pixel: with a 480 pixel pager,
		// scrollX 600 puts it at 200.
		assertEquals(viewPager.getScrollX() / 3.0, cursor.leftMargin, 1);
	}

	@Test
	public void pendingListShowsStateZeroNewestFirst() {
		// t2 is sent, so only t1 and t3 appear; t3, inserted last, is row 0.
		message.insert(msg("t1", "10086", "first", 0, 100, 0));
		message.insert(msg("t2", "10010", "sent", 1, 200, 0));
		message.insert(msg("t3", "10000", "second", 0, 300, 1));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ListView lv = list(activity, R.id.textView1, R.id.daifa_lv);
		assertEquals(2, lv.getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		// The number line shows number(name), where TestData makes the name "name" plus the
		// number.
		assertEquals("10000(name10000)", text(row, R.id.msg_number));
		assertEquals("t3", text(row, R.id.msg_time));
		assertEquals("second", text(row, R.id.msg_contect));
	}

	@Test
	public void pendingLongPressEditsOrCancels() {
		message.insert(msg("t1", "10086", "first", 0, 100, 0));
		message.insert(msg("t2", "10000", "second", 0, 300, 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = list(activity, R.id.textView1, R.id.daifa_lv);

		// Rows run newest first, so row 1 is "first"; menu item 0 opens the editor.
		longPressAndChoose(lv, 1, 0);
		assertEditorOpenedOn(activity, "first");

		// Item 1 on row 0 cancels "second", leaving "first" as the one pending message.
		longPressAndChoose(lv, 0, 1);
		assertEquals("first", message.GetMsgList(0).get(0).getMsg());
		// The list on screen shrinks too, not just the table.
		assertEquals(1, list(activity, R.id.textView1, R.id.daifa_lv).getCount());
	}

	@Test
	public void sentLongPressEditsAgainOrDeletes() {
		message.insert(msg("t1", "10086", "pending", 0, 100, 0));
		message.insert(msg("t2", "10010", "sent", 1, 200, 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = list(activity, R.id.textView2, R.id.yifa_lv);

		longPressAndChoose(lv, 0, 0);
		assertEditorOpenedOn(activity, "sent");

		// On the sent list, item 1 deletes the row; the pending message is untouched.
		longPressAndChoose(lv, 0, 1);
		assertEquals(0, message.GetMsgList(1).size());
		assertEquals(1, message.GetMsgList(0).size());
		assertEquals(0, list(activity, R.id.textView2, R.id.yifa_lv).getCount());
	}

	@Test
	public void favouritesListNewestFirst() {
		new Favorites(app).insert("old text");
		new Favorites(app).insert("new text");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ListView lv = list(activity, R.id.textView3, R.id.fav_lv);
		assertEquals(2, lv.getCount());
		// "new text" was inserted last, so it heads the list.
		assertEquals("new text", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
	}

	@Test
	public void resumeAndPauseAreReportedToAnalytics() throws InterruptedException {
		// the app's manifest has no analytics key; the test gives the SDK one of its own
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(app, "test", "test"));
		// The SDK keeps its session times and activity list in this preferences file and writes it
		// from its own thread, hence the polling with until.
		SharedPreferences session = app.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(until(() -> session.getLong("session_start_time", 0) > 0));
		// Still resumed, so no session end is recorded yet.
		assertEquals(0, session.getLong("session_end_time", 0));

		controller.pause();
		// Pause stores the activity's name and the session's end time.
		assertTrue(until(() -> session.getString("activities", "").contains(MainActivity.class.getName())));
		assertTrue(session.getLong("session_end_time", 0) > 0);
	}
}
