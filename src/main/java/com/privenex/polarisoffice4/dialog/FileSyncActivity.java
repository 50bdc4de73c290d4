/*
 * Uploads one local file into a chosen web-storage folder, showing no screen of its own beyond a
 * placeholder layout and a progress dialog. onCreate reads the file and target folder from the
 * intent extras, builds a one-item selection and a folder item for the target, then posts
 * uploadWebStorage to run after creation finishes. The upload reports back through
 * uiUpdateHandler, whose message codes open, advance and close the progress dialog, record the
 * uploaded file in the web file database, and end the activity with an OK, FAIL or CANCEL result.
 * A background ServiceChecker counts down a shared life counter while the upload runs and is
 * stopped whenever the progress dialog closes or the activity is destroyed.
 */
package com.privenex.polarisoffice4.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.thread.AbstractThread;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.define.PODefine.Result;

import java.io.File;

public class FileSyncActivity extends Activity{
    
    private String tag = "FileSyncActivity";
    private String WS_ROOT_PATH = "/"; // Web Storage - root path
    private String m_strToastMsg = null;
    /**
     * Shared countdown read and decremented by ServiceChecker; it is never reset, so with the 3000
     * ms interval used below it allows about 10 × 3 s = 30 s of waiting in total.
     */
    private int m_nServiceLife = 10;
    private String m_strSourceFile;
    private String m_strCurPath;
    private String m_strStorageId;
    private int m_nServiceType = -1; 
    private int m_nStorageType = 2;
    private Context m_oRootContext = null;
    private Handler m_oHandler = new Handler();
    private ServiceChecker serviceChecker = null;
    private FileManagerProgressDialog m_oProgressDialog  = null;
    /**
     * Destination folder passed to FileManager.upload; built once in onCreate.
     */
    private FileListItem m_oPostItem = null;
    /**
     * Holds exactly one item, the source file, and is handed to FileManager before uploading.
     */
    private FileSelectedList m_oSelectedList = null;
    /**
     * Reused across calls so a new message replaces the text of the toast already showing instead
     * of stacking toasts.
     */
    private Toast m_oToastMsg = null;
    public int m_nLocaleCode = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        CMLog.d(tag, "onCreate()");
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras there is nothing to upload, so the activity closes at once and returns
        // before any field below is set.
        if(bundle != null){
            m_strSourceFile = bundle.getString("key_current_file");       // 현재 file 명 
            m_strCurPath = bundle.getString("key_sync_file_path");        // 원하는 file path 
            m_nServiceType = bundle.getInt("key_sync_service_type");      // service 종류
            m_strStorageId = bundle.getString("key_sync_storage_id");     // service 아이디 
        } else {
            finish();
            return;
        }
        m_oRootContext = this;
        
        m_oSelectedList = new FileSelectedList();
        m_oSelectedList.clear();
        
        // The source path is split into parent folder, name parts and modification time, which
        // describe the single item to upload.
        File oAddFile = new File(m_strSourceFile);
        FileListItem fileitem = new FileListItem();
        fileitem.path = oAddFile.getParent();
        fileitem.name = WebStorageAPI.cutExtension(oAddFile.getName());
        fileitem.ext = WebStorageAPI.cutFileName(oAddFile.getName());
        fileitem.updateTime = oAddFile.lastModified();
        m_oSelectedList.add(fileitem);
        
