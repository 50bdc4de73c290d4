/*
 * Keeps a large text document editable in blocks of 3000 decoded characters. initBufferFromFile
 * copies the source file into a working buffer file at TextEditorActivity.PATH_TEXTBUFFER and
 * records the byte offset where each block starts, while a window of up to seven neighbouring
 * blocks is held in memory as one StringBuffer. Reads and edits name a 1-based block plus a
 * character position, mapped into the window as (block - first window block) * 3000 + position.
 * Before the window moves, or once edits change its length by 3000 characters, replaceFileBuffer
 * splices the window back into the buffer file and re-splits the blocks after it; processSave then
 * copies the buffer file to the target, writing a byte order mark for some UTF-16 encodings.
 */
package com.privenex.polarisoffice4.text.manager;

import android.content.Context;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Blocks are cut at 3000 decoded characters, not at a fixed byte count, so block byte lengths
 * differ in multi-byte encodings.
 */
public class TextBufferManager implements TEConstant.Path, TEConstant.Size, TEConstant.StringReference
{
	private String	m_strLoadingEncoding = "";
	
	/**
	 * Window length right after the last loadBuffer; getBufferChangedLen measures edits against
	 * it.
	 */
	private int				m_nLoadingBufLen;
	
	/**
	 * Entry n - 1 is the byte offset where 1-based block n starts in the buffer file; the block
	 * runs to the next entry or to the end of the file.
	 */
	private ArrayList<Integer>		m_BlockOffsetList = null;
	
	/**
	 * Text of the loaded window: its blocks concatenated, each taken as 3000 characters except
	 * possibly the file's last.
	 */
	private StringBuffer	m_Buffer = new StringBuffer();
	
	private int				m_nBufferBlockCount = 1;    // 접근했던 블럭의 갯수
	private int				m_nBufferBlockStart = 1;    // 접근했던 블럭의 시작위치
	private int				m_nBufferBlockEnd	= 1;    // 접근했던 블럭의 마지막
	
	/**
	 * Set by every in-memory edit; while true the window must be written back with
	 * replaceFileBuffer before it is discarded.
	 */
	private boolean			m_bBufferChanged = false;
	/**
	 * Character length of the final block, refreshed whenever the buffer file is split into
	 * blocks.
	 */
	private int				m_nLastBlockLen = 0;
	
	/**
	 * Polled once per chunk in initBufferFromFile so another thread can cancel loading.
	 */
	private AtomicBoolean	m_stopReading = null; 
	
	/**
	 * Block the window was last centred on; getLastBlockLen reloads around it.
	 */
	private int				m_nLoadingBlock = 1;
	/**
	 * Requests a byte order mark on the next save; processSave clears it.
	 */
	private boolean			m_bSetUnicode = false;
	private boolean			m_bIsNewFile = false;
	
	private TextEditorActivity	m_activity = null;
	
