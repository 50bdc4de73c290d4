/*
 * Drives a file-manager list view from a private list of FileListItem rows that the adapter owns
 * and rearranges in place. Callers fill the list with setList or addList, optionally add a "select
 * all" row (type 5) at index 0 and a ".." parent row, reorder it with sortFileList, and then let
 * the list view call getView. getView draws each row from the adapter's flags: extension display,
 * favourites, select mode, list type and search word. User actions are reported through two
 * Handlers: checkbox changes send what 1 or 0 with the position in arg1, and the go-to button
 * sends what 10 with the item as obj.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.HoveringManager;
import com.privenex.polarisoffice4.dialog.FileSelectActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Positions used by getView, getItem and the selection methods are indexes into m_listFiles. These
 * indexes change whenever sortFileList, the up-folder methods or the selector methods add, remove
 * or reorder rows.
 */
public class FileListAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater m_oInflater;
	private FileListIcon m_oFileIcon = null;
	
	private Handler m_oSelectHandler = null;
	private Handler m_oGotoHandler = null;
	
	private ArrayList<FileListItem> m_listFiles = null;
	
	/**
	 * sortFileList reads this as follows: 1 sorts by name, 2 by date, 3 by size, 4 by path and 5
	 * by type. 0 and 6 leave the order as it is, and any other value sorts by name.
	 */
	private int m_nSort = 1;							// 파일 정렬 대상
	private boolean m_bAscend = true;					// 파일 정렬(오름차순/내림차순)
	private boolean m_bShowExt = true;					// 파일확장자 유무
	private boolean m_bShowFavorite = false;			// 파일 즐겨찾기 유무
	/**
	 * In mode 1 every row gets a checkbox. In mode 2 only files and the type-5 selector row get
	 * one. Checkboxes also need a select Handler set through setSelectMode.
	 */
	private int m_nSelectMode = 0;						// 파일 선택모드(0=선택 안 함)
	/**
	 * Type 3 highlights the search word in names. When the model flag allows it, types 2 and 3
	 * show a file's path in place of its size.
	 */
	private int m_nListType = 0;						// List Type(3=검색)
	/**
	 * Holds the ".." row taken out by removeUpFolder so that insertUpFolder can put the same
	 * object back instead of building a new one.
	 */
	private FileListItem m_savedUpFolder = null;		// "상위폴더" 목록
	private String m_strSearchWord = null;				// 검색어
	
	private ColorStateList colorFile = null;
	private ColorStateList colorInfo = null;
	private ColorStateList colorPrev = null;
	private ColorStateList colorSelect = null;

	/**
	 * The four colour lists are loaded once here and reapplied to each row in getView, because
	 * recycled rows may still carry colours set for an earlier item.
	 */
	public FileListAdapter(Context context)
	{
		m_oInflater		= LayoutInflater.from(context);
		m_oFileIcon		= new FileListIcon(context);
		m_listFiles		= new ArrayList<FileListItem>();
		
		if (context != null) {
			colorFile   = context.getResources().getColorStateList(R.color.cm_list_item_name);
			colorInfo   = context.getResources().getColorStateList(R.color.cm_list_item_info);
			colorPrev   = context.getResources().getColorStateList(R.color.fm_file_item_up);
			colorSelect = context.getResources().getColorStateList(R.color.fm_file_item_select);
		}
		
		this.context = context;
	}
	
	public void clearList()
	{
		m_listFiles.clear();
	}

	/**
	 * Keeps the adapter's list apart from the caller's list by adding the result of cloneItem()
	 * for each entry. Passing null or an empty list leaves the adapter empty.
	 */
	public void setList(ArrayList<FileListItem> list)
	{
		if (m_listFiles != null) {
			clearList();
		} else {
			m_listFiles = new ArrayList<FileListItem>();
		}

		if (list == null || list.isEmpty()) {
			return;
		}
		
		for (int i = 0; i < list.size(); i++) {
			addList(list.get(i).cloneItem());
		}
	}
	
	public void addList(FileListItem item)
	{
		m_listFiles.add(item);
	}
	
	public int getCount()
	{
		return m_listFiles.size();
	}
	
	/**
	 * Counts rows whose isFolder is false. The ".." row and the selector row both have isFolder
	 * true, so neither is counted.
	 */
	public int getFileCount()
	{
		int nCount = 0;
		
		for (int i = 0; i < m_listFiles.size(); i++) {
			FileListItem item = m_listFiles.get(i);
			if (item.isFolder == false) {
				nCount++;
			}
		}
		
		return nCount;
	}
	
	/**
	 * Returns null only for an empty list. Any other position goes straight to ArrayList.get, so
	 * it must be in range.
	 */
	public Object getItem(int position)
	{
		if (m_listFiles.size() == 0) {
			return null;
		} else {
			return m_listFiles.get(position);
		}
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Matches rows with FileListItem.equal. The scan stops and returns null at the first null
	 * entry, even if a matching row comes after it.
	 */
	public FileListItem findItem(FileListItem findItem)
	{
		for (int i = 0; i < m_listFiles.size(); i++) {
			FileListItem item = m_listFiles.get(i);
			if (item == null) {
				return null;
			} else if (item.equal(findItem) == true) {
				return item;
			}
		}
		
		return null;
	}

	/**
	 * Matches on exact, case-sensitive name and ext, and returns the first matching index or -1.
	 * The argument and its name and ext must be non-null.
	 */
	public int getPosition(FileListItem item) {

		int nCount = m_listFiles.size();
		for(int nIndex = 0; nIndex < nCount ; nIndex++){
			FileListItem tmpItem = (FileListItem)this.getItem(nIndex);
			if ( tmpItem == null )
				continue;

			int nCurCount = tmpItem.name.compareTo(item.name);
			if ( nCurCount == 0 &&  tmpItem.ext.compareTo(item.ext) == 0  ){
				return nIndex;
			}
		}

		return -1;
	}

	/**
	 * Uses the holder pattern: views are looked up once per inflated row and cached in the row's
	 * tag. Every visibility, colour and size is then reset before the item-specific branches, so
	 * that no state from a recycled row shows through.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		FileListHolder holder;
		if (convertView == null) {
			convertView = m_oInflater.inflate(R.layout.fm_file_item, null);
			holder = new FileListHolder();
			holder.m_layoutBG = (LinearLayout) convertView.findViewById(R.id.file_layout_bg);
			holder.m_textSelect = (TextView) convertView.findViewById(R.id.file_item_select);
			holder.m_textName = (TextView) convertView.findViewById(R.id.file_item_name);
			holder.m_textTime = (TextView) convertView.findViewById(R.id.file_item_time);
			holder.m_textSize = (TextView) convertView.findViewById(R.id.file_item_size);
			holder.m_textPath = (TextView) convertView.findViewById(R.id.file_item_path);
			holder.m_imageIcon = (ImageView) convertView.findViewById(R.id.file_item_icon);
			holder.m_imageSubIcon = (ImageView) convertView.findViewById(R.id.file_item_sub_icon);
			holder.m_checkBox = (CheckBox) convertView.findViewById(R.id.file_item_selected);
			holder.m_buttonFavorite = (ImageButton) convertView.findViewById(R.id.file_item_favorite);
			holder.m_buttonGoto = (ImageButton) convertView.findViewById(R.id.file_item_goto);
			if (Utils.isICS()) HoveringManager.setListTitleHoveringListener(holder.m_textName);
			if (Utils.isICS()) HoveringManager.setListSubtitleHoveringListener(holder.m_textTime);
			if (Utils.isICS()) HoveringManager.setListSubtitleHoveringListener(holder.m_textSize);
			convertView.setTag(holder);
		} else {
			holder = (FileListHolder) convertView.getTag();
		}
		
		final FileListItem	item = m_listFiles.get(position);
		
		// Stores the bound item under a separate tag key, which leaves the untagged slot free for
		// the holder.
		convertView.setTag(R.integer.tag_file_item, item);
		
		holder.m_layoutBG.setVisibility(View.VISIBLE);
		holder.m_textSelect.setTextColor(colorSelect);
		holder.m_textSelect.setVisibility(View.GONE);
		holder.m_textName.setTextColor(colorFile);
		holder.m_textName.setVisibility(View.VISIBLE);
		holder.m_textName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.67f);
		holder.m_imageIcon.setVisibility(View.VISIBLE);
		holder.m_imageSubIcon.setVisibility(View.GONE);
		holder.m_textTime.setVisibility(View.GONE);
		holder.m_textSize.setVisibility(View.GONE);
		holder.m_textPath.setVisibility(View.GONE);
		holder.m_textTime.setTextColor(colorInfo);
		holder.m_textSize.setTextColor(colorInfo);
		holder.m_textPath.setTextColor(colorInfo);
		
		// Selector 항목(type 5)은 높이와 배경을 따로 지정
		if(item.type == 5) {
			// The selector row gets a fixed 46.67 dp height and a checkable background. The else
			// branch must restore WRAP_CONTENT and a transparent background, or a recycled
			// selector row would keep them.
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.m_layoutBG.getLayoutParams();
			layoutParam.height = Math.round(Utils.dipToPx(context, 46.67f));
			holder.m_layoutBG.setBackgroundResource(R.drawable.list_check_selector);
		} else {
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.m_layoutBG.getLayoutParams();
			layoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			holder.m_layoutBG.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// On the selector row, isSelect means "all selected", so the label offers "deselect all".
		// When the host is FileSelectActivity and it is at its root path, the whole row is hidden.
		if (item.type == 5) {  
			if(item.isSelect) {
				holder.m_textSelect.setText(context.getString(R.string.fm_msg_deselect_all));
			} else {
				holder.m_textSelect.setText(context.getString(R.string.fm_msg_select_all));
			}
			holder.m_textSelect.setVisibility(View.VISIBLE);
			holder.m_textName.setVisibility(View.GONE);
			holder.m_imageIcon.setVisibility(View.GONE);
			if (context instanceof FileSelectActivity) {
				if (((FileSelectActivity) context).isInRootPath()) {
					holder.m_layoutBG.setVisibility(View.GONE);
				} else {
					holder.m_layoutBG.setVisibility(View.VISIBLE);
				}
			}
		} else if (item.type == 0) {
			// Type 0 rows are storage roots. A web-storage root takes its icon from
			// WSConfigDataList at index serviceType, and any other root (serviceType -1 or below)
			// uses the local root icon.
			holder.m_textName.setText(item.name);
			if (item.serviceType > -1 && WebStorageAPI.WSConfigDataList != null) {
				holder.m_imageIcon.setImageBitmap(WebStorageAPI.WSConfigDataList.get(item.serviceType).WSIcon1);
			} else {
				holder.m_imageIcon.setImageBitmap(m_oFileIcon.getRootIcon(item.serviceType));
			}
		} else {
			// fileName is the text shown and the text searched for highlighting. For example, name
			// "report" with ext "docx" becomes "report.docx" when extensions are shown, and it
			// stays "report" for folders or when the ext is empty.
			String fileName = item.name;
			if (m_bShowExt == true) {
				// 파일 경우(확장자 유)
				if (item.isFolder == false) {
					// 파일 확장자가 있으면 파일 확장자를 일단 표시
					if (item.ext != null && item.ext.length() != 0) {
						fileName += ('.' + item.ext);
					}
				}
			}
			
			if (item.isSyncFolder){
				holder.m_textName.setText(R.string.fm_name_sync_folder);
			}else{
				holder.m_textName.setText(fileName);
			}
			
			// The ".." row only gets the previous-folder colour and a folder icon. Its date, size
			// and path views stay hidden.
			if (item.name.compareTo("..") == 0) {
				holder.m_textName.setTextColor(colorPrev);
				holder.m_imageIcon.setImageBitmap(m_oFileIcon.getFolderIcon(item.name));
			} else {
				if (item.isFolder == true) {
					// SD-card folders with their own icon show no date. Sync folders show the sync
					// ID in the time view. Other folders show their modification date.
					if (item.isSDCard == true && item.icon != null) {  
						holder.m_imageIcon.setImageBitmap(item.icon);
						holder.m_textTime.setVisibility(View.GONE);
					} else if (item.isSyncFolder == true && item.syncFolderIconId > 0){
						holder.m_imageIcon.setImageResource(item.syncFolderIconId);
						holder.m_textTime.setText(WebStorageAPI.WSSyncData.syncID);
						holder.m_textTime.setVisibility(View.VISIBLE);
						holder.m_textTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
					} else {
						holder.m_imageIcon.setImageBitmap(m_oFileIcon.getFolderIcon(item.name));
						holder.m_textTime.setText(getFileUpdateTime(item.updateTime));
						holder.m_textTime.setVisibility(View.VISIBLE);
						holder.m_textTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
					}
					

				} else {
					// The DRM check runs only for DRM extensions. It builds path + "/" + full file
					// name, and a return code above 0 means the file is protected. Only then is
					// the DRM file icon used and, if the DRM object allows it, the small overlay
					// icon.
					if (DRM.isDRMExt(item.ext)) {
						DRM drm;
						int retCode;
						String strFileName;
						drm = DRM.getInstance();
						strFileName = item.path+"/"+item.getFullFileName();
						retCode = drm.isDRM(strFileName, context);
						// DRM이면 drm.isDRM() > 0 이 맞는 표현임.
						if (retCode > 0) {
							holder.m_imageIcon.setImageBitmap(m_oFileIcon.getDRMFileIcon(drm, item));
							if (drm.isIconVisible(strFileName)) {
								holder.m_imageSubIcon.setImageBitmap(m_oFileIcon.getDRMIcon(drm, item));
								holder.m_imageSubIcon.setVisibility(View.VISIBLE);
							} else {
								holder.m_imageSubIcon.setVisibility(View.GONE);
							}
						} else {
							holder.m_imageIcon.setImageBitmap(m_oFileIcon.getFileIcon(item));
							holder.m_imageSubIcon.setVisibility(View.GONE); 
						}
					} else {
						holder.m_imageIcon.setImageBitmap(m_oFileIcon.getFileIcon(item));
						holder.m_imageSubIcon.setVisibility(View.GONE);
					}
					
					// Services flagged WSNoSize show only the date. Every other file shows both
					// date and size.
					if (item.serviceType > -1 && WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(item.serviceType).WSNoSize) {
						
						holder.m_textTime.setText(getFileUpdateTime(item.updateTime));
						holder.m_textTime.setVisibility(View.VISIBLE);
						holder.m_textTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
						
					} else {
						
						holder.m_textTime.setText(getFileUpdateTime(item.updateTime));
						holder.m_textTime.setVisibility(View.VISIBLE);
						holder.m_textTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
						
						holder.m_textSize.setText(getSize(item.size));
						holder.m_textSize.setVisibility(View.VISIBLE);
						holder.m_textSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
						
					}					
				}

				// 보이는 리스트의 type이 검색인 경우, 텍스트 색상 처리.
				if (m_nListType == 3) {
					// 검색어가 있는 경우에만 처리.
					if (m_strSearchWord != null && m_strSearchWord.length() != 0) {
						// 검색어는 항상 소문자로 변환하여 비교
						int nLocation = fileName.toLowerCase().indexOf(m_strSearchWord.toLowerCase());

						// 검색어가 포함되어 있는 경우.
						if (nLocation >= 0 && (m_strSearchWord.length() + nLocation) <= fileName.length()) {
							// The match is found case-insensitively in fileName, and the bounds
							// check keeps the span inside the text. Example: fileName
							// "MyReport.docx" with search "REP" gives location 2, so characters 2
							// to 5 are coloured. The spanned fileName replaces the text set
							// earlier, including the sync-folder label.
							SpannableStringBuilder ss = new SpannableStringBuilder(fileName);
							
							// 파일 확장자 포함한 파일명 모두 처리해야함.
							ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.fm_file_item_name_search));
							ss.setSpan(redSpan, nLocation, nLocation + m_strSearchWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							holder.m_textName.setText(ss);

						}
					}
				}

				// 리스트 타입 2, 3에서는 파일 크기 대신 경로 표시
				if (CMModelDefine.B.SHOW_FILE_PATH()) {
					// Only files swap size for path. Folders keep their date line unchanged.
					switch (m_nListType) {
					case 2:
					case 3:
						if (item.isFolder == false) {
							holder.m_textSize.setVisibility(View.GONE);
							holder.m_textPath.setVisibility(View.VISIBLE);
							holder.m_textPath.setText(item.path);
						}
						break;
					default:
						break;
					}
				}

			}
		}

		// 체크박스, 즐겨찾기, go to 버튼 모두 초기화
		holder.m_checkBox.setVisibility(View.GONE);
		// These are reset before the mode checks because a recycled row may have shown any of
		// them.
		holder.m_buttonFavorite.setVisibility(View.GONE);
		holder.m_buttonGoto.setVisibility(View.GONE);

		// Without a select Handler no row is checkable, whatever the select mode.
		boolean isCheckable = false;
		if (m_oSelectHandler != null) {
			switch (m_nSelectMode) {
			case 1:
				isCheckable = true;
				break;
			case 2:
				if (item.isFolder == false || item.type == 5) {
					isCheckable = true;
				}
				break;
			}
		}
		
		if (isCheckable == true) {
			final int index = position;
			holder.m_checkBox.setButtonDrawable(R.drawable.cm_check_select);
			holder.m_checkBox.setVisibility(View.VISIBLE);
			holder.m_checkBox.setChecked(item.isSelect);
			// The listener is replaced on every bind, so index is always the row's current
			// position. It runs after the checkbox has toggled: it copies the new checked state
			// into the item and then posts what 1 (checked) or 0 (unchecked) with the position in
			// arg1.
			holder.m_checkBox.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v)
				{
					Message message = m_oSelectHandler.obtainMessage();
					
					if (((CheckBox)v).isChecked() == true) {
						FileListItem	item = (FileListItem)getItem(index);
						
						item.isSelect = true;
						
						message.what = 1;
						
					} else {
						
						FileListItem item = (FileListItem)getItem(index);
						item.isSelect = false;
						
						message.what = 0;
					}
					
					message.arg1 = index;
					m_oSelectHandler.sendMessage(message);
				}
			});
			
			// Overrides the background set above, including the selector row's own background.
			if(item.isSelect) {
				holder.m_layoutBG.setBackgroundResource(R.drawable.list_filemanage_selected);
			}
		} else {
			// The favourite star appears only outside checkable mode, and only for type-1 file
			// rows. setFocusable(false) lets the list row itself still receive item clicks.
			if (m_bShowFavorite == true && item.type == 1 && item.isFolder == false) {
				holder.m_buttonFavorite.setVisibility(View.VISIBLE);
				holder.m_buttonFavorite.setFocusable(false);
				if (item.isFavorite == true) {
					holder.m_buttonFavorite.setBackgroundResource(R.drawable.ico_favorites_selected);
				} else {
					holder.m_buttonFavorite.setBackgroundResource(R.drawable.ico_favorites_normal);
				}

				final FavoriteListManager favorite = FavoriteListManager.getInstance(context);

				
				// Updates the favourites database and the item's flag together, then
				// notifyDataSetChanged redraws the star from the new flag.
				holder.m_buttonFavorite.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v)
					{
						if (item.isFavorite == true) {
							favorite.deleteFile(item.getAbsolutePath());
							item.isFavorite = false;
						} else {
							favorite.InsertFileInfoToDB(item.getAbsolutePath());
							item.isFavorite = true;
						}
						
						notifyDataSetChanged();
					}
				});
			}
			
			// Any row that is not checkable gets a go-to button when a go-to Handler is set. The
			// button posts what 10 with the bound item as obj.
			if (m_oGotoHandler != null) {
				holder.m_buttonGoto.setImageResource(R.drawable.fm_file_goto_button);
				holder.m_buttonGoto.setBackgroundColor(0);
				holder.m_buttonGoto.setFocusable(false);
				holder.m_buttonGoto.setVisibility(View.VISIBLE);
				holder.m_buttonGoto.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v)
					{
						Message message = m_oGotoHandler.obtainMessage(
								10, item);
						
						m_oGotoHandler.sendMessage(message);
					}
				});
			}
		}
		return convertView;
	}
	
	/**
	 * Chooses the icon the same way getView does for files, but never produces the DRM overlay
	 * icon. It returns null when there is no icon helper.
	 */
	public Bitmap getIcon(FileListItem item)
	{
		Bitmap iconBitmap = null;
		
		if (m_oFileIcon == null) {
			return null;
		} else {
			if (DRM.isDRMExt(item.ext)) {
				DRM drm;
				int retCode;
				String strFileName;
				drm = DRM.getInstance();
				strFileName = item.path+"/"+item.getFullFileName();
				retCode = drm.isDRM(strFileName, context);
				// DRM이면 drm.isDRM() > 0 이 맞는 표현임.
				if (retCode > 0) {
					iconBitmap = m_oFileIcon.getDRMFileIcon(drm, item);
				} else {
					iconBitmap = m_oFileIcon.getFileIcon(item);
				}
			} else {
				iconBitmap =  m_oFileIcon.getFileIcon(item);
			}
		}
		return iconBitmap;
	}
	
	/**
	 * Compares names case-insensitively. On a tie it compares extensions, using webExt when it is
	 * non-empty and ext otherwise. Example: "a" with ext "DOC" against "A" with webExt "pdf"
	 * compares "doc" with "pdf" and gives a negative result.
	 */
	private int nameCompare(FileListItem src, FileListItem dst)
	{
		String webExt1; 
        String webExt2; 
		
		int nResult = src.name.toLowerCase().compareTo(dst.name.toLowerCase());
		if (nResult == 0) {
			
			
			webExt1 = src.webExt.length() == 0 ? src.ext : src.webExt;
			webExt2 = dst.webExt.length() == 0 ? dst.ext : dst.webExt;
			
			nResult = webExt1.toLowerCase().compareTo(webExt2.toLowerCase());
		}

		return nResult;
	}

	public void setSortField(int nSort)
	{
		m_nSort = nSort;
	}
	
	public int getSortField()
	{
		return m_nSort;
	}
	
	public boolean isAscending()
	{
		return m_bAscend;
	}
	
	public void setAscending(boolean bAscend)
	{
		m_bAscend = bAscend;
	}
	
	public void setShowFavorite(boolean bShowFavorite)
	{
		m_bShowFavorite = bShowFavorite;
	}
	
	public boolean getShowFavorite()
	{
		return m_bShowFavorite;
	}
	
	public void setShowExt(boolean bShowExt)
	{
		m_bShowExt = bShowExt;
	}
	
	public boolean getShowExt()
	{
		return m_bShowExt;
	}
	
	/* 유효한 타입(0~3)인 경우에만 리스트 타입 설정 */
	public void setListType(int nType) {
		// Values outside 0 to 3 are ignored, and the previous type is kept.
		switch (nType) {
		case 0:
		case 1:
		case 2:
		case 3:
			m_nListType = nType;
			break;
		}
	}
	
	/* 리스트의 타입값 반환함수 */
	public int getListType()
	{
		return m_nListType;
	}
	
	/* 검색 결과 표시 시 강조할 검색어 설정 */
	public void setSearchWord(String strSearchWord) {
		// Only used while the list type is 3. Null or empty turns highlighting off.
		m_strSearchWord = strSearchWord;
	}
	
	/* 어댑터에서 사용되는 메시지 핸들러 */
	public void setGotoHandler(Handler handler) {
		m_oGotoHandler = handler;
	}
	
	/* 선택모드 설정부분 */
	public void setSelectMode(int nSelectMode, Handler h)
	{
		// The Handler is kept only for a non-zero mode, so mode 0 also stops checkbox messages.
		// Entering any selection mode adds the selector row at index 0, and mode 0 removes it.
		m_nSelectMode = nSelectMode;
		
		if (m_nSelectMode != 0) {
			m_oSelectHandler = h;
		} else {
			m_oSelectHandler = null;
		}
		
		if (m_nSelectMode != 0) {
			insertSelector();
		} else {
			removeSelector();
		}
	}
	
	// 선택/해제 후 boolean을 return 하기 때문에 true 면 체크된 상태, false 이면 체크 해제 된 상태 임.
	public boolean reverseSelect(FileListItem selectItem)
	{
		// Flips the matching row's isSelect and returns the new state. It also returns false when
		// the argument is null or not found, which a caller cannot tell apart from "now
		// unselected".
		if (selectItem != null) {		
			FileListItem findItem = findItem(selectItem);
			
			if (findItem != null) {
				findItem.isSelect = !findItem.isSelect;
				return findItem.isSelect;
			}
		}
		
		return false;
	}
	
	public FileListItem setSelect(FileListItem selectItem, boolean bSelect)
	{
		if (selectItem == null) {
			return null;
		}
		
		FileListItem findItem = findItem(selectItem);
		if (findItem == null) {
			return null;
		} else {
			findItem.isSelect = bSelect;
		}
		
		return findItem;
	}
	
	/**
	 * Negative indexes return null. getItem returns null only for an empty list, so any other
	 * index must be below getCount().
	 */
	public FileListItem setSelect(int index, boolean bSelect)
	{
		if (index < 0) {
			return null;
		}
		
		FileListItem	item = (FileListItem)getItem(index);
		if (item == null) {
			return null;
		} else {
			item.isSelect = bSelect;
		}
		
		return item;
	}
	
	public int getSelectMode()
	{
		return m_nSelectMode;
	}
	
	/* 선택된 리스트중 적용된 Selector 리스트만큼 제외 하고 리턴함 */
	public int getSelectableCount()
	{
		int item, nSelector = 0;
		FileListItem	tmpItem = null;
		
		item = m_listFiles.size();
		
		if (item <= 0) {
			return 0;
		}
		
		switch (m_nSelectMode) {
		case 2:
			item = 0;
			for (int i = 0 ; i < m_listFiles.size() ; i++) {
				FileListItem	tmp = m_listFiles.get(i);
				if (tmp.isFolder == false) {
					item++;
				}
			}
			break;
		case 1:
			if (m_listFiles.size() > 0) {
				tmpItem = m_listFiles.get(0);
				if (tmpItem != null) {
					if (tmpItem.type == 5) {
						nSelector = 1;
					}
				}
			}
			item = item - nSelector;
			break;
		default:
			item = 0;
			break;
		}
		
		return item;
	}
	
	/**
	 * Skips null entries and clears isSelect on every other row, the selector included.
	 */
	public void clearSelectedList()
	{
		FileListItem	tmpItem;
		int nCount;
		nCount = m_listFiles.size();
	    for (int nIndex = 0 ; nIndex < nCount ; nIndex++) {
            tmpItem = (FileListItem)this.getItem(nIndex);
            if ( tmpItem == null )
                continue;
            tmpItem.isSelect = false;
	    }
	}
	
	public void sortFileList()
	{
		// 정렬 대상이 0, 6인 경우 정렬하지 않음
		if (m_nSort == 0 || m_nSort == 6) {
			return;
		}
		
		// Rows are split into groups and rebuilt in this fixed order: selector, "..", SD cards,
		// sync folders, folders, files. Sorting and reversal happen only inside a group.
		FileListItem Selector = null;
		FileListItem FolderPrev = null;
		List<FileListItem> SyncFolderList = new ArrayList<FileListItem>();
		List<FileListItem> SDFolderList = new ArrayList<FileListItem>();
		List<FileListItem> FileList = new ArrayList<FileListItem>();
		List<FileListItem> FolderList = new ArrayList<FileListItem>();
		
    	// Selector 항목 제외 작업.
    	FileListItem tmpItem = null;
		int nCount = m_listFiles.size();
    	for(int nIndex = 0 ; nIndex < nCount ; nIndex++) {
        	
    		tmpItem = m_listFiles.get(nIndex);
        	// If more than one type-5 row exists, only the last one is kept. The others are
        	// dropped when the list is cleared.
        	if(tmpItem.type == 5){
        		Selector = tmpItem;
        		continue;
        	} else if(tmpItem.isFolder && tmpItem.name.compareTo("..") == 0) {
        		FolderPrev = tmpItem;
        	} else {
        		// "."으로 시작하는 경로의 항목은 숨김
	            if (tmpItem.path.contains("/."))
	            {
	            	// Rows whose path contains "/." are left out of every group, so they are
	            	// removed from the adapter for good, not just hidden.
	            	continue;
	            }
	            else if( tmpItem.isSDCard ){
	           	 	SDFolderList.add( tmpItem );
           	 	} else if (tmpItem.isSyncFolder) {
           	 		SyncFolderList.add( tmpItem );
           	 	} else if (tmpItem.isFolder) {
           	 		FolderList.add( m_listFiles.get( nIndex ) );
	            } else {
	           	 	FileList.add( m_listFiles.get( nIndex ) );
	            }
        	}
        }
        // Clearing is safe here because every kept row is already held in a local variable or
        // group list.
        m_listFiles.clear();
        
    	// Sync folders are always sorted by name, whatever the sort field.
    	Collections.sort(SyncFolderList, new NameCompare());
        
		switch (m_nSort) {
		case 1:
			Collections.sort(FolderList, new NameCompare());
			Collections.sort(FileList, new NameCompare());
			break;
		case 5:
			Collections.sort(FolderList, new NameCompare());
			Collections.sort(FileList, new TypeCompare());
			break;
		case 2:
			Collections.sort(FolderList, new DateCompare());
			Collections.sort(FileList, new DateCompare());
			break;
		case 3:
			Collections.sort(FolderList, new NameCompare());
			Collections.sort(FileList, new SizeCompare());
			break;
		case 4:
			Collections.sort(FolderList, new PathCompare());
			Collections.sort(FileList, new PathCompare());
			break;
		default:
			Collections.sort(FolderList, new NameCompare());
			Collections.sort(FileList, new NameCompare());
			break;
		}
		
		///////////////////////////////////////////////////
		// 정렬 오름/내림 차순
		///////////////////////////////////////////////////
		
		
		if( Selector != null )
		{
			// The selector and ".." go back first, so they stay at the top in both ascending and
			// descending order.
			m_listFiles.add( Selector );
		}
		if( FolderPrev != null )
		{
			m_listFiles.add( FolderPrev );
		}
		
		// SDCard는 오름/내림 상관없이 상위에 위치
		int nInsertIndex = m_listFiles.size();
		// In descending order, every row of a group is inserted at the group's start index, which
		// reverses it. For example, sorted [a, b, c] becomes c, b, a.
		for( Iterator<FileListItem> Iter = SDFolderList.iterator(); Iter.hasNext(); )
		{
			if( m_bAscend )
			{
    			m_listFiles.add( Iter.next() );
			}
			else
			{
				m_listFiles.add( nInsertIndex,Iter.next() );
			}
		}
		
		
		// 동기화 폴더는 오름/내림 상관없이 SDCard 다음에 위치
		nInsertIndex = m_listFiles.size();
		for( Iterator<FileListItem> Iter = SyncFolderList.iterator(); Iter.hasNext(); )
		{
			if( m_bAscend )
			{
    			m_listFiles.add( Iter.next() );
			}
			else
			{
				m_listFiles.add( nInsertIndex,Iter.next() );
			}
		}
		
		
		nInsertIndex = m_listFiles.size();
		for( Iterator<FileListItem> Iter = FolderList.iterator(); Iter.hasNext(); )
		{
			if( m_bAscend )
			{
    			m_listFiles.add( Iter.next() );
			}
			else
			{
				// With size sorting, folders were sorted by name, so in descending order they are
				// appended in ascending name order instead of being reversed.
				if( m_nSort == 3 )
				{
					m_listFiles.add( Iter.next() );	
				}
				else
				{
					m_listFiles.add( nInsertIndex,Iter.next() );	
				}
			}
		}
		nInsertIndex = m_listFiles.size();
		for( Iterator<FileListItem> Iter = FileList.iterator(); Iter.hasNext(); )
		{
			if( m_bAscend )
			{
    			m_listFiles.add( Iter.next() );
			}
			else
			{
				m_listFiles.add( nInsertIndex,Iter.next() );
			}
		}
		 
	}
	
	/**
	 * Treats a list holding only the ".." row as empty, as well as a list holding only a null.
	 */
	public boolean isEmpty()
	{
		FileListItem item = null;
		
		if (m_listFiles.size() == 0) {
			return true;
		} else if (m_listFiles.size() == 1) {
			item = m_listFiles.get(0);
			
			if (item == null) {
				return true;
			} else if (item.isFolder == true && item.name.compareTo("..") == 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns at once if ".." is already first. Otherwise it restores the saved ".." row, or
	 * builds one from a clone of the first row with ext, size and time cleared. With an empty list
	 * and nothing saved, nothing is added.
	 */
	public void insertUpFolder()
	{
		FileListItem	item = null;
		FileListItem	tmpItem = null;
		
		if (m_listFiles.size() != 0) {
			item = m_listFiles.get(0);
			if (item != null && item.isFolder == true && item.name.compareTo("..") == 0) {
				return;
			}
		}
		
		if (m_savedUpFolder != null) {
			m_listFiles.add(0, m_savedUpFolder);
			m_savedUpFolder = null;
		} else if (item != null) {
			tmpItem = item.cloneItem();
			tmpItem.isFolder = true;
			tmpItem.name = "..";
			tmpItem.ext = "";
			tmpItem.size = 0;
			tmpItem.updateTime = 0;
			m_listFiles.add(0, tmpItem);
		}
	}
	
	/**
	 * Looks at the first two positions because a selector may sit at index 0. The type check skips
	 * the selector, which insertSelector may have cloned from a ".." row. A list of one row is
	 * left as it is.
	 */
	public void removeUpFolder()
	{
		FileListItem	item = null;
		
		if (m_listFiles.size() > 1) {
			for (int i = 0 ; i < 2 ; i++) {
				item = m_listFiles.get(i);
				if (item != null && item.isFolder == true && item.name.compareTo("..") == 0
						&& item.type != 5) {
					m_savedUpFolder = item;
					m_listFiles.remove(i);
					return;
				}
			}
		} else {
			return;
		}
	}
	
	/**
	 * Clones the first row, or creates a new item for an empty list, and marks it as type 5 with
	 * isFolder true. isFolder true keeps it out of getFileCount and the file-only counts. It is
	 * never added twice.
	 */
	public void insertSelector()
	{
		FileListItem  item = null;
		
		if (m_listFiles.size() != 0) {
			item = m_listFiles.get(0);
			if (item != null && item.type == 5) {
				return;
			}
		}
		
		if (item == null) {
			item = new FileListItem();
		} else {
			item = item.cloneItem();
		}
		
		item.type = 5;
		item.isFolder = true;
		m_listFiles.add(0, item);
	}
	
	/* 리스트 순번중 Selector 항목 제거 함수 */
	public void removeSelector()
	{
		// Removes the selector only from index 0, which is where insertSelector puts it and where
		// sortFileList keeps it.
		FileListItem	item = null;
		
		if (m_listFiles.size() != 0) {
			item = m_listFiles.get(0);
			if (item != null && item.type == 5) {
				m_listFiles.remove(0);
			}
		}
	}
	
	private String getSize(long size)
	{
		return FileUtils.getSizeString(size);
	}
	
	private String getFileUpdateTime(long time)
	{
		return FileUtils.getDateString(context, time);
	}
	
	private class DateCompare implements Comparator<FileListItem>
	{
		 
        public int compare(FileListItem src, FileListItem dst)
        {
        	// Compares in whole seconds, so times in the same second tie and fall back to the
        	// name. For example, 1500 ms and 1999 ms both become 1.
        	int nResult = (int) (src.updateTime / 1000) - (int) (dst.updateTime / 1000);
    		
    		if (nResult == 0) {
    			nResult = nameCompare(src, dst);
    		}
    		
    		return nResult;
        }
	}
	
	private class SizeCompare implements Comparator<FileListItem>
	{
		 
        public int compare(FileListItem src, FileListItem dst)
        {
        	// Compares the long sizes directly rather than by subtraction, then breaks ties by
        	// name.
        	int nResult = src.size < dst.size ? -1 : (src.size > dst.size ? 1 : 0);
    		
    		if (nResult == 0) {
    			nResult = nameCompare(src, dst);
    		}
    		
    		return nResult;
        }
	}
	
	private class NameCompare implements Comparator<FileListItem>
	{
		 
        public int compare(FileListItem src, FileListItem dst)
        {
        	return nameCompare(src, dst);
        }
	}
	
	private class TypeCompare implements Comparator<FileListItem>
	{
		 
        /**
         * Groups files by extension, using webExt when it is non-empty, case-insensitively, then
         * orders each group by name.
         */
        public int compare(FileListItem src, FileListItem dst)
        {
        	String webExt1; 
            String webExt2; 
            
            webExt1 = src.webExt.length() == 0 ? src.ext : src.webExt;
            webExt2 = dst.webExt.length() == 0 ? dst.ext : dst.webExt;
        	
    		int nResult = webExt1.toLowerCase().compareTo(webExt2.toLowerCase());
    		
    		if (nResult == 0) {
    			nResult = nameCompare(src, dst);
    		}
    		
    		return nResult;
        }
	}
	
	private class PathCompare implements Comparator<FileListItem>
	{
		 
        /**
         * Compares whole paths case-insensitively, so files in the same folder stay together and
         * are ordered by name within it.
         */
        public int compare(FileListItem src, FileListItem dst)
        {
        	int nResult = src.path.toLowerCase().compareTo(dst.path.toLowerCase());
    		
    		if (nResult == 0) {
    			nResult = nameCompare(src, dst);
    		}
    		
    		return nResult;
        }
	}
	
	static final int MARGIIN_NORMAL_RIGHT = 14;
	static final int MARGIIN_SELECT_RIGHT = 69;
}
