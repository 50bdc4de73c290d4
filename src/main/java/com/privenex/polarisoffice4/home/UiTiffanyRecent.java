/*
 * Shows the home screen's recently opened documents as a 3D carousel built on the Tiffany world
 * engine. createView creates a TFWorld and then, on the handler, a holder: a linear one in
 * portrait or a circular one in landscape. Its panels take bitmaps that createThumbnails and
 * makeThumbnailImage draw from the recent-file database, topped up with bundled sample documents.
 * Orientation changes, view size changes, resume and pause detach, rebuild or pause the holder and
 * its thumbnails. The shared m_bOutOfMemory flag stops a build part way and routes cleanup through
 * the OUT_OF_MEMORY message. Picking a panel, or pressing Enter on the head item, opens the
 * document through OfficeLauncherActivity; a sample is first copied from assets into the cache
 * directory.
 */
package com.privenex.polarisoffice4.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.IconManager;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;
import com.prinedex.tiffany.world.TFMessage;
import com.prinedex.tiffany.world.TFModel;
import com.prinedex.tiffany.world.TFObject;
import com.prinedex.tiffany.world.TFPanel;
import com.prinedex.tiffany.world.TFSimpleHolder;
import com.prinedex.tiffany.world.TFView;
import com.prinedex.tiffany.world.TFWorld;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Receives the world's select, view-size, effect and error callbacks plus key and focus events
 * from the GL view, so every user and engine event for the carousel lands on this one object.
 */
public class UiTiffanyRecent implements TFWorld.OnSelectListener, TFWorld.OnViewSizeChangeListener, TFWorld.OnEffectFinishListener, View.OnKeyListener, TFWorld.OnErrorListener, View.OnFocusChangeListener {

	/**
	 * Shared instance for getInstance; volatile so the double-checked locking there sees a fully
	 * built object. onDestroy resets it so the next getInstance builds a new one.
	 */
	private static volatile UiTiffanyRecent mUiTiffanyRecent = null;

	/**
	 * Upper bound on how many items createThumbnails keeps once the sample documents are appended
	 * after the real recent files.
	 */
	private static final int m_nMaxRecentCount = CMModelDefine.I.MAX_RECENT_COUNT();
	/**
	 * Also the number of bitmaps drawn on every build and the highest index + 1 that moveToIndex
	 * accepts; panels past the end of the list get 1x1 placeholder bitmaps.
	 */
	private static final int m_nPanelCount = 20; // 패널을 미리 만들어 놓고 인덱스를 바꿔가면서 사용

	// parent
	private Activity m_oActivity;

	// tiffany world
	private TFWorld m_oTFWorld;
	/**
	 * Holds either a TFCustomCircularHolder or a TFCustomLinearHolder; code that needs
	 * type-specific calls checks with instanceof or casts according to orientation.
	 */
	private TFSimpleHolder m_oHolder;
	private TFView m_oTFView;
	/**
	 * Wraps m_oThumbnails for the holder; a new one is made whenever the thumbnails are rebuilt.
	 */
	private ImageProvider m_oImageProvider;

	// file list item array
	private ArrayList<FileListItem> m_oFileListItems;

	// sample item array
	private ArrayList<FileListItem> m_oSampleItems;

	// thumbnail array
	private ArrayList<Bitmap> m_oThumbnails;

	// rectangle & point
	private Rect m_oPanelRect;
	/**
	 * The layout rectangles and points below are all set by createThumbnails for the current
	 * orientation, in pixels converted from dip, and are then read by the drawing helpers.
	 */
	private Rect m_oIconRect;
	private Rect m_oFavoriteRect;
	private Rect m_oWordThumbnailDestRect; // draw bitmap to this rect position(word)
	private Rect m_oSlideThumbnailDestRect; // slide ppt, excel
	private Point m_oBitmapSize;
	private Point m_oTextPoint;

	// draw item
	private Drawable m_oBackground;

	// orientation
	private int m_nOrientation;

	// text
	private int m_nFontSize;
	/**
	 * Font size and the vertical step between the two text lines that drawText may use.
	 */
	private int m_nLineSpace;

	// sample files
	private final String SAMPLE_FILE_DOCX = "Polaris Office 4.0_Sample.docx";
	/**
	 * These names are compared with equals against the asset listing, so they must match the asset
	 * file names exactly, extension included.
	 */
	private final String SAMPLE_FILE_PPTX = "Polaris Office 4.0_Sample.pptx";
	private final String SAMPLE_FILE_XLSX = "Polaris Office 4.0_Sample.xlsx";

	// request
	private boolean m_bLoadCompleted = false;

	// Tiffany 배경 Drawable지정 관련 변수
	private boolean m_bTiffanyViewBackground = false;

	/**
	 * Lets createThumbnails make the TFView visible right away only on the very first build;
	 * onResume also clears it when the list is empty.
	 */
	private boolean m_bIsFirstDisplay = true;
	
	private String tag = "UiTiffanyRecent";
	
	// message & delay
	private final int ORIENTATION_CHANGE = 1;
	/**
	 * Message codes handled by m_oHandler, and delays in milliseconds.
	 */
	private final int OUT_OF_MEMORY = 2;
	private final int ORIENTATION_CHANGE_DELAY = 200;
	private final int SCREEN_CHANGE_DELAY = 700;
	private final int LOAD_COMPLETE_DELAY = 1000;
	
	/**
	 * m_bResumed picks the shorter delay in handleOrientationChange. m_bOrientationChanged makes
	 * onResume only resume the world instead of rebuilding it; createThumbnails and the
	 * OUT_OF_MEMORY case clear it.
	 */
	private boolean m_bResumed = false; //onResume 호출 전에 orientation이 바뀌는 경우 대응
	private boolean m_bOrientationChanged = false;

	/**
	 * Double-checked lazy creation. The context is cast to Activity, so a non-Activity context
	 * throws ClassCastException; on later calls the argument is ignored and the existing instance
	 * is returned.
	 */
	public static UiTiffanyRecent getInstance(Context aCtx) {
		if (mUiTiffanyRecent == null) {
			synchronized (UiTiffanyRecent.class) {
				if (mUiTiffanyRecent == null) {
					mUiTiffanyRecent = new UiTiffanyRecent((Activity) aCtx);
				}
			}
		}
		return mUiTiffanyRecent;
	}


	/**
	 * Builds the sample list at once, so isEmpty can count the samples before any view exists.
	 */
	public UiTiffanyRecent(Activity a_oContext) {
		CMLog.d(tag, "UiTiffanyRecent()");
		m_oActivity = a_oContext;

		// sample setting
		setSampleFile();
	}

