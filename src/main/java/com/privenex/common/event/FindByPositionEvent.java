package com.privenex.common.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the find-by-position request broadcast; hands the intent (with "pos_x"/"pos_y") to
 * the listener set with setFindByPositionListener.
 */
public class FindByPositionEvent extends BroadcastReceiver
{
	private FindByPositionListener m_oListener = null;

	public void setFindByPositionListener(FindByPositionListener oListener)
	{
		m_oListener = oListener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (m_oListener != null)
			m_oListener.isFindByPositionAction(context, intent);
	}
}
