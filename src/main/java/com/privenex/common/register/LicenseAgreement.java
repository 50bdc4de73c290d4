/*
 * Shows the license agreement screen and records the user's Agree or Disagree choice. onCreate
 * stores the current locale and calls onOrientationChanged. That method inflates the portrait or
 * landscape layout, fills in the title and license text, sizes the title bar and wires both
 * buttons. onConfigurationChanged rebuilds everything when the orientation changes, and only
 * re-sets the title when the locale changes. Each button writes two boolean preferences through
 * RuntimeConfig and then finishes the activity.
 */
package com.privenex.common.register;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.R;

public class LicenseAgreement  extends Activity
{
	/**
	 * Last orientation used to build the layout; onConfigurationChanged compares against it to
	 * decide whether to rebuild.
	 */
	private int m_nOrientation = 0;
	/**
	 * Locale type last applied to the title, compared with the new configuration's locale to
	 * detect a language change.
	 */
	private int m_nLocaleCode = 0;
	
	/**
	 * Key code of the last key-down, or -1 when none is pending; onKeyUp only acts on a key whose
	 * down event was seen here.
	 */
	private int m_nDownKey = -1;
	
	private TextView m_tvTitle;	
	private TextView m_tvLicenseInfo;
	
	private LinearLayout m_layoutTitle = null;
	
	//button
	private Button m_btnAgree = null;
	private Button m_btnDisAgree = null;
		
	/**
	 * A single Toast is reused so that a new message replaces the text on screen instead of
	 * queueing another toast.
	 */
	private Toast m_oToastMsg = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
						
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources()); 
				
		onOrientationChanged();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    @Override 
    public boolean onKeyDown(int _nKeyCode, KeyEvent _oEvent) 
    {
		m_nDownKey = _nKeyCode;
		return super.onKeyDown(_nKeyCode, _oEvent);
    }
    
    @Override 
    public boolean onKeyUp(int _nKeyCode, KeyEvent _oEvent) 
    {
    	boolean bKeyProc = true;
    	
    	// A key-up with no matching key-down, for example one whose press began in another window,
    	// is consumed and clears the pending key.
    	if( m_nDownKey != _nKeyCode )
    	{
    		m_nDownKey = -1;
    		return bKeyProc;
    	}
    	
    	switch ( _nKeyCode )
    	{
    		// MENU and SEARCH are swallowed so they have no effect on this screen; every other key
    		// goes to the default Activity handling.
    		case KeyEvent.KEYCODE_MENU:
    			bKeyProc = true;
				m_nDownKey = -1;
    			break;
			case KeyEvent.KEYCODE_SEARCH:
    			bKeyProc = true;
				m_nDownKey = -1;
    			break;
    			
    		default:
				m_nDownKey = -1;
    			bKeyProc = super.onKeyUp(_nKeyCode, _oEvent);
    			break;
    	}
    	
    	return bKeyProc; 
    }
    
    @Override
    public void onConfigurationChanged(Configuration _newConfig) 
	{
		// A rotation re-inflates the whole layout, which also resets the title, the texts and the
		// click listeners.
		if( m_nOrientation != _newConfig.orientation ) 
		{
			onOrientationChanged();
		}		

		int nlocale = Utils.getLocaleType( _newConfig.locale );
		
		// When only the language changes, the views are kept and just the title is reloaded from
		// resources in the new locale.
		if( m_nLocaleCode != nlocale ) 
		{
			m_nLocaleCode = nlocale;
			
			m_tvTitle.setText(R.string.cm_license_agreement_title);
		}	
					
		super.onConfigurationChanged(_newConfig);
	}
    
	public void onOrientationChanged()
	{
		
		// Read from the live resources rather than from a passed Configuration, so this works both
		// from onCreate and after a rotation.
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
			setContentView(R.layout.cm_license_agreement_portrait);
		}
		else
		{
			setContentView(R.layout.cm_license_agreement_landscape);
		}		
				
		//////////////////////////////////////////////////////////////////
		// title bar
		m_tvTitle = (TextView)findViewById( R.id.cm_title_text );
		m_tvTitle.setText( R.string.cm_license_agreement_title );
		
		// license text view
		m_tvLicenseInfo = (TextView)findViewById( R.id.tv_license_info );
		m_tvLicenseInfo.setText( R.string.cm_msg_license_agreement );
		// Makes links inside the license text clickable.
		m_tvLicenseInfo.setMovementMethod(LinkMovementMethod.getInstance());
		
		m_layoutTitle = (LinearLayout)findViewById( R.id.cm_title_bar );
		final LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		
		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
			// Portrait title bar is 44dp high with 20sp text; landscape uses 36.67dp and 17.33sp
			// with its own background.
			layoutParam.height = (int)Utils.dipToPx(this, 44);
			m_layoutTitle.setLayoutParams( layoutParam );		
			m_layoutTitle.setBackgroundResource( R.drawable.title_bg_logo );			
			m_tvTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 20 );
		}
		else
		{
			layoutParam.height = (int)Utils.dipToPx(this, 36.67f);
			m_layoutTitle.setLayoutParams( layoutParam );		
			m_layoutTitle.setBackgroundResource( R.drawable.title_bg_land_logo );
			m_tvTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17.33f );	
		}		
		
		// button
		m_btnAgree = (Button)findViewById (R.id.btn_agree );
		m_btnAgree.setText( R.string.cm_btn_agree );		
		m_btnDisAgree = (Button)findViewById( R.id.btn_disagree );
		m_btnDisAgree.setText( R.string.cm_btn_disagree);		
		
		m_btnAgree.setOnClickListener(new View.OnClickListener()			
		{
			@Override
			public void onClick(View v) 
			{
				// 이용약관에 동의 여부 저장
				RuntimeConfig.getInstance().setBooleanPreference(LicenseAgreement.this, 84, true);
				// Both buttons set preference 84 to true; only preference 85 differs, true here
				// and false for Disagree.
				RuntimeConfig.getInstance().setBooleanPreference(LicenseAgreement.this, 85, true);
				
				finish();				
			}
		});
		
		m_btnDisAgree.setOnClickListener(new View.OnClickListener()			
		{
			@Override
			public void onClick(View v) 
			{
				// 이용약관에 동의 여부 저장
				RuntimeConfig.getInstance().setBooleanPreference(LicenseAgreement.this, 84, true);
				// Same as Agree except that preference 85 is stored as false.
				RuntimeConfig.getInstance().setBooleanPreference(LicenseAgreement.this, 85, false);
				
				finish();				
	
			}
		});		
	}
	
	
	/**
	 * Toast Message
	 * 
	 * @param  _strMessage 표시할 메시지
	 */
	public void onToastMessage(String _strMessage)
	{
		// On the first call the Toast is created from the application context; later calls only
		// change its text and show it again.
		if ( m_oToastMsg == null ) 
		{
			// 최초 생성
			m_oToastMsg = Toast.makeText( getApplicationContext(), _strMessage, Toast.LENGTH_SHORT );
		}
		else 
		{
			// message만 다시 셋팅 한다
			m_oToastMsg.setText( _strMessage );
		}
		
		m_oToastMsg.show();
	}    
}
