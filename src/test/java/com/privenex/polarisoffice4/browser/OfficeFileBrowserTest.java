/*
 * Drives the office file browser under Robolectric, on a small tree written to external storage
 * and on cloud drives that a CloudHost serves, by tapping and long-pressing as a user would. The
 * static helpers wait for the list thread by idling the main looper and sleeping. They find rows
 * by name, tap only after the app's double-tap guard allows it, and read popups and context menus
 * as drawn; OfficeFileManagerTest reuses several of them. Started activities never run by
 * themselves: a test reads the next started intent, builds the target from it, and passes any
 * result back with receiveResult. Transfer tests count horizontal progress dialogs, because
 * Robolectric keeps every shown dialog in its record.
 */
package com.privenex.polarisoffice4.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.treeview.FolderTreeAdapter;
import com.privenex.filemanager.treeview.FolderTreeItem;
import com.privenex.filemanager.webstorage.CloudHost;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice4.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice4.dialog.FileSelectActivity;
import com.privenex.polarisoffice4.dialog.FileManagerMenuActivity;
import com.privenex.polarisoffice4.nfc.NFCFileBrowser;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.filemanager.webstorage.CloudHost;
import com.privenex.polarisoffice4.dialog.FileManagerProgressDialog;
import com.privenex.polarisoffice4.dialog.FileSelectActivity;
import com.privenex.polarisoffice4.dialog.FileSelectActivityTest;
import com.privenex.polarisoffice4.text.main.TextEditorTest;
import com.privenex.filemanager.webstorage.WebStorageAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfficeFileBrowserTest
{
	/**
	 * Root of the test tree, Docs under external storage, rebuilt by makeTree before each test.
	 */
	private File m_oDocs;

	/**
	 * Creates missing parent folders and writes the four bytes of "data", so every file made this
	 * way is non-empty and has the same size.
	 */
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
		// a new process: no services are known until the plug-ins answer (a former test's list is stale)
		com.privenex.filemanager.webstorage.WebStorageAPI.WSConfigDataList = null;
		// External storage must read as mounted before the browser lists it. The tree is
		// Docs/a.docx, Docs/b.xlsx and Docs/Sub/c.txt.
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
		// Runs up to 300 rounds of at least 10 ms each, so three seconds or more. Each round first
		// runs the pending main-thread work, so the list thread's posted updates reach the
		// adapter, and then rereads every name.
		for (int i = 0; i < 300 && !names.contains(expected); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			names.clear();
			// Before the first listing the adapter can be null, and that reads as an empty list.
			for (int j = 0; lv.getAdapter() != null && j < lv.getAdapter().getCount(); j++)
				names.add(((FileListItem) lv.getAdapter().getItem(j)).getFullFileName());
		}
		// When the wait runs out, the failure shows the names last seen.
		assertTrue(names + " lacks " + expected, names.contains(expected));
		return names;
	}

	public static void click(ListView lv, List<String> names, String name)
	{
		// Callers pass names taken from waitForName, so the name is present. Its position is used
		// both as position and as id.
		int pos = names.indexOf(name);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private OfficeFileBrowser start()
	{
		return start(OfficeFileBrowser.class, m_oDocs);
	}

	/**
	 * Storage type 1 with a path opens a local folder; cloud opens type 2 with account extras
	 * instead.
	 */
	private static <T extends OfficeFileBrowser> T start(Class<T> c, File dir)
	{
		Intent in = new Intent().putExtra("key_storage_type", 1).putExtra("key_storage_path", dir.getAbsolutePath());
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/** The cloud browser on `account`, as the home screen's cloud list opens it, once it lists `name`. */
	public static OfficeFileBrowser cloud(CloudHost host, WebAccountListItem account, String name) throws Exception
	{
		// The intent is built from the account's fields with storage type 2, so the account must
		// already be added for its tokens to be set.
		Intent in = new Intent(host.app, OfficeFileBrowser.class).putExtra("key_storage_type", 2)
			.putExtra("key_service_type", account.serviceType).putExtra("key_account_id", account.name)
			.putExtra("key_account_token1", account.authToken1).putExtra("key_account_token2", account.authToken2)
			.putExtra("key_is_account", account.isAccount);
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, in).setup().get();
		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		// The cloud listing arrives later, so the wait goes through the host until the listing
		// holds name.
		host.waitFor(() -> names(lv).contains(name));
		return browser;
	}

	public static List<String> names(ListView lv)
	{
		// Reads the list once, without waiting; a null adapter gives an empty list.
		List<String> names = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			names.add(((FileListItem) lv.getAdapter().getItem(i)).getFullFileName());
		return names;
	}

	/** Taps a control the user sees on the screen, as a user does: not within the half second the app drops a second tap in. */
	public static void tap(View v) throws InterruptedException
	{
		// A hidden control fails with its resource entry name instead of taking a click nobody
		// could make.
		assertTrue(v.getResources().getResourceEntryName(v.getId()) + " is not on the screen", v.isShown());
		// Polls every 20 ms until Utils.isButtonEnable allows a tap, so the app does not drop it
		// as a second tap.
		while (!Utils.isButtonEnable())
			Thread.sleep(20);
		v.performClick();
		// Runs whatever the click posted to the main thread before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the rows of the popup on the screen and returns the texts they show. */
	public static List<String> popupRows()
	{
		// Uses the latest popup window the application has made, which must still be showing.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView lv = (ListView) popup.getContentView().findViewById(R.id.fm_more_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Each row carries a text variant and an icon variant; whichever one is visible holds
			// the name, and one of them must be visible.
			View item = row.findViewById(R.id.popup_menu_text_item);
			if (item.getVisibility() != View.VISIBLE)
				item = row.findViewById(R.id.popup_menu_icon_item);
			assertEquals(View.VISIBLE, item.getVisibility());
			rows.add(((TextView) item.findViewById(R.id.popup_menu_name)).getText().toString());
		}
		return rows;
	}

	/** Clicks the drawn popup row that shows `text`. */
	public static void popupRow(String text)
	{
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_more_list);
		// popupRows reads every adapter row in order, so an index in its texts is also the adapter
		// position.
		int pos = popupRows().indexOf(text);
		assertTrue(text + " not in the popup", pos >= 0);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses the row `name` and returns the menu that shows, as the user sees it. */
	private static AlertDialog longPress(OfficeFileBrowser browser, String name) throws Exception
	{
		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		int pos = waitForName(lv, name).indexOf(name);
		// Scrolls the row into view and lets layout run, so a child exists for pos; children are
		// indexed from the first visible position.
		lv.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		assertTrue(row.performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
		// The long press is expected to show an AlertDialog as the latest dialog.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		return menu;
	}

	private static List<String> items(AlertDialog menu)
	{
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++)
			titles.add(((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle().toString());
		return titles;
	}

	/** Long-presses the row `name` and picks the context menu item titled `title`. */
	public static void contextItem(OfficeFileBrowser browser, String name, String title) throws Exception
	{
		AlertDialog menu = longPress(browser, name);
		// The item is picked by its title, at the position the menu lists it.
		int pos = items(menu).indexOf(title);
		ListView lv = menu.getListView();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsAFolderGoesIntoASubfolderAndBack() throws Exception
	{
		OfficeFileBrowser browser = start();
		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		List<String> names = waitForName(lv, "Sub");
		assertTrue(names.contains("a.docx") && names.contains("b.xlsx"));
		// Entering Sub must list c.txt, and the .. row must go back up until Docs' files are
		// listed again.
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
		// The document is handed to the launcher by starting it for a result.
		ShadowActivity.IntentForResult next = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(OfficeLauncherActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(new File(m_oDocs, "a.docx").getAbsolutePath(), next.intent.getStringExtra("key_filename"));
		// INTCMD is 0 when opening; the new-document test expects 1.
		assertEquals(0, next.intent.getIntExtra("INTCMD", -1));
	}

	@Test
	@Config(qualifiers = "land")
	public void theFolderTreeOpensTheFolderClickedInIt() throws Exception
	{
		// Starting in Sub and clicking the tree row whose path is Docs must switch the list to
		// Docs. The landscape qualifier gives the layout that holds file_tree.
		OfficeFileBrowser browser = start(OfficeFileBrowser.class, new File(m_oDocs, "Sub"));
		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		waitForName(lv, "c.txt");
		ListView tree = (ListView) browser.findViewById(R.id.file_tree);
		FolderTreeAdapter<?> adapter = (FolderTreeAdapter<?>) tree.getAdapter();
		int pos = -1;
		// If Docs' path showed in more than one row, the last of them would be used.
		for (int i = 0; i < adapter.getCount(); i++)
			if (((FolderTreeItem) adapter.getItem(i)).getAbsolutePath().equals(m_oDocs.getAbsolutePath()))
				pos = i;
		assertTrue("Docs not in the tree", pos >= 0);
		tree.performItemClick(adapter.getView(pos, null, tree), pos, pos);
		waitForName(lv, "a.docx");
	}

	@Test
	public void sortsByNameDateSizeAndType() throws Exception
	{
		long now = System.currentTimeMillis();
		// Appending 100 bytes makes a.docx 104 bytes, against 4 for b.xlsx and 50 for z.pdf. The
		// dates make b oldest, a middle and z newest, so name, date, size and type each give a
		// different order.
		FileOutputStream out = new FileOutputStream(new File(m_oDocs, "a.docx"), true);
		out.write(new byte[100]);
		out.close();
		out = new FileOutputStream(new File(m_oDocs, "z.pdf"));
		out.write(new byte[50]);
		out.close();
		new File(m_oDocs, "a.docx").setLastModified(now - 2000000);
		new File(m_oDocs, "b.xlsx").setLastModified(now - 3000000);
		new File(m_oDocs, "z.pdf").setLastModified(now - 1000000);
		RuntimeConfig config = RuntimeConfig.getInstance();
		OfficeFileBrowser browser = start();
		// Preference 31 is set to 1 and ascending order is turned on for keys 1 to 5, all before
		// the list is first awaited.
		config.setIntPreference(browser, 31, 1);
		for (int f = 1; f <= 5; f++)
			config.setAscending(browser, 31, f, true);
		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		waitForName(lv, "z.pdf");
		// by the menu's rows: name, date, size, type
		String[] expected = { "[a.docx, b.xlsx, z.pdf]", "[b.xlsx, a.docx, z.pdf]", "[b.xlsx, z.pdf, a.docx]", "[a.docx, z.pdf, b.xlsx]" };
		// The rows are tapped in this order, so name comes last. Each row's expected order is
		// found by its row number.
		int[] rows = { 1, 2, 3, 0 };
		for (int i = 0; i < rows.length; i++) {
			// More than the half-second tap guard passes between rounds, so the more button's tap
			// is not dropped.
			Thread.sleep(1100);
			tap(browser.findViewById(R.id.title_menu_more));
			popupRow(browser.getString(R.string.po_menu_item_sort));
			ShadowActivity.IntentForResult menu = shadowOf(browser).getNextStartedActivityForResult();
			// The sort row must start a menu activity for a result with menu id 6. That menu is
			// built from the intent, and the clicked row's result is handed back to the browser.
			assertEquals(6, menu.intent.getIntExtra("key_menu_id", -1));
			FileManagerMenuActivity sort = Robolectric.buildActivity(FileManagerMenuActivity.class, menu.intent).setup().get();
			ListView items = (ListView) sort.findViewById(R.id.cm_menu_list);
			items.performItemClick(items.getAdapter().getView(rows[i], null, items), rows[i], rows[i]);
			shadowOf(browser).receiveResult(menu.intent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
			List<String> files = new ArrayList<String>();
			for (int j = 0; j < lv.getAdapter().getCount(); j++) {
				FileListItem item = (FileListItem) lv.getAdapter().getItem(j);
				// Folders such as Sub are left out, so only the three files' order is compared;
				// for example, size gives [b.xlsx, z.pdf, a.docx] for 4, 50 and 104 bytes.
				if (!item.isFolder)
					files.add(item.getFullFileName());
			}
			assertEquals("row " + rows[i], expected[rows[i]], files.toString());
		}
	}

	@Test
	public void newPopupMakesADocumentHere() throws Exception
	{
		OfficeFileBrowser browser = start();
		waitForName((ListView) browser.findViewById(R.id.file_list), "a.docx");
		tap(browser.findViewById(R.id.title_menu_new));
		popupRow(browser.getString(R.string.po_menu_item_new_txt));
		Intent next = shadowOf(browser).getNextStartedActivity();
		assertEquals(OfficeLauncherActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(8, next.getIntExtra("key_content_type", 0));
		assertEquals(1, next.getIntExtra("INTCMD", 0));
		// Only the new file's folder is checked; the file name the app picks is left open.
		assertEquals(m_oDocs.getAbsolutePath(), new File(next.getStringExtra("key_new_file")).getParent());
	}

	@Test
	public void titlePopupSwitchesToTheChosenList() throws Exception
	{
		OfficeFileBrowser browser = start();
		tap(browser.findViewById(R.id.cm_title_text));
		// The title popup must not offer the po_tab_title_1 row.
		assertFalse(popupRows().contains(browser.getString(R.string.po_tab_title_1)));
		popupRow(browser.getString(R.string.po_title_favorite));
		// Picking the favorite row must end the browser with result code 4096 and list type 5 in
		// its result intent.
		assertEquals(4096, shadowOf(browser).getResultCode());
		assertEquals(5, shadowOf(browser).getResultIntent().getIntExtra("key_list_type", 0));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void morePopupMakesAFolderAndOpensTheManager() throws Exception
	{
		OfficeFileBrowser browser = start();
		waitForName((ListView) browser.findViewById(R.id.file_list), "a.docx");
		tap(browser.findViewById(R.id.title_menu_more));
		popupRow(browser.getString(R.string.po_menu_item_new_folder));
		Intent input = shadowOf(browser).getNextStartedActivity();
		assertEquals(FileManagerInputDialog.class.getName(), input.getComponent().getClassName());
		assertEquals(0, input.getIntExtra("key_action_type", -1));
		assertEquals(m_oDocs.getAbsolutePath(), input.getStringExtra("key_file_path"));

		// Waits out the half-second tap guard before tapping more again.
		Thread.sleep(600);
		tap(browser.findViewById(R.id.title_menu_more));
		popupRow(browser.getString(R.string.po_menu_item_manage));
		Intent manage = shadowOf(browser).getNextStartedActivity();
		assertEquals(OfficeFileManager.class.getName(), manage.getComponent().getClassName());
		// The manager must be opened on the same storage type and folder as the browser.
		assertEquals(1, manage.getIntExtra("key_storage_type", 0));
		assertEquals(m_oDocs.getAbsolutePath(), manage.getStringExtra("key_storage_path"));
	}

	@Test
	public void cloudMorePopupMakesAFolderManagesAndUploads() throws Exception
	{
		CloudHost host = new CloudHost();
		host.signUp("Dropbox", "ann", "secret");
		host.addAccount("Dropbox", "ann", "secret");
		WebAccountListItem account = host.account("ann");
		// An empty folder made straight in the drive gives the cloud listing a name to wait for.
		new File(host.drive("Dropbox", "ann"), "Shared").mkdirs();
		OfficeFileBrowser browser = cloud(host, account, "Shared");

		tap(browser.findViewById(R.id.title_menu_more));
		// On the cloud, the more popup must show exactly these four rows in this order, with
		// upload among them.
		assertEquals(java.util.Arrays.asList(browser.getString(R.string.po_menu_item_new_folder), browser.getString(R.string.po_menu_item_manage),
				browser.getString(R.string.po_menu_item_upload), browser.getString(R.string.po_menu_item_sort)), popupRows());
		popupRow(browser.getString(R.string.po_menu_item_new_folder));
		Intent input = shadowOf(browser).getNextStartedActivity();
		assertEquals(FileManagerInputDialog.class.getName(), input.getComponent().getClassName());
		// The folder prompt must carry the account, so the folder is made on the cloud.
		assertEquals(account.name, input.getStringExtra("key_account_id"));

		Thread.sleep(600);
		tap(browser.findViewById(R.id.title_menu_more));
		popupRow(browser.getString(R.string.po_menu_item_manage));
		Intent manage = shadowOf(browser).getNextStartedActivity();
		assertEquals(OfficeFileManager.class.getName(), manage.getComponent().getClassName());
		assertEquals(2, manage.getIntExtra("key_storage_type", 0));
		assertEquals(account.name, manage.getStringExtra("key_account_id"));

		Thread.sleep(600);
		tap(browser.findViewById(R.id.title_menu_more));
		popupRow(browser.getString(R.string.po_menu_item_upload));
		ShadowActivity.IntentForResult upload = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(FileSelectActivity.class.getName(), upload.intent.getComponent().getClassName());
		// Upload starts the file selector for a result, in mode 14.
		assertEquals(14, upload.intent.getIntExtra("key_interanl_mode", 0));
	}

	@Test
	public void longPressShowsOnlyTheItemsThatApply() throws Exception
	{
		// An archive is added so its menu can be compared with a plain document's and a folder's.
		write(new File(m_oDocs, "pack.zip"));
		OfficeFileBrowser browser = start();
		waitForName((ListView) browser.findViewById(R.id.file_list), "pack.zip");
		assertEquals("[File info, File rename, File send]", items(longPress(browser, "a.docx")).toString());
		// Each menu is dismissed before the next long press, so the latest dialog is the new menu.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("[File info, File extract, File rename, File send]", items(longPress(browser, "pack.zip")).toString());
		ShadowDialog.getLatestDialog().dismiss();
		// A folder's menu has no send item, and its rename is titled for folders.
		assertEquals("[File info, Folder rename]", items(longPress(browser, "Sub")).toString());
	}

	@Test
	public void fileInfoShowsTheFile() throws Exception
	{
		OfficeFileBrowser browser = start();
		contextItem(browser, "a.docx", "File info");
		Intent next = shadowOf(browser).getNextStartedActivity();
		assertEquals(FileInfoActivity.class.getName(), next.getComponent().getClassName());
		FileInfoActivity info = Robolectric.buildActivity(FileInfoActivity.class, next).setup().get();
		ViewGroup lines = (ViewGroup) info.findViewById(android.R.id.content);
		lines = (ViewGroup) lines.getChildAt(0);
		assertTrue(((TextView) lines.getChildAt(0)).getText().toString().endsWith(": a.docx"));
		assertTrue(((TextView) lines.getChildAt(2)).getText().toString().endsWith(": " + m_oDocs.getAbsolutePath()));
	}

	@Test
	public void sendHandsTheFileToAChooser() throws Exception
	{
		OfficeFileBrowser browser = start();
		contextItem(browser, "a.docx", "File send");
		Intent chooser = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent is wrapped inside the chooser intent, and it carries the file's Uri as
		// the stream.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(m_oDocs, "a.docx")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertNotNull(send.getType());
	}

	@Test
	public void nfcBrowserListsItsFolderAndOpensAFile() throws Exception
	{
		// The NFC browser takes its folder from extra_polaris_path instead of the storage extras.
		Intent in = new Intent().putExtra("extra_polaris_path", new File(m_oDocs, "Sub").getAbsolutePath());
		NFCFileBrowser browser = Robolectric.buildActivity(NFCFileBrowser.class, in).setup().get();
		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		click(lv, waitForName(lv, "c.txt"), "c.txt");
		ShadowActivity.IntentForResult next = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(OfficeLauncherActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(new File(m_oDocs, "Sub/c.txt").getAbsolutePath(), next.intent.getStringExtra("key_filename"));
	}

	@Test
	public void cloudFolderInfoShowsTheSizeAndContentsTheCloudAnswers() throws Exception
	{
		CloudHost host = new CloudHost();
		host.signUp("Dropbox", "ann", "secret");
		host.addAccount("Dropbox", "ann", "secret");
		File drive = host.drive("Dropbox", "ann");
		write(new File(drive, "a.txt"));
		write(new File(drive, "Docs/b.txt"));
		write(new File(drive, "Docs/Sub/c.txt"));
		OfficeFileBrowser browser = cloud(host, host.account("ann"), "a.txt");
		contextItem(browser, "Docs", "File info");
		FileInfoActivity info = TextEditorTest.next(browser, FileInfoActivity.class);
		ViewGroup lines = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		// Size and contents come from the cloud later, so the screen is awaited until it has six
		// lines.
		host.waitFor(() -> lines.getChildCount() == 6);
		// Docs holds b.txt and Sub/c.txt, four bytes each from write, so 4 + 4 = 8 B. Contents
		// count the nested file too: 1 folder (Sub) and 2 files.
		assertEquals(info.getString(R.string.fm_info_size) + ": 8 B", ((TextView) lines.getChildAt(3)).getText().toString());
		assertEquals(info.getString(R.string.fm_property_item_contents) + ": 1 folders, 2 files", ((TextView) lines.getChildAt(5)).getText().toString());
	}

	/** Walks the picker the browser started from the root into Docs, taps `file` when given, and its button; the browser gets its answer. */
	private static void pick(OfficeFileBrowser browser, String file) throws Exception
	{
		Intent toPick = shadowOf(browser).getNextStartedActivityForResult().intent;
		FileSelectActivity select = Robolectric.buildActivity(FileSelectActivity.class, toPick).setup().get();
		ListView lv = (ListView) select.findViewById(R.id.file_list);
		// The picker opens at the storage list, so the storage root's name is tapped first and
		// then Docs.
		FileSelectActivityTest.tap(lv, Environment.getExternalStorageDirectory().getName());
		FileSelectActivityTest.tap(lv, "Docs");
		if (file != null)
			FileSelectActivityTest.tap(lv, file);
		// Checks that Sub shows when a folder is picked, or the tapped file when one is given,
		// before the button is pressed.
		FileSelectActivityTest.shown(lv, file == null ? "Sub" : file);
		// Lets the half-second tap guard pass before pressing the title button.
		Thread.sleep(600);
		select.findViewById(R.id.cm_title_button).performClick();
		// The picker's result is passed back to the browser by hand, with the intent the browser
		// started.
		shadowOf(browser).receiveResult(toPick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** Whether a transfer's progress bar shows (the sign-in spinner before it is another dialog). */
	private static boolean transferShows()
	{
		return ShadowDialog.getLatestDialog() instanceof FileManagerProgressDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	/** How many transfer progress bars have been shown so far (Robolectric keeps each dialog shown; a fast transfer closes its bar at once). */
	private static long transferBarsShown()
	{
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FileManagerProgressDialog
			&& shadowOf((FileManagerProgressDialog) d).getProgressStyle() == ProgressDialog.STYLE_HORIZONTAL).count();
	}

	@Test
	public void downloadToAPickedFolderAndUploadPickedThroughTheFileSelectorKeepTheBytesAndCancelStops() throws Exception
	{
		CloudHost host = new CloudHost();
		host.signUp("Dropbox", "ann", "secret");
		host.addAccount("Dropbox", "ann", "secret");
		File drive = host.drive("Dropbox", "ann");
		write(new File(drive, "a.txt"));
		// The same bytes go into a local file and a drive file, so the download and the upload can
		// each be compared byte for byte.
		byte[] bytes = "bytes of a memo".getBytes("UTF-8");
		Files.write(new File(m_oDocs, "memo.docx").toPath(), bytes);
		Files.write(new File(drive, "report.doc").toPath(), bytes);
		OfficeFileBrowser browser = cloud(host, host.account("ann"), "a.txt");

		// With no file given, pick chooses Docs itself as the download's target folder.
		contextItem(browser, "report.doc", "File download");
		pick(browser, null);
		// Waits for the first transfer bar and for report.doc in Docs at its full length; the
		// content is then compared.
		host.waitFor(() -> transferBarsShown() == 1 && new File(m_oDocs, "report.doc").length() == bytes.length);
		assertEquals(1, transferBarsShown());
		assertArrayEquals(bytes, Files.readAllBytes(new File(m_oDocs, "report.doc").toPath()));

		// The previous dialog must close before the more popup is tapped again.
		host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		tap(browser.findViewById(R.id.title_menu_more));
		popupRow(browser.getString(R.string.po_menu_item_upload));
		pick(browser, "memo.docx");
		// The count reaches 2 because shown dialogs stay in the record, even though the first bar
		// has closed.
		host.waitFor(() -> transferBarsShown() == 2 && new File(drive, "memo.docx").length() == bytes.length);
		assertEquals(2, transferBarsShown());
		assertArrayEquals(bytes, Files.readAllBytes(new File(drive, "memo.docx").toPath()));

		// a second upload, cancelled while the cloud has not answered yet
		Files.write(new File(m_oDocs, "late.docx").toPath(), bytes);
		host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		tap(browser.findViewById(R.id.title_menu_more));
		popupRow(browser.getString(R.string.po_menu_item_upload));
		pick(browser, "late.docx");
		// Polls up to 500 rounds until a transfer bar shows and the app has started a service, so
		// the cancel lands while the upload is still under way.
		for (int i = 0; i < 500 && !(transferShows() && shadowOf(host.app).peekNextStartedService() != null); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));	// the app posts its progress 10 ms on
		}
		// The positive button of the showing transfer dialog is pressed next, to cancel.
		assertTrue(transferShows());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until WebStorageAPI reports no transfer thread alive; after that, late.docx must
		// not exist on the drive.
		host.waitFor(() -> false == WebStorageAPI.getInstance().checkThreadAlive());
		assertFalse(new File(drive, "late.docx").exists());
	}
}
