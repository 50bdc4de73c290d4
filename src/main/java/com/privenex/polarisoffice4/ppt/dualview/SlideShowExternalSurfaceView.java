/*
 * Draws slide show output onto an external surface: a slide bitmap and, in pointer mode, a pen
 * trail and a colored pointer image. onTouch maps each event into external-display coordinates
 * through the engine, updates mPath, mPointerPosition and mPointerStatus, and posts messages to
 * mHandler. The handler redraws through drawAllContents, which locks the surface canvas and calls
 * onDraw. Delayed messages clear a tap pointer or a trail shortly after lift, and any new touch
 * cancels them. Nothing is tracked or drawn until setConnected(true), and onTouch also needs
 * setEvInterface to have been called first.
 */
package com.privenex.polarisoffice4.ppt.dualview;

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
import android.view.ExternalSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

public class SlideShowExternalSurfaceView extends ExternalSurfaceView
		implements SurfaceHolder.Callback {

	/**
	 * NONE draws no pointer image, TAP shows the tap image until it is hidden, and MOVE shows the
	 * drag image along the trail.
	 */
	public class PointerStatus
	{
		public static final int POINTER_NONE = 0;
		public static final int POINTER_TAP = 1;
		public static final int POINTER_MOVE = 2;
	}
	
	/**
	 * Message codes for mHandler: redraw only; clear the pointer then redraw; clear the pointer
	 * and the trail then redraw.
	 */
	public class EventType
	{
		public static final int UPDATE_EVENT = 1;
		public static final int HIDE_POINTER_EVENT = 2;
		public static final int DELETE_PATH_EVENT = 3;
	}
	
	private static final int DELAY_TIME = 100;
	private SurfaceHolder mSurfaceHolder;
	private EvInterface mEvInterface = null;
	
	private Bitmap mBitmap = null;
	private boolean mConnected = false;
	private boolean mPointerMode = false;
	private Paint mPaint = null;
	private Path mPath = null;
	
	private Point mPointerPosition = null;
	/**
	 * Pointer images per color, indexed by mPointerIndex, which setColor keeps within 0 to 4.
	 */
	private Bitmap[] mPointerTap = new Bitmap[5];
	private Bitmap[] mPointerDrag = new Bitmap[5];
	private int mPointerStatus = PointerStatus.POINTER_NONE;
	
	private int mPointerTapHalfWidth = 0;
	private int mPointerTapHalfHeight = 0;
	private int mPointerDragHalfWidth = 0;
	private int mPointerDragHalfHeight = 0;
	
	private int mPointerImageWidth = 0;
	private int mPointerImageHeight = 0;
	
	private int mPointerIndex = 0; 
	
	public SlideShowExternalSurfaceView(Context context) {
	      this(context, null);
	      setInit();
	}
	 
	public SlideShowExternalSurfaceView(Context context, AttributeSet attrs) {
	      this(context, attrs, 0);
	}
	 
	public SlideShowExternalSurfaceView(Context context, AttributeSet attrs, int defStyle) {
	      super(context, attrs, defStyle);
		  setInit();
	}
	
	/**
	 * Registers this view for surface callbacks and sets a 3-pixel, round-capped trail stroke. It
	 * then loads both image sets; the first drag image's size becomes the pointer size that
	 * onTouch maps onto the external display.
	 */
	private void setInit()
	{
		mSurfaceHolder = getHolder();
	    mSurfaceHolder.addCallback(this);
	    
	    mPaint = new Paint();
	    mPaint.setAntiAlias(true);
	    mPaint.setStyle(Paint.Style.STROKE);
	    mPaint.setStrokeCap(Paint.Cap.ROUND);
	    mPaint.setStrokeWidth(3);
	    
	    mPath = new Path();
        
	    mPointerPosition = new Point(0, 0);
	    
	    mPointerTap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_red_onetouch);
	    mPointerTap[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_yellow_onetouch);
	    mPointerTap[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_green_onetouch);
	    mPointerTap[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_blue_onetouch);
	    mPointerTap[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_purple_onetouch);
	    
	    mPointerDrag[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_red_normal);
	    mPointerDrag[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_yellow_normal);
	    mPointerDrag[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_green_normal);
	    mPointerDrag[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_blue_normal);
	    mPointerDrag[4] = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_purple_normal);
	    	    
	    mPointerImageWidth = mPointerDrag[0].getWidth();
	    mPointerImageHeight = mPointerDrag[0].getHeight();
	}
	
	public void setEvInterface(EvInterface evinterface)
	{
		mEvInterface = evinterface;
	}
	
	public void setConnected(boolean connected)
	{
		mConnected = connected;
	}
	
	public boolean getConnected()
	{
		return mConnected;
	}
	
	public void setPointerMode(boolean pointerMode)
	{
		mPointerMode = pointerMode;
	}
	
	/**
	 * The trail paint always takes the new color. The pointer index changes only when the color
	 * equals one of the five marker colors, so any other color keeps the previous pointer image.
	 */
	public void setColor(int color)
	{
		mPaint.setColor(color);
		
		if(color == getResources().getColor(R.color.marker_color01))
			mPointerIndex = 0;
		else if(color == getResources().getColor(R.color.marker_color02))
			mPointerIndex = 1;
		else if(color == getResources().getColor(R.color.marker_color03))
			mPointerIndex = 2;
		else if(color == getResources().getColor(R.color.marker_color04))
			mPointerIndex = 3;
		else if(color == getResources().getColor(R.color.marker_color05))
			mPointerIndex = 4;
	}
	
	public void onClear()
	{
		// Queued rather than done at once, so the clear runs on the handler's thread after any
		// earlier messages.
		if(mConnected)
		{
			mHandler.sendEmptyMessage(EventType.DELETE_PATH_EVENT);
		}
	}
		
	public void onTouch(MotionEvent event)
	{
		if(mConnected)
		{
			// The pointer's size on the external display comes from mapping its top-left, which is
			// the touch point, and its bottom-right, which is the touch point plus the image size.
			// For example, if the X values map to 100 and 140, the half width is 20 and the image
			// is placed at 80, centred on the touch.
			EV.DUALVIEW_POS pos = mEvInterface.IGetDualViewPosForSlideShow((int)event.getX(), (int)event.getY());
			int nLeft = pos.nPosX;  
			int nTop = pos.nPosY;
			
			pos = mEvInterface.IGetDualViewPosForSlideShow((int)event.getX() + mPointerImageWidth, (int)event.getY() + mPointerImageHeight);
			int nRight = pos.nPosX;
			int nBottom = pos.nPosY;
			
			mPointerDragHalfWidth = (nRight - nLeft) / 2;
			mPointerDragHalfHeight = (nBottom - nTop) / 2;
			
			mPointerTapHalfWidth = (nRight - nLeft) / 2;
			mPointerTapHalfHeight = (nBottom - nTop) / 2;
			
			// A new event cancels a pending hide or trail delete, so the pointer and trail stay
			// while touching continues.
			mHandler.removeMessages(EventType.HIDE_POINTER_EVENT);
			mHandler.removeMessages(EventType.DELETE_PATH_EVENT);
					
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_HOVER_ENTER:
					// pointer 위치가 변경 되면 이전 좌표는 모두 지운다.
					mPointerStatus = PointerStatus.POINTER_NONE;
					
					mPath.reset();
					mPath.moveTo(nLeft, nTop);
					
					break;

				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_HOVER_MOVE:
					mPointerStatus = PointerStatus.POINTER_MOVE;
					
					mPath.lineTo(nLeft, nTop);
					mPointerPosition.set(nLeft - mPointerDragHalfWidth, nTop - mPointerDragHalfHeight);
					
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_HOVER_EXIT:
					
					// A status still at NONE means nothing moved since the down, so this was a
					// tap: the tap image shows and is hidden after DELAY_TIME milliseconds. After
					// a move, the trail gets its last point and is deleted after the same delay. A
					// second up while the status is TAP schedules nothing.
					if(mPointerStatus == PointerStatus.POINTER_NONE)
					{
						mPointerStatus = PointerStatus.POINTER_TAP;
						mPointerPosition.set(nLeft - mPointerTapHalfWidth, nTop - mPointerTapHalfHeight);
						
						mHandler.sendEmptyMessageDelayed(EventType.HIDE_POINTER_EVENT, DELAY_TIME);
					}
					else if(mPointerStatus == PointerStatus.POINTER_MOVE)
					{
						mPath.lineTo(nLeft, nTop);
						mPointerPosition.set(nLeft - mPointerDragHalfWidth, nTop - mPointerDragHalfHeight);
						
						mHandler.sendEmptyMessageDelayed(EventType.DELETE_PATH_EVENT, DELAY_TIME);
					}
					
					break;
			}

			// Every event seen while connected triggers one redraw, including events the switch
			// ignores.
			mHandler.sendEmptyMessage(EventType.UPDATE_EVENT);
		}
	}
	
	public void destory(){
		if( mBitmap != null ){
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
	/**
	 * The bitmap is created once, in RGB_565, on the first call; later calls return it and ignore
	 * the size until destory clears it. On out-of-memory the method shows a toast and returns
	 * null, and the next call tries again.
	 */
	public Bitmap getBitmap(int aScreenWidth, int aScreenHeight) {
		if (mBitmap == null) {
			try {
				mBitmap = Bitmap.createBitmap(aScreenWidth, aScreenHeight, Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError OOMError) {
				mBitmap = null;
			} finally {
				if( mBitmap == null ){
					Toast.makeText(this.getContext().getApplicationContext(),
							getResources().getText(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();			
				}
			}
		}
		return mBitmap;
	}
	
	public void drawAllContents() {
		Canvas canvas = null;
		try {
			// lockCanvas gives null when the surface is not ready, and then nothing is drawn. The
			// canvas is posted in finally only if it was locked, and a NullPointerException ends
			// the draw silently.
			synchronized (mSurfaceHolder) {
				canvas = mSurfaceHolder.lockCanvas();
				if (canvas != null) {
					onDraw(canvas);
				}
			}
		} catch (NullPointerException NPEx) {
			return;
		} finally {
			if (canvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// When disconnected the canvas is left as locked; when connected without a bitmap, the
			// whole surface is filled black.
			if (mConnected) {
				if (mBitmap != null) {
					canvas.drawBitmap(mBitmap, 0f, 0f, null);
					if(mPointerMode && mPointerTap != null && mPointerDrag != null)
					{
						canvas.drawPath(mPath, mPaint);
						if(mPointerStatus == PointerStatus.POINTER_TAP)
						{
							// The pointer image is rescaled on every draw to twice the half sizes
							// from onTouch. The tap image uses the drag sizes, which onTouch sets
							// equal to the tap sizes.
							Bitmap bitmap = Bitmap.createScaledBitmap(mPointerTap[mPointerIndex], mPointerDragHalfWidth * 2, mPointerDragHalfHeight * 2, true);
							canvas.drawBitmap(bitmap, mPointerPosition.x, mPointerPosition.y, null);
						}
						else if(mPointerStatus == PointerStatus.POINTER_MOVE)
						{
							Bitmap bitmap = Bitmap.createScaledBitmap(mPointerDrag[mPointerIndex], mPointerDragHalfWidth * 2, mPointerDragHalfHeight * 2, true);
							canvas.drawBitmap(bitmap, mPointerPosition.x, mPointerPosition.y, null);
						}
					}
				} else {
					canvas.drawARGB(0xFF, 0x00, 0x00, 0x00);
				}
			}
		} catch (NullPointerException NPEx) {
			return;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		drawAllContents();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	/**
	 * Built with the default constructor, so it handles messages on the thread that created the
	 * view; every redraw and delayed clear runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EventType.UPDATE_EVENT:
					drawAllContents();
					break;
					
				case EventType.HIDE_POINTER_EVENT:
					mPointerStatus = PointerStatus.POINTER_NONE;
					drawAllContents();
					break;
					
				case EventType.DELETE_PATH_EVENT:
					mPointerStatus = PointerStatus.POINTER_NONE;
					mPath.reset();
					drawAllContents();
					break;
			}
		}
	};
	
	/**
	 * Drops every pending message, including the delayed hide and delete, so a scheduled clear
	 * never runs.
	 */
	public void removeAllMessage(){
		if(mHandler != null ){
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
