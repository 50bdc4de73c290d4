/*
 * Shows an image-insert menu as a list dialog whose rows pair a label from one string array with
 * an icon named in a parallel array. setParameter takes the title id, show builds the adapter and
 * styles the list, and a row click goes to the listener set through the manager. On a locale
 * change the base class sets the title again and the adapter is told to redraw, which reloads the
 * labels in the new language.
 */
package com.privenex.common.manage.context;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice4.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InsertImgContext extends BaseContext {
	private ImageInsertAdapter mImageInsertAdapter;

	public InsertImgContext(Context a_context) {
		super(a_context);

	}

	@Override
	public void setParameter(Object... a_args) {
		// The first argument must be an Integer string resource id, and it is the only argument
		// read.
		mTitleId = (Integer) a_args[0];
	}

	/**
	 * Replaces the base show entirely: no buttons are added, only the adapter list and the title.
	 */
	@Override
	public void show(ContextManager.ContextType a_type) {

		ArrayList<String> alItems = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(R.array.insert_image_list)));
		mImageInsertAdapter = new ImageInsertAdapter(mContext, R.layout.insert_image_list_item, alItems);

		mBuilder.setAdapter(mImageInsertAdapter, mClickListener);
		mBuilder.setTitle(mTitleId);
		mDialog = mBuilder.create();
		ListView lv = mDialog.getListView();
		// The colour resource is read as a string and parsed, so it must hold a form that
		// Color.parseColor accepts.
		String colorValue = mContext.getResources().getString(R.color.dlg_divideline_color);
		lv.setDivider(new ColorDrawable(Color.parseColor(colorValue)));
		lv.setDividerHeight(3);

		lv.setBackgroundColor(mContext.getResources().getColor(R.color.dlg_bg_color));
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	@Override
	public void onLocaleChanged() {
		super.onLocaleChanged();
		mImageInsertAdapter.notifyDataSetChanged();
	}

	public class ImageInsertAdapter extends ArrayAdapter<String> {
		final private int resId;
		private List<String> mDataList;
		private Context mContext;
		private List<String> mPics;

		class ImageInsertViewHolder {
			ImageView ivImage;
			TextView tvMenuItem;
		}

		public ImageInsertAdapter(Context a_context, int a_resourceId, List<String> a_items) {
			super(a_context, a_resourceId, a_items);
			mContext = a_context;
			mDataList = a_items;
			resId = a_resourceId;
			// Icon names are read once here, while labels are read again in getView; both arrays
			// are indexed by the same row position.
			mPics = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(R.array.insert_image_list_ico)));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			ImageInsertViewHolder holder;

			if (row == null) {
				LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(resId, null);
				holder = new ImageInsertViewHolder();
				holder.ivImage = (ImageView) row.findViewById(R.id.insert_image_list_item_icon);
				holder.tvMenuItem = (TextView) row.findViewById(R.id.insert_image_list_item_tv);
				row.setTag(holder);
			} else {
				holder = (ImageInsertViewHolder) row.getTag();
			}

			// Reloading the labels on every call is what lets notifyDataSetChanged show text in
			// the current locale.
			mDataList = Arrays.asList(mContext.getResources().getStringArray(R.array.insert_image_list));
			String item = mDataList.get(position);
			if (item != null) {

				// Looks up the drawable by its resource name in this package; getIdentifier
				// returns 0 when no such drawable exists.
				int drawableId = mContext.getResources().getIdentifier(mPics.get(position), "drawable", mContext.getPackageName());
				CMLog.d("HHHH", "drawableId = " + drawableId);
				CMLog.d("HHHH", "mPics.get(position) = " + mPics.get(position));
				CMLog.d("HHHH", "mContext.getPackageName()= " + mContext.getPackageName());
				holder.ivImage.setImageResource(drawableId);
				holder.tvMenuItem.setText(item);

			}

			return row;
		}

	}

}
