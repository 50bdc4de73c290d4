/*
 * Supplies template entries to an Android list: the caller fills it with clearList and addList,
 * and getView binds each TemplateListItem to a row. The row layout is chosen from the content type
 * fixed at construction, and the thumbnail comes from TemplateManager, keyed by the item's path
 * and name. getTemplateName turns a known template file name into either a fixed English label or
 * a localized string resource, depending on the device's locale type. An item whose name ends in
 * "Blank" shows the blank label instead of a name.
 */
package com.privenex.filemanager.template;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.TemplateManager;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.HoveringManager;

import java.util.ArrayList;
import java.util.Locale;

public class TemplateListAdapter extends BaseAdapter {

	private LayoutInflater m_oInflater 							= null;
	private TemplateManager m_oThumbnail 						= null;
	private int m_nContentType									= -1;
	/**
	 * Backing list read directly by getCount, getItem and getView; clearList and addList do not
	 * call notifyDataSetChanged, so the caller has to refresh the view after changing it.
	 */
	private ArrayList<TemplateListItem> m_listTemplates			= null;
	private Context m_Context;
	/**
	 * English labels read by getTemplateName at fixed indexes 0 to 14, so the add order in
	 * initDisplayString must match those indexes.
	 */
	private ArrayList<String> m_listDispayFilename				= null;
	/**
	 * Read once from resources in the constructor and reapplied to every row in getView.
	 */
	int colorName = 0;
	int colorBlank = 0;
	
	public TemplateListAdapter( Context oContext, int nContentType ) {

		m_oInflater						= LayoutInflater.from( oContext );		
		m_oThumbnail 					= TemplateManager.getInstance( oContext );
		m_nContentType 					= nContentType;
		m_listTemplates 				= new ArrayList<TemplateListItem>();
		m_Context						= oContext;
		m_listDispayFilename 			= new ArrayList<String>();
		initDisplayString(m_listDispayFilename);
		
		if( oContext != null) {
			colorName	=	oContext.getResources().getColor(R.color.fm_template_file_name);
			colorBlank	=	oContext.getResources().getColor(R.color.fm_template_file_blank);
		}	
	}
	
	/**
	 * The order here is the index contract with getTemplateName; "Report" appears twice because
	 * index 3 is the .docx report and index 14 the .xlsx report.
	 */
	void initDisplayString(ArrayList<String>listDisplayFilename){
		listDisplayFilename.add("Letter");
		listDisplayFilename.add("Manual");
		listDisplayFilename.add("Official document");
		listDisplayFilename.add("Report");
		listDisplayFilename.add("Resume");
		listDisplayFilename.add("Album Template");
		listDisplayFilename.add("Business Template 1");
		listDisplayFilename.add("Business Template 2");
		listDisplayFilename.add("Hierarchy Template");
		listDisplayFilename.add("Process Template");
		listDisplayFilename.add("Account Book");
		listDisplayFilename.add("Attendance Book");
		listDisplayFilename.add("Chart");
		listDisplayFilename.add("Meeting Announcement");
		listDisplayFilename.add("Report");
	}

	public void clearList( ) {

		m_listTemplates.clear( );
	}
	
	public void addList( TemplateListItem item ) {
		
		m_listTemplates.add( item ); 
	}
	
	@Override
	public int getCount( ) {
		return m_listTemplates.size();
	}

	@Override
	public Object getItem( int position ) {
		// Returns null only when the list is empty; on a non-empty list, an out-of-range position
		// still throws from ArrayList.get.
		return ( m_listTemplates.size() == 0 ) ? null : m_listTemplates.get( position );
	}

	@Override
	public long getItemId( int position ) {
		// The id is just the position, so it does not follow an item across clearList and addList.
		return position;
	}

