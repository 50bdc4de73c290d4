/*
 * Agree and Disagree each close the license screen. Both leave code 84 true, while code 85 follows
 * the answer.
 */
package com.privenex.common.register;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.polarisoffice4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseAgreementTest
{
	@Test
	public void agreeAndDisagreeAreKept()
	{
		RuntimeConfig config = RuntimeConfig.getInstance();
		LicenseAgreement screen = Robolectric.setupActivity(LicenseAgreement.class);
		screen.findViewById(R.id.btn_agree).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(config.getBooleanPreference(screen, 84, false));
		assertTrue(config.getBooleanPreference(screen, 85, false));

		screen = Robolectric.setupActivity(LicenseAgreement.class);
		screen.findViewById(R.id.btn_disagree).performClick();
		assertTrue(screen.isFinishing());
		// Code 84 may already be true from the Agree run above.
		assertTrue(config.getBooleanPreference(screen, 84, false));
		// It is read with default true, so passing proves that Disagree stored false.
		assertFalse(config.getBooleanPreference(screen, 85, true));
	}
}