        FileListItem tmpItem = new FileListItem();
        // The root path needs no lookup and leaves fileId null; any other path is resolved through
        // the web file database, and if no folder is found fileId keeps its default.
        if (m_strCurPath.equalsIgnoreCase(WS_ROOT_PATH)) {
            tmpItem.fileId = null;
        }else {
            WebFileManager oFileMgr = WebFileManager.getInstance(this);
            FileListItem curItem = oFileMgr.getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath);
            if(curItem != null)
                tmpItem.fileId = curItem.fileId;
        }
        tmpItem.isFolder = true;
        tmpItem.path = m_strCurPath;
        // Every post item is marked as a folder of storage type 2 for the service given in the
        // extras.
        tmpItem.type = m_nStorageType;
        tmpItem.serviceType = m_nServiceType;
        m_oPostItem = tmpItem;
        
        m_nLocaleCode = Utils.getCurrentLocaleType(this.getResources());
        
        // Posting defers the upload until onCreate has returned and the placeholder view is set,
        // so dialogs and toasts raised by the upload attach to a created activity.
        m_oHandler.post(new Runnable() {
            @Override
            public void run() {
                CMLog.d(tag, "m_runAction run()");
                uploadWebStorage();
            }
        });
        setContentView(R.layout.cm_dummy_view); // 임시 View 처리 
    }
    
    @Override
    protected void onDestroy() {
        CMLog.d(tag, "onDestroy()");
        // Clearing both handlers drops any queued upload, toast or progress message so none runs
        // against a destroyed activity; the checker thread is stopped as well.
        if(m_oHandler != null)
            m_oHandler.removeCallbacksAndMessages(null);
        if(uiUpdateHandler != null)
            uiUpdateHandler.removeCallbacksAndMessages(null);
        if(serviceChecker != null)
            serviceChecker.onTerminate();
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        CMLog.d(tag, "onPause()");
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        CMLog.d(tag, "onResume()");
        super.onResume();
    }
    
    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
        // Only a real locale change triggers a refresh; other configuration changes pass straight
        // to the superclass.
        int nLocale = Utils.getLocaleType(_newConfig.locale);
        if(m_nLocaleCode != nLocale)
            onLocaleChanged(nLocale);
        super.onConfigurationChanged(_newConfig);
    }
    
    private void onLocaleChanged(int nLocale) {
        m_nLocaleCode = nLocale;
            
        // Re-applies the translated message and button text to an open progress dialog; when no
        // dialog is showing, only the stored locale code changes.
        if(m_oProgressDialog != null && m_oProgressDialog.isShowing()) {
            m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_web_upload));
            m_oProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_cancel);
        }
    }
    
    /********** Web Storage **************/
    private void uploadWebStorage() {
        
        CMLog.d(tag, "uploadWebStorage()");
        
        WebStorageAPI oWebAPI = WebStorageAPI.getInstance();
        FileAsyncControlHandler pHandler;
        
        // Checks run in order and each failure shows a toast, sets RESULT_FILE_SYNC_FAIL and
        // finishes: a busy web-storage thread first, then a missing network connection.
        if(oWebAPI.checkThreadAlive()) {   /* 1. WebStorage Thread 실행상태 확인*/
            onToastMessage(getString(R.string.fm_err_webstorage_busy));
            setResult(Result.RESULT_FILE_SYNC_FAIL);
            finish();
        } else if(!Utils.isNetworkConnected(this)) {    /* 2. Network 연결확인 */
            onToastMessage(getString(R.string.cm_err_network_connect));
            setResult(Result.RESULT_FILE_SYNC_FAIL);
            finish();
        } else {    /* 3. WebStorage Upload 처리 */
            FileManager oFM = FileManager.getInstance();
            m_oSelectedList.setUserInfo(m_strStorageId, "");
            m_oSelectedList.setMode(0); /* set Copy mode */
            // The selection must be registered with FileManager before upload is called, since
            // upload receives only the handler and destination.
            oFM.setItemList(m_oSelectedList);
            
            // The async handler is given uiUpdateHandler, which is how upload progress and results
            // reach this activity's UI thread.
            pHandler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
            int iRet = oFM.upload(pHandler, m_oPostItem, true);
            // A nonzero return means the upload did not start; FileError turns the code into a
            // message and no checker is started.
            if(iRet != 0){
                String strMsg = FileError.getErrorMessage(this, iRet);
                onToastMessage(strMsg);
                setResult(Result.RESULT_FILE_SYNC_FAIL);
                finish();
                return;
            }
            AddServiceChecker(3000, pHandler);
        }
    }
    
    /**
     * Starts a checker only when none exists; if one already exists the field is cleared instead
     * of starting another.
     */
    protected void AddServiceChecker(int milSec, Handler resultHandler){
        
        if (serviceChecker == null){
            serviceChecker = new ServiceChecker(milSec, resultHandler);
            serviceChecker.start();
        }else
            serviceChecker = null;
    }
    
    /**
     * Polling thread that sleeps MAX_TIMER milliseconds per round while decrementing the outer
     * m_nServiceLife, and reports once that count reaches zero.
     */
    protected class ServiceChecker extends AbstractThread{
        int MAX_TIMER = 0;
        volatile boolean isRun = false;
        
        public ServiceChecker(int milSec, Handler resultHandler) {
            super("SVC_CHECKER", resultHandler);
            threadType = "SVC_CHECKER";
            MAX_TIMER = milSec;
            
            isRun = true;
        }
        
        /**
         * Called from run after the loop, from stopProgressing and from onDestroy, so it may run
         * more than once; clearing isRun first ends the loop at its next check.
         */
        public void onTerminate() {
            isRun = false;
            super.done();
        }
        
        @Override
        public void run() {
            // For example, with m_nServiceLife at 10 and MAX_TIMER at 3000, ten sleeps of 3 s pass
            // before the else branch sends its report.
            while(isRun){
                if (m_nServiceLife > 0){
                    try {
                        m_nServiceLife--;
                        Thread.sleep(MAX_TIMER);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                }
                else{
                    CMLog.d(tag, "Service is Not Running ");
                    // the service life ran out: report it and stop waiting
                    sendMessage(7, 11, 0, "");
                    break;
                }
            }
            onTerminate();
        }
    }
    
    /**
     * Created during field initialisation on the main thread, so its messages are handled on the
     * UI thread; msg.what selects the action and arg2 and obj carry the value and optional message
     * text.
     */
    protected Handler uiUpdateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int updateType = msg.what;
            int operation = msg.arg1;
            int nExtValue = msg.arg2;
            Object msgObj = msg.obj;
            
            CMLog.d(tag, "uiUpdateHandler updateType = " + updateType + ", operation = " + operation + ", nExtValue = " + nExtValue);
            switch (updateType) {
                case 1: // show the progress dialog
                    startProgressing();
                    break;
                case 2: // progress unit
                    setProgressUnit(nExtValue);
                    break;
                case 3: // progress increment
                    incrementProgressing(nExtValue, (String)msgObj);
                    break;
                case 4: // progress value
                    setValueProgressing(nExtValue, (String)msgObj);
                    break;
                case 5: // dismiss the progress dialog
                    stopProgressing();
                    break;
                case 6: // upload finished
                    // Success closes the dialog, shows a toast only if the model definition allows
                    // it, and ends with RESULT_FILE_SYNC_OK.
                    stopProgressing();
                    if(CMModelDefine.B.SHOW_SUCCESS_RESULT()) {
                        onToastMessage(getString(R.string.fm_msg_success_upload));
                    }
                    setResult(Result.RESULT_FILE_SYNC_OK);
                    finish();
                    break;
                case 7:
                    stopProgressing();
                    break;
                case 8: // error
                    // The alert is shown only for a non-empty message; with an empty message the
                    // progress dialog closes and the activity stays open.
                    stopProgressing();
                    if( (String)msgObj != null && ((String)msgObj).length() != 0) {
                        AlertDialog.Builder oBuilder = new AlertDialog.Builder(m_oRootContext);
                        oBuilder.setMessage( (String)msgObj);
                        oBuilder.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                setResult(Result.RESULT_FILE_SYNC_FAIL);
                                finish();
                            }
                        });
                        oBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface oDialog, int keyCode, KeyEvent oEvent) {
                                switch(keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    oDialog.dismiss();
                                    setResult(Result.RESULT_FILE_SYNC_FAIL);
                                    finish();
                                    break;
                                }
                                // Returning false after finishing leaves the key event unconsumed,
                                // so the dialog's default handling still runs.
                                return false;
                            }
                        });
                        AlertDialog oDlg = oBuilder.create();
                        // Touching outside cannot close the alert, so the activity ends only
                        // through the OK button or the back key, each setting
                        // RESULT_FILE_SYNC_FAIL.
                        oDlg.setCanceledOnTouchOutside(false);
                        oDlg.show();
                    }
                    break;
                case 9:{ // store the uploaded file in the web file database
                    // Records the item WebStorageAPI keeps for the last upload under this storage
                    // id.
                    WebFileManager oFileMgr = WebFileManager.getInstance(FileSyncActivity.this);
                    oFileMgr.insertWebFile(WebStorageAPI.uploadFileItem, m_strStorageId); 
                    }
                    break;
            }
        }
    };
    
    /************************************************
     * ProgressBar - Dialog Event Handler Factory
     ************************************************/
    private void startProgressing() {
        
        // Creating the dialog only when none exists means repeated start messages never stack
        // dialogs.
        if(m_oProgressDialog == null){
            // API level 14 and above gets the device default dark theme; older releases use the
            // constructor without a theme.
            if(Build.VERSION.SDK_INT >= 14) // ICS or higher
                m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            else // Low Gingerbread
                m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
            
            m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_web_upload));
            m_oProgressDialog.setCanceledOnTouchOutside(false);
            m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The cancel button and a dialog cancel both stop the web-storage transfer and finish
            // with RESULT_FILE_SYNC_CANCEL.
            m_oProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WebStorageAPI oWebAPI = WebStorageAPI.getInstance();
                    oWebAPI.cancel();
                    setResult(Result.RESULT_FILE_SYNC_CANCEL);
                    finish();
                }
            });
            m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    WebStorageAPI oWebAPI = WebStorageAPI.getInstance();
                    oWebAPI.cancel();
                    setResult(Result.RESULT_FILE_SYNC_CANCEL);
                    finish();
                }
            });
            m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    
                    // Keys that Utils.isSystemKey accepts fall through to normal handling; every
                    // other key is consumed so it cannot reach the dialog.
                    if(Utils.isSystemKey(keyCode))
                        return false;
                    return true;
                }
            });
            m_oProgressDialog.show();
            // The screen is kept on while the upload runs; stopProgressing clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
    private void stopProgressing() {
        // Ending the progress also stops the checker, so after a normal finish or error it no
        // longer counts down.
        if(serviceChecker != null)
            serviceChecker.onTerminate();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(m_oProgressDialog != null){
            try{
                m_oProgressDialog.dismiss();
                // The field is cleared only after dismiss succeeds, so the next start message
                // builds a fresh dialog.
                m_oProgressDialog = null;
            }
            catch(Exception e){
                // disappear already.
            }
        }
    }
    /**
     * Ignored when no progress dialog is open, as are the two updates below.
     */
    private void setProgressUnit(final int aValue) {
        if(m_oProgressDialog != null)
            m_oProgressDialog.setProgressUnit(aValue);
    }
    
    private void incrementProgressing(final int aIncValue, String message) {
        if(m_oProgressDialog != null) {
            // A null or empty message keeps the current dialog text and only the progress value
            // changes.
            if( message != null && message.length() != 0 ) {
                m_oProgressDialog.setMessage(message);
            }
            m_oProgressDialog.incrementProgressBy(aIncValue);
        }
    }
    
    private void setValueProgressing(final int aValue, String message) {
        if(m_oProgressDialog != null) {
            if( message != null && message.length() != 0 )
                m_oProgressDialog.setMessage(message);
            m_oProgressDialog.setProgress(aValue);
        }
    }
    
    /**********************************************
     * Toast Message component
     ***********************************************/
    protected Runnable m_runToastMsg = new Runnable() {
        @Override
        public void run() {
            // Reads m_strToastMsg when the runnable runs, so two calls before it runs both show
            // the later text.
            if(m_oToastMsg == null) {
                m_oToastMsg = Toast.makeText(getApplicationContext(), m_strToastMsg, Toast.LENGTH_SHORT);
            }else {
                m_oToastMsg.setText(m_strToastMsg);
            }
            m_oToastMsg.show();
        }
    };
    
    public void onToastMessage(String msg) {
        m_strToastMsg = msg;
        // Null or empty messages show nothing; others are posted to m_oHandler so the toast is
        // shown on the main thread.
        if(m_strToastMsg != null && m_strToastMsg.length() != 0)
            m_oHandler.post(m_runToastMsg);
    }
    
}
