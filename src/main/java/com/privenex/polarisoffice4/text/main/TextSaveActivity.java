/*
 * Save and save-as screen for the text editor, built on SaveAsActivity. After creation it restyles
 * the inherited title bar and form, and it picks the title from the save mode passed in the
 * intent. It also wires the folder button to a folder picker started for result. Each time the
 * screen pauses, it compares the path built by getPath against the remembered path and reports any
 * change to TextEditorActivity, so the editor's list of open paths follows a rename.
 */
package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.SaveAsActivity;

/**
 * 
 *
 * 다른 이름으로 저장 메인 액티비티
 * 
 */
public class TextSaveActivity extends SaveAsActivity{
	
	/**
	 * Views of the inherited title bar. This is assigned first in onPostCreate because
	 * setActionbarTheme reads it.
	 */
	private ActionBarLayouts layouts;
	/**
	 * Path last reported for the open file; it starts as the intent's current file and is compared
	 * against getPath in onPause.
	 */
	private String oldPath;
	private int saveMode;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		layouts = mActionTitleBar.getLayout();
		setActionbarTheme();
		setActivityTheme();
		
		Intent intent = getIntent();
		
		oldPath   = intent.getStringExtra("key_current_file");
		saveMode = intent.getIntExtra("key_save_mode", 0);
		
		// A mode of 0 (also the default when the extra is missing) gives the save title and 1
		// gives save-as; any other value keeps the title the base class set.
		if(saveMode == 0)
		{
			mActionTitleBar.setTitle(R.string.dm_save);// 저장
		}
		else if(saveMode == 1)
		{
			mActionTitleBar.setTitle(R.string.dm_save_as);// 다른 이름으로 저장
		}
		
		// When the file lies in a savable directory, the remembered path becomes the one built
		// from the form, so onPause reports only edits the user makes to the name or folder.
		if(FileUtils.isSavableDirectory(this, oldPath))
			oldPath = getPath();
		
		Button btnFolder = (Button)findViewById(R.id.saveas_folder);
		
		btnFolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the original file and current folder to the picker; the picker's answer
				// comes back under request code 1.
				Intent i = new Intent(TextSaveActivity.this, TextFileSelectActivity.class);
				i.putExtra("key_current_file", m_strOriginFile);
				i.putExtra("key_current_folder", m_oItem.getPath());
				i.putExtra("key_interanl_mode", 13);
				startActivityForResult(i, 1);
			}
		});
		
	}
	
    /**
     * Reads the form on every call, e.g. folder /sdcard/docs, name " memo " and extension txt give
     * /sdcard/docs/memo.txt.
     */
    private String getPath()
    {
    	EditText etName = (EditText)findViewById(R.id.saveas_editname);
    	
    	String strPath = m_oItem.getPath();
    	strPath += "/";
    	strPath += etName.getText().toString().trim();
    	strPath += ".";
    	strPath += m_oItem.ext;
    	
    	return strPath;
    }


	private void setActionbarTheme()
	{
		
		layouts.getmMainLayout().setBackgroundDrawable(getResources().getDrawable(R.drawable.texteditor_title));
		layouts.getTextview().setTextColor(getResources().getColor(R.color.te_save_as_tvtitle));
		layouts.getBtn().setTextColor(getResources().getColorStateList(R.color.te_save_as_btntitle));
		layouts.getBtn().setBackgroundDrawable(getResources().getDrawable(R.drawable.te_btn));
		// The cast requires the button's parent to supply margin-capable params; the margin and
		// height are converted from dp so they scale with density.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layouts.getBtn().getLayoutParams();
		lp.rightMargin = Utils.dipToPixel(this, 3.33f);
		lp.height = Utils.dipToPixel(this, 34.67f);
		layouts.getBtn().setLayoutParams(lp);
		layouts.getmBottomColor().setVisibility(View.GONE);
	}
	
	private void setActivityTheme()
	{
		LinearLayout mLayout = (LinearLayout)findViewById(R.id.saveas_background);
		ScrollView sView	 = (ScrollView)findViewById(R.id.ScrollView01);
		EditText edit		 = (EditText)findViewById(R.id.saveas_editname);
		
		TextView fileName	 = (TextView)findViewById(R.id.saveas_filename);
		TextView format		 = (TextView)findViewById(R.id.saveas_editformat);
		TextView location	 = (TextView)findViewById(R.id.saveas_location);
		Button folderMove	 = (Button)findViewById(R.id.saveas_folder);
		
		mLayout.setBackgroundColor(Color.WHITE);
		sView.setBackgroundColor(Color.WHITE);
		fileName.setTextColor(getResources().getColor(R.color.te_save_as_tvscrollview));
		edit.setHighlightColor(getResources().getColor(R.color.te_save_as_editcolorhint));
		format.setTextColor(getResources().getColor(R.color.te_save_as_tvscrollview));
		location.setTextColor(getResources().getColor(R.color.te_save_as_tvscrollview));
		folderMove.setTextColor(getResources().getColorStateList(R.color.te_dropdown_color));
		folderMove.setBackgroundDrawable(getResources().getDrawable(R.drawable.te_btn_dropdown));
	}
    
    @Override
	public void onPause() {
		super.onPause();
		// After reporting, oldPath is advanced, so repeated pauses without edits do not report the
		// same rename twice.
		if (!oldPath.equals(getPath())) {
			TextEditorActivity.updateOpenPathList(oldPath, getPath());
			oldPath = getPath();
		}
	}
    
	/**
	 * Holder for the title bar's views and owning activity; the views are fixed at construction
	 * and exposed only through getters.
	 */
	public static class ActionBarLayouts
	{
		private View view = null;
		private TextView textView = null;
		private Button btn = null;
		private ImageButton imageButton = null;
		private LinearLayout mBottomColor = null;
		private LinearLayout mMainLayout = null;
		private Activity activity = null;
		public ActionBarLayouts(View view, TextView textView, Button btn, ImageButton imageButton, LinearLayout mBottomColor, LinearLayout mMainLayout, Activity activity) 
		{
			this.view = view;
			this.textView = textView;
			this.btn = btn;
			this.imageButton = imageButton;
			this.mBottomColor = mBottomColor;
			this.mMainLayout = mMainLayout;
			this.activity = activity;
		}
		public View getView() {
			return view;
		}
		public TextView getTextview() {
			return textView;
		}
		public Button getBtn() {
			return btn;
		}
		public ImageButton getImagebtn() {
			return imageButton;
		}
		public LinearLayout getmBottomColor() {
			return mBottomColor;
		}
		public LinearLayout getmMainLayout() {
			return mMainLayout;
		}
		public Activity getActivity() {
			return activity;
		}
		
	}
}
