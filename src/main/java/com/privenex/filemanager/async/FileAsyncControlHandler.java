/*
 * Turns the result codes of background file operations into status messages for a separate UI
 * handler, and runs on the thread whose Looper it was built on. A FileAsyncController thread is
 * built with this handler and posts its operation code and FileManager result here. The same
 * handler is also passed into FileManager's paste, search and delete calls. For each operation
 * family (paste, delete, web login, upload and download, search), the result code picks an
 * outgoing what value, while the operation code and the extra value are passed on. Some failures
 * also open alert dialogs on the activity context, and a paste result of -3 asks the user before
 * retrying with overwrite.
 */
package com.privenex.filemanager.async;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.FileError;
import com.privenex.polarisoffice4.R;

public class FileAsyncControlHandler extends Handler
{
	/**
	 * Item the operation acts on; kept so the overwrite retry can run the same operation on the
	 * same item again.
	 */
	private FileListItem item = null;
	/**
	 * Alert dialogs are built on this context and resources are read from it, so it must be able
	 * to show dialogs; the toast uses its application context instead.
	 */
	public Context		activityCtx = null;
	
	/**
	 * Receives every translated status message; each branch calls obtainMessage on it, so it must
	 * be non-null whenever a result arrives.
	 */
	private Handler		uiUpdateHandler = null;
	
	String tag = FileAsyncControlHandler.class.getSimpleName();

	/**
	 * Single toast shared by onToastMessage calls; null until the first call.
	 */
	private Toast m_ToastMsg = null;
	
	public FileAsyncControlHandler(Context aActivityCtx, FileListItem aItem, Handler aUiUpdateHandler)
	{
		activityCtx = aActivityCtx;
		item = aItem;
		uiUpdateHandler = aUiUpdateHandler;
	}

	// msg.what holds the operation code, arg1 the FileManager result and arg2 an extra value;
	// each result is translated into a message for the UI handler.
	@Override
	public void handleMessage(Message msg)
	{
		int operation = msg.what;
		int nFMResult = msg.arg1;
		int nExtValue = msg.arg2;
		Object msgObj = msg.obj;
		
		Message messageToUI = new Message();
		switch (operation)
		{
			// Operations 0 and 1 share all paste handling; the code is only passed on in arg1 so
			// the UI can tell them apart.
			case 0:			///< paste (copy & cut)
			case 1:
				switch (nFMResult)
				{
				// Result -3 sends nothing to the UI handler; the user sees FileError's text for -3
				// followed by the overwrite question.
				case -3:
					//Overwrite Confirmation alert
					AlertDialog.Builder alert = new AlertDialog.Builder( activityCtx );

					alert.setIcon(R.drawable.ico_share);
					alert.setTitle(R.string.cm_notification_title);

					String duplicateMsg = FileError.getErrorMessage(activityCtx, nFMResult );
					duplicateMsg += " " + activityCtx.getResources().getString(R.string.cm_msg_overwrite);
					alert.setMessage(duplicateMsg);

					alert.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Yes starts a new controller for the same operation and item with
							// overwrite set, reporting to this handler, so its result comes back
							// through handleMessage; No only closes the dialog.
							FileAsyncController fileAsyncController = new FileAsyncController(operation, item, FileAsyncControlHandler.this, true); 
							fileAsyncController.start(); 
						}
					});

					alert.setNegativeButton(R.string.cm_btn_no, null);
					
					AlertDialog dialog = alert.create();
					// Touching outside the dialog does not dismiss it, so the user has to pick Yes
					// or No.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					
					break;
				// In every operation family, result 0 becomes what 6 and result -7 becomes what 7,
				// both carrying the operation and extra value.
				case 0:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 6;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
				case -7:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 7;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
				// Result 1 becomes what 1 with a string resource id, boxed as an Integer, in obj
				// naming the running action.
				case 1:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 1;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					messageToUI.obj = R.string.fm_msg_progress_paste;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
				case 2:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 2;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
				// With extra value -1 this becomes what 3 and arg2 is forced to 1; any other extra
				// value becomes what 4 carrying it, e.g. extra 40 gives what 4, arg2 40; the
				// incoming obj is passed on either way.
				case 3:
					messageToUI = uiUpdateHandler.obtainMessage();
					if( nExtValue == -1 )
					{
						messageToUI.what = 3;
						messageToUI.arg2 = 1;
					}
					else
					{
						messageToUI.what = 4;
						messageToUI.arg2 = nExtValue;
					}
					
					messageToUI.arg1 = operation;
					messageToUI.obj = msgObj;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case 5:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 5;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
				// Any other code becomes what 8 and also opens an alert with FileError's text.
				// This includes -1, which the controller sends when it had no target item.
				default:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 8;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					String errMessage = FileError.getErrorMessage(activityCtx, nFMResult);
					Utils.showAlert(activityCtx, "", errMessage);
					
