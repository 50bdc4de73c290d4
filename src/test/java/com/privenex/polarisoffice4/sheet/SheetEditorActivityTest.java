package com.privenex.polarisoffice4.sheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.privenex.polarisoffice4.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SheetEditorActivityTest
{
	static SheetEditorActivity openXlsx(String name) throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		z.putNextEntry(new ZipEntry("xl/workbook.xml"));
		z.write("<workbook><sheets><sheet name=\"Data\" sheetId=\"1\"/></sheets></workbook>".getBytes("UTF-8"));
		z.close();
		SheetEditorActivity a = Robolectric.buildActivity(SheetEditorActivity.class,
				new Intent().putExtra("INTCMD", 0).putExtra("key_filename", f.getAbsolutePath())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void aValueEnteredInTheInputFieldGoesIntoTheCell() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/book.xlsx");
		EditText field = a.findViewById(R.id.sheet_function_edit);
		field.requestFocus();
		field.setText("42");
		a.findViewById(R.id.sheet_function_save_ok_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Away to the next cell and back: the engine hands the stored value to the field again.
		a.mEvInterface.ICaretMove(3, false, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", field.getText().toString());
		a.mEvInterface.ICaretMove(2, false, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("42", field.getText().toString());
	}
}
