/*
 * Supplies a list with two fixed rows, each a text label and an icon loaded from resources in the
 * constructor and shown in a white text color. Row views are inflated once and then reused through
 * a ViewHolder stored as the view's tag.
 */
package com.privenex.polarisoffice4.ppt.dualview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.polarisoffice4.R;

import java.util.ArrayList;
import java.util.List;

public class SlideShowSettingsAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	/**
	 * Holds exactly two items after construction; the order they are added in sets positions 0 and
	 * 1.
	 */
	private List<SlideShowSettingsItem> mSlideShowSettingsList = new ArrayList<SlideShowSettingsItem>();
	private ColorStateList textColor = null;

	public class SlideShowSettingsItem {
		private String mText = null;
		private Drawable mImage = null;

		public SlideShowSettingsItem(String aText, Drawable aImage) {
			mText = aText;
			mImage = aImage;
		}

		public String getText() {
			return mText;
		}

		public Drawable getImage() {
			return mImage;
		}
	}

	static class ViewHolder {
		public TextView mText;
		public ImageView mImage;
	}

	public SlideShowSettingsAdapter(Context aContext) {
		mInflater = LayoutInflater.from(aContext);
		Resources res = aContext.getResources();

		mSlideShowSettingsList.add(new SlideShowSettingsItem(aContext
				.getString(R.string.dm_slideshow_primary_display), res
				.getDrawable(R.drawable.dualview_ico_settings_primary)));

		mSlideShowSettingsList.add(new SlideShowSettingsItem(aContext
				.getString(R.string.dm_slideshow_controller_note), res
				.getDrawable(R.drawable.dualview_ico_controlnote)));
		
		if(aContext != null){
			textColor = aContext.getResources().getColorStateList(R.color.color_white);
		}
	}

	@Override
	public int getCount() {
		return mSlideShowSettingsList.size();
	}

	/**
	 * Returns null for a position outside the list instead of throwing.
	 */
	@Override
	public SlideShowSettingsItem getItem(int position) {
		SlideShowSettingsItem lItem = null;
		if (position >= 0 && position < mSlideShowSettingsList.size()) {
			lItem = mSlideShowSettingsList.get(position);
		}
		return lItem;
	}

	@Override
	public long getItemId(int position) {
		// 인자로 받는 position은 getView의 인자인 position과 동일하다.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder lHolder;
		// convertView는 화면에 보이는 각각의 list item들이다. 즉 리스트의 한줄한줄을 말한다.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.slide_show_settings_listitem, null);

			lHolder = new ViewHolder();
			lHolder.mText = (TextView) convertView
					.findViewById(R.id.slide_show_settings_listitem_text);
			lHolder.mImage = (ImageView) convertView
					.findViewById(R.id.slide_show_settings_listitem_image);
			convertView.setTag(lHolder);

		} else {
			lHolder = (ViewHolder) convertView.getTag();
		}

		// Text, color and icon are set on every call, because a recycled row still shows the data
		// of its previous position.
		SlideShowSettingsItem lListItem = getItem(position);

		lHolder.mText.setText(lListItem.getText());
		lHolder.mText.setTextColor(textColor);
		lHolder.mImage.setImageDrawable(lListItem.getImage());

		return convertView;
	}
}
