/*
 * Picks one ExternalDisplayWorker at construction and keeps it for the life of the object: the
 * Presentation-based worker on API 17 (JELLY_BEAN_MR1) and above, and the surface-view worker
 * below that. Every public method forwards straight to that worker. Behaviour, including defaults
 * such as a zero resolution or a null display, therefore depends on which worker was chosen.
 */
package com.privenex.polarisoffice4.ppt.dualview;

import android.app.Activity;
import android.os.Build;
import android.view.Display;

public class ExternalDisplayManager {

	private ExternalDisplayWorker m_oWorker = null;
	
	public ExternalDisplayManager(Activity a_oActivity) {
		// 빌드버전에 따른 작업수행(API17)
		if(usePresentation()) {
			m_oWorker =  new ExternalDisplayWorkerForPresentation(a_oActivity);
		} else {
			m_oWorker = new ExternalDisplayWorkerForExternalSurfaceView(a_oActivity);
		}
	}
	
	public boolean hasExternalDisplay() {
		return m_oWorker.hasExternalDisplay();
	}
	
	public Display getExternalDisplay() {
		return m_oWorker.getExternalDisplay();
	}
	
	public void registerListener() {
		m_oWorker.registerListener();
	}
	
	public void unRegisterListener() {
		m_oWorker.unRegisterListener();
	}
	
	public int getExternalDisplayHeight() {
		return m_oWorker.getHeight();
	}
	
	public int getExternalDisplayWidth() {
		return m_oWorker.getWidth();
	}
	
	public int getExternalDisplayResolution() {
		return m_oWorker.getExternalDisplayResolution();
	}
	
	public void show() {
		m_oWorker.show();
	}
	
	public void dismiss() {
		m_oWorker.dismiss();
	}
	
	public void onPause() {
		m_oWorker.onPause();
	}
	
	public void onResume() {
		m_oWorker.onResume();
	}
	
	public SlideShowExternalSurfaceView getSurfaceView() {
		return m_oWorker.getSurfaceView();
	}
	
	/**
	 * Only the Presentation worker stores this listener; the base class ignores it.
	 */
	public void setOnPresentationCreatedListener(ExternalDisplayWorkerForPresentation.OnPresentationCreatedListener a_oListener) {
		m_oWorker.setOnPresentationCreatedListener(a_oListener);
	}
	
	private boolean usePresentation() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}
}
