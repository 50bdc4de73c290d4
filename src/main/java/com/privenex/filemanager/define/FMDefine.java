package com.privenex.filemanager.define;

import com.privenex.common.define.CMModelDefine;

/**
 * Fixed values of the file manager.
 */
public class FMDefine
{
	// Longest file or folder name the user may type, without the extension; the model's limit.
	public static final int MAX_FILENAME_LENGTH = CMModelDefine.I.MAX_FILE_LENGTH();
}
