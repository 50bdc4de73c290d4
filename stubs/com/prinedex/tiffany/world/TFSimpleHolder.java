// Stand-in for the 3D list library's one-row holder: models in slots show the provider's items,
// one head item faces the viewer, and drags, flicks and scrolls move the head. Nothing is drawn.
package com.prinedex.tiffany.world;

public class TFSimpleHolder extends TFHolder {
	protected boolean mWraparound;
	private final TFAnimation mMoveAnimation = new TFAnimation(this);
	private TFContentProvider<?> mProvider;
	private int mHeadItemIndex;
	private float mHeadOffset;

	public void setEndlessMode(boolean endless) {
		mWraparound = endless;
	}

	public void look(float yaw, float pitch) {
		// camera direction: drawing only
	}

	public void setDeceleration(float deceleration) {
		// drawing only
	}

	public void setFadingEffect(boolean fading) {
		// drawing only
	}

	public TFAnimation getMoveAnimation() {
		return mMoveAnimation;
	}

	public void setItemProvider(TFContentProvider<?> provider) {
		mProvider = provider;
		for (int i = 0; i < getSlotCount(); i++)
			onAddModel((TFModel) mObjectSlots.get(i).getObject(), i);
	}

	public void clearHolderBindings() {
		mProvider = null;
		mCloneList = null;
	}

	@Override
	protected void onAddModel(TFModel model, int index) {
		if (mProvider != null && index < mProvider.getCount())
			mProvider.applyContent(model, index);
	}

	public int getItemCount() {
		return mProvider != null ? mProvider.getCount() : getSlotCount();
	}

	public int getHeadItemIndex() {
		return mHeadItemIndex;
	}

	@Override
	public int getHeadSlotIndex(int totalSlotCount) {
		return mHeadItemIndex < totalSlotCount ? mHeadItemIndex : -1;
	}

	@Override
	public void setHeadItemIndex(int index, boolean animate) {
		mHeadOffset = 0;
		scrollHeadItemIndex(getItemOffset(mHeadItemIndex, index), animate);
	}

	/** An animated scroll to the item; the stand-in arrives at once. */
	public void setHeadItemIndex(int index, float speed) {
		setHeadItemIndex(index, true);
	}

	public void moveHeadModelStep(float step) {
		moveHeadModelStep(step, true);
	}

	/** Moves the head by a fraction of an item; whole items are scrolled as they add up. */
	@Override
	public boolean moveHeadModelStep(float step, boolean validate) {
		mHeadOffset += step;
		int items = (int) mHeadOffset;
		if (items == 0)
			return false;
		mHeadOffset = scrollHeadItemIndex(items, false) == items ? mHeadOffset - items : 0;
		return true;
	}

	protected int scrollHeadItemIndex(int step, boolean animate) {
		int target = mHeadItemIndex + step;
		if (!mWraparound) {
			target = Math.max(0, Math.min(getItemCount() - 1, target));
			step = target - mHeadItemIndex;
		}
		for (int i = 0; i < Math.abs(step); i++)
			shiftObjectsSingleSlot(step > 0 ? 1 : -1, animate);
		return step;
	}

	protected int getItemOffset(int itemIndex1, int itemIndex2) {
		return itemIndex2 - itemIndex1;
	}

	protected void shiftObjectsSingleSlot(int direction, boolean animate) {
		int count = getItemCount();
		if (count == 0)
			return;
		int index = mHeadItemIndex + direction;
		mHeadItemIndex = mWraparound ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		requestLayout();
	}
}
