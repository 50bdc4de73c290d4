/*
 * Turns events from the platform motion recognition service into calls on an OnEvMotionListener.
 * The constructor builds an MRListener that maps motion codes 1, 61 and 72 to the two-tap, panning
 * and tilt callbacks, then registers it with the service. Motionfinalize unregisters it and drops
 * the callback target, after which incoming events are ignored.
 */
package com.privenex.office.baseframe.gestureproc.porting;

import android.content.Context;
import android.hardware.motion.MREvent;
import android.hardware.motion.MRListener;
import android.hardware.motion.MotionRecognitionManager;

import com.privenex.common.util.CMLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EvAdvanceMotionDetector {	
	
	
	public EvAdvanceMotionDetector(Context context, OnEvMotionListener listener) {		
		try {
			//MotionRecognition Register : MREvent
			mMRListener = new MRListener() {
				@Override
				public void onMotionListener(MREvent motionEvent) {
	
					// Checked on every event because Motionfinalize clears the target while the
					// service may still deliver events; motion codes other than 1, 61 and 72 fall
					// through the switch and are dropped.
					if (mEvMotionListener != null) {
						
						switch(motionEvent.getMotion()) {
							case 1 :
								mEvMotionListener.onMotionTwoTapping();
								break;
							case 61 :
								int xValue = motionEvent.getPanningDx(); 
	
								int yValue = motionEvent.getPanningDy(); 
	
								mEvMotionListener.onMotionPanningGyro(xValue, yValue);
								break;
							case 72 :
								int tiltValue = motionEvent.getTilt();
								
								mEvMotionListener.onMotionTilt(tiltValue);
								break;
						}
	
					}
				}
			};
	
			if(mMRListener != null && mMotionSensorManager == null){
				// The target is stored before registration, so an event delivered right after
				// registerListener already finds it.
				mEvMotionListener = listener;
				mMotionSensorManager = (MotionRecognitionManager) context.getSystemService("motion_recognition");
				mMotionSensorManager.registerListener(mMRListener, 2);
			}
			
		} catch(NoClassDefFoundError e) {
			// Reached when the motion classes are absent at runtime, or when getSystemService
			// yields null and registerListener dereferences it; the detector is then left with no
			// registered manager.
			CMLog.d(TAG, e.getMessage());
		} catch(NullPointerException e) {
			CMLog.d(TAG, e.getMessage());
		}
	}
	

	public interface OnEvMotionListener
	{
		void onMotionTwoTapping();
		
		void onMotionPanningGyro(int xValue, int yValue);
		
		void onMotionTilt(int iTiltValue);
	}

	
	public void Motionfinalize() {
		// This guard lets a detector whose registration failed still be finalized without touching
		// the service.
		if(mMotionSensorManager != null)
			mMotionSensorManager.unregisterListener(mMRListener);
		mEvMotionListener = null;
		mMotionSensorManager = null;
	}
	
	private void addEventLog (int nID, MREvent e) {		

		String timeLog = new String();
	    long systemTime = System.currentTimeMillis();
	    String strFormat = "HH:mm:ss.SSS";
	    SimpleDateFormat timeFormat = new SimpleDateFormat(strFormat);
	    // Builds the time stamp, the id in brackets and the event text, then turns every newline
	    // into a space so the log entry stays on one line.
	    timeLog = timeFormat.format(new Date(systemTime)) + "\n       ";
	    timeLog = timeLog + "/[" + nID + "]" + e.toString() + "\n";
	    timeLog = timeLog.replace('\n', ' ');

	    CMLog.v( TAG, "addEventLog : " + timeLog);
	}



	private static final String TAG = "EvAdvanceMotinDetector";

	protected OnEvMotionListener mEvMotionListener = null;
	private MotionRecognitionManager mMotionSensorManager = null;
	private MRListener mMRListener = null;
}
