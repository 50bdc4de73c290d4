package com.privenex.filemanager.porting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice4.MyApplication;
import com.privenex.polarisoffice4.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Answers what this device offers: its storages (SD cards and USB drives, from the platform's
 * storage volumes), the device cloud agent and the sync service.
 */
public class DeviceConfig
{
	/** Removable storage volumes besides the primary storage. */
	public static class ExternalSD
	{
		private static ArrayList<String> s_oSdPaths = new ArrayList<String>();
		private static ArrayList<String> s_oSdNames = new ArrayList<String>();

		// Cards are listed beside the built-in primary storage; a removable primary storage is the card itself.
		public static boolean useExternalSD()
		{
			return !Environment.isExternalStorageRemovable();
		}

		// Rescans the mounted SD card volumes; getFolderPath/getFolderName index this scan.
		public static int getCount()
		{
			ArrayList<String> paths = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			Context context = MyApplication.getInstance();
			for (StorageVolume v : volumes(context))
			{
				if (v.getDirectory() != null && !isUsb(v))
				{
					paths.add(v.getDirectory().getAbsolutePath());
					names.add(v.getDescription(context));
				}
			}
			s_oSdPaths = paths;
			s_oSdNames = names;
			return paths.size();
		}

		public static String getFolderPath(int nIndex)
		{
			return s_oSdPaths.get(nIndex);
		}

		// The volume's label, e.g. "SD card"; null lets the caller use the folder name.
		public static String getFolderName(Resources res, int nIndex)
		{
			return nIndex < s_oSdNames.size() ? s_oSdNames.get(nIndex) : null;
		}

		public static Bitmap getFolderIcon(Resources res, int nIndex)
		{
			return BitmapFactory.decodeResource(res, SDCardList.SDCARD_FOLDER_ICON[0]);
		}

		public static ArrayList<String> getUSBMountList(Context context)
		{
			ArrayList<String> list = new ArrayList<String>();
			for (StorageVolume v : volumes(context))
				if (v.getDirectory() != null && isUsb(v))
					list.add(v.getDirectory().getAbsolutePath());
			return list;
		}

		// A path on no storage volume (internal memory) is always mounted.
		public static boolean isMountedPath(Context context, String strPath)
		{
			StorageVolume v = ((StorageManager)context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolume(new File(strPath));
			return v == null || Environment.MEDIA_MOUNTED.equals(v.getState()) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(v.getState());
		}

		public static boolean isMainStoragePath(Context context, String strPath)
		{
			return strPath != null && new File(strPath).getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath());
		}

		public static boolean isSdCardFile(String strPath)
		{
			getCount();
			for (String sd : s_oSdPaths)
				if (strPath.equals(sd) || strPath.startsWith(sd + "/"))
					return true;
			return false;
		}

		private static ArrayList<StorageVolume> volumes(Context context)
		{
			ArrayList<StorageVolume> list = new ArrayList<StorageVolume>();
			if (context != null)
				for (StorageVolume v : ((StorageManager)context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolumes())
					if (!v.isPrimary() && v.isRemovable())
						list.add(v);
			return list;
		}

		// Volume ids are "public:<major>,<minor>" of the block device; major 8 is a SCSI disk, i.e. a USB drive.
		private static boolean isUsb(StorageVolume v)
		{
			return v.getId() != null && v.getId().startsWith("public:8,");
		}
	}

	/** Folder names that hold an SD card inside a listed folder, and their icons. */
	public static class SDCardList
	{
		public static final String[]	SDCARD_FOLDER_NAME	= { "extSdCard" };
		public static final int[]		SDCARD_FOLDER_ICON	= { R.drawable.ico_sdcard_nosub_normal };
	}

	public static class SdDetectHelper
	{
		// oFile, listed in strParentPath, is where an SD card is mounted.
		public static boolean isSdCardDirectory(File oFile, String strParentPath)
		{
			if (!oFile.isDirectory())
				return false;
			for (String name : SDCardList.SDCARD_FOLDER_NAME)
				if (name.equals(oFile.getName()))
					return true;
			return ExternalSD.s_oSdPaths.contains(oFile.getAbsolutePath());
		}
	}

