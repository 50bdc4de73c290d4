/*
 * Builds a Docs folder with two files whose names contain "report", one of them in the subfolder
 * Sub, and one file that does not match. The browser is opened on Docs and its search button is
 * tapped, and SearchListActivity is built from the intent the browser started. Typing "report" and
 * sending the search action should list both matches by name but not notes.txt. Clicking
 * report.docx starts OfficeLauncherActivity for a result, with the full path in key_filename.
 */
package com.privenex.polarisoffice4.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.browser.OfficeFileBrowserTest;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest
{
	@Test
	public void findsFilesByNameInSubfoldersAndOpensOne() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
		for (String name : new String[] { "report.docx", "Sub/old report.xlsx", "notes.txt" })
			OfficeFileBrowserTest.write(new File(docs, name));
		Intent browse = new Intent().putExtra("key_storage_type", 1).putExtra("key_storage_path", docs.getAbsolutePath());
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, browse).setup().get();
		OfficeFileBrowserTest.tap(browser.findViewById(R.id.title_menu_search));
		Intent in = shadowOf(browser).getNextStartedActivity();
		SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class, in).setup().get();
		EditText key = (EditText) search.findViewById(R.id.file_search_key);
		key.setText("report");
		// onEditorAction with IME_ACTION_SEARCH starts the search the way the keyboard's search
		// key does.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView lv = (ListView) search.findViewById(R.id.file_list);
		// The wait uses the file from the subfolder, and the names it returns are then checked for
		// the other match and for the absence of notes.txt.
		List<String> names = OfficeFileBrowserTest.waitForName(lv, "old report.xlsx");
		assertTrue(names.contains("report.docx"));
		assertFalse(names.contains("notes.txt"));
		OfficeFileBrowserTest.click(lv, names, "report.docx");
		ShadowActivity.IntentForResult next = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(OfficeLauncherActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(new File(docs, "report.docx").getAbsolutePath(), next.intent.getStringExtra("key_filename"));
	}
}
