/*
 * Tests RecentFileActivity as it receives a view intent for a file, records the file in the recent
 * store and, if the file exists, forwards it to OfficeLauncherActivity. write puts a small file on
 * external storage, and view builds the activity through create only. recentPaths reads the store
 * newest first. started drains the application's record of started activities, so each check sees
 * only what followed the last drain.
 */
package com.privenex.polarisoffice4.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice4.OfficeLauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentFileActivityTest
{
	private static File write(String name) throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write("data".getBytes());
		out.close();
		return f;
	}

	private static RecentFileActivity view(File f)
	{
		return Robolectric.buildActivity(RecentFileActivity.class, new Intent(RecentFileActivity.ACTION_VIEW, Uri.fromFile(f))).create().get();
	}

	private static ArrayList<String> recentPaths()
	{
		ArrayList<String> paths = new ArrayList<String>();
		for (FileListItem item : RecentFileManager.getInstance().getRecentFiles(RuntimeEnvironment.getApplication()))
			paths.add(item.getAbsolutePath());
		return paths;
	}

	/** The activities started since the last call (Robolectric records them for the whole application). */
	private static ArrayList<Intent> started()
	{
		ArrayList<Intent> list = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			list.add(i);
		return list;
	}

	@Before
	public void emptyStore()
	{
		// the store is one per process, so it outlives a test's application
		RecentFileManager.getInstance().deleteAll(RuntimeEnvironment.getApplication());
	}

	@Test
	public void openedFilesComeFirstAndOnceThroughTheLauncher() throws Exception
	{
		File a = write("a.docx"), b = write("b.pdf");
		view(a);
		// This drain throws away the launch from view(a), so the count below covers view(b) alone.
		started();
		view(b);
		ArrayList<Intent> launched = started();
		assertEquals(1, launched.size());
		Intent next = launched.get(0);
		assertEquals(OfficeLauncherActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(b.getAbsolutePath(), next.getStringExtra("key_filename"));
		// Viewing a again moves it to the top without adding a second entry, so the list is
		// exactly [a, b].
		view(a);
		assertEquals(java.util.Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()), recentPaths());
	}

	@Test
	public void aMissingFileIsRemovedFromTheList() throws Exception
	{
		File a = write("a.docx"), b = write("b.txt");
		view(a);
		view(b);
		// After b is deleted, viewing it starts nothing and removes its entry, leaving only a.
		b.delete();
		started();
		view(b);
		assertTrue(started().isEmpty());
		assertEquals(java.util.Arrays.asList(a.getAbsolutePath()), recentPaths());

	}
}
