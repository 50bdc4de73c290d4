package com.privenex.polarisoffice4.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A slide layout button: the document's master slide is drawn in the given rectangle and the
 * layout's own template image over it.
 */
public class SlideLayoutImageView extends ImageView {
	private Bitmap mMasterImage = null;
	private final Rect mMasterRect = new Rect();

	public SlideLayoutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMasterImage(Bitmap image, int left, int top, int width, int height) {
		mMasterImage = image;
		mMasterRect.set(left, top, left + width, top + height);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMasterImage != null && !mMasterImage.isRecycled())
			canvas.drawBitmap(mMasterImage, null, mMasterRect, null);
		super.onDraw(canvas);
	}
}
