/*
 * Adapts a circular thumbnail carousel to touch. onTouchDown resets drag tracking, and onTouchDrag
 * moves the head model with each step while adding up same-direction movement and time. onTouchUp
 * turns a recent drag into a flick animation. setNavigator reports head changes to an
 * OfficeHomeActivity host and remembers them in m_lastIndex, and the animation listener snaps back
 * to that index when an animation stops elsewhere. setThumbnailCount must be called first, because
 * indices at or above the count are ignored or clamped.
 */
package com.privenex.polarisoffice4.home;

import android.app.Activity;
import android.os.SystemClock;

import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice4.OfficeHomeActivity;
import com.prinedex.tiffany.world.TFAnimation;
import com.prinedex.tiffany.world.TFCircularHolder;
import com.prinedex.tiffany.world.TFModel;
import com.prinedex.tiffany.world.TFWorld;

public class TFCustomCircularHolder extends TFCircularHolder
{
	private Activity m_oActivity;
	private String TAG = "TFCustomCircularHolder";
	
	private long mHoldStartTick;
	private float mAccumulatedDeviation;
	private float mDragTime;
	
	private final float DECELERATION = 0.00005f;
	private final float THRESHOLD_DRAG = 5.0f;
	private final long THRESHOLD_FLICK_TICK = 50;
	private final float FACTOR_INITIAL_SPEED = 0.05f;
	private final float MAX_INITIAL_SPEED = 0.01f;
	private final float FACTOR_DRAGGING = 150.0f;
	
	private boolean isFirstSetNavigator = true;
	
	private int  m_nThumbnailCount = 0;
	
    public TFCustomCircularHolder(float a_fRadius,Activity a_oContext)
    {
        super(a_fRadius);
        
        m_oActivity = a_oContext;
        getMoveAnimation().setAnimationEventListener(m_oAnimationListener);
    }
    
    public void setNavigator(final int aItemIndex)
    {
    	// An index at or above the count is ignored, and with the default count of 0 every call is
    	// ignored. Repeating the last index is skipped unless isFirstSetNavigator is true, and
    	// only setIsFirstSetNavigator changes that flag.
    	if (aItemIndex < m_nThumbnailCount)
        {
    		if (!isFirstSetNavigator && aItemIndex == m_lastIndex)
    		{
    			CMLog.d(TAG, "setNavigator(), aItemIndex == m_lastIndex, m_lastIndex = " + m_lastIndex + ", aItemIndex = " + aItemIndex);
    		}
    		else
    		{
                if (m_oActivity instanceof OfficeHomeActivity)
                {
                    OfficeHomeActivity parent = (OfficeHomeActivity) m_oActivity;
                    parent.setNavigator(aItemIndex);
                }
                m_lastIndex = aItemIndex;
    		}
        }
    }
    
    @Override
	protected void onTouchDown(TFModel selectedModel, final float x, final float y) 
    {
    	CMLog.d(TAG, "onTouchDown, x:" + x);
    	mHoldStartTick = SystemClock.uptimeMillis();
    	mDragTime = 0;
    	mAccumulatedDeviation = 0;
    }
    
    @Override
	protected void onTouchUp(TFModel selectedModel, final float x, final float y) 
    {
    	CMLog.d(TAG, "onTouchUp, drag time:" + mDragTime + " accumulated deviation:" + mAccumulatedDeviation);
    	// A flick needs some accumulated drag time and a large drag step within 50 ms of release.
    	// For example, 200 px over 100 ticks gives 0.05*200/100 = 0.1.
    	if( mDragTime > 0 && SystemClock.uptimeMillis() - mHoldStartTick < THRESHOLD_FLICK_TICK ) 
    	{
    		float velocity = FACTOR_INITIAL_SPEED * mAccumulatedDeviation / mDragTime;
    		CMLog.d(TAG, "Flick started, velocity :" + velocity);
    		
    		int newHeadItemIndex = getHeadItemIndex();
    		// Only a clamped flick moves the reported index, by one step inside 0..count-1. For
    		// example, with count 5 and head 4, the index 5 is cut back to 4. An unclamped flick
    		// reports the current head.
    		if (Math.abs(velocity) > MAX_INITIAL_SPEED)
    		{
    			CMLog.d(TAG, "Velocity limited to " + MAX_INITIAL_SPEED);
    			velocity = MAX_INITIAL_SPEED * (velocity > 0 ? 1 : -1);
    			
    			if(velocity > 0)
    			{
    				newHeadItemIndex += 1;
    			}
    			else if(velocity < 0)
    			{
    				newHeadItemIndex -= 1;
    			}
    			if(newHeadItemIndex < 0)
    			{
    				newHeadItemIndex = 0;
    			}
    			else
    			{
    				if(newHeadItemIndex >= m_nThumbnailCount - 1)
    				{
    					newHeadItemIndex = m_nThumbnailCount - 1;
    				}
    			}
    			CMLog.d(TAG, "newHeadItemIndex = " + newHeadItemIndex);
    		}
			getMoveAnimation().startMoveAnimation(velocity, DECELERATION);
			
			setNavigator(newHeadItemIndex);
    	}
    }
    
