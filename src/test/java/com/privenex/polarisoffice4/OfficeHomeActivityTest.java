/*
 * Drives the home screen under Robolectric as a user would and checks it by the intents it starts,
 * read off its shadow. Every test reaches home through launch(), which plays out the logo screen
 * that home starts for a result and feeds that result back. Most tests then use home(), which also
 * declines the registration screen, makes the window visible and clears earlier intents. Each
 * controller is kept in m_oHomes so closeHomes can tear it down after the test. Main-looper time
 * moves only through idle, and some steps also sleep in real time between taps.
 */
package com.privenex.polarisoffice4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.register.UserRegister;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.webstorage.CloudHost;
import com.privenex.polarisoffice4.browser.OfficeFileBrowserTest;
import com.privenex.polarisoffice4.setting.SettingActivity;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;
import com.privenex.polarisoffice4.text.main.TextEditorTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class OfficeHomeActivityTest
{
	/**
	 * Holds every controller built by launch, including both built in
	 * postponedRegistrationReturnsAfterAWeek, so that no activity is left running after a test.
	 */
	private final java.util.List<ActivityController<OfficeHomeActivity>> m_oHomes = new java.util.ArrayList<ActivityController<OfficeHomeActivity>>();

	/** The recent store is a process-wide singleton: each test starts it empty. */
	@Before
	public void clearRecent()
	{
		RecentFileManager.getInstance().deleteAll(RuntimeEnvironment.getApplication());
	}

	/**
	 * Takes each controller through pause, stop and destroy in that order. Every controller here
	 * was left resumed by launch, so pause is the first valid step.
	 */
	@After
	public void closeHomes()
	{
		for( ActivityController<OfficeHomeActivity> home : m_oHomes )
			home.pause().stop().destroy();
	}

	/**
	 * Runs every main-looper task that falls due within ms of simulated time. No wall-clock time
	 * passes.
	 */
	private static void idle(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Launches home and plays the logo screen to its result. As on Android, an activity that starts
	 * another for a result in onCreate stays unshown (no window, no options menu) until it comes back.
	 */
	private ActivityController<OfficeHomeActivity> launch()
	{
		new Instrumentation().setInTouchMode(true);	// a touch screen
		// The lifecycle stops at resume without visible(). During create, home starts the logo
		// screen for a result.
		ActivityController<OfficeHomeActivity> home = Robolectric.buildActivity(OfficeHomeActivity.class).create().start().postCreate(null).resume();
		m_oHomes.add(home);
		// Takes the logo request off the shadow's queue, so a later call sees only what home
		// starts after this point.
		ShadowActivity.IntentForResult logo = shadowOf(home.get()).getNextStartedActivityForResult();
		assertEquals(OfficeMainLogo.class.getName(), logo.intent.getComponent().getClassName());
		assertEquals(4096, logo.requestCode);
		// Home is paused while the logo screen is in front, as Android would do.
		home.pause();
		Activity screen = Robolectric.buildActivity(OfficeMainLogo.class, logo.intent).setup().get();
		// 2000 ms of looper time lets the logo screen's posted work run; the next line requires
		// that it has finished by then.
		idle(2000);
		assertTrue(screen.isFinishing());
		// Delivers the logo's result code and data to home's onActivityResult, matched by the
		// intent that was started.
		shadowOf(home.get()).receiveResult(logo.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// Resuming after the result lets home go on, for example to start the registration screen.
		home.resume();
		return home;
	}

	/** Home shown after the logo and a registration screen left without registering. */
	private OfficeHomeActivity home()
	{
		ActivityController<OfficeHomeActivity> home = launch();
		ShadowActivity.IntentForResult reg = shadowOf(home.get()).getNextStartedActivityForResult();
		// RESULT_CANCELED with no data is what leaving registration without registering returns.
		shadowOf(home.get()).receiveResult(reg.intent, Activity.RESULT_CANCELED, null);
		// Pause then resume mirrors coming back from registration. visible() attaches the window,
		// so views get sizes and the options menu exists.
		home.pause().resume().visible();
		// After 1500 ms home has loaded. Clearing the queue next means each test reads only the
		// intents its own actions start.
		idle(1500);
		shadowOf(home.get()).clearNextStartedActivities();
		return home.get();
	}

	@Test
	public void startGoesThroughLogoAndRegistrationToHome()
	{
		ActivityController<OfficeHomeActivity> home = launch();
		ShadowActivity.IntentForResult reg = shadowOf(home.get()).getNextStartedActivityForResult();
		assertEquals(UserRegister.class.getName(), reg.intent.getComponent().getClassName());
		assertEquals(4097, reg.requestCode);

		shadowOf(home.get()).receiveResult(reg.intent, Activity.RESULT_CANCELED, null);
		home.pause().resume().visible();
		// clearRecent emptied the store, so after 100 ms the progress view is gone and the
		// no-recent panel shows.
		idle(100);
		assertEquals(View.GONE, home.get().findViewById(R.id.file_fl_progress).getVisibility());
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.home_top_norecent).getVisibility());
	}

	@Test
	public void postponedRegistrationReturnsAfterAWeek()
	{
		// One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
		long day = 24L * 3600 * 1000;
		// Postponement made three days ago is still within the week. launch already consumed the
		// logo request, so null here means no registration was requested.
		RuntimeEnvironment.getApplication().getSharedPreferences("PolarisDocumentMaster", 0).edit()
			.putBoolean("UserRegisterShowAfterWeek", true)
			.putString("UserRegisterCurTime", String.valueOf(System.currentTimeMillis() - 3 * day)).commit();
		assertNull(shadowOf(launch().get()).getNextStartedActivityForResult());

		// Moving the stored time back to eight days ago passes the week, so the registration
		// screen is requested again.
		RuntimeEnvironment.getApplication().getSharedPreferences("PolarisDocumentMaster", 0).edit()
			.putString("UserRegisterCurTime", String.valueOf(System.currentTimeMillis() - 8 * day)).commit();
		Intent reg = shadowOf(launch().get()).getNextStartedActivityForResult().intent;
		assertEquals(UserRegister.class.getName(), reg.getComponent().getClassName());
	}

	@Test
	public void recentListShowsAndOpensTheChosenDocument() throws Exception
	{
		File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.docx");
		FileOutputStream os = new FileOutputStream(doc);
		os.write("doc".getBytes());
		os.close();
		// The entry goes straight into the store before home() runs, so home reads one recent
		// document when it starts.
		RecentFileManager.getInstance().InsertFileInfoToDB(RuntimeEnvironment.getApplication(), doc.getAbsolutePath());

		OfficeHomeActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_tiffany_TFView).getVisibility());
		assertEquals(1, com.privenex.polarisoffice4.home.UiTiffanyRecent.getInstance(home).getThumbnailCount());
		// A tap on the document facing the user in the 3D list.
		View list = home.findViewById(R.id.glsurfaceview);
		// The centre of the GL view, where the front document sits.
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
		// Down at time 0 and up at 50 ms at the same point make a short press with no movement.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
		// The document opens through OfficeLauncherActivity with its path in key_filename.
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(OfficeLauncherActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(doc.getAbsolutePath(), open.getStringExtra("key_filename"));
	}

	@Test
	public void buttonsOpenTheirLists() throws Exception
	{
		OfficeHomeActivity home = home();
		// Each pair is a button id and the key_list_type that its OfficeHomeSwitch intent must
		// carry.
		int[][] buttons = { { R.id.home_ico_browser, 1 }, { R.id.home_ico_all_types, 3 }, { R.id.home_ico_types, 4 }, { R.id.home_ico_favorites, 5 } };
		for( int[] b : buttons )
		{
			Thread.sleep(600);	// the buttons take one tap per half second of wall-clock time
			home.findViewById(b[0]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(OfficeHomeSwitch.class.getName(), intent.getComponent().getClassName());
			assertEquals(b[1], intent.getIntExtra("key_list_type", 0));
		}
		Thread.sleep(600);
		// The assert accepts either the cloud popup or the empty-storage toast, so it holds
		// whatever the cloud store contains.
		home.findViewById(R.id.home_ico_clouds).performClick();
		idle(100);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				|| home.getString(R.string.fm_err_webstorage_empty).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

		// performIdentifierAction returns true only if the item is handled. Item 8 must start
		// SettingActivity with key_interanl_mode set to true.
		assertTrue(shadowOf(home).getOptionsMenu().performIdentifierAction(8, 0));
		Intent setting = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
		assertTrue(setting.getBooleanExtra("key_interanl_mode", false));

		// Help: this model has no in-app web view, so the help page goes to the browser.
		assertTrue(shadowOf(home).getOptionsMenu().performIdentifierAction(7, 0));
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals(Uri.parse(home.getString(R.string.po_url_help)), help.getData());
	}

	@Test
	public void longPressOnTheCloudListsAddRowOffersNoRemoval() throws Exception
	{
		// The account is added before home opens, so the cloud popup lists it with the add row
		// last.
		CloudHost host = new CloudHost();
		host.signUp("Dropbox", "ann", "secret");
		host.addAccount("Dropbox", "ann", "secret");
		OfficeHomeActivity home = home();
		Thread.sleep(600);
		OfficeFileBrowserTest.tap(home.findViewById(R.id.home_ico_clouds));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) popup.getContentView().findViewById(R.id.po_cloud_list);
		// The add row is the last adapter position. ListView children cover only the visible rows,
		// so the child index is offset by the first visible position.
		int pos = lv.getAdapter().getCount() - 1;
		TextView add = (TextView) lv.getChildAt(pos - lv.getFirstVisiblePosition()).findViewById(R.id.cm_cloud_btn_add_account);
		assertEquals(home.getString(R.string.cm_account_add), add.getText().toString());
		// The long press is handled, yet the popup stays open and no removal dialog appears.
		assertTrue(add.performLongClick());
		idle(100);
		assertTrue(popup.isShowing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void newFormPopupMakesEachType() throws Exception
	{
		OfficeHomeActivity home = home();
		// types[i] is the key_content_type expected from popup row i, in row order.
		int[] types = { 1, 4, 3, 6, 2, 5, 8 };
		for( int i = 0; i < types.length; i++ )
		{
			// Keeps to the same one-tap-per-half-second pace as the buttons.
			Thread.sleep(600);
			OfficeFileBrowserTest.tap(home.findViewById(R.id.title_menu_new));
			OfficeFileBrowserTest.popupRow(OfficeFileBrowserTest.popupRows().get(i));
			Intent intent = shadowOf(home).getNextStartedActivity();
			// Every row starts its list with key_list_type 6.
			assertEquals(6, intent.getIntExtra("key_list_type", 0));
			assertEquals(types[i], intent.getIntExtra("key_content_type", 0));
		}
	}

	@Test
	public void newTextDocumentFromThePopupOpensEmptyAndIsSaved() throws Exception
	{
		OfficeHomeActivity home = home();
		home.findViewById(R.id.title_menu_new).performClick();
		com.privenex.polarisoffice4.browser.OfficeFileBrowserTest.popupRow(home.getString(R.string.po_menu_item_new_txt));
		// The popup row leads to OfficeHomeSwitch, which then starts the text editor. The editor
		// is built from the switch's next intent.
		OfficeHomeSwitch sw = TextEditorTest.next(home, OfficeHomeSwitch.class);
		TextEditorActivity editor = TextEditorTest.launch(shadowOf(sw).getNextStartedActivity());
		assertEquals("", editor.getEditCtrl().getText().toString());
		// The editor saves to the path given in key_new_file.
		String path = editor.getIntent().getStringExtra("key_new_file");
		TextEditorTest.typeAndSave(editor, "note");
		// The saved text is read back as UTF-16.
		assertEquals("note", new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-16"));
	}

	@Test
	public void sdCardUnmountAndMountRefreshTheRecentList() throws Exception
	{
		File[] docs = { new File(RuntimeEnvironment.getApplication().getFilesDir(), "memo.txt"),
				new File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.docx") };
		for( File doc : docs )
		{
			FileOutputStream os = new FileOutputStream(doc);
			os.write("memo".getBytes());
			os.close();
			RecentFileManager.getInstance().InsertFileInfoToDB(RuntimeEnvironment.getApplication(), doc.getAbsolutePath());
		}
		OfficeHomeActivity home = home();
		com.privenex.polarisoffice4.home.UiTiffanyRecent recent = com.privenex.polarisoffice4.home.UiTiffanyRecent.getInstance(home);
		assertEquals(2, recent.getThumbnailCount());

		// The card goes away with one document on it: the list drops it.
		docs[1].delete();
		// Only plan.docx was deleted before the broadcast. After 1500 ms the list has reloaded and
		// keeps only memo.txt.
		home.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
		idle(1500);
		assertEquals(1, recent.getThumbnailCount());

		// A card comes back: a while later the recent store forgets the file that is gone.
		home.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		// 6000 ms lets the delayed pass over the store run. After it, both the store and the list
		// hold memo.txt alone.
		idle(6000);
		assertEquals(1, RecentFileManager.getInstance().getRecentFiles(home).size());
		assertEquals(1, recent.getThumbnailCount());
	}

	@Test
	public void networkNoticeBeforeHelpIsNotShownAgainOnceTicked() throws Exception
	{
		// a Chinese model asks before it goes on the network
		ShadowBuild.setManufacturer("samsung");
		ShadowSystemProperties.override("ro.csc.sales_code", "CHN");
		OfficeHomeActivity home = home();
		Uri help = Uri.parse(home.getString(R.string.po_url_help));
		assertTrue(shadowOf(home).getOptionsMenu().performIdentifierAction(7, 0));
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		// null shows that the help page waits until the notice is answered.
		assertNull(shadowOf(home).getNextStartedActivity());
		// Ticking the box and then pressing OK stores the choice and opens the page.
		OfficeFileBrowserTest.tap(notice.findViewById(R.id.check_box_alarm_connet_network));
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(help, shadowOf(home).getNextStartedActivity().getData());

		// A second Help goes straight to the page. The latest dialog is still the first notice, so
		// no new one was shown.
		assertTrue(shadowOf(home).getOptionsMenu().performIdentifierAction(7, 0));
		assertEquals(help, shadowOf(home).getNextStartedActivity().getData());
		assertEquals(notice, ShadowDialog.getLatestDialog());
	}
}
