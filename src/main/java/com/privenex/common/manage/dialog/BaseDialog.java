/*
 * Base for the dialogs the manager creates. Subclasses set title, message, button and listener
 * fields, and this class turns the fields that are set into an AlertDialog. show calls
 * inflateDialog to copy the fields into the builder, creates the dialog, attaches the dismiss hook
 * and shows it. onLocaleChanged reads the same ids again and writes them onto the live dialog. The
 * dismiss hook resets the fields through init and tells the owning DialogManager to drop this
 * instance.
 */
package com.privenex.common.manage.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public abstract class BaseDialog implements DialogManager.Dialogable
{

    protected AlertDialog mDialog;
    protected Context mContext;
    protected AlertDialog.Builder mBuilder;
    
    protected int mTitleId;
    protected int mMessageId;
    protected String mStrMsg;
    
    protected int mPositiveId;
    protected int mNeutralId;
    protected int mNegativeId;
    
    protected DialogInterface.OnClickListener mClickListener;
    protected DialogInterface.OnKeyListener mKeyListener;
    protected View mDialogView;
    /**
     * This must be the DialogManager that created the dialog, since the dismiss hook casts it to
     * that class.
     */
    protected Finalizable mFinalizableInstance;
    protected DialogInterface.OnCancelListener mCancelListener;
    
    /**
     * On dismiss, every field is reset and the manager drops its reference, unless a dialog shown
     * since is on screen. Later calls through the manager then reach no dialog.
     */
    DialogInterface.OnDismissListener mDialogDismissListener = new DialogInterface.OnDismissListener()
    {
        public void onDismiss(DialogInterface dialog)
        {
            init();
            if (!((DialogManager) mFinalizableInstance).isShowing())
                mFinalizableInstance.FinalizeDialogInstance();

        }

    };
    
	
    
    public BaseDialog(Context a_context, DialogManager.DialogType a_type, DialogManager a_Instance) {
    	// init nulls mContext, so the context and builder must be assigned after it. Subclass
    	// constructors that set ids run later still, so their values are kept.
    	init();
    	
    	mFinalizableInstance = a_Instance;
    	mContext = a_context;
    	mBuilder = new AlertDialog.Builder(mContext);

    }

	/**
	 * Resets every id to the sentinel and drops the three listeners; mDialogView, mBuilder and the
	 * owner reference are kept.
	 */
	public void init(){
		mContext = null;
		mTitleId  = getDefaultValue();
		mMessageId = getDefaultValue();
		mStrMsg = null;
		mPositiveId = getDefaultValue();
		mNeutralId = getDefaultValue();
		mNegativeId = getDefaultValue();
		mClickListener = null;
		mKeyListener = null;
		mCancelListener = null;
	}
	
	@Override
	public void show(Object... a_args) {
        inflateDialog(a_args);
        
        // inflateDialog must have finished setting the builder before create, since builder calls
        // made after create do not reach this dialog.
        mDialog = mBuilder.create();
        
        mDialog.setOnDismissListener(mDialogDismissListener);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
	}

	@Override
	public void dismiss() {
        if (mDialog != null)
            mDialog.dismiss();
	}

	@Override
	public void cancel() {
        if (mDialog != null)
            mDialog.cancel();
	}

	@Override
	public boolean isShowing() {
		return (mDialog != null) ? mDialog.isShowing() : false;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onLocaleChanged() {
		// Requires an earlier show, since only show assigns mDialog.
		if (mTitleId != getDefaultValue())
			mDialog.setTitle(mTitleId);

		if (mMessageId != getDefaultValue())
			mDialog.setMessage(mContext.getString(mMessageId));

		// This is set after the id message, so a string message wins when both are present.
		if (mStrMsg != null)
			mDialog.setMessage(mStrMsg);

		if (mPositiveId != getDefaultValue())
			mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(mPositiveId);

		if (mNegativeId != getDefaultValue())
			mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(mNegativeId);

		if (mNeutralId != getDefaultValue())
			mDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(mNeutralId);
	}
	
    /**
     * Only ids that differ from the sentinel and listeners or a view that are non-null reach the
     * builder; for example, mNegativeId left at -1 means no negative button. All three buttons
     * share mClickListener, so that listener has to use its which argument to tell them apart.
     */
    protected void inflateDialog(Object... a_args) {
    	
		if (mTitleId != getDefaultValue())
			mBuilder.setTitle(mTitleId);

		if (mMessageId != getDefaultValue())
			mBuilder.setMessage(mContext.getString(mMessageId));

		if (mStrMsg != null)
			mBuilder.setMessage(mStrMsg);

		if (mPositiveId != getDefaultValue()) {
            mBuilder.setPositiveButton(mPositiveId, mClickListener);
        }
        
        if (mNeutralId != getDefaultValue()) {
            mBuilder.setNeutralButton(mNeutralId, mClickListener);
        }
        
        if (mNegativeId != getDefaultValue()) {
            mBuilder.setNegativeButton(mNegativeId, mClickListener);            
        }
        
        if(mKeyListener != null)
            mBuilder.setOnKeyListener(mKeyListener);
        
        if(mCancelListener != null)
            mBuilder.setOnCancelListener(mCancelListener);
        
        if (mDialogView != null)
        	mBuilder.setView(mDialogView);
    }

	protected int getDefaultValue() {
		return -1;
	}
}
