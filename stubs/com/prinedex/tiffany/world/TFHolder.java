// Stand-in for the 3D list library's holder: an object that holds models (or holders) in slots,
// joins a world, and passes touches on to its hooks and models. Nothing is drawn.
package com.prinedex.tiffany.world;

import java.util.LinkedList;
import java.util.List;

public abstract class TFHolder extends TFObject {
	protected final LinkedList<TFObjectContainer> mObjectSlots = new LinkedList<TFObjectContainer>();
	protected List<TFObject> mCloneList;
	protected boolean mTouchDown;
	protected float mIntendedOpacity;
	private boolean mTerminalHolder;

	public void attachTo(TFWorld world) {
		world.addHolder(this);
		associateToWorld(world);
	}

	public void detachFrom(TFWorld world) {
		world.removeHolder(this);
		associateToWorld(null);
	}

	void associateToWorld(TFWorld world) {
		mWorld = world;
		for (TFObjectContainer oc : mObjectSlots) {
			TFObject o = oc.getObject();
			if (o instanceof TFHolder)
				((TFHolder) o).associateToWorld(world);
			else
				o.mWorld = world;
		}
	}

	public boolean isTerminalHolder() {
		return mTerminalHolder;
	}

	public void setTerminalHolder(boolean terminal) {
		mTerminalHolder = terminal;
	}

	public int getSlotCount() {
		return mObjectSlots.size();
	}

	/** The slot facing the viewer, or -1 when there is none. */
	public int getHeadSlotIndex(int totalSlotCount) {
		return totalSlotCount > 0 ? 0 : -1;
	}

	/** The model a touch on the view lands on: the one in the head slot. */
	TFModel pickModel() {
		int index = getHeadSlotIndex(getSlotCount());
		if (index < 0 || index >= getSlotCount())
			return null;
		TFObject o = mObjectSlots.get(index).getObject();
		return o instanceof TFModel ? (TFModel) o : null;
	}

	public void applyTouchEvent(TFObject object, float[] directVector, int deltaTime) {
		// no motion model
	}

	public void layoutObjects(float headOffset) {
		// no geometry is computed
	}

	public boolean updateLayout(int deltaTime) {
		return false;
	}

	public void setHeadItemIndex(int index, boolean animate) {
	}

	public boolean moveHeadModelStep(float step, boolean validate) {
		return false;
	}

	protected void onTouchDown(TFModel model, float x, float y) {
	}

	protected void onTouchUp(TFModel model, float x, float y) {
	}

	protected void onTouchDrag(TFModel model, float xLast, float yLast, float x, float y, int ticks) {
	}

	protected void handleDown(TFModel model, int faceIndex, float x, float y) {
		mTouchDown = true;
		onTouchDown(model, x, y);
		model.handleDown(faceIndex, x, y);
	}

	protected void handleUp(TFModel model, float x, float y) {
		mTouchDown = false;
		onTouchUp(model, x, y);
		model.handleUp(x, y);
	}

	protected void handleDrag(TFModel model, float relX, float relY, float relDx, float relDy, int timeDiff) {
		onTouchDrag(model, relX, relY, relDx, relDy, timeDiff);
		model.handleDrag(relX, relY, relDx, relDy, timeDiff);
	}

	boolean addModel(TFModel model, int index) {
		model.mParentHolder = this;
		model.mWorld = mWorld;
		mObjectSlots.add(index, new TFObjectContainer(model));
		refreshHolder();
		onAddModel(model, index);
		return true;
	}

	TFModel removeModel(int index, boolean animate) {
		TFModel model = (TFModel) mObjectSlots.remove(index).getObject();
		refreshHolder();
		onRemoveModel(model, index);
		model.mWorld = null;
		return model;
	}

	TFModel removeModel(int index) {
		return removeModel(index, false);
	}

	boolean addHolder(TFHolder holder, int index) {
		throw new IllegalArgumentException("This holder holds models only");
	}

	TFHolder removeHolder(int index, boolean animate) {
		throw new IllegalArgumentException("This holder holds models only");
	}

	TFHolder removeHolder(int index) {
		return removeHolder(index, false);
	}

	protected void onAddModel(TFModel model, int index) {
	}

	protected void onRemoveModel(TFModel model, int index) {
	}

	protected void onAddHolder(TFHolder holder, int index) {
	}

	protected void onRemoveHolder(TFHolder holder, int index) {
	}

	/** Numbers the slots' objects by position. */
	void refreshHolder() {
		for (int i = 0; i < mObjectSlots.size(); i++)
			mObjectSlots.get(i).getObject().setItemIndex(i);
		requestLayout();
	}

	void setDrawOrder(int fromSlot) {
		requestLayout();
	}

	void requestLayout() {
		if (mWorld != null)
			TFWorld.requestRender();
	}
}
