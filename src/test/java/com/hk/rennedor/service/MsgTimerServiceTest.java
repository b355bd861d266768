/*
 * Runs MsgTimerService against the real message table, Robolectric's SMS manager and the local
 * SmsPlatform server, waiting with until for its polling thread to act. Messages of type 0 go out
 * through SmsManager and move to the sent list. Messages of type 1 go to the platform with the
 * app's sign. The last test checks that destroying the service ends its thread.
 */
package com.hk.rennedor.service;

import static com.hk.rennedor.TestData.msg;
import static com.hk.rennedor.TestData.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SmsManager;

import com.hk.rennedor.MainActivity;
import com.hk.rennedor.R;
import com.hk.rennedor.db.Message;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.HashSet;
import java.util.Set;

import stubs.SmsPlatform;

/**
 * Each test creates the service that MainActivity asks for, as the host does. Its thread outlives
 * the test unless the test destroys the service, polling that test's own database, where nothing
 * is left due.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgTimerServiceTest {
	/**
	 * One server serves the whole class, since it binds a fixed port.
	 */
	private static HttpServer platform;

	@BeforeClass
	public static void startPlatform() throws Exception {
		platform = SmsPlatform.start(443);
	}

	@AfterClass
	public static void stopPlatform() {
		platform.stop(0);
	}

	private static int now() {
		// Seconds, the unit of timeCode.
		return (int) (System.currentTimeMillis() / 1000);
	}

	private static void startService() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The service is built from the intent MainActivity started, then created.
		Robolectric.buildService(MsgTimerService.class, shadowOf(main).getNextStartedService()).create();
	}

	@Test
	public void dueMessageIsSentByThePhoneAndMovesToSent() throws Exception {
		Message message = new Message(RuntimeEnvironment.getApplication());
		message.insert(msg("t1", "10086", "due now", 0, now() - 5, 0));
		// One message is due five seconds ago, the other a day (86400 seconds) from now and must
		// stay pending.
		message.insert(msg("t2", "10010", "tomorrow", 0, now() + 86400, 0));
		startService();

		ShadowSmsManager phone = shadowOf(SmsManager.getDefault());
		// Sending runs on the service's thread, so the test polls for up to about ten seconds.
		assertTrue(until(() -> phone.getLastSentTextMessageParams() != null));
		assertEquals("10086", phone.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("due now", phone.getLastSentTextMessageParams().getText());
		assertTrue(until(() -> message.GetMsgList(1).size() == 1));
		assertEquals("due now", message.GetMsgList(1).get(0).getMsg());
		assertEquals("tomorrow", message.GetMsgList(0).get(0).getMsg());
	}

	@Test
	public void dueMessageOfTypeOneGoesToThePlatformWithTheSign() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		new Message(app).insert(msg("t1", "13800000000", "定时问候", 0, now() - 5, 1));
		startService();

		// The server records each message as "mobile sign content", here with the edit_thirdname
		// string as the sign.
		String expected = "13800000000 " + app.getString(R.string.edit_thirdname) + " 定时问候";
		assertTrue(until(() -> SmsPlatform.taken.contains(expected)));
	}

	@Test
	public void destroyedServiceStopsItsPollingThread() throws Exception {
		// Comparing the threads alive before and after create, kept to classes named under
		// MsgTimerService, leaves the poller.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		ServiceController<MsgTimerService> service = Robolectric.buildService(MsgTimerService.class).create();
		Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
		started.removeAll(before);
		started.removeIf(t -> !t.getClass().getName().startsWith(MsgTimerService.class.getName()));
		assertEquals(1, started.size());

		service.destroy();
		Thread poller = started.iterator().next();
		// Waits at most 3 seconds for the thread to end.
		poller.join(3000);
		assertFalse(poller.isAlive());
	}
}
