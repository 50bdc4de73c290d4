package com.privenex.office.evengine;

/**
 * The document engine's data types: the records its calls hand back or fill in. EvInterface.EV()
 * gives the instance whose getters make fresh records for the calls that fill one in.
 */
public class EV {

	public SHEET_INFO getSheetInfo() { return new SHEET_INFO(); }
	public RANGE getRange() { return new RANGE(); }
	public PAPER_INFO getPaperInfo() { return new PAPER_INFO(); }

	public static class CONFIG_INFO {
		public int nDocExtType, nTotalPages, nCurPage, nZoomRatio, nMinZoom, nMaxZoom, nFitToWidthZoomValue, nFitToHeightZoomValue;
	}

	/** A cell range with its rectangle on screen. */
	public static class RANGE {
		public int nRow1, nCol1, nRow2, nCol2, nLeft, nTop, nRight, nBottom;
	}

	public static class SHEET_INFO {
		public int bProtectSheet, bFreeze, bArabic;
	}

	public static class SHEET_CELL_INFO {
		public RANGE tActiveRange = new RANGE(), tSelectedRange = new RANGE(), tEditTextRange = new RANGE();
		public int wColWidth, wRowHeight;
	}

	public static class SHEET_FORMAT_INFO {
		public int wFormat, wDecimalPlaces, bSeparate, wCurrency, wNegative, wDate, wTime, wFraction, wHorizontalAlignment, wVerticalAlignment;
		public int bBold, bItalic, bUnderLine, bStrikeout, nFontSize = 10, dwCellType, dwFillColor, dwFontColor = 0xff000000;
	}

	public static class SHEET_HYPERLINK_INFO {
		public int nType;
		public String szHyperLinkText = "";
	}

	public static class HYPERLINK_INFO {
		public int bUse, bAutoHyper;
		public String szHyperLink = "", szHyperText = "";
	}

	public static class PAPER_INFO {
		public int a_SizeType, a_OrientationType, a_MarginType, a_Column = 1, a_Top, a_Bottom, a_Left, a_Right;
		public int a_bAllPage;
	}

	public static class SET_PARAATT_INFO {
		public int nLeftMarginValue, nRightMarginValue, FirstLineValue;
	}

	public static class BULLET_TYPE {
		public int nBulletMode, nBulletType;
	}

	public static class CARET_INFO {
		public int bCaret, nX, nY;
	}

	public static class SCREEN_INFO {
		public int nX, nY, nWidth, nHeight;
	}

	public static class SCROLLINFO_EDITOR {
		public int nCurPosX, nCurPosY, nWidth, nHeight;
	}

	public static class DUALVIEW_POS {
		public int nPosX, nPosY;
	}

	public static class BWP_OP_INFO {
		public int nStatusOP;
	}

	public static class BWP_GRAP_ATTR_INFO {
		public int bFlip, bMirror, bHyperlinkAllowed = 1, bReplacementAllowed = 1, nBorderColor, nBorderThickness, nBright, nContrast, nShadowStyle;
	}

	public static class GUI_BORDER_EVENT {
		public int nStyleID;
	}

	public static class BWP_CHART {
		public int nChartType, nBarType, nDimension, nLegend, nItemCnt, nSerialCnt;
		public String[] serialData = {}, strSerialName = {}, strItemName = {};
		public String szTitle = "", szXAxis = "", szYAxis = "";
	}

	public static class GUI_SHEET_CHART_EVENT {
		public int nChart, nChartStyle, nDimension, nLegend, nSeriesIn;
		public boolean bStacked, bPercent, bCluster, bExternData;
		public String szTitle = "", szXAxis = "", szYAxis = "";
		public RANGE tRange = new RANGE();
	}

	public static class GUI_SHEET_CHART_TITLEINFO_EVENT {
		public int nChart, nChartStyle;
		public boolean bShowTitle, bShowBorder;
	}

	public static class GUI_SHEET_CHART_AXESINFO_EVENT {
		public int nChart, nAlignment;
		public int[] bExistAxes = new int[2], bAxesInfo = new int[2];
	}

	public static class GUI_SHEET_CHART_DATALABELINFO_EVENT {
		public int nChart, nFlag, nLabelPos, bEnableNumFmt, nDecPlaces, nNegativeType;
	}

	/** The points of the selected object, handed over with OnObjectPoints. */
	public static class EDITOR_OBJECT_POINTARRAY {
		public OBJECT_RANGE ptObjRange = new OBJECT_RANGE();
		/** Rotation of the object in degrees, and 1 when it can be rotated. */
		public int nRotateAngle, bRotationEnabled;
	}

	/** The object's type, its frame on the view (top left and bottom right) and the count of marked text rectangles. */
	public static class OBJECT_RANGE {
		public int nObjectType, nMarkingRectCount;
		public android.graphics.Point startRangePoint = new android.graphics.Point(), endRangePoint = new android.graphics.Point();
	}
}
