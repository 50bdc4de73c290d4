/*
 * onCreate creates, registers and shows the external display manager, which then follows the
 * activity through resume, pause and destroy. Drawing goes to the external display only while the
 * manager's surface view exists and reports itself connected; otherwise GetBitmap and OnDrawBitmap
 * fall back to the slide show's own screen. connectSurface is called both right after show and
 * from the presentation-created callback, so the surface gets connected whichever of the two
 * happens first.
 */
package com.privenex.polarisoffice4.ppt.dualview;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.ppt.SlideShowActivity;

/**
 * The slide show with a second display: the slides are drawn on the external display's surface
 * while this screen keeps the slide show controls (page, pen, pointer, marker, close).
 */
public class SlideShowExternalDisplayActivity extends SlideShowActivity {
	private ExternalDisplayManager m_oExternalDisplayManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_oExternalDisplayManager = new ExternalDisplayManager(this);
		m_oExternalDisplayManager.registerListener();
		m_oExternalDisplayManager.setOnPresentationCreatedListener(new ExternalDisplayWorkerForPresentation.OnPresentationCreatedListener() {
			@Override
			public void onPresentationCreated() {
				connectSurface();
			}
		});
		m_oExternalDisplayManager.show();
		connectSurface();
	}

	/**
	 * Gives the surface the shared engine interface and marks it connected, which
	 * getConnectedSurface checks. With no surface yet it does nothing.
	 */
	private void connectSurface() {
		SlideShowExternalSurfaceView surface = m_oExternalDisplayManager.getSurfaceView();
		if (surface != null) {
			surface.setEvInterface(EvInterface.getInterface());
			surface.setConnected(true);
		}
	}

	/**
	 * Returns null when there is no manager, no surface, or the surface is not connected; callers
	 * then use the base class.
	 */
	private SlideShowExternalSurfaceView getConnectedSurface() {
		SlideShowExternalSurfaceView surface = m_oExternalDisplayManager == null ? null : m_oExternalDisplayManager.getSurfaceView();
		return surface != null && surface.getConnected() ? surface : null;
	}

	@Override
	public Bitmap GetBitmap(int nWidth, int nHeight) {
		SlideShowExternalSurfaceView surface = getConnectedSurface();
		// The engine draws into the external surface's bitmap at the requested size instead of the
		// local one.
		return surface != null ? surface.getBitmap(nWidth, nHeight) : super.GetBitmap(nWidth, nHeight);
	}

	@Override
	public void OnDrawBitmap(int nOption, int nPageNumber) {
		SlideShowExternalSurfaceView surface = getConnectedSurface();
		if (surface != null)
			surface.drawAllContents();
		else
			super.OnDrawBitmap(nOption, nPageNumber);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_oExternalDisplayManager.onResume();
	}

	@Override
	protected void onPause() {
		// The manager is paused before the activity and resumed after it.
		m_oExternalDisplayManager.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pending surface messages are removed before the surface is torn down. Then the
		// presentation is dismissed and the listener unregistered, all before the activity itself
		// is destroyed.
		SlideShowExternalSurfaceView surface = m_oExternalDisplayManager.getSurfaceView();
		if (surface != null) {
			surface.removeAllMessage();
			surface.destory();
		}
		m_oExternalDisplayManager.dismiss();
		m_oExternalDisplayManager.unRegisterListener();
		super.onDestroy();
	}
}
