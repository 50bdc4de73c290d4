/*
 * Base for worker threads that report progress to an Android Handler. Callers set the source list,
 * the target path or item, and the password, then start the thread. A subclass's run reads those
 * fields and posts progress through sendMessage. Cancellation is cooperative: cancel only sets a
 * volatile flag that run polls after each item.
 */
package com.privenex.filemanager.webstorage.thread;

import android.os.Handler;
import android.os.Message;

import com.privenex.filemanager.file.FileListItem;

import java.util.ArrayList;

public abstract class AbstractThread extends Thread 
{
	public static final String THREAD_TYPE_LOGIN     	= "LOGIN";
	public static final String THREAD_TYPE_SERVICE_CHECKER	= "SVC_CHECKER";
	public static final String THREAD_TYPE_UPLOAD		= "UPLOAD";
	public static final String THREAD_TYPE_DOWNLOAD		= "DOWNLOAD";
	
	private volatile boolean 	isCancel 		= false;	
	private volatile boolean		isDone			= false;
	protected int 		serviceType 	= -1;
	protected String 	userId 			= null;
	protected String 	password 		= null;
	protected ArrayList<FileListItem>	sourceList 	= null;
	protected String 	targetPath 		= null;
	protected FileListItem targetItem 	= null;
	
	protected Handler	resultHandler 	= null;
	
	public String threadType = null;

	/**
	 * The subclasses cast this handler to FileAsyncControlHandler to reach its activityCtx, so for
	 * them it must be of that type.
	 */
	public AbstractThread(String name, Handler handler) {
		super(name);
		
		resultHandler = handler;
	}
	
	/**
	 * Posts a message 10 ms later with what as the message type (10 login, 11 upload, 12 download
	 * in the subclasses), arg1 as the status, arg2 as a count or -1, and obj as text. With no
	 * handler, nothing is sent.
	 */
	protected void sendMessage(int progress, int result, int item_count, String filename)
	{
		if( resultHandler != null )
		{
			Message msg = resultHandler.obtainMessage();
			msg.what	= progress;
			msg.arg1	= result;
			msg.arg2	= item_count;
			msg.obj		= filename;
			resultHandler.sendMessageDelayed(msg, 10);
		}
	}
	
	protected void done(){
		
		isDone = true;
	}
	
	public void cancel(){
		
		isCancel = true;
	}
	
	public boolean isCancel(){
		
		return isCancel;
	}
	
	public boolean isDone(){
		
		return isDone;
	}
	
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public void setTargetPath(String path){
		
		targetPath = path;
	}

	public void setTargetItem(FileListItem item){
		
		targetItem = item;
	}
	
	public void addSourceList(FileListItem source){
		
		if(sourceList == null)
			sourceList = new ArrayList<FileListItem>();
		
		sourceList.add(source);
	}
	
	public void setSourceList(ArrayList<FileListItem> list)
	{
		sourceList = list;
	}
	
	/**
	 * Needs a list that was already set or added. It empties the list in place, which also empties
	 * a list that was handed to setSourceList.
	 */
	public void clearList(){
		sourceList.clear();
	}
}
