/*
 * Runs WebStorageAPI's cloud file operations against the plug-in through CloudHost: listing,
 * creating, renaming and deleting folders, upload and download threads with their progress
 * messages, cancellation, folder properties and sign-out. Every test starts from a fresh host, the
 * signed-up and added account "ann", and two files on its drive. Calls that wait for a plug-in
 * answer run on a separate thread through host.call. Meanwhile the test thread starts the
 * requested services and idles the main looper, which is what lets the answer arrive.
 */
package com.privenex.filemanager.webstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.AbstractThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The cloud file jobs, called as the file browser and its workers call them, against the replacement plug-in. */
@RunWith(RobolectricTestRunner.class)
public class WebStorageAPITest {
	/**
	 * A new host for each test; its constructor drops singletons that hold the previous test's
	 * application.
	 */
	private CloudHost host;
	private WebAccountListItem account;
	/**
	 * The account's folder on the plug-in side; files written here show up in listings.
	 */
	private File drive;
	private WebStorageAPI api;

	@Before
	public void signedIn() throws Exception {
		// CloudHost must come first: it clears the cached accounts and storage data and waits for
		// the plug-ins to announce their services.
		host = new CloudHost();
		api = WebStorageAPI.getInstance();
		host.signUp("Dropbox", "ann", "secret");
		// Signs in through the plug-in's page and returns once AddAccountActivity finishes.
		host.addAccount("Dropbox", "ann", "secret");
		account = host.account("ann");
		drive = host.drive("Dropbox", "ann");
		write(new File(drive, "Docs/report.doc"), "report");
		// "hello" is 5 bytes and "report" is 6, the sizes that later tests check.
		write(new File(drive, "a.txt"), "hello");
		// the file browser opening the account
		WebStorage.getInstance().createData(account.name, account.authToken1, account.authToken2, account.serviceType);
	}

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
	}

	private ArrayList<FileListItem> list(String path) throws Exception {
		ArrayList<FileListItem> list = new ArrayList<FileListItem>();
		// Runs on a worker via host.call because getFileList waits for the plug-in's answer, which
		// arrives only while the host pumps services.
		host.call(() -> { api.getFileList(host.app, account.serviceType, account.name, null, path, list); return null; });
		return list;
	}

	private static FileListItem find(List<FileListItem> list, String name) {
		// Compares full names with their extension; an absent name gives null.
		for (FileListItem item : list)
			if (item.getFullFileName().equals(name))
				return item;
		return null;
	}

	@Test
	public void browsesCloudFolders() throws Exception {
		// The root holds just Docs and a.txt.
		ArrayList<FileListItem> root = list("/");
		assertEquals(2, root.size());
		assertTrue(find(root, "Docs").isFolder);
		assertEquals(5, find(root, "a.txt").size);

		FileListItem report = find(list("/Docs"), "report.doc");
		// An item's path is its parent folder, with no trailing slash.
		assertEquals("/Docs", report.path);
		assertEquals(2, report.type);
	}

	@Test
	public void listingAnsweredBeforeTheRequesterWaits() throws Exception {
		// While the test holds data.wsListener, the worker stays blocked in pauseWebStorageData.
		// answerAtOnce therefore answers before the worker waits, and the listing must still
		// complete.
		WebStorageData data = WebStorage.getInstance().getData(account.serviceType, account.name);
		ArrayList<FileListItem> root = new ArrayList<FileListItem>();
		Thread t = new Thread(() -> {
			try { api.getFileList(host.app, account.serviceType, account.name, null, "/", root); } catch (WebStorageException e) { }
		});
		synchronized (data.wsListener) {
			// the request is out; the worker has not reached its wait when the answer comes
			t.start();
			// Waits up to about 10 seconds (5000 steps of 2 ms) for the worker to be blocked with
			// pauseWebStorageData on top of its stack.
			for (int i = 0; i < 5000 && (t.getState() != Thread.State.BLOCKED || !t.getStackTrace()[0].getMethodName().equals("pauseWebStorageData")); i++)
				Thread.sleep(2);
			host.answerAtOnce();
		}
		// Leaving the synchronized block lets the worker go on; it must pick up the answer already
		// delivered.
		host.waitFor(() -> !t.isAlive());
		assertEquals(2, root.size());
	}

	@Test
	public void createsRenamesAndDeletesFolder() throws Exception {
		int svc = account.serviceType;
		assertTrue(host.call(() -> api.createFolder(host.app, svc, account.name, null, "/Docs", "New")));
		assertTrue(new File(drive, "Docs/New").isDirectory());
		// The created folder's id is left in the static responseFileItem.
		assertEquals("/Docs/New", WebStorageAPI.responseFileItem.fileId);

		assertTrue(host.call(() -> api.rename(host.app, svc, account.name, "/Docs/New", "/Docs/New", "/Docs/Old", true)));
		assertTrue(new File(drive, "Docs/Old").isDirectory());

		// a folder with entries is refused, as FileManager asks before deleting
		assertFalse(host.call(() -> api.isEmpty(host.app, svc, account.name, "/Docs", "/Docs")));
		// The renamed folder has no entries, so isEmpty is true and the delete may go ahead.
		assertTrue(host.call(() -> api.isEmpty(host.app, svc, account.name, "/Docs/Old", "/Docs/Old")));
		assertTrue(host.call(() -> api.delete(host.app, svc, account.name, "/Docs/Old", "/Docs/Old", true)));
		assertFalse(new File(drive, "Docs/Old").exists());
	}

	/** Runs a transfer thread as FileManager does and records what its handler passes to the screen. */
	private List<Integer> transfer(String type, FileListItem src, FileListItem target, boolean cancel) throws Exception {
		// Message codes, in the order the main-looper handler receives them.
		List<Integer> ui = new ArrayList<Integer>();
		Handler screen = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				ui.add(msg.what);
			}
		};
		AbstractThread t = api.createThreadByType(type, account.serviceType, account.name, new FileAsyncControlHandler(host.app, null, screen));
		t.addSourceList(src);
		t.setTargetItem(target);
		t.setTargetPath(target.path);
		t.start();
		if (cancel) {
			// the user presses Cancel while the request is out
			while (org.robolectric.Shadows.shadowOf(host.app).peekNextStartedService() == null)
				Thread.sleep(2);
			// Cancels once a service start is queued, so the request is already out; peek leaves
			// the intent for pump to run.
			api.cancel();
		}
		// The wait ends when the thread is done and code 5 has arrived; a transfer that was not
		// cancelled must also have reported 6.
		host.waitFor(() -> t.isDone() && ui.contains(5) && (cancel || ui.contains(6)));
		return ui;
	}

	@Test
	public void uploadsLocalFileWithProgress() throws Exception {
		File local = new File(host.app.getFilesDir(), "local/memo.txt");
		write(local, "memo");
		FileListItem src = new FileListItem();
		src.path = local.getParent();
		src.setName("memo.txt");
		FileListItem docs = find(list("/"), "Docs");

		List<Integer> ui = transfer("UPLOAD", src, docs, false);

		assertEquals("memo", new String(Files.readAllBytes(new File(drive, "Docs/memo.txt").toPath())));
		// The exact sequence 1, 3, 9, 5, 6 is required, not just the presence of these codes.
		assertEquals(List.of(1, 3, 9, 5, 6), ui);
		assertEquals("/Docs/memo.txt", WebStorageAPI.uploadFileItem.fileId);
	}

	@Test
	public void downloadsCloudFileWithProgress() throws Exception {
		FileListItem report = find(list("/Docs"), "report.doc");
		FileListItem folder = new FileListItem();
		folder.path = new File(host.app.getFilesDir(), "down").getAbsolutePath();
		new File(folder.path).mkdirs();

		List<Integer> ui = transfer("DOWNLOAD", report, folder, false);

		assertEquals("report", new String(Files.readAllBytes(new File(folder.path, "report.doc").toPath())));
		// No file with a leading dot may remain beside the download.
		assertFalse(new File(folder.path, ".report.doc").exists());
		assertEquals(List.of(1, 3, 9, 5, 6), ui);
	}

	@Test
	public void cancelledDownloadLeavesNoFile() throws Exception {
		FileListItem report = find(list("/Docs"), "report.doc");
		FileListItem folder = new FileListItem();
		folder.path = new File(host.app.getFilesDir(), "down").getAbsolutePath();
		new File(folder.path).mkdirs();

		List<Integer> ui = transfer("DOWNLOAD", report, folder, true);

		// A cancel reports 7, never 6, and leaves the target folder empty.
		assertTrue(ui.contains(7));
		assertFalse(ui.contains(6));
		assertEquals(0, new File(folder.path).list().length);
	}

	@Test
	public void cancelledUploadIsRemovedFromTheCloud() throws Exception {
		File local = new File(host.app.getFilesDir(), "local/memo.txt");
		write(local, "memo");
		FileListItem src = new FileListItem();
		src.path = local.getParent();
		src.setName("memo.txt");

		List<Integer> ui = transfer("UPLOAD", src, find(list("/"), "Docs"), true);

		assertTrue(ui.contains(7));
		// The file the cancelled upload started is gone from the drive.
		assertFalse(new File(drive, "Docs/memo.txt").exists());
	}

	@Test
	public void accountIsSignedOutAfterAFailedDownload() throws Exception {
		FileListItem report = find(list("/Docs"), "report.doc");
		// removed on the cloud after the list was read
		new File(drive, "Docs/report.doc").delete();
		FileListItem folder = new FileListItem();
		folder.path = new File(host.app.getFilesDir(), "down").getAbsolutePath();
		new File(folder.path).mkdirs();
		AbstractThread t = api.createThreadByType("DOWNLOAD", account.serviceType, account.name, new FileAsyncControlHandler(host.app, null, new Handler(Looper.getMainLooper())));
		t.addSourceList(report);
		t.setTargetItem(folder);
		t.setTargetPath(folder.path);
		t.start();
		// The download fails because the file is gone; the test only waits for the thread to end.
		host.waitFor(() -> t.isDone());

		// as the home screen removes an account
		WebAccountManager.getInstance(host.app).deleteAccount(account);
		// logout must succeed and drop the storage data even after the failed download.
		assertTrue(api.logout(host.app, account.serviceType, account.name));
		assertNull(WebStorage.getInstance().getData(account.serviceType, account.name));
	}

	@Test
	public void folderProperties() throws Exception {
		write(new File(drive, "Docs/Sub/b.txt"), "123");
		FileListItem docs = find(list("/"), "Docs");

		WebFileProperty p = host.call(() -> api.getProperty(host.app, account.name, docs, 3));

		// Docs holds report.doc (6 bytes) and Sub/b.txt (3 bytes): one folder, two files and 6 + 3
		// = 9 bytes. entryNo echoes the 3 passed in.
		assertEquals(1, p.folderCount);
		assertEquals(2, p.fileCount);
		assertEquals(9, p.size);
		assertEquals(3, p.entryNo);
	}

	@Test
	public void removedAccountIsSignedOut() throws Exception {
		// Listing once opens the session that is refused later.
		list("/");
		// as the home screen removes an account
		WebAccountManager.getInstance(host.app).deleteAccount(account);
		assertTrue(api.logout(host.app, account.serviceType, account.name));
		// Runs the work the logout started before the account list is checked.
		host.pump();
		assertNull(host.account("ann"));

		// the plug-in no longer takes the old session
		WebStorage.getInstance().createData(account.name, account.authToken1, account.authToken2, account.serviceType);
		// The old tokens reopen the storage data, but the plug-in refuses the session and the
		// listing throws with message 4003.
		try {
			list("/");
			fail();
		} catch (WebStorageException e) {
			assertEquals("4003", e.getMessage());
		}
	}
}
