/*
 * Draws a pointer marker and a trail over a slide from touch or hover events that another view
 * passes in through onTouch; the view's own onTouchEvent declines events. onTouch updates the
 * path, the marker position and a three-state status, then posts a redraw to a handler. On release
 * it also schedules, after 100 ms, either hiding the tap marker or erasing the drag trail. Each
 * new event cancels any pending hide or erase. onDraw strokes the path in the colour from
 * setColor, then draws the tap or drag bitmap for that colour's index.
 */
package com.privenex.polarisoffice4.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.privenex.polarisoffice4.R;

public class SlidePointerDrawView extends ImageView {
	/**
	 * Milliseconds that a tap marker or a finished trail stays on screen after release before the
	 * handler hides or erases it.
	 */
	private static final int DELAY_TIME = 100;
	private Paint mPaint = null;
	private Path mPath = null;
	
	private Point mPointerPosition = null;
	/**
	 * Five colours per marker kind, indexed by mPointerIndex; setColor decides which marker_color
	 * resource maps to which index.
	 */
	private Bitmap[] mPointerTap = new Bitmap[5];
	private Bitmap[] mPointerDrag = new Bitmap[5];
	
	private int mPointerStatus = PointerStatus.POINTER_NONE;
	/**
	 * Half sizes come from the first bitmap of each array and are used to centre the marker on the
	 * touch point, so centring holds for every colour only while all five share that size.
	 */
	private int mPointerTapHalfWidth = 0;
	private int mPointerTapHalfHeight = 0;
	private int mPointerDragHalfWidth = 0;
	private int mPointerDragHalfHeight = 0;
	/**
	 * Index 0 to 4 into both bitmap arrays; only setColor changes it.
	 */
	private int mPointerIndex = 0;

	public SlidePointerDrawView(Context context) {
		super(context);
		setInit();
	}
	
