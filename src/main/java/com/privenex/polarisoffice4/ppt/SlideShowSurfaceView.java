/*
 * Shows an offscreen RGB_565 bitmap on a SurfaceView for the slide show. getBitmap hands callers a
 * bitmap sized to the requested screen and reuses it while that size holds, and drawAllContents
 * copies the bitmap to the surface at the origin. The SurfaceHolder callbacks keep the surface
 * size in mWidth and mHeight. The first surfaceChanged is reported to the listener as creation,
 * and later size changes are reported as a height change followed by an IChangeScreen call.
 */
package com.privenex.polarisoffice4.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

public class SlideShowSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public interface SlideShowSurfaceViewListener {
		
		public void onSurfaceCreated(int width, int height);
		public void onSurfaceChanged(int oldHeight, int newHeight);
	}
	

	private final String LOG_CAT = "SlideShowSurfaceView";
	
	private SurfaceHolder mSurfaceHolder;
	private EvInterface mEvInterface;
	private SlideShowSurfaceViewListener mListener;
	
	private boolean bSurfaceCreated;
	
	private Bitmap mBitmap;
	private int mWidth;
	private int mHeight;
	
	protected final static int SCREEN_SIZE_MISMATCH = 0;
	
	/**
	 * The handler is bound to the looper of the thread that builds the view, so
	 * SCREEN_SIZE_MISMATCH messages from getBitmap are handled later on that thread, where they
	 * only log the sizes.
	 */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SCREEN_SIZE_MISMATCH:
					if ( mWidth != 0 && mHeight != 0 && mBitmap != null ) {
						CMLog.d( LOG_CAT, "bitmap sizes are different mWidth=" + mWidth + " mHeight=" + mHeight + " bitmapW=" + mBitmap.getWidth() + " bitmapH=" + mBitmap.getHeight());
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	public SlideShowSurfaceView(Context context) {
		this(context, null);
	}

	public SlideShowSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mEvInterface = null;
		bSurfaceCreated = false;
		
		mBitmap = null;
		mWidth = 0;
		mHeight = 0;

		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		bSurfaceCreated = false;
	}
	
	public void setEvInterface(EvInterface evInterface) {
		mEvInterface = evInterface;
	}
	
	public void setSlideShowSurfaceViewListener(SlideShowSurfaceViewListener listener) {
		mListener = listener;
	}
	
	public void destory() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * The cached bitmap is returned as is when its size matches. Otherwise it is recycled and a
	 * new one is allocated. For example, with a 1280x720 surface, asking for 800x480 posts a
	 * mismatch message and then creates a new 800x480 bitmap. If the allocation fails, a
	 * low-memory toast is shown and null is returned.
	 */
	public Bitmap getBitmap(int aScreenWidth, int aScreenHeight) {
		if (mBitmap == null || (mBitmap.getWidth() != aScreenWidth || mBitmap.getHeight() != aScreenHeight)) {
			if ( mWidth != aScreenWidth || mHeight != aScreenHeight ) {
				mHandler.sendEmptyMessage( SCREEN_SIZE_MISMATCH );
			}
			
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}

			try {
				mBitmap = Bitmap.createBitmap(aScreenWidth, aScreenHeight, Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e) {
				mBitmap = null;
			} finally {
				if (mBitmap == null) {
					Toast.makeText( getContext().getApplicationContext(), getResources().getText(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
				}
			}
		}

		return mBitmap;
	}
	
	public void drawAllContents() {
		Canvas c = null;
		try {
			// Locking under the holder's monitor serializes this with other code that synchronizes
			// on the same holder. lockCanvas gives null while the surface is unavailable, and then
			// nothing is drawn or posted.
			synchronized (mSurfaceHolder) {
				c = mSurfaceHolder.lockCanvas();
				if (c != null)
					onDraw(c);
			}
		} catch (NullPointerException e) {
		} finally {
			if (c != null) {
				mSurfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		// The first call after construction counts as creation and records the initial size. Later
		// calls act only when the width or height actually differs.
		if ( bSurfaceCreated == false ) {
			CMLog.d( LOG_CAT, "surfaceChanged_create width=" + width + ", height=" + height );
			
			if ( mListener != null ) {
				mListener.onSurfaceCreated(width, height);
			}
			
			mWidth = width;
			mHeight = height;
			
			bSurfaceCreated = true;
		}
		else {
			if ( mWidth != width || mHeight != height ){
				
				CMLog.d( LOG_CAT, "surfaceChanged_resize width=" + width + ", height=" + height );
				
				// The old height is passed before the fields are overwritten. setEvInterface must
				// have been called before any resize reaches IChangeScreen.
				if ( mListener != null ) {
					mListener.onSurfaceChanged(mHeight, height);
				}
				
				mWidth = width;
				mHeight = height;
				
				mEvInterface.IChangeScreen(1,width,height);	
			}
		}
		// The current bitmap is redrawn after every surfaceChanged, even when the size did not
		// change.
		drawAllContents();
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		CMLog.d( LOG_CAT, "surfaceCreated" );
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CMLog.d( LOG_CAT, "surfaceDestroyed" );
	}

	public void removeAllMessage() {
		if ( mHandler != null ) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
