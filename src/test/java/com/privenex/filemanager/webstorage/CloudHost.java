package com.privenex.filemanager.webstorage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.plugin.CloudPluginService;
import com.privenex.filemanager.webstorage.plugin.CloudSignInActivity;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.polarisoffice4.account.AddAccountActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Plays Android for the cloud tests: starts the service a started intent names, runs the activity the
 * plug-in starts, and delivers broadcasts and posted messages on the main looper. Each test gets its
 * own application, so the singletons that hold the last one's context are dropped.
 */
public class CloudHost {
	public final Application app = RuntimeEnvironment.getApplication();

	public CloudHost() throws Exception {
		// Signed, as an installed app is; the plug-in stand-in shares the app's package and so its signature.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("0102") };
		reset(WebAccountManager.class, "mWebAccountManager");
		reset(WebFileManager.class, "mWebFileManager");
		reset(WebStorageAPI.class, "instance");
		WebStorage.getInstance().clearData();
		WebStorageAPI.WSSyncData = null;
		// Requests a former test left unanswered are not this test's.
		stale.clear();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (waits(t))
				stale.add(t);
		// MyApplication asks the plug-ins for their services on a thread (clearing the former list
		// first); wait for its broadcast and the answers.
		for (int i = 0; i < 400 && !asked(); i++)
			Thread.sleep(5);
		for (int i = 0; i < 400 && WebStorageAPI.getServiceTypeByName("Dropbox") < 0; i++) {
			Thread.sleep(5);
			pump();
		}
	}

	private static void reset(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** An account the cloud service knows (as if signed up on its web site). */
	public void signUp(String service, String id, String password) throws IOException {
		File root = CloudPluginService.serviceRoot(app, service);
		root.mkdirs();
		try (FileWriter w = new FileWriter(new File(root, "accounts.properties"), true)) {
			w.write(id + "=" + password + "\n");
		}
	}

	public File drive(String service, String id) {
		return new File(CloudPluginService.serviceRoot(app, service), id);
	}

	/** Runs the started services and the main looper's due work once. */
	public void pump() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			startService(intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static final java.util.Set<Thread> stale = new java.util.HashSet<Thread>();

	private boolean asked() {
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("com.privenex.filemanager.webstorage.CONNECTION".equals(i.getAction()))
				return true;
		return false;
	}

	private static boolean waits(Thread t) {
		if (t.getState() != Thread.State.WAITING)
			return false;
		for (StackTraceElement f : t.getStackTrace())
			if (f.getMethodName().equals("pauseWebStorageData"))
				return true;
		return false;
	}

	/** Whether some thread of the app waits for a plug-in's answer. */
	private static boolean appWaits() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!stale.contains(t) && waits(t))
				return true;
		return false;
	}

	public void startService(Intent intent) {
		// A plug-in answers after a round trip: let the requester reach its wait first.
		for (int i = 0; i < 1500 && !appWaits(); i++)
			try { Thread.sleep(2); } catch (InterruptedException e) { }
		run(intent);
	}

	/** The plug-in answering at once, before the requester has reached its wait. */
	public void answerAtOnce() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			run(intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	@SuppressWarnings("unchecked")
	private void run(Intent intent) {
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		if (info == null)
			return;
		try {
			Class<? extends Service> c = (Class<? extends Service>)Class.forName(info.serviceInfo.name);
			Robolectric.buildService(c, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs work on a thread, as the app's workers do, serving it until it ends. */
	public <T> T call(Callable<T> work) throws Exception {
		final Object[] result = new Object[2];
		Thread t = new Thread(() -> {
			try {
				result[0] = work.call();
			} catch (Exception e) {
				result[1] = e;
			}
		});
		t.start();
		waitFor(() -> !t.isAlive());
		if (result[1] != null)
			throw (Exception)result[1];
		return (T)result[0];
	}

	public void waitFor(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !done.call(); ) {
			pump();
			Thread.sleep(2);
		}
		pump();
	}

	/** The sign-in page the plug-in opens for an OAuth login; the user types id and password there. */
	public void signIn(String id, String password) throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
				&& started[0].getComponent().getClassName().equals(CloudSignInActivity.class.getName()));
		ActivityController<CloudSignInActivity> c = Robolectric.buildActivity(CloudSignInActivity.class, started[0]).setup();
		Activity page = c.get();
		((EditText)page.getWindow().getDecorView().findViewWithTag("id")).setText(id);
		((EditText)page.getWindow().getDecorView().findViewWithTag("password")).setText(password);
		page.getWindow().getDecorView().findViewWithTag("ok").performClick();
		c.destroy();
	}

	/** Adds the account through AddAccountActivity as the home screen does; returns the activity. */
	public AddAccountActivity addAccount(String service, String id, String password) throws Exception {
		Intent intent = new Intent(app, AddAccountActivity.class).putExtra("key_service_type", WebStorageAPI.getServiceTypeByName(service));
		AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class, intent).setup().get();
		signIn(id, password);
		waitFor(() -> activity.isFinishing());
		return activity;
	}

	public WebAccountListItem account(String id) {
		for (WebAccountListItem item : WebAccountManager.getInstance(app).getWebAccountList())
			if (id.equals(item.id))
				return item;
		return null;
	}
}
