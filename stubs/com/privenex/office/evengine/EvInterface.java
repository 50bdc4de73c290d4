/*
 * Stand-in for the native office engine (renderer and editor core), which is not rebuilt.
 * It keeps the state the calls set: the opened file and its type, pages / sheets / slides, the
 * current page, zoom and scroll, the text with caret and selection, slide notes, cell values and
 * the attributes edits set, so screens read back what the user set. It keeps a frame for each object
 * inserted (shape, line, image, chart, table) and the sheet's selected range, and reports what a tap selects
 * (OnObjectPoints: cell, object, text mark). It answers through the
 * EvListener callbacks a screen registers with ISetListener: load done, draw (a plain page drawn
 * into the bitmap GetBitmap hands out), save done, paper laid out, a sheet chart made or refused, the text read aloud
 * from a caret. A save writes the opened file to the path asked.
 */
package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class EvInterface {
	private static EvInterface sInterface;
	private static final int CELL_W = 100, CELL_H = 30;
	private final EV mEV = new EV();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private EvListener.ViewerListener mViewer;
	private EvListener.EditorListener mEditor;
	private EvListener.PptEditorListener mPpt;
	private EvListener.SheetEditorListener mSheet;
	private EvListener.PdfViewerListener mPdfListener;
	private PdfDocument mPdf;
	private boolean mAnnotShow;
	private int mHandle, mWidth, mHeight, mExtType, mScrollX, mScrollY, mViewMode, mRow, mCol, mLocale;
	private String mPath, mSource, mLink = "", mLinkText = "";
	private boolean mModified, mWebMode, mPenData;
	private final EV.CONFIG_INFO mConfig = new EV.CONFIG_INFO();
	private final StringBuilder mText = new StringBuilder();
	private int mCaret, mSelStart, mSelEnd;
	private final ArrayDeque<Snap> mUndo = new ArrayDeque<>(), mRedo = new ArrayDeque<>();
	private final ArrayList<String> mNotes = new ArrayList<>(), mSheets = new ArrayList<>();
	private final HashMap<String, String> mCells = new HashMap<>();
	private final EV.SHEET_FORMAT_INFO mFormat = new EV.SHEET_FORMAT_INFO();
	private final EV.PAPER_INFO mPaper = new EV.PAPER_INFO();
	private final EV.BULLET_TYPE mBullet = new EV.BULLET_TYPE();
	private final EV.BWP_CHART mChart = new EV.BWP_CHART();
	private final EV.GUI_SHEET_CHART_EVENT mSheetChart = new EV.GUI_SHEET_CHART_EVENT();
	private final EV.GUI_SHEET_CHART_TITLEINFO_EVENT mChartTitle = new EV.GUI_SHEET_CHART_TITLEINFO_EVENT();
	private final EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxes = new EV.GUI_SHEET_CHART_AXESINFO_EVENT();
	private final EV.GUI_SHEET_CHART_DATALABELINFO_EVENT mChartLabel = new EV.GUI_SHEET_CHART_DATALABELINFO_EVENT();
	private final EV.SET_PARAATT_INFO mPara = new EV.SET_PARAATT_INFO();
	private final EV.BWP_GRAP_ATTR_INFO mGrap = new EV.BWP_GRAP_ATTR_INFO();
	private final EV.GUI_BORDER_EVENT mBorder = new EV.GUI_BORDER_EVENT();
	private int mWrapType;
	private final HashMap<String, Integer> mSizes = new HashMap<>();
	private int mProtect, mFreeze, mChartStyle, mShapeStyle, mMemoShow;
	private EvListener.WordEditorListener mWord;
	private final ArrayList<String> mMemos = new ArrayList<>();	// the word document's comments (memos)
	private int mMemo;
	private int mPenMode, mPenColor, mPenSize, mPenAlpha;
	private final java.util.HashSet<Integer> mDrawn = new java.util.HashSet<>();
	// auto filter: on, its sheet, header row, last data row and column, the chosen item (null: all) and the rows it hides
	private boolean mFilterOn;
	private int mFPage, mFRow, mFLast, mFCol;
	private String mFItem;
	private final java.util.HashSet<Integer> mFHidden = new java.util.HashSet<>();
	// objects inserted: page, type, left, top, right, bottom (px at zoom 100), angle; the selected one (-1 none)
	private final ArrayList<int[]> mObjects = new ArrayList<>();
	private int mObj = -1;
	// the other corner of the sheet's selected range (the active cell is mRow, mCol), and the last touch point
	private int mRow2, mCol2, mTouchX, mTouchY;

	public static synchronized EvInterface getInterface() { if (sInterface == null) sInterface = new EvInterface(); return sInterface; }
	public EV EV() { return mEV; }

	// ---- handle and listeners
	public int IInitInterfaceHandleAddress() { return 1; }
	public int getNativeInterfaceHandle() { return mHandle; }
	public void setNativeInterfaceHandle(int h) { mHandle = h; }
	public void SetInterfaceHandleAddress(int h) { mHandle = h; }
	public void ISetListener(EvListener.ViewerListener viewer, EvListener.EditorListener editor, EvListener.WordEditorListener word,
			EvListener.PptEditorListener ppt, EvListener.SheetEditorListener sheet, EvListener.PdfViewerListener pdf) {
		mViewer = viewer; mEditor = editor; mWord = word; mPpt = ppt; mSheet = sheet; mPdfListener = pdf;
	}
	public void ISetLocale(int nLocale) { mLocale = nLocale; }

	// ---- open, close, save
	public void IInitialize(int w, int h) { mWidth = w; mHeight = h; }
	public void IChangeScreen(int nType, int w, int h) { mWidth = w; mHeight = h; draw(0); }
	public void IChangeViewMode(int nMode, int w, int h, int nRedraw) { mViewMode = nMode; mWidth = w; mHeight = h; draw(0); }

	/** Reads the file; the answer (OnLoadComplete, or OnLoadFail -1 for a missing or unreadable file) comes later on the main thread. */
	public void IOpen(String path, int w, int h, int bpp, int nLocale, int nOption, String tempPath, String bookmarkPath) { open(path, path, w, h, nLocale, tempPath, false, null); }
	/** A new document at path, filled from the template file when one is given; answered with OnNewDoc. */
	public void INewDocument(String path, String templatePath, int w, int h, int nLocale, String tempPath) {
		open(path, templatePath != null && new File(templatePath).exists() ? templatePath : null, w, h, nLocale, tempPath, true, null);
	}
	/** An encrypted document (a PDF with an /Encrypt dictionary, an Office file in an encrypted container) fails with -5 without a password, -22 with a wrong one. */
	private void open(String path, String source, int w, int h, int nLocale, String tempPath, boolean bNew, String password) {
		mWidth = w; mHeight = h; mLocale = nLocale;
		mPath = path; mSource = source; mConfig.nDocExtType = mExtType = getDocFileExtentionType(path); mPdf = null; mAnnotShow = false;
		mText.setLength(0); mMemos.clear(); mMemo = mMemoShow = 0; mWebMode = false; mNotes.clear(); mSheets.clear(); mCells.clear(); mUndo.clear(); mRedo.clear(); mFilterOn = false; mFHidden.clear();
		mCaret = mSelStart = mSelEnd = mRow = mCol = mRow2 = mCol2 = mScrollX = mScrollY = 0; mModified = mPenData = false; mObjects.clear(); mObj = -1;
		mConfig.nZoomRatio = 100; mConfig.nMinZoom = 25; mConfig.nMaxZoom = 400; mConfig.nFitToWidthZoomValue = mConfig.nFitToHeightZoomValue = 100;
		int pages = 1;
		try {
			if (source != null) pages = load(decrypt(Files.readAllBytes(new File(source).toPath()), password));
		} catch (Exception e) {
			final int err = e instanceof SecurityException ? (password == null ? -5 : -22) : -1;
			mHandler.post(() -> { if (mViewer != null) mViewer.OnLoadFail(err); });
			return;
		}
		if (isSlides() && mNotes.isEmpty()) mNotes.add("");
		if (isSheet() && mSheets.isEmpty()) mSheets.add("Sheet1");
		mConfig.nTotalPages = isSlides() ? mNotes.size() : isSheet() ? mSheets.size() : pages;
		mConfig.nCurPage = 1;
		mHandler.post(() -> {
			if (bNew && mEditor != null) mEditor.OnNewDoc(1);
			else if (mViewer != null) mViewer.OnLoadComplete();
			draw(isSheet() ? 2 : 0);	// a sheet opens with its first cell active: 2 reports the selection
			if (isSheet()) reportSelection();
			if (mViewer != null) mViewer.OnTotalLoadComplete();
		});
	}
	public void AddOpendFileList(String path, String tempPath) { }
	public void IOpenEx(String path, String password, String tempPath) { open(path, path, mWidth, mHeight, mLocale, tempPath, false, password == null ? "" : password); }
	public void IClose() { mPath = null; mConfig.nTotalPages = mConfig.nCurPage = 0; mHandler.post(() -> { if (mViewer != null) mViewer.OnCloseDoc(); }); }
	public void DeleteOpenedFileList(String path) { }

	/** Writes the opened file (the template of a new document, else an empty file) to strPath; a PDF export gets a blank page per page. */
	public void ISaveDocument(String strPath) {
		int result = 1;
		try {
			File out = new File(strPath);
			if (strPath.toLowerCase().endsWith(".pdf") && mExtType != 6) writePdf(out);
			else {
				if (mSource == null) new FileOutputStream(out).close();
				else if (!new File(mSource).getCanonicalPath().equals(out.getCanonicalPath())) Files.copy(new File(mSource).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
				mPath = mSource = strPath; mModified = false;
			}
		} catch (Exception e) {
			result = 0;
		}
		final int r = result;
		mHandler.post(() -> { if (mEditor != null) mEditor.OnSaveDoc(r); });
	}
	public boolean IDocumentModified_Editor() { return mModified; }
	/** A page counts as modified until its slide thumbnail is drawn again (ISlideObjStartEx). */
	public boolean IPageModified_Editor(int nPage) { return mModified && !mDrawn.contains(nPage); }
	public void ISetResetUndoData() { mUndo.clear(); mRedo.clear(); }
	public void ICancel() { mHandler.post(() -> { if (mViewer != null) mViewer.OnCancelMode(); }); }
	/** Prints the pages one by one: each is drawn unscrolled into the bitmap GetPrintBitmap(0, page) hands out and reported with OnPrintedCount; a null bitmap ends early. OnPrintCompleted tells the count. */
	public void IPrint() { printPage(1); }
	private void printPage(int nPage) {
		mHandler.post(() -> {
			if (mViewer == null) return;
			Bitmap b = nPage <= mConfig.nTotalPages ? mViewer.GetPrintBitmap(0, nPage) : null;
			if (b == null) { mViewer.OnPrintCompleted(nPage - 1); return; }
			int sx = mScrollX, sy = mScrollY; mScrollX = mScrollY = 0; paint(b, nPage); mScrollX = sx; mScrollY = sy;
			mViewer.OnPrintedCount(nPage);
			printPage(nPage + 1);
		});
	}

	/** ppt and pps 1, doc 2, xls 5, pdf 6, txt 12, docx 18, pptx and ppsx 19, xlsx 20, other 0. */
	public int getDocFileExtentionType(String path) {
		String p = path == null ? "" : path.toLowerCase();
		String ext = p.substring(p.lastIndexOf('.') + 1);
		switch (ext) {
			case "ppt": case "pps": return 1;
			case "doc": return 2;
			case "xls": return 5;
			case "pdf": return 6;
			case "txt": return 12;
			case "docx": return 18;
			case "pptx": case "ppsx": return 19;
			case "xlsx": return 20;
			default: return 0;
		}
	}
	/** The engine's own type of a word file, found from its content: 3 for the binary format, 15 for the zip (OOXML) one. */
	public int IGetDocType() {
		if (mExtType != 2 && mExtType != 18) return mExtType;
		try (InputStream in = new FileInputStream(mSource)) { return in.read() == 'P' && in.read() == 'K' ? 15 : 3; } catch (Exception e) { return mExtType == 18 ? 15 : 3; }
	}

	// ---- view: config, zoom, pages, scroll
	public EV.CONFIG_INFO IGetConfig() { return mConfig; }
	public void ISetZoom(int nMode, int nZoom, int a, int b, int c, int d, int e, int f, int g, int h, int i) {
		mConfig.nZoomRatio = Math.max(mConfig.nMinZoom, Math.min(mConfig.nMaxZoom, nZoom)); draw(0);
	}
	public void IMovePage(int nType, int nPage) {
		int page = nType == 6 ? nPage : nType == 0 ? 1 : nType == 1 ? mConfig.nCurPage - 1 : nType == 2 ? mConfig.nCurPage + 1 : mConfig.nTotalPages;
		if (page < 1 || page > mConfig.nTotalPages) return;
		mConfig.nCurPage = page; mRow = mCol = 0;
		mHandler.post(() -> { if (mViewer != null) mViewer.OnPageMove(mConfig.nCurPage, mConfig.nTotalPages, nType); });
		draw(61);
	}
	public int IGetCurrentSheetIndex() { return mConfig.nCurPage - 1; }
	public void IScroll(int nDir, int nAmount, int a, int b, int c) {
		if (nDir == 0) mScrollY -= nAmount; else if (nDir == 1) mScrollY += nAmount; else if (nDir == 2) mScrollX -= nAmount; else if (nDir == 3) mScrollX += nAmount;
		else mScrollY += b;
		clampScroll(); draw(0);
	}
	public void IFlick(int dx, int dy) { mScrollX += dx; mScrollY += dy; clampScroll(); draw(0); }
	public EV.SCROLLINFO_EDITOR IGetScrollInfo_Editor() {
		EV.SCROLLINFO_EDITOR s = new EV.SCROLLINFO_EDITOR();
		s.nCurPosX = mScrollX; s.nCurPosY = mScrollY; s.nWidth = mWidth * mConfig.nZoomRatio / 100; s.nHeight = mHeight * mConfig.nZoomRatio / 100 * Math.max(1, mConfig.nTotalPages);
		return s;
	}
	public EV.SCREEN_INFO IGetScreenPos() { EV.SCREEN_INFO s = new EV.SCREEN_INFO(); s.nX = -mScrollX; s.nY = -mScrollY; s.nWidth = mWidth; s.nHeight = mHeight; return s; }
	/** 1 is also the view the word editor sets as reading aloud starts: with a caret (nothing marked) the text from it on goes to OnTextToSpeachString. */
	public void ISetViewMode(int nMode) {
		mViewMode = nMode; draw(0);
		if (nMode == 1 && mSelStart == mSelEnd) { final String s = mText.substring(mCaret); mHandler.post(() -> { if (mViewer != null) mViewer.OnTextToSpeachString(s); }); }
	}
	public int IGetViewOption() { return mViewMode; }
	public void ISetWebMode() { mWebMode = true; draw(0); }
	public void ISetPrintMode() { mWebMode = false; draw(0); }
	public int IsWebMode() { return mWebMode ? 1 : 0; }
	public int IsAvailableWebMode() { return mExtType == 2 || mExtType == 18 ? 1 : 0; }
	public void INoMarginView() { mViewMode = mViewMode == 4 ? 0 : 4; draw(0); }
	public void ISetScreenMode(int nMode) { draw(0); }

	// ---- text: caret, selection, input, clipboard, undo
	/** 0 press, 1 move, 2 release, 3 double tap or long press (marks the word under it). A press selects the object under it, else the cell or the caret place; a move drags a sheet range or scrolls a PDF. */
	public void IHIDAction(int nAction, int x, int y, int nParam) {
		if (nAction == 3 && !isSheet() && !isSlides()) { int o = offsetAt(x, y), a = o, b = o; while (a > 0 && Character.isLetterOrDigit(mText.charAt(a - 1))) a--; while (b < mText.length() && Character.isLetterOrDigit(mText.charAt(b))) b++; mSelStart = a; mSelEnd = mCaret = b; draw(0); reportSelection(); return; }
		if (mPdf != null && nAction == 1) { mScrollX -= x - mTouchX; mScrollY -= y - mTouchY; mTouchX = x; mTouchY = y; clampScroll(); draw(0); return; }
		if (nAction == 0) { mTouchX = x; mTouchY = y; }
		if (mPdf != null && nAction == 0 && mAnnotShow) { PdfDocument.Annot a = annotAt(mPdf.mNotes, x, y); if (a != null) { openNote(a); return; } }
		if (nAction == 0 && mPdf == null) {
			mObj = -1;
			for (int i = mObjects.size() - 1; i >= 0 && mObj < 0; i--) { int[] r = objectRect(i); if (mObjects.get(i)[0] == mConfig.nCurPage && x >= r[0] && x < r[2] && y >= r[1] && y < r[3]) mObj = i; }
			if (mObj >= 0) { draw(0); reportSelection(); return; }
		}
		if (isSheet() && (nAction == 0 || nAction == 1)) {
			int r = (y + mScrollY) * 100 / mConfig.nZoomRatio / CELL_H, c = (x + mScrollX) * 100 / mConfig.nZoomRatio / CELL_W;
			if (nAction == 1) { extendTo(r, c); return; }
			selectCell(r, c); if (filterOnHere() && mRow == mFRow && mCol == mFCol) filterMenu(); return;
		}
		if (nAction == 0 && !isSheet() && !isSlides()) { mCaret = mSelStart = mSelEnd = offsetAt(x, y); draw(0); }
		if (nAction == 0) reportSelection();
	}
	public void ICaretMove(int nDir, boolean bShift, boolean bCtrl) {
		if (isSheet()) { int dr = nDir == 0 ? -1 : nDir == 1 ? 1 : 0, dc = nDir == 2 ? -1 : nDir == 3 ? 1 : 0; if (bShift) extendTo(mRow2 + dr, mCol2 + dc); else selectCell(mRow + dr, mCol + dc); return; }
		if (nDir == 6 || nDir == 7) { IMovePage(nDir == 6 ? 1 : 2, 0); return; }
		int lineStart = mText.lastIndexOf("\n", mCaret - 1) + 1, col = mCaret - lineStart;
		if (nDir == 2) mCaret = Math.max(0, mCaret - 1);
		else if (nDir == 3) mCaret = Math.min(mText.length(), mCaret + 1);
		else if (nDir == 0 && lineStart > 0) { int prev = mText.lastIndexOf("\n", lineStart - 2) + 1; mCaret = Math.min(prev + col, lineStart - 1); }
		else if (nDir == 1) { int next = mText.indexOf("\n", mCaret); if (next >= 0) { int end = mText.indexOf("\n", next + 1); mCaret = Math.min(next + 1 + col, end < 0 ? mText.length() : end); } }
		if (bShift) mSelEnd = mCaret; else mSelStart = mSelEnd = mCaret;
		draw(0);
	}
	public void ICaretMark(int nType, int nPos) { mCaret = mSelStart = mSelEnd = Math.max(0, Math.min(mText.length(), nPos)); draw(0); }
	public EV.CARET_INFO IGetCaretInfo_Editor() {
		EV.CARET_INFO c = new EV.CARET_INFO();
		int line = 0, lineStart = 0;
		for (int i = 0; i < mCaret; i++) if (mText.charAt(i) == '\n') { line++; lineStart = i + 1; }
		c.bCaret = mSelStart == mSelEnd ? 1 : 2; c.nX = (mCaret - lineStart) * textSize() * 6 / 10 - mScrollX; c.nY = (line + 1) * lineHeight() - mScrollY;
		return c;
	}
	public void ISelectAll() { mSelStart = 0; mSelEnd = mCaret = mText.length(); draw(0); }
	public String IGetMarkString() { return mText.substring(Math.min(mSelStart, mSelEnd), Math.max(mSelStart, mSelEnd)); }
	public void ICharInsert(int nType, int nCode, int nCount) {
		if (nCode == 8 && mObj >= 0) { mObjects.remove(mObj); mObj = -1; changed(); reportSelection(); }
		else if (nCode == 8) { int n = Math.min(Math.max(nCount, 1), mCaret); edit(mCaret - n, mCaret, ""); }
		else edit(Math.min(mSelStart, mSelEnd), Math.max(mSelStart, mSelEnd), String.valueOf((char) (nCode == 13 ? 10 : nCode)));
	}
	public void IInsertString(String str, int nType, int nPos, int nLen) {
		int p = nPos < 0 || nPos > mText.length() ? mCaret : nPos;
		edit(p, p, str.substring(0, Math.min(str.length(), Math.max(0, nLen))));
	}
	/** 0 cut, 1 copy, 2..4 paste (plain, value, format) of strData. */
	public void IEditDocument(int nCmd, int nDataType, String strData) {
		if (nCmd <= 1) {
			final String sel = isSheet() ? cell(mRow, mCol) : IGetMarkString();
			if (nCmd == 0) { if (isSheet()) setCell(mRow, mCol, ""); else edit(Math.min(mSelStart, mSelEnd), Math.max(mSelStart, mSelEnd), ""); }
			mHandler.post(() -> { if (mViewer != null) mViewer.OnEditCopyCut(1, nDataType, sel, null, nCmd); });
		} else if (strData != null) {
			if (isSheet()) setCell(mRow, mCol, strData); else edit(Math.min(mSelStart, mSelEnd), Math.max(mSelStart, mSelEnd), strData);
		}
	}
	/** 1 undo, 0 redo. */
	public void IRedoUndo(int nUndo) {
		ArrayDeque<Snap> from = nUndo == 1 ? mUndo : mRedo, to = nUndo == 1 ? mRedo : mUndo;
		if (from.isEmpty()) return;
		to.push(new Snap()); from.pop().restore();
		mModified = true; mDrawn.clear();
		mHandler.post(() -> { if (mEditor != null) mEditor.OnUndoOrRedo(nUndo == 1, 0, mConfig.nCurPage, mConfig.nCurPage); });
		draw(2);
	}
	/** Bits: 1 redo and 2 undo possible, 4 a document open, 0x10 modified. */
	public long IGetEditStauts_Editor() { return (mRedo.isEmpty() ? 0 : 1) | (mUndo.isEmpty() ? 0 : 2) | (mPath != null ? 4 : 0) | (mModified ? 0x10 : 0) | (mMemos.isEmpty() ? 0 : 0x40000); }
	public void ISearchStop() { }
	/** Finds strFind after (or, bPrev, before) the selection, or in the cells after the active one; selects it, goes to its page and answers OnSearchMode 1, or 0 when there is none. */
	public void ISearch(String strFind, int bMatchCase, int bWholeWord, int bPrev) {
		if (isSheet()) { answerSearch(find(strFind, bPrev == 1) ? 1 : 0, 0); return; }
		String text = bMatchCase == 1 ? mText.toString() : mText.toString().toLowerCase(), find = bMatchCase == 1 ? strFind : strFind.toLowerCase();
		int at = bPrev == 1 ? text.lastIndexOf(find, Math.min(mSelStart, mSelEnd) - 1) : text.indexOf(find, Math.max(mSelStart, mSelEnd));
		if (at >= 0) { mSelStart = at; mSelEnd = mCaret = at + find.length(); if (mPdf != null) mConfig.nCurPage = mPdf.pageAt(at); }
		final int result = at >= 0 ? 1 : 0;
		mHandler.post(() -> { if (mViewer != null) mViewer.OnSearchMode(result, mConfig.nCurPage, mConfig.nTotalPages, 0); });
		draw(0);
	}
	/** The titles of the PDF's outline, in page order. */
	public String[] IGetBookmarkList() {
		String[] a = new String[mPdf == null ? 0 : mPdf.mBookmarks.size()];
		for (int i = 0; i < a.length; i++) a[i] = mPdf.mBookmarks.get(i).title;
		return a;
	}
	public void IGotoBookmark(int nIndex) { if (mPdf != null && nIndex >= 0 && nIndex < mPdf.mBookmarks.size()) IMovePage(6, mPdf.mBookmarks.get(nIndex).nPage); }
	/** nType 0 replaces the marked find text and finds the next, 1 replaces all. */
	public void IReplace(String strFind, String strReplace, int nType) {
		int n = 0;
		if (nType == 1) { mSelStart = mSelEnd = mCaret = 0; mRow = mCol = 0; if (isSheet() && replaceMark(strFind, strReplace)) n++; while (find(strFind, false)) { replaceMark(strFind, strReplace); n++; } }
		else if (replaceMark(strFind, strReplace)) n = 1;
		answerSearch(nType == 1 ? (n > 0 ? 1 : 0) : (find(strFind, false) || n > 0 ? 1 : 0), n);
	}

	// ---- slides
	public void ISlideNoteInput(int nPage, String strNote, int nLen) { if (nPage >= 1 && nPage <= mNotes.size() && !strNote.equals(mNotes.get(nPage - 1))) { keep(); mNotes.set(nPage - 1, strNote); mModified = true; mDrawn.clear(); } }
	public String IGetSlideNoteString_Editor(int nPage) { return nPage >= 1 && nPage <= mNotes.size() ? mNotes.get(nPage - 1) : ""; }
	/** 0 duplicates slide nPage after it, 1 adds a slide after the current one, 2 deletes slide nPage, 3 / 4 move it one down / up. */
	public void ISlideAddMove(int nCmd, int nPage, int nParam) {
		int i = nPage - 1, n = mNotes.size();
		keep();
		if (nCmd == 0 && i >= 0 && i < n) mNotes.add(i + 1, mNotes.get(i));
		else if (nCmd == 1) mNotes.add(Math.min(mConfig.nCurPage, n), "");
		else if (nCmd == 2 && n > 1 && i >= 0 && i < n) mNotes.remove(i);
		else if (nCmd == 3 && i >= 0 && i + 1 < n) mNotes.add(i + 1, mNotes.remove(i));
		else if (nCmd == 4 && i > 0 && i < n) mNotes.add(i - 1, mNotes.remove(i));
		mConfig.nTotalPages = mNotes.size(); mConfig.nCurPage = Math.min(mConfig.nCurPage, mConfig.nTotalPages);
		changed();
	}
	public void IGetMasterSlideImage(int w, int h) { if (mPpt != null) { Bitmap b = mPpt.OnPptGetSlidesBitmap(0, 0, w, h, null); if (b != null) paint(b, 0); } }
	public void ISlideObjStartEx(int w, int h, int nPage) {
		if (mPpt == null) return;
		Bitmap b = mPpt.OnPptGetSlidesBitmap(1, nPage, w, h, IGetSlideNoteString_Editor(nPage));
		if (b != null) paint(b, nPage);
		mDrawn.add(nPage);
	}
	public void ISlideShow(int w, int h, int nPage, int a, int b) { mWidth = w; mHeight = h; if (nPage > 0) mConfig.nCurPage = nPage; draw(0); }
	/** 1 previous slide, 2 next slide; past the last one ends the show. */
	public void ISlideShowPlay(int nCmd) {
		if (nCmd == 2 && mConfig.nCurPage >= mConfig.nTotalPages) { mHandler.post(() -> { if (mViewer != null) mViewer.OnTerminate(); }); return; }
		mConfig.nCurPage = Math.max(1, mConfig.nCurPage + (nCmd == 1 ? -1 : nCmd == 2 ? 1 : 0)); draw(0);
	}
	public void ISetPenMode(int nMode) { mPenMode = nMode; }
	public void ISetPenColor(int nColor) { mPenColor = nColor; }
	public void ISetPenSize(int nSize) { mPenSize = nSize; }
	public void ISetPenTransparency(int nAlpha) { mPenAlpha = nAlpha; }
	public void ISetPenPosition(int[] x, int[] y, int nCount) { if (nCount > 0) mPenData = true; }
	public int IIsPenDataForSlideShow() { return mPenData ? 1 : 0; }
	public void IDeletePenDataForSlideShow() { mPenData = false; }
	public void ISetClearAllPen() { mPenData = false; draw(0); }
	public int IGetBWPProtectStatusInfo() { return 0; }
	public EV.DUALVIEW_POS IGetDualViewPosForSlideShow(int x, int y) { EV.DUALVIEW_POS p = new EV.DUALVIEW_POS(); p.nPosX = x; p.nPosY = y; return p; }

	// ---- sheets
	public String[] IGetSheetNameList() { return mSheets.toArray(new String[0]); }
	public void IGetSheetInfo(EV.SHEET_INFO info, int nIndex) { info.bProtectSheet = mProtect; info.bFreeze = mFreeze; }
	public EV.SHEET_CELL_INFO IGetCellInfo() {
		EV.SHEET_CELL_INFO c = new EV.SHEET_CELL_INFO();
		c.tActiveRange = range(mRow, mCol); c.tSelectedRange = selRange(); c.tEditTextRange = range(mRow, mCol);
		Integer w = mSizes.get("1:" + mCol), h = mSizes.get("0:" + mRow);
		c.wColWidth = w == null ? CELL_W : w; c.wRowHeight = h == null ? CELL_H : h;
		return c;
	}
	public int IGetCellType() { return cell(mRow, mCol).isEmpty() ? 256 : 0; }
	/** dwCellType 1 tells a filled cell, 0x40 a row the filter hides. */
	public EV.SHEET_FORMAT_INFO IGetFormatInfo() { mFormat.dwCellType = (mFormat.dwCellType & ~0x41) | (cell(mRow, mCol).isEmpty() ? 0 : 1) | (filterOnHere() && mFHidden.contains(mRow) ? 0x40 : 0); return mFormat; }
	public void ISheetFormat(int wFormat, int wDecimalPlaces, int bSeparate, int wCurrency, int wNegative, int wDate, int wTime, int wFraction, boolean bApply) {
		mFormat.wFormat = wFormat; mFormat.wDecimalPlaces = wDecimalPlaces; mFormat.bSeparate = bSeparate; mFormat.wCurrency = wCurrency;
		mFormat.wNegative = wNegative; mFormat.wDate = wDate; mFormat.wTime = wTime; mFormat.wFraction = wFraction; changed();
	}
	public void ICharInput() { if (mSheet != null) setCell(mRow, mCol, mSheet.OnGetFormulaFieldText()); }
	/** Ends cell input: the formula field text goes into the active cell; 1 and 6 leave input. */
	public void ISheetInputField(int nCmd) {
		if (mSheet == null) return;
		if (nCmd == 0 || nCmd == 1 || nCmd == 6) setCell(mRow, mCol, mSheet.OnGetFormulaFieldText());
		if (nCmd == 1 || nCmd == 6) mHandler.post(() -> { if (mSheet != null) mSheet.OnSheetInputField(1, nCmd); });
	}
	public void ISheetFocus() { mHandler.post(() -> { if (mSheet != null) { mSheet.OnSetFormulaFieldText(cell(mRow, mCol)); mSheet.OnSheetFocus(); } }); }
	/** Cells keep no comments here, so there is none to show. */
	public String IGetCommentText() { return null; }
	public void IGetNextCommentText() { }
	public void IGetPrevCommentText() { }
	public boolean ISheetFilterIsRunning() { return filterOnHere(); }
	public void IGetSortRange(EV.RANGE r, int nType) { EV.RANGE g = selRange(); r.nRow1 = g.nRow1; r.nRow2 = g.nRow2; r.nCol1 = g.nCol1; r.nCol2 = g.nCol2; }
	/** 2 clears all, 0 the contents, 1 the formats of the active cell. */
	public void ISheetClear(int nType) { if (nType != 1) setCell(mRow, mCol, ""); }
	public void ISheetRecalculate() { draw(2); }
	public void ISheetProtection() { mProtect ^= 1; draw(2); }
	public void ISheetFixFrame() { mFreeze ^= 1; draw(2); }
	public void ISheetMerge() { changed(); }
	/** Turns the filter off, or on for the active column's run of filled cells (its top cell the header); an empty active cell is no range, so it stays off. */
	public void ISheetFilter() {
		if (filterOnHere()) { mFilterOn = false; mFHidden.clear(); changed(); mHandler.post(() -> { if (mSheet != null) mSheet.OnSheetAutoFilterStatusChanged(0); }); return; }
		if (cell(mRow, mCol).isEmpty()) return;
		mFilterOn = true; mFPage = mConfig.nCurPage; mFCol = mCol; mFItem = null; mFHidden.clear();
		for (mFRow = mRow; mFRow > 0 && !cell(mFRow - 1, mCol).isEmpty(); ) mFRow--;
		for (mFLast = mRow; !cell(mFLast + 1, mCol).isEmpty(); ) mFLast++;
		EV.RANGE g = range(mFRow, mFCol);
		final int[] rect = { g.nLeft, g.nTop, g.nRight, g.nBottom };
		changed();
		mHandler.post(() -> { if (mSheet != null) { mSheet.OnSheetAutoFilterIndexCellRect(rect); mSheet.OnSheetAutoFilterStatusChanged(1); } });
	}
	/** nCmd 1: the fixed items "Ascending" and "Descending" sort the data rows, any other shows all; nCmd 0 shows only the rows holding strItem (an item no row holds: the blank rows). */
	public void ISheetFilterCommand(int nIndex, int nCmd, String strItem) {
		if (!filterOnHere()) return;
		ArrayList<String> vals = new ArrayList<>();
		for (int r = mFRow + 1; r <= mFLast; r++) vals.add(cell(r, mFCol));
		if (nCmd == 1 && ("Ascending".equals(strItem) || "Descending".equals(strItem))) {
			vals.sort("Ascending".equals(strItem) ? String::compareTo : (x, y) -> y.compareTo(x));
			for (int r = mFRow + 1; r <= mFLast; r++) setCell(r, mFCol, vals.get(r - mFRow - 1));
		} else mFItem = nCmd == 1 ? null : vals.contains(strItem) ? strItem : "";
		mFHidden.clear();
		for (int r = mFRow + 1; mFItem != null && r <= mFLast; r++) if (!cell(r, mFCol).equals(mFItem)) mFHidden.add(r);
		changed();
	}
	public void ISheetFunction(int nFunction) { }
	/** Sheet commands: 0 adds a sheet at the end, 1 deletes sheet a, 2 renames sheet a to strText, 3 moves sheet a to place b. */
	public void ISheetEdit(int nCmd, String strText, int a, int b, int c, int d) {
		ArrayList<Integer> order = new ArrayList<>();
		for (int i = 1; i <= mSheets.size(); i++) order.add(i);
		if (nCmd == 0) { int n = mSheets.size() + 1; while (mSheets.contains("Sheet" + n)) n++; mSheets.add("Sheet" + n); }
		else if (nCmd == 1 && mSheets.size() > 1) { mSheets.remove(a); order.remove(a); }
		else if (nCmd == 2 && strText != null) mSheets.set(a, strText);
		else if (nCmd == 3) { mSheets.add(b, mSheets.remove(a)); order.add(b, order.remove(a)); }
		HashMap<String, String> m = new HashMap<>();
		for (String k : mCells.keySet()) { String[] p = k.split(":", 2); int n = order.indexOf(Integer.parseInt(p[0])) + 1; if (n > 0) m.put(n + ":" + p[1], mCells.get(k)); }
		mCells.clear(); mCells.putAll(m);
		mConfig.nTotalPages = mSheets.size(); mConfig.nCurPage = Math.min(mConfig.nCurPage, mConfig.nTotalPages);
		mModified = true; draw(773);
	}
	public void ISheetSetAlignment(int nHorizontal, int nVertical) { mFormat.wHorizontalAlignment = nHorizontal; mFormat.wVerticalAlignment = nVertical; changed(); }
	/** 0 row height, 1 column width; nValue 0 with nAuto set keeps the default. */
	public void ISheetSetRowColSize(int nType, int nValue, int nAuto) { mSizes.put(nType + ":" + (nType == 0 ? mRow : mCol), nValue <= 0 ? (nType == 0 ? CELL_H : CELL_W) : nValue); changed(); }
	public void ISheetShowHideRowCol(int nType, int nShow, int nParam) { changed(); }
	/** Inserts (bInsert 1) or deletes nCount rows / columns at the active cell. */
	public void ISheetInsertRows(int bInsert, int nCount, int nParam) { shiftCells(true, mRow, bInsert == 1 ? nCount : -nCount, -1); }
	public void ISheetInsertColumns(int bInsert, int nCount, int nParam) { shiftCells(false, mCol, bInsert == 1 ? nCount : -nCount, -1); }
	/** Inserts (bInsert 1) or deletes the active cell: nType 0 shifts along its row, 1 along its column, 2 whole row, 3 whole column. */
	public void ISheetInsertCell(int bInsert, int nType) {
		boolean rows = nType == 1 || nType == 2;
		shiftCells(rows, rows ? mRow : mCol, bInsert == 1 ? 1 : -1, nType == 0 ? mRow : nType == 1 ? mCol : -1);
	}
	/** Sorts the selected range: nType 1 its rows by the key columns, 0 its columns by the key rows; a key counts from 1 in the range, negative descending, 0 none. */
	public void ISheetSort(int nType, int nKey1, int nKey2, int nKey3) {
		EV.RANGE g = selRange();
		boolean rows = nType == 1;
		int from = rows ? g.nRow1 : g.nCol1, to = rows ? g.nRow2 : g.nCol2, start = rows ? g.nCol1 : g.nRow1, n = (rows ? g.nCol2 : g.nRow2) - start + 1;
		ArrayList<String[]> lines = new ArrayList<>();
		for (int l = from; l <= to; l++) { String[] v = new String[n]; for (int i = 0; i < n; i++) v[i] = rows ? cell(l, start + i) : cell(start + i, l); lines.add(v); }
		lines.sort((a, b) -> { for (int k : new int[] { nKey1, nKey2, nKey3 }) { int d = k == 0 || Math.abs(k) > n ? 0 : a[Math.abs(k) - 1].compareTo(b[Math.abs(k) - 1]); if (d != 0) return k < 0 ? -d : d; } return 0; });
		keep();
		for (int l = from; l <= to; l++) for (int i = 0; i < n; i++) { String v = lines.get(l - from)[i]; mCells.put(mConfig.nCurPage + ":" + (rows ? l : start + i) + ":" + (rows ? start + i : l), v); }
		changed();
	}

	// ---- attributes kept for read back
	/** Applies the paper, then answers OnPaperLayoutMode once the pages are laid out again. */
	public void ISetPaperInfo(int nMask, EV.PAPER_INFO p) {
		mPaper.a_SizeType = p.a_SizeType; mPaper.a_OrientationType = p.a_OrientationType; mPaper.a_MarginType = p.a_MarginType; mPaper.a_Column = p.a_Column;
		mPaper.a_Top = p.a_Top; mPaper.a_Bottom = p.a_Bottom; mPaper.a_Left = p.a_Left; mPaper.a_Right = p.a_Right; mPaper.a_bAllPage = p.a_bAllPage;
		changed();
		mHandler.post(() -> { if (mWord != null) mWord.OnPaperLayoutMode(); });
	}
	public void IGetPaperInfo(EV.PAPER_INFO p) {
		p.a_SizeType = mPaper.a_SizeType; p.a_OrientationType = mPaper.a_OrientationType; p.a_MarginType = mPaper.a_MarginType; p.a_Column = mPaper.a_Column;
		p.a_Top = mPaper.a_Top; p.a_Bottom = mPaper.a_Bottom; p.a_Left = mPaper.a_Left; p.a_Right = mPaper.a_Right; p.a_bAllPage = mPaper.a_bAllPage;
	}
	/** 0 bullet, 1 numbering, 2 none. */
	public void IBulletNumbering(int nMode, int nType, int bRestart) { mBullet.nBulletMode = nMode; mBullet.nBulletType = nMode == 2 ? 0 : nType; changed(); }
	public EV.BULLET_TYPE IGetBulletType_Editor() { return mBullet; }
	public void IHyperlinkEditor(String strText, String strLink) { mLinkText = strText == null ? mLinkText : strText; mLink = strLink; changed(); }
	public EV.HYPERLINK_INFO IGetHyperLinkInfo_Editor() {
		EV.HYPERLINK_INFO h = new EV.HYPERLINK_INFO();
		h.bUse = mLink != null && !mLink.isEmpty() ? 1 : 0; h.szHyperLink = mLink; h.szHyperText = mLinkText.isEmpty() ? IGetMarkString() : mLinkText;
		return h;
	}
	public boolean IGetHyperLinkInfo_Enable() { return true; }
	public EV.BWP_CHART IGetBwpChart() { return mChart; }
	/** Mask bits: 1 type, dimension and bar type; 4 title; 8 x axis; 16 y axis; 32 legend; data whenever given. */
	public void ISetBwpChart(int nMask, int nType, String[] data, String[] serial, String[] item, int nItemCnt, int nSerialCnt, int nReserved,
			String strTitle, String strXAxis, String strYAxis, int nLegend, int nDimension, int nBarType, int nStyle) {
		EV.BWP_CHART c = mChart;
		if ((nMask & 1) != 0) { c.nChartType = nType; c.nDimension = nDimension; c.nBarType = nBarType; }
		if (data != null) { c.serialData = data; c.strSerialName = serial; c.strItemName = item; c.nItemCnt = nItemCnt; c.nSerialCnt = nSerialCnt; }
		if ((nMask & 4) != 0) c.szTitle = strTitle == null ? "" : strTitle;
		if ((nMask & 8) != 0) c.szXAxis = strXAxis == null ? "" : strXAxis;
		if ((nMask & 16) != 0) c.szYAxis = strYAxis == null ? "" : strYAxis;
		if ((nMask & 32) != 0) c.nLegend = nLegend;
		if (nStyle != 0) mChartStyle = nStyle;
		changed();
	}
	public void ISetChartStyle(int nStyle) { mChartStyle = nStyle; mSheetChart.nChartStyle = mChartTitle.nChartStyle = nStyle; changed(); }
	public int IGetBWPChartStyle() { return mChartStyle; }
	/** Answers OnSheetChart before it returns (the chart panel reads the answer right after the call): -1, and nothing changes, for a surface chart (8) over fewer than 2 rows or columns; 0 once the chart is made or changed. */
	public void ISheetInsertChart(int nChart, EV.RANGE range, int nSeriesIn, String strTitle, String strXAxis, String strYAxis, int nLegend, int nDimension,
			boolean bStacked, boolean bPercent, boolean bCluster, int nStyle, boolean bExternData) {
		if (nChart == 8 && (range.nRow2 <= range.nRow1 || range.nCol2 <= range.nCol1)) { if (mSheet != null) mSheet.OnSheetChart(-1); return; }
		EV.GUI_SHEET_CHART_EVENT c = mSheetChart;
		c.nChart = mChartTitle.nChart = mChartAxes.nChart = mChartLabel.nChart = nChart; c.tRange = range; c.nSeriesIn = nSeriesIn;
		c.szTitle = strTitle == null ? c.szTitle : strTitle; c.szXAxis = strXAxis == null ? c.szXAxis : strXAxis; c.szYAxis = strYAxis == null ? c.szYAxis : strYAxis;
		c.nLegend = nLegend; c.nDimension = nDimension; c.bStacked = bStacked; c.bPercent = bPercent; c.bCluster = bCluster; c.nChartStyle = nStyle; c.bExternData = bExternData;
		if (mObj < 0 || mObjects.get(mObj)[1] != 8) insertObject(8, 300, 200); else changed();
		if (mSheet != null) mSheet.OnSheetChart(0);
	}
	public EV.GUI_SHEET_CHART_EVENT IGetChartInfo() { return mSheetChart; }
	public void IChartTitleInfo(int nChart, int nStyle, boolean bShowTitle, boolean bShowBorder) { mChartTitle.nChartStyle = nStyle; mChartTitle.bShowTitle = bShowTitle; mChartTitle.bShowBorder = bShowBorder; changed(); }
	public EV.GUI_SHEET_CHART_TITLEINFO_EVENT IGetChartTitleInfo() { return mChartTitle; }
	public void IChartAxesInfo(int nChart, int[] bExistAxes, int[] bAxesInfo, int nAlignment) { mChartAxes.bExistAxes = bExistAxes.clone(); mChartAxes.bAxesInfo = bAxesInfo.clone(); mChartAxes.nAlignment = nAlignment; changed(); }
	public EV.GUI_SHEET_CHART_AXESINFO_EVENT IGetChartAxesInfo() { EV.GUI_SHEET_CHART_AXESINFO_EVENT a = new EV.GUI_SHEET_CHART_AXESINFO_EVENT(); a.nChart = mChartAxes.nChart; a.nAlignment = mChartAxes.nAlignment; a.bExistAxes = mChartAxes.bExistAxes.clone(); a.bAxesInfo = mChartAxes.bAxesInfo.clone(); return a; }
	public void IChartDataLabelInfo(int nChart, int nFlag, int nLabelPos, int bEnableNumFmt, int nDecPlaces, int nNegativeType) {
		mChartLabel.nFlag = nFlag; mChartLabel.nLabelPos = nLabelPos; mChartLabel.bEnableNumFmt = bEnableNumFmt; mChartLabel.nDecPlaces = nDecPlaces; mChartLabel.nNegativeType = nNegativeType; changed();
	}
	public EV.GUI_SHEET_CHART_DATALABELINFO_EVENT IGetChartDataLabelInfo() { return mChartLabel; }
	public EV.SET_PARAATT_INFO IGetParaAttInfo_Editor() { return mPara; }
	public void ISetParaAttributeMask(int nMask, int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int l, boolean bRedraw) {
		if ((nMask & 32) != 0) mPara.FirstLineValue = f;
		if ((nMask & 64) != 0) mPara.nLeftMarginValue = c;
		if ((nMask & 128) != 0) mPara.nRightMarginValue = d;
		changed();
	}
	// paragraph indent by one step: 0 indents, 1 outdents
	public void ISetParaIndentation(int nDir) { mPara.nLeftMarginValue = Math.max(0, mPara.nLeftMarginValue + (nDir == 1 ? -10 : 10)); changed(); }
	public EV.BWP_GRAP_ATTR_INFO IGetBWPGrapAttrInfo_Editor() { return mGrap; }
	public void ISetImageEffect(int nType, int nBright, int nContrast, int a, int b, int c, boolean bRedraw) { if ((nType & 2) != 0) mGrap.nBright = nBright; if ((nType & 4) != 0) mGrap.nContrast = nContrast; changed(); }
	/** 2 flips, 3 mirrors; another value is the selected object's new angle. */
	public void IRotateFrame(int nType) { if (nType == 2) mGrap.bFlip ^= 1; else if (nType == 3) mGrap.bMirror ^= 1; else if (mObj >= 0) mObjects.get(mObj)[6] = nType; changed(); reportSelection(); }
	public EV.GUI_BORDER_EVENT IGetBorderProperty() { return mBorder; }
	// object styles the edit panel applies: 33 shadow, 46 shape style, 52 table style
	public void ISetStyle(int nCmd, int nValue) { if (nCmd == 33) mGrap.nShadowStyle = nValue; else if (nCmd == 46) mShapeStyle = nValue; else if (nCmd == 52) mBorder.nStyleID = nValue; changed(); }
	/** Shapes 101 on are lines (9), the others shapes (6). */
	public void IInsertShapeStyle(int nShape, int nStyle) { mShapeStyle = nStyle; insertObject(nShape / 100 == 1 ? 9 : 6, 0, 0); }
	public int IGetShapeStyleNum() { return mShapeStyle; }
	public int IGetTextWrapType() { return mWrapType; }
	public void ISetTextWrapType(int nType) { mWrapType = nType; changed(); }
	public void ISetMultiObjAlign(int nAlign) { changed(); }
	/** 0 turns memos on (nValue 1) or off, 1 opens (nValue 1) the memo view, 2 goes to the previous (nParam 0) or next memo; an open view gets the memo through OnWordMemoViewMode. */
	public void ISetMemoView(int nMode, int nValue, int nParam) {
		if (nMode == 0) mMemoShow = nValue;
		if (nMode == 2) mMemo = Math.max(0, Math.min(mMemos.size() - 1, mMemo + (nParam == 0 ? -1 : 1)));
		if (!mMemos.isEmpty() && (nMode == 2 || nMode == 1 && nValue == 1)) {
			final String memo = mMemos.get(mMemo);
			final int dirs = (mMemo > 0 ? 0x00080000 : 0) | (mMemo < mMemos.size() - 1 ? 0x00100000 : 0);
			mHandler.post(() -> { if (mWord != null) mWord.OnWordMemoViewMode(memo, dirs); });
		}
		draw(0);
	}
	public int IIsShowMemoSetting() { return mMemoShow; }
	/** 1 inserts a bookmark named strName at the caret. */
	public void IBookmarkEditor(int nCmd, String strName) { if (nCmd == 1 && strName != null) changed(); }
	public boolean IHasDocComments() { return !mMemos.isEmpty(); }
	public boolean IHasPDFAnnots() { return mPdf != null && !mPdf.mNotes.isEmpty(); }
	/** Shows or hides the notes; shown, a tap on one (IHIDAction) opens it. */
	public void IAnnotationShow(Boolean bShow) { mAnnotShow = bShow; draw(0); }
	/** 0 go to the open note, 1 open the previous one, 2 the next one, 3 close the note. */
	public void IGotoAnnotation(int nCmd, int nType, int nPage, int nIndex, float left, float top, float right, float bottom) {
		if (mPdf == null || nCmd == 3 || nIndex < 1 || nIndex > mPdf.mNotes.size()) return;
		if (nPage >= 1 && nPage != mConfig.nCurPage) IMovePage(6, nPage);
		if (nCmd == 0 || mPdfListener == null) return;
		final PdfDocument.Annot a = note(nCmd == 1 ? nIndex - 1 : nIndex + 1);
		final float[] r = a == null ? new float[4] : a.rect;
		mHandler.post(() -> {
			if (nCmd == 1) mPdfListener.OnReceivePrevAnnot(a == null ? 0 : a.nPage, a == null ? 0 : a.nIndex, a == null ? 0 : a.nType, a == null ? "" : a.text, r[0], r[3], r[2], r[1]);
			else mPdfListener.OnReceiveNextAnnot(a == null ? 0 : a.nPage, a == null ? 0 : a.nIndex, a == null ? 0 : a.nType, a == null ? "" : a.text, r[0], r[3], r[2], r[1]);
		});
	}
	private PdfDocument.Annot note(int nIndex) { return mPdf != null && nIndex >= 1 && nIndex <= mPdf.mNotes.size() ? mPdf.mNotes.get(nIndex - 1) : null; }
	/** The annotation of a (links or notes) under the screen point on the current page. */
	private PdfDocument.Annot annotAt(java.util.List<PdfDocument.Annot> list, int x, int y) {
		float z = mConfig.nZoomRatio / 100f, px = (x + mScrollX) / z, py = mPdf.mPageHeight - (y + mScrollY) / z;
		for (PdfDocument.Annot a : list) if (a.nPage == mConfig.nCurPage && px >= a.rect[0] && px <= a.rect[2] && py >= a.rect[1] && py <= a.rect[3]) return a;
		return null;
	}
	/** Opens a note: the previous, the note itself and the next one go to the PDF screen, which shows it. */
	private void openNote(PdfDocument.Annot a) {
		final PdfDocument.Annot p = note(a.nIndex - 1), n = note(a.nIndex + 1);
		mHandler.post(() -> {
			if (mPdfListener == null) return;
			mPdfListener.OnSetPrevAnnot(p == null ? 0 : p.nPage, p == null ? 0 : p.nIndex, p == null ? 0 : p.nType, p == null ? 0 : p.rect[0], p == null ? 0 : p.rect[3], p == null ? 0 : p.rect[2], p == null ? 0 : p.rect[1], p == null ? "" : p.text);
			mPdfListener.OnSetCurrAnnot(a.nPage, a.nIndex, a.nType, a.rect[0], a.rect[3], a.rect[2], a.rect[1], a.text);
			mPdfListener.OnSetNextAnnot(n == null ? 0 : n.nPage, n == null ? 0 : n.nIndex, n == null ? 0 : n.nType, n == null ? 0 : n.rect[0], n == null ? 0 : n.rect[3], n == null ? 0 : n.rect[2], n == null ? 0 : n.rect[1], n == null ? "" : n.text);
			mPdfListener.printAnnot();
		});
	}
	public EV.HYPERLINK_INFO IGetHyperLinkInfoEx(int x, int y) {
		if (mPdf == null) return IGetHyperLinkInfo_Editor();
		EV.HYPERLINK_INFO h = new EV.HYPERLINK_INFO();
		PdfDocument.Annot a = annotAt(mPdf.mLinks, x, y);
		if (a != null) { h.bUse = 1; h.szHyperLink = a.text; h.szHyperText = a.text; }
		return h;
	}
	public EV.SHEET_HYPERLINK_INFO IGetSheetHyperLinkInfo() { EV.SHEET_HYPERLINK_INFO h = new EV.SHEET_HYPERLINK_INFO(); h.nType = mLink == null || mLink.isEmpty() ? 0 : 1; h.szHyperLinkText = mLink == null ? "" : mLink; return h; }
	public EV.BWP_OP_INFO IGetBWPOpInfo_Editor() { EV.BWP_OP_INFO o = new EV.BWP_OP_INFO(); o.nStatusOP = (int) IGetEditStauts_Editor(); return o; }
	public int IGetBWPCellStatusInfo() { return 0; }
	public boolean IIsComplexColumn() { return false; }
	public void IGetCurrentTableMaxRowColInfo_Editor(int[] result) { }
	/** One rectangle round the marked text of the PDF's current page (a mark on one line). */
	public int IGetTextMarkRectInfo(short[] rects, int nCount) {
		if (mPdf == null || mSelStart == mSelEnd || nCount < 4) return 0;
		int p = mPdf.pageStart(mConfig.nCurPage), a = Math.min(mSelStart, mSelEnd), line = 0, lineStart = p, cw = textSize() * 6 / 10;
		for (int i = p; i < a; i++) if (mText.charAt(i) == '\n') { line++; lineStart = i + 1; }
		rects[0] = (short) ((a - lineStart) * cw - mScrollX); rects[1] = (short) (line * lineHeight() - mScrollY);
		rects[2] = (short) (rects[0] + Math.abs(mSelEnd - mSelStart) * cw); rects[3] = (short) (rects[1] + lineHeight());
		return 1;
	}
	/** Images inserted so far and the size in px the last one was placed at. */
	public int mImageCount, mImageW, mImageH;
	public void IImageInsert(String strPath, Bitmap bitmap, int w, int h, boolean bReplace) {
		mImageCount++; mImageW = w; mImageH = h;
		if (bReplace && mObj >= 0 && mObjects.get(mObj)[1] == 5) changed(); else insertObject(5, w > 0 ? w : bitmap == null ? 0 : bitmap.getWidth(), h > 0 ? h : bitmap == null ? 0 : bitmap.getHeight());
	}
	/** The table's rows go in as tab-separated lines at the caret; its frame (2) is what a tap selects. */
	public void ICreateTable(int nRow, int nCol, int nColor, int nStyle) { StringBuilder t = new StringBuilder(); for (int r = 0; r < nRow; r++) { for (int c = 1; c < nCol; c++) t.append('\t'); t.append('\n'); } edit(mCaret, mCaret, t.toString()); insertObject(2, 0, 0); }
	public void ISetCompBackColor(int a, int b, int c, int d, long e, long f, int g, int h, int i) { }
	public void ISetCroppingMode(int nMode, int nParam) { draw(0); }
	public void ISetFormCopyPaste(int nMode) { }
	public void ISetFrameGroup(int nGroup) { changed(); }
	public void ISetMultiSelect(int nMode) { }
	public void ISetObjPos(int nPos) { changed(); }
	public void ISetObjResize(int w, int h) { if (mObj >= 0) { int[] o = mObjects.get(mObj); o[4] = o[2] + w; o[5] = o[3] + h; } changed(); reportSelection(); }
	// a is the mask: 16 border colour (d), 32 border thickness (e)
	public void ISetObjectAttribute(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, boolean bRedraw) { if ((a & 16) != 0) mGrap.nBorderColor = d; if ((a & 32) != 0) mGrap.nBorderThickness = e; changed(); }
	public void IClearFrameSet() { draw(0); }
	public void ICellEqualWidthHeight(int nType) { changed(); }
	public void ICellInsertDelete(int nCmd, int nMode) { changed(); }
	public void ICellMergeSeparate(int nCmd, int nRow, int nCol) { changed(); }

	// ---- helpers
	private void changed() { mModified = true; mDrawn.clear(); draw(2); }
	private boolean filterOnHere() { return mFilterOn && mFPage == mConfig.nCurPage; }
	/** Hands the screen the filter column's items: all, the two sorts, then each value once; the chosen one checked. */
	private void filterMenu() {
		java.util.TreeSet<String> vals = new java.util.TreeSet<>();
		for (int r = mFRow + 1; r <= mFLast; r++) vals.add(cell(r, mFCol));
		ArrayList<String> items = new ArrayList<>(java.util.Arrays.asList("All", "Ascending", "Descending"));
		items.addAll(vals);
		final String[] a = items.toArray(new String[0]);
		final boolean[] fixed = new boolean[a.length], checked = new boolean[a.length];
		for (int i = 0; i < a.length; i++) { fixed[i] = i < 3; checked[i] = i == 0 ? mFItem == null : i > 2 && a[i].equals(mFItem); }
		mHandler.post(() -> { if (mSheet != null) mSheet.OnSheetAutoFilterMenu(mFCol, a, fixed, checked, a.length); });
	}
	/** Keeps the content as it is now for undo. */
	private void keep() { mUndo.push(new Snap()); mRedo.clear(); }
	private class Snap {
		final String text = mText.toString();
		final HashMap<String, String> cells = new HashMap<>(mCells);
		final ArrayList<String> notes = new ArrayList<>(mNotes);
		void restore() {
			mText.replace(0, mText.length(), text); mCells.clear(); mCells.putAll(cells); mNotes.clear(); mNotes.addAll(notes);
			mCaret = mSelStart = mSelEnd = Math.min(mCaret, mText.length());
			if (isSlides()) { mConfig.nTotalPages = mNotes.size(); mConfig.nCurPage = Math.min(mConfig.nCurPage, mConfig.nTotalPages); }
		}
	}
	private boolean find(String str, boolean bPrev) {
		if (isSheet()) {
			int best = -1, cur = mRow * 16384 + mCol;
			for (String k : mCells.keySet()) {
				String[] a = k.split(":"); int pos = Integer.parseInt(a[1]) * 16384 + Integer.parseInt(a[2]);
				if (Integer.parseInt(a[0]) == mConfig.nCurPage && mCells.get(k).contains(str) && (bPrev ? pos < cur && pos > best : pos > cur && (best < 0 || pos < best))) best = pos;
			}
			if (best >= 0) selectCell(best / 16384, best % 16384);
			return best >= 0;
		}
		int i = bPrev ? mText.lastIndexOf(str, Math.min(mSelStart, mSelEnd) - 1) : mText.indexOf(str, Math.max(mSelStart, mSelEnd));
		if (i >= 0) { mSelStart = i; mCaret = mSelEnd = i + str.length(); draw(0); }
		return i >= 0;
	}
	private boolean replaceMark(String strFind, String strReplace) {
		if (isSheet()) { String v = cell(mRow, mCol); if (!v.contains(strFind)) return false; setCell(mRow, mCol, v.replace(strFind, strReplace)); return true; }
		if (!IGetMarkString().equals(strFind)) return false;
		edit(Math.min(mSelStart, mSelEnd), Math.max(mSelStart, mSelEnd), strReplace);
		return true;
	}
	private void answerSearch(int nResult, int nCount) { mHandler.post(() -> { if (mViewer != null) mViewer.OnSearchMode(nResult, mConfig.nCurPage, mConfig.nTotalPages, nCount); }); }
	private boolean isSheet() { return mExtType == 5 || mExtType == 20; }
	private boolean isSlides() { return mExtType == 1 || mExtType == 19; }
	private int textSize() { return 16 * mConfig.nZoomRatio / 100; }
	private int lineHeight() { return textSize() * 3 / 2; }
	private void clampScroll() { mScrollX = Math.max(0, mScrollX); mScrollY = Math.max(0, mScrollY); }
	private String cell(int r, int c) { String v = mCells.get(mConfig.nCurPage + ":" + r + ":" + c); return v == null ? "" : v; }
	private void setCell(int r, int c, String v) { if (cell(r, c).equals(v == null ? "" : v)) return; keep(); mCells.put(mConfig.nCurPage + ":" + r + ":" + c, v == null ? "" : v); changed(); }
	private EV.RANGE range(int r, int c) {
		EV.RANGE g = new EV.RANGE(); int z = mConfig.nZoomRatio;
		g.nRow1 = g.nRow2 = r; g.nCol1 = g.nCol2 = c;
		g.nLeft = c * CELL_W * z / 100 - mScrollX; g.nTop = r * CELL_H * z / 100 - mScrollY; g.nRight = g.nLeft + CELL_W * z / 100; g.nBottom = g.nTop + CELL_H * z / 100;
		return g;
	}
	/** Moves the cells of the current sheet from row (or column) nFrom on by nBy, only those in column (or row) nOnly unless it is -1. */
	private void shiftCells(boolean bRows, int nFrom, int nBy, int nOnly) {
		HashMap<String, String> moved = new HashMap<>();
		keep();
		for (java.util.Iterator<java.util.Map.Entry<String, String>> it = mCells.entrySet().iterator(); it.hasNext(); ) {
			java.util.Map.Entry<String, String> e = it.next(); String[] a = e.getKey().split(":");
			int r = Integer.parseInt(a[1]), c = Integer.parseInt(a[2]), i = bRows ? r : c;
			if (Integer.parseInt(a[0]) != mConfig.nCurPage || i < nFrom || (nOnly >= 0 && (bRows ? c : r) != nOnly)) continue;
			it.remove();
			if (nBy < 0 && i < nFrom - nBy) continue;
			moved.put(a[0] + ":" + (bRows ? r + nBy : r) + ":" + (bRows ? c : c + nBy), e.getValue());
		}
		mCells.putAll(moved); changed();
	}
	/** The selection is redrawn (the screen refreshes its cell and format caches) before the focus report. */
	private void selectCell(int r, int c) { mRow = mRow2 = Math.max(0, r); mCol = mCol2 = Math.max(0, c); mObj = -1; draw(2); ISheetFocus(); reportSelection(); }
	/** Moves the far corner of the selected range; the active cell stays. */
	private void extendTo(int r, int c) { mRow2 = Math.max(0, r); mCol2 = Math.max(0, c); draw(2); reportSelection(); }
	private EV.RANGE selRange() {
		EV.RANGE a = range(Math.min(mRow, mRow2), Math.min(mCol, mCol2)), b = range(Math.max(mRow, mRow2), Math.max(mCol, mCol2));
		a.nRow2 = b.nRow2; a.nCol2 = b.nCol2; a.nRight = b.nRight; a.nBottom = b.nBottom;
		return a;
	}
	/** A new object of nType, w x h px (a default size for 0), placed below the others on the current page and selected. */
	private void insertObject(int nType, int w, int h) {
		int top = 40;
		for (int[] o : mObjects) if (o[0] == mConfig.nCurPage) top = Math.max(top, o[5] + 20);
		mObjects.add(new int[] { mConfig.nCurPage, nType, 40, top, 40 + (w > 0 ? w : 160), top + (h > 0 ? h : 120), 0 });
		mObj = mObjects.size() - 1;
		changed(); reportSelection();
	}
	/** Object i's frame on the view: left, top, right, bottom. */
	private int[] objectRect(int i) {
		int[] o = mObjects.get(i); int z = mConfig.nZoomRatio;
		return new int[] { o[2] * z / 100 - mScrollX, o[3] * z / 100 - mScrollY, o[4] * z / 100 - mScrollX, o[5] * z / 100 - mScrollY };
	}
	/** Tells the screen what is selected: the object (shapes and images rotate), else the sheet's range (1), a text mark (3), or nothing (0). */
	private void reportSelection() {
		final EV.EDITOR_OBJECT_POINTARRAY p = new EV.EDITOR_OBJECT_POINTARRAY();
		int[] r = null;
		if (mObj >= 0) {
			int[] o = mObjects.get(mObj); r = objectRect(mObj);
			p.ptObjRange.nObjectType = o[1]; p.nRotateAngle = o[6]; p.bRotationEnabled = o[1] == 5 || o[1] == 6 ? 1 : 0;
		} else if (isSheet()) {
			EV.RANGE g = selRange(); r = new int[] { g.nLeft, g.nTop, g.nRight, g.nBottom };
			p.ptObjRange.nObjectType = 1;
		} else if (!isSlides() && mSelStart != mSelEnd) {
			p.ptObjRange.nObjectType = 3; p.ptObjRange.nMarkingRectCount = 1;
		}
		if (r != null) { p.ptObjRange.startRangePoint.set(r[0], r[1]); p.ptObjRange.endRangePoint.set(r[2], r[3]); }
		mHandler.post(() -> { if (mViewer != null) mViewer.OnObjectPoints(p); });
	}
	private int offsetAt(int x, int y) {
		int line = (y + mScrollY) / Math.max(1, lineHeight()), col = (x + mScrollX) / Math.max(1, textSize() * 6 / 10), p = mPdf == null ? 0 : mPdf.pageStart(mConfig.nCurPage);
		int last = mPdf == null ? mText.length() : mPdf.pageStart(mConfig.nCurPage + 1) - 1;	// a point below the text: the end of its page
		for (int l = 0; l < line; l++) { int n = mText.indexOf("\n", p); if (n < 0 || n >= last) return last; p = n + 1; }
		int end = mText.indexOf("\n", p);
		return Math.min(p + col, end < 0 ? mText.length() : end);
	}
	private void edit(int from, int to, String s) {
		keep();
		mText.replace(from, to, s); mCaret = mSelStart = mSelEnd = from + s.length();
		changed();
	}

	/** Asks the viewer for its bitmap, paints the current page into it and reports the draw. */
	private void draw(final int nCallId) {
		mHandler.post(() -> {
			if (mViewer == null || mWidth <= 0 || mHeight <= 0) return;
			Bitmap b = mViewer.GetBitmap(mWidth, mHeight);
			if (b != null) paint(b, mConfig.nCurPage);
			mViewer.OnDrawBitmap(nCallId, 0);
		});
	}
	private void paint(Bitmap b, int nPage) {
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		if (nPage == 0) return;
		Paint p = new Paint();
		p.setColor(Color.BLACK); p.setTextSize(textSize()); p.setAntiAlias(true);
		int lh = lineHeight(), y = lh - mScrollY;
		if (isSheet()) {
			int w = Math.max(1, CELL_W * mConfig.nZoomRatio / 100), h = Math.max(1, CELL_H * mConfig.nZoomRatio / 100);
			p.setColor(Color.LTGRAY);
			for (int x = -mScrollX % w; x < b.getWidth(); x += w) c.drawLine(x, 0, x, b.getHeight(), p);
			for (int yy = -mScrollY % h; yy < b.getHeight(); yy += h) c.drawLine(0, yy, b.getWidth(), yy, p);
			p.setColor(Color.BLACK);
			for (String k : mCells.keySet()) {
				String[] a = k.split(":");
				if (Integer.parseInt(a[0]) == nPage && !(filterOnHere() && mFHidden.contains(Integer.parseInt(a[1])))) c.drawText(mCells.get(k), Integer.parseInt(a[2]) * w - mScrollX + 4, (Integer.parseInt(a[1]) + 1) * h - mScrollY - 8, p);
			}
		} else if (mPdf != null && nPage >= 1 && nPage <= mPdf.mPageText.size()) {
			for (String line : mPdf.mPageText.get(nPage - 1).split("\n", -1)) { c.drawText(line, 16 - mScrollX, y, p); y += lh; }
		} else if (isSlides() || mExtType == 6) {
			c.drawText((isSlides() ? "Slide " : "Page ") + nPage + " / " + mConfig.nTotalPages, 16, y, p);
			if (isSlides()) c.drawText(IGetSlideNoteString_Editor(nPage), 16, y + lh, p);
		} else {
			for (String line : mText.toString().split("\n", -1)) { c.drawText(line, 16 - mScrollX, y, p); y += lh; }
		}
	}

	/** Fills the model from the file: the text of a docx, the slides of a pptx, the sheet names and cells of an xlsx, the pages of a pdf. Returns the page count. */
	private int load(byte[] data) throws Exception {
		if (mExtType == 6) { mPdf = new PdfDocument(data); mText.append(mPdf.getText()); return mPdf.getPageCount(); }
		if (mExtType == 12) { mText.append(new String(data, StandardCharsets.UTF_8)); return 1; }
		if (data.length < 2 || data[0] != 'P' || data[1] != 'K') return 1;
		try (ZipInputStream zin = new ZipInputStream(new java.io.ByteArrayInputStream(data))) {
			for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
				String n = e.getName();
				if (n.matches("ppt/slides/slide\\d+\\.xml")) mNotes.add("");
				else if (n.equals("word/document.xml")) mText.append(new String(zin.readAllBytes(), StandardCharsets.UTF_8).replaceAll("</w:p>", "\n").replaceAll("<[^>]*>", ""));
				else if (n.equals("word/comments.xml")) { Matcher m = Pattern.compile("<w:comment\\b[^>]*>(.*?)</w:comment>", Pattern.DOTALL).matcher(new String(zin.readAllBytes(), StandardCharsets.UTF_8)); while (m.find()) mMemos.add(m.group(1).replaceAll("<[^>]*>", "")); }
				else if (n.matches("xl/worksheets/sheet\\d+\\.xml")) {	// numbers and inline strings of the cells
					Matcher m = Pattern.compile("<c r=\"([A-Z]+)(\\d+)\"[^>]*>(?:<v>([^<]*)</v>|<is><t>([^<]*)</t></is>)").matcher(new String(zin.readAllBytes(), StandardCharsets.UTF_8));
					while (m.find()) { int c = 0; for (char ch : m.group(1).toCharArray()) c = c * 26 + ch - 'A' + 1; mCells.put(n.replaceAll("\\D", "") + ":" + (Integer.parseInt(m.group(2)) - 1) + ":" + (c - 1), m.group(3) != null ? m.group(3) : m.group(4)); }
				}
				else if (n.equals("xl/workbook.xml")) { Matcher m = Pattern.compile("<sheet [^>]*name=\"([^\"]*)\"").matcher(new String(zin.readAllBytes(), StandardCharsets.UTF_8)); while (m.find()) mSheets.add(m.group(1)); }
			}
		}
		return 1;
	}
	/** The plain content of an encrypted file, checked with the password by PDFBox (PDF) or Apache POI (Office); a SecurityException without the right one. */
	private byte[] decrypt(byte[] data, String password) throws Exception {
		if (mExtType == 6 && new String(data, StandardCharsets.ISO_8859_1).contains("/Encrypt")) {
			if (password == null) throw new SecurityException();
			try (org.apache.pdfbox.pdmodel.PDDocument d = org.apache.pdfbox.Loader.loadPDF(data, password)) {
				d.setAllSecurityToBeRemoved(true);
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				d.save(out, org.apache.pdfbox.pdfwriter.compress.CompressParameters.NO_COMPRESSION);
				return out.toByteArray();
			} catch (org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException e) { throw new SecurityException(); }
		}
		if (data.length < 8 || (data[0] & 0xFF) != 0xD0 || (data[1] & 0xFF) != 0xCF) return data;
		try (org.apache.poi.poifs.filesystem.POIFSFileSystem fs = new org.apache.poi.poifs.filesystem.POIFSFileSystem(new java.io.ByteArrayInputStream(data))) {
			if (!fs.getRoot().hasEntry("EncryptionInfo")) return data;
			if (password == null) throw new SecurityException();
			org.apache.poi.poifs.crypt.Decryptor d = org.apache.poi.poifs.crypt.Decryptor.getInstance(new org.apache.poi.poifs.crypt.EncryptionInfo(fs));
			if (!d.verifyPassword(password)) throw new SecurityException();
			try (InputStream in = d.getDataStream(fs)) { return in.readAllBytes(); }
		}
	}
	/** A minimal PDF with one blank page per document page. */
	private void writePdf(File out) throws Exception {
		int n = Math.max(1, mConfig.nTotalPages);
		StringBuilder s = new StringBuilder("%PDF-1.4\n"), kids = new StringBuilder();
		ArrayList<Integer> offs = new ArrayList<>();
		for (int i = 0; i < n; i++) kids.append(3 + i).append(" 0 R ");
		String[] objs = new String[2 + n];
		objs[0] = "<< /Type /Catalog /Pages 2 0 R >>";
		objs[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>";
		for (int i = 0; i < n; i++) objs[2 + i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>";
		for (int i = 0; i < objs.length; i++) { offs.add(s.length()); s.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n"); }
		int xref = s.length();
		s.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int o : offs) s.append(String.format("%010d 00000 n \n", o));
		s.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		try (OutputStream os = new FileOutputStream(out)) { os.write(s.toString().getBytes(StandardCharsets.ISO_8859_1)); }
	}
}
