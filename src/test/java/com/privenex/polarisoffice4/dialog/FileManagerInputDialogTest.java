/*
 * Tests the folder-and-rename input dialog against a real folder under the shadowed external
 * storage. Before each test, makeTree builds Docs with a file a.docx and an empty folder Sub. Each
 * test starts the dialog with an intent whose key_action_type picks the mode. It types names into
 * the edit field, taps the title button, and then checks both the disk and the activity's result.
 */
package com.privenex.polarisoffice4.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.browser.OfficeFileBrowserTest;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileManagerInputDialogTest
{
	/**
	 * The Docs folder that makeTree refills before every test; both tests build their intents and
	 * expected paths from it.
	 */
	private File m_oDocs;

	@Before
	public void makeTree() throws Exception
	{
		// Storage is set to mounted before any file is written, so the tree is created under the
		// external storage directory that the dialog is given.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		m_oDocs = new File(Environment.getExternalStorageDirectory(), "Docs");
		OfficeFileBrowserTest.write(new File(m_oDocs, "a.docx"));
		new File(m_oDocs, "Sub").mkdirs();
	}

	private FileManagerInputDialog start(Intent in)
	{
		return Robolectric.buildActivity(FileManagerInputDialog.class, in).setup().get();
	}

	private static String str(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void newFolderIsMadeAndBadOrTakenNamesAreRefused() throws Exception
	{
		// Action type 0 on the Docs folder is the new-folder mode, since this test expects a
		// directory to appear there.
		FileManagerInputDialog dlg = start(new Intent().putExtra("key_action_type", 0).putExtra("key_file_path", m_oDocs.getAbsolutePath()));
		EditText edit = (EditText) dlg.findViewById(R.id.po_common_edit);
		TextView error = (TextView) dlg.findViewById(R.id.po_error_message);
		View done = dlg.findViewById(R.id.cm_title_button);

		// Each setText is checked straight away: Sub is taken, a leading dot is refused, and in
		// both cases the done button stays disabled.
		edit.setText("Sub");
		assertEquals(str(R.string.po_err_folder_already_exists), error.getText().toString());
		assertFalse(done.isEnabled());
		edit.setText(".hidden");
		assertEquals(str(R.string.fm_err_invalid_filename), error.getText().toString());
		assertFalse(done.isEnabled());
		// The colon is dropped as it is typed, so "a:b" ends up as "ab" in the field.
		edit.setText("a:b");
		assertEquals("ab", edit.getText().toString());

		edit.setText("New");
		assertTrue(done.isEnabled());
		Thread.sleep(600);	// past the double-click guard of an earlier test's click
		done.performClick();
		assertTrue(new File(m_oDocs, "New").isDirectory());
		assertEquals(Activity.RESULT_OK, shadowOf(dlg).getResultCode());
		// On success the result intent carries the new folder's absolute path under "path".
		assertEquals(new File(m_oDocs, "New").getAbsolutePath(), shadowOf(dlg).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void renameFileKeepsItsContent() throws Exception
	{
		// Action type 2 is the rename mode; the old name and extension arrive split, as "a" and
		// "docx".
		FileManagerInputDialog dlg = start(new Intent().putExtra("key_action_type", 2).putExtra("key_file_path", m_oDocs.getAbsolutePath())
				.putExtra("key_file_name", "a").putExtra("key_file_ext", "docx"));
		EditText edit = (EditText) dlg.findViewById(R.id.po_common_edit);
		edit.setText("b.docx");
		Thread.sleep(600);	// past the double-click guard of an earlier click
		dlg.findViewById(R.id.cm_title_button).performClick();
		assertFalse(new File(m_oDocs, "a.docx").exists());
		// The length 4 is the size of the a.docx that makeTree wrote, so a matching length under
		// the new name shows the bytes moved with it.
		assertEquals(4, new File(m_oDocs, "b.docx").length());
		assertEquals(Activity.RESULT_OK, shadowOf(dlg).getResultCode());
	}
}
