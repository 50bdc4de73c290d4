/*
 * Runs the page setup screen of the word editor, where the user picks margins (three presets or
 * custom top, bottom, left and right values on wheel buttons), paper size, orientation, column
 * count and whether the change applies to the current page or all pages. On create it reads the
 * engine's paper info into member fields and checks the matching buttons. Clicks and radio-group
 * changes then update those fields. A second panel for custom margins swaps visibility with the
 * main panel, tracked by mIsStyle. The title-bar button either closes that panel or compares the
 * fields with fresh engine data, builds a bit mask of what changed and returns every value in a
 * result intent.
 */
package com.privenex.polarisoffice4.word;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.PageLayoutRadioButton;
import com.privenex.polarisoffice4.common.WheelButton;

public class PageLayoutActivity extends BaseSwitchableActivity implements E , View.OnClickListener, RadioGroup.OnCheckedChangeListener , EvBaseE.EV_ACTIONBAR_EVENT,  EvBaseE.EV_WHEEL_BUTTON_TYPE {
	/**
	 * These codes pick the wheel layout passed to initLayout (LEFT in portrait, BOTTOM in
	 * landscape) and are the message codes mHandler switches on; they are not the 2 to 5 wheel ids
	 * used by initLayout's third argument and onActivityResult.
	 */
	private static final int SPIN_TYPE_TOP = 1;
	private static final int SPIN_TYPE_BOTTOM = 2;
	private static final int SPIN_TYPE_LEFT = 3;
	private static final int SPIN_TYPE_RIGHT = 4;

	private TextView	margins;
	private TextView	size;
	private TextView	orientation;
	private TextView	columns;
	private TextView	help;

	/**
	 * Compared directly with the engine's a_MarginType; MARGIN_USER means the margins come from
	 * the four wheels instead of a preset.
	 */
	public final int MARGIN_BASIC = 0;
	public final int MARGIN_NARROW = 1;
	public final int MARGIN_WIDE = 2;
	public final int MARGIN_USER = 3;

	/**
	 * The wheels run from 0 to 5.5 in 0.1 steps, which gives (5.5 - 0) / 0.1 + 1 = 56 entries, the
	 * value of MARGIN_COUNT.
	 */
	public final float MARGIN_MIN_VALUE = 0;
	public final float MARGIN_MAX_VALUE = (float) 5.5;
	public final int MARGIN_COUNT = 56;

	/**
	 * SIZE_ETC has no button and no case in initButtonCheckStatus, so for that engine value no
	 * size button is checked by that step.
	 */
	public final int SIZE_A3 = 0;
	public final int SIZE_A4 = 1;
	public final int SIZE_A5 = 2;
	public final int SIZE_LETTER = 3;
	public final int SIZE_ETC = 4;

	public final int DIR_PORTRAIT = 0;
	public final int DIR_LANDSCAPE = 1;

	/**
	 * Bits OR'd together in actionTitleBarButtonClick; for example, a changed margin and a changed
	 * column count give 0x2 | 0x8 = 10.
	 */
	public final int MASK_SIZE	= 0x00000001;
	public final int MASK_MARGIN = 0x00000002;
	public final int MASK_DIR 	= 0x00000004;
	public final int MASK_COL 	= 0x00000008;

	/**
	 * Current selections, written by the button handlers and read by the done button; mCol holds
	 * the column count itself (1 to 3), not an index.
	 */
	private int mMargin;
	private int mSize;
	private int mDir;
	private int mCol;

	private PageLayoutRadioButton mMarginsDefault = null;
	private PageLayoutRadioButton mMarginsNarrow = null;
	private PageLayoutRadioButton mMarginsWide = null;
	private PageLayoutRadioButton mMarginsCustom = null;
	private PageLayoutRadioButton mSizeLetter = null;
	private PageLayoutRadioButton mSizeA3 = null;
	private PageLayoutRadioButton mSizeA4 = null;
	private PageLayoutRadioButton mSizeA5 = null;
	private PageLayoutRadioButton mOrientationVertical = null;
	private PageLayoutRadioButton mOrientationHorizontal = null;
	private PageLayoutRadioButton mColumns1 = null;
	private PageLayoutRadioButton mColumns2 = null;
	private PageLayoutRadioButton mColumns3 = null;
	private RadioButton mCurrentPage = null;
	private RadioButton mAllPage = null;
	private RadioGroup  mRG_Size	= null;
	private RadioGroup mRG_Orientation	= null;
	private RadioGroup mRG_Column	= null;
	private RadioGroup mRG_Button = null;

	private LinearLayout mPagelayoutLayer = null;
	private LinearLayout mCustomLayer = null;
	private WheelButton mCustomTop = null;
	private WheelButton mCustomBottom = null;
	private WheelButton mCustomLeft = null;
	private WheelButton mCustomRight = null;

