/*
 * Supplies the rows of the file manager menu: new-document types, sort fields or zip charsets,
 * chosen by menu id. initializeList fills the item list from the menu id, list type, preferences
 * and model flags. It runs again on every notifyDataSetChanged, so labels and items follow locale
 * and preference changes. The activity pushes the current sort field, direction or charset through
 * the setters. getView reads them to mark the current row with a highlighted background and, for
 * sorting, a direction icon.
 */
package com.privenex.polarisoffice4.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice4.R;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class FileManagerMenuAdapter extends BaseAdapter {
    private ArrayList<FileManagerMenuItem> m_oItemList = new ArrayList<FileManagerMenuItem>();

    private LayoutInflater  m_oInflater;
    private ColorStateList  colorText = null;
    private RuntimeConfig   m_oConfig;
    private Context         m_oContext;

    /**
     * Fixed at construction. These decide which items initializeList builds and how getView draws
     * them.
     */
    private int     m_nMenuId;
    private int     m_nListType     = 1;
    /**
     * Index into WebStorageAPI.WSConfigDataList, read only for list type 2.
     */
    private int     m_nServiceType  = -1;
    /**
     * Display state set by the activity and read only in getView, so changing it alters drawing
     * but not the item list.
     */
    private int     m_nSortField    = 1;
    private boolean m_bAscending    = true;
    private String  m_strCharset;

    /**
     * Groups the three child views of one row. It is created per getView call and not attached to
     * the view.
     */
    private class ViewHolder {
        ImageView   m_ivIcon;
        TextView    m_tvItem;
        ImageView   m_ivStat;
    }

    public FileManagerMenuAdapter(Context context, int nMenuId, int nListType, int nServiceType) {
        m_oInflater = LayoutInflater.from(context);
        m_oItemList = new ArrayList<FileManagerMenuItem>();

        if(context != null)
            colorText = context.getResources().getColorStateList(R.color.cm_menu_item_name);

        m_oConfig = RuntimeConfig.getInstance();
        m_oContext = context;
        m_nMenuId = nMenuId;
        m_nListType = nListType;
        m_nServiceType = nServiceType;

        // Rows exist from construction on, before any setter runs, because the item set does not
        // depend on the setter values.
        initializeList();
    }

    /**
     * The setters only store their value. The list shows it after the next notifyDataSetChanged,
     * which also rebuilds the items.
     */
    public void setSortField(int nSortField) {
        m_nSortField = nSortField;
    }

    public void setAscending(boolean bAscending) {
        m_bAscending = bAscending;
    }

    public void setCharset(String strCharset) {
        m_strCharset = strCharset;
    }

    @Override
    public int getCount() {
        // An empty list, as for an unknown menu id, yields no rows.
        if(m_oItemList == null || m_oItemList.isEmpty() == true)
            return 0;

        return m_oItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing.
        if(m_oItemList == null || m_oItemList.isEmpty() == true || m_oItemList.size() <= position)
            return null;

        return m_oItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position. The item's own menu id is read by the activity
        // through getItem instead.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;

        // convertView is ignored. Each call inflates a fresh row, so no highlight or icon carries
        // over from an earlier row.
        view = m_oInflater.inflate(R.layout.cm_icon_menu_item, null);

        holder = new ViewHolder();
        holder.m_ivIcon = (ImageView)view.findViewById(R.id.cm_menu_icon);
        holder.m_tvItem = (TextView)view.findViewById(R.id.cm_menu_name);
        holder.m_ivStat = (ImageView)view.findViewById(R.id.cm_menu_stat);

        // All three parts start hidden with a transparent background, and each menu branch shows
        // only what it uses.
        view.setBackgroundColor(Color.TRANSPARENT);
        holder.m_tvItem.setTextColor(colorText);
        holder.m_ivIcon.setVisibility(View.GONE);
        holder.m_tvItem.setVisibility(View.GONE);
        holder.m_ivStat.setVisibility(View.GONE);

        FileManagerMenuItem menu = m_oItemList.get(position);
        switch(m_nMenuId)
        {
        case 0:     // new document
            holder.m_tvItem.setText(menu.m_strName);
            holder.m_ivIcon.setBackgroundResource(menu.m_nIconId);

            holder.m_tvItem.setVisibility(View.VISIBLE);
            holder.m_ivIcon.setVisibility(View.VISIBLE);
            break;

        case 6:     // sort
            holder.m_tvItem.setText(menu.m_strName);
            holder.m_tvItem.setVisibility(View.VISIBLE);

            // The direction drawable is set on every sort row but made visible only on the row of
            // the current field.
            if(m_bAscending == true)
                holder.m_ivStat.setBackgroundResource(R.drawable.po_sort_ascending);
            else
                holder.m_ivStat.setBackgroundResource(R.drawable.po_sort_descending);

            // highlight the item of the current sort field (fields 1..6 map to items 30..35)
            switch(m_nSortField)
            {
            case 1:
                if(menu.m_nMenuId == 30) {
                    holder.m_ivStat.setVisibility(View.VISIBLE);
                    view.setBackgroundDrawable(m_oContext.getResources().getDrawable(R.drawable.po_menu_list_selected));
                }
                break;

            case 2:
                if(menu.m_nMenuId == 31) {
                    holder.m_ivStat.setVisibility(View.VISIBLE);
                    view.setBackgroundDrawable(m_oContext.getResources().getDrawable(R.drawable.po_menu_list_selected));
                }
                break;

            // Example: sort field 3 shows the icon and highlight only on item 32, the size row.
            case 3:
            	if(menu.m_nMenuId == 32) {
            		holder.m_ivStat.setVisibility(View.VISIBLE);
            		view.setBackgroundDrawable(m_oContext.getResources().getDrawable(R.drawable.po_menu_list_selected));
            	}
            	break;

            case 4:
            	if(menu.m_nMenuId == 33) {
            		holder.m_ivStat.setVisibility(View.VISIBLE);
            		view.setBackgroundDrawable(m_oContext.getResources().getDrawable(R.drawable.po_menu_list_selected));
            	}
            	break;

            case 5:
            	if(menu.m_nMenuId == 34) {
                       holder.m_ivStat.setVisibility(View.VISIBLE);
                       view.setBackgroundDrawable(m_oContext.getResources().getDrawable(R.drawable.po_menu_list_selected));
                    }
            	break;

            case 6:
            	if(menu.m_nMenuId == 35) {
                    holder.m_ivStat.setVisibility(View.VISIBLE);
                    view.setBackgroundDrawable(m_oContext.getResources().getDrawable(R.drawable.po_menu_list_selected));
                }
            	break;
            }

            // Sort items are built with icon -1, so the icon stays hidden.
            holder.m_ivIcon.setVisibility(View.GONE);
            break;

        case 50:    // zip charset
            holder.m_tvItem.setText(menu.m_strName);
            holder.m_tvItem.setVisibility(View.VISIBLE);

            // Compares the row name with the charset from the activity. With no charset set,
            // equals is false and no row is highlighted.
            if(menu.m_strName.equals(m_strCharset) == true)
                view.setBackgroundDrawable(m_oContext.getResources().getDrawable(R.drawable.po_menu_list_selected));
            break;
        }

        return view;
    }

    private void initializeList() {
        // Cleared first because this runs again on every notifyDataSetChanged.
        m_oItemList.clear();
        switch(m_nMenuId)
        {
        case 0:
            // With the model flag on, preference 11 (default 1) selects one set of formats. A
            // value of 1 gives the 2007 types 21, 23 and 25, and any other value gives the 97-2003
            // types 20, 22 and 24. With the flag off, all six are listed in pairs.
            if(CMModelDefine.B.USE_DEFAULT_FORMAT()) {
                if(m_oConfig.getIntPreference(m_oContext, 11, 1) == 1) {
                    m_oItemList.add(new FileManagerMenuItem(21, R.drawable.ico_file_docx, new StringBuilder(m_oContext.getString(R.string.po_menu_item_new_doc)).append(" (2007)").toString()));
                    m_oItemList.add(new FileManagerMenuItem(23, R.drawable.ico_file_xlsx, new StringBuilder(m_oContext.getString(R.string.po_menu_item_new_xls)).append(" (2007)").toString()));
                    m_oItemList.add(new FileManagerMenuItem(25, R.drawable.ico_file_pptx, new StringBuilder(m_oContext.getString(R.string.po_menu_item_new_ppt)).append(" (2007)").toString()));
                }
                else {
                    m_oItemList.add(new FileManagerMenuItem(20, R.drawable.ico_file_doc, new StringBuilder(m_oContext.getString(R.string.po_menu_item_new_doc)).append(" (97-2003)").toString()));
                    m_oItemList.add(new FileManagerMenuItem(22, R.drawable.ico_file_xls, new StringBuilder(m_oContext.getString(R.string.po_menu_item_new_xls)).append(" (97-2003)").toString()));
                    m_oItemList.add(new FileManagerMenuItem(24, R.drawable.ico_file_ppt, new StringBuilder(m_oContext.getString(R.string.po_menu_item_new_ppt)).append(" (97-2003)").toString()));
                }
            }
            else {
                m_oItemList.add(new FileManagerMenuItem(20, R.drawable.ico_file_doc, new StringBuilder(m_oContext.getString(R.string.po_menu_item_new_doc)).append(" (97-2003)").toString()));
                m_oItemList.add(new FileManagerMenuItem(21, R.drawable.ico_file_docx, new StringBuilder(m_oContext.getString(R.string.po_menu_item_new_doc)).append(" (2007)").toString()));
                m_oItemList.add(new FileManagerMenuItem(22, R.drawable.ico_file_xls, new StringBuilder(m_oContext.getString(R.string.po_menu_item_new_xls)).append(" (97-2003)").toString()));
                m_oItemList.add(new FileManagerMenuItem(23, R.drawable.ico_file_xlsx, new StringBuilder(m_oContext.getString(R.string.po_menu_item_new_xls)).append(" (2007)").toString()));
                m_oItemList.add(new FileManagerMenuItem(24, R.drawable.ico_file_ppt, new StringBuilder(m_oContext.getString(R.string.po_menu_item_new_ppt)).append(" (97-2003)").toString()));
                m_oItemList.add(new FileManagerMenuItem(25, R.drawable.ico_file_pptx, new StringBuilder(m_oContext.getString(R.string.po_menu_item_new_ppt)).append(" (2007)").toString()));
            }

            // The text document is added last in every case.
            m_oItemList.add(new FileManagerMenuItem(26, R.drawable.ico_file_txt, m_oContext.getString(R.string.po_menu_item_new_txt)));
            break;

        case 6:
        	// The recent item 35 comes first only for list type 5, the type whose stored sort
        	// field defaults to 6 in the activity.
        	if(m_nListType == 5){
        		m_oItemList.add(new FileManagerMenuItem(35, -1, m_oContext.getString(R.string.po_menu_item_sort_recent)));
        	}

        	m_oItemList.add(new FileManagerMenuItem(30, -1, m_oContext.getString(R.string.po_menu_item_sort_name)));
            m_oItemList.add(new FileManagerMenuItem(31, -1, m_oContext.getString(R.string.po_menu_item_sort_date)));

            // Third row: size for list type 1, and size for list type 2 only when the service does
            // not flag missing sizes. Types 3 to 5 get path or size depending on the model flag.
            // Other list types get no third row.
            switch(m_nListType) {
            case 1:
                m_oItemList.add(new FileManagerMenuItem(32, -1, m_oContext.getString(R.string.po_menu_item_sort_size)));
                break;

            case 2:
                // web storage services may not report file sizes
                if(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize != true)
                    m_oItemList.add(new FileManagerMenuItem(32, -1, m_oContext.getString(R.string.po_menu_item_sort_size)));
                break;

            case 3:
            case 4:
            case 5:
                if(CMModelDefine.B.SHOW_FILE_PATH())
                    m_oItemList.add(new FileManagerMenuItem(33, -1, m_oContext.getString(R.string.po_menu_item_sort_path)));
                else
                    m_oItemList.add(new FileManagerMenuItem(32, -1, m_oContext.getString(R.string.po_menu_item_sort_size)));
                break;
            }

            // The type item always closes the sort list, so it has 3 to 5 rows depending on list
            // type.
            m_oItemList.add(new FileManagerMenuItem(34, -1, m_oContext.getString(R.string.po_menu_item_sort_type)));
            break;

        case 50:
            // Charset rows have id -1 and no icon, and the activity returns the row name itself.
            // The platform default charset comes first, followed by the fixed names.
            m_oItemList.add(new FileManagerMenuItem(-1, -1, Charset.defaultCharset().displayName()));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-932"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-936"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-949"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-950"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1251"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1252"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1253"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1254"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1255"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1256"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1257"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1258"));
            break;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the items before notifying, so labels are read again from resources and
        // preference-driven choices are refreshed.
        initializeList();
        super.notifyDataSetChanged();
    }

}