	/**
	 * The device's own cloud (Dropbox through the device cloud agent app): its account, sign-in and
	 * synced folder come from the agent by broadcast, and file changes in that folder are told to it.
	 */
	public static class DeviceCloud
	{
		private static final String AGENT = "com.sec.android.cloudagent";
		private static final String ACTION_ACCOUNT = AGENT + ".ACTION_RESPONSE_ACCOUNT";
		private static final String ACTION_REQUEST_ACCOUNT = AGENT + ".ACTION_REQUEST_ACCOUNT";
		private static final String ACTION_SIGNED_IN = AGENT + ".ACTION_ACCOUNT_SIGNED_IN";
		private static final String ACTION_SIGNED_OUT = AGENT + ".ACTION_ACCOUNT_SIGNED_OUT";
		private static final String ACTION_REQUEST_SIGNIN = AGENT + ".ACTION_REQUEST_SIGNIN";
		private static final String ACTION_PATH = AGENT + ".ACTION_RESPONSE_SYNC_FOLDER";
		private static final String ACTION_REQUEST_PATH = AGENT + ".ACTION_REQUEST_SYNC_FOLDER";
		private static final String ACTION_FILE_OPERATION = AGENT + ".ACTION_FILE_OPERATION";

		private static boolean s_bUse = false;
		private static String s_strPath = null;
		private static WebAccountListItem s_oAccount = null;

		public static String getServiceName()				{ return WebPackageManager.SERVICE_NAME_DROPBOX; }
		public static String getActionName()				{ return ACTION_ACCOUNT; }
		public static String getLoginActionName()			{ return ACTION_SIGNED_IN; }
		public static String getLogoutActionName()			{ return ACTION_SIGNED_OUT; }
		public static String getPathActionName()			{ return ACTION_PATH; }
		public static String getRequestSignInAction()		{ return ACTION_REQUEST_SIGNIN; }

		public static boolean useDeviceCloud()				{ return s_bUse; }
		public static boolean useDeviceSyncCloud()			{ return s_bUse; }
		public static String getDeviceCloudPath()			{ return s_strPath; }
		public static WebAccountListItem getDeviceCloudAccount()	{ return s_oAccount; }

		// The device cloud is used when the agent app is installed beside the cloud's plug-in (of this version).
		public static void checkDeviceCloud(Context context, String strPluginVersion)
		{
			try
			{
				context.getPackageManager().getPackageInfo(AGENT, 0);
				s_bUse = strPluginVersion != null;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				s_bUse = false;
			}
		}

		public static void resetDeviceCloud()
		{
			s_bUse = false;
			s_strPath = null;
			s_oAccount = null;
		}

		public static void requestDeviceCloudAccount(Context context)
		{
			context.sendBroadcast(new Intent(ACTION_REQUEST_ACCOUNT).setPackage(AGENT));
		}

		public static void requestDeviceCloudPath(Context context)
		{
			context.sendBroadcast(new Intent(ACTION_REQUEST_PATH).setPackage(AGENT));
		}

		// The agent's answer: "account" (none when signed out), "token1", "token2".
		public static void setDeviceCloudAccount(Intent intent)
		{
			String strAccount = intent.getStringExtra("account");
			if (strAccount == null || strAccount.length() == 0)
			{
				s_oAccount = null;
				return;
			}
			WebAccountListItem item = new WebAccountListItem();
			item.serviceType = WebStorageAPI.getServiceTypeByName(getServiceName());
			item.name = strAccount;
			item.authToken1 = intent.getStringExtra("token1") != null ? intent.getStringExtra("token1") : "";
			item.authToken2 = intent.getStringExtra("token2") != null ? intent.getStringExtra("token2") : "";
			item.isFolder = true;
			item.isAccount = true;
			s_oAccount = item;
		}

		public static void setDeviceCloudPath(Intent intent)
		{
			s_strPath = intent.getStringExtra("path");
		}

		// strOperation: FILE_CREATED, FILE_DELETED, FILE_RENAMED (to strNewPath), FILE_OPENED, FILE_SAVED, FILE_CLOSED.
		public static void sendDeviceCloudOperation(Context context, String strOperation, String strPath, String strNewPath)
		{
			Intent intent = new Intent(ACTION_FILE_OPERATION).setPackage(AGENT);
			intent.putExtra("operation", strOperation);
			intent.putExtra("path", strPath);
			intent.putExtra("new_path", strNewPath);
			context.sendBroadcast(intent);
		}
	}

	/** The sync-folder service offered on Korean models. */
	public static class Selvas
	{
		public static boolean useSelvas()				{ return CMModelDefine.SAMSUNG.IS_KOREA(); }
		public static boolean useSelvasSyncSetting()	{ return useSelvas(); }
		public static String getServiceName()			{ return "Selvas"; }
	}
}
