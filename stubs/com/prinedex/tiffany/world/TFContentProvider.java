// Stand-in for the 3D list library's content provider: the items a holder's models show, model i
// showing item i.
package com.prinedex.tiffany.world;

import java.util.ArrayList;

public abstract class TFContentProvider<T> {
	private final ArrayList<T> mItems = new ArrayList<T>();

	public void addItem(T item) {
		mItems.add(item);
	}

	public T getItem(int index) {
		return mItems.get(index);
	}

	int getCount() {
		return mItems.size();
	}

	protected abstract void applyContent(TFObject object, int index);
}
