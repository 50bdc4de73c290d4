/*
 * Shows a one-line input screen, chosen by the key_action_type extra, for creating a folder (0),
 * renaming a folder (1), renaming a file (2) or entering a password (3). initFromExtra reads the
 * extras into the shared path, name, extension and storage fields and fills the screen.
 * EditWatcher checks every edit and turns the title button on or off. The button listener then
 * acts on the local file system directly and finishes. For remote storage it posts a message to
 * ActionHandler, whose worker threads post a close message back that sets the result, dismisses
 * the progress dialog and finishes.
 */
package com.privenex.polarisoffice4.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ImmManager;

import java.io.File;

/**
 * The activity returns its outcome through setResult: RESULT_OK with a "path" extra after a local
 * folder is created, with "key_input_filedhint" in password mode, and with an empty intent after a
 * successful rename or web operation.
 */
public class FileManagerInputDialog extends Activity {

	private String tag = "FileManagerInputDialog";

	private SdCardEvent m_oSDReceiver = null;
	private int m_nLocale;
	private int m_nOrientation;

	/**
	 * Stays -1 until initFromExtra reads it; values outside 0..3 match no case, so the title and
	 * message stay empty.
	 */
	private int m_nActionType = -1;
	/**
	 * What-codes for ActionHandler, separate from the action types; a CLOSE message carries 0 in
	 * arg1 on success, otherwise an error code for onErrorMessage.
	 */
	static final int FMACTION_WEB_STORAGE_CREATE = 0;
	static final int FMACTION_WEB_STORAGE_RENAME = 1;
	static final int FMACTION_WEB_STORAGE_CLOSE = 99;

	/**
	 * Becomes false as soon as a key_service_type extra other than -1 arrives, which sends create
	 * and rename through web storage.
	 */
	private boolean m_bLocal = true;

	private int m_nServiceType = -1;
	private String m_strFilePath = null;
	private String m_strFileName = null;
	private String m_strFileExt = null;
	private String m_strAccountId = null;
	private String m_strFileId = null;

	/**
	 * Passed to FileInputFilter and used to cut the initial text; rename-file mode with the
	 * extension shown in the editor allows 5 more characters.
	 */
	private int m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;

	private LinearLayout m_layoutTitle = null;
	private TextView m_tvTitle = null;
	private Button m_btnTitle = null;
	private TextView m_tvMessage = null;

	private EditText m_etEdit = null;
	private TextView m_tvError = null;

	/**
	 * String resource shown under the edit box, 0 meaning no error; kept so a locale change can
	 * reload the text.
	 */
	private int m_nErrorMessageId = 0;
	private AlertDialog m_oConfirmDialog = null;
	/**
	 * Kept so a locale change can re-apply the confirm dialog's texts while it is showing.
	 */
	private int m_nDialogTitleId = 0;
	private int m_nDialogMessageId = 0;

	/**
	 * One Toast is reused, so a new message replaces the text of the last one instead of queuing
	 * behind it.
	 */
	private Toast m_oToastMsg = null;

	/**
	 * Built during activity construction on the main thread, so messages posted from the worker
	 * threads are handled on the UI thread.
	 */
	private ActionHandler m_oWebHandler = new ActionHandler();
	private ProgressDialog m_oWebProgress = null;

	private ImmManager m_oImmManager = null;

	static final int DIALOG_ID_CHANGE_EXT = 0;

