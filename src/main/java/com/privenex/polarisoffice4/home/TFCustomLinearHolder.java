/*
 * Turns vertical touch drags into fractional steps of the head item, starts an inertia move
 * animation on a quick flick, and passes the chosen page index to the hosting activity's navigator
 * when that activity is an OfficeHomeActivity. m_nThumbnailCount starts at 0, so setThumbnailCount
 * has to be called before any index is accepted. m_lastIndex holds the index last sent to the
 * navigator, and when the move animation ends on a different head item, the listener scrolls back
 * to it. The drag fields are reset in onTouchDown, accumulated in onTouchDrag and read in
 * onTouchUp to decide on a flick.
 */
package com.privenex.polarisoffice4.home;

import android.app.Activity;
import android.os.SystemClock;

import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice4.OfficeHomeActivity;
import com.prinedex.tiffany.world.TFAnimation;
import com.prinedex.tiffany.world.TFLinearHolder;
import com.prinedex.tiffany.world.TFModel;
import com.prinedex.tiffany.world.TFWorld;

public class TFCustomLinearHolder extends TFLinearHolder {
    private String TAG = "TFCustomLinearHolder";
    /**
     * Deceleration handed to startMoveAnimation together with the flick speed.
     */
    private final float DECELERATION = 0.00005f;
    private final float THRESHOLD_DRAG = 5.0f; //threshold to recognize the starting of drag.
    /**
     * A touch-up counts as a flick only if it comes within 50 ms of the last drag step larger than
     * THRESHOLD_DRAG, because each such step resets mHoldStartTick.
     */
    private final long THRESHOLD_FLICK_TICK = 50; //greater ticks to calculate velocity of flick.

    private final float FACTOR_INITIAL_SPEED = 0.05f;
    /**
     * Flick speed is clamped to plus or minus 0.01, and only a clamped flick moves the reported
     * index by one.
     */
    private final float MAX_INITIAL_SPEED = 0.01f;//limit the maximum inertia animation speed.
    /**
     * 100 pixels of vertical drag make one item step, and the same factor caps a drag at the
     * number of items still left.
     */
    private final float FACTOR_DRAGGING = 100.0f; //drag distance per item step.

    private long mHoldStartTick; //timestamp of touch down event.
    private float mDragTime, mAccumulatedDeviation; //status variables.

    private Activity m_oActivity;
    private boolean isFirstSetNavigator = true;

    /**
     * While this stays 0, setNavigator returns early for every index of 0 or more.
     */
    private int m_nThumbnailCount = 0; // pages count
    private TFAnimation.AnimationEventListener m_oAnimationListener = new TFAnimation.AnimationEventListener() {

        @Override
        public void onAnimationStart(TFAnimation anim) {

        }

        @Override
        public void onAnimationEnd(TFAnimation anim) {
            // The navigator already shows m_lastIndex, so an animation that stops on another item
            // is scrolled back to keep the list and the navigator in agreement.
            int currentIndex = getHeadItemIndex();
            if (currentIndex != m_lastIndex) {
                CMLog.d(TAG, "index miss!!, m_lastIndex =  "  + m_lastIndex + " current index = " + currentIndex);
                setHeadItemIndex(m_lastIndex, m_scrollSpeed);
            }
        }

    };

    /**
     * Stays -1 until the first accepted setNavigator call.
     */
    private int m_lastIndex = -1;
    private float m_scrollSpeed = 0.02f;
    /**
     * At the first or last item a drag is replaced by plus or minus this many pixels, which is a
     * tenth of a step at FACTOR_DRAGGING 100.
     */
    private int m_edgeDeviation = 10; // move volume if first or last page.

