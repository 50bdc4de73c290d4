/*
 * Builds and shows a yes/no confirmation AlertDialog for one of five DialogType cases. Each public
 * ...Dlg method stores the type, a title and message resource id and any format argument, then
 * calls showPromptFileName. That method creates the dialog and binds both of its buttons to a
 * FileManagerDialogListener for that type. onShow later reapplies the title, message and labels
 * from the stored fields, so it needs a dialog created by one of the ...Dlg methods first.
 * onSDCardRemoved decides whether to dismiss using the path taken from the constructor's item.
 */
package com.privenex.polarisoffice4.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.define.PODefine.DialogType;

import java.io.File;

public class FileManagerDialog
{
	/**
	 * Activity used to inflate the layout, look up strings and build the dialog; it is also handed
	 * to the listener, which casts it to pick a handler.
	 */
	private Activity m_oParent			= null;
	/**
	 * Stays null until showPromptFileName creates a dialog; isShowing treats null as not showing.
	 */
	private AlertDialog m_oDialog		= null;
	
	private EditText m_oEditText		= null;
	private TextView m_oTextView		= null;
	
	/**
	 * Remains NONE until a ...Dlg method runs; onShow does nothing while it is NONE.
	 */
	private int m_nDialogType			= DialogType.NONE;
	
	/**
	 * Both ids are -1 until a ...Dlg method sets them to string resources.
	 */
	private int m_nTitleId				= -1;
	private int m_nMessage				= -1;
	
	/**
	 * Only used as the format argument of the DELETE_FILE message.
	 */
	private int m_nItemCount			= 0;
	/**
	 * Absolute path of the item given to the constructor, or null when that item is null.
	 */
	private String m_strPath			= null;
	/**
	 * Format argument for the REMOVE_ACCOUNT message, and in onShow also for SELVAS_SYNC; only
	 * removeAccountDlg sets it.
	 */
	private String m_strAccount			= null;
	
	// 생성자
	public FileManagerDialog(Activity parent, FileListItem oItem)
	{
		m_oParent = parent;
		
		if (oItem != null)
			m_strPath = oItem.getAbsolutePath();
	}
	
	public boolean isShowing()
	{
		return	( m_oDialog == null ) ? false : m_oDialog.isShowing();
	}
	
	public void dismiss()
	{
		if (isShowing())
		{
			m_oDialog.dismiss();
		}
	}
	
	public void onPause()
	{

	}
	
	public void onResume()
	{
	
	}
	
