/*
 * Robolectric tests that open TextEditorActivity as the app does, through OfficeLauncherActivity,
 * then edit, find, save, print and read aloud, and check the text or the bytes written to disk.
 * Files are written on external storage in a chosen charset, and saved files are decoded in the
 * charset each test expects, so a wrong encoding shows up as a mismatch. The editor loads, saves
 * and searches on worker threads, so waitFor polls a condition while moving the main looper clock
 * and sleeping in real time. Screens the editor starts, such as the save screen, the folder picker
 * and the preferences, are built from the intent the editor sent, and their result is handed back
 * through receiveResult.
 */
package com.privenex.polarisoffice4.text.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.view.inputmethod.EditorInfo;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.browser.OfficeFileBrowserTest;
import com.privenex.polarisoffice4.common.MultiListItem;
import com.privenex.polarisoffice4.text.control.EditCtrl;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TextEditorTest {

	/**
	 * Holds Latin letters with umlauts and Hangul, so a file decoded in the wrong charset can't
	 * compare equal.
	 */
	private static final String UTF8_TEXT = "Hello text editor.\nSecond line, with ümlauts and 한글.\n";
	private static final String KR_TEXT = "안녕하세요. 텍스트 편집기입니다.\n두 번째 줄의 한국어 문장입니다.\n";

	static File write(String name, String text, String charset) throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		// Overwrites any earlier file; no byte-order mark is added for UTF-8.
		out.write(text.getBytes(Charset.forName(charset)));
		out.close();
		return f;
	}

	/** Lets the editor's worker threads finish and runs what they post, delayed posts too (the clock moves on). */
	static void waitFor(BooleanSupplier done) throws Exception {
		// At most 200 rounds of 10 ms, about 2 s; a condition that never holds just ends the loop,
		// and the following assert reports the failure.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// The real sleep gives worker threads time, while idleFor runs what they posted.
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen `from` started next, asserted to be `c`, set up with the intent it was sent. */
	public static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(c, started).setup().get();
	}

	/** The editor that the launcher opens for the intent it is sent. */
	public static TextEditorActivity launch(Intent toLauncher) throws Exception {
		assertEquals(OfficeLauncherActivity.class.getName(), toLauncher.getComponent().getClassName());
		// The launcher is set up first, and the screen it starts next must be the editor.
		TextEditorActivity a = next(Robolectric.buildActivity(OfficeLauncherActivity.class, toLauncher).setup().get(), TextEditorActivity.class);
		// Returns only once the loading flag is clear, so the text is in place.
		waitFor(() -> !a.getEditCtrl().getLoadingProgress());
		return a;
	}

	/** Opens the file as the browser and the lists do: through the launcher. */
	static TextEditorActivity open(File f) throws Exception {
		// INTCMD 0 with key_filename, the same extras the sheet tests use to open a file.
		return launch(new Intent(RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class).putExtra("INTCMD", 0).putExtra("key_filename", f.getAbsolutePath()));
	}

	/** Types `text` at the caret as the keyboard does and touches save; a new file goes through the save screen. */
	public static void typeAndSave(TextEditorActivity a, String text) throws Exception {
		// commitText with 1 places the caret after the inserted text, as a keyboard commit does.
		a.getEditCtrl().onCreateInputConnection(new EditorInfo()).commitText(text, 1);
		a.findViewById(R.id.btnSave).performClick();
		Intent toSave = shadowOf(a).getNextStartedActivity();
		// Saving a file that already has a path starts no screen, so toSave is null and the file
		// is written in place.
		if (toSave != null) {
			TextSaveActivity s = Robolectric.buildActivity(TextSaveActivity.class, toSave).setup().get();
			s.findViewById(R.id.common_actionbar_text_button).performClick();
			shadowOf(a).receiveResult(toSave, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		}
		// the save thread holds the loading flag until the file is written
		waitFor(() -> !a.getEditCtrl().isChanged() && !a.getEditCtrl().getLoadingProgress());
	}

	/** Taps the title bar's more button and clicks the drawn row of its option popup that reads `label`. */
	static void chooseOption(TextEditorActivity a, int label) throws Exception {
		a.findViewById(R.id.btnMenu).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));	// the popup opens once the keyboard is hidden
		ListView l = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.actionList);
		// Rows are matched by their first text against the label's string, so row order doesn't
		// matter.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((MultiListItem) l.getAdapter().getItem(i)).getText1().equals(a.getString(label))) {
				// The row view is built from the adapter so the click has a view to pass.
				l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
				return;
			}
		throw new AssertionError("no option " + a.getString(label));
	}

	@Test
	public void opensUtf8AndEucKrFilesWithTheirDetectedEncoding() throws Exception {
		TextEditorActivity a = open(write("utf8.txt", UTF8_TEXT, "UTF-8"));
		// The text matches exactly after loading, and loading alone doesn't mark the editor
		// changed.
		assertEquals(UTF8_TEXT, a.getEditCtrl().getText().toString());
		assertFalse(a.getEditCtrl().isChanged());

		TextEditorActivity b = open(write("korean.txt", KR_TEXT, "EUC-KR"));
		assertEquals(KR_TEXT, b.getEditCtrl().getText().toString());
	}

	@Test
	public void newDocumentFromTheBrowsersNewPopupIsTypedAndSaved() throws Exception {
		// The browser is given mounted storage before it starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "Memos");
		dir.mkdirs();
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, new Intent()
				.putExtra("key_storage_type", 1).putExtra("key_storage_path", dir.getAbsolutePath())).setup().get();
		browser.findViewById(R.id.title_menu_new).performClick();
		OfficeFileBrowserTest.popupRow(browser.getString(R.string.po_menu_item_new_txt));
		// The browser's new-text intent goes to the launcher, which opens an empty new file.
		TextEditorActivity a = launch(shadowOf(browser).getNextStartedActivity());
		assertEquals("", a.getEditCtrl().getText().toString());
		assertTrue(a.getEditCtrl().isNewFile());
		typeAndSave(a, "memo");
		File[] made = dir.listFiles();
		// Exactly one file in the folder: the saved memo.
		assertEquals(1, made.length);
		assertEquals("memo", new String(Files.readAllBytes(made[0].toPath()), "UTF-16"));	// a new text is saved as Unicode, with its byte-order mark
	}

	@Test
	public void koreanTypedIntoAnAsciiFileIsSavedAndReadsBack() throws Exception {
		File f = write("ascii.txt", "plain\n", "US-ASCII");
		TextEditorActivity a = open(f);
		a.getEditCtrl().setSelection(0);
		// The caret is at offset 0, so the result reads "한글 plain\n".
		typeAndSave(a, "한글 ");
		// Hangul can't be stored as ASCII, so the file must read back as UTF-8.
		assertEquals("한글 plain\n", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
	}

	@Test
	public void typeDeleteSelectThenUndoAndRedo() throws Exception {
		TextEditorActivity a = open(write("edit.txt", "abc\n", "UTF-8"));
		EditCtrl e = a.getEditCtrl();
		e.getText().insert(3, "XY");
		e.getText().delete(0, 1);
		// "abc\n" with XY inserted at 3 becomes "abcXY\n", then removing the first letter leaves
		// "bcXY\n".
		assertEquals("bcXY\n", e.getText().toString());
		assertTrue(e.isChanged());
		e.setSelection(0, 2);
		assertEquals("bc", e.getMarkedString());

		a.findViewById(R.id.btnUndo).performClick();
		waitFor(() -> !e.getLoadingProgress());
		// Each undo takes back one edit: first the deletion, then the insertion; redo puts the
		// insertion back.
		assertEquals("abcXY\n", e.getText().toString());
		a.findViewById(R.id.btnUndo).performClick();
		waitFor(() -> !e.getLoadingProgress());
		assertEquals("abc\n", e.getText().toString());
		a.findViewById(R.id.btnRedo).performClick();
		waitFor(() -> !e.getLoadingProgress());
		assertEquals("abcXY\n", e.getText().toString());
	}

	@Test
	public void undoAfterFindingTextFarAwayPutsTheDeletedLetterBack() throws Exception {
		StringBuilder text = new StringBuilder();
		// 1500 lines of 11 characters each, 16500 before the needle.
		for (int i = 1; i <= 1500; i++)
			text.append(String.format("line %05d\n", i));
		text.append("needle\n");	// in block 6, out of the buffer's window around block 1
		File f = write("long.txt", text.toString(), "UTF-8");
		TextEditorActivity a = open(f);
		EditCtrl e = a.getEditCtrl();
		e.setSelection(1);
		// Deletes the one character before the caret at 1, the first letter "l".
		e.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
		a.findViewById(R.id.btnFind).performClick();
		((EditText) a.findViewById(R.id.edtFind)).setText("needle");
		a.findViewById(R.id.btnFindNextFind).performClick();
		// The search is done when the six-letter "needle" is selected.
		waitFor(() -> e.getSelectEnd() - e.getSelectBegin() == 6);
		a.findViewById(R.id.btnUndo).performClick();
		waitFor(() -> !e.getLoadingProgress());
		// Commits no text and only saves, so the file matches the original only if undo brought
		// the letter back.
		typeAndSave(a, "");
		assertEquals(text.toString(), new String(Files.readAllBytes(f.toPath()), "UTF-8"));
	}

	static void touchPopupItem(EditCtrl e, int id) throws Exception {
		// The popup and its content view are private, so they are reached by reflection; a renamed
		// field throws NoSuchFieldException.
		Field f = EditCtrl.class.getDeclaredField("m_ToastPopup");
		f.setAccessible(true);
		Object popup = f.get(e);
		Field v = popup.getClass().getDeclaredField("m_ContentView");
		v.setAccessible(true);
		View item = ((View) v.get(popup)).findViewById(id);
		// Only an ACTION_UP at 0, 0 is sent to the item, with no DOWN before it.
		item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void copyCutAndPasteThroughTheSelectionPopup() throws Exception {
		TextEditorActivity a = open(write("clip.txt", "one two\n", "UTF-8"));
		EditCtrl e = a.getEditCtrl();
		e.setSelection(0, 3);
		e.showToastPopup(0, 0);
		touchPopupItem(e, R.id.tvCopy);
		e.setSelection(4, 7);
		e.showToastPopup(0, 0);
		touchPopupItem(e, R.id.tvCut);
		// "one" was copied, then "two" cut, leaving "one \n".
		assertEquals("one \n", e.getText().toString());
		e.setSelection(4);
		e.showToastPopup(0, 0);
		touchPopupItem(e, R.id.tvPaste);
		// Waits for the paste to finish on its own, until the text is longer than the 5 characters
		// of "one \n".
		waitFor(() -> !e.getLoadingProgress() && e.getText().length() > 5);
		assertEquals("one two\n", e.getText().toString());
	}

	@Test
	public void findNextThenReplaceAndReplaceAll() throws Exception {
		TextEditorActivity a = open(write("find.txt", "cat dog cat dog cat\n", "UTF-8"));
		EditCtrl e = a.getEditCtrl();
		a.findViewById(R.id.btnFind).performClick();
		((EditText) a.findViewById(R.id.edtFind)).setText("dog");
		a.findViewById(R.id.btnFindNextFind).performClick();
		waitFor(() -> e.getSelectEnd() - e.getSelectBegin() == 3);
		// "dog" first stands at offset 4 and next at 12.
		assertEquals(4, e.getSelectBegin());
		a.findViewById(R.id.btnFindNextFind).performClick();
		waitFor(() -> e.getSelectBegin() == 12);
		assertEquals(12, e.getSelectBegin());

		a.setShowMode(3);	// the find option popup's replace mode: the found "dog" is the one to replace
		((EditText) a.findViewById(R.id.edtReplace)).setText("pig");
		a.findViewById(R.id.btnReplace).performClick();
		waitFor(() -> e.getText().toString().contains("pig") && !e.getLoadingProgress());
		// Only the selected dog at 12 turns to pig.
		assertEquals("cat dog cat pig cat\n", e.getText().toString());
		((EditText) a.findViewById(R.id.edtReplaceFind)).setText("cat");
		((EditText) a.findViewById(R.id.edtReplace)).setText("cow");
		a.findViewById(R.id.btnReplaceAll).performClick();
		// Replace all turns each of the three cats to cow.
		waitFor(() -> !e.getText().toString().contains("cat"));
		assertEquals("cow dog cow pig cow\n", e.getText().toString());
	}

	@Test
	public void saveWritesTheFileInItsEncoding() throws Exception {
		File f = write("save.txt", KR_TEXT, "EUC-KR");
		TextEditorActivity a = open(f);
		a.getEditCtrl().getText().insert(0, "새 ");
		a.findViewById(R.id.btnSave).performClick();
		waitFor(() -> !a.getEditCtrl().isChanged() && !a.getEditCtrl().getLoadingProgress());
		// The prefix and the text decode as EUC-KR, the charset the file was opened in.
		assertEquals("새 " + KR_TEXT, new String(Files.readAllBytes(f.toPath()), "EUC-KR"));
	}

	@Test
	public void saveAsGoesThroughTextSaveActivityToTheNewName() throws Exception {
		TextEditorActivity a = open(write("old.txt", UTF8_TEXT, "UTF-8"));
		chooseOption(a, R.string.te_menuSaveAs);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(TextSaveActivity.class.getName(), started.getComponent().getClassName());
		File n = new File(Environment.getExternalStorageDirectory(), "renamed.txt");
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("key_new_file", n.getAbsolutePath()));
		// Waits for the file first and then for content, since it can exist before anything is
		// written.
		waitFor(n::exists);
		waitFor(() -> n.length() > 0);
		assertEquals(UTF8_TEXT, new String(Files.readAllBytes(n.toPath()), "UTF-8"));
	}

	@Test
	public void saveAsFolderIsPickedInTextFileSelectActivity() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "Notes");
		dir.mkdirs();
		// Removes any pick.txt left in Notes, so the final read shows only this save.
		new File(dir, "pick.txt").delete();
		TextEditorActivity a = open(write("pick.txt", UTF8_TEXT, "UTF-8"));
		chooseOption(a, R.string.te_menuSaveAs);
		Intent toSave = shadowOf(a).getNextStartedActivity();
		TextSaveActivity s = Robolectric.buildActivity(TextSaveActivity.class, toSave).setup().get();
		s.findViewById(R.id.saveas_folder).performClick();
		Intent toPick = shadowOf(s).getNextStartedActivity();
		assertEquals(TextFileSelectActivity.class.getName(), toPick.getComponent().getClassName());

		TextFileSelectActivity p = Robolectric.buildActivity(TextFileSelectActivity.class, toPick).setup().get();
		ListView lv = (ListView) p.findViewById(R.id.file_list);
		// A one-slot array so the lambda can record the row where Notes appears.
		int[] pos = { -1 };
		waitFor(() -> {
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
				if ("Notes".equals(((FileListItem) lv.getAdapter().getItem(i)).getFullFileName()))
					pos[0] = i;
			return pos[0] >= 0;
		});
		lv.performItemClick(lv.getAdapter().getView(pos[0], null, lv), pos[0], pos[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		p.findViewById(R.id.cm_title_button).performClick();
		// The picker returns the chosen folder's path in key_new_folder.
		assertEquals(dir.getAbsolutePath(), shadowOf(p).getResultIntent().getStringExtra("key_new_folder"));

		// Results travel back in order: picker to save screen, then save screen to editor.
		shadowOf(s).receiveResult(toPick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		s.findViewById(R.id.common_actionbar_text_button).performClick();
		shadowOf(a).receiveResult(toSave, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		File n = new File(dir, "pick.txt");
		waitFor(() -> n.length() > 0);
		assertEquals(UTF8_TEXT, new String(Files.readAllBytes(n.toPath()), "UTF-8"));
	}

	@Test
	public void leavingWithUnsavedChangesAsksFirst() throws Exception {
		TextEditorActivity a = open(write("dirty.txt", UTF8_TEXT, "UTF-8"));
		// Appending marks the text changed, so back must ask first.
		a.getEditCtrl().getText().append("more");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(R.string.dm_save_changes_conform), shadowOf(d).getMessage().toString());
		// The editor stays open while the prompt shows.
		assertFalse(a.isFinishing());
	}

	@Test
	public void saveOnLeavingThatCannotWriteKeepsTheEditorAndItsText() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Gone");
		dir.mkdirs();
		File f = new File(dir, "gone.txt");
		Files.write(f.toPath(), "kept\n".getBytes("UTF-8"));
		TextEditorActivity a = open(f);
		a.getEditCtrl().onCreateInputConnection(new EditorInfo()).commitText("new ", 1);
		f.delete();
		// The file and its folder are removed after opening, so writing to the old path can't
		// succeed.
		dir.delete();	// the folder went away while the text was open
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toSave = shadowOf(a).getNextStartedActivity();
		TextSaveActivity s = Robolectric.buildActivity(TextSaveActivity.class, toSave).setup().get();
		s.findViewById(R.id.common_actionbar_text_button).performClick();
		shadowOf(a).receiveResult(toSave, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		waitFor(() -> !a.getEditCtrl().getLoadingProgress());

		assertFalse(a.isFinishing());
		assertTrue(a.getEditCtrl().isChanged());
		// After the failed save the editor stays open with the change still marked and its text
		// kept.
		assertEquals("new kept\n", a.getEditCtrl().getText().toString());
	}

	@Test
	public void preferencesChosenAreAppliedByTheEditor() throws Exception {
		TextEditorActivity a = open(write("pref.txt", UTF8_TEXT, "UTF-8"));
		a.findViewById(R.id.btnProperties).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		PreferencesActivity p = Robolectric.buildActivity(PreferencesActivity.class, started).setup().get();
		p.findViewById(R.id.btnFontSize16).performClick();
		p.findViewById(R.id.ivBlackTheme).performClick();
		p.findViewById(R.id.btnDone).performClick();
		shadowOf(a).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		// The font size 16 button stores preference 21 as 4.
		assertEquals(4, RuntimeConfig.getInstance().getIntPreference(a, 21, 0));
		assertEquals(2, a.getEditCtrl().getBackgroundTheme());
		// The text size is 32 times the display density, in pixels.
		assertEquals(32f * a.getResources().getDisplayMetrics().density, a.getEditCtrl().getTextSize(), 0.01f);
	}

	@Test
	public void printRendersPageImages() throws Exception {
		PackageInfo print = new PackageInfo();	// the device's print app, which the popup offers printing through
		print.packageName = "com.sec.android.app.mobileprint";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(print);
		TextEditorActivity a = open(write("print.txt", UTF8_TEXT, "UTF-8"));
		chooseOption(a, R.string.dm_print);
		// The first page image is written under PATH_PRINTSTORAGE.
		File page = new File(TextEditorActivity.PATH_PRINTSTORAGE, "printPage001.png");
		waitFor(() -> page.length() > 0);
		assertTrue(page.length() > 0);
	}

	@Test
	public void readAloudSpeaksTheTextLineByLine() throws Exception {
		TextEditorActivity a = open(write("tts.txt", UTF8_TEXT, "UTF-8"));
		chooseOption(a, R.string.dm_tts);
		shadowOf(Looper.getMainLooper()).idle();
		// Reading aloud switches the show mode to 4; Done brings it back to 1.
		assertEquals(4, a.getShowMode());
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);	// the speech engine has bound
		// The first line is spoken once the engine reports success.
		assertEquals("Hello text editor.", tts.getLastSpokenText().trim());
		a.findViewById(R.id.btnDone).performClick();
		assertEquals(1, a.getShowMode());
	}

	@Test
	public void readAloudStartsAgainAfterTheSpeechEngineFailedOnce() throws Exception {
		TextEditorActivity a = open(write("tts2.txt", UTF8_TEXT, "UTF-8"));
		chooseOption(a, R.string.dm_tts);
		shadowOf(Looper.getMainLooper()).idle();
		TextToSpeech failed = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(failed).getOnInitListener().onInit(TextToSpeech.ERROR);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// A failed start shows the not-found prompt.
		assertEquals(a.getString(R.string.te_not_found_tts_application), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		chooseOption(a, R.string.dm_tts);
		shadowOf(Looper.getMainLooper()).idle();
		// Starting again after the failure makes a new engine, not the failed one.
		assertNotSame(failed, ShadowTextToSpeech.getLastTextToSpeechInstance());	// a new engine is started
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Hello text editor.", tts.getLastSpokenText().trim());
	}
}
