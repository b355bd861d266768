/*
 * Drives EditActivity as the user reaches it, from MainActivity's new button or from a list's long
 * press. It then checks what save leaves in the message and favourite tables. Each test builds the
 * editor from the intent MainActivity actually started, so the extras are the real ones.
 */
package com.hk.rennedor;

import static com.hk.rennedor.TestData.longPressAndChoose;
import static com.hk.rennedor.TestData.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.hk.rennedor.bean.MsgInfo;
import com.hk.rennedor.db.Favorites;
import com.hk.rennedor.db.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	/**
	 * These read the same database that the activities under test write.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final Message message = new Message(app);

	/** The editor as the "new" button of the lists opens it. */
	private static EditActivity openNew() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.getActionBar().getCustomView()).getChildAt(0).performClick();
		return Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The editor as a long press on the first message of a list, then edit, opens it. */
	private static EditActivity openFirst(int list) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Row 0, then dialog item 0, which opens the editor in edit mode.
		longPressAndChoose((ListView) main.findViewById(R.id.viewPager).findViewById(list), 0, 0);
		return Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static EditText field(EditActivity edit, int id) {
		return (EditText) edit.findViewById(id);
	}

	@Test
	public void newMessageIsStoredPendingWithItsFavourite() {
		EditActivity edit = openNew();
		field(edit, R.id.edit_number).setText("10086");
		field(edit, R.id.edit_name).setText("Li");
		field(edit, R.id.edit_content).setText("see you at 5");
		((DatePicker) edit.findViewById(R.id.edit_date)).updateDate(2027, Calendar.JANUARY, 2);
		((TimePicker) edit.findViewById(R.id.edit_time)).setHour(8);
		((TimePicker) edit.findViewById(R.id.edit_time)).setMinute(30);
		((CheckBox) edit.findViewById(R.id.edit_type)).setChecked(true);
		((CheckBox) edit.findViewById(R.id.edit_fav)).setChecked(true);
		edit.findViewById(R.id.edit_save).performClick();

		// Save finishes the activity only after it has stored something.
		assertTrue(edit.isFinishing());
		MsgInfo saved = message.GetMsgList(0).get(0);
		// Type is 1 because edit_type was checked.
		assertEquals("10086 Li see you at 5 1", saved.getNumber() + " " + saved.getName() + " " + saved.getMsg()
				+ " " + saved.getType());
		// 2 January 2027 at 08:30 formats as yyyy-MM-dd HH.mm.ss, with the seconds forced to 0.
		assertEquals("2027-01-02 08.30.00", saved.getTime());
		Calendar due = Calendar.getInstance();
		due.set(2027, Calendar.JANUARY, 2, 8, 30, 0);
		// Built the same way, so the stored seconds match under any default time zone.
		assertEquals(due.getTimeInMillis() / 1000, saved.getTimeCode());
		// Checking edit_fav stores the content once as a favourite.
		assertEquals(List.of("see you at 5"), new Favorites(app).GetMsgList());
	}

	@Test
	public void editedMessageReplacesTheOldOneAsPending() {
		Calendar due = Calendar.getInstance();
		due.set(2027, Calendar.MARCH, 4, 21, 15, 0);
		// The old message is sent (state 1) and goes by platform (type 1); its time text matches
		// the formatter's output for its timeCode.
		message.insert(msg("2027-03-04 21.15.00", "10086", "old text", 1, (int) (due.getTimeInMillis() / 1000), 1));
		// yifa_lv is the sent list, where row 0 is this message.
		EditActivity edit = openFirst(R.id.yifa_lv);

		assertEquals("10086", field(edit, R.id.edit_number).getText().toString());
		assertEquals("old text", field(edit, R.id.edit_content).getText().toString());
		assertTrue(((CheckBox) edit.findViewById(R.id.edit_type)).isChecked());
		// The hour comes back from timeCode, so the pickers hold 21:15 again.
		assertEquals(21, ((TimePicker) edit.findViewById(R.id.edit_time)).getHour());

		field(edit, R.id.edit_content).setText("new text");
		edit.findViewById(R.id.edit_save).performClick();

		// Save writes state 0, so the row leaves the sent list and shows up as the only pending
		// one.
		assertEquals(0, message.GetMsgList(1).size());
		List<MsgInfo> pending = message.GetMsgList(0);
		assertEquals(1, pending.size());
		assertEquals("new text", pending.get(0).getMsg());
		// The unchanged pickers rebuild the same time text.
		assertEquals("2027-03-04 21.15.00", pending.get(0).getTime());
	}

	@Test
	public void emptyNumberIsRefused() {
		EditActivity edit = openNew();
		// Content without a number fails the empty check in save.
		field(edit, R.id.edit_content).setText("no number");
		edit.findViewById(R.id.edit_save).performClick();

		assertEquals(app.getString(R.string.edit_empty), ShadowToast.getTextOfLatestToast());
		// The early return keeps the editor open and writes nothing.
		assertFalse(edit.isFinishing());
		assertEquals(0, message.GetMsgList(0).size());
	}

	@Test
	public void editingAGoneMessageShowsEditFail() {
		message.insert(msg("t1", "10086", "text", 0, 100, 0));
		EditActivity edit = openFirst(R.id.daifa_lv);
		// Deleting after the editor opened leaves updateMsg no row with the old time and number.
		message.delMsg("t1", "10086");

		edit.findViewById(R.id.edit_save).performClick();

		assertEquals(app.getString(R.string.edit_fail), ShadowToast.getTextOfLatestToast());
		// Nothing is inserted in its place either.
		assertEquals(0, message.GetMsgList(0).size());
	}
}
