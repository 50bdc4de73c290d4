/*
 * Bridges the editor to an extended clipboard service: copies go out through setText, setHtml or
 * setImgPath, and pastes come back asynchronously. doPaste records the target EvInterface and the
 * paste options, then asks the service for data with a paste callback. The binder callback
 * converts text, HTML or bitmap data into a Bundle message, and messageHandler replays it on its
 * own thread as an IEditDocument call. OnEditCopyCut remembers the last copied content so that a
 * paste of the same content is flagged native, and thisFinalize drops all references and pending
 * messages.
 */
package com.privenex.office.baseframe.porting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.sec.clipboard.data.list.ClipboardDataHTMLFragment;
import android.sec.clipboard.data.list.ClipboardDataText;

import com.privenex.common.define.CMDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.sheet.SheetEditorActivity;

@SuppressLint("HandlerLeak")
public class EvClipboardExManager {
	/**
	 * Volatile because the paste callback reads these from a binder thread while the activity
	 * thread sets or clears them.
	 */
	private volatile ClipboardExManager mClipboardExManager = null;
	private Activity mActivity = null;
	private volatile EvInterface mEvInterface = null;
	/**
	 * Paste options and document type captured by doPaste and read later by the paste callback.
	 */
	private boolean mIsValue = false;
	private boolean mIsFormat = false;
	private int mDocType;
	/**
	 * Snapshot of the last OnEditCopyCut, compared against incoming paste data to detect a paste
	 * of the application's own copy.
	 */
	private int mBackupType;
	private int mBackupCaller;
	private String mBackupText;
	private String mBackupData;

