/*
 * A thin strip, as wide as its parent and with a panel-shadow background, that adds itself to the
 * bottom-left of the activity's docViewLayout as soon as it is built.
 */
package com.privenex.polarisoffice4.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.R;

public class PanelShadowView extends View
{

	private Activity			mActivity = null;
	private RelativeLayout		mParentLayout = null;
	
	public PanelShadowView(Context context)
	{
		super(context);
		// The context must be an Activity whose layout holds docViewLayout as a RelativeLayout;
		// otherwise the cast or the addView call fails.
		mActivity = (Activity)context;
		mParentLayout = (RelativeLayout)mActivity.findViewById(R.id.docViewLayout);
		
		// The height is 3.33 dp, turned into pixels for the screen density.
		int shadowHeight = Utils.dipToPixel(context, 3.33f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, shadowHeight);
		
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		setBackgroundResource(R.drawable.panel_shadow);
		// Adding happens in the constructor, so each new instance puts one more strip into the
		// layout.
		mParentLayout.addView(this, params);
		setVisibility(View.VISIBLE);
	}

}
