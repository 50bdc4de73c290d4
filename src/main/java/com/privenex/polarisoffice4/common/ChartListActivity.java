/*
 * Lets the user pick a chart type and a chart style from image grids, then either inserts the
 * chart into the current sheet or returns the choice to the caller. Each grid tap stores a type,
 * dimension and bar-layout flags in fields. The chart grid tap then uses them at once and closes
 * the activity. The style grid only changes the style field and swaps the chart grid back into
 * view. The "PPT_CHART" intent extra picks the path: a direct sheet insert through the engine
 * interface, or a RESULT_OK intent carrying the choice. Portrait and landscape each have their own
 * grids, and the visible one is rebuilt on every rotation.
 */
package com.privenex.polarisoffice4.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

// grid로 차트 표시 관련 Activity
public class ChartListActivity extends BaseActivity implements E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_LEGEND, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_CHART_BAR_TYPE
{
	private EvInterface		mInterface		= null;
	private EV.SHEET_CELL_INFO	m_sCellInfo		= null;				//현재 시트의 Cell 정보

	private int  			m_nLegend		= 3; // 기본값으로 세팅.
	private int  			m_nChartType	= 0;
	
	String[]				legendItems		= null;

	/**
	 * Zero unless a position of 10 or more is chosen, in which case it becomes 1.
	 */
	private int 			m_nDimention 	= 0;
	
	/**
	 * Read from the launching intent; when true the chart is not inserted here but returned to the
	 * caller as extras.
	 */
	private boolean 		mbPPTChart 		= false;
    /**
     * At most one of the stacked and cluster flags is set by a chart grid tap, and some positions
     * set neither.
     */
    private boolean         m_bStacked      = false;
    private boolean         m_bPercent      = false;
    private boolean         m_bCluster      = false;
    private boolean         m_bExternData   = false;
    
    /**
     * Style code sent with the chart; the default 2 matches the code stored for the first style
     * grid position.
     */
    private int             m_nChartStyle   = 2;
    /**
     * Holds the style grid; while it is visible the back key and rotation act on it instead of the
     * chart grid.
     */
    private RelativeLayout  mStyleListView  = null;
    private RelativeLayout  mMainListView   = null;
    private RelativeLayout  m_styleTitle    = null;
    private ImageView       mStyleImage     = null;

