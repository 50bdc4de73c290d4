/*
 * Checks how OfficeLauncherActivity routes what it is given. Each case builds it with an intent,
 * expects it to be finishing at once, and inspects the single activity it started by class and
 * extras. Requests arrive as a VIEW intent with a file URI, or as an INTCMD extra with a file path
 * or new-document extras. A missing or unsupported file starts nothing and leaves a toast.
 */
package com.privenex.polarisoffice4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs with a plain Application in place of the app's own application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OfficeLauncherActivityTest
{
	/**
	 * Creates parent folders first so that nested paths such as Docs/report.docx can be written.
	 * Paths are relative to external storage.
	 */
	static File makeFile(String relPath) throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), relPath);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write("data".getBytes());
		out.close();
		return f;
	}

	private static String str(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * setup runs the lifecycle through resume. The returned intent is null when nothing was
	 * started, which missingOrUnsupportedFileGivesTheMessage relies on.
	 */
	private Intent launch(Intent in)
	{
		OfficeLauncherActivity a = Robolectric.buildActivity(OfficeLauncherActivity.class, in).setup().get();
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void viewIntentOfAnotherAppOpensTheEditorOfTheType() throws Exception
	{
		File doc = makeFile("Docs/report.docx");
		Intent next = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(doc)));
		assertEquals("com.privenex.polarisoffice4.word.WordEditorActivity", next.getComponent().getClassName());
		assertEquals(doc.getAbsolutePath(), next.getStringExtra("key_filename"));
		assertEquals(0, next.getIntExtra("INTCMD", -1));
	}

	@Test
	public void listOpenOfEachTypeGoesToItsScreen() throws Exception
	{
		String[][] cases = { { "a.xlsx", "sheet.SheetEditorActivity" }, { "a.ppt", "ppt.PPTMainActivity" },
				{ "a.pdf", "viewer.PDFViewerActivity" }, { "a.txt", "text.main.TextEditorActivity" } };
		// Each file goes in with INTCMD 0 and its path. The expected class is the package prefix
		// plus c[1], for example text.main.TextEditorActivity for a.txt.
		for (String[] c : cases) {
			Intent in = new Intent().putExtra("INTCMD", 0).putExtra("key_filename", makeFile(c[0]).getAbsolutePath());
			assertEquals("com.privenex.polarisoffice4." + c[1], launch(in).getComponent().getClassName());
		}
	}

	@Test
	public void newDocumentFromTemplateKeepsTheExtras()
	{
		// The new and template paths are never created here, yet the PPT screen is still expected
		// to start with both extras unchanged.
		Intent in = new Intent().putExtra("INTCMD", 2).putExtra("key_content_type", 5)
				.putExtra("key_new_file", "/sdcard/New.pptx").putExtra("key_template_file", "/cache/Album Template.pptx");
		Intent next = launch(in);
		assertEquals("com.privenex.polarisoffice4.ppt.PPTMainActivity", next.getComponent().getClassName());
		assertEquals("/sdcard/New.pptx", next.getStringExtra("key_new_file"));
		assertEquals("/cache/Album Template.pptx", next.getStringExtra("key_template_file"));
	}

	@Test
	public void missingOrUnsupportedFileGivesTheMessage() throws Exception
	{
		assertNull(launch(new Intent().putExtra("INTCMD", 0).putExtra("key_filename", "/nowhere/gone.docx")));
		// The toast text is the file name joined directly to the message, with no separator.
		assertEquals("gone.docx" + str(R.string.fm_err_src_not_defined), ShadowToast.getTextOfLatestToast());
		assertNull(launch(new Intent().putExtra("INTCMD", 0).putExtra("key_filename", makeFile("song.mp3").getAbsolutePath())));
		assertEquals(str(R.string.dm_file_open_err_unsupport_file), ShadowToast.getTextOfLatestToast());
	}
}
