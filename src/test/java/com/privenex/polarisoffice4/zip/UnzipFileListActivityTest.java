/*
 * Robolectric tests of extracting a zip from the file browser. Each test builds a zip in a Docs
 * folder on the emulated external storage and opens OfficeFileBrowser on that folder. It then
 * starts extraction from the zip's dialog and polls the main looper until the extracted files show
 * up. Robolectric only records the activities the browser starts, so each test builds the next
 * screen by hand from the recorded intent. It then hands that screen's result back to the browser
 * with receiveResult. The first test previews the archive in UnzipFileListActivity; the second
 * uses a zip4j-encrypted archive and the password input screen.
 */
package com.privenex.polarisoffice4.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice4.setting.ShadowManagedDialogs;
import com.privenex.polarisoffice4.browser.OfficeFileBrowserTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

@RunWith(RobolectricTestRunner.class)
public class UnzipFileListActivityTest
{
	/** Robolectric's own showDialog skips onCreateDialog(int, Bundle), which builds the extract prompt: the shadow runs Android's. */
	@Test
	@Config(shadows = ShadowManagedDialogs.class)
	public void listsTheEntriesFolderByFolderAndExtractsThem() throws Exception
	{
		// The mounted state is set before the browser is built, so it is in place when the browser
		// sets up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
		docs.mkdirs();
		File zip = new File(docs, "arch.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("top.txt"));
		out.write("top".getBytes());
		// No directory entry is written for inner, so the listing has to derive the folder from
		// this entry's path. The 5 bytes of "inner" are the length checked after extraction.
		out.putNextEntry(new ZipEntry("inner/x.docx"));
		out.write("inner".getBytes());
		out.close();

		// Storage type 1 with a path opens the browser directly on Docs.
		Intent browse = new Intent().putExtra("key_storage_type", 1).putExtra("key_storage_path", docs.getAbsolutePath());
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, browse).setup().get();
		OfficeFileBrowserTest.contextItem(browser, "arch.zip", "File extract");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Idling runs the work posted by the button click, so the preview activity's start is
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult preview = shadowOf(browser).getNextStartedActivityForResult();
		UnzipFileListActivity screen = Robolectric.buildActivity(UnzipFileListActivity.class, preview.intent).setup().get();
		ViewGroup content = (ViewGroup) shadowOf(screen).getContentView();
		// Child 0 of the content view is the extract button clicked below, and child 1 is the
		// entry list.
		ListView lv = (ListView) content.getChildAt(1);
		List<String> names = OfficeFileBrowserTest.waitForName(lv, "top.txt");
		// The folder inner is listed before the file top.txt.
		assertEquals("[inner, top.txt]", names.toString());
		OfficeFileBrowserTest.click(lv, names, "inner");
		// Inside a folder, the ".." row comes first.
		assertEquals("[.., x.docx]", OfficeFileBrowserTest.waitForName(lv, "x.docx").toString());

		// Extraction is confirmed from inside inner, yet the result still names the whole archive
		// by its path.
		content.getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(zip.getAbsolutePath(), result.getStringExtra("key_zip_file"));

		// The result is handed back against the same intent that started the preview, which is
		// what lets the browser start extracting into Docs/arch.
		shadowOf(browser).receiveResult(preview.intent, Activity.RESULT_OK, result);
		File extracted = new File(docs, "arch/inner/x.docx");
		// Polls for up to 300 rounds of 10 ms, about 3 seconds, and idles the main looper each
		// round. It stops once x.docx holds all 5 bytes and top.txt exists. The length is checked
		// rather than existence, because the file can exist before its bytes are written.
		for (int i = 0; i < 300 && !(extracted.length() == 5 && new File(docs, "arch/top.txt").exists()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(extracted.exists());
		assertEquals(5, extracted.length());
	}

	/** Touches the browser's zip row, extract in its dialog, and types `password` in the password screen that comes up. */
	private static void extract(OfficeFileBrowser browser, String name, String password) throws Exception
	{
		// A plain click on the zip row, not the context menu, opens the dialog whose positive
		// button starts extraction.
		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		OfficeFileBrowserTest.click(lv, OfficeFileBrowserTest.waitForName(lv, name), name);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The password screen is started without a request for a result, so it is read with
		// getNextStartedActivity, and its result code and intent are passed on by hand.
		Intent ask = shadowOf(browser).getNextStartedActivity();
		FileManagerInputDialog input = Robolectric.buildActivity(FileManagerInputDialog.class, ask).setup().get();
		((EditText) input.findViewById(R.id.po_common_edit)).setText(password);
		OfficeFileBrowserTest.tap(input.findViewById(R.id.cm_title_button));
		shadowOf(browser).receiveResult(ask, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
	}

	@Test
	@Config(shadows = ShadowManagedDialogs.class)	// the extract prompt is built by onCreateDialog(int, Bundle)
	public void passwordZipTellsAWrongPasswordThenExtractsWithTheRightOne() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
		File top = new File(docs, "top.txt");
		OfficeFileBrowserTest.write(top);
		ZipParameters params = new ZipParameters();
		params.setEncryptFiles(true);
		params.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		// ZIP_STANDARD encryption with the password "right" makes any other password fail at
		// extraction.
		new ZipFile(new File(docs, "secret.zip"), "right".toCharArray()).addFile(top, params);
		// The source file is removed, so the browser lists only the archive next to the extracted
		// folder.
		top.delete();

		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, new Intent()
				.putExtra("key_storage_type", 1).putExtra("key_storage_path", docs.getAbsolutePath())).setup().get();
		extract(browser, "secret.zip", "wrong");
		String message = browser.getString(R.string.fm_err_extract_password);
		// Polls for up to about 3 seconds until the latest toast shows the wrong-password message.
		for (int i = 0; i < 300 && !message.equals(ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(message, ShadowToast.getTextOfLatestToast());

		extract(browser, "secret.zip", "right");
		File extracted = new File(docs, "secret/top.txt");
		// Polls until the extracted file holds at least the 4 bytes compared below.
		for (int i = 0; i < 300 && extracted.length() < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("data", new String(java.nio.file.Files.readAllBytes(extracted.toPath()), "UTF-8"));
	}
}
