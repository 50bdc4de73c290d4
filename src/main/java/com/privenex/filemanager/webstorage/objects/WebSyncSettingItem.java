package com.privenex.filemanager.webstorage.objects;

/**
 * The sync folder account and its settings: network (0 any, 1 Wi-Fi only), period and maximum
 * file size, and the status the sync service last reported (0 idle).
 */
public class WebSyncSettingItem implements Cloneable
{
	public String syncID 		= "";
	public String syncToken1 	= "";
	public String syncToken2 	= "";
	public String syncPath 		= "";
	public int syncNetwork 		= 0;
	public int syncPeriod 		= 1;
	public int syncMaxSize 		= 500;
	public int syncStatus 		= 0;

	@Override
	public WebSyncSettingItem clone()
	{
		try {
			return (WebSyncSettingItem)super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