	public SlidePointerDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInit();
	}
	
	public SlidePointerDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setInit();
	}

	public class PointerStatus {
		public static final int POINTER_NONE = 0;
		public static final int POINTER_TAP = 1;
		public static final int POINTER_MOVE = 2;
	}
	
	public class EventType {
		public static final int UPDATE_EVENT = 1;
		public static final int HIDE_POINTER_EVENT = 2;
		public static final int DELETE_PATH_EVENT = 3;
	}
	
	/**
	 * Runs on the thread that created the view, so status and path changes from delayed messages
	 * happen there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case EventType.UPDATE_EVENT:
					invalidate();
					break;
				case EventType.HIDE_POINTER_EVENT:
					mPointerStatus = PointerStatus.POINTER_NONE;
					invalidate();
					break;
				// The status is reset as well, so neither the marker nor the trail remains.
				case EventType.DELETE_PATH_EVENT:
					mPointerStatus = PointerStatus.POINTER_NONE;
					mPath.reset();
					invalidate();
					break;
				default:
					// nothing
			}
		}
	};
	
	public void removeAllMessage() {
		if( mHandler != null )
			mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Loads all ten marker bitmaps once, at construction; round caps and a 3 px stroke shape the
	 * trail.
	 */
	private void setInit() {
		mPaint = new Paint();
		mPaint.setAntiAlias( true );
		mPaint.setStyle( Paint.Style.STROKE );
		mPaint.setStrokeCap( Paint.Cap.ROUND );
		mPaint.setStrokeWidth( 3.f );
		
		mPath = new Path();

		mPointerPosition = new Point(0, 0);
		
		mPointerTap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_red_onetouch);
		mPointerTap[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_yellow_onetouch);
		mPointerTap[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_green_onetouch);
		mPointerTap[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_blue_onetouch);
		mPointerTap[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_purple_onetouch);
		
		mPointerTapHalfWidth = mPointerTap[0].getWidth() / 2;
		mPointerTapHalfHeight = mPointerTap[0].getHeight() / 2;
		
		mPointerDrag[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_red_normal);
		mPointerDrag[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_yellow_normal);
		mPointerDrag[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_green_normal);
		mPointerDrag[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_blue_normal);
		mPointerDrag[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_purple_normal);
		
		mPointerDragHalfWidth = mPointerDrag[0].getWidth() / 2;
		mPointerDragHalfHeight = mPointerDrag[0].getHeight() / 2;
	}
	
	/**
	 * The marker index changes only when the colour exactly equals one of the five marker_color
	 * resources; any other colour keeps the previous index, so the trail and marker can then
	 * differ.
	 */
	public void setColor(int color) {
		mPaint.setColor( color );
		
		if (color == getResources().getColor(R.color.marker_color01))
			mPointerIndex = 0;
		else if (color == getResources().getColor(R.color.marker_color02))
			mPointerIndex = 1;
		else if (color == getResources().getColor(R.color.marker_color03))
			mPointerIndex = 2;
		else if (color == getResources().getColor(R.color.marker_color04))
			mPointerIndex = 3;
		else if (color == getResources().getColor(R.color.marker_color05))
			mPointerIndex = 4;
	}
	
	public void onClear() {
		mHandler.sendEmptyMessage(EventType.DELETE_PATH_EVENT);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false so touches are not consumed here; events arrive only through onTouch.
		return false;
	}
	
	public void onTouch( MotionEvent event ) {
		float x = event.getX();
		float y = event.getY();
		
		// Cancelling pending hide and erase first keeps the previous gesture's timer from cutting
		// short the new one.
		mHandler.removeMessages(EventType.HIDE_POINTER_EVENT);
		mHandler.removeMessages(EventType.DELETE_PATH_EVENT);
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_HOVER_ENTER: // 9.
				// Starts a fresh trail at the press point; status NONE shows no marker until the
				// pointer moves or lifts.
				mPointerStatus = PointerStatus.POINTER_NONE;
				mPath.reset();
				mPath.moveTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_HOVER_EXIT: // 10.
				// A release with no move before it counts as a tap: the tap marker is centred on
				// the point (a 40 px wide bitmap at x 100 is drawn from x 80) and hidden after
				// DELAY_TIME.
				if (mPointerStatus == PointerStatus.POINTER_NONE) {
					mPointerStatus = PointerStatus.POINTER_TAP;
					mPointerPosition.set((int) (x - mPointerTapHalfWidth), (int) (y - mPointerTapHalfHeight));
					mHandler.sendEmptyMessageDelayed(EventType.HIDE_POINTER_EVENT, DELAY_TIME);
				}
				else if (mPointerStatus == PointerStatus.POINTER_MOVE) {
					// After a drag, the trail is finished at the release point and the whole path
					// is erased after DELAY_TIME.
					mPath.lineTo(x, y);
					mPointerPosition.set((int) (x - mPointerDragHalfWidth), (int) (y - mPointerDragHalfHeight));
					mHandler.sendEmptyMessageDelayed(EventType.DELETE_PATH_EVENT, DELAY_TIME);
				}
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_HOVER_MOVE: // 7.
				// Any move switches to drag mode, extending the trail and moving the drag marker
				// with it.
				mPointerStatus = PointerStatus.POINTER_MOVE;
				mPath.lineTo(x, y);
				mPointerPosition.set((int) (x - mPointerDragHalfWidth), (int) (y - mPointerDragHalfHeight));
				
				break;
			default:
				// nothing
		}
		
		// The redraw is posted rather than done in place, so it runs after the state changes
		// above.
		mHandler.sendEmptyMessage(EventType.UPDATE_EVENT);
	}
	
	@Override
	protected void onDraw( Canvas canvas ) {
		if (mPointerTap == null || mPointerDrag == null)
			return;
		canvas.drawPath(mPath, mPaint);

		// The trail is drawn until it is deleted; in POINTER_NONE no pointer is drawn.
		if (mPointerStatus == PointerStatus.POINTER_TAP)
			canvas.drawBitmap(mPointerTap[mPointerIndex], mPointerPosition.x, mPointerPosition.y, null);
		else if (mPointerStatus == PointerStatus.POINTER_MOVE)
			canvas.drawBitmap(mPointerDrag[mPointerIndex], mPointerPosition.x, mPointerPosition.y, null);
	}
}
