/*
 * Builds and drives the chart layout panel, where the chart title, axis titles, legend position,
 * data label position and axis label and line visibility are switched. Presentation and sheet
 * documents share the same views. Presentation documents read and write through IGetBwpChart and
 * ISetBwpChart; sheet documents read the engine's title, axes, chart and data label info and write
 * each setting back through its own engine call. The constructor picks the mode and calls initUI
 * to find views and attach listeners; cmdUI then pulls chart state into the views, and the
 * listeners and the two Handlers turn user choices into engine calls. cmdUI derives
 * dataLabelTypeNumber from the engine's label flag, and setLayoutDataLabel uses it to map a button
 * index to a label position.
 */
package com.privenex.polarisoffice4.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;
import com.privenex.polarisoffice4.common.slideButtonEx;
import com.privenex.polarisoffice4.panel.kit.CommonImageButton;

import java.util.HashMap;

public class EditPanelChartLayout extends EditPanelContentBase implements LocaleChangeListener, IEditPanelTap,
                                                                                         E.EV_SHEET_CHART_TYPE
                                                                                         , E.EV_SHEET_CHART_AXIS
                                                                                         , E.EV_SHEET_CHART_LEGEND
                                                                                         , E.EV_DOCEXTENSION_TYPE
                                                                                         , E.EV_SHEET_CHART_SERIES
{
    /**
     * Five-item legend radio group; its selection is a button position that cmdUI and
     * setLayoutLegend translate to and from the engine's legend value with the same switch.
     */
    private CommonImageButton mBtnLegend;
    /**
     * Data label radio group; presentation mode fills it once in initUI, sheet mode clears and
     * refills it in cmdUI for the derived data label type.
     */
    private CommonImageButton mBtnDataLabel;

    /**
     * Show/hide toggles for the chart title and the two axis titles; throughout, setOpened(true)
     * is the hidden state and setOpened(false) the shown state, matching leftListener showing and
     * rightListener hiding.
     */
    private slideButtonEx mLabelBtnTitle;
    private slideButtonEx mLabelBtnXAxis;
    private slideButtonEx mLabelBtnYAxis;

    /**
     * Buttons that show the title and axis title texts; clicking one opens text input, and each is
     * disabled while its toggle is in the hidden state.
     */
    private Button mLableTxtTitle;
    private Button mLableTxtXAxis;
    private Button mLableTxtYAxis;

    /**
     * Rows for the two data label controls, the radio group row and the single show/hide toggle
     * row; cmdUI shows the toggle row only for type 4 and otherwise the radio row.
     */
    private LinearLayout mLinear_dataaxis_1;
    private RelativeLayout mLinear_dataaxis_2;

    /**
     * Sheet-only toggles; initUI finds them only when the document is not a presentation, though
     * onLocaleChanged looks mAxisBtnDataLabel up again in both modes.
     */
    private slideButtonEx mAxisBtnDataLabel;
    private slideButtonEx mAxisBtnXYLabel;
    private slideButtonEx mAxisBtnXYLine;
    /**
     * True for presentation documents; set once by the constructor and used to choose between the
     * two engine paths in every method below.
     */
    private boolean mbPPT = false;
    /**
     * Position in the flag-derived data label list that matches the engine's label position; cmdUI
     * sets it and applies it to mBtnDataLabel, and it keeps its previous value when no entry
     * matches.
     */
    int selectedItemIndex = 0;
    /**
     * Scratch list of the position names whose flag bits are set, in bit order; it only lives
     * during cmdUI and is set back to null once the type is derived.
     */
    String[] mStrDataLabel = null;


    /**
     * Type codes returned by whatIsDataLabelType; types 1 to 5 match the m_strPositions_type lists
     * of the same number, and type 6 stands for any list whose length fits none of them.
     */
    final static public int DATALABEL_TYPE1 = 1;
    final static public int DATALABEL_TYPE2 = 2;
    final static public int DATALABEL_TYPE3 = 3;
    final static public int DATALABEL_TYPE4 = 4;
    final static public int DATALABEL_TYPE5 = 5;
    final static public int DATALABEL_TYPE6 = 6;


    // entry i matches bit (1 << i) of the data label flag
    String[] m_strPositions = new String[] {"None",
            "Center",
            "Inside End",
            "Inside Base",
            "Outside End",
            "Best Fit",
            "Left",
            "Right",
            "Above",
            "Below",
            "Show"
    };
    // label position value for each entry of m_strPositions
    int [] m_nPosValues = new int[11];
    {
        // Index 0 keeps the default 0, so a label position of 0 matches None. The values all
        // differ, so a label position matches at most one entry; for example 9 matches index 5,
        // Best Fit.
        m_nPosValues[1] = 3;
        m_nPosValues[2] = 2;
        m_nPosValues[3] = 4;
        m_nPosValues[4] = 1;
        m_nPosValues[5] = 9;
        m_nPosValues[6] = 7;
        m_nPosValues[7] = 8;
        m_nPosValues[8] = 5;
        m_nPosValues[9] = 6;
        m_nPosValues[10]= 10;
    }

    /**
     * Each list is compared in order with the flag-derived list, so an entry's position here is
     * also its button index and its nIndex case in setLayoutDataLabel. The presentation buttons
     * are type 3 without None, so each sits one place before its entry here.
     */
    String[] m_strPositions_type1 = new String[]{
            "None",
            "Center",
            "Inside End",
            "Inside Base",
            "Outside End",

    };
    String[] m_strPositions_type2 = new String[] {
            "None",
            "Center",
            "Inside End",
            "Inside Base",
    };
    String[] m_strPositions_type3 = new String[] {
            "None",
            "Center",
            "Inside End",
            "Outside End",
            "Best Fit",
    };
    /**
     * Two entries, so a type 4 chart gets one toggle instead of a radio group; setLayoutDataLabel
     * maps index 1 to position 10 and any other index to 0.
     */
    String[] m_strPositions_type4 = new String[] {
            "None",
            "Show"
    };
    /**
     * The only six-entry list, so a flag list of six names is tested against this pattern alone.
     */
    String[] m_strPositions_type5 = new String[] {
            "None",
            "Center",
            "Left",
            "Right",
            "Above",
            "Below",
    };

    /**
     * Set by cmdUI in sheet mode and by initUI to type 3 in presentation mode, and read by
     * setLayoutDataLabel. In sheet mode it is 0 before cmdUI runs, so a data label change only
     * writes back the engine's current info.
     */
    int dataLabelTypeNumber = 0;
    /**
     * Last text entered for each label button id, or null once its toggle is hidden;
     * onLocaleChanged reads it to put user text back after the strings are reloaded.
     */
    private HashMap< Integer, String > m_oIntKeyMap = null;
    /**
     * In presentation mode only the label anchor and string go to setLeft and setLeftRes and the
     * axis anchor and section are hidden. Sheet mode passes both and hides form_dataaxis_2 until
     * cmdUI shows it for type 4.
     */
    public EditPanelChartLayout( EvBaseViewerActivity evBase, EditPanelCommand ecoPanel)
    {
        super( evBase, ecoPanel, R.layout.panel_edit_chart_layout );

        // doc type 3: presentation
        if ( 3 == evBase.getDocType() )
            mbPPT = true;

        if( mbPPT == true )
        {
            setLeft( R.id.anchor_chart_layout_label, 0, 0, 0, 0 );
            setLeftRes( R.string.dm_label, 0, 0, 0, 0 );

            findViewById( R.id.anchor_chart_layout_axis ).setVisibility( View.GONE );
            findViewById( R.id.chart_layout_axis).setVisibility( View.GONE );
        } else
        {
            findViewById(R.id.form_dataaxis_2).setVisibility(View.GONE);

            setLeft(R.id.anchor_chart_layout_label, R.id.anchor_chart_layout_axis, 0, 0, 0);
            setLeftRes(R.string.dm_label, R.string.dm_axis, 0, 0, 0);
        }
        // The map must exist before updateUI or a listener writes into it; initUI does not use it.
        m_oIntKeyMap = new HashMap<Integer, String>();

        initUI();
    }

    /**
     * Finds the controls and attaches the shared listeners and handlers; it reads no chart state,
     * which is left to cmdUI.
     */
    @Override
    public void initUI()
    {
        mBtnLegend = (CommonImageButton) findViewById( R.id.btnchartlegend );
        mBtnLegend.initImageTitle( R.layout.common_radio_button_05_title, 5, true, R.array.chartlegends, R.string.dm_chart_legend );
        // Legend messages go to mHandler01, which subtracts 1 before calling setLayoutLegend.
        mBtnLegend.addHandler( mHandler01, 0 );

        mLabelBtnTitle = (slideButtonEx) findViewById( R.id.slide_btn_label );
        mLabelBtnXAxis = (slideButtonEx) findViewById( R.id.slide_btn_label_x );
        mLabelBtnYAxis = (slideButtonEx) findViewById( R.id.slide_btn_label_y );

        mLabelBtnTitle.changeToggleText(R.string.dm_chart_slidebtn_text_Show, R.string.dm_chart_slidebtn_text_Hide);
        mLabelBtnXAxis.changeToggleText(R.string.dm_chart_slidebtn_text_Show, R.string.dm_chart_slidebtn_text_Hide );
        mLabelBtnYAxis.changeToggleText(R.string.dm_chart_slidebtn_text_Show, R.string.dm_chart_slidebtn_text_Hide );

        // The same two listeners serve every toggle and tell them apart by view id, so a new
        // toggle needs its own case in both.
        mLabelBtnTitle.setOnDrawerRightListener(rightListener);
        mLabelBtnTitle.setOnDrawerLeftListener(leftListener);
        mLabelBtnXAxis.setOnDrawerRightListener(rightListener);
        mLabelBtnXAxis.setOnDrawerLeftListener(leftListener);
        mLabelBtnYAxis.setOnDrawerRightListener(rightListener);
        mLabelBtnYAxis.setOnDrawerLeftListener(leftListener);

        mLableTxtTitle = (Button) findViewById(R.id.slide_text_label);
        mLableTxtXAxis = (Button) findViewById(R.id.slide_text_label_x);
        mLableTxtYAxis = (Button) findViewById(R.id.slide_text_label_y);

        // clickListener passes the view id along, and that id is the one updateUI later switches
        // on.
        mLableTxtTitle.setOnClickListener(clickListener);
        mLableTxtXAxis.setOnClickListener(clickListener);
        mLableTxtYAxis.setOnClickListener(clickListener);

        mLinear_dataaxis_1 = (LinearLayout)findViewById(R.id.form_dataaxis_1);
        mLinear_dataaxis_2 = (RelativeLayout)findViewById(R.id.form_dataaxis_2);

        // In presentation mode the data label radio group is fixed at four buttons and built once,
        // with the type 3 icons from Center to Best Fit. In sheet mode the button is only looked
        // up here, and cmdUI builds its content from the chart's data label type.
        if( mbPPT == true )
        {
            mBtnDataLabel = (CommonImageButton) findViewById(R.id.btnchartaxis);
            mBtnDataLabel.initImageTitle(R.layout.common_radio_button_04_title, 4, true, R.array.axis_circle_datalabel, R.string.dm_chart_data_label);
            mBtnDataLabel.addHandler(mHandler02, 1);
            dataLabelTypeNumber = DATALABEL_TYPE3;
        }

        // These toggles share the same listeners and stay null in presentation mode, so only
        // sheet-mode paths may touch them.
        if (mbPPT == false) {
            mAxisBtnXYLabel = (slideButtonEx) findViewById(R.id.slide_btn_axis_label);
            mAxisBtnXYLine = (slideButtonEx) findViewById(R.id.slide_btn_axis_line);

            mAxisBtnXYLabel.changeToggleText(R.string.dm_chart_slidebtn_text_Show, R.string.dm_chart_slidebtn_text_Hide);
            mAxisBtnXYLine.changeToggleText(R.string.dm_chart_slidebtn_text_Show, R.string.dm_chart_slidebtn_text_Hide);

            mAxisBtnXYLabel.setOnDrawerRightListener(rightListener);
            mAxisBtnXYLabel.setOnDrawerLeftListener(leftListener);
            mAxisBtnXYLine.setOnDrawerRightListener(rightListener);
            mAxisBtnXYLine.setOnDrawerLeftListener(leftListener);

            mAxisBtnDataLabel = (slideButtonEx) findViewById(R.id.slide_btn_datalabel);
            mAxisBtnDataLabel.changeToggleText(R.string.dm_chart_slidebtn_text_Show, R.string.dm_chart_slidebtn_text_Hide);
            mAxisBtnDataLabel.setOnDrawerRightListener(rightListener);
            mAxisBtnDataLabel.setOnDrawerLeftListener(leftListener);

            mBtnDataLabel = (CommonImageButton) findViewById(R.id.btnchartaxis);
        }

        {
            // Selected state is set on the two axis row titles here and again in onLocaleChanged
            // after their text changes; a missing view is skipped.
            TextView tv = (TextView) findViewById( R.id.chart_xy_axis_label_title );
            if( tv != null )
                tv.setSelected( true );
        }

        {
            TextView tv = (TextView) findViewById( R.id.chart_xy_axis_line_title );
            if( tv != null )
                tv.setSelected( true );
        }
    }

    /**
     * Pulls chart state from the engine into every control and must run after initUI, since it
     * uses the views found there. Sheet mode sets the title and axis title toggles, the legend,
     * the data label group and the axis rows. Presentation mode reads one BWP_CHART and sets the
     * legend, the axis rows and the title texts.
     */
    @Override
    public void cmdUI()
    {
        if (mbPPT == false) {
            // Each section below uses these four reads, and nothing is read again during the
            // update.
            EV.GUI_SHEET_CHART_TITLEINFO_EVENT m_sChartTitleInfo = getChartTitleInfo();
            EV.GUI_SHEET_CHART_AXESINFO_EVENT m_sChartAxesInfo = getChartAxesInfo();
            EV.GUI_SHEET_CHART_EVENT m_sChartInfo = getChartInfo();
            EV.GUI_SHEET_CHART_DATALABELINFO_EVENT m_sChartDatalabelInfo = getChartDataLabelInfo();

            /** 차트 레이블에서 버튼 상태와 텍스트 설정 **/
            {
                // The title text is filled the same way whether it is shown or hidden, so the
                // disabled button still carries the real title; an empty title shows the
                // placeholder string.
                if (m_sChartTitleInfo.bShowTitle) {
                    mLabelBtnTitle.setOpened(false);
                    if (m_sChartInfo.szTitle.compareTo("") == 0) {
                        mLableTxtTitle.setText(R.string.dm_chart_layout_title);
                    } else {
                        mLableTxtTitle.setText(m_sChartInfo.szTitle);
                    }
                    mLableTxtTitle.setEnabled(true);
                } else {
                    mLabelBtnTitle.setOpened(true);
                    if (m_sChartInfo.szTitle.compareTo("") == 0) {
                        mLableTxtTitle.setText(R.string.dm_chart_layout_title);
                    } else {
                        mLableTxtTitle.setText(m_sChartInfo.szTitle);
                    }
                    mLableTxtTitle.setEnabled(false);
                }

                // Bit 4 of each axis entry in bAxesInfo drives its title toggle, the same bit
                // setLayoutLabel sets and clears; entry 0 is the x axis and entry 1 the y axis.
                if ((m_sChartAxesInfo.bAxesInfo[0] & 4) != 0) {
                    mLabelBtnXAxis.setOpened(false);
                    if (m_sChartInfo.szXAxis.compareTo("") == 0) {
                        mLableTxtXAxis.setText(R.string.dm_chart_layout_axis_title);
                    } else {
                        mLableTxtXAxis.setText(m_sChartInfo.szXAxis);
                    }
                    mLableTxtXAxis.setEnabled(true);
                } else {
                    mLabelBtnXAxis.setOpened(true);
                    if (m_sChartInfo.szXAxis.compareTo("") == 0) {
                        mLableTxtXAxis.setText(R.string.dm_chart_layout_axis_title);
                    } else {
                        mLableTxtXAxis.setText(m_sChartInfo.szXAxis);
                    }
                    mLableTxtXAxis.setEnabled(false);
                }

                if ((m_sChartAxesInfo.bAxesInfo[1] & 4) != 0) {
                    mLabelBtnYAxis.setOpened(false);
                    if (m_sChartInfo.szYAxis.compareTo("") == 0) {
                        mLableTxtYAxis.setText(R.string.dm_chart_layout_axis_title);
                    } else {
                        mLableTxtYAxis.setText(m_sChartInfo.szYAxis);
                    }
                    mLableTxtYAxis.setEnabled(true);
                } else {
                    mLabelBtnYAxis.setOpened(true);
                    if (m_sChartInfo.szYAxis.compareTo("") == 0) {
                        mLableTxtYAxis.setText(R.string.dm_chart_layout_axis_title);
                    } else {
                        mLableTxtYAxis.setText(m_sChartInfo.szYAxis);
                    }
                    mLableTxtYAxis.setEnabled(false);
                }
            }

            /** 차트 범례 설정. **/
            {
                // Engine legend values 2 and 3 map to buttons 3 and 2, and the others to the same
                // position; setLayoutLegend swaps them back. A value outside 0 to 4 leaves the
                // selection as it was.
                switch (m_sChartInfo.nLegend) {
                    case 0:
                        mBtnLegend.setSelection(0);
                        break;
                    case 1:
                        mBtnLegend.setSelection(1);
                        break;
                    case 2:
                        mBtnLegend.setSelection(3);
                        break;
                    case 3:
                        mBtnLegend.setSelection(2);
                        break;
                    case 4:
                        mBtnLegend.setSelection(4);
                        break;
                }
            }

            /** 데이터 레이블 설정. **/
            {
                // Example: nFlag 0x1F sets bits 0 to 4, so the list is None, Center, Inside End,
                // Inside Base, Outside End, and whatIsDataLabelType returns type 1.
                mStrDataLabel = new String[strLen(m_sChartDatalabelInfo)];
                int index = 0;

                for (int i = 0; i < 11; i++) {
                    if ((m_sChartDatalabelInfo.nFlag & (1 << i)) != 0) {
                        mStrDataLabel[index] = m_strPositions[i];
                        index++;
                    }
                }

                // Because m_nPosValues holds distinct values, at most one i matches; in the
                // example list a label position of 2 matches Inside End and gives index 2. A name
                // missing from the list leaves selectedItemIndex unchanged.
                for (int i = 0; i < 11; i++) {
                    if (m_sChartDatalabelInfo.nLabelPos == m_nPosValues[i]) {
                        for (int j = 0; j < mStrDataLabel.length; j++) {
                            if (mStrDataLabel[j].compareTo(m_strPositions[i]) == 0) {
                                selectedItemIndex = j;
                                break;
                            }
                        }
                    }
                }

                // Only dataLabelTypeNumber and selectedItemIndex carry the result forward, to the
                // switch below and later to setLayoutDataLabel.
                dataLabelTypeNumber = whatIsDataLabelType( mStrDataLabel );
                mStrDataLabel = null;

                // The radio row is visible and the toggle row hidden by default; type 4 swaps
                // them.
                mLinear_dataaxis_1.setVisibility(View.VISIBLE);
                mLinear_dataaxis_2.setVisibility(View.GONE);
                boolean flag_datalabe = true;

                // Each radio type clears the group, rebuilds it with the item count of its list
                // and attaches mHandler02 again. Type 0, from a list that matched no pattern, hits
                // no case: it keeps the previous items, and the selection is still applied.
                switch (dataLabelTypeNumber) {
                    case DATALABEL_TYPE1:
                        mBtnDataLabel.removeAllViews();
                        mBtnDataLabel.initImageTitle(R.layout.common_radio_button_05_title, 5, true, R.array.sheet_axis_bar_cluster_datalabel, R.string.dm_chart_data_label);
                        mBtnDataLabel.addHandler(mHandler02, 1);
                        break;
                    case DATALABEL_TYPE2:
                        mBtnDataLabel.removeAllViews();
                        mBtnDataLabel.initImageTitle(R.layout.common_radio_button_04_title, 4, true, R.array.sheet_axis_bar_stacked_datalabel, R.string.dm_chart_data_label);
                        mBtnDataLabel.addHandler(mHandler02, 1);
                        break;
                    case DATALABEL_TYPE3:
                        mBtnDataLabel.removeAllViews();
                        mBtnDataLabel.initImageTitle(R.layout.common_radio_button_05_title, 5, true, R.array.sheet_axis_circle_datalabel, R.string.dm_chart_data_label);
                        mBtnDataLabel.addHandler(mHandler02, 1);
                        break;
                    case DATALABEL_TYPE4:
                        mBtnDataLabel.removeAllViews();
                        mLinear_dataaxis_1.setVisibility(View.GONE);
                        mLinear_dataaxis_2.setVisibility(View.VISIBLE);
                        // A nonzero label position counts as shown, so the toggle is put in its
                        // shown state.
                        if (m_sChartDatalabelInfo.nLabelPos != 0) {
                            mAxisBtnDataLabel.setOpened(false);
                        } else {
                            mAxisBtnDataLabel.setOpened(true);
                        }
                        flag_datalabe = false;
                        break;
                    case DATALABEL_TYPE5:
                        mBtnDataLabel.removeAllViews();
                        mBtnDataLabel.initImageTitle(R.layout.common_radio_button_06_title, 6, true, R.array.sheet_axis_line_datalabel, R.string.dm_chart_data_label);
                        mBtnDataLabel.addHandler(mHandler02, 1);
                        break;
                    case DATALABEL_TYPE6:
                        mBtnDataLabel.removeAllViews();
                        // Type 6 leaves no radio items, and for chart kind 8 the radio row is
                        // hidden as well, so no data label control shows.
                        if (m_sChartInfo.nChart == 8) {
                            mLinear_dataaxis_1.setVisibility(View.GONE);
                        }
                        flag_datalabe = false;
                        break;

                }

                // Types 4 and 6 skip this step, because the radio group has no items for them.
                if (flag_datalabe == true) {
                    mBtnDataLabel.setSelection(selectedItemIndex);
                }
            }

            // x,y축 레이블, x,y축 선
            {
                // The axis label toggle shows if either axis has bit 2 set, and the axis line
                // toggle if either has bit 1; setLayoutAxisLabel and setLayoutAxisLine always
                // change both axes together.
                if ((m_sChartAxesInfo.bAxesInfo[0] & 2) == 0
                        && (m_sChartAxesInfo.bAxesInfo[1] & 2) == 0) {
                    mAxisBtnXYLabel.setOpened(true);
                } else {
                    mAxisBtnXYLabel.setOpened(false);
                }

                if ((m_sChartAxesInfo.bAxesInfo[0] & 1) == 0
                        && (m_sChartAxesInfo.bAxesInfo[1] & 1) == 0) {
                    mAxisBtnXYLine.setOpened(true);
                } else {
                    mAxisBtnXYLine.setOpened(false);
                }

                // Chart kinds 2 and 6 hide all four axis rows, kind 7 hides only the axis title
                // rows, and every other kind shows all four.
                if (m_sChartInfo.nChart == 2
                        || m_sChartInfo.nChart == 6) {
                    findViewById(R.id.form_xaxis).setVisibility(View.GONE);
                    findViewById(R.id.form_yaxis).setVisibility(View.GONE);
                    findViewById(R.id.form_axislabel).setVisibility(View.GONE);
                    findViewById(R.id.form_axisline).setVisibility(View.GONE);
                } else if (m_sChartInfo.nChart == 7) {
                    findViewById(R.id.form_xaxis).setVisibility(View.GONE);
                    findViewById(R.id.form_yaxis).setVisibility(View.GONE);
                    findViewById(R.id.form_axislabel).setVisibility(View.VISIBLE);
                    findViewById(R.id.form_axisline).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.form_xaxis).setVisibility(View.VISIBLE);
                    findViewById(R.id.form_yaxis).setVisibility(View.VISIBLE);
                    findViewById(R.id.form_axislabel).setVisibility(View.VISIBLE);
                    findViewById(R.id.form_axisline).setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            // Every value comes from one BWP_CHART here; an empty title or axis text is treated as
            // hidden, because there is no separate show flag in this path.
            EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
            switch (aChart.nLegend) {
                case 0:
                    mBtnLegend.setSelection(0);
                    break;
                case 1:
                    mBtnLegend.setSelection(1);
                    break;
                case 2:
                    mBtnLegend.setSelection(3);
                    break;
                case 3:
                    mBtnLegend.setSelection(2);
                    break;
                case 4:
                    mBtnLegend.setSelection(4);
                    break;
            }

            // For chart types 2, 6 and 7 the axis title rows are hidden, and their toggles and
            // texts are left as they were.
            if ( aChart.nChartType == 2
                    || aChart.nChartType == 6
                    || aChart.nChartType == 7 )
            {
                findViewById( R.id.form_xaxis ).setVisibility( View.GONE );
                findViewById( R.id.form_yaxis ).setVisibility( View.GONE );
            }
            else
            {
                findViewById( R.id.form_xaxis ).setVisibility( View.VISIBLE );
                findViewById( R.id.form_yaxis ).setVisibility( View.VISIBLE );

                if( aChart.szXAxis.toString().length() == 0 )
                {
                    mLabelBtnXAxis.setOpened( true );
                    mLableTxtXAxis.setEnabled( false );
                    mLableTxtXAxis.setText( R.string.dm_chart_layout_axis_title );
                }
                else
                {
                    mLabelBtnXAxis.setOpened( false );
                    mLableTxtXAxis.setEnabled( true );
                    mLableTxtXAxis.setText(aChart.szXAxis);
                }

                if( aChart.szYAxis.toString().length() == 0 )
                {
                    mLabelBtnYAxis.setOpened( true );
                    mLableTxtYAxis.setEnabled( false );
                    mLableTxtYAxis.setText( R.string.dm_chart_layout_axis_title );
                }
                else
                {
                    mLabelBtnYAxis.setOpened( false );
                    mLableTxtYAxis.setEnabled( true );
                    mLableTxtYAxis.setText(aChart.szYAxis);
                }
            }

            if( aChart.szTitle.toString().length() == 0 )
            {
                mLabelBtnTitle.setOpened(true);
                mLableTxtTitle.setEnabled( false );
                mLableTxtTitle.setText( R.string.dm_chart_layout_title );
            }
            else
            {
                mLabelBtnTitle.setOpened( false );
                mLableTxtTitle.setEnabled( true );
                mLableTxtTitle.setText(aChart.szTitle);
            }
        }
    }

    /**
     * Empty, because each control's listener or handler already calls the engine when it changes.
     */
    @Override
    public void setData()
    {
    }

    @Override
    public void updateUI(int nResId)
    {
    }

    /**
     * The text is stored first so onLocaleChanged can restore it. Empty text puts the toggle in
     * the hidden state and disables the button; the text is then shown and passed to
     * setLayoutLabel as a show request. aText must not be null, since its length is read.
     */
    public void updateUI( int nResId, String aText )
    {
        m_oIntKeyMap.put( nResId, aText );
        switch( nResId )
        {
        case R.id.slide_text_label:
            if( aText.length() == 0 )
            {
                mLabelBtnTitle.setOpened( true );
                mLableTxtTitle.setEnabled( false );
            }
            mLableTxtTitle.setText(aText);
            break;
        case R.id.slide_text_label_x:
            if( aText.length() == 0 )
            {
                mLabelBtnXAxis.setOpened( true );
                mLableTxtXAxis.setEnabled( false );
            }
            mLableTxtXAxis.setText(aText);
            break;
        case R.id.slide_text_label_y:
            if( aText.length() == 0 )
            {
                mLabelBtnYAxis.setOpened( true );
                mLableTxtYAxis.setEnabled( false );
            }
            mLableTxtYAxis.setText(aText);
            break;
        }
        // In presentation mode this writes the text into the chart; in sheet mode setLayoutLabel
        // has no case for the text button ids, so no engine call follows.
        setLayoutLabel( nResId, true, aText );
    }

    //slideLeft = 보이기와 동일
    //slideRight = 안보이기와 동일
    public void setLayoutLabel( int nResId, boolean bShow, String aText )
    {
        // Presentation mode ignores bShow and writes aText into the title, x or y axis text
        // through ISetBwpChart, with first argument 4, 8 or 16 picking the field; rightListener
        // passes null text when hiding.
        if( mbPPT == true )
        {
            switch ( nResId )
            {
            case R.id.slide_btn_label:
            case R.id.slide_text_label:
                mEbva.mEvInterface.ISetBwpChart( 4, 0, null, null, null, 0, 0, 0, aText, null, null, 0, 0, 0, 0 );
                break;
            case R.id.slide_btn_label_x:
            case R.id.slide_text_label_x:
                mEbva.mEvInterface.ISetBwpChart( 8, 0, null, null, null, 0, 0, 0, null, aText, null, 0, 0, 0, 0 );
                break;
            case R.id.slide_btn_label_y:
            case R.id.slide_text_label_y:
                mEbva.mEvInterface.ISetBwpChart( 16, 0, null, null, null, 0, 0, 0, null, null, aText, 0, 0, 0, 0 );
                break;
            }
        }
        else
        {
            // Sheet mode writes only show flags. The title goes through IChartTitleInfo, with its
            // other fields copied from a fresh read; each axis title sets bit 4 of its bAxesInfo
            // entry and sends the whole axes info back.
            if (bShow == true) {
                switch (nResId) {
                    case R.id.slide_btn_label:
                        EV.GUI_SHEET_CHART_TITLEINFO_EVENT mChartTitleInfo = getChartTitleInfo();
                        mEbva.mEvInterface.IChartTitleInfo(mChartTitleInfo.nChart, mChartTitleInfo.nChartStyle, true, mChartTitleInfo.bShowBorder);
                        break;
                    case R.id.slide_btn_label_x: {
                        EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo_x = mEbva.mEvInterface.IGetChartAxesInfo();
                        mChartAxesInfo_x.bAxesInfo[0] |= 4;
                        mEbva.mEvInterface.IChartAxesInfo(mChartAxesInfo_x.nChart, mChartAxesInfo_x.bExistAxes, mChartAxesInfo_x.bAxesInfo, mChartAxesInfo_x.nAlignment);
                        break;
                    }
                    case R.id.slide_btn_label_y: {
                        EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo_y = mEbva.mEvInterface.IGetChartAxesInfo();
                        mChartAxesInfo_y.bAxesInfo[1] |= 4;
                        mEbva.mEvInterface.IChartAxesInfo(mChartAxesInfo_y.nChart, mChartAxesInfo_y.bExistAxes, mChartAxesInfo_y.bAxesInfo, mChartAxesInfo_y.nAlignment);
                        break;
                    }
                }
            } else {
                switch (nResId) {
                    case R.id.slide_btn_label:
                        EV.GUI_SHEET_CHART_TITLEINFO_EVENT mChartTitleInfo = getChartTitleInfo();
                        mEbva.mEvInterface.IChartTitleInfo(mChartTitleInfo.nChart, mChartTitleInfo.nChartStyle, false, mChartTitleInfo.bShowBorder);
                        break;

                    case R.id.slide_btn_label_x: {
                        EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo_x = mEbva.mEvInterface.IGetChartAxesInfo();
                        // 0x1b keeps bits 1, 2, 8 and 16, so only bit 4 of this entry is cleared
                        // and the other axis flags remain; for example 7 becomes 3.
                        mChartAxesInfo_x.bAxesInfo[0] &= 0x1b;
                        mEbva.mEvInterface.IChartAxesInfo(mChartAxesInfo_x.nChart, mChartAxesInfo_x.bExistAxes, mChartAxesInfo_x.bAxesInfo, mChartAxesInfo_x.nAlignment);
                        break;
                    }
                    case R.id.slide_btn_label_y: {
                        EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo_y = mEbva.mEvInterface.IGetChartAxesInfo();
                        mChartAxesInfo_y.bAxesInfo[1] &= 0x1b;
                        mEbva.mEvInterface.IChartAxesInfo(mChartAxesInfo_y.nChart, mChartAxesInfo_y.bExistAxes, mChartAxesInfo_y.bAxesInfo, mChartAxesInfo_y.nAlignment);
                        break;
                    }

                }
            }
        }
    }

    /**
     * Turns a legend button position back into the engine's legend value, swapping 2 and 3 as
     * cmdUI does; an index outside 0 to 4 sends 0.
     */
    public void setLayoutLegend( int nIndex )
    {
        int index = 0;
        switch( nIndex )
        {
        case 0:
            index = 0;
            break;
        case 1:
            index = 1;
            break;
        case 2:
            index = 3;
            break;
        case 3:
            index = 2;
            break;
        case 4:
            index = 4;
            break;
        }
        if( mbPPT == true )
        {
            CMLog.d( "EvBaseEditorActivity", "OnEP_Chart_Layout_legend = " + nIndex );
            mEbva.mEvInterface.ISetBwpChart( 32, 0, null, null, null, 0, 0, 0, null, null, null, index, 0, 0, 0 );
        }
        else
        {
            // Sheet mode has no legend-only call here, so the chart is inserted again over the
            // current cell selection, with every value copied from IGetChartInfo except the
            // legend.
            EV.SHEET_CELL_INFO m_sCellInfo = mEbva.mEvInterface.IGetCellInfo();
            EV.GUI_SHEET_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetChartInfo();
            mEbva.mEvInterface.ISheetInsertChart(m_sChartInfo.nChart, m_sCellInfo.tSelectedRange, m_sChartInfo.nSeriesIn, m_sChartInfo.szTitle, m_sChartInfo.szXAxis, m_sChartInfo.szYAxis,
                    index, m_sChartInfo.nDimension, m_sChartInfo.bStacked, m_sChartInfo.bPercent, m_sChartInfo.bCluster, m_sChartInfo.nChartStyle, m_sChartInfo.bExternData);
        }
    }

    /**
     * The values match m_nPosValues for the same name; for example type 3 with index 4 is Best
     * Fit, 9. For type 6, type 0 or an index outside the list, nLabelPos stays as read, so the
     * engine gets its current values back.
     */
    public void setLayoutDataLabel( int nIndex )
    {
        // Read fresh on each call, so every field except nLabelPos is sent back unchanged.
        EV.GUI_SHEET_CHART_DATALABELINFO_EVENT m_chartDataLabelInfo = getChartDataLabelInfo();

        switch (dataLabelTypeNumber) {
            case DATALABEL_TYPE1:
                switch (nIndex) {
                    case 0: // None
                        m_chartDataLabelInfo.nLabelPos = 0;
                        break;
                    case 1: // Center
                        m_chartDataLabelInfo.nLabelPos = 3;
                        break;
                    case 2: // Inside End
                        m_chartDataLabelInfo.nLabelPos = 2;
                        break;
                    case 3: // Inside Base
                        m_chartDataLabelInfo.nLabelPos = 4;
                        break;
                    case 4: // Outside End
                        m_chartDataLabelInfo.nLabelPos = 1;
                        break;
                }
                break;

            case DATALABEL_TYPE2:
                switch (nIndex) {
                    case 0: // None
                        m_chartDataLabelInfo.nLabelPos = 0;
                        break;
                    case 1: // Center
                        m_chartDataLabelInfo.nLabelPos = 3;
                        break;
                    case 2: // Inside End
                        m_chartDataLabelInfo.nLabelPos = 2;
                        break;
                    case 3: // Inside Base
                        m_chartDataLabelInfo.nLabelPos = 4;
                        break;
                }
                break;
            case DATALABEL_TYPE3:
                switch (nIndex) {
                    case 0: // None
                        m_chartDataLabelInfo.nLabelPos = 0;
                        break;
                    case 1: // Center
                        m_chartDataLabelInfo.nLabelPos = 3;
                        break;
                    case 2: // Inside End
                        m_chartDataLabelInfo.nLabelPos = 2;
                        break;
                    case 3: // Outside End
                        m_chartDataLabelInfo.nLabelPos = 1;
                        break;
                    case 4: // Best Fit
                        m_chartDataLabelInfo.nLabelPos = 9;
                        break;
                }
                break;
            case DATALABEL_TYPE4:
                // Type 4 is the single toggle: leftListener passes 1 and rightListener 0, giving
                // positions 10 and 0.
                if (nIndex == 1) { //Checkbox 가 인덱스로 1을 리턴한다.
                    m_chartDataLabelInfo.nLabelPos = 10;
                } else {
                    m_chartDataLabelInfo.nLabelPos = 0;
                }
                break;
            case DATALABEL_TYPE5:
                switch (nIndex) {
                    case 0: // None
                        m_chartDataLabelInfo.nLabelPos = 0;
                        break;
                    case 1: // Center
                        m_chartDataLabelInfo.nLabelPos = 3;
                        break;
                    case 2: // Left
                        m_chartDataLabelInfo.nLabelPos = 7;
                        break;
                    case 3: // Right
                        m_chartDataLabelInfo.nLabelPos = 8;
                        break;
                    case 4: // Above
                        m_chartDataLabelInfo.nLabelPos = 5;
                        break;
                    case 5: // Below
                        m_chartDataLabelInfo.nLabelPos = 6;
                        break;
                }
                break;
        }

        mEbva.mEvInterface.IChartDataLabelInfo(m_chartDataLabelInfo.nChart, m_chartDataLabelInfo.nFlag,
                m_chartDataLabelInfo.nLabelPos, m_chartDataLabelInfo.bEnableNumFmt, m_chartDataLabelInfo.nDecPlaces,
                m_chartDataLabelInfo.nNegativeType);
    }

    /**
     * The panel caches none of these values; each getter asks the engine again on every call.
     */
    public EV.GUI_SHEET_CHART_EVENT getChartInfo()
    {
        return mEbva.mEvInterface.IGetChartInfo();
    }

    /**
     * Sets or clears bit 2 in both axis entries at once and leaves their other bits; 0x1d keeps
     * bits 1, 4, 8 and 16, so an entry of 7 becomes 5 when turned off.
     */
    public void setLayoutAxisLabel( boolean bOn )
    {
        EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();

        if( bOn == true )
        {
            mChartAxesInfo.bAxesInfo[0] |= 2;
            mChartAxesInfo.bAxesInfo[1] |= 2;
        }
        else
        {
            mChartAxesInfo.bAxesInfo[0] &= 0x1d;
            mChartAxesInfo.bAxesInfo[1] &= 0x1d;
        }
        mEbva.mEvInterface.IChartAxesInfo(mChartAxesInfo.nChart, mChartAxesInfo.bExistAxes, mChartAxesInfo.bAxesInfo, mChartAxesInfo.nAlignment);
    }

    /**
     * Works like setLayoutAxisLabel but on bit 1; 0x1e keeps bits 2, 4, 8 and 16, so an entry of 7
     * becomes 6 when turned off.
     */
    public void setLayoutAxisLine( boolean bOn )
    {
        EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();

        if( bOn == true )
        {
            mChartAxesInfo.bAxesInfo[0] |= 1;
            mChartAxesInfo.bAxesInfo[1] |= 1;
        }
        else
        {
            mChartAxesInfo.bAxesInfo[0] &= 0x1e;
            mChartAxesInfo.bAxesInfo[1] &= 0x1e;
        }

        mEbva.mEvInterface.IChartAxesInfo(mChartAxesInfo.nChart, mChartAxesInfo.bExistAxes, mChartAxesInfo.bAxesInfo, mChartAxesInfo.nAlignment);
    }

    public EV.GUI_SHEET_CHART_TITLEINFO_EVENT getChartTitleInfo()
    {
        return mEbva.mEvInterface.IGetChartTitleInfo();
    }

    public EV.GUI_SHEET_CHART_AXESINFO_EVENT getChartAxesInfo()
    {
        return mEbva.mEvInterface.IGetChartAxesInfo();
    }

    public EV.GUI_SHEET_CHART_DATALABELINFO_EVENT getChartDataLabelInfo()
    {
        return mEbva.mEvInterface.IGetChartDataLabelInfo();
    }

    /**
     * arg1 minus 1 is the button position, 0 to 4, that setLayoutLegend expects.
     */
    Handler mHandler01 = new Handler()
    {
        public void handleMessage(Message msg)
        {
            int index = msg.arg1;

            setLayoutLegend( index - 1 );
        }
    };

    /**
     * After subtracting 1, the value is the position within the current data label list. The
     * presentation buttons have no None first, so there the 1-based value is the position.
     */
    Handler mHandler02 = new Handler()
    {
        public void handleMessage(Message msg)
        {
            int index = msg.arg1;

            // Example: in sheet mode arg1 3 becomes index 2; in presentation mode arg1 3 stays
            // index 3, which is Outside End for type 3.
            setLayoutDataLabel( mbPPT == true ? index : index - 1 );
        }
    };

    /**
     * Handles a toggle moved to its shown state. The data label toggle passes DATALABEL_TYPE1 only
     * for its value 1, which the type 4 branch turns into position 10. For the three title toggles
     * the button is enabled, its current text goes to setLayoutLabel, and the text is then
     * reloaded from the chart, or the placeholder when that text is empty.
     */
    private slideButtonEx.OnDrawerLeftListener leftListener = new slideButtonEx.OnDrawerLeftListener()
    {
        @Override public void onDrawerLefted( View v )
        {
            switch( v.getId() )
            {
            case R.id.slide_btn_datalabel:
                setLayoutDataLabel( DATALABEL_TYPE1 );
                break;

            case R.id.slide_btn_axis_label:
                setLayoutAxisLabel(true);
                break;

            case R.id.slide_btn_axis_line:
                setLayoutAxisLine(true);
                break;

            case R.id.slide_btn_label:
                mLableTxtTitle.setEnabled(true);
                // The engine is updated before the chart is read back, so the button shows the
                // value the engine now holds.
                setLayoutLabel( v.getId(), true, mLableTxtTitle.getText().toString() );
                if( mbPPT == true )
                {
                    EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
                    if (aChart.szTitle.compareTo("") == 0) {
                        mLableTxtTitle.setText(R.string.dm_chart_layout_title);
                    } else {
                        mLableTxtTitle.setText(aChart.szTitle);
                    }
                } else
                {
                    EV.GUI_SHEET_CHART_EVENT m_chartinfo_title = getChartInfo();
                    if (m_chartinfo_title.szTitle.compareTo("") == 0) {
                        mLableTxtTitle.setText(R.string.dm_chart_layout_title);
                    } else {
                        mLableTxtTitle.setText(m_chartinfo_title.szTitle);
                    }
                }
                break;

            case R.id.slide_btn_label_x:
                mLableTxtXAxis.setEnabled(true);
                setLayoutLabel( v.getId(), true, mLableTxtXAxis.getText().toString() );
                if( mbPPT == true )
                {
                    EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
                    if (aChart.szXAxis.compareTo("") == 0) {
                        mLableTxtXAxis.setText(R.string.dm_chart_layout_axis_title);
                    } else {
                        mLableTxtXAxis.setText(aChart.szXAxis);
                    }
                } else
                {
                    EV.GUI_SHEET_CHART_EVENT m_chartinfo_x = getChartInfo();
                    if (m_chartinfo_x.szXAxis.compareTo("") == 0) {
                        mLableTxtXAxis.setText(R.string.dm_chart_layout_axis_title);
                    } else {
                        mLableTxtXAxis.setText(m_chartinfo_x.szXAxis);
                    }
                }
                break;

            case R.id.slide_btn_label_y:
                mLableTxtYAxis.setEnabled(true);
                setLayoutLabel( v.getId(), true, mLableTxtYAxis.getText().toString() );
                if( mbPPT == true )
                {
                    EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
                    if (aChart.szYAxis.compareTo("") == 0) {
                        mLableTxtYAxis.setText(R.string.dm_chart_layout_axis_title);
                    } else {
                        mLableTxtYAxis.setText(aChart.szYAxis);
                    }
                } else
                {
                    EV.GUI_SHEET_CHART_EVENT m_chartinfo_y = getChartInfo();
                    if (m_chartinfo_y.szYAxis.compareTo("") == 0) {
                        mLableTxtYAxis.setText(R.string.dm_chart_layout_axis_title);
                    } else {
                        mLableTxtYAxis.setText(m_chartinfo_y.szYAxis);
                    }
                }
                break;

            default:
                CMLog.d("PPTCHARTLAYOUT", "onDrawerLefted View not Exist" );
                break;
            }
        }
    };

    /**
     * Handles a toggle moved to its hidden state. For a title toggle the button is disabled and
     * its map entry set to null, so onLocaleChanged shows the placeholder; setLayoutLabel then
     * gets null text, and the button text is reloaded from the chart as in leftListener.
     */
    private slideButtonEx.OnDrawerRightListener rightListener = new slideButtonEx.OnDrawerRightListener()
    {
        @Override public void onDrawerRighted( View v )
        {
            switch( v.getId() )
            {
            case R.id.slide_btn_datalabel:
                // Index 0 is None for every list, so the label position becomes 0.
                setLayoutDataLabel( 0 );
                break;

            case R.id.slide_btn_axis_label:
                setLayoutAxisLabel(false);
                break;

            case R.id.slide_btn_axis_line:
                setLayoutAxisLine(false);
                break;

            case R.id.slide_btn_label:
                mLableTxtTitle.setEnabled(false);
                m_oIntKeyMap.put( R.id.slide_text_label, null );
                setLayoutLabel( v.getId(), false, null );
                if( mbPPT == true )
                {
                    EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
                    if (aChart.szTitle.compareTo("") == 0) {
                        mLableTxtTitle.setText(R.string.dm_chart_layout_title);
                    } else {
                        mLableTxtTitle.setText(aChart.szTitle);
                    }
                } else {
                    EV.GUI_SHEET_CHART_EVENT m_chartinfo_title = getChartInfo();
                    if (m_chartinfo_title.szTitle.compareTo("") == 0) {
                        mLableTxtTitle.setText(R.string.dm_chart_layout_title);
                    } else {
                        mLableTxtTitle.setText(m_chartinfo_title.szTitle);
                    }
                }
                break;

            case R.id.slide_btn_label_x:
                mLableTxtXAxis.setEnabled(false);
                m_oIntKeyMap.put( R.id.slide_text_label_x, null );
                setLayoutLabel( v.getId(), false, null );
                if( mbPPT == true )
                {
                    EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
                    if (aChart.szXAxis.compareTo("") == 0) {
                        mLableTxtXAxis.setText(R.string.dm_chart_layout_axis_title);
                    } else {
                        mLableTxtXAxis.setText(aChart.szXAxis);
                    }
                } else {
                    EV.GUI_SHEET_CHART_EVENT m_chartinfo_x = getChartInfo();
                    if (m_chartinfo_x.szXAxis.compareTo("") == 0) {
                        mLableTxtXAxis.setText(R.string.dm_chart_layout_axis_title);
                    } else {
                        mLableTxtXAxis.setText(m_chartinfo_x.szXAxis);
                    }
                }
                break;

            case R.id.slide_btn_label_y:
                mLableTxtYAxis.setEnabled(false);
                m_oIntKeyMap.put( R.id.slide_text_label_y, null );
                setLayoutLabel( v.getId(), false, null );
                if( mbPPT == true )
                {
                    EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
                    if (aChart.szYAxis.compareTo("") == 0) {
                        mLableTxtYAxis.setText(R.string.dm_chart_layout_axis_title);
                    } else {
                        mLableTxtYAxis.setText(aChart.szYAxis);
                    }
                } else {
                    EV.GUI_SHEET_CHART_EVENT m_chartinfo_y = getChartInfo();
                    if (m_chartinfo_y.szYAxis.compareTo("") == 0) {
                        mLableTxtYAxis.setText(R.string.dm_chart_layout_axis_title);
                    } else {
                        mLableTxtYAxis.setText(m_chartinfo_y.szYAxis);
                    }
                }
                break;

            default:
                CMLog.d("PPTCHARTLAYOUT", "onDrawerRighted View not Exist" );
                break;
            }
        }
    };

    /**
     * Opens the shared text input through the editor activity with the view id, a title string and
     * the current text; the id matches the cases in updateUI. mEbva must be an
     * EvBaseEditorActivity here, or the cast throws.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override public void onClick( View v )
        {
            switch( v.getId() )
            {
                case R.id.slide_text_label:
                    ( (EvBaseEditorActivity) mEbva ).OpenCommonTextInput( v.getId(), R.string.dm_chart_layout_label, mLableTxtTitle.getText().toString() );
                    break;
                case R.id.slide_text_label_x:
                    ( (EvBaseEditorActivity) mEbva ).OpenCommonTextInput( v.getId(), R.string.dm_chart_x_axis, mLableTxtXAxis.getText().toString() );
                    break;
                case R.id.slide_text_label_y:
                    ( (EvBaseEditorActivity) mEbva ).OpenCommonTextInput( v.getId(), R.string.dm_chart_y_axis, mLableTxtYAxis.getText().toString() );
                    break;
                default:
                    CMLog.d("PPTCHARTLAYOUT", "onDrawerRighted View not Exist" );
                    break;
            }
        }
    };

    /**
     * Reloads the panel's strings after a locale change. A label button gets back its text from
     * m_oIntKeyMap; with no stored text it shows the placeholder only while disabled, and an
     * enabled button with no entry keeps its current text. Missing text views are skipped, but the
     * toggles and radio groups below are used without a null check.
     */
    @Override public void onLocaleChanged()
    {
        super.onLocaleChanged();
        TextView tv = (TextView) findViewById( R.id.chart_layout_label );
        if( tv != null )
            tv.setText( R.string.dm_chart_layout_label );

        Button bt = (Button)findViewById( R.id.slide_text_label );
        if( bt != null )
        {
            // A null entry, stored when the toggle was hidden, is treated the same as no entry at
            // all.
            String keyString = m_oIntKeyMap.get( R.id.slide_text_label );
            if (keyString != null) {
                bt.setText(keyString);
            } else if( mLableTxtTitle.isEnabled() == false ) {
                bt.setText(R.string.dm_chart_layout_title);
            }
        }

        tv = (TextView) findViewById( R.id.chart_layout_x_axis_title );
        if( tv != null )
            tv.setText( R.string.dm_chart_x_axis);

        bt = (Button)findViewById( R.id.slide_text_label_x);
        if( bt != null )
        {
            String keyString = m_oIntKeyMap.get( R.id.slide_text_label_x );
            if (keyString != null) {
                bt.setText(keyString);
            } else if( mLableTxtXAxis.isEnabled() == false ) {
                bt.setText(R.string.dm_chart_layout_axis_title);
            }
        }
        tv = (TextView) findViewById( R.id.form_yaxis_y_title );
        if( tv != null )
            tv.setText( R.string.dm_chart_y_axis);

        bt = (Button)findViewById( R.id.slide_text_label_y);
        if( bt != null )
        {
            String keyString = m_oIntKeyMap.get( R.id.slide_text_label_y );
            if (keyString != null) {
                bt.setText(keyString);
            } else if( mLableTxtYAxis.isEnabled() == false ) {
                bt.setText(R.string.dm_chart_layout_axis_title);
            }
        }

        tv = (TextView) findViewById( R.id.chart_data_label_title );
        if( tv != null )
            tv.setText( R.string.dm_chart_data_label );

        tv = (TextView) findViewById( R.id.chart_xy_axis_label_title );
        if( tv != null )
        {
            tv.setText( R.string.dm_chart_xy_axis_label );
            tv.setSelected(true);
        }

        tv = (TextView) findViewById( R.id.chart_xy_axis_line_title );
        if( tv != null )
        {
            tv.setText( R.string.dm_chart_xy_axis_line );
            tv.setSelected(true);
        }

        // Toggle texts are reset for every toggle; mAxisBtnDataLabel is reassigned from its view
        // here even in presentation mode.
        slideButtonEx labelBtnTitle = (slideButtonEx) findViewById( R.id.slide_btn_label );
        labelBtnTitle.changeToggleText( R.string.dm_chart_slidebtn_text_Show, R.string.dm_chart_slidebtn_text_Hide);

        slideButtonEx LabelBtnXAxis = (slideButtonEx) findViewById( R.id.slide_btn_label_x );
        LabelBtnXAxis.changeToggleText( R.string.dm_chart_slidebtn_text_Show, R.string.dm_chart_slidebtn_text_Hide);

        slideButtonEx LabelBtnYAxis = (slideButtonEx) findViewById( R.id.slide_btn_label_y );
        LabelBtnYAxis.changeToggleText( R.string.dm_chart_slidebtn_text_Show, R.string.dm_chart_slidebtn_text_Hide);

        mAxisBtnDataLabel = (slideButtonEx) findViewById(R.id.slide_btn_datalabel);
        mAxisBtnDataLabel.changeToggleText(R.string.dm_chart_slidebtn_text_Show, R.string.dm_chart_slidebtn_text_Hide);

        slideButtonEx LabelBtnAxisLabel = (slideButtonEx) findViewById( R.id.slide_btn_axis_label );
        LabelBtnAxisLabel.changeToggleText( R.string.dm_chart_slidebtn_text_Show, R.string.dm_chart_slidebtn_text_Hide);

        slideButtonEx LabelBtnAxisLine = (slideButtonEx) findViewById( R.id.slide_btn_axis_line );
        LabelBtnAxisLine.changeToggleText( R.string.dm_chart_slidebtn_text_Show, R.string.dm_chart_slidebtn_text_Hide);

        // Both radio groups reload their own item strings.
        mBtnLegend.onLocaleChanged();
        mBtnDataLabel.onLocaleChanged();
    }

    /**
     * Drops every queued message and callback on both handlers, so no pending legend or data label
     * choice is applied after this call.
     */
    @Override public void removeAllMessage()
    {
        if( mHandler01 != null )
            mHandler01.removeCallbacksAndMessages( null );

        if( mHandler02 != null )
            mHandler02.removeCallbacksAndMessages( null );
    }

    /**
     * Classifies a flag-derived name list by length first and then by exact ordered match. Length
     * 5 is tried as type 1 and then type 3; lengths 4, 2 and 6 each have one pattern. A matching
     * length with any differing name gives 0, and any other length, including 0, gives type 6.
     * Example: None, Center, Inside End, Outside End, Best Fit fails type 1 at index 3 and matches
     * type 3.
     */
    public int whatIsDataLabelType( String[] mStrDataLabel )
    {
        int equalConunt = 0;
        if (mStrDataLabel.length == m_strPositions_type1.length || mStrDataLabel.length == m_strPositions_type3.length) {
            for (int i = 0; i < m_strPositions_type1.length; i++) {
                if (m_strPositions_type1[i].compareTo(mStrDataLabel[i]) == 0) {
                    equalConunt++;
                }
            }
            if (equalConunt == m_strPositions_type1.length) {
                return DATALABEL_TYPE1;
            }

            // The counter is reset so the type 3 check starts from zero.
            equalConunt = 0;
            for (int i = 0; i < m_strPositions_type3.length; i++) {
                if (m_strPositions_type3[i].compareTo(mStrDataLabel[i]) == 0) {
                    equalConunt++;
                }
            }
            if (equalConunt == m_strPositions_type3.length) {
                return DATALABEL_TYPE3;
            }

            return 0;
        } else if (mStrDataLabel.length == m_strPositions_type2.length) {
            for (int i = 0; i < m_strPositions_type2.length; i++) {
                if (m_strPositions_type2[i].compareTo(mStrDataLabel[i]) == 0) {
                    equalConunt++;
                }
            }
            if (equalConunt == m_strPositions_type2.length) {
                return DATALABEL_TYPE2;
            }

            return 0;
        } else if (mStrDataLabel.length == m_strPositions_type4.length) {
            for (int i = 0; i < m_strPositions_type4.length; i++) {
                if (m_strPositions_type4[i].compareTo(mStrDataLabel[i]) == 0) {
                    equalConunt++;
                }
            }
            if (equalConunt == m_strPositions_type4.length) {
                return DATALABEL_TYPE4;
            }

            return 0;
        } else if (mStrDataLabel.length == m_strPositions_type5.length) {
            for (int i = 0; i < m_strPositions_type5.length; i++) {
                if (m_strPositions_type5[i].compareTo(mStrDataLabel[i]) == 0) {
                    equalConunt++;
                }
            }
            if (equalConunt == m_strPositions_type5.length) {
                return DATALABEL_TYPE5;
            }

            return 0;
        }
        return DATALABEL_TYPE6;
    }

    /**
     * Counts the set bits among the lowest 11 bits of nFlag, which is the array size cmdUI needs;
     * higher bits are ignored, just as in the loop that fills the list. Example: nFlag 0x37 has
     * bits 0, 1, 2, 4 and 5 set, giving 5.
     */
    public int strLen(EV.GUI_SHEET_CHART_DATALABELINFO_EVENT m_sChartDatalabelInfo)
    {
        int count = 0;

        for (int i = 0; i < 11; i++) {
            if ((m_sChartDatalabelInfo.nFlag & (1 << i)) != 0) {
                count++;
            }
        }

        return count;
    }

}
