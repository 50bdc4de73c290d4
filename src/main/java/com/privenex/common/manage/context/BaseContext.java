/*
 * Builds and shows an alert dialog from resource ids held in fields, and can write those texts
 * again onto the live dialog after a locale change. The constructor resets every setting and then
 * keeps the context and a builder. Subclasses fill fields in setParameter. show copies into the
 * builder each field that differs from the -1 sentinel and creates the dialog, and onLocaleChanged
 * later rewrites the same fields on that dialog. Only show assigns mDialog, so show must run
 * before onLocaleChanged.
 */
package com.privenex.common.manage.context;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

public class BaseContext implements ContextManager.Contextable {
	protected AlertDialog mDialog;
	protected Context mContext;
	protected AlertDialog.Builder mBuilder;
	protected ListAdapter mAdapter;

	protected int mTitleId;
	protected String mStrTitle;

	protected int mPositiveId;
	protected int mNeutralId;
	protected int mNegativeId;

	protected DialogInterface.OnClickListener mClickListener;

	public BaseContext(Context a_context) {
		// init clears mContext, so it has to run before the context is stored.
		init();

		mContext = a_context;
		mBuilder = new AlertDialog.Builder(mContext);

	}

	public void init(){
		mContext = null;
		mTitleId = getDefaultValue();
		mStrTitle = null;
		mPositiveId = getDefaultValue();
		mNeutralId = getDefaultValue();
		mNegativeId = getDefaultValue();
	}

	@Override
	public void show(ContextManager.ContextType a_type) {
		if (mTitleId != getDefaultValue())
			mBuilder.setTitle(mTitleId);

		// This runs after the id title, so a string title replaces an id title when both are set.
		if (mStrTitle != null)
			mBuilder.setTitle(mStrTitle);

		if (mPositiveId != getDefaultValue())
			mBuilder.setPositiveButton(mPositiveId, mClickListener);

		if (mNeutralId != getDefaultValue())
			mBuilder.setNeutralButton(mNeutralId, mClickListener);

		if (mNegativeId != getDefaultValue())
			mBuilder.setNegativeButton(mNegativeId, mClickListener);

		mDialog = mBuilder.create();

		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	@Override
	public void setParameter(Object... a_args) {

	}

	@Override
	public void setListener(DialogInterface.OnClickListener a_listener) {
		mClickListener = a_listener;
	}


	@Override
	public void onLocaleChanged() {
		if ( mTitleId != getDefaultValue()) {
            mDialog.setTitle(mTitleId);
        }
        
        if( mStrTitle != null ) {
            mDialog.setTitle(mStrTitle);
        }
		
		if (mPositiveId != getDefaultValue()) {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(mPositiveId);
        }
        
        if (mNegativeId != getDefaultValue()) {
            mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(mNegativeId);
        }
        
        if (mNeutralId != getDefaultValue()) {
            mDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(mNeutralId);
        }
	}

	/**
	 * -1 marks an unset id for every check in this class, so a subclass that overrides this moves
	 * the sentinel for all of them.
	 */
	protected int getDefaultValue() {
		return -1;
	}
}
