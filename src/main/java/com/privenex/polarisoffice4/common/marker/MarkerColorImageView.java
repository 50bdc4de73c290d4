/*
 * Draws one colour swatch for a picker: a rectangle filled with the swatch colour, with a state
 * bitmap drawn over it. initResourceMarker or initResourcePointer must run first, because onDraw
 * draws nothing while the three bitmaps are null. onSizeChanged and onDraw share two rectangles:
 * the full view bounds and an icon-sized box centred in them. onDraw picks the overlay from the
 * selected state, the press flag set by onTouchEvent and focus, and selection changes reach the
 * screen through a handler message.
 */
package com.privenex.polarisoffice4.common.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.privenex.polarisoffice4.R;

public class MarkerColorImageView extends ImageView {

    private Paint mPaint                = null;
    private BitmapDrawable mIcon        = null;
    private BitmapDrawable mBgSelect    = null;
    private BitmapDrawable mBgPress     = null;
    private Rect mIconImageRect         = null;
    private Rect mBgImageRect           = null;
    /**
     * Same ARGB value the fill paint uses; getColor returns it so callers can match a colour to
     * its swatch.
     */
    private int mColor                  = 0;

    public static final int UPDATE_STATE    = 1;

    /**
     * True from touch down until the finger lifts, the gesture is cancelled or the finger leaves
     * the view bounds.
     */
    private boolean mbPress = false;

    public MarkerColorImageView(Context context) {
        super(context);
    }

    public MarkerColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkerColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initResourcePointer(int color) {
        initResource(color, false);
    }

    public void initResourceMarker(int color) {
        initResource(color, true);
    }

    /**
     * The flag only chooses which set of three bitmaps is loaded. FILL style makes drawRect paint
     * a solid box, and focusability lets the view take focus, which onDraw shows with the pressed
     * bitmap.
     */
    private void initResource(int color, boolean isMarkerMode) {

        if (isMarkerMode)
        {
            mIcon       = (BitmapDrawable) this.getResources().getDrawable(R.drawable.slide_color_marker_veiw);
            mBgSelect   = (BitmapDrawable) this.getResources().getDrawable(R.drawable.slide_color_marker_veiw_selected);
            mBgPress    = (BitmapDrawable) this.getResources().getDrawable(R.drawable.slide_color_marker_veiw_pressed);
        }
        else
        {
            mIcon       = (BitmapDrawable) this.getResources().getDrawable(R.drawable.slide_color_pointer_veiw);
            mBgSelect   = (BitmapDrawable) this.getResources().getDrawable(R.drawable.slide_color_pointer_veiw_selected);
            mBgPress    = (BitmapDrawable) this.getResources().getDrawable(R.drawable.slide_color_pointer_veiw_pressed);
        }

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mColor = color;

        setFocusable(true);
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The redraw goes through the handler, so invalidate runs later on the looper thread the
        // handler was bound to when the view was built.
        mHandler.sendEmptyMessage(UPDATE_STATE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mBgImageRect == null)
            mBgImageRect = new Rect();

        mBgImageRect.set(0, 0, w, h);

        // The icon box is built lazily in onDraw, so it is only re-centred here once it exists.
        // For a 60x40 view and a 20x20 bitmap it becomes left 20, top 10, right 40, bottom 30.
        if (mIconImageRect != null) {
            Bitmap bm = mIcon.getBitmap();
            mIconImageRect.set( (w-bm.getWidth()) / 2,      // left
                                (h-bm.getHeight()) / 2,     // top
                                (w+bm.getWidth()) / 2,      // right
                                (h+bm.getHeight()) / 2);    // bottom
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mbPress = true;
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            // Leaving the bounds clears the press, and moving back inside does not set it again
            // until the next down event.
            if (mBgImageRect.contains((int)event.getX(), (int)event.getY()) == false) {
                mbPress = false;
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mbPress = false;
            invalidate();
            break;
        }

        // Passing every event to ImageView keeps its normal click handling, which is what fires
        // click listeners set on this view.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mIcon == null || mBgSelect == null || mBgPress == null)
            return;

        // First draw after sizing: centre the bitmap's box in the view bounds, with the same
        // arithmetic as onSizeChanged.
        if (mIconImageRect == null && mBgImageRect != null) {
            Bitmap bm = mIcon.getBitmap();
            mIconImageRect = new Rect();
            mIconImageRect.set( (mBgImageRect.width() - bm.getWidth()) / 2,     // left
                    (mBgImageRect.height() - bm.getHeight()) / 2,   // top
                    (mBgImageRect.width() + bm.getWidth()) / 2,     // right
                    (mBgImageRect.height() + bm.getHeight()) / 2);  // bottom
        }

        // The colour fill is painted first, so each bitmap drawn below lands on top of it.
        canvas.drawRect(mIconImageRect, mPaint);

        // Priority is selected, then pressed, then focused, which reuses the pressed bitmap, then
        // plain. Source and destination are the same view-bound rect, so that region is copied at
        // 1:1 scale.
        if (isSelected())
            canvas.drawBitmap(mBgSelect.getBitmap(), mBgImageRect, mBgImageRect, null);
        else if (mbPress)
            canvas.drawBitmap(mBgPress.getBitmap(), mBgImageRect, mBgImageRect, null);
        else if (isFocused())
            canvas.drawBitmap(mBgPress.getBitmap(), mBgImageRect, mBgImageRect, null);
        else
            canvas.drawBitmap(mIcon.getBitmap(), mIconImageRect.left, mIconImageRect.top, null);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_STATE)
                invalidate();
        }
    };

    /**
     * A null token removes every pending message and callback on this handler.
     */
    public void removeAllMessage() {
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
