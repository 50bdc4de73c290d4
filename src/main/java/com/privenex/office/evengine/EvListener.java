/*
 * Declares six callback sets, one per kind of screen (any viewer, general editing, word, slides,
 * sheets and PDF). Through them the engine reports events and asks the screen for values and
 * bitmaps. A screen implements only the sets it registers for with ISetListener. No method name
 * appears in more than one set, so one class may implement several without overlap.
 */
package com.privenex.office.evengine;

import android.graphics.Bitmap;

/**
 * The callbacks through which the document engine answers. A screen hands itself in with
 * EvInterface.ISetListener for the kinds it serves.
 */
public interface EvListener {

	interface ViewerListener {
		void OnLoadComplete();
		void OnTotalLoadComplete();
		void OnLoadFail(int nErrCode);
		void OnCloseDoc();
		void OnCancelMode();
		void OnPageMove(int nCurrentPage, int nTotalPage, int nType);
		void OnProgressStart(int nProgressType);
		void OnProgress(int nProgressType, int nCurrentPos);
		void OnTerminate();
		void OnSearchMode(int nResult, int nCurrentPage, int nTotalPage, int nReplaceAllCount);
		/**
		 * In the Bitmap getters, the width and height passed in are the size the engine asks for.
		 */
		Bitmap GetThumbnailBitmap(int nIndex, int nWidth, int nHeight);
		void OnDrawThumbnailBitmap(int nIndex);
		Bitmap GetPageThumbnailBitmap(int nPageNum, int nWidth, int nHeight);
		void OnDrawGetPageThumbnail(int nOption);
		Bitmap GetBitmap(int nWidth, int nHeight);
		void OnDrawBitmap(int nCallId, int bShowAutomap);
		void OnPrintMode(String szPrintPrinterName);
		void OnPrintedCount(int nCurrentPage);
		/**
		 * Delivers text to be read aloud; EvTextToSpeechHelper.speechString takes such text and
		 * splits it into sentences.
		 */
		void OnTextToSpeachString(String szTTS);
		/**
		 * The screen answers with the string for an engine resource id.
		 */
		String OnGetResID(int nResID);
		/**
		 * The record is an EV.EDITOR_OBJECT_POINTARRAY holding the object's frame, type and
		 * rotation.
		 */
		void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY a_pData);
		Bitmap GetPrintBitmap(int nType, int nReferenceValue);
		void OnPrintCompleted(int nPrintedCount);
		void OnBFinalDrawBitmap(int nFinalDraw);
		/**
		 * This carries one more argument, nMode, than EvClipboardHelper.OnEditCopyCut, whose nType
		 * is 0 for text, 1 for HTML or 2 for an image file path.
		 */
		void OnEditCopyCut(int nCopyCutRet, int nType, String strText, String strData, int nMode);
	}

	interface EditorListener {
		void OnSaveDoc(int a_bOk);
		void OnNewDoc(int a_bOk);
		void OnBookMarkEditorMode();
		void OnEditOrViewMode(int a_bEditMode, int a_ViewLayoutType);
		void OnHidAction(int a_eHidAction);
		void OnInsertTableMode();
		void OnIMEInsertMode();
		/**
		 * Undo and redo share this call and are told apart by a_bUndo.
		 */
		void OnUndoOrRedo(boolean a_bUndo, int a_nAction, int a_nPage1, int a_nPage2);
		void OnCoreNotify(int code);
	}

	interface WordEditorListener {
		void OnWordCellInsertMode();
		void OnWordCellDeleteMode();
		void OnWordInsertStringMode();
		void OnWordOneSelectCellMode();
		void OnWordMultiSelectCellMode();
		void OnWordPageLayout();
		void OnWordMemoViewMode(String strMemo, int nExistDirection);
		void OnPaperLayoutMode();
	}

	interface PptEditorListener {
		void OnPptSlidenoteStart();
		void OnPptSlideexInsert();
		void OnPptSlideMovePrev();
		void OnPptSlideMoveNext();
		void OnPptSlideDelete();
		Bitmap OnPptGetSlidesBitmap(int nKind, int nPageNum, int nWidth, int nHeight, String strNote);
		Bitmap OnPptGetSlidenoteBitmap(int nWidth, int nHeight);
		void OnPptOnDrawSlidenote(int nPageNum);
		Bitmap OnPptSlideShowGetBitmap(int nWidth, int nHeight);
		void OnPptSlideShowDrawBitmap();
	}

	interface SheetEditorListener {
		void OnSheetPartialLoad(int nPage);
		void OnSheetFunction(int which, int nFormulaCompleteId, int nParenthesisIdx);
		void OnSheetEdit(int nActionID, int which);
		void OnSheetProtection(int which);
		void OnSheetMemoNavigate(int which);
		void OnSheetSort(int which);
		void OnSheetFocus();
		void OnSheetInputField(int editorResult, int inputFieldResult);
		void OnSheetChart(int editorStatus);
		void OnSetNameBoxText(String text);
		/**
		 * The screen builds the displayed time or date string from these parts. Seconds come as a
		 * double, so a fraction of a second is passed too.
		 */
		String OnGetSystemTime(int nHour, int nMinute, double nSecond);
		String OnGetSystemDate(int nYear, int nMonth, int nDay);
		/**
		 * The engine reads and writes the screen's formula field through these getters and
		 * setters. The selection comes back as an int array and goes in as a start and an end
		 * position.
		 */
		String OnGetFormulaFieldText();
		void OnSetFormulaFieldText(String text);
		int[] OnGetFormulaFieldSelection();
		void OnSetFormulaFieldSelection(int nStartPos, int nEndPos);
		int[] OnGetSheetScrollIInfo();
		void OnSetSheetScrollIInfo(int nValue, int nMin, int nMax, int nSize, int bHorizontal);
		void OnSheetAutoFilterStatusChanged(int nAutoFilterResult);
		void OnSheetAutoFilterMenu(int nFocusedIndex, String[] filterObjArr, boolean[] bFixedItemArr, boolean[] bCheckedItemArr, int nCount);
		void OnSheetAutoFilterIndexCellRect(int[] a_aRect);
		void OnSheetOutOfMemory();
		void OnSheetDynamicLoading_Start(int a_nSheetIndex);
		void OnSheetDynamicLoading_Complete(int a_nSheetIndex);
		void OnSheetDynamicLoading_PaintStart(int a_nSheetIndex);
		void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect);
	}

	interface PdfViewerListener {
		/**
		 * The OnSet callbacks pass the annotation text after the rectangle and the OnReceive ones
		 * before it, so an implementation must follow each signature's own order.
		 */
		void OnSetPrevAnnot(int nPageNum, int nIndex, int nType, float left, float top, float right, float bottom, String strString);
		void OnSetCurrAnnot(int nPageNum, int nIndex, int nType, float left, float top, float right, float bottom, String strString);
		void OnSetNextAnnot(int nPageNum, int nIndex, int nType, float left, float top, float right, float bottom, String strString);
		void OnReceivePrevAnnot(int nPageNum, int nIndex, int nType, String strString, float left, float top, float right, float bottom);
		void OnReceiveNextAnnot(int nPageNum, int nIndex, int nType, String strString, float left, float top, float right, float bottom);
		void OnPDFHyperLink(String strString);
		void printAnnot();
	}
}
