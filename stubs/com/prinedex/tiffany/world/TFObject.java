// Stand-in for the 3D list library's scene object (the renderer itself is not rebuilt): it holds
// its place in the scene (matrix, holder, world, item index) and draws nothing.
package com.prinedex.tiffany.world;

public class TFObject implements Cloneable {
	float[] mMatrix = new float[16];
	TFHolder mParentHolder;
	protected TFWorld mWorld;
	private TFObjectContainer mWrapper;
	private int mItemIndex;

	TFObject() {
		for (int i = 0; i < 16; i += 5)
			mMatrix[i] = 1.0f;
	}

	public Object clone() throws CloneNotSupportedException {
		TFObject o = (TFObject) super.clone();
		o.mMatrix = mMatrix.clone();
		o.mWrapper = null;
		return o;
	}

	public void locate(float x, float y, float z) {
		mMatrix[12] = x;
		mMatrix[13] = y;
		mMatrix[14] = z;
	}

	public TFHolder getParentHolder() {
		return mParentHolder;
	}

	public int getItemIndex() {
		return mItemIndex;
	}

	void setItemIndex(int index) {
		mItemIndex = index;
	}

	void setWrapperObject(TFObjectContainer wrapper) {
		mWrapper = wrapper;
	}
}
