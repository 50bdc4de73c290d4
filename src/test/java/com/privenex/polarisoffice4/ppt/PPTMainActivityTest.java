package com.privenex.polarisoffice4.ppt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PPTMainActivityTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private File pptx(int nSlides) throws Exception
	{
		File f = mTmp.newFile("deck.pptx");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
		for (int i = 1; i <= nSlides; i++) {
			zip.putNextEntry(new ZipEntry("ppt/slides/slide" + i + ".xml"));
			zip.write("<p:sld/>".getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.close();
		return f;
	}

	@Test
	public void addSlideFromLayoutPopup() throws Exception
	{
		Intent intent = new Intent().putExtra("INTCMD", 0).putExtra("key_filename", pptx(2).getPath());
		PPTMainActivity a = Robolectric.buildActivity(PPTMainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, a.getSlideDragNDropAdapter().getCount());

		a.onClickAdd(null);
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.slide_layout_template02).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, a.getSlideDragNDropAdapter().getCount());
		assertEquals(1, a.getSlideDragNDropAdapter().getSelectedPosition());
		assertEquals(3, EvInterface.getInterface().IGetConfig().nTotalPages);
	}
}
