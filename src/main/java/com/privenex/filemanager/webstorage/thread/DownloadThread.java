/*
 * Downloads each item of sourceList into targetPath through WebStorageAPI, one at a time, and
 * reports on message type 12. sourceList and targetPath must be set before start, since run reads
 * both without checks.
 */
package com.privenex.filemanager.webstorage.thread;

import android.os.Handler;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.parcel.WSMessage;

import java.io.File;

public class DownloadThread extends AbstractThread
{
	private String tag = "DownloadThread";
	
	public DownloadThread(int service, String id, Handler handler) {

		super(AbstractThread.THREAD_TYPE_DOWNLOAD, handler);
		
		threadType = AbstractThread.THREAD_TYPE_DOWNLOAD;
		
		this.serviceType = service;
		this.userId = id;
	}
	
	@Override
	public void run() 
	{	
		WebStorageAPI webManager = WebStorageAPI.getInstance();
		
		boolean bResult = true;
		// Inverted flag: it becomes false when the exception message is "4004" (Response.TIMEOUT),
		// which selects status -19 instead of -1.
		boolean isTimeOut = true;
		
		CMLog.d(tag, "Download Thread start -------------");
		
		// 12: download progress message; status 1 = start
		sendMessage(12, 1, sourceList.size(), "");
		
		int i = 0;
		while( i < sourceList.size() )
		{
			FileListItem srcItem = sourceList.get(i);
			File tempFile = new File(srcItem.getAbsolutePath());
			// For targetPath "/sdcard/Down" and the source "/x/a.txt", this gives
			// "/sdcard/Down/a.txt".
			String targetFile = targetPath + "/" + tempFile.getName();
			try {
				bResult = webManager.download(((FileAsyncControlHandler)resultHandler).activityCtx, serviceType, userId, srcItem, targetFile, this);
			} catch(WebStorageException e){
				if( e.getMessage() != null && e.getMessage().equals(Integer.toString(WSMessage.Response.TIMEOUT)) )
					isTimeOut = false;
				bResult = false;
				e.printStackTrace();
			}
			
			if( isCancel() ) {
				sendMessage(12, -7, -1, "");
				
				break;
			}
			else
			{
				// i advances only on success, so the first failure ends the run. On success,
				// status 3 carries the file name and status 4 carries the source path, "**" and
				// the target.
				if( bResult ) {
					String strResult = srcItem.getAbsolutePath() + "**" + targetFile;
					
					sendMessage(12, 3, -1, tempFile.getName());
					sendMessage(12, 4, -1, strResult);
					i++;
				}
				else {
					if( isTimeOut == false ) {
						sendMessage(12, -19, -1, "");
					}
					else
						sendMessage(12, -1, -1, "");
					
					break;
				}
			}
		}
		
		sendMessage(12, 5, -1, "");
		
		// done is set before the one-second pause, so isDone can be true while the final status 0
		// is still pending. An empty list skips the loop and sends 1, 5, 0.
		super.done();
		
		if( bResult )
		{
			try{
				Thread.sleep(1000);
			}catch(Exception e){}
			
			sendMessage(12, 0, -1, "");
		}
			
		CMLog.d(tag, "Thread is dead ------------- result : " + bResult);
	}
	
}
