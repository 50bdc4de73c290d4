package com.privenex.polarisoffice4.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.webstorage.CloudHost;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.service.WebStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;

/** An editor saving its cloud document back: FileSyncActivity uploads it to the folder it came from. */
@RunWith(RobolectricTestRunner.class)
public class FileSyncActivityTest {
	private CloudHost host;
	private WebAccountListItem account;
	private File local;

	@Before
	public void openedFromCloud() throws Exception {
		host = new CloudHost();
		host.signUp("Dropbox", "ann", "secret");
		host.addAccount("Dropbox", "ann", "secret");
		account = host.account("ann");
		new File(host.drive("Dropbox", "ann"), "Docs").mkdirs();
		WebStorage.getInstance().createData(account.name, account.authToken1, account.authToken2, account.serviceType);
		local = new File(host.app.getFilesDir(), "edit/memo.txt");
		local.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(local)) {
			w.write("edited");
		}
	}

	private FileSyncActivity start() {
		Intent intent = new Intent(host.app, FileSyncActivity.class)
				.putExtra("key_current_file", local.getAbsolutePath())
				.putExtra("key_sync_file_path", "/Docs")
				.putExtra("key_sync_service_type", account.serviceType)
				.putExtra("key_sync_storage_id", account.name);
		return Robolectric.buildActivity(FileSyncActivity.class, intent).setup().get();
	}

	@Test
	public void uploadsTheDocument() throws Exception {
		FileSyncActivity activity = start();
		host.waitFor(() -> activity.isFinishing());

		assertEquals(4098, shadowOf(activity).getResultCode());
		assertEquals("edited", new String(Files.readAllBytes(new File(host.drive("Dropbox", "ann"), "Docs/memo.txt").toPath())));
		assertTrue(WebFileManager.getInstance(host.app).isExistWebFile(account.serviceType, account.name, "/Docs/memo.txt"));
	}

	@Test
	public void cancelDropsTheUpload() throws Exception {
		FileSyncActivity activity = start();
		// the upload request is out; its answer is not back yet
		while (shadowOf(host.app).peekNextStartedService() == null)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		AlertDialog progress = (AlertDialog)ShadowDialog.getLatestDialog();
		progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4099, shadowOf(activity).getResultCode());

		host.waitFor(() -> !new File(host.drive("Dropbox", "ann"), "Docs/memo.txt").exists() && !uploading());
		assertFalse(new File(host.drive("Dropbox", "ann"), "Docs/memo.txt").exists());
	}

	private static boolean uploading() {
		return com.privenex.filemanager.webstorage.WebStorageAPI.getInstance().checkThreadAlive();
	}
}
