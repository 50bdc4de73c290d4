package com.privenex.polarisoffice4.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.SaveAsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordEditorActivityTest
{
	static File docx(String name, String text) throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		z.putNextEntry(new ZipEntry("word/document.xml"));
		z.write(("<w:document><w:body><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:body></w:document>").getBytes("UTF-8"));
		z.close();
		return f;
	}

	static WordEditorActivity open(Intent in)
	{
		WordEditorActivity a = Robolectric.buildActivity(WordEditorActivity.class, in).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static WordEditorActivity openDocx(File f)
	{
		return open(new Intent().putExtra("INTCMD", 0).putExtra("key_filename", f.getAbsolutePath()));
	}

	static String text(EvInterface ev)
	{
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
		a.mEvInterface.ICaretMark(0, 0);
		a.mView.onCreateInputConnection(new EditorInfo()).commitText("Hi ", 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hi world\n", text(a.mEvInterface));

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
		WordEditorJobsTest.menu(a, R.id.actionbar_menu_image, R.string.fm_saveas_title);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SaveAsActivity.class.getName(), started.getComponent().getClassName());

		File target = new File(Environment.getExternalStorageDirectory(), "Docs/copy.docx");
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("key_new_file", target.getAbsolutePath()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(target.isFile());
		assertEquals(target.getAbsolutePath(), a.mstrOpenFilePath);
	}

	@Test
	public void findSelectsTheTextAndReplaceAllChangesEveryOne() throws Exception
	{
		WordEditorActivity a = openDocx(docx("Docs/find.docx", "cat and cat"));
		a.OnActionBarEvent(4);
		((EditText)a.findViewById(R.id.edtFind)).setText("cat");
		a.findViewById(R.id.btnFindNextFind).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cat", a.mEvInterface.IGetMarkString());

		((EditText)a.findViewById(R.id.edtReplace)).setText("dog");
		a.ReplaceText(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("dog and dog\n", text(a.mEvInterface));
	}
}
