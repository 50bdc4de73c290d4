package com.privenex.polarisoffice4.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of the slide list. Positions are 0-based (engine pages are position + 1). It keeps the
 * selected slide, reorders, inserts, duplicates and deletes rows as the engine does with the pages.
 * isChangedDataSet() tells whether the list has shown the last change (a row was bound since).
 */
public class SlideDragNDropAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<SlideDragNDropListItem> mItems = new ArrayList<SlideDragNDropListItem>();
	private int mLayoutId = 0;
	private int[] mIds = null;
	private int mSelectedPosition = 0;
	private boolean mbChangedDataSet = false;

	public SlideDragNDropAdapter(Context context) {
		mContext = context;
	}

	/** ids: the row, its image and its page number. */
	public void initResources(int layoutId, int[] ids) {
		mLayoutId = layoutId;
		mIds = ids;
	}

	public void onAdd(SlideDragNDropListItem item) {
		mItems.add(item);
	}

	/** A new slide after the selected one becomes the selection. */
	public void onInsert() {
		onInsertAtLocation(mItems.isEmpty() ? 0 : mSelectedPosition + 1);
	}

	public void onInsertAtLocation(int pos) {
		pos = Math.max(0, Math.min(pos, mItems.size()));
		mItems.add(pos, new SlideDragNDropListItem(false, null));
		setSelectedPosition(pos, true);
	}

	/** Copies the selected slide after it and selects the copy; returns the copied position. */
	public int onDuplicate() {
		int pos = mSelectedPosition;
		if (pos < 0 || pos >= mItems.size())
			return pos;
		mItems.add(pos + 1, new SlideDragNDropListItem(false, null));
		setSelectedPosition(pos + 1, true);
		return pos;
	}

	/** Deletes the selected slide (never the last one left); returns the deleted position. */
	public int onDelete() {
		int pos = mSelectedPosition;
		onDeleteAtLocation(pos);
		return pos;
	}

	public void onDeleteAtLocation(int pos) {
		if (mItems.size() <= 1 || pos < 0 || pos >= mItems.size())
			return;
		mItems.remove(pos);
		int selected = pos < mSelectedPosition ? mSelectedPosition - 1 : mSelectedPosition;
		setSelectedPosition(Math.min(selected, mItems.size() - 1), true);
	}

	/** Moves the row at from to to; the selection follows the moved slide. */
	public void onDrop(int from, int to) {
		if (from == to || from < 0 || to < 0 || from >= mItems.size() || to >= mItems.size())
			return;
		mItems.add(to, mItems.remove(from));
		if (mSelectedPosition == from)
			mSelectedPosition = to;
		else if (from < mSelectedPosition && mSelectedPosition <= to)
			mSelectedPosition--;
		else if (to <= mSelectedPosition && mSelectedPosition < from)
			mSelectedPosition++;
		notifyDataSetChanged();
	}

	public Bitmap getItemImage(int pos) {
		return pos >= 0 && pos < mItems.size() ? mItems.get(pos).getImage() : null;
	}

	public void changeListItems(int pos, boolean bExistImage, Bitmap image) {
		if (pos >= 0 && pos < mItems.size())
			mItems.get(pos).setImage(bExistImage, image);
	}

	public void setSelectedPosition(int pos, boolean bNotify) {
		mSelectedPosition = pos;
		if (bNotify)
			notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	public void setChangedDataSet(boolean bChanged) {
		mbChangedDataSet = bChanged;
	}

	public boolean isChangedDataSet() {
		return mbChangedDataSet;
	}

	@Override
	public void notifyDataSetChanged() {
		mbChangedDataSet = false;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		SlideDragNDropListItem item = mItems.get(position);
		View row = view.findViewById(mIds[0]);
		if (row != null)
			row.setSelected(position == mSelectedPosition);
		ImageView image = (ImageView) view.findViewById(mIds[1]);
		if (image != null)
			image.setImageBitmap(item.getExistImage() ? item.getImage() : null);
		TextView pageNum = (TextView) view.findViewById(mIds[2]);
		if (pageNum != null)
			pageNum.setText(String.valueOf(position + 1));
		// The list now shows the data set, so thumbnails may be drawn into it.
		mbChangedDataSet = true;
		return view;
	}
}
