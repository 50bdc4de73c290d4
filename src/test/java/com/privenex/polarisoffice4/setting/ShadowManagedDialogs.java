package com.privenex.polarisoffice4.setting;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test shadow: Robolectric's ShadowActivity builds managed dialogs through onCreateDialog(int) alone, while
 * Android calls onCreateDialog(int, Bundle), the one the screens override. This runs Android's own
 * showDialog / dismissDialog / removeDialog.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity
{
	@RealObject
	private Activity m_oActivity;

	@Implementation
	protected boolean showDialog(int id, Bundle args)
	{
		return reflector(Android.class, m_oActivity).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id)
	{
		reflector(Android.class, m_oActivity).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id)
	{
		reflector(Android.class, m_oActivity).removeDialog(id);
	}

	@ForType(Activity.class)
	interface Android
	{
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
