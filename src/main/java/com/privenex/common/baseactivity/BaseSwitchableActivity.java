package com.privenex.common.baseactivity;

import android.os.Bundle;

import com.privenex.office.evengine.EvInterface;

/**
 * BaseActivity of an option screen that switches the open document's settings through the
 * engine (mEvInterface) and its layout when turned (see onChangeScreen).
 */
public class BaseSwitchableActivity extends BaseActivity
{
	protected EvInterface mEvInterface = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mEvInterface = EvInterface.getInterface();
	}
}
