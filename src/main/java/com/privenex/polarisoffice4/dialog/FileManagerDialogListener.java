/*
 * Routes a button click from a confirmation dialog to a handler on the parent activity, chosen by
 * the dialog type fixed at construction. Each case calls its handler only if the parent is an
 * instance of the activity class it expects; otherwise the click does nothing beyond closing the
 * dialog. For every type except DELETE_FILE, Utils.setButtonDisable runs first, on either button.
 */
package com.privenex.polarisoffice4.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.OfficeFileBaseActivity;
import com.privenex.polarisoffice4.OfficeHomeActivity;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.browser.OfficeFileManager;
import com.privenex.polarisoffice4.define.PODefine.DialogType;
import com.privenex.polarisoffice4.favorite.FavoriteListActivity;
import com.privenex.polarisoffice4.recent.RecentFileActivity;

public class FileManagerDialogListener implements DialogInterface.OnClickListener
{
	private Activity m_oParent	= null;
	/**
	 * DialogType value that selects which case handles clicks; it never changes after
	 * construction.
	 */
	private int type			= 0;
	
	// 생성자
	public FileManagerDialogListener(Activity activity, int dialogType)
	{
		m_oParent = activity;
		type = dialogType;
	}
	
	@Override
	public void onClick(DialogInterface v, int id)
	{
		// DELETE_FILE skips this call and handles both buttons itself, re-enabling the buttons
		// through setButtonClickable when No is pressed.
		if( type != DialogType.DELETE_FILE )
			Utils.setButtonDisable();
		switch (type)
		{
		case DialogType.DELETE_FILE:	// 파일 삭제 처리
			if (id == DialogInterface.BUTTON_POSITIVE)
			{
				if (m_oParent instanceof OfficeFileManager)
				{
					OfficeFileManager m_oActivity = ((OfficeFileManager) m_oParent);
					m_oActivity.onConfirmDelete();
				}
				
			}
			else if (id == DialogInterface.BUTTON_NEGATIVE)
			{
				if (m_oParent instanceof OfficeFileManager)
				{
					OfficeFileManager m_oActivity = ((OfficeFileManager) m_oParent);
					m_oActivity.setButtonClickable();
				}
			}
			break;
		case DialogType.CLEAR_HISTORY:
			// Only the positive button acts here; negative just lets the dialog close.
			if (id == DialogInterface.BUTTON_POSITIVE)
			{
				if (m_oParent instanceof RecentFileActivity)
				{
					RecentFileActivity m_oActivity = ((RecentFileActivity) m_oParent);
					m_oActivity.onClearHistory();
				}
			}
			break;
		case DialogType.DELETE_FAVORITE:
			if (id == DialogInterface.BUTTON_POSITIVE)
			{
				if (m_oParent instanceof FavoriteListActivity)
				{
					FavoriteListActivity m_oActivity = ((FavoriteListActivity) m_oParent);
					m_oActivity.onDeleteFavorite();
				}
			}
			break;
		case DialogType.REMOVE_ACCOUNT:
			if(id == DialogInterface.BUTTON_POSITIVE)
			{
				// OfficeFileBrowser is checked before OfficeHomeActivity, so a parent that is an
				// instance of both uses the browser's handler.
				if(m_oParent instanceof OfficeFileBrowser)
				{
					OfficeFileBrowser activity = ((OfficeFileBrowser)m_oParent);
					activity.onRemoveAccount();
				}
				else if (m_oParent instanceof OfficeHomeActivity)
				{
					OfficeHomeActivity activity = ((OfficeHomeActivity)m_oParent);
					activity.onRemoveAccount();
				}
			}
			break;
		case DialogType.SELVAS_SYNC:
			if(id == DialogInterface.BUTTON_POSITIVE)
			{
				// Any OfficeFileBaseActivity subclass accepts the start of the sync.
				if(m_oParent instanceof OfficeFileBaseActivity)
				{
					OfficeFileBaseActivity activity = ((OfficeFileBaseActivity)m_oParent);
					activity.onSyncStart();
				}
			}
		default:
			break;
		}
	}
}
