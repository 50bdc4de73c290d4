package com.privenex.polarisoffice4.ppt;

import android.graphics.Bitmap;

/**
 * One row of the slide list: the slide's thumbnail and whether the engine has drawn it yet.
 */
public class SlideDragNDropListItem {
	private boolean mbExistImage = false;
	private Bitmap mImage = null;

	public SlideDragNDropListItem(boolean bExistImage, Bitmap image) {
		mbExistImage = bExistImage;
		mImage = image;
	}

	public boolean getExistImage() {
		return mbExistImage;
	}

	void setImage(boolean bExistImage, Bitmap image) {
		mbExistImage = bExistImage;
		mImage = image;
	}

	Bitmap getImage() {
		return mImage;
	}
}
