/*
 * Exercises the file-type lists under Robolectric against a small file tree and a fake media
 * store. Before each test, makeTree writes five files under "Docs" on external storage and
 * registers MediaStoreFiles. When a media-store query arrives, MediaStoreFiles answers with every
 * file on that storage whose extension appears in a LIKE '%.ext' term of the where clause. Each
 * test builds a list activity and waits with OfficeFileBrowserTest.waitForName until an expected
 * name shows in the ListView. It then checks which names are listed, what a click starts, or how
 * the home switch passes control to the tabs of TypesMainActivity.
 */
package com.privenex.polarisoffice4.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.privenex.polarisoffice4.OfficeHomeSwitch;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.browser.OfficeFileBrowserTest;
import com.privenex.polarisoffice4.text.main.TextEditorTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class TypesListActivityTest
{
	/**
	 * Root of the written tree; tests add files under it and compare launched paths against it.
	 */
	private File m_oDocs;

	@Before
	public void makeTree() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		m_oDocs = new File(Environment.getExternalStorageDirectory(), "Docs");
		// Four document extensions, one of them in a subfolder so a listing must descend, plus an
		// mp3 that no document list may show.
		for (String name : new String[] { "a.docx", "Sub/old.doc", "b.xlsx", "c.pdf", "song.mp3" })
			OfficeFileBrowserTest.write(new File(m_oDocs, name));
		// Registering under MediaStore.AUTHORITY routes media-store queries made by the activities
		// to MediaStoreFiles.
		Robolectric.setupContentProvider(MediaStoreFiles.class, MediaStore.AUTHORITY);
	}

	/** The device's media store: the files under external storage whose _data matches the LIKE '%.ext' terms. */
	public static class MediaStoreFiles extends ContentProvider
	{
		@Override public boolean onCreate() { return true; }
		/**
		 * Only the where text is read; uri, projection, args and order are ignored, and the cursor
		 * has the single _data column holding absolute paths.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String where, String[] args, String order)
		{
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Files.FileColumns.DATA });
			// Each match captures the word characters between '%. and the closing quote, so "_data
			// LIKE '%.doc' OR _data LIKE '%.docx'" yields [doc, docx].
			Matcher m = Pattern.compile("'%\\.(\\w+)'").matcher(where);
			ArrayList<String> exts = new ArrayList<String>();
			while (m.find())
				exts.add(m.group(1));
			// The disk is walked again on every query, so a file written after setup shows up in
			// the next query.
			addFiles(Environment.getExternalStorageDirectory(), exts, rows);
			return rows;
		}
		/**
		 * Depth-first: folders recurse, and other files are kept when the text after their last
		 * dot is in exts, as "old.doc" gives "doc"; a name with no dot is compared whole, since
		 * lastIndexOf gives -1 and the substring starts at 0.
		 */
		private static void addFiles(File dir, ArrayList<String> exts, MatrixCursor rows)
		{
			for (File f : dir.listFiles()) {
				if (f.isDirectory())
					addFiles(f, exts, rows);
				else if (exts.contains(f.getName().substring(f.getName().lastIndexOf('.') + 1)))
					rows.addRow(new Object[] { f.getAbsolutePath() });
			}
		}
		/**
		 * The remaining operations do nothing, because the tests only query.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void wordListShowsTheWordFilesAndOpensOne() throws Exception
	{
		TypesListActivity list = Robolectric.buildActivity(TypesListActivity.class, new Intent().putExtra("key_search_type", 1)).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.file_list);
		// Waiting for the nested old.doc means the list is read only once the subfolder has been
		// covered; both Word files must be present and no spreadsheet or PDF.
		List<String> names = OfficeFileBrowserTest.waitForName(lv, "old.doc");
		assertTrue(names.contains("a.docx"));
		assertFalse(names.contains("b.xlsx") || names.contains("c.pdf"));
		OfficeFileBrowserTest.click(lv, names, "a.docx");
		// The click must start OfficeLauncherActivity with the chosen file's absolute path in
		// key_filename.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(OfficeLauncherActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(new File(m_oDocs, "a.docx").getAbsolutePath(), next.getStringExtra("key_filename"));
	}

	@Test
	public void refreshFindsAFileAddedSince() throws Exception
	{
		TypesListActivity list = Robolectric.buildActivity(TypesListActivity.class, new Intent().putExtra("key_search_type", 1)).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.file_list);
		OfficeFileBrowserTest.waitForName(lv, "a.docx");
		OfficeFileBrowserTest.write(new File(m_oDocs, "later.docx"));
		Thread.sleep(600);
		// Only a fresh query can reach later.docx, so the list must query the provider again on
		// refresh.
		OfficeFileBrowserTest.tap(list.findViewById(R.id.title_menu_refresh));
		OfficeFileBrowserTest.waitForName(lv, "later.docx");
	}

	@Test
	public void allTypesListShowsEveryDocumentButNoOtherFile() throws Exception
	{
		AllTypesListActivity list = Robolectric.buildActivity(AllTypesListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.file_list);
		// Once c.pdf is listed, all four document files must be there, and song.mp3 must not be,
		// which holds only if the where clause carries no mp3 term.
		List<String> names = OfficeFileBrowserTest.waitForName(lv, "c.pdf");
		assertTrue(names.containsAll(java.util.Arrays.asList("a.docx", "old.doc", "b.xlsx")));
		assertFalse(names.contains("song.mp3"));
	}

	@Test
	public void allTypesListHasItsTitleAndMovesToTheTypesTabsEachListingItsType() throws Exception
	{
		// With these two extra files, each of the five tabs has exactly one matching file at the
		// top of the tree.
		OfficeFileBrowserTest.write(new File(m_oDocs, "d.pptx"));
		OfficeFileBrowserTest.write(new File(m_oDocs, "e.txt"));
		OfficeHomeSwitch sw = Robolectric.buildActivity(OfficeHomeSwitch.class, new Intent().putExtra("key_list_type", 3)).setup().get();
		// The intent the switch started for a result is kept so that the all-types screen's result
		// can be handed back to the switch later.
		ShadowActivity.IntentForResult toAll = shadowOf(sw).peekNextStartedActivityForResult();
		AllTypesListActivity all = TextEditorTest.next(sw, AllTypesListActivity.class);
		TextView title = (TextView) all.findViewById(R.id.cm_title_text);
		assertEquals(all.getString(R.string.po_title_all_types), title.getText().toString().trim());
		// The title opens a popup that must not offer the current screen; choosing the types row
		// decides the result.
		title.performClick();
		assertFalse(OfficeFileBrowserTest.popupRows().contains(all.getString(R.string.po_title_all_types)));
		OfficeFileBrowserTest.popupRow(all.getString(R.string.po_title_types));
		// Draining the main looper lets work posted by the popup choice set the result before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric does not pass a result between activities here, so the all-types screen's
		// result code and intent are delivered to the switch by hand.
		shadowOf(sw).receiveResult(toAll.intent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());

		TypesMainActivity types = TextEditorTest.next(sw, TypesMainActivity.class);
		ShadowTabHost tabs = shadowOf(types.getTabHost());
		String[] shown = { "a.docx", "b.xlsx", "d.pptx", "e.txt", "c.pdf" };
		// shown and the tag array are parallel, and tab index i must become current when its icon
		// is clicked; for i = 4, TAB_PDF must be tab 4 and list c.pdf alone.
		for (int i = shown.length - 1; i >= 0; i--) {
			TabHost.TabSpec tab = tabs.getSpecByTag(new String[] { "TAB_DOC", "TAB_XLS", "TAB_PPT", "TAB_TXT", "TAB_PDF" }[i]);
			shadowOf(tab).getIndicatorAsView().findViewById(R.id.tab_icon).performClick();
			assertEquals(i, types.getTabHost().getCurrentTab());
			// The shadow tab host does not launch tab content, so the tab's content intent is used
			// to build the list directly.
			TypesListActivity list = Robolectric.buildActivity(TypesListActivity.class, shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent()).setup().get();
			List<String> names = OfficeFileBrowserTest.waitForName((ListView) list.findViewById(R.id.file_list), shown[i]);
			// Exactly one of the five names may be listed; for TAB_XLS, b.xlsx is present and the
			// other four are absent, while old.doc is not in shown and goes unchecked.
			for (String other : shown)
				assertEquals(other.equals(shown[i]), names.contains(other));
		}
	}
}
