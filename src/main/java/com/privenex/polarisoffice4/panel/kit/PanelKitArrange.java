/*
 * initLayer must run first: it inflates the kit's layout into this view, keeps the activity and
 * the command object, and wires both image-button groups to one handler. A tap arrives as a
 * message whose what names the group and whose arg1 is the 1-based button. The handler maps that
 * button to an engine value and calls the command object. cmdUI reads the wrap type back from the
 * engine to refresh both groups, and removeAllMessage drops pending messages.
 */
package com.privenex.polarisoffice4.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;
import com.privenex.polarisoffice4.panel.EditPanelCommand;

/**
 * Arrange part of the image panel: object order (one-shot buttons) and text wrapping, sent with
 * the same codes as the arrange panel. Wrap type 1 (in line with text) leaves no order to change.
 */
public class PanelKitArrange extends LinearLayout implements LocaleChangeListener
{
	/**
	 * These are the message what values, so the one handler can tell the two button groups apart.
	 */
	private static final int MSG_ORDER	= 0;
	private static final int MSG_WRAP	= 1;
	/** button number 1..5 -> engine wrap type, and back */
	private static final int[] WRAP_TYPE = { 1, 3, 2, 0, 4 };

	private EvBaseViewerActivity mEbva = null;
	private EditPanelCommand mCmd = null;
	private CommonImageButton mOrder;
	private CommonImageButton mWrap;

	public PanelKitArrange(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void initLayer(EvBaseViewerActivity ebva, EditPanelCommand cmd)
	{
		mEbva = ebva;
		mCmd = cmd;
		LayoutInflater.from(getContext()).inflate(R.layout.edit_panel_kit_arrange, this, true);
		mOrder = (CommonImageButton)findViewById(R.id.object_order);
		mOrder.initImage(R.layout.common_radio_button_04, 4, true, R.array.object_order_icons);
		mOrder.addHandler(mHandler, MSG_ORDER);
		mWrap = (CommonImageButton)findViewById(R.id.text_wrapping);
		mWrap.initImage(R.layout.common_radio_button_05, WRAP_TYPE.length, true, R.array.text_wrapping_icons);
		mWrap.addHandler(mHandler, MSG_WRAP);
	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == MSG_ORDER)
			{
				// 1 bring forward, 2 send backward, 3 bring to front, 4 send to back
				final int[] pos = { 3, 1, 2, 4 };
				// Order buttons act once, so the pressed button is unselected at once. The button
				// number maps through pos: arg1 = 1 (bring forward) sends position 3.
				mOrder.clearSelection();
				// An out-of-range arg1 still clears the selection but sends nothing to the engine.
				if (msg.arg1 >= 1 && msg.arg1 <= pos.length)
					mCmd.SetObjPos(91, pos[msg.arg1 - 1]);
			}
			else if (msg.arg1 >= 1 && msg.arg1 <= WRAP_TYPE.length)
			{
				// WRAP_TYPE turns the 1-based button into the engine type: button 1 gives 1,
				// button 4 gives 0. cmdUI then reads the type back so the buttons show what the
				// engine reports.
				mCmd.SetTextWrapType(90, WRAP_TYPE[msg.arg1 - 1]);
				cmdUI();
			}
		}
	};

	/**
	 * Reverses WRAP_TYPE: the engine's type selects the index whose entry matches, so type 2
	 * selects index 2. A type that is not in the table leaves no wrap button selected. Order
	 * buttons are disabled while the type is 1.
	 */
	public void cmdUI()
	{
		int nType = mEbva.mEvInterface.IGetTextWrapType();
		mOrder.setAllEnable(nType != 1);
		mWrap.clearSelection();
		for (int i = 0; i < WRAP_TYPE.length; i++)
			if (WRAP_TYPE[i] == nType)
				mWrap.setSelection(i);
	}

	@Override
	public void onLocaleChanged()
	{
		((TextView)findViewById(R.id.panel_text_arrange_order)).setText(R.string.dm_arrange_order);
		((TextView)findViewById(R.id.panel_text_text_wrapping)).setText(R.string.dm_text_wrapping);
		mOrder.onLocaleChanged();
		mWrap.onLocaleChanged();
	}

	public void removeAllMessage()
	{
		// A null token removes every pending message and callback of this handler.
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}
}