	public TextBufferManager(Context context, String strEncoding)
	{
		// The context must be a TextEditorActivity, otherwise the cast throws ClassCastException.
		m_activity = (TextEditorActivity) context;
		
		m_strLoadingEncoding = strEncoding;
		
		m_BlockOffsetList = new ArrayList<Integer>();
		// A single offset 0 means one block starting at the beginning, so getBlockCount is 1
		// before any file is loaded.
		m_BlockOffsetList.add(0);
		
	    File file = new File(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH); 
	    if(!file.exists()) 
	    {
	        file.mkdirs();
	    } 
	    
	    m_stopReading = new AtomicBoolean(false); 
	}
	
	
	public boolean initBufferFromFile(String strFilePath)
	{
		m_BlockOffsetList.clear();
		m_BlockOffsetList.add(0);
	
		FileChannel	file = null;
		FileChannel file2 = null;
		
		boolean bIsReadable = false;
		boolean bIsWritable = false;
		
		try 
		{
			File file1 = new File(strFilePath);

			File file3 = new File(TextEditorActivity.PATH_TEXTBUFFER);
			
			bIsReadable = file1.canRead();
			bIsWritable = file1.canWrite();
			
			if (bIsReadable)
			{
				if (bIsWritable)
				{
					// Files for which isKkExternalFile holds are opened read-only even when
					// writable.
					if (CMModelDefine.isKkExternalFile(strFilePath))
						file = new RandomAccessFile(file1, "r").getChannel();
					else
						file = new RandomAccessFile(file1, "rw").getChannel();
				}
				else
					file = new RandomAccessFile(file1, "r").getChannel();
				
				file2 = new RandomAccessFile(file3, "rw").getChannel();
				
				// The working buffer file is emptied so blocks of an earlier document do not
				// remain.
				file2.truncate(0);
				file2.position(0);
		
			}
			else
				return false;
		
			ByteBuffer	buf = ByteBuffer.allocateDirect(12000);
			long readSize = buf.capacity();
			
			int nCount = 0;
			int nLen = 0;
			String strRead = "";
			
			String	strTempEncode = null;
			
			while (nCount >= 0)
			{
				// On cancel both channels are closed and the partial buffer file deleted, leaving
				// the offsets list partly filled.
				if (getStopFlag().get())
				{
					file.close();
					
					file2.close();
					
					file3.delete();
					
					return false;
				}
			
				buf.rewind();
				
				nCount = file.read(buf);
				
				if (nCount < 0)
					break;
				
				readSize = nCount;
				
				byte byteArray[] = new byte[(int)readSize];
				buf.rewind();
				buf.get(byteArray);
				
				// A chunk of up to 12000 bytes is decoded and only its first 3000 characters
				// become a block; the rest is read again on the next pass. Example in a one-byte
				// encoding, a 7000-byte file: blocks start at 0, 3000 and 6000, and the last holds
				// 1000 characters.
				strRead = new String(byteArray, m_strLoadingEncoding);
				buf.clear();

				nLen = strRead.length();
				if (nLen > 3000)
				{
					strTempEncode = strRead.substring(0, 3000);
				
					byte[] temp = (strTempEncode).getBytes(m_strLoadingEncoding);
					
					ByteBuffer bbuf2 = ByteBuffer.allocateDirect(temp.length);
					bbuf2.put(temp);
					bbuf2.flip();

					file2.write(bbuf2);

					// the next read restarts right after the bytes written for this block
					m_BlockOffsetList.add((int)file2.size());
					// Seeking the source to the buffer file's size relies on the re-encoded block
					// bytes matching the source bytes one for one.
					file.position(file2.size());
					
					continue;
				}

				// A chunk of 3000 characters or fewer is written whole and the loop reads on until
				// read returns -1; an empty source adds no offset beyond 0.
				m_nLastBlockLen = strRead.length();
				
				byte[]	temp2 = (strRead).getBytes(m_strLoadingEncoding);
				ByteBuffer bbuf = ByteBuffer.allocateDirect(temp2.length);
				bbuf.put(temp2);
				bbuf.flip();

				file2.write(bbuf);
			}
			
			file.close();
		
			file2.close();
			
			return true;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public void setStopFlag(boolean flag)
	{
		m_stopReading.set(flag);
	}
	
	public AtomicBoolean getStopFlag()
	{
		return m_stopReading;
	}
		
	public void processSave(String strFileName, boolean bSave, boolean bDelete)
	{
		FileChannel	file = null;
		FileChannel file2 = null;
		
		try
		{
			if (bSave)
			{
				// Unsaved window edits are spliced into the buffer file first so the copy below
				// includes them.
				if (m_bBufferChanged)
					replaceFileBuffer(m_Buffer.toString(), m_nBufferBlockStart, m_nBufferBlockEnd);
				
				File file1 = new File(strFileName);
				File file3 = new File(TextEditorActivity.PATH_TEXTBUFFER);
				
				file = new RandomAccessFile(file1, "rw").getChannel();
				file2 = new RandomAccessFile(file3, "rw").getChannel();
				
				file.truncate(0);
				file.position(0);
				
				// Saving clears the new-file mark.
				if (isNewFile())
					setIsNewFile(false);

				// With the flag set, a mark is written only for UTF-16BE (FE FF) or UTF-16LE (FF
				// FE); for other encodings the copy starts at position 0.
				if (m_bSetUnicode == true)
				{
					ByteBuffer buffer = ByteBuffer.allocateDirect(2);

					if (m_strLoadingEncoding.equals("UTF-16BE"))
					{
						buffer.put((byte)0xFE);
						buffer.put((byte)0xFF);

						buffer.flip();
						file.write(buffer);
					}
					else if (m_strLoadingEncoding.equals("UTF-16LE"))
					{
						buffer.put((byte)0xFF);
						buffer.put((byte)0xFE);

						buffer.flip();
						file.write(buffer);
					}

					m_bSetUnicode = false;

					file2.position(0);
					file.transferFrom(file2, file.position(), file2.size());

				}
				else
				{
					// Without the flag, UTF-16LE still gets the FF FE mark and the buffer is
					// copied after it at offset 2.
					if (m_strLoadingEncoding.equals("UTF-16LE"))
					{
						ByteBuffer buffer = ByteBuffer.allocateDirect(2);
						buffer.put((byte)0xFF);
						buffer.put((byte)0xFE);

						buffer.flip();
						file.write(buffer);

						file2.position(0);
						file.transferFrom(file2, 2, file2.size());
					}
					else
					{
						file2.position(0);
						file.transferFrom(file2, 0, file2.size());
					}
				}

				file.close();
				file2.close();
			}
			
			// bDelete is independent of bSave, so the buffer file can be dropped without saving.
			if (bDelete)
			{
				File file1 = new File(TextEditorActivity.PATH_TEXTBUFFER);
				file1.delete();
			}
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public String getBlockText(int nBlock)
	{
		// The window is loaded when empty or when nBlock lies outside it; loadBuffer first writes
		// back pending edits.
		if (m_Buffer.length() == 0 || m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock)
		{
			loadBuffer(nBlock);
		}
		
		char c = (char)0;
		
		String	strBlockText = "";
		
		// Example: with a window of blocks 5 to 11 and nBlock 7, the text is characters 6000 to
		// 9000, cut at the window's end.
		int nStart = (nBlock - m_nBufferBlockStart) * 3000;
		
		if (nStart < 0)
			return strBlockText;
		else if (nStart > m_Buffer.length())
			return strBlockText;
		
		int nEnd = (nBlock - m_nBufferBlockStart + 1) * 3000;
		
		if (nEnd > m_Buffer.length())
			nEnd = m_Buffer.length(); 
		
		if (nEnd - nStart > 0)
			strBlockText = m_Buffer.substring(nStart, nEnd);
		
		if (!strBlockText.isEmpty())
		{
			// A block starting with a NUL character is treated as empty.
			c = strBlockText.charAt(0);
			if (c == 0)
				strBlockText = "";
		}
		
		return strBlockText;
	}

	public String getBlockTextFromFile(int nBlock)
	{
		FileChannel		file = null;
		
		String strBlockText = "";
		
		try
		{
			// nBlock is 1-based, so its start is entry nBlock - 1 and its end is the next entry,
			// or the file size for the last block.
			int nStart = m_BlockOffsetList.get(nBlock - 1);
			
	    	File file1 = new File(TextEditorActivity.PATH_TEXTBUFFER);
	    	
	    	file = new RandomAccessFile(file1, "rw").getChannel();
	    	
	    	int nEnd;
	    	if (nBlock < m_BlockOffsetList.size())
				nEnd = m_BlockOffsetList.get(nBlock);
	    	else
	    		nEnd = (int) file.size();
	    	
	    	ByteBuffer	buf = ByteBuffer.allocateDirect(nEnd - nStart);
			
			file.position(0);
			
			// count is the number of bytes actually read, so a short read decodes fewer bytes.
			int count = file.read(buf, nStart);
			
		    try
			{
				byte strTemp[] = new byte[count];
				buf.rewind();
				buf.get(strTemp);
				
				strBlockText = new String(strTemp, m_strLoadingEncoding);
			}
    	 	catch (Exception strex)
			{
    	 		// an unreadable block is returned as empty text
			}
		    
			file.close();
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}    	
		catch (NegativeArraySizeException nege)
		{
			// Size or argument errors leave the result as empty text.
			nege.printStackTrace();
		}
		catch (IllegalArgumentException ille)
		{
			ille.printStackTrace();
		}
		
		return strBlockText;
	}
	
	
	public void loadBuffer(int nBlock)
	{
		// A block past the last one leaves the window unchanged.
		if (nBlock > m_BlockOffsetList.size())
			return;
		
		if (m_bBufferChanged)
			replaceFileBuffer(m_Buffer.toString(), m_nBufferBlockStart, m_nBufferBlockEnd);

		m_Buffer.delete(0, m_Buffer.length());
		
		m_nBufferBlockCount = 0;
		
		m_nBufferBlockStart = nBlock;
		m_nBufferBlockEnd = nBlock;
		
		// Up to three blocks each side of nBlock are loaded, clamped to 1..getBlockCount(); e.g.
		// nBlock 2 of 10 loads blocks 1 to 5, so the window starts at 1 and ends at 5.
		for (int i = nBlock - 3 ; i <= nBlock + 3; i++)
		{
			if (i < 1 || i > m_BlockOffsetList.size())
				continue;
			
			m_Buffer.append(getBlockTextFromFile(i));
				
			m_nBufferBlockStart = Math.min(i, m_nBufferBlockStart);
			m_nBufferBlockEnd = Math.max(i, m_nBufferBlockEnd);
			
			m_nBufferBlockCount++;
		}
		
		m_nLoadingBlock = nBlock;
		// New baseline for getBufferChangedLen; the window now matches the file, so the changed
		// flag is cleared.
		m_nLoadingBufLen = m_Buffer.length();
		m_bBufferChanged = false;
		
		return;
		
	}
	
	public String getSubBufferText(int nBlock, int nStartPos, int nEndPos)
	{
		if (m_Buffer.length() == 0 || m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock)
		{
			loadBuffer(nBlock);
		}
		
		String strSubBuffer = "";
		
		int nStart = (nBlock - m_nBufferBlockStart) * 3000 + nStartPos;
		
		if (nStart > m_Buffer.length())
			return strSubBuffer;

		int nEnd = (nBlock - m_nBufferBlockStart) * 3000 + nEndPos;
		
		if (nEnd > m_Buffer.length())
			nEnd = m_Buffer.length(); 
		
		strSubBuffer = m_Buffer.substring(nStart, nEnd);
		
		return strSubBuffer;
	}
	
	
	public void insertMemBuffer(String strText, int nBlock, int nPos, boolean isNeedToLoadBuffer)
	{
		// A block outside the window (an undo or redo after the view moved away) is loaded first.
		if (m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock)
			loadBuffer(nBlock);
		m_bBufferChanged = true;
		try
		{
			// Positions past 3000 spill into the following blocks of the window, which is why the
			// file is re-split on write-back.
			m_Buffer.insert((nBlock - m_nBufferBlockStart) * 3000 + nPos, strText);
		}
		catch (IndexOutOfBoundsException e)
		{
			// An out-of-range position is retried at the end of the buffer.
			m_Buffer.insert(m_Buffer.length(), strText);
		}
		
		// When the window length has drifted 3000 characters from its loaded length, or the caller
		// asks, loadBuffer writes it back and re-splits, keeping in-memory blocks near 3000
		// characters.
		if (getBufferChangedLen() >= 3000 || isNeedToLoadBuffer)
		{
			loadBuffer(nBlock);
		}
	}
	
	public void replaceMemBuffer(String strText, int nBlock, int nStartPos, int nEndPos)
	{
		if (m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock)
			loadBuffer(nBlock);
		m_bBufferChanged = true;
		
		try
		{
			m_Buffer.replace((nBlock - m_nBufferBlockStart) * 3000 + nStartPos, (nBlock - m_nBufferBlockStart) * 3000 + nEndPos, strText);
		}
		catch (IndexOutOfBoundsException e)
		{
			// The fallback replaces from the window's end, so strText is appended;
			// StringBuffer.replace clamps an end past the length.
			m_Buffer.replace(m_Buffer.length(), (nBlock - m_nBufferBlockStart) * 3000 + nEndPos, strText);
		}
		
		if (getBufferChangedLen() >= 3000)
			loadBuffer(nBlock);
	}
	
	/**
	 * Splices strText over the byte range of blocks nStartBlock..nEndBlock in the buffer file,
	 * then rebuilds the offsets from nStartBlock on.
	 */
	public void replaceFileBuffer(String strText, int nStartBlock, int nEndBlock)
	{
	
		try
		{
			FileChannel file1 = new RandomAccessFile(new File(TextEditorActivity.PATH_TEXTBUFFER), "rw").getChannel();
			FileChannel file2 = new RandomAccessFile(new File(TextEditorActivity.PATH_TEXTBUFFER_TEMP), "rw").getChannel();
			
			int nBufferStartOffset = m_BlockOffsetList.get(nStartBlock - 1);
			int nBufferEndOffset = 0;
			
			if (nEndBlock >= m_BlockOffsetList.size())
				nBufferEndOffset = (int)file1.size();
			else
				nBufferEndOffset = (int)m_BlockOffsetList.get(nEndBlock);
			
			// The bytes after the replaced range are saved to the temp file, the file is cut at
			// the range start, the new text is written, and the saved tail is appended after it.
			file1.transferTo(nBufferEndOffset, file1.size() - nBufferEndOffset, file2);
			
			file1.truncate(nBufferStartOffset);
			file1.position(nBufferStartOffset);
			
			ByteBuffer buffer = ByteBuffer.allocateDirect((strText.getBytes(m_strLoadingEncoding)).length);
			buffer.put(strText.getBytes(m_strLoadingEncoding));
	
			buffer.flip();
			file1.write(buffer);

			file1.transferFrom(file2.position(0), file1.size(), file2.size());
			
			ByteBuffer buf = ByteBuffer.allocateDirect(12000);
			
			int count = 0;
			int nLen = 0;
			String strRead = "";
			String	strTempEncode = null;
			
			// Offsets before nStartBlock stay valid because only bytes from this offset on
			// changed.
			int nOffset = m_BlockOffsetList.get(nStartBlock - 1);
			
			file1.position(nOffset);
			
			// block offsets from the changed block on are rebuilt below
			for (int i = m_BlockOffsetList.size() - 1; i >= nStartBlock; i--)
				m_BlockOffsetList.remove(i);
			
			while (count >= 0)
			{   
				buf.rewind();
				count = file1.read(buf);

				if (count >= 0)
				{
					byte byteArray[] = new byte[count];
					buf.rewind();
					buf.get(byteArray);
					strRead = new String(byteArray, m_strLoadingEncoding);
					buf.clear();
				}
				else
				{
					break;
				}
				
				nLen = strRead.length();
				if (nLen > 3000)
				{
					strTempEncode = strRead.substring(0, 3000);
				
					byte[] temp = (strTempEncode).getBytes(m_strLoadingEncoding);
					
					// Example: offsets [0, 3000], nStartBlock 2 as the last block, and 6500
					// one-byte characters written: trimming keeps [0, 3000], the rescan adds 6000
					// and 9000, and the last block holds 500 characters.
					nOffset = m_BlockOffsetList.get(m_BlockOffsetList.size() - 1) + temp.length;
					m_BlockOffsetList.add(nOffset);
					
					file1.position(nOffset);
					
					continue;
				}
				
				m_nLastBlockLen = strRead.length();
			}
			
			file1.close();
			
			file2.close();
			
			File file3 = new File(TextEditorActivity.PATH_TEXTBUFFER_TEMP);
			// The temp copy of the tail is removed once merged.
			file3.delete();
		}
		
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	
	public void deleteMemBuffer(int nBlock, int nStartPos, int nEndPos, boolean isNeededLoadBuffer)
	{
		if (m_nBufferBlockStart > nBlock || m_nBufferBlockEnd < nBlock)
			loadBuffer(nBlock);
		m_bBufferChanged = true;
		try
		{
			m_Buffer.delete((nBlock - m_nBufferBlockStart) * 3000 + nStartPos, (nBlock - m_nBufferBlockStart) * 3000 + nEndPos);
		}
		catch (IndexOutOfBoundsException e)
		{
			m_Buffer.delete(m_Buffer.length(), (nBlock - m_nBufferBlockStart) * 3000 + nEndPos);
		}
		
		// isNeededLoadBuffer forces the write-back and reload even after a small deletion.
		if (getBufferChangedLen() >= 3000 || isNeededLoadBuffer)
			loadBuffer(nBlock);
	}
	
	public int getBlockCount()
	{
		// Each offset starts one block, so the list size is the block count.
		return m_BlockOffsetList.size();
	}
	
	public void setLoadingEncoding(String strEncoding)
	{
		m_strLoadingEncoding = strEncoding;
	}
	
	public int getLastBlockLen(boolean bBuffer)
	{
		// With bBuffer and pending edits, the window is written back first so the length reflects
		// them.
		if (m_bBufferChanged && bBuffer)
			loadBuffer(m_nLoadingBlock);
		return m_nLastBlockLen;
	}
	
	public void setUnicodeCharset(boolean bSetUnicode)
	{
		m_bSetUnicode = bSetUnicode;
	}
	
	public boolean getBufferChanged()
	{
		return m_bBufferChanged;
	}
	
	public int getBufferChangedLen()
	{
		// Only the net length change counts: inserting 2000 and then deleting 2000 characters
		// gives 0 and triggers no reload.
		return Math.abs(m_Buffer.length() - m_nLoadingBufLen);
	}
	
	public void setIsNewFile(boolean flag)
	{
		m_bIsNewFile = flag;
	}
	
	public boolean isNewFile()
	{
		return m_bIsNewFile;
	}
}
