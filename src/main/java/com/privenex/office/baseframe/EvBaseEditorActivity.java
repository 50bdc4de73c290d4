/*
 * Adds the editing layer on top of the viewer base activity: it answers the engine's editor
 * callbacks, runs the save, save-as, PDF export and web-storage upload flows, opens the insert and
 * format screens and hands their results to the engine interface, inserts images from the gallery,
 * the camera or a remote provider, and drives the free-draw toolbar. Each sub-screen is started
 * with a request code, and its result comes back through onActivityResult, which dispatches on
 * that code. Saving happens in two steps: SaveDocument, OnSaveAsDocument or the PDF branch set
 * flags such as mbIsSavedAs, mFileSaveAs, mbPdfExport and mIsBackPressSave and ask the engine to
 * write, and OnSaveDoc reads those flags when the engine reports the outcome. Popups 24, 25 and 31
 * share one AlertDialog whose buttons act by m_nPopupType, and the free-draw state lives in
 * mFreeDrawMode, which only onChangeFreeDrawMode updates.
 */
package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.manage.context.ContextManager;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ChartDataActivity;
import com.privenex.polarisoffice4.common.ChartListActivity;
import com.privenex.polarisoffice4.common.ColorPickerActivity;
import com.privenex.polarisoffice4.common.CommonInputFieldActivity;
import com.privenex.polarisoffice4.common.DlgFactory;
import com.privenex.polarisoffice4.common.ExportToPdf;
import com.privenex.polarisoffice4.common.InsertHyperlinkActivity;
import com.privenex.polarisoffice4.common.InsertImageActivity;
import com.privenex.polarisoffice4.common.InsertTableActivity;
import com.privenex.polarisoffice4.common.ResizeImageActivity;
import com.privenex.polarisoffice4.common.RotateObjActivity;
import com.privenex.polarisoffice4.common.SaveAsActivity;
import com.privenex.polarisoffice4.common.ShapeDrawingView;
import com.privenex.polarisoffice4.common.SplitCellActivity;
import com.privenex.polarisoffice4.common.marker.MarkerColorPickerButton;
import com.privenex.polarisoffice4.common.marker.MarkerModeImageView;
import com.privenex.polarisoffice4.common.marker.MarkerOptionsView;
import com.privenex.polarisoffice4.define.PODefine.Result;
import com.privenex.polarisoffice4.dialog.FileSyncActivity;
import com.privenex.polarisoffice4.panel.DictionaryPanelMain;
import com.privenex.polarisoffice4.ppt.PPTMainActivity;
import com.privenex.polarisoffice4.setting.SettingActivity;
import com.privenex.polarisoffice4.word.InsertCellsTable;
import com.privenex.polarisoffice4.word.ShapeListActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

/**
 * Abstract, so it is only used through subclasses; onBackPressed and OnMaskImage cast this to
 * PPTMainActivity when mDocType is 3, so that subclass must be the one used for that document
 * type.
 */
