package com.privenex.common.event;

import android.content.Context;
import android.content.Intent;

/**
 * Told by FindByPositionEvent when another app asks which file lies under a screen position.
 */
public interface FindByPositionListener
{
	public void isFindByPositionAction(Context context, Intent intent);
}