	/**
	 * A disabled button also loses its text shadow (radius 0); an enabled one gets the title
	 * shadow offset from resources.
	 */
	private void setButtonEnabled(boolean isEnable) {
		if( m_btnTitle != null ) {
			m_btnTitle.setEnabled(isEnable);
			if(isEnable) {
				m_btnTitle.setShadowLayer(1, 0, getResources().getInteger(R.integer.cm_shadow_dy_title), getResources().getColor( R.color.cm_title_text_shadow ) );
			} else {
				m_btnTitle.setShadowLayer(0, 0, 0, getResources().getColor( R.color.cm_title_text_shadow ) );
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_common_input_dialog);

		m_nLocale = Utils.getCurrentLocaleType(getResources());

		m_layoutTitle = (LinearLayout) this.findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView) this.findViewById(R.id.cm_title_text);
		m_btnTitle = (Button) this.findViewById(R.id.cm_title_button);
		m_btnTitle.setVisibility(View.VISIBLE);

		m_etEdit = (EditText) this.findViewById(R.id.po_common_edit);
		m_etEdit.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		m_tvMessage = (TextView) this.findViewById(R.id.po_common_message);
		m_tvError = (TextView) this.findViewById(R.id.po_error_message);
		m_oImmManager = new ImmManager(this);

		// initFromExtra runs before the filter and watcher are attached. It sets m_nMaxLength
		// first, and its setText calls neither trigger validation nor pass through the filter.
		// That is why it trims over-long text by hand and sets the button state itself.
		if (initFromExtra() == false) {
			finish();
		} else {
			FileInputFilter inputFilter = new FileInputFilter(this);
			inputFilter.setMaxLength(m_nMaxLength);
			m_etEdit.setFilters(inputFilter.getFilters());

			EditWatcher watcher = new EditWatcher();
			m_etEdit.addTextChangedListener(watcher);

			m_btnTitle.setOnClickListener(m_oButtonListener);

			// Keeps the soft keyboard open and resizes the layout around it.
			this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// Records the starting orientation and sizes the title bar to match.
			onOrientationChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Drops any pending web messages so no queued CREATE, RENAME or CLOSE runs after the
		// activity is gone.
		if (m_oSDReceiver != null) {
			unregisterReceiver(m_oSDReceiver);
		}

		if(m_oWebHandler != null)
			m_oWebHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
	        case DIALOG_ID_CHANGE_EXT:
	            // Removing the managed record means the next showDialog call builds the dialog
	            // again through onCreateDialog.
	            removeDialog(id);
	            break;
	        default:
	            super.onPrepareDialog(id, dialog, args);
            break;
        }
    }

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_ID_CHANGE_EXT:
			m_nDialogTitleId = R.string.cm_notification_title;
			m_nDialogMessageId = R.string.po_msg_rename_ext;

