/*
 * Keeps one shared manager that builds a dialog for a DialogType by reflection, shows it, and
 * passes lifecycle and locale events to the dialog shown last. Each show replaces the remembered
 * instance. A dismissed dialog clears it again through FinalizeDialogInstance, after which every
 * forwarding call does nothing.
 */
package com.privenex.common.manage.dialog;

import android.content.Context;

import java.lang.reflect.Constructor;

public class DialogManager implements Finalizable {
	private static DialogManager sInstance;
	private DialogType mType;
	private Dialogable mDialogInstance;
    
	/**
	 * Created on first use; show passes this same object to each dialog as its owner.
	 */
	public static DialogManager instance() {
		if (sInstance == null) {
			sInstance = new DialogManager();
		}
		return sInstance;
	}

	@Override
	public void FinalizeDialogInstance() {
		mDialogInstance = null;
	}

	public void onPause() {
		if (mDialogInstance != null)
			mDialogInstance.onPause();
	}

	public void onResume() {
		if (mDialogInstance != null)
			mDialogInstance.onResume();
	}

	public void onDismiss() {
		if (mDialogInstance != null)
			mDialogInstance.dismiss();
	}

	public void onCancel() {
		// Cancels only a dialog that is on screen, whereas onDismiss needs just a held instance.
		if (isShowing())
			mDialogInstance.cancel();
	}
	
	public void onLocaleChanged() {
		if (mDialogInstance != null)
			mDialogInstance.onLocaleChanged();
	}

	public boolean isShowing() {
		return mDialogInstance == null ? false : mDialogInstance.isShowing();
	}
	 
	public boolean isValidType(DialogType a_type) {
		// True only when an instance is held and it was shown for a_type. For example, after
		// showing SHEET_MERGE, isValidType(SHEET_DELETE) is false even though both use the same
		// class.
		boolean isVaildInstance = mDialogInstance == null ? false : true;
		boolean isSameType = mType == a_type ? true : false;
		return isVaildInstance && isSameType ? true: false;
	}

	public enum DialogType {
	    
		SEARCH_RESULT(OneButtonDialog.class), 
		REPLACE_RESULT(OneButtonDialog.class),
		PROTECT_READ_ONLY(OneButtonDialog.class),
		SHEET_MERGE(TwoButtonDialog.class),
		SHEET_DELETE(TwoButtonDialog.class),
		WRITE_PASSWORD_ONLY(OneButtonDialog.class),
		READ_PASSWORD_ONLY(OneButtonDialog.class),
		EDIT_PROTECT(OneButtonDialog.class),
		FILTER_RANGE_ERROR(OneButtonDialog.class),
		ARARM_WLAN_USE(TwoButtonDialog.class),
	    ARARM_MOBILE_USE(TwoButtonDialog.class);
		
		private Class mClass;

		DialogType(Class a_class) {
			mClass = a_class;
		}

		public Class getDialogClass() {
            return mClass;
        }
	}

	public interface Dialogable {
		public void show(Object... a_args);
		public void dismiss();
		public void cancel();
		public boolean isShowing();
		public void onResume();
		public void onPause();
		public void onLocaleChanged();
	}

	public void show(Context a_context, DialogType a_type, Object... a_args) {
	    mType = a_type;
	    // Passes the shared instance as owner so that the dialog's dismiss hook can clear this
	    // manager.
	    mDialogInstance = create(a_context, a_type, sInstance);
	    mDialogInstance.show(a_args);
	}

	private Dialogable create(Context a_context, DialogType a_type, DialogManager sInstance) {
        try {
            Class dialogClass = a_type.getDialogClass();
            // Each dialog class needs a constructor taking Context, DialogType and DialogManager.
            // On any reflection error the message is printed and null is returned.
            Constructor con = dialogClass.getDeclaredConstructor(Context.class, DialogType.class, DialogManager.class);
            mDialogInstance = (Dialogable)con.newInstance(a_context, a_type, sInstance);
            return mDialogInstance;
        } catch(Exception e) {
            System.err.println(e.toString());
            return null;
        }
	}

}
