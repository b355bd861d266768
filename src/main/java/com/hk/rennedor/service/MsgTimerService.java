/*
 * Runs a background thread that, once a second, asks Message for entries using 0 and the current
 * epoch second, then sends each one. Type 0 entries go out as a device SMS and all other types go
 * through the HTTP gateway in SmsUtils. The thread starts in onCreate and stops when onDestroy
 * interrupts it.
 */
package com.hk.rennedor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;

import com.hk.rennedor.R;
import com.hk.rennedor.bean.MsgInfo;
import com.hk.rennedor.db.Message;
import com.hk.rennedor.util.SmsUtils;
import com.hk.rennedor.util.Util;

import java.util.List;

public class MsgTimerService extends Service {
	String TAG = "MsgTimerService";
	private Thread thread;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		final Message msg = new Message(this.getApplicationContext());

		// Polls once a second for due messages and sends them
		thread = new Thread() {
			public void run() {
				try {
					while (true) {
						sleep(1000);
						// Seconds since the epoch, cast to int, are used both as the query bound
						// and in updateState.
						int time = (int) (System.currentTimeMillis() / 1000);
						List<MsgInfo> data = msg.GetMsgList(0, time);
						for (MsgInfo info : data) {
							msg.updateState(time, 1);
							if (info.getType() == 0) {
								Util.SendMsg(SmsManager.getDefault(), info.getNumber(), info.getMsg());
							} else {
								// The signature passed to the gateway is the app's edit_thirdname
								// string.
								SmsUtils.send(info.getMsg(), info.getNumber(),
										MsgTimerService.this.getApplication().getString(R.string.edit_thirdname));
							}
							Log.e(TAG, "发送：" + info.getNumber());
						}
					}
				} catch (InterruptedException e) {
					// The catch sits outside the loop, so the interrupt from onDestroy ends the
					// thread; if it lands during a send, the still-set flag makes the next sleep
					// throw.
					e.printStackTrace();
				}
			}
		};

		thread.start();

		Log.e(TAG, "onCreate....");
		super.onCreate();
	}

	public void onDestroy() {
		Log.d("OnlineService", "服务onDestroy");
		thread.interrupt();
		super.onDestroy();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("OnlineService", "服务onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
}
