package com.hk.rennedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.hk.rennedor.bean.MsgInfo;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** What the tests share: a message as the editor builds one, a long press, and a wait for other threads. */
public class TestData {

	public static MsgInfo msg(String time, String number, String text, int state, int timeCode, int type) {
		MsgInfo info = new MsgInfo();
		info.setTime(time);
		info.setNumber(number);
		// Tests expect names of the form "name" plus the number, as in "name10086".
		info.setName("name" + number);
		info.setMsg(text);
		info.setState(state);
		info.setTimeCode(timeCode);
		info.setType(type);
		return info;
	}

	/** A long press on a row of the list, then a choice in the dialog that it opens. */
	public static void longPressAndChoose(ListView lv, int position, int item) {
		// The row view is null and the id equals the position, so the listeners may use only the
		// position.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean until(BooleanSupplier done) throws InterruptedException {
		// Up to 100 waits of 100 ms, about 10 s. A last check gives the result instead of a throw.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		return done.getAsBoolean();
	}
}
