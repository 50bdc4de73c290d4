/*
 * Renders a one-page image preview of a text file laid out as a 595×842 page. The constructor
 * picks a charset, loads the file into a TextBufferManager and fixes the page geometry. getPreview
 * then reloads the first block and wraps the text into a LineList (cut). It paints the lines page
 * by page up to the requested page (draw), frames that page with margins (save) and scales it to
 * the requested height. These steps share the working text, block counters, line list and result
 * bitmap through fields, so they must run in that order.
 */
package com.privenex.polarisoffice4.text.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class PreviewManager implements TEConstant.Size, TEConstant.Type{
	
	private TextBufferManager 		m_BufferManager 			= null;
	private Context					m_context					= null;
	
	/**
	 * Side and bottom margin of the page; save truncates it to an 80-pixel x offset.
	 */
	private float m_marginDefault								= 80.98f;
	private float m_marginTop 									= 92.60f;

	private StringBuffer 			m_blockText;

	
	private ArrayList<String>		m_AvailableCharsetList		= null;

	private Bitmap					m_resultBitmap				= null;
	private int		 				m_bitmapCnt 				= 0;
	private int 					m_bitmapWidth  				= 0;
	private int 					m_bitmapHeight 				= 0;
	private int 					m_outputWidth				= 0;
	private int 					m_outputHeight 				= 0;
	private int 					m_blockCnt   				= 1;	// The Total StringBuffer Count
	private int 					m_currentBlockCnt 			= 1;	// Current StringBuffer Position
	private String 					m_strFilePath 				= null;
	private float 					m_fontSize 					= 12;
	/**
	 * With the 669-pixel text area a page holds 37 lines: 37×18=666 fits below 669, while
	 * 38×18=684 does not.
	 */
	private int 					m_lineHeight 				= 18;
	private int 					m_requestPage 				= 1;
	private int 					m_requestHeight 			= 0;
	
	
	
	private int						m_penColor 					= Color.BLACK;
	private int 					m_paperColor				= Color.WHITE;
	
	private float 					m_oneLineWidth 				= 0;

	private LineList				m_linelist 					= null;
	
	/**
	 * Preview Default Constructor
	 * @param strPath 	: The Path to the Source File 
	 * @param width		: Requested Width Of Preview Output (unused, derived from height)
	 * @param height 	: Requested Height Of Preview Output
	 * @param page 		: Requested Page
	 */
	public PreviewManager(Context context, String strPath, int width, int height, int page) {
		m_strFilePath = strPath;
		m_context = context;
		
		m_requestHeight = height;
		m_requestPage = page;
		
		initialize();
		initializeVariable();
		
	}
	/**
	 * Initialize TextBufferManager With Source File
	 */
	private void initialize() {
		
		loadAvailableCharsetList();
		String strCharset = "UTF-8";
					
		// A stored 0 keeps UTF-8; any other value n selects entry n-1 of the filtered list, so the
		// meaning depends on which charsets the runtime supports.
		int nEncoding = RuntimeConfig.getInstance().getIntPreference(m_context, 23, 1);
		if(nEncoding != 0)			{ strCharset = m_AvailableCharsetList.get(nEncoding-1); }
		
		m_BufferManager = new TextBufferManager(m_context, strCharset);
		
		if(m_strFilePath != null){
			// On a failed load the buffer is not loaded, but the page sizes below are still set.
			if(m_BufferManager.initBufferFromFile(m_strFilePath))
			m_BufferManager.loadBuffer(m_currentBlockCnt);			
		}
						
		
		// The text area inside the margins is 842-(int)173.58 = 669 high and 595-(int)161.96 = 434
		// wide; the output page stays 595×842.
		m_bitmapHeight = 842 - (int) (m_marginDefault + m_marginTop);
		m_bitmapWidth = 595 - (int) (m_marginDefault * 2);
		
		m_outputHeight = 842;
		m_outputWidth = 595;
	}
	
		/**
		 * Load Parsing Codes Only That Can Be Supported On Android 
		 */
		private void loadAvailableCharsetList()
		{
			m_AvailableCharsetList = new ArrayList<String>();
			
			String encodingItems[] = CharsetDetector.getAllDetectableCharsets();
					
			for ( int i = 0; i < encodingItems.length; ++i){
				// Keeps the detector's order but drops charsets this runtime cannot decode, which
				// shifts the positions the encoding preference refers to.
				if(Charset.isSupported(encodingItems[i]))
					m_AvailableCharsetList.add(encodingItems[i]);
			}
		}
	
		/**
		 * Initailizing Defalut Values
		 */
		private void initializeVariable(){
			

			m_marginTop = 92.60f;
			m_marginDefault = 80.98f;
			
			m_blockText = new StringBuffer();
			m_blockText.append(m_BufferManager.getBlockTextFromFile(m_currentBlockCnt));			
			m_blockCnt = m_BufferManager.getBlockCount();
				
			m_linelist = new LineList(m_context);
			
		}
		
	
	private void makeProcess(){
		// cut consumes the working text and advances the block counter, so both are reset here to
		// make getPreview repeatable.
		m_currentBlockCnt = 1;
		initializeVariable();
		cut();
		draw();
		
		try{
			m_linelist.finishGet();
		}catch(NullPointerException e){
			
		}
	}
	
	/**
	 * Line By Line Process, Get Character Count From One Line And Push Into LineList 
	 */
	private void cut(){
		   
		int 	maxWidth 	= m_bitmapWidth;
		int 	i 			= 0;
		int 	startPosition = 0;
		boolean isLast		= false;
		
		Paint measurePaint = new Paint();
		
		// When the whole text fits into one line width, copy it into Line List split by line breaks
		if(measurePaint.measureText(m_blockText.substring(0,m_blockText.length() - 0)) < maxWidth){
			String[] splitString = m_blockText.substring(0,m_blockText.length() - 0).split("\n");
			for(String oTemp : splitString){
				m_linelist.add(oTemp);
			}
			m_linelist.finishAdd();
			return;
		}
		
		// Copy character into LineList
		while(true){
			try{
				m_oneLineWidth += measurePaint.measureText(m_blockText.substring(startPosition+i-1,startPosition+i));
				if(m_oneLineWidth > maxWidth || m_blockText.charAt(startPosition+i) == '\n'){
					
					m_oneLineWidth = 0;
					
					if(m_blockText.charAt(startPosition+i) == '\n'){
						String temp = m_blockText.substring(startPosition,startPosition+i);
						m_linelist.add(temp);
						if(m_blockText.charAt(startPosition+i) == '\n')	startPosition++;
						
						startPosition += i;
						i = 0;

					}
					
					else if(m_blockText.charAt(startPosition+i-2) != ' ' && m_blockText.charAt(startPosition+i-1) != ' '){
						
						//try to find the previous space
						int shifted = startPosition + i - 2;
						
						// Overflow inside a word: if a space sits right before shifted, the line
						// ends there and the word moves down.
						if(m_blockText.charAt(shifted-1) == ' '){
							String temp = m_blockText.substring(startPosition,shifted);
							m_linelist.add(temp);
							startPosition = shifted;
							i = 0;
							
						}else{
							// Otherwise looks back from shifted-2 to shifted-11 for a space and
							// ends the line just after it. With no space in that range, the word
							// is split hard after shifted.
							int z = 2;
							boolean tooLong = false;
							while(true){
								if(m_blockText.charAt(shifted-z) == ' '){
									break;
								}
								if(z>10){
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
				
				// Any index beyond the working text lands here. While blocks remain, the
				// unconsumed tail is kept and the next block appended, so a line can span the
				// block boundary.
				if(m_currentBlockCnt < m_blockCnt){
					
					String temp = m_blockText.substring(startPosition);
					m_currentBlockCnt++;
					m_blockText.setLength(0);
					m_blockText.append(temp);
					m_blockText.append(m_BufferManager.getBlockTextFromFile(m_currentBlockCnt));
					i 				= 0;
					startPosition 	= 0;
					m_oneLineWidth 	= 0;
					
				}else{
					// On the last block the tail is rewound once to position 0; the next overrun
					// flushes the remainder as the final line and closes the list.
					if(m_currentBlockCnt == m_blockCnt && !isLast){
						String temp = m_blockText.substring(startPosition);
						m_blockText.setLength(0);
						m_blockText.append(temp);
						i 				= 0;
						startPosition 	= 0;
						isLast			= true;
						m_oneLineWidth 	= 0;
					}else{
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
	
	private void getParentTheme()
	{

		// m_context must be a TextEditorActivity. An unknown theme keeps the current colours,
		// black on white for a new instance.
		int theme = ((TextEditorActivity)m_context).getEditCtrl().getBackgroundTheme();

		switch (theme) {
		case 0:
			m_penColor = m_context.getResources().getColor(R.color.te_textcolor_yellow);
			m_paperColor = 0xFFF1EFAD;
			break;
		case 1:
			m_penColor = m_context.getResources().getColor(R.color.te_textcolor_lightgray);
				m_paperColor = 0xFFF4F4F4;
			break;
		case 2:
			m_penColor = m_context.getResources().getColor(R.color.te_textcolor_black);
			m_paperColor = 0xFF252525;
			break;
		}

	}
	private int getPenColor()
	{
		return this.m_penColor;
	}
	private int getPaperColor()
	{
		return this.m_paperColor;
	}
	
	/**
	 * Draw Bitmap From LineList
	 */
	private void draw(){
		
		Bitmap bitmap = Bitmap.createBitmap(m_bitmapWidth,m_bitmapHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
			
		Paint textpaint = new Paint();
		
		getParentTheme();
		canvas.drawColor(getPaperColor());
	
		Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

		textpaint.setColor(getPenColor());
		textpaint.setTypeface(tf);
		textpaint.setTextSize(m_fontSize);
	
		int maxHeight = m_bitmapHeight;
		int lineHeight = m_lineHeight;
		String temp;
		String result = null;
		int i = 0;
		int j = 0;
		int lineNum = 0;
		
		// This first pass only counts lines; reset then rewinds the list for drawing.
		while(true){
			result = m_linelist.get();
			if(result != null) j++;
			else break;
		}
		
		m_linelist.reset();
		
		for(i = 0 ; i < j ; i++){
			if((lineNum+1)*lineHeight < maxHeight){
				temp = m_linelist.get();
				lineNum++;
			
				canvas.drawText(temp, 0, temp.length(), 0 , lineHeight*lineNum, textpaint);
				
			}else{
				// Full pages are counted, and reaching the requested page keeps it and stops.
				// Otherwise the canvas is cleared and the current line opens the next page, e.g.
				// for page 2 the first full page is discarded.
				m_bitmapCnt++;
				if(m_bitmapCnt == m_requestPage)
				{
					save(bitmap);
					m_bitmapCnt = 0;
					return;
				}
				else
				{
					Paint paint = new Paint();
					paint.setColor(getPaperColor());
					canvas.drawPaint(paint);
					
					temp = m_linelist.get();
					lineNum = 1;
					canvas.drawText(temp, 0, temp.length(), 0 , lineHeight*lineNum, textpaint);
				}
			}
		}	
		// The text ran out first, so the last, partly filled page is kept, also when the request
		// lies beyond the end.
		save(bitmap);
		
		bitmap.recycle();
		m_bitmapCnt = 0;
	}
	
	/**
	 * Compose the page bitmap with margins into the result bitmap
	 * @param incomingBitmap
	 */
	private synchronized void save(Bitmap incomingBitmap){
		
		Bitmap bitmap = Bitmap.createBitmap(m_outputWidth,m_outputHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
 
		canvas.drawColor(getPaperColor());
		Rect rectStart = new Rect(0, 0, incomingBitmap.getWidth(), incomingBitmap.getHeight());
		
		// Truncated margins place the text area at (80,92)-(514,761) on the page.
		Rect rectDst = new Rect((int)m_marginDefault, (int)m_marginTop, (int)(m_marginDefault + incomingBitmap.getWidth()), (int)(m_marginTop + incomingBitmap.getHeight()));

		canvas.drawBitmap(incomingBitmap, rectStart, rectDst, new Paint());
		m_resultBitmap = bitmap;
		
	}
	/**
	 * Get the Requested Bitmap Object
	 * @return the preview scaled to the requested height
	 */
	public Bitmap getPreview(){
		
		makeProcess();
		
		// Keeps the page ratio with integer division, e.g. a height of 421 gives 421*595/842 =
		// 297.
		int requestWidth = m_requestHeight*595/842;
	
		Bitmap bitmap = Bitmap.createScaledBitmap(m_resultBitmap, requestWidth, m_requestHeight, true);
		
		if(bitmap == null) bitmap = null;
	
		return bitmap;
	}
 
}
