/*
 * Stars a.docx from the file browser and then checks it in the favorites screen. The favorites
 * list shows only the starred file, opening it starts the launcher with its path, and starring it
 * again there removes it from FavoriteListManager.
 */
package com.privenex.polarisoffice4.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.browser.OfficeFileBrowserTest;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListActivityTest
{
	/**
	 * names must follow the adapter's order; the star is clicked on a freshly built row for that
	 * position, which toggles the file's favorite state.
	 */
	private static void star(ListView lv, List<String> names, String name)
	{
		int pos = names.indexOf(name);
		View row = lv.getAdapter().getView(pos, null, lv);
		row.findViewById(R.id.file_item_favorite).performClick();
	}

	@Test
	public void aStarredFileIsListedOpensAndIsRemoved() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
		File a = new File(docs, "a.docx");
		OfficeFileBrowserTest.write(a);
		OfficeFileBrowserTest.write(new File(docs, "b.txt"));
		Intent in = new Intent().putExtra("key_storage_type", 1).putExtra("key_storage_path", docs.getAbsolutePath());
		OfficeFileBrowser browser = Robolectric.buildActivity(OfficeFileBrowser.class, in).setup().get();
		ListView lv = (ListView) browser.findViewById(R.id.file_list);
		// Only a.docx is starred; b.txt stays unstarred so its absence can be checked.
		star(lv, OfficeFileBrowserTest.waitForName(lv, "a.docx"), "a.docx");

		// Started with no intent; the list comes from the stored favorites.
		FavoriteListActivity favorites = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
		ListView fl = (ListView) favorites.findViewById(R.id.file_list);
		List<String> names = OfficeFileBrowserTest.waitForName(fl, "a.docx");
		assertFalse(names.contains("b.txt"));
		OfficeFileBrowserTest.click(fl, names, "a.docx");
		// Opening a favorite starts the launcher for a result, with the file's absolute path in
		// key_filename.
		ShadowActivity.IntentForResult next = shadowOf(favorites).getNextStartedActivityForResult();
		assertEquals(OfficeLauncherActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(a.getAbsolutePath(), next.intent.getStringExtra("key_filename"));

		// The second click on the same star removes the favorite.
		star(fl, names, "a.docx");
		assertFalse(FavoriteListManager.getInstance(favorites).isAddedFavorite(a.getAbsolutePath()));
	}
}
