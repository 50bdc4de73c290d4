/*
 * Fills the about screen from string resources: the about title in the title bar, the app name,
 * and a version line joined as engine version, a hyphen and the vendor string.
 */
package com.privenex.polarisoffice4;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The about screen: the product name and its version.
 */
public class OfficeProductInfo extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_product_info);

		((TextView)findViewById(R.id.cm_title_text)).setText(R.string.cm_setting_about);
		((TextView)findViewById(R.id.po_product_info_name)).setText(R.string.app_name);
		((TextView)findViewById(R.id.po_product_info_version)).setText(getString(R.string.engine_version) + "-" + getString(R.string.javaui_vendor));
	}
}
