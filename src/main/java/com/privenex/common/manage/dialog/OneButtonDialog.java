/*
 * Shows a dialog with a single OK button whose message and listeners depend on the DialogType. The
 * constructor picks a small helper object for the type. Before the base class builds the dialog,
 * the helper either reads the show arguments into the shared fields or has already set a fixed
 * message id. On a locale change the helper recomputes its text before the base class writes it to
 * the dialog. The helpers are inner classes, so they write straight into the base fields.
 */
package com.privenex.common.manage.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.privenex.polarisoffice4.R;

public class OneButtonDialog extends BaseDialog {
	private OneDialogable mOneDialog;
    
    private interface OneDialogable
    {
    	public void inflateDialog( Object... a_args );
    	public void onLocaleChanged();
    }
    
    public OneButtonDialog(Context a_context, DialogManager.DialogType a_type, DialogManager a_Instance) {        
        super(a_context, a_type, a_Instance);
        
        // This is set after the base constructor, whose init would otherwise reset it to the
        // sentinel.
        mPositiveId = R.string.cm_btn_ok;

        switch(a_type)
        {
            case SEARCH_RESULT:
                mOneDialog = new SearchResultDialog();
                break;
            case REPLACE_RESULT:
                mOneDialog = new ReplaceResultDialog();
                break;
            case PROTECT_READ_ONLY:
            	mOneDialog = new ReadOnlyDialog();
            	break;
            case WRITE_PASSWORD_ONLY:
            	mOneDialog = new WritePasswordOnlyDialog();
            	break;
            case READ_PASSWORD_ONLY:
            	mOneDialog = new ReadPasswordOnlyDialog();
            	break;
            case EDIT_PROTECT:
            	mOneDialog = new EditProtextDialog();
            	break;
            case FILTER_RANGE_ERROR:
            	mOneDialog = new FilterRangeErrorDialog();
            	break;
            default:
                break;
        }
        
    }
    
    @Override
    protected void inflateDialog( Object... a_args) {
    	// The helper runs first so that the fields it fills are in place when the base copies them
    	// into the builder.
    	mOneDialog.inflateDialog(a_args);
        super.inflateDialog(a_args);
    }
    
    @Override
    public void onLocaleChanged() {
    	// Recomputes mStrMsg in the new locale before the base writes it to the live dialog.
    	mOneDialog.onLocaleChanged();
    	super.onLocaleChanged();
    }
    
    private class SearchResultDialog implements OneDialogable
    {
        private String mSearchContent;
        private Bundle mBundle;
                
        public void inflateDialog( Object... a_args ) {
        	
        	// The arguments must be a Bundle and the key under which it holds a string resource
        	// id, followed by the click, cancel and key listeners in that order.
        	mBundle = (Bundle) a_args[0];
        	mSearchContent = (String) a_args[1];
        	
            mClickListener = (DialogInterface.OnClickListener) a_args[2];
            mCancelListener = (DialogInterface.OnCancelListener) a_args[3];
            mKeyListener = (DialogInterface.OnKeyListener) a_args[4];
            
            setMessge();
        }
        
        public void onLocaleChanged() {
        	setMessge();
        }
        
        private void setMessge() {
            mStrMsg = mContext.getResources().getString(mBundle.getInt(mSearchContent));
        }
    }
    
    private class ReplaceResultDialog implements OneDialogable
    {
        private int mTotalCnt;
        
        public void inflateDialog( Object... a_args ) {
        	
        	// The arguments must be an Integer total followed by the click, cancel and key
        	// listeners.
        	mTotalCnt =(Integer) a_args[0];
        	mClickListener = (DialogInterface.OnClickListener) a_args[1];
            mCancelListener = (DialogInterface.OnCancelListener) a_args[2];
            mKeyListener = (DialogInterface.OnKeyListener) a_args[3];
            
            setMessge();
        }
        
        public void onLocaleChanged() {
        	setMessge();
        }
        
        private void setMessge() {
            // At 100 or more replacements a fixed limit text is shown. Below that the count fills
            // the format string; for example, 7 gives the result string formatted with 7.
            if(mTotalCnt >= 100)
            	mStrMsg = mContext.getString(R.string.dm_replaceall_limit);
            else
            	mStrMsg = String.format(mContext.getString(R.string.dm_result_allreplace), mTotalCnt);
        }
    }
    
    private interface abstractDialog extends OneDialogable
    {        
    	
    }
    
    private class ReadOnlyDialog implements abstractDialog
    {
    	public ReadOnlyDialog()
    	{
    		// This fixed message id survives because the helper is built after the base
    		// constructor's init. Its inflateDialog ignores the arguments, so the OK button gets
    		// no click listener.
    		mMessageId = R.string.string_indicate_write_doc_password;
    	}
    	
        public void inflateDialog( Object... a_args ) {        	
        }
        
        public void onLocaleChanged() {
        	
        }
    }
    
    private class WritePasswordOnlyDialog implements abstractDialog
    {
    	public WritePasswordOnlyDialog()
    	{
    		mMessageId = R.string.dm_sheet_write_protect;
    	}
    	
        public void inflateDialog( Object... a_args ) {        	
        }
        
        public void onLocaleChanged() {
        	
        }
    }
    
    private class ReadPasswordOnlyDialog implements abstractDialog
    {
    	public ReadPasswordOnlyDialog()
    	{
    		mMessageId = R.string.fm_err_viewmode_password;
    	}
    	
        public void inflateDialog( Object... a_args ) {
        }
        
        public void onLocaleChanged() {
        	
        }
    }
    
    private class EditProtextDialog implements abstractDialog
    {
    	public EditProtextDialog()
    	{
    		mMessageId = R.string.dm_document_edit_protect;
    	}
    	
        public void inflateDialog( Object... a_args ) {
        	
        }
        
        public void onLocaleChanged() {
        	
        }
    }
    
    private class FilterRangeErrorDialog implements abstractDialog
    {
    	public FilterRangeErrorDialog()
    	{
    		mMessageId = R.string.cm_err_range;
    	}
    	
        public void inflateDialog( Object... a_args ) {
        	
        }
        
        public void onLocaleChanged() {
        	
        }
        }
    
}
