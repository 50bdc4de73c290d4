/*
 * Builds a five-column grid of fifteen fixed swatches, each tagged with its colour, and keeps one
 * of them selected. Tapping a swatch moves the selection and records its colour, which Done hands
 * back. An incoming colour that matches no swatch leaves none selected and is returned unchanged
 * unless a swatch is tapped.
 */
package com.privenex.polarisoffice4.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.polarisoffice4.R;

/**
 * Picks a colour from a palette. Gets "color_type" (which attribute the colour is for) and
 * "color_value" (the current colour); Done answers RESULT_OK with both, the value being the
 * swatch tapped last.
 */
public class ColorPickerActivity extends BaseActivity
{
	/**
	 * Entries are ARGB with full alpha, so a match with color_value needs the alpha byte too; the
	 * default 0 matches none.
	 */
	private static final int[] PALETTE = {
		Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE,
		0xFFC00000, Color.RED, 0xFFFFC000, Color.YELLOW, 0xFF92D050,
		0xFF00B050, 0xFF00B0F0, 0xFF0070C0, 0xFF002060, 0xFF7030A0 };

	private int mColorType = 0;
	private int mColor = 0;
	/**
	 * The highlighted swatch, kept so select can clear it; it stays null until a swatch matches or
	 * is tapped.
	 */
	private View mSelected = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_popup_frame);
		mColorType = getIntent().getIntExtra("color_type", 0);
		mColor = getIntent().getIntExtra("color_value", 0);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 51);
		mActionTitleBar.setTitle(R.string.dm_color_picker);
		mActionTitleBar.show();

		GridLayout grid = new GridLayout(this);
		grid.setColumnCount(5);
		// This is 48 dp in pixels: at density 2.0 each swatch is 96 pixels square, while the
		// 4-pixel margins are not scaled.
		int size = (int)(48 * getResources().getDisplayMetrics().density);
		for (final int color : PALETTE)
		{
			View swatch = new View(this);
			swatch.setBackgroundColor(color);
			swatch.setTag(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(v);
				}
			});
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = lp.height = size;
			lp.setMargins(4, 4, 4, 4);
			grid.addView(swatch, lp);
			if (color == mColor)
				select(swatch);
		}
		((LinearLayout)findViewById(R.id.common_popup_content)).addView(grid);
	}

	private void select(View v)
	{
		if (mSelected != null)
			mSelected.setSelected(false);
		mSelected = v;
		v.setSelected(true);
		// The tag holds the boxed palette int, which is unboxed back to the colour here.
		mColor = (Integer)v.getTag();
	}

	public void actionTitleBarButtonClick()
	{
		Intent intent = new Intent();
		intent.putExtra("color_type", mColorType);
		intent.putExtra("color_value", mColor);
		setResult(RESULT_OK, intent);
		finish();
	}
}
