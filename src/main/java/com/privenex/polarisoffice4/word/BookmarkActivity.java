/*
 * Shows a one-line name field and an Insert button in the common popup frame; Insert returns the
 * trimmed name to the caller and closes the screen.
 */
package com.privenex.polarisoffice4.word;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.polarisoffice4.R;

/**
 * Names a bookmark to insert at the caret. Insert answers RESULT_OK with "BOOKMARKMODE" 1 and the
 * name under "BOOKMAKRNAME" (the key WordEditorActivity reads); an empty name sends nothing.
 */
public class BookmarkActivity extends BaseActivity
{
	private EditText mName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_popup_frame);
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_bookmark);
		mActionTitleBar.show();

		LinearLayout content = (LinearLayout)findViewById(R.id.common_popup_content);
		mName = new EditText(this);
		// Single line, so Enter cannot put a line break in the name.
		mName.setSingleLine();
		content.addView(mName);
		Button insert = new Button(this);
		insert.setText(R.string.dm_insert);
		insert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so a name of only spaces counts as empty and the screen stays
				// open for another try.
				String name = mName.getText().toString().trim();
				if (name.length() == 0)
					return;
				Intent intent = new Intent();
				// Mode 1 is the only mode this screen sends.
				intent.putExtra("BOOKMARKMODE", 1);
				intent.putExtra("BOOKMAKRNAME", name);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		content.addView(insert);
	}
}
