/*
 * Extends a file list entry with account data: an id, two auth tokens, an account flag and a sync
 * path. It adds a field-by-field copy and a lookup of the service's display name in the shared
 * WebStorageAPI config list.
 */
package com.privenex.filemanager.webstorage.objects;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;

public class WebAccountListItem extends FileListItem implements Cloneable{
	private static final long serialVersionUID = -9102543479722770941L;
	
	public String id = "";
	public String authToken1 = "";
	public String authToken2 = "";
	public boolean isAccount = true;
	public String syncPath = "";
	
	/**
	 * Builds a new instance and assigns each listed field instead of calling super.clone(), so any
	 * inherited field left off this list keeps its default in the copy.
	 */
	public WebAccountListItem clone()
	{
		WebAccountListItem cloneItem = new WebAccountListItem();
		cloneItem.type = type;
		cloneItem.isFolder = isFolder;
		cloneItem.path = path;
		cloneItem.name = name;
		cloneItem.ext = ext;
		cloneItem.updateTime = updateTime;
		cloneItem.size = size;
		cloneItem.serviceType = serviceType;
		cloneItem.isSelect = isSelect;		
		cloneItem.isSDCard = isSDCard;
		cloneItem.isSyncFolder = isSyncFolder;
		cloneItem.recentPkey = recentPkey;
		cloneItem.accessTime = accessTime;
		cloneItem.authToken1 = authToken1;
		cloneItem.authToken2 = authToken2;
		cloneItem.isAccount = isAccount;
		cloneItem.syncPath = syncPath;
		cloneItem.id = id;
		return cloneItem;
	}
	
	public String getServiceName()
	{		
		// Uses serviceType as an index into the shared list and returns null when the list is null
		// or too short; with three entries, type 2 yields the third name and type 3 yields null.
		return (WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.size() > serviceType) ?
				WebStorageAPI.WSConfigDataList.get(serviceType).WSName : null;
	}
}
