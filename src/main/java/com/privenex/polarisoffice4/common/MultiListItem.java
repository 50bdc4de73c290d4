/*
 * Holds the data for one row that MultiAdapter draws: mType picks the layout and binding, and the
 * adapter reads the other fields directly when that type needs them, since they are
 * package-private in the same package. Each constructor sets only some fields; the rest keep the
 * Java defaults of 0 or null. mEnable stays true unless the constructor that takes aEnable sets
 * it.
 */
package com.privenex.polarisoffice4.common;

import android.graphics.drawable.Drawable;

public class MultiListItem
{
	int mType;			// row layout type used by MultiAdapter
	
	String mText1;		// Left Text
	String mText2;		// Second Text(2Text)
	
	int   mIconNormalRes;	// Normal Icon Image
	int   mIconPressRes;	// Highlight Icon Image
	int   mIconSelectedRes;	// Selected Icon Image(For 2Button)
	
	int   mIcon2NormalRes;	// Second Button Normal Icon(For 2Button)
	int   mIcon2PressRes;	// Second Button HighLight Icon(For 2Button)
	int   mIcon2SelectedRes;	// Second Button Selected Icon(For 2Button)
	
	/**
	 * For type-6 rows MultiAdapter uses this as a drawable resource id; getItemId returns it.
	 */
	int   mItemId;
	/**
	 * For type-7 rows, 1 shows the checkbox checked and any other value shows it unchecked;
	 * constructors that don't set it leave it at 0.
	 */
	int   mRightBtnState;
	
	int   mToolBarID;
	
	public boolean mActionBarCheckIcon = false;
		
	/**
	 * Color of the swatch for type-4 rows and of the text for type-7 rows.
	 */
	int mColor;
	
	boolean mEnable = true;
	Drawable mDrawableIconNomal;	// Normal Icon Image
	
	// 2Text
	public MultiListItem(int aType, String aText1, String aText2, int aIconNRes, int aIconPRes, int aIconSRes, int aColor) 
	{
		mType = aType;
		mText1 = aText1;
		mText2 = aText2;
		
		mIconNormalRes = aIconNRes;
		mIconPressRes = aIconPRes;
		mIconSelectedRes = aIconSRes;
		
		mColor = aColor;
		mRightBtnState = 0;
		mEnable = true;
	}
	
	// One text
	public MultiListItem(int aType, String aText1, int aItemId) 
	{
		mType = aType;
		mText1 = aText1;
		mItemId = aItemId;
		mEnable = true;
	}
		
	public MultiListItem(int aType, String aText1, int aItemId, boolean aEnable) 
	{
		mType = aType;
		mText1 = aText1;
		mItemId = aItemId;
		mEnable = aEnable;
	}
	
	public MultiListItem(int aType, int aIconRes, String aText1, int aItemId, boolean aEnable) 
	{
		mType = aType;
		mText1 = aText1;
		mIconNormalRes = aIconRes;
		mItemId = aItemId;
		mEnable = aEnable;
	}
	
	/**
	 * mEnable is not set here, so it keeps its field default of true.
	 */
	public MultiListItem(int aType, int aIconNRes, String aText1, int aItemId)
	{
		mType = aType;
		mText1 = aText1;
		mItemId = aItemId;
		
		mIconNormalRes = aIconNRes;
	}
	
	
	public MultiListItem(int aType, String aText1, int aIconNRes, int aColor) 
	{
		mType = aType;
		mText1 = aText1;
		mIconNormalRes = aIconNRes;
		mColor = aColor;
	}
	
	public MultiListItem(int aType,int iconID, String aText1, int aColor, int nToolBarID) 
	{
		mType = aType;
		mIconNormalRes = iconID;
		mText1 = aText1;
		mColor = aColor;
		mToolBarID = nToolBarID;
	}
		
	void SetButton2( int aIconNRes, int aIconPRes, int aIconSRes)
	{
		mIcon2NormalRes = aIconNRes;
		mIcon2PressRes = aIconPRes;
		mIcon2SelectedRes = aIconSRes;
	}
	

	public int getItemId()
	{
		return mItemId;
	}
	
	public String getText1()
	{
		return mText1;
	}
	
	public String getText2()
	{
		return mText2;
	}
	
	public void setText1(String replaceText )
	{
		mText1 = replaceText;
	}
	
	public int getRightBtnState()
	{
		return mRightBtnState;
	}
	
	public void setRightBtnState(int nState)
	{
		mRightBtnState = nState;
	}
}