	/**
	 * The grids are built before the engine interface and PPT flag are read; this is safe because
	 * both are used only when a grid item is tapped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView( R.layout.chart_grid_list );

		// actiontitlebar 추가한다.
		addActionBar();
		
		m_styleTitle         = (RelativeLayout)findViewById(R.id.relative_chart_style);
		mStyleListView       = (RelativeLayout)findViewById(R.id.grid_chart_top_style);
		mMainListView         = (RelativeLayout)findViewById(R.id.grid_chart_main_list);
		mStyleImage          = (ImageView)findViewById(R.id.ImgChartStyle);

		GridView gv_port = (GridView) findViewById(R.id.grid_chart_list);
		GridView gv_land = (GridView) findViewById(R.id.grid_chart_list_land);

		// Only the grid for the current orientation is shown and given an adapter; the other is
		// hidden.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			settingLayout(gv_land, gv_port);
		} else
		{
			settingLayout(gv_port, gv_land);
		}

		mInterface = EvInterface.getInterface();
		mbPPTChart = getIntent().getBooleanExtra("PPT_CHART", false);
	}

	private void addActionBar()
	{
		mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout );
		mActionTitleBar.setTitle( R.string.dm_sheet_choose_a_chart_type );
		mActionTitleBar.show();
	}

	/**
	 * Builds a fresh 18-item adapter each call and replaces the click listener, so calling it
	 * again on rotation or after a style change simply rebuilds the chart grid.
	 */
	public void settingLayout(GridView visibleView, GridView hideView)
	{
		hideView.setVisibility( View.GONE );
		visibleView.setVisibility( View.VISIBLE );

		ChartGirdAdapter adapter = new ChartGirdAdapter(this);
		adapter.setCount(18);
		TypedArray imageArr = getResources().obtainTypedArray(
				R.array.chart_grid_list);
		adapter.setImage(imageArr);
		visibleView.setAdapter(adapter);

		visibleView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{

				// The tapped position maps to engine codes. Positions 10 to 17 repeat the first
				// group with dimension 1. For example, position 13 gives type 1, dimension 1,
				// stacked.
				switch (arg2)
				{
					case 0:
						m_nChartType = 0;
						m_bCluster   = true;
						break;
					case 1:
						m_nChartType = 0;
						m_bStacked   = true;
						break;
					case 2:
						m_nChartType = 1;
						m_bCluster   = true;
						break;
					case 3:
						m_nChartType = 1;
						m_bStacked   = true;
						break;
					case 4:
						m_nChartType = 2;
						break;
					case 5:
						m_nChartType = 5;
						m_bStacked   = true;
						break;
					case 6:
						m_nChartType = 3;
						m_bCluster   = true;
						break;
					case 7:
						m_nChartType = 4;
						break;
					case 8:
						m_nChartType = 7;
						break;
					case 9:
						m_nChartType = 6;
						break;

					case 10:
						m_nChartType = 0;
						m_nDimention = 1;
						m_bCluster   = true;
						break;
					case 11:
						m_nChartType = 0;
						m_nDimention = 1;
						m_bStacked   = true;						
						break;
					case 12:
						m_nChartType = 1;
						m_nDimention = 1;
						m_bCluster   = true;
						break;
					case 13:
						m_nChartType = 1;
						m_nDimention = 1;
						m_bStacked   = true;
						break;
					case 14:
						m_nChartType = 2;
						m_nDimention = 1;
						break;
					case 15:
						m_nChartType = 5;
						m_nDimention = 1;
						m_bStacked   = true;
						break;
					case 16:
						m_nChartType = 3;
						m_nDimention = 1;
						m_bCluster   = true;
						break;
					case 17:
						m_nChartType = 8;
						m_nDimention = 1;
						break;
                    default :
        				break;
            
				}

				// 실제로 차트를 넣어주는곳
				if (!mbPPTChart)
				{
					// 기본값으로 현재 시트의 정보들을 가져온다.
					m_sCellInfo = mInterface.IGetCellInfo();

					// 한 행에서 여러 열이 선택된 pie 차트만 계열 방향을 0으로 한다.
					int chartSeriesType = 1;
					// Any non-PPT insert reads the selected range here. For a type 2 chart over
					// one row and several columns, such as row 3, columns 1 to 5, the series
					// direction becomes 0; all other cases keep 1.
					if( m_nChartType == 2
							&& m_sCellInfo.tSelectedRange.nRow1 == m_sCellInfo.tSelectedRange.nRow2
							&& m_sCellInfo.tSelectedRange.nCol1 != m_sCellInfo.tSelectedRange.nCol2 )
					{
						chartSeriesType = 0;
					}
							
					// Legend stays at its initial value of 3, and the three null arguments are
					// passed for items this screen never fills in.
					mInterface.ISheetInsertChart( m_nChartType, 
												  m_sCellInfo.tSelectedRange, 
												  chartSeriesType, 
												  null, null, null, 
												  m_nLegend, 
												  m_nDimention, 
												  m_bStacked, 
												  m_bPercent, 
												  m_bCluster,
												  m_nChartStyle,
												  m_bExternData);

				} else
				{
				    Intent intent   = new Intent();
				    // Stacked maps to 1 and cluster to 0; a position that sets neither, such as 4
				    // with type 2, leaves 3.
				    int nBarType    = 3;
				    if( m_bStacked )
				    {
				        nBarType    = 1;
				    }
				    else if( m_bCluster )
				    {
				        nBarType    = 0;
				    }
				    
					intent.putExtra( "PPT_CHART", true );
					intent.putExtra( "ChartType", m_nChartType );
					intent.putExtra( "nDimention", m_nDimention );
					intent.putExtra( "barType", nBarType);
					intent.putExtra( "StyleID", m_nChartStyle );

					setResult( RESULT_OK, intent );
				}
				// Runs on both paths, so one tap on the chart grid always closes the screen.
				finish();
			}
		});
	}

	/**
	 * Hides the chart grid and the style header and shows the style grid for the current
	 * orientation.
	 */
	public void onClickChartStyle(View view)
	{
	    mMainListView.setVisibility(View.GONE);
	    m_styleTitle.setVisibility(View.GONE);
	    mStyleListView.setVisibility(View.VISIBLE);
	    GridView gv_port = (GridView) findViewById(R.id.grid_chart_style_list);
	    GridView gv_land = (GridView) findViewById(R.id.grid_chart_style_list_land);
	    
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
	        settingStyleLayout(gv_land, gv_port);
        } else
        {
            settingStyleLayout(gv_port, gv_land);
        }
	}
	
	/**
	 * Sets the style title, then builds a 6-item adapter. Focus is taken from the hidden chart
	 * grid until a style is picked.
	 */
	public void settingStyleLayout(GridView visibleView, GridView hideView)
	{
	    mActionTitleBar.setTitle( R.string.dm_change_style );
	    hideView.setVisibility( View.GONE );
        visibleView.setVisibility( View.VISIBLE );

        ChartGirdAdapter adapter = new ChartGirdAdapter(this);
        adapter.setCount(6);
        TypedArray imageArr = getResources().obtainTypedArray(
                R.array.chart_style_grid_list);
        adapter.setImage(imageArr);
        visibleView.setAdapter(adapter);
        mMainListView.setFocusable(false);
        
        visibleView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {

                // Positions do not map to codes in order; position 1 gives 1 and position 0 gives
                // 2. The preview image is updated to match the chosen style.
                switch (arg2)
                {
                    case 0:
                        m_nChartStyle   = 2;
                        mStyleImage.setImageResource(R.drawable.ico_insert_chart_style_01);
                        break;
                    case 1:
                        m_nChartStyle   = 1;
                        mStyleImage.setImageResource(R.drawable.ico_insert_chart_style_02);
                        break;
                    case 2:
                        m_nChartStyle   = 4;
                        mStyleImage.setImageResource(R.drawable.ico_insert_chart_style_03);
                        break;
                    case 3:
                        m_nChartStyle   = 3;
                        mStyleImage.setImageResource(R.drawable.ico_insert_chart_style_04);
                        break;
                    case 4:
                        m_nChartStyle   = 5;
                        mStyleImage.setImageResource(R.drawable.ico_insert_chart_style_05);
                        break;
                    case 5:
                        m_nChartStyle   = 6;
                        mStyleImage.setImageResource(R.drawable.ico_insert_chart_style_06);
                        break;
                    default :
                        break;
                }
                mActionTitleBar.setTitle( R.string.dm_sheet_choose_a_chart_type );
                mStyleListView.setVisibility(View.GONE);
                m_styleTitle.setVisibility(View.VISIBLE);
                mMainListView.setVisibility(View.VISIBLE);
                mMainListView.setFocusable(true);
                // Rebuilds the chart grid for the current orientation, since rotation may have
                // happened while the style grid was open.
                onDrawLayout();
            }
        });
	}

	/**
	 * While the style grid is open, back restores the chart grid without changing the current
	 * style; otherwise the activity closes.
	 */
	@Override
	public void onBackPressed()
	{
		// BackKey를 눌렀을때 스타일 목록이 열려있다면, 차트 목록으로 돌아간다.
		if ( mStyleListView.getVisibility() == View.VISIBLE )
		{
			mActionTitleBar.setTitle( R.string.dm_sheet_choose_a_chart_type );
			mStyleListView.setVisibility(View.GONE);
            m_styleTitle.setVisibility(View.VISIBLE);
            mMainListView.setVisibility(View.VISIBLE);
            mMainListView.setFocusable(true);
            mMainListView.requestFocus();
            onDrawLayout();
		} else
		{
			finish();
			super.onBackPressed();
		}
	}
	
	/**
	 * Rebuilds whichever grid is visible, because only the grid for the orientation at build time
	 * was set up.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		onDrawLayout();
	}
	
	/**
	 * The chart grid is checked first, so if it is visible the style grid is not rebuilt.
	 */
	public void onDrawLayout()
	{
		if ( mMainListView.getVisibility() == View.VISIBLE )
		{
			GridView gv_port = (GridView) findViewById(R.id.grid_chart_list);
			GridView gv_land = (GridView) findViewById(R.id.grid_chart_list_land);
			
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				settingLayout( gv_land, gv_port );
			}
			else
			{
				settingLayout( gv_port, gv_land );
			}
			
		} else if ( mStyleListView.getVisibility() == View.VISIBLE )
		{
			GridView gv_port = (GridView) findViewById(R.id.grid_chart_style_list);
            GridView gv_land = (GridView) findViewById(R.id.grid_chart_style_list_land);
            
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
            {
                settingStyleLayout( gv_land, gv_port );
            }
            else
            {
                settingStyleLayout( gv_port, gv_land );
            }
		}
	}

	@Override
	public void onLocaleChange(int nLocale)
	{

	}

	/**
	 * Grid adapter whose item count is set separately from its images. setCount must be called
	 * before setImage, because setImage sizes its id array from that count.
	 */
	class ChartGirdAdapter extends BaseAdapter
	{
		int mMaxCount;
		private Context mContext								= null;
		private LayoutInflater mInflater;																		
		private TypedArray mImage;
		private int[] mImageIds = new int[0];

		
		public ChartGirdAdapter(Context context)
		{
			mContext = context;
			mInflater = LayoutInflater.from( mContext );
		}

		public int getCount()
		{
			return mMaxCount;
		}

		public void setCount(int nCount)
		{
			mMaxCount = nCount;
		}
		
		public void setImage(TypedArray nImage)
		{
			mImage = nImage;
			// The array is at least as long as the item count, so positions past the end of the
			// typed array keep id 0 instead of overflowing.
			mImageIds = new int[Math.max(mMaxCount, nImage.length())];
			for (int i = 0; i < nImage.length(); i++)
			{
				mImageIds[i] = nImage.getResourceId(i, 0);
			}
			// The TypedArray is recycled here after its ids are copied, so callers must not use it
			// after this call.
			nImage.recycle();
		}

		public Object getItem(int position)
		{
			return mImageIds[position];
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses a recycled item view through the holder stored in its tag, and inflates a new one
		 * only when none is given.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ChartGirdHolder 	holder = null;

			if ( convertView == null )
			{
				convertView = mInflater.inflate( R.layout.chart_grid_item, null );
				holder = new ChartGirdHolder();
				holder.mFrame = (FrameLayout) convertView.findViewById(R.id.chart_frame);
				holder.mChartImage = (ImageView) convertView.findViewById(R.id.chart_image);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ChartGirdHolder) convertView.getTag();
			}
					
			// An out-of-memory error while loading an item image shows a short notice, and the
			// view is still returned.
			try
			{
			    holder.mChartImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.mChartImage.setImageResource(mImageIds[position]);
                holder.mFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.chart_style_btn));
			}
			catch(OutOfMemoryError e)
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
			}

			return convertView;
		}

	}

	/**
	 * Caches the frame and image views of one grid item so getView can skip the lookups on reuse.
	 */
	public class ChartGirdHolder
	{
		FrameLayout			mFrame;
		ImageView			mChartImage;		
	}
}
