package com.privenex.common.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the media mount/unmount broadcasts (registered by each screen with its own filter);
 * hands the action to the listener set with setSdListener.
 */
public class SdCardEvent extends BroadcastReceiver
{
	private SdCardListener m_oListener = null;

	public void setSdListener(SdCardListener oListener)
	{
		m_oListener = oListener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (m_oListener != null && intent != null && intent.getAction() != null)
			m_oListener.isSdCardAction(intent.getAction());
	}
}