	/**
	 * Collects at most three sample items. Their path is not set here; excuteFile and
	 * makeThumbnailImage treat an item with an empty path as a sample.
	 */
	public void setSampleFile() {

		if (m_oActivity != null) {
			String strSample_docx = SAMPLE_FILE_DOCX;
			String strSample_pptx = SAMPLE_FILE_PPTX;
			String strSample_xlsx = SAMPLE_FILE_XLSX;
			AssetManager assetManager = m_oActivity.getResources().getAssets();
			try {
				// If the asset listing throws, m_oSampleItems stays as the empty list created
				// below and only real recent files are shown.
				String[] nSampleList;
				m_oSampleItems = new ArrayList<FileListItem>();
				FileListItem docxSample = null;
				FileListItem pptxSample = null;
				FileListItem xlsxSample = null;

				// Presence is checked only in the English folder, while excuteFile later opens the
				// same file name from sample/kor, sample/chn or sample/eng, depending on locale.
				nSampleList = assetManager.list("sample/eng");

				for (int i = 0; i < nSampleList.length; i++) {
					String sampleName = nSampleList[i];

					if (sampleName.equals(strSample_docx)) {
						docxSample = new FileListItem();
						docxSample.name = FileUtils.getFileNameWithoutExt(nSampleList[i]);
						docxSample.ext = "docx";
					} else if (sampleName.equals(strSample_pptx)) {
						pptxSample = new FileListItem();
						pptxSample.name = FileUtils.getFileNameWithoutExt(nSampleList[i]);
						pptxSample.ext = "pptx";
					} else if (sampleName.equals(strSample_xlsx)) {
						xlsxSample = new FileListItem();
						xlsxSample.name = FileUtils.getFileNameWithoutExt(nSampleList[i]);
						xlsxSample.ext = "xlsx";
					}
				}
				// Samples are added in the fixed order docx, pptx, xlsx whatever order the listing
				// returned; createThumbnails appends them by index 0..2, so this is also their
				// order on screen.
				if (docxSample != null) {
					m_oSampleItems.add(docxSample);
				}
				if (pptxSample != null) {
					m_oSampleItems.add(pptxSample);
				}
				if (xlsxSample != null) {
					m_oSampleItems.add(xlsxSample);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// create tiffany view

	public final void createView() {

		// tiffany world
		try {
			CMLog.d(tag, "createView()");
			// Selection stays disabled until onViewSizeChanged's delayed runnable sets this flag
			// back to true.
			m_bLoadCompleted = false;
			
			if (m_oActivity == null)
				return;
			
			// When a world already exists, only the view and its key and focus listeners are
			// rebound; the holder and thumbnails are left as they are.
			if (m_oTFWorld != null) {
		         m_oTFView = (TFView) m_oActivity.findViewById(R.id.glsurfaceview);
		        /*
		         * TFWorld获取用于渲染的TFView必须在xml里面编辑时声明。
		         */
		         m_oTFView.setOnKeyListener(this);
		         m_oTFView.setOnFocusChangeListener(this);
		         m_oTFView.requestFocus(); // 넣어야 키이벤트가 잡힘

		         return;
		      }

			// The orientation stored here decides, in the posted runnable below, which holder type
			// is built.
			m_nOrientation = m_oActivity.getResources().getConfiguration().orientation;
			CMLog.d(tag, "m_nOrientation = " + m_nOrientation);
			// tiffany world
			m_oTFWorld = new TFWorld(1.5f, 1.5f, 9.0f);

			// Registers this object for size-change, effect-finish, select and error callbacks;
			// onSelected and handleError rely on this.
			m_oTFWorld.setViewSizeChangeListener(this);
			m_oTFWorld.setBlendingMode(true);
			m_oTFWorld.setTranslucentMode(true);
			m_oTFWorld.printWorldState();

			m_oTFWorld.setEffectFinishListener(this);
			m_oTFWorld.setSelectListener(this);
			m_oTFWorld.setOnErrorListener(this);

			// set background
			setTFBackground(m_nOrientation); // oritention 값을 받아서 가로세로 이미지 각각 설정
			// The render view must exist in the current layout under this id; if it is missing,
			// the listeners are not set and show() below is given a null view.
			m_oTFView = (TFView) m_oActivity.findViewById(R.id.glsurfaceview);
			
			if (m_oTFView != null) {
				m_oTFView.setOnKeyListener(this);
				m_oTFView.setOnFocusChangeListener(this);
				m_oTFView.requestFocus(); // 넣어야 키이벤트가 잡힘
			}
		} catch (IllegalArgumentException e) { 
			e.printStackTrace();
		}
		
		// Holder building and show() are posted to m_oHandler, so they run after createView
		// returns, on the looper of the thread that created this instance.
		m_oHandler.post(new Runnable() {

			public void run() {
				if (m_oActivity != null)
				{
					// A fresh list that makeThumbnailImage fills and the new ImageProvider wraps.
					m_oThumbnails = new ArrayList<Bitmap>();
					// set layout
					if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
						createLinearHolder(); // 세로모드
					else
						createCircularHolder(); // 가로모드

					try {
						// If thumbnail creation ran out of memory, the world is not shown; the
						// OUT_OF_MEMORY message takes over.
						if (m_bOutOfMemory == false) {

							// world 생성
							m_oTFWorld.show(m_oTFView);
						} 
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}

			} // run
		});

	}

	// check the recent document
	/**
	 * Tiffany 의 리스트가 비어있는가? 
	 * @return true = 비어있음
	 */
	public boolean isEmpty() {
		// Sample items count as content: the carousel is empty only when the recent database has
		// no entries and no sample was found in the assets.
		if (RecentFileManager.getInstance().isEmpty(m_oActivity) && (m_oSampleItems == null || m_oSampleItems.size() <= 0))
			return true;
		else
			return false;
	}

	/**
	 * Counts recent files plus appended samples; valid only after createThumbnails has filled
	 * m_oFileListItems.
	 */
	public int getThumbnailCount() {
		return m_oFileListItems.size();
	}

	// update DB information
	public void updateDB() {
		RecentFileManager.getInstance().updateDB(m_oActivity);
	}

	// orientation
	/**
	 * 화면이 회전되었을 때 개별화면을 분기한다.
	 * @param a_nOrientation
	 */
	public final void handleOrientationChange(int a_nOrientation) {
		// With an empty list, only the delayed rebuild message is sent. Otherwise the background
		// is switched and selection is blocked first; the rebuild then comes 200 ms later when
		// resumed, or 700 ms later when the activity has not resumed yet.
		CMLog.d(tag, "handleOrientationChange(), a_nOrientation = " + a_nOrientation + ", m_nOrientation = " + m_nOrientation);
		if (m_oTFWorld != null) {
			if (isEmpty())
			{
				Message msg = new Message();
				msg.what = ORIENTATION_CHANGE;
				m_oHandler.sendMessageDelayed(msg, ORIENTATION_CHANGE_DELAY);
			}
			else
			{
				setTFBackground(a_nOrientation);
				// Blocks onSelected during the rebuild; onViewSizeChanged re-enables it after
				// LOAD_COMPLETE_DELAY.
				m_bLoadCompleted = false;
				// Tells onResume to just resume the paused world, and keeps createThumbnails from
				// treating the rebuild as the first display.
				m_bOrientationChanged = true;
				
				Message msg = new Message();
				msg.what = ORIENTATION_CHANGE;
				
				if(m_bResumed ) {
					m_oHandler.sendMessageDelayed(msg, ORIENTATION_CHANGE_DELAY);
				} else {
					m_oHandler.sendMessageDelayed(msg, SCREEN_CHANGE_DELAY);
				}
				
				// The message handler reads the orientation from the configuration again, so this
				// stored value matters mostly for the comparison in onViewSizeChanged.
				if (m_nOrientation != a_nOrientation) {
					m_nOrientation = a_nOrientation;
				}
			}
		}
	}

	/**
	 * orientation이 landscape일 때 Circular Holder 생성
	 */
	public final void createCircularHolder() {
		// Landscape layout: an endless ring holder is attached, thumbnails are drawn, and then 20
		// panels and the head item are set up. If thumbnail drawing runs out of memory, the holder
		// stays attached with no provider until the OUT_OF_MEMORY handler detaches it.
		CMLog.d(tag, "createCircularHolder()");

		// circular holder
		 m_oHolder = new TFCustomCircularHolder(2.83f, m_oActivity);

		m_oHolder.locate(0, -0.54f, -1.7f); // (x, y, z)
					  
		m_oHolder.look(0,0);

		m_oHolder.setEndlessMode(true);
		
		try {
			// The holder is attached before thumbnails exist; the item provider is set only after
			// createThumbnails succeeds.
			m_oHolder.attachTo(m_oTFWorld);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		createThumbnails();

		if (m_bOutOfMemory == false) {
			m_oImageProvider = new ImageProvider(m_oThumbnails);
			m_oHolder.setItemProvider(m_oImageProvider);
	
	
			m_oHolder.setDeceleration(5.0f);
	
	
			// Each panel is given the holder in its constructor and is not kept here; the holder
			// is the only owner of the 20 panels.
			for (int i = 0; i < m_nPanelCount; i++) {
				// panel
				TFPanel oPanel = new TFPanel(m_oHolder, 0.9f, 1.2f);
	
				oPanel.setFaceFront(false);
	
				oPanel.setBackFaceVisibility(false);
			}
	
			// Tells the holder how many real items exist, as opposed to the 20 panels.
			if (m_oFileListItems != null)
				((TFCustomCircularHolder) m_oHolder).setThumbnailCount(m_oFileListItems.size());

			arrangeCircPanel();
		} 
	}
	
	/**
	 * 가로 holder 전용! 가운데 썸네일을 head item 으로 둔다.
	 */
	public final void arrangeCircPanel() {
		// Centres the ring on the middle item: 7 items give head index 3, 6 items also give 3, and
		// 0 items give 0. The navigator is set to the same index.
		if (m_oFileListItems != null)
		{
			int nThumbnailCount = m_oFileListItems.size();
			int nHeadItem = (nThumbnailCount / 2);
			m_oHolder.setHeadItemIndex(nHeadItem, false);
			if(m_oHolder instanceof TFCustomCircularHolder) {
				((TFCustomCircularHolder)m_oHolder ).setNavigator(nHeadItem);
			}
			
		}

	}

	/**
	 * orientation이 portrait일 때 Linear holder 생성
	 *
	 */
	public final void createLinearHolder() {
		// Portrait layout: a non-endless linear holder with inertia 0.70 and no fading,
		// front-facing panels, and the head on index 0, so the most recent file comes first.
		CMLog.d(tag, "createLinearHolder()");
		// linear holder
		m_oHolder = new TFCustomLinearHolder(25.0f,m_oActivity);

	    m_oHolder.locate(0.0f,-3.45f,-11.0f);
		m_oHolder.look(0.0f,-17.0f);

		m_oHolder.setEndlessMode(false);
		
		try {
			m_oHolder.attachTo(m_oTFWorld);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
			
	    m_oHolder.getMoveAnimation().setInertia(0.70f);

		m_oHolder.setFadingEffect(false);

		createThumbnails();

		if (m_bOutOfMemory == false) {
			m_oImageProvider = new ImageProvider(m_oThumbnails);
			m_oHolder.setItemProvider(m_oImageProvider);
	
			for (int i = 0; i < m_nPanelCount; i++) {
				// panel
				TFPanel oPanel = new TFPanel(m_oHolder, 0.9f, 1.1f);
	
				oPanel.setFaceFront(true);
			}
	
			if (m_oFileListItems != null)
				((TFCustomLinearHolder) m_oHolder).setThumbnailCount(m_oFileListItems.size());
			
			arrangeLinearPanel();
		} 
	}

	/**
	 * 세로 holder 전용! 최근의 문서는 0 번째 index 
	 */
	public final void arrangeLinearPanel() {
		// The head item is set only when the list has items, while the navigator is reset to 0 in
		// every case; an IllegalArgumentException from the holder is only logged.
		CMLog.d(tag, "arrangeLinearPanel()");
			try{
				
			if (m_oFileListItems != null)
			{
				int nThumbnailCount = m_oFileListItems.size();
	
				if (nThumbnailCount > 0)
				{
					m_oHolder.setHeadItemIndex(0, false);
				}
				
				if(m_oHolder instanceof TFCustomLinearHolder) {
					((TFCustomLinearHolder)m_oHolder ).setNavigator(0);
				}
			}
			}
			catch(IllegalArgumentException e) {
				e.printStackTrace();
			}
	}

	// select listener
	/**
	 * 최근 문서를 선택한다.
	 * 단 loadCompleted가 true 여야한다. 
	 */
	@Override
	public final boolean onSelected(TFModel a_oModel, int a_nIndex) {
		// Clearing m_bLoadCompleted before the launch prevents a second tap from opening a second
		// document. The flag is set back here only when the index is past the list; excuteFile
		// sets it back on an invalid index or an IOException. The method always returns false.
		CMLog.d(tag, "onSelected(), m_bLoadCompleted = " + m_bLoadCompleted);
		// execute the selected file
		if (m_bLoadCompleted == true)
		{
			m_bLoadCompleted = false;
			int nIndex = a_oModel.getItemIndex();
			// The index comes from the selected model, not from a_nIndex; placeholder panels past
			// the list are ignored.
			if (nIndex < m_oFileListItems.size()) {
				excuteFile(nIndex);
			} else {
				m_bLoadCompleted = true;
			}
		}
		return false;
	}

	/**
	 * 현재 국가를 3자리 문자열로 반환한다.
	 * @return "kor", "chn" ,"eng"
	 */
	public String getCountryName() {
		// Exact locale matches only: ko_KR gives "kor" and zh_CN gives "chn", while "ko" with no
		// country or zh_TW fall through to "eng". The result names the asset subfolder used by
		// excuteFile.
		String country;
		if (m_oActivity.getResources().getConfiguration().locale.equals(Locale.KOREA)) {
			country = "kor";
		} else if (m_oActivity.getResources().getConfiguration().locale.equals(Locale.CHINA)) {
			country = "chn";
		} else {
			country = "eng";
		}
		return country;
	}

	/**
	 * 선택된 문서를 인텐트로 연다. 샘플 문서는 캐시에 복사한 뒤 템플릿으로 연다.
	 * @param a_nIndex 파일 리스트의 index
	 */
	public final void excuteFile(int a_nIndex) {
		// An invalid index or a null item re-enables selection and does nothing else, so Enter on
		// a placeholder panel is harmless.
		CMLog.d(tag, "excuteFile(), a_nIndex = " + a_nIndex);
		if (a_nIndex < 0 || m_oFileListItems == null || a_nIndex >= m_oFileListItems.size() || m_oFileListItems.get(a_nIndex) == null) {
			m_bLoadCompleted = true;
			return;
		}

		FileListItem item = m_oFileListItems.get(a_nIndex);
		// An empty path marks a sample item, which lives in assets and has no file on disk.
		if (m_oFileListItems.get(a_nIndex).path.equals("")) {
			AssetManager assetManager = m_oActivity.getResources().getAssets();
			InputStream iStream = null;
			FileOutputStream oStream = null;
			try {
				String country = getCountryName();

				// The sample is read from the locale subfolder picked by getCountryName.
				iStream = assetManager.open("sample/" + country + "/" + item.getFullFileName());
				File defaultDir = m_oActivity.getCacheDir();
				if (!defaultDir.exists()) {
					defaultDir.mkdir();
				}

				// createTempFile gives each opening a unique name starting with "sample" and
				// ending in the document's extension, so earlier copies are not overwritten.
				File newFile = File.createTempFile("sample", "." + item.ext, defaultDir);
				oStream = new FileOutputStream(newFile);

				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				byte[] buf = new byte[1024];
				int numread;
				while ((numread = iStream.read(buf)) > 0) {
					oStream.write(buf, 0, numread);
				}

				iStream.close();
				oStream.close();

				String strFilePath = newFile.getAbsolutePath();
				// This path under external storage is only put in the intent as key_new_file;
				// nothing creates the file here.
				File newFile1 = new File(Environment.getExternalStorageDirectory().toString(), item.getFullFileName());

				Intent intent = new Intent(m_oActivity, OfficeLauncherActivity.class);
				intent.putExtra("INTCMD", 0);
				intent.putExtra("key_new_file", newFile1.getAbsolutePath());

				// A created temp file always has a non-empty absolute path, so the template form
				// (INTCMD 2 with key_template_file) replaces the INTCMD 0 set above.
				if (strFilePath != null && strFilePath.length() != 0) {
					intent.putExtra("INTCMD", 2);
					intent.putExtra("key_template_file", strFilePath);
				}
				m_oActivity.startActivity(intent);
				
			} catch (IOException e) {
				// On a failed copy both streams are closed and selection is re-enabled so the user
				// can try again.
				closeQuietly(iStream);
				closeQuietly(oStream);
				m_bLoadCompleted = true;
			}
		} else {
			Intent intent = new Intent(m_oActivity, OfficeLauncherActivity.class);
			intent.putExtra("INTCMD", 0);
			// Real files are opened by absolute path and then recorded again in the recent
			// database, so they move up the list on the next rebuild.
			intent.putExtra("key_filename", item.getAbsolutePath());
			m_oActivity.startActivity(intent);

			RecentFileManager.getInstance().InsertFileInfoToDB(m_oActivity, item.getAbsolutePath());
		}
	}

	/**
	 * Closes a stream that may be null, logging instead of throwing, for use in the error path.
	 */
	private static void closeQuietly(Closeable a_oCloseable) {
		if (a_oCloseable == null)
			return;
		try {
			a_oCloseable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Activity onResume
	public final void onResume() {
		// An empty list skips all world work. A running world, for example on the first resume
		// after createView, only gets its views shown after 700 ms. A paused world is resumed
		// directly after an orientation change; otherwise it is rebuilt on the handler.
		CMLog.d(tag, "onResume(), m_nOrientation = " + m_nOrientation);
		
		m_bResumed = true;
		
		if (isEmpty() ) {
			m_bIsFirstDisplay = false;
			return;
		}
		
		// m_oTFWorld is used without a null check here, so createView must have run before
		// onResume whenever the list is not empty.
		if (m_oTFWorld.isPaused() == false) {

			m_oHandler.postDelayed(new Runnable() {

				public void run() {
					try {

						m_oActivity.findViewById(R.id.home_tiffany_TFView).setVisibility(View.VISIBLE);
						m_oActivity.findViewById(R.id.home_tiffany_TFView).bringToFront();
						m_oActivity.findViewById(R.id.recent_navigator).bringToFront();

						m_oActivity.findViewById(R.id.file_fl_progress).setVisibility(View.GONE);
					}
					catch(Exception e) {
						e.printStackTrace();
					}

				}
			}, SCREEN_CHANGE_DELAY);

			return;

		}

		// The orientation is re-read because it may have changed while paused; the background
		// follows it.
		m_nOrientation = m_oActivity.getResources().getConfiguration().orientation;
		setTFBackground(m_nOrientation);

		CMLog.d(tag, "m_bOrientationChanged = " + m_bOrientationChanged);
		if (m_oTFWorld != null) {
			if (m_oTFWorld.isPaused()) {
				
				if(m_bOrientationChanged) {
					CMLog.d(tag,  "m_bOrientationChanged == true");
					m_oTFWorld.resume();
				} else {
				
				
				// Rebuild path: onPause recycled the thumbnails, so they are drawn again from the
				// current recent list, and the holder is detached while its provider is replaced.
				m_oHandler.post(new Runnable() {

					public void run() {
						try {
								if (m_oTFWorld == null || m_oHolder == null) {
									return;
								}
								
								m_oHolder.detachFrom(m_oTFWorld);
						}
						catch(Exception e) {
							e.printStackTrace();
						}
						
						createThumbnails();
						
						if (m_bOutOfMemory == false) {
							// With no items the holder is reattached without a new provider and
							// the progress view is hidden; the world is not resumed on this path.
							if (m_oFileListItems == null || m_oFileListItems.isEmpty())
							{
								m_oHolder.attachTo(m_oTFWorld);
								m_oActivity.findViewById(R.id.file_fl_progress).setVisibility(View.GONE);
								return;
							}
							m_oImageProvider = new ImageProvider(m_oThumbnails);
							m_oHolder.setItemProvider(m_oImageProvider);
							
							m_oHolder.attachTo(m_oTFWorld);

							if (m_oFileListItems != null)
							{
								// The holder may be either type, so the cast is chosen by
								// instanceof before the count and navigator flag are passed on.
								if(m_oHolder instanceof TFCustomCircularHolder) {
									((TFCustomCircularHolder) m_oHolder).setThumbnailCount(m_oFileListItems.size());
									((TFCustomCircularHolder)m_oHolder).setIsFirstSetNavigator(true);
									}
								else {
									((TFCustomLinearHolder) m_oHolder).setThumbnailCount(m_oFileListItems.size());
									((TFCustomLinearHolder)m_oHolder).setIsFirstSetNavigator(true);
								}
							}
							

							if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
							{
								arrangeLinearPanel();
							}
								
							else
							{
								arrangeCircPanel();
							}
								
							
							// The world is resumed only after the holder is reattached and
							// arranged.
							m_oTFWorld.resume();
						} else 
						{
							return;
						}
					
						return;

					} // run
				});
				}
			
		}
	}
		

	}

	// Activity onPause
	public final void onPause() {
		// Pausing the world first stops rendering before the bitmaps it shows are recycled by
		// thumbnailClear.
		CMLog.d(tag, "onPause()");
		m_bResumed = false;
		if (m_oTFWorld != null) {
			m_oTFWorld.pause();
		}

		thumbnailClear();

		return;
	}

	// Activity onDestroy
	public final void onDestroy() {
		// Releases the world's background images and face bitmap, stops the world, drops every
		// reference and resets the singleton, so a later getInstance starts from scratch.
		// thumbnailClear runs before m_oThumbnails is set to null so the bitmaps are recycled.
		CMLog.d(tag, "onDestroy()");
		if (m_oTFWorld != null) {
			m_oTFWorld.getBackground().deleteAllImageResource();
			Bitmap oBitmap = m_oTFWorld.getBackground().getFaceImage(0);
			if (oBitmap != null) {
				oBitmap.recycle();
			}
			m_oTFWorld.stop();
			m_oTFWorld = null;
		}										

		m_oActivity = null;
		m_oHolder = null;
		m_oFileListItems = null;

		m_oPanelRect = null;
		m_oIconRect = null;
		m_oFavoriteRect = null;
		m_oWordThumbnailDestRect = null;
		m_oSlideThumbnailDestRect = null;

		m_oBitmapSize = null;
		m_oTextPoint = null;

		m_oBackground = null;
		m_oImageProvider = null;

		m_oSampleItems = null;

		m_oTFView = null;

		thumbnailClear();
		m_oThumbnails = null;
		
		mUiTiffanyRecent = null;
	}

	/**
	 * Tiffany View size 가 변경되었을 때 (orientation, splitting 관련) 
	 * @param a_nWidth 
	 * @param a_nHeight
	 */
	@Override
	public final void onViewSizeChanged(int a_nWidth, int a_nHeight) {
			// Ignored until createView has found the render view.
			if (m_oTFView == null)
				return;
			
			CMLog.d(tag, "onViewSizeChanged(), a_nWidth = " + a_nWidth + ", a_nHeight = " + a_nHeight);
			int nOrientation = m_oActivity.getResources().getConfiguration().orientation;
			
			CMLog.d(tag, "nOrientation = " + nOrientation + ", m_nOrientation = " + m_nOrientation);
			
			// Screen width and view height are only logged.
			int nScreenWidth = m_oActivity.getWindowManager().getDefaultDisplay().getWidth();
			int nRecentHeight = m_oTFView.getHeight();
			
			CMLog.d(tag, "nScreenWidth = " + nScreenWidth + ", nRecentHeight = " + nRecentHeight);
			
			// isEmpty면 back 지정 안되게
			if (isEmpty() == true) {
				return;
			}

	// Change Background 
			setTFBackground(nOrientation);
				
			// A background swap still pending from createThumbnails is carried out 700 ms later.
			if(m_bTiffanyViewBackground == true) {
				updateScreen(SCREEN_CHANGE_DELAY);
			}
			
			
			// Re-enables selection one second after the size settles, ending the block set by
			// createView or handleOrientationChange.
			if (m_bLoadCompleted == false) {
				m_oHandler.postDelayed(new Runnable() {

					public void run() {

						m_bLoadCompleted = true;

					}
				}, LOAD_COMPLETE_DELAY);
			}
	// Change transition type
			if (m_oHolder != null && m_nOrientation != nOrientation) {
				m_nOrientation = nOrientation;
	
	            // Bindings are cleared before detaching so the old holder lets go of the world
	            // before a new one is attached.
	            m_oHolder.clearHolderBindings();
	            try {
	            	m_oHolder.detachFrom(m_oTFWorld);
	            }
	            catch(Exception e) {
	            	e.printStackTrace();
	            }
	            
				if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
					createLinearHolder();
				else
					createCircularHolder();
				
				try {
					if (m_bOutOfMemory == false) // LowMemeory가 아닐 때만 수행
						m_oTFWorld.show(m_oTFView);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				}
			}

	// animation effect finished
	@Override
	public final void onEffectFinish(TFObject arg0) {
		// Nothing reacts to finished effects beyond logging.
		CMLog.i(tag, "onEffectFinish");

	}

	/**
	 * Reloads the item list, computes the layout for the current orientation, draws m_nPanelCount
	 * bitmaps and then schedules the switch from the static background to the live view. The first
	 * out-of-memory stop ends the build early.
	 */
	public final void createThumbnails() {
		CMLog.d(tag, "createThumbnails()");
		if (m_oFileListItems != null)
		{
			// The old list is emptied and the old bitmaps are recycled before the database
			// supplies a new list.
			m_oFileListItems.clear();
			thumbnailClear();
		}

		m_oFileListItems = RecentFileManager.getInstance().getRecentFiles(m_oActivity);

		// Samples fill remaining slots after the real files. If the maximum were 10 and there were
		// 8 recent files, docx and pptx would be added and xlsx left out.
		if (m_oSampleItems != null) {
			if (m_oFileListItems.size() < m_nMaxRecentCount) {

				if ((m_oFileListItems.size() < m_nMaxRecentCount) && (m_oSampleItems.size() >= 1))
					m_oFileListItems.add(m_oSampleItems.get(0));

				if ((m_oFileListItems.size() < m_nMaxRecentCount) && (m_oSampleItems.size() >= 2))
					m_oFileListItems.add(m_oSampleItems.get(1));

				if ((m_oFileListItems.size() < m_nMaxRecentCount) && (m_oSampleItems.size() >= 3))
					m_oFileListItems.add(m_oSampleItems.get(2));
			}
		} else {
			// A null sample list (after onDestroy) ends the build before any drawing.
			return;
		}

		if (m_oFileListItems == null)
		{
			m_oActivity.findViewById(R.id.glsurfaceview).setFocusable(false);
			CMLog.w(tag, "m_oFileListItems == null");
			return;
		}
		// The render view takes focus, and so key events, only when it exists.
		if(m_oActivity.findViewById(R.id.glsurfaceview) != null)
			m_oActivity.findViewById(R.id.glsurfaceview).setFocusable(true);
		else {
			CMLog.w(tag, "glsurfaceview == null");
			return;
		}
		m_nOrientation = m_oActivity.getResources().getConfiguration().orientation;
		CMLog.d(tag, "m_nOrientation = " + m_nOrientation);

		// Landscape panels are 176 x 232.67 dip and portrait panels 232 x 286 dip; m_oBitmapSize
		// matches the panel rectangle so the background fills the whole bitmap.
		if (m_nOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			int nPanel_Rect_Left = Utils.dipToPixel(m_oActivity, 0.0f);
			int nPanel_Rect_Top = Utils.dipToPixel(m_oActivity, 0.0f);
			int nPanel_Rect_Right = Utils.dipToPixel(m_oActivity, 176.0f);
			int nPanel_Rect_Bottom = Utils.dipToPixel(m_oActivity, 232.67f);

			int nIcon_Rect_Left = Utils.dipToPixel(m_oActivity, 8.0f);
			int nIcon_Rect_Top = Utils.dipToPixel(m_oActivity, 182.67f);
			int nIcon_Rect_Right = Utils.dipToPixel(m_oActivity, 50.0f);
			int nIcon_Rect_Bottom = Utils.dipToPixel(m_oActivity, 224.67f);

			int nFavorite_Rect_Left = Utils.dipToPixel(m_oActivity, 6.0f);
			int nFavorite_Rect_Top = Utils.dipToPixel(m_oActivity, 6.0f);
			int nFavorite_Rect_Right = Utils.dipToPixel(m_oActivity, 27.0f);
			int nFavorite_Rect_Bottom = Utils.dipToPixel(m_oActivity, 27.0f);

			int nText_Point_X = Utils.dipToPixel(m_oActivity, 52.67f);
			int nText_Point_Y = Utils.dipToPixel(m_oActivity, 216.67f);

			int nWordThumbnailDest_Rect_Left = Utils.dipToPixel(m_oActivity, 31.33f);
			int nWordThumbnailDest_Rect_Top = Utils.dipToPixel(m_oActivity, 18.0f);
			int nWordThumbnailDest_Rect_Right = Utils.dipToPixel(m_oActivity, 146.67f);
			int nWordThumbnailDest_Rect_Bottom = Utils.dipToPixel(m_oActivity, 172.0f);

			int nSlideThumbnailDest_Rect_Left = Utils.dipToPixel(m_oActivity, 12.0f);
			int nSlideThumbnailDest_Rect_Top = Utils.dipToPixel(m_oActivity, 37.33f);
			int nSlideThumbnailDest_Rect_Right = Utils.dipToPixel(m_oActivity, 166.0f);
			int nSlideThumbnailDest_Rect_Bottom = Utils.dipToPixel(m_oActivity, 152.67f);

			int nBitmapSize_Point_X = Utils.dipToPixel(m_oActivity, 176.0f);
			int nBitmapSize_Point_Y = Utils.dipToPixel(m_oActivity, 232.67f);

			int nFontSize = Utils.dipToPixel(m_oActivity, 14.0f);
			int nLineSpace = Utils.dipToPixel(m_oActivity, 16.0f);

			// Panel background drawn first on every real thumbnail by makeThumbnailImage.
			m_oBackground = m_oActivity.getResources().getDrawable(R.drawable.home_tiffany_bg_landscape);

			// rectangle & point setting
			m_oPanelRect = new Rect(nPanel_Rect_Left, nPanel_Rect_Top, nPanel_Rect_Right, nPanel_Rect_Bottom);
			m_oIconRect = new Rect(nIcon_Rect_Left, nIcon_Rect_Top, nIcon_Rect_Right, nIcon_Rect_Bottom);
			m_oFavoriteRect = new Rect(nFavorite_Rect_Left, nFavorite_Rect_Top, nFavorite_Rect_Right, nFavorite_Rect_Bottom);
			m_oTextPoint = new Point(nText_Point_X, nText_Point_Y);
			m_oWordThumbnailDestRect = new Rect(nWordThumbnailDest_Rect_Left, nWordThumbnailDest_Rect_Top,
					nWordThumbnailDest_Rect_Right, nWordThumbnailDest_Rect_Bottom);
			m_oSlideThumbnailDestRect = new Rect(nSlideThumbnailDest_Rect_Left, nSlideThumbnailDest_Rect_Top,
					nSlideThumbnailDest_Rect_Right, nSlideThumbnailDest_Rect_Bottom);

			m_oBitmapSize = new Point(nBitmapSize_Point_X, nBitmapSize_Point_Y);

			// text setting
			m_nFontSize = nFontSize;
			m_nLineSpace = nLineSpace;
		} else {

			int nPanel_Rect_Left = Utils.dipToPixel(m_oActivity, 0.0f);
			int nPanel_Rect_Top = Utils.dipToPixel(m_oActivity, 0.0f);
			int nPanel_Rect_Right = Utils.dipToPixel(m_oActivity, 232.0f);
			int nPanel_Rect_Bottom = Utils.dipToPixel(m_oActivity, 286.0f);

			int nIcon_Rect_Left = Utils.dipToPixel(m_oActivity, 8.0f);
			int nIcon_Rect_Top = Utils.dipToPixel(m_oActivity, 234.0f);
			int nIcon_Rect_Right = Utils.dipToPixel(m_oActivity, 53.33f);
			int nIcon_Rect_Bottom = Utils.dipToPixel(m_oActivity, 279.33f);

			int nFavorite_Rect_Left = Utils.dipToPixel(m_oActivity, 6.0f);
			int nFavorite_Rect_Top = Utils.dipToPixel(m_oActivity, 6.0f);
			int nFavorite_Rect_Right = Utils.dipToPixel(m_oActivity, 36.0f);
			int nFavorite_Rect_Bottom = Utils.dipToPixel(m_oActivity, 36.0f);

			int nText_Point_X = Utils.dipToPixel(m_oActivity, 56.0f);
			int nText_Point_Y = Utils.dipToPixel(m_oActivity, 269.83f);

			int nWordThumbnailDest_Rect_Left = Utils.dipToPixel(m_oActivity, 38.0f);
			int nWordThumbnailDest_Rect_Top = Utils.dipToPixel(m_oActivity, 15.0f);
			int nWordThumbnailDest_Rect_Right = Utils.dipToPixel(m_oActivity, 195.33f);
			int nWordThumbnailDest_Rect_Bottom = Utils.dipToPixel(m_oActivity, 227.0f);

			int nSlideThumbnailDest_Rect_Left = Utils.dipToPixel(m_oActivity, 10.67f);
			int nSlideThumbnailDest_Rect_Top = Utils.dipToPixel(m_oActivity, 41.67f);
			int nSlideThumbnailDest_Rect_Right = Utils.dipToPixel(m_oActivity, 222.67f);
			int nSlideThumbnailDest_Rect_Bottom = Utils.dipToPixel(m_oActivity, 199.0f);

			int nBitmapSize_Point_X = Utils.dipToPixel(m_oActivity, 232.0f);
			int nBitmapSize_Point_Y = Utils.dipToPixel(m_oActivity, 286.0f);

			int nFontSize = Utils.dipToPixel(m_oActivity, 14.0f);
			int nLineSpace = Utils.dipToPixel(m_oActivity, 16.0f);

			m_oBackground = m_oActivity.getResources().getDrawable(R.drawable.home_tiffany_bg_portrait);

			// rectangle & point setting
			m_oPanelRect = new Rect(nPanel_Rect_Left, nPanel_Rect_Top, nPanel_Rect_Right, nPanel_Rect_Bottom);
			m_oIconRect = new Rect(nIcon_Rect_Left, nIcon_Rect_Top, nIcon_Rect_Right, nIcon_Rect_Bottom);
			m_oFavoriteRect = new Rect(nFavorite_Rect_Left, nFavorite_Rect_Top, nFavorite_Rect_Right, nFavorite_Rect_Bottom);
			m_oTextPoint = new Point(nText_Point_X, nText_Point_Y);
			m_oWordThumbnailDestRect = new Rect(nWordThumbnailDest_Rect_Left, nWordThumbnailDest_Rect_Top, nWordThumbnailDest_Rect_Right, nWordThumbnailDest_Rect_Bottom);
			m_oSlideThumbnailDestRect = new Rect(nSlideThumbnailDest_Rect_Left, nSlideThumbnailDest_Rect_Top, nSlideThumbnailDest_Rect_Right, nSlideThumbnailDest_Rect_Bottom);

			m_oBitmapSize = new Point(nBitmapSize_Point_X, nBitmapSize_Point_Y);

			// text setting
			m_nFontSize = nFontSize;
			m_nLineSpace = nLineSpace;

		}

		// Always attempts m_nPanelCount bitmaps whatever the list size; on out of memory it
		// returns at once, skipping the visibility and background steps below.
		for (int i = 0; i < m_nPanelCount; i++) {

			makeThumbnailImage(i);

			// out of memory
			if (m_bOutOfMemory == true) {
				return;
			}
		}
		// The shared background drawable is detached from any view callback after drawing.
		m_oBackground.setCallback(null);

		if (!isEmpty())
		{
			// On the first display the live view is shown at once; later builds wait for the
			// delayed updateScreen.
			if (m_bIsFirstDisplay && !m_bOrientationChanged) {
				try {
					m_oActivity.findViewById(R.id.home_tiffany_TFView).setVisibility(View.VISIBLE);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				finally {
					m_bTiffanyViewBackground = false;
				}
				
				m_bIsFirstDisplay = false;
			}
			
			// Marks a background swap as pending. m_runUpdateScreen clears it, so whichever of
			// this delayed runnable or onViewSizeChanged runs second skips the swap.
			m_bTiffanyViewBackground = true;
			
			m_bOrientationChanged = false;
			
			m_oHandler.postDelayed(new Runnable() {
				public void run() {
					if ( m_bTiffanyViewBackground == true) {
						CMLog.d(tag, "LOAD_COMPLETE_DELAY, updateScreen()");
						updateScreen(SCREEN_CHANGE_DELAY);
					}

				}
			}, LOAD_COMPLETE_DELAY);
		}
	}

	/** orientation 변경과 메모리 부족을 처리하는 핸들러 */
	Handler m_oHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs the delayed rebuild after orientation changes and the cleanup after memory
			// errors, both on the handler's thread.
			CMLog.d(tag, "handleMessage()");
			switch(msg.what)
			{
			case ORIENTATION_CHANGE:
			{
				if(m_oActivity != null) {
					try
					{
						// Orientation is read again from the configuration because the message was
						// queued up to 700 ms earlier.
						m_nOrientation = m_oActivity.getResources().getConfiguration().orientation;
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					CMLog.d(tag, "m_nOrientation = " + m_nOrientation);
					// remove existing holder
					if (m_oHolder != null) {
						// The old holder is unbound and detached before a holder of the matching
						// type is built; the create methods also redraw the thumbnails.
						m_oHolder.clearHolderBindings();
						try {
							m_oHolder.detachFrom(m_oTFWorld);
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
						
					// create holder
					if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
						createLinearHolder();
					else
						createCircularHolder();
					try {
						// The create methods may have set m_bOutOfMemory while drawing; then the
						// world is not shown.
						if (m_bOutOfMemory == false) {
							m_oTFWorld.show(m_oTFView);
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case OUT_OF_MEMORY :
			{	
				try {
					CMLog.w("UiTiffanyRecent", "handle message : OUT_OF_MEMORY");
					// Cancels any pending orientation state, hides progress and navigator,
					// recycles bitmaps and detaches the holder before warning the user and
					// requesting a GC.
					m_bOrientationChanged = false ;
					m_oActivity.findViewById(R.id.file_fl_progress).setVisibility(View.GONE);
					m_oActivity.findViewById(R.id.recent_navigator).setVisibility(View.GONE);
					thumbnailClear();
					m_oHolder.detachFrom(m_oTFWorld); // clear holder
					
					Toast.makeText(m_oActivity.getApplicationContext(), m_oActivity.getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_LONG).show();
					System.gc();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				finally {
					// Cleared in finally so a later build can try again even if cleanup threw.
					m_bOutOfMemory = false;
				}
				break;
			}
			default :
				break;

			}
		}
	};

	/**
	 * Set by makeThumbnailImage and handleError, read by the holder builders and world-show calls,
	 * and cleared only by the OUT_OF_MEMORY message.
	 */
	private boolean m_bOutOfMemory = false;

	private void makeThumbnailImage(int a_nIndex) {
		// Draws one panel bitmap and appends it to m_oThumbnails, so bitmaps are added in call
		// order. Every allocation failure sets m_bOutOfMemory, clears the world event queue, posts
		// OUT_OF_MEMORY after 300 ms and returns without adding a bitmap.
		CMLog.d(tag, "makeThumbnailImage()");

		Bitmap oThumbnailBitmap;
		try {
			// Real items get a full-size ARGB_4444 bitmap; indexes past the list get a 1x1 bitmap
			// to keep memory low for unused panels.
			if( a_nIndex < m_oFileListItems.size() )
				oThumbnailBitmap = Bitmap.createBitmap(m_oBitmapSize.x, m_oBitmapSize.y, Bitmap.Config.ARGB_4444);
			else
				oThumbnailBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444); // empty panel
			if( oThumbnailBitmap == null )
				return;
		} catch( OutOfMemoryError e ) {
			CMLog.d(tag, "createBitmap Momory Exception, a_nIndex = " + a_nIndex);
			m_bOutOfMemory = true;

			Message msg = new Message();
			msg.what = OUT_OF_MEMORY;
			m_oTFWorld.clearEventQueue();
			m_oHandler.sendMessageDelayed(msg, 300);

			return;
		}
				

		if( a_nIndex < m_oFileListItems.size() )
		{
			Canvas oCanvas;
			try { 
				oCanvas = new Canvas(oThumbnailBitmap);
			} catch ( OutOfMemoryError e ) {
				m_bOutOfMemory = true;
				// The bitmap cannot be drawn without a canvas, so it is recycled rather than kept.
				oThumbnailBitmap.recycle();

				Message msg = new Message();
				msg.what = OUT_OF_MEMORY;
				m_oTFWorld.clearEventQueue();
				m_oHandler.sendMessageDelayed(msg, 300);

				return;
			}

			// background panel drawing

			 m_oBackground.setBounds(m_oPanelRect);
			 m_oBackground.draw(oCanvas);

	
			// initialize
			String strFileName = m_oFileListItems.get(a_nIndex).getFullFileName();
			String strAbsolutePath = m_oFileListItems.get(a_nIndex).getAbsolutePath();
	
			FileListItem nFileListItem = m_oFileListItems.get(a_nIndex);
	
			// sample file
			if (nFileListItem.path.equals("")) {
	
				// The sample preview image is chosen by extension and locale type; word previews
				// use the word rectangle, while slide and sheet previews share the slide
				// rectangle.
				Locale loclae = m_oActivity.getResources().getConfiguration().locale;
				// 1: Korean, 28: Chinese
				int country = Utils.getLocaleType(loclae);
	
				Drawable oSampleThumbnail;
				try {
					// word
					if (nFileListItem.ext.equals("docx")) {
						if (country == 1) {
							oSampleThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_word);
						} else if (country == 28) {
							oSampleThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_word_cn);
						} else {
							oSampleThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_word_en);
						}
	
						oSampleThumbnail.setBounds(m_oWordThumbnailDestRect);
	
					} else if (nFileListItem.ext.equals("pptx")) {
						if (country == 1) {
							oSampleThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_slide);
						} else if (country == 28) {
							oSampleThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_slide_cn);
						} else {
							oSampleThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_slide_en);
						}
	
						oSampleThumbnail.setBounds(m_oSlideThumbnailDestRect);
	
					} else if (nFileListItem.ext.equals("xlsx")) {
						if (country == 1) {
							oSampleThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_sheet);
						} else if (country == 28) {
							oSampleThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_sheet_cn);
						} else {
							oSampleThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_sampledoc_sheet_en);
						}
	
						oSampleThumbnail.setBounds(m_oSlideThumbnailDestRect);
	
					} else {
						CMLog.w(tag, "Not supported sample document");
						// An unknown sample extension returns without adding a bitmap.
						return;
					}
	
				} catch (OutOfMemoryError e) {
					CMLog.d(tag, "getDrawable() exception ");
	
					m_bOutOfMemory = true;
	
					Message msg = new Message();
					msg.what = OUT_OF_MEMORY;
					m_oTFWorld.clearEventQueue();
					m_oHandler.sendMessageDelayed(msg, 300);
	
					return;
				}
	
				oSampleThumbnail.draw(oCanvas);
				drawFavorite(oCanvas, strAbsolutePath);
				drawIcon(oCanvas, strFileName);
				drawText(oCanvas, strFileName);
	
				// Sample bitmaps are added here and the method returns, so the add at the end is
				// not reached a second time.
				m_oThumbnails.add(oThumbnailBitmap);
				oSampleThumbnail.setCallback(null);
				return;
	
				// real file
			} else {
				File file = new File(strAbsolutePath);
				// A null result means no stored thumbnail, so a dummy image is drawn instead.
				Bitmap thumbBitmap = ThumbnailManager.getInstance(m_oActivity).getThumbnail(m_oActivity, file);
				
				int nType = FileUtils.getTypeByFileName(strFileName);
				
				// thumbnail image doesn't exist --> dummy image
				if (thumbBitmap == null) {
					// File type codes 2 and 5 get the slide dummy, 3 and 6 the sheet dummy, 8 the
					// text dummy, and any other type the word/pdf dummy.
					if (nType == 2 || nType == 5) {

						Drawable oDummyThumbnail;		
						oDummyThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_dummybg_slide);
						
						oDummyThumbnail.setBounds(m_oSlideThumbnailDestRect);
						oDummyThumbnail.draw(oCanvas);
						oDummyThumbnail.setCallback(null); //만든 드로어블을 널 처리
					} else if(nType == 3 || nType == 6) {
						Drawable oDummyThumbnail;
						oDummyThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_dummybg_sheet);	
						
						oDummyThumbnail.setBounds(m_oSlideThumbnailDestRect);
						oDummyThumbnail.draw(oCanvas);
						oDummyThumbnail.setCallback(null);
					} else if(nType == 8) {
						Drawable oDummyThumbnail;
						oDummyThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_dummybg_txt);	
						
						oDummyThumbnail.setBounds(m_oWordThumbnailDestRect);
						oDummyThumbnail.draw(oCanvas);
						oDummyThumbnail.setCallback(null);
					}
					else {
						Drawable oDummyThumbnail;
						oDummyThumbnail = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_dummybg_wordpdf);	
						
						oDummyThumbnail.setBounds(m_oWordThumbnailDestRect);
						oDummyThumbnail.draw(oCanvas);
						oDummyThumbnail.setCallback(null);
					}
	
				} else {
					// set top & left coordinate
					int nPanelWidth;
					int nPanelHeight;
					int nThumbnailWidth;
					int nThumbnailHeight;
					Bitmap resizedThumbBitmap;
					if (m_nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						nPanelWidth = Utils.dipToPixel(m_oActivity, 177.34f);
						nPanelHeight = Utils.dipToPixel(m_oActivity, 189.0f);
	
						// Landscape scales by 231/318: a 318 x 400 thumbnail becomes 231 x 290, as
						// integer division drops the fraction of 290.56.
						nThumbnailWidth = thumbBitmap.getWidth() * 231 / 318;
						nThumbnailHeight = thumbBitmap.getHeight() * 231 / 318;
						
						try {
							resizedThumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, nThumbnailWidth, nThumbnailHeight, true);
						} catch ( OutOfMemoryError e ) {
							CMLog.d(tag, "failed creating scaledBitmap");
							m_bOutOfMemory = true;
							Message msg = new Message();
							msg.what = OUT_OF_MEMORY;
							m_oTFWorld.clearEventQueue();
							m_oHandler.sendMessageDelayed(msg, 300);
							return;
						}
					} else {
						nPanelWidth = Utils.dipToPixel(m_oActivity, 233.34f);
						nPanelHeight = Utils.dipToPixel(m_oActivity, 242.0f);
	
						// Portrait draws the stored thumbnail at its own size.
						nThumbnailWidth = thumbBitmap.getWidth();
						nThumbnailHeight = thumbBitmap.getHeight();
						resizedThumbBitmap = thumbBitmap;
					}// end else
	
					// Centres the thumbnail in the preview area; a thumbnail larger than the area
					// gives a negative offset and is cropped on both sides.
					int nLeftPoint = (nPanelWidth - nThumbnailWidth) / 2;
					int nTopPoint = (nPanelHeight - nThumbnailHeight) / 2;
	
					oCanvas.drawBitmap(resizedThumbBitmap, nLeftPoint, nTopPoint, new Paint(Paint.DITHER_FLAG));
					// Both bitmaps have been copied into the panel bitmap and are no longer
					// needed; in portrait they are the same object.
					resizedThumbBitmap.recycle();
					thumbBitmap.recycle();
				}
	
				drawFavorite(oCanvas, strAbsolutePath);
				drawIcon(oCanvas, strFileName);
				drawText(oCanvas, strFileName);
	
			}
		}
		// Real-file bitmaps and 1x1 placeholders are added here.
		m_oThumbnails.add(oThumbnailBitmap);
	}

	private void updateScreen(int delay) {
		// Each call posts the same runnable, so two calls run the swap twice unless the flag check
		// in a caller prevents it.
		CMLog.d(tag, "updateScreen()");
		m_oHandler.postDelayed(m_runUpdateScreen, delay);
	}

	/**
	 * Tiffany 화면 회전 시 화면의 background를 전환한다.
	 *
	 */
	private Runnable m_runUpdateScreen = new Runnable() {
		// Moves the live view above the static layers, puts the mask and navigator above it, and
		// hides the static background and progress views. The pending flag is cleared in finally
		// even if a view is missing.
		public void run() {
			try {
				if(m_oActivity == null) 
					return;
				
				m_oActivity.findViewById(R.id.home_tiffany_TFView).setVisibility(View.VISIBLE);
				m_oActivity.findViewById(R.id.home_tiffany_TFView).bringToFront();
				m_oActivity.findViewById(R.id.home_tiffany_mask).bringToFront();
				m_oActivity.findViewById(R.id.recent_navigator).bringToFront();
				m_oActivity.findViewById(R.id.home_tiffany_Background).setVisibility(View.GONE);
				
				m_oActivity.findViewById(R.id.file_fl_progress).setVisibility(View.GONE);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				m_bTiffanyViewBackground = false;
			}
			

		}
	};

	private void setTFBackground(int orientation) {
		// Every non-portrait value, including undefined, gets the landscape image; m_oTFWorld must
		// already exist.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			m_oTFWorld.setBackgroundImageResource(m_oActivity.getResources(), R.drawable.home_bg_tiffany_portrait);
		} else {
			m_oTFWorld.setBackgroundImageResource(m_oActivity.getResources(), R.drawable.home_bg_tiffany_landscape);
		}
	}

	private void drawFavorite(Canvas a_oCanvas, String a_strAbsolutePath) {
		// The star and its backing are drawn only for paths in the favorites list, both into the
		// same rectangle, backing first.
		FavoriteListManager favorite = FavoriteListManager.getInstance(m_oActivity);
		if (favorite.isAddedFavorite(a_strAbsolutePath)) {
			Drawable oFavoriteBG, oFavoriteIcon;
			oFavoriteBG = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_bg_favorite);
			oFavoriteIcon = m_oActivity.getResources().getDrawable(R.drawable.home_thumbnail_ico_favorite);
			oFavoriteBG.setBounds(m_oFavoriteRect);
			oFavoriteBG.draw(a_oCanvas);
			oFavoriteIcon.setBounds(m_oFavoriteRect);
			oFavoriteIcon.draw(a_oCanvas);
			oFavoriteBG.setCallback(null);
			oFavoriteIcon.setCallback(null);
		}
	}

