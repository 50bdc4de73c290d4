/*
 * Draws a flattened folder tree as list rows: each row gets an icon, a name, connector lines for
 * every ancestor level and a top gap based on how it relates to the row above. setBaseItem
 * computes one shared left margin, possibly negative, that getView applies to every row so a deep
 * item's text fits inside the view width. When the focused row is bound, its arrow icon is
 * remembered so setArrowButtonPressed can later show it pressed. Taps on a row's icon are
 * forwarded to the FolderTreeView given to setTreeView.
 */
package com.privenex.filemanager.treeview;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.HoveringManager;

import java.util.List;

public class FolderTreeAdapter<T extends FolderTreeItem> extends ArrayAdapter<T> {	

	private Context m_oContext;

	private FolderTreeView m_oTreeView;
	/**
	 * Holds the arrow of the most recently bound focused row; since rows are recycled, it can
	 * later belong to a row that shows another item.
	 */
	private ImageView m_vSelectedArrowIcon;
	
	/**
	 * m_nMinTextWidth caps the measured text width in setBaseItem at 88 pixels.
	 */
	private int m_nMinTextWidth;	// sizes
	private int m_nMinViewWidth;
	private int m_nViewWidth;
	/**
	 * Left margin set on every row's item layout; setBaseItem makes it negative when the base item
	 * would overflow.
	 */
	private int m_nLeftMargin;
	
	/**
	 * All of these are dp values, converted to pixels with Utils.dipToPx where they are used.
	 */
	private static final float LINE_WIDTH = 15.33f;
	private static final float LEFT_MARGIN = 1.33f;
	private static final float TOP_MARGIN_NORMAL = 4.67f;
	private static final float TOP_MARGIN_CHILD_START = 10.0f;
	private static final float TOP_MARGIN_CHILD_END = 6.67f;
	
	
	public FolderTreeAdapter(Context context) {
		super(context, 0);
		
		m_oContext = context;
		
		m_nMinTextWidth = 88;
		// Both widths start at 200dp minus 15dp; the first part is rounded and the second
		// truncated.
		m_nMinViewWidth = Math.round(Utils.dipToPx(m_oContext, 200)) - (int)Utils.dipToPx(m_oContext, 15);
		m_nViewWidth = Math.round(Utils.dipToPx(m_oContext, 200)) - (int)Utils.dipToPx(m_oContext, 15);
		
		m_nLeftMargin = Math.round(Utils.dipToPx(m_oContext, LEFT_MARGIN));
		m_vSelectedArrowIcon = null;
	}

	@Override
	public void remove(T object) {
		// Removes the whole subtree, children before the item itself; the cast assumes every child
		// has the adapter's item type.
		if(object.hasChildren()) {
			for(T child : (List<T>)object.getChildren())
				remove(child);
		}
		super.remove(object);
	}
	
	public void setTreeView(FolderTreeView oTreeView) {
		m_oTreeView = oTreeView;
	}
	
	public void setViewWidth(int nWidth) {
		m_nViewWidth = nWidth;
	}
	
	public void setMinViewWidth(int nWidth) {
		m_nMinViewWidth = nWidth;
	}
	
	public ImageView getSelectedArrowIcon() {
		return m_vSelectedArrowIcon;
	}
	
	public void setArrowButtonPressed(boolean isPressed) {
		if(m_vSelectedArrowIcon != null) {
			m_vSelectedArrowIcon.setPressed(isPressed);
			m_vSelectedArrowIcon.invalidate();
		}
	}
	
