/*
 * Follows the new-document path for each template type. The browser's new popup opens
 * TemplateListActivity for a result, and picking the first grid cell returns RESULT_OK with no
 * template file. Feeding that result back makes the browser start OfficeLauncherActivity with a
 * blank file in the browsed folder.
 */
package com.privenex.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.browser.OfficeFileBrowserTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateListActivityTest
{
	@Test
	public void blankOfEachTypeMakesANewDocumentInTheFolder() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
		docs.mkdirs();
		// Storage type 1 with the Docs path opens the browser on that folder, where the new files
		// must appear.
		Intent browse = new Intent().putExtra("key_storage_type", 1).putExtra("key_storage_path", docs.getAbsolutePath());
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, browse).setup().get();
		// the new popup's rows for the types made from a template, and the type each makes
		String[][] rows = { { "(.docx)", "4", "docx" }, { "(.pptx)", "5", "pptx" }, { "(.xlsx)", "6", "xlsx" } };
		// Each row gives the popup text suffix, the expected key_content_type and the file
		// extension; the pptx row expects 5 and a name ending in .pptx.
		for (String[] row : rows) {
			int type = Integer.parseInt(row[1]);
			Thread.sleep(600);
			OfficeFileBrowserTest.tap(browser.findViewById(R.id.title_menu_new));
			for (String text : OfficeFileBrowserTest.popupRows())
				if (text.endsWith(row[0]))
					OfficeFileBrowserTest.popupRow(text);
			ShadowActivity.IntentForResult pick = shadowOf(browser).getNextStartedActivityForResult();
			assertEquals(TemplateListActivity.class.getName(), pick.intent.getComponent().getClassName());
			TemplateListActivity picker = Robolectric.buildActivity(TemplateListActivity.class, pick.intent).setup().get();
			GridView grid = (GridView) shadowOf(picker).getContentView();
			// Cell 0 acts as the blank: its result carries no key_template_file.
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
			Intent result = shadowOf(picker).getResultIntent();
			assertNull(result.getStringExtra("key_template_file"));

			// Delivers the picker's result to the browser as a finished activity would.
			shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, result);
			ShadowActivity.IntentForResult next = shadowOf(browser).getNextStartedActivityForResult();
			assertEquals(OfficeLauncherActivity.class.getName(), next.intent.getComponent().getClassName());
			// The launcher gets INTCMD 1, the row's type and a key_new_file path directly inside
			// Docs.
			assertEquals(1, next.intent.getIntExtra("INTCMD", -1));
			assertEquals(type, next.intent.getIntExtra("key_content_type", -1));
			String newFile = next.intent.getStringExtra("key_new_file");
			assertEquals(docs.getAbsolutePath(), new File(newFile).getParent());
			// The extension is everything after the last dot of the new path.
			assertEquals(row[2], newFile.substring(newFile.lastIndexOf('.') + 1));
		}
	}
}