			this.m_oConfirmDialog = new AlertDialog.Builder(this)
				.setTitle(m_nDialogTitleId)
				.setMessage(m_nDialogMessageId)
				.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						renameFolder();
					}
				})
				.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				})
				.setOnKeyListener( new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Search is consumed with no effect, Back cancels, and other keys go to
						// the default handling.
						boolean result = true;
						switch (keyCode)	{
						case KeyEvent.KEYCODE_SEARCH :
							break;
						case KeyEvent.KEYCODE_BACK :
							dialog.cancel();
							break;
						default :
							result = false;
							break;
						}
						return result;
					}
				})
				.create();

			this.m_oConfirmDialog.setCanceledOnTouchOutside(false);
			return this.m_oConfirmDialog;

		default:
			return null;
		}
	}

	// msgstring construction
	public void onErrorMessage( int nRes )
	{
		String strFormat = FileError.getErrorMessage( this, nRes );
		onToastMessage(strFormat);
	}

	public void onToastMessage( String strMsg )
	{
		if( m_oToastMsg == null )
			m_oToastMsg = Toast.makeText( getApplicationContext(), strMsg, Toast.LENGTH_SHORT );
		else
			m_oToastMsg.setText( strMsg );

		m_oToastMsg.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		int nlocale = Utils.getLocaleType(newConfig.locale);
		// Texts are reloaded only when the locale type really changed. In new-folder mode this
		// puts the localized new-folder label back into the editor and selects it all, replacing
		// whatever was typed.
		if (m_nLocale != nlocale) {
			m_nLocale = nlocale;

			m_btnTitle.setText(R.string.cm_btn_done);
			if(m_nErrorMessageId > 0) {
				m_tvError.setText(m_nErrorMessageId);
			}

			switch (m_nActionType) {
			case 1:	// rename folder
				m_tvTitle.setText(R.string.po_dlg_title_rename_folder);
				m_tvMessage.setText(R.string.po_msg_enter_folder_name);
				break;
			case 0:	// new folder
				m_tvTitle.setText(R.string.po_dlg_title_new_folder);
				m_tvMessage.setText(R.string.po_msg_enter_folder_name);
				m_etEdit.setText(R.string.cm_btn_new_folder);
				m_etEdit.selectAll();
				break;
			case 2:	// rename file
				m_tvTitle.setText(R.string.po_dlg_title_rename_file);
				m_tvMessage.setText(R.string.po_msg_enter_file_name);
				break;
			case 3:	// password input
				m_tvTitle.setText(R.string.cm_hint_password);
				break;
			}

			// Only a dialog that is showing gets new texts; a closed one is rebuilt from the
			// stored ids next time.
			if (m_oConfirmDialog != null) {
				if (m_oConfirmDialog.isShowing()) {
					m_oConfirmDialog.setTitle(m_nDialogTitleId);
					m_oConfirmDialog.setMessage(this.getString(m_nDialogMessageId));
					m_oConfirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
					m_oConfirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
				}
			}
		}

		if (m_nOrientation != newConfig.orientation) {
			onOrientationChanged();
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Portrait uses a 44dp title bar and larger text; any other orientation uses 36.67dp, focuses
	 * the editor and asks ImmManager to show the keyboard after a delay.
	 */
	private void onOrientationChanged() {
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(this.getWindow(), m_nOrientation);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
		if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.height = Utils.dipToPixel(this, 44f);
			m_layoutTitle.setLayoutParams(lp);
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_logo);
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
		} else {
			lp.height = Utils.dipToPixel(this, 36.67f);
			m_layoutTitle.setLayoutParams(lp);
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_land_logo);
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
			m_btnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

			m_etEdit.requestFocus();
			m_oImmManager.showDelayedIme();
		}
	}

	/*
	 * SDCARD Intent Filter
	 */
	public IntentFilter getSdcardIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addDataScheme("file");
		return intentFilter;
	}

	/*
	 * SDCARD Action.
	 */
	public void isSdCardAction(String nowAction) {
		// Only local modes react. New folder checks that the parent folder still exists; rename
		// checks the item itself as path + "/" + name.ext. The screen finishes when that path is
		// gone.
		if (nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED) && m_bLocal) {
			String strFileName = null;
			switch(m_nActionType) {
			case 0:	// new folder
				strFileName = m_strFilePath;
				break;
			case 1:	// rename folder
			case 2:	// rename file
				strFileName = m_strFilePath + "/" + combineFileName(m_strFileName, m_strFileExt);
				break;
			}

			File file = new File(strFileName);
			if (!file.exists()) {
				finish();
			}
		}
	}

	/**
	 * Returns false only when there is no intent, in which case onCreate finishes. The extension
	 * comes from key_file_ext and otherwise from key_file_web_ext; renameWebFile later tells the
	 * two apart.
	 */
	private boolean initFromExtra() {
		boolean bReult = false;
		Intent intent = getIntent();
		if (intent != null) {
			m_nActionType = intent.getIntExtra("key_action_type", -1);
			m_strFilePath = intent.getStringExtra("key_file_path");
			m_strFileName = intent.getStringExtra("key_file_name");

			if(intent.getStringExtra("key_file_ext") != null)
				m_strFileExt = intent.getStringExtra("key_file_ext");
			else
				m_strFileExt = intent.getStringExtra("key_file_web_ext");

			m_strAccountId = intent.getStringExtra("key_account_id");
			m_strFileId = intent.getStringExtra("key_file_id");

			m_nServiceType = intent.getIntExtra("key_service_type", -1);
			if (m_nServiceType != -1) {
				m_bLocal = false;
			}

			m_btnTitle.setText(R.string.cm_btn_done);

			switch (m_nActionType) {
			case 0:	// new folder
				m_tvTitle.setText(R.string.po_dlg_title_new_folder);
				setButtonEnabled(true);
				m_tvMessage.setText(R.string.po_msg_enter_folder_name);

				// A missing or empty name is replaced by the first free default folder name in the
				// target folder.
				if(m_strFileName == null || m_strFileName.length() == 0) {
					m_strFileName = decideFolderName(m_strFilePath, m_bLocal);
				}

				m_etEdit.setText(m_strFileName);
				m_nErrorMessageId = R.string.po_err_folder_already_exists;
				break;

			case 1:	// rename folder
				m_tvTitle.setText(R.string.po_dlg_title_rename_folder);
				setButtonEnabled(false);
				m_tvMessage.setText(R.string.po_msg_enter_folder_name);

				m_etEdit.setText(m_strFileName);
				m_nErrorMessageId = R.string.po_err_folder_already_exists;
				break;

			case 2:	// rename file
				m_tvTitle.setText(R.string.po_dlg_title_rename_file);
				setButtonEnabled(false);
				m_tvMessage.setText(R.string.po_msg_enter_file_name);

				// With preference 13 (default true) on local storage, the editor shows the full
				// name; for example name "report" and ext "doc" give "report.doc". The limit grows
				// by 5 so the extension fits.
				if(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true) && m_bLocal) {
					m_etEdit.setText(combineFileName(m_strFileName, m_strFileExt));
					m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH+5;
				} else {
					m_etEdit.setText(m_strFileName);
					m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
				}

				m_nErrorMessageId = R.string.po_err_file_already_exists;
				break;

			case 3:	// password input
				m_tvTitle.setText(R.string.cm_hint_password);
				setButtonEnabled(false);
				PasswordTransformationMethod passwd = new PasswordTransformationMethod();
				m_etEdit.setTransformationMethod(passwd);
				m_nErrorMessageId = 0;	// NoError
				break;
			}

			if (m_nErrorMessageId > 0) {
				m_tvError.setText(m_nErrorMessageId);
			}

			// Text longer than the limit is cut and wholly selected; with a limit of 10, a
			// 12-character name keeps its first 10 characters.
			if( m_etEdit.getText().length() > m_nMaxLength )
			{
				String orgFilename = m_etEdit.getText().toString();
				if(orgFilename != null )
				{
					m_etEdit.setText(orgFilename.subSequence(0, m_nMaxLength));
					m_etEdit.setSelection(0, m_nMaxLength);
				}
			}
			else
			{
				// Otherwise only the base name is selected. For "report.doc" the selection is
				// 0..6, so typing replaces "report" and keeps ".doc". Password mode usually has no
				// name and selects nothing.
				if( m_strFileName != null )
					m_etEdit.setSelection(0, m_strFileName.length() );
			}

			bReult = true;
		}

		return bReult;
	}

	/**
	 * Example: ("a", "txt") gives "a.txt"; a null or empty extension returns the name unchanged.
	 */
	private String combineFileName(String fileName, String fileExt) {
		String sName = fileName;
		if (fileExt != null && !fileExt.equals("")) {
			sName = fileName + "." + fileExt;
		}
		return sName;
	}

	/**
	 * basic folder name is "new folder", if the name is duplicated, change name as "new folder(1)".
	 * @param filePath : ex) /sdcard/Document/
	 */
	public String decideFolderName(String filePath, boolean localFolder) {
		String strFolderName = new String( getString(R.string.cm_default_folder_name) );

		int count = 1;

		String tempPath = filePath;
		if (!tempPath.equals("/")) {
			tempPath += "/";
		}

		if (!FileManager.isExist(tempPath + strFolderName, localFolder, this, m_nServiceType, m_strAccountId)) {
			return strFolderName;
		}

		// The post-increment makes the first suffix 1 and each further try one higher.
		String strNewFolderName = strFolderName + "(" + String.format("%d",count++) + ")";
		while (FileManager.isExist(tempPath + strNewFolderName, localFolder, this, m_nServiceType, m_strAccountId)) {
			strNewFolderName = strFolderName + "(" + String.format("%d",count++) + ")";
		}

		return strNewFolderName;
	}

	/**
	 * Builds the full path of the typed name under m_strFilePath. When preference 13 is off or
	 * storage is remote, the editor holds the name without its extension, so the original one is
	 * appended. A NullPointerException, for example from a null m_strFilePath, counts as not
	 * existing.
	 */
	private boolean isExist(String inputName) {
		boolean result = false;
		try {
			String strFilePath = m_strFilePath;
			if (strFilePath.equals("/")) {
				strFilePath += inputName;
			} else {
				strFilePath += "/" + inputName;
			}

			// when the extension is not part of the edited name, append the original one.
			if( !RuntimeConfig.getInstance().getBooleanPreference(this, 13, true) || !m_bLocal )
			{
				if (m_strFileExt != null && m_strFileExt.length() > 0) {
					strFilePath += "." + m_strFileExt;
				}
			}

			CMLog.w(tag, " [isExist] - FileNamePath: " + strFilePath);

			result = FileManager.isExist(strFilePath, m_bLocal, this, m_nServiceType, m_strAccountId);
		}catch( NullPointerException e ) {
			result = false;
		}
		return result;
	}

	private View.OnClickListener m_oButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns early when Utils reports the button disabled, and marks it disabled before
			// dispatching.
			if(Utils.isButtonEnable() == false)	return;
			Utils.setButtonDisable();
			switch (m_nActionType) {
			case 1:	// rename folder
				renameFolder();
				break;
			case 0:	// new folder
				createFolder();
				break;
			case 2:	// rename file
				// changing the filename only inner file explorer
				if(RuntimeConfig.getInstance().getBooleanPreference(FileManagerInputDialog.this, 13, true) && m_bLocal) {
					String sNewFileName = m_etEdit.getText().toString();
					int idx_ext = sNewFileName.lastIndexOf( '.' );
					String sNewFileExt = idx_ext < 0? "" : sNewFileName.substring( idx_ext + 1 );
					if( !sNewFileExt.equalsIgnoreCase(m_strFileExt) )
						showDialog( DIALOG_ID_CHANGE_EXT );
					else
						renameFolder();
				} else {
					renameFolder();
				}
				break;

			case 3:	// password input
				{
					Intent i = new Intent();
					// The typed password goes back to the caller under this key.
					i.putExtra("key_input_filedhint", m_etEdit.getText().toString());

					FileManagerInputDialog.this.setResult(Activity.RESULT_OK, i);
					finish();
				}
				break;
			}
		}
	};

	/**
	 * Trims the input and returns without action when it is empty. An existing name shows error -3
	 * and keeps the screen open. A local create always finishes afterwards, with RESULT_OK only on
	 * success; a remote create is handed to ActionHandler.
	 */
	private void createFolder() {
		String sCurrentFolder = null;

		if (m_strFilePath.compareTo("/") == 0) {
			sCurrentFolder = m_strFilePath;
		} else {
			sCurrentFolder = m_strFilePath + "/";
		}
		String inputName = m_etEdit.getText().toString().trim();

		if (inputName == null || inputName.length() == 0) {
			return;
		}

		String sNewFolderName = sCurrentFolder + inputName;
		if (FileManager.isExist(sNewFolderName, m_bLocal, this, m_nServiceType, m_strAccountId)) {
			onErrorMessage(-3);
		} else {
			if (m_bLocal) {
				Intent intent = new Intent();

				File file = new File(sNewFolderName);
				boolean ret = file.mkdir();
				// A failed mkdir is reported as -12 when StatFs can't read the parent or shows
				// zero available blocks, and as -1 otherwise.
				if (!ret) {
					int freeBlocks = 0;
					try {
						StatFs fs = new StatFs(file.getParent());
						freeBlocks = fs.getAvailableBlocks();
					} catch( IllegalArgumentException e ) {
						onErrorMessage(-12);
					}

					if( freeBlocks == 0 )
						onErrorMessage(-12);
					else
						onErrorMessage(-1);
				} else {
					// notify the device cloud
					if(DeviceConfig.DeviceCloud.useDeviceSyncCloud()) {
						String strDeviceCloudPath = DeviceConfig.DeviceCloud.getDeviceCloudPath();

						if(strDeviceCloudPath != null) {
							// Only folders under the device cloud root are reported to it.
							if(sNewFolderName.startsWith(strDeviceCloudPath))
								DeviceConfig.DeviceCloud.sendDeviceCloudOperation(FileManagerInputDialog.this, "FILE_CREATED", sNewFolderName,"");
						}
					}

					intent.putExtra("path", file.getAbsolutePath());
					setResult(Activity.RESULT_OK, intent);
				}
				finish();
			}
			else
			{
				Message msg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CREATE);
				m_oWebHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Used for both folder and file renames. The original item is wrapped in a one-entry selection
	 * for the FileManager singleton, which renames it to the edited text, told by preference 13
	 * whether the extension is included. Local renames always finish; result 0 sets RESULT_OK, and
	 * any other code is shown as an error.
	 */
	private void renameFolder() {
		if (m_bLocal) {
			Intent intent = new Intent();

			FileSelectedList selectedList = new FileSelectedList();
			selectedList.clear();

			FileListItem srcFile = new FileListItem();
			srcFile.path = m_strFilePath;
			srcFile.name = m_strFileName;
			srcFile.ext = m_strFileExt;
			selectedList.add(srcFile);

			FileManager oFileManager = FileManager.getInstance(this);
			oFileManager.setItemList(selectedList);

			// A trailing dot is removed before renaming: lastIndexOf finding "." at length-1 means
			// "report." becomes "report".
			int dotIndex = m_etEdit.getText().toString().length();
			if( m_etEdit.getText().toString().lastIndexOf(".", dotIndex) == dotIndex-1 )
				m_etEdit.setText(m_etEdit.getText().toString().substring(0, dotIndex-1));
			String rawTextString = m_etEdit.getText().toString().trim();
			boolean isExt = RuntimeConfig.getInstance().getBooleanPreference(this, 13, true);
			int result = oFileManager.rename(rawTextString, isExt);
			if (result == 0) {
				// notify the device cloud
				if(DeviceConfig.DeviceCloud.useDeviceSyncCloud()) {
					String strDeviceCloudPath = DeviceConfig.DeviceCloud.getDeviceCloudPath();

					if(strDeviceCloudPath != null) {
						// The cloud gets the old absolute path and the new path built from the
						// folder and the trimmed input.
						if(srcFile.path.startsWith(strDeviceCloudPath))
							DeviceConfig.DeviceCloud.sendDeviceCloudOperation(FileManagerInputDialog.this, "FILE_RENAMED", srcFile.getAbsolutePath(), srcFile.path + "/" + rawTextString);
					}
				}
				setResult(Activity.RESULT_OK, intent);
			} else {
				onErrorMessage(result);
			}
			finish();
		} else {
			Message msg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_RENAME);
			m_oWebHandler.sendMessage(msg);
		}
	}

	/**
	 * Fails fast with a toast, leaving the screen open, for an unknown service type or no network.
	 * Otherwise it shows a progress dialog that lets system keys through and answers every other
	 * key with a busy toast. It then creates the folder on a worker thread.
	 */
	private void createWebFolder() {
		final WebStorageAPI webAPI = WebStorageAPI.getInstance();

		if (m_nServiceType == -1) {
			onToastMessage(getString(R.string.fm_err_unknown));
		} else if (!Utils.isNetworkConnected(this)) {
			onToastMessage(getString(R.string.cm_err_network_connect));
		} else {
			m_oWebProgress = new ProgressDialog(this);
			m_oWebProgress.setCanceledOnTouchOutside(false);
			m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_create));
			m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (Utils.isSystemKey(keyCode))
						return false;
					else
						onToastMessage(getString(R.string.fm_err_webstorage_busy));
					return true;
				}
			});
			m_oWebProgress.show();

			new Thread(new Runnable() {
				public void run() {
					Message webStorageMsg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CLOSE);
					webStorageMsg.arg1 = 0;

					String mCloudItemName = m_etEdit.getText().toString().trim();
					boolean rvCreateFolder = webAPI.createFolder(FileManagerInputDialog.this, m_nServiceType, m_strAccountId, m_strFileId, m_strFilePath, mCloudItemName);
					// On success the created item from WebStorageAPI.responseFileItem is stored in
					// the local web file database; failure reports -1 in the CLOSE message.
					if (rvCreateFolder) {
						WebFileManager webFileManager = WebFileManager.getInstance(FileManagerInputDialog.this);
						webFileManager.insertWebFile(WebStorageAPI.responseFileItem, m_strAccountId);
					} else {
						webStorageMsg.arg1 = -1;
					}
					m_oWebHandler.sendMessage(webStorageMsg);
				}
			}).start();
		}
	}

	private void renameWebFile() {
		// Checks the network, then the duplicate name (error -3), before starting the worker;
		// either early exit keeps the screen open.
		if (!Utils.isNetworkConnected(this)) {
			onToastMessage(getString(R.string.cm_err_network_connect));
		} else {
			String name = m_etEdit.getText().toString().trim();
			if (isExist(name)) {
				onErrorMessage(-3);
			} else {
				final WebStorageAPI webAPI = WebStorageAPI.getInstance();
				m_oWebProgress = new ProgressDialog(this);
				m_oWebProgress.setCanceledOnTouchOutside(false);
				m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_web_rename));
				m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (Utils.isSystemKey(keyCode))
							return false;
						else
							onToastMessage(getString(R.string.fm_err_webstorage_busy));
						return true;
					}
				});
				m_oWebProgress.show();

				new Thread(new Runnable() {
					public void run() {
						String strPath = m_strFilePath;
						if (!strPath.equals("/")) {
							strPath += "/";
						}
						String source = strPath + m_strFileName;
						String target = strPath + m_etEdit.getText().toString().trim();

						// Action 1 renames a folder. For files the extension is added to both
						// paths only when it came from key_file_ext. For example "/dir/a" renamed
						// to "b" with ext "doc" becomes "/dir/a.doc" to "/dir/b.doc".
						boolean isFolder = false;
						if (m_nActionType == 1) {
							isFolder = true;
						} else {
							// append the original extension when it came as a regular file extension
							if(m_strFileExt != null && m_strFileExt.length() != 0) {
								Intent intent = getIntent();
								if(m_strFileExt.equals(intent.getStringExtra("key_file_ext"))) {
									source += "." + m_strFileExt;
									target += "." + m_strFileExt;
								}
							}
						}

						Message msg = m_oWebHandler.obtainMessage(FMACTION_WEB_STORAGE_CLOSE);
						msg.arg1 = 0;

						boolean isSuccess = webAPI.rename(FileManagerInputDialog.this, m_nServiceType, m_strAccountId, m_strFileId, source, target, isFolder);
						if (isSuccess) {
							WebFileManager oWebFileManager = WebFileManager.getInstance(FileManagerInputDialog.this);
							// On success the web file database is updated with the same folder,
							// old name and new trimmed name, so lists stay in step with the
							// server.
							if (isFolder) {
								oWebFileManager.renameWebFolder(m_nServiceType, m_strAccountId, m_strFilePath, m_strFileName, m_etEdit.getText().toString().trim());
							} else {
								oWebFileManager.renameWebFile(m_nServiceType, m_strAccountId, m_strFilePath, m_strFileName, m_strFileExt, m_etEdit.getText().toString().trim());
							}
						} else {
							// A failed rename whose source and target differ only in letter case
							// reports -3; any other failure reports -1.
							if (source.equalsIgnoreCase(target))
								msg.arg1 = -3;
							else
								msg.arg1 = -1;
						}
						m_oWebHandler.sendMessage(msg);
					};
				}).start();
			}
		}
	}

	/**
	 * Runs only from the CLOSE message, after the result or error has been set, and finishes the
	 * screen.
	 */
	private void closeWebProgress() {
		if (m_oWebProgress.isShowing()) {
			m_oWebProgress.dismiss();
		}
		m_oWebProgress = null;
		finish();
	}

	/**
	 * Checks the trimmed text on every change. Empty text hides the error and disables the button.
	 * In modes 0 to 2 a leading '.' or an existing name shows the matching error and disables it.
	 * Otherwise the error is hidden and the button enabled. Password mode sets the error to 0, so
	 * neither check blocks it.
	 */
	private class EditWatcher implements TextWatcher {
		String m_strName_beforeTextChanged = null;

		@Override
		public void afterTextChanged(Editable s) {
			String inputName = s.toString().trim();
			if (inputName.length() == 0) {
				m_nErrorMessageId = 0;	// NO ERROR
				m_tvError.setVisibility(View.GONE);
				setButtonEnabled(false);
			} else {
				if (inputName.charAt(0) == '.') {
					switch(m_nActionType) {
					case 0:	// new folder
					case 1:	// rename folder
					case 2:	// rename file
						m_nErrorMessageId = R.string.fm_err_invalid_filename;
						break;
					case 3:	// password input
						m_nErrorMessageId = 0;
						break;
					}
					if (m_nErrorMessageId > 0) {
						m_tvError.setText(m_nErrorMessageId);
						m_tvError.setVisibility(View.VISIBLE);
						setButtonEnabled(false);
						return;
					}
				}
				if (isExist(inputName)) {
					switch(m_nActionType) {
					case 0:	// new folder
					case 1:	// rename folder
						m_nErrorMessageId = R.string.po_err_folder_already_exists;
						break;
					case 2:	// rename file
						m_nErrorMessageId = R.string.po_err_file_already_exists;
						break;
					case 3:	// password input
						m_nErrorMessageId = 0;
						break;
					}

					if (m_nErrorMessageId > 0) {
						m_tvError.setText(m_nErrorMessageId);
						m_tvError.setVisibility(View.VISIBLE);
						setButtonEnabled(false);
						return;
					}
				}
				m_tvError.setVisibility(View.GONE);
				setButtonEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			m_strName_beforeTextChanged = s.toString().trim();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/**
	 * Handles CREATE and RENAME by starting the web operation on the UI thread. CLOSE sets
	 * RESULT_OK for arg1 0, otherwise toasts the error, and then closes the progress dialog and
	 * the screen.
	 */
	private class ActionHandler extends Handler {
		@Override
		public void handleMessage( Message msg ) {
			switch( msg.what ) {
			case FMACTION_WEB_STORAGE_CREATE:
				createWebFolder();
				break;

			case FMACTION_WEB_STORAGE_RENAME:
				renameWebFile();
				break;

			case FMACTION_WEB_STORAGE_CLOSE:
				{
					Intent intent = new Intent();
					if( msg.arg1 == 0 ) {
						setResult(Activity.RESULT_OK, intent);
					}else {
						onErrorMessage( msg.arg1 );
					}
					closeWebProgress();
				}
				break;
			}
		}
	};
}