	/**
	 * 0 selects the current page and 1 selects all pages, the same encoding as the engine's
	 * a_bAllPage.
	 */
	private int mIsAllPage = 0;
	private TextView tvTop, tvLeft, tvRight, tvBottom	= null;


	/**
	 * Custom margins in tenths of a wheel unit, so 25 is shown on the wheel as 2.5; spinUpdate and
	 * addFloatData divide by 10.
	 */
	private int m_nCustomTop;
	private int m_nCustomLeft;
	private int m_nCustomRight;
	private int m_nCustomBottom;
	private int m_wheelbtnType;

	/**
	 * True while the custom margin panel is shown; it is saved with the instance state so restore
	 * and rotation reopen that panel.
	 */
	private boolean mIsStyle = false;
	/**
	 * Copies the current value of the wheel named by msg.what into its matching field; other codes
	 * are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SPIN_TYPE_TOP:
				m_nCustomTop = mCustomTop.getIntData();
				break;
			case SPIN_TYPE_BOTTOM:
				m_nCustomBottom = mCustomBottom.getIntData();
				break;
			case SPIN_TYPE_LEFT:
				m_nCustomLeft = mCustomLeft.getIntData();
				break;
			case SPIN_TYPE_RIGHT:
				m_nCustomRight = mCustomRight.getIntData();
				break;

			default:
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Configuration reports 1 for portrait, which picks the portrait layout and the LEFT wheel
		// style; every other value gets the landscape layout.
		int nOrientation = getResources().getConfiguration().orientation;

		// 1 = 세로 화면
		if (nOrientation == 1) {
			m_wheelbtnType = SPIN_TYPE_LEFT ;
			setContentView(R.layout.word_pagelayout);
		} else {
			m_wheelbtnType = SPIN_TYPE_BOTTOM;
			setContentView(R.layout.word_pagelayout_land);
		}

		// initLayer must run first because the check-status step dereferences the buttons it looks
		// up. The custom fields are still 0 when the wheels are built, so for a custom margin the
		// wheels get the engine values only through the spinUpdate in initButtonCheckStatus.
		initLayer();
		setButtonCheckStatusFromEngineData();
	}

 	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Every selection plus the custom values is saved so onRestoreInstanceState can re-check
		// buttons without asking the engine again.
		super.onSaveInstanceState(outState);
		outState.putInt("mMargin", mMargin);
		outState.putInt("mSize", mSize);
		outState.putInt("mDir", mDir);
		outState.putInt("mCol", mCol);
		outState.putInt("mIsAllPage", mIsAllPage);

		outState.putBoolean("mIsStyle", mIsStyle);
		outState.putInt("m_nCustomTop", m_nCustomTop);
		outState.putInt("m_nCustomRight", m_nCustomRight);
		outState.putInt("m_nCustomLeft", m_nCustomLeft);
		outState.putInt("m_nCustomBottom", m_nCustomBottom);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mIsStyle = savedInstanceState.getBoolean("mIsStyle");
		m_nCustomTop = savedInstanceState.getInt("m_nCustomTop");
		m_nCustomRight =  savedInstanceState.getInt("m_nCustomRight");
		m_nCustomLeft = savedInstanceState.getInt("m_nCustomLeft");
		m_nCustomBottom = savedInstanceState.getInt("m_nCustomBottom");
		// The current field is the default, so a missing key keeps the value loaded from the
		// engine in onCreate.
		mMargin = savedInstanceState.getInt("mMargin", mMargin);
		mSize = savedInstanceState.getInt("mSize", mSize);
		mDir = savedInstanceState.getInt("mDir", mDir);
		mCol = savedInstanceState.getInt("mCol", mCol);
		mIsAllPage = savedInstanceState.getInt("mIsAllPage", mIsAllPage);
		// This runs after onCreate, so the saved selections replace the engine-loaded checks.
		setButtonCheckStatusFromCurrentData();

		// Reopens the custom panel and puts the saved values back on the wheels.
		if(mIsStyle){
			mActionTitleBar.setTitle(R.string.dm_custom_margins);
			mPagelayoutLayer.setVisibility(View.GONE);
			mCustomLayer.setVisibility(View.VISIBLE);
			spinUpdate(m_nCustomTop, m_nCustomLeft, m_nCustomRight, m_nCustomBottom);
		} else {
			mPagelayoutLayer.setVisibility(View.VISIBLE);
			mCustomLayer.setVisibility(View.GONE);
		}
	}

	protected void onDestory(){
		if(mHandler	!= null){
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Clears all four margin buttons, checks the given one, then derives mMargin from whichever is
	 * checked. A button outside the four leaves none matched and mMargin unchanged, and a view
	 * that is not a PageLayoutRadioButton fails the cast.
	 */
	private void SetMargins(View columnBtn) {
		mMarginsDefault.setChecked(false);
		mMarginsNarrow.setChecked(false);
		mMarginsWide.setChecked(false);
		mMarginsCustom.setChecked(false);

		( (PageLayoutRadioButton)columnBtn ).setChecked(true);

		if(mMarginsDefault.isChecked()) {
			mMargin = MARGIN_BASIC;
		}	else if(mMarginsNarrow.isChecked()) {
			mMargin = MARGIN_NARROW;
		}	else if(mMarginsWide.isChecked()) {
			mMargin = MARGIN_WIDE;
		}	else if(mMarginsCustom.isChecked()) {
			mMargin = MARGIN_USER;
		}
	}