	private void drawIcon(Canvas a_oCanvas, String a_strFileName) {

		// IconManager maps the file name to a type icon resource, drawn into the lower-left icon
		// rectangle.
		int nDrawableId = IconManager.getInstance(m_oActivity).getResIdByFileName(a_strFileName);
		Drawable oIcon = m_oActivity.getResources().getDrawable(nDrawableId);
		oIcon.setBounds(m_oIconRect);

		oIcon.draw(a_oCanvas);
		oIcon.setCallback(null);
	}

	private void drawText(Canvas a_oCanvas, String a_strString) {
		String strString = a_strString;
		// When preference 13 (default true) is false, the extension is dropped before measuring.
		boolean isShowFileExtension = RuntimeConfig.getInstance().getBooleanPreference(m_oActivity, 13, true);
		if(isShowFileExtension == false){
			if(strString != null){
				strString = FileUtils.getFileNameWithoutExt(strString);
			}
		}
	
		Paint oTextPaint = new Paint();
		oTextPaint.setStyle(Paint.Style.FILL);
		oTextPaint.setTextSize(m_nFontSize);
		oTextPaint.setAntiAlias(true);
		oTextPaint.setColor(m_oActivity.getResources().getColor(R.color.po_home_file_name));

		float fTextLength = oTextPaint.measureText(strString);
		int nRightMargin = Utils.dipToPixel(m_oActivity, 14.0f);

		// m_oBitmapSize.x - m_oTextPoint.x : textbox size
		int nTextBoxSize = m_oBitmapSize.x - m_oTextPoint.x - nRightMargin;

		// one line
		if (fTextLength < nTextBoxSize) {
			// A single line is raised by half a line step so it sits midway between the two-line
			// positions.
			a_oCanvas.drawText(strString, m_oTextPoint.x, m_oTextPoint.y - (m_nLineSpace / 2), oTextPaint);

			// two lines
		} else if (fTextLength < nTextBoxSize * 2) {
			// breakText returns how many characters fit the box width; the rest goes on the second
			// line, which fits because the total is under two widths.
			int nBreakNum = oTextPaint.breakText(strString, true, nTextBoxSize, null);
			a_oCanvas.drawText(strString.substring(0, nBreakNum), m_oTextPoint.x, m_oTextPoint.y - m_nLineSpace, oTextPaint);
			a_oCanvas.drawText(strString.substring(nBreakNum), m_oTextPoint.x, m_oTextPoint.y, oTextPaint);

			// two lines, second line ellipsized
		} else {
			// Names longer than two box widths keep the first line whole and cut the second to the
			// width left after "...", then append the ellipsis.
			int nBreakNum = oTextPaint.breakText(strString, true, nTextBoxSize, null);
			String strFirstString = strString.substring(0, nBreakNum);
			String strSecondString = strString.substring(nBreakNum);
			a_oCanvas.drawText(strFirstString, m_oTextPoint.x, m_oTextPoint.y - m_nLineSpace, oTextPaint);

			float nEllipSize = oTextPaint.measureText("...");
			int nBreakNum2 = oTextPaint.breakText(strSecondString, true, nTextBoxSize - nEllipSize, null);
			a_oCanvas.drawText(strSecondString.substring(0, nBreakNum2) + "...", m_oTextPoint.x, m_oTextPoint.y, oTextPaint);
		}
	}

