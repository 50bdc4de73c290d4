// Stand-in for the 3D list library's model (a textured object): it keeps the face images it is
// given and turns a touch that did not move into a selection; nothing is rendered.
package com.prinedex.tiffany.world;

import android.graphics.Bitmap;

public class TFModel extends TFObject {
	private static final float TOUCH_SLOP = 10.0f;
	private Bitmap[] mFaces = new Bitmap[2];
	private float mDownX, mDownY;
	private boolean mMoved;

	TFModel() {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		TFModel m = (TFModel) super.clone();
		m.mFaces = new Bitmap[mFaces.length];
		return m;
	}

	/** Takes a copy of the image for the face; true means the caller may recycle its bitmap. */
	public boolean setImageResource(int face, Bitmap bitmap) {
		Bitmap copy;
		try {
			copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		} catch (OutOfMemoryError e) {
			if (mWorld != null)
				mWorld.reportError(new TFMessage(TFMessage.OUT_OF_MEMORY));
			return false;
		}
		if (copy == null)
			return false;
		setFace(face, copy);
		return true;
	}

	void setFace(int face, Bitmap bitmap) {
		if (mFaces[face] != null && mFaces[face] != bitmap)
			mFaces[face].recycle();
		mFaces[face] = bitmap;
	}

	public Bitmap getFaceImage(int face) {
		return mFaces[face];
	}

	public void deleteAllImageResource() {
		for (int i = 0; i < mFaces.length; i++)
			setFace(i, null);
	}

	void handleDown(int faceIndex, float x, float y) {
		mDownX = x;
		mDownY = y;
		mMoved = false;
	}

	void handleDrag(float relX, float relY, float relDx, float relDy, int timeDiff) {
		if (Math.abs(relDx - mDownX) > TOUCH_SLOP || Math.abs(relDy - mDownY) > TOUCH_SLOP)
			mMoved = true;
	}

	void handleUp(float x, float y) {
		if (!mMoved && mWorld != null)
			mWorld.select(this);
	}
}
