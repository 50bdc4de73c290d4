// Replacement for the Google Docs, Box and Dropbox plug-in apps (not available): a started service
// answering the file manager's web storage requests by broadcast, with a local folder as the cloud.
// Each service keeps its users under <files>/cloud/<service name>/: accounts.properties (id=password),
// tokens.properties (id=session token) and one drive folder per id. Its Connection receiver answers
// the app's CONNECTION broadcast with the service descriptions.
package com.privenex.filemanager.webstorage.plugin;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.webstorage.parcel.FileInfo;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;
import com.privenex.filemanager.webstorage.parcel.WSMessage.DataName;
import com.privenex.filemanager.webstorage.parcel.WSMessage.Request;
import com.privenex.filemanager.webstorage.parcel.WSMessage.Response;
import com.privenex.polarisoffice4.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

public class CloudPluginService extends Service {
	public static final String PERMISSION = "com.privenex.filemanager.webstorage.PERMISSION";
	public static final String[] NAMES = { WebPackageManager.SERVICE_NAME_GOOGLE, WebPackageManager.SERVICE_NAME_BOXNET, WebPackageManager.SERVICE_NAME_DROPBOX };
	public static final String[] ACTIONS = { WebPackageManager.PACKAGE_NAME_GOOGLE + ".SERVICE", WebPackageManager.PACKAGE_NAME_BOXNET + ".SERVICE", WebPackageManager.PACKAGE_NAME_DROPBOX + ".SERVICE" };
	public static final int[] ICONS = { R.drawable.ico_file_google, R.drawable.ico_file_box, R.drawable.ico_file_dropbox };

