// Replacement for the dictionary app's service client: binds DioDictService (action
// DioDictService.ACTION in the given package) and keeps the last search and meaning.
package com.diotek.diodict3.phone.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.Html;

public class WrapperIDioDictService {
	public interface RunnableCallback {
		void run(boolean status);
	}

	private final Context mContext;
	private final String mPackageName;
	private RunnableCallback mCallback;
	private DioDictService mService;
	private boolean mBound;
	private int mPosition = -1;
	private int mDicType;
	private CharSequence[] mMeaning = new CharSequence[2];

	private final ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mService = binder instanceof DioDictService.LocalBinder ? ((DioDictService.LocalBinder) binder).getService() : null;
			if (mCallback != null)
				mCallback.run(mService != null);
		}

		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	public WrapperIDioDictService(Context context, String packageName, RunnableCallback callback) {
		mContext = context.getApplicationContext();
		mPackageName = packageName;
		mCallback = callback;
	}

	public void bindservice() {
		if (mBound)
			return;
		Intent intent = new Intent(DioDictService.ACTION).setPackage(mPackageName);
		mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		if (!mBound && mCallback != null)
			mCallback.run(false);
	}

	public boolean isServiceBinded() {
		return mBound;
	}

	public void unbindService() {
		if (mBound)
			mContext.unbindService(mConnection);
		mBound = false;
		mService = null;
	}

	public void onDestroy() {
		mCallback = null;
		mPosition = -1;
		mMeaning = new CharSequence[2];
	}

	public boolean reqDBList() {
		return mService != null;
	}

	public CharSequence[] getDBListName(boolean sort) {
		return DioDictService.DB_NAMES.clone();
	}

	public int getAvaliableDBType(int index) {
		return DioDictService.DB_TYPES[index];
	}

	public String getFontPath(int dicType) {
		return null; // the dictionary uses the system font
	}

	public boolean searchWord(String word, int dicType, int searchType) {
		mPosition = mService == null ? -1 : mService.find(word, dicType);
		mDicType = dicType;
		return mPosition >= 0;
	}

	public String getKeyword() {
		return getKeyword(mPosition);
	}

	public String getKeyword(int position) {
		return mService.headword(position);
	}

	public int getKeywordPosition() {
		return mPosition;
	}

	public int getSuid(int position) {
		return position;
	}

	public int getDicType() {
		return mDicType;
	}

	/** Loads the entry: meaning 0 is the headword, 1 the meaning. */
	public boolean getMeaning(String keyword, int suid, int dicType, int meanType, int contentsType, int meanKinds, boolean shorten) {
		if (mService == null)
			return false;
		mMeaning[0] = Html.fromHtml("<b>" + mService.headword(suid) + "</b>");
		mMeaning[1] = Html.fromHtml(mService.meaning(suid));
		return true;
	}

	public CharSequence getMeaning(int index) {
		return mMeaning[index];
	}
}
