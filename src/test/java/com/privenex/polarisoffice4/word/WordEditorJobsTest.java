/*
 * Tests the editor's jobs reached from menus, the inline popup, panels and keys, and keeps public
 * helpers that other screens' tests reuse. Most jobs follow one path: menu taps an action bar
 * button and picks a drop-down item by its text, started checks the class of the next started
 * screen, screen builds that screen from its intent, the test works its controls, and answer hands
 * the result back through receiveResult. idle advances the main looper two seconds after each
 * step, so delayed work also runs. touch and tap share the static sDown, so each gesture must
 * begin with ACTION_DOWN at ms 0. Outcomes are read back from EvInterface getters, the modified
 * flag and the selected object's type and size.
 */
package com.privenex.polarisoffice4.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ColorPickerActivity;
import com.privenex.polarisoffice4.common.CommonNumerInputActivity;
import com.privenex.polarisoffice4.common.ExportToPdf;
import com.privenex.polarisoffice4.common.InsertTableActivity;
import com.privenex.polarisoffice4.common.MultiListItem;
import com.privenex.polarisoffice4.common.PasswordActivity;
import com.privenex.polarisoffice4.common.ResizeImageActivity;
import com.privenex.polarisoffice4.common.SplitCellActivity;
import com.privenex.polarisoffice4.common.WheelButton;
import com.privenex.polarisoffice4.common.DlgFactory.PageLayoutProgressDlg;
import com.privenex.polarisoffice4.setting.ShadowManagedDialogs;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Editor jobs of WordEditorActivity, each opened by its intent. */
@RunWith(RobolectricTestRunner.class)
public class WordEditorJobsTest
{
	static void idle()
	{
		// idleFor runs tasks posted with delays of up to two seconds, not only those due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static WordEditorActivity open(String text) throws Exception
	{
		// Every job test uses the same Docs/jobs.docx path, rewritten with the given text each
		// time.
		return WordEditorActivityTest.openDocx(WordEditorActivityTest.docx("Docs/jobs.docx", text));
	}

	/** Taps the action bar button, then the item of its drop-down list showing the given text. */
	public static void menu(Activity a, int button, int text)
	{
		// Asserting isShown first makes a hidden button fail the test, since performClick would
		// still fire on a hidden view.
		assertTrue(a.findViewById(button).isShown());
		a.findViewById(button).performClick();
		idle();
		// The list is taken from the application's latest popup window, so the drop-down must be
		// the most recently shown popup.
		ListView l = (ListView)shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.actionList);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((MultiListItem)l.getAdapter().getItem(i)).getText1().equals(a.getString(text)))
			{
				// Clicks a freshly inflated item view, passing the position as both position and
				// id.
				l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
				idle();
				return;
			}
		throw new AssertionError("no menu item " + a.getString(text));
	}

	/** The screen the editor started last, checked to be cls. */
	static Intent started(Activity a, Class<?> cls)
	{
		// getNextStartedActivity consumes the intent, so successive calls take the started screens
		// in order.
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return in;
	}

	static <T extends Activity> T screen(Class<T> cls, Intent in)
	{
		T t = Robolectric.buildActivity(cls, in).setup().get();
		idle();
		return t;
	}

	/** Hands the dialog's answer back to the screen that started it. */
	static void answer(Activity a, Intent in, Activity dialog)
	{
		// The screen must already have finished, which its confirm button does after setting the
		// result, before that result is passed on.
		assertTrue(dialog.isFinishing());
		shadowOf(a).receiveResult(in, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		idle();
	}

	/**
	 * Depth-first search for the first TextView, or subclass such as Button, whose text equals s;
	 * returns null when none matches.
	 */
	static View withText(View v, String s)
	{
		if (v instanceof TextView && s.equals(((TextView)v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				View f = withText(((ViewGroup)v).getChildAt(i), s);
				if (f != null)
					return f;
			}
		return null;
	}

	/** A 100 x 50 picture chosen from the insert menu's image item goes in at the top left of the page, selected. */
	public static void insertImage(com.privenex.office.baseframe.EvBaseViewerActivity a) throws Exception
	{
		File png = new File(Environment.getExternalStorageDirectory(), "Pictures/pick.png");
		png.getParentFile().mkdirs();
		// Writes a black 100 x 50 PNG with the JVM's ImageIO, so the width is greater than the
		// height, as imageFromTheInsertMenuGoesToTheEngine checks.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(100, 50, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		menu(a, R.id.actionbar_insert_image, R.string.dm_image);
		Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
		// The started intent is a wrapper whose EXTRA_INTENT is an ACTION_GET_CONTENT pick.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent)in.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Answers the pick with a file URI to the PNG.
		shadowOf(a).receiveResult(in, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
		idle();
	}

	/** The action bar's save button: the document counts as unchanged after it. */
	static void save(WordEditorActivity a)
	{
		assertTrue(a.findViewById(R.id.actionbar_save).isShown());
		a.findViewById(R.id.actionbar_save).performClick();
		idle();
		// Clearing the modified flag here lets later checks of that flag show the change made
		// after the save.
		assertFalse(a.mEvInterface.IDocumentModified_Editor());
	}

	/** A table of three rows from the insert menu. */
	static void insertTable(WordEditorActivity a)
	{
		menu(a, R.id.actionbar_insert_image, R.string.dm_table);
		Intent in = started(a, InsertTableActivity.class);
		InsertTableActivity t = screen(InsertTableActivity.class, in);
		((ViewGroup)t.findViewById(R.id.InsertTable_Word_Rows)).getChildAt(2).performClick();
		t.findViewById(R.id.common_actionbar_text_button).performClick();
		answer(a, in, t);
	}

	/** The shape (or line) of the insert shape screen's grid at position. */
	public static void insertShape(Activity a, int grid, int position)
	{
		menu(a, R.id.actionbar_insert_image, R.string.dm_shape);
		Intent in = started(a, ShapeListActivity.class);
		ShapeListActivity s = screen(ShapeListActivity.class, in);
		GridView g = (GridView)s.findViewById(grid);
		assertTrue(g.isShown());
		// Clicks the item at position, passing it as both position and id, like menu does.
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
		answer(a, in, s);
	}

	@Test
	public void insertShapeFromTheInsertMenu() throws Exception
	{
		WordEditorActivity a = open("x");
		menu(a, R.id.actionbar_insert_image, R.string.dm_shape);
		Intent in = started(a, ShapeListActivity.class);
		ShapeListActivity s = screen(ShapeListActivity.class, in);
		View style = s.findViewById(R.id.insert_shape_change_style);
		assertTrue(style.isShown());
		style.performClick();	// the style bar opens the style grid in place of the shapes
		GridView g = (GridView)s.findViewById(R.id.grid_shape_style_list);
		assertTrue(g.isShown());
		// Style position 4 is counted from 0; the engine reports the style number 5, as asserted
		// below.
		g.performItemClick(g.getAdapter().getView(4, null, g), 4, 4);
		g = (GridView)s.findViewById(R.id.grid_shape_insert_01);
		assertTrue(g.isShown());
		// The first shape of the first shape grid.
		g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
		answer(a, in, s);
		assertTrue(a.mEvInterface.IDocumentModified_Editor());
		assertEquals(5, a.mEvInterface.IGetShapeStyleNum());
	}

	@Test
	public void resizeTheSelectedImageFromTheInlinePopup() throws Exception
	{
		WordEditorActivity a = open("x");
		insertImage(a);
		// Saving first means the modified check at the end reflects only the resize.
		save(a);
		// Taps inside the image at the top left of the page to select it and open its inline
		// popup.
		tap(a, 60, 60);
		popupItem(a, R.string.dm_resize).performClick();
		Intent in = started(a, ResizeImageActivity.class);
		assertEquals("image", in.getStringExtra("type"));
		ResizeImageActivity r = screen(ResizeImageActivity.class, in);
		((CheckBox)r.findViewById(R.id.keep_ratio)).setChecked(false);
		((EditText)r.findViewById(R.id.resize_width_edittext)).setText("40");
		// an empty height: the warning, and the screen stays open for a correction
		((EditText)r.findViewById(R.id.resize_height_edittext)).setText("");
		// An empty height shows the field-error toast and keeps the screen open.
		r.findViewById(R.id.common_actionbar_text_button).performClick();
		assertEquals(r.getString(R.string.dm_value_field_err), ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());
		((EditText)r.findViewById(R.id.resize_height_edittext)).setText("30");
		r.findViewById(R.id.common_actionbar_text_button).performClick();
		answer(a, in, r);
		assertTrue(a.mEvInterface.IDocumentModified_Editor());
		// With keep ratio off, width and height go through unchanged as 40 x 30.
		assertEquals(new android.graphics.Point(40, 30), a.getScreenView().GetObjCtrlSize());
	}

	@Test
	public void splitAndInsertCellsFromTheInlinePopupOfATable() throws Exception
	{
		WordEditorActivity a = open("x");
		insertTable(a);
		save(a);
		tap(a, 60, 60);
		popupItem(a, R.string.dm_split).performClick();
		Intent in = started(a, SplitCellActivity.class);
		SplitCellActivity s = screen(SplitCellActivity.class, in);
		s.findViewById(R.id.common_actionbar_text_button).performClick();
		answer(a, in, s);
		assertTrue(a.mEvInterface.IDocumentModified_Editor());

		tap(a, 60, 60);
		popupItem(a, R.string.dm_insert).performClick();
		// The insert-cells screen is a list; clicking item 1 finishes it directly, with no result
		// handed back here.
		InsertCellsTable c = screen(InsertCellsTable.class, started(a, InsertCellsTable.class));
		ListView l = c.getListView();
		l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
		assertTrue(c.isFinishing());
	}

	@Test
	public void bookmarkFromTheInsertMenu() throws Exception
	{
		WordEditorActivity a = open("x");
		menu(a, R.id.actionbar_insert_image, R.string.dm_bookmark);
		Intent in = started(a, BookmarkActivity.class);
		BookmarkActivity b = screen(BookmarkActivity.class, in);
		// The popup content holds the name field as child 0 and the confirm control as child 1.
		View content = b.findViewById(R.id.common_popup_content);
		((EditText)((ViewGroup)content).getChildAt(0)).setText("mark1");
		((ViewGroup)content).getChildAt(1).performClick();
		answer(a, in, b);
		assertTrue(a.mEvInterface.IDocumentModified_Editor());
	}

	@Test
	public void exportToPdfFromTheMenuWritesThePdf() throws Exception
	{
		WordEditorActivity a = open("x");
		menu(a, R.id.actionbar_menu_image, R.string.dm_export_to_pdf);
		Intent in = started(a, ExportToPdf.class);
		ExportToPdf e = screen(ExportToPdf.class, in);
		e.findViewById(R.id.common_actionbar_text_button).performClick();
		answer(a, in, e);
		// The exported path comes back in the result intent under key_new_file.
		File pdf = new File(shadowOf(e).getResultIntent().getStringExtra("key_new_file"));
		assertTrue(pdf.getName().endsWith(".pdf"));
		assertTrue(pdf.isFile());
	}

	@Test
	public void exportToPdfKeepsAPdfOfTheNameTypedWithATrailingSpace() throws Exception
	{
		WordEditorActivity a = open("x");
		menu(a, R.id.actionbar_menu_image, R.string.dm_export_to_pdf);
		Intent in = started(a, ExportToPdf.class);
		ExportToPdf e = screen(ExportToPdf.class, in);
		EditText name = (EditText)e.findViewById(R.id.saveas_editname);
		// Builds the default target from the folder button's text and the suggested name.
		File pdf = new File(((Button)e.findViewById(R.id.saveas_folder)).getText() + "/" + name.getText() + ".pdf");
		// createNewFile returning true also proves that no such file existed before.
		assertTrue(pdf.createNewFile());	// a PDF of that name is already there
		name.setText(name.getText() + " ");
		// With the trailing space added, the done button is disabled, and Enter must not finish
		// the screen either.
		assertFalse(e.findViewById(R.id.common_actionbar_text_button).isEnabled());
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));	// Enter confirms as well
		assertFalse(e.isFinishing());
	}

	/**
	 * Down time of the current gesture, set by its first ACTION_DOWN and reused as downTime by
	 * every later event until the next one.
	 */
	private static long sDown;

	/** A touch on the document view, ms after the last press (the clock goes on to it), then a second passes after a release. */
	public static void touch(com.privenex.office.baseframe.EvBaseViewerActivity a, int action, int x, int y, int ms)
	{
		// Only a down at ms 0 starts a new gesture; every other event keeps the earlier sDown.
		if (action == android.view.MotionEvent.ACTION_DOWN && ms == 0)
			sDown = android.os.SystemClock.uptimeMillis();
		// Advances the clock to sDown + ms before dispatching; Math.max keeps the duration from
		// going negative when the clock is already past it. Example: after the down and its 10 ms
		// idle, an up at ms 50 idles 40 ms more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, sDown + ms - android.os.SystemClock.uptimeMillis())));
		// downTime is sDown and eventTime is sDown + ms, with no meta state.
		a.getScreenView().dispatchTouchEvent(android.view.MotionEvent.obtain(sDown, sDown + ms, action, x, y, 0));
		// A release is followed by a full second, so delayed tap handling such as showing the
		// popup has run; other events get 10 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(action == android.view.MotionEvent.ACTION_UP ? 1000 : 10));
	}

	public static void tap(com.privenex.office.baseframe.EvBaseViewerActivity a, int x, int y)
	{
		touch(a, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
		// Together with the previous line, a tap is a down and an up 50 ms apart at one point.
		touch(a, android.view.MotionEvent.ACTION_UP, x, y, 50);
	}

	/** The item of the inline popup on screen showing the text. */
	public static View popupItem(com.privenex.office.baseframe.EvBaseViewerActivity a, int text)
	{
		View v = withText(a.getMainActionBar().mInlinePopupMenu.getContentView(), a.getString(text));
		// The item must be found and the popup must also be showing, because its content view may
		// still hold items while it is hidden.
		if (v == null || !a.getMainActionBar().mInlinePopupMenu.isShowing())
			throw new AssertionError("no popup item " + a.getString(text));
		return v;
	}

	/**
	 * The object just inserted at the top left of the page (the engine stand-in places it at 40, 40) is tapped
	 * after a tap beside it, turned right and resized from its popup, and deleted with the Delete key.
	 */
	public static void rotateResizeAndDelete(com.privenex.office.baseframe.EvBaseViewerActivity a, int nType)
	{
		com.privenex.office.baseframe.EvBaseView view = a.getScreenView();
		// A tap away from the object first deselects everything, so type 0 means nothing is
		// selected.
		tap(a, 300, 450);
		assertEquals(0, view.GetObjCtrlType());
		tap(a, 60, 60);
		// The tap on the object must select it with the expected type.
		assertEquals(nType, view.GetObjCtrlType());
		popupItem(a, R.string.dm_rotate).performClick();
		Intent in = started(a, com.privenex.polarisoffice4.common.RotateObjActivity.class);
		Activity r = screen(com.privenex.polarisoffice4.common.RotateObjActivity.class, in);
		r.findViewById(R.id.rotate_type_02).performClick();	// right 90
		answer(a, in, r);
		// The gesture processor keeps the applied rotation, which should be 90 after the
		// right-turn choice.
		assertEquals(90, ((com.privenex.office.baseframe.gestureproc.EvEditGestureProc)view.mGestureProc).getRotateAngle());

		tap(a, 60, 60);
		popupItem(a, R.string.dm_resize).performClick();
		in = started(a, ResizeImageActivity.class);
		ResizeImageActivity z = screen(ResizeImageActivity.class, in);
		((CheckBox)z.findViewById(R.id.keep_ratio)).setChecked(false);
		((EditText)z.findViewById(R.id.resize_width_edittext)).setText("200");
		((EditText)z.findViewById(R.id.resize_height_edittext)).setText("150");
		z.findViewById(R.id.common_actionbar_text_button).performClick();
		answer(a, in, z);
		// Keep ratio is off, so the object takes the typed 200 x 150 exactly.
		assertEquals(new android.graphics.Point(200, 150), view.GetObjCtrlSize());

		// Delete needs both the down and up events; afterwards, a tap at the same place selects
		// nothing.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		idle();
		tap(a, 60, 60);
		assertEquals(0, view.GetObjCtrlType());
	}

	@Test
	public void anInsertedShapeIsTappedRotatedResizedAndDeleted() throws Exception
	{
		WordEditorActivity a = open("x");
		insertShape(a, R.id.grid_shape_insert_02, 0);
		rotateResizeAndDelete(a, 6);
	}

	/** The password screen the viewer opened: tells whether it said the last password was wrong, then takes pw from its field and button. */
	public static boolean enterPassword(Activity a, String pw)
	{
		Intent in = started(a, PasswordActivity.class);
		PasswordActivity p = screen(PasswordActivity.class, in);
		// Reads the warning's visibility before typing: it is visible only when the previous
		// attempt was wrong.
		boolean bWrong = p.findViewById(R.id.incorrect_text).getVisibility() == View.VISIBLE;
		((EditText)p.findViewById(R.id.password_edittext)).setText(pw);
		p.findViewById(R.id.common_actionbar_text_button).performClick();
		answer(a, in, p);
		return bWrong;
	}

	@Test
	public void aPasswordProtectedDocxOpensWithItsPasswordOnly() throws Exception
	{
		WordEditorActivity a = WordEditorActivityTest.openDocx(WordEditorActivityTest.locked("Docs/locked.docx", "secret", "pw"));
		// The first screen shows no warning; the wrong password then reopens the screen with its
		// warning, as the next line checks.
		assertFalse(enterPassword(a, "wrong"));
		assertTrue(enterPassword(a, "pw"));	// asked again, telling the first was wrong
		assertTrue(a.getIsEncryptDoc());
		assertFalse(a.isFinishing());
		assertEquals("secret\n", WordEditorActivityTest.text(a.mEvInterface));
	}

	@Test
	public void savingAPasswordProtectedDocxGoesToSaveAsOnly() throws Exception
	{
		WordEditorActivity a = WordEditorActivityTest.openDocx(WordEditorActivityTest.locked("Docs/lockedsave.docx", "secret", "pw"));
		enterPassword(a, "pw");
		a.mView.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Hi ", 1);
		idle();
		// Save on an encrypted document opens Save As instead of writing the file.
		a.findViewById(R.id.actionbar_save).performClick();
		idle();
		started(a, com.privenex.polarisoffice4.common.SaveAsActivity.class);
		assertTrue(a.mEvInterface.IDocumentModified_Editor());	// not also saved over the original
	}

	static void ctrl(WordEditorActivity a, int key)
	{
		// Sends both down and up with CTRL held, then idles so the engine's clipboard work lands.
		a.mView.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0, KeyEvent.META_CTRL_ON));
		a.mView.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, key, 0, KeyEvent.META_CTRL_ON));
		idle();
	}

	@Test
	public void cutWithTheKeyboard() throws Exception
	{
		WordEditorActivity a = open("Hello world");
		EvInterface ev = a.mEvInterface;
		ev.ISelectAll();
		ctrl(a, KeyEvent.KEYCODE_X);
		// Cutting everything leaves an empty read, with no trailing newline.
		assertEquals("", WordEditorActivityTest.text(ev));
		ctrl(a, KeyEvent.KEYCODE_V);
		assertEquals("Hello world\n", WordEditorActivityTest.text(ev));
	}

	@Test
	public void copyAndPasteWithTheKeyboard() throws Exception
	{
		WordEditorActivity a = open("Hi");
		EvInterface ev = a.mEvInterface;
		ev.ISelectAll();
		ctrl(a, KeyEvent.KEYCODE_C);
		// The caret goes after "Hi". The pasted copy carries its paragraph end, which gives "HiHi"
		// and an extra newline in the read.
		ev.ICaretMark(0, 2);
		ctrl(a, KeyEvent.KEYCODE_V);
		assertEquals("HiHi\n\n", WordEditorActivityTest.text(ev));
	}

	@Test
	public void insertTableFromTheInsertMenu() throws Exception
	{
		WordEditorActivity a = open("x");
		insertTable(a);
		// Each of the three rows reads as a tab and a newline, ahead of the original x paragraph.
		assertEquals("\t\n\t\n\t\nx\n", WordEditorActivityTest.text(a.mEvInterface));
	}

	@Test
	@Config(shadows = ShadowManagedDialogs.class)	// the progress (dialog 43) is built by onCreateDialog(int, Bundle)
	public void pageLayoutFromTheMenuSetsThePaper() throws Exception
	{
		WordEditorActivity a = open("x");
		menu(a, R.id.actionbar_menu_image, R.string.dm_page_layout);
		Intent in = started(a, PageLayoutActivity.class);
		PageLayoutActivity p = screen(PageLayoutActivity.class, in);
		p.findViewById(R.id.pagelayout_size_a4).performClick();
		p.findViewById(R.id.pagelayout_orientation_horizontal).performClick();
		p.findViewById(R.id.pagelayout_columns_2).performClick();
		p.findViewById(R.id.pagelayout_margins_custom).performClick();
		WheelButton top = (WheelButton)p.findViewById(R.id.pagelayout_custom_top_spin);
		// Reads the top margin before clicking; the wheel's third child steps it up by one, as the
		// final assertion checks with nTop + 1.
		int nTop = top.getIntData();
		top.getChildAt(2).performClick();
		View done = p.findViewById(R.id.common_actionbar_text_button);
		done.performClick();
		done.performClick();
		answer(a, in, p);
		// The latest dialog is the page layout progress, which must already be dismissed once the
		// layout has been applied.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof PageLayoutProgressDlg);
		assertFalse(progress.isShowing());
		EV.PAPER_INFO paper = new EV.PAPER_INFO();
		a.mEvInterface.IGetPaperInfo(paper);
		assertEquals(1, paper.a_SizeType);
		assertEquals(1, paper.a_OrientationType);
		assertEquals(2, paper.a_Column);
		assertEquals(3, paper.a_MarginType);
		assertEquals(nTop + 1, paper.a_Top);
	}

	@Test
	public void readAloudFromTheMenuShowsTheSpeechBar() throws Exception
	{
		WordEditorActivity a = open("Say this");
		menu(a, R.id.actionbar_menu_image, R.string.dm_tts);
		// Picking read aloud creates the speech helper and shows the speech bar with its stop
		// button.
		assertTrue(a.getEvTextToSpeechHelper() != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tts_bar).getVisibility());
		View stop = a.findViewById(R.id.common_actionbar_text_button);
		assertTrue(stop.isShown());
		// Stop hides the speech bar again.
		stop.performClick();
		assertEquals(View.GONE, a.findViewById(R.id.tts_bar).getVisibility());
	}

	@Test
	public void backWhileReadingAloudReturnsToAPageThatTakesTaps() throws Exception
	{
		WordEditorActivity a = open("Say this");
		menu(a, R.id.actionbar_menu_image, R.string.dm_tts);
		// Back while reading closes the speech bar and its stop button and brings back the main
		// action bar, without leaving the editor.
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.tts_bar).getVisibility());
		assertFalse(a.findViewById(R.id.common_actionbar_text_button).isShown());
		assertTrue(a.getMainActionBar().isVisible());
		assertFalse(a.isFinishing());
		tap(a, 40, 10);	// the caret leaves the start of the text for the tapped place
		assertTrue(a.mEvInterface.IGetCaretInfo_Editor().nX > 0);
	}

	@Test
	public void readAloudFromACaretSpeaksTheTextAfterIt() throws Exception
	{
		WordEditorActivity a = open("Skip this. Read this. And this.");
		tap(a, 100, 10);	// the caret before "Read" (9 pixels a letter)
		menu(a, R.id.actionbar_menu_image, R.string.dm_tts);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Speaking starts only after onInit reports SUCCESS, and the text is then queued sentence
		// by sentence from the caret on.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);	// the speech engine has bound
		assertEquals(java.util.Arrays.asList("Read this.", "And this."), tts.getSpokenTextList());
	}

	@Test
	public void rewindWhileReadingAloudGoesBackFromTheSentenceBeingRead() throws Exception
	{
		WordEditorActivity a = open("One. Two. Three.");
		menu(a, R.id.actionbar_menu_image, R.string.dm_tts);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();	// the engine has read up to the last sentence
		// Rewind goes back one sentence from the one being read and queues from there, so "Two."
		// and "Three." are spoken again.
		a.findViewById(R.id.tts_reward).performClick();
		assertEquals(java.util.Arrays.asList("One.", "Two.", "Three.", "Two.", "Three."), tts.getSpokenTextList());
	}

	@Test
	public void colourFromThePickerOfThePanelGoesToTheLine() throws Exception
	{
		WordEditorActivity a = open("x");
		insertImage(a);
		a.findViewById(R.id.actionbar_property_image).performClick();	// an image selected: its panel
		withText(a.findViewById(R.id.image_line_color), a.getString(R.string.dm_color_picker)).performClick();
		Intent in = started(a, ColorPickerActivity.class);
		ColorPickerActivity c = screen(ColorPickerActivity.class, in);
		// Child 0 of the popup content is the swatch grid; swatch 6 is the one the assertion
		// expects as red.
		ViewGroup grid = (ViewGroup)((ViewGroup)c.findViewById(R.id.common_popup_content)).getChildAt(0);
		grid.getChildAt(6).performClick();
		c.findViewById(R.id.common_actionbar_text_button).performClick();
		answer(a, in, c);
		assertEquals(Color.RED, a.mEvInterface.IGetBWPGrapAttrInfo_Editor().nBorderColor);
	}

	/** The number typed for the open text panel's left indent wheel, on the number screen its value opens. */
	public static void typeIndent(WordEditorActivity a, String number)
	{
		ViewGroup wheel = (ViewGroup)a.findViewById(R.id.fontParaIndent02);
		// Clicks every child of the wheel that is not a Button, which opens the number screen; the
		// Buttons are left alone.
		for (int i = 0; i < wheel.getChildCount(); i++)
			if (!(wheel.getChildAt(i) instanceof Button))
				wheel.getChildAt(i).performClick();
		Intent in = started(a, CommonNumerInputActivity.class);
		CommonNumerInputActivity n = screen(CommonNumerInputActivity.class, in);
		((EditText)n.findViewById(R.id.edit_num)).setText(number);
		n.findViewById(R.id.common_actionbar_text_button).performClick();
		answer(a, in, n);
	}

	@Test
	public void numberTypedForThePanelsIndentWheel() throws Exception
	{
		WordEditorActivity a = open("x");
		a.findViewById(R.id.actionbar_property_image).performClick();	// the caret in the text: the text panel
		typeIndent(a, "20");
		assertEquals(20, a.mEvInterface.IGetParaAttInfo_Editor().nLeftMarginValue);
	}

	@Test
	public void memoTurnedOnFromTheMenuShowsTheDocumentsComment() throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), "Docs/memo.docx");
		f.getParentFile().mkdirs();
		// Builds a package by hand with a second entry, word/comments.xml, holding one comment.
		java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(f));
		z.putNextEntry(new java.util.zip.ZipEntry("word/document.xml"));
		z.write("<w:document><w:body><w:p><w:r><w:t>x</w:t></w:r></w:p></w:body></w:document>".getBytes("UTF-8"));
		z.putNextEntry(new java.util.zip.ZipEntry("word/comments.xml"));
		z.write("<w:comments><w:comment w:id=\"0\"><w:p><w:r><w:t>Check this</w:t></w:r></w:p></w:comment></w:comments>".getBytes("UTF-8"));
		z.close();
		WordEditorActivity a = WordEditorActivityTest.openDocx(f);
		menu(a, R.id.actionbar_menu_image, R.string.dm_memo);
		// After the menu choice, the engine reports the memo setting as on.
		assertEquals(1, a.mEvInterface.IIsShowMemoSetting());
		tap(a, 10, 10);	// the caret goes into the text: its popup
		popupItem(a, R.string.dm_memo).performClick();
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.memo_view).getVisibility());
		assertEquals("Check this", ((TextView)a.findViewById(R.id.memo_text)).getText().toString());
		// Back closes the memo view, not the editor.
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.memo_view).getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void reflowFromTheMenuSwitchesToWebViewAndBack() throws Exception
	{
		WordEditorActivity a = open("x");
		menu(a, R.id.actionbar_menu_image, R.string.dm_reflow_text);
		// Reflow switches the engine to web mode; choosing it again switches back.
		assertTrue(a.getReflowText());
		assertEquals(1, a.mEvInterface.IsWebMode());
		menu(a, R.id.actionbar_menu_image, R.string.dm_reflow_text);
		assertEquals(0, a.mEvInterface.IsWebMode());
		menu(a, R.id.actionbar_menu_image, R.string.dm_full_width_view_off);
		assertEquals(4, a.mEvInterface.IGetViewOption());
	}

	@Test
	public void imageFromTheInsertMenuGoesToTheEngine() throws Exception
	{
		WordEditorActivity a = open("x");
		// The interface counts inserted images, so one insert raises the count by exactly one.
		int nBefore = a.mEvInterface.mImageCount;
		insertImage(a);
		assertEquals(nBefore + 1, a.mEvInterface.mImageCount);
		// The 100 x 50 picture reaches the engine wider than it is high.
		assertTrue(a.mEvInterface.mImageW > a.mEvInterface.mImageH);
		assertTrue(a.mEvInterface.IDocumentModified_Editor());
	}
}
