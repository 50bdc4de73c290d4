/*
 * Builds a popup with two number fields under a title bar and hands the typed values back to the
 * caller. addField returns each field so the Done handler can read it later, and
 * actionTitleBarButtonClick checks both fields before it sets the result and finishes.
 */
package com.privenex.polarisoffice4.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.polarisoffice4.R;

/**
 * Asks how many rows and columns the selected table cell splits into. Done answers RESULT_OK
 * with "rows" and "cols" as text (the editor parses them); numbers below 1 are not sent.
 */
public class SplitCellActivity extends BaseActivity
{
	private EditText mRows = null;
	private EditText mCols = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_popup_frame);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 57);
		mActionTitleBar.setTitle(R.string.dm_split_cells);
		mActionTitleBar.show();

		LinearLayout content = (LinearLayout)findViewById(R.id.common_popup_content);
		// The defaults ask for 1 row by 2 columns, so pressing Done at once sends a valid answer.
		mRows = addField(content, R.string.dm_row, "1");
		mCols = addField(content, R.string.dm_column, "2");
	}

	private EditText addField(LinearLayout content, int nLabel, String value)
	{
		TextView label = new TextView(this);
		label.setText(nLabel);
		content.addView(label);
		EditText edit = new EditText(this);
		// A number-class field with no signed or decimal flag, so the keyboard offers digits; the
		// check in actionTitleBarButtonClick still rejects an empty field.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setText(value);
		content.addView(edit);
		return edit;
	}

	public void actionTitleBarButtonClick()
	{
		// Empty text or a number too large for int throws NumberFormatException and returns with
		// no result, so the popup stays open; "0" parses but fails the < 1 test and also leaves it
		// open.
		String rows = mRows.getText().toString().trim();
		String cols = mCols.getText().toString().trim();
		try
		{
			if (Integer.parseInt(rows) < 1 || Integer.parseInt(cols) < 1)
				return;
		}
		catch (NumberFormatException e)
		{
			return;
		}
		Intent intent = new Intent();
		// The trimmed strings are sent rather than the parsed ints, so "007" goes out as "007".
		intent.putExtra("rows", rows);
		intent.putExtra("cols", cols);
		setResult(RESULT_OK, intent);
		finish();
	}
}
