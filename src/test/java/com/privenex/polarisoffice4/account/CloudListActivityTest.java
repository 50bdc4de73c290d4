/*
 * Follows the path where AddAccountActivity is opened with no service chosen. It starts
 * CloudListActivity for a result, and the test builds that list from the started intent and picks
 * the Dropbox row. The list's result is fed back to the add activity by hand, the sign-in is
 * completed, and the add must then finish with RESULT_OK and a stored account.
 */
package com.privenex.polarisoffice4.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.filemanager.webstorage.CloudHost;
import com.privenex.polarisoffice4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CloudListActivityTest {

	@Test
	public void addAccountWithoutServiceAsksTheCloudList() throws Exception {
		CloudHost host = new CloudHost();
		host.signUp("Dropbox", "bob", "pw");
		// The intent carries no service extra, so the activity is expected to ask for a service
		// before any sign-in.
		AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class, new Intent(host.app, AddAccountActivity.class)).setup().get();
		ShadowActivity.IntentForResult ask = shadowOf(add).getNextStartedActivityForResult();
		// The request must target the cloud list by class name.
		assertEquals(CloudListActivity.class.getName(), ask.intent.getComponent().getClassName());

		// Robolectric does not start the requested activity by itself, so the list is built from
		// the very intent the add activity started.
		CloudListActivity list = Robolectric.buildActivity(CloudListActivity.class, ask.intent).setup().get();
		ListView lv = (ListView)list.findViewById(R.id.cm_menu_list);
		// the services the plug-ins announced and the app takes
		assertEquals(3, lv.getAdapter().getCount());
		// Row 2 is expected to be Dropbox in the list's order.
		TextView name = (TextView)lv.getAdapter().getView(2, null, lv).findViewById(R.id.cm_menu_name);
		assertEquals("Dropbox", name.getText().toString());

		// Clicking the row must finish the list with RESULT_OK, and its result intent carries the
		// chosen service.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// The list's result is handed to the add activity with the same intent it started, since
		// Robolectric does not route results between activities.
		shadowOf(add).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		// The same user name and password as the sign-up are given, then the add activity is
		// awaited until it is finishing.
		host.signIn("bob", "pw");
		host.waitFor(() -> add.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertNotNull(host.account("bob"));
	}
}