	public void onShow ()
	{
		if ( m_nDialogType == DialogType.NONE )
			return;
		
		// Uses the fields the last ...Dlg call stored, so the dialog shows the same title after
		// being reshown.
		m_oDialog.setTitle(m_nTitleId);
		
		// DELETE_FILE puts the count into the message, e.g. a count of 3 fills its format slot
		// with 3; REMOVE_ACCOUNT and SELVAS_SYNC put in the account string; every other type shows
		// the message unformatted.
		switch (m_nDialogType)
		{
		case DialogType.DELETE_FILE:
			m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_nItemCount));
			break;
		case DialogType.REMOVE_ACCOUNT:
			m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_strAccount));
			break;
		case DialogType.SELVAS_SYNC:
			m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_strAccount));
			break;
		default:
			m_oDialog.setMessage(m_oParent.getString(m_nMessage));
			break;
		}
		
		// REMOVE_ACCOUNT is not in this list, so onShow leaves its button labels as they are.
		switch (m_nDialogType)
		{
		case DialogType.DELETE_FILE:
		case DialogType.DELETE_FAVORITE:
		case DialogType.CLEAR_HISTORY:
		case DialogType.SELVAS_SYNC:
			m_oDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			m_oDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
			break;
		default:
			break;
		}
	}
	
	public void onSDCardRemoved()
	{
		// With no path, only DELETE_FAVORITE and CLEAR_HISTORY are dismissed; the other types stay
		// open.
		if (m_strPath == null || m_strPath.length() == 0) {
			switch (m_nDialogType)
			{
			case DialogType.DELETE_FAVORITE:
			case DialogType.CLEAR_HISTORY:
				dismiss();
				break;
			default:
				break;
			}
		} else {
			// With a path, the dialog closes only once that file is gone and the dialog is
			// showing.
			File file = new File(m_strPath);
			if (!file.exists() && isShowing())
			{
				dismiss();
			}
		}
	}
	
	// 삭제 Dialog 출력
	public void deleteDlg(int nItemCount)
	{
		m_nDialogType = DialogType.DELETE_FILE;
		m_nTitleId = R.string.cm_notification_title;
		m_nMessage = R.string.cm_msg_delete_file;
		
		m_nItemCount = nItemCount;
		
		showPromptFileName();
	}
	
	public void clearHistoryDlg()
	{
		m_nDialogType = DialogType.CLEAR_HISTORY;
		m_nTitleId = R.string.po_dlg_title_clear_history;
		m_nMessage = R.string.po_msg_clear_history;

		showPromptFileName();
	}

	public void deleteFavoriteDlg()
	{
		m_nDialogType = DialogType.DELETE_FAVORITE;
		m_nTitleId = R.string.cm_notification_title;
		m_nMessage = R.string.po_msg_delete_favorite;
		
		showPromptFileName();
	}
	
	public void removeAccountDlg(String strAccount)
	{
		m_nDialogType = DialogType.REMOVE_ACCOUNT;
		m_nTitleId = R.string.cm_notification_title;
		m_nMessage = R.string.cm_msg_delete_account;
		
		m_strAccount = strAccount;
		
		showPromptFileName();
	}
	
	public void selvasSyncDlg()
	{
		m_nDialogType = DialogType.SELVAS_SYNC;
		m_nTitleId = R.string.po_dlg_title_sync;
		m_nMessage = R.string.po_msg_sync_charge;
		
		showPromptFileName();
	}
	private void showPromptFileName()
	{
		// The inflated layout is used only to find and hide its edit and text fields; it is not
		// set as the builder's view.
		View oView = LayoutInflater.from(m_oParent).inflate(R.layout.po_common_dialog, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_oParent);
		builder.setTitle(m_nTitleId);
		builder.setIcon(R.drawable.ico_share);
		
		// One listener serves both buttons; it branches on the button id it is given and on the
		// type fixed here.
		FileManagerDialogListener oListener = new FileManagerDialogListener(m_oParent, m_nDialogType);
		
		// OK and Cancel are only placeholders; they are renamed to yes and no once the dialog is
		// shown.
		builder.setPositiveButton(R.string.cm_btn_ok, oListener);
		builder.setNegativeButton(R.string.cm_btn_cancel, oListener);

		// Unlike onShow, SELVAS_SYNC takes the default branch here, so its first message is the
		// plain string resource.
		switch (m_nDialogType)
		{
		case DialogType.DELETE_FILE:
			builder.setMessage(String.format(m_oParent.getString(m_nMessage), m_nItemCount));
			break;
		case DialogType.REMOVE_ACCOUNT:
			builder.setMessage(String.format(m_oParent.getString(m_nMessage), m_strAccount));
			break;
		default:
			builder.setMessage(m_nMessage);
			break;
		}
		
		// All five types create and show the dialog here; any other type leaves m_oDialog
		// unchanged.
		switch (m_nDialogType)
		{
		case DialogType.DELETE_FILE:
		case DialogType.DELETE_FAVORITE:
		case DialogType.CLEAR_HISTORY:
		case DialogType.REMOVE_ACCOUNT:
		case DialogType.SELVAS_SYNC:
			m_oEditText = (EditText)oView.findViewById(R.id.fm_dialog_edit);
			m_oEditText.setVisibility(View.GONE);
			m_oTextView = (TextView)oView.findViewById(R.id.fm_dialog_text);
			m_oTextView.setVisibility(View.GONE);
			
			m_oDialog = builder.create();
			// A touch outside does not close the dialog, so the user must choose a button or press
			// Back.
			m_oDialog.setCanceledOnTouchOutside(false);
			m_oDialog.show();
			
			// AlertDialog buttons exist only after show(), so the labels are changed after that
			// call.
			m_oDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			m_oDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
			
			break;
		default:
			break;
		}
		
		// Listeners are attached only when a dialog was built, which avoids calls on null.
		if (m_oDialog != null)
		{
			m_oDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
				}
			});
			
			// Swallow the menu and search keys while the dialog is shown
			m_oDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Any key other than menu and search returns false and keeps its normal
					// handling, so Back still cancels.
					boolean bResult = false;
					
					switch ( keyCode )
					{
					case KeyEvent.KEYCODE_MENU:
					case KeyEvent.KEYCODE_SEARCH:
						bResult = true;
						break;
					}
					
					return bResult;
				}
			});
		}
	}
}
