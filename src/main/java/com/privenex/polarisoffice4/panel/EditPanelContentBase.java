/*
 * Base view for edit panels that inflates a given layout into itself and finds up to five left
 * radio buttons and their ScrollView. setLeft ties those buttons to anchor text views inside the
 * body scroll view. The handler handed to that body scroll view turns a message whose what is 0..4
 * into a scroll that brings the matching radio button into view. setLeftRes stores string ids that
 * onLocaleChanged reapplies to the anchors. Subclasses override cmdUI to refresh from the engine
 * and removeAllMessage to drop pending handler work.
 */
package com.privenex.polarisoffice4.panel;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;

public class EditPanelContentBase extends LinearLayout implements LocaleChangeListener, E.EV_DOCTYPE, E.EV_EDIT_OBJECT_TYPE{

	/**
	 * Subclasses reach the engine through mEbva.mEvInterface.
	 */
	EvBaseViewerActivity mEbva = null;
	/**
	 * Stays null with the first constructor, so subclasses that use mCmd must call the second.
	 */
	EditPanelCommand mCmd = null;
	protected EditPanelBodyScrollView mEditScrollView;

	/**
	 * Null when the layout has no radio_scrollview; the scroll handler checks it before scrolling.
	 */
	ScrollView mScrollView = null;
	
	/**
	 * Set only by setLeft for positive ids; onLocaleChanged needs both these views and the
	 * matching tvN_res.
	 */
	TextView tv0;
	TextView tv1;
	TextView tv2;
	TextView tv3;
	TextView tv4;
	int tv0_res;
	int tv1_res;
	int tv2_res;
	int tv3_res;
	int tv4_res;
	
	/**
	 * findViewById gives null when the layout lacks an id; the scroll handler checks for that, but
	 * setLeftButtonChecked does not.
	 */
	RadioButton r0;
	RadioButton r1;
	RadioButton r2;
	RadioButton r3;
	RadioButton r4;
	
	public EditPanelContentBase(EvBaseViewerActivity ebva, int layout_id)
	{
		super(ebva);
		this.mEbva = ebva;
		// Attaching to this view makes the layout's views children of the panel, so the lookups
		// below can find them.
		ebva.getLayoutInflater().inflate(layout_id, this, true);
		r0 = (RadioButton)findViewById(R.id.panel_edit_left_item1);
		r1 = (RadioButton)findViewById(R.id.panel_edit_left_item2);
		r2 = (RadioButton)findViewById(R.id.panel_edit_left_item3);
		r3 = (RadioButton)findViewById(R.id.panel_edit_left_item4);
		r4 = (RadioButton)findViewById(R.id.panel_edit_left_item5);
		
		mScrollView = (ScrollView)findViewById(R.id.radio_scrollview);
		
		mEditScrollView = (EditPanelBodyScrollView)findViewById(R.id.panel_edit_scroll_view);
		// This constructor accepts layouts without the body scroll view; the second calls it
		// unconditionally and so needs one.
		if(mEditScrollView != null)
			mEditScrollView.setScrollViewHandler(mScrollHandler);
	}

	public EditPanelContentBase(EvBaseViewerActivity ebva, EditPanelCommand cmd, int layout_id) 
	{
		super(ebva);
		mEbva = ebva;
		mCmd = cmd;
		ebva.getLayoutInflater().inflate(layout_id, this, true);

		r0 = (RadioButton)findViewById(R.id.panel_edit_left_item1);
		r1 = (RadioButton)findViewById(R.id.panel_edit_left_item2);
		r2 = (RadioButton)findViewById(R.id.panel_edit_left_item3);
		r3 = (RadioButton)findViewById(R.id.panel_edit_left_item4);
		r4 = (RadioButton)findViewById(R.id.panel_edit_left_item5);
		
		mScrollView = (ScrollView)findViewById(R.id.radio_scrollview);
		
		mEditScrollView = (EditPanelBodyScrollView)findViewById(R.id.panel_edit_scroll_view);
		mEditScrollView.setScrollViewHandler(mScrollHandler);
	}

	public void cmdUI(){}
	
	/**
	 * An index outside 0..4 checks nothing.
	 */
	public void setLeftButtonChecked( int aIndex )
	{
		switch(aIndex)
		{
		case 0:
			r0.setChecked(true);
			break;
		case 1:
			r1.setChecked(true);
			break;
		case 2:
			r2.setChecked(true);
			break;
		case 3:
			r3.setChecked(true);
			break;
		case 4:
			r4.setChecked(true);
			break;
		}
	}
	