	/**
	 * 이미지 비트맵 캐시를 삭제한다.
	 */
	public final void thumbnailClear() {
		// Recycles every bitmap, nulls its slot and empties the list; on an already emptied list
		// it does nothing.
		CMLog.d(tag, "thumbnailClear()");
		if (m_oThumbnails != null) {
			int nIndex = m_oThumbnails.size();
			for (int i = 0; i < nIndex; i++) {
				if (m_oThumbnails.get(i) != null) {
					m_oThumbnails.get(i).recycle();
					m_oThumbnails.set(i, null);
				}
			}
			m_oThumbnails.clear();
		}

	}


	// Tiffany Hardware KeyListener
	@Override
	public boolean onKey(View view, int keycode, KeyEvent event) {
		// Handles only key-down on the render view. Left and right move the head item by one and
		// clamp it through moveToIndex; Enter opens the head item without checking
		// m_bLoadCompleted.
		CMLog.d(tag, "onKey()");
		boolean nResult = false;
		
		if( event.getAction() == KeyEvent.ACTION_DOWN ) 
		{
			if( view.getId() == R.id.glsurfaceview )
			{
				switch (keycode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if(m_oFileListItems != null && m_oHolder != null) {
				        int nIndex = m_oHolder.getHeadItemIndex();
				        
				        if(nIndex > 0) {
				        	nIndex--;
				        }
				        
				        moveToIndex( nIndex, true );
				        nResult = true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if(m_oFileListItems != null && m_oHolder != null) {
						int nMaxCount = m_oFileListItems.size();
						int nIndex = m_oHolder.getHeadItemIndex();

						// The index may reach the list size, one past the last item; moveToIndex
						// clamps only to 0..m_nPanelCount-1, and excuteFile ignores indexes past
						// the list.
						if( nIndex < nMaxCount)
						{
							nIndex++;
						}
						
						moveToIndex( nIndex, true );
						
						
						nResult = true;
					}
					break;
				case KeyEvent.KEYCODE_ENTER : {
					if(m_oHolder != null) {
					int nIndex = m_oHolder.getHeadItemIndex();
					excuteFile(nIndex);
					}
					nResult = true;
				}
				break;
				default:
					break;
				}
				
			}
		}
		
		return nResult;
	}

	@Override
	public void onFocusChange(View a_oView, boolean a_bFocus) {
		CMLog.d(tag,  "onFocusChange()");
		
		// Focus shows an orientation-specific highlight behind the view; losing focus clears the
		// background in both orientations.
		int nOrientation = m_oActivity.getResources().getConfiguration().orientation;
		if(a_bFocus) {
			if(nOrientation ==  Configuration.ORIENTATION_LANDSCAPE) {
				m_oTFView.setBackgroundDrawable(m_oActivity.getResources().getDrawable(R.drawable.home_bg_tiffany_landscape_focus));
			}
			else {
				m_oTFView.setBackgroundDrawable(m_oActivity.getResources().getDrawable(R.drawable.home_bg_tiffany_portrait_focus));
			}
			
		}
		else {
			if(nOrientation == Configuration.ORIENTATION_LANDSCAPE ) {
				m_oTFView.setBackgroundResource(0);
			} 
			else {
				m_oTFView.setBackgroundResource(0);
			}
		}
	}
	
	@Override
	public void handleError(TFMessage error) {
		CMLog.d(tag,  "handleError()");
		// Only code 5 is acted on: building stops, queued world events are dropped and the
		// OUT_OF_MEMORY cleanup runs 300 ms later. Other codes are ignored.
		switch (error.toInt()) {
		case 5: // out of memory
			m_bOutOfMemory = true;

			if (m_oTFWorld != null)
				m_oTFWorld.clearEventQueue();

			Message msg = new Message();
			msg.what = OUT_OF_MEMORY;
			m_oHandler.sendMessageDelayed(msg, 300);
			break;
		default:
			break;
		}
	}
	
	public int getPanelCount() {
		return m_nPanelCount;
	}

	public int getMaxRecentCount() {
		return m_nMaxRecentCount;

	}
	
   public void moveToIndex(int index, boolean animation) {
	   // Clamps to 0..m_nPanelCount-1 (25 becomes 19, -1 becomes 0) and passes the index to the
	   // holder's own moveToIndex; nothing happens before a holder and list exist.
	   if( m_oFileListItems == null  || m_oHolder == null )
		   return;
		   
	   if (index >= m_nPanelCount) {
	        index = m_nPanelCount - 1;
	     }
	     else if (index < 0) {
	        index = 0;
	     }
	     
	     if( m_oHolder instanceof TFCustomCircularHolder )
	        ((TFCustomCircularHolder)m_oHolder).moveToIndex(index, animation);
	     else if( m_oHolder instanceof TFCustomLinearHolder )
	    	 ((TFCustomLinearHolder)m_oHolder).moveToIndex(index, animation);
	    
   }


}
