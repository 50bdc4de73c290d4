package com.privenex.polarisoffice4.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;

import com.privenex.polarisoffice4.R;

/**
 * Text input for a field of the edit panel (a chart title or axis label). Gets "key_filed_type"
 * (which field), "key_title_text" (title string id) and "key_filed_get_value" (the current text);
 * Done answers RESULT_OK with "key_filed_type" and the typed "key_filed_set_value".
 */
public class CommonInputFieldActivity extends BaseActivity
{
	private int mFieldType = 0;
	private EditText mEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_popup_frame);
		mFieldType = getIntent().getIntExtra("key_filed_type", 0);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 50);
		int nTitle = getIntent().getIntExtra("key_title_text", 0);
		if (nTitle != 0)
			mActionTitleBar.setTitle(nTitle);
		mActionTitleBar.show();

		mEdit = new EditText(this);
		mEdit.setSingleLine();
		String value = getIntent().getStringExtra("key_filed_get_value");
		if (value != null)
		{
			mEdit.setText(value);
			mEdit.setSelection(value.length());
		}
		((LinearLayout)findViewById(R.id.common_popup_content)).addView(mEdit);
	}

	public void actionTitleBarButtonClick()
	{
		Intent intent = new Intent();
		intent.putExtra("key_filed_type", mFieldType);
		intent.putExtra("key_filed_set_value", mEdit.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
