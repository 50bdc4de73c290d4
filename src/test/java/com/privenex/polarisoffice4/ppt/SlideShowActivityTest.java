/*
 * Exercises the slide show activity under Robolectric, with the editor opened through the
 * PPTMainActivityTest helpers. Each show is started by tapping the action bar slideshow button and
 * is then built from the intent the editor recorded. State is read back from the EvInterface
 * singleton: its config gives the current and total page, and its private pen fields are read
 * through reflection. startShow has to run before mode or click. The tests cover paging, pen
 * settings, options returned to the editor, .pps and .ppsx files opened from the browser, and a
 * second display.
 */
package com.privenex.polarisoffice4.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.browser.OfficeFileBrowserTest;
import com.privenex.polarisoffice4.text.main.TextEditorTest;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.ppt.dualview.SlideShowExternalDisplayActivity;
import com.privenex.polarisoffice4.ppt.dualview.SlideShowPresentation;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideShowActivityTest
{
	/** The editor on a deck of n slides, at slide nPage, with the slide show started from it. */
	static SlideShowActivity startShow(PPTMainActivity a, int nPage)
	{
		// The loop only moves forward, calling updateVisibleSlideList(true) until the engine's
		// current page reaches nPage, so nPage must not be below the current page. From page 1, an
		// nPage of 2 takes one call.
		while (EvInterface.getInterface().IGetConfig().nCurPage < nPage)
			a.updateVisibleSlideList(true);
		PPTMainActivityTest.tap(a.findViewById(R.id.actionbar_slideshow_image));
		// The tap only records the start request. Popping it here lets the show be built from that
		// same intent, extras included.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SlideShowActivity.class.getName(), started.getComponent().getClassName());
		SlideShowActivity show = Robolectric.buildActivity(SlideShowActivity.class, started).setup().get();
		// Robolectric lays out no real surface, so the 480 by 320 size is pushed by hand through
		// surfaceChanged. The tests later ask GetBitmap for the same size.
		SurfaceView slide = (SurfaceView) show.findViewById(R.id.slide_show_image);
		((SlideShowSurfaceView) slide).surfaceChanged(slide.getHolder(), 0, 480, 320);
		// idle(0) runs the main-looper tasks queued by the surface change before the caller checks
		// any state.
		PPTMainActivityTest.idle(0);
		return show;
	}

	/**
	 * Reads a private int field of the EvInterface singleton by its name, for the pen mode, size,
	 * colour and alpha values. A misspelt name throws NoSuchFieldException.
	 */
	static int pen(String name) throws Exception
	{
		Field f = EvInterface.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(EvInterface.getInterface());
	}

	/** Taps the control of the show; it has to be on the screen. */
	static void click(Activity a, int id)
	{
		PPTMainActivityTest.tap(a.findViewById(id));
	}

	/** From the slide mode: the mode button opens the mode chooser, where the mode is picked. */
	static void mode(Activity a, int id)
	{
		click(a, R.id.slide_show_mode);
		click(a, id);
	}

	@Test
	public void showStartsAtTheEditorsCurrentSlide() throws Exception
	{
		// The deck has three slides and the editor is moved to slide 2, so the show must report
		// page 2 and still render a bitmap at the surface size.
		PPTMainActivity a = PPTMainActivityTest.open(3);
		SlideShowActivity show = startShow(a, 2);
		assertEquals(2, EvInterface.getInterface().IGetConfig().nCurPage);
		assertNotNull(show.GetBitmap(480, 320));
	}

	@Test
	public void ppsAndPpsxOpenedFromTheBrowserPlayFromTheFirstSlide() throws Exception
	{
		// External storage is marked mounted, and the browser is opened on the folder that holds
		// the test file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String name : new String[] { "talk.pps", "talk.ppsx" }) {
			File pps = PPTMainActivityTest.pptx(name, 3);
			OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, new Intent()
					.putExtra("key_storage_type", 1).putExtra("key_storage_path", pps.getParent())).setup().get();
			ListView lv = (ListView) browser.findViewById(R.id.file_list);
			OfficeFileBrowserTest.click(lv, OfficeFileBrowserTest.waitForName(lv, name), name);
			// The launcher started from the browser goes straight to SlideShowActivity, so the
			// show begins at page 1 of 3.
			Activity launcher = TextEditorTest.next(browser, OfficeLauncherActivity.class);
			SlideShowActivity show = TextEditorTest.next(launcher, SlideShowActivity.class);
			PPTMainActivityTest.idle(300);
			assertEquals(3, EvInterface.getInterface().IGetConfig().nTotalPages);
			assertEquals(1, EvInterface.getInterface().IGetConfig().nCurPage);
			assertNotNull(show.GetBitmap(480, 320));
			// The show is finished so the next round of the loop starts with a new one.
			show.finish();
		}
	}

	@Test
	public void nextPreviousAndEndOfTheShow() throws Exception
	{
		PPTMainActivity a = PPTMainActivityTest.open(3);
		SlideShowActivity show = startShow(a, 1);
		// Pointer mode is picked before the page controls are tapped. Two nexts from slide 1 reach
		// slide 3, and one prev goes back to 2.
		mode(show, R.id.slide_show_mode_pointer);
		click(show, R.id.slide_show_page_next);
		click(show, R.id.slide_show_page_next);
		assertEquals(3, EvInterface.getInterface().IGetConfig().nCurPage);
		click(show, R.id.slide_show_page_prev);
		assertEquals(2, EvInterface.getInterface().IGetConfig().nCurPage);

		click(show, R.id.slide_show_close);
		assertTrue(show.isFinishing());
		// Closing finishes the show with RESULT_OK, which the editor's result handling receives.
		assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());

		// A new three-slide editor starts its show at the last slide, where next ends the show
		// instead of wrapping round.
		show = startShow(PPTMainActivityTest.open(3), 3);
		mode(show, R.id.slide_show_mode_pointer);
		click(show, R.id.slide_show_page_next);
		assertTrue(show.isFinishing());
	}

	@Test
	public void penColourSizeTransparencyAndEraseAll() throws Exception
	{
		PPTMainActivity a = PPTMainActivityTest.open(2);
		SlideShowActivity show = startShow(a, 1);
		mode(show, R.id.slide_show_mode_marker);
		// These are the marker mode defaults as the engine holds them: mode 1, size 72, the first
		// marker colour and alpha 255.
		assertEquals(1, pen("mPenMode"));
		assertEquals(72, pen("mPenSize"));
		assertEquals(show.getResources().getColor(R.color.marker_color01), pen("mPenColor"));
		assertEquals(255, pen("mPenAlpha"));

		// The settings panel sets highlighter type, colour 05 and thickness 20, and back closes
		// the panel. The engine then holds size 144, that colour and alpha 100.
		click(show, R.id.slide_show_settings);
		show.findViewById(R.id.marker_highlighter_type).performClick();
		show.findViewById(R.id.marker_color05).performClick();
		((SeekBar) show.findViewById(R.id.marker_thickness)).setProgress(20);
		show.onBackPressed();
		assertEquals(144, pen("mPenSize"));
		assertEquals(show.getResources().getColor(R.color.marker_color05), pen("mPenColor"));
		assertEquals(100, pen("mPenAlpha"));

		View slide = show.findViewById(R.id.slide_show_image);
		long down = SystemClock.uptimeMillis();
		// A down, move and up stroke from (10,10) to (80,60) on the slide view leaves pen data,
		// which erase-all then clears back to 0.
		slide.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
		slide.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 80, 60, 0));
		assertEquals(1, EvInterface.getInterface().IIsPenDataForSlideShow());

		click(show, R.id.slide_show_eraserall);
		assertEquals(0, EvInterface.getInterface().IIsPenDataForSlideShow());
	}

	@Test
	public void pointerAndMarkerOptionsGoBackToTheEditorAndIntoTheNextShow() throws Exception
	{
		PPTMainActivity a = PPTMainActivityTest.open(2);
		SlideShowActivity show = startShow(a, 1);
		// Picking pointer colour 03 shows the pointer drawing view. The marker is then switched to
		// the highlighter before the show closes.
		mode(show, R.id.slide_show_mode_pointer);
		click(show, R.id.slide_show_settings);
		assertEquals(View.VISIBLE, show.findViewById(R.id.slide_show_pointer_option).getVisibility());
		click(show, R.id.slide_show_pointer_color03);
		assertEquals(View.VISIBLE, show.findViewById(R.id.slide_show_pointer_draw).getVisibility());
		mode(show, R.id.slide_show_mode_marker);
		click(show, R.id.slide_show_settings);
		show.findViewById(R.id.marker_highlighter_type).performClick();
		click(show, R.id.slide_show_close);

		// The close result carries the choices: POINTER_COLOR equals the marker_color03 resource
		// value and MARKER_TYPE is 1.
		Intent result = shadowOf(show).getResultIntent();
		int colour03 = show.getResources().getColor(R.color.marker_color03);
		assertEquals(colour03, result.getIntExtra("POINTER_COLOR", 0));
		assertEquals(1, result.getIntExtra("MARKER_TYPE", 0));
		// The result is handed to the editor so that it passes both extras into the intent of the
		// next show it starts.
		shadowOf(a).receiveResult(show.getIntent(), Activity.RESULT_OK, result);
		Thread.sleep(600);	// the bar takes the same button again only after half a second
		PPTMainActivityTest.tap(a.findViewById(R.id.actionbar_slideshow_image));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(colour03, next.getIntExtra("POINTER_COLOR", 0));
		assertEquals(1, next.getIntExtra("MARKER_TYPE", 0));
	}

	@Test
	public void withASecondDisplayTheShowGoesThereAndThePhoneKeepsTheControls() throws Exception
	{
		// Robolectric adds a display with these qualifiers and returns its id. With it present,
		// the tap opens a chooser dialog, and item 1 starts SlideShowExternalDisplayActivity.
		int id = ShadowDisplayManager.addDisplay("w640dp-h480dp");
		PPTMainActivity a = PPTMainActivityTest.open(2);
		PPTMainActivityTest.tap(a.findViewById(R.id.actionbar_slideshow_image));
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(1);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SlideShowExternalDisplayActivity.class.getName(), started.getComponent().getClassName());

		SlideShowExternalDisplayActivity show = Robolectric.buildActivity(SlideShowExternalDisplayActivity.class, started).setup().get();
		PPTMainActivityTest.idle(0);
		// The latest dialog must be a showing SlideShowPresentation on the added display, while
		// the phone activity keeps its mode and close controls visible.
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest instanceof SlideShowPresentation);
		assertTrue(latest.isShowing());
		assertEquals(id, ((SlideShowPresentation) latest).getDisplay().getDisplayId());
		assertEquals(View.VISIBLE, show.findViewById(R.id.slide_show_mode).getVisibility());
		assertEquals(View.VISIBLE, show.findViewById(R.id.slide_show_close).getVisibility());
	}
}
