/*
 * Presents a shape picker: six categories of shape icons in grids, plus a switchable grid of 18
 * drawing styles. onCreate reads the 1-based style from the intent, shows its icon and fills
 * either the portrait or the landscape set of six grids, hiding the other set. A global-layout
 * listener then gives the landscape grids as many rows as the window width requires.
 * onClickShapeStyle swaps the shape list for the style grid, where a pick updates m_nStyle and
 * returns to the list. Tapping a shape sends its id and the current style to EvInterface, returns
 * the style in the result intent and finishes.
 */
package com.privenex.polarisoffice4.word;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

import java.util.ArrayList;

public class ShapeListActivity extends BaseActivity {
	RelativeLayout mStyleTitle = null;
	RelativeLayout mStyleListView = null;
	LinearLayout mMainListView = null;
	ImageView mStyleImage = null;
	/**
	 * Made non-focusable while the style grid is showing and focusable again when the shape list
	 * returns.
	 */
	ScrollView mMainLsitScroll = null;
	private ViewTreeObserver mVto = null;
	/**
	 * Window width from the last handled layout pass. Starting at 0 means the first pass with a
	 * measured window always resizes.
	 */
	private int mPrvWindowWidth = 0;
	/**
	 * Current style, 1-based (1 to 18). It is read from the intent, changed by the style grid, and
	 * sent with each insert and in the result.
	 */
	private int m_nStyle;
	/**
	 * Id of the last shape picked; 0 until a shape is tapped.
	 */
	private int m_nShape;
	/**
	 * Shape-grid adapters indexed by category. The layout listener reads entry i for landscape
	 * grid i.
	 */
	private ArrayList<ShapeGirdAdapter> mAdapter = new ArrayList<ShapeListActivity.ShapeGirdAdapter>();
	