	/**
	 * Pulls the four wheel values into the fields; the done path on the custom panel calls this
	 * before returning to the main panel.
	 */
	private void SetCustomMargins() {
		m_nCustomTop = mCustomTop.getIntData();
		m_nCustomLeft = mCustomLeft.getIntData();
		m_nCustomBottom = mCustomBottom.getIntData();
		m_nCustomRight = mCustomRight.getIntData();
	}

	/**
	 * Same clear-then-check pattern as SetMargins; for a view outside the four size buttons, mSize
	 * keeps its old value.
	 */
	private void SetSize(View columnBtn) {
		mSizeLetter.setChecked(false);
		mSizeA3.setChecked(false);
		mSizeA4.setChecked(false);
		mSizeA5.setChecked(false);

		( (PageLayoutRadioButton)columnBtn ).setChecked(true);

		if(mSizeLetter.isChecked())	mSize = SIZE_LETTER;
		else if(mSizeA3.isChecked())	mSize = SIZE_A3;
		else if(mSizeA4.isChecked())	mSize = SIZE_A4;
		else if(mSizeA5.isChecked())	mSize = SIZE_A5;
	}

	/**
	 * Any button other than the vertical one results in landscape.
	 */
	private void SetOrientation(View columnBtn) {
		mOrientationVertical.setChecked(false);
		mOrientationHorizontal.setChecked(false);
		((PageLayoutRadioButton) columnBtn).setChecked(true);

		if(mOrientationVertical.isChecked()) {
			mDir = DIR_PORTRAIT;
		}
		else {
			mDir = DIR_LANDSCAPE;
		}
	}

	/**
	 * Stores the column count 1, 2 or 3 directly in mCol.
	 */
	private void SetColumns(View columnBtn) {
		mColumns1.setChecked(false);
		mColumns2.setChecked(false);
		mColumns3.setChecked(false);

		( (PageLayoutRadioButton)columnBtn ).setChecked(true);

		if(mColumns1.isChecked()) {
			mCol = 1;
		}
		else if(mColumns2.isChecked()) {
			mCol = 2;
		}
		else if(mColumns3.isChecked()) {
			mCol = 3;
		}
	}