    @Override
	protected void onTouchDrag(TFModel selectedModel, final float start_x, final float start_y, final float end_x, final float end_y, int tickPassed) 
    {
    	// The deviation is positive when the finger moves left, that is, when start_x is greater
    	// than end_x.
    	float deviation = start_x - end_x;
    	CMLog.d(TAG, "onTouchDrag, deviation : " + deviation);
    	CMLog.d(TAG, " getHeadItemIndex() = " + getHeadItemIndex() + ", m_nThumbnailCount = " + m_nThumbnailCount);
    	int newHeadItemIndex = getHeadItemIndex();
    	
    	
    	setNavigator(newHeadItemIndex);
    	
    	// At the first item while dragging right, or at the last item while dragging left, the
    	// step is replaced by ±m_edgeDeviation. The model moves deviation/150 each time, so 30 px
    	// gives 0.2.
    	if(newHeadItemIndex == 0 && deviation < 0)
		{
    		CMLog.d(TAG, "onTouchDrag, modified deviation, newHeadItemIndex == 0, and deviation < 0 ");
        	deviation = -m_edgeDeviation;
		}
    	else if(newHeadItemIndex >= m_nThumbnailCount - 1 && deviation > 0)
    	{
    		CMLog.d(TAG, "onTouchDrag, modified deviation, newHeadItemIndex >= m_nThumbnailCount , and deviation > 0 ");
    		deviation = m_edgeDeviation;
    	}
    	moveHeadModelStep(deviation / FACTOR_DRAGGING);
    	
    	long currentTick = SystemClock.uptimeMillis();
    	// A step over 5 px refreshes the hold tick. A step in the same direction adds to the
    	// totals, and a reversed step restarts them. Small steps clear the totals only after more
    	// than 50 ms without a large step, so a pause before release cancels the flick.
    	if( Math.abs(deviation) > THRESHOLD_DRAG )
    	{
    		mHoldStartTick = SystemClock.uptimeMillis();
    		
    		if( mAccumulatedDeviation * deviation >= 0 )
    		{
    			mAccumulatedDeviation += deviation;
    			mDragTime += (float) tickPassed;
    		}
    		else
    		{
    			mDragTime = (float) tickPassed;
    			mAccumulatedDeviation = deviation;
    		}
    	}
    	else
    	{
    		if( currentTick - mHoldStartTick > THRESHOLD_FLICK_TICK )
    		{
    			mDragTime = 0;
    			mAccumulatedDeviation = 0;
    		}
    	}

    }
    
	// restores the last navigated index if the animation ended elsewhere
	private TFAnimation.AnimationEventListener m_oAnimationListener = new TFAnimation.AnimationEventListener() 
    {
		@Override
		public void onAnimationStart(TFAnimation a_oTFAnimation) {
		}
		
		@Override
		public void onAnimationEnd(TFAnimation a_oTFAnimation) {
			
			// When the head differs from the last reported index, it scrolls back there at
			// m_scrollSpeed.
			int currentIndex = getHeadItemIndex();
			if( (currentIndex != m_lastIndex)  )
			{
				CMLog.d(TAG, "index miss!!, m_lastIndex =  " +m_lastIndex+ " current index = " + currentIndex);
				setHeadItemIndex(m_lastIndex, m_scrollSpeed);
			}
		}
	};
    
	/**
	 * m_lastIndex stays at -1 until setNavigator first accepts an index.
	 */
	private int m_lastIndex = -1;
	private float m_scrollSpeed = 0.02f;
	private int m_edgeDeviation = 10;
	@Override
	protected int scrollHeadItemIndex(int a_nOffset, boolean a_bAnimated)
	{
		// Moving back from 0, or forward from the last thumbnail, returns 0 without shifting.
		// Without wraparound the offset is clamped: at current 1, an offset of -3 becomes -1, and
		// with 5 items at current 2, an offset of 4 becomes 2.
		final int nCurrent = getHeadItemIndex();
		final int nTemp = nCurrent + a_nOffset;

		if (a_nOffset < 0)
		{
			if (nCurrent == 0)
			{
				return 0;
			}
			if (!mWraparound && nTemp < 0)
			{
				a_nOffset = -nCurrent;
			}
			for (int i = 0; i < -a_nOffset; i++)
			{
				shiftObjectsSingleSlot(-1, a_bAnimated);
			}
		} else
		{
			if (nCurrent == (m_nThumbnailCount -1))
			{
				return 0;
			}
			if (!mWraparound && getItemCount() <= nTemp)
			{
				a_nOffset = getItemCount() - 1 - getHeadItemIndex();
			}
			for (int i = 0; i < a_nOffset; i++)
			{
				shiftObjectsSingleSlot(1, a_bAnimated);
			}

		}

		// A render is requested after any shift.
		if (a_nOffset != 0 && mWorld != null)
			TFWorld.requestRender();

		return a_nOffset;
	}
	
	@Override
	protected int getItemOffset(int itemIndex1, int itemIndex2) 
	{
		// The offset is a plain signed difference with no wraparound, so going from 2 to 5 gives
		// 3.
		return itemIndex2 - itemIndex1;
	}
	
	public void setThumbnailCount(int a_nCount) 
    {
		m_nThumbnailCount = a_nCount;
    }
	
	public void setIsFirstSetNavigator(boolean value)
	{
		isFirstSetNavigator = value;
	}
	
	public void moveToIndex(int index, boolean showAnimation)
	{
		// The index is clamped only from above, to count-1. It moves at m_scrollSpeed when
		// animated, or instantly otherwise, and is then reported through setNavigator.
		if(index >= m_nThumbnailCount)
		{
			index = m_nThumbnailCount -1;
		}
		if(showAnimation)
		{
			setHeadItemIndex(index, m_scrollSpeed);
		}
		else
		{
			setHeadItemIndex(index, false);
		}
		setNavigator(index);
	}
}
