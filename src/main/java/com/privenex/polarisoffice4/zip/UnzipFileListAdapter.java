/*
 * Backs a list view of extracted-archive entries: callers fill the internal list with clearList
 * and addToList, may reorder it with sortFileList, and the list view then reads rows through
 * getCount, getItem and getView. getView inflates a row or reuses a recycled one, keeps its child
 * views in a FileListHolder tag, resets every child to a default state, and then fills in name,
 * icon, date and size depending on whether the item is the parent entry "..", a folder or a file.
 * The list is the only state the methods share, and none of them call notifyDataSetChanged, so
 * changes reach the screen only when the caller refreshes the view.
 */
package com.privenex.polarisoffice4.zip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.file.FileListHolder;
import com.privenex.filemanager.file.FileListIcon;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice4.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class UnzipFileListAdapter extends BaseAdapter {
	private LayoutInflater		m_oInflater		= null;
	private FileListIcon		m_oFileIcon 	= null;
	private Context				m_oContext		= null;
	
	private ArrayList<FileListItem>		m_listFiles	= null;
	private ColorStateList				colorFile	= null;	
	private ColorStateList				colorInfo	= null;
	private ColorStateList				colorPrev	= null;
	/**
	 * When true, getView appends the extension to file names; folders never get one whatever this
	 * holds.
	 */
	private boolean						m_bShowExt = true;
	
	/**
	 * The three color lists are loaded once here and reused for every row; when context is null
	 * they stay null.
	 */
	public UnzipFileListAdapter( Context context  ) {
		m_oInflater		= LayoutInflater.from( context );
		m_oFileIcon		= new FileListIcon( context );
		m_listFiles		= new ArrayList<FileListItem>();
		
		if( context != null ) {
			this.colorFile = context.getResources().getColorStateList( R.color.cm_list_item_name );
			this.colorInfo = context.getResources().getColorStateList( R.color.cm_list_item_info );
			this.colorPrev = context.getResources().getColorStateList( R.color.fm_file_item_up );
		}
		m_oContext = context;
	}

	@Override
	public int getCount() {
		// An empty list reports zero rows, the same as a missing one.
		return ( m_listFiles != null && !m_listFiles.isEmpty() ) ? m_listFiles.size() : 0;
	}

	@Override
	public Object getItem( int position ) {
		// Positions at or past the end give null instead of an exception.
		return ( m_listFiles != null && !m_listFiles.isEmpty() && m_listFiles.size() > position ) ? m_listFiles.get( position ) : null;
	}

	@Override
	public long getItemId( int position ) {
		// The id is just the position, so an item's id changes when sortFileList moves it.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		FileListHolder	holder = null;
		
		// A null convertView means no recycled row exists, so the layout is inflated and its
		// children are looked up once and cached in the holder tag; a recycled row reuses that
		// holder.
		if( convertView == null ) {
			convertView = m_oInflater.inflate( R.layout.fm_file_item, null );
			holder = new FileListHolder();
			holder.m_textSelect		= (TextView) convertView.findViewById( R.id.file_item_select );
			holder.m_textName		= (TextView) convertView.findViewById( R.id.file_item_name );
			holder.m_textTime		= (TextView) convertView.findViewById( R.id.file_item_time );
			holder.m_textSize		= (TextView) convertView.findViewById( R.id.file_item_size );
			holder.m_textPath		= (TextView) convertView.findViewById( R.id.file_item_path );
			holder.m_imageIcon		= (ImageView) convertView.findViewById( R.id.file_item_icon );
			holder.m_imageSubIcon   = (ImageView) convertView.findViewById( R.id.file_item_sub_icon );
			holder.m_checkBox		= (CheckBox) convertView.findViewById( R.id.file_item_selected );
			holder.m_buttonFavorite	= (ImageButton) convertView.findViewById( R.id.file_item_favorite );
			holder.m_buttonGoto		= (ImageButton) convertView.findViewById( R.id.file_item_goto );
			convertView.setTag( holder );
		}
		else {
			holder = (FileListHolder) convertView.getTag();
		}
		FileListItem	fileInfo = m_listFiles.get( position );
		// Stores the item on the row under a separate key, so code holding only the row view can
		// get back its FileListItem.
		convertView.setTag( R.integer.tag_file_item,  fileInfo );

		// Rows are recycled, so every child is reset to its default visibility and color here;
		// without this, a row last used for a file would keep showing its size under a folder.
		holder.m_textSelect.setVisibility( View.GONE );
		holder.m_textName.setTextColor( this.colorFile );
		holder.m_textName.setVisibility( View.VISIBLE );
		holder.m_imageIcon.setVisibility( View.VISIBLE );
		holder.m_imageSubIcon.setVisibility( View.GONE );

		holder.m_textTime.setVisibility( View.GONE );
		holder.m_textSize.setVisibility( View.GONE );
		holder.m_textPath.setVisibility( View.GONE );

		holder.m_textTime.setTextColor( this.colorInfo );
		holder.m_textSize.setTextColor( this.colorInfo );
		holder.m_textPath.setTextColor( this.colorInfo );

		holder.m_checkBox.setVisibility( View.GONE );
		holder.m_buttonFavorite.setVisibility( View.GONE );
		holder.m_buttonGoto.setVisibility( View.GONE );
		
		// Set name
		String fileName = fileInfo.name;
		// For example, name "report" with ext "pdf" shows as "report.pdf", while a folder "docs"
		// or a file with an empty ext shows its bare name.
		if( m_bShowExt == true && fileInfo.isFolder == false && fileInfo.ext != null && fileInfo.ext.length() != 0 )
			fileName += '.' + fileInfo.ext;
		holder.m_textName.setText( fileName );

		// Set Icon		
		if( fileInfo.name.compareTo( ".." ) == 0 ) {
			holder.m_textName.setTextColor( this.colorPrev );
			holder.m_imageIcon.setImageBitmap( m_oFileIcon.getFolderIcon( fileInfo.name ) );
		}
		else if( fileInfo.isFolder == true ) {
			holder.m_imageIcon.setImageBitmap( m_oFileIcon.getFolderIcon( fileInfo.name ) );
			holder.m_textTime.setText( FileUtils.getDateString( m_oContext, fileInfo.updateTime ) );
			holder.m_textTime.setVisibility( View.VISIBLE );
		}
		else {
			holder.m_imageIcon.setImageBitmap( m_oFileIcon.getFileIcon( fileInfo ) );
			holder.m_imageSubIcon.setVisibility( View.GONE );
			holder.m_textTime.setText( FileUtils.getDateString( m_oContext, fileInfo.updateTime ) );
			holder.m_textTime.setVisibility( View.VISIBLE );
			holder.m_textSize.setText( FileUtils.getSizeString( fileInfo.size ) );
			holder.m_textSize.setVisibility( View.VISIBLE);
		}

		return convertView;
	}

	public void clearList() {
		if( m_listFiles != null )
			m_listFiles.clear();
	}
	
	public void addToList( FileListItem file) {
		if( m_listFiles != null )
			m_listFiles.add( file );
	}
	
	private class NameCompare implements Comparator<FileListItem> {
		@Override
		public int compare( FileListItem object1, FileListItem object2 ) {
			
			return nameCompare( object1, object2 );
		}
	}
	/**
	 * Compares names ignoring case and falls back to the extension only on a tie; for example
	 * "Readme"/"txt" and "readme"/"md" tie on name, so the "md" entry sorts first.
	 */
	private int nameCompare( FileListItem object1, FileListItem object2 ) {
		
		int ret = object1.name.toLowerCase().compareTo( object2.name.toLowerCase() );
	
		if( ret == 0 )
			ret = object1.ext.toLowerCase().compareTo( object2.ext.toLowerCase() );
		return ret;
	}
	
	/**
	 * Rebuilds the list as the ".." folder, then folders, then files, each group in nameCompare
	 * order; for example [b.txt, Docs, .., a.txt] becomes [.., Docs, a.txt, b.txt].
	 */
	public void sortFileList() {
		List<FileListItem> listFolder	= new ArrayList<FileListItem>();
		List<FileListItem> listFile		= new ArrayList<FileListItem>();
		FileListItem       itemPrev		= null;
		
		int				nCount = m_listFiles.size();
		FileListItem	itemFile = null;
		
		for( int i = 0; i < nCount; i++ ) {
			itemFile = m_listFiles.get( i );
			
			// Only a folder named exactly ".." counts as the parent entry; if several are present,
			// only the last one seen is kept, and a non-folder named ".." is sorted with the
			// files.
			if( itemFile.isFolder && itemFile.name.compareTo( ".." ) == 0 )
				itemPrev = itemFile;
			else if( itemFile.isFolder )
				listFolder.add( m_listFiles.get( i ) );
			else
				listFile.add( m_listFiles.get( i ) );
		}
		
		// Safe to clear here because every item is already held in itemPrev or one of the two
		// group lists.
		m_listFiles.clear();
		
		Collections.sort( listFolder, new NameCompare() );
		Collections.sort( listFile, new NameCompare() );
		
		// prev folder
		if( itemPrev != null ) {
			m_listFiles.add( itemPrev );
		}
		
		Iterator<FileListItem> iterFolder = listFolder.iterator();
		while( iterFolder.hasNext() ) {
			m_listFiles.add( iterFolder.next() );
		}
		Iterator<FileListItem> iterFile = listFile.iterator();
		while( iterFile.hasNext() ) {
			m_listFiles.add( iterFile.next() );
		}
	}
}
