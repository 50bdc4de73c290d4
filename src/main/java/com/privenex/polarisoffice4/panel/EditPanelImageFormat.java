/*
 * Drives the image-format edit panel. Two wheels set brightness and contrast, a four-option width
 * picker and a color panel set the border, nine shadow buttons pick a shadow direction, and a
 * reset button clears image effects. initUI runs from the constructor and binds the wheels and
 * width picker to mHandler, keyed by what-code, and the reset and shadow buttons to
 * mClickListener. cmdUI pulls the selected object's attributes from the engine through
 * getBWPGrapAttrInfo_Editor and pushes them into the controls. Shadow style lives in two
 * numberings, engine codes and button indexes; cmdUI converts one way and setShadowStyle the
 * other.
 */
package com.privenex.polarisoffice4.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;
import com.privenex.polarisoffice4.common.WheelButton;
import com.privenex.polarisoffice4.panel.kit.CommonImageButton;
import com.privenex.polarisoffice4.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice4.panel.kit.PanelKitArrange;

import java.util.ArrayList;

/**
 * -------------------------------------------------
 * 
 * 이미지 편집(밝기, 대비, 선굵기, 선색상, 그림자)
 * 
 *--------------------------------------------------
 */
public class EditPanelImageFormat extends EditPanelContentBase implements LocaleChangeListener,
		E.EV_IMAGE_MASK, E.EV_SHADOW_STYLE, EvBaseE.EV_WHEEL_BUTTON_TYPE, E.EV_LINE_THICK, E.EV_FRAME_ALIGN_TYPE {
	
	/**
	 * Message what-codes that route control changes through mHandler; they are handed to
	 * addHandler in initUI.
	 */
	private final int ADUJUST_BRIGHT 	= 0;
	private final int ADUJUST_CONTRAST	= 1;
	private final int LINE_THICK 		= 2;
	private final int LINE_COLOR 		= 3;

	private WheelButton mAdujustBright;
	private WheelButton mAdujustContrast;
	
	private CommonImageButton mLineThick;
	private CommonPanelColor mColorSelectionLine;
	
	private PanelKitArrange mArrange;
	
	private final int[] mButtonId = {
			R.id.btn_style1,
			R.id.btn_style2,
			R.id.btn_style3,
			R.id.btn_style4,
			R.id.btn_style5,
			R.id.btn_style6,
			R.id.btn_style7,
			R.id.btn_style8,
			R.id.btn_style9
		};
	/**
	 * Button indexes into mButtonId and mButtonList, laid out as a 3x3 grid with no-shadow in the
	 * middle; these differ from the engine's shadow codes.
	 */
	private final int btn_style1_SHADOW_RIGHT_BOTTOM	= 0;
	private final int btn_style2_SHADOW_BOTTOM			= 1;
	private final int btn_style3_SHADOW_LEFT_BOTTOM		= 2;
	private final int btn_style4_SHADOW_RIGHT			= 3;
	private final int btn_style5_SHADOW_NONE			= 4;
	private final int btn_style6_SHADOW_LEFT			= 5;
	private final int btn_style7_SHADOW_RIGHT_TOP		= 6;
	private final int btn_style8_SHADOW_TOP				= 7;
	private final int btn_style9_SHADOW_LEFT_TOP		= 8;
	
	private ArrayList<ImageButton> mButtonList;
	private Button mResetImage;
	
	/**
	 * Holds a button index after cmdUI or a click, but briefly holds an engine code between
	 * getBWPGrapAttrInfo_Editor and the remap at the end of cmdUI.
	 */
	private int mShadowStyle = btn_style5_SHADOW_NONE;
	private int mBright;
	private int mContrast;
	private int mLineIndex;
	private int mLineColor;
	

	/**
	 * Brightness and contrast read the wheel's current value rather than msg.arg1; width and color
	 * take msg.arg1 as the chosen option or color.
	 */
	Handler 		mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int data = msg.arg1;
			
			switch (msg.what) {
				case ADUJUST_BRIGHT:
					mCmd.SetImageEffect(30, 2, mAdujustBright.getIntData(), 0, 0, 0, 0);
					break;
				case ADUJUST_CONTRAST:
					mCmd.SetImageEffect(31, 4, 0, mAdujustContrast.getIntData(), 0, 0, 0);
					break;
				case LINE_THICK:
					setLineWidth(data);
					break;

				case LINE_COLOR:
					setLineColor(1, data);
					break;
			}
		}
	};
	View.OnClickListener	mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reset sends the effect-clear command, then cmdUI re-reads the engine so the wheels,
			// width and shadow buttons show the values after reset.
			if (v.getId() == R.id.imageFormatAdjust_reset_image) {
				mCmd.SetImageEffect(32, 6, 0, 0, 0, 0, 0);
				cmdUI();
			} else	{
				// The old button is deselected before mShadowStyle is replaced, so only one shadow
				// button stays highlighted.
				mButtonList.get(mShadowStyle).setSelected(false);
				switch (v.getId()) {
				case R.id.btn_style1: mShadowStyle = btn_style1_SHADOW_RIGHT_BOTTOM;	break;
				case R.id.btn_style2: mShadowStyle = btn_style2_SHADOW_BOTTOM;	break;
				case R.id.btn_style3: mShadowStyle = btn_style3_SHADOW_LEFT_BOTTOM;	break;
				case R.id.btn_style4: mShadowStyle = btn_style4_SHADOW_RIGHT;	break;
				case R.id.btn_style5: mShadowStyle = btn_style5_SHADOW_NONE;	break;
				case R.id.btn_style6: mShadowStyle = btn_style6_SHADOW_LEFT;	break;
				case R.id.btn_style7: mShadowStyle = btn_style7_SHADOW_RIGHT_TOP;	break;
				case R.id.btn_style8: mShadowStyle = btn_style8_SHADOW_TOP;	break;
				case R.id.btn_style9: mShadowStyle = btn_style9_SHADOW_LEFT_TOP;	break;
				}
				mButtonList.get(mShadowStyle).setSelected(true);
				setShadowStyle(mShadowStyle);
			}
		}
	};

	public EditPanelImageFormat(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd, R.layout.panel_edit_image_format);
		setLeft(R.id.anchor_image_adjust, R.id.anchor_image_effect, R.id.anchor_image_line, R.id.anchor_image_arrange, 0);
		setLeftRes(R.string.dm_adjust, R.string.dm_effect, R.string.dm_line, R.string.dm_arrange,0);
		
		initUI();
	}
	
	public void initUI() {
		
		mColorSelectionLine = (CommonPanelColor) findViewById(R.id.image_line_color);
		mColorSelectionLine.setType(7);
		mColorSelectionLine.setOnChangeColorHandler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message arg0) {
				int color = mColorSelectionLine.getColor();
				setLineColor(0, color);
				return true;
			}
		});

		mAdujustBright = (WheelButton)findViewById(R.id.imageFormatAdjust01);
		mAdujustBright.initLayout(getContext(), 4, 14);
		// Range -100..100 in 201 steps of 1, so each step is one unit; field types 14 and 15 from
		// initLayout are what updateByWheelButton checks when a typed value comes back.
		mAdujustBright.addIntData(-100, 100, 201, 1, 0, 10, R.string.dm_enter_brightness);
		mAdujustBright.addHandler(mHandler, ADUJUST_BRIGHT);
		
		mAdujustContrast = (WheelButton)findViewById(R.id.imageFormatAdjust02);
		mAdujustContrast.initLayout(getContext(), 4, 15);
		mAdujustContrast.addIntData(-100, 100, 201, 1, 0, 10, R.string.dm_enter_contrast);
		mAdujustContrast.addHandler(mHandler, ADUJUST_CONTRAST);
		
		mResetImage = (Button)findViewById(R.id.imageFormatAdjust_reset_image);
		mResetImage.setOnClickListener(mClickListener);

		// Filling in loop order keeps list index i matched to mButtonId[i], which the button-index
		// constants depend on.
		mButtonList = new ArrayList<ImageButton>(9);
		for (int i = 0; i < 9; i++) {
			ImageButton btn = (ImageButton)findViewById(mButtonId[i]);
			btn.setOnClickListener(mClickListener);
			mButtonList.add(i, btn);
		}
		
		mLineThick = (CommonImageButton)findViewById(R.id.image_line_width);
		mLineThick.initImage(R.layout.common_radio_button_04, 4, true, R.array.imageformat_line_width);
		mLineThick.addHandler(mHandler, LINE_THICK);
		
		mArrange = (PanelKitArrange)findViewById(R.id.imageFormatArrange);
		mArrange.initLayer(mEbva, mCmd);
	}

	@Override
	public void cmdUI() {
		// Must run first, because it refreshes mBright, mContrast, mShadowStyle, mLineIndex and
		// mLineColor, which the following lines read.
		getBWPGrapAttrInfo_Editor();
		
		mColorSelectionLine.setColor(mLineColor, false);
		
		mAdujustBright.setSelection(mBright);
		mAdujustContrast.setSelection(mContrast);
		mLineThick.setSelection(mLineIndex);
		
		// All nine are cleared because mShadowStyle may still point at any earlier selection.
		for (int i = 0; i < 9; i++) 
			mButtonList.get(i).setSelected(false);
		
		int btn_style_shadow = btn_style5_SHADOW_NONE;
		
		// engine shadow style -> button index
		switch (mShadowStyle) {
		case 0	: btn_style_shadow = btn_style5_SHADOW_NONE;	break;
		case 1	: btn_style_shadow = btn_style6_SHADOW_LEFT;	break;
		case 2	: btn_style_shadow = btn_style4_SHADOW_RIGHT;	break;
		case 3	: btn_style_shadow = btn_style8_SHADOW_TOP;	break;
		case 4	: btn_style_shadow = btn_style2_SHADOW_BOTTOM;	break;
		case 5	: btn_style_shadow = btn_style1_SHADOW_RIGHT_BOTTOM;	break;
		case 6	: btn_style_shadow = btn_style3_SHADOW_LEFT_BOTTOM;	break;
		case 7	: btn_style_shadow = btn_style7_SHADOW_RIGHT_TOP;	break;
		case 8	: btn_style_shadow = btn_style9_SHADOW_LEFT_TOP;	break;
		}
		// For example engine code 5 selects index 0, the right-bottom button; a code outside 0..8
		// keeps the no-shadow default. Storing the index lets the click listener deselect it
		// later.
		mButtonList.get(btn_style_shadow).setSelected(true);
		mShadowStyle = btn_style_shadow;
		
		mArrange.cmdUI();
	}
		
	/**
	 * Refreshes the recent-color row on request, and applies the picked color only when the
	 * picker's field type matches this panel's line-color type, set to 7 in initUI.
	 */
	public void updateByColorPicker(boolean change_recent, int nFieldType, int color) {
		if( change_recent )
			mColorSelectionLine.updateRecentColor();
		if( nFieldType == mColorSelectionLine.getType()) {
			mColorSelectionLine.setColor(color, true);
		}
	}
	
	/**
	 * Applies a typed wheel value: type 14 updates brightness, 15 contrast, each moving the wheel
	 * and sending the same effect command mHandler sends; other types are ignored.
	 */
	public void updateByWheelButton(int nFieldType, int nValue) {
		if(nFieldType == 14){
			mAdujustBright.setSelection(nValue);
			mCmd.SetImageEffect(30, 2, nValue, 0, 0, 0, 0);
		}else if(nFieldType == 15){
			mAdujustContrast.setSelection(nValue);
			mCmd.SetImageEffect(31, 4, 0, nValue, 0, 0, 0);
		}
	}
	

	public void getBWPGrapAttrInfo_Editor() {
		EV.BWP_GRAP_ATTR_INFO graphicAtt = mEbva.mEvInterface.IGetBWPGrapAttrInfo_Editor();
		mBright 	= graphicAtt.nBright;
		mContrast 	= graphicAtt.nContrast;
		mShadowStyle 	= graphicAtt.nShadowStyle;

			CMLog.d("#####", "IMAGE>>m_nBorderThickness = "+graphicAtt.nBorderThickness);
			// Buckets the engine border thickness into width-option indexes: 0 gives 0, 1..5 gives
			// 1, 6..45 gives 2, above 45 gives 3; a thickness of 30 lands on index 2.
			if (graphicAtt.nBorderThickness == 0)
				mLineIndex = 0;
			else if (graphicAtt.nBorderThickness <= 5)
				mLineIndex = 1;	
			else if (graphicAtt.nBorderThickness <= 45)
				mLineIndex = 2;
			else 
				mLineIndex = 3;
			mLineColor 	= graphicAtt.nBorderColor;
	}
	
	/**
	 * Type is not read; the color goes to the engine under mask 16 the same way whether it came
	 * from the color panel (0) or mHandler (1).
	 */
	public void setLineColor(int Type, int color) {
		mCmd.SetObjectAttribute(42,
				16, 0, 0, color, 0, 0, 0, 0, 0, 0);
	}
	
	/**
	 * Inverse of the table in cmdUI: button index 0, right-bottom, is sent as engine code 5, and
	 * the middle button 4 as 0; an unknown index sends 0.
	 */
	public void setShadowStyle(int num) {
		int eEV_shadow_style = 0;
		// button index -> engine shadow style
		switch (num) {
		case btn_style1_SHADOW_RIGHT_BOTTOM	: eEV_shadow_style = 5;	break;
		case btn_style2_SHADOW_BOTTOM		: eEV_shadow_style = 4;	break;
		case btn_style3_SHADOW_LEFT_BOTTOM	: eEV_shadow_style = 6;	break;
		case btn_style4_SHADOW_RIGHT		: eEV_shadow_style = 2;	break;
		case btn_style5_SHADOW_NONE			: eEV_shadow_style = 0;	break;
		case btn_style6_SHADOW_LEFT			: eEV_shadow_style = 1;	break;
		case btn_style7_SHADOW_RIGHT_TOP	: eEV_shadow_style = 7;	break;
		case btn_style8_SHADOW_TOP			: eEV_shadow_style = 3;	break;
		case btn_style9_SHADOW_LEFT_TOP		: eEV_shadow_style = 8;	break;
		}
		CMLog.d("#####", "setShadowStyle = " + eEV_shadow_style);
		mCmd.SetStyle(33, eEV_shadow_style);
	}
	
	/**
	 * Maps width options 1..4 to thicknesses 0, 5, 45 and 120, and any other value to 1. These
	 * line up with the buckets in getBWPGrapAttrInfo_Editor: option 3 sends 45, which reads back
	 * as index 2.
	 */
	public void setLineWidth(int type) {
		int eEV_line_thick = 1;
		switch(type){
		case 1 : 
			eEV_line_thick = 0; 
			break;
		case 2 : 
			eEV_line_thick = 5; 
			break;
		case 3 : 
			eEV_line_thick = 45; 
			break;
		case 4 : 
			eEV_line_thick = 120; 
			break;
		}
		CMLog.d("#####", "setLineWidth = " + eEV_line_thick);
		mCmd.SetObjectAttribute(40,
				32, 0, 0, 0, eEV_line_thick, 0, 0, 0, 0, 0);
	}

	@Override
	public void onLocaleChanged() {
		super.onLocaleChanged();
		mResetImage.setText(R.string.dm_reset_image_effect);
		((TextView)findViewById(R.id.panel_text_brightness)).setText(R.string.dm_brightness);
		((TextView)findViewById(R.id.panel_text_contrast)).setText(R.string.dm_contrast);
		// Locale refresh is passed on to each child control that has its own labels.
		if(mColorSelectionLine != null)
			mColorSelectionLine.onLocaleChanged();
		
		if(mLineThick != null)
			mLineThick.onLocaleChanged();

		if(mArrange != null)
			mArrange.onLocaleChanged();
	}

	@Override
	public void removeAllMessage() {
		// Drops pending wheel and width messages so none reach mCmd after this call; the arrange
		// kit clears its own queue.
		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		
		if(mArrange != null){
			mArrange.removeAllMessage();
		}
	}
	
}
