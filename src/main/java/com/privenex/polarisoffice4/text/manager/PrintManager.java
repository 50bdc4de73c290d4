package com.privenex.polarisoffice4.text.manager;

import android.graphics.Paint;

import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;
import com.privenex.polarisoffice4.text.nativeinterface.TextInterface;

import java.io.File;

/**
 * Splits the edit control's text into page-width lines and hands each line to the native
 * interface, which writes the page images under the print storage folder.
 */
public class PrintManager implements TEConstant.Path,TEConstant.Type,TEConstant.Size,TEConstant.Flag{
	
	private EditCtrl				m_EditText 			= null;

	private float 	m_marginDefault 					= 80.98f;
	
	private boolean m_bIsSupportDPI 					= true;

	private int 	m_bitmapWidth   					= 0;
	private int 	m_dpiInfo 		 					= 0;
	
	private int		m_blockCnt 							= 1;		// The Total StringBuffer Count
	private int		m_currentBlockCnt 					= 1;		// Current StringBuffer Position

	private float	m_oneLineWidth						= 0;
	private float	m_multiinfo							= 1.0f;
	private LineList		m_linelist 					= null;		// Pushes The Descriptive Text Into List
	private StringBuffer 	m_blockText;							// The Total String of One File
	

	/**
	 * Reads the text to print from the edit control
	 * @param edit 	- Text Object Only For Reading
	 * @param dpi	- Printing Resolution Index
	 */
	public PrintManager(EditCtrl edit, int dpi)
	{
		// dpi is an index from 0 to 5 into the resolutions chosen in initializeVariable, not a dpi
		// value.
		m_EditText = edit;
		m_dpiInfo = dpi;
	}
	
	/**
	 * Check the PrintStorage folder and if there are files ,delete all of them
	 * If there is no path simply make one.
	 */
	public void folderInitialize()
	{
		m_EditText.getActParent();
		String path = TextEditorActivity.PATH_PRINTSTORAGE;
		File dirPath = new File(path);
		
		// Only files and empty folders are removed, since File.delete does not remove a folder
		// that still has entries.
		if(dirPath.exists()){	
			String[] filelist = dirPath.list();
			for(int i = 0; i < filelist.length; i++)
			{
				m_EditText.getActParent();
				String filePath = TextEditorActivity.PATH_PRINTSTORAGE + "/" + filelist[i];
				File temp = new File(filePath);
				
				temp.delete();
			}
		}else{
			dirPath.mkdirs();
		}
	}

	/**
	 * Initailizing Defalut Values
	 */
	private void initializeVariable(){
		
		m_marginDefault = 80.98f;
		m_currentBlockCnt = 1;						
	
		m_blockText = new StringBuffer();
		m_blockText.append(m_EditText.getBlockText(m_currentBlockCnt));

		m_blockCnt = m_EditText.getBlockCount();

		m_linelist = new LineList(m_EditText.getActParent());
		// Apply Zoom Factor, Supporting fixed A4 Size Paper
		switch(m_dpiInfo){
			case 0:// 72dpi
				m_bitmapWidth = 595 - (int) (m_marginDefault * 2);
			break;
			
			case 1: // 100dpi
				m_bitmapWidth = 826 - (int) (m_marginDefault * 1.39f * 2);
				m_multiinfo = 1.39f;
			break;
			
			case 2:// 150dpi
				m_bitmapWidth = 1240 - (int) (m_marginDefault * 2.08f * 2);
				m_multiinfo = 2.08f;
			break;
			
			case 3:// 200dpi
				m_bitmapWidth = 1653 - (int) (m_marginDefault * 2.78f * 2);
				m_multiinfo = 2.78f;			
			break;
			
			case 4:// 300dpi
				m_bitmapWidth = 2480 - (int) (m_marginDefault * 4.17f * 2);
				m_multiinfo = 4.17f;
			break;
			
			case 5:// 600dpi
				m_bitmapWidth = 4961 - (int) (m_marginDefault * 8.33f * 2);
				m_multiinfo = 8.33f;
			break;
			
			default:
				// An unsupported index makes print return -1 without cutting or drawing.
				m_bIsSupportDPI = false;
			break;
		}
	}
	
	public int print(){
		initializeVariable();
		// Variables are read first; the storage folder is cleared even when the resolution is
		// unsupported.
		folderInitialize();
		return m_bIsSupportDPI == true ? printProcess() : -1;
	}
	
	/**
	 * Splits the text into lines and renders them through the native interface
	 */
	private int printProcess(){
	
		int iRetVal = 0;
		
		cut();
		iRetVal = draw();
		
		try{
			m_linelist.finishGet();
		}catch(NullPointerException e){
			
		}
		
		return iRetVal;
	}
	
