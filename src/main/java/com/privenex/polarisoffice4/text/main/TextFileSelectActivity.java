/*
 * Restyles the inherited file-selection screen with the text editor's look. After the base
 * onPostCreate has run, it recolors the title bar and its button, hides the title divider, styles
 * the list, and swaps in an adapter subclass that recolors each row. Both styling methods use
 * inherited views (m_layoutTitle, m_lvFileList, m_tvInfo and others), so they must stay after the
 * super call.
 */
package com.privenex.polarisoffice4.text.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListAdapter;
import com.privenex.filemanager.file.FileListHolder;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.HoveringManager;
import com.privenex.polarisoffice4.dialog.FileSelectActivity;

public class TextFileSelectActivity extends FileSelectActivity{
	@Override
	protected void onPostCreate( Bundle savedInstanceState ) { 
		super.onPostCreate( savedInstanceState );
		setActionbarTheme();
		setActivityTheme();
	}
	
	/**
	 * Reads the current orientation into the inherited field and hands it to Utils.setScreenMode
	 * for the window.
	 */
	public void onOrientationChanged() {
		m_nOrientation = getResources().getConfiguration().orientation;				
		Utils.setScreenMode( getWindow(), m_nOrientation );			
	}
	
	private void setActionbarTheme() {
		m_layoutTitle.setBackgroundDrawable( getResources().getDrawable( R.drawable.texteditor_title ) );				
		m_tvTitle.setTextColor( getResources().getColor( R.color.te_save_as_tvtitle ) );
		
		m_btnTitle.setTextColor( getResources().getColor( R.color.te_save_as_btntitle ) );
		m_btnTitle.setBackgroundDrawable( getResources().getDrawable( R.drawable.te_btn ) );
		// Margins and height are given in dp and converted to pixels, so the title button keeps
		// the same physical size at any screen density.
		android.view.ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) m_btnTitle.getLayoutParams();
		lp.rightMargin = Utils.dipToPixel( this, 3.33f ); 		
		lp.topMargin = Utils.dipToPixel( this, 4 ); 		
		lp.height = Utils.dipToPixel( this, 34.67f); 		
		m_btnTitle.setLayoutParams( lp );	
		
		ImageButton ib = (ImageButton) findViewById( R.id.title_menu_new_folder );
		ib.setBackgroundDrawable( getResources().getDrawable( R.drawable.te_btn_newfolder ));
		ib.setOnLongClickListener( mLongClickListenr );
		
		LinearLayout titleline = (LinearLayout ) findViewById ( R.id.cm_title_line );
		// Hides the title divider line of the base layout.
		titleline.setVisibility( View.GONE );
		
	}	
	
	private void setActivityTheme() {
		m_tvInfo.setBackgroundDrawable( getResources().getDrawable( R.drawable.texteditor_subtitle_bg ) );
		m_tvInfo.setTextColor( getResources().getColor( R.color.te_choosefolder_tvlist ) );
		
    	// Replaces the adapter created by the base screen, so the list shows rows styled by
    	// TextFileListAdapter.
    	m_oFileAdapter = new TextFileListAdapter( this );
    	m_lvFileList.setAdapter( m_oFileAdapter );
    	
    	m_lvFileList.setCacheColorHint( getResources().getColor( R.color.te_choosefolder_listcolorhint ) );
    	m_lvFileList.setBackgroundColor( getResources().getColor( R.color.te_choosefolder_listbackground ) );
    	m_lvFileList.setDivider( new ColorDrawable( getResources().getColor( R.color.te_choosefolder_listdivider ) ) );
    	m_lvFileList.setDividerHeight( 1 );
    	
    	m_ibScrollButton.setBackgroundDrawable( getResources().getDrawable( R.drawable.te_btn_quick_scroll ) );
	}
	
	/**
	 * The name and date color lists are loaded once in the constructor and reused for every row.
	 */
	class TextFileListAdapter extends FileListAdapter {

        private ColorStateList textColorName = null;
        private ColorStateList textColorDate = null;
        
        public TextFileListAdapter( Context context ) {
            super( context );
            textColorName = getResources().getColorStateList( R.color.te_foldername_color );
            textColorDate = getResources().getColorStateList( R.color.te_folderdate_color );
        }
                
        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
        	  // The base adapter creates or recycles the row and stores a FileListHolder as its
        	  // tag. Colors and background are set on every call so that recycled rows also pick
        	  // up the theme. Hover listeners are attached only when Utils.isICS() returns true.
        	  View view = super.getView(position, convertView, parent );
              FileListHolder holder = (FileListHolder) view.getTag();
              holder.m_textName.setTextColor( textColorName );
              holder.m_textTime.setTextColor( textColorDate );
              holder.m_textName.setTextColor( textColorName );
              holder.m_layoutBG.setBackgroundDrawable( getResources().getDrawable( R.drawable.te_list ) );
              if(Utils.isICS())
         		 HoveringManager.setListTextFileTitleHoveringListener(holder.m_textName);
              if(Utils.isICS())
        		 HoveringManager.setListTextFileSubtitleHoveringListener(holder.m_textTime);
              
               return view;
        }
    }
}
