/*
 * Preferences screen where the user picks a font size from five buttons, a theme from three images
 * and a text encoding from a list of "auto detect" followed by every detectable charset the
 * runtime supports. onCreate measures the display, builds the controls and encoding rows, then
 * applies the incoming Intent values; the Encoding extra is read during control setup because the
 * encoding rows need it to choose their initial highlight. Font size, theme and encoding are kept
 * as indices (m_nFontSize, m_nTheme, m_nEncoding), and m_oldView tracks the highlighted encoding
 * row. Done returns the three indices as RESULT_OK extras and finishes.
 */
package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.common.util.text.CharsetDetector;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.text.manager.TEConstant;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class PreferencesActivity extends Activity implements View.OnClickListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference{
	
	private ScrollView m_svPreferences = null;
	private LinearLayout m_svLinearLayout = null;
	private TextView m_tvTitle = null;
	private TextView m_tvFontsize = null;
	private TextView m_tvTheme = null;
	private TextView m_tvEncoding = null;
	private TextView m_tvFooterEncoding = null;	
	private String m_tvEncodingValue;
	private ColorStateList m_encodingTextColor;

	
	private int m_displayType;
	private int m_nFontSize;
	private int m_nTheme;
	private int m_nEncoding;
	private Intent m_intent;
	private ArrayList<Button> m_btnFontSizeList = null;
	private ArrayList<ImageView> m_ivThemeList = null;
	
	private Button m_btnDone = null;
	private String[] m_items;
	private View m_oldView = null;
	private String m_encodingItem;
	private int m_nLocaleType = 0;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		m_nLocaleType = Utils.getCurrentLocaleType(getResources());
		setContentView( R.layout.te_preferences );
		
		// Must come before initControls, which reads m_displayType to widen the theme image
		// margins.
		setDisplayType();
		
		initControls();
		setEventListener();		
		// Runs last because it uses m_intent, set during initControls, and needs the button and
		// theme lists already filled.
		setValueFromIntent();
	}
	
	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
		if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			for( int i = 0; i < m_btnFontSizeList.size(); i++ ) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_btnFontSizeList.get(i).getLayoutParams();
				if( i == 0 || i == m_btnFontSizeList.size()-1)
					params.width = 154;
				else
					params.width = 152;
				m_btnFontSizeList.get(i).setLayoutParams( params );
			}
			
		} else {
			for( int i = 0; i < m_btnFontSizeList.size(); i++ ) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_btnFontSizeList.get(i).getLayoutParams();			
				if( i == 0 || i == m_btnFontSizeList.size()-1)
					params.width = 89;
				else
					params.width = 88;
				m_btnFontSizeList.get(i).setLayoutParams( params );
			}
		}
		
		int nlocale = Utils.getLocaleType(newConfig.locale);
		// Labels are reloaded only when the locale type really changes, not on every rotation.
		if (m_nLocaleType != nlocale) {
			m_nLocaleType = nlocale;
			onLocaleChanged();
		}
	}

	
	/**
	 * Reloads the static captions from resources so they follow the new locale; each view is
	 * null-checked before use.
	 */
	void onLocaleChanged() {

		if(m_btnDone != null)
			m_btnDone.setText(getResources().getString(R.string.te_menuDone));

		if(m_tvTitle != null)
		{
			m_tvTitle.setText(getResources().getString(R.string.te_preferences));

		}
		
		if(m_tvFontsize != null)
		{
			m_tvFontsize.setText(getResources().getString(R.string.te_preferences_fontsize));

		}
		
		if(m_tvTheme != null)
		{
			m_tvTheme.setText(getResources().getString(R.string.te_preferences_theme));

		}
		
		if(m_tvEncoding != null)
		{
			m_tvEncoding.setText(getResources().getString(R.string.te_preferences_Encoding));

		}

		
	
	}
	
	@Override
	public void onWindowFocusChanged( boolean hasFocus ) {

		super.onWindowFocusChanged( hasFocus );
		// Resets the scroll to the top on every focus change, whether focus is gained or lost.
		m_svPreferences.scrollTo( 0, 0 );
	}
	
	/**
	 * Returns {width, height} in pixels of the default display.
	 */
	public int[] getDisplaySize() {
		
		int returnValue[] = new int[2];
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );		
		returnValue[0] = displayMetrics.widthPixels;
		returnValue[1] = displayMetrics.heightPixels;	
		
		return returnValue;
	}
	
	private void setDisplayType() {
		
		int[] displayInfo = getDisplaySize();
		int width = 0;	
		
		// Uses the longer side so the result does not depend on orientation: 1280×720 gives 1280,
		// which is above 800, so type 1; 800×480 gives exactly 800, so type 0.
		if( displayInfo[0] > displayInfo[1] ) 
			width = displayInfo[0];
		else
			width = displayInfo[1];
		
		if( width > 800 ) {
			m_displayType = 1;
		}
		else {
			m_displayType = 0;	
		}
	}

	private void initControls() {
		
		m_btnDone = (Button) findViewById( R.id.btnDone );
		
		m_tvTitle = (TextView) findViewById( R.id.tvTitle );
		
		m_tvFontsize = (TextView) findViewById( R.id.tv_te_Preference_fontsize );
 
		m_tvTheme =  (TextView) findViewById( R.id.tv_te_preferences_theme );
	 
		m_tvEncoding = (TextView) findViewById( R.id.tv_te_preferences_Encoding );
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// This first inflated row becomes the "auto detect" entry; its container is added to
		// tvFooterLayout further down, ahead of the charset rows.
		View viewLocal = layoutInflater.inflate( R.layout.te_encodinglist_value, null);      
        LinearLayout loFooter = (LinearLayout) viewLocal.findViewById( R.id.tvFooter );
        LinearLayout tvFooterLayout = (LinearLayout)findViewById (R.id.tvFooterLayout);

		m_tvFooterEncoding = (TextView)viewLocal.findViewById (R.id.tvFooterEncoding);

		m_svPreferences = (ScrollView) findViewById( R.id.svPreferences );
	
		m_svLinearLayout = (LinearLayout)findViewById( R.id.svPreferencell );
	
		Button btnFontSize8 = (Button) findViewById( R.id.btnFontSize8);
		Button btnFontSize9 = (Button) findViewById( R.id.btnFontSize9 );
		Button btnFontSize10 = (Button) findViewById( R.id.btnFontSize10 );
		Button btnFontSize12 = (Button) findViewById( R.id.btnFontSize12 );
		Button btnFontSize16 = (Button) findViewById( R.id.btnFontSize16 );	
		
		m_btnFontSizeList = new ArrayList<Button>(); 
		
		m_btnFontSizeList.add( btnFontSize8 );
		m_btnFontSizeList.add( btnFontSize9 );
		m_btnFontSizeList.add( btnFontSize10 );
		m_btnFontSizeList.add( btnFontSize12 );
		m_btnFontSizeList.add( btnFontSize16 );
		
		ImageView ivLightGrayTheme = (ImageView) findViewById( R.id.ivLightGrayTheme );
		ImageView ivYellowTheme = (ImageView) findViewById( R.id.ivYellowTheme );
		ImageView ivBlackTheme = (ImageView) findViewById( R.id.ivBlackTheme );
		
		// On large displays the outer margins of the theme images are doubled.
		if( m_displayType == 1 ) {	
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivYellowTheme.getLayoutParams();
			lp.leftMargin *= 2;
			ivYellowTheme.setLayoutParams( lp );
			
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) ivLightGrayTheme.getLayoutParams();
			lp1.leftMargin *= 2;
			lp1.rightMargin *= 2;
			ivLightGrayTheme.setLayoutParams( lp1 );
			
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) ivBlackTheme.getLayoutParams();
			lp2.rightMargin *=2;
			ivBlackTheme.setLayoutParams( lp2 );			
		}
		
		m_ivThemeList = new ArrayList<ImageView>();
		
		// List order (yellow, light gray, black) differs from lookup order and must match the
		// theme indices 0, 1, 2 used in onClick.
		m_ivThemeList.add( ivYellowTheme );
		m_ivThemeList.add( ivLightGrayTheme );
		m_ivThemeList.add( ivBlackTheme );
		
		String[] encodingItems = CharsetDetector.getAllDetectableCharsets();
		ArrayList<String> availableCharsetList = new ArrayList<String>();
		// Keeps only charsets that Charset.isSupported accepts. m_items[0] is the auto-detect
		// label and m_items[i] is availableCharsetList[i-1]; with 3 supported charsets, m_items
		// has 4 entries.
		for (int i=0; i<encodingItems.length; i++) {
			if (Charset.isSupported(encodingItems[i])) {
				availableCharsetList.add(encodingItems[i]);
			}
		}

		m_items = new String[availableCharsetList.size() + 1]; // +1 is for Automatic Encoding
		m_items[0] = getString(R.string.string_text_editor_encoding_auto_detect);
		for (int i=1; i<m_items.length;i++) {
			m_items[i] = availableCharsetList.get(i-1);
		}

		// Must run after m_items is built, because setInitEncodingSelected indexes it. The
		// Encoding extra defaults to 0 (auto detect), and an index at or above m_items.length
		// throws ArrayIndexOutOfBoundsException.
		setValueFromIntentBefore(); 
		
		m_tvFooterEncoding.setText(getString(R.string.string_text_editor_encoding_auto_detect));
		m_tvFooterEncoding.setOnClickListener(encodingOnClickLisener);
		m_tvFooterEncoding.setOnKeyListener(encodingKeyLisener);
		tvFooterLayout.addView(loFooter);
		// Comparison ignores case; when the starting item is the auto-detect label, that row
		// becomes highlighted and m_oldView.
		if(m_encodingItem.compareToIgnoreCase(getString(R.string.string_text_editor_encoding_auto_detect))==0) {
			m_oldView = m_tvFooterEncoding;
			m_tvFooterEncoding.setSelected(true);	
		}
		// Adds one row per supported charset, each sharing the same click and key listeners; the
		// row whose text matches m_encodingItem starts highlighted.
		for (int i=1; i<m_items.length;i++) {
			LayoutInflater layoutInflater1 = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			View viewLocal1 = layoutInflater1.inflate( R.layout.te_encodinglist_value, null);      
	        LinearLayout loFooter1 = (LinearLayout) viewLocal1.findViewById( R.id.tvFooter );
	        TextView m_tvFooterEncoding1 = (TextView)viewLocal1.findViewById (R.id.tvFooterEncoding);
			m_tvFooterEncoding1.setOnClickListener(encodingOnClickLisener);
			m_tvFooterEncoding1.setOnKeyListener(encodingKeyLisener);
			String mText = availableCharsetList.get(i-1);
			if(mText.compareToIgnoreCase(m_encodingItem)==0) {
				m_oldView = m_tvFooterEncoding1;
				m_tvFooterEncoding1.setSelected(true);		
			}
			m_tvFooterEncoding1.setText(mText);
			tvFooterLayout.addView(loFooter1);
		}	
		m_encodingTextColor = getResources().getColorStateList( R.color.te_preference_encoding );

	}
	
	/**
	 * Removes the highlight from the previous row, highlights the clicked one, and maps its text
	 * back to an index through setEncodingSelectedValue.
	 */
	public View.OnClickListener encodingOnClickLisener = new View.OnClickListener() {
		public void onClick(View view) {
			if (m_oldView != null) {
				if (view != m_oldView) {
					m_oldView.setSelected(false);
				}
			}

			m_oldView = view;
			m_tvEncodingValue = ((TextView)view).getText().toString();
			setEncodingSelectedValue(m_tvEncodingValue);
			view.setSelected(true);	
		}
	};
	
	/**
	 * Enter only moves the highlight and m_oldView, without touching m_nEncoding; other keys play
	 * a click sound. Returning false leaves the event to the view's default handling.
	 */
	public View.OnKeyListener encodingKeyLisener = new View.OnKeyListener() {
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			if ( event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					if (m_oldView != null) {
						if (view != m_oldView) {
							m_oldView.setSelected(false);
						}
					}
					m_oldView = view;
					view.setSelected(true);	
					break;
				default:
					AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
					if (am != null) {
						am.playSoundEffect(AudioManager.FX_KEY_CLICK);
					}
					break;
				}
			}
			
			return false;
		}
	};
	
	private void setEventListener() {

		m_btnDone.setOnClickListener( this );
		
		for( int i = 0; i < m_btnFontSizeList.size(); i++ ) {
		
			m_btnFontSizeList.get(i).setOnClickListener( this );
		}
		
		for( int i = 0; i < m_ivThemeList.size(); i++ ) {
		
			m_ivThemeList.get(i).setOnClickListener( this );
		}
	}
	
	private void setValueFromIntent() {
		// Missing extras default to index 0 for both font size and theme.
		setFontSizeSelected( m_intent.getIntExtra( "FontSize", 0 ) );
		setThemeSelected( m_intent.getIntExtra( "Theme", 0 ) );
	}
	
	private void setValueFromIntentBefore() {
	    m_intent = getIntent();
		setEncodingSelected(m_intent.getIntExtra( "Encoding", 0 ) );
		setInitEncodingSelected(m_intent.getIntExtra( "Encoding", 0 ) );
	}

	private void setInitEncodingSelected( int nIndex ) {
		m_encodingItem = m_items[nIndex];
	}
	
	/**
	 * Stores the index even when it is outside 0..4; in that case no button ends up selected.
	 */
	private void setFontSizeSelected( int nIndex ) {
	
		m_nFontSize = nIndex;
		
		for( int i = 0; i < m_btnFontSizeList.size(); i++ ) {
			m_btnFontSizeList.get(i).setSelected( i == nIndex );
		}
	}
	
	private void setThemeSelected( int nIndex ) {
		
		m_nTheme = nIndex;
		
		for( int i = 0; i < m_ivThemeList.size(); i++ ) {
			m_ivThemeList.get(i).setSelected( i == nIndex );
		}
	}
	
	private void setEncodingSelected( int nIndex ) {
		m_nEncoding = nIndex;
	}
	
	/**
	 * Case-insensitive linear search; if several items match, the last one wins, and no match
	 * leaves m_nEncoding unchanged.
	 */
	private void setEncodingSelectedValue(  String encodingValue ) {
		for (int i=0; i<m_items.length; i++) {
			if(m_items[i].compareToIgnoreCase(encodingValue)==0){
				setEncodingSelected(i);
			}
		}	
	}
		
	/**
	 * Returns indices, not the sizes, theme colors or charset names; the caller maps them using
	 * the same orders as the lists here.
	 */
	private void setDone() {

		Intent returnIntent = new Intent();

		returnIntent.putExtra( "FontSize", m_nFontSize );
		returnIntent.putExtra( "Theme", m_nTheme );
		returnIntent.putExtra( "Encoding", m_nEncoding );
		
		setResult( RESULT_OK, returnIntent );
		this.finish();
	}
	
	@Override
	public void onClick( View v ) {

		// Indices match the order of m_btnFontSizeList and m_ivThemeList, so reordering either
		// list means changing these cases too.
		switch( v.getId() ) {
			case R.id.btnDone:
				setDone();
				break;
				
			case R.id.btnFontSize8:
				setFontSizeSelected( 0 );
				break;
				
			case R.id.btnFontSize9:
				setFontSizeSelected( 1 );
				break;		
					
			case R.id.btnFontSize10:
				setFontSizeSelected( 2 );
				break;
					
			case R.id.btnFontSize12:
				setFontSizeSelected( 3 );
				break;
					
			case R.id.btnFontSize16:
				setFontSizeSelected( 4 );
				break;
					
			case R.id.ivYellowTheme:
				setThemeSelected( 0 );
				break;
	
			case R.id.ivLightGrayTheme:
				setThemeSelected( 1 );
				break;
			
			case R.id.ivBlackTheme:
				setThemeSelected( 2 );
				break;
					
			default:
				break;
		}
	}
}
