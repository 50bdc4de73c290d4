package com.privenex.polarisoffice4.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfficeFileBrowserTest
{
	private File m_oDocs;

	public static void write(File f) throws Exception
	{
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write("data".getBytes());
		out.close();
	}

	@Before
	public void makeTree() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		m_oDocs = new File(Environment.getExternalStorageDirectory(), "Docs");
		write(new File(m_oDocs, "a.docx"));
		write(new File(m_oDocs, "b.xlsx"));
		write(new File(m_oDocs, "Sub/c.txt"));
	}

	/** The names the list shows, once the list thread has filled it with `expected`. */
	public static List<String> waitForName(ListView lv, String expected) throws Exception
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 300 && !names.contains(expected); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			names.clear();
			for (int j = 0; lv.getAdapter() != null && j < lv.getAdapter().getCount(); j++)
				names.add(((FileListItem) lv.getAdapter().getItem(j)).getFullFileName());
		}
		assertTrue(names + " lacks " + expected, names.contains(expected));
		return names;
	}

	public static void click(ListView lv, List<String> names, String name)
	{
		int pos = names.indexOf(name);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private OfficeFileBrowser start()
	{
		Intent in = new Intent().putExtra("key_storage_type", 1).putExtra("key_storage_path", m_oDocs.getAbsolutePath());
		return Robolectric.buildActivity(OfficeFileBrowser.class, in).setup().get();
	}

	@Test
	public void listsAFolderGoesIntoASubfolderAndBack() throws Exception
	{
		OfficeFileBrowser browser = start();
		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		List<String> names = waitForName(lv, "Sub");
		assertTrue(names.contains("a.docx") && names.contains("b.xlsx"));
		click(lv, names, "Sub");
		click(lv, waitForName(lv, "c.txt"), "..");
		waitForName(lv, "a.docx");
	}

	@Test
	public void openingADocumentHandsItToTheLauncher() throws Exception
	{
		OfficeFileBrowser browser = start();
		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		click(lv, waitForName(lv, "a.docx"), "a.docx");
		ShadowActivity.IntentForResult next = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(OfficeLauncherActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(new File(m_oDocs, "a.docx").getAbsolutePath(), next.intent.getStringExtra("key_filename"));
		assertEquals(0, next.intent.getIntExtra("INTCMD", -1));
	}
}
