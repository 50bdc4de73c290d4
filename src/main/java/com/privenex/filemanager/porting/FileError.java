package com.privenex.filemanager.porting;

import android.content.Context;

import com.privenex.polarisoffice4.R;

/**
 * Turns the negative result codes of FileManager and the file screens into their message text.
 */
public class FileError
{
	public static String getErrorMessage(Context context, int nError)
	{
		int nResId;
		switch (nError)
		{
			case -2:	nResId = R.string.fm_err_same_folder;			break;	// paste into the source folder
			case -3:	nResId = R.string.fm_err_already_exist;			break;	// name already taken
			case -4:	nResId = R.string.fm_err_src_not_defined;		break;	// nothing selected
			case -7:	nResId = R.string.fm_err_canceled_by_user;		break;
			case -9:	nResId = R.string.fm_err_invalid_filename;		break;	// e.g. a leading dot
			case -11:	nResId = R.string.fm_err_recursive_folder;		break;	// target inside a selected folder
			case -12:	nResId = R.string.fm_err_insufficient_memory;	break;
			case -15:	nResId = R.string.fm_err_delete_hidden_file;	break;
			case -16:	nResId = R.string.fm_err_move_hidden_file;		break;
			case -18:	nResId = R.string.fm_err_folder_not_empty;		break;
			default:	nResId = R.string.fm_err_unknown;				break;	// -1, -6 and anything else
		}
		return context.getString(nResId);
	}
}
