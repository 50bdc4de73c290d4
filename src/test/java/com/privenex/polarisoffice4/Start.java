/*
 * Loops over the screens home starts for a result. Each one is built from its intent, given input,
 * waited on until it finishes, and its result is handed back before home resumes. The loop ends
 * when home starts nothing more. The two print overloads write each screen's visible text to
 * standard out by walking its view tree.
 */
package com.privenex.polarisoffice4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.common.register.RegisterServer;
import com.privenex.common.update.UpdateServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: mvn -B -q test -Dtest=Start [-Dfile=/path]. Launches the launcher activity, walks the
 * logo screen and the registration (or licence) screen as a user would, prints the home screen,
 * and with -Dfile sends that file as another app's VIEW intent and prints what opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		RegisterServer.start();
		UpdateServer.start();

		// A touch screen. As on Android, home is shown only once the screens it starts for a result
		// (logo, registration) have come back.
		new Instrumentation().setInTouchMode(true);
		ActivityController<OfficeHomeActivity> home = Robolectric.buildActivity(OfficeHomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().start().postCreate(null).resume();
		ShadowActivity.IntentForResult next;
		// Each pass consumes one request, so the loop ends once home, after its latest resume,
		// starts nothing more.
		while( (next = shadowOf(home.get()).getNextStartedActivityForResult()) != null )
		{
			home.pause();
			// The class is loaded from the intent's component name, so any screen home starts can
			// be built.
			Activity screen = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
					.asSubclass(Activity.class), next.intent).setup().get();
			print(screen);
			EditText email = screen.findViewById(R.id.et_email);
			if( email != null )		// registration: enter an address and press register
			{
				email.setText("user@example.com");
				screen.findViewById(R.id.cm_title_button).performClick();
			}
			else if( screen.findViewById(R.id.btn_agree) != null )
				screen.findViewById(R.id.btn_agree).performClick();
			waitFinish(screen);
			// The result is handed back even if waitFinish timed out; it is whatever the screen
			// has set.
			shadowOf(home.get()).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			home.resume();
		}
		System.out.println("Registration server holds: " + RegisterServer.users().keySet());
		home.visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		print(home.get());

		String path = System.getProperty("file");
		if( path != null && path.length() > 0 )
		{
			File file = new File(path);
			// getMimeTypeFromExtension returns null for an unknown extension, leaving the intent
			// with no type.
			String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
			Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
					MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
			// Resolves against the manifest. If no activity matches, the run ends with a message.
			ResolveInfo ri = home.get().getPackageManager().resolveActivity(view, 0);
			if( ri == null )
			{
				System.out.println("No activity takes " + view);
				return;
			}
			// Makes the intent explicit for the activity that resolved it.
			view.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
			Activity door = Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), view).setup().get();
			// Runs pending tasks so that whatever the activity starts is recorded.
			shadowOf(Looper.getMainLooper()).idle();
			Intent opened = shadowOf(door).getNextStartedActivity();
			System.out.println(ri.activityInfo.name + " opens: " + (opened == null ? "nothing" : opened));
			print(door);
			if( opened != null && opened.getComponent() != null )
				print(Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get());
		}
	}

	/**
	 * Alternates 100 ms of looper time with a 20 ms real sleep, which gives work on other threads
	 * time to post back. It gives up after 15 seconds of wall-clock time without failing.
	 */
	private static void waitFinish(Activity a) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 15000;
		while( !a.isFinishing() && System.currentTimeMillis() < end )
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static void print(Activity a)
	{
		System.out.println("== " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView());
	}

	/**
	 * Skips a hidden or gone view together with all its children. Buttons and edit fields are
	 * TextViews, so their text prints too, depth first in child order.
	 */
	private static void print(View v)
	{
		if( v.getVisibility() != View.VISIBLE )
			return;
		if( v instanceof TextView && ((TextView)v).getText().length() > 0 )
			System.out.println("  " + ((TextView)v).getText());
		if( v instanceof ViewGroup )
			for( int i = 0; i < ((ViewGroup)v).getChildCount(); i++ )
				print(((ViewGroup)v).getChildAt(i));
	}
}
