/*
 * Robolectric checks of shared building blocks: RuntimeConfig keeps coded preferences across a new
 * instance, DialogManager and ContextManager show dialogs and hand clicks back, and
 * applyArabicShape returns its very input.
 */
package com.privenex.common;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.manage.context.ContextManager;
import com.privenex.common.manage.dialog.DialogManager;
import com.privenex.polarisoffice4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FirstLayerTest {

	/**
	 * Writes a boolean under code 84, every sort option 1 to 6 of list types 31 to 34 as
	 * descending, and a string under code 999. Then it rebuilds the singleton to see which values
	 * survive.
	 */
	@Test
	public void preferencesKeptUnderTheirCodesSurviveANewInstance() throws Exception {
		android.content.Context c = RuntimeEnvironment.getApplication();
		RuntimeConfig.getInstance().setBooleanPreference(c, 84, true);
		for (int type = 31; type <= 34; type++)
			for (int option = 1; option <= 6; option++)
				RuntimeConfig.getInstance().setAscending(c, type, option, false);
		RuntimeConfig.getInstance().setStringPreference(c, 999, "lost");
		// Clearing the static instance makes the next getInstance build a fresh RuntimeConfig, so
		// the values must come from storage.
		Field instance = RuntimeConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		RuntimeConfig config = RuntimeConfig.getInstance();
		assertTrue(config.getBooleanPreference(c, 84, false));
		// Each list's sort fields are read back from the key they were written under; the
		// browser has no path or recent field, and only favourites have recent.
		int[][] fields = { { 1, 2, 3, 5 }, { 1, 2, 3, 4, 5 }, { 1, 2, 3, 4, 5 }, { 1, 2, 3, 4, 5, 6 } };
		for (int type = 31; type <= 34; type++)
			for (int option : fields[type - 31])
				assertFalse(type + "/" + option, config.isAscending(c, type, option));
		// Option 4 is not among type 31's fields, so the descending write above is not kept and
		// the default, ascending, comes back.
		assertTrue(config.isAscending(c, 31, 4));
		// Code 999 is not kept either, so the supplied default is returned.
		assertEquals("default", config.getStringPreference(c, 999, "default"));
	}

	/**
	 * The REPLACE_RESULT message must be dm_result_allreplace formatted with the count 7.
	 */
	@Test
	public void dialogManagerHoldsTheShownDialogUntilItIsDismissed() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final int[] clicked = { 0 };
		DialogManager.instance().show(activity, DialogManager.DialogType.REPLACE_RESULT, 7,
				(DialogInterface.OnClickListener) (d, which) -> clicked[0] = which, null, null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(DialogManager.instance().isShowing());
		// Only the type on screen is valid; SEARCH_RESULT was never shown.
		assertTrue(DialogManager.instance().isValidType(DialogManager.DialogType.REPLACE_RESULT));
		assertFalse(DialogManager.instance().isValidType(DialogManager.DialogType.SEARCH_RESULT));
		assertEquals(activity.getString(R.string.dm_result_allreplace, 7),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the click, so the listener and the dismissal have both happened
		// before the checks.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
		assertFalse(DialogManager.instance().isValidType(DialogManager.DialogType.REPLACE_RESULT));
	}

	@Test
	public void contextManagerShowsTheImageChooserAndHandsBackTheChoice() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final int[] chosen = { -1 };
		ContextManager.instance().show(activity, ContextManager.ContextType.INSERT_IMAGE,
				(d, which) -> chosen[0] = which, R.string.dm_insert_image);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		// The image chooser lists two rows; clicking row 1 passes 1 as which.
		assertEquals(2, list.getAdapter().getCount());
		org.robolectric.Shadows.shadowOf(list).performItemClick(1);
		assertEquals(1, chosen[0]);
	}

	@Test
	public void arabicShapingHandsBackItsInput() {
		String text = "\u0645\u0631\u062d\u0628\u0627";
		// assertSame requires the very same String object, not just equal text.
		assertSame(text, org.zenlatix.arabic.ArabicUtilities.applyArabicShape(text));
	}
}
