/*
 * Wraps a FileInfo so it can travel in a Parcel. writeToParcel flattens the eight fields, and
 * CREATOR rebuilds them through the private Parcel constructor, which must read them in exactly
 * the order they were written.
 */
package com.privenex.filemanager.webstorage.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a FileInfo in the broadcasts between a web storage plug-in and the file manager.
 */
public class FileInfoParcel implements Parcelable
{
	private FileInfo mFileInfo;

	public FileInfoParcel(FileInfo info) {
		mFileInfo = info;
	}

	private FileInfoParcel(Parcel in) {
		// Reads into a fresh FileInfo; changing the order here without changing writeToParcel
		// shifts every field after it.
		mFileInfo = new FileInfo();
		mFileInfo.id = in.readString();
		mFileInfo.name = in.readString();
		mFileInfo.parentPath = in.readString();
		mFileInfo.isFolder = in.readInt() != 0;
		mFileInfo.size = in.readLong();
		mFileInfo.updateTime = in.readLong();
		mFileInfo.contentSrc = in.readString();
		mFileInfo.exportFormat = in.readString();
	}

	public FileInfo getFileInfo() {
		return mFileInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mFileInfo.id);
		dest.writeString(mFileInfo.name);
		dest.writeString(mFileInfo.parentPath);
		// isFolder travels as 1 or 0, and the reader treats any non-zero value as true.
		dest.writeInt(mFileInfo.isFolder ? 1 : 0);
		dest.writeLong(mFileInfo.size);
		dest.writeLong(mFileInfo.updateTime);
		dest.writeString(mFileInfo.contentSrc);
		dest.writeString(mFileInfo.exportFormat);
	}

	public static final Parcelable.Creator<FileInfoParcel> CREATOR = new Parcelable.Creator<FileInfoParcel>() {
		public FileInfoParcel createFromParcel(Parcel in) {
			return new FileInfoParcel(in);
		}

		public FileInfoParcel[] newArray(int size) {
			return new FileInfoParcel[size];
		}
	};
}
