/*
 * Makes a list row report and change its checked state through its child with id
 * slide_show_settings_listitem_radiobtn, so a list that tracks checked rows drives that radio
 * button. The child is looked up on every call. Without it, isChecked returns false, and
 * setChecked and toggle do nothing.
 */
package com.privenex.polarisoffice4.ppt.dualview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.privenex.polarisoffice4.R;

public class SlideShowSettingsRelativeLayout extends RelativeLayout implements Checkable
{
	private Checkable mCheckable = null;	
	private int mCheckableId = R.id.slide_show_settings_listitem_radiobtn;
	
	public SlideShowSettingsRelativeLayout(Context context) 
	{
		super(context);
	}

	public SlideShowSettingsRelativeLayout(Context context,  AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public SlideShowSettingsRelativeLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public boolean isChecked() 
	{
		mCheckable = (Checkable)findViewById(mCheckableId);

		return mCheckable == null ? false : mCheckable.isChecked();
	}

	public void setChecked(boolean aChecked) 
	{
		mCheckable = (Checkable)findViewById(mCheckableId);

		if (mCheckable != null) 
			mCheckable.setChecked(aChecked);		
	}	
	
	public void toggle() 
	{
		mCheckable = (Checkable)findViewById(mCheckableId);

		if (mCheckable != null) 
			mCheckable.toggle();
	}	
}
