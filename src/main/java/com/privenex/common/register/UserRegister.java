/*
 * Runs a one-screen email registration form. The user's address is checked by a regex before the
 * register button is enabled. Registering shows a progress dialog and posts EH_CONNECT_CHECK to
 * mEventHandler. Worker threads then check reachability, submit the address with device and locale
 * details, and report back by sending further messages. Outcomes are written to shared preferences
 * by SetRegistryData before the activity finishes. Orientation and locale changes re-inflate the
 * layout, rebind every view field, listener and the handler, and keep the typed email.
 */
package com.privenex.common.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.manage.dialog.DialogManager;
import com.privenex.common.util.MailInputFilter;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ImmManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class UserRegister extends Activity
{
	/**
	 * Message codes for mEventHandler. EH_CONNECT_CHECK starts the chain, EH_CONNECT_NETWORK
	 * follows a reachable probe, and the rest report an outcome back to the UI thread.
	 */
	private static final int EH_CONNECT_CHECK = 900;
	private static final int EH_CONNECT_NETWORK = 1000;
	private static final int EH_USER_REGISTER_SUCCESS = 1100;
	private static final int EH_USER_REGISTER_FAIL = 1200;
	private static final int EH_NETWORK_ERROR = 1300;
	private static final int EH_NO_RESPONSE_SERVER_ERROR = 1400;
	private static final int EH_FORM_CLOSE = 1500;
	
	/**
	 * Ids for showDialog. onCreateDialog builds each one from the current mPopupMsg.
	 */
	private static final int POPUP_USER_REGISTER = 2000;
	private static final int POPUP_NETWORK_ERROR = 3000;
	private static final int POPUP_MSG = 4000;
	
	/**
	 * Registration endpoint handed to connectNetwork by the EH_CONNECT_NETWORK worker.
	 */
	private static final String USER_INFO_URL = "http://127.0.0.1:18080/dmweb/AddUserInfo.aspx?";
	
	private LinearLayout	m_layoutTitle	= null;
	private TextView		m_tvTitle		= null;
	
	private TextView m_tvInfo = null;
	private TextView m_tvInfo2 = null;
	private EditText m_etEmail = null;
	private CheckBox m_checkAfterWeek = null;
	private TextView m_tvRegistNotShow = null;
	private Button m_btnRegister = null; 
	private Button m_btnSkip = null; 
	private TextView m_tvRegistringMsg = null;
	
	/**
	 * Trimmed address captured by registerUser, sent to the server and possibly saved.
	 * GetRegistryData also overwrites it with the stored address.
	 */
	private String m_strEmail = "";
	/**
	 * Mirrors the not-show checkbox. Only SetRegistryData(true), reached from the skip button,
	 * persists it.
	 */
	private boolean	m_bAfterWeekCheck = false;
	
	public Handler mEventHandler = null;
	
	private AlertDialog mUserRegisterDialog = null;
	private AlertDialog mNetErrDialog = null;
	private AlertDialog mPopupDialog = null;
	
	/**
	 * Set by the worker thread from the server result. It decides whether SetRegistryData stores
	 * the address.
	 */
	private boolean m_bUserRegisterSuccess = false;
	/**
	 * True only after Yes on the network error dialog. It is saved as AutoUserRegister, so the
	 * next launch refills the field with the saved address.
	 */
	private boolean m_bNetErrAutoRegister = false;
	/**
	 * Last non-success result code. It is written by the worker before posting
	 * EH_USER_REGISTER_FAIL so the handler can pick a message.
	 */
	private int m_nFailValue = 0;
	
	/**
	 * String resource id that POPUP_NETWORK_ERROR and POPUP_MSG show, and that setText reloads on
	 * a locale change. It must be set before showDialog.
	 */
	private int mPopupMsg = 0;
	
	private int m_nOrientation = 0;
	private int m_nLocaleCode = 0;
	private Toast toast = null;
	
	private ImmManager	m_oImmManager 				= null;
	
	private Activity mActivity = null;
	
    /**
     * State of the do-not-show checkbox inside the network-use alert. It is saved under preference
     * 94 on the positive button and reset on every other close.
     */
    private boolean isNetWorkPopupNotShow = false;	
	
	/**
	 * initUI inflates first so m_etEmail exists when onOrientationChanged re-inflates and setText
	 * copies its text over. setControlAction then attaches listeners to the final views, and the
	 * handler is created before any click can post to it.
	 */
	public void onCreate(Bundle a_savedInstanceState)
	{		
		super.onCreate(a_savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		
		initUI();
		
		onOrientationChanged();
		
		setControlAction();
		
		SetEventHandler();		
		
        boolean bAutoRegister = GetRegistryData();
 		// A saved address replaces the system email only when the last outcome was an auto
 		// registration chosen on the network error dialog.
 		if(bAutoRegister && m_strEmail.length() > 0)
 		{
 			m_etEmail.setText(m_strEmail);
 		}		
        // Evaluates the prefilled text, so the button starts enabled only for a matching address.
        SetAddBtnStatus();
        m_oImmManager = new ImmManager(this);
        mActivity = this;
	}

	/**
	 * The handler is created on the UI thread, so handleMessage runs there. Each network step runs
	 * on a new Thread and hands its result back by sending another message.
	 */
	private void SetEventHandler()
	{
		mEventHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				
				switch(msg.what)
				{
					case EH_CONNECT_CHECK:
					{
						// The probe's result is read right after the call, so it runs on a worker
						// thread instead of the UI thread.
						new Thread(new Runnable() {
							public void run() {
				        		final String url = "http://127.0.0.1:18080/";

								RegisterNetworkConnect network = new RegisterNetworkConnect();	
								network.SyncConnectNetworkCheck(url);
								
								if(network.getConnectNetwork())
								{
									mEventHandler.sendEmptyMessage(EH_CONNECT_NETWORK);
								}
								else
								{
									// On an unreachable server the progress dialog is cancelled
									// before the error popup is requested.
									if(mUserRegisterDialog != null && mUserRegisterDialog.isShowing())
										mUserRegisterDialog.cancel();
									mEventHandler.sendEmptyMessage(EH_NETWORK_ERROR);
								}
							}
				        }).start();					
					}
					break;
					case EH_CONNECT_NETWORK:
					{
						new Thread(new Runnable() {
							public void run() {
								String url = USER_INFO_URL;

								String name = "HongKilDong";
								String locale = Locale.getDefault().toString();
								String timezone = Calendar.getInstance().getTimeZone().getID();
								
								String brand = Build.BRAND;
								String device = Build.DEVICE;
								String model = Build.MODEL;
								String osVer =  Build.VERSION.RELEASE;
								
								// netSync is given to the connection, and waitTurn is called
								// before getResult, so the worker waits on it before reading the
								// result.
								SyncNetworkingStep netSync = new SyncNetworkingStep();
								
								RegisterNetworkConnect network = new RegisterNetworkConnect();
								network.setUserName(name);
								network.setEmail(m_strEmail);
								network.setLocale(locale);
								network.setTimeZone(timezone);
								network.setIMEI(model);
								network.setBrand(brand);
								network.setDevice(device);
								network.setModel(model);
								network.setOSVer(osVer);
								network.setSyncher(netSync);
								
								network.connectNetwork(url);
								netSync.waitTurn();
								
								int nResult = network.getResult();
																
								if(mUserRegisterDialog != null && mUserRegisterDialog.isShowing())
									mUserRegisterDialog.cancel();
								
								// 1 means success. 17 goes to the network error dialog that offers
								// auto registration, and every other code goes through the failure
								// switch. For example, 7 leads to cm_err_regist_email_exist in
								// POPUP_MSG.
								if( nResult == 1)
								{
									m_bUserRegisterSuccess = true;
									mEventHandler.sendEmptyMessage(EH_USER_REGISTER_SUCCESS);
								}
								// 서버 무응답(17) 오류만 따로 처리한다.
								else if(nResult == 17)
								{									
									// Written before the message is sent, so the handler reads
									// this code.
									m_nFailValue = nResult;
									m_bUserRegisterSuccess = false;
									mEventHandler.sendEmptyMessage(EH_NO_RESPONSE_SERVER_ERROR);
								}
								else
								{
									m_nFailValue = nResult;
									m_bUserRegisterSuccess = false;
									mEventHandler.sendEmptyMessage(EH_USER_REGISTER_FAIL);
								}
								
							}
				        }).start();					
					}
					break;
					case EH_USER_REGISTER_SUCCESS:
					{
						// The success flag is already true here, so the address is stored before
						// the form closes.
						SetRegistryData(false);
						finish();
					}
					break;
					case EH_USER_REGISTER_FAIL:
					{
						switch(m_nFailValue)
						{
							case 5:	// Email parameter error
							{
								mPopupMsg = R.string.cm_err_regist_email;
							}
							break;
							case 6:	// Email too long
							{
								mPopupMsg = R.string.cm_err_regist_email_over;
							}
							break;
							case 7:	// Same email exist already.
							{
								mPopupMsg = R.string.cm_err_regist_email_exist;
							}
							break;
							case 14:	// mail address is already registered
							{								
								// Treated as success: the success message is re-posted, and return
								// skips the failure popup below.
								m_bUserRegisterSuccess = true;
								mEventHandler.sendEmptyMessage(EH_USER_REGISTER_SUCCESS);
								return;
							}
							// other server errors
							case 8:
							case 9:
							case 10:
							case 11:
							case 12:
							case 13:
							case 15:
							case 16:
							{
								mPopupMsg = R.string.cm_err_regist_unknown;
							}
							break;
							// For codes outside the listed ones, the unknown-error message is
							// shown.
							default:
								mPopupMsg = R.string.cm_err_regist_unknown;
								break;
						}

						// POPUP_MSG only has OK and leaves the form open, so the user can correct
						// the address and retry.
						showDialog(POPUP_MSG);
					}
					break;
					// Both network failures share the Yes/No dialog and differ only in the message
					// set just before.
					case EH_NETWORK_ERROR:
					{
						mPopupMsg = R.string.cm_err_regist_network;
						showDialog(POPUP_NETWORK_ERROR);
					}
					break;
					
					case EH_NO_RESPONSE_SERVER_ERROR:
					{
						mPopupMsg = R.string.cm_err_regist_server;
						showDialog(POPUP_NETWORK_ERROR);
					}
					break;		
					
					// Posted with a 100 ms delay by the error dialog's back key, so finishing
					// happens after that key handler returns.
					case EH_FORM_CLOSE:
					{
						finish();
					}
					break;
				}
			}
		};
		
	}
	
	public void onResume()
	{
		super.onResume();		
		if( m_etEmail != null && m_etEmail.hasFocus() )
		{
			// 한 프레임 후에 IME를 출력한다.
			m_oImmManager.showDelayedIme();
		}
	}
	
	@Override
	public void onPause()
	{
		m_oImmManager.onPause();
		super.onPause();
	}
	
	/**
	 * Drops messages still queued on the handler, such as a delayed EH_FORM_CLOSE.
	 */
	@Override
	public void onDestroy()
	{
		if( mEventHandler != null )
			mEventHandler.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}
	
	/**
	 * Sums the glyph widths of the register label. The int accumulator truncates after each add:
	 * widths 10.6 and 10.6 give 10, then 20. The label shrinks to 13.33sp when that total exceeds
	 * 74dp in pixels. It runs after the per-orientation size is set, so it can override it.
	 */
	private void setButtonTextSize()
	{
		String strText = getString(R.string.cm_btn_register);
		float[] widths = new float[strText.length()];
		int nWidth = 0;
		int nCount = m_btnRegister.getPaint().getTextWidths(strText, widths);
		for(int i=0; i<nCount; i++)
		{
			nWidth += widths[i];
		}
		if(nWidth > (int)Utils.dipToPx(this, 74f))
		{
			m_btnRegister.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f);
		}
	}
	
	/**
	 * Inflates the layout for the current orientation and binds the views. A non-empty system
	 * email prefills the field with the cursor at its end and keeps the keyboard hidden. Otherwise
	 * the keyboard is requested visible.
	 */
	private void initUI()
	{
		// 방향별 설정
		m_nOrientation = getResources().getConfiguration().orientation;		 
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
			setContentView(R.layout.cm_user_register_portrait);
		else
			setContentView(R.layout.cm_user_register_landscape);
		
		m_layoutTitle	= (LinearLayout)findViewById(R.id.cm_title_bar);
		m_tvTitle		= (TextView)findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.cm_register_title);
		m_btnRegister = (Button)findViewById(R.id.cm_title_button);
		m_btnRegister.setText(R.string.cm_btn_register);
		m_btnRegister.setVisibility(View.VISIBLE);
		
		m_etEmail = (EditText)findViewById(R.id.et_email);
		m_etEmail.setHighlightColor( getResources().getColor( R.color.cm_edit_text_highlight ) );
		String strSystemEmail = Utils.getSystemEmail(this);
		
		// 시스템 이메일이 있으면 입력란에 채운다
		if(strSystemEmail!= null && strSystemEmail.length() > 0)
		{
			m_etEmail.setText(strSystemEmail);
			m_etEmail.setSelection(m_etEmail.length());	
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		else
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		
		m_tvInfo = (TextView)findViewById(R.id.tv_user_info);

		m_tvInfo2 = (TextView)findViewById(R.id.tv_user_info2);		
		m_tvInfo2.setText(R.string.cm_msg_regist_info2);
		m_tvInfo2.setMovementMethod(LinkMovementMethod.getInstance());

		m_checkAfterWeek = (CheckBox)findViewById(R.id.check_after_week);
		m_tvRegistNotShow = (TextView)findViewById(R.id.cm_msg_regist_not_show);
		m_btnSkip = (Button)findViewById(R.id.btn_skip);
		
		// Title height, background and text sizes differ by orientation. setText repeats this
		// block after each re-inflation.
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height = (int)Utils.dipToPx(this, 44f);
			m_layoutTitle.setLayoutParams(layoutParam);
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_logo);
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			m_btnRegister.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
		}
		else
		{
			layoutParam.height = (int)Utils.dipToPx(this, 36.67f);
			m_layoutTitle.setLayoutParams(layoutParam);
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_land_logo);
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
			m_btnRegister.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		}
		setButtonTextSize();
	}
	
	
	/**
	 * Listeners belong to the view objects, so this must run again after every setContentView, as
	 * onConfigurationChanged does.
	 */
	private void setControlAction()
	{
		MailInputFilter filter = new MailInputFilter(this);
		m_etEmail.setFilters(filter.getFilters());
		
		// Re-evaluates the button's enabled state on every edit.
		m_etEmail.addTextChangedListener(new TextWatcher() {
			
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SetAddBtnStatus();
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
	    });

		m_checkAfterWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				m_bAfterWeekCheck = isChecked;				
			}
		});
		
		// Tapping the label toggles the checkbox and copies the new state into the field.
		m_tvRegistNotShow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				m_checkAfterWeek.setChecked(!m_checkAfterWeek.isChecked());
				m_bAfterWeekCheck = m_checkAfterWeek.isChecked();
			}
		});
		
		m_checkAfterWeek.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

			}
		});
		
		// 스킵 시
		m_btnSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skipping saves only the reminder flag and time; the stored email and success
				// flags are untouched.
				SetRegistryData(true);
				finish();
			}
		});
		
		// 추가 시
		m_btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// When the check for preference 94 asks for it, a network-use alert worded for
				// WLAN or mobile comes first. Registration then proceeds only through its positive
				// button.
				if(CMModelDefine.isShowConnetNetWorkPopup(mActivity, 94))
				{
					LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.cm_alarm_connect_network, null);
					TextView tv = (TextView)view.findViewById(R.id.tv_alarm_connet_network);
					
					if(Utils.getIsConnectWlan(mActivity))
					{
						tv.setText(R.string.cm_alarm_connet_network_wlan_body);
						DialogManager.instance().show(mActivity, DialogManager.DialogType.ARARM_WLAN_USE, mActivity, onNetWorkUseAlarmClickListener, onNetWorkUseAlarmCancelListener);	
					}
					else
					{
						tv.setText(R.string.cm_alarm_connet_network_mobile_body);				
						DialogManager.instance().show(mActivity, DialogManager.DialogType.ARARM_MOBILE_USE, mActivity, onNetWorkUseAlarmClickListener, onNetWorkUseAlarmCancelListener);
					}
				}
				else
				{
					registerUser();
				}				
			}
		});
	}		
	
	/**
	 * Records the alert checkbox state in isNetWorkPopupNotShow. Other view ids are ignored.
	 */
	public void onCheckboxClicked(View view) 
	{
	    // Is the view now checked?
	    boolean checked = ((CheckBox) view).isChecked();
	    
	    switch(view.getId()) 
	    {
	        case R.id.check_box_alarm_connet_network:
	        	isNetWorkPopupNotShow = checked;
	            break;
	    }
	}
	
	
	/**
	 * Cancelling resets the flag, so a ticked box is not saved by a later confirmation.
	 */
	DialogInterface.OnCancelListener onNetWorkUseAlarmCancelListener = new DialogInterface.OnCancelListener() 
	{
		@Override
		public void onCancel(DialogInterface dialog) 
		{
			isNetWorkPopupNotShow = false;
		}
	};
	
    /**
     * Positive saves the checkbox choice under preference 94, resets the flag and registers.
     * Neutral and negative only reset the flag.
     */
    DialogInterface.OnClickListener onNetWorkUseAlarmClickListener = new DialogInterface.OnClickListener() 
    {
        public void onClick(DialogInterface dialog, int which) 
        {
            switch (which) 
            {
                case DialogInterface.BUTTON_POSITIVE:
                {
            		RuntimeConfig.getInstance().setBooleanPreference(mActivity, 94, isNetWorkPopupNotShow);
                	isNetWorkPopupNotShow = false;
            		registerUser();
                }
                break;

                case DialogInterface.BUTTON_NEUTRAL:
                case DialogInterface.BUTTON_NEGATIVE:
                {
            		isNetWorkPopupNotShow = false;
                }
                break;
            }
        }
    };
    
	/**
	 * A whitespace-only field does nothing. Otherwise the progress dialog opens before
	 * EH_CONNECT_CHECK is posted.
	 */
	private void registerUser()
	{
		String email = m_etEmail.getText().toString();
		m_strEmail = email.trim();
		
		if(m_strEmail.length() > 0)
		{
			showDialog(POPUP_USER_REGISTER);
			mEventHandler.sendEmptyMessage(EH_CONNECT_CHECK);
		}
	}
	
	/**
	 * Hex-encodes the MD5 digest of the string's default-charset bytes. A 16-byte digest gives 32
	 * lowercase characters, and a null input gives an empty string.
	 */
	private String makeMD5(String str)
	{
	      MessageDigest md;
		try
		{
			md = MessageDigest.getInstance("MD5");
		
	      if(md == null || str == null){
	        return "";
	      }
	
	      md.update(str.getBytes());
	
	      byte[] md5Code = md.digest();
	
	      StringBuffer sb = new StringBuffer();
	      for(int i=0; i < md5Code.length; i++){
	        // Masking with 0xFF maps each byte to 0..255, so byte -1 prints as ff.
	        String md5Char = String.format("%02x", (char)md5Code[i] & 0xFF);
	        sb.append(md5Char);
	      }
	
	      return sb.toString();
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}

		return "";
	}	
	
	/**
	 * Enables the button only when the trimmed text is non-empty and matches the regex.
	 */
	private void SetAddBtnStatus()
	{
		String email = m_etEmail.getText().toString().trim();
		if(email.length() > 0 && isValidEmailAddress(email))
			m_btnRegister.setEnabled(true);
		else
			m_btnRegister.setEnabled(false);
	}
	
	public boolean isValidEmailAddress(String emailAddress) 
	{
	    String EMAIL_REGEX = "^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[\\w-]{2,}$";
	    return emailAddress.matches(EMAIL_REGEX);
	}	
	
	
	/**
	 * With true (skip), stores the reminder flag and, if it is ticked, the current time in
	 * milliseconds as a string. With false, stores the address only after success or auto
	 * registration, else an empty string, plus both flags. commit writes synchronously before the
	 * caller finishes.
	 */
	private void SetRegistryData(boolean bShowAfterWeek)
	{
		SharedPreferences pref = getSharedPreferences("PolarisDocumentMaster", 0);
	    SharedPreferences.Editor edit = pref.edit();
	    
	    if(bShowAfterWeek)
	    {
	    	edit.putBoolean("UserRegisterShowAfterWeek", m_bAfterWeekCheck);
	    	if(m_bAfterWeekCheck)
	    	{
		    	Calendar cCurTime = new GregorianCalendar();
		    	String strCurTime = String.valueOf(cCurTime.getTimeInMillis());
		    	edit.putString("UserRegisterCurTime", strCurTime);
	    	}
	    }
	    else
	    {
	    	// 자동 등록 또는 등록 성공 시에만 메일 주소를 저장한다
		    if(m_bNetErrAutoRegister || m_bUserRegisterSuccess)
		    {
		    	edit.putString("UserRegisterEmail", m_strEmail);
		    }
		    else
		    {
		    	edit.putString("UserRegisterEmail", "");
		    }
		    
		    edit.putBoolean("UserRegisterSuccess", m_bUserRegisterSuccess);
		    edit.putBoolean("AutoUserRegister", m_bNetErrAutoRegister);				    
	    }
	    
	    edit.commit();
	}
	
	/**
	 * Side effect: overwrites m_strEmail with the stored address, or an empty string.
	 * onConfigurationChanged saves and restores the field around this call.
	 */
	private boolean GetRegistryData()
	{
		SharedPreferences pref = getSharedPreferences("PolarisDocumentMaster", 0);
		m_strEmail = pref.getString("UserRegisterEmail", "");
		boolean bAutoRegister = pref.getBoolean("AutoUserRegister", false);
	    return bAutoRegister;                                                    
	}		
	
	/**
	 * For the three ids of this activity, removeDialog is called instead of the default
	 * preparation. Other ids go to the superclass.
	 */
	protected void onPrepareDialog (int id, Dialog dialog, Bundle bundle)
	{
		switch(id)
		{
			case POPUP_USER_REGISTER:
			case POPUP_NETWORK_ERROR:
			case POPUP_MSG:
			{
				removeDialog(id);
			}
			break;
			default:
				super.onPrepareDialog(id, dialog, bundle);
			break;
		}
	}
	
	/**
	 * Each built dialog is kept in a field so setText can relabel it while it is showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle)
	{		
		Dialog dialog = null;
		switch(id)
		{
			case POPUP_USER_REGISTER:
			{
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View mainLayout = inflater.inflate(R.layout.cm_user_registing_progress_popup,null);
				m_tvRegistringMsg = (TextView)mainLayout.findViewById(R.id.tv_registing);
				
				// Search and back are swallowed, and back only shows a toast, so the dialog stays
				// until a worker cancels it.
				mUserRegisterDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.cm_register_title)
					.setView(mainLayout)
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

							switch(keyCode)
							{
								case KeyEvent.KEYCODE_SEARCH:
									return true;
								case KeyEvent.KEYCODE_BACK:
									onToastMessage(R.string.cm_msg_regist_progress);
									return true;
							}
							
							return false;
						}
					})
					.create();
				mUserRegisterDialog.setCanceledOnTouchOutside(false);
				
				dialog =  mUserRegisterDialog;
					
				break;
			}
			case POPUP_NETWORK_ERROR:
			{
				// Not cancelable. Yes marks auto registration, so the address is saved for
				// refilling. No saves without the address. Both finish the activity.
				mNetErrDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.cm_register_fail_title)
					.setMessage(mPopupMsg)
					.setCancelable(false)
					.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							m_bNetErrAutoRegister = true;
							SetRegistryData(false);
							finish();
						}
					})
					.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							m_bNetErrAutoRegister = false;
							SetRegistryData(false);													
							dialog.cancel();
							finish();
						}
					})
					.setOnKeyListener(new DialogInterface.OnKeyListener() 
					{
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
						{

							switch(keyCode)
							{
								case KeyEvent.KEYCODE_SEARCH:
									return true;
								case KeyEvent.KEYCODE_BACK:
									// Back acts like No, but finishing is deferred through
									// EH_FORM_CLOSE.
									m_bNetErrAutoRegister = false;
									SetRegistryData(false);
									dialog.cancel();
									mEventHandler.sendEmptyMessageDelayed(EH_FORM_CLOSE, 100);
									return true;
							}
							
							return false;
						}
					}).create();
				mNetErrDialog.setCanceledOnTouchOutside(false);
					
				dialog = mNetErrDialog;
			}
			break;				
			case POPUP_MSG:
			{
				// Failure message with a single OK button that just closes the dialog.
				mPopupDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.cm_register_fail_title)
                .setMessage(mPopupMsg)
                .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            }
                }).create();
				mPopupDialog.setCanceledOnTouchOutside(false);
				
				dialog = mPopupDialog;
			}
			break;
		}
		
		return dialog;
		
	}
	
    /**
     * Reuses one Toast, so repeated back presses update its text instead of queueing new toasts.
     * Duration 0 is Toast.LENGTH_SHORT.
     */
    private void onToastMessage(final int id) 
    {
		if(toast == null) 
		{
			toast = Toast.makeText(getApplicationContext(), id, 0);
		}
		else
		{
			toast.setText(id);
		}
		toast.show();
	}	
    
	/**
	 * On an orientation change the layout is re-inflated, listeners are reattached and a new
	 * handler is created. GetRegistryData overwrites m_strEmail, so it is kept in strEmail and
	 * restored. The saved address fills the field only when the field is empty.
	 */
	public void onConfigurationChanged(Configuration _newConfig) 
	{

		if(m_nOrientation !=  _newConfig.orientation)
		{
			onOrientationChanged();
			setControlAction();
			SetEventHandler();
			String strEmail = m_strEmail;
			boolean bAutoRegister = GetRegistryData();
	 		if(bAutoRegister && m_strEmail.length() > 0 && m_etEmail.length() == 0)
	 		{
	 			m_etEmail.setText(m_strEmail);
	 		}		
			m_strEmail = strEmail;
			SetAddBtnStatus();
			// The new view's checkbox is set from the remembered state.
			m_checkAfterWeek.setChecked(m_bAfterWeekCheck);
		}
		
		// setText reloads strings only when the locale type differs from the last one stored here.
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		if (m_nLocaleCode != nlocale)
		{
			m_nLocaleCode = nlocale;
			setText();
		}
		
		// Lets DialogManager relabel its own alert if one is open.
		if (DialogManager.instance().isShowing())
			DialogManager.instance().onLocaleChanged();
		
		super.onConfigurationChanged(_newConfig);
	}

	/**
	 * setText reads m_etEmail before rebinding it, so a previous EditText must already exist;
	 * initUI ensures this at startup.
	 */
	private void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
			setContentView(R.layout.cm_user_register_portrait);
		else
			setContentView(R.layout.cm_user_register_landscape);

		setText();
	}
	
	/**
	 * Rebinds every view field to the current layout and reapplies all strings. Any of the three
	 * dialogs that is showing is relabelled for the new locale. getButton -1 and -2 are the
	 * positive and negative buttons.
	 */
	private void setText()
	{
		m_layoutTitle	= (LinearLayout)findViewById(R.id.cm_title_bar);
		m_tvTitle		= (TextView)findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.cm_register_title);
		m_btnRegister = (Button)findViewById(R.id.cm_title_button);
		m_btnRegister.setText(R.string.cm_btn_register);
		m_btnRegister.setVisibility(View.VISIBLE);
		
		// Read before findViewById replaces the reference, so the typed text moves to the new
		// layout's field.
		String backupStr = m_etEmail.getText().toString();
		m_etEmail = (EditText)findViewById(R.id.et_email);
		m_etEmail.setText(backupStr);
		m_etEmail.setHint(R.string.cm_hint_email);
        m_etEmail.setSelection(m_etEmail.length());
        m_etEmail.requestFocus();
		m_etEmail.setHighlightColor( getResources().getColor( R.color.cm_edit_text_highlight ) );
		
		m_tvInfo = (TextView)findViewById(R.id.tv_user_info);
		m_tvInfo.setText(R.string.cm_msg_regist_info);

		m_tvInfo2 = (TextView)findViewById(R.id.tv_user_info2);		
		m_tvInfo2.setText(R.string.cm_msg_regist_info2);
		m_tvInfo2.setMovementMethod(LinkMovementMethod.getInstance());

		m_checkAfterWeek = (CheckBox)findViewById(R.id.check_after_week);
		m_tvRegistNotShow = (TextView)findViewById(R.id.cm_msg_regist_not_show);
		m_tvRegistNotShow.setText(R.string.cm_msg_regist_not_show);
		m_btnSkip = (Button)findViewById(R.id.btn_skip);
		m_btnSkip.setText(R.string.cm_btn_skip);
		
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height = (int)Utils.dipToPx(this, 44f);
			m_layoutTitle.setLayoutParams(layoutParam);
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_logo);
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			m_btnRegister.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
		}
		else
		{
			layoutParam.height = (int)Utils.dipToPx(this, 36.67f);
			m_layoutTitle.setLayoutParams(layoutParam);
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_land_logo);
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
			m_btnRegister.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		}
		setButtonTextSize();
		
		// 언어에 따라 dialog의 문구를 바꾸어 준다
		if(mUserRegisterDialog != null && mUserRegisterDialog.isShowing())
		{
			m_tvRegistringMsg.setText(R.string.cm_register_register_progress);
			mUserRegisterDialog.setTitle(R.string.cm_register_title);
		}
		if(mNetErrDialog != null && mNetErrDialog.isShowing())
		{
			mNetErrDialog.setTitle(R.string.cm_register_fail_title);
			mNetErrDialog.setMessage( getString(mPopupMsg ));
			mNetErrDialog.getButton(-1).setText(R.string.cm_btn_yes);
			mNetErrDialog.getButton(-2).setText(R.string.cm_btn_no);
		}
		if( mPopupDialog != null  && mPopupDialog.isShowing() )
		{
			mPopupDialog.setTitle(R.string.cm_register_fail_title);
			mPopupDialog.setMessage( getString(mPopupMsg ));
			mPopupDialog.getButton(-1).setText(R.string.cm_btn_ok);
		}
	}
	
	/**
	 * Returning false lets the WebView load a clicked link itself instead of handing it to another
	 * app.
	 */
	class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
