/*
 * Presents eighteen chart-type buttons for the chart being edited, highlights the one matching the
 * engine's current chart, and applies the chosen type when a button is tapped. getChartType reads
 * the chart either through IGetBwpChart or through the sheet chart info and turns chart type,
 * dimension and grouping into a button index from 0 to 17. The click listener does the reverse: it
 * turns the button into a type, a grouping and a 3D flag for setChartType. setChartType sends them
 * to the engine through ISetBwpChart or ISheetInsertChart, depending on mDocExtensionType. The
 * order of ButtonID must match both mappings.
 */
package com.privenex.polarisoffice4.panel;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;

public class EditPanelChartChart extends EditPanelContentBase implements LocaleChangeListener, IEditPanelTap, 
		E.EV_SHEET_CHART_TYPE,
		E.EV_CHART_BAR_TYPE,
		E.EV_DOCEXTENSION_TYPE,
		E.EV_SHEET_CHART_SERIES,
		E.EV_SHEERT_CHART_DIMENSIONS,
		E.EV_SHEET_CHART_LEGEND,
		E.EV_SHEET_CHART_AXIS{

	/**
	 * Set only when getDocType() returns 3; when true, getChartType reads the chart through
	 * IGetBwpChart instead of getChartInfo.
	 */
	private boolean mbPPT	= false;
	private EvBaseViewerActivity mActivity = null;
	
	/**
	 * ButtonID and the click listener are field initializers, so they are already assigned when
	 * initUI runs here, after super returns.
	 */
	public EditPanelChartChart( EvBaseViewerActivity ebva ) {
		super(ebva, R.layout.panel_edit_chart_type );
		mActivity = ebva;
		if(3 == ebva.getDocType())
			mbPPT = true;
		initUI();
		setLeft(R.id.anchor_chart_type, 0, 0, 0, 0);
        setLeftRes( R.string.dm_chart_type, 0, 0, 0, 0 );
	}
	
	/**
	 * Returns the ButtonID index for the current chart, or -1 when no chart info exists or the
	 * type has no button. For example, a 3D column chart (dimensions 1) that is clustered (barType
	 * 0) gives 10, the ico_insert_chart_11 button.
	 */
	public int getChartType()
	{
		int res = 0;
		int chartType = -1;
		int dimensions = -1;
		int barType = -1;
		
		if( true == mbPPT )
		{
			EV.BWP_CHART info = EvInterface.getInterface().IGetBwpChart();
			if( info == null )
				return -1;
			
			chartType = info.nChartType;
			dimensions = info.nDimension;	// 2D:0, 3D:1
			barType = info.nBarType;
		}
		else
		{
			EV.GUI_SHEET_CHART_EVENT m_chartinfo = getChartInfo();
			if(m_chartinfo==null)
				return -1;
			chartType = m_chartinfo.nChart;
			dimensions = m_chartinfo.nDimension;
			// The flags are tested in the order cluster, stacked, percent, so the first one set
			// decides; with none set, barType becomes 3.
			if( m_chartinfo.bCluster == true )
				barType = 0;
			else if( m_chartinfo.bStacked == true )
				barType = 1;
			else if( m_chartinfo.bPercent == true )
				barType = 2;
			else
				barType = 3;			
		}
		// Any barType other than 0 picks the stacked button, so percent (2) and none (3) also map
		// to 1, 3, 11 or 13. Scatter, doughnut, radar and surface ignore dimensions.
		switch( chartType )
		{
		case  EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_COLUMN:
			if( dimensions == 1 )
			{
				if( barType == 0 ) {
					res = 10;
				}
				else {
					res = 11;
				}
			}
			else
			{
				if( barType == 0 ) {
					res = 0;
				}
				else {
					res = 1;
				}
			}
			break;
		case EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_BAR:
			if( dimensions == 1 )
			{
				if( barType == 0 )
				{
					res = 12;					
				}
				else
				{
					res = 13;
				}
			}
			else
			{
				if( barType == 0 )
				{
					res = 2;					
				}
				else
				{
					res = 3;
				}
			}
			break;
		case EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_PIE:
			if( dimensions == 1 )
			{
				res = 14;
			}
			else
			{
				res = 4;
			}
			break;
		case EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_LINE:
			if( dimensions == 1 )
			{
				res = 16;
			}
			else
			{
				res = 6;
			}
			break;
		case EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_SCATTER:
			res = 7;
			break;
		case EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_AREA:
			if( dimensions == 1 )
			{
				res = 15;
			}
			else
			{
				res = 5;
			}
			break;
		case EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_DOUGHNUT:
			res = 9;
			break;
		case EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_RADAR:
			res = 8;
			break;
		case EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_SURFACE:
			res = 17;
			break;
		// Bubble, combination, step and any unlisted code give -1, so cmdUI selects no button.
		default:
			res = -1;
			break;	
		}
		return res;
	}

	/**
	 * Position i is the button for index i as returned by getChartType and as stored in
	 * selectedBtnNum; the loops over this array use a fixed count of 18.
	 */
	final int[] ButtonID = { R.id.ico_insert_chart_01, R.id.ico_insert_chart_02, R.id.ico_insert_chart_03, R.id.ico_insert_chart_04, R.id.ico_insert_chart_05,
						R.id.ico_insert_chart_06,R.id.ico_insert_chart_07, R.id.ico_insert_chart_08, R.id.ico_insert_chart_09, R.id.ico_insert_chart_10,
						R.id.ico_insert_chart_11, R.id.ico_insert_chart_12, R.id.ico_insert_chart_13, R.id.ico_insert_chart_14, R.id.ico_insert_chart_15,
						R.id.ico_insert_chart_16, R.id.ico_insert_chart_17, R.id.ico_insert_chart_18};
	/**
	 * Written by the click listener before setChartType, then read after a successful insert to
	 * move the highlight; starts at 0.
	 */
	int selectedBtnNum = 0;
	@Override
	public void initUI()
	{
		cmdUI();
		
		for(int i=0;i<18;i++)
			((ImageButton)findViewById(ButtonID[i])).setOnClickListener(btnClickListenr);
	}
	
	/**
	 * Each case sets the chart type, grouping (0 clustered, 1 stacked) and 3D flag for one button.
	 * Pie, scatter, radar, doughnut and surface keep nBarType 3, which sets no grouping flag in
	 * the sheet branch. Area is always sent as stacked. An unmatched id still calls setChartType
	 * with column type 0 and grouping 3.
	 */
	private View.OnClickListener btnClickListenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int nType = 0;
			int nBarType = 3;	// Clustered : 0 , Stacked  : 1
			int b3D = 0;		// 2D 		  : 0 , 3D 		 : 1
			
			switch(v.getId())
			{
			case R.id.ico_insert_chart_01:		// 2D 컬럼형 / 세로 보통형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_COLUMN;
				nBarType = 0;
				selectedBtnNum = 0;
				break;
			case R.id.ico_insert_chart_02:		// 2D 컬럼형 / 세로 누적형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_COLUMN;
				nBarType = 1;
				selectedBtnNum = 1;
				break;
			case R.id.ico_insert_chart_03:		// 2D 바형 / 가로 보통형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_BAR;
				nBarType = 0;
				selectedBtnNum = 2;
				break;
			case R.id.ico_insert_chart_04:		// 2D 바형 / 가로 누적형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_BAR;
				nBarType = 1;
				selectedBtnNum = 3;
				break;
			case R.id.ico_insert_chart_05:		// 2D 원형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_PIE;
				selectedBtnNum = 4;
				break;
			case R.id.ico_insert_chart_06:		// 2D 영역형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_AREA;
				nBarType = 1;
				selectedBtnNum = 5;
				break;
			case R.id.ico_insert_chart_07:		// 2D 선형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_LINE;
				nBarType = 0;
				selectedBtnNum = 6;
				break;
			case R.id.ico_insert_chart_08:		// 2D 분산형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_SCATTER;
				selectedBtnNum = 7;
				break;
			case R.id.ico_insert_chart_09:		// 2D 방사형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_RADAR;
				selectedBtnNum = 8;
				break;
			case R.id.ico_insert_chart_10:		// 2D 도넛형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_DOUGHNUT;
				selectedBtnNum = 9;
				break;
			case R.id.ico_insert_chart_11:		// 3D 컬럼형 / 세로 보통형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_COLUMN;
				nBarType = 0;
				b3D = 1;
				selectedBtnNum = 10;
				break;
			case R.id.ico_insert_chart_12:		// 3D 컬럼형 / 세로 누적형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_COLUMN;
				nBarType = 1;
				b3D = 1;
				selectedBtnNum = 11;
				break;
			case R.id.ico_insert_chart_13:		// 3D 바형 / 가로 보통형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_BAR;
				nBarType = 0;
				b3D = 1;
				selectedBtnNum = 12;
				break;
			case R.id.ico_insert_chart_14:		// 3D 바형 / 가로 누적형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_BAR;
				nBarType = 1;
				b3D = 1;
				selectedBtnNum = 13;
				break;
			case R.id.ico_insert_chart_15:		// 3D 원형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_PIE;
				b3D = 1;
				selectedBtnNum = 14;
				break;
			case R.id.ico_insert_chart_16:		// 3D 영역형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_AREA;
				nBarType = 1;
				b3D = 1;
				selectedBtnNum = 15;
				break;
			case R.id.ico_insert_chart_17:		// 3D 선형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_LINE;
				nBarType = 0;
				b3D = 1;
				selectedBtnNum = 16;
				break;
			case R.id.ico_insert_chart_18:		// 3D 표면형
				nType = EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_SURFACE;
				b3D = 1;
				selectedBtnNum = 17;
				break;
			default:			
				break;
			}
			setChartType( nType, nBarType, b3D );
		}
	};
	
	@Override
	public void setData()
	{		
	}

	/**
	 * Clears every selection and then selects the button for the current chart, so at most one
	 * button stays highlighted.
	 */
	@Override
	public void cmdUI() {
		int nIndex = getChartType();
		EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
		
		for(int i=0;i<18;i++)
		{
			((ImageButton)findViewById(ButtonID[i])).setSelected(false);
		}
		// The -1 check keeps an unknown chart type from indexing outside ButtonID.
		if(nIndex != -1)
			((ImageButton)findViewById(ButtonID[nIndex])).setSelected(true);		
		// A combination chart has no matching button, so every type button is disabled; this
		// method does not enable them again.
		if( aChart != null && aChart.nChartType == EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_COMBINATION )
		{
			for(int i=0;i<18;i++)
			{
				((ImageButton)findViewById(ButtonID[i])).setEnabled(false);
			}
		}
	}
	
	@Override
	public void updateUI(int command) {	
	}
	/**
	 * 설명 : 차트 타입 변경
 	*/
	public void setChartType( int nChartID, int nBarType, int b3d ) 
	{
		// Only extension types 19 and 1 go through ISetBwpChart, and only 5 and 20 go through
		// ISheetInsertChart; for any other value the engine is not called.
		if ( mEbva.mDocExtensionType == 19 || mEbva.mDocExtensionType == 1)
		{
			CMLog.d("EvBaseEditorActivity", "OnEP_Chart_Type = " + nChartID);
			
			// nItemCnt is taken as rows and nSerialCnt as columns. For example, 1 item with 3
			// series makes a surface request show the toast and leaves the chart unchanged.
			final int rowCnt = mEbva.mEvInterface.IGetBwpChart().nItemCnt;
			final int colCnt = mEbva.mEvInterface.IGetBwpChart().nSerialCnt;
			
			// Surface 차트는 열과 행이 2개 이상의 데이터 시트가 필요함
			if( ( rowCnt < 2 || colCnt < 2 ) && nChartID == EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_SURFACE ) {
				Toast toastMsg = Toast.makeText(mActivity, getResources().getString(R.string.toastpopup_fail_insert_chart_surface), Toast.LENGTH_SHORT);
				toastMsg.setGravity(Gravity.CENTER, 0, 0);
				toastMsg.show();
				// Clearing the flag skips the highlight update at the end, so the previous button
				// stays selected.
				mActivity.mbIsChartInserted = false;
			}
			else {
				mEbva.mEvInterface.ISetBwpChart(1, nChartID, null, null, null, 0, 0, 0, null, null, null, 0, b3d, nBarType, 0);
				mActivity.mbIsChartInserted = true;
			}
		}
		else if( mEbva.mDocExtensionType == 5 || mEbva.mDocExtensionType == 20 )
		{
			boolean m_bStacked = false;
			boolean m_bPercent = false;
			boolean m_bCluster = false;

			mEbva.mEvInterface.IGetCellInfo();	
			EV.GUI_SHEET_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetChartInfo();
			// Maps grouping to exactly one sheet flag; 3 or any other value leaves all three
			// false.
			switch(nBarType)
			{
				case 0:
					m_bCluster = true;
					break;
				case 1:
					m_bStacked = true;
					break;
				case 2:
					m_bPercent = true;
					break;
				default:
					break;
			}
			// Passes through the current chart's range, series orientation, titles, legend, style
			// and external-data flag, so only the type, 3D flag and grouping change. This branch
			// does not touch mbIsChartInserted.
			mEbva.mEvInterface.ISheetInsertChart(nChartID, m_sChartInfo.tRange,
					m_sChartInfo.nSeriesIn, m_sChartInfo.szTitle, m_sChartInfo.szXAxis, m_sChartInfo.szYAxis, 
					m_sChartInfo.nLegend,b3d, m_bStacked, m_bPercent, m_bCluster, 
					m_sChartInfo.nChartStyle, m_sChartInfo.bExternData);
		}
		// Moves the highlight to the tapped button, then resets the flag so the next call starts
		// from false.
		if( mActivity.mbIsChartInserted == true )
		{
			for(int i=0;i<18;i++)
			{
				if(selectedBtnNum == i)
					((ImageButton)findViewById(ButtonID[i])).setSelected(true);
				else
					((ImageButton)findViewById(ButtonID[i])).setSelected(false);
			}
			mActivity.mbIsChartInserted = false;
		}
	}

	/**
	 * Returns the engine's sheet chart info; a null result makes getChartType return -1.
	 */
	public EV.GUI_SHEET_CHART_EVENT getChartInfo()
	{
		return mEbva.mEvInterface.IGetChartInfo();
	}

	/**
	 * Chart-type codes used by the switches and engine calls in this class; inside the class the
	 * simple name refers to this nested interface. Bubble, combination, step and nodefine have no
	 * button.
	 */
	public interface EV_SHEET_CHART_TYPE {
		int eEV_SHEET_CHART_TYPE_AREA = 5;
		int eEV_SHEET_CHART_TYPE_BAR = 1;
		int eEV_SHEET_CHART_TYPE_BUBBLE = 9;
		int eEV_SHEET_CHART_TYPE_COLUMN = 0;
		int eEV_SHEET_CHART_TYPE_COMBINATION = 10;
		int eEV_SHEET_CHART_TYPE_DOUGHNUT = 6;
		int eEV_SHEET_CHART_TYPE_LINE = 3;
		int eEV_SHEET_CHART_TYPE_NODEFINE = 12;
		int eEV_SHEET_CHART_TYPE_PIE = 2;
		int eEV_SHEET_CHART_TYPE_RADAR = 7;
		int eEV_SHEET_CHART_TYPE_SCATTER = 4;
		int eEV_SHEET_CHART_TYPE_STEP = 11;
		int eEV_SHEET_CHART_TYPE_SURFACE = 8;
	}
}
