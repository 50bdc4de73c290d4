package com.privenex.filemanager.webstorage.parcel;

/**
 * One web storage entry as a plug-in reports it. exportFormat is the extension the service
 * exports a document in ("" when the file is kept as it is).
 */
public class FileInfo
{
	public String id 			= null;
	public String name 			= null;
	public String parentPath 	= null;
	public boolean isFolder 	= false;
	public long size 			= 0;
	public long updateTime 		= 0;
	public String contentSrc 	= null;
	public String exportFormat 	= "";
}
