package com.privenex.polarisoffice4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The logo screen shown at start. It stays for "key_show_time" ms and then returns RESULT_OK with
 * an (empty) result intent; Back leaves it with RESULT_CANCELED, which closes the home screen.
 */
public class OfficeMainLogo extends Activity
{
	private Handler m_oHandler = new Handler();

	private Runnable m_runClose = new Runnable() {
		public void run() {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_main_logo);
		m_oHandler.postDelayed(m_runClose, getIntent().getIntExtra("key_show_time", 2000));
	}

	@Override
	public void onDestroy()
	{
		m_oHandler.removeCallbacks(m_runClose);
		super.onDestroy();
	}
}
