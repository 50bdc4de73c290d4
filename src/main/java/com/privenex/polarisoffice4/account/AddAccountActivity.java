/*
 * Adds a cloud storage account and reports the outcome to its caller through setResult. Without a
 * service type in the intent it first asks CloudListActivity for one; with a type it either hands
 * sign-in to the device cloud by broadcast or, for OAuth services, starts a LoginThread whose
 * messages arrive on uiUpdateHandler. Message 6 from the login is forwarded to m_oEventHandler,
 * which runs addAccount to build a WebAccountListItem from the stored tokens, give it a unique
 * display name, save it through WebAccountManager and close. Toasts go through onToastMessage,
 * which stores the text in a shared field that m_runToastMsg reads later.
 */
package com.privenex.polarisoffice4.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.LoginThread;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.define.PODefine.Result;

import java.util.List;

public class AddAccountActivity extends Activity {

	/**
	 * Codes handled by m_oEventHandler: ADD runs addAccount and CLOSE finishes the activity.
	 */
	public static final int ACCOUNT_ACTION_ADD				= 101;
	public static final int ACCOUNT_ACTION_CLOSE			= 900;

	private int								m_nServiceType 		= 0;
	private boolean							m_bUseOauth			= false;
	/**
	 * Snapshot of saved accounts used to detect duplicates and pick names; addAccount appends the
	 * new item to it.
	 */
	private List<WebAccountListItem>		m_oAccountList		= null;
	private ProgressDialog					m_oProgressDialog	= null;
	private Intent							m_oResultIntent		= null;
	private Toast							m_oToastMsg			= null;
	
