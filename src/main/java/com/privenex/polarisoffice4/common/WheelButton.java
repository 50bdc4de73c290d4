package com.privenex.polarisoffice4.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number field with a minus and a plus button. The buttons step the value inside its range and
 * tell the owner's handler (addHandler's what); a tap on the value opens CommonNumerInputActivity
 * (request 31), whose answer comes back with the wheel type given to initLayout. Float data is
 * handed over in tenths (getIntData), as the number input returns it.
 */
public class WheelButton extends LinearLayout implements View.OnClickListener
{
	private Context mContext = null;
	private int mWheelType = 0;
	private boolean mFloat = false;
	private float mMin = 0, mMax = 0, mStep = 1, mValue = 0;
	private int mTitleId = 0;
	private Handler mHandler = null;
	private int mWhat = 0;
	private Button mMinus, mPlus;
	private TextView mText;

	public WheelButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** nType is the look the caller asks for; nWheelType comes back in the number input's answer. */
	public void initLayout(Context context, int nType, int nWheelType)
	{
		mContext = context;
		mWheelType = nWheelType;
		removeAllViews();
		setOrientation(HORIZONTAL);
		mMinus = new Button(context);
		mMinus.setText("-");
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setFocusable(true);
		mPlus = new Button(context);
		mPlus.setText("+");
		addView(mMinus);
		addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mPlus);
		mMinus.setOnClickListener(this);
		mPlus.setOnClickListener(this);
		mText.setOnClickListener(this);
	}

	public void addIntData(int nMin, int nMax, int nCount, int nStep, int nValue, int nTitleId)
	{
		addIntData(nMin, nMax, nCount, nStep, nValue, nStep, nTitleId);
	}

	/** nButtonStep is how far one press of minus or plus moves. */
	public void addIntData(int nMin, int nMax, int nCount, int nStep, int nValue, int nButtonStep, int nTitleId)
	{
		mFloat = false;
		mMin = nMin;
		mMax = nMax;
		mStep = nButtonStep;
		mTitleId = nTitleId;
		setSelectionDirect(nValue);
	}

	public void addFloatData(float fMin, float fMax, int nCount, float fStep, float fValue, int nTitleId)
	{
		mFloat = true;
		mMin = fMin;
		mMax = fMax;
		mStep = fStep;
		mTitleId = nTitleId;
		setSelectionDirect(fValue);
	}

	public void addHandler(Handler handler, int what)
	{
		mHandler = handler;
		mWhat = what;
	}

	public void setSelection(int nValue)
	{
		setSelectionDirect(nValue);
	}

	public void setSelectionDirect(int nValue)
	{
		setSelectionDirect((float)nValue);
	}

	public void setSelectionDirect(float fValue)
	{
		mValue = Math.max(mMin, Math.min(mMax, fValue));
		if (mFloat)
			mValue = Math.round(mValue * 10) / 10.0f;
		if (mText != null)
			mText.setText(mFloat ? String.valueOf(mValue) : String.valueOf((int)mValue));
	}

	/** The value; float data in tenths. */
	public int getIntData()
	{
		return mFloat ? Math.round(mValue * 10) : Math.round(mValue);
	}

	public boolean isFocuse()
	{
		return hasFocus();
	}

	@Override
	public void onClick(View v)
	{
		if (v == mText)
		{
			Intent intent = new Intent(mContext, CommonNumerInputActivity.class);
			intent.putExtra("key_wheel_type", mWheelType);
			intent.putExtra("key_data_type", mFloat ? 1 : 0);
			intent.putExtra("key_min", mFloat ? Math.round(mMin * 10) : (int)mMin);
			intent.putExtra("key_max", mFloat ? Math.round(mMax * 10) : (int)mMax);
			intent.putExtra("key_title_id", mTitleId);
			intent.putExtra("key_value", getIntData());
			((Activity)mContext).startActivityForResult(intent, 31);
			return;
		}
		float old = mValue;
		setSelectionDirect(mValue + (v == mPlus ? mStep : -mStep));
		if (old != mValue && mHandler != null)
			mHandler.sendEmptyMessage(mWhat);
	}
}
