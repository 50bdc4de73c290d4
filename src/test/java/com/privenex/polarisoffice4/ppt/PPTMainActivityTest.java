/*
 * Tests the presentation editor against small generated pptx files. pptx writes a zip with one
 * empty slide entry per slide. open starts the activity and lets the main looper run. showList
 * opens the slide list from the menu, and touch and tap send raw touch events to its rows. Tests
 * read results from the adapter and from the shared EvInterface engine, whose page numbers start
 * at 1 while list positions start at 0. The later tests use Screens helpers for save, find and
 * replace, and print, and finish with image replacement.
 */
package com.privenex.polarisoffice4.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.Screens;
import com.privenex.polarisoffice4.common.SaveAsActivity;
import com.privenex.polarisoffice4.setting.ShadowManagedDialogs;
import com.privenex.polarisoffice4.word.WordEditorJobsTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PPTMainActivityTest
{
	/**
	 * Entries are named slide1.xml through slideN.xml, each an empty slide. The same name under
	 * Docs is overwritten on each call.
	 */
	static File pptx(String name, int nSlides) throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), "Docs/" + name);
		f.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
		for (int i = 1; i <= nSlides; i++) {
			zip.putNextEntry(new ZipEntry("ppt/slides/slide" + i + ".xml"));
			zip.write("<p:sld/>".getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.close();
		return f;
	}

	static PPTMainActivity open(Intent intent)
	{
		PPTMainActivity a = Robolectric.buildActivity(PPTMainActivity.class, intent).setup().get();
		idle(0);
		return a;
	}

	static PPTMainActivity open(int nSlides) throws Exception
	{
		// INTCMD 0 with key_filename opens an existing file, always deck.pptx here.
		return open(new Intent().putExtra("INTCMD", 0).putExtra("key_filename", pptx("deck.pptx", nSlides).getPath()));
	}

	static void idle(int ms)
	{
		// Runs ms/100 + 1 steps of 100 ms: idle(0) advances 100 ms, idle(500) 600 ms and
		// idle(1000) 1100 ms.
		for (int i = 0; i <= ms / 100; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Taps a control that is on the screen. */
	static void tap(View v)
	{
		// Fails instead of clicking a control the user could not see.
		assertTrue(v.isShown());
		v.performClick();
		idle(0);
	}

	/** Shows the slide list (the menu's "manage slides") and lets its rows and thumbnails be drawn. */
	static ListView showList(PPTMainActivity a)
	{
		WordEditorJobsTest.menu(a, R.id.actionbar_menu_image, R.string.dm_manage_slide);
		// Gives the list time to draw its rows and thumbnails.
		idle(1000);
		ViewGroup panes = (ViewGroup) a.findViewById(R.id.docViewLayout);
		// Searches each pane of the document area for the list that is showing, and returns null
		// if none is.
		for (int i = 0; i < panes.getChildCount(); i++) {
			View list = panes.getChildAt(i).findViewById(R.id.slide_manage_list);
			if (list != null && list.isShown())
				return (ListView) list;
		}
		return null;
	}

	static void touch(ListView list, int action, int pos, long down)
	{
		// the placeholder main layout leaves the document area no height: the pane gets one here
		View pane = (View) list.getParent();
		pane.measure(View.MeasureSpec.makeMeasureSpec(pane.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		pane.layout(pane.getLeft(), 0, pane.getRight(), 1000);
		// pos is an adapter position, so the row must be on screen; the child index is taken
		// relative to the first visible position.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		// Touches the centre of the row. down is the gesture's start time and is shared by every
		// event of one gesture.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
		list.onTouchEvent(e);
	}

	static void tap(ListView list, int pos)
	{
		long down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, pos, down);
		touch(list, MotionEvent.ACTION_UP, pos, down);
		idle(0);
	}

	@Test
	public void addSlideFromLayoutPopup() throws Exception
	{
		PPTMainActivity a = open(2);
		assertEquals(2, a.getSlideDragNDropAdapter().getCount());

		// The add button sits beside the list in the same pane and opens the layout popup.
		tap(((View) showList(a).getParent()).findViewById(R.id.slide_manage_add));
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.slide_layout_template02).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Two slides become three, the list selects position 1 (the second slide), and the
		// engine's page total agrees.
		assertEquals(3, a.getSlideDragNDropAdapter().getCount());
		assertEquals(1, a.getSlideDragNDropAdapter().getSelectedPosition());
		assertEquals(3, EvInterface.getInterface().IGetConfig().nTotalPages);
	}

	@Test
	public void slideListShowsAThumbnailPerSlide() throws Exception
	{
		PPTMainActivity a = open(3);
		showList(a);
		SlideDragNDropAdapter adapter = a.getSlideDragNDropAdapter();
		assertEquals(3, adapter.getCount());
		for (int i = 0; i < 3; i++) {
			// Every slide has a thumbnail once showList has waited.
			assertTrue(((SlideDragNDropListItem) adapter.getItem(i)).getExistImage());
			assertNotNull(adapter.getItemImage(i));
		}
	}

	@Test
	public void slideMenuDuplicatesAndDeletesTheSelectedSlide() throws Exception
	{
		PPTMainActivity a = open(2);
		ListView list = showList(a);
		tap(list, 0);
		ViewGroup menu = (ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		// The first menu item duplicates the tapped first slide; the copy becomes page 2 of 3.
		menu.getChildAt(0).performClick();
		idle(0);
		assertEquals(3, a.getSlideDragNDropAdapter().getCount());
		assertEquals(3, EvInterface.getInterface().IGetConfig().nTotalPages);
		assertEquals(2, EvInterface.getInterface().IGetConfig().nCurPage);

		// Waits 600 ms before the next tap on the list.
		idle(500);
		tap(list, 1);
		menu = (ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		// The third menu item deletes the tapped slide, taking the count back to 2.
		menu.getChildAt(2).performClick();
		idle(0);
		assertEquals(2, a.getSlideDragNDropAdapter().getCount());
		assertEquals(2, EvInterface.getInterface().IGetConfig().nTotalPages);
	}

	@Test
	public void dragAndDropMovesTheSlide() throws Exception
	{
		PPTMainActivity a = open(3);
		EvInterface ev = EvInterface.getInterface();
		// A note on slide 1 marks it, so its new place can be found after the move.
		ev.ISlideNoteInput(1, "first", 5);
		ListView list = showList(a);

		long down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, 0, down);
		// Holding for 1100 ms passes the long-press time, which starts the drag before the finger
		// moves.
		idle(1000);
		touch(list, MotionEvent.ACTION_MOVE, 2, down);
		touch(list, MotionEvent.ACTION_UP, 2, down);
		idle(0);

		// The first slide now sits third: its note is on page 3, page 1 has an empty note, and
		// position 2 is page 3 and current.
		assertEquals("first", ev.IGetSlideNoteString_Editor(3));
		assertEquals("", ev.IGetSlideNoteString_Editor(1));
		assertEquals(2, a.getSlideDragNDropAdapter().getSelectedPosition());
		assertEquals(3, ev.IGetConfig().nCurPage);
	}

	@Test
	public void aFingerMovedOverTheSlideListPicksNoSlideUp() throws Exception
	{
		PPTMainActivity a = open(3);
		EvInterface ev = EvInterface.getInterface();
		ev.ISlideNoteInput(1, "first", 5);
		ListView list = showList(a);

		long down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, 0, down);
		// Here the finger moves before the long-press time, so no drag starts even though it then
		// stays down.
		touch(list, MotionEvent.ACTION_MOVE, 2, down);
		idle(1000);	// the finger stays down past the long-press time
		touch(list, MotionEvent.ACTION_MOVE, 2, down);
		touch(list, MotionEvent.ACTION_UP, 2, down);
		idle(0);

		// The notes have not moved, so the slide order is unchanged.
		assertEquals("first", ev.IGetSlideNoteString_Editor(1));
		assertEquals("", ev.IGetSlideNoteString_Editor(3));
	}

	@Test
	public void slideNoteIsKeptForItsSlide() throws Exception
	{
		PPTMainActivity a = open(2);
		WordEditorJobsTest.menu(a, R.id.actionbar_menu_image, R.string.dm_view_slide_note);
		assertEquals(View.VISIBLE, a.findViewById(R.id.slide_note).getVisibility());
		((EditText) a.findViewById(R.id.slide_note_edittext)).setText("Say hello");
		// Storing the visible slide writes the typed note to slide 1 and then clears the note
		// field.
		a.updateVisibleSlideList(true);
		idle(0);
		assertEquals("Say hello", EvInterface.getInterface().IGetSlideNoteString_Editor(1));
		assertEquals("", ((EditText) a.findViewById(R.id.slide_note_edittext)).getText().toString());

		a.onBackPressed();
		// Back closes the note area instead of leaving the screen.
		assertEquals(View.GONE, a.findViewById(R.id.slide_note).getVisibility());
	}

	@Test
	public void saveWritesTheOpenedPresentation() throws Exception
	{
		PPTMainActivity a = open(2);
		// Moving a slide marks the document as changed, which gives save something to write.
		EvInterface.getInterface().ISlideAddMove(1, 0, 1);
		assertTrue(EvInterface.getInterface().IDocumentModified_Editor());
		tap(a.findViewById(R.id.actionbar_save));
		idle(500);
		assertTrue(new File(a.mstrOpenFilePath).isFile());
		assertFalse(EvInterface.getInterface().IDocumentModified_Editor());
	}

	@Test
	public void saveAsWritesANewPresentationUnderTheChosenName() throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), "Docs/new.pptx");
		f.getParentFile().mkdirs();
		// INTCMD 1 with key_new_file starts a new presentation, which has one slide.
		PPTMainActivity a = open(new Intent().putExtra("INTCMD", 1).putExtra("key_new_file", f.getPath()));
		assertEquals(1, a.getSlideDragNDropAdapter().getCount());

		WordEditorJobsTest.menu(a, R.id.actionbar_menu_image, R.string.fm_saveas_title);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SaveAsActivity.class.getName(), started.getComponent().getClassName());
		File target = new File(Environment.getExternalStorageDirectory(), "Docs/talk.pptx");
		// Answers the save-as screen as if the user had chosen target, so the activity writes
		// there and switches its open path to it.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("key_new_file", target.getPath()));
		idle(0);
		assertTrue(target.isFile());
		assertEquals(target.getPath(), a.mstrOpenFilePath);
	}

	// ---- from the controls: save and back, find and replace, print

	static PPTMainActivity launch(String name, int nSlides) throws Exception
	{
		return Screens.open(PPTMainActivity.class, pptx(name, nSlides));
	}

	static String text(PPTMainActivity a)
	{
		// Selects everything and reads the marked string, so calling it also changes the
		// selection.
		a.mEvInterface.ISelectAll();
		return a.mEvInterface.IGetMarkString();
	}

	@Test
	@Config(shadows = ShadowManagedDialogs.class)
	public void aChangedPresentationIsSavedFromTheButtonAndBackCanBeCancelled() throws Exception
	{
		PPTMainActivity a = launch("save.pptx", 2);
		assertTrue(a.getMainActionBar().isVisible());
		// Text is typed through the view's input connection, the same way a keyboard delivers it.
		InputConnection ic = a.mView.onCreateInputConnection(new EditorInfo());
		ic.commitText("Title", 1);
		Screens.idle();
		// The save button turns on only after a change.
		assertTrue(a.findViewById(R.id.actionbar_save).isEnabled());
		a.findViewById(R.id.actionbar_save).performClick();
		Screens.idle();
		assertFalse(a.mEvInterface.IDocumentModified_Editor());

		ic.commitText("!", 1);
		Screens.idle();
		a.onBackPressed();
		// Back with unsaved changes asks whether to save instead of closing.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.dm_save_changes_conform), shadowOf(ask).getMessage().toString());
		// The negative button cancels: the activity stays open and the change is still unsaved.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertFalse(a.isFinishing());
		assertTrue(a.mEvInterface.IDocumentModified_Editor());
	}

	@Test
	public void findThenReplaceOneAndAllInTheSlidesText() throws Exception
	{
		PPTMainActivity a = launch("find.pptx", 1);
		a.mView.onCreateInputConnection(new EditorInfo()).commitText("red and red and red", 1);
		Screens.idle();
		// Puts the caret at the start, so the single replace hits the first "red".
		a.mEvInterface.ICaretMark(0, 0);
		// The last argument picks replace-one (false) or replace-all (true).
		Screens.replace(a, "red", "blue", false);
		assertEquals("blue and red and red", text(a));
		Screens.replace(a, "red", "green", true);
		assertEquals("blue and green and green", text(a));
		// A word that is not in the text leaves it unchanged and shows the search-failed toast.
		Screens.replace(a, "pink", "grey", true);
		assertEquals("blue and green and green", text(a));
		assertEquals(a.getString(R.string.dm_result_search_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backInFindModeOfAChangedPresentationClosesTheFindBar() throws Exception
	{
		PPTMainActivity a = launch("findback.pptx", 1);
		a.mView.onCreateInputConnection(new EditorInfo()).commitText("Title", 1);
		Screens.idle();
		Screens.backClosesFindBar(a);
	}

	@Test
	public void printWritesEachSlideAndHandsThemToThePrintApp() throws Exception
	{
		Screens.installPrintApp();
		// The 3 tells print how many slides to expect.
		Screens.print(launch("print.pptx", 3), 3);
	}

	@Test
	public void anInsertedImageIsTappedRotatedResizedAndDeleted() throws Exception
	{
		File png = new File(Environment.getExternalStorageDirectory(), "Pictures/slide.png");
		png.getParentFile().mkdirs();
		// A blank 100 by 80 PNG is enough for both the insert and the replacement.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(100, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		PPTMainActivity a = open(1);
		WordEditorJobsTest.menu(a, R.id.actionbar_insert_image, R.string.dm_image);
		Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
		// Answers the image request with the PNG's file URI.
		shadowOf(a).receiveResult(in, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
		idle(1000);
		// Replace takes another picture for the image tapped
		WordEditorJobsTest.tap(a, 60, 60);
		// Images counted before the replacement; the replacement loads one more.
		int nImages = a.mEvInterface.mImageCount;
		WordEditorJobsTest.popupItem(a, R.string.dm_replace).performClick();
		ListView from = ((android.app.AlertDialog)org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
		from.performItemClick(from.getAdapter().getView(0, null, from), 0, 0);	// the gallery
		in = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(in, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
		idle(1000);
		assertEquals(nImages + 1, a.mEvInterface.mImageCount);
		WordEditorJobsTest.rotateResizeAndDelete(a, 5);
	}
}