public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener, E.EV_BORDER_STYLE, E.EV_BORDER_TYPE, E.EV_MASK_ATT, E.EV_EDIT_OBJECT_TYPE, E.EV_WORD_CELL_MERGE_SEP, E.EV_CELL_INSERT_DELETE, E.EV_CELL_INSERT_MODE,
		E.EV_CELL_DELETE_MODE, E.EV_CARET_MARK, E.EV_BULLETNUMBER_TYPE, E.EV_BULLET_NUMBERING, E.EV_PARAGRAPH_ALIGN, E.EV_INDENTATION, E.EV_REPLACE_TYPE, E.EV_ERROR_CODE,
		E.EV_STATUS, E.EV_EDIT_CURSOR_MODE, E.EV_CLIPBOARD_MODE, E.EV_REDO_UNDO, E.EV_PARAGRAPH_MASK, E.EV_CHART_BAR_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND,
		E.EV_SHEET_CHART_AXIS, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_STYLE, E.EV_IMAGE_MASK, E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT, E.EV_ROTATE_TYPE, E.EV_PEN_MODE,
		E.EV_SELECT_CELL_MODE, E.EV_DOC_TYPE{

	/**
	 * Last locale seen; onConfigurationChanged compares it by reference with the new
	 * configuration's locale to decide whether to re-text the visible popup.
	 */
	private Locale mCurrentLocale;
	private String		       mFilename;
    private final String            LOG_CAT = "EvBaseEditorActivity";
    
	/**
	 * Free-draw toolbar states kept in mFreeDrawMode. onChangeFreeDrawMode turns each into an
	 * engine pen mode and a view action mode: NONE gives 0 and 0, MARKER 1 and 5, MARKER_OPTION
	 * keeps the pen and uses action mode 6, PANNING 0 and 7, ERASER 2 and 8.
	 */
	public class FreeDrawMode {
        public static final int NONE_MODE = 0;
        public static final int MARKER_MODE = 1;
        public static final int MARKER_OPTION_MODE = 2;
        public static final int PANNING_MODE = 3;
        public static final int ERASER_MODE = 4;
    }

    protected EV.BWP_OP_INFO mBWPInfo = null;
    protected int mCellStatus = 0;
    /**
     * Which of popups 24, 25 or 31 mMsgPopup was built for; its Save button and onLocaleChanged
     * both branch on it.
     */
    private int m_nPopupType = 0;
    /**
     * String id of the last save or sync message, where 0 means no toast. OnSaveDoc and
     * resultWebStorage share it.
     */
    private int m_nErrMsgId = 0;
    private AlertDialog mMsgPopup = null;
    /**
     * Set by onCheckTypeSave when the extension type is 18, 19 or 20; decides whether an in-place
     * save first needs popup 25 or the column check.
     */
    boolean mIsDifType = false;
    /**
     * True while a save started from the exit popup is running; OnSaveDoc finishes the activity on
     * success and clears it, and Cancel or a dismiss without save-and-finish clears it too.
     */
    boolean mIsBackPressSave = false;
    private Toast m_ToastMsg = null;
    private Uri mCameraImageUri = null;
    protected boolean mBShowIMEAfterScreenChanged = false;
    
    /**
     * Tells popup 31's Save button whether it came from OnSaveAs, which opens the save-as screen,
     * or from OnSave, which saves in place.
     */
    private boolean mbSaveAs = false;
    /**
     * True from the PDF export result until OnSaveDoc or OnCancelMode; makes OnSaveDoc broadcast
     * and sync the PDF path and skip the thumbnail request.
     */
    private boolean mbPdfExport = false;
    private int mSaveMenu = 0;
    /**
     * Target path of a save-as in progress; TitleRename adopts it as the open file after a
     * successful save and then clears it.
     */
    private String mFileSaveAs = null;
    RelativeLayout docView = null;
    private static final int MAX_OBJECTSIZE = 558; // unit a_mm
    private static final int MIN_OBJECTSIZE = 2; // unit a_mm
    private static final int MAX_IMAGESIZE = 1024; // unit pixel
    private static final int MIN_IMAGESIZE = 1; // unit pixel
    private EV.PAPER_INFO mpPaper = null;
    private int mPaperMask = 0;
    private View mFreeDrawBar = null;
    private MarkerOptionsView mFreeDrawOption = null;
    private int mFreeDrawMode = FreeDrawMode.NONE_MODE;
    /**
     * Object size in the engine's mm units, last sent to the resize screen or computed for a new
     * image; OnResultResizeObjActivity compares the returned size with it to skip unchanged
     * resizes.
     */
    int mOriginalWidth = 0;
    int mOriginalHeight = 0;
    /**
     * EXIF rotation in degrees of the last picked or photographed image; SetOriginalDegree hands
     * it to IRotateFrame and resets it to 0.
     */
    private int mSpinedImageDegree = 0;
    String setFieldValue = null;
    public Handler m_oHandler = null;
    private ShapeDrawingView mShapeDrawingView = null;
    public int getCurrentShapeStyleNum(){
        return mStyle_num;
    }

    /**
     * Shape style kept between shape-list visits: sent as style_num and replaced by the screen's
     * result, which defaults to 1.
     */
    private int mStyle_num = 1;
	protected String mstrPdfExportFilePath = null;
	protected boolean mSaveWebStorage = false;
	private String m_syncFilePath = null;
	private int m_serviceType = 0;
	private String m_storageId = null;
	private int mImageOrientation = 0;
    /**
     * Same bit as KeyEvent.META_CTRL_ON; processShortCut tests the event's meta state against it.
     */
    protected final int METAKEY_CTRL_ON = 0x00001000;

    // Inserts the downloaded image once the download thread has finished
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread after the download thread posts. The downloaded copy is
            // resized and inserted, then deleted because deleteFile is true. Nothing is posted if
            // the progress dialog was already closed, so an image whose download was cancelled is
            // not inserted.
            if (mDownloadImageFilename != null) {
                OnResizeImage(mDownloadImageFilename, true);
            }
        }
    };

    private Point mImageSize = new Point();
    private Bitmap mBitmap = null;
    /**
     * Whether the next picked image replaces the selected one; set by OnInsertImage and
     * insertGallery and read by OnResizeImage and by the camera fallback.
     */
    public boolean mIsReplace = false;
    /**
     * Set to the deleteFile argument just before OnResizeImage deletes its source and set back to
     * false before it returns; both OnResultManual_resize overloads delete mFilename only while it
     * is true.
     */
    private boolean isDelete = false;
	
	/**
	 * Captures the starting locale and wires the color-picker key handling and the action title
	 * bar before super.onCreate runs; the free-draw toolbar is set up only after super.onCreate.
	 * mEV_VIEW_MODE is set to 0 first of all.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    mCurrentLocale = Locale.getDefault();
		mEV_VIEW_MODE = 0;
		
		m_btnColorPicker = (MarkerColorPickerButton) findViewById(R.id.marker_btn_color_picker);
		m_btnColorPicker.setOnKeyListener(mFreeDrawOptionKeyListener);
		mActionTitleBar = new com.privenex.office.actionbar.ActionTitleBar(this, R.id.actiontitlebar_layout);
		
		super.onCreate( savedInstanceState );
		OnInitFreeDraw();
	}
	
    /**
     * Drops pending messages on both handlers, so a finished download or a queued message is not
     * handled after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (m_oHandler != null)
        	m_oHandler.removeCallbacksAndMessages(null);
        if (handler != null)
        	handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
	
	/**
	 * After a screen change the free-draw option panel margin is recomputed for the new
	 * orientation, and the main action bar stays hidden while free draw or a title-bar mode is
	 * active.
	 */
	@Override
	public void onChangeScreen(int nType){
        super.onChangeScreen( nType );

        OnInitFreeDrawOption();
        if (isFreeDrawMode() || mActionTitleBar.isShow()){
            mMainActionBar.hide();
        }
    }
	
	protected void TemplateDocumetMode()
	{
		//do nothing
	}
	protected void NewDocumentMode()
	{
		//do nothing
	}
	/**
	 * 1 and 4 are ActivityInfo.SCREEN_ORIENTATION_PORTRAIT and SCREEN_ORIENTATION_SENSOR, so
	 * locking pins portrait and unlocking follows the sensor.
	 */
	protected void setScreenLock(boolean bLock) {
		if (bLock)
			setRequestedOrientation(1);
		else if (!bLock)
			setRequestedOrientation(4);

	}

	/**
	 * Acts only during a PDF export: it clears the export flag, deletes the file at
	 * mstrPdfExportFilePath and shows the cancelled toast.
	 */
	@Override
    public void OnCancelMode() {
		if(mbPdfExport) {
			mbPdfExport = false;
			FileUtils.deleteFile(mstrPdfExportFilePath);
			
			onToastMessage(R.string.fm_err_canceled_by_user, Gravity.BOTTOM);
		}
	}

	/**
	 * Engine callback with the save result code. It clears mbSave and notifies messageHandler
	 * first. Codes 1 and -19 then take the success path, and every other code picks a toast
	 * string; code 48 and success show no toast.
	 */
	@Override
	public void OnSaveDoc(int a_bOk) {

		mbSave = false;
		messageHandler.sendMessage(fillMsg(21, dialogId, 11, null, 0));
    	
		switch(a_bOk) {
			case 1 :
			case -19 :
				// Success path: the web upload and the cloud notices read mbPdfExport, mbIsSavedAs
				// and mFileSaveAs, so they must run before those flags are cleared below and
				// before TitleRename moves mFileSaveAs into mstrOpenFilePath.
				if(mSaveWebStorage) {
					uploadWebStorage();
				}
				if (DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null) {
					requestDeviceSyncCloud();
				}
				mCheckOriginalKeep = false;
				mstrRequestThumbnailPath = mstrOpenFilePath;
				if(mbIsSavedAs) {
					CMLog.d("EvBaseEditorActivity", "mFileSaveAs = "+ mFileSaveAs);
					mstrRequestThumbnailPath = mFileSaveAs;
				}
				
				// No thumbnail is requested when the save came from the exit popup or from a PDF
				// export.
				if(!mbSaveAndFinish && !mbPdfExport) {
				    CMLog.w("EvBaseEditorActivity", "OnSaveDoc : set to call getPageThumbnail()");
					mRequestThumbnailOnSave = true;
				}
				
				// The media scanner is told about the file just written: the PDF, otherwise the
				// save-as target, otherwise the open file.
				if (Build.VERSION.SDK_INT >= 11) {
					if (mbPdfExport) {
						onMediaDBBroadCast(mstrPdfExportFilePath);
					} else if(mbIsSavedAs){
						onMediaDBBroadCast(mFileSaveAs);
					} else {
						onMediaDBBroadCast(mstrOpenFilePath);				
					}
				}
				mbIsSavedAs = false;
				mbPdfExport = false;
				mMainActionBar.mFileNameShow = true;
				TitleRename();
				if(mstrOpenFilePath != null){
        			RecentFileManager recent = RecentFileManager.getInstance();
        			recent.InsertFileInfoToDB(EvBaseEditorActivity.this, mstrOpenFilePath);
				}
				
				CMLog.d("EvBaseEditorActivity", "EV_PROCESS_SUCCESS | EV_FILE_NOT_MODEFIED = ");
				mView.SetOpenType(0);
				m_nErrMsgId = 0;
				// A save started from the exit popup ends the activity here, and only after the
				// save succeeded.
				if( mIsBackPressSave == true) {
					mIsBackPressSave = false;
					finish();
				}
				mEvInterface.ISetResetUndoData();
				break;
			// Failure codes map to toast strings; any code not listed, including unknown positive
			// ones, uses the generic error.
			case -1 :
				CMLog.d("EvBaseEditorActivity", "EV_MEMORY_ERROR = ");
				m_nErrMsgId = R.string.cm_not_enough_memory; 
				break;
			case -16 :
				CMLog.d("EvBaseEditorActivity", "EV_FILE_CREATE_ERROR = ");
				m_nErrMsgId = R.string.dm_storage_not_enough;
				break;
			case -17 :
				CMLog.d("EvBaseEditorActivity", "EV_FILE_WRITE_ERROR = ");
				m_nErrMsgId = R.string.cm_err_file_write;
				break;
			case -18 :
				CMLog.d("EvBaseEditorActivity", "EV_FILE_STORAGE_ERROR = ");
				m_nErrMsgId = R.string.dm_storage_not_enough;
				break;
			// Code 48 counts as neither success nor failure: it shows no toast and runs none of
			// the success steps.
			case 48 :
				CMLog.d("EvBaseEditorActivity", "EV_REPAIRED_PAGE = ");
				m_nErrMsgId = 0;
				break;
			case 32 :
				CMLog.d("EvBaseEditorActivity", "EV_DOCUMENT_TRUNCATED = ");
				m_nErrMsgId = R.string.dm_open_document_truncated;
				break;
			default:
				CMLog.d("EvBaseEditorActivity", "EV_INTERNAL_ERROR = ");
				m_nErrMsgId = R.string.fm_err_unknown;
				break;
		}

		if(m_nErrMsgId > 0) {
	        onToastMessage(m_nErrMsgId, Gravity.BOTTOM);
		}
	}
	
	@Override
	public void OnBookMarkEditorMode() {
	}

	@Override
	public void OnEditOrViewMode(int a_bEditMode, int a_ViewLayoutType) {
		mView.setModeType(this, this, getDocExtensionType(), a_ViewLayoutType);
	}

	@Override
	public void OnNewDoc(int a_bOk) {
		OnLoadComplete();
	}
	
	/**
	 * Forwards the object handles to the screen view, then leaves cropping mode if the title bar
	 * is up and the selected object type is no longer 5, the type that OnResizeObjActivity sends
	 * as an image.
	 */
	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY a_pData) {
		getScreenView().OnObjectPoints(a_pData);
		
		if(mbCroppingMode && mActionTitleBar.isShow() && mView.GetObjCtrlType() != 5)
		{
			hideActionTitleBar();
			mbCroppingMode = false;

			mEvInterface.ISetCroppingMode(0, 0);
		}
	}
    
	@Override
	public void OnHidAction(int a_eHidAction) {
		//nothing to do
	}

	@Override
	public void OnInsertTableMode() {
		//nothing to do
	}

	@Override
	public void OnIMEInsertMode() {
		//nothing to do
	}
	
	@Override
	public void OnUndoOrRedo(boolean a_bUndo, int a_nAction, int a_nPage1, int a_nPage2) {
    	//nothing to do
	}
	
	/**
	 * Code 1 shows the multi-selection limit toast, and codes 3 and 4 switch the action bar to its
	 * password style; other codes are ignored.
	 */
	@Override
	public void OnCoreNotify(int code) {
		switch(code) {
		case 1:
            Toast.makeText(this.getApplicationContext(), R.string.multi_selection_limit_message, Toast.LENGTH_SHORT).show();
            break;
		case 3:
		case 4:
			mMainActionBar.setPassWordStyle();
			break;
		}
	}
	/**
	 * Keeps mDocExtensionType in step with the engine's document type: type 3 forces extension
	 * type 2 and type 15 forces 18. Returns false only when it had to change the value, and true
	 * when the value already matched or the type is neither of the two.
	 */
	public boolean checkDocType(){
		switch(mEvInterface.IGetDocType()){
		case 3:
			if(mDocExtensionType != 2){
				mDocExtensionType = 2;
				return false;
			}
			break;
		case 15:
			if(mDocExtensionType != 18){
				mDocExtensionType = 18;
				return false;
			}
			break;
		}
		return true;
	}
	
	/**
	 * Reads the sync extras from the launching intent. When both the sync path and the storage id
	 * are present, it starts an in-place save and sets mSaveWebStorage so that OnSaveDoc uploads
	 * afterwards, and returns true so that OnSave stops. Otherwise it returns false and saving
	 * goes on normally.
	 */
	private boolean checkWebStorage() {
		boolean bCheck = true;

		Bundle saveBundle = getIntent().getExtras();
		m_syncFilePath = saveBundle.getString("key_sync_file_path");
		m_serviceType = saveBundle.getInt("key_sync_service_type");
		m_storageId = saveBundle.getString("key_sync_storage_id");
		if(m_syncFilePath == null || m_storageId == null) {
			bCheck =  false;
		}
		else {
			SaveDocument(mstrOpenFilePath);
			mSaveWebStorage = true;
		}
		
		return bCheck;
	}
	
	/**
	 * Opens the sync screen for the saved file with request code 12 and clears the pending-upload
	 * flag, so later saves do not upload again. A non-OK result from it returns through
	 * resultWebStorage.
	 */
	private void uploadWebStorage() {
		Intent saveAsIntent = new Intent(this, FileSyncActivity.class);
		saveAsIntent.putExtra("key_current_file", mstrOpenFilePath);
		
		saveAsIntent.putExtra("key_sync_file_path", m_syncFilePath);
		saveAsIntent.putExtra("key_sync_service_type", m_serviceType);
		saveAsIntent.putExtra("key_sync_storage_id", m_storageId);
		startActivityForResult(saveAsIntent, 12);
		mSaveWebStorage = false;
	}
	
	/**
	 * Tells the device cloud about the file just written, and only when that file lies under the
	 * cloud path. A save-as first closes the old file if it was under the cloud path, then reports
	 * the new file as created and opened. A PDF export reports the PDF as created, and a plain
	 * save reports the open file as saved.
	 */
	private void requestDeviceSyncCloud(){
        if (mbPdfExport){
            if ( mstrPdfExportFilePath.startsWith( DeviceConfig.DeviceCloud.getDeviceCloudPath() ) ){
                DeviceConfig.DeviceCloud.sendDeviceCloudOperation(this, "FILE_CREATED", mstrPdfExportFilePath, "");    
            }
        }
        else if (mbIsSavedAs){
            if ( mFileSaveAs.startsWith( DeviceConfig.DeviceCloud.getDeviceCloudPath() ) ){
                if ( mstrOpenFilePath.startsWith( DeviceConfig.DeviceCloud.getDeviceCloudPath() ) ){
                    // close the old file before announcing the new one
                    DeviceConfig.DeviceCloud.sendDeviceCloudOperation(this, "FILE_CLOSED", mstrOpenFilePath, "");    
                }
                DeviceConfig.DeviceCloud.sendDeviceCloudOperation(this, "FILE_CREATED", mFileSaveAs, "");    
                DeviceConfig.DeviceCloud.sendDeviceCloudOperation(this, "FILE_OPENED", mFileSaveAs, "");    
            }
        }
        else{
            if ( mstrOpenFilePath.startsWith( DeviceConfig.DeviceCloud.getDeviceCloudPath() ) ){
                DeviceConfig.DeviceCloud.sendDeviceCloudOperation(this, "FILE_SAVED", mstrOpenFilePath, "");    
            }
        }
	}
	
	/**
	 * Maps the sync screen's result to a centered toast, and OK gives no toast. A code outside the
	 * three cases leaves m_nErrMsgId at its earlier value.
	 */
	private void resultWebStorage(int resultCode) {

		switch(resultCode) {
		case Result.RESULT_FILE_SYNC_OK :
			m_nErrMsgId = 0;
			break;
		case Result.RESULT_FILE_SYNC_CANCEL :
			m_nErrMsgId = R.string.fm_err_canceled_by_user;
			break;
		case Result.RESULT_FILE_SYNC_FAIL :
			m_nErrMsgId = R.string.fm_err_unknown;
			break;
		}
		
		if(m_nErrMsgId > 0) {	    
	        onToastMessage(m_nErrMsgId, Gravity.CENTER);
		}
	}

	/**
	 * Save entry point. Files flagged by isKkExternalFile go to the save-as screen, and
	 * web-storage documents save and upload through checkWebStorage. An in-place save needs open
	 * type 0, a savable directory and mCheckOriginalKeep off; otherwise the save-as path runs.
	 */
	public void OnSave() {
		if(CMModelDefine.isKkExternalFile( mstrOpenFilePath ) ) {     
			OnSaveAsActivity(); 
			return;
        }
		if(checkWebStorage()) return;      
		// hidden IME, resize layout
		getWindow().setSoftInputMode(18);

		if(mView.GetOpenType() == 0 && FileUtils.isSavableDirectory(this, mstrOpenFilePath) && !mCheckOriginalKeep) {
			// Encrypted documents never save in place from here; they take the save-as path.
			if( bEncryptDoc) {
				OnSaveAs();
				return;
			}
		    // With SAVE_2007 off, extension types 18 to 20 stop at popup 25. With it on, Samsung
		    // devices stop at popup 31 when the engine reports a complex column. onCreateMsgPopup
		    // answers both popups, and mbSaveAs is false here so that popup 31 saves in place.
		    onCheckTypeSave();

		    if(!CMModelDefine.B.SAVE_2007()) {
		        if(mIsDifType) {
		            if(mMsgPopup != null && mMsgPopup.isShowing()) {
		                mMsgPopup.dismiss();
		            }
		            
		            showDialog(25);
		            return;
		        }
		    }else if(Utils.isSamsungVender(this)) {
		        if(!mIsDifType){
		            if(mEvInterface.IIsComplexColumn()) {
		                mbSaveAs = false;
		                showDialog(31);
		                return;
		            }
		            
		        }
		    }
		    
			SaveDocument(mstrOpenFilePath);
		}
		else {
			OnSaveAs();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reference comparison, so any new Locale object counts as a change.
		if (mCurrentLocale != newConfig.locale){
			mCurrentLocale = newConfig.locale;
			onLocaleChanged();	
		}
		super.onConfigurationChanged( newConfig );
	}
	
	/**
	 * Re-texts the open save popup from m_nPopupType, relabels its three buttons and the free-draw
	 * color picker, then tells ContextManager. Nothing about the popup changes when it is not
	 * showing.
	 */
	private void onLocaleChanged(){
	    if(mMsgPopup != null && mMsgPopup.isShowing()){
    		switch(m_nPopupType){
    		case 24:
    			mMsgPopup.setMessage(getString(R.string.dm_save_changes_conform));
    			break;
    		case 25:
    			mMsgPopup.setMessage(getString(R.string.dm_save_officex_to_office));
    			break;
    		case 31:
                mMsgPopup.setMessage(getString(R.string.dm_lose_column_information));
                break;
    		}
    		
    		mMsgPopup.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
    		mMsgPopup.getButton(AlertDialog.BUTTON_NEUTRAL).setText(R.string.dm_discard);
    		mMsgPopup.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_save);
	    }		
		//Update Color PicKer
		if( m_btnColorPicker != null){
			m_btnColorPicker.setText(R.string.dm_color_picker);
		}
		
		ContextManager.instance().onLocaleChanged();
	}


	// Export to PDF
	public void OnExportToPdf(){
		// Sends the export screen the document's save type, its extension type and a suggested
		// path; the result is handled as request 29 in onActivityResult. nSaveType is
		// CheckSaveDocType's value unchanged.
		int nFileType = CheckSaveDocType();
		int nSaveType = nFileType + 0;
		Intent exportToPdf = new Intent(this, ExportToPdf.class);
		String savePath = new String (this.mstrOpenFilePath);
		// A file in a folder that FileUtils.isSavableDirectory rejects gets a suggested path in
		// the external storage root. With device cloud sync on, the folder is then replaced by the
		// cloud path and only the name is kept: /x/report.docx becomes <cloud path>/report.docx.
		if(!FileUtils.isSavableDirectory(this, mstrOpenFilePath)) {
			String LOCAL_ROOT_PATH = Environment.getExternalStorageDirectory().toString();
			savePath = LOCAL_ROOT_PATH + "/" + FileUtils.getFileName(this.mstrOpenFilePath);
		}

		if(DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null) {
			String fileName = savePath.substring(savePath.lastIndexOf("/") + 1);
			savePath = DeviceConfig.DeviceCloud.getDeviceCloudPath() + "/" + fileName;
		}
		
		exportToPdf.putExtra("key_filename", this.mDocExtensionType);
		exportToPdf.putExtra("key_current_file", savePath);
		exportToPdf.putExtra("key_content_mode", nSaveType);
	    
		startActivityForResult(exportToPdf, 29);
	}

	/**
	 * Starts an in-place or web-storage save. It shows save progress dialog 11, optionally writes
	 * a backup, then asks the engine to save and sets mbSave. The result arrives later in
	 * OnSaveDoc.
	 */
	protected void SaveDocument(String strFileName)
	{
		showDialog(11);
		
		//check auto backup option
		if( mView.GetOpenType() == 0 && 
			RuntimeConfig.getInstance().getBooleanPreference(this, 12, false) &&
			(!CMModelDefine.isKkExternalFile(mstrOpenFilePath)))
		{
			// A backup is written only for open type 0 with preference 12 on and a file that
			// isKkExternalFile does not flag; it copies the current file before the engine writes
			// over it.
			File oCurrentFile = new File(mstrOpenFilePath);
			String strBackupFileName = null;
			
			// A dot counts as an extension only when it is not the first character, lies within
			// the last five characters and is not the last one. /sdcard/doc.docx gives
			// /sdcard/doc_backup.docx, while /sdcard/notes.markdown, or a name with no dot, gets
			// .bak appended.
			int nIndex = mstrOpenFilePath.lastIndexOf('.');
			if (nIndex > 0 && nIndex > mstrOpenFilePath.length() - 6  &&  nIndex != mstrOpenFilePath.length() - 1 )
			{
				String preString = mstrOpenFilePath.substring(0, nIndex);
				String postString = mstrOpenFilePath.substring(nIndex + 1);
				strBackupFileName = preString + "_backup." + postString;
			}
			else
			{
				strBackupFileName = mstrOpenFilePath + ".bak";
			}
			
			File oBackupFile = new File(strBackupFileName);

			// The save continues whether or not the copy succeeds; copyFile shows its own toast
			// when an exception occurs.
			copyFile(oCurrentFile, oBackupFile);

        	// A backup created under the device cloud path is announced to the cloud as a new
        	// file.
        	if (DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null) {
        		if( oBackupFile.getAbsolutePath().startsWith( DeviceConfig.DeviceCloud.getDeviceCloudPath() ) ){
        			DeviceConfig.DeviceCloud.sendDeviceCloudOperation(EvBaseEditorActivity.this, "FILE_CREATED", oBackupFile.getAbsolutePath(), "");    
        		}
        	}
		}
		
		mEvInterface.ISaveDocument(strFileName);
	    mbSave = true;
	}
	
    //copy file and check available size
    private boolean copyFile(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        
        // 5M
        int HUGE_FILE_SIZE = 5*1024*1024;
        // 64k
        int CHANNEL_BUFFER_SIZE = 64 * 1024;
        int blockSize = 0;
        int freeBlock = 0;
        long expectTargetSize = 0;
        
        try {
            // Free space is measured on the target's parent folder; a parent that StatFs rejects
            // ends the copy with a toast.
            StatFs sf = new StatFs(dst.getParent());
            freeBlock = sf.getAvailableBlocks();
            blockSize = sf.getBlockSize();
        } catch (IllegalArgumentException e) {
            dst.delete();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
            return false;
        }
        
        try {
            fis = new FileInputStream(src);
            inChannel = fis.getChannel();
            
            long size = inChannel.size();
            fos = new FileOutputStream(dst);
            outChannel = fos.getChannel();
            
            // The space needed is the file size plus 2.5 MB for files over 5 MB, or plus half the
            // size otherwise, counted in blocks. A 2 MB file with 4096-byte blocks needs (2097152
            // + 1048576) / 4096 = 768 free blocks, and an 8 MB file needs (8388608 + 2621440) /
            // 4096 = 2688. Too little space deletes the target and returns false without a toast.
            expectTargetSize = size;
            if(expectTargetSize > HUGE_FILE_SIZE)
                expectTargetSize +=  (5 * 512 * 1024); 
            else
                expectTargetSize += size / 2;   
            
            expectTargetSize /= blockSize;
            if(freeBlock < expectTargetSize) {
                dst.delete();
                return false;
            }
            
            long count = 0;
            long pos = 0;
            // transferTo may move less than it was asked to, so the position advances by what each
            // call copied, in chunks of at most 64 KB.
            while (pos < size)
            {
                pos += inChannel.transferTo(pos, CHANNEL_BUFFER_SIZE, outChannel);
                ++count;                
            }
            
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toastpopup_unable_to_create_backup_file), Toast.LENGTH_SHORT).show();
            return false;
        } finally {
            // All four are closed whatever happened, and a failure while closing turns the result
            // into false.
            try {
                if(inChannel != null)
                    inChannel.close();
                if(fis != null)
                    fis.close();
                
                if(outChannel != null)
                    outChannel.close();
                if(fos != null)
                    fos.close();
                
            } catch (IOException e) {
                return false;
            }
        }
        
        // Only a completed copy is announced to the media scanner.
        if(Build.VERSION.SDK_INT >= 11){
                onMediaDBBroadCast(dst.toString());      
        }

        return true;
    }
	
	/**
	 * After a save-as, it adopts the new path as the open file, retitles the bar, recomputes the
	 * extension type from the new name, and clears mFileSaveAs so the next save is in place.
	 * Otherwise, in the standard UI, the title is shown once the engine reports no unsaved
	 * changes.
	 */
	private void TitleRename() {
		if(mFileSaveAs != null){
			mMainActionBar.setTitle(FileUtils.getFileName(mFileSaveAs));
			mstrOpenFilePath = mFileSaveAs;
			mDocExtensionType = mEvInterface.getDocFileExtentionType(mstrOpenFilePath);
			mMainActionBar.showTitle(true);
			mFileSaveAs = null;
		}else{
			if (CMModelDefine.B.USE_STANDARD_UI()) {
				if(!mEvInterface.IDocumentModified_Editor()){
					mMainActionBar.showTitle(true);
				}
			}
		}
	}
	
	/**
	 * Save-as counterpart of SaveDocument, called with the path chosen in the save-as screen. It
	 * records mbIsSavedAs and mFileSaveAs for OnSaveDoc and moves the engine's opened-file entry
	 * from the old path to the new one, keeping the same temp path.
	 */
	protected void OnSaveAsDocument(String filePath){
		showDialog(11);
		
		mEvInterface.ISaveDocument(filePath);
	    mbSave = true;
	    mbIsSavedAs = true;
	    mFileSaveAs = filePath;
    	mEvInterface.DeleteOpenedFileList(mstrOpenFilePath);
    	mEvInterface.AddOpendFileList(filePath, mTempPath);
	}
		
	/**
	 * The action bar's editor events: 1 save, 2 export to PDF, 3 save as, 16 hyperlink, 17 shape,
	 * 49 free draw. The rest go to the viewer base (4 find).
	 */
	@Override
	public void OnActionBarEvent(int eEventType) {
		switch (eEventType) {
		case 1:
			OnSave();
			break;
		case 2:
			OnExportToPdf();
			break;
		case 3:
			OnSaveAs();
			break;
		case 16:
			OnInsertHyperlinkActivity("insert");
			break;
		case 17:
			OnInsertShapeActivity();
			break;
		case 49:
			OnStartFreeDraw();
			break;
		default:
			super.OnActionBarEvent(eEventType);
			break;
		}
	}

	/**
	 * Runs the same format checks as OnSave, except that popup 31 here sets mbSaveAs so its Save
	 * button opens the save-as screen. Without a popup it hides the IME and opens the save-as
	 * screen.
	 */
	public void OnSaveAs() {	
		onCheckTypeSave();

		if(!CMModelDefine.B.SAVE_2007()) {
			if(mIsDifType) {
				if(mMsgPopup != null && mMsgPopup.isShowing()) {
					mMsgPopup.dismiss();
				}

				showDialog(25);
				return;
			}
		} else {
	         if(Utils.isSamsungVender(this)) {
	               if(!mIsDifType){
	                 if(mEvInterface.IIsComplexColumn()) {
	                    mbSaveAs = true;
	                    showDialog(31);
	                    return;
	                 }
	            }
	         }
		}
		
		EvUtil.hideIme(this, mView.getWindowToken());

		OnSaveAsActivity();
	}
	
	/**
	 * Opens the save-as screen with request 12. nMode is CheckSaveDocType's value, plus 65536 when
	 * the open file could be saved in place, so save type 2 becomes 65538. As in the PDF export,
	 * unsavable locations get a suggested path in the external storage root.
	 */
	public void OnSaveAsActivity() {
		int filterOption = CheckSaveDocType();
		int nMode = 0;
    	if(mView.GetOpenType() == 0 && FileUtils.isSavableDirectory(this, mstrOpenFilePath))
			nMode = 65536 + filterOption ;
		else        
			nMode = filterOption;
    	
		Intent saveAsIntent = new Intent(this, SaveAsActivity.class);
		if(saveAsIntent != null){
			String savePath = new String (this.mstrOpenFilePath);
			if(!FileUtils.isSavableDirectory(this, mstrOpenFilePath)) {
				String LOCAL_ROOT_PATH = Environment.getExternalStorageDirectory().toString();
				savePath = LOCAL_ROOT_PATH + "/" + FileUtils.getFileName(this.mstrOpenFilePath);
			}
			saveAsIntent.putExtra("key_filename", this.mDocExtensionType);
			saveAsIntent.putExtra("key_current_file", savePath);
			saveAsIntent.putExtra("key_content_mode", nMode);
			saveAsIntent.putExtra("key_save_menu", mSaveMenu);
			
			startActivityForResult(saveAsIntent, 12);
		}
	}
	
	/**
	 * Starts the camera with request 14 and asks it to write a timestamped tmp_ JPEG in the
	 * external storage root; mCameraImageUri keeps that location for OnResultCameraActivity.
	 */
	public void onCameraActivity(){
		Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
		String url = "tmp_"+String.valueOf(System.currentTimeMillis())+".jpg";
		mCameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));

		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
		startActivityForResult(intent, 14);	
	}
	/**
	 * The type string picks the screen's type extra: replace gives 3, blank gives 5 and anything
	 * else gives 4. The screen is started without a request code, so nothing comes back to
	 * onActivityResult.
	 */
	public void OnInsertImageActivity(String type) {
		Intent a_insertimageIntent = new Intent(this, InsertImageActivity.class);
		if(type.matches("replace")){
			a_insertimageIntent.putExtra("type", 3);
		}
		else if(type.matches("blank")){
			a_insertimageIntent.putExtra("type", 5);
		}
		else{
			a_insertimageIntent.putExtra("type", 4);
		}
		
		a_insertimageIntent.putExtra("docType", this.mDocType);
		startActivity(a_insertimageIntent);
	}
	
	/**
	 * Clamps the selected object's width and height to MAX_OBJECTSIZE each on its own before
	 * sending them, so a 700 by 300 object is shown as 558 by 300. The object control type picks
	 * the type extra, and a table also sends its row and column counts. The result comes back as
	 * request 27.
	 */
	private void OnResizeObjActivity() {
		mOriginalWidth	= Math.min(MAX_OBJECTSIZE, mView.GetObjCtrlSize().x);
		mOriginalHeight	= Math.min(MAX_OBJECTSIZE, mView.GetObjCtrlSize().y);
		Intent intent = new Intent(this, ResizeImageActivity.class);
		intent.putExtra("width",mOriginalWidth);
		intent.putExtra("height",mOriginalHeight);		
		switch(getScreenView().GetObjCtrlType()) {
			case 9 : 
				intent.putExtra("type", "line");		
				break;
			case 5: 
			case 14:
				intent.putExtra("type", "image");		
				break;
			case 31:
				intent.putExtra("type", "multi");
				break;
			case 4:
				int[] result = new int[2];
				mEvInterface.IGetCurrentTableMaxRowColInfo_Editor(result);	
				int head = result[0];
				int cell = result[1];
				intent.putExtra("col",head);
				intent.putExtra("row",cell);
				intent.putExtra("type", "table");
				break;
			default :
				intent.putExtra("type", "etc");
				break;
		}		
		this.startActivityForResult(intent, 27);
	}
	/**
	 * Applies the screen's size only when it differs from what was sent. Extension types 5 and 20
	 * set it through ISetObjectAttribute, and all others use ISetObjResize. Absent extras read as
	 * 0.
	 */
	private void OnResultResizeObjActivity(Intent data) {
		int width = data.getIntExtra("width",0);
		int height = data.getIntExtra("height",0);
		
		if(mOriginalWidth != width || mOriginalHeight != height ) {
			if(getDocExtensionType() != 5 && getDocExtensionType() != 20){
				mEvInterface.ISetObjResize(width,height); // Object Resize
			}else{
				mEvInterface.ISetObjectAttribute(0,0,0,0,0,0,width,height,0,0,true);
			}
		}
	}
	
	/**
	 * Opens the shape list with the last style and request 33; onResultShapeInsertActivity stores
	 * the returned style, which defaults to 1.
	 */
	public void OnInsertShapeActivity() {
		Intent a_insertshapeIntent = new Intent(this, ShapeListActivity.class);
		a_insertshapeIntent.putExtra("style_num", this.mStyle_num);
		startActivityForResult(a_insertshapeIntent, 33);
	}

	private void onResultShapeInsertActivity(Intent a_data) {
		this.mStyle_num = a_data.getIntExtra("style_num", 1);	
	}

	public void OnInsertTableActivity() {
		Intent insertTable = new Intent(this, InsertTableActivity.class);

		EV.GUI_BORDER_EVENT data = mEvInterface.IGetBorderProperty();
		int style = data.nStyleID;
		// Border style ids outside 1 to 6 are sent as 1.
		if (style < 1 || style > 6) {
			style = 1;
		}
		insertTable.putExtra("style_num", style);
		startActivityForResult(insertTable, 5);
	}

	/**
	 * Builds the hyperlink screen's extras from the selection. Object types 5, 6 and 7 send type 1
	 * to insert, or 4 otherwise, plus any link already in use. Object types 0 and 3 need caret
	 * mode 1, 2 or 3 and send type 0 to insert, or 3 otherwise. Any other state returns without
	 * opening the screen; a result comes back as request 20.
	 */
	public void OnInsertHyperlinkActivity(String type) {
		Intent a_insertHyperlink = new Intent(this, InsertHyperlinkActivity.class);
		EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfo_Editor();
        
		int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;
		
		int ObjType = getScreenView().GetObjCtrlType();
		if(5 == ObjType || 7 == ObjType || 6 == ObjType){
			if (type.matches("insert")) {
				a_insertHyperlink.putExtra("hyper_type", 1);
			} else {
				a_insertHyperlink.putExtra("hyper_type", 4);
			}

			if(hyperlinkInfo != null) {
				if(hyperlinkInfo.bUse == 1) {
					a_insertHyperlink.putExtra("hyper_url", hyperlinkInfo.szHyperLink);	
				}		
			}
		} else if((ObjType == 0 || 3 == ObjType) && (nCaretMode == 1 || nCaretMode == 3 || nCaretMode == 2)){
				if (type.matches("insert")) {
					a_insertHyperlink.putExtra("hyper_type", 0);
	
					if(hyperlinkInfo != null) {
						String str_hypertext = null;
						String str_hyperlink = null;
	
						// With no link in use, the marked text becomes the link text. With a link
						// in use, its text and URL are sent only when the URL is non-empty and
						// does not start with tel:.
						if(hyperlinkInfo.bUse == 0) {
							str_hypertext = EvInterface.getInterface().IGetMarkString();
							a_insertHyperlink.putExtra("hyper_text", str_hypertext);
						} else {
							str_hypertext = hyperlinkInfo.szHyperText;
							str_hyperlink = hyperlinkInfo.szHyperLink;
	
							if(str_hyperlink != null && str_hyperlink.length() > 0 && str_hyperlink.startsWith("tel:") == false) {
								a_insertHyperlink.putExtra("hyper_url", str_hyperlink);
								a_insertHyperlink.putExtra("hyper_text", str_hypertext);
							}
						}
					}
				} else {
					// Editing sends the existing link when one is in use; otherwise it sends the
					// marked text, if there is any.
					a_insertHyperlink.putExtra("hyper_type", 3);
	
					if(hyperlinkInfo.szHyperLink != null && hyperlinkInfo.bUse == 1) {
						a_insertHyperlink.putExtra("hyper_url", hyperlinkInfo.szHyperLink);
						a_insertHyperlink.putExtra("hyper_text", hyperlinkInfo.szHyperText);
					} else {
						String select = EvInterface.getInterface().IGetMarkString();
						if(select != null && select.length() > 0){
							a_insertHyperlink.putExtra("hyper_text", select);
						}
					}
				}
		} else {
			return;
		}

		startActivityForResult(a_insertHyperlink, 20);
	}

	/**
	 * The result comes back as request 21 and goes to OnResultColorPickerActivity.
	 */
	public void OnColorPickerActivity(int a_Type, int a_value) {
		Intent a_insertColorPicker = new Intent(this, ColorPickerActivity.class);
		a_insertColorPicker.putExtra("color_type", a_Type);
		a_insertColorPicker.putExtra("color_value", a_value);
		startActivityForResult(a_insertColorPicker, 21);

	}
	/**
	 * List positions 0 to 3 become the second ICellInsertDelete argument, with mode 0; positions
	 * beyond 3 do nothing. An outside touch cannot close the dialog.
	 */
	public void OnInsertCells()
	{
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this );
		alt_bld.setTitle(R.string.dm_insert_cells );
		alt_bld.setItems(R.array.insertcell_list,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				switch( which ){
				case 0:
					mEvInterface.ICellInsertDelete(0, 0);
					break;
				case 1:
					mEvInterface.ICellInsertDelete(0, 1);
					break;
				case 2:
					mEvInterface.ICellInsertDelete(0, 2);
					break;
				case 3:
					mEvInterface.ICellInsertDelete(0, 3);
					break;
				}
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	private void OnInsertCellsActivity(){
		Intent intent = new Intent(this, InsertCellsTable.class);
		this.startActivity(intent);
	}
	/**
	 * Gallery chooser with request 17, whose result goes to OnResultInsertImageActivity.
	 * mIsReplace is set to the argument either way.
	 */
	public void insertGallery(boolean m_bReplaceImage) {
		Intent a_insertimageIntent = new Intent();
		a_insertimageIntent.setType("image/*");
		a_insertimageIntent.setAction(Intent.ACTION_GET_CONTENT);
        if (m_bReplaceImage == false) {  
            startActivityForResult(Intent.createChooser(a_insertimageIntent,getResources().getString(R.string.dm_insert_image)), 17); 
            mIsReplace = false;
        }
        else {              
            mIsReplace = true;
            startActivityForResult(Intent.createChooser(a_insertimageIntent,getResources().getString(R.string.dm_replace_image)), 17); 
        }
	}
	/**
	 * Same as onCameraActivity but with request 18; both requests end in OnResultCameraActivity.
	 */
	public void insertCamera() {
		Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
		String url = "tmp_"+String.valueOf(System.currentTimeMillis())+".jpg";
		mCameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));

		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
        startActivityForResult(intent, 18);
	}
	
    /**
     * Handles the insert-image context menu: item 0 opens the gallery and item 1 the camera. The
     * mIsReplace value set by OnInsertImage carries through to the gallery.
     */
    DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case 0: insertGallery(mIsReplace); break;
                case 1: insertCamera(); break;
            }
        }        
    };
	
	/**
	 * replace and blank both mean replacing the current image and use the replace title; any other
	 * type inserts a new image.
	 */
	public void OnInsertImage(String type){
		int mTitleValue = R.string.dm_insert_image ;
		if(type.matches("replace") || type.matches("blank")) {
			mTitleValue = R.string.dm_replace_image;
			mIsReplace = true;
		}else{
			mTitleValue = R.string.dm_insert_image;
			mIsReplace = false;
		}
		ContextManager.instance().show(this, ContextManager.ContextType.INSERT_IMAGE, mOnClickListener, mTitleValue);
	}

	/**
	 * Only positions 0 and 1 act, passed as the second ICellInsertDelete argument with mode 1.
	 */
	public void OnDeleteCells() {
		final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle(R.string.dm_delete_cells);
		alt_bld.setItems(R.array.deletecell_list,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mEvInterface.ICellInsertDelete(1, 0);
					break;
				case 1:
					mEvInterface.ICellInsertDelete(1, 1);
					break;
				}
			}
		});
		AlertDialog alertdialog = alt_bld.create();
		alertdialog.setCanceledOnTouchOutside(false);
		alertdialog.show();
	}
	/**
	 * The chosen list position goes straight to ICaretMark as its second argument, with mode 3.
	 */
	public void OnSelectCells()
	{
		final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle(R.string.dm_select_cells);
		alt_bld.setItems(R.array.selectcell_list, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	mEvInterface.ICaretMark(3, which);
            }
        });

		AlertDialog alertdialog = alt_bld.create();
		alertdialog.setCanceledOnTouchOutside(false);
		alertdialog.show();
	}
	
	/**
	 * The same call that ActivityMsgProc makes for message 25.
	 */
	public void OnMergeCells()
    { 	
       mEvInterface.ICellMergeSeparate( 0, 0, 0 ); 
    }
	
	/**
	 * Split Cell 선택시 새로운 화면으로 넘어감.
	 */
	public void OnSplitCellsActivity() {
		Intent intent = new Intent( this, SplitCellActivity.class );
		this.startActivityForResult( intent, 25 );
	}
	
	/**
	 * Split Cell 선택된 행과 열 받아이 ICellMergeSeparate 함수 Call
	 * @param data Activity Result 전달값
	 */
	private void OnResultSplitCellActivity( Intent data ) {
		
		String rowString = data.getStringExtra( "rows" );
		String colString = data.getStringExtra( "cols" );
		
		// rows and cols arrive as strings, and an absent or non-numeric value makes parseInt throw
		// NumberFormatException.
		mEvInterface.ICellMergeSeparate( 1, Integer.parseInt( rowString ), Integer.parseInt( colString ) );
	}

	private void OnResultInsertImageActivity(Intent data) {
		if(data == null)
			return;

		String file = "";

		Uri aUri = data.getData();
		if (aUri == null)
			return;
		if (aUri.getScheme() == null)
			return;

		if (aUri.getScheme().equals("file")) {
			String decodeUri = Uri.decode(aUri.toString());
			file = decodeUri.substring(7);
		} else if (aUri.getScheme().equals("content")) {
			Cursor cur = null;
			try{
				String[] proj = { MediaStore.Images.Media.DATA };
		
				cur = getContentResolver().query(aUri, proj, null, null, null);
				// A null cursor ends the method without a message; query errors show the
				// insert-failed toast.
				if (cur == null) return;
				int column_index = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (column_index != -1) {
					cur.moveToFirst();
					file = cur.getString(column_index);
				}
				cur.close();
			} catch(Exception e){
				CMLog.e(LOG_CAT, "[OnResultInsertImageActivity] media query failed: " + e);
				Toast.makeText(getApplicationContext(), R.string.string_err_image_insert_fail, Toast.LENGTH_SHORT).show();
				return;
			} finally {
				if(cur != null && cur.isClosed() == false){	cur.close(); }
			}
		} else {
			return;
		}

		if(file != null && !file.contains("https://") && !file.contains("http://")) {
			// Local files are kept after insertion, since deleteFile is false here.
			mSpinedImageDegree = GetExifOrientation(file);
			OnResizeImage(file, false);
		} else if(Utils.isNetworkConnected(this)) {
			// The intent is kept in a field for the worker thread, and progress dialog 45 is shown
			// before the thread starts so that the thread sees it showing.
			mImageDataIntent = null;
			mImageDataIntent = data;
			showDialog(45);
			Thread downloadThread = new Thread( new Runnable() {					
				@Override
				public void run() {
					mDownloadImageFilename = getImageFileFromWeb(mImageDataIntent);
					
					if(mDownloadImageFilename != null) {
						mSpinedImageDegree = GetExifOrientation(mDownloadImageFilename);
					}
					// Only a dialog that is still showing triggers the insert message; closing it
					// with Back during the download drops the image.
					if(mProgressDialog != null) {
						if(mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							Message msg = handler.obtainMessage();
							handler.sendMessage(msg);
						}
					}
					
				}
			});
			downloadThread.start();
		} else {
			if(!Utils.isNetworkConnected(this)) {
				Toast.makeText(getApplicationContext(), R.string.cm_err_network_connect, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Smallest power of two that brings a_size down to MAX_IMAGESIZE or below by repeated halving:
	 * 1024 gives 1, 2049 gives 2, and 3259 gives 4 (3259, 1629, 814).
	 */
	private int getSampleSize(int a_size) { 
		int resultSize = 1; 
		while (a_size > MAX_IMAGESIZE) { 
			a_size /= 2; 
			resultSize *= 2; 
		} 
		return resultSize; 
	}
	
	/**
	 * Decodes pFile at a size the engine can take, then inserts it or replaces the selected image.
	 * Bounds are read first, and an EXIF rotation of 90 or 270 swaps width and height. A picture
	 * whose pixel size, converted to mm and back, is at most 1024 on both sides is decoded whole;
	 * larger ones are subsampled and scaled so the longer side is 1024. The bitmap ends up in
	 * RGB_565 and is rotated before insertion.
	 */
	public void OnResizeImage(String pFile,Boolean deleteFile) {
		BitmapFactory.Options opt0 = new BitmapFactory.Options();
		int sampleSize;
		int disp_width;
		int disp_height;

		opt0.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(pFile,opt0);
		// Without USE_EXIF_INFO, mImageOrientation keeps whatever value it last had, starting at
		// 0.
		if (CMModelDefine.B.USE_EXIF_INFO()) {
			mImageOrientation = Utils.getExifOrientation(pFile);
		}
		if (mImageOrientation == 0 || mImageOrientation == 180) {
			disp_width = opt0.outWidth;
			disp_height = opt0.outHeight;
		} else {
			disp_width = opt0.outHeight;
			disp_height = opt0.outWidth;
		}
		// A file the decoder cannot size reports a non-positive width or height and is rejected as
		// unsupported.
		if(opt0.outWidth <1 || opt0.outHeight < 1){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.dm_file_open_err_unsupport_file), Toast.LENGTH_SHORT).show();
			return;
		}

		int a_widthtemp, a_heighttemp;
		a_widthtemp = disp_width;
		a_heighttemp = disp_height;
		// Sizes in mm at 200 pixels per inch: a 3264 by 2448 photo becomes 414 by 310.
		mImageSize.set(ConvertPxToMm(a_widthtemp), ConvertPxToMm(a_heighttemp));

		 Point imageReSize = new Point(mImageSize);
		 if (opt0.outWidth > MAX_IMAGESIZE || opt0.outHeight > MAX_IMAGESIZE) {
			 if (imageReSize.x >= imageReSize.y) {
				 imageReSize.set(ConvertPxToMm(MAX_IMAGESIZE), ConvertPxToMm(MAX_IMAGESIZE * opt0.outHeight / opt0.outWidth));
			 } else {
				 imageReSize.set(ConvertPxToMm(MAX_IMAGESIZE * opt0.outWidth / opt0.outHeight), ConvertPxToMm(MAX_IMAGESIZE));
			 }
		 }
		 
		 // Fixed size for replacements: 640 mm converts to 5039 pixels in both directions.
		 String w = "640";
		 String h = "640";
	
		 Point resize = new Point(ConvertMmToPx(Integer.parseInt(w)), ConvertMmToPx(Integer.parseInt(h))); // limited size parameter
		
		 // The round trip back to pixels loses a little: 414 by 310 mm gives 3259 by 2440.
		 Point image_resize = new Point(ConvertMmToPx(mImageSize.x), ConvertMmToPx(mImageSize.y)); // limited size parameter
	
		 Bitmap a_temp = null;
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 
		 options.inPurgeable = true;
		 options.inDither = true;
		 
		 // Small enough, so it is decoded as it is, then copied to RGB_565 unless it already has
		 // that format.
		 if(image_resize.x <= MAX_IMAGESIZE && image_resize.y <= MAX_IMAGESIZE){
			try {      
				a_temp = BitmapFactory.decodeFile(pFile, options);
			}catch(OutOfMemoryError ex){        
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory),Toast.LENGTH_SHORT).show();
			}
			
			if(a_temp != null) {
				if(a_temp.getConfig() != Bitmap.Config.RGB_565) {
					Bitmap b2 = a_temp.copy(Bitmap.Config.RGB_565, true);
					a_temp.recycle();
					a_temp = b2;
				}
			}              
	
		}else{
			options.inJustDecodeBounds = false;
			
			Point imageBitmapReSize = new Point(image_resize);
			// The bitmap is decoded unrotated, so for 90 and 270 degrees the target is swapped
			// back to the file's own orientation.
			if(mImageOrientation == 90 || mImageOrientation == 270) {
				imageBitmapReSize.x = image_resize.y;
				imageBitmapReSize.y = image_resize.x;
			}
			// The longer side sets both the sample size and the 1024 target: 3259 by 2440 decodes
			// at sample size 4 and is scaled to 1024 by 766.
			if (imageBitmapReSize.x >= imageBitmapReSize.y) {
				CMLog.e("camera", String.format("x: %d > y: %d", imageBitmapReSize.x, imageBitmapReSize.y));
				sampleSize = getSampleSize(imageBitmapReSize.x);
				imageBitmapReSize.set(MAX_IMAGESIZE, MAX_IMAGESIZE * imageBitmapReSize.y / imageBitmapReSize.x);            
			} else { 
				CMLog.e("camera", String.format("x: %d < y: %d", imageBitmapReSize.x, imageBitmapReSize.y));
				sampleSize = getSampleSize(imageBitmapReSize.y);
				imageBitmapReSize.set(MAX_IMAGESIZE * imageBitmapReSize.x / imageBitmapReSize.y, MAX_IMAGESIZE);
			}
			options.inSampleSize = sampleSize;
			CMLog.e("size",String.format("%d", sampleSize));
			
			Bitmap resized = null;
			try {
				a_temp = BitmapFactory.decodeFile(pFile, options);
			}catch(OutOfMemoryError ex){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory),Toast.LENGTH_SHORT).show();
			}
	        if(a_temp != null) {
	            // Each step can run out of memory, and any such failure leaves a_temp null, which
	            // ends in the insert-failed toast below.
	            try {resized = Bitmap.createScaledBitmap(a_temp, imageBitmapReSize.x, imageBitmapReSize.y, true);}catch(OutOfMemoryError ex){
	                Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory),Toast.LENGTH_SHORT).show();
	            }
	            a_temp = resized;
	            if(a_temp != null) {
	                try {
	                    resized = a_temp.copy(Bitmap.Config.RGB_565, true);
	                    a_temp.recycle();
	                    a_temp = resized;
	                } catch(OutOfMemoryError e) {
	                    a_temp.recycle();
	                    a_temp = null;
	                }
	            }
	        }
			
		}
		if(a_temp == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_err_image_insert_fail), Toast.LENGTH_SHORT).show();
			return;
		}

		// mBitmap holds the result of Utils.getRotatedBitmap with the EXIF angle; the insert path
		// recycles it once the engine has it.
		mBitmap = Utils.getRotatedBitmap(a_temp, mImageOrientation);
		// Insertion path: the pixel size goes back to mm for OnManualResizeObj, which caps it and
		// inserts. 3259 by 2440 pixels become 413 by 309 mm and are inserted at 3251 by 2433
		// pixels. The replace path inserts at the fixed replacement size instead.
		if(!mIsReplace) {                    
            mFilename = pFile;
			OnManualResizeObj(ConvertPxToMm(image_resize.x), ConvertPxToMm(image_resize.y));
			if(deleteFile){
				isDelete = deleteFile;
				File file = new File(pFile);
				file.delete();
			}
		}
		else{
			mEvInterface.IImageInsert(null, mBitmap, resize.x, resize.y, true);
			a_temp.recycle();
			
			if(deleteFile) {
				isDelete = deleteFile;
				File file = new File(pFile);
				file.delete();
			}
		}

		isDelete = false;
	
	}

	/**
	 * Caps the longer side at MAX_OBJECTSIZE and scales the shorter one to keep the ratio, then
	 * inserts. 300 by 700 becomes 239 by 558, and 413 by 309 stays as it is. Both inputs come from
	 * ConvertPxToMm, so each is at least 1.
	 */
	private void OnManualResizeObj(int x, int y) {
		
		if(y > x){
			mOriginalWidth	= (int)((float)(Math.min(MAX_OBJECTSIZE, y)*x)/y);
			mOriginalHeight	= Math.min(MAX_OBJECTSIZE, y);
		}
		else{
			mOriginalHeight	= (int)((float)(Math.min(MAX_OBJECTSIZE, x)*y)/x);
			mOriginalWidth	= Math.min(MAX_OBJECTSIZE, x);
		}
		OnResultManual_resize(mOriginalWidth, mOriginalHeight);
		
	}
	
	/**
	 * Applies the stored EXIF angle to the selected frame and clears it, so the angle is applied
	 * once.
	 */
	private void SetOriginalDegree(){
		mEvInterface.IRotateFrame(mSpinedImageDegree);
		mSpinedImageDegree = 0;
	}
	
	/**
	 * Handles request 32: it inserts mBitmap at the returned mm size converted to pixels, then
	 * recycles the bitmap, so mBitmap must not be used again afterwards.
	 */
	private void OnResultManual_resize(Intent value)
	{
		int mX = value.getIntExtra("width", 0);
		int mY = value.getIntExtra("height", 0);
		mEvInterface.IImageInsert(null, mBitmap, ConvertMmToPx(mX), ConvertMmToPx(mY), false);
		
		if(mFilename !=null && isDelete){
			File file = new File(mFilename);
			file.delete();
		}
		
		mBitmap.recycle();
	}
	/**
	 * Direct form used by OnManualResizeObj, with the same insert, optional delete and recycle.
	 */
	private void OnResultManual_resize(int x, int y)
	{
		mEvInterface.IImageInsert(null, mBitmap, ConvertMmToPx(x), ConvertMmToPx(y), false);
		
		if(mFilename !=null && isDelete){
			File file = new File(mFilename);
			file.delete();
		}
		
		mBitmap.recycle();
	}
	
	/**
	 * Only the three rotate orientations map to 90, 180 and 270 degrees; normal, flipped or
	 * transposed tags, an absent tag and an unreadable file all give 0.
	 */
	public static synchronized int GetExifOrientation(String filepath)
	{
	    int degree = 0;
	    ExifInterface exif = null;
	 
	    try
	    {
	        exif = new ExifInterface(filepath);
	    }
	    catch (IOException ex)
	    {
	        ex.printStackTrace();
	    }
	 
	    if (exif != null)
	    {
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        if (orientation != -1)
	        {
	            // We only recognize a subset of orientation tag values
	            switch(orientation)
	            {
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    degree = 90;
	                    break;
	 
	                case ExifInterface.ORIENTATION_ROTATE_180:
	                    degree = 180;
	                    break;
	 
	                case ExifInterface.ORIENTATION_ROTATE_270:
	                    degree = 270;
	                    break;

	            }
	        }
	    }
	    return degree;
	}
	
	/**
	 * Rotates by degrees and recycles the source only when a new bitmap came back. 0 degrees or a
	 * null bitmap returns the input, and an out-of-memory failure returns the input unrotated.
	 */
	public static synchronized Bitmap SetOriginalOrientation(Bitmap bitmap, int degrees) {
		if ( degrees != 0 && bitmap != null ) {
		    Matrix m = new Matrix();
		    m.postRotate( degrees );
		    try {
			    Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			    if (bitmap != b2) {
			        bitmap.recycle();
			        bitmap = b2;
			    }
		    } catch( OutOfMemoryError e ) {
				// keep the unrotated bitmap
		    } 
		}
	    return bitmap;		
	}
	
	/**
	 * Camera results arrive as requests 14 and 18. When a capture URI was prepared, the photo is
	 * read from that file, resized like a gallery image and then deleted.
	 */
	public void OnResultCameraActivity(Intent data) {
		if(mCameraImageUri != null){
			String filename = mCameraImageUri.getPath();
            mSpinedImageDegree = GetExifOrientation(filename);
            
			if(filename != null){
				OnResizeImage(filename, true);
				return;
			}
		}

		// Fallback when no output file was prepared: the bitmap in the data extra is copied to
		// RGB_565 and shrunk so its longer side is 1024, so 1600 by 1200 becomes 1024 by 768. It
		// is then inserted at size 0, 0.
		Bundle extras = null;
		if(data != null){
			extras = data.getExtras();
		
			Bitmap orgBitmap = (Bitmap) extras.get("data");
			Bitmap bitmap = orgBitmap.copy(Bitmap.Config.RGB_565, true);
			if (bitmap == null) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
				return;
			}
			if (bitmap.getWidth() > 1024 || bitmap.getHeight() > 1024)
			{
				int width, height;
				if (bitmap.getWidth() >= bitmap.getHeight()) {
					width = 1024;
					height = 1024 * bitmap.getHeight() / bitmap.getWidth();
				} else {
					width = 1024 * bitmap.getWidth() / bitmap.getHeight();
					height = 1024;
				}
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				bitmap.recycle();
				bitmap = newBitmap;
				if (bitmap == null) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			mEvInterface.IImageInsert(null, bitmap, 0, 0, mIsReplace);
			bitmap.recycle();
		}
	}
    
	// Copies an image picked from a remote content provider to external storage
	protected String getImageFileFromWeb(Intent data) {		
		if (data == null)
			return null;
		
		Uri aUri = data.getData();
		if (aUri == null)
			return null;
		
		// Only the last name component is used, and the names empty, . and .. are refused, so the
		// copy lands directly in the external storage root.
		String filename = getImageFileName(data);
		if(filename == null)
			return null;
		
		filename = new File(filename).getName();
		if(filename.length() == 0 || filename.equals(".") || filename.equals(".."))
			return null;
		
		String szDownloadFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
		File tempFilePath = new File(szDownloadFolder, filename);
		boolean isSuccess = downloadImageFile(aUri, tempFilePath);
		
		return (isSuccess ? tempFilePath.getAbsolutePath() : null);
	}
	/**
	 * Display name from the first row of the provider's cursor; null when there is no cursor or no
	 * DISPLAY_NAME column.
	 */
	protected String getImageFileName(Intent data) {
		String attachment_name = null;		
		Cursor c = getContentResolver().query(data.getData(), null, null, null, null);
		if( c == null ) {
			CMLog.e(LOG_CAT, "[getImageFileName] cursor from ContentResolver is NULL!!!");
		} 
		else {
			c.moveToFirst();
			int fileNameColumnId = c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
			
			if (fileNameColumnId >= 0) {
				attachment_name = c.getString(fileNameColumnId);
				c.close();
			}
			else {
				CMLog.e(LOG_CAT, "[getImageFileName] Attachment name cannot be found!!!");
				c.close();
			}
		}
		return attachment_name;
	}
	/**
	 * Copies the provider stream into attachment_name. Returns true only when a stream opened and
	 * the whole copy finished without an IOException.
	 */
	protected boolean downloadImageFile(Uri aUri, File attachment_name) {
		InputStream stream = null;
		FileOutputStream out = null;
		boolean isSuccess = false;
		try {
			stream = getContentResolver().openInputStream(aUri);
			
			if(stream != null) {
				out = new FileOutputStream(attachment_name);
				byte[] buf = new byte[1024];
				// Reads 1 KB at a time until read returns 0 or -1.
				for(int numread= 0; (numread = stream.read(buf)) > 0;) { out.write(buf, 0, numread); }
			
				stream.close();
				out.close();				
				isSuccess = true;
			}
			else {
				CMLog.e(LOG_CAT, "[downloadImageFile()] stream is NULL!");
			}
		} 
		catch (IOException e) {
			CMLog.e(LOG_CAT, "[downloadImageFile()] IOException error! Status:" + Environment.getExternalStorageState());
		}
		finally {
			try { if(stream != null) stream.close(); } catch (IOException e) { }
			try { if(out != null) out.close(); } catch (IOException e) { }
		}
		
		return(isSuccess);
	}	
	/**
	 * Set by the download thread and read by handler on the main thread.
	 */
	private String mDownloadImageFilename = null;
	/**
	 * Dialog 45 built in onCreateDialog; the download thread checks whether it is still showing.
	 */
	private AlertDialog mProgressDialog = null;	
	private Intent mImageDataIntent = null;
	private MarkerColorPickerButton m_btnColorPicker = null;
	

	/**
	 * 200 pixels per inch: pixels times 25.4 divided by 200, with a floor of 1. 1024 pixels give
	 * 130 mm.
	 */
	private int ConvertPxToMm(int a_pixel) {
		int ret = Math.max((int)(a_pixel *25.4/200),1);
		return ret;
	}

	/**
	 * Inverse of ConvertPxToMm, truncating, so 130 mm gives 1023 pixels and a round trip can lose
	 * a pixel. a_mm * 200 is an int product.
	 */
	private int ConvertMmToPx(int a_mm) {
		int ret = (int)(a_mm*200/25.4);
		return ret;
	}
	/**
	 * Creates a table only when the row and column counts are both nonzero, using a black border
	 * color and the returned style.
	 */
	public void OnResultInsertInsertTableActivity(Intent data) {
		int a_nrow = data.getIntExtra("id_inserttable_row", 0);
		int a_ncol = data.getIntExtra("id_inserttable_col", 0);
		int a_nstyle = data.getIntExtra("id_inserttable_style", 0);
		if ((a_nrow != 0) && (a_ncol != 0)) {
			mEvInterface.ICreateTable(a_nrow, a_ncol, Color.BLACK,a_nstyle);
		}
	}
	
	//Insert table end
	
	public void OnResultInsertHyperlinkActivity(Intent a_data) {
		String hyper_url = a_data.getStringExtra("hyper_url");
		String hyper_text = a_data.getStringExtra("hyper_text");

        // An empty or absent link text is passed as null.
        if(hyper_text != null && hyper_text.length() > 0) {
        	mEvInterface.IHyperlinkEditor(hyper_text, hyper_url);
		} else {
			mEvInterface.IHyperlinkEditor(null, hyper_url);
		}
	

	}
	
	/**
	 * For extension types 5 and 20, the current chart is inserted again with every setting kept
	 * except the one field edited: the title, the x axis label or the y axis label, chosen by the
	 * field id. The panel is updated in every case.
	 */
	public void OnResultCommonInputFieldActivity(Intent a_data) {
		int nFieldType = a_data.getIntExtra("key_filed_type", 0); 
		setFieldValue = a_data.getStringExtra("key_filed_set_value");
		
		if(mDocExtensionType == 5 || mDocExtensionType == 20){
			EV.GUI_SHEET_CHART_EVENT m_sChartInfo;
			EV.SHEET_CELL_INFO m_sCellInfo;
			
			m_sChartInfo = mEvInterface.IGetChartInfo(); 
			m_sCellInfo = mEvInterface.IGetCellInfo();
			switch (nFieldType) {
	
			case R.id.slide_text_label://title
				mEvInterface.ISheetInsertChart(m_sChartInfo.nChart, m_sCellInfo.tSelectedRange
						, m_sChartInfo.nSeriesIn, setFieldValue
						, m_sChartInfo.szXAxis, m_sChartInfo.szYAxis
						, m_sChartInfo.nLegend
						, m_sChartInfo.nDimension
						, m_sChartInfo.bStacked , m_sChartInfo.bPercent, m_sChartInfo.bCluster
						, m_sChartInfo.nChartStyle
						, m_sChartInfo.bExternData);
				break;
			case R.id.slide_text_label_x:
				mEvInterface.ISheetInsertChart(m_sChartInfo.nChart, m_sCellInfo.tSelectedRange
						, m_sChartInfo.nSeriesIn, m_sChartInfo.szTitle, setFieldValue
						, m_sChartInfo.szYAxis, m_sChartInfo.nLegend, m_sChartInfo.nDimension
						, m_sChartInfo.bStacked , m_sChartInfo.bPercent, m_sChartInfo.bCluster
						, m_sChartInfo.nChartStyle, m_sChartInfo.bExternData);
												
				break;
			case R.id.slide_text_label_y:
				mEvInterface.ISheetInsertChart(m_sChartInfo.nChart, m_sCellInfo.tSelectedRange
						, m_sChartInfo.nSeriesIn, m_sChartInfo.szTitle, m_sChartInfo.szXAxis
						, setFieldValue, m_sChartInfo.nLegend, m_sChartInfo.nDimension
						, m_sChartInfo.bStacked , m_sChartInfo.bPercent, m_sChartInfo.bCluster
						, m_sChartInfo.nChartStyle, m_sChartInfo.bExternData);
				break;
			}
		}	
		
		mMainActionBar.getPanelMain().updatePanel(nFieldType, setFieldValue);	
	}
	
	/**
	 * Chart data from request 24. A single series with chart type 8, which is also the default
	 * when the extra is absent, is refused with a toast. Otherwise the engine gets the data with
	 * mask 896 and counts taken from the item and series arrays. mbIsChartInserted records which
	 * of the two happened.
	 */
	public void OnResultChartDataActivity(Intent a_data) {

		boolean bchart = false;
		String[] SerialName = a_data.getStringArrayExtra("Serial Name");	
		String[] ItemName = a_data.getStringArrayExtra("Item Name");
		String[] SerialData = a_data.getStringArrayExtra("Serial Data");
		boolean SingleSerial = a_data.getBooleanExtra("Single Serial", false);
		int ChartType = a_data.getIntExtra("Chart Type", 8);
		
		int nMask = 896;
		if (SingleSerial && (ChartType == 8)){ // Single Serial Data.
	        Toast toastMsg = Toast.makeText(this,
					getResources().getString(R.string.toastpopup_fail_insert_chart_surface), Toast.LENGTH_SHORT);
			toastMsg.setGravity(Gravity.CENTER, 0, 0);
			toastMsg.show();
			bchart = false;
		} else {
			
				mEvInterface.ISetBwpChart(nMask,0, SerialData ,SerialName  ,ItemName
							, ItemName.length, SerialName.length, 0
							,null, null, null, 
							0, 0, 0, 0);
		
			bchart = true;
		}
		mbIsChartInserted = bchart;

	}
	
	/**
	 * Only PPT_CHART results insert anything; other results from the chart list are ignored.
	 */
	public void OnResultInsertChartActivitry(Intent a_data) {

		boolean bPPT = a_data.getBooleanExtra("PPT_CHART", false);
		
		if(bPPT) {
		    int nChartType = a_data.getIntExtra("ChartType", 0);
		    int nDimention = a_data.getIntExtra("nDimention",0);
		    int nBarType = a_data.getIntExtra("barType",0);
		    int nStyleID = a_data.getIntExtra("StyleID",0);
		    
	        DefalutBWPChartInsert(nChartType, nDimention, nBarType, nStyleID);
		}
		
	}

	/**
	 * Inserts a sample chart: 3 series of 4 items holding the values 1 to 12 in order, with
	 * placeholder names and the localized axis title on both axes.
	 */
	public void DefalutBWPChartInsert(int nChartType, int nDimention, int nBarType, int nStyleID) {
            int nMask = 0;
            CMLog.d("EvBaseEditorActivity", "nStyleID = "+nStyleID);
            
            String[] serialDataArray = new String[12];
            for(int i =0; i < 12; i++) {
                serialDataArray[i] = Integer.toString(i+1);
            }
            
            String[] serialNameArray = {"Col1", "Col2", "Col3"};
            String[] itemNameArray = {"Item1", "Item2", "Item3", "Item4"};
            
            mEvInterface.ISetBwpChart(nMask, nChartType, serialDataArray, serialNameArray, itemNameArray, 4, 3, 0, null, getString(R.string.dm_chart_layout_axis_title),
                    getString(R.string.dm_chart_layout_axis_title), 3, nDimention, nBarType, nStyleID);
        
	}
	
	/**
	 * In marker option mode the color goes to the free-draw options; otherwise it goes to the edit
	 * panel together with its type.
	 */
	public void OnResultColorPickerActivity(Intent data) {

		int color_type = data.getIntExtra("color_type", 0);
		int color_value = data.getIntExtra("color_value", 0);

		if (mFreeDrawMode == FreeDrawMode.MARKER_OPTION_MODE) {
		    mFreeDrawOption.setOtherColor(color_value);
		} else {
		mMainActionBar.mPanelEditMain.onChangeColorPicker(color_type,color_value);
		}
	}
	/**
	 * Back closes one layer per press, in this order: dictionary panel, find bar, free-draw
	 * options or free draw, and the title bar mode (shape drawing, multi selection, cropping).
	 * Then come the inline popup and panel, the zoom popup, and last the save confirmation or
	 * default back.
	 */
	@Override
	public void onBackPressed() 
	{		
		if(isShownDictionaryPanel()){
			m_DictionaryPanel.hidePanel();
			setFocus();
		}		
		else if (ReplaceBarClose()) {
                // if popup is showing, we don't want to show actionbar
                if(mView.mGestureProc.mPopupMenu != null)
                    mView.mGestureProc.mPopupMenu.setPopupMenuDismiss(false);
				mMainActionBar.show();	
		} else if (mFreeDrawMode != FreeDrawMode.NONE_MODE) {
            if (mFreeDrawMode == FreeDrawMode.MARKER_OPTION_MODE) {
                onChangeFreeDrawMode(FreeDrawMode.MARKER_MODE);
            } else {
                OnEndFreeDraw();
            }
        } else {
            MainActionBar actbar = getMainActionBar();

            if (this.mActionTitleBar.isShow())
            {
                // Shape drawing: while a shape insertion is under way, ICharInsert(2, 8, 0) is
                // sent and the insert state is reset, and the drawing view stays. Otherwise the
                // drawing view is removed and action mode 0 is restored.
                if(mShapeDrawingView != null && mShapeDrawingView.isShown()) {
                    if(mShapeDrawingView.isInsertShape()) {
                        mEvInterface.ICharInsert(2, 8, 0);
                        mShapeDrawingView.resetInsertShapeState();
                    }
                    else { 
                        hideActionTitleBar();               
                        docView.removeView(mShapeDrawingView);
                        mView.setActionMode(0);
                        mView.drawAllContents();
                    }
                }
                else if(((EvEditGestureProc) mView.mGestureProc).mIsMultiSelectionMode== true){
                    mEvInterface.ISetMultiSelect(0);                            
                    mEvInterface.IClearFrameSet();                      
                    ((EvEditGestureProc) mView.mGestureProc).mIsMultiSelectionMode = false;
                    if(getDocType() != 2) {
                        Toast.makeText(getApplicationContext(), R.string.toastpopup_single_select, Toast.LENGTH_SHORT).show();
                    }
                    hideActionTitleBar();
                }
                else {
                    // Otherwise the title bar belongs to cropping: turn cropping off and, for a
                    // presentation in landscape, bring back the slide manager that OnMaskImage
                    // hid.
                    mEvInterface.ISetCroppingMode(0, 0);
                    hideActionTitleBar();
                    if(mDocType == 3 && mbCroppingMode && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        ((PPTMainActivity)this).onShowLSlideManage();
                    mbCroppingMode = false;
                }
            }
            else 
            {
            	if (actbar.mInlinePopupMenu!= null && actbar.mInlinePopupMenu.isShowing())
            	{
            		actbar.mInlinePopupMenu.dismiss();
            	}
            		
                // Closing the edit panel brings the IME back when the caret was in mode 1, except
                // for document type 2.
                if(mMainActionBar.getPanelMain() != null && mMainActionBar.getPanelMain().isShown()){
                    // show the IME again if the caret was active
                    boolean checkCaretMode = false;
                    if(getDocType() != 2) {
                        int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;   
                        if (nCaretMode == 1)
                            checkCaretMode = true;
                    }
                	mMainActionBar.hidePanel();
                    if(checkCaretMode) {
                        ShowIme();   
                    }
                }
                else if(actbar.mPopupZoom.isShown())
                    actbar.mPopupZoom.hide();
                else{
                    // The exit popup applies only once loading is complete and no password screen
                    // is up; if it opens, back handling stops here.
                    if(actbar.mPassWordActivity == false && actbar.getTotalLoadState() == true){
                        mView.clearFocus();
                        if(OnSaveConform())
                            return;
                    }
                    super.onBackPressed();
                }
            }
		}
	}

	/**
	 * Shows popup 24 and returns true when the engine reports unsaved changes, so the caller can
	 * stop its back handling.
	 */
	public Boolean OnSaveConform() {
		Boolean bconfirm = false;

		if( mEvInterface.IDocumentModified_Editor() ) { 
			showDialog(24);
			bconfirm = true;
		} else 
			bconfirm = false;

		
		return bconfirm;
	}

	/**
	 * Maps the extension type to a save filter through fall-through. With SAVE_2007 on, 19, 18 and
	 * 20 give 5, 4 and 6; with it off they fall into the cases for 1, 2 and 5 and give 2, 1 and 3.
	 * Unlisted types give 0.
	 */
	public int CheckSaveDocType() {
		int nType = 0;
		
		switch(mDocExtensionType) {
			case 19:
                if(CMModelDefine.B.SAVE_2007()) {
                    nType = 5;
                    break;
                }
			case 1:
				nType = 2;
				break;
	        case 18:
	            if(CMModelDefine.B.SAVE_2007()) {
	                nType = 4;
	                break;
	            }
	        case 2:
	            nType = 1;
	            break;	            
			case 20:
                if(CMModelDefine.B.SAVE_2007()) {
                    nType = 6;
                    break;
                }
            case 5:
                nType = 3;
                break;
		}
		
		return nType;
	}
	/**
	 * Ctrl shortcuts: C and X send IEditDocument with 1 and 0, the same values the context menu
	 * uses for copy and cut. V pastes through the clipboard, Z and Y call IRedoUndo with 1 and 0,
	 * and A selects all. Keys pressed without Ctrl do nothing here.
	 */
	protected void processShortCut(KeyEvent event){
		boolean cntrlAct = (event.getMetaState() & METAKEY_CTRL_ON) != 0 ;
		
		switch(event.getKeyCode()){
		//CTRL + C
		case KeyEvent.KEYCODE_C :
			if(cntrlAct){
				mEvInterface.IEditDocument(1, 0, null);
			}
			break;
		//CTRL + X
		case KeyEvent.KEYCODE_X :
			if(cntrlAct){
				mEvInterface.IEditDocument(0, 0, null);
			}
			break;
		//CTRL + V
		case KeyEvent.KEYCODE_V :
			if(cntrlAct){
				mClipBoard.doPaste(mEvInterface, false, false, getDocType());	
			}
			break;
		case KeyEvent.KEYCODE_Z :
			if(cntrlAct){
				mEvInterface.IRedoUndo(1);
			}
			break;
			
		case KeyEvent.KEYCODE_Y :
			if(cntrlAct){
				mEvInterface.IRedoUndo(0);
			}
			break;
			
		case KeyEvent.KEYCODE_A :
			if(cntrlAct){
				mEvInterface.ISelectAll();
			}
			break;
			
		default :
			break;
		}
	}
	/**
	 * Handles editor UI messages and returns 1 unless noted. Several messages act here and also
	 * pass to the superclass; others stop here, and unknown ones take the superclass result.
	 */
	@Override
	public int ActivityMsgProc(int nMessage, int nParam1, int nParam2, int nParam3, int nParam4, Object pParam)
	{
		int bResult = 1;
		switch (nMessage) 
		{
		// Message 3 takes focus and then falls through into 5. Both create the dictionary panel on
		// demand and may reopen the IME after a screen change, returning 0 in that case.
		case 3 :
			mView.requestFocus();
		case 5 :
			
			// Only message 3 closes the zoom popup.
			if( nMessage == 3 ){
				MainActionBar mab = getMainActionBar();
				if(mab!= null && mab.mPopupZoom.isShown())
					mab.mPopupZoom.hide();
			}
			if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this))
			{
				if ( m_DictionaryPanel == null )
					m_DictionaryPanel = new DictionaryPanelMain(this);
				if(mMainActionBar != null)
					m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight());
			}
			// The IME is reopened once per screen change, and only when the caret is in mode 1, 2
			// or 3.
			if(mBShowIMEAfterScreenChanged) {
				int nCaretMode = mEvInterface.IGetCaretInfo_Editor().bCaret;				     
				if (nCaretMode == 1 || nCaretMode == 3 || nCaretMode == 2) 
            		ShowIme();
                mBShowIMEAfterScreenChanged = false;
                bResult = 0;
            }
			break;
		case 8 :
			NewDocumentMode();
			break;
		case 9 : {
	        MainActionBar mab = getMainActionBar();
	        if(mab != null)
	        	mab.hidePanel();
	        if(mab != null && mab.mInlinePopupMenu.isShowing() == true)
	        	mab.mInlinePopupMenu.dismiss();
			if(m_DictionaryPanel != null)
				m_DictionaryPanel.hidePanel();
			break;
		}
		case 10 :
			TemplateDocumetMode();
			break;
		case 11 :
			break;
		case 13 :
			onToastMessage(R.string.toastpopup_doubletap_chart, Gravity.CENTER);
			break;
		case 14 :
			OnDataChart();
			break;
		case 16 :
			mEvInterface.ISetFormCopyPaste(0);
			break;
		case 17 :
			mEvInterface.ISetFormCopyPaste(1);
			break;
		case 48 : processShortCut((KeyEvent)pParam); break;
		case 25 :	// merge cells
			mEvInterface.ICellMergeSeparate( 0, 0, 0 );
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
		case 26 :
			mEvInterface.ICellEqualWidthHeight(1);
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
		case 27 :
			mEvInterface.ICellEqualWidthHeight(2);
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
		case 28 :
			mEvInterface.ICaretMark(3, 4);
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
		case 29 :	// split cells
			OnSplitCellsActivity();
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
		case 31 :
			mEvInterface.ICaretMark(3, 2);
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
		case 32 :
			mEvInterface.ICaretMark(3, 1);
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
		case 33 :	// replace image
			OnInsertImage("replace");
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
		case 34 :	// resize object
			OnResizeObjActivity();
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
		case 37 :	// rotate object
			OnRotateObjActivity();
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
		case 38 :
			mEvInterface.ISetFrameGroup(1);
			break;
		case 39 :
			mEvInterface.ISetFrameGroup(2);
			break;
		case 40 :	// insert cells
			OnInsertCellsActivity();
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
		case 41 :	// mask image
			OnMaskImage();
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
		case 43 :	// multi selection
			OnMultiSelection();
			super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
			break;
			
		case 50 :	// context menu item
			// Context menu: cut, copy and paste act, and every item returns 1 at once without
			// reaching the superclass.
			switch (nParam1) {
			case android.R.id.cut :
				mEvInterface.IEditDocument(0, 0, null);
				return bResult;
			case android.R.id.copy :
				mEvInterface.IEditDocument(1, 0, null);
				return bResult;
			case android.R.id.paste : {	
				mClipBoard.doPaste(mEvInterface, false, false, getDocType());
				return bResult;
			}
			default:
				return bResult;
			}
		default:
			bResult = super.ActivityMsgProc(nMessage, nParam1, nParam2, nParam3, nParam4, pParam);
		}

		return bResult;
	}
					  
	
	/**
	 * Hides the main bar and shows the title bar with event 82 for multi selection; Back ends the
	 * mode.
	 */
	private void OnMultiSelection(){
		mMainActionBar.hide();
		mActionTitleBar.setEvent(82);
		mActionTitleBar.setTitle(R.string.dm_multi_selection);
		mActionTitleBar.show();
	}
 	
	/**
	 * Enters cropping through ISetCroppingMode(1, 0) with title-bar event 68; onBackPressed and
	 * OnObjectPoints turn it off again.
	 */
	private void OnMaskImage(){
		mMainActionBar.hide();
		mActionTitleBar.setEvent(68);
		mActionTitleBar.setTitle(R.string.dm_mask);
		mActionTitleBar.show();
		
		mEvInterface.ISetCroppingMode( 1, 0 );
		mbCroppingMode = true;		
		
		docView = (RelativeLayout)findViewById(R.id.docViewLayout);
		// A landscape presentation hides its slide manager, and onBackPressed shows it again.
		if(mDocType == 3 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			((PPTMainActivity)this).onHideLSlideManage();
		}
	}
	
	/**
	 * Builds dialogs: 43 is the page-layout progress, 11 the save progress, 24, 25 and 31 the
	 * shared save popup, and 45 the download progress; other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int nType, Bundle args) {
		Dialog dlg = null;
		switch (nType){
		case 43:
			dlg = DlgFactory.getInstance().createPageLayoutProgressDlg(this);
			break;
		case 11:
			dlg = DlgFactory.getInstance().createSaveProgressDlg(this);
			break;
		case 25:
		case 24:
	    case 31:
			dlg = onCreateMsgPopup(nType);
			break;
        case 45:     
            LayoutInflater layoutinflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = layoutinflater.inflate(R.layout.download_progress_popup,null);
            
            TextView msg = (TextView)v.findViewById(R.id.tv_printing);
            msg.setText(getResources().getString(R.string.fm_msg_progress_web_download));
            
            mProgressDialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.dm_insert_image))  
                    .setView(v)
                    .setOnKeyListener(new DialogInterface.OnKeyListener(){
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            boolean bResult = false;
                            // Search and D-pad center are swallowed. Back closes the dialog, which
                            // makes the download thread skip the insert.
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_SEARCH: 
                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                {
                                    bResult = true;
                                    break;
                                }
                                case KeyEvent.KEYCODE_BACK: {
                                    mProgressDialog.dismiss();
                                    bResult = true;
                                    break;
                                }	                	               
                            }
                            return bResult;
                         }
                     }).create();
            
            // keep the dialog up until the download is done
            mProgressDialog.setCanceledOnTouchOutside(false);
            
            dlg = mProgressDialog;
            break;
       default:
            dlg = super.onCreateDialog(nType, args);
            break;
		} 
		return dlg;
	}
	
	/**
	 * One builder serves popups 24, 25 and 31 and stores the type in m_nPopupType and the dialog
	 * in mMsgPopup. Save acts by type, Discard finishes without saving, and Cancel clears
	 * mIsBackPressSave.
	 */
	private AlertDialog onCreateMsgPopup(int nType) {
		int idTemp = 0;
		m_nPopupType = nType;
		switch (m_nPopupType) {
		case 25:
            idTemp = R.string.dm_save_officex_to_office;
			break;
		case 24:
			idTemp = R.string.dm_save_changes_conform;
			break;
        case 31:
            idTemp = R.string.dm_lose_column_information;
            break;
		}

		mMsgPopup = (new AlertDialog.Builder(this)).setMessage(idTemp).setPositiveButton(R.string.cm_btn_save, 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
                CMLog.w("EvBaseEditorActivity", "OnSave and Finish : set to call getPageThumbnail()");
				
				switch (m_nPopupType) {
				// 24 is the exit popup: it marks save-and-finish so that OnSaveDoc closes the
				// activity. With SAVE_2007 off, extension types 18 to 20 move on to popup 25
				// instead of saving.
				case 24:
					mbSaveAndFinish = true;
					mIsBackPressSave = true;
					if(mDocType == 2) {
					    getPageThumbnail();
					}
					
					if(!CMModelDefine.B.SAVE_2007()) {
						onCheckTypeSave();
						if(mIsDifType){
							if(mMsgPopup != null && mMsgPopup.isShowing()){
								mMsgPopup.dismiss();
							}		
			
							showDialog(25);
							break;
						}	
					}	
					OnSave();
					break;
				// 25 is the format popup: it saves in place only for open type 0 with a matching
				// type; otherwise the save-as screen opens.
				case 25:
					mbSaveAndFinish = true;
					mIsBackPressSave = true;
					if(mDocType == 2) {
						getPageThumbnail();
					}

					if(mView.GetOpenType() == 0 && !mIsDifType)
						OnSave();
					else
						OnSaveAsActivity();				
					break;
				// 31 is the column popup; mbSaveAs tells whether it came from OnSaveAs.
				case 31:
				    if(mbSaveAs) {
                        OnSaveAsActivity();                        
				    } else {
				        SaveDocument(mstrOpenFilePath);				        
				    }
                    break;
				}
			}
		}).setNeutralButton(R.string.dm_discard, 
				new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
    			finish();         	
            }
        }).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                mIsBackPressSave = false;
             }
        }).create();
		// don't close the dialog on an outside touch
		mMsgPopup.setCanceledOnTouchOutside(false);
		// A dismiss that did not start a save-and-finish drops the back-press save.
		mMsgPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!mbSaveAndFinish) {
                    mIsBackPressSave = false;
                }
            }
        });
		return mMsgPopup;
	}
	
	/**
	 * 18, 19 and 20 are the extension types that CheckSaveDocType treats differently under
	 * SAVE_2007.
	 */
	protected void onCheckTypeSave(){
		mIsDifType = false;
        switch ( getDocExtensionType() ) {
            case 18:
            case 19:
            case 20:
                mIsDifType = true;
                break;  
            default:
            break;
        }
	}
	
	/**
	 * Removing 24, 25 and 31 from the managed dialogs after they are built means the next
	 * showDialog for any of them builds a fresh popup with its own m_nPopupType.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch(id) {
		case 25:
		case 24:
        case 31:
			removeDialog(id);
			break;
		}		
	}

	/**
	 * One Toast is reused, so a new message replaces the text of the toast on screen rather than
	 * queuing another one.
	 */
	private void onToastMessage(int resid, int gravity) {
		if(m_ToastMsg == null){
			m_ToastMsg = Toast.makeText(getApplicationContext(), resid, Toast.LENGTH_SHORT);
		}
		else{
			m_ToastMsg.setText(resid);
		}
		applyToastGravity(gravity);
		m_ToastMsg.show();
	}
	
	private void onToastMessage(String msg, int gravity) {
		if(m_ToastMsg == null){
			m_ToastMsg = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}
		else{
			m_ToastMsg.setText(msg);
		}
		applyToastGravity(gravity);
		m_ToastMsg.show();
	}

	/**
	 * Gravity and y offset of the reused toast as first created, captured once so that
	 * Gravity.BOTTOM can restore them.
	 */
	private boolean mToastDefaultsKept = false;
	private int mToastDefaultGravity = 0;
	private int mToastDefaultYOffset = 0;

	/**
	 * Gravity.BOTTOM keeps the toast's default position; any other gravity is applied as given.
	 */
	private void applyToastGravity(int gravity) {
		if(!mToastDefaultsKept) {
			mToastDefaultGravity = m_ToastMsg.getGravity();
			mToastDefaultYOffset = m_ToastMsg.getYOffset();
			mToastDefaultsKept = true;
		}
		if(gravity == Gravity.BOTTOM)
			m_ToastMsg.setGravity(mToastDefaultGravity, 0, mToastDefaultYOffset);
		else
			m_ToastMsg.setGravity(gravity, 0, 0);
	}
	public AlertDialog GetMsgPopup() { return mMsgPopup;}
	public boolean IsDifType() { return mIsDifType; }
	
	/**
	 * Extension types 19 and 1 mark the chart as a presentation chart in edit mode; the result
	 * comes back as request 24.
	 */
	public void OnDataChart() {
		Intent chartIntent = new Intent(this, ChartDataActivity.class);
		if( mDocExtensionType == 19 || mDocExtensionType == 1) {
			chartIntent.putExtra("edit_chart", true);
			chartIntent.putExtra("PPT_CHART", true);
		}
		
		startActivityForResult(chartIntent, 24);
	}
	
	/**
	 * Same flag for the chart list, whose result comes back as request 23.
	 */
	public void OnInsertChart() {
		Intent chartIntent = new Intent(this, ChartListActivity.class);
		if( mDocExtensionType == 19 || mDocExtensionType == 1) {
			chartIntent.putExtra("PPT_CHART", true);
		}
		startActivityForResult(chartIntent, 23);	
	}

    /**
     * A download progress dialog that is showing is closed and shown again after the locale
     * change.
     */
    @Override
    public void onLocaleChange(int nLocale) {
        super.onLocaleChange(nLocale);
        if(mMainActionBar.isVisible()) {
            mMainActionBar.onLocaleChanged();
        }
        
        if(mProgressDialog != null) { 
            if(mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                showDialog(45);                
            }
        }
    }	
	 
	 /**
	  * Finds the toolbar views, starts the marker options at 0, 10 and the first marker color, and
	  * gives every toolbar button the shared click and key listeners.
	  */
	 private void OnInitFreeDraw() {
	     mFreeDrawBar = findViewById(R.id.freedraw_bar);
		 mFreeDrawOption = (MarkerOptionsView) findViewById(R.id.freedraw_marker_option);
		 mFreeDrawOption.initOptions(0, 10, getResources().getColor(R.color.marker_color01));
		 
		 // Marker Option Init
		 OnInitFreeDrawOption();
		
		 // Marker
		 mFd_marker = (MarkerModeImageView) findViewById(R.id.freedraw_marker);
		 mFd_marker.setOnClickListener(mFreeDrawClickListener);
		 mFd_marker.setOnKeyListener(mFreeDrawKeyListener);

		 // Panning
		 mFd_panning = (ImageView) findViewById(R.id.freedraw_panning);
		 mFd_panning.setOnClickListener(mFreeDrawClickListener);
		 mFd_panning.setOnKeyListener(mFreeDrawKeyListener);

		 // Eraser
		 mFd_earser = (ImageView) findViewById(R.id.freedraw_eraser);
		 mFd_earser.setOnClickListener(mFreeDrawClickListener);
		 mFd_earser.setOnKeyListener(mFreeDrawKeyListener);

		 mFd_earserall = (ImageView) findViewById(R.id.freedraw_eraserall);
		 mFd_earserall.setOnClickListener(mFreeDrawClickListener);
		 mFd_earserall.setOnKeyListener(mFreeDrawKeyListener);
	}
	 
	private void requestFocusFreeDrawToolbar() {
		if ( mFd_marker != null )
			mFd_marker.requestFocus();
	}


	/**
	 * Called on create and on every screen change.
	 */
	public void OnInitFreeDrawOption() {
		// works for layout change params.
		if (mFreeDrawOption != null) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) mFreeDrawOption.getLayoutParams();
			p.leftMargin = getFreeDrawOptionMargin();
			mFreeDrawOption.setLayoutParams(p);
		}
		
		// end the current cell touch when the layout changes
        if (mView.getActionMode() == 5
                || mView.getActionMode() == 8) {
			// Action modes 5 and 8 are the marker and eraser modes set by onChangeFreeDrawMode; in
			// them a synthetic ACTION_UP at 0, 0 is dispatched to the view.
			long downTime = SystemClock.uptimeMillis();
			long eventTime = SystemClock.uptimeMillis();
			MotionEvent up_event = MotionEvent.obtain(downTime, eventTime,
					MotionEvent.ACTION_UP, 0, 0, 0);
			mView.dispatchTouchEvent(up_event);
		}
	}
	 
    /**
     * 12 dp in portrait, 38 dp otherwise.
     */
    public int getFreeDrawOptionMargin() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
        		(int) dipToPx( 12.0f ) : (int) dipToPx( 38.0f );
    }

	/**
	 * Shows the toolbar only if it is hidden: it hides the main bar, shows title event 49, selects
	 * the marker and switches the engine to view mode 1 at the layout's size. Focus and the
	 * blocking of text input happen even when the toolbar was already shown.
	 */
	private void OnStartFreeDraw() {
	     if ( mFreeDrawBar == null )
	     	 OnInitFreeDraw();
        
	     if ( mFreeDrawBar.getVisibility() == View.GONE ) {
	    	 mMainActionBar.hide();
	    	 mActionTitleBar.setEvent(49);
	     	 mActionTitleBar.setTitle(R.string.dm_freedraw);
	     	 mActionTitleBar.show();
	     	 onChangeFreeDrawMode(FreeDrawMode.MARKER_MODE);
	     	 mFreeDrawBar.setVisibility(View.VISIBLE);
	  
	     	RelativeLayout docViewLayout = (RelativeLayout)findViewById(R.id.docViewLayout);
	     	mEvInterface.IChangeViewMode( 1, docViewLayout.getWidth(), docViewLayout.getHeight(), 1 );
         }
		 requestFocusFreeDrawToolbar();
		 setFreeDrawMode(true);
	}
	/**
	 * Undoes OnStartFreeDraw only when the toolbar is visible, returning to view mode 0 and pen
	 * mode 0; text input is enabled again either way.
	 */
	public void OnEndFreeDraw() {
  	    if ( mFreeDrawBar != null
    		&& mFreeDrawBar.getVisibility() == View.VISIBLE )
  	    {
	    	hideActionTitleBar();
  	    	onChangeFreeDrawMode(FreeDrawMode.NONE_MODE);
  	    	mFreeDrawBar.setVisibility(View.GONE);
  	    	
            RelativeLayout docViewLayout = (RelativeLayout)findViewById(R.id.docViewLayout);
            mEvInterface.IChangeViewMode( 0, docViewLayout.getWidth(), docViewLayout.getHeight(), 1 );
  	    }
		setFreeDrawMode(false);
	}

    // Free Draw 
	private MarkerModeImageView mFd_marker = null;
	private ImageView mFd_panning = null;
	private ImageView mFd_earser = null;
	private ImageView mFd_earserall = null;

	/**
	 * Clears all three button selections, applies the mode and stores it last, so mFreeDrawMode
	 * still holds the old mode during the switch.
	 */
	private void onChangeFreeDrawMode(int nMode) {

		MarkerModeImageView marker = (MarkerModeImageView) findViewById(R.id.freedraw_marker);
		View panning = findViewById(R.id.freedraw_panning);
		View erase = findViewById(R.id.freedraw_eraser);
        marker.setSelected(false);
		panning.setSelected(false);
		erase.setSelected(false);
		switch (nMode) {
		case FreeDrawMode.PANNING_MODE:
			mView.setActionMode(7);
			mEvInterface.ISetPenMode(0);
			panning.setSelected(true);
			break;
		case FreeDrawMode.MARKER_MODE:

			// Thickness becomes pen size at a factor of 72/5, so thickness 10, the starting value,
			// gives 144.
			int penSize = mFreeDrawOption.getThickness() * 72 / 5;	// thickness to pen size

			mEvInterface.ISetPenMode(1);
			mEvInterface.ISetPenSize(penSize);
			mEvInterface.ISetPenColor(mFreeDrawOption.getColor());
			mEvInterface.ISetPenTransparency(mFreeDrawOption.getTransparency());
			mView.setActionMode(5);
			mFreeDrawOption.setVisibility(View.GONE);
			marker.setColor(mFreeDrawOption.getColor());
	       
			if(mFreeDrawOption.getType()==0) {
			    marker.setImageResource(R.drawable.slideshow_mode_pen_selector);
			} else {
			    marker.setImageResource(R.drawable.slideshow_mode_highlighter_selector);
			}
			
			marker.setSelected(true);
			break;
		// Option mode leaves the pen settings alone and only shows the panel; going back to marker
		// mode reads the panel's values again.
		case FreeDrawMode.MARKER_OPTION_MODE:
			mView.setActionMode(6);
			mFreeDrawOption.setVisibility(View.VISIBLE);
			marker.setSelected(true);
			break;
		case FreeDrawMode.ERASER_MODE:
			mView.setActionMode(8);
			mEvInterface.ISetPenMode(2);
			erase.setSelected(true);
			break;
		case FreeDrawMode.NONE_MODE:
			mEvInterface.ISetPenMode(0);
			mView.setActionMode(0);
			break;
		default:
			break;
		}
		mFreeDrawMode = nMode;
	}


	public void onClickColorPicker( View v ) {

		Intent intent = new Intent( this, ColorPickerActivity.class );
		intent.putExtra( "color_value", mFreeDrawOption.getColor() );
		this.startActivityForResult( intent, 21 );
	}

	/**
	 * D-pad handling inside the toolbar, acting on key down only. Left and right close the options
	 * panel and are consumed at the marker and eraser-all buttons, so focus stays in the bar. Down
	 * is always consumed. Up moves from the marker to the color picker when the options are open,
	 * and otherwise to the title bar button.
	 */
	View.OnKeyListener mFreeDrawKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			boolean bConsumed = false;

			if (event.getAction() == KeyEvent.ACTION_UP) {
				return bConsumed;
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				bConsumed = false;
				if (getFreeDrawOptionVisibility()) {
					mFreeDrawOption.setVisibility(View.GONE);
				}

				if (view.getId() == R.id.freedraw_marker) {
					bConsumed = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				bConsumed = false;
				if (getFreeDrawOptionVisibility()) {
					mFreeDrawOption.setVisibility(View.GONE);
				}

				if (view.getId() == R.id.freedraw_eraserall) {
					bConsumed = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				bConsumed = true;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (view.getId() == R.id.freedraw_marker && getFreeDrawOptionVisibility()) {
					m_btnColorPicker.requestFocus();
					bConsumed = true;
				} else {
					if (getFreeDrawOptionVisibility()) {
						mFreeDrawOption.setVisibility(View.GONE);
					}
					setActionbarButtonFocus();
				}
				break;
			default:
				break;
			}

			return bConsumed;
		}
	};

	/**
	 * Down from the color picker returns focus to the marker button.
	 */
	View.OnKeyListener mFreeDrawOptionKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			boolean bConsumed = false;

			if (event.getAction() == KeyEvent.ACTION_UP) {
				return bConsumed;
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (view.getId() == R.id.marker_btn_color_picker) {
					mFd_marker.requestFocus();
					bConsumed = true;
				}
				break;
			default:
				break;
			}

			return bConsumed;
		}
	};

	/**
	 * Tapping the marker when it is already selected opens its options; eraser-all calls
	 * ISetClearAllPen without changing the mode.
	 */
	private View.OnClickListener mFreeDrawClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.freedraw_panning:
				onChangeFreeDrawMode(FreeDrawMode.PANNING_MODE);
				break;
			case R.id.freedraw_marker:
				if (v.isSelected()) {
					onChangeFreeDrawMode(FreeDrawMode.MARKER_OPTION_MODE);
				} else {
					onChangeFreeDrawMode(FreeDrawMode.MARKER_MODE);
				}
				break;
			case R.id.freedraw_eraser:
				onChangeFreeDrawMode(FreeDrawMode.ERASER_MODE);
				break;
			case R.id.freedraw_eraserall:
				mEvInterface.ISetClearAllPen();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * In marker option mode, a touch down outside the option panel returns to marker mode and is
	 * consumed, so it never reaches the document view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    if (mFreeDrawMode == FreeDrawMode.MARKER_OPTION_MODE
	            && ev.getAction() == MotionEvent.ACTION_DOWN) {
	        Rect rect = new Rect();
	        mFreeDrawOption.getGlobalVisibleRect(rect);
	        if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
	            onChangeFreeDrawMode(FreeDrawMode.MARKER_MODE);
	            return true;
	        }
	    }
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Reads the title bar's state, not mFreeDrawMode.
	 */
	public boolean isFreeDrawMode() {
		return this.mActionTitleBar.isFreeDrawMode();
	}

	/**
	 * Free draw blocks text input on the view.
	 */
	private void setFreeDrawMode( boolean bFreeDraw ) {

		mView.setDisableTextInput( bFreeDraw );
	}

	public boolean isCropMode() {
		return (this.mbCroppingMode);
	}

	public void OpenColorPicker(int color_type, int color) {
		OnColorPickerActivity(color_type, color);	
	}
	/**
	 * The result comes back as request 22 to OnResultCommonInputFieldActivity, which reads
	 * key_filed_type back.
	 */
	public void OpenCommonTextInput(int titleType, int titleId, String titleText) {
		Intent a_setCommonInputField = new Intent(this, CommonInputFieldActivity.class);		
		a_setCommonInputField.putExtra("key_filed_type", titleType);		
		a_setCommonInputField.putExtra("key_title_text", titleId);
		a_setCommonInputField.putExtra("key_filed_get_value", titleText);
		a_setCommonInputField.putExtra("docType", mDocType);
		
		startActivityForResult(a_setCommonInputField, 22);
	}

	/**
	 * Opens settings with the engine version string and internal mode on.
	 */
	@Override
	public void onSettingActivity() {
		Intent settingIntent = new Intent(this, SettingActivity.class);
		settingIntent.putExtra("key_version", getString(R.string.engine_version));
		settingIntent.putExtra("key_interanl_mode", true);
		startActivityForResult(settingIntent, 13);
	}

	@Override
	protected void OnPassWordActivity(boolean bReFail) {
    	super.OnPassWordActivity(bReFail);
	}
	@Override
	public void setEvListener() {
	}
    /**
     * Result of request 31, passed on to the edit panel.
     */
    private void onResultWheelButtonActivity(Intent a_data) {

        int wheel_type = a_data.getIntExtra("key_wheel_type", 0);
        int wheel_value = a_data.getIntExtra("key_value", 0);
        CMLog.d("#####", "onResultWheelButtonActivity: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);
        mMainActionBar.mPanelEditMain.onChangeWheelButton(wheel_type, wheel_value);
    }
    /**
     * The superclass runs first, then RESULT_OK results are dispatched by request code. Request 12
     * is shared by the save-as and sync screens: OK starts the save-as with key_new_file, and any
     * other result is treated as a sync result.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case 27 :
				OnResultResizeObjActivity(data);
				break;
			case 33 :
				onResultShapeInsertActivity(data);
				break;
			case 4 :
				OnResultInsertImageActivity(data);
				break;
			case 18:
				OnResultCameraActivity(data);
				break;
			case 17:
				OnResultInsertImageActivity(data);
				break;
			case 5 : 
				OnResultInsertInsertTableActivity(data);
				break;
			case 20 :
				OnResultInsertHyperlinkActivity(data);
				break;
			case 21 :
				OnResultColorPickerActivity(data);
				break;
			case 24 :
				OnResultChartDataActivity(data);
				break;
			case 23:
				OnResultInsertChartActivitry(data);
				break;
			case 22:
				OnResultCommonInputFieldActivity(data);
				break;
			// PDF export: the engine writes the document to the chosen path while the save
			// progress shows, and OnSaveDoc later broadcasts that path and clears mbPdfExport.
			case 29: {
				mbPdfExport = true;
				showDialog(11);
				mstrPdfExportFilePath = data.getStringExtra("key_new_file");
				mEvInterface.ISaveDocument(mstrPdfExportFilePath);
				String strText = getResources().getString(R.string.dm_export_to_pdf) + " " + data.getStringExtra("key_new_file");
				
				onToastMessage(strText, Gravity.BOTTOM);
                break;
			}
			case 25 :
				OnResultSplitCellActivity( data );
				break;
			case 12 :
				OnSaveAsDocument( data.getStringExtra("key_new_file"));
				break;
			case 14:
				OnResultCameraActivity(data);
				break;
			case 28:
				OnResultRotateObjeActivity(data);
				break;
            case 31:
                onResultWheelButtonActivity(data);
                break;
            case 32:
                OnResultManual_resize(data);
                break;
            case 34:
				OnResultPageLayout( data );
				break;
			}
		} else if (requestCode == 12) {

			resultWebStorage(resultCode);
		}

	}
		/**
		 * Copies the returned page settings into the engine's paper info, with absent extras read
		 * as 0, shows progress 43, then applies the settings with the returned mask.
		 */
		private void OnResultPageLayout(Intent data){
	        mpPaper = mEvInterface.EV().getPaperInfo(); 
	        mpPaper.a_Bottom = data.getIntExtra("PAPER_BOTTOM", 0);
	        mpPaper.a_Column = data.getIntExtra("PAPER_COLUMN", 0);
	        mpPaper.a_Left = data.getIntExtra("PAPER_LEFT", 0);
	        mpPaper.a_MarginType = data.getIntExtra("PAPER_MARGINTYPE", 0);
	        mpPaper.a_OrientationType = data.getIntExtra("PAPER_ORIENTATIONTYPE", 0);
	        mpPaper.a_Right = data.getIntExtra("PAPER_RIGHT", 0);
	        mpPaper.a_SizeType = data.getIntExtra("PAPER_SIZETYPE", 0);
	        mpPaper.a_Top = data.getIntExtra("PAPER_TOP", 0);
	        mpPaper.a_bAllPage = data.getIntExtra("PAPER_ALLPAGE", 0);
	        mPaperMask = data.getIntExtra("MASK", 0);
	        
	        showDialog(43);
	        
	        mEvInterface.ISetPaperInfo(mPaperMask, mpPaper);
	}
	
	/**
	 * Starts the rotate screen with the current angle from the edit gesture handler; the result
	 * comes back as request 28.
	 */
	private void OnRotateObjActivity() {
		Intent intent= new Intent(this, RotateObjActivity.class);
		int rotate = ((EvEditGestureProc)mView.mGestureProc).getRotateAngle();
		intent.putExtra("angle", rotate);
		startActivityForResult(intent, 28);
	}
	
	/**
	 * A result string containing bilateral toggles the mirror with effect mask 0x40, and one
	 * containing vertical toggles the flip with 0x80, each based on the current attribute. Without
	 * a result string, the returned angle rotates the frame.
	 */
	private void OnResultRotateObjeActivity(Intent a_data){
		
		String result = a_data.getStringExtra("result");
		
		EV.BWP_GRAP_ATTR_INFO grap_attr_info = mEvInterface.IGetBWPGrapAttrInfo_Editor();	
		
		if(result != null){
			if(result.contains("bilateral")){			
				if(grap_attr_info.bMirror == 0){
					mEvInterface.ISetImageEffect(0x40, 0, 0, 0, 0, 1,true);			
				}
				else{
					mEvInterface.ISetImageEffect(0x40, 0, 0, 0, 0, 0,true);					
				}
			}
			else if(result.contains("vertical")){
				if(grap_attr_info.bFlip == 0){
					mEvInterface.ISetImageEffect(0x80, 0, 0, 0, 1, 0,true);
				}
				else{
					mEvInterface.ISetImageEffect(0x80, 0, 0, 0, 0, 0,true);
				}
			}
		}
		else{
			int angle = a_data.getIntExtra("angle", 0);
			mEvInterface.IRotateFrame(angle);
		}
	}

	/**
	 * Asks the media scanner to scan the given file.
	 */
	public void onMediaDBBroadCast(String fileName) {
		Context mContext = getApplicationContext();
		mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
	}

	/**
	 * False when the panel does not exist.
	 */
	private boolean getFreeDrawOptionVisibility() {
		return mFreeDrawOption != null
				&& mFreeDrawOption.getVisibility() == View.VISIBLE;
	}
	
	private void setActionbarButtonFocus() {
		if (mActionTitleBar.getButton() != null)
			mActionTitleBar.getButton().requestFocus();
	}  

    /**
     * With SHOW_LAND_ACTIONBAR the main bar comes back in any orientation; without it, the bar
     * comes back only in portrait and is hidden in landscape.
     */
    protected void hideActionTitleBar() {

		mActionTitleBar.hide();
		
		if(CMModelDefine.B.SHOW_LAND_ACTIONBAR()) {
			if(mMainActionBar!= null)
				mMainActionBar.show();
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if(mMainActionBar!= null)
					mMainActionBar.show();
			} else {
				if(mMainActionBar!= null)
					mMainActionBar.hide();
			}
		}
	}    


	/**
	 * Keeps a small picture of the page on screen for the file being saved (the saved-as file when
	 * there is one), which the recent list shows.
	 */
	private void getPageThumbnail() {
		mRequestThumbnailOnSave = false;
		String path = mstrRequestThumbnailPath != null ? mstrRequestThumbnailPath : mstrOpenFilePath;
		int w = mView.getWidth(), h = mView.getHeight();
		// Nothing is stored without a path or before the view has a size.
		if (path == null || w == 0 || h == 0)
			return;
		Bitmap page = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mView.draw(new android.graphics.Canvas(page));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// Scaled to 160 pixels wide, keeping the ratio, and at least 1 pixel tall: a 1080 by 1920
		// view gives 160 by 284, stored as PNG.
		Bitmap.createScaledBitmap(page, 160, Math.max(1, 160 * h / w), true).compress(Bitmap.CompressFormat.PNG, 100, out);
		com.privenex.common.database.ThumbnailManager.getInstance(this).InsertFileInfoToDB(path, out.toByteArray());
	}
}
