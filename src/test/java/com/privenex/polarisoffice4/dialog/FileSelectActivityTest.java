package com.privenex.polarisoffice4.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.browser.OfficeFileBrowserTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest
{
	@Test
	public void choosesAFolderAndReturnsIt() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
		new File(docs, "Sub/Deep").mkdirs();
		Intent in = new Intent().putExtra("key_interanl_mode", 11).putExtra("key_current_folder", docs.getAbsolutePath());
		FileSelectActivity select = Robolectric.buildActivity(FileSelectActivity.class, in).setup().get();
		ListView lv = (ListView) select.findViewById(R.id.file_list);
		OfficeFileBrowserTest.click(lv, OfficeFileBrowserTest.waitForName(lv, "Sub"), "Sub");
		OfficeFileBrowserTest.waitForName(lv, "Deep");
		Thread.sleep(1100);
		select.onButtonClick(select.findViewById(R.id.cm_title_button));
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals(new File(docs, "Sub").getAbsolutePath(), shadowOf(select).getResultIntent().getStringExtra("key_new_folder"));
	}
}
