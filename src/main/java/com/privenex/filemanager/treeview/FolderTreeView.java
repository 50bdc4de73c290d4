package com.privenex.filemanager.treeview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The folder tree as a list: the expanded folders' children are shown below them. Children are asked of the
 * OnLoadChildrenListener the first time a folder opens; a tap on a row's icon opens or closes it.
 */
public class FolderTreeView extends ListView
{
	public interface OnLoadChildrenListener
	{
		List<FolderTreeItem> onLoadChildren( FolderTreeView oView, FolderTreeItem oParentItem );
	}

	public interface OnExpandStateChangedListener
	{
		void onShowFolderContents( FolderTreeView oView, FolderTreeItem oItem, FolderTreeItem parentItem );
	}

	private FolderTreeAdapter<FolderTreeItem>	m_oAdapter			= null;
	private FolderTreeItem						m_oRoot				= null;
	private OnLoadChildrenListener				m_oLoadListener		= null;
	private OnExpandStateChangedListener		m_oExpandListener	= null;
	private boolean								m_bDataChanged		= false;

	public FolderTreeView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public void setAdapter( ListAdapter adapter )
	{
		m_oAdapter = (FolderTreeAdapter<FolderTreeItem>) adapter;
		if( m_oAdapter != null )
			m_oAdapter.setTreeView( this );
		super.setAdapter( adapter );
	}

	public void setOnLoadChildrenListener( OnLoadChildrenListener l )				{ m_oLoadListener = l; }
	public void setOnExpandStateChangedListener( OnExpandStateChangedListener l )	{ m_oExpandListener = l; }
	public boolean getDataChanged()													{ return m_bDataChanged; }

	public void createTree( FolderTreeItem oRoot )
	{
		m_oRoot = oRoot;
		expand( oRoot );
		reconstructAdapter();
	}

	/** Children the load listener found for a folder. */
	public void addList( List<FolderTreeItem> oList )
	{
		if( oList.isEmpty() || oList.get( 0 ).getParent() == null )
			return;
		oList.get( 0 ).getParent().setChildren( oList );
		m_bDataChanged = true;
	}

	private void expand( FolderTreeItem oItem )
	{
		if( !oItem.isLoaded() && m_oLoadListener != null )
		{
			List<FolderTreeItem> oList = m_oLoadListener.onLoadChildren( this, oItem );
			if( oList != null && oItem.getChildren() == null )
				addList( oList );
			oItem.setLoaded( true );
		}
		oItem.setExpanded( true );
		m_bDataChanged = true;
	}

	/** Opens the folders down to strPath. Callers may be on the list thread: the rows are rebuilt by updateTree on the UI thread. */
	public void onMoveFolder( String strPath )
	{
		FolderTreeItem oItem = m_oRoot;
		while( oItem != null && !oItem.getAbsolutePath().equals( strPath ) )
		{
			expand( oItem );
			FolderTreeItem oNext = null;
			if( oItem.getChildren() != null )
				for( FolderTreeItem oChild : oItem.getChildren() )
					if( strPath.equals( oChild.getAbsolutePath() ) || strPath.startsWith( oChild.getAbsolutePath() + "/" ) )
						oNext = oChild;
			oItem = oNext;
		}
		m_bDataChanged = true;
	}

	/** Rebuilds the rows from the open folders. */
	public void reconstructAdapter()
	{
		if( m_oAdapter == null || m_oRoot == null )
			return;
		ArrayList<FolderTreeItem> oRows = new ArrayList<FolderTreeItem>();
		addRows( m_oRoot, oRows );
		m_oAdapter.setNotifyOnChange( false );
		m_oAdapter.clear();
		for( FolderTreeItem oRow : oRows )
		{
			m_oAdapter.add( oRow );
			m_oAdapter.setBaseItem( oRow );
		}
		m_oAdapter.notifyDataSetChanged();
		m_bDataChanged = false;
	}

	private void addRows( FolderTreeItem oItem, ArrayList<FolderTreeItem> oRows )
	{
		oRows.add( oItem );
		if( oItem.isExpandedItself() && oItem.getChildren() != null )
			for( FolderTreeItem oChild : oItem.getChildren() )
				addRows( oChild, oRows );
	}

	/** Marks the row of strPath as the current folder; its position, -1 when it is not shown. */
	public int setFocus( String strPath )
	{
		int nPosition = -1;
		for( int i = 0; m_oAdapter != null && i < m_oAdapter.getCount(); i++ )
		{
			FolderTreeItem oItem = m_oAdapter.getItem( i );
			oItem.setFocusItem( oItem.getAbsolutePath().equals( strPath ) );
			if( oItem.isFocusItem() )
				nPosition = i;
		}
		return nPosition;
	}

	/** A tap on a row's folder icon opens or closes it and shows its contents. */
	public void onIndicatorClick( View v, int nPosition )
	{
		FolderTreeItem oItem = m_oAdapter.getItem( nPosition );
		if( oItem.isExpandedItself() )
		{
			oItem.setExpanded( false );
			m_bDataChanged = true;
		}
		else
		{
			expand( oItem );
		}
		reconstructAdapter();
		if( m_oExpandListener != null )
			m_oExpandListener.onShowFolderContents( this, oItem, oItem.getParent() );
	}
}
