/*
 * Tests the folder-pick screen that other screens start for a result, and offers helpers that
 * other tests reuse. open picks up the intent that an opener started, builds the screen from it
 * and walks down through folders. choose taps the title button and feeds the result back to the
 * opener. shown and tap read and click the list by the names that are actually visible on each
 * rebuilt row. The two tests cover a copy target with a new-folder request, and a multi-file pick
 * for an upload.
 */
package com.privenex.polarisoffice4.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.browser.OfficeFileBrowserTest;
import com.privenex.polarisoffice4.browser.OfficeFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest
{
	/** Opens the folder screen that `opener` started, goes down through `folders` and waits for `inside` to show there. */
	public static FileSelectActivity open(Activity opener, int request, String inside, String... folders) throws Exception
	{
		// The opener must already have started the screen for a result; that intent and request
		// code are what the screen is built from.
		ShadowActivity.IntentForResult pick = shadowOf(opener).getNextStartedActivityForResult();
		assertEquals(FileSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(request, pick.requestCode);
		FileSelectActivity select = Robolectric.buildActivity(FileSelectActivity.class, pick.intent).setup().get();
		ListView lv = (ListView) select.findViewById(R.id.file_list);
		// Each folder is clicked only after it shows in the list, so every level has finished
		// loading before the next step down.
		for (String folder : folders)
			OfficeFileBrowserTest.click(lv, OfficeFileBrowserTest.waitForName(lv, folder), folder);
		OfficeFileBrowserTest.waitForName(lv, inside);
		// Waits past the screen's double-click guard, so the caller's first tap is not ignored.
		Thread.sleep(600);
		return select;
	}

	/** Taps the screen's title button and hands its answer back to `opener`. */
	public static void choose(Activity opener, FileSelectActivity select) throws InterruptedException
	{
		OfficeFileBrowserTest.tap(select.findViewById(R.id.cm_title_button));
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The screen's own starting intent is passed as the request, so the opener receives the
		// result as if the real start had returned.
		shadowOf(opener).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	@Test
	public void makesAFolderOrChoosesOne() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
		new File(docs, "Sub/Deep").mkdirs();
		OfficeFileBrowserTest.write(new File(docs, "a.docx"));
		Intent in = new Intent().putExtra("key_storage_type", 1).putExtra("key_storage_path", docs.getAbsolutePath());
		OfficeFileManager manager = Robolectric.buildActivity(OfficeFileManager.class, in).setup().get();
		ListView lv = (ListView) manager.findViewById(R.id.file_list);
		// Selecting a.docx and then tapping copy makes the manager start the folder screen for a
		// result with request code 4127.
		OfficeFileBrowserTest.click(lv, OfficeFileBrowserTest.waitForName(lv, "a.docx"), "a.docx");
		Thread.sleep(600);
		OfficeFileBrowserTest.tap(manager.findViewById(R.id.file_btn_copy));

		// Goes down into Sub, whose child Deep shows that the Sub listing has loaded.
		FileSelectActivity select = open(manager, 4127, "Deep", "Sub");
		OfficeFileBrowserTest.tap(select.findViewById(R.id.title_menu_new_folder));
		Intent name = shadowOf(select).getNextStartedActivity();
		assertEquals(FileManagerInputDialog.class.getName(), name.getComponent().getClassName());
		// The new-folder dialog is handed the folder currently shown, which is Sub.
		assertEquals(new File(docs, "Sub").getAbsolutePath(), name.getStringExtra("key_file_path"));

		Thread.sleep(600);
		choose(manager, select);
		// After choosing, the folder that was shown comes back under key_new_folder.
		assertEquals(new File(docs, "Sub").getAbsolutePath(), shadowOf(select).getResultIntent().getStringExtra("key_new_folder"));
	}

	/** The names the drawn rows show (a row hidden on the screen shows none), once `expected` is among them (null: now). */
	public static List<String> shown(ListView lv, String expected) throws Exception
	{
		List<String> names = new ArrayList<String>();
		// The first round always runs; later rounds run only while expected is set and still
		// missing. With up to 300 rounds of 10 ms plus idling, this gives the list about three
		// seconds to fill.
		for (int i = 0; i < 300 && (i == 0 || expected != null && !names.contains(expected)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			names.clear();
			for (int j = 0; lv.getAdapter() != null && j < lv.getAdapter().getCount(); j++) {
				// Each row is rebuilt from the adapter with no recycled view, so the names come
				// from the current data rather than from stale drawn rows.
				View row = lv.getAdapter().getView(j, null, lv);
				// A row shows its name either in file_item_name or, when that is hidden, in
				// file_item_select. A row where neither is visible is recorded as null, so
				// positions still line up with adapter indexes.
				TextView name = (TextView) row.findViewById(shows(row, row.findViewById(R.id.file_item_name)) ? R.id.file_item_name : R.id.file_item_select);
				names.add(shows(row, name) ? name.getText().toString() : null);
			}
		}
		assertTrue(names + " lacks " + expected, expected == null || names.contains(expected));
		return names;
	}

	/** Whether `v` and each view around it in the row are visible. */
	private static boolean shows(View row, View v)
	{
		// Walks up from v through its parents to the row and fails on the first one that is not
		// VISIBLE; v has to sit inside row.
		for (; v != row; v = (View) v.getParent())
			if (v.getVisibility() != View.VISIBLE)
				return false;
		return true;
	}

	/** Taps the drawn row that shows `name`. */
	public static void tap(ListView lv, String name) throws Exception
	{
		// shown asserts that the name is present, so pos is a real adapter index; the same value
		// is passed as the item id.
		int pos = shown(lv, name).indexOf(name);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	@Test
	public void pickingFilesToUploadShowsTheRootFolderOnceAndEntersFolders() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File up = new File(Environment.getExternalStorageDirectory(), "Docs/up.docx");
		OfficeFileBrowserTest.write(up);
		// The storage directory's own name is how the root folder is listed on this screen.
		String root = Environment.getExternalStorageDirectory().getName();
		// the intent the cloud browser's upload sends
		Intent in = new Intent().putExtra("key_current_folder", "/").putExtra("key_interanl_mode", 14).putExtra("key_service_type", 2);
		FileSelectActivity select = Robolectric.buildActivity(FileSelectActivity.class, in).setup().get();
		ListView lv = (ListView) select.findViewById(R.id.file_list);
		List<String> names = shown(lv, root);
		assertEquals(Arrays.asList(null, root), names);	// the select-all row stays hidden at the root
		// Enters the root and then Docs, and taps up.docx to select it.
		tap(lv, root);
		tap(lv, "Docs");
		tap(lv, "up.docx");
		// Waits past the double-click guard before the title button, which returns the selected
		// paths.
		Thread.sleep(600);
		select.findViewById(R.id.cm_title_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The selection comes back as a list of absolute paths under key_select_files.
		assertEquals(Arrays.asList(up.getAbsolutePath()), shadowOf(select).getResultIntent().getStringArrayListExtra("key_select_files"));
	}
}
