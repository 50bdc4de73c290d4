/*
 * Drives the user registration screen against RegisterServer. A valid email sent with the title
 * button is recorded by the server and in the PolarisDocumentMaster preferences. A malformed email
 * keeps the button disabled, and postponing stores a one-week flag with the current time.
 */
package com.privenex.common.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import com.privenex.polarisoffice4.R;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest
{
	/**
	 * Stops the server after every test, including those that never started it.
	 */
	@After
	public void stopServer()
	{
		RegisterServer.stop();
	}

	/**
	 * Polls for up to 15 seconds until the screen finishes. Each step idles the main looper for
	 * 100 ms and sleeps, so the sending thread can run.
	 */
	private static void waitFinish(UserRegister screen) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 15000;
		while( !screen.isFinishing() && System.currentTimeMillis() < end )
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	@Test
	public void registrationIsSentAndRecorded() throws Exception
	{
		RegisterServer.start();
		UserRegister screen = Robolectric.setupActivity(UserRegister.class);
		((EditText)screen.findViewById(R.id.et_email)).setText("kim@example.com");
		screen.findViewById(R.id.cm_title_button).performClick();
		waitFinish(screen);

		assertTrue(screen.isFinishing());
		// The server keys its record by the email, and the record carries the device model.
		Map<String, String> sent = RegisterServer.users().get("kim@example.com");
		assertEquals(Build.MODEL, sent.get("model"));
		SharedPreferences pref = screen.getSharedPreferences("PolarisDocumentMaster", 0);
		assertTrue(pref.getBoolean("UserRegisterSuccess", false));
		assertEquals("kim@example.com", pref.getString("UserRegisterEmail", ""));
	}

	@Test
	public void badEmailIsRefused()
	{
		UserRegister screen = Robolectric.setupActivity(UserRegister.class);
		((EditText)screen.findViewById(R.id.et_email)).setText("kim@example");
		assertFalse(screen.findViewById(R.id.cm_title_button).isEnabled());
		((EditText)screen.findViewById(R.id.et_email)).setText("kim@example.com");
		assertTrue(screen.findViewById(R.id.cm_title_button).isEnabled());
	}

	@Test
	public void postponeIsKeptForAWeek()
	{
		UserRegister screen = Robolectric.setupActivity(UserRegister.class);
		screen.findViewById(R.id.cm_msg_regist_not_show).performClick();
		screen.findViewById(R.id.btn_skip).performClick();

		assertTrue(screen.isFinishing());
		SharedPreferences pref = screen.getSharedPreferences("PolarisDocumentMaster", 0);
		assertTrue(pref.getBoolean("UserRegisterShowAfterWeek", false));
		// The time is stored as a string of milliseconds and must be less than a minute old.
		long stored = Long.parseLong(pref.getString("UserRegisterCurTime", "0"));
		assertTrue(System.currentTimeMillis() - stored < 60000);
		assertFalse(pref.getBoolean("UserRegisterSuccess", false));
	}
}
