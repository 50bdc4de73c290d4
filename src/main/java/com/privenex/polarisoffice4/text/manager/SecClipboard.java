/*
 * Connects the text editor to a device clipboard service through ClipboardExManager: it copies
 * text, reads text, checks whether the service is present and requests an asynchronous paste.
 * doPaste passes the inner paste-event object to the service. When the service calls back, the
 * event object pulls out the text and posts it through messageHandler, which hands it to
 * TextEditorActivity.onPasteSamsungClipboard. m_nowProgress blocks further callbacks once one is
 * accepted. It is cleared here only when no text results, so after a successful paste something
 * outside this class must call setNowProgress(false).
 */
package com.privenex.polarisoffice4.text.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataHTMLFragment;
import android.sec.clipboard.data.list.ClipboardDataText;

import com.privenex.polarisoffice4.text.main.TextEditorActivity;

public class SecClipboard {

	private Activity				m_activity = null;
	private ClipboardExManager 		m_clipboard = null;

	private IClipboardDataPasteEventImpl	m_pasteEvent = null;
	private boolean							m_nowProgress = false;

	/**
	 * The paste-event object is created once here, and isSamsungClipboard and doPaste return false
	 * once it is null.
	 */
	public SecClipboard(Activity activity, ClipboardExManager secclipboard) {
		m_activity = activity;
		m_clipboard = secclipboard;
		m_pasteEvent = new IClipboardDataPasteEventImpl();
		m_nowProgress = false;
	}

	public void setText(String content) {

		ClipboardDataText text = new ClipboardDataText();
		text.SetText(content);

		// NoSuchMethodError is caught for platforms without this manager method, and the copy then
		// silently does nothing.
		try {
			m_clipboard.setData(m_activity, text);
		} catch(java.lang.NoSuchMethodError error) {
			/// 삼성 클립보드가 없는경우에 애러처리...
		}
	}

	public String getText()
	{
		// Format 2 data is cast to ClipboardDataText; null data gives a null result.
		ClipboardData data = m_clipboard.getData(m_activity, 2);
		String midata = null;

		if(data != null) {
			ClipboardDataText ndata = (ClipboardDataText) data;
			midata = ndata.GetText().toString();
		}
		return midata;
	}

	public boolean isSamsungClipboard() {
		boolean bSamsungClipboard = false;
		
		// Presence is probed by calling a manager method and catching NoSuchMethodError; this also
		// returns false after thisFinalize.
		if(m_clipboard != null && m_pasteEvent != null) {
			try {
				m_clipboard.getDataListSize();
				bSamsungClipboard = true;
			} catch(java.lang.NoSuchMethodError error) {
				bSamsungClipboard = false;
			}
		}
		return bSamsungClipboard;
	}

	public void dismissUIPanel() {
		if(m_clipboard.isShowing()) {
			m_clipboard.dismissUIDataDialog();
		}
	}

	public boolean doPaste() {
		boolean bPaste = false;
		
		if(m_clipboard != null && m_pasteEvent != null) {
			try {
				// Returns true as soon as the request is registered; the text arrives later
				// through m_pasteEvent.onClipboardDataPaste.
				m_clipboard.getData(m_activity, 2, m_pasteEvent);
				bPaste = true;
			} catch(java.lang.NoSuchMethodError error) {
				bPaste = false;
			}
		}
		return bPaste;
	}

	/**
	 * After this call, isSamsungClipboard and doPaste return false.
	 */
	public void thisFinalize() {
		m_activity = null;
		m_clipboard = null;
		m_pasteEvent = null;
	}

	public int getDataListSize() {
		int showsize = 0;
		
		try {
			// Returns 0 when the manager lacks this method.
			showsize = m_clipboard.getDataListSize();
		} catch(java.lang.NoSuchMethodError error) {
			showsize = 0;
		}
		return showsize;
	}
	
	/**
	 * Synchronized because the binder callback and the UI code both read and write the flag.
	 */
	public synchronized void setNowProgress(boolean isProgress) {
		m_nowProgress = isProgress;
	}
	
	public synchronized boolean getNowProgress() {
		return m_nowProgress;
	}

	/**
	 * A null token removes every pending paste message, so no stale text reaches the activity.
	 */
	public void removeAllMessage() {
		if(messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 붙여넣기 텍스트를 handler thread에서 activity로 전달함...
	 */
	private Handler messageHandler = new Handler() {
			// Runs on the thread whose Looper the Handler was bound to; m_activity must be a
			// TextEditorActivity or the cast throws.
			@Override
			public void handleMessage(Message msg) {
				Bundle datas = msg.getData();
				String strdata = datas.getString("data");

				/// 클립보드 요청에 대한 처리는 종료됨...
				((TextEditorActivity)m_activity).onPasteSamsungClipboard(strdata);
			}
		};

	class IClipboardDataPasteEventImpl implements IClipboardDataPasteEvent {

		/**
		 * This stub is the binder the service receives through asBinder, and it forwards each call
		 * to the outer method.
		 */
		private final IClipboardDataPasteEvent.Stub mBinder = new IClipboardDataPasteEvent.Stub() {
			public void onClipboardDataPaste(ClipboardData data) {
				try {
					IClipboardDataPasteEventImpl.this.onClipboardDataPaste(data);
				} catch (android.os.RemoteException error) {
					error.printStackTrace();
				}
			}
		};

		public IBinder asBinder() {
			return mBinder;
		}

		public void onClipboardDataPaste(ClipboardData data) throws RemoteException {

			// A callback that arrives while an earlier paste is still in flight is ignored.
			if(m_nowProgress) return;
			setNowProgress(true);

			String midata = null;
			boolean bupdate = false;

			// Format 4 is read as an HTML fragment's text and format 2 as plain text; any other
			// format leaves bupdate false.
			switch(data.GetFomat())
			{
				case 2:
				case 4:
					{
						CharSequence getmsg = null;
						if(data.GetFomat() == 4) {
							ClipboardDataHTMLFragment ndata = (ClipboardDataHTMLFragment) data;
							getmsg = ndata.getText();
						} else {
							ClipboardDataText ndata = (ClipboardDataText) data;
							getmsg = ndata.GetText();
						}

						if(getmsg != null) {
							midata = getmsg.toString();
							if(midata != null) {
								bupdate = true;
							}
						}
					}break;
			}

			// Empty or missing text clears the flag so the next callback is handled.
			if(bupdate) {
				if(midata != null && midata.length() > 0) {
					/// 작업내용은 handler가 구동되는 thread에서 실행
					Message message = messageHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("data", midata);
					message.setData(bundle);
					messageHandler.sendMessage(message);
					
					ClipboardExManager clipboard = m_clipboard;
					if(clipboard != null) {
						clipboard.dismissUIDataDialog();
					}
				} else {
					setNowProgress(false);
				}
			} else {
				setNowProgress(false);
			}
		}
	}
}