  /**
   * Shifts one slot per step and returns the number of steps actually taken. It returns 0 when
   * going back from item 0, or forward from item m_nThumbnailCount - 1. Without wraparound the
   * step is clamped: head 2 with step -5 becomes -2. Forward clamping uses getItemCount, so with
   * 10 items, head 7 and step 5, step becomes 2. A step of 0 takes the forward branch and shifts
   * nothing.
   */
  @Override
  protected int scrollHeadItemIndex(int step, boolean notify) {
      int nCurIndex = getHeadItemIndex();
      int nScrollIndex = nCurIndex + step;
      if (step < 0) {
          if(nCurIndex == 0) {
              return 0;
          }
          if (!mWraparound && nScrollIndex < 0) {
              step = -nCurIndex;
          }
          for (int i = 0; i < -step; i++) {
              shiftObjectsSingleSlot(-1, notify);
          }
      } else {
          if (nCurIndex == m_nThumbnailCount - 1) {
              return 0;
          }
          if (!mWraparound && getItemCount() <= nScrollIndex) {
              step = getItemCount() - 1 - getHeadItemIndex();
          }
          for (int i = 0; i < step; i++) {
              shiftObjectsSingleSlot(1, notify);
          }
      }

      // A render is requested only when something moved and the holder is attached to a world.
      if (0 != step && mWorld != null) {
          TFWorld.requestRender();
      }

      return step;
  }

    public TFCustomLinearHolder(float length, Activity a_oContext) {
        super(length);
        m_oActivity = a_oContext;
        // register animation event listener.
        getMoveAnimation().setAnimationEventListener(m_oAnimationListener);
    }

  public void setThumbnailCount(int a_nThumbnailCount) {
      m_nThumbnailCount = a_nThumbnailCount;
  }
  public void setIsFirstSetNavigator(boolean value) {
      isFirstSetNavigator = value;
  }

    /**
     * Change navigator.
     * if current page index is already m_lastIndex, do nothing.
     *  @param aItemIndex Page index.
     */
    public void setNavigator(int aItemIndex) {
        // Indices at or past the count are dropped, while negative ones pass this check.
        if (aItemIndex >= m_nThumbnailCount) {
            return;
        }

        // The first call always goes through, and a later call for the index already shown is
        // skipped. setIsFirstSetNavigator(true) forces the next call through.
        if (isFirstSetNavigator || aItemIndex != m_lastIndex) {
            if ( m_oActivity instanceof OfficeHomeActivity ) {
                OfficeHomeActivity oParent = (OfficeHomeActivity) m_oActivity;
                oParent.setNavigator(aItemIndex);
            }
            m_lastIndex = aItemIndex;
            isFirstSetNavigator = false;
        } else {
            CMLog.d(TAG, "setNavigator(), aItemIndex == m_lastIndex, m_lastIndex = " + m_lastIndex + ", aItemIndex = " + aItemIndex);
        }
    }

    /**
     * Called when touch down event is occurred.
     * @param model TFModel hit by touch event.
     * @param x Screen x coordinate of touch.
     * @param y Screen y coordinate of touch.
     */
    protected void onTouchDown(TFModel model, float x, float y) {
        CMLog.d(TAG, "onTouchDown, x:"+y);

        // Each new touch starts the flick measurement from scratch.
        mHoldStartTick = SystemClock.uptimeMillis();
        mDragTime = 0;
        mAccumulatedDeviation = 0;
  }