	/**
	 * Created with the no-argument constructor, so messages run on the Looper of the thread that
	 * built this object; the binder callback posts here instead of calling the engine directly.
	 */
	@SuppressLint("HandlerLeak")
	protected final Handler messageHandler = new Handler() {
 
	    @Override
	    public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			int nDataType = bundle.getInt("type");
			String strData = bundle.getString("data");

			// Native pastes give IEditDocument a null string instead of the clipboard data; the
			// value and format flags select operation 3 or 4, and operation 2 is used otherwise.
			if(bundle.getBoolean("native")){
				
				if(bundle.getBoolean("value")){
					mEvInterface.IEditDocument(3, nDataType, null);
				}else if(bundle.getBoolean("format")){
					mEvInterface.IEditDocument(4, nDataType, null);
				}else{
					mEvInterface.IEditDocument(2, nDataType, null);
				}
				
			}else{
				
				if(bundle.getBoolean("value")){
					mEvInterface.IEditDocument(3, nDataType, strData);
				}else if(bundle.getBoolean("format")){
					mEvInterface.IEditDocument(4, nDataType, strData);
				}else{
				
					mEvInterface.IEditDocument(2, nDataType, strData);
					

					// For document type 2 the pasted string is treated as a path: its last slash
					// segment, for example pic.png from /a/b/pic.png, is looked up with
					// getMimeInfo, and an image type disables the sheet menu.
					if(mActivity != null && ((EvBaseViewerActivity)mActivity).getDocType() == 2)
					{
						CMDefine.MimeInfo cInfo;
						String strExt[] = strData.split("/");
						
						if(strExt.length > 0)
							cInfo = Utils.getMimeInfo(mActivity, strExt[strExt.length - 1]);
						else
							cInfo = Utils.getMimeInfo(mActivity, strData);
							
						if(cInfo.mimeType != null)
						{
							String strInfo[] = cInfo.mimeType.split("/");
							boolean bImage = false;
							
							// Only the part before the slash is compared, so image/png and
							// image/jpeg both count as images.
							if(strInfo[0].equalsIgnoreCase("image"))
								bImage = true;
							
							if(bImage)
								((SheetEditorActivity)mActivity).menuDisable();
						}
					}

				}
			}

	   }
	};	
	IClipboardDataPasteEventImpl mPasteEvent = null;
	
	public EvClipboardExManager(Activity act, ClipboardExManager cme){
		mActivity = act;
		mClipboardExManager = cme;
		mPasteEvent = new IClipboardDataPasteEventImpl();		
	}
	
	class IClipboardDataPasteEventImpl implements IClipboardDataPasteEvent
	{
		/**
		 * Binder stub handed to the service through asBinder; it forwards each call to the outer
		 * onClipboardDataPaste.
		 */
		private final IClipboardDataPasteEvent.Stub mBinder = new IClipboardDataPasteEvent.Stub() {
			
			@Override
			public void onClipboardDataPaste(ClipboardData data) {
				try {
					IClipboardDataPasteEventImpl.this.onClipboardDataPaste(data);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};

		@Override
		public IBinder asBinder()
		{
			return mBinder;
		}

		@Override
		public void onClipboardDataPaste(ClipboardData data)
			throws RemoteException {
			ClipboardDataText txtfromhtml;
			ClipboardDataText txt;
			ClipboardDataHTMLFragment html;
			ClipboardDataBitmap bmp;
			CharSequence textCS;
			CharSequence htmlCS;
			String strText, strHtml, img_path;
			// The fields are copied into locals once so a concurrent thisFinalize cannot null them
			// partway through; a null manager or engine makes the paste a no-op, and the dialog is
			// then not dismissed.
			int cur_doctype = mDocType;
			ClipboardExManager cbm = mClipboardExManager;
			EvInterface evi = mEvInterface;
			if(cbm == null || evi == null)
				return;
			
			switch(data.GetFomat())
			{
			case 2 :
				txt = (ClipboardDataText)data;
				textCS = txt.GetText();
				
				if(textCS != null){
					strText = textCS.toString();
					if(strText != null){
						if ( cur_doctype == 2 ) {
							// The paste is native only when this text equals the last text copied
							// as type 0 from the same document type; otherwise the string is sent
							// as is, with the caller's value and format options.
							if( mBackupCaller == cur_doctype && mBackupText != null && strText.compareTo(mBackupText) == 0 && mBackupType == 0) {
								messageHandler.sendMessage(pasteMsg(0, strText, true, mIsValue, mIsFormat));
							} else {
								messageHandler.sendMessage(pasteMsg(0, strText, false, mIsValue, mIsFormat));
							}
						}
						else{
							// Other document types always get a plain text paste with no options.
							messageHandler.sendMessage(pasteMsg(0, strText, false, false, false));
						}
					}
				}
				
				break;
			case 4 :	
				html = (ClipboardDataHTMLFragment) data;
				htmlCS = html.GetHTMLFragment();
				
				if(htmlCS != null){
					strHtml = htmlCS.toString();
					
					if(strHtml != null){
						if ( cur_doctype == 2 ){
							// Type 2 documents take the alternate text form of the HTML and send
							// it as a plain text paste; the HTML itself is not used.
							txtfromhtml = (ClipboardDataText)html.GetAlternateFormat(2);
							if(txtfromhtml != null){
								textCS = txtfromhtml.GetText();
								if(textCS != null){
									strText = textCS.toString();
									if(strText != null)
										messageHandler.sendMessage(pasteMsg(0, strText, false, false, false));
								}
							}
						}else{
							EV.BWP_OP_INFO	aInfo = evi.IGetBWPOpInfo_Editor();
							// A native paste needs engine status bit 0x1000000 set, a non-empty
							// fragment equal to the last copied HTML, and the last copy made as
							// type 1 from this document type.
							if ( (aInfo.nStatusOP&0x1000000) != 0 && strHtml.length() > 0 && mBackupData != null && strHtml.compareTo(mBackupData) == 0 
									&& mBackupType == 1 && mBackupCaller == cur_doctype ) { 
								messageHandler.sendMessage(pasteMsg(1, strHtml, true, false, false));
							} else {
								messageHandler.sendMessage(pasteMsg(1, strHtml, false, false, false));
							}
						}
					}
				}
				
				break;
			case 3 :
				bmp = (ClipboardDataBitmap)data;	
				
				img_path = bmp.GetBitmapPath();
				
				if ( cur_doctype == 2 ){
					messageHandler.sendMessage(pasteMsg(2, img_path, false, false, false));
				}else{
					EV.BWP_OP_INFO	aInfo = evi.IGetBWPOpInfo_Editor();
					if ( (aInfo.nStatusOP&0x1000000) != 0 && img_path.length() > 0 && mBackupData != null && img_path.compareTo(mBackupData) == 0 
							&& mBackupType == 2 && mBackupCaller == cur_doctype ) { 
						messageHandler.sendMessage(pasteMsg(2, img_path, true, false, false));
					} else {
						messageHandler.sendMessage(pasteMsg(2, img_path, false, false, false));
					}
				}
				
				break;
			}
			// Runs after any format, including one the switch does not handle.
			cbm.dismissUIDataDialog();
		}
	}
	
	/**
	 * Every paste goes through this Bundle, and its keys must match the ones read in
	 * handleMessage.
	 */
	private Message pasteMsg(int type, String data, boolean isnative, boolean isvalue, boolean isformat) {
        Message message = messageHandler.obtainMessage();
        message.what = 0;

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("data", data);
        bundle.putBoolean("native", isnative);
        bundle.putBoolean("value", isvalue);
        bundle.putBoolean("format", isformat);
        
        message.setData(bundle);
        return message;
	}
	
	public void thisFinalize(){
		mClipboardExManager = null;
		mActivity = null;
		mBackupText = null;
		mBackupData = null;
		mPasteEvent = null;
		mEvInterface = null;
		if(messageHandler != null){
			// Clears queued paste messages so none run against the engine reference that was just
			// set to null.
			messageHandler.removeCallbacksAndMessages(null);
		}
	}
     	
	public void setText(String text){
		ClipboardDataText Text = new ClipboardDataText();
		Text.SetText(text);
		
		try{
			mClipboardExManager.setData(mActivity, Text);
		} catch (NoSuchMethodError e) {
		}
	}
	
	public void setHtml(String data){
		
		try{
			ClipboardDataHTMLFragment html = new ClipboardDataHTMLFragment();
			html.SetHTMLFragment(data);
			mClipboardExManager.setData(mActivity, html);
		} catch (NoSuchMethodError e) {
		}		
	}
	
	public void setImgPath( String data ){
		ClipboardDataBitmap bm = new ClipboardDataBitmap();
		
		String BUILD_NUM = Build.VERSION.RELEASE;
		
		// 버전이 4.1.2 등처럼 되는경우 4.1만 읽혀지도록 함.
		int pos = BUILD_NUM.indexOf(".", BUILD_NUM.indexOf(".")+1);
		// Example: for 4.1.2 the second dot is at index 3, so the string is cut to 4.1; 5.0 has no
		// second dot and stays whole, so parseDouble sees a plain decimal.
		if ( pos !=  -1 )
			BUILD_NUM = Build.VERSION.RELEASE.substring(0,pos );   
		
		try{
			if( Double.parseDouble(BUILD_NUM) >= 4.2 )
			{
				String strTmp = "file://";
				strTmp += data;
				mBackupData = strTmp;
			}

			bm.SetBitmapPath( data );
			mClipboardExManager.setData(mActivity, bm);
		} catch (NoSuchMethodError e) {
		}
		
	}
	
	public String getText(){
		String strText = null;
		
		// Synchronous read of format 2, whose result is cast to text.
		ClipboardData data = mClipboardExManager.getData(mActivity, 2);

		if(data != null){
			ClipboardDataText text = (ClipboardDataText)data;
			strText = text.GetText().toString();
		}
		
		return strText;
	}

	public int getDataListSize(){
		
		int result = 0;
		try{
			result = mClipboardExManager.getDataListSize();
		} catch (NoSuchMethodError e) {
		}
		
		return result;
	}
	
	public boolean isSamsungClipboard(){
		
		boolean result = false;
		
		// Probes support by calling getDataListSize; a NoSuchMethodError means the extended API is
		// absent, and the result stays false.
		if(mClipboardExManager != null && mPasteEvent != null){
			try{
				mClipboardExManager.getDataListSize();
				result = true;
			} catch (NoSuchMethodError e) {
			}
		}
		
		return result;
	}

	/**
	 * Returns true only when the request reached the service; the data itself arrives later
	 * through mPasteEvent, which reads the options stored here.
	 */
	public boolean doPaste(EvInterface evi, boolean bValue, boolean bFormat, int docType){
		
		boolean result = false;
		
		if(mClipboardExManager != null && mPasteEvent != null)
		{
			mEvInterface = evi;
			mIsValue = bValue;
			mIsFormat = bFormat;
			mDocType = docType;
			try{
				mClipboardExManager.getData(mActivity, 4, mPasteEvent);
				result = true;
			} catch (NoSuchMethodError e) {
			}
		}
		return result;
	}
	
	public void OnEditCopyCut( int caller, int nType, String strText, String strHtml ) {
		mBackupType = nType;	
		mBackupCaller = caller;
		mBackupText = strText; 
		mBackupData = strHtml;
		if ( nType == 0 ) {
			setText(strText);
		} else if ( nType == 1 ) {
			setHtml(strHtml);
		} else if ( nType == 2 ) {
			setImgPath(strHtml);
		}
	}
	
}
