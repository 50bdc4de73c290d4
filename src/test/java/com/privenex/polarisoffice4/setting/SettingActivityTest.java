/*
 * Tests SettingActivity through its settings list. open builds the screen with the engine version
 * and the extras as spelled, and position finds the row of a non-title SettingItem by id, or -1.
 * click performs an item click on a freshly built row, and shownChecked reads that row's checkbox.
 * idle advances the main looper clock so that posted and delayed work runs. The update tests use
 * UpdateServer, which is stopped after every test, and poll for up to 200 rounds of 100 ms of
 * looper time plus 20 ms of real sleep, so work on other threads can progress.
 */
package com.privenex.polarisoffice4.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.update.UpdateServer;
import com.privenex.common.update.UpdateService;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.polarisoffice4.OfficeProductInfo;
import com.privenex.polarisoffice4.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class SettingActivityTest
{
	@After
	public void stopServer()
	{
		UpdateServer.stop();
	}

	private static SettingActivity open()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
		intent.putExtra("key_version", RuntimeEnvironment.getApplication().getString(R.string.engine_version));
		intent.putExtra("key_interanl_mode", true);
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	private static int position(SettingActivity screen, int id)
	{
		ListView list = screen.findViewById(R.id.cm_setting_list);
		for( int i = 0; i < list.getAdapter().getCount(); i++ )
		{
			SettingItem item = (SettingItem)list.getAdapter().getItem(i);
			// Title rows are skipped, so only a setting row can match the id.
			if( !item.m_IsTitle && item.m_nId == id )
				return i;
		}
		return -1;
	}

	private static void click(SettingActivity screen, int id)
	{
		ListView list = screen.findViewById(R.id.cm_setting_list);
		int pos = position(screen, id);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	private static boolean shownChecked(SettingActivity screen, int id)
	{
		ListView list = screen.findViewById(R.id.cm_setting_list);
		// The checkbox is read from a newly made row view, so it shows what the adapter binds now.
		return ((CheckBox)list.getAdapter().getView(position(screen, id), null, list).findViewById(R.id.cm_setting_item_check)).isChecked();
	}

	private static void idle(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void eachSettingChangesAndIsKept()
	{
		SettingActivity screen = open();
		boolean backup = shownChecked(screen, SettingActivity.SETTING_CREATE_BACKUP);
		boolean ext = shownChecked(screen, SettingActivity.SETTING_DISPLAY_FILE);
		click(screen, SettingActivity.SETTING_CREATE_BACKUP);
		click(screen, SettingActivity.SETTING_DISPLAY_FILE);

		// Reopening builds a new activity, so the flipped values must come from stored state.
		// Boolean preference 13, read with default true, follows the display-file row.
		screen = open();
		assertEquals(!backup, shownChecked(screen, SettingActivity.SETTING_CREATE_BACKUP));
		assertEquals(!ext, shownChecked(screen, SettingActivity.SETTING_DISPLAY_FILE));
		assertEquals(!ext, RuntimeConfig.getInstance().getBooleanPreference(screen, 13, true));
	}

	@Test
	public void aboutShowsProductInfo()
	{
		SettingActivity screen = open();
		click(screen, SettingActivity.SETTING_ABOUT);
		Intent about = shadowOf(screen).getNextStartedActivity();
		assertEquals(OfficeProductInfo.class.getName(), about.getComponent().getClassName());

		OfficeProductInfo info = Robolectric.buildActivity(OfficeProductInfo.class, about).setup().get();
		String version = ((TextView)info.findViewById(R.id.po_product_info_version)).getText().toString();
		// The version text starts with engine_version, the same string that open passes as
		// key_version.
		assertTrue(version.startsWith(info.getString(R.string.engine_version)));
	}

	@Test
	public void clearRecentEmptiesTheRecentList() throws Exception
	{
		File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.docx");
		new FileOutputStream(doc).close();
		// One recent entry is stored first so the clear has something to remove.
		RecentFileManager.getInstance().InsertFileInfoToDB(RuntimeEnvironment.getApplication(), doc.getAbsolutePath());
		SettingActivity screen = open();
		click(screen, SettingActivity.SETTING_CLEAR_RECENT);
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the positive button, 100 ms of looper time lets the clear finish. The store is
		// then empty and the row is disabled.
		idle(100);

		assertTrue(RecentFileManager.getInstance().isEmpty(screen));
		ListView list = screen.findViewById(R.id.cm_setting_list);
		assertFalse(((SettingItem)list.getAdapter().getItem(position(screen, SettingActivity.SETTING_CLEAR_RECENT))).m_bIsEnable);
	}

	@Test
	public void updateFindsANewerVersionAndDownloadsIt() throws Exception
	{
		UpdateServer.start();
		byte[] apk = "new build".getBytes();
		// The build is published for this device model and the major OS release. split("\\.")[0]
		// keeps the text before the first dot, so "13.0" gives "13".
		UpdateServer.publish(Build.MODEL, Build.VERSION.RELEASE.split("\\.")[0], "4.0.0124.00", "PolarisOffice_new.apk", apk);

		SettingActivity screen = open();
		click(screen, SettingActivity.SETTING_UPDATE);
		// Play the system's part of bindService: it creates the service and hands its binder over.
		Intent bind = new Intent(screen, UpdateService.class)
			.putExtra("DOWNLOAD_URL", screen.getString(R.string.UpdateURL))
			.putExtra("CURRENT_VER", screen.getString(R.string.engine_version));
		// The service is created by hand with the download URL and current version extras. Its
		// binder is then registered for the component, so the activity's bind connects to it.
		UpdateService service = Robolectric.buildService(UpdateService.class, bind).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(screen, UpdateService.class), service.onBind(bind));

		AlertDialog available = null;
		// Polls until a showing dialog has the update-available message. Confirming it starts the
		// download.
		for( int i = 0; i < 200 && available == null; i++ )
		{
			idle(100);
			Thread.sleep(20);
			AlertDialog d = (AlertDialog)ShadowAlertDialog.getLatestDialog();
			if( d != null && d.isShowing() && screen.getString(R.string.cm_setting_update_available).equals(shadowOf(d).getMessage().toString()) )
				available = d;
		}
		available.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Intent install = null;
		for( int i = 0; i < 200 && install == null; i++ )
		{
			idle(100);
			Thread.sleep(20);
			install = shadowOf(screen).getNextStartedActivity();
		}
		// The install intent carries the APK MIME type, and the file it points at must hold
		// exactly the published bytes.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void updateWithTheServerDownSaysTheNetworkFailedAfterTheRetry() throws Exception
	{
		// No update server runs. Robolectric plays the system's part of bindService here: each bind
		// creates a service and hands it the intent, so the retry on the sub server gets its own.
		System.setProperty("robolectric.bindRealServices", "true");
		try
		{
			SettingActivity screen = open();
			click(screen, SettingActivity.SETTING_UPDATE);

			AlertDialog shown = null;
			for( int i = 0; i < 200 && shown == null; i++ )
			{
				idle(100);
				Thread.sleep(20);
				AlertDialog d = (AlertDialog)ShadowAlertDialog.getLatestDialog();
				// Any showing dialog with a non-empty message ends the wait. Only then is the text
				// checked to be the network failure message.
				if( d != null && d.isShowing() && shadowOf(d).getMessage() != null && shadowOf(d).getMessage().length() > 0 )
					shown = d;
			}
			assertEquals(screen.getString(R.string.cm_err_network_fail), shadowOf(shown).getMessage().toString());
		}
		finally
		{
			// The property is cleared in finally so it does not carry into later tests in the same
			// process.
			System.clearProperty("robolectric.bindRealServices");
		}
	}
}
