/*
 * Opens the office file browser at the folder path given in the intent extra when it exists, and
 * makes the title bar not clickable.
 */
package com.privenex.polarisoffice4.nfc;

import android.content.Intent;
import android.os.Bundle;

import com.privenex.polarisoffice4.browser.OfficeFileBrowser;

import java.io.File;

public class NFCFileBrowser extends OfficeFileBrowser {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String strPath = intent.getStringExtra("extra_polaris_path");
		
		if(strPath != null && strPath.length() > 0) {
			File file = new File(strPath);
			// A path that does not exist or is empty leaves the browser at the path chosen by
			// super.onCreate.
			if(file.exists()) setCurPath(strPath, true);
		}
		
		m_nInternalMode = 0;
	}
	
	public void setTitleBar() {
		super.setTitleBar();
		
		m_tvTitle.setOnClickListener( null );
		m_tvTitle.setClickable( false );
	}
}
