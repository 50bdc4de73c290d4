/*
 * Passes headset unplug broadcasts on to a caller-supplied Handler as empty message 0.
 */
package com.privenex.polarisoffice4.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class HeadsetBroadcastReceiver extends BroadcastReceiver {
	private Handler mHandler = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only headset plug actions, compared case-insensitively, are handled; any other action is
		// ignored.
		if(intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
			if(intent.hasExtra("state")) {
				// state 0 means the headset was unplugged
				if(intent.getIntExtra("state", 0)==0) {
					if(mHandler != null) {
						mHandler.sendEmptyMessage(0);
					}
				} else {
					intent.getIntExtra("state", 0);
				}
			}
		}

	}
	
	/**
	 * Until this is called, or after passing null, unplug events are dropped.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
}