	/**
	 * Repeats the custom-margin case of onClick: select custom, switch panels, load the wheels
	 * from the fields and mark the custom panel as open.
	 */
	public void OnClickCustom(View v) {
		SetMargins((PageLayoutRadioButton) v);

		mActionTitleBar.setTitle(R.string.dm_custom_margins);
		mPagelayoutLayer.setVisibility(View.GONE);
		mCustomLayer.setVisibility(View.VISIBLE);

		spinUpdate();
		mIsStyle = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The custom panel flag is set even when the result is not OK.
		mIsStyle = true;
		if (resultCode == RESULT_OK) {
			// The returned value is in tenths, so 25 becomes 2.5 on the wheel. wheel_type uses the
			// same 2 to 5 ids given as initLayout's third argument. data is only read when the
			// result is OK.
			int wheel_type = data.getIntExtra("key_wheel_type", 0);
			float wheel_value = data.getIntExtra("key_value", 0) / 10.0f;
			CMLog.d("#####", "PL>onActivityResult: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);
			// 휠 버튼 타입: 2=top, 3=bottom, 4=left, 5=right
			switch (wheel_type) {
			case 2:
				// Reading getIntData back right after setting keeps the field equal to what the
				// wheel actually shows.
				mCustomTop.setSelectionDirect(wheel_value);
				m_nCustomTop = mCustomTop.getIntData();
				break;

			case 3:
				mCustomBottom.setSelectionDirect(wheel_value);
				m_nCustomBottom = mCustomBottom.getIntData();
				break;

			case 4:
				mCustomLeft.setSelectionDirect(wheel_value);
				m_nCustomLeft = mCustomLeft.getIntData();
				break;

			case 5:
				mCustomRight.setSelectionDirect(wheel_value);
				m_nCustomRight = mCustomRight.getIntData();
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onLocaleChange(int nLocale) {
		// Refreshes every label in both panels; the title-bar text depends on which panel is open.
		setTitle(R.string.dm_page_layout);
		mActionTitleBar.setTitle(mIsStyle ? R.string.dm_custom_margins : R.string.dm_page_layout);
		help.setText(R.string.dm_word_pagelayout_help);
		margins.setText(R.string.dm_word_pagelayout_margins);
		size.setText(R.string.dm_word_pagelayout_size);
		orientation.setText(R.string.dm_word_pagelayout_orientation);
		columns.setText(R.string.dm_word_pagelayout_column);
		mMarginsCustom.setText(R.string.dm_custom);

		tvTop.setText(R.string.dm_top);
		tvBottom.setText(R.string.dm_bottom);
		tvLeft.setText(R.string.dm_left);
		tvRight.setText(R.string.dm_right);

		mCurrentPage.setText(R.string.dm_current_page);
		mAllPage.setText(R.string.dm_all_pages);
	}

	@Override
	public void onBackPressed() {
		// Back on the custom panel returns to the main panel instead of closing the activity and
		// keeps the custom margin type selected. It does not copy the wheels into the fields, but
		// the final done step reads the wheels directly anyway.
		if ( mCustomLayer.getVisibility() == View.VISIBLE ) {
			mCustomLayer.setVisibility(View.GONE);
			mPagelayoutLayer.setVisibility(View.VISIBLE);
			mActionTitleBar.setTitle(R.string.dm_page_layout);
			mIsStyle = false;
			SetMargins(mMarginsCustom);
		} else
			super.onBackPressed();
	}

/**
 * @brief onCheckedChanged
 * @param RadioGroup [in] group
 * @param int [in] checkedId
 * @return void
 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Clears all four size buttons, then checks the one whose id matches. An unknown id leaves
		// them all unchecked and mSize unchanged.
		if(group == mRG_Size) {
			mSizeLetter.setChecked(false);
			mSizeA3.setChecked(false);
			mSizeA4.setChecked(false);
			mSizeA5.setChecked(false);

			switch(checkedId) {
			case R.id.pagelayout_size_letter:
				mSize = SIZE_LETTER;
				mSizeLetter.setChecked(true);
				break;
			case R.id.pagelayout_size_a3:
				mSize = SIZE_A3;
				mSizeA3.setChecked(true);
				break;
			case R.id.pagelayout_size_a4:
				mSize = SIZE_A4;
				mSizeA4.setChecked(true);
				break;
			case R.id.pagelayout_size_a5:
				mSize = SIZE_A5;
				mSizeA5.setChecked(true);
				break;

			default:
				break;
			}
		}
		else if(group == mRG_Orientation) {
			// Any id other than vertical is treated as landscape.
			if(checkedId == R.id.pagelayout_orientation_vertical) {
				mDir = DIR_PORTRAIT;
				mOrientationVertical.setChecked(true);
				mOrientationHorizontal.setChecked(false);
			}
			else {
				mDir = DIR_LANDSCAPE;
				mOrientationVertical.setChecked(false);
				mOrientationHorizontal.setChecked(true);
			}
		}
		else if(group == mRG_Column) {
			mColumns1.setChecked(false);
			mColumns2.setChecked(false);
			mColumns3.setChecked(false);

			switch(checkedId) {
			case R.id.pagelayout_columns_1:
				mCol = 1;
				mColumns1.setChecked(true);
				break;
			case R.id.pagelayout_columns_2:
				mCol = 2;
				mColumns2.setChecked(true);
				break;
			case R.id.pagelayout_columns_3:
				mCol = 3;
				mColumns3.setChecked(true);
				break;

			default:
				break;
			}
		}
		else if ( group == mRG_Button ) {

			// Maps the current-page and all-pages buttons to mIsAllPage 0 and 1; other ids change
			// nothing.
			switch(checkedId) {
			case R.id.pagelayout_button_current_page:
				mIsAllPage = 0;
				break;
			case R.id.pagelayout_button_all_page:
				mIsAllPage = 1;
				break;

			default:
				break;
			}
		}
	}

	public void actionTitleBarButtonClick() {
		// On the custom panel this button acts as "done" for the panel only: it stores the wheel
		// values, returns to the main panel and keeps custom selected. On the main panel it
		// finishes the activity with the result.
		if ( mCustomLayer.getVisibility() == View.VISIBLE ) {
			mCustomLayer.setVisibility(View.GONE);
			mPagelayoutLayer.setVisibility(View.VISIBLE);
			mIsStyle = false;
			mActionTitleBar.setTitle(R.string.dm_page_layout);
			SetCustomMargins();
			SetMargins(mMarginsCustom);

		} else {
			// Fresh engine data is the baseline, so the mask reports only groups that differ from
			// the document's current paper setup.
			EV.PAPER_INFO a_pPaper = mEvInterface.EV().getPaperInfo();
			mEvInterface.IGetPaperInfo(a_pPaper);

			int mask = 0;

			// With custom margins, MASK_MARGIN is set only if at least one wheel differs from the
			// engine's margin, and only then is the type forced to MARGIN_USER. For example,
			// wheels that equal the engine's four values leave the mask bit clear and a_MarginType
			// as it was.
			if( mMargin == MARGIN_USER ) {
				if ( ((a_pPaper.a_Top	!= mCustomTop.getIntData()) ||
						(a_pPaper.a_Left != mCustomLeft.getIntData()) ||
						(a_pPaper.a_Bottom != mCustomBottom.getIntData()) ||
						(a_pPaper.a_Right != mCustomRight.getIntData()) ) ) {
					mask |= MASK_MARGIN;
					a_pPaper.a_MarginType = MARGIN_USER;
					a_pPaper.a_Top = mCustomTop.getIntData();
					a_pPaper.a_Left = mCustomLeft.getIntData();
					a_pPaper.a_Bottom = mCustomBottom.getIntData();
					a_pPaper.a_Right = mCustomRight.getIntData();
				}
			} else {
				// With a preset, only the type is compared and changed; the engine's four margin
				// values pass through untouched.
				if( a_pPaper.a_MarginType != mMargin ) {
					mask |= MASK_MARGIN;
					a_pPaper.a_MarginType = mMargin;
				}
			}

			if ( a_pPaper.a_SizeType != mSize ) {
				a_pPaper.a_SizeType = mSize;
				mask |= MASK_SIZE;
			}

			if( a_pPaper.a_OrientationType != mDir ) {
				a_pPaper.a_OrientationType = mDir;
				mask |= MASK_DIR;
			}
			if ( a_pPaper.a_Column != mCol ) {
				a_pPaper.a_Column = mCol;
				mask |= MASK_COL;
			}

			// A change of page scope is copied into the result but sets no mask bit.
			if ( a_pPaper.a_bAllPage != mIsAllPage ) {
				a_pPaper.a_bAllPage = mIsAllPage;
			}

			CMLog.d("#####", "ISetPaperInfo: mask" + mask + "a_MarginType" + a_pPaper.a_MarginType + ", a_pPaper.a_SizeType:" + a_pPaper.a_SizeType  + ", a_pPaper.a_OrientationType:" + a_pPaper.a_OrientationType + ", a_pPaper.a_Colum:" + a_pPaper.a_Column);

			// The intent carries every paper field, changed or not; MASK tells which groups differ
			// from the engine.
			Intent intent = new Intent();
			intent.putExtra("MASK", mask);
			intent.putExtra("PAPER_BOTTOM", a_pPaper.a_Bottom);
			intent.putExtra("PAPER_COLUMN",  a_pPaper.a_Column);
			intent.putExtra("PAPER_LEFT",  a_pPaper.a_Left);
			intent.putExtra("PAPER_MARGINTYPE", a_pPaper.a_MarginType);
			intent.putExtra("PAPER_ORIENTATIONTYPE", a_pPaper.a_OrientationType);
			intent.putExtra("PAPER_RIGHT",  a_pPaper.a_Right);
			intent.putExtra("PAPER_SIZETYPE",  a_pPaper.a_SizeType);
			intent.putExtra("PAPER_TOP", a_pPaper.a_Top);
			intent.putExtra("PAPER_ALLPAGE", a_pPaper.a_bAllPage);

			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Loads the engine's paper setup into the selection and custom fields. mIsAllPage is not read
	 * from the engine, so it keeps its value (0, current page, on first creation).
	 */
	private void getPaperInfoEngine () {
		EV.PAPER_INFO a_pPaper = mEvInterface.EV().getPaperInfo();
		mEvInterface.IGetPaperInfo(a_pPaper);

		CMLog.d("#####", "getPaperInfoEngin: a_MarginType" + a_pPaper.a_MarginType + ", a_pPaper.a_SizeType:" + a_pPaper.a_SizeType  + ", a_pPaper.a_OrientationType:" + a_pPaper.a_OrientationType + ", a_pPaper.a_Colum:" + a_pPaper.a_Column + ", a_pPaper.a_Top:" + a_pPaper.a_Top + ", a_pPaper.a_Left:" + a_pPaper.a_Left + ", a_pPaper.a_Right:" + a_pPaper.a_Right + ", a_pPaper.a_Bottom:" + a_pPaper.a_Bottom	);
		mMargin = a_pPaper.a_MarginType;
		mSize = a_pPaper.a_SizeType;
		mDir = a_pPaper.a_OrientationType;
		mCol = a_pPaper.a_Column;

		m_nCustomTop = a_pPaper.a_Top;
		m_nCustomLeft = a_pPaper.a_Left;
		m_nCustomBottom = a_pPaper.a_Bottom;
		m_nCustomRight = a_pPaper.a_Right;
	}

	@Override
	public void onClick(View v) {
		// Only the margin buttons act here, because the margins have no radio group. The other
		// buttons are listed with empty cases and are handled through onCheckedChanged of their
		// groups.
		switch ( v.getId() ) {
		case R.id.pagelayout_margins_default:
		case R.id.pagelayout_margins_narrow:
		case R.id.pagelayout_margins_wide:
			SetMargins((PageLayoutRadioButton) v);
			break;
		case R.id.pagelayout_margins_custom:
			SetMargins((PageLayoutRadioButton) v);

			mActionTitleBar.setTitle(R.string.dm_custom_margins);
			mPagelayoutLayer.setVisibility(View.GONE);
			mCustomLayer.setVisibility(View.VISIBLE);
			spinUpdate();

			mIsStyle = true;
			break ;

		case R.id.pagelayout_size_letter:
		case R.id.pagelayout_size_a3:
		case R.id.pagelayout_size_a4:
		case R.id.pagelayout_size_a5:
			break;

		case R.id.pagelayout_orientation_vertical:
		case R.id.pagelayout_orientation_horizontal:
			break;
		case R.id.pagelayout_columns_1:
		case R.id.pagelayout_columns_2:
		case R.id.pagelayout_columns_3:
			break;

		case R.id.pagelayout_button_current_page:
		case R.id.pagelayout_button_all_page:
			break;
		}
	}
	// spin 업데이트 해주는 함수
	private void spinUpdate() {
		// Fields are in tenths and wheels take floats, so m_nCustomTop of 15 puts the top wheel at
		// 1.5.
		mCustomTop.setSelectionDirect(m_nCustomTop/ 10.0f);
		mCustomLeft.setSelectionDirect(m_nCustomLeft/ 10.0f);
		mCustomRight.setSelectionDirect(m_nCustomRight/ 10.0f);
		mCustomBottom.setSelectionDirect(m_nCustomBottom/ 10.0f);

	}
	/*--------------------------------------------------
		파라메터로 spin값 업데이트 처리
	--------------------------------------------------*/
	private void spinUpdate(int top, int left, int right, int botttom) {
		// Same conversion as spinUpdate(), but with explicit values, as used after restore and in
		// initLayer.
		mCustomTop.setSelectionDirect(top/ 10.0f);
		mCustomLeft.setSelectionDirect(left/ 10.0f);
		mCustomRight.setSelectionDirect(right/ 10.0f);
		mCustomBottom.setSelectionDirect(botttom/ 10.0f);
	}

	@Override
	public void onChangeScreen(int nType) {
		// Saves the wheel values before setContentView replaces the views; any exception is
		// ignored, and the fields keep their previous values.
		try{
			m_nCustomTop = mCustomTop.getIntData();
			m_nCustomBottom = mCustomBottom.getIntData();
			m_nCustomLeft = mCustomLeft.getIntData();
			m_nCustomRight = mCustomRight.getIntData();
		} catch (Exception ex) {}

		// 1 = 세로 화면
		if (nType == 1) {
			m_wheelbtnType = SPIN_TYPE_LEFT;
			setContentView(R.layout.word_pagelayout);
		}
		else {
			m_wheelbtnType = SPIN_TYPE_BOTTOM;
			setContentView(R.layout.word_pagelayout_land);
		}
		// The new views are checked from the member fields, not from the engine, so choices made
		// before the rotation survive.
		initLayer();
		setButtonCheckStatusFromCurrentData();

		// 기존처리..
		super.onChangeScreen(nType);
	}

	/*--------------------------------------------------------------------
	 				UI 초기화..
	--------------------------------------------------------------------*/
	private void initLayer() {
		// A new title bar is built each time a layout is inflated, so this runs again on every
		// screen change.
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 9);
 		mActionTitleBar.setTitle(R.string.dm_page_layout);
		mActionTitleBar.setButtonText(R.string.dm_done);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();

		margins = (TextView) findViewById(R.id.word_pagelayout_margins);
		size = (TextView) findViewById(R.id.word_pagelayout_size);
		orientation	= (TextView) findViewById(R.id.word_pagelayout_orientation);
		columns= (TextView) findViewById(R.id.word_pagelayout_column);
		help = (TextView) findViewById(R.id.word_pagelayout_help);

		mMarginsDefault = (PageLayoutRadioButton) findViewById(R.id.pagelayout_margins_default);
		mMarginsDefault.setOnClickListener(this);
		mMarginsNarrow = (PageLayoutRadioButton) findViewById(R.id.pagelayout_margins_narrow);
		mMarginsNarrow.setOnClickListener(this);
		mMarginsWide = (PageLayoutRadioButton) findViewById(R.id.pagelayout_margins_wide);
		mMarginsWide.setOnClickListener(this);
		mMarginsCustom = (PageLayoutRadioButton) findViewById(R.id.pagelayout_margins_custom);
		mMarginsCustom.setOnClickListener(this);

		mSizeLetter = (PageLayoutRadioButton) findViewById(R.id.pagelayout_size_letter);
		mSizeLetter.setOnClickListener(this);
		mSizeA3 = (PageLayoutRadioButton) findViewById(R.id.pagelayout_size_a3);
		mSizeA3.setOnClickListener(this);
		mSizeA4 = (PageLayoutRadioButton) findViewById(R.id.pagelayout_size_a4);
		mSizeA4.setOnClickListener(this);
		mSizeA5 = (PageLayoutRadioButton) findViewById(R.id.pagelayout_size_a5);
		mSizeA5.setOnClickListener(this);

		mOrientationVertical = (PageLayoutRadioButton) findViewById(R.id.pagelayout_orientation_vertical);
		mOrientationVertical.setOnClickListener(this);
		mOrientationHorizontal = (PageLayoutRadioButton) findViewById(R.id.pagelayout_orientation_horizontal);
		mOrientationHorizontal.setOnClickListener(this);

		mColumns1 = (PageLayoutRadioButton) findViewById(R.id.pagelayout_columns_1);
		mColumns1.setOnClickListener(this);
		mColumns2 = (PageLayoutRadioButton) findViewById(R.id.pagelayout_columns_2);
		mColumns2.setOnClickListener(this);
		mColumns3 = (PageLayoutRadioButton) findViewById(R.id.pagelayout_columns_3);
		mColumns3.setOnClickListener(this);

		mCurrentPage = (RadioButton) findViewById(R.id.pagelayout_button_current_page);
		mCurrentPage.setOnClickListener(this);
		mAllPage = (RadioButton) findViewById(R.id.pagelayout_button_all_page);
		mAllPage.setOnClickListener(this);

		// 체크 상태에 따라 버튼 텍스트 그림자 변경
		CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener(){

			@SuppressWarnings("deprecation")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					buttonView.setShadowLayer(0.5f, 0, getResources().getInteger(R.integer.po_shadow_dy_page_layout_activity_checked), getResources().getColor(R.color.po_page_layout_activity_checked_shadow_color));
				} else {
					buttonView.setShadowLayer(0.5f, 0, getResources().getInteger(R.integer.po_shadow_dy_page_layout_activity_unchecked), getResources().getColor(R.color.po_page_layout_activity_unchecked_shadow_color));
				}
			}};

		mSizeLetter.setOnCheckedChangeListener(occl);
		mSizeA3.setOnCheckedChangeListener(occl);
		mSizeA4.setOnCheckedChangeListener(occl);
		mSizeA5.setOnCheckedChangeListener(occl);
		mMarginsCustom.setOnCheckedChangeListener(occl);

		mRG_Size = (RadioGroup) findViewById(R.id.rg_size);
		mRG_Size.setOnCheckedChangeListener(this);
		mRG_Orientation = (RadioGroup) findViewById(R.id.rg_orientation);
		mRG_Orientation.setOnCheckedChangeListener(this);
		mRG_Column = (RadioGroup) findViewById(R.id.rg_column);
		mRG_Column.setOnCheckedChangeListener(this);
		mRG_Button = (RadioGroup) findViewById(R.id.rg_button);
		mRG_Button.setOnCheckedChangeListener(this);

		// custom_layer...
		mPagelayoutLayer = (LinearLayout) findViewById(R.id.pagelayout_layer);
		mCustomLayer	 = (LinearLayout) findViewById(R.id.pagelayout_custom_layer);
		tvTop	 = (TextView) findViewById(R.id.pagelayout_custom_top_text);
		mCustomTop	 = (WheelButton) findViewById(R.id.pagelayout_custom_top_spin);
		// The third argument identifies the wheel: 2 top, 3 bottom, 4 left, 5 right. The same id
		// comes back as key_wheel_type in onActivityResult.
		mCustomTop.initLayout(this, m_wheelbtnType, 2);
		tvBottom = (TextView) findViewById(R.id.pagelayout_custom_bottom_text);
		mCustomBottom	 = (WheelButton) findViewById(R.id.pagelayout_custom_bottom_spin);
		mCustomBottom.initLayout(this,m_wheelbtnType, 3);
	 	tvLeft = (TextView) findViewById(R.id.pagelayout_custom_left_text);
		mCustomLeft	 = (WheelButton) findViewById(R.id.pagelayout_custom_left_spin);
		mCustomLeft.initLayout(this,m_wheelbtnType, 4);

		tvRight = (TextView) findViewById(R.id.pagelayout_custom_right_text);
		mCustomRight	 = (WheelButton) findViewById(R.id.pagelayout_custom_right_spin);
		mCustomRight.initLayout(this,m_wheelbtnType, 5);

		// Shows the panel that matches mIsStyle, so a rebuilt layout reopens the custom panel when
		// it was open.
		if(mIsStyle) {
			mActionTitleBar.setTitle(R.string.dm_custom_margins);
			mPagelayoutLayer.setVisibility(View.GONE);
			mCustomLayer.setVisibility(View.VISIBLE);
		}	else {
			mPagelayoutLayer.setVisibility(View.VISIBLE);
			mCustomLayer.setVisibility(View.GONE);
		}

		// Each wheel covers 0 to 5.5 in 0.1 steps and starts at its field value divided by 10.
		mCustomTop.addFloatData(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE, MARGIN_COUNT, 0.1f, m_nCustomTop/ 10.0f, R.string.dm_enter_top);
		mCustomBottom.addFloatData(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE, MARGIN_COUNT, 0.1f, m_nCustomBottom/ 10.0f, R.string.dm_enter_bottom);
		mCustomLeft.addFloatData(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE, MARGIN_COUNT, 0.1f, m_nCustomLeft/ 10.0f, R.string.dm_enter_left);
		mCustomRight.addFloatData(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE, MARGIN_COUNT, 0.1f, m_nCustomRight/ 10.0f, R.string.dm_enter_right);


		// When the custom panel is open, the wheels are set again from the fields after their data
		// is loaded.
		if(mIsStyle) {
			spinUpdate(m_nCustomTop, m_nCustomLeft, m_nCustomRight, m_nCustomBottom);
		}
	}
	/*--------------------------------------------------
		엔진으로부터 PageLayout 정보를 받아서 화면에 체크
	--------------------------------------------------*/
	public void setButtonCheckStatusFromEngineData() {
		// Engine values must be loaded into the fields before the buttons are checked from them.
		getPaperInfoEngine();
		initButtonCheckStatus();
	}
	/*--------------------------------------------------
		기존 체크된 데이터로 버튼 체크함.(화면 회전시 UI 초기화 했을때 사용)
	--------------------------------------------------*/
	public void setButtonCheckStatusFromCurrentData() {
		// Re-checks buttons from the fields alone; used after restore and after rotation, when the
		// views are new but the selections must not be reset from the engine.
		initButtonCheckStatus();
	}

	/*--------------------------------------------------------------------------------------------
	  	멤버변수의 값에 따라서 버튼 체크 상태 초기화
	---------------------------------------------------------------------------------------------*/
	public void initButtonCheckStatus() {

		/*---------------------------------------------
			Margin Button Check
		---------------------------------------------*/
		switch(mMargin) {
		case MARGIN_NARROW:
			SetMargins(mMarginsNarrow);
			break;
		case MARGIN_WIDE:
			SetMargins(mMarginsWide);
			break;
		// The custom margin also moves the wheels to the stored custom values.
		case MARGIN_USER:
			SetMargins(mMarginsCustom);
			spinUpdate();
			break;
		case MARGIN_BASIC:
		// Any unknown margin type falls back to checking the default button, which sets mMargin to
		// MARGIN_BASIC through SetMargins.
		default:
			SetMargins(mMarginsDefault);
			break;
		}

		/*---------------------------------------------
			Size Button Check
		---------------------------------------------*/
		switch(mSize) {
		// Size, orientation and column values without a case leave their buttons as they were.
		case SIZE_A3:
			SetSize(mSizeA3);
			break;
		case SIZE_A4:
			SetSize(mSizeA4);
			break;
 		case SIZE_A5:
			SetSize(mSizeA5);
			break;
		case SIZE_LETTER:
			SetSize(mSizeLetter);
			break;
		}

		/*---------------------------------------------
			Orientation Button Check
		---------------------------------------------*/
		switch(mDir) {
		case DIR_PORTRAIT:
			SetOrientation(mOrientationVertical);
			break;
		case DIR_LANDSCAPE:
			SetOrientation(mOrientationHorizontal);
			break;
		}

		/*---------------------------------------------
			Columns Button Check
		---------------------------------------------*/
		switch(mCol) {
		case 1:
			SetColumns(mColumns1);
			break;
		case 2:
			SetColumns(mColumns2);
			break;
		case 3:
			SetColumns(mColumns3);
			break;
		}

		// Values other than 0 and 1 leave both page-scope buttons unchanged.
		if (mIsAllPage == 0) {
			mCurrentPage.setChecked(true);
			mAllPage.setChecked(false);
		} else if (mIsAllPage == 1) {
			mAllPage .setChecked(true);
			mCurrentPage.setChecked(false);
		}

	}
}
