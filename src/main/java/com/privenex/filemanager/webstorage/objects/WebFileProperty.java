package com.privenex.filemanager.webstorage.objects;

/**
 * Properties of a web storage file or folder as the plug-in answers them: the folders and files
 * it holds, its total size and the entry number the request was made for.
 */
public class WebFileProperty
{
	public int folderCount 	= 0;
	public int fileCount 	= 0;
	public long size 		= 0;
	public int entryNo 		= 0;
}