	/**
	 * Text for the next run of m_runToastMsg; onToastMessage overwrites it, so a second call
	 * before the runnable runs changes what is shown.
	 */
	private String 							m_strToastMsg		= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// -1 means the caller named no service.
		m_nServiceType = getIntent().getIntExtra("key_service_type", -1);
		if (m_nServiceType == -1){
			Intent intent = new Intent(this, CloudListActivity.class);
			// Request code 259 is matched in onActivityResult.
			startActivityForResult(intent, 259);
		}
		else{
			String serviceName = "";
			if (WebStorageAPI.WSConfigDataList != null){
				// The service type is used directly as an index into the config list.
				serviceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
			}
			
			// The device cloud signs in elsewhere: a broadcast requests it, and
			// RESULT_ADD_DEVICE_CLOUD tells the caller that no account was added here.
			if (DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName)){
				Intent intent = new Intent(DeviceConfig.DeviceCloud.getRequestSignInAction());
				sendBroadcast(intent);
				setResult(Result.RESULT_ADD_DEVICE_CLOUD);
				finish();
			}else{
				m_oAccountList = WebAccountManager.getInstance(this).getWebAccountList();
				if (WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSUseOauth)
				{
					m_bUseOauth = true;
					m_oAccountList = WebAccountManager.getInstance(this).getWebAccountList();
					
					FileAsyncControlHandler handler = new FileAsyncControlHandler(AddAccountActivity.this, null, uiUpdateHandler);
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					// The login is started as a separate thread; its messages reach
					// uiUpdateHandler through the FileAsyncControlHandler.
					LoginThread loginThread = (LoginThread)webAPI.createThreadByType("LOGIN", m_nServiceType, "", handler);
					loginThread.setMode(0);
					loginThread.start();

					// Shows a browser-authentication notice when the Dropbox app is not installed
					// and the chosen service's name matches the device cloud service name.
					if (!Utils.isInstalled(this, "com.dropbox.android")
							&& DeviceConfig.DeviceCloud.getServiceName().equals(serviceName)) {
						onToastMessage(getString(R.string.po_msg_web_browser_authentication));
					}
				}
			}
		}
	}
	
		@Override
	public void onDestroy() {
		
		// Removes queued work, including a pending toast runnable and add or close messages, so
		// none of it runs after destruction.
		if( m_oEventHandler != null )
			m_oEventHandler.removeCallbacksAndMessages( null);
		
		if( uiUpdateHandler != null )
			uiUpdateHandler.removeCallbacksAndMessages( null);
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case 259:
			if (resultCode == RESULT_OK){
				// As in onCreate, the device cloud check runs before any login thread starts.
				m_nServiceType = data.getIntExtra("key_service_type", -1);
				// Follows the same branching as onCreate; when no type came back, or the list was
				// cancelled, execution reaches the finish below, and only a cancel sets
				// RESULT_CANCELED explicitly.
				if( m_nServiceType != -1 ){
					
					String serviceName = "";
					if (WebStorageAPI.WSConfigDataList != null){
						serviceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
					}
					if (DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName)){
						Intent intent = new Intent(DeviceConfig.DeviceCloud.getRequestSignInAction());
						sendBroadcast(intent);
						setResult(Result.RESULT_ADD_DEVICE_CLOUD);
						finish();
						// Leaving the switch here skips the finish below, which would otherwise
						// run a second time.
						break;
					}
					if( WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSUseOauth){
						m_bUseOauth = true;

						FileAsyncControlHandler handler = new FileAsyncControlHandler(AddAccountActivity.this, null, uiUpdateHandler);
						WebStorageAPI webAPI = WebStorageAPI.getInstance();
						LoginThread loginThread = (LoginThread)webAPI.createThreadByType("LOGIN", m_nServiceType, "", handler);
						loginThread.setMode(0);
						loginThread.start();
					}
					
					m_oAccountList = WebAccountManager.getInstance(this).getWebAccountList();
					// Leaving here keeps the activity open to wait for the login messages.
					break;
				}
			}else if (resultCode == RESULT_CANCELED){
				setResult(RESULT_CANCELED);
			}
			finish();
			break;
		}
	}
	
	/**
	 * Ignores null or empty text; otherwise posts the shared runnable to m_oEventHandler, so the
	 * toast is shown on that handler's thread.
	 */
	private void onToastMessage(String message)
	{
		m_strToastMsg = message;
		if (m_strToastMsg != null && m_strToastMsg.length() != 0)
			m_oEventHandler.post(m_runToastMsg);
	}
	
	protected Handler uiUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 ends an OAuth attempt as cancelled; for other services it only sleeps 100
			// ms on this thread.
			switch (msg.what) {
			case 0:
			{
				if (m_bUseOauth)
				{
					setResult(RESULT_CANCELED);
					finish();
				}
				else
				{
					try 
					{
						Thread.sleep(100);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				break;
			}
			
			case 6:
			{
				// Forwarded as a message, so the account is added after any messages already
				// queued on m_oEventHandler.
				m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_ADD);
				break;
			}
			}
		}
	};
	
	private Handler m_oEventHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			// Any showing progress dialog is dismissed before every action.
			if (m_oProgressDialog != null && m_oProgressDialog.isShowing())
				m_oProgressDialog.dismiss();

			switch (msg.what)
			{				
				case ACCOUNT_ACTION_ADD :
					addAccount();
					break;
				case ACCOUNT_ACTION_CLOSE :
					finish();
					break;
			}
		}
	};
	
	private void addAccount()
	{
		WebStorage webStorage = WebStorage.getInstance();
		WebStorageData webData = webStorage.getData(m_nServiceType, "");
		// Without stored login data nothing is added and the activity stays open.
		if (webData != null)
		{
			WebAccountListItem item = new WebAccountListItem();
			if (m_bUseOauth)
			{
				int preFix = 1;
				int preMaxNum = 1;
				// accountName holds the nickname and the id joined by "<!!>"; the nickname is the
				// text before the first separator and the id is the text after it.
				String nickname = WebStorageAPI.accountName.substring(0, WebStorageAPI.accountName.indexOf("<!!>"));
				String tempName = nickname;
				String id = WebStorageAPI.accountName.substring(WebStorageAPI.accountName.indexOf("<!!>") + "<!!>".length());
				
				for (int i = 0; i < m_oAccountList.size(); i++)
				{
					WebAccountListItem webItem =m_oAccountList.get(i);
					
					// 아이디 존재유무 체크(중복계정추가 방지)
					if (webItem.serviceType == m_nServiceType && webItem.id.equals(id))
					{
						item.serviceType = m_nServiceType;
						item.name = nickname;
						item.authToken1 = webData.authToken1;
						item.authToken2 = webData.authToken2;
						// The matched account is not saved again: the pending login data is
						// removed and the activity closes as cancelled.
						webStorage.removeData(m_nServiceType, "");
						onToastMessage(getString(R.string.cm_err_already_exist_userid));
						
						setResult(RESULT_CANCELED);
						finish();
						return;
					}
					
					// 기존 데이터에 (x)가 포함되어 있는 경우
					String temp = webItem.name;
					// Strips a trailing " (n)" counter, so "Work (3)" gives temp "Work" and raises
					// preMaxNum to 3; a name whose brackets do not hold an integer is compared
					// whole.
					int nStart = temp.lastIndexOf(" (");
					int nEnd = temp.lastIndexOf(")");
					if (nStart > -1 && nEnd > -1 && nStart < nEnd)
					{
						try
						{
							int preNum = Integer.parseInt(webItem.name.substring(nStart + " (".length(), nEnd));
							temp = temp.substring(0, nStart);
							if (preMaxNum < preNum)
								preMaxNum = preNum;
						}
						catch (NumberFormatException e) {}
					}
					// preMaxNum tracks the highest counter across all listed names. With "Work"
					// and "Work (3)" saved and nickname "Work", either order ends with preFix 4
					// and the name "Work (4) ", and its trailing space still parses on later runs.
					if (temp.equals(nickname))
					{
						if (preMaxNum >= preFix)
							preFix = preMaxNum + 1;
						tempName = nickname + " (" + preFix + ") ";
					}
				}
				item.serviceType = m_nServiceType;
				item.name = tempName;
				item.authToken1 = webData.authToken1;
				item.authToken2 = webData.authToken2;
				item.id = id;
				// The login data is removed once its tokens have been copied into the item.
				webStorage.removeData(m_nServiceType, "");
				m_oAccountList.add(item);
			}
			else
			{
				// Non-OAuth accounts get an empty name and no id.
				item.serviceType = m_nServiceType;
				item.name = "";
				item.authToken1 = webData.authToken1;
				item.authToken2 = webData.authToken2;
				m_oAccountList.add(item);
			}
			// Saved before the result is set; the close is sent as a message, so it runs after
			// this call returns.
			WebAccountManager.getInstance(this).insertWebAccount(item);

			m_oResultIntent = new Intent();
			setResult(RESULT_OK, m_oResultIntent);
			
			m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CLOSE);
		}
	}
	
	private Runnable m_runToastMsg = new Runnable()
	{
		@Override
		public void run()
		{
			// Reuses one Toast, so a new message replaces the current text.
			if (m_oToastMsg == null)
				m_oToastMsg = Toast.makeText(getApplicationContext(), m_strToastMsg, Toast.LENGTH_LONG);
			else
				m_oToastMsg.setText(m_strToastMsg);
			m_oToastMsg.show();				
		}
	};
}