    protected void onTouchUp(TFModel model, float x, float y) {
        CMLog.d(TAG, "onTouchUp, drag time:"+mDragTime + " accumulated deviation:" + mAccumulatedDeviation);
        /* for simplicity, the flick velocity is estimated from the accumulated deviation
         * divided by the drag time. */
        if(mDragTime > 0 && SystemClock.uptimeMillis()- mHoldStartTick < THRESHOLD_FLICK_TICK) {
            float initialSpeed = FACTOR_INITIAL_SPEED * mAccumulatedDeviation / mDragTime;
            CMLog.d(TAG, "Flick started, velocity :"+initialSpeed);

            int newHeadItemIndex = getHeadItemIndex();
            if(Math.abs(initialSpeed) > MAX_INITIAL_SPEED) {
                CMLog.d(TAG, "Velocity limited to "+MAX_INITIAL_SPEED);
                initialSpeed = initialSpeed > 0.0f? MAX_INITIAL_SPEED:-MAX_INITIAL_SPEED;

                if( initialSpeed > 0 )
                    newHeadItemIndex++;
                else if( initialSpeed < 0 ) {
                    newHeadItemIndex--;
                }

                // Keeps the predicted index inside 0 to m_nThumbnailCount - 1.
                if( newHeadItemIndex >= 0 ) {
                    if( newHeadItemIndex >= (m_nThumbnailCount-1) ) {
                        newHeadItemIndex = m_nThumbnailCount - 1;
                    }
                } else
                    newHeadItemIndex = 0;

                CMLog.d(TAG, "newHeadItemIndex = " + newHeadItemIndex);
            }

            getMoveAnimation().startMoveAnimation(initialSpeed, DECELERATION);

            // The navigator shows the predicted index before the animation ends, and the
            // animation-end listener moves the head to it if needed.
            setNavigator(newHeadItemIndex);
        }
    }
    protected void onTouchDrag(TFModel model, float xLastTouch, float yLastTouch, float x, float y, int ticks) {
        // A positive deviation means the finger moved up, which moves the head toward later items.
        float deviation = yLastTouch - y;
        CMLog.d(TAG, "onTouchDrag, deviation : " + deviation);
        CMLog.d(TAG, " getHeadItemIndex() = " + getHeadItemIndex() + ", m_nThumbnailCount = " + m_nThumbnailCount);

        int newHeadItemIndex = getHeadItemIndex();
        setNavigator(newHeadItemIndex);

        int headIndex = getHeadItemIndex();

        // Example: head 7 of 10 leaves 2 items, so a 350 px forward drag is cut to 200 px, which
        // is two steps.
        int remainCount = m_nThumbnailCount - headIndex - 1;
        if (remainCount > 0 && deviation > 0 && remainCount * FACTOR_DRAGGING < deviation) {
            deviation = remainCount * FACTOR_DRAGGING;
            CMLog.w(TAG, "onTouchDrag, modified deviation : " + deviation);
        }
        // At either end, any drag toward the edge, whatever its size, becomes a fixed small nudge.
        if (headIndex == 0 && deviation < 0) {
            CMLog.d(TAG, "onTouchDrag, modified deviation, headIndex == 0, and deviation < 0 ");
            deviation = -m_edgeDeviation;
        } else if (headIndex >= (m_nThumbnailCount - 1) && deviation > 0) {
            CMLog.d(TAG, "onTouchDrag, modified deviation, headIndex >= m_nThumbnailCount , and deviation > 0 ");
            deviation = m_edgeDeviation;
        }
        moveHeadModelStep(deviation / FACTOR_DRAGGING);

        //  touch flick event handling start
        long currentTick = SystemClock.uptimeMillis();
        if(Math.abs(deviation) > THRESHOLD_DRAG) {
            mHoldStartTick = SystemClock.uptimeMillis();

            // A product of zero or more means the same direction, or no drag yet, so time and
            // distance add up; an opposite sign starts the measurement again from this step.
            if(mAccumulatedDeviation * deviation >= 0.0f) {//same direction
                mAccumulatedDeviation += deviation;
                mDragTime += (float)ticks;
            } else {//changed direction.
                mDragTime = ticks;
                mAccumulatedDeviation = deviation;
            }
        } else {
            // Small movements more than 50 ms after the last large step clear the flick state, so
            // a slow release does not start inertia.
            if(currentTick - mHoldStartTick > THRESHOLD_FLICK_TICK) {
                mDragTime = 0;
                mAccumulatedDeviation = 0;
            }
        }
        //  touch flick event handling end
  }

    /**
     * Indices past the end are clamped to the last page. Scrolling is animated at m_scrollSpeed or
     * done as an immediate jump.
     */
    public void moveToIndex(int index, boolean showAnimation) {
        if (index >= m_nThumbnailCount) {
            index = m_nThumbnailCount - 1;
        }

        if (showAnimation) {
            setHeadItemIndex(index, m_scrollSpeed);
        } else {
            setHeadItemIndex(index, false);
        }

        // Updating m_lastIndex here makes the animation-end listener aim for this index.
        setNavigator(index);
    }
}
