/*
 * Exercises PDFViewerActivity under Robolectric on a three-page PDF that makePdf writes into a
 * temporary folder. Each test opens the file through open(), which sets up the activity with the
 * path in key_filename and then drains the main looper. Tests act through key events, clicks,
 * synthesized touches and popups, then check the page-info text, toasts, started intents and the
 * document state EvInterface reports. touch and doubleTap share the press time in mDown and
 * advance the looper clock so gesture timing holds. Tests that call installDictionary pair it with
 * removeDictionary in a finally block.
 */
package com.privenex.polarisoffice4.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.diotek.diodict3.phone.service.DioDictService;
import com.privenex.common.define.CMModelDefine;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.Screens;
import com.privenex.polarisoffice4.word.WordEditorJobsTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PDFViewerActivityTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	/**
	 * Kept so a test can drive the opened activity through pause, stop and destroy.
	 */
	private ActivityController<PDFViewerActivity> mController;

	/** Three pages of text; a note on pages 1 and 2, a link on page 1; bookmarks to pages 2 and 3. */
	private File makePdf() throws Exception
	{
		// Object numbers follow array position: objs[i] is written as object i + 1, so "12 0 R"
		// names objs[11], the outline root, and "5 0 R" names the third page.
		String[] objs = {
			"<< /Type /Catalog /Pages 2 0 R /Outlines 12 0 R >>",
			"<< /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 6 0 R /Annots [9 0 R 10 0 R] >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 7 0 R /Annots [11 0 R] >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 8 0 R >>",
			"<< /Length 30 >>\nstream\nBT (Hello PDF world) Tj ET\nendstream",
			"<< /Length 30 >>\nstream\nBT (Second page about PDF) Tj ET\nendstream",
			"<< /Length 30 >>\nstream\nBT (Third page) Tj ET\nendstream",
			"<< /Type /Annot /Subtype /Text /Rect [100 700 200 750] /Contents (First note) >>",
			"<< /Type /Annot /Subtype /Link /Rect [100 500 300 540] /A << /S /URI /URI (http://example.com/doc) >> >>",
			"<< /Type /Annot /Subtype /Text /Rect [100 600 200 650] /Contents (Second note) >>",
			"<< /Type /Outlines /First 13 0 R /Last 14 0 R >>",
			"<< /Title (Chapter Two) /Parent 12 0 R /Next 14 0 R /Dest [4 0 R /Fit] >>",
			"<< /Title (Chapter Three) /Parent 12 0 R /Prev 13 0 R /Dest [5 0 R /Fit] >>" };
		StringBuilder s = new StringBuilder("%PDF-1.4\n");
		for (int i = 0; i < objs.length; i++)
			s.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		// The trailer names object 1, the catalog, as the root.
		s.append("trailer\n<< /Root 1 0 R >>\n%%EOF\n");
		File f = mTmp.newFile("manual.pdf");
		FileOutputStream out = new FileOutputStream(f);
		// ISO-8859-1 writes each character as a single byte.
		out.write(s.toString().getBytes("ISO-8859-1"));
		out.close();
		return f;
	}

	private PDFViewerActivity open(String path)
	{
		Intent intent = new Intent().putExtra("INTCMD", 0).putExtra("key_filename", path);
		mController = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup();
		// Loading is allowed to finish on the main looper before the caller asserts anything.
		idle();
		return mController.get();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String pageInfo(PDFViewerActivity a)
	{
		return a.getScreenView().getPageInfoText();
	}

	/**
	 * Down time and event time are both now, which suits single events whose timing does not
	 * matter.
	 */
	private static MotionEvent event(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/**
	 * Press and release happen at the same instant, and posted work then runs.
	 */
	private static void tap(View v, float x, float y)
	{
		v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
		idle();
	}

	@Test
	public void opensThePdfOfItsIntentAndShowsTheFirstPage() throws Exception
	{
		PDFViewerActivity a = open(makePdf().getPath());
		assertTrue(a.mbLoadComplete);
		assertEquals(3, EvInterface.getInterface().IGetConfig().nTotalPages);
		// Page info reads as current page / total pages.
		assertEquals("1 / 3", pageInfo(a));
		assertEquals("manual.pdf", ((TextView)a.findViewById(R.id.actionbar_text)).getText().toString());
	}

	@Test
	public void missingFileShowsTheOpenErrorAndCloses()
	{
		PDFViewerActivity a = open(new File(mTmp.getRoot(), "gone.pdf").getPath());
		// An unopenable path must show the open-error toast and finish the activity.
		assertEquals(a.getString(R.string.dm_file_open_err), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pageKeysMovePagesAndZoomButtonsZoom() throws Exception
	{
		PDFViewerActivity a = open(makePdf().getPath());
		View view = a.getScreenView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
		idle();
		assertEquals("2 / 3", pageInfo(a));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP));
		idle();
		assertEquals("1 / 3", pageInfo(a));

		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		// Read without idling, so one DPAD_DOWN must scroll by 80 at once.
		assertEquals(80, EvInterface.getInterface().IGetScrollInfo_Editor().nCurPosY);

		int zoom = EvInterface.getInterface().IGetConfig().nZoomRatio;
		a.getMainActionBar().mPopupZoom.show();
		a.findViewById(R.id.zoom_btn_plus).performClick();
		idle();
		// The zoom popup is shown first so its plus button can be clicked; the ratio must then
		// exceed its earlier value.
		assertTrue(EvInterface.getInterface().IGetConfig().nZoomRatio > zoom);
	}

	@Test
	public void findBarSearchesNextAndStops() throws Exception
	{
		PDFViewerActivity a = open(makePdf().getPath());
		assertTrue(a.findViewById(R.id.actionbar_find_image).isShown());
		a.findViewById(R.id.actionbar_find_image).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.llFind).getVisibility());
		((EditText)a.findViewById(R.id.edtFind)).setText("PDF");

		// "PDF" occurs on page 1 ("Hello PDF world") and page 2 ("Second page about PDF") but not
		// on page 3. The first Next therefore stays on 1 / 3, the second reaches 2 / 3, and the
		// third finds nothing and shows the fail toast.
		a.findViewById(R.id.btnFindNextFind).performClick();
		idle();
		assertEquals("1 / 3", pageInfo(a));
		a.findViewById(R.id.btnFindNextFind).performClick();
		idle();
		assertEquals("2 / 3", pageInfo(a));
		assertEquals("PDF", EvInterface.getInterface().IGetMarkString());
		a.findViewById(R.id.btnFindNextFind).performClick();
		idle();
		assertEquals(a.getString(R.string.dm_result_search_fail), ShadowToast.getTextOfLatestToast());

		// Searching backwards after a failure keeps find mode; back then hides the bar and leaves
		// find mode.
		a.findViewById(R.id.btnFindPrevFind).performClick();
		assertTrue(a.isFindMode());
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.llFind).getVisibility());
		assertFalse(a.isFindMode());
	}

	@Test
	public void bookmarkListOpensAndChoosingOneMovesThere() throws Exception
	{
		PDFViewerActivity a = open(makePdf().getPath());
		assertTrue(a.findViewById(R.id.actionbar_property_image).isShown());
		a.findViewById(R.id.actionbar_property_image).performClick();	// a PDF's property button lists its bookmarks
		Intent next = shadowOf(a).getNextStartedActivity();
		PDFBookmarkActivity list = Robolectric.buildActivity(PDFBookmarkActivity.class, next).setup().get();
		ListView lv = (ListView)list.findViewById(R.id.pdf_bookmark_list);
		// The outline has two entries, objects 13 and 14. Item 1, "Chapter Three", points at the
		// third page, so choosing it closes the list and the viewer shows 3 / 3.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("Chapter Three", lv.getAdapter().getItem(1));
		lv.performItemClick(null, 1, 1);
		idle();
		assertTrue(list.isFinishing());
		assertEquals("3 / 3", pageInfo(a));
	}

	@Test
	public void annotationsShowOpenOneAndGoToTheNext() throws Exception
	{
		PDFViewerActivity a = open(makePdf().getPath());
		assertTrue(a.hasAnnots());
		WordEditorJobsTest.menu(a, R.id.actionbar_menu_image, R.string.dm_annotation_on);
		assertTrue(a.getAnnotShow());

		// PDF y runs up from the page bottom: the first note spans y 700 to 750, so its middle,
		// 725, becomes a top-down view y of 842 - 725 = 117, and x 150 falls inside 100 to 200.
		tap(a.getScreenView(), 150, 842 - 725);
		View memo = a.findViewById(R.id.memo_view);
		assertEquals(View.VISIBLE, memo.getVisibility());
		assertEquals("First note", ((TextView)a.findViewById(R.id.memo_text)).getText().toString());
		// Previous is disabled on the first annotation.
		assertFalse(a.findViewById(R.id.memo_prev_btn).isEnabled());

		// The next annotation, "Second note", sits on page 2, so the viewer also moves there.
		a.findViewById(R.id.memo_next_btn).performClick();
		idle();
		assertEquals("Second note", ((TextView)a.findViewById(R.id.memo_text)).getText().toString());
		assertEquals("2 / 3", pageInfo(a));

		Thread.sleep(600);	// the bar takes the same button again only after half a second
		WordEditorJobsTest.menu(a, R.id.actionbar_menu_image, R.string.dm_annotation_off);
		assertEquals(View.GONE, memo.getVisibility());
	}

	/**
	 * Down time shared by every event of one gesture.
	 */
	private long mDown;

	/** A touch on the document view, ms after the last press, then the time goes on. */
	private void touch(PDFViewerActivity a, int action, int x, int y, int ms)
	{
		if (action == MotionEvent.ACTION_DOWN && ms == 0)
			mDown = SystemClock.uptimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0, mDown + ms - SystemClock.uptimeMillis())));
		a.getScreenView().dispatchTouchEvent(MotionEvent.obtain(mDown, mDown + ms, action, x, y, 0));
	}

	private void doubleTap(PDFViewerActivity a, int x, int y)
	{
		touch(a, MotionEvent.ACTION_DOWN, x, y, 0);
		touch(a, MotionEvent.ACTION_UP, x, y, 50);
		touch(a, MotionEvent.ACTION_DOWN, x, y, 150);
		touch(a, MotionEvent.ACTION_UP, x, y, 200);
		// A second of idling lets the double-tap handling and its popup finish.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void aDoubleTappedWordIsSharedFromItsPopup() throws Exception
	{
		PDFViewerActivity a = open(makePdf().getPath());
		// Point (20, 10) near the top left of page 1 falls on "Hello", which becomes the marked
		// text.
		doubleTap(a, 20, 10);
		assertEquals("Hello", EvInterface.getInterface().IGetMarkString());
		WordEditorJobsTest.popupItem(a, R.string.dm_share).performClick();
		idle();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// Share must start a chooser whose wrapped intent carries the marked word as EXTRA_TEXT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Hello", ((Intent)chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The dictionary app installed, as a device has it, with its service bound when asked for; removeDictionary() after. */
	public static void installDictionary()
	{
		// The package is registered so that package lookups find the dictionary app.
		android.content.pm.PackageInfo dic = new android.content.pm.PackageInfo();
		dic.packageName = "com.diotek.diodict3.service";
		dic.versionName = "1.7.8";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dic);
		// The service is created directly, and its binder is what bindService returns for that
		// component.
		DioDictService service = Robolectric.setupService(DioDictService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DioDictService.class), service.onBind(new Intent(DioDictService.ACTION)));
		CMModelDefine.Diotek.initialize();	// the installed apps are looked up again
	}

	/** The dictionary service unbound and forgotten, as the text editor's close does, so later tests find none. */
	public static void removeDictionary()
	{
		com.privenex.polarisoffice4.common.DictionarySearchControl.getInstance(RuntimeEnvironment.getApplication()).stopDictionaryService();
	}

	@Test
	public void aDoubleTappedWordIsLookedUpInTheDictionaryFromItsPopup() throws Exception
	{
		installDictionary();
		try
		{
			PDFViewerActivity a = open(makePdf().getPath());
			// Page 2 is shown first, so the double tap lands on "page".
			a.getScreenView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
			idle();
			doubleTap(a, 80, 10);	// "Second page about PDF"
			assertEquals("page", EvInterface.getInterface().IGetMarkString());
			WordEditorJobsTest.popupItem(a, R.string.dm_dictionary_search).performClick();
			idle();
			// The panel shows the looked-up word in msg and its definition in saved.
			assertEquals("page", ((TextView)a.findViewById(R.id.msg)).getText().toString());
			assertTrue(((TextView)a.findViewById(R.id.saved)).getText().toString().contains("one side of a sheet"));
		}
		finally
		{
			removeDictionary();
		}
	}

	@Test
	public void backWithTheDictionaryPanelOpenClosesThePanelOnly() throws Exception
	{
		installDictionary();
		try
		{
			PDFViewerActivity a = open(makePdf().getPath());
			doubleTap(a, 20, 10);	// "Hello"
			WordEditorJobsTest.popupItem(a, R.string.dm_dictionary_search).performClick();
			idle();
			assertTrue(a.findViewById(R.id.msg).isShown());
			a.onBackPressed();
			// Back hides the panel but leaves the viewer running.
			assertFalse(a.findViewById(R.id.msg).isShown());
			assertFalse(a.isFinishing());
		}
		finally
		{
			removeDictionary();
		}
	}

	@Test
	public void aFingerDragScrollsThePage() throws Exception
	{
		PDFViewerActivity a = open(makePdf().getPath());
		touch(a, MotionEvent.ACTION_DOWN, 100, 300, 0);
		// The finger rises from y 300 to y 200, and the page must scroll down by that distance,
		// 100.
		touch(a, MotionEvent.ACTION_MOVE, 100, 250, 100);
		touch(a, MotionEvent.ACTION_MOVE, 100, 200, 200);
		touch(a, MotionEvent.ACTION_UP, 100, 200, 300);
		idle();
		assertEquals(100, EvInterface.getInterface().IGetScrollInfo_Editor().nCurPosY);
	}

	@Test
	public void findNextAfterATapBelowTheTextFindsTheWordOnTheNextPage() throws Exception
	{
		PDFViewerActivity a = open(makePdf().getPath());
		// A single tap at y 300, below page 1's text, comes first; Find Next for "Second" must
		// still land on page 2.
		touch(a, MotionEvent.ACTION_DOWN, 100, 300, 0);
		touch(a, MotionEvent.ACTION_UP, 100, 300, 50);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		a.findViewById(R.id.actionbar_find_image).performClick();
		((EditText)a.findViewById(R.id.edtFind)).setText("Second");
		a.findViewById(R.id.btnFindNextFind).performClick();
		idle();
		assertEquals("2 / 3", pageInfo(a));
		assertEquals("Second", EvInterface.getInterface().IGetMarkString());
	}

	@Test
	public void aPasswordProtectedPdfOpensWithItsPasswordOnly() throws Exception
	{
		File f = makePdf();
		try (org.apache.pdfbox.pdmodel.PDDocument d = org.apache.pdfbox.Loader.loadPDF(f))
		{
			// PDFBox encrypts the file with owner password "owner" and user password "pw", then
			// saves it over the original.
			d.protect(new org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy("owner", "pw", new org.apache.pdfbox.pdmodel.encryption.AccessPermission()));
			d.save(f);
		}
		PDFViewerActivity a = open(f.getPath());
		// A wrong password must be refused and the right one accepted, after which all three pages
		// load.
		assertFalse(WordEditorJobsTest.enterPassword(a, "wrong"));
		assertTrue(WordEditorJobsTest.enterPassword(a, "pw"));
		assertTrue(a.mbLoadComplete);
		assertEquals(3, EvInterface.getInterface().IGetConfig().nTotalPages);
		EvInterface.getInterface().ISelectAll();
		// Selecting everything joins the pages' text with newlines, starting with page 1 then page
		// 2.
		assertTrue(EvInterface.getInterface().IGetMarkString().startsWith("Hello PDF world\nSecond page"));
	}

	@Test
	public void tapOnALinkOpensIt() throws Exception
	{
		PDFViewerActivity a = open(makePdf().getPath());
		// The single tap goes straight to the gesture processor; the link spans x 100 to 300 and y
		// 500 to 540, so y 520 becomes 842 - 520 = 322 from the top.
		a.getScreenView().mGestureProc.onSingleTapConfirmed(event(MotionEvent.ACTION_UP, 150, 842 - 520));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://example.com/doc", next.getDataString());
	}

	@Test
	public void backClosesTheViewerAndTheDocument() throws Exception
	{
		PDFViewerActivity a = open(makePdf().getPath());
		a.onBackPressed();
		assertTrue(a.isFinishing());
		// After back, the lifecycle is run to destroy, and a total of 0 pages then shows the
		// document was closed in the engine.
		mController.pause().stop().destroy();
		idle();
		assertEquals(0, EvInterface.getInterface().IGetConfig().nTotalPages);
	}

	@Test
	public void printWritesEachPageAndHandsThemToThePrintApp() throws Exception
	{
		// The print app is installed before the viewer opens, and Screens.print is given the page
		// count 3.
		Screens.installPrintApp();
		PDFViewerActivity a = Screens.open(PDFViewerActivity.class, makePdf());
		assertTrue(a.getMainActionBar().isVisible());
		Screens.print(a, 3);
	}
}
