/*
 * Checks, under Robolectric, what adding a cloud account through a new CloudHost gives for each
 * test's own signed-up user. For Dropbox and Box, adding with the signed-up password ends with
 * RESULT_OK and an account stored under the user name. A wrong password ends with RESULT_CANCELED
 * and stores nothing.
 */
package com.privenex.polarisoffice4.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.privenex.filemanager.webstorage.CloudHost;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddAccountActivityTest {

	@Test
	public void addsDropboxAccountSignedInOnThePlugin() throws Exception {
		CloudHost host = new CloudHost();
		// The user is signed up on the plugin side before the add, so the add has credentials to
		// match against.
		host.signUp("Dropbox", "ann", "secret");

		// addAccount hands back the AddAccountActivity it drove, so the test can read the result
		// code that activity set.
		AddAccountActivity activity = host.addAccount("Dropbox", "ann", "secret");

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		WebAccountListItem item = host.account("ann");
		assertNotNull(item);
		assertEquals("ann", item.name);
		assertEquals("Dropbox", item.getServiceName());
		// The first auth token is expected to hold the user name, not the password.
		assertEquals("ann", item.authToken1);
	}

	@Test
	public void addsBoxAccountSignedInOnThePlugin() throws Exception {
		CloudHost host = new CloudHost();
		host.signUp("Box", "ann", "secret");

		AddAccountActivity activity = host.addAccount("Box", "ann", "secret");

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("Box", host.account("ann").getServiceName());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		CloudHost host = new CloudHost();
		host.signUp("Dropbox", "ann", "secret");

		// The user is the same as the one signed up, but the password differs, so the add must be
		// refused.
		AddAccountActivity activity = host.addAccount("Dropbox", "ann", "guess");

		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		// A refused add must leave no account behind under that name.
		assertNull(host.account("ann"));
	}
}
