/*
 * Sends a text SMS to one number through the default service center, with no sent or delivery
 * callbacks.
 */
package com.hk.rennedor.util;

import android.telephony.SmsManager;

public class Util {
	public static final void SendMsg(SmsManager smsMgr, String telnum, String info) {
		smsMgr.sendTextMessage(telnum, null, info, null, null);
	}
}