	/**
	 * Each slot with a positive id gets its anchor text view registered with its radio button, and
	 * any other slot gets null. For example, (anchor_chart_style, 0, 0, 0, 0) gives slot 0 a view
	 * and slots 1 to 4 null.
	 */
	protected void setLeft( int text_id0, int text_id1, int text_id2, int text_id3, int text_id4 )
	{
		if ( text_id0 > 0 ) {
			this.tv0 = (TextView)mEditScrollView.findViewById( text_id0 );
			mEditScrollView.setLeftButton(0, r0, tv0 );
		}
		else
		{
			mEditScrollView.setLeftButton(0, r0, null );
		}
		
		if ( text_id1 > 0 ) {
			this.tv1 = (TextView)mEditScrollView.findViewById( text_id1 );
			mEditScrollView.setLeftButton(1, r1, tv1 );
		}
		else
		{
			mEditScrollView.setLeftButton(1, r1, null );
		}
		
		if ( text_id2 > 0 ) {
			this.tv2 = (TextView)mEditScrollView.findViewById( text_id2 );
			mEditScrollView.setLeftButton(2, r2, tv2 );
		}
		else
		{
			mEditScrollView.setLeftButton(2, r2, null );
		}
		
		if ( text_id3 > 0 ) {
			this.tv3 = (TextView)mEditScrollView.findViewById( text_id3 );
			mEditScrollView.setLeftButton(3, r3, tv3 );
		}
		else
		{
			mEditScrollView.setLeftButton(3, r3, null );
		}
		
		if ( text_id4 > 0 ) {
			this.tv4 = (TextView)mEditScrollView.findViewById( text_id4 );
			mEditScrollView.setLeftButton(4, r4, tv4 );
		}
		else
		{
			mEditScrollView.setLeftButton(4, r4, null );
		}

	}
	
	/**
	 * Only stores the ids; no text changes until onLocaleChanged.
	 */
	protected void setLeftRes( int res_id0, int res_id1, int res_id2, int res_id3, int res_id4 )
	{
		this.tv0_res = res_id0;
		this.tv1_res = res_id1;
		this.tv2_res = res_id2;
		this.tv3_res = res_id3;
		this.tv4_res = res_id4;
	}

	@Override
	public void onLocaleChanged() {
		// A slot updates only when both its resource and view are set, so unused slots are
		// skipped.
		if ( tv0_res != 0 && tv0 != null ) tv0.setText( tv0_res );
		if ( tv1_res != 0 && tv1 != null ) tv1.setText( tv1_res );
		if ( tv2_res != 0 && tv2 != null ) tv2.setText( tv2_res );
		if ( tv3_res != 0 && tv3 != null ) tv3.setText( tv3_res );
		if ( tv4_res != 0 && tv4 != null ) tv4.setText( tv4_res );
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the panel.
	 */
	private Handler mScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			if (mScrollView != null)
			{
				switch(msg.what)
				{
				case 0:
					if (r0 != null)
						setButtonPos(r0);
					break;
				case 1:
					if (r1 != null)
						setButtonPos(r1);
					break;
				case 2:
					if (r2 != null)
						setButtonPos(r2);
					break;
				case 3:
					if (r3 != null)
						setButtonPos(r3);
					break;
				case 4:
					if (r4 != null)
						setButtonPos(r4);
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * A button counts as partly hidden when its visible height is below its full height or its
	 * visible top is 0. If the visible top equals the scroll view's top, it is clipped at the top
	 * and the view scrolls to rb.getTop(); otherwise it scrolls to rb.getBottom(). For example, a
	 * 60-pixel button showing 20 pixels at the scroll view's top scrolls to its top.
	 */
	private void setButtonPos(RadioButton rb)
	{
		Rect scrollRc = new Rect();
		Rect btnRc = new Rect();
		mScrollView.getGlobalVisibleRect(scrollRc);
		rb.getGlobalVisibleRect(btnRc);
		
		if ((btnRc.bottom - btnRc.top < rb.getHeight()) || btnRc.top == 0)
		{
			CMLog.i("panel_dev", "Scroll :: Top = " + scrollRc.top + ", Bottom = " + scrollRc.bottom + ", Height = " + mScrollView.getHeight());
			CMLog.i("panel_dev", "Botton :: Top = " + btnRc.top + ", Bottom = " + btnRc.bottom + ", Height = " + rb.getHeight());
			
			if (scrollRc.top == btnRc.top || btnRc.top == 0)
				mScrollView.smoothScrollTo(0, rb.getTop());
			else
				mScrollView.smoothScrollTo(0, rb.getBottom());
		}

	}
	
	/**
	 * A null token removes every pending message and callback on this handler and then on the body
	 * scroll view's.
	 */
	public void removeAllMessage() {
		if(mScrollHandler != null) {
			mScrollHandler.removeCallbacksAndMessages(null);
		}
		if(mEditScrollView != null) {
			mEditScrollView.removeAllMessage();
		}
	}
}