	/**
	 * Splits the text into lines that fit the page width and pushes them into LineList
	 */
	private void cut(){
		   
		int 	maxWidth 	= m_bitmapWidth;
		int 	i 			= 0;
		int 	startPosition = 0;
		boolean isLast		= false;
		
		Paint measurePaint = new Paint();
		
		/**
		 * Whole text fits into one line width
		 */
		if(measurePaint.measureText(m_blockText.substring(0,m_blockText.length() - 0))*m_multiinfo < maxWidth){
			String[] splitString = m_blockText.substring(0,m_blockText.length() - 0).split("\n");
			for(String oTemp : splitString){
				m_linelist.add(oTemp);
			}
			m_linelist.finishAdd();
			return;
		}
		
		/**
		 * While true Copying Process
		 */

		while(true){
			
			// Checked per character so a stop request ends cutting at once, keeping the lines
			// already added.
			if(m_EditText.getActParent().getPrintStopFlag() == true){
				m_linelist.finishAdd();
				break;
			}
			
			try{
				/**
				 * Add Every Character with predefined Zoom Value
				 */
				m_oneLineWidth += measurePaint.measureText(m_blockText.substring(startPosition+i-1,startPosition+i))*m_multiinfo;
				if(m_oneLineWidth > maxWidth || m_blockText.charAt(startPosition+i) == '\n'){
					
					m_oneLineWidth = 0;
					/**
					 * If there is any LINE_CHANGE
					 */
					if(m_blockText.charAt(startPosition+i) == '\n'){
						String temp = m_blockText.substring(startPosition,startPosition+i);
						m_linelist.add(temp);
						if(m_blockText.charAt(startPosition+i) == '\n')	startPosition++;
						
						startPosition += i;
						i = 0;		
					}
					/**
					 * In the Middle Of A Word
					 */
					else if(m_blockText.charAt(startPosition+i-2) != ' ' && m_blockText.charAt(startPosition+i-1) != ' '){
						
						/**
						 * Search for the Beginning Of the Word
						 */
						int shifted = startPosition + i - 2;
						
						if(m_blockText.charAt(shifted-1) == ' '){
							String temp = m_blockText.substring(startPosition,shifted);
							m_linelist.add(temp);
							startPosition = shifted;
							i = 0;						
						}else{
							int z = 2;
							boolean tooLong = false;
							while(true){
								if(m_blockText.charAt(shifted-z) == ' '){
									break;
								}
								if(z>10){/* Very Long String Cannot Be Used For Word Check */
									String temp = m_blockText.substring(startPosition,shifted+1);
									m_linelist.add(temp);
									startPosition = shifted + 1;
									i = 0;
									tooLong = true;
									break;
								}
								
								z++;
							}
						
							if(!tooLong){
								String temp = m_blockText.substring(startPosition,shifted-z+1);
								m_linelist.add(temp);
								startPosition = shifted-z+1;
								i = 0;
							}
						}
					}else{
						
						String temp = m_blockText.substring(startPosition,startPosition+i-1);
						m_linelist.add(temp);
						if(m_blockText.charAt(startPosition+i) == '\n')	startPosition++;
						
						startPosition += i-1;
						i = 0;						
					}					
				}
			}catch(Exception e){
				/**
				 * Current block is exhausted: append the next block, or finish with the remaining text
				 */
				if(m_currentBlockCnt < m_blockCnt){					
					String temp = m_blockText.substring(startPosition);
					m_currentBlockCnt++;
					m_blockText.setLength(0);
					m_blockText.append(temp);
					m_blockText.append(m_EditText.getBlockText(m_currentBlockCnt));
					i 				= 0;
					startPosition 	= 0;
					m_oneLineWidth 	= 0;
					
				}else{
					if(m_currentBlockCnt == m_blockCnt && !isLast){						
						String temp = m_blockText.substring(startPosition);
						m_blockText.setLength(0);
						m_blockText.append(temp);
						i 				= 0;
						startPosition 	= 0;
						
						isLast			= true;
						m_oneLineWidth 	= 0;
					}else{
						/**
						 * End Of Processing
						 */
						String temp = m_blockText.substring(startPosition);
						m_linelist.add(temp);
						m_linelist.finishAdd();
						m_oneLineWidth = 0;
						break;
					}
				}
				
			}
			
			i++;
		}
					
	}

	/**
	 * Draw Bitmap From LineList
	 */
	private int draw(){
		
		int maxHeight = 0;

		String result = null;
		int i = 0;
		int j = 0;
		
		while(true){
			result = m_linelist.get();
			if(result != null) j++;
			else break;
		}
		
		m_linelist.reset();
		maxHeight = j;
		int iRetVal = -1;
		
		TextInterface ti = TextInterface.getInterface();
		m_EditText.getActParent();
		// The native side receives the output prefix, the resolution index and the total line
		// count.
		boolean bRet = ti.ISetInitializeInfo(TextEditorActivity.PATH_PRINTSTORAGE + "/printPage", m_dpiInfo, maxHeight);
		
		if(bRet)
		{
			for(i = 0 ; i < maxHeight ; i++){			
				// Checked before each line; stopping notifies the native side and the method
				// returns -1.
				if(m_EditText.getActParent().getPrintStopFlag() == true){
					TextInterface.getInterface().IStopPrint();
					break;
				}
				result = m_linelist.get();
				if(result != null){
					iRetVal = TextInterface.getInterface().IMakeImage(result);
				}
				// The first result other than -1 ends printing and is returned less one; if every
				// line yields -1 the method returns -1.
				if(iRetVal != -1)
					return iRetVal-1;
			}
		}
	
		return -1;
	}
	
	public String getStoragePath()
	{
		m_EditText.getActParent();
		
		return TextEditorActivity.PATH_PRINTSTORAGE;
	}
}
