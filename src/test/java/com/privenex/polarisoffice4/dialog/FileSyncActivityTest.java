/*
 * Drives a cloud document through the browser, the launcher, the text editor and the sync screen,
 * against a local CloudHost. Setup installs the device's cloud agent package and signs up an
 * account. It then answers the account request by broadcast so the app stores an account, and puts
 * Docs/memo.txt in that account's drive. start walks the screens in order and returns the sync
 * activity that the editor's save started. The tests then check either a finished upload or a
 * cancelled one. Teardown resets DeviceConfig.DeviceCloud.
 */
package com.privenex.polarisoffice4.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.CloudHost;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.plugin.CloudPluginService;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.browser.OfficeFileBrowserTest;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;

/**
 * An editor saving its cloud document back: the browser opened it from the device's cloud, so the
 * editor hands it to FileSyncActivity, which uploads it to the folder it came from.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSyncActivityTest {
	/**
	 * The fake cloud service; its app, drive, pump and waitFor are used throughout, so every test
	 * shares one host built in setup.
	 */
	private CloudHost host;
	/**
	 * The one stored account, read back after the broadcast has been handled.
	 */
	private WebAccountListItem account;

	@Before
	public void openedFromCloud() throws Exception {
		// the device cloud's agent app, as the device has it
		PackageInfo agent = new PackageInfo();
		agent.packageName = "com.sec.android.cloudagent";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(agent);
		host = new CloudHost();
		// Creates the account on the host side, so the tokens written below and the broadcast's
		// extras have a matching user.
		host.signUp("Dropbox", "ann", "secret");
		// the agent, signed in to the device's cloud, answers the app's account request
		try (FileWriter w = new FileWriter(new File(CloudPluginService.serviceRoot(host.app, "Dropbox"), "tokens.properties"))) {
			w.write("ann=device-session\n");
		}
		// token1 and token2 match the user and session in tokens.properties.
		host.app.sendBroadcast(new Intent("com.sec.android.cloudagent.ACTION_RESPONSE_ACCOUNT")
				.putExtra("account", "ann").putExtra("token1", "ann").putExtra("token2", "device-session"));
		// Lets the broadcast be handled; until then the account list is empty and get(0) would
		// fail.
		host.pump();
		account = WebAccountManager.getInstance(host.app).getWebAccountList().get(0);
		File memo = new File(host.drive("Dropbox", "ann"), "Docs/memo.txt");
		memo.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(memo)) {
			w.write("hello");
		}
	}

	@After
	public void agentGone() {
		// Runs after each test so the device-cloud state that start asserts is reset before the
		// next setup.
		DeviceConfig.DeviceCloud.resetDeviceCloud();
	}

	/** Opens Docs/memo.txt from the cloud browser, types into it in the editor and taps save: the sync screen the editor opens. */
	private FileSyncActivity start() throws Exception {
		// Fails early if setup did not switch the app to the device cloud, since the whole path
		// below depends on it.
		assertTrue(DeviceConfig.DeviceCloud.useDeviceCloud());
		OfficeFileBrowser browser = OfficeFileBrowserTest.cloud(host, account, "Docs");
		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		OfficeFileBrowserTest.click(lv, OfficeFileBrowserTest.names(lv), "Docs");
		host.waitFor(() -> OfficeFileBrowserTest.names(lv).contains("memo.txt"));
		OfficeFileBrowserTest.click(lv, OfficeFileBrowserTest.names(lv), "memo.txt");
		ShadowActivity.IntentForResult[] open = new ShadowActivity.IntentForResult[1];
		// Polls until the browser has started something for a result, because opening a cloud file
		// completes asynchronously.
		host.waitFor(() -> (open[0] = shadowOf(browser).getNextStartedActivityForResult()) != null);
		assertEquals(OfficeLauncherActivity.class.getName(), open[0].intent.getComponent().getClassName());

		// The launcher passes the document on by starting the editor, whose intent is taken from
		// the launcher's started activities.
		OfficeLauncherActivity launcher = Robolectric.buildActivity(OfficeLauncherActivity.class, open[0].intent).setup().get();
		Intent edit = shadowOf(launcher).getNextStartedActivity();
		TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, edit).setup().get();
		host.waitFor(() -> !editor.getEditCtrl().getLoadingProgress());
		// Inserting at 0 makes the expected content "edited hello".
		editor.getEditCtrl().getText().insert(0, "edited ");
		editor.findViewById(R.id.btnSave).performClick();
		Intent[] sync = new Intent[1];
		// Saving a cloud document makes the editor start the sync screen rather than finish by
		// itself.
		host.waitFor(() -> (sync[0] = shadowOf(editor).getNextStartedActivity()) != null);
		assertEquals(FileSyncActivity.class.getName(), sync[0].getComponent().getClassName());
		return Robolectric.buildActivity(FileSyncActivity.class, sync[0]).setup().get();
	}

	@Test
	public void uploadsTheDocument() throws Exception {
		FileSyncActivity activity = start();
		host.waitFor(() -> activity.isFinishing());

		// 4098 is the result code this test expects after a finished upload; the cancel test
		// expects 4099.
		assertEquals(4098, shadowOf(activity).getResultCode());
		assertEquals("edited hello", new String(Files.readAllBytes(new File(host.drive("Dropbox", "ann"), "Docs/memo.txt").toPath())));
		// The upload is also recorded in the app's web-file database under the path relative to
		// the account's root.
		assertTrue(WebFileManager.getInstance(host.app).isExistWebFile(account.serviceType, account.name, "/Docs/memo.txt"));
	}

	@Test
	public void cancelStopsButKeepsTheFileTheCloudHad() throws Exception {
		FileSyncActivity activity = start();
		// the upload request is out; its answer is not back yet
		while (shadowOf(host.app).peekNextStartedService() == null)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		// A further 50 ms lets the progress dialog appear before its button is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		AlertDialog progress = (AlertDialog)ShadowDialog.getLatestDialog();
		// The positive button of the progress dialog cancels the upload.
		progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4099, shadowOf(activity).getResultCode());

		File memo = new File(host.drive("Dropbox", "ann"), "Docs/memo.txt");
		// Waits for the upload thread to end, so the file check is not made while it is still
		// running.
		host.waitFor(() -> !uploading());
		// the cloud had the document before: a cancelled upload does not remove it
		assertTrue(memo.exists());
	}

	/**
	 * True while the WebStorageAPI worker thread is alive.
	 */
	private static boolean uploading() {
		return com.privenex.filemanager.webstorage.WebStorageAPI.getInstance().checkThreadAlive();
	}
}
