/*
 * Detects an external screen through HDMI-plug and Wi-Fi display broadcasts and shows slides on a
 * SlideShowExternalSurfaceView taken from the activity layout. The receiver stores each connection
 * as a row index into the resolution table. getWidth and getHeight read the HDMI index before the
 * Wi-Fi one. Both indices start at 0, so nothing is detected until registerListener has run and a
 * broadcast arrives.
 */
package com.privenex.polarisoffice4.ppt.dualview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import com.privenex.polarisoffice4.R;

public class ExternalDisplayWorkerForExternalSurfaceView extends ExternalDisplayWorker {

	private SlideShowExternalSurfaceView m_oSurfaceView = null;
	
	/**
	 * Each row holds a mode bit, a width and a height. Row 0 is all zeros, so index 0 means no
	 * connection.
	 */
	private final int ExternalDisplayResolution[][] =
	{
		//DisplayMode  Width Height
		{    0,  0,   0},
		{    1, 640, 480},
		{    2, 720, 480},
		{    4, 720, 576},
		{    8, 1280, 720},
		{   16, 1920, 1080},
		{   32, 800, 600},
		{   64, 1024, 768},
		{  128, 1152, 864},
		{  256, 1280, 768},
		{  512, 1280, 800},
		{ 1024, 1360, 768},
		{ 2048, 1366, 768},
		{ 4096, 1280, 1024},
		{ 8192, 1400, 1050},
		{16384, 1400, 900},
		{32768, 1600, 900},
		{65536, 1600, 1200},
		{131072, 1680, 1024},
		{262144, 1680, 1050},
		{524288, 1920, 1200},
		{1048576,  800,  480},
		{2097152,  854,  480},
		{4194304,  864,  480},
		{8388608,  640,  360},
	};
    
	/**
	 * These are row indices into ExternalDisplayResolution, not mode bits.
	 */
	private int mHDMIResolution = 0;
	private int mWIFIDisplayResolution = 0;
	
	private final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
	private final String ACTION_WIFI_DISPLAY = "android.intent.action.WIFI_DISPLAY";
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_HDMI_PLUGGED.equals(action)) {
				boolean state = intent.getBooleanExtra("state", false);
				
				if (state) {
					// A plugged HDMI cable always selects row 4, so getWidth and getHeight report
					// 1280 by 720 whatever screen is attached.
					mHDMIResolution = 4;
				} else {
					mHDMIResolution = 0;
				}
			} else if (ACTION_WIFI_DISPLAY.equals(action)) {
				int state = intent.getIntExtra("state", -1);
				// State 1 rebuilds the index from the mask and state 0 clears it. Any other state,
				// including the -1 default, leaves the index unchanged.
				if (state == 1) {
					mWIFIDisplayResolution = 0;

					// Pick the widest (then tallest) resolution whose bit is set in the mask.
					int nResolution = intent.getIntExtra("resBitMask", -1);
					// Row 0 has width 0, so the first matching row always replaces it. For
					// example, a mask of 24 (bits 8 and 16) matches 1280x720 and 1920x1080 and
					// picks row 5. A missing mask defaults to -1, which has every bit set, so the
					// widest and tallest row, 1920x1200, is picked.
					for(int n = 1; n < ExternalDisplayResolution.length; n++)
					{
						
						if((ExternalDisplayResolution[n][0] & nResolution) != 0)
						{ // nResolution 이 있으면...
							if(ExternalDisplayResolution[mWIFIDisplayResolution][1] < ExternalDisplayResolution[n][1])
							{
								// 지금 resolution의 width가 새로 찾은 resolution의 width 가 크다면...
								mWIFIDisplayResolution = n;
							}
							else if(ExternalDisplayResolution[mWIFIDisplayResolution][1] == ExternalDisplayResolution[n][1] )
							{
								if(ExternalDisplayResolution[mWIFIDisplayResolution][2] < ExternalDisplayResolution[n][2])
									mWIFIDisplayResolution = n;
							}
						}
					
					}
					
					Toast.makeText(context.getApplicationContext(), R.string.toastpopup_wifi_connect, Toast.LENGTH_SHORT).show();
									
					
				} else if (state == 0) {
					mWIFIDisplayResolution = 0;
					Toast.makeText(context.getApplicationContext(), R.string.toastpopup_wifi_disconnect, Toast.LENGTH_SHORT).show();
					
				}
			}
		}
	};
	
	public ExternalDisplayWorkerForExternalSurfaceView(Activity a_oActivity) {
		m_oActivity = a_oActivity;
		
        try {
        	// A missing view id yields null, and a NoClassDefFoundError is also turned into null.
        	// In either case hasExternalDisplay stays false, and show and dismiss do nothing.
        	m_oSurfaceView = (SlideShowExternalSurfaceView) m_oActivity.findViewById(R.id.slide_show_external_image);
		} catch (NoClassDefFoundError ex) {
			m_oSurfaceView = null;
		}
	}
	
	@Override
	public boolean hasExternalDisplay() {
		return m_oSurfaceView != null && (mHDMIResolution != 0 || mWIFIDisplayResolution != 0);
	}
	
	@Override
	public void registerListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_HDMI_PLUGGED);
		filter.addAction(ACTION_WIFI_DISPLAY);
		m_oActivity.registerReceiver(mBroadcastReceiver, filter);
	}
	
	@Override
	public void unRegisterListener() {
		m_oActivity.unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	public int getHeight() {
		if (mHDMIResolution != 0) {
			return ExternalDisplayResolution[mHDMIResolution][2];
		} else if (mWIFIDisplayResolution != 0) {
			return ExternalDisplayResolution[mWIFIDisplayResolution][2];
		} else {
			return 0;
		}
	}
	
	@Override
	public int getWidth() {
		if (mHDMIResolution != 0) {
			return ExternalDisplayResolution[mHDMIResolution][1];
		} else if (mWIFIDisplayResolution != 0) {
			return ExternalDisplayResolution[mWIFIDisplayResolution][1];
		} else {
			return 0;
		}
	}
	
	@Override
	public int getExternalDisplayResolution() {
		// Only the Wi-Fi row's mode bit is reported, so an HDMI connection alone gives 0.
		if (mWIFIDisplayResolution != 0) {
			return ExternalDisplayResolution[mWIFIDisplayResolution][0];
		} else {
			return 0;
		}
	}
	
	@Override
	public SlideShowExternalSurfaceView getSurfaceView() {
		return m_oSurfaceView;
	}
	
	@Override
	public void show() {
		if (m_oSurfaceView != null) {
			m_oSurfaceView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void dismiss() {
		if (m_oSurfaceView != null) {
			m_oSurfaceView.setVisibility(View.GONE);
		}
	}
}
