/*
 * Panel of six chart-style buttons that keeps its button selection in step with the engine. cmdUI
 * reads the current style and maps it to a button index. When mbPPT is set it reads from
 * IGetBWPChartStyle; otherwise it reads from the sheet chart title info. A click selects only the
 * clicked button and sends the inverse mapping through setStyle. Outside mbPPT mode, cmdUI also
 * caches the chart number and title and border flags, and setStyle sends them back with the new
 * style, so cmdUI must run before a click for them to be current.
 */
package com.privenex.polarisoffice4.panel;

import android.view.View;
import android.widget.ImageButton;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;

public class EditPanelChartStyle extends EditPanelContentBase implements LocaleChangeListener, E.EV_SHEET_CHART_STYLE, E.EV_DOCEXTENSION_TYPE {

	/**
	 * Cached by cmdUI from the title info and replayed by setStyle; until cmdUI runs they hold 0
	 * and false.
	 */
	private int nChart;
	private boolean bShowTitle;
	private boolean bShowBorder;
	/**
	 * A position in this array is the button index used by cmdUI; its six entries match the bound
	 * of 6 in every loop.
	 */
	final int[] ButtonID = new int[]{
	        R.id.BtnChartType1,
	        R.id.BtnChartType2,
	        R.id.BtnChartType3,
	        R.id.BtnChartType4,
	        R.id.BtnChartType5,
	        R.id.BtnChartType6,
	};
	
	/**
	 * Set only when getDocType() returns 3; it picks the engine calls in both cmdUI and setStyle.
	 */
	private boolean mbPPT = false;

	public EditPanelChartStyle(EvBaseViewerActivity ebva) {
		super(ebva, R.layout.panel_edit_chart_style);
		
		this.setLeft(R.id.anchor_chart_style, 0, 0, 0, 0);
		this.setLeftRes(R.string.dm_chart, 0, 0, 0, 0);
		
		if(3 == ebva.getDocType())
			mbPPT = true;		
		
		// All six buttons share one listener, which tells them apart by view id.
		for ( int i=0; i<6; i++)
		{
			((ImageButton)this.findViewById( ButtonID[i])).setOnClickListener( btnClickListenr);
		}
		
		
	}

	@Override
    public void cmdUI(){
	    
	    // In this mode, the engine's current style id (1..6) selects its button with the same
	    // mapping as below. Any other id leaves every button deselected.
	    if(mbPPT)
	    {    
	    	int nStyleID=EvInterface.getInterface().IGetBWPChartStyle();
	    	CMLog.d("EditPanelChartStyle", "nStyleID = " +nStyleID);
	    	int nSel = -1;
	    	switch (nStyleID) {
				case 1:
					nSel = 1;
					break;
				case 2:
					nSel = 0;
					break;
				case 3:
					nSel = 3;
					break;
				case 4:
					nSel = 2;
					break;
				case 5:
					nSel = 4;
					break;
				case 6:
					nSel = 5;
					break;
				default:
					break;
			}		    
	    	for ( int i=0; i<6; i++)
			{
				((ImageButton)this.findViewById( ButtonID[i])).setSelected( false);
			}
	    	// nSel stays -1 for an unknown id, and the check keeps it from being used as an array
	    	// index.
	    	if ( nSel != -1)
	    		((ImageButton)this.findViewById( ButtonID[nSel])).setSelected( true);
	    	return ;
	    }
	        
		int type = 0;
		EV.GUI_SHEET_CHART_TITLEINFO_EVENT m_sChartTitleInfo = this.getChartTitleInfo();

		// Kept so that setStyle can send these values back unchanged.
		this.nChart = m_sChartTitleInfo.nChart;
		this.bShowTitle = m_sChartTitleInfo.bShowTitle;
		this.bShowBorder = m_sChartTitleInfo.bShowBorder;
		
		// map the sheet chart style to the index of its button
		switch( m_sChartTitleInfo.nChartStyle) 
		{
		case 1:
			type = 1;
			break;
		case 2:
			type = 0;
			break;
		case 3:
			type = 3;
			break;
		case 4:
			type = 2;
			break;
		case 5:
			type = 4;
			break;
		case 6:
			type = 5;
			break;
		// A style outside 1..6, such as 0, gives -1, so every button stays deselected.
		default:
			type = -1;
		}
		
		
		for ( int i=0; i<6; i++)
		{
			((ImageButton)this.findViewById( ButtonID[i])).setSelected( false);
		}
		if ( type != -1)
		    ((ImageButton)this.findViewById( ButtonID[type])).setSelected( true);
		
	}

	private View.OnClickListener btnClickListenr =  new View.OnClickListener() {

		@Override
		public void onClick( View v) {
			
			// Clearing every button before selecting the clicked view keeps exactly one selected.
			for ( int i=0; i<6; i++)
			{
				((ImageButton)EditPanelChartStyle.this.findViewById( ButtonID[i])).setSelected( false);
			}
			
			v.setSelected( true);		
			// Inverse of the cmdUI mapping: BtnChartType1, index 0, sends style 2, and cmdUI maps
			// style 2 back to index 0.
			switch( v.getId())
			{
			case R.id.BtnChartType1 :
				EditPanelChartStyle.this.setStyle(2);	
				break;
			case R.id.BtnChartType2 :
				EditPanelChartStyle.this.setStyle(1);
				break;
			case R.id.BtnChartType3 :
				EditPanelChartStyle.this.setStyle(4);
				break;
			case R.id.BtnChartType4 :
				EditPanelChartStyle.this.setStyle(3);
				break;
			case R.id.BtnChartType5 :
				EditPanelChartStyle.this.setStyle(5);
				break;
			case R.id.BtnChartType6 :
				EditPanelChartStyle.this.setStyle(6);
				break;
			}
		}
	};
	
	public int getStyle( int type)
	{
		return 0;
	}
	
	/**
	 * In mbPPT mode only the style is sent; otherwise the cached chart number and flags go with
	 * it, so only the style changes.
	 */
	public void setStyle( int nIndex)
	{
		CMLog.d("EvBaseEditorActivity", "setStyle = " + nIndex);
		if(mbPPT)
		    mEbva.mEvInterface.ISetChartStyle(nIndex);
		else
		    mEbva.mEvInterface.IChartTitleInfo( this.nChart, nIndex, this.bShowTitle, this.bShowBorder);
	}
		
	public EV.GUI_SHEET_CHART_TITLEINFO_EVENT getChartTitleInfo()
	{
		EV.GUI_SHEET_CHART_TITLEINFO_EVENT sEvent = null;
		sEvent = mEbva.mEvInterface.IGetChartTitleInfo();
		return sEvent;
	}
}