	/** Answers the app's CONNECTION broadcast with one description per service, with its icon. */
	public static class Connection extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (int i = 0; i < NAMES.length; i++) {
				Intent r = new Intent(intent.getStringExtra(DataName.FM_ACTION)).setPackage(intent.getStringExtra(DataName.FM_PACKAGE));
				r.putExtra(DataName.WS_NAME, NAMES[i]);
				r.putExtra(DataName.WS_ACTION, ACTIONS[i]);
				r.putExtra(DataName.WS_VERSION, "2.0");
				r.putExtra(DataName.WS_USE_OAUTH, true);
				Bitmap icon = BitmapFactory.decodeResource(context.getResources(), ICONS[i]);
				r.putExtra(DataName.WS_ICON1, icon);
				r.putExtra(DataName.WS_ICON2, icon);
				context.sendBroadcast(r, PERMISSION);
			}
		}
	}

	public static File serviceRoot(Context context, String name) {
		return new File(context.getFilesDir(), "cloud/" + name);
	}

	static Properties load(File file) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			// none yet
		}
		return p;
	}

	static void store(Properties p, File file) {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The reply to a request: same service, account and request, sent to the app's package only. */
	static Intent reply(Intent req, int response) {
		Intent r = new Intent(req.getStringExtra(DataName.FM_ACTION)).setPackage(req.getStringExtra(DataName.FM_PACKAGE));
		r.putExtra(DataName.REQUEST, req.getIntExtra(DataName.REQUEST, -1));
		r.putExtra(DataName.RESPONSE, response);
		r.putExtra(DataName.SERVICE, req.getIntExtra(DataName.SERVICE, -1));
		r.putExtra(DataName.LOGINID, req.getStringExtra(DataName.LOGINID));
		return r;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Intent r = handle(intent);
			if (r != null)
				sendBroadcast(r, PERMISSION);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private Intent handle(Intent req) {
		String name = null;
		for (int i = 0; i < ACTIONS.length; i++)
			if (ACTIONS[i].equals(req.getAction()))
				name = NAMES[i];
		File root = serviceRoot(this, name);
		int request = req.getIntExtra(DataName.REQUEST, -1);
		String user = req.getStringExtra(DataName.AUTHTOKEN1);

		if (request == Request.LOGIN) {
			// OAuth: the user signs in on the service's own page.
			Intent signIn = new Intent(this, CloudSignInActivity.class).putExtras(req).putExtra(DataName.WS_NAME, name);
			signIn.setAction(req.getAction());
			signIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(signIn);
			return null;
		}
		Properties tokens = load(new File(root, "tokens.properties"));
		String token = user == null ? null : tokens.getProperty(user);
		if (token == null || !token.equals(req.getStringExtra(DataName.AUTHTOKEN2)))
			return request == Request.LOGOUT || request == Request.SYNC_GET_STATUS ? null : reply(req, Response.AUTHORIZATION_EXPIRE);
		File drive = new File(root, user);
		String fileId = req.getStringExtra(DataName.FILEID);
		String path = req.getStringExtra(DataName.PATH);
		File target = new File(drive, fileId != null && fileId.length() > 0 ? fileId : (path == null ? "/" : path));
		Intent r = reply(req, Response.SUCCESS);
		boolean ok = true;

		switch (request) {
		case Request.LOGOUT:
			tokens.remove(user);
			store(tokens, new File(root, "tokens.properties"));
			return null;
		case Request.GET_FILE_LIST:
		case Request.SEARCH: {
			ArrayList<FileInfoParcel> list = new ArrayList<FileInfoParcel>();
			File dir = new File(drive, path == null ? "/" : path);
			ok = dir.isDirectory();
			if (ok)
				collect(drive, dir, request == Request.SEARCH ? req.getStringExtra(DataName.SEARCH_TEXT) : null, list);
			r.putParcelableArrayListExtra(DataName.FILE_LIST, list);
			break;
		}
		case Request.CREATE_FOLDER: {
			File folder = new File(new File(drive, path), req.getStringExtra(DataName.PATH2));
			ok = folder.mkdir();
			r.putExtra(DataName.FILE_INFO, new FileInfoParcel(info(drive, folder)));
			break;
		}
		case Request.DELETE:
			ok = target.exists() && delete(target);
			break;
		case Request.RENAME:
			ok = target.exists() && target.renameTo(new File(drive, req.getStringExtra(DataName.PATH2)));
			break;
		case Request.IS_EMPTY: {
			String[] names = target.list();
			ok = names != null && names.length == 0;
			break;
		}
		case Request.DOWNLOAD:
			ok = target.isFile() && copy(target, new File(req.getStringExtra(DataName.FILE_PATH)));
			break;
		case Request.UPLOAD: {
			File src = new File(req.getStringExtra(DataName.FILE_PATH));
			File dst = new File(target, src.getName());
			ok = dst.getParentFile().isDirectory() && copy(src, dst);
			r.putExtra(DataName.FILE_INFO, new FileInfoParcel(info(drive, dst)));
			break;
		}
		case Request.CANCEL_ACTION:
			// An upload the app gave up on is removed when it asks so.
			if (req.getBooleanExtra(DataName.ISDELETE, false))
				delete(target);
			break;
		case Request.GET_PROPERTY: {
			int[] counts = new int[2];
			r.putExtra(DataName.SIZE, measure(target, counts));
			r.putExtra(DataName.FOLDER_COUNT, counts[0]);
			r.putExtra(DataName.FILE_COUNT, counts[1]);
			r.putExtra(DataName.ENTRY_NO, req.getIntExtra(DataName.ENTRY_NO, 0));
			ok = target.exists();
			break;
		}
		default:
			return sync(req, root, user, drive, r);
		}
		if (!ok)
			r.putExtra(DataName.RESPONSE, Response.FAILURE);
		return r;
	}

	/** Sync requests: the account's sync folder, its settings, and a two-way copy with the drive root. */
	private Intent sync(Intent req, File root, String user, File drive, Intent r) {
		File file = new File(root, user + ".sync.properties");
		Properties p = load(file);
		switch (req.getIntExtra(DataName.REQUEST, -1)) {
		case Request.SYNC_ADD_ACCOUNT:
			p.setProperty("path", req.getStringExtra(DataName.SYNC_PATH));
			break;
		case Request.SYNC_REMOVE_ACCOUNT:
			p.clear();
			break;
		case Request.SYNC_SET_CONFIG:
			p.setProperty("network", "" + req.getIntExtra(DataName.SYNC_NETWORK, 0));
			p.setProperty("period", "" + req.getIntExtra(DataName.SYNC_PERIOD, 1));
			p.setProperty("maxsize", "" + req.getIntExtra(DataName.SYNC_MAXSIZE, 500));
			break;
		case Request.SYNC_GET_CONFIG:
			r.putExtra(DataName.SYNC_NETWORK, Integer.parseInt(p.getProperty("network", "0")));
			r.putExtra(DataName.SYNC_PERIOD, Integer.parseInt(p.getProperty("period", "1")));
			r.putExtra(DataName.SYNC_MAXSIZE, Integer.parseInt(p.getProperty("maxsize", "500")));
			return r;
		case Request.SYNC_START:
			if (p.getProperty("path") != null) {
				p.setProperty("status", "1");
				store(p, file);
				File local = new File(p.getProperty("path"));
				local.mkdirs();
				long max = Long.parseLong(p.getProperty("maxsize", "500")) * 1024 * 1024;
				mirror(local, drive, max);
				mirror(drive, local, max);
				p.setProperty("status", "0");
			}
			break;
		case Request.SYNC_CANCEL:
			p.setProperty("status", "0");
			break;
		case Request.SYNC_GET_STATUS:
			r.putExtra(DataName.SYNC_STATUS, Integer.parseInt(p.getProperty("status", "0")));
			return r;
		default:
			return reply(req, Response.BAD_REQUEST);
		}
		store(p, file);
		return req.getIntExtra(DataName.REQUEST, -1) == Request.SYNC_START ? null : r;
	}

	/** Copies the files that are missing or older in to, up to the size limit. */
	private static void mirror(File from, File to, long max) {
		File[] files = from.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			File t = new File(to, f.getName());
			if (f.isDirectory()) {
				t.mkdirs();
				mirror(f, t, max);
			} else if (f.length() <= max && (!t.exists() || t.lastModified() < f.lastModified())) {
				copy(f, t);
			}
		}
	}

	private static String relative(File drive, File f) {
		String s = f.getAbsolutePath().substring(drive.getAbsolutePath().length());
		return s.length() == 0 ? "/" : s;
	}

	private static FileInfo info(File drive, File f) {
		FileInfo fi = new FileInfo();
		fi.id = relative(drive, f);
		fi.name = f.getName();
		fi.parentPath = relative(drive, f.getParentFile());
		fi.isFolder = f.isDirectory();
		fi.size = f.isDirectory() ? 0 : f.length();
		fi.updateTime = f.lastModified();
		fi.contentSrc = fi.id;
		return fi;
	}

	/** One folder's entries, or with a search text every entry below whose name holds it. */
	private static void collect(File drive, File dir, String search, ArrayList<FileInfoParcel> list) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (search == null || f.getName().toLowerCase().contains(search.toLowerCase()))
				list.add(new FileInfoParcel(info(drive, f)));
			if (search != null && f.isDirectory())
				collect(drive, f, search, list);
		}
	}

	private static long measure(File f, int[] counts) {
		if (!f.isDirectory())
			return f.length();
		long size = 0;
		File[] files = f.listFiles();
		for (File c : files == null ? new File[0] : files) {
			counts[c.isDirectory() ? 0 : 1]++;
			size += measure(c, counts);
		}
		return size;
	}

	private static boolean delete(File f) {
		File[] files = f.listFiles();
		if (files != null)
			for (File c : files)
				delete(c);
		return f.delete();
	}

	private static boolean copy(File src, File dst) {
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
