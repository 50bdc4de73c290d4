/*
 * Holds one folder node of the tree: where it sits, its cloud account and file ids, a parent link
 * and child list, and the flags the tree view sets while loading, opening and focusing rows. Depth
 * and full path are derived from the parent link and from m_strPath with m_strName. setChildren,
 * setExpanded and setFocusItem are package-private, so only the treeview package can change them.
 */
package com.privenex.filemanager.treeview;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

/**
 * One folder of the folder tree. m_strPath is the parent folder and m_strName the folder's name; the root and a
 * storage card hold their full path in m_strPath. The root has depth 1.
 */
public class FolderTreeItem
{
	public String	m_strPath		= "";
	public String	m_strName		= "";
	public long		m_nUpdateTime	= 0;
	public boolean	m_bHasChildren	= false;
	public int		m_nServiceType	= 0;
	public String	m_strUserId		= "";
	public String	m_strFileId		= "";

	private FolderTreeItem			m_oParent	= null;
	private List<FolderTreeItem>	m_oChildren	= null;
	private boolean		m_bLoaded	= false;
	private boolean		m_bExpanded	= false;
	private boolean		m_bFocus	= false;
	private boolean		m_bSDCard	= false;
	private Bitmap		m_oSDIcon	= null;

	public String getAbsolutePath()
	{
		// SD card rows and rows with no name return m_strPath alone; otherwise a slash is added
		// only when it is missing, so "/" with "sdcard" gives "/sdcard" and "/mnt" with "Docs"
		// gives "/mnt/Docs".
		if( m_bSDCard || m_strName == null || m_strName.length() == 0 )
			return m_strPath;
		return ( m_strPath.endsWith( "/" ) ? m_strPath : m_strPath + "/" ) + m_strName;
	}

	public int getDepth()
	{
		// Walks up the parent links, so a folder two levels below the root reports 3.
		return m_oParent == null ? 1 : m_oParent.getDepth() + 1;
	}

	public FolderTreeItem getParent()					{ return m_oParent; }
	public void setParent( FolderTreeItem oParent )		{ m_oParent = oParent; }
	public List<FolderTreeItem> getChildren()			{ return m_oChildren; }

	void setChildren( List<FolderTreeItem> oChildren )
	{
		// Copies the list, so later changes to the caller's list do not reach the tree; an empty
		// list marks the folder as having no children.
		m_oChildren = new ArrayList<FolderTreeItem>( oChildren );
		m_bHasChildren = !oChildren.isEmpty();
	}

	public boolean hasChildren()						{ return m_bHasChildren; }
	public boolean isLoaded()							{ return m_bLoaded; }
	public void setLoaded( boolean bLoaded )			{ m_bLoaded = bLoaded; }
	public boolean isExpandedItself()					{ return m_bExpanded; }
	void setExpanded( boolean bExpanded )				{ m_bExpanded = bExpanded; }
	public boolean isFocusItem()						{ return m_bFocus; }
	void setFocusItem( boolean bFocus )					{ m_bFocus = bFocus; }
	public boolean isSDCard()							{ return m_bSDCard; }
	public void setSDCard( boolean bSDCard )			{ m_bSDCard = bSDCard; }
	public Bitmap getSDIcon()							{ return m_oSDIcon; }
	public void setSDIcon( Bitmap oIcon )				{ m_oSDIcon = oIcon; }
}
