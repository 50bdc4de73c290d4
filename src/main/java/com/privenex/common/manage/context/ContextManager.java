/*
 * Holds one shared manager that builds context dialogs by reflection and remembers the last one so
 * a locale change can be passed on to it. show creates the class named by the ContextType, hands
 * it the listener and then the arguments, and only then shows it. onLocaleChanged reaches only the
 * most recently created dialog.
 */
package com.privenex.common.manage.context;

import android.content.Context;
import android.content.DialogInterface;

import java.lang.reflect.Constructor;

public class ContextManager {
	private static ContextManager sInstance;
	private Contextable mContextMenu;

	public static ContextManager instance() {
		if (sInstance == null) {
			sInstance = new ContextManager();
		}
		return sInstance;
	}

	public interface Contextable {
		public void show(ContextType a_type);
		public void setParameter(Object... a_args);
		public void setListener( DialogInterface.OnClickListener a_listener );
		public void onLocaleChanged();
	}


	/**
	 * Each constant names the class to build, and that class needs a declared constructor taking
	 * exactly one Context.
	 */
	public enum ContextType {
		INSERT_IMAGE(InsertImgContext.class);

		private Class mClass;

		ContextType(Class a_class) {
			mClass = a_class;
		}

		public Class getContextClass() {
			return mClass;
		}
	}

	public void show(Context a_context, ContextType a_type, DialogInterface.OnClickListener a_listener, Object... a_args) {
		mContextMenu = create(a_context, a_type);


		mContextMenu.setListener(a_listener);
		mContextMenu.setParameter(a_args);
        
        mContextMenu.show(a_type);
    }
	
	public void onLocaleChanged() {
		if(mContextMenu != null)
			mContextMenu.onLocaleChanged();
	}

	private Contextable create(Context a_context, ContextType a_type) {
        
        
        try {
            Class contextClass = a_type.getContextClass();
            Constructor con = contextClass.getDeclaredConstructor(Context.class);
            mContextMenu = (Contextable)con.newInstance(a_context);
            return mContextMenu;
        } catch(Exception e) {
            // On any reflection failure the error is printed and create returns null.
            System.err.println(e.toString());
            return null;
        }
	}
}
