/*
 * Worker thread that runs one FileManager operation chosen by its code, then posts a message to
 * the result handler with what set to the code and arg1 to the result. Paths for a search must be
 * added before start(). Cancel sets a flag on the shared FileManager instance, not on this thread.
 */
package com.privenex.filemanager.async;

import android.os.Message;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;

import java.util.ArrayList;

public class FileAsyncController extends Thread
{
	private boolean m_bOverwrite = false;
	private int m_nOperation = -1;
	private FileAsyncControlHandler m_oResultHandler = null;
	
	private FileListItem m_oTargetItem = null;
	private ArrayList<String> m_oPathList = null;
	
	public FileAsyncController(int operation, FileListItem targetItem, FileAsyncControlHandler resultHandler, boolean isOverwrite)
	{
		m_nOperation = operation;
		m_oTargetItem = targetItem;
		m_oResultHandler = resultHandler;
		m_bOverwrite = isOverwrite;
	}
	
	public void addPathList(String path)
	{
		if(m_oPathList == null)
			m_oPathList = new ArrayList<String>();
		
		m_oPathList.add(path);
	}
	
	/**
	 * The flag sits on the FileManager singleton, so it is seen by whatever operation that
	 * instance is running.
	 */
	public void Cancel()
	{
		FileManager fileManager = FileManager.getInstance();
		fileManager.m_bCancel = true;
	}
	
	@Override
	public void run()
	{
		// Declare Return Value
		int fmResult = -1;
		
		// Declare Message
		Message msg = new Message();
		msg.what = m_nOperation;
		
		switch(m_nOperation)
		{
		case 0:			// paste (copy & cut)
		case 1:
			if(m_oTargetItem != null)
			{
				fmResult = FileManager.getInstance().paste(m_oResultHandler, m_oTargetItem, m_bOverwrite);
			}
			break;
		case 20:		// search
			fmResult = FileManager.getInstance().search(m_oResultHandler, m_oTargetItem, m_oPathList);
			break;
		case 2:			// delete
			fmResult = FileManager.getInstance().delete(m_oResultHandler);
			break;
		default:
			break;
		}
		
		// Send Message
		if( m_oResultHandler != null )
		{
			// Without a result handler, the result is dropped.
			msg.arg1 = fmResult;
			m_oResultHandler.sendMessage(msg);
		}
	}
}
