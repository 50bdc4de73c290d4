/*
 * Treats any second display from DisplayManager as the external screen and shows slides on it
 * through a SlideShowPresentation. show creates the presentation lazily, and getSurfaceView
 * returns null until then. onPause and onResume branch on Utils.isKKOver(). When it returns true,
 * the same presentation is hidden on pause and shown again on resume. Otherwise the presentation
 * is dropped on pause, rebuilt on resume, and the created-listener is notified. The display
 * listener finishes a SlideShowExternalDisplayActivity when a display is removed.
 */
package com.privenex.polarisoffice4.ppt.dualview;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;

public class ExternalDisplayWorkerForPresentation extends ExternalDisplayWorker {
	final String TAG = "EXTERNAL_DISPLAY_WORKER_PRESENTATION";
	final String DISPLAY_SERVICE = "display";
	
	private DisplayManager m_oDisplayManager = null;
	private SlideShowPresentation m_oPresentation = null;
	private OnPresentationCreatedListener m_oPresentationCreatedListener = null;
	public interface OnPresentationCreatedListener{
		public void onPresentationCreated();
	}

	public ExternalDisplayWorkerForPresentation(Activity a_oActivity) {
		m_oActivity = a_oActivity;
		m_oDisplayManager = (DisplayManager)a_oActivity.getSystemService(DISPLAY_SERVICE);
	}

	@Override
	public boolean hasExternalDisplay() {
		// More than one display counts as external. getWidth, getHeight and getExternalDisplay
		// then take index 1 of getDisplays() as that display.
		return m_oDisplayManager.getDisplays().length > 1;
	}
	
	@Override
	public void registerListener() {
		m_oDisplayManager.registerDisplayListener(m_oDisplayListener, null);
	}
	
	@Override
	public void unRegisterListener() {
		m_oDisplayManager.unregisterDisplayListener(m_oDisplayListener);
	}
	
	@Override
	public int getHeight() {
		Point oPoint = null;
		int nResult = 0;
		
		if(hasExternalDisplay() == true){
			oPoint = new Point();
			m_oDisplayManager.getDisplays()[1].getSize(oPoint);
			nResult = oPoint.y;
		}
		
		return nResult;
	}
	
	@Override
	public int getWidth() {
		Point oPoint = null;
		int nResult = 0;
		
		if(hasExternalDisplay() == true){
			oPoint = new Point();
			m_oDisplayManager.getDisplays()[1].getSize(oPoint);
			nResult = oPoint.x;
		}
		
		return nResult;
	}
	
	@Override
	public Display getExternalDisplay() {
		Display oDisplay = null;
		
		if(hasExternalDisplay() == true) {
			oDisplay = m_oDisplayManager.getDisplays()[1];
		} else {
			return null;
		}
		
		return oDisplay;
	}
	
	@Override
	public SlideShowExternalSurfaceView getSurfaceView() {
		if (m_oPresentation != null) {
			return m_oPresentation.getSurfaceView();
		} else {
			return null;
		}
	}
	
	@Override
	public void show() {
		if(hasExternalDisplay() == true){
			// Repeated show calls reuse one presentation. With no second display nothing happens,
			// and getSurfaceView stays null.
			if(m_oPresentation == null){
				m_oPresentation = new SlideShowPresentation(m_oActivity, getExternalDisplay());
				CMLog.e(TAG, "Presentation Created Id = " + m_oPresentation);
			}
			
			m_oPresentation.show();
		}
	}
	
	@Override
	public void dismiss() {
		if(m_oPresentation != null){
			if(m_oPresentation.isShowing()){
				m_oPresentation.dismiss();
			}
		}
	}
	
	@Override
	public void onPause() {
		if(m_oPresentation != null){
			if(m_oPresentation.isShowing()){
				m_oPresentation.dismiss();
			}
		}
		
		// Clearing the reference makes the next onResume build a new presentation through show.
		if(Utils.isKKOver() == false)
			m_oPresentation = null;		
	}
	
	@Override
	public void onResume() {
		if(Utils.isKKOver() == true){
			if(m_oPresentation != null){
				if(m_oPresentation.isShowing() == false){
					m_oPresentation.show();
				}
			}
		}else{
			show();
			
			if(m_oPresentationCreatedListener != null){
				m_oPresentationCreatedListener.onPresentationCreated();
			}
		}		
	}
	
	@Override
	public void setOnPresentationCreatedListener(OnPresentationCreatedListener a_oListener) {
		// When isKKOver() returns true the listener is discarded, and in that case onResume never
		// calls it.
		if(Utils.isKKOver() == false){
			m_oPresentationCreatedListener = a_oListener;
		}		
	}

	private DisplayManager.DisplayListener m_oDisplayListener = new DisplayManager.DisplayListener() {

		@Override
		public void onDisplayRemoved(int displayId) {
			// Only an activity of type SlideShowExternalDisplayActivity is finished, and this
			// happens for any removed display id.
			if (m_oActivity instanceof SlideShowExternalDisplayActivity) {
				m_oActivity.finish(); //외부 screen이 사라지면 Activity를 닫는다.
			}
		}
		
		@Override
		public void onDisplayChanged(int displayId) {	}
		
		@Override
		public void onDisplayAdded(int displayId) {	}
	};
}
