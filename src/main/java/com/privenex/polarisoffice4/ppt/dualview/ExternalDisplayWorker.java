/*
 * Declares the operations that ExternalDisplayManager forwards to. Subclasses must supply
 * detection, size, the surface view, listener registration, show and dismiss. The other hooks
 * default to a null display, a resolution of 0, and empty lifecycle and listener methods.
 */
package com.privenex.polarisoffice4.ppt.dualview;

import android.app.Activity;
import android.view.Display;

public abstract class ExternalDisplayWorker {

	protected Activity m_oActivity = null;
	
	public abstract boolean hasExternalDisplay();
	public abstract int getHeight();
	public abstract int getWidth();
	public abstract SlideShowExternalSurfaceView getSurfaceView();
	
	public abstract void registerListener();
	public abstract void unRegisterListener();
	public abstract void show();
	public abstract void dismiss();
	
	public Display getExternalDisplay() {
		return null;
	}
	
	public int getExternalDisplayResolution() {
		return 0;
	}
	
	public void onPause() {
		
	}
	
	public void onResume() {
		
	}
	
	public void setOnPresentationCreatedListener(ExternalDisplayWorkerForPresentation.OnPresentationCreatedListener a_oListener) {
		
	}

}
