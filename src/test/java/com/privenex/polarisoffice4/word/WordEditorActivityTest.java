/*
 * Robolectric tests open WordEditorActivity from intents, then drive it through its input
 * connection, action bar buttons, menus, find bar and keys. Each result is checked by reading the
 * document back from the engine interface. docx writes a zip with a single word/document.xml
 * paragraph, and locked wraps that file in an agile-encrypted POI container. open and openDocx
 * build the activity and drain the main looper, so loading has finished before any assertion. text
 * reads the whole document and then returns the caret to 0, 0, so the next typed text goes in at
 * the start unless a test moves the caret first.
 */
package com.privenex.polarisoffice4.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.Screens;
import com.privenex.polarisoffice4.common.SaveAsActivity;
import com.privenex.polarisoffice4.setting.ShadowManagedDialogs;

import java.io.File;
import java.io.FileOutputStream;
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
public class WordEditorActivityTest
{
	/**
	 * Writes a .docx under external storage with one paragraph of one run. The text is put into
	 * the XML unescaped, so callers pass plain words without markup characters.
	 */
	static File docx(String name, String text) throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// Creates subfolders such as Docs; when they already exist, mkdirs just returns false and
		// writing goes on.
		f.getParentFile().mkdirs();
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		z.putNextEntry(new ZipEntry("word/document.xml"));
		// The engine reports this single paragraph with a trailing newline, which is why the tests
		// expect strings such as "Hello world\n".
		z.write(("<w:document><w:body><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:body></w:document>").getBytes("UTF-8"));
		z.close();
		return f;
	}

	/** The .docx encrypted with the password pw. */
	static File locked(String name, String text, String pw) throws Exception
	{
		// Starts from the plain package, reads its bytes, and then overwrites the same file with
		// the encrypted container.
		File f = docx(name, text);
		org.apache.poi.poifs.filesystem.POIFSFileSystem fs = new org.apache.poi.poifs.filesystem.POIFSFileSystem();
		// Agile encryption; confirmPassword derives the key from pw, so the viewer's password
		// screen must be given that same pw.
		org.apache.poi.poifs.crypt.Encryptor enc = new org.apache.poi.poifs.crypt.EncryptionInfo(org.apache.poi.poifs.crypt.EncryptionMode.agile).getEncryptor();
		enc.confirmPassword(pw);
		// The encrypting stream is closed by try-with-resources before writeFilesystem, so the
		// encrypted package is complete inside fs when it is written out.
		try (java.io.OutputStream os = enc.getDataStream(fs)) { os.write(java.nio.file.Files.readAllBytes(f.toPath())); }
		try (FileOutputStream out = new FileOutputStream(f)) { fs.writeFilesystem(out); }
		return f;
	}

	static WordEditorActivity open(Intent in)
	{
		// setup runs create, start and resume; idling the main looper then runs the loading work
		// the activity posted.
		WordEditorActivity a = Robolectric.buildActivity(WordEditorActivity.class, in).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static WordEditorActivity openDocx(File f)
	{
		// INTCMD 0 with key_filename opens an existing file, while opensANewBlankDocument uses
		// INTCMD 1 with key_new_file for a new one.
		return open(new Intent().putExtra("INTCMD", 0).putExtra("key_filename", f.getAbsolutePath()));
	}

	static String text(EvInterface ev)
	{
		// Select-all followed by the marked string gives the full text. The caret is then
		// collapsed to 0, 0 so the selection does not linger and get replaced by the next typed
		// text.
		ev.ISelectAll();
		String s = ev.IGetMarkString();
		ev.ICaretMark(0, 0);
		return s;
	}

	@Test
	public void opensADocxFromItsIntent() throws Exception
	{
		WordEditorActivity a = openDocx(docx("Docs/open.docx", "Hello world"));
		assertTrue(a.mbLoadComplete);
		assertEquals("Hello world\n", text(a.mEvInterface));
		// The sheet's function bar and in-cell editor, in the shared layout, stay out of sight.
		assertFalse(a.findViewById(R.id.sheet_function_menu).isShown() || a.findViewById(R.id.sheet_cell_inline_edit).isShown());
	}

	@Test
	public void opensANewBlankDocument() throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), "Docs/new.docx");
		WordEditorActivity a = open(new Intent().putExtra("INTCMD", 1).putExtra("key_new_file", f.getAbsolutePath()));
		assertTrue(a.mbLoadComplete);
		assertEquals("", text(a.mEvInterface));
	}

	@Test
	public void typedTextGoesInAtTheCaretAndUndoRedoTakeItBackAndForth() throws Exception
	{
		WordEditorActivity a = openDocx(docx("Docs/edit.docx", "world"));
		// With the caret at the start, the committed "Hi " prefixes "world".
		a.mEvInterface.ICaretMark(0, 0);
		// commitText with newCursorPosition 1 leaves the cursor just after the inserted text.
		a.mView.onCreateInputConnection(new EditorInfo()).commitText("Hi ", 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hi world\n", text(a.mEvInterface));

		// One undo removes the whole committed "Hi " and one redo restores it, so a single commit
		// counts as a single undo step.
		a.findViewById(R.id.actionbar_undo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("world\n", text(a.mEvInterface));
		a.findViewById(R.id.actionbar_redo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hi world\n", text(a.mEvInterface));
	}

	@Test
	public void saveAsWritesTheDocumentUnderTheNameChosenInSaveAs() throws Exception
	{
		WordEditorActivity a = openDocx(docx("Docs/save.docx", "keep"));
		// Uses the menu helper from WordEditorJobsTest: tap the action bar button, then pick the
		// drop-down item whose text is Save As.
		WordEditorJobsTest.menu(a, R.id.actionbar_menu_image, R.string.fm_saveas_title);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SaveAsActivity.class.getName(), started.getComponent().getClassName());

		File target = new File(Environment.getExternalStorageDirectory(), "Docs/copy.docx");
		// The result carries key_new_file. The editor then writes there and takes that path as its
		// open file, as the last assertion checks.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("key_new_file", target.getAbsolutePath()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(target.isFile());
		assertEquals(target.getAbsolutePath(), a.mstrOpenFilePath);
	}

	@Test
	public void saveAsKeepsADocumentWhoseNameIsTypedWithATrailingSpace() throws Exception
	{
		WordEditorActivity a = openDocx(docx("Docs/save.docx", "keep"));
		// Creates other.docx so that the name typed below matches an existing file apart from its
		// trailing space.
		docx("Docs/other.docx", "other");
		WordEditorJobsTest.menu(a, R.id.actionbar_menu_image, R.string.fm_saveas_title);
		SaveAsActivity s = Robolectric.buildActivity(SaveAsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText)s.findViewById(R.id.saveas_editname)).setText("other ");
		s.findViewById(R.id.common_actionbar_text_button).performClick();
		// Done with a name that matches an existing file leaves Save As open instead of returning
		// it.
		assertFalse(s.isFinishing());	// other.docx is not handed back to be overwritten
	}

	// ---- find and replace, save and back, context actions and print, each from its control

	static WordEditorActivity launch(String name, String text) throws Exception
	{
		// Screens.open builds the editor on the newly written file.
		return Screens.open(WordEditorActivity.class, docx(name, text));
	}

	@Test
	public void findThenReplaceOneAndAllFromTheFindBar() throws Exception
	{
		WordEditorActivity a = launch("Docs/find.docx", "cat and cat and cat");
		// false replaces only the first match; true replaces every remaining one.
		Screens.replace(a, "cat", "dog", false);
		assertEquals("dog and cat and cat\n", text(a.mEvInterface));
		Screens.replace(a, "cat", "cow", true);
		assertEquals("dog and cow and cow\n", text(a.mEvInterface));

		// A word with no match leaves the text as it was and shows the search-failed toast.
		Screens.replace(a, "bird", "fish", true);
		assertEquals("dog and cow and cow\n", text(a.mEvInterface));
		assertEquals(a.getString(R.string.dm_result_search_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backInFindModeOfAChangedDocumentClosesTheFindBar() throws Exception
	{
		WordEditorActivity a = launch("Docs/findback.docx", "world");
		// Typing first makes the document modified, so the back press below is tested against a
		// changed document while the find bar is open.
		a.mView.onCreateInputConnection(new EditorInfo()).commitText("Hi ", 1);
		Screens.idle();
		Screens.backClosesFindBar(a);
	}

	@Test
	public void anEncryptedDocumentsFindBarOffersNoReplace() throws Exception
	{
		WordEditorActivity a = Screens.open(WordEditorActivity.class, locked("Docs/lockedfind.docx", "secret", "pw"));
		// The viewer asks for the password before the document opens; enterPassword answers that
		// screen.
		WordEditorJobsTest.enterPassword(a, "pw");
		Screens.menu(a, R.id.actionbar_menu_image, R.string.dm_replacedlg_find);
		assertTrue(a.findViewById(R.id.llFind).isShown());
		// The find bar is shown, but btnFindOption, the control that leads to replace, stays
		// hidden for an encrypted document.
		assertFalse(a.findViewById(R.id.btnFindOption).isShown());
	}

	@Test
	@Config(shadows = ShadowManagedDialogs.class)
	public void theSaveButtonSavesAChangeAndBackAsksBeforeSaving() throws Exception
	{
		WordEditorActivity a = launch("Docs/save.docx", "world");
		assertTrue(a.getMainActionBar().isVisible());
		a.mView.onCreateInputConnection(new EditorInfo()).commitText("Hi ", 1);
		Screens.idle();
		assertTrue(a.findViewById(R.id.actionbar_save).isEnabled());
		// The save button is enabled only once there is a change. Pressing it clears the engine's
		// modified flag.
		a.findViewById(R.id.actionbar_save).performClick();
		Screens.idle();
		assertFalse(a.mEvInterface.IDocumentModified_Editor());

		a.mView.onCreateInputConnection(new EditorInfo()).commitText("Oh ", 1);
		Screens.idle();
		// With a new unsaved change, back asks for confirmation first. The positive button saves
		// and then finishes the activity.
		a.onBackPressed();
		AlertDialog ask = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.dm_save_changes_conform), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertFalse(a.mEvInterface.IDocumentModified_Editor());
		assertTrue(a.isFinishing());
	}

	@Test
	public void theKeyboardsCopyCutAndPasteWorkOnTheSelection() throws Exception
	{
		WordEditorActivity a = launch("Docs/clip.docx", "Hello world");
		a.mView.requestFocus();
		// Five shift+right presses from the start select "Hello".
		for (int i = 0; i < 5; i++)
			a.mView.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0, KeyEvent.META_SHIFT_ON));
		Screens.idle();
		InputConnection ic = a.mView.onCreateInputConnection(new EditorInfo());
		ClipboardManager clip = (ClipboardManager)a.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy fills the clipboard and leaves the text untouched.
		ic.performContextMenuAction(android.R.id.copy);
		Screens.idle();
		assertEquals("Hello", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Hello world\n", text(a.mEvInterface));

		// Emptying the clipboard means the cut assertion below cannot pass on the "Hello" left by
		// the copy.
		clip.setPrimaryClip(ClipData.newPlainText("text", ""));
		// Collapses the old selection to the start before selecting "Hello" again.
		a.mEvInterface.ICaretMark(0, 0);
		for (int i = 0; i < 5; i++)
			a.mView.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0, KeyEvent.META_SHIFT_ON));
		ic.performContextMenuAction(android.R.id.cut);
		Screens.idle();
		assertEquals("Hello", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(" world\n", text(a.mEvInterface));

		// Paste goes in at the caret, which after the cut sits at the start, so "Hello" returns in
		// front of " world".
		ic.performContextMenuAction(android.R.id.paste);
		Screens.idle();
		assertEquals("Hello world\n", text(a.mEvInterface));
	}

	@Test
	public void printWritesThePagesAndHandsThemToThePrintApp() throws Exception
	{
		// Installs a print app first, so the editor has somewhere to hand the written pages.
		Screens.installPrintApp();
		Screens.print(launch("Docs/print.docx", "Print me"), 1);
	}
}
