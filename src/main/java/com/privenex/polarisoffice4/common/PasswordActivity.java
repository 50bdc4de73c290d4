/*
 * Asks for a document password and hands it back to the caller as the activity result. The
 * title-bar button is enabled only while the field has text; tapping it returns the text under
 * "key_new_file" with RESULT_OK. Back returns the same key with the value "exit". The "REFAIL"
 * intent extra makes the incorrect-password message show when the screen resumes, and any edit
 * hides it again.
 */
package com.privenex.polarisoffice4.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice4.R;

public class PasswordActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT
{
    private EditText mEditText = null;
    private boolean mbRefail = false;
    private TextView mTextView = null;
    private TextView mPwTextview = null;

    TextWatcher mPasswordTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged( Editable s ) {
        }

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

            // Any edit hides the incorrect-password message, so it shows only until the user
            // starts typing again.
            mTextView.setVisibility( View.GONE );
        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count )
        {
            // The button is enabled first and then disabled if the field is empty; deleting the
            // last character leaves length 0 and the button disabled.
            mActionTitleBar.getButton().setEnabled( true );
            if ( mEditText.length() <= 0 )
                mActionTitleBar.getButton().setEnabled( false );
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // onResume runs after onCreate, so mbRefail, read at the end of onCreate, is already set
        // the first time the screen shows.
        if (mbRefail == true)
            mTextView.setVisibility( View.VISIBLE );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.password );


        getIntent().getBooleanExtra("REFAIL", false);
        
        mEditText = (EditText)this.findViewById( R.id.password_edittext );
        mTextView = (TextView)this.findViewById( R.id.incorrect_text );
        mTextView.setTextColor( 0xFFFF0000 );
        
        mTextView.setVisibility( View.GONE );
        
        mTextView     = (TextView)this.findViewById(R.id.incorrect_text);
        mPwTextview     = (TextView)this.findViewById(R.id.password_textview);
        mEditText.addTextChangedListener( mPasswordTextWatcher );
        
        //actionbar
        mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout, 1, 70 );
        mActionTitleBar.setTitle( R.string.cm_hint_password );

        // Disabled until the first text change, when the watcher decides from the field length.
        mActionTitleBar.getButton().setEnabled( false );
        mActionTitleBar.show();
        
        mbRefail = getIntent().getBooleanExtra("REFAIL", false);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
	public void onLocaleChange( int nLocale )
	{
		// A locale change only resets these two texts from resources.
		if(mTextView != null)	mTextView.setText(R.string.fm_err_extract_password);
		if(mPwTextview != null)	mPwTextview.setText(R.string.fm_err_viewmode_password);
	}
    
    @Override
    public void onBackPressed()
    {
        Intent result = new Intent();
        // Back uses the same result key as a submitted password but with the value "exit".
        result.putExtra( "key_new_file", "exit" );
        setResult( Activity.RESULT_OK, result );
        finish();
        super.onBackPressed();
    }
        
    @Override
    protected void onPause()
    {
        // The keyboard is hidden before the activity pauses, while the field's window token is
        // still valid.
        EvUtil.hideIme( this, mEditText.getWindowToken() );
        super.onPause();
    }
    
    /**
     * Called when the title-bar button is tapped; the password is returned exactly as typed, with
     * no trimming.
     */
    public void actionTitleBarButtonClick()
    {
        String password = mEditText.getText().toString();
        
        Intent result = new Intent();
        result.putExtra( "key_new_file", password );
        setResult( Activity.RESULT_OK, result );
        finish();
    }
}
