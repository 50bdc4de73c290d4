package com.privenex.polarisoffice4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice4.common.MultiListItem;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers that act as a user: open a document from another app, pick menu rows, use and close the find bar, print. */
public class Screens
{
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Sends the file to OfficeLauncherActivity as another app's VIEW intent and builds the screen it starts. */
	public static <T extends Activity> T open(Class<T> screen, File f)
	{
		Activity launcher = Robolectric.buildActivity(OfficeLauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		Intent in = shadowOf(launcher).getNextStartedActivity();
		assertEquals(screen.getName(), in.getComponent().getClassName());
		T a = Robolectric.buildActivity(screen, in).setup().get();
		idle();
		return a;
	}

	/** Taps the action bar button, then the enabled row of its drop-down showing the text. */
	public static void menu(Activity a, int button, int text)
	{
		a.findViewById(button).performClick();
		idle();
		ListView l = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.actionList);
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((MultiListItem)l.getAdapter().getItem(i)).getText1().equals(a.getString(text)))
			{
				View row = l.getAdapter().getView(i, null, l);
				assertTrue(row.findViewById(R.id.ListItemText1).isEnabled());
				l.performItemClick(row, i, i);
				idle();
				return;
			}
		throw new AssertionError("no menu item " + a.getString(text));
	}

	/** Opens the find bar from the menu, finds the word, then in replace mode replaces one or all. */
	public static void replace(Activity a, String find, String with, boolean bAll)
	{
		menu(a, R.id.actionbar_menu_image, R.string.dm_find_replace);
		((EditText)a.findViewById(R.id.edtFind)).setText(find);
		a.findViewById(R.id.btnFindNextFind).performClick();
		idle();
		a.findViewById(R.id.btnFindOption).performClick();
		assertTrue(a.findViewById(R.id.llReplace).isShown());
		((EditText)a.findViewById(R.id.edtReplace)).setText(with);
		a.findViewById(bAll ? R.id.btnReplaceAll : R.id.btnReplace).performClick();
		idle();
	}

	/** Back with the find bar of a changed document open, in find mode, closes the bar only: the document stays open with its action bar. */
	public static void backClosesFindBar(EvBaseViewerActivity a)
	{
		assertTrue(a.mEvInterface.IDocumentModified_Editor());
		menu(a, R.id.actionbar_menu_image, R.string.dm_find_replace);
		assertTrue(a.findViewById(R.id.llFind).isShown());
		a.onBackPressed();
		idle();
		assertFalse(a.findViewById(R.id.llFind).isShown());
		assertTrue(a.getMainActionBar().isVisible());
		assertFalse(a.isFinishing());
	}

	/** Makes the print app present, as the action bar looks for it when the screen opens. */
	public static void installPrintApp()
	{
		PackageInfo p = new PackageInfo();
		p.packageName = "com.sec.android.app.mobileprint";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/** Prints from the menu: one image a page goes into the print folder and the print app gets it. */
	public static void print(Activity a, int nPages)
	{
		menu(a, R.id.actionbar_menu_image, R.string.dm_print);
		assertEquals(nPages, new File(CMModelDefine.CUSTOM_PRINT_PATH).list().length);
		assertTrue(new File(CMModelDefine.CUSTOM_PRINT_PATH, String.format("%03d.png", nPages)).length() > 0);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals("com.sec.android.app.mobileprint.PRINT", in.getAction());
		assertEquals(CMModelDefine.CUSTOM_PRINT_PATH, in.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}
}
