/*
 * Exercises Message and Favorites directly on Robolectric's application context. It covers listing
 * by state and due time, marking due messages sent, deleting by key and dropping the whole table.
 * Lists come back newest inserted first.
 */
package com.hk.rennedor.db;

import static com.hk.rennedor.TestData.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hk.rennedor.bean.MsgInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private final Message message = new Message(RuntimeEnvironment.getApplication());

	private static List<String> texts(List<MsgInfo> list) {
		List<String> texts = new ArrayList<String>();
		for (MsgInfo info : list)
			texts.add(info.getMsg());
		return texts;
	}

	@Test
	public void messageListsFilterByStateAndDueTimeNewestFirst() {
		// Time codes 99, 50, 100 and 101, inserted in that order.
		message.insert(msg("t1", "1", "due early", 0, 99, 0));
		message.insert(msg("t2", "2", "sent", 1, 50, 0));
		message.insert(msg("t3", "3", "due on time", 0, 100, 1));
		message.insert(msg("t4", "4", "later", 0, 101, 0));

		assertEquals(List.of("later", "due on time", "due early"), texts(message.GetMsgList(0)));
		// The second argument keeps pending messages due at or before 100, so 101 is left out and
		// 100 stays in.
		assertEquals(List.of("due on time", "due early"), texts(message.GetMsgList(0, 100)));
		MsgInfo read = message.GetMsgList(0, 100).get(0);
		assertEquals("t3 3 name3 100 1", read.getTime() + " " + read.getNumber() + " " + read.getName() + " "
				+ read.getTimeCode() + " " + read.getType());

		// Every pending message due by 100 becomes sent; "later" at 101 stays pending.
		message.updateState(100, 1);
		// Order follows insertion, not time code: "sent" at 50 sits between 100 and 99.
		assertEquals(List.of("due on time", "sent", "due early"), texts(message.GetMsgList(1)));
		assertEquals(List.of("later"), texts(message.GetMsgList(0)));
	}

	@Test
	public void messageDeletesMatchTimeAndNumberAndDropTheTable() {
		message.insert(msg("same time", "1", "one", 0, 1, 0));
		message.insert(msg("same time", "2", "two", 0, 1, 0));

		// Both time and number must match; an empty time matches nothing here.
		assertFalse(message.delMsg("same time", "3"));
		assertFalse(message.delMsg("", "1"));
		assertTrue(message.delMsg("same time", "1"));
		assertEquals(List.of("two"), texts(message.GetMsgList(0)));

		assertTrue(message.Del());
		assertEquals(0, message.GetMsgList(0).size());
		// Once the table is dropped, a second Del reports false; reads in between see an empty
		// list.
		assertFalse(message.Del());
	}

	@Test
	public void favouritesDeleteEveryCopyOfATextAndDrop() {
		Favorites favorites = new Favorites(RuntimeEnvironment.getApplication());
		favorites.insert("a");
		favorites.insert("b");
		favorites.insert("a");

		assertFalse(favorites.delMsg("c"));
		assertFalse(favorites.delMsg(null));
		// One delete removes both copies of "a"; null and an absent text report false.
		assertTrue(favorites.delMsg("a"));
		assertEquals(List.of("b"), favorites.GetMsgList());

		assertTrue(favorites.Del());
		assertEquals(0, favorites.GetMsgList().size());
		assertFalse(favorites.Del());
	}
}
