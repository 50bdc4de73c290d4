/*
 * Adapts the parent gesture handling to a sheet view. A touch-down hides the main action bar's
 * zoom popup if it is shown, messages the listener and starts an engine press. Drags and the lift
 * send moves and the release. A pinch rescales from the zoom ratio and finger span captured when
 * it began. The inherited mTouchStatus gates each step: a pinch starts only at 2, runs at 3 and
 * ends at 5, after which the next drag presses again. Callback IDs 14 and 16 to 19 give page info
 * type 2, and any other ID gives 0.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.EvBaseViewerActivity;

public class EvSheetViewGestureProc extends EvViewGestureProc {

	private final String LOG_CAT = "EvSheetViewGestureProc";
	private Activity	m_activity;

	public EvSheetViewGestureProc(Activity a_activity, View a_view, EvGestureCallback a_listener)
	{
		super(a_activity, a_view, a_listener);

		m_activity	= a_activity;
	}

	@Override
	protected int getPageInfoType(int nCallBackID) {

		int nPageInfoType = 0;

		switch (nCallBackID)
		{
			case 14:
			case 16:
			case 17:
			case 18:
			case 19:
				nPageInfoType = 2;
				break;

			default:
				break;
		}
		return nPageInfoType;
	}

	@Override
	public boolean onTouchDown(MotionEvent e)
	{
		// The cast is guarded, so any other activity skips the popup step but still gets the
		// press.
		if(m_activity instanceof EvBaseViewerActivity){
			MainActionBar mab = ((EvBaseViewerActivity)m_activity).getMainActionBar();
			if(mab.mPopupZoom.isShown()){
				mab.mPopupZoom.hide();
			}
		}
		mCallbackListener.ActivityMsgProc(2, 0, 0, 0, 0, null);
		// Touch-down jumps straight to status 2, not 1 as in the parent, so a pinch can begin at
		// once.
		mTouchStatus		= 2;
		mEvInterface.IHIDAction(0, (int)e.getX(), (int)e.getY(), 0);
		return true;
	}

	@Override
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// After a pinch has ended at status 5, the first drag sends a new press with flag 27 and
		// returns to status 2, instead of sending a move.
		if(mTouchStatus == 5)
		{
			mTouchStatus	= 2;
			mEvInterface.IHIDAction(0, (int)e2.getX(), (int)e2.getY(), 27);
		}
		else
		{
			mEvInterface.IHIDAction(1, (int)e2.getX(), (int)e2.getY(), 0);
		}

		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent e)
	{
		// Only a status-2 touch is released. Any other status is left as it was.
		if(mTouchStatus == 2)
		{
			mEvInterface.IHIDAction(2, (int)e.getX(), (int)e.getY(), 0);
			mTouchStatus	= 0;	
		}

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		if(mTouchStatus != 2)
			return false;

		mMultiTouchPreCenter.set(detector.getFocusX(), detector.getFocusY());
		mMultiTouchPreSpace		= mMultiTouchBeginSpace = detector.getCurrentSpan();
		mMultiTouchBeginScale	= getConfigInfo().nZoomRatio;

		mTouchStatus				= 3;

		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		if(mTouchStatus != 3)
			return;

		mMultiTouchBeginSpace	= 1.0f;
		mMultiTouchPreSpace		= 1.0f;
		mMultiTouchBeginScale	= getConfigInfo().nZoomRatio;

		mGyroTiltCurrentValue	= 0;

		mTouchStatus				= 2;

		// Commits the final ratio with mode value 2. Status 5 then makes the next drag press
		// again.
		mEvInterface.ISetZoom(0, getConfigInfo().nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0);

		mTouchStatus				= 5;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		if(mTouchStatus != 3)
			return false;

		float newDist = detector.getCurrentSpan();
		// Spans of 10 px or less are ignored here, against 15 px in the parent.
		if (newDist > 10.0f)
		{
			PointF center = new PointF(detector.getFocusX(), detector.getFocusY());
						
			// Scales relative to the pinch start. With a begin ratio of 100, a begin span of 200
			// and a current span of 300, nScale is 150 before clamping. This ISetZoom passes mode
			// value 1 where the parent passes 0.
			int	 nScale	= (int)(mMultiTouchBeginScale * (newDist / mMultiTouchBeginSpace));
			nScale				= minMax(nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom);

			if (getConfigInfo().nZoomRatio != nScale)
			{
				mEvInterface.ISetZoom(0, nScale, 0, 0, 0, 0, 1, 0, 1, (int)(center.x), (int)(center.y));
			}
			CMLog.d(LOG_CAT, "onScale nScale = "+nScale);
			
			mMultiTouchPreSpace		= newDist;
			mGyroTiltCurrentValue	= 0;
		}
		return true;

	}


}