	/**
	 * Kept as a field because the layout listener resizes these grids. Entry i pairs with portrait
	 * grid i in the same category.
	 */
	ArrayList<GridView> mGv_land = new ArrayList<GridView>();
	private ViewTreeObserver.OnGlobalLayoutListener mVtoListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insert_shape_grid_list);

		addActionBar();

		mStyleTitle = (RelativeLayout)findViewById(R.id.insert_shape_change_style);
		mStyleListView = (RelativeLayout)findViewById(R.id.grid_shape_style);
		mMainListView = (LinearLayout)findViewById(R.id.grid_shape_main_list);
		mStyleImage = (ImageView)findViewById(R.id.ImgShapeStyle);
		mMainLsitScroll = (ScrollView) findViewById(R.id.grid_scrolview);
		
		ArrayList<GridView> gv_port = new ArrayList<GridView>();
		gv_port.add((GridView)findViewById(R.id.grid_shape_insert_01));
		gv_port.add((GridView)findViewById(R.id.grid_shape_insert_02));
		gv_port.add((GridView)findViewById(R.id.grid_shape_insert_03));
		gv_port.add((GridView)findViewById(R.id.grid_shape_insert_04));
		gv_port.add((GridView)findViewById(R.id.grid_shape_insert_05));
		gv_port.add((GridView)findViewById(R.id.grid_shape_insert_06));
		
		mGv_land.add((GridView)findViewById(R.id.grid_shape_insert_land_01));
		mGv_land.add((GridView)findViewById(R.id.grid_shape_insert_land_02));
		mGv_land.add((GridView)findViewById(R.id.grid_shape_insert_land_03));
		mGv_land.add((GridView)findViewById(R.id.grid_shape_insert_land_04));
		mGv_land.add((GridView)findViewById(R.id.grid_shape_insert_land_05));
		mGv_land.add((GridView)findViewById(R.id.grid_shape_insert_land_06));
		
		// Defaults to style 1 when the caller passes none. initStyle takes a 0-based index, so
		// style 1 maps to icon 01.
		m_nStyle=getIntent().getIntExtra("style_num",1);
		m_nShape = 0;
		initStyle(m_nStyle-1);
		
		Configuration sysConfig = getResources().getConfiguration();
	    // Only one grid of each portrait/landscape pair is shown. Index i is also the category, in
	    // the order line, basic, arrow, flow, star banner, explanation.
	    if (sysConfig.orientation ==  Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	for(int i = 0; i <  mGv_land.size(); i++)
	    	{
	    		settingLayout(mGv_land.get(i),gv_port.get(i),i);
	    	}
	    }else
	    {
	    	for(int i = 0; i <  gv_port.size(); i++)
	    	{
	    		settingLayout(gv_port.get(i),mGv_land.get(i),i);
	    	}
	    }
	    // Height of one grid row in pixels; each landscape grid's height is a whole multiple of
	    // it.
	    final int BASE_GRID_LAYOUT_HEIGHT = Utils.dipToPixel(this, 59.34f);
	    final int ONE_PIXCEL = Utils.dipToPixel(this, 1.0f);
	    final View deco = getWindow().getDecorView();
	    mVto = deco.getViewTreeObserver();
	    
	    // Whenever the window width changes, size the landscape grids to the rows their items need
	    mVtoListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int windowWidth = deco.getWidth();
				 // The listener fires on every layout pass, including those caused by its own
				 // resizing, so the work runs only when the width has actually changed.
				 if(mPrvWindowWidth != windowWidth){
					 mPrvWindowWidth = windowWidth;
					 
					 float block_width = ONE_PIXCEL*63.34f;
					 int width = 0;
					 // Columns that fit after a 26.33 dp margin, with one cell taking 63.34 dp.
					 // For example, at 2 px per dp a 1280 px window gives (1280 - 52.66) / 126.68
					 // = 9.69, truncated to 9 columns.
					 width = (int)((windowWidth - 26.33f * ONE_PIXCEL) / block_width);
					 for(int i = 0; i <  mGv_land.size(); i++)
				     {
						 int height = 0;
						 
						 // Zero or fewer columns (window narrower than the margin plus one cell)
						 // and a row that holds every item both give one row.
						 if(width <= 0 )
						 {
							 height = 1;
						 }
						 else if(width >= mGv_land.get(i).getCount() )
						 {
							 height = 1;
						 }else
						 {
							 // Rounds up so a partial last row still gets space; with 9 columns
							 // and 20 items this gives ceil(2.22) = 3 rows.
							 height = (int)Math.ceil((float)mGv_land.get(i).getCount()/width);
						 }
						 
						 // The height is set on the existing params, and the adapter notification
						 // makes the grid lay out again at the new size.
						 mGv_land.get(i).getLayoutParams().height = height*BASE_GRID_LAYOUT_HEIGHT;
						 mAdapter.get(i).notifyDataSetChanged();
				     }
				 }
			}
	    };
	    mVto.addOnGlobalLayoutListener(mVtoListener);
	}
	
	@Override
	protected void onDestroy() {
		Utils.unbindDrawables(getWindow().getDecorView());
		super.onDestroy();
	}
	
	private void addActionBar() {
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_insert_shape);
		mActionTitleBar.show();
	}

	/**
	 * Builds the grid for category num (0 to 5). It loads all six icon arrays, keeps array num for
	 * the adapter and recycles the other five, then shows visibleView and hides hideView.
	 */
	public void settingLayout(GridView visibleView, GridView hideView,int num) {
		ArrayList<TypedArray> imageArr = new ArrayList<TypedArray>();
		final int fnum = num;
		
		imageArr.add(getResources().obtainTypedArray( R.array.shape_grid_list_line));
		imageArr.add(getResources().obtainTypedArray( R.array.shape_grid_list_basic));
		imageArr.add(getResources().obtainTypedArray( R.array.shape_grid_list_arrow));
		imageArr.add(getResources().obtainTypedArray( R.array.shape_grid_list_flow));
		imageArr.add(getResources().obtainTypedArray( R.array.shape_grid_list_star_banner));
		imageArr.add(getResources().obtainTypedArray( R.array.shape_grid_list_explanation));
		  
		hideView.setVisibility(View.GONE);
		visibleView.setVisibility(View.VISIBLE);
		
		// Appends a new adapter, then configures the one at index num. During onCreate the calls
		// run with num 0 to 5 in order, so that is the adapter just appended.
		mAdapter.add(new ShapeGirdAdapter(this,1));
		mAdapter.get(num).setCount(imageArr.get(num).length());
		mAdapter.get(num).setImage(imageArr.get(num));
		// The kept array stays open because the adapter reads resource ids from it in getView.
		for(int i = 0; i < imageArr.size(); i++)
		{
			if(i != num)
				imageArr.get(i).recycle();
		}
		visibleView.setAdapter(mAdapter.get(num));
		visibleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			int mnum = 0;
			EvInterface ev = EvInterface.getInterface();
			
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {

				// Shape id is the category base (101, 201, ...) plus the item position
				switch (fnum){
					case 0:
						mnum =position + 101;
						break;
					case 1:
						mnum =position + 201;
						break;
					case 2:
						mnum =position + 301;
						break;
					case 3:
						mnum =position + 401;
						break;
					case 4:
						mnum =position + 501;
						break;
					case 5:
						mnum =position + 601;
						break;
				}
				m_nShape = mnum;
				// The result intent carries the style so the caller sees any change made in the
				// style grid.
				ev.IInsertShapeStyle(m_nShape,m_nStyle);
				Intent intent = new Intent();
				intent.putExtra("style_num", m_nStyle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onLocaleChange(int nLocale) {
		
	}

	/**
	 * Click handler for the style header. It hides the shape list and the header, shows the style
	 * panel and fills whichever style grid matches the orientation.
	 */
	public void onClickShapeStyle(View view) {	
		mMainListView.setVisibility(View.GONE);
		mStyleTitle.setVisibility(View.GONE);
		
		mStyleListView.setVisibility(View.VISIBLE);

		GridView gv_port = (GridView)findViewById(R.id.grid_shape_style_list);
		GridView gv_land = (GridView)findViewById(R.id.grid_shape_style_land);
		
		Configuration sysConfig = getResources().getConfiguration();
		if (sysConfig.orientation ==  Configuration.ORIENTATION_LANDSCAPE)
	    {	
			settingStyleLayout(gv_land, gv_port);
	    }else
	    {
	    	settingStyleLayout(gv_port, gv_land);
	    }
	}
	
    /**
     * Maps a 0-based style index to its icon. Indexes outside 0 to 17 match no case and leave the
     * icon unchanged.
     */
    void initStyle(int style) {
		switch (style) {
		case 0:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_01);
			break;
		case 1:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_02);
			break;			
		case 2:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_03);
			break;
		case 3:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_04);
			break;
		case 4:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_05);
			break;
		case 5:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_06);
			break;
		case 6:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_07);
			break;
		case 7:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_08);
			break;
		case 8:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_09);
			break;
		case 9:	
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_10);
			break;
		case 10:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_11);
			break;
		case 11:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_12);
			break;
		case 12:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_13);
			break;
		case 13:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_14);
			break;
		case 14:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_15);
			break;
		case 15:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_16);
			break;
		case 16:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_17);
			break;
		case 17:
			mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_18);
			break;
		}
	}

	/**
	 * Fills the style grid and switches the title. Scroll focus stays off until a pick or a back
	 * press restores the list.
	 */
	public void settingStyleLayout(GridView visibleView, GridView hideView) {
		mActionTitleBar.setTitle(R.string.dm_change_style);
		hideView.setVisibility(View.GONE);
		visibleView.setVisibility(View.VISIBLE);
		ShapeGirdAdapter adpater = new ShapeGirdAdapter(this,0);
		// Fixed at 18 to match the 18 positions handled in the click switch below.
		adpater.setCount(18);
		TypedArray imageArr = getResources().obtainTypedArray(R.array.shape_style_grid_list);
		adpater.setImage(imageArr);
		visibleView.setAdapter(adpater);
	    mMainLsitScroll.setFocusable(false);
	    
		visibleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					final View v, final int position, long id) {
						// Position p selects style p + 1 and its icon; for example, position 4
						// gives style 5 and icon 05.
						switch (position) {
							case 0:
								m_nStyle = 1;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_01);
								break;
							case 1:
								m_nStyle = 2;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_02);									
								break;
							case 2:
								m_nStyle = 3;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_03);
								break;
							case 3:								
								m_nStyle = 4;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_04);
								break;
							case 4:								
								m_nStyle = 5;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_05);
								break;
							case 5:								
								m_nStyle = 6;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_06);
								break;
							case 6:								
								m_nStyle = 7;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_07);
								break;
							case 7:								
								m_nStyle = 8;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_08);
								break;
							case 8:								
								m_nStyle = 9;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_09);
								break;
							case 9:								
								m_nStyle = 10;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_10);
								break;
							case 10:								
								m_nStyle = 11;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_11);
								break;
							case 11:								
								m_nStyle = 12;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_12);
								break;
							case 12:								
								m_nStyle = 13;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_13);
								break;
							case 13:								
								m_nStyle = 14;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_14);
								break;
							case 14:								
								m_nStyle = 15;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_15);
								break;
							case 15:								
								m_nStyle = 16;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_16);
								break;
							case 16:								
								m_nStyle = 17;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_17);
								break;
							case 17:								
								m_nStyle = 18;
								mStyleImage.setImageResource(R.drawable.ico_insert_shape_style_18);
								break;							
						}
						// Restores the same view state as onBackPressed, but does not call
						// onDrawLayout to rebuild the shape grids.
						mActionTitleBar.setTitle(R.string.dm_insert_shape);
						mStyleListView.setVisibility(View.GONE);
						mStyleTitle.setVisibility(View.VISIBLE);
						mMainListView.setVisibility(View.VISIBLE);
						mMainLsitScroll.setFocusable(true);
					}
		});		
	}
	
	@Override
	public void onBackPressed() {
		// While the style panel is showing, back returns to the shape list and rebuilds it for the
		// current orientation. Otherwise back is handled by the base class.
		if(mStyleListView.getVisibility() == View.VISIBLE)
		{
			mActionTitleBar.setTitle(R.string.dm_insert_shape);
			mStyleListView.setVisibility(View.GONE);
			mMainListView.setVisibility(View.VISIBLE);
			mStyleTitle.setVisibility(View.VISIBLE);
			mMainLsitScroll.setFocusable(true);
			onDrawLayout();
		}else{
			super.onBackPressed();
		}
	}
	
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        onDrawLayout();	 
	    }
	  
	 /**
	  * Rebuilds whichever panel is visible for the current orientation: the six shape grids
	  * through settingLayout, or the style grid through settingStyleLayout. The grids are looked
	  * up again by id rather than taken from mGv_land.
	  */
	 public void onDrawLayout()
	 {
			if(mMainListView.getVisibility() == View.VISIBLE)
			{
				ArrayList<GridView> gv_port = new ArrayList<GridView>();
				gv_port.add((GridView)findViewById(R.id.grid_shape_insert_01));
				gv_port.add((GridView)findViewById(R.id.grid_shape_insert_02));
				gv_port.add((GridView)findViewById(R.id.grid_shape_insert_03));
				gv_port.add((GridView)findViewById(R.id.grid_shape_insert_04));
				gv_port.add((GridView)findViewById(R.id.grid_shape_insert_05));
				gv_port.add((GridView)findViewById(R.id.grid_shape_insert_06));
				
				ArrayList<GridView> gv_land = new ArrayList<GridView>();
				gv_land.add((GridView)findViewById(R.id.grid_shape_insert_land_01));
				gv_land.add((GridView)findViewById(R.id.grid_shape_insert_land_02));
				gv_land.add((GridView)findViewById(R.id.grid_shape_insert_land_03));
				gv_land.add((GridView)findViewById(R.id.grid_shape_insert_land_04));
				gv_land.add((GridView)findViewById(R.id.grid_shape_insert_land_05));
				gv_land.add((GridView)findViewById(R.id.grid_shape_insert_land_06));
				
				Configuration sysConfig = getResources().getConfiguration();
			    if (sysConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			    {
			    	for(int i = 0; i <  gv_land.size(); i++)
			    	{
			    		settingLayout(gv_land.get(i),gv_port.get(i),i);
			    	}
			    }else
			    {
			    	for(int i = 0; i <  gv_port.size(); i++)
			    	{
			    		settingLayout(gv_port.get(i),gv_land.get(i),i);
			    	}
			    }
			}else if(mStyleListView.getVisibility() == View.VISIBLE)
			{
				GridView gv_port = (GridView)findViewById(R.id.grid_shape_style_list);
				GridView gv_land = (GridView)findViewById(R.id.grid_shape_style_land);
				
				Configuration sysConfig = getResources().getConfiguration();
				if (sysConfig.orientation ==  Configuration.ORIENTATION_LANDSCAPE)
			    {
					settingStyleLayout(gv_land, gv_port);
			    }else
			    {
			    	settingStyleLayout(gv_port, gv_land);
			    }
			}
	    }
	
	/**
	 * Serves both the style grid and the shape grids. Count and images come from setCount and
	 * setImage, which must be called before the grid asks for views.
	 */
	class ShapeGirdAdapter extends BaseAdapter {

		private Context mContext = null;
		
		private LayoutInflater mInflater;
		int mMaxCount;

		private TypedArray mImage;
		/**
		 * 0 selects the style item layout; any other value selects the shape item layout.
		 */
		int style = 0;
		/**
		 * Leaves style at 0, so views use the style item layout.
		 */
		public ShapeGirdAdapter(Context context) {
			mContext = context;

			mInflater = LayoutInflater.from(mContext);
		}
		
		public ShapeGirdAdapter(Context context,int num) {
			mContext = context;

			mInflater = LayoutInflater.from(mContext);
			style = num;
		}

		@Override
		public int getCount() {
			return mMaxCount;
		}

		public void setCount(int nCount) {
			mMaxCount = nCount;
		}

		public void setImage(TypedArray nImage) {
			mImage = nImage;
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable resource id at position, or 0 when that entry has none.
			return mImage.getResourceId(position, 0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShapeGirdHolder holder;
			
			// Inflates only when the grid offers no recycled view, and stores the holder in the
			// tag so recycled views skip the lookups.
			if (convertView == null)
			{
				if(style==0)
				{
					convertView = mInflater.inflate(R.layout.insert_shape_style_item, null);
				}else
				{
					convertView = mInflater.inflate(R.layout.insert_shape_item, null);
				}
				holder = new ShapeGirdHolder();
				holder.mFrame = (FrameLayout)convertView.findViewById(R.id.shape_frame);
				holder.mShapeImage = (ImageView)convertView.findViewById(R.id.shape_image);
				convertView.setTag(holder);
				
			} else {
				holder = (ShapeGirdHolder) convertView.getTag();
			}
			
			// If loading the image runs out of memory, a short toast is shown and the view is
			// returned without the new image.
			try {
				holder.mShapeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.mShapeImage.setImageResource(mImage.getResourceId(position, 0));
				holder.mFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.chart_style_btn));
				
				
			} catch (OutOfMemoryError ome) {

				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.cm_not_enough_memory),
						Toast.LENGTH_SHORT).show();
			}
			return convertView;
		}
	}

	/**
	 * Holds the image and frame views of one grid cell, so a recycled cell does not look them up
	 * again.
	 */
	public class ShapeGirdHolder {
		ImageView mShapeImage;
		FrameLayout mFrame;
	}
}