					break;
				}
				
				break;
			case 2:
				switch (nFMResult)
				{
				case 0:
					
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 6;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case -7:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 7;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case 1:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 1;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					messageToUI.obj = R.string.fm_msg_progress_delete;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				// Besides the what 3 or 4 update, a second message with what 9 carries the same
				// obj, so the UI receives both for one result.
				case 3:
					messageToUI = uiUpdateHandler.obtainMessage();
					if( nExtValue == -1 )
					{
						messageToUI.what = 3;
						messageToUI.arg2 = 1;
					}
					else
					{
						messageToUI.what = 4;
						messageToUI.arg2 = nExtValue;
					}
					
					messageToUI.arg1 = operation;
					messageToUI.obj = msgObj;
					uiUpdateHandler.sendMessage(messageToUI);
					
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 9;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					messageToUI.obj = msg.obj;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case 5:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 5;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				// -18 sends what 8 with the result code itself in arg2, but opens no alert, unlike
				// the default case.
				case -18:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 8;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nFMResult;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				default:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 8;
					messageToUI.arg1 = operation;
					// Unlike the paste branch, a failed delete puts the result code, not the extra
					// value, in arg2.
					messageToUI.arg2 = nFMResult;
					uiUpdateHandler.sendMessage(messageToUI);
					
					String errorMsg = FileError.getErrorMessage(activityCtx, nFMResult);
					Utils.showAlert(activityCtx, "", errorMsg);
					
					break;
				}
				break;
			case 10:
				
				switch (nFMResult)
				{
				case 0:
					
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 6;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case -7:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 7;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case 1:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 1;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					messageToUI.obj = R.string.fm_msg_progress_web_login;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case 5:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 5;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				// Login progress always uses what 4, and obj holds the resolved progress text
				// instead of the incoming obj.
				case 3:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 4;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					messageToUI.obj = activityCtx.getResources().getString(R.string.fm_msg_progress_web_login);
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				// -17 and every other failure both become what 0; only the default case also calls
				// Utils.showAlert and stores whatever it returns in obj.
				case -17:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 0;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				default:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 0;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					messageToUI.obj = Utils.showAlert(activityCtx,0,R.string.fm_err_login_failed);
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
				}
				break;
			case 11:
			case 12:
				
				switch (nFMResult)
				{
				case 0:
					
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 6;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case -7:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 7;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case 1:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 1;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					
					// Only 11 and 12 reach this branch, so one of the two texts is always set: 12
					// gets the download text and 11 the upload text.
					if (operation == 12)
						messageToUI.obj = R.string.fm_msg_progress_web_download;
					else if (operation == 11)
						messageToUI.obj = R.string.fm_msg_progress_web_upload;
					
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				// Result 4 passes the incoming obj on as what 9, with no progress message.
				case 4:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 9;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					messageToUI.obj = msg.obj;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case 3:
					messageToUI = uiUpdateHandler.obtainMessage();
					if( nExtValue == -1 )
					{
						messageToUI.what = 3;
						messageToUI.arg2 = 1;
					}
					else
					{
						messageToUI.what = 4;
						messageToUI.arg2 = nExtValue;
					}
					
					messageToUI.arg1 = operation;
					messageToUI.obj = msgObj;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case 5:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 5;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				// This default label sits above the -19, -21, -20 and -17 cases, but switch labels
				// match by value, so those codes still reach their own cases.
				default:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 8;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					messageToUI.obj = activityCtx.getResources().getString(R.string.fm_err_network_fail);
					
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				// -19, -21, -20 and -17 all send what 7, as -7 does, and also open an alert.
				case -19:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 7;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					String error = activityCtx.getResources().getString(R.string.cm_err_bad_request);
					
					Utils.showAlert(activityCtx, "", error);
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case -21:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 7;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					String pathnotfound = activityCtx.getResources().getString(R.string.cm_err_path_not_found);
		            // Fills the resource text's format placeholder with the incoming obj; -20 does
		            // the same with the upload-limit text.
		            pathnotfound = String.format(pathnotfound, msgObj);
		            
					Utils.showAlert(activityCtx, "", pathnotfound);
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				case -20:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 7;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					String uploadlimit = activityCtx.getResources().getString(R.string.cm_err_upload_limit);
					uploadlimit = String.format(uploadlimit, msgObj);
					Utils.showAlert(activityCtx, "", uploadlimit );
					
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
					
				// Pressing OK ends the whole process with System.exit(0). The what 7 message is
				// sent right after show(), without waiting for the user.
				case -17:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 7;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					String session = activityCtx.getResources().getString(R.string.cm_err_account_authorization_expire);
			     	
					 AlertDialog.Builder builder = new AlertDialog.Builder(activityCtx);
	
					 builder.setTitle("");
					 builder.setMessage(session);
					 
					 builder.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener(){
		
						public void onClick(DialogInterface dialog, int whichButton) {
							
							System.exit(0);
						}
					});
					 
					AlertDialog dialog =  builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					 
					uiUpdateHandler.sendMessage(messageToUI);
					
					break;
				}
				
				break;
			
			case 20:
			{
				switch (nFMResult)
				{
				case 0:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 6;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					break;
					
				case -7:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 7;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					break;
					
				case 1:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 1;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					break;
					
				// Search progress always becomes what 4, even when the extra value is -1.
				case 3:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 4;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
				    messageToUI.obj = msgObj;
					uiUpdateHandler.sendMessage(messageToUI);
					break;
					
				case 5:
					messageToUI = uiUpdateHandler.obtainMessage();
					messageToUI.what = 5;
					messageToUI.arg1 = operation;
					messageToUI.arg2 = nExtValue;
					uiUpdateHandler.sendMessage(messageToUI);
					break;
					
				// Any other search result sends nothing to the UI handler.
				default:
					break;
				}
			}
			break;
			
			// Operation codes not listed here are dropped without a UI message.
			default:
				break;
		}
	}
	
	/**
	 * Reuses one Toast, so repeated calls replace its text and show it again instead of creating a
	 * new toast each time.
	 */
	public void onToastMessage(final String message) {
		if (m_ToastMsg == null) {
			m_ToastMsg = Toast.makeText(activityCtx.getApplicationContext(), message, Toast.LENGTH_SHORT);
		}
		else	m_ToastMsg.setText(message);
		m_ToastMsg.show();
	}
}
