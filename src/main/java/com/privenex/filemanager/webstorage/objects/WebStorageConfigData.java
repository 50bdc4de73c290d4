/*
 * Holds one storage service's settings: a name, signup and terms URLs, five icon bitmaps, two
 * flags, an action string and a version.
 */
package com.privenex.filemanager.webstorage.objects;

import android.graphics.Bitmap;

public class WebStorageConfigData {
	public String WSName;
	public String WSUrlSignup;
	public String WSUrlTerms;
	public Bitmap WSIcon1;
	public Bitmap WSIcon2;
	public Bitmap WSIcon3;
	public Bitmap WSIcon4;
	public Bitmap WSIcon5;
	public boolean WSNoSize;
	public String WSAction;
	public boolean WSUseOauth;
	public String WSVersion;
}