	/**
	 * Width = left margin + (depth - 1) connector columns + opened-folder icon + text capped at
	 * 88px. At density 2, depth 4, a 40px icon and 120px of text, that is 3 + 3*31 + 40 + 88 =
	 * 224. Against a base width of 200, the margin becomes -24 and every row shifts 24px left.
	 * Rows pick up the new margin only on their next getView.
	 */
	public void setBaseItem(FolderTreeItem treeItem) {
		int nWidth = Math.round(Utils.dipToPx(m_oContext, LEFT_MARGIN));		// left margin
		nWidth += (treeItem.getDepth() - 1) * Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));	// level width
		nWidth += m_oContext.getResources().getDrawable(R.drawable.fm_folder_icon_opened).getIntrinsicWidth();	// folder icon width
		
		LayoutInflater oInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A throwaway row is inflated only to measure the name with the row TextView's paint.
		View convertView = oInflater.inflate(R.layout.fm_tree_item, null);
		TextView tvName = (TextView)convertView.findViewById(R.id.fm_tree_name);
		
		String strPath = treeItem.m_strName;
		int nTextWidth = 0;
		float[] arrWidth = new float[strPath.length()];		
		// The compound add converts to int after each character, so fractions are dropped at every
		// step rather than once at the end.
		final int count = tvName.getPaint().getTextWidths(strPath, arrWidth);
		for (int j = 0; j < count; j++) {
			nTextWidth += arrWidth[j];
		}
		if (nTextWidth > m_nMinTextWidth) nTextWidth = m_nMinTextWidth;
		nWidth += nTextWidth;	// text width
		
		int nBaseWidth = m_nViewWidth;
		if (nBaseWidth < m_nMinViewWidth) nBaseWidth = m_nMinViewWidth;
		
		if (nWidth > nBaseWidth) {
			m_nLeftMargin = nBaseWidth - nWidth;
		} else {
			m_nLeftMargin = Math.round(Utils.dipToPx(m_oContext, LEFT_MARGIN));
		}
	}
	
	@Override
	public View getView(final int nPosition, View convertView, ViewGroup parent) {
		ListItemViewHolder oViewHolder = null;
		if(convertView == null) {
			LayoutInflater oInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = oInflater.inflate(R.layout.fm_tree_item, null);
			
			oViewHolder = new ListItemViewHolder();
			oViewHolder.m_layoutItem = (LinearLayout)convertView.findViewById(R.id.fm_tree_item);
			oViewHolder.m_layoutLine = (LinearLayout)convertView.findViewById(R.id.fm_tree_line);
			oViewHolder.m_layoutFile = (LinearLayout)convertView.findViewById(R.id.fm_tree_file);
			oViewHolder.m_layoutArrow = (LinearLayout)convertView.findViewById(R.id.fm_tree_arrow);
			oViewHolder.m_ivIcon = (ImageView)convertView.findViewById(R.id.fm_tree_icon);
			oViewHolder.m_tvName = (TextView)convertView.findViewById(R.id.fm_tree_name);
			oViewHolder.m_ivArrowIcon = (ImageView)convertView.findViewById(R.id.fm_tree_arrow_icon);
			
			convertView.setTag(oViewHolder);
		} else {
			oViewHolder = (ListItemViewHolder) convertView.getTag();
		}
		
		if (Utils.isICS()) {
			HoveringManager.setListTitleHoveringListener(oViewHolder.m_tvName);
		}
		
		// The same margin on every row moves the whole tree sideways together.
		LinearLayout.LayoutParams objLayoutParams = (LinearLayout.LayoutParams)oViewHolder.m_layoutItem.getLayoutParams();
		objLayoutParams.leftMargin = m_nLeftMargin;
		oViewHolder.m_tvName.setTextColor(m_oContext.getResources().getColor(R.color.fm_folder_tree_adapter_name));
		oViewHolder.m_tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);

		// Final copies for the click listener; a new listener is set on each bind, so a recycled
		// row reports its current position.
		final FolderTreeItem treeItem = getItem(nPosition);
		final int nTag = nPosition;
		
		// The SD-card icon takes priority, then the expanded or collapsed folder for items with
		// children, then the focus state for items without.
		if(treeItem.isSDCard())
		{
			oViewHolder.m_ivIcon.setImageBitmap(treeItem.getSDIcon());
		} else if(treeItem.hasChildren()) {
			if(treeItem.isExpandedItself())
				oViewHolder.m_ivIcon.setImageResource(R.drawable.fm_folder_icon_opened);
			else
				oViewHolder.m_ivIcon.setImageResource(R.drawable.fm_folder_icon_closed);
		} else {
			if(treeItem.isFocusItem())
				oViewHolder.m_ivIcon.setImageResource(R.drawable.fm_folder_icon_opened_no_sub);
			else
				oViewHolder.m_ivIcon.setImageResource(R.drawable.fm_folder_icon_closed_no_sub);
		}
		// setOnClickListener makes the icon clickable again, so taps still reach onIndicatorClick.
		oViewHolder.m_ivIcon.setClickable(false);
		oViewHolder.m_ivIcon.setFocusable(false);
		oViewHolder.m_ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_oTreeView != null) {
					m_oTreeView.onIndicatorClick(v, nTag);
				}
			}
		});

		String strFilieName = treeItem.m_strName;
		if(strFilieName == null || strFilieName.length() == 0) {
			oViewHolder.m_tvName.setText(R.string.fm_root_folder_name);	
		} else {
			oViewHolder.m_tvName.setText(strFilieName);
		}
		
		// A recycled row still holds the previous item's connector views, so they are cleared
		// before rebuilding.
		oViewHolder.m_layoutLine.removeAllViews();
		ImageView ivView = null;
		ImageView ivLastView = null;
		// The item's own connector: the last child of its parent gets the end drawable at its
		// intrinsic height, later extended by the top gap, and other children get a full-height
		// middle line.
		if(treeItem.getDepth() > 1) {
			List<FolderTreeItem> treeList = treeItem.getParent().getChildren();
			if(treeList != null ) {
				if(treeList.get(treeList.size() - 1).equals(treeItem)) {
					ivView = new ImageView(m_oContext);
					oViewHolder.m_layoutLine.addView(ivView, 0);
					LayoutParams layoutParams = (LayoutParams)ivView.getLayoutParams();
					layoutParams.height = m_oContext.getResources().getDrawable(R.drawable.tree_filemanager_end).getIntrinsicHeight();
					layoutParams.width = Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
					ivView.setBackgroundResource(R.drawable.tree_filemanager_end);
					ivLastView = ivView;
				} else {
					ivView = new ImageView(m_oContext);
					oViewHolder.m_layoutLine.addView(ivView, 0);
					LayoutParams layoutParams = (LayoutParams)ivView.getLayoutParams();
					layoutParams.height = LayoutParams.FILL_PARENT;
					layoutParams.width = Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
					ivView.setBackgroundResource(R.drawable.tree_filemanager_middle);
				}
			}
		}
		// Every ancestor deeper than 1 adds one column at index 0, so the outermost ancestor ends
		// up leftmost. An ancestor that is the last of its siblings leaves a blank gap, and any
		// other draws a middle line. A depth-4 item gets its own connector plus columns for depth
		// 3 and 2, three in all, which matches setBaseItem's (depth - 1) line widths.
		FolderTreeItem treeParent = treeItem.getParent();
		while(treeParent != null ) {
			if(treeParent.getDepth() <= 1)
				break;
			List<FolderTreeItem> treeList = treeParent.getParent().getChildren();
			if(treeList != null ) {
				if(treeList.get(treeList.size() - 1).equals(treeParent)) {
					ivView = new ImageView(m_oContext);
					oViewHolder.m_layoutLine.addView(ivView, 0);
					LayoutParams layoutParams = (LayoutParams)ivView.getLayoutParams();
					layoutParams.height = LayoutParams.WRAP_CONTENT;
					layoutParams.width = Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
					ivView.setBackgroundResource(0);
				} else {
					ivView = new ImageView(m_oContext);
					oViewHolder.m_layoutLine.addView(ivView, 0);
					LayoutParams layoutParams = (LayoutParams)ivView.getLayoutParams();
					layoutParams.height = LayoutParams.FILL_PARENT;
					layoutParams.width = Math.round(Utils.dipToPx(m_oContext, LINE_WIDTH));
					ivView.setBackgroundResource(R.drawable.tree_filemanager_middle);
				}
			}
			treeParent = treeParent.getParent();
		}
		
		// The gap is 4.67dp when the row has the same m_strPath as the row above, and 10dp when
		// its m_strPath equals that row's absolute path, so it directly follows its parent. In any
		// other case it is 6.67dp.
		int nTop = 0;
		if(nPosition == 0) {
			nTop = 0;
		} else {
			FolderTreeItem treePrevItem = (FolderTreeItem)getItem(nPosition - 1);
			if(treePrevItem.m_strPath.equals(treeItem.m_strPath)) {
				nTop = Math.round(Utils.dipToPx(m_oContext, TOP_MARGIN_NORMAL));
			} else if(treePrevItem.getAbsolutePath().equals(treeItem.m_strPath)) {
				nTop = Math.round(Utils.dipToPx(m_oContext, TOP_MARGIN_CHILD_START));
			} else {
				nTop = Math.round(Utils.dipToPx(m_oContext, TOP_MARGIN_CHILD_END));
			}
		}
		LayoutParams objParams = (LayoutParams)oViewHolder.m_layoutFile.getLayoutParams();
		objParams.setMargins(0, nTop, 0, 0);
		// The end connector grows by the gap so the line reaches across the added margin. Its
		// height was set fresh during this bind, so the gap is not added twice.
		if(ivLastView != null) {
			LayoutParams layoutParams = (LayoutParams)ivLastView.getLayoutParams();
			layoutParams.height += nTop;
		}
		
		// Both branches set the arrow's visibility because rows are recycled.
		if(treeItem.isFocusItem()) {
			oViewHolder.m_layoutFile.setBackgroundResource(R.drawable.fm_tree_list_selected);
			oViewHolder.m_ivArrowIcon.setVisibility(View.VISIBLE);
			m_vSelectedArrowIcon = oViewHolder.m_ivArrowIcon;
		} else {
			oViewHolder.m_layoutFile.setBackgroundResource(R.drawable.fm_tree_list_selector);
			oViewHolder.m_ivArrowIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Cached in the row tag so each inflated row's views are found only once.
	 */
	private class ListItemViewHolder {		
		private LinearLayout m_layoutItem;
		private LinearLayout m_layoutLine;
		private LinearLayout m_layoutFile;
		private LinearLayout m_layoutArrow;
		private ImageView m_ivIcon;
		private TextView m_tvName;
		private ImageView m_ivArrowIcon;
	}
	
}
