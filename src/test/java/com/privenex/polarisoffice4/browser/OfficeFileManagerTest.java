/*
 * Drives OfficeFileManager under Robolectric: selecting rows, tapping copy, move, delete and
 * download, picking a target through FileSelectActivityTest's folder screen helpers, and checking
 * the outcome on disk or on a CloudHost drive. It reuses OfficeFileBrowserTest's helpers for
 * writing, waiting, tapping and popups. Work finishes after a tap returns, so each check polls in
 * short rounds that run main-looper work, or the host's pump on the cloud. Results the manager
 * sends to a browser are passed back by hand with receiveResult.
 */
package com.privenex.polarisoffice4.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.privenex.filemanager.webstorage.CloudHost;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.dialog.FileSelectActivityTest;
import com.privenex.polarisoffice4.setting.ShadowManagedDialogs;
import com.privenex.polarisoffice4.text.main.TextEditorTest;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfficeFileManagerTest
{
	private File m_oDocs, m_oSub;
	/**
	 * The manager screen and its list currently being driven, set by act or by the cloud download
	 * test.
	 */
	private OfficeFileManager m_oManager;
	private ListView m_lv;

	@Before
	public void makeTree() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		m_oDocs = new File(Environment.getExternalStorageDirectory(), "Docs");
		m_oSub = new File(m_oDocs, "Sub");
		OfficeFileBrowserTest.write(new File(m_oDocs, "a.docx"));
		OfficeFileBrowserTest.write(new File(m_oDocs, "b.xlsx"));
		// Sub holds an empty folder Keep, and act passes Keep to the folder screen's open helper.
		new File(m_oSub, "Keep").mkdirs();
	}

	private static void waitUntil(File f, boolean exists) throws Exception
	{
		// Polls up to 300 rounds of about 10 ms, running main-looper work, until existence
		// matches; otherwise it fails with the path.
		for (int i = 0; i < 300 && f.exists() != exists; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(f.getPath(), exists, f.exists());
	}

	/** In a new manager screen on Docs, selects a row and taps an action button, then chooses `target` (a folder in Docs) on the folder screen. */
	private void act(String name, int button, int request, File target) throws Exception
	{
		Intent in = new Intent().putExtra("key_storage_type", 1).putExtra("key_storage_path", m_oDocs.getAbsolutePath());
		m_oManager = Robolectric.buildActivity(OfficeFileManager.class, in).setup().get();
		m_lv = (ListView) m_oManager.findViewById(R.id.file_list);
		List<String> names = OfficeFileBrowserTest.waitForName(m_lv, name);
		OfficeFileBrowserTest.click(m_lv, names, name);
		// The half-second tap guard must pass between the row click and the button tap.
		Thread.sleep(600);
		OfficeFileBrowserTest.tap(m_oManager.findViewById(button));
		// With no target, as for delete, the helper returns with whatever the button showed still
		// up.
		if (target == null)
			return;
		// request is the request code the folder screen is expected to be started with, and Keep
		// and the target's name go to the open helper.
		FileSelectActivityTest.choose(m_oManager, FileSelectActivityTest.open(m_oManager, request, "Keep", target.getName()));
	}

	@Test
	public void copyKeepsTheSource() throws Exception
	{
		act("a.docx", R.id.file_btn_copy, 4127, m_oSub);
		waitUntil(new File(m_oSub, "a.docx"), true);
		// A copy must leave the source in Docs while the new file lands in Sub.
		assertTrue(new File(m_oDocs, "a.docx").exists());
	}

	@Test
	public void moveAndDelete() throws Exception
	{
		act("b.xlsx", R.id.file_btn_move, 4128, m_oSub);
		waitUntil(new File(m_oSub, "b.xlsx"), true);
		// A move must both create the file in Sub and remove it from Docs.
		waitUntil(new File(m_oDocs, "b.xlsx"), false);
		// Guard wait before the next screen's taps.
		Thread.sleep(600);
		act("a.docx", R.id.file_btn_delete, 0, null);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Delete acts only after the confirm dialog's positive button.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(new File(m_oDocs, "a.docx"), false);
		assertFalse(new File(m_oDocs, "a.docx").exists());
	}

	@Test
	public void cloudDownloadSavesTheFileInTheChosenFolder() throws Exception
	{
		CloudHost host = new CloudHost();
		host.signUp("Dropbox", "ann", "secret");
		host.addAccount("Dropbox", "ann", "secret");
		OfficeFileBrowserTest.write(new File(host.drive("Dropbox", "ann"), "a.txt"));
		OfficeFileBrowser browser = OfficeFileBrowserTest.cloud(host, host.account("ann"), "a.txt");
		OfficeFileBrowserTest.tap(browser.findViewById(R.id.title_menu_more));
		OfficeFileBrowserTest.popupRow(browser.getString(R.string.po_menu_item_manage));
		// The manage row started the manager, and the manager is built from that intent.
		m_oManager = Robolectric.buildActivity(OfficeFileManager.class, shadowOf(browser).getNextStartedActivity()).setup().get();
		m_lv = (ListView) m_oManager.findViewById(R.id.file_list);
		host.waitFor(() -> OfficeFileBrowserTest.names(m_lv).contains("a.txt"));
		OfficeFileBrowserTest.click(m_lv, OfficeFileBrowserTest.names(m_lv), "a.txt");
		OfficeFileBrowserTest.tap(m_oManager.findViewById(R.id.file_btn_download));
		// the chooser starts at the device's storage list
		FileSelectActivityTest.choose(m_oManager, FileSelectActivityTest.open(m_oManager, 4129, "Sub", Environment.getExternalStorageDirectory().getName(), "Docs"));
		host.waitFor(() -> new File(m_oDocs, "a.txt").exists());
		// write put "data" in the drive file, so the download must carry those same bytes.
		assertEquals("data", new String(java.nio.file.Files.readAllBytes(new File(m_oDocs, "a.txt").toPath())));
	}

	/** Robolectric's own showDialog skips onCreateDialog(int, Bundle), which builds prompt 200/201: the shadow runs Android's. */
	@Test
	@Config(shadows = ShadowManagedDialogs.class)
	public void copyOntoAnExistingNameAsksAndOverwrites() throws Exception
	{
		OfficeFileBrowserTest.write(new File(m_oSub, "a.docx"));
		// An old timestamp marks the existing copy, so an overwrite shows up as a change to it.
		new File(m_oSub, "a.docx").setLastModified(1000);
		act("a.docx", R.id.file_btn_copy, 4127, m_oSub);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// The prompt's message must begin with the already-exist text.
		assertTrue(shadowOf(ask).getMessage().toString().startsWith(m_oManager.getString(R.string.fm_err_already_exist)));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls up to 300 rounds until the timestamp changes, which means the overwrite landed.
		for (int i = 0; i < 300 && new File(m_oSub, "a.docx").lastModified() == 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(new File(m_oSub, "a.docx").lastModified() != 1000);
	}

	/** From the browser on `in`, its more popup's manage row: the manage screen; the browser is opened first. */
	static OfficeFileManager manage(OfficeFileBrowser browser) throws Exception
	{
		Thread.sleep(600);	// one tap per half second
		// Clicks directly, not through tap, after the sleep above.
		browser.findViewById(R.id.title_menu_more).performClick();
		OfficeFileBrowserTest.popupRow(browser.getString(R.string.po_menu_item_manage));
		return TextEditorTest.next(browser, OfficeFileManager.class);
	}

	/** Taps the rows `names` in the manage screen, its delete button and yes; back in the browser, the list it shows. */
	static List<String> delete(OfficeFileBrowser browser, OfficeFileManager manager, Runnable serve, String... names) throws Exception
	{
		ListView lv = (ListView) manager.findViewById(R.id.file_list);
		for (String name : names)
			FileSelectActivityTest.tap(lv, name);
		Thread.sleep(600);
		manager.findViewById(R.id.file_btn_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// serve runs the pending work while waiting: the main looper locally, or the host's pump
		// for the cloud.
		for (int i = 0; i < 1000 && !manager.isFinishing(); i++) {
			serve.run();
			Thread.sleep(10);
		}
		assertTrue(manager.isFinishing());
		// The browser started the manager for a result; handing that result back makes the browser
		// refresh its list.
		Intent started = shadowOf(browser).getNextStartedActivityForResult().intent;
		shadowOf(browser).receiveResult(started, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
		List<String> shown = null;
		// Polls until the first deleted name is gone from the browser's list. The loop runs at
		// least once, so shown is never null on return.
		for (int i = 0; i < 1000 && (shown == null || shown.contains(names[0])); i++) {
			serve.run();
			Thread.sleep(10);
			shown = FileSelectActivityTest.shown((ListView) browser.findViewById(R.id.file_list), null);
		}
		return shown;
	}

	@Test
	public void deleteInTheManageScreenRemovesFilesAndFoldersFromDiskAndList() throws Exception
	{
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, new Intent()
				.putExtra("key_storage_type", 1).putExtra("key_storage_path", m_oDocs.getAbsolutePath())).setup().get();
		OfficeFileBrowserTest.waitForName((ListView) browser.findViewById(R.id.file_list), "a.docx");
		// Clears what the browser has started so far, so the next started activity is the manage
		// screen.
		shadowOf(browser).clearNextStartedActivities();
		List<String> shown = delete(browser, manage(browser), () -> shadowOf(Looper.getMainLooper()).idle(), "a.docx", "Sub");
		// Sub is gone from disk, even though it held Keep.
		assertFalse(new File(m_oDocs, "a.docx").exists() || m_oSub.exists());
		assertFalse(shown.contains("a.docx") || shown.contains("Sub"));
		assertTrue(shown.contains("b.xlsx"));
	}

	@Test
	public void cloudDeleteAfterARefusedOneReachesTheDriveAndTheList() throws Exception
	{
		CloudHost host = new CloudHost();
		host.signUp("Dropbox", "ann", "secret");
		host.addAccount("Dropbox", "ann", "secret");
		File drive = host.drive("Dropbox", "ann");
		OfficeFileBrowserTest.write(new File(drive, "Full/x.txt"));
		OfficeFileBrowserTest.write(new File(drive, "a.txt"));
		new File(drive, "Empty").mkdirs();
		OfficeFileBrowser browser = OfficeFileBrowserTest.cloud(host, host.account("ann"), "a.txt");

		OfficeFileManager manager = manage(browser);
		ListView lv = (ListView) manager.findViewById(R.id.file_list);
		// Waits until the manager's cloud list shows Full.
		host.waitFor(() -> FileSelectActivityTest.shown(lv, null).contains("Full"));
		FileSelectActivityTest.tap(lv, "Full");
		Thread.sleep(600);
		manager.findViewById(R.id.file_btn_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String refused = manager.getString(R.string.fm_err_folder_not_empty);
		// The non-empty folder must be refused with the folder-not-empty toast, and x.txt stays on
		// the drive.
		host.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		assertTrue(new File(drive, "Full/x.txt").exists());

		FileSelectActivityTest.tap(lv, "Full");	// the refused folder is let go
		// host::pump serves the cloud's answers while delete waits. Full must remain both on the
		// drive and in the list.
		List<String> shown = delete(browser, manager, host::pump, "Empty", "a.txt");
		assertFalse(new File(drive, "Empty").exists() || new File(drive, "a.txt").exists());
		assertFalse(shown.contains("Empty") || shown.contains("a.txt"));
		assertTrue(shown.contains("Full"));
	}
}