	@Override
	public android.view.View getView( int position, android.view.View convertView, android.view.ViewGroup parent ) {

		TemplateViewHolder oViewHolder = null;
		// Views are found only on freshly inflated rows; recycled rows bring their holder back
		// through the plain tag.
		if( convertView == null )
		{
			switch( m_nContentType )
			{
				// slide content types use the slide item layout
				case 2:
				case 5:
					convertView = m_oInflater.inflate( R.layout.fm_template_item_slide, null );
					break;
				default:
					convertView = m_oInflater.inflate( R.layout.fm_template_item, null );
					break;
			}
			
			oViewHolder = new TemplateViewHolder( );
			oViewHolder.m_ivThumbnail = (ImageView)convertView.findViewById( R.id.fm_template_thumbnail );
			oViewHolder.m_tvBlank = (TextView)convertView.findViewById( R.id.fm_template_blank );
			oViewHolder.m_tvName = (TextView)convertView.findViewById( R.id.fm_template_name );
			if (Utils.isICS()) {
				HoveringManager.setListTitleHoveringListener(oViewHolder.m_tvName);
			}
			
			convertView.setTag( oViewHolder );
		}
		else
		{
			oViewHolder = (TemplateViewHolder)convertView.getTag();
		}
		
		TemplateListItem item = m_listTemplates.get( position );
		// Stores the item under a keyed tag, separate from the holder kept in the plain tag, so
		// other code can read the item from the view without replacing the holder.
		convertView.setTag( R.integer.tag_file_item, item );
		
		oViewHolder.m_tvBlank.setTextColor(colorBlank);
		oViewHolder.m_tvBlank.setText(R.string.fm_msg_blank);
		oViewHolder.m_tvName.setTextColor(colorName);
		
		// The thumbnail key is the full path, e.g. path "templates" and name "Letter.docx" give
		// "templates/Letter.docx".
		oViewHolder.m_ivThumbnail.setImageResource( m_oThumbnail.getTemplateThumb( item.path + "/" + item.name ) );
		oViewHolder.m_tvName.setText( getTemplateName(item.name));
		
		// Both branches set the blank label's visibility because a recycled row may still carry
		// the state of a previous item; the name set just above is replaced in either branch.
		if( !item.name.endsWith("Blank") ) {
			oViewHolder.m_tvName.setText( getTemplateName(item.name));
			oViewHolder.m_tvBlank.setVisibility( View.GONE);
		} else {
			oViewHolder.m_tvName.setText( "" );
			oViewHolder.m_tvBlank.setVisibility( View.VISIBLE);
		}
		
		oViewHolder.m_ivThumbnail.setVisibility( View.VISIBLE );
		oViewHolder.m_tvName.setVisibility( View.VISIBLE );
		return convertView;
	}
	/**
	 * Matching is exact and case-sensitive on the whole file name, extension included. For
	 * example, "Report.xlsx" under locale type 1 or 28 gives R.string.template_xls_report, and
	 * under any other type gives index 14 ("Report"). A name that matches nothing is returned
	 * unchanged, extension and all.
	 */
	protected String getTemplateName(String name) {
		
		Resources temp = m_Context.getResources();
		
		Locale locale = m_Context.getResources().getConfiguration().locale;
		int type = Utils.getLocaleType(locale);
		// locale types 1 and 28 use the localized resource strings
		if (type != 1 && type != 28) {
			if( name.equals("Letter.docx") ){
				return m_listDispayFilename.get(0);				
			} else if(name.equals("Manual.docx") ) {
				return m_listDispayFilename.get(1);				
			} else if(name.equals("Official document.docx") ) {
				return m_listDispayFilename.get(2);				
			} else if(name.equals("Report.docx") ) {
				return m_listDispayFilename.get(3);				
			} else if(name.equals("Resume.docx")) {
				return m_listDispayFilename.get(4);				
			}
			else if(name.equals("Album Template.pptx") ) {
				return m_listDispayFilename.get(5);				
			} else if(name.equals("Business Template 1.pptx")) {
				return m_listDispayFilename.get(6);				
			}else if(name.equals("Business Template 2.pptx")) {
				return m_listDispayFilename.get(7);				
			}else if(name.equals("Hierarchy Template.pptx")) {
				return m_listDispayFilename.get(8);				
			}else if(name.equals("Process Template.pptx")) {
				return m_listDispayFilename.get(9);				
			}
			else if(name.equals("Account Book.xlsx")) {
				return m_listDispayFilename.get(10);				
			} else if(name.equals("Attendance Book.xlsx")) {
				return m_listDispayFilename.get(11);				
			}else if(name.equals("Chart.xlsx")) {
				return m_listDispayFilename.get(12);				
			}else if(name.equals("Meeting Announcement.xlsx")) {
				return m_listDispayFilename.get(13);				
			}else if(name.equals("Report.xlsx")) {
				return m_listDispayFilename.get(14);				
			}else 
				return name;
		}
		else  {
			// Same name set as the English branch, but each label is read from string resources so
			// it follows the current locale.
			if(name.equals("Letter.docx")){
				return temp.getString(R.string.template_doc_letter);
			} else if( name.equals("Manual.docx") ){
				return temp.getString(R.string.template_doc_manual);
			}  else if( name.equals("Official document.docx") ){
				return temp.getString(R.string.template_doc_official_document);
			}  else if( name.equals("Report.docx") ){
				return temp.getString(R.string.template_doc_report);
			}  else if( name.equals("Resume.docx") ){
				return temp.getString(R.string.template_doc_resume);
			}else if( name.equals("Album Template.pptx") ){
				return temp.getString(R.string.template_ppt_album);
			} else if( name.equals("Business Template 1.pptx") ){
				return temp.getString(R.string.template_ppt_business1);
			}else if( name.equals("Business Template 2.pptx") ){
				return temp.getString(R.string.template_ppt_business2);
			}else if( name.equals("Hierarchy Template.pptx") ){
				return temp.getString(R.string.template_ppt_hierarchy);
			}else if( name.equals("Process Template.pptx") ){
				return temp.getString(R.string.template_ppt_process);
			}
			else if( name.equals("Account Book.xlsx") ){
				return temp.getString(R.string.template_xls_account_book);
			} else if( name.equals("Attendance Book.xlsx") ){
				return temp.getString(R.string.template_xls_attendance_book);
			}else if( name.equals("Chart.xlsx") ){
				return temp.getString(R.string.template_xls_chart);
			}else if( name.equals("Meeting Announcement.xlsx") ){
				return temp.getString(R.string.template_xls_meeting_announcement);
			}else if( name.equals("Report.xlsx") ){
				return temp.getString(R.string.template_xls_report);
			}else 
				return name;
		}
	}
}
