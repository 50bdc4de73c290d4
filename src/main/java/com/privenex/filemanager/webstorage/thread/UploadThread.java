/*
 * Uploads each item of sourceList into targetItem through WebStorageAPI, reports on message type
 * 11, and stops at the first failure. sourceList must be set before start. After the final status
 * it calls webManager.cancel and only then done, so isDone turns true last.
 */
package com.privenex.filemanager.webstorage.thread;

import android.os.Handler;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.parcel.WSMessage;

import java.io.File;

public class UploadThread extends AbstractThread {

	public UploadThread(int service, String id, Handler handler) {
		super(AbstractThread.THREAD_TYPE_UPLOAD, handler);
		
		threadType = AbstractThread.THREAD_TYPE_UPLOAD;
		
		this.serviceType = service;
		this.userId = id;
	}

	@Override
	public void run() 
	{			
		// 11: upload progress message; status 1 = start
		sendMessage(11, 1, sourceList.size(), "");
		
		WebStorageAPI webManager = WebStorageAPI.getInstance();

		boolean bResult = true;
		// Each flag starts true and becomes false when a WebStorageException message equals the
		// matching Response code as text, for example "4006" for UPLOAD_LIMIT.
		boolean isUploadAccess = true;
		boolean isBadRequest = true;
		boolean isUploadLimit = true;
		boolean isNotFound = true;
		
		int i = 0;
		while( i < sourceList.size() )
		{	
			FileListItem uploadItem = sourceList.get(i);
			File tempFile = new File(uploadItem.getAbsolutePath());
			
			try{
				bResult = webManager.upload(((FileAsyncControlHandler)resultHandler).activityCtx, serviceType, userId, uploadItem, targetItem, this);
			}catch(WebStorageException e){
				if( e.getMessage() != null ) {
					if( e.getMessage().equals(Integer.toString(WSMessage.Response.UPLOAD_LIMIT)) )
						isUploadLimit = false;
					else if( e.getMessage().equals(Integer.toString(WSMessage.Response.BAD_REQUEST)) )
						isBadRequest = false;
					else if( e.getMessage().equals(Integer.toString(WSMessage.Response.AUTHORIZATION_EXPIRE)) )
						isUploadAccess = false;
					else if( e.getMessage().equals(Integer.toString(WSMessage.Response.NOT_FOUND)) )
						isNotFound = false;
				}
				bResult = false;
				e.printStackTrace();
			}
						
			if( isCancel() )
			{
				sendMessage(11, -7, -1, "");
				
				break;
			}
			else
			{
				if( bResult ) {
					sendMessage(11, 3, -1, tempFile.getName());
					sendMessage(11, 4, -1, "");
					i++;
				}
				else {
					// The flags are checked in this order, so auth expiry (-17) wins over bad
					// request (-19), upload limit (-20, with WebStorageAPI.limitSize as text) and
					// not found (-21). Any other failure gives -1. Here -19 means bad request,
					// while the download thread uses -19 for timeout.
					if( isUploadAccess == false ) {
						sendMessage(11, -17, -1, "");
					}
					else if( isBadRequest == false ) {
						sendMessage(11, -19, -1, "");
					}
					else if( isUploadLimit == false ) {
						sendMessage(11, -20, -1, WebStorageAPI.limitSize);
					}
					else if( isNotFound == false ) {
						sendMessage(11, -21, -1, "");
					}
					else {
						sendMessage(11, -1, -1, "");
					}
					break;
				}
			}
		}
		
		sendMessage(11, 5, -1, "");
		
		// Status 0 follows a one-second pause and is sent only when the last call succeeded, which
		// also covers an empty list.
		if( bResult )
		{
			try{
				Thread.sleep(1000);
			}catch(Exception e){}
			
			sendMessage(11, 0, -1, "");
		}
		
		webManager.cancel();
		super.done();
	}
	
}
