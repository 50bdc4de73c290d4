/*
 * Tests the word editor's edit panels by opening a one-paragraph docx and driving the panels'
 * buttons. After each tap it reads the engine's attribute getters to see that the value arrived.
 * openDocx writes the document and opens the editor. idle runs the queued main-thread work that a
 * tap posts. tap finds image buttons in depth-first order and clicks the index-th one. The tests
 * cover the paragraph indent and list controls, line and shape styles for a selected image or
 * shape, and the dictionary lookup of a marked word.
 */
package com.privenex.polarisoffice4.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.viewer.PDFViewerActivityTest;
import com.privenex.polarisoffice4.word.WordEditorActivity;
import com.privenex.polarisoffice4.word.WordEditorJobsTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditPanelTest
{
	/**
	 * Writes a zip whose only entry is word/document.xml, holding one run with text. The text is
	 * inserted without escaping, so it must be plain characters. Each call overwrites the same
	 * Docs/panel.docx, and INTCMD 0 with key_filename opens it as an existing file.
	 */
	static WordEditorActivity openDocx(String text) throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), "Docs/panel.docx");
		f.getParentFile().mkdirs();
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		z.putNextEntry(new ZipEntry("word/document.xml"));
		z.write(("<w:document><w:body><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:body></w:document>").getBytes("UTF-8"));
		z.close();
		Intent in = new Intent().putExtra("INTCMD", 0).putExtra("key_filename", f.getAbsolutePath());
		WordEditorActivity a = Robolectric.buildActivity(WordEditorActivity.class, in).setup().get();
		idle();
		return a;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first and in child order, so an index in tap means the n-th image button in layout
	 * order, hidden ones included.
	 */
	static void buttons(View v, ArrayList<View> out)
	{
		if (v instanceof ImageButton)
			out.add(v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
				buttons(((ViewGroup)v).getChildAt(i), out);
	}

	/** Taps the index-th image button inside the view, as the user does. */
	static View tap(View group, int index)
	{
		ArrayList<View> b = new ArrayList<View>();
		buttons(group, b);
		// Throws if the group has fewer buttons than index + 1.
		b.get(index).performClick();
		idle();
		return b.get(index);
	}

	/** The action bar's property button, which opens the panel of what is selected. */
	static void properties(WordEditorActivity a)
	{
		a.findViewById(R.id.actionbar_property_image).performClick();
		idle();
	}

	@Test
	public void indentAndListsFromTheTextPanelReachTheEngine() throws Exception
	{
		WordEditorActivity a = openDocx("Hello world");
		EvInterface ev = a.mEvInterface;
		EditPanelMain panel = a.getMainActionBar().getPanelMain();
		properties(a);	// the caret in the text: the text panel
		assertTrue(panel.isShown());

		// a value typed for the left indent wheel comes back through the editor
		WordEditorJobsTest.typeIndent(a, "36");
		assertEquals(36, ev.IGetParaAttInfo_Editor().nLeftMarginValue);
		// the indent tab button moves the paragraph right by one step
		tap(a.findViewById(R.id.fontParaIndent01), 1);
		assertEquals(46, ev.IGetParaAttInfo_Editor().nLeftMarginValue);

		// The third bullet button gives bullet mode 0 with bullet type 3.
		tap(a.findViewById(R.id.fontParaListBullet), 2);
		EV.BULLET_TYPE b = ev.IGetBulletType_Editor();
		assertEquals(0, b.nBulletMode);
		assertEquals(3, b.nBulletType);
		// The first numbering button switches the mode to 1. Tapping it again leaves it selected,
		// and the none button gives mode 2.
		tap(a.findViewById(R.id.fontParaListNumbering), 0);
		assertEquals(1, ev.IGetBulletType_Editor().nBulletMode);
		assertTrue(tap(a.findViewById(R.id.fontParaListNumbering), 0).isSelected());
		a.findViewById(R.id.ibtnNone).performClick();
		assertEquals(2, ev.IGetBulletType_Editor().nBulletMode);
	}

	@Test
	public void lineShapeAndArrangeOfTheSelectedObjectFromThePanel() throws Exception
	{
		WordEditorActivity a = openDocx("Hello");
		EvInterface ev = a.mEvInterface;

		WordEditorJobsTest.insertImage(a);
		properties(a);	// the image just inserted is selected: the image panel
		// The third line-width button sets the border thickness to 45.
		tap(a.findViewById(R.id.image_line_width), 2);
		assertEquals(45, ev.IGetBWPGrapAttrInfo_Editor().nBorderThickness);
		((ViewGroup)((ViewGroup)a.findViewById(R.id.image_line_color)).getChildAt(0)).getChildAt(2).performClick();
		assertEquals(0xFFFF0000, ev.IGetBWPGrapAttrInfo_Editor().nBorderColor);
		// The first style button sets shadow style 5.
		a.findViewById(R.id.btn_style1).performClick();
		assertEquals(5, ev.IGetBWPGrapAttrInfo_Editor().nShadowStyle);
		// in line with text: the object order buttons are switched off
		View arrange = a.findViewById(R.id.imageFormatArrange);
		// The first wrapping button sets wrap type 1, and the first order button is then disabled.
		tap(arrange.findViewById(R.id.text_wrapping), 0);
		assertEquals(1, ev.IGetTextWrapType());
		ArrayList<View> order = new ArrayList<View>();
		buttons(arrange.findViewById(R.id.object_order), order);
		assertFalse(order.get(0).isEnabled());

		WordEditorJobsTest.insertShape(a, R.id.grid_shape_insert_01, 0);	// a line
		properties(a);
		((ViewGroup)a.findViewById(R.id.lineStyleList)).getChildAt(2).performClick();
		idle();
		assertEquals(-45734, ev.IGetBWPGrapAttrInfo_Editor().nBorderColor);
		assertEquals(5, ev.IGetBWPGrapAttrInfo_Editor().nBorderThickness);

		WordEditorJobsTest.insertShape(a, R.id.grid_shape_insert_02, 0);
		properties(a);
		// On the second shape, the fourth style button is reported as shape style 4.
		a.findViewById(R.id.btn_style4).performClick();
		assertEquals(4, ev.IGetShapeStyleNum());
	}

	@Test
	public void selectedWordIsLookedUpInTheDictionaryPanel() throws Exception
	{
		// The dictionary is installed for this test only; finally removes it even when an
		// assertion fails.
		PDFViewerActivityTest.installDictionary();
		try
		{
			WordEditorActivity a = openDocx("Word");
			// a long press marks the word under it and shows its popup
			WordEditorJobsTest.touch(a, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0);
			// Same point, released 1000 ms after the press, which makes it a long press.
			WordEditorJobsTest.touch(a, android.view.MotionEvent.ACTION_UP, 10, 10, 1000);
			assertEquals("Word", a.mEvInterface.IGetMarkString());
			WordEditorJobsTest.popupItem(a, R.string.dm_dictionary_search).performClick();
			idle();
			// The panel looks up and shows the lower-case form of the marked "Word".
			assertEquals("word", ((TextView)a.findViewById(R.id.msg)).getText().toString());
			assertTrue(((TextView)a.findViewById(R.id.saved)).getText().toString().contains("a unit of language"));
			// the size button gives the panel and its result area the full height
			View size = a.findViewById(R.id.btn_chg_size);
			assertTrue(size.isShown());
			size.performClick();
			idle();
			// After the size button, the panel has a fixed positive height, and its result frame
			// is laid out to that same height.
			int height = a.findViewById(R.id.dic_search_panel).getLayoutParams().height;
			assertTrue(height > 0);
			assertEquals(height, a.findViewById(R.id.frame_dic_search).getHeight());
		}
		finally
		{
			PDFViewerActivityTest.removeDictionary();
		}
	}
}
