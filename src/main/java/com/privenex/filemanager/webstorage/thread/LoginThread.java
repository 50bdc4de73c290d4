/*
 * Runs one WebStorageAPI login on a background thread and reports on message type 10, ending every
 * path with status 5 and done.
 */
package com.privenex.filemanager.webstorage.thread;

import android.os.Handler;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.webstorage.WebStorageAPI;

public class LoginThread extends AbstractThread
{
	/**
	 * Defaults to 1. Mode 0 changes the failure status from -1 to -17. Mode 2 leaves bResult true,
	 * so the success statuses 3, 0 and 5 follow.
	 */
	private int loginMode = 1;
	
	public LoginThread(int service, String id, Handler handler) {
		super(AbstractThread.THREAD_TYPE_LOGIN, handler);
		
		threadType = AbstractThread.THREAD_TYPE_LOGIN;
		
		this.serviceType = service;
		this.userId = id;
	}
	
	public void setMode(int mode)
	{
		loginMode = mode;
	}
	
	@Override
	public void run() 
	{
		WebStorageAPI webManager = WebStorageAPI.getInstance();
		
		boolean bResult = true;
		// 10: login progress message; status 1 = start
		sendMessage(10, 1, -1, "");
		
		// mode 2 skips the actual login call
		if( loginMode != 2 ) {
			bResult = webManager.login(((FileAsyncControlHandler)resultHandler).activityCtx, serviceType, userId, password, true, this);
		}
		
		// A cancel overrides the login result, so only -7 and 5 are sent.
		if( isCancel() ) {
			sendMessage(10, -7, -1, "");			
			
			sendMessage(10, 5, -1, "");
			
			super.done();
		}
		else
		{
			if(bResult == false) {
				if( loginMode == 0 )
					sendMessage(10, -17, -1, "");
				else
					sendMessage(10, -1, -1, "");
				
				sendMessage(10, 5, -1, "");
				
				super.done();
			}
			else {
				sendMessage(10, 3, -1, "");
				sendMessage(10, 0, -1, "");
				sendMessage(10, 5, -1, "");
				
				super.done();
			}
		}
	}

}
