/*
 * Drives the home screen: it inflates a portrait or landscape layout, wires the shortcut buttons,
 * the new-document popup and the cloud account popup, and hosts the recent-document carousel held
 * in UiTiffanyRecent. On a fresh start it launches the logo activity and, depending on the model's
 * register type, a registration or license screen; the carousel is built only after
 * m_bLogoCompleted is set by those results. Both popup kinds are tracked in fields so every close
 * goes through dismissPopupWindow. Account removal, on the main thread or a worker, ends with a
 * HANDLE_MESAGE_REMOVE_COMPLETE message that refreshes and reopens the cloud list.
 */
package com.privenex.polarisoffice4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.manage.dialog.DialogManager;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.register.LicenseAgreement;
import com.privenex.common.register.UserRegister;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListIcon;
import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice4.account.AddAccountActivity;
import com.privenex.polarisoffice4.common.HoveringManager;
import com.privenex.polarisoffice4.define.PODefine.Request;
import com.privenex.polarisoffice4.define.PODefine.Result;
import com.privenex.polarisoffice4.dialog.FileActionBarAdapter;
import com.privenex.polarisoffice4.dialog.FileActionBarItem;
import com.privenex.polarisoffice4.dialog.FileManagerDialog;
import com.privenex.polarisoffice4.home.UiTiffanyRecent;
import com.privenex.polarisoffice4.setting.SettingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Implements SdCardListener so the SdCardEvent receiver registered in onCreate can call
 * isSdCardAction when media is mounted or unmounted.
 */
public class OfficeHomeActivity extends Activity implements SdCardListener
{
    private String tag = "OfficeHomeActivity";
    /**
     * The only message value m_oHandler reacts to; both removal paths in onRemoveAccount send it
     * once the account data is gone.
     */
    public final int HANDLE_MESAGE_REMOVE_COMPLETE  = 0x00;
    /**
     * dp widths used in onOrientationChanged: offset = 203.33 - 48 + 2 = 157.33 dp, so a 203.33 dp
     * popup dropped under a 48 dp button and shifted left by that much ends 2 dp inside the
     * button's right edge.
     */
    public final float TITLE_BUTTON_WIDTH_PORT      = 48.0f;                                    // titlebar 버튼 width dp. portrait용
    public final float TITLE_BUTTON_WIDTH_LAND      = 48.0f;                                    // titlebar 버튼 width dp. landscape용
    public final float POPUP_RIGHT_MARGIN           = 2.0f;
    public final float NEW_FORM_POPUP_WIDTH         = 203.33f;                                  // new format popup의 width dp
    /**
     * Wait in ms after a successful add-account result before the toast and the reopened cloud
     * popup are posted.
     */
    private final int CLOUD_POPUP_DELAY             = 500;                                      // 팝업 지연시간
    /**
     * Wait in ms after a mount broadcast before the carousel database is refreshed a second time
     * in isSdCardAction.
     */
    private final int MEDIA_MOUNTED_DELAY           = 5000;                                      // MEDIA_MOUNTED 후 업데이트 지연시간 ms

    /**
     * Static, so the value is shared by every instance of this activity and survives recreation;
     * initWebstorage flips it on each call.
     */
    private static boolean init_registered          = false;

    /**
     * Created when a long-click opens the remove-account dialog; isSdCardAction tells it the card
     * changed if it is still showing.
     */
    private FileManagerDialog m_oFileDialog         = null;                                     // dialog 생성
    private SdCardEvent m_oSDReceiver               = null;                                     // Sd Card Intent Receiver
    private UiTiffanyRecent m_oUiTiffanyRecent      = null;                                     // Tiffany 초기화
    /**
     * False until the logo/registration chain reports back through onActivityResult (or the
     * activity is restored); onResume and the navigator touch listener build the carousel only
     * once it is true.
     */
    private boolean m_bLogoCompleted                = false;                                    // Main Logo 완료여부
    /**
     * Locale code at the last check; onConfigurationChanged compares the new configuration's code
     * with it to decide whether texts must be reloaded.
     */
    private int m_nLocaleCode                       = 0;                                        // 언어변경체크
    /**
     * Orientation read by the last onOrientationChanged; selects the portrait or landscape
     * backgrounds and the touch axis of the navigator.
     */
    private int m_nOrientation                      = 0;                                        // 화면전환 체크
    /**
     * A single Toast is kept and its text replaced, so fast successive messages update one toast
     * instead of queuing several.
     */
    private Toast m_oToastMsg                       = null;                                     // ToastMessage
    /**
     * Text the toast runnable shows; written by onToastMessage and read only when the posted
     * runnable runs, so the last message set before it runs wins.
     */
    private String m_strToastMsg                    = null;                                     // ToastMessage
    /**
     * Exists only while a sync account is removed on a worker thread; the handler dismisses it
     * when removal completes.
     */
    private ProgressDialog m_oProgressDialog        = null;                                     // account 삭제 (sync) progress
    /**
     * Add-account button from the cloud list left with its pressed background; onActivityResult
     * for request 4098 restores the normal background and clears this.
     */
    private Button m_btnButton                      = null;                                     // Popup Activity Add Account

    /**
     * Built during field initialisation on the main thread, so its messages and posted runnables
     * run on the UI thread; the worker in onRemoveSyncAccount uses it to get back there.
     */
    private Handler m_oHandler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            if( msg != null )
            {
                switch( msg.what )
                {
                case HANDLE_MESAGE_REMOVE_COMPLETE :
                    // Only the sync removal path creates the progress dialog, so it may be null or
                    // already hidden when the non-sync path reports completion.
                    if( m_oProgressDialog != null && m_oProgressDialog.isShowing() )
                    {
                        m_oProgressDialog.dismiss();
                    }

                    onPostRemoveAccount();
                    break;

                default :
                    break;
                }
            }
        };
    };

    /**
     * Creates the toast lazily with the application context on first use and afterwards only swaps
     * the text before showing it again.
     */
    private Runnable m_runToastMsg = new Runnable()
    {
        public void run()
        {
            if( m_oToastMsg == null )
            {
                m_oToastMsg = Toast.makeText( getApplicationContext(), m_strToastMsg, Toast.LENGTH_SHORT );
            }
            else
            {
                m_oToastMsg.setText( m_strToastMsg );
            }
            
            m_oToastMsg.show();
        }
    };

    /**
     * All view fields are looked up again by setText and setButton after each setContentView, so
     * references never point into the layout of the previous orientation.
     */
    private LinearLayout m_layoutTitle                  = null;
    private LinearLayout m_layoutTop_NoRecent           = null;
    private LinearLayout m_layoutTiffanyTFView          = null;
    private LinearLayout m_layoutTiffanyBackground      = null;
    private LinearLayout m_layoutTiffanyMask            = null;
    private RelativeLayout m_layoutBottom               = null;
    private LinearLayout m_layoutRecentNavigator        = null;

    private LinearLayout m_layoutIbBrowser              = null;
    private LinearLayout m_layoutIbClouds               = null;
    private LinearLayout m_layoutIbAllTypes             = null;
    private LinearLayout m_layoutIbTypes                = null;
    private LinearLayout m_layoutIbFavorites            = null;
    private LinearLayout m_layoutTvBrowser              = null;
    private LinearLayout m_layoutTvClouds               = null;
    private LinearLayout m_layoutTvAllTypes             = null;
    private LinearLayout m_layoutTvTypes                = null;
    private LinearLayout m_layoutTvFavorites            = null;
    private LinearLayout m_layoutProgress               = null;

    private TextView m_tvTitle                          = null;
    private TextView m_tvRecentTitle                    = null;
    private TextView m_tvNoRecent                       = null;
    private TextView m_tvBrowser                        = null;
    private TextView m_tvClouds                         = null;
    private TextView m_tvAllTypes                       = null;
    private TextView m_tvTypes                          = null;
    private TextView m_tvFavorites                      = null;

    private ImageButton m_ibBrowser                     = null;
    private ImageButton m_ibClouds                      = null;
    private ImageButton m_ibAllTypes                    = null;
    private ImageButton m_ibTypes                       = null;
    private ImageButton m_ibFavorites                   = null;
    private ImageButton m_ibNotice                      = null;
    private ImageButton m_ibNewForm                     = null;

    /**
     * Account chosen by a long-click in the cloud list; onRemoveAccount and the removal worker
     * thread both read it, so it must be set before either runs.
     */
    private WebAccountListItem m_oRemoveItem            = null;
    /**
     * Replaced on every showCloudPopup; onPostRemoveAccount swaps its list in place and the click
     * listeners read rows from it by position.
     */
    private AccountAdapter m_oAccountAdapter            = null;
    /**
     * Rebuilt by setActionBarList; its index order is the row order of the new-form popup, which
     * the item click listener and fitToTheItemWidth rely on.
     */
    private ArrayList<FileActionBarItem> m_oActionList  = null;                                 //popup에서 사용될 ArrList
    private PopupWindow m_oMenuPopup                    = null;                                 //actionbar에서 popup생성
    private AlertDialog mCloudsPopup                    = null;                                 // bubble popup을 사용하지 않을 때의 cloud 팝업
    /**
     * Pixel offsets computed per orientation in onOrientationChanged and applied as negative
     * offsets to showAsDropDown.
     */
    private int m_nOffsetX                              =   0;                                  //popup생성 시 x 좌표
    private int m_nOffsetY                              =   0;                                  //popup생성 시 y 좌표
    /**
     * 10 in portrait; in landscape 7 when the shorter screen side exceeds 500 px, otherwise 6.
     */
    private int m_nMaxItem                              =   0;                                  //popup생성 시 보여줄 리스트 갯수
    /**
     * Index last passed to setNavigator; the posted runnable reads the field when it runs, so a
     * later call overrides an earlier one that has not run yet.
     */
    private int m_nRequestNaviPisition                  = -1;
    /**
     * Decor height at the last global layout pass; a different height on the next pass closes any
     * open popup.
     */
    private int mMultiwindowHeight                      = 0;
    private ViewTreeObserver mVto                       = null;
    private ViewTreeObserver.OnGlobalLayoutListener mVtoListener;

    /**
     * Mirrors the checkbox inside the network alarm dialog; only the positive button stores it to
     * preferences, and every way of closing the dialog resets it to false.
     */
    private Boolean isNetWorkPopupNotShow               = false;

    /**
     * Set at the end of onCreate and used as the context for the network alarm dialog and its
     * preference write.
     */
    private Activity mActivity                          = null;

    /**
     * Attached to both the new-form popup and the bubble cloud popup, so it clears the shared
     * field and unselects both buttons whichever popup was open.
     */
    private PopupWindow.OnDismissListener m_oDismissListener            = new PopupWindow.OnDismissListener()
    {
        @Override
        public void onDismiss()
        {
            m_oMenuPopup = null;
            m_ibNewForm.setSelected( false );
            m_ibClouds.setSelected( false );
        }
    };

    /**
     *
     * Event Listener Define
     *
     */
    private AdapterView.OnItemClickListener m_oItemClickListener    = new AdapterView.OnItemClickListener()
    {
        // Dismisses the popup first, then maps the menu id to a content type: 20→1, 21→4, 22→3,
        // 23→6, 24→2, 25→5, 26→8. For example the ".xlsx" row (id 23) opens OfficeHomeSwitch with
        // list type 6, content type 6 and the external storage root as current file.
        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id )
        {
            dismissPopupWindow();

            FileActionBarItem actionbar = m_oActionList.get( position );

            switch( actionbar.m_nMenuId )
            {
            case 20 :
            case 21 :
            case 22 :
            case 23 :
            case 24 :
            case 25 :
            case 26 :
            {
                    int contentType = 1;

                    if( actionbar.m_nMenuId == 20 )
                        contentType = 1;
                    else if( actionbar.m_nMenuId == 21 )
                        contentType = 4;
                    else if( actionbar.m_nMenuId == 22 )
                        contentType = 3;
                    else if( actionbar.m_nMenuId == 23 )
                        contentType = 6;
                    else if( actionbar.m_nMenuId == 24 )
                        contentType = 2;
                    else if( actionbar.m_nMenuId == 25 )
                        contentType = 5;
                    else if( actionbar.m_nMenuId == 26 )
                        contentType = 8;

                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class );
                    intent.putExtra( "key_list_type", 6 );
                    intent.putExtra( "key_content_type", contentType );
                    intent.putExtra( "key_current_file", Environment.getExternalStorageDirectory().toString() );
                  startActivityForResult( intent, Request.DIALOG_TEMPLATE_LIST );
            }
            break;
            }
        }
    };

    private AdapterView.OnItemClickListener m_oAccountListener = new AdapterView.OnItemClickListener()
    {
        // Routes a tapped row: an account opens its storage listing with its tokens; a row with a
        // package path installs that service; the add-account row opens AddAccountActivity; any
        // other row opens it with key_service_type set to the row position.
        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id )
        {
            WebAccountListItem item = ( WebAccountListItem )m_oAccountAdapter.getItem( position );
            if( item != null )
            {
                if( item != null && item.isAccount )
                {
                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class );
                    intent.putExtra( "key_list_type", 2 );
                    intent.putExtra( "key_storage_type", 2 );
                    intent.putExtra( "key_service_type", item.serviceType );
                    intent.putExtra( "key_account_id", item.name );
                    intent.putExtra( "key_account_token1", item.authToken1 );
                    intent.putExtra( "key_account_token2", item.authToken2 );
                    intent.putExtra( "key_is_account", item.isAccount );
                    startActivityForResult( intent, Request.DIALOG_MAIN_CLOUDS );
                }
                else
                {
                    if( item != null && item.path != null && item.path.length() > 0 )
                    {
                        MyApplication.installService( OfficeHomeActivity.this, item.path );
                    }
                    else if( isAddAccountItem( item ) )
                    {
                        Intent intent = new Intent( OfficeHomeActivity.this, AddAccountActivity.class );
                        startActivityForResult( intent, Request.DIALOG_ADD_ACCOUNT );
                    }
                    else
                    {
                        // Rows reaching here are the per-service entries showCloudPopup adds when
                        // no account exists; they come first in WSConfigDataList order, so the
                        // position equals the service index (row 0 is service 0).
                        Intent intent = new Intent( OfficeHomeActivity.this, AddAccountActivity.class );
                        intent.putExtra( "key_service_type", position );
                        startActivityForResult( intent, Request.DIALOG_ADD_ACCOUNT );
                    }
                }
            }
        }
    };

    private View.OnTouchListener m_oNavigatorTouchListener = new View.OnTouchListener()
    {
        // Builds the carousel lazily if the logo is done but onResume has not built it yet, then
        // applies the same empty-state layout as onResume.
        @Override
        public boolean onTouch( View v, MotionEvent event )
        {
            if( m_oUiTiffanyRecent == null && m_bLogoCompleted )
            {
                m_oUiTiffanyRecent = UiTiffanyRecent.getInstance( OfficeHomeActivity.this );
                m_oUiTiffanyRecent.createView();
                setNaviButton();

                if( m_oUiTiffanyRecent.isEmpty() )
                {
                    m_layoutProgress.setVisibility( View.GONE );
                    m_layoutTop_NoRecent.setVisibility( View.VISIBLE );
                    m_layoutTiffanyTFView.setVisibility( View.GONE );
                    m_layoutTiffanyBackground.setVisibility( View.GONE );
                    m_layoutTiffanyMask.setVisibility( View.GONE );
                    m_layoutRecentNavigator.setVisibility( View.GONE );

                    if( m_layoutBottom.getBackground() != null )
                        m_layoutBottom.getBackground().setCallback( null );

                    if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
                        m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_portrait );
                    else
                        m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_landscape );

                }
            }

            if( m_oUiTiffanyRecent != null )
            {
                // Splits the strip into equal segments, one per recent slot, along y in portrait
                // and x in landscape. Example: 10 slots on a 500 px tall strip give 50 px each, so
                // a touch at y = 130 selects index 2.
                int maxRecentCount = m_oUiTiffanyRecent.getMaxRecentCount();
                int index;
                if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
                {
                    int touchPosition = (int)event.getY();
                    int naviSize = v.getHeight() / maxRecentCount;
                    index = touchPosition / naviSize;
                }
                else
                {
                    int touchPosition = (int)event.getX();
                    int naviSize = v.getWidth() / maxRecentCount;
                    index = touchPosition / naviSize;
                }

                // Only moves scroll the carousel; returning true for every event, including the
                // initial down, keeps the following move events coming to this listener.
                switch( event.getAction() )
                {
                case MotionEvent.ACTION_MOVE :
                    m_oUiTiffanyRecent.moveToIndex( index, true );
                    break;
                }
            }
            return true;
        }
    };

    /**
     * Alert 다이얼로그 위에서 계정을 누른 경우 호출한다.
     */
    private DialogInterface.OnClickListener mOnClickAccountListener = new DialogInterface.OnClickListener()
    {
        // Same routing as m_oAccountListener, used by the AlertDialog form of the cloud popup. The
        // add-account row opens AddAccountActivity without a service type.
        public void onClick(DialogInterface dialog, int position)
        {
            // Same routing as the list form, but each branch tests item itself; a null item fails
            // every test, isAddAccountItem included, and reaches the last branch.
            WebAccountListItem item = ( WebAccountListItem )m_oAccountAdapter.getItem( position );

            if( item != null && item.isAccount )
            {
                Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class );
                intent.putExtra( "key_list_type", 2 );
                intent.putExtra( "key_storage_type", 2 );
                intent.putExtra( "key_service_type", item.serviceType );
                intent.putExtra( "key_account_id", item.name );
                intent.putExtra( "key_account_token1", item.authToken1 );
                intent.putExtra( "key_account_token2", item.authToken2 );
                intent.putExtra( "key_is_account", item.isAccount );
                startActivityForResult( intent, Request.DIALOG_MAIN_CLOUDS );
            }
            else if( item != null && item.path != null && item.path.length() > 0 )
            {
                MyApplication.installService( OfficeHomeActivity.this, item.path );
            }
            else if( isAddAccountItem( item ) )
            {
                Intent intent = new Intent( OfficeHomeActivity.this, AddAccountActivity.class );
                startActivityForResult( intent, Request.DIALOG_ADD_ACCOUNT );
            }
            else
            {
                Intent intent = new Intent( OfficeHomeActivity.this, AddAccountActivity.class );
                intent.putExtra( "key_service_type", position );
                startActivityForResult( intent, Request.DIALOG_ADD_ACCOUNT );
            }
        }
    };

    DialogInterface.OnCancelListener onNetWorkUseAlarmCancelListener = new DialogInterface.OnCancelListener()
    {
        @Override
        public void onCancel( DialogInterface dialog )
        {
            // Cancelling discards the checkbox choice without saving it, so the alarm keeps
            // appearing next time.
            isNetWorkPopupNotShow = false;
        }
    };

    DialogInterface.OnClickListener onNetWorkUseAlarmClickListener = new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick( DialogInterface dialog, int which )
        {
            switch( which )
            {
            case AlertDialog.BUTTON_POSITIVE:
                // The positive button stores the checkbox choice under preference 99, which onHelp
                // checks through isShowConnetNetWorkPopup, then opens the help page.
                RuntimeConfig.getInstance().setBooleanPreference(mActivity, 99, isNetWorkPopupNotShow);
                isNetWorkPopupNotShow = false;
                connectHelpPage();
                break;

            case AlertDialog.BUTTON_NEUTRAL:
            case AlertDialog.BUTTON_NEGATIVE:
                isNetWorkPopupNotShow = false;
                break;

            }

        }

    };

    private View.OnClickListener onNoticeListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            // Both views become unclickable at once so further taps do nothing; setNoticeButton
            // restores listeners on the next resume only if a new notice exists.
            m_tvTitle.setClickable( false );
            m_ibNotice.setClickable( false );

            // Marks the notice read before opening it; the page opens in OfficeWebView or, on
            // models without web view, in whatever app handles ACTION_VIEW for the URL.
            NoticeNotifyManager.setNoticeRead( getBaseContext() );
            if( CMModelDefine.B.USE_WEB_VIEW() )
            {
                Intent intent = new Intent( getBaseContext(), OfficeWebView.class );
                intent.putExtra( "key_web_url", NoticeNotifyManager.getNoticeUrl() );
                intent.putExtra( "key_web_title", R.string.app_name );
                startActivity( intent );
            }
            else
            {
                Intent intent = new Intent( Intent.ACTION_VIEW );
                Uri uri = Uri.parse( NoticeNotifyManager.getNoticeUrl() );
                intent.setData( uri );
                startActivity( intent );
            }
            m_ibNotice.setVisibility( View.GONE );
        }
    };

    /**
     * onCreate() 초기화
     */
    @Override
    public void onCreate( Bundle saveInstanceState )
    {
        // Sets up web storage state, the logo flow, the SD-card receiver, the layout and a global
        // layout listener; the layout must be inflated before any view field is used.
        CMLog.w( tag, "onCreate()" );

        super.onCreate( saveInstanceState );

        Log.d(tag, "PolarisOffice4.0 version " + getString(R.string.engine_version) + "-" + getString(R.string.javaui_vendor));

        // Stored so onConfigurationChanged can tell whether the language actually changed.
        m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );

        // Runs initWebstorage on a separate thread after a one-second sleep; an interrupt only
        // prints the trace and the call still happens.
        new Thread( new Runnable(){
            public void run(){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                initWebstorage();
            }
        }).start();

        // Each creation clears the WebStorageAPI state and deletes every WebFileManager record
        // before the home screen is shown.
        WebStorageAPI webAPI = WebStorageAPI.getInstance();

        webAPI.clear();

        WebFileManager webManager = WebFileManager.getInstance( this );
        webManager.deleteAll();

        // Only a fresh start shows the logo, for 2000 ms via key_show_time; its result arrives as
        // request 4096 in onActivityResult. A restored instance skips it and marks the logo done
        // at once.
        if( saveInstanceState == null )
        {
            Intent intent = new Intent( this, OfficeMainLogo.class );
            intent.putExtra( "key_show_time", 2000 );
            startActivityForResult( intent, 4096 );
        }
        else
        {
            m_bLogoCompleted = true;
        }

        m_oSDReceiver = new SdCardEvent();
        m_oSDReceiver.setSdListener( this );
        // Registered here and unregistered in onDestroy; the filter from getSdcardIntentFilter
        // limits it to mount and unmount broadcasts.
        registerReceiver( m_oSDReceiver, getSdcardIntentFilter() );     //sd card 삽입/삭제 등록

        deleteAPKFile();

        try
        {
            // Inflation failure ends the activity; running out of memory shows a toast, moves the
            // task back and kills the whole process.
            onOrientationChanged();
        }
        catch( InflateException e )
        {
            finish();
        }

        catch( OutOfMemoryError e )
        {
            Toast.makeText( getApplicationContext(), getResources().getString( R.string.cm_not_enough_memory ), Toast.LENGTH_LONG ).show();
            moveTaskToBack( true );
            android.os.Process.killProcess( android.os.Process.myPid() );
        }

        NoticeNotifyManager.setHelpUrl( this );
        View deco = getWindow().getDecorView();
        mVto = deco.getViewTreeObserver();
        // Any change in decor height, such as a resize when windows are split, closes the open
        // popup because its computed size and position no longer fit. The first pass sees 0 as the
        // old height, so it also calls dismissPopupWindow, which finds nothing open.
        mVtoListener = new  ViewTreeObserver.OnGlobalLayoutListener(){
            public void onGlobalLayout (){
                View deco = getWindow().getDecorView();

                int windowHeight = deco.getHeight();

                // 멀티윈도우 구현시 사용
                if( windowHeight != mMultiwindowHeight )
                    dismissPopupWindow();

                mMultiwindowHeight = windowHeight;
            }
        };
        mVto.addOnGlobalLayoutListener( mVtoListener );
        mActivity = this;
    }

    /**
     * onPause() 일때 처리해야 하는 사항들
     */
    @Override
    public void onPause()
    {
        CMLog.w( tag, "onPause()" );

        // The carousel is paused before popups are closed and before the framework's own onPause.
        if( m_oUiTiffanyRecent != null )
        {
            m_oUiTiffanyRecent.onPause();
        }

        dismissPopupWindow();

        super.onPause();
    }

    /**
     * onResume() 일때 처리해야 하는 사항들
     */
    @Override
    public void onResume()
    {
        CMLog.w( tag, "onResume()" );

        // Puts the loading state up (carousel hidden, background, progress and navigator shown)
        // before the carousel is built or resumed.
        initView();

        deleteAPKFile();

        CMLog.d( tag, "m_bLogoCompleted = " + m_bLogoCompleted);

        // First resume after the logo creates the carousel; if the logo is still pending, nothing
        // is built until a later resume or a navigator touch.
        if( m_oUiTiffanyRecent == null )
        {
            if( m_bLogoCompleted )
            {
                m_oUiTiffanyRecent = UiTiffanyRecent.getInstance( this );
                m_oUiTiffanyRecent.createView();
                setNaviButton();

                if( m_oUiTiffanyRecent.isEmpty() )
                {
                    m_layoutProgress.setVisibility( View.GONE );
                    m_layoutTop_NoRecent.setVisibility( View.VISIBLE );
                    m_layoutTiffanyTFView.setVisibility( View.GONE );
                    m_layoutTiffanyBackground.setVisibility( View.GONE );
                    m_layoutTiffanyMask.setVisibility( View.GONE );
                    m_layoutRecentNavigator.setVisibility( View.GONE );

                    if( m_layoutBottom.getBackground() != null )
                        m_layoutBottom.getBackground().setCallback( null );

                    if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
                        m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_portrait );
                    else
                        m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_landscape );
                }
            }
        }
        else
        {
            // UiTiffanyRecent.onResume() 은 handler 를 통해 post 시킨다.
            m_oHandler.post( new Runnable(){
                public void run(){

                    m_oUiTiffanyRecent.onResume();

                }
            } );

            // Checked immediately, before the posted onResume runs, so the empty or filled layout
            // is chosen from the carousel's current state.
            if( m_oUiTiffanyRecent.isEmpty() )
            {
                m_layoutProgress.setVisibility( View.GONE );
                m_layoutTop_NoRecent.setVisibility( View.VISIBLE );
                m_layoutTiffanyTFView.setVisibility( View.GONE );
                m_layoutTiffanyBackground.setVisibility( View.GONE );
                m_layoutTiffanyMask.setVisibility( View.GONE );
                m_layoutRecentNavigator.setVisibility( View.GONE );

                if( m_layoutBottom.getBackground() != null )
                    m_layoutBottom.getBackground().setCallback( null );

                if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
                    m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_portrait );
                else
                    m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_landscape );
            }
            else
            {
                m_layoutTop_NoRecent.setVisibility( View.GONE );
                m_layoutTiffanyTFView.setVisibility( View.VISIBLE );
                m_layoutTiffanyBackground.setVisibility( View.VISIBLE );
                m_layoutTiffanyMask.setVisibility( View.VISIBLE );
                m_layoutRecentNavigator.setVisibility( View.VISIBLE );

                if( m_layoutBottom.getBackground() != null )
                    m_layoutBottom.getBackground().setCallback( null );

                if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
                    m_layoutBottom.setBackgroundResource( R.drawable.home_bg_bottom_portrait );
                else
                    m_layoutBottom.setBackgroundResource( R.drawable.home_bg_bottom_landscape );
            }
        }

        // Asks for the device cloud account on every resume when the model uses one.
        if( DeviceConfig.DeviceCloud.useDeviceCloud() )
        {
            DeviceConfig.DeviceCloud.requestDeviceCloudAccount( this );
        }

        setNoticeButton();

        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        CMLog.w( tag, "onDestroy()" );

        // Pairs with registerReceiver in onCreate.
        if( m_oSDReceiver != null )
            unregisterReceiver( m_oSDReceiver );        // sd card 삽입/삭제 해제

        if( m_oUiTiffanyRecent != null )
        {
            // The carousel is destroyed and the field cleared so no later callback reaches it.
            m_oUiTiffanyRecent.onDestroy();
            m_oUiTiffanyRecent = null;
        }

        if( mVto != null && mVtoListener != null ){
            try{
                // removeGlobalOnLayoutListener throws IllegalStateException when the observer is
                // no longer alive; that case is ignored.
                mVto.removeGlobalOnLayoutListener( mVtoListener );
            }
            catch( IllegalStateException e ){}
        }

        // Releases the drawables under the root view, then clears every pending handler message
        // and runnable so none runs against the destroyed activity.
        Utils.unbindDrawables( findViewById( R.id.RootView ) );

        System.gc();

        if( m_oHandler != null )
            m_oHandler.removeCallbacksAndMessages( null );

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu a_menu )
    {
        // Returning false keeps the menu closed. While the carousel has items but its view is
        // still hidden by the loading state, no menu is built now and openOptionsMenu is retried
        // after getOptionMenuDelay ms; otherwise Help and Settings are added.
        boolean result = false;

        super.onCreateOptionsMenu( a_menu );

        boolean isTiffanyRecentEmpty = m_oUiTiffanyRecent.isEmpty();

        boolean isTiffanyGone = ( m_layoutTiffanyTFView.getVisibility() == View.GONE );

        if( isTiffanyRecentEmpty == false && isTiffanyGone == true )
        {
            //만일 옵션메뉴가 만들어 지지 않았다면
            m_oHandler.postDelayed( new Runnable(){
                public void run(){
                    openOptionsMenu();
                }
            }, getOptionMenuDelay() );
            //메뉴 만들지 않기.
        }
        else
        {
            a_menu.clear();
            setMenuItems( a_menu );
            result = true;
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Ids 7 and 8 are the ones setMenuItems adds.
        switch( item.getItemId() )
        {
        case 7 :
            onHelp();
            break;

        case 8 :
            onSetting();
            break;

        default :
            return super.onOptionsItemSelected( item );
        }

        return true;
    }

    /**
     * 화면 변경이나 언어 변경될 경우
     */
    @Override
    public void onConfigurationChanged( Configuration _newConfig )
    {
        CMLog.w( tag, "onConfigurationChanged()" );
        // On a language change the carousel sample file is refreshed and setText reloads every
        // label.
        int nlocale = Utils.getLocaleType( _newConfig.locale );

        if( m_nLocaleCode != nlocale )
        {
            m_nLocaleCode = nlocale;
            if( m_oUiTiffanyRecent != null )
                m_oUiTiffanyRecent.setSampleFile();

            setText();
        }

        // Orientation change: close popups, inflate the other layout, put up the loading state,
        // rebuild the carousel view and choose the empty or filled layout as onResume does.
        if( m_nOrientation != _newConfig.orientation )
        {
            dismissPopupWindow();
            try
            {
                onOrientationChanged();
            }
            catch( InflateException e )
            {
                // Both failure paths still call the framework's onConfigurationChanged before
                // returning.
                e.printStackTrace();
                finish();
                super.onConfigurationChanged( _newConfig );
                return;
            }

            catch( OutOfMemoryError e )
            {
                Toast.makeText( getApplicationContext(), getResources().getString( R.string.cm_not_enough_memory ), Toast.LENGTH_LONG ).show();
                moveTaskToBack( true );
                android.os.Process.killProcess( android.os.Process.myPid() );
                super.onConfigurationChanged( _newConfig );
                return;
            }


            initView();

            if( m_oUiTiffanyRecent != null )
            {
                m_oUiTiffanyRecent.createView();

                if( m_oUiTiffanyRecent.isEmpty() )
                {
                    m_layoutProgress.setVisibility( View.GONE );
                    m_layoutTop_NoRecent.setVisibility( View.VISIBLE );
                    m_layoutTiffanyTFView.setVisibility( View.GONE );
                    m_layoutTiffanyBackground.setVisibility( View.GONE );
                    m_layoutTiffanyMask.setVisibility( View.GONE );
                    m_layoutRecentNavigator.setVisibility( View.GONE );

                    if( m_layoutBottom.getBackground() != null )
                        m_layoutBottom.getBackground().setCallback( null );

                    if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
                        m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_portrait );
                    else
                        m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_landscape );
                }
                else
                {
                    m_layoutTop_NoRecent.setVisibility( View.GONE );
                    m_layoutTiffanyTFView.setVisibility( View.VISIBLE );
                    m_layoutTiffanyBackground.setVisibility( View.VISIBLE );
                    m_layoutTiffanyMask.setVisibility( View.VISIBLE );
                    m_layoutRecentNavigator.setVisibility( View.VISIBLE );

                    if( m_layoutBottom.getBackground() != null )
                        m_layoutBottom.getBackground().setCallback( null );

                    if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
                        m_layoutBottom.setBackgroundResource( R.drawable.home_bg_bottom_portrait );
                    else
                        m_layoutBottom.setBackgroundResource( R.drawable.home_bg_bottom_landscape );
                }
            }

            if( m_oUiTiffanyRecent != null )
            {
                // The carousel learns the new orientation only after its view was recreated for
                // the new layout.
                m_oUiTiffanyRecent.handleOrientationChange( _newConfig.orientation );

                setNaviButton();
            }
        }
        else
        {
            // Same orientation: only the icon visibility rules are applied again.
            setIconVisibility();
        }

        super.onConfigurationChanged( _newConfig );
    }

    /**
     * startActivityForResult 에 대한 반환값을 받기 위한 Listener
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Request 4096 is the logo, 4097 the registration or license screen, and 4098 the account
        // flow that restores the add button afterwards.
        super.onActivityResult( requestCode, resultCode, data );

        switch( requestCode )
        {
        case 4096 :
            if( resultCode == RESULT_OK && data != null )
            {
                // Type 1 shows user registration unless it already succeeded or was postponed less
                // than seven days ago; type 2 shows the license screen until preference 84 is
                // true. Launching either returns early, so the logo counts as done only when 4097
                // comes back.
                switch( CMModelDefine.I.REGISTER_TYPE() )
                {
                case 1 :    // 사용자 등록

                    if( getStateUserRegisterAdded() == false && !isExpirationWeek() )
                    {
                        Intent intent = new Intent( this, UserRegister.class );
                        startActivityForResult( intent, 4097 );
                        return;
                    }

                    break;

                case 2 :    // 라이선스 동의

                    if( RuntimeConfig.getInstance().getBooleanPreference(this, 84, false) == false  )
                    {
                        Intent intent = new Intent( this, LicenseAgreement.class );
                        startActivityForResult( intent, 4097 );
                        return;
                    }

                    break;

                default :
                    break;
                }
            }
            else
            {
                // A cancelled logo, or one with no data, ends the activity; the flag below is
                // still set because the switch falls through to it.
                finish();
            }

            m_bLogoCompleted = true;
            break;

        case 4097 :
            m_bLogoCompleted = true;

            break;

        case 4098 :
            if( resultCode == RESULT_OK )
            {
                // After a successful add the toast and reopened cloud popup are posted with a 500
                // ms delay.
                m_oHandler.postDelayed( new Runnable(){
                    public void run(){
                        onToastMessage( getString( R.string.fm_msg_success_account ) );
                        showCloudPopup();
                    }
                }, CLOUD_POPUP_DELAY );
            }
            else if( resultCode == RESULT_CANCELED )
            {
                dismissPopupWindow();
                onToastMessage( getString( R.string.fm_err_canceled_by_user ) );
            }
            else if( resultCode == Result.RESULT_ADD_DEVICE_CLOUD )
            {
                dismissPopupWindow();
            }

            // The pressed look set by the adapter's add button is reset whatever the result code
            // was.
            if( m_btnButton != null )
            {
                m_btnButton.setBackgroundDrawable( getResources().getDrawable( R.drawable.btn_default_normal ) );
                m_btnButton = null;
            }

            break;

        default :
            break;
        }
    }

    /**
     * 화면 전환에 따른 layout 설정
     */
    private void onOrientationChanged()
    {
        // Order matters: setContentView, then setText and setButton look up the views; only then
        // can title backgrounds, popup offsets and icon visibility be applied.
        m_nOrientation = getResources().getConfiguration().orientation;
        Utils.setScreenMode( getWindow(), m_nOrientation );

        if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
        {
            // home layout portrait
            setContentView( R.layout.po_home_view_portrait );
        }
        else
        {
            // home layout landscape
            setContentView( R.layout.po_home_view_landscape );
        }

        setText();
        setButton();

        // Old background drawables lose their view callback before the backgrounds are replaced.
        if( m_layoutTitle.getBackground() != null )
            m_layoutTitle.getBackground().setCallback( null );

        if( m_tvTitle.getBackground() != null )
            m_tvTitle.getBackground().setCallback( null );

        if( m_ibNewForm.getBackground() != null )
            m_ibNewForm.getBackground().setCallback( null );

        if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
        {
            m_layoutTitle.setBackgroundResource( R.drawable.title_bg_logo );
            m_tvTitle.setBackgroundResource( R.drawable.home_title_portrait );
            m_ibNewForm.setBackgroundResource( R.drawable.fm_actionbar_newform_port );

            // Portrait offset = 203.33 - 48 + 2 = 157.33 dp converted to pixels; the vertical
            // offset is 10 dp in both orientations.
            m_nOffsetX = Utils.dipToPixel( this, NEW_FORM_POPUP_WIDTH - TITLE_BUTTON_WIDTH_PORT + POPUP_RIGHT_MARGIN );
            m_nOffsetY = Utils.dipToPixel( this, 10.0f );
            m_nMaxItem = 10;
        }
        else
        {
            m_layoutTitle.setBackgroundResource( R.drawable.title_bg_land_logo );
            m_tvTitle.setBackgroundResource( R.drawable.home_title_portrait );
            m_ibNewForm.setBackgroundResource( R.drawable.fm_actionbar_newform_land );

            m_nOffsetX = Utils.dipToPixel( this, NEW_FORM_POPUP_WIDTH - TITLE_BUTTON_WIDTH_LAND + POPUP_RIGHT_MARGIN );
            m_nOffsetY = Utils.dipToPixel( this, 10.0f );

            // Uses the shorter screen side so the limit does not depend on rotation: 720×1280
            // gives 720 > 500, so 7 items; 480×800 gives 480, so 6.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics( metrics );
            int windowY = metrics.heightPixels;

            if( metrics.widthPixels < windowY )
                windowY = metrics.widthPixels;

            if( windowY > 500 )
                m_nMaxItem = 7;
            else
                m_nMaxItem = 6;
        }

        // The progress view is looked up here rather than in setText and raised above its
        // siblings.
        m_layoutProgress = ( LinearLayout )findViewById( R.id.file_fl_progress );
        m_layoutProgress.bringToFront();

        setIconVisibility();
    }

    /**
     * 화면 전환 시 초기화 되는 부분
     */
    private void initView()
    {
        // tiffany 화면 loading 시 처리된다.
        runOnUiThread( new Runnable(){
            // Called from the UI thread, so runOnUiThread executes the block immediately instead
            // of queuing it.
            public void run()
            {
                m_layoutTiffanyTFView.setVisibility( View.GONE );
                m_layoutTiffanyBackground.bringToFront();
                m_layoutTiffanyBackground.setVisibility( View.VISIBLE );
                m_layoutProgress.bringToFront();
                m_layoutProgress.setVisibility( View.VISIBLE );
                m_layoutRecentNavigator.bringToFront();
                m_layoutRecentNavigator.setVisibility( View.VISIBLE );
            }
        } );
    }

    /**
     * layout에 있는 Icon널을 필요에 따라 GONE
     */
    private void setIconVisibility()
    {
        // Only hides entries the model turns off; nothing is shown again here, because each
        // orientation change inflates a fresh layout whose defaults apply.
        if( CMModelDefine.HOME.USE_BROWSER( this ) == false )
        {
            m_layoutIbBrowser.setVisibility( View.GONE );
            m_layoutTvBrowser.setVisibility( View.GONE );
        }

        if( CMModelDefine.HOME.USE_CLOUDS( this ) == false )
        {
            m_layoutIbClouds.setVisibility( View.GONE );
            m_layoutTvClouds.setVisibility( View.GONE );
        }

        if( CMModelDefine.HOME.USE_ALLTYPES( this ) == false )
        {
            m_layoutIbAllTypes.setVisibility( View.GONE );
            m_layoutTvAllTypes.setVisibility( View.GONE );
        }

        if( CMModelDefine.HOME.USE_TYPES( this ) == false )
        {
            m_layoutIbTypes.setVisibility( View.GONE );
            m_layoutTvTypes.setVisibility( View.GONE );
        }

        if( CMModelDefine.HOME.USE_FAVORITE( this ) == false )
        {
            m_layoutIbFavorites.setVisibility( View.GONE );
            m_layoutTvFavorites.setVisibility( View.GONE );
        }

        // With clouds hidden, the types icon gets the left-end image when browser and all-types
        // are hidden too, otherwise the center image.
        if( m_layoutIbClouds.getVisibility() == View.GONE )
        {
            if( m_layoutIbBrowser.getVisibility() == View.GONE
                    && m_layoutIbAllTypes.getVisibility() == View.GONE )
                m_ibTypes.setImageResource( R.drawable.home_ico_documenttype_selector_left );
            else
                m_ibTypes.setImageResource( R.drawable.home_ico_documenttype_selector_center );
        }
    }

    /**
     * text 설정
     */
    private void setText()
    {
        // Finds the layout and text views of the current layout and loads their strings; also
        // called alone after a language change to relabel the views.
        m_layoutTitle = ( LinearLayout )findViewById( R.id.cm_title_bar );
        m_layoutTop_NoRecent = ( LinearLayout )findViewById( R.id.home_top_norecent );
        m_layoutTiffanyTFView = ( LinearLayout )findViewById( R.id.home_tiffany_TFView );
        m_layoutTiffanyBackground = ( LinearLayout )findViewById( R.id.home_tiffany_Background );
        m_layoutTiffanyMask = ( LinearLayout )findViewById( R.id.home_tiffany_mask );
        m_layoutBottom = ( RelativeLayout )findViewById( R.id.home_bottom );
        m_layoutRecentNavigator = ( LinearLayout )findViewById( R.id.recent_navigator );
        m_layoutRecentNavigator.setBackgroundColor( Color.TRANSPARENT );

        m_tvTitle = ( TextView )findViewById( R.id.cm_title_text );
        LinearLayout.LayoutParams layoutParam = ( LinearLayout.LayoutParams )m_tvTitle.getLayoutParams();
        layoutParam.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParam.gravity = Gravity.CENTER_VERTICAL;
        m_tvTitle.setLayoutParams( layoutParam );

        // The recent title view exists only in the portrait layout, so it is looked up only there.
        if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
        {
            m_tvRecentTitle = ( TextView )findViewById( R.id.home_tv_recent );
            m_tvRecentTitle.setText( R.string.fm_title_recent );
        }

        m_tvNoRecent = ( TextView )findViewById( R.id.fm_msg_no_recent );
        m_tvNoRecent.setText( R.string.fm_msg_no_recent );

        m_layoutTvBrowser = ( LinearLayout )findViewById( R.id.ll_home_tv_browser );
        m_layoutTvClouds = ( LinearLayout )findViewById( R.id.ll_home_tv_clouds );
        m_layoutTvAllTypes = ( LinearLayout )findViewById( R.id.ll_home_tv_all_types );
        m_layoutTvTypes = ( LinearLayout )findViewById( R.id.ll_home_tv_types );
        m_layoutTvFavorites = ( LinearLayout )findViewById( R.id.ll_home_tv_favorites );

        m_tvBrowser = ( TextView )findViewById( R.id.home_tv_browser );
        m_tvClouds = ( TextView )findViewById( R.id.home_tv_clouds );
        m_tvAllTypes = ( TextView )findViewById( R.id.home_tv_all_types );
        m_tvTypes = ( TextView )findViewById( R.id.home_tv_types );
        m_tvFavorites = ( TextView )findViewById( R.id.home_tv_favorites );

        m_tvBrowser.setText( R.string.po_tab_title_1 );
        m_tvClouds.setText( R.string.po_title_clouds );
        m_tvAllTypes.setText( R.string.po_title_all_types );
        m_tvTypes.setText( R.string.po_title_types );
        m_tvFavorites.setText( R.string.po_title_favorite );

        if( Utils.isICS() )
        {
            HoveringManager.setHoveringButton(this);
        }
    }

    /**
     * button 설정
     */
    private void setButton()
    {
        // setNoticeButton uses m_tvTitle, which setText assigns, so setText must run before this
        // method.
        setNoticeButton();

        m_layoutIbBrowser = ( LinearLayout )findViewById( R.id.ll_home_ico_browser );
        m_layoutIbClouds = ( LinearLayout )findViewById( R.id.ll_home_ico_clouds );
        m_layoutIbAllTypes = ( LinearLayout )findViewById( R.id.ll_home_ico_all_types );
        m_layoutIbTypes = ( LinearLayout )findViewById( R.id.ll_home_ico_types );
        m_layoutIbFavorites = ( LinearLayout )findViewById( R.id.ll_home_ico_favorites );

        m_ibBrowser = ( ImageButton )findViewById( R.id.home_ico_browser );
        m_ibClouds = ( ImageButton )findViewById( R.id.home_ico_clouds );
        m_ibAllTypes = ( ImageButton )findViewById( R.id.home_ico_all_types );
        m_ibTypes = ( ImageButton )findViewById( R.id.home_ico_types );
        m_ibFavorites = ( ImageButton )findViewById( R.id.home_ico_favorites );

        m_ibBrowser.setContentDescription( getString( R.string.po_tab_title_1 ) );
        m_ibClouds.setContentDescription( getString( R.string.po_title_clouds ) );
        m_ibAllTypes.setContentDescription( getString( R.string.po_title_all_types ) );
        m_ibTypes.setContentDescription( getString( R.string.po_title_types ) );
        m_ibFavorites.setContentDescription( getString( R.string.po_title_favorite ) );

        m_ibNewForm = ( ImageButton )findViewById( R.id.title_menu_new );

        if( Utils.isICS() )
        {
            HoveringManager.setHoveringButton(this);
        }

        if( CMModelDefine.B.HAS_EDITOR() )
        {
            m_ibNewForm.setVisibility( View.VISIBLE );
        }
        else
        {
            m_ibNewForm.setVisibility( View.GONE );
        }

        // Each shortcut checks Utils.isButtonEnable and then calls setButtonDisable before acting,
        // so a second tap is ignored until Utils reports buttons enabled again.
        m_ibBrowser.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v )
            {
                if( Utils.isButtonEnable() )
                {
                    Utils.setButtonDisable();

                    RuntimeConfig config = RuntimeConfig.getInstance();
                    // Starts from the path stored under preference 3; when the device sync cloud
                    // is in use and has a path, that path is used instead.
                    String strLastPath = config.getStringPreference( OfficeHomeActivity.this, 3, null );

                    if( DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null )
                        strLastPath = DeviceConfig.DeviceCloud.getDeviceCloudPath();

                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class );
                    intent.putExtra( "key_list_type", 1 );
                    intent.putExtra( "key_storage_type", 1 );
                    intent.putExtra( "key_storage_path", strLastPath );
                    startActivityForResult( intent, Request.DIALOG_MAIN_BROWSER );
                }
            }
        } );

        m_ibClouds.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v )
            {
                if( Utils.isButtonEnable() )
                {
                    Utils.setButtonDisable();
                    // The popup opens only if there is an installable package or at least one
                    // configured web storage service; otherwise a toast says there is none.
                    if( ( MyApplication.m_oPackageList != null && !MyApplication.m_oPackageList.isEmpty() )
                            || ( !WebStorageAPI.WSConfigDataList.isEmpty() ) )
                    {
                        showCloudPopup();
                    }
                    else
                    {
                        // show toast popup
                        onToastMessage( getString( R.string.fm_err_webstorage_empty ) );
                    }
                }
            }
        } );

        m_ibAllTypes.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v )
            {
                if( Utils.isButtonEnable() )
                {
                    Utils.setButtonDisable();
                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class );
                    intent.putExtra( "key_list_type", 3 );
                    startActivityForResult( intent, Request.DIALOG_MAIN_ALLTYPES );
                }
            }
        } );

        m_ibTypes.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v )
            {
                if( Utils.isButtonEnable() )
                {
                    Utils.setButtonDisable();
                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class );
                    intent.putExtra( "key_list_type", 4 );
                    startActivityForResult( intent, Request.DIALOG_MAIN_TYPES );
                }
            }
        } );

        m_ibFavorites.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v )
            {
                if( Utils.isButtonEnable() )
                {
                    Utils.setButtonDisable();
                    Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class );
                    intent.putExtra( "key_list_type", 5 );
                    startActivityForResult( intent, Request.DIALOG_MAIN_FAVORITE );
                }
            }
        } );

        m_ibNewForm.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View v )
            {
                if( Utils.isButtonEnable() )
                {
                    Utils.setButtonDisable();
                    showActionBarNewFormPopup();
                }

            }
        } );

        // The touch listener is set on every new layout, since the navigator view is replaced on
        // each inflate.
        m_layoutRecentNavigator.setOnTouchListener( m_oNavigatorTouchListener );

        m_ibNewForm.setOnLongClickListener( new View.OnLongClickListener(){
            @Override
            public boolean onLongClick( View v )
            {
                // A long press shows the new-form tooltip and consumes the event so no click
                // follows.
                Utils.showActionBarToolTip( getApplicationContext(), m_layoutTitle, v, R.string.po_menu_item_new_form );
                return true;
            }

        } );
    }

    // notice 버튼 처리
    private void setNoticeButton()
    {
        // Looked up again on each call, since the notice button belongs to the current layout;
        // with no new notice both views are made unclickable.
        m_ibNotice = ( ImageButton )findViewById( R.id.title_notice );

        if( NoticeNotifyManager.hasNewNotice() )
        {
            m_ibNotice.setVisibility( View.VISIBLE );
            m_tvTitle.setOnClickListener( onNoticeListener );
            m_ibNotice.setOnClickListener( onNoticeListener );
        }
        else
        {
            m_ibNotice.setVisibility( View.GONE );
            m_tvTitle.setClickable( false );
            m_ibNotice.setClickable( false );
        }
    }

    /**
     * popup이 열려 있다면 제거
     */
    private boolean dismissPopupWindow()
    {
        // Closes the menu popup if one is open, otherwise the cloud dialog; returns true only when
        // something was closed. Only one of the two is closed per call.
        boolean dismissed = true;
        if( m_oMenuPopup != null )
        {
            m_oMenuPopup.dismiss();
            m_oMenuPopup = null;
        }
        else if( mCloudsPopup != null )
        {
            mCloudsPopup.dismiss();
            mCloudsPopup = null;
        }
        else
        {
            dismissed = false;
        }
        return dismissed;
    }

    /**
     * popup 리스트 아이템 설정
     */
    private void setActionBarList( int menuId )
    {
        // Id 0 builds the new-form list. With the default-format option, preference 11 (default 1)
        // gives ids 21, 23, 25 or 20, 22, 24, plus 26: four rows. Without it, ids 20–25 with
        // extensions plus 26: seven rows.
        m_oActionList = new ArrayList<FileActionBarItem>();

        switch( menuId )
        {
        case 0 :
        {
            if( CMModelDefine.B.USE_DEFAULT_FORMAT() )
            {
                int format = RuntimeConfig.getInstance().getIntPreference( this, 11, 1 ); // DEFAULT_FORMAT

                if( format == 1 )
                {
                    m_oActionList.add( new FileActionBarItem( 21, R.drawable.ico_file_docx, getString( R.string.po_menu_item_new_doc ) ) );
                    m_oActionList.add( new FileActionBarItem( 23, R.drawable.ico_file_xlsx, getString( R.string.po_menu_item_new_xls ) ) );
                    m_oActionList.add( new FileActionBarItem( 25, R.drawable.ico_file_pptx, getString( R.string.po_menu_item_new_ppt ) ) );
                }
                else
                {
                    m_oActionList.add( new FileActionBarItem( 20, R.drawable.ico_file_doc, getString( R.string.po_menu_item_new_doc ) ) );
                    m_oActionList.add( new FileActionBarItem( 22, R.drawable.ico_file_xls, getString( R.string.po_menu_item_new_xls ) ) );
                    m_oActionList.add( new FileActionBarItem( 24, R.drawable.ico_file_ppt, getString( R.string.po_menu_item_new_ppt ) ) );
                }
            }
            else
            {
                m_oActionList.add( new FileActionBarItem( 20, R.drawable.ico_file_doc, getString( R.string.po_menu_item_new_doc ) + " (.doc)" ) );
                m_oActionList.add( new FileActionBarItem( 21, R.drawable.ico_file_docx, getString( R.string.po_menu_item_new_doc ) + " (.docx)" ) );
                m_oActionList.add( new FileActionBarItem( 22, R.drawable.ico_file_xls, getString( R.string.po_menu_item_new_xls ) + " (.xls)" ) );
                m_oActionList.add( new FileActionBarItem( 23, R.drawable.ico_file_xlsx, getString( R.string.po_menu_item_new_xls ) + " (.xlsx)" ) );
                m_oActionList.add( new FileActionBarItem( 24, R.drawable.ico_file_ppt, getString( R.string.po_menu_item_new_ppt ) + " (.ppt)" ) );
                m_oActionList.add( new FileActionBarItem( 25, R.drawable.ico_file_pptx, getString( R.string.po_menu_item_new_ppt ) + " (.pptx)" ) );
            }

            m_oActionList.add( new FileActionBarItem( 26, R.drawable.ico_file_txt, getString( R.string.po_menu_item_new_txt ) ) );
        }
        break;
        default :
            break;
        }
    }

    /**
     * * actionbar 요소 add item popup생성
     */
    private void showActionBarNewFormPopup()
    {
        // Builds the list, sizes the popup from screen density and item count, clamps its height
        // to the window, widens it for the longest item and shows it under the new-form button.
        LayoutInflater inflater = ( LayoutInflater )getSystemService( LAYOUT_INFLATER_SERVICE );
        setActionBarList( 0 );
        FileActionBarAdapter adapter = new FileActionBarAdapter( this, m_oActionList );
        View popupView = inflater.inflate( R.layout.fm_actionbar_popup, null );
        ListView listView = ( ListView )popupView.findViewById( R.id.fm_more_list );

        listView.setAdapter( adapter );
        listView.setOnItemClickListener( m_oItemClickListener );

        int nOffsetX = m_nOffsetX;
        int nOffsetY = m_nOffsetY;

        int popupWindowWidth    = Utils.dipToPixel( this, NEW_FORM_POPUP_WIDTH );
        int nDpi                = Utils.getDensityDpiForEvEngine( this);

        // The multiplications are integer, so rounding happens before the float is stored. At 240
        // dpi: 240·65/200 = 78 px per item and 22·240/200 = 26.4 px margin; four items give 78·4 +
        // 26.4 = 338.4, cast to 338 px. At 133 dpi 10 px extra are added.
        float itemHeight        = ( nDpi * 65 ) / 200 ;
        float baseMargin        = ( 22.0f * nDpi ) / 200;

        float popupWindowHeight = ( int )( ( ( nDpi == 133 ) ? 10 : 0 ) + itemHeight * m_oActionList.size() + baseMargin );

        WindowManager wm = ( WindowManager )getSystemService( WINDOW_SERVICE );
        Display display = wm.getDefaultDisplay();

        int windowHeight = display.getHeight();
        int indicatorHeight = Utils.getIndicatorHeight(this);
        int popupTopPosition = 0;
        int popupTotalHeight = 0;

        // 멀티윈도우 구현시 사용
        if( m_ibNewForm != null && Utils.isMultiWindow( m_ibNewForm ) )
        {
            View deco = getWindow().getDecorView();
            int[] pos = new int[2];
            deco.getLocationOnScreen( pos );

            // In a split window the top position is measured from the decor's screen position:
            // decor top minus three vertical offsets plus 12 px; the height shrinks only if offset
            // plus popup exceeds the decor height.
            int newTop      = pos[1];
            windowHeight    = deco.getHeight();
            popupTopPosition     = newTop - nOffsetY * 3 + 12;
            popupTotalHeight = ( int )( nOffsetY + popupWindowHeight );

            if( windowHeight < popupTotalHeight )
            {
                popupWindowHeight = windowHeight - m_ibNewForm.getHeight() + nOffsetY;
            }
        }
        else
        {
            if( m_ibNewForm != null )
            {
                // Full screen: top = button height + indicator height - offsetY. Example: 96 + 50
                // - 20 = 126; a 1200 px popup in a 1280 px window would reach 1326, so its height
                // becomes 1280 - 126 = 1154.
                popupTopPosition = m_ibNewForm.getHeight() + indicatorHeight - nOffsetY;
            }

            popupTotalHeight = ( int )( popupTopPosition + popupWindowHeight );

            if( windowHeight < popupTotalHeight )
            {
                popupWindowHeight = windowHeight - popupTopPosition;
            }
        }

        // Width and horizontal offset grow together, so a wider popup extends further left while
        // its right edge stays put.
        int[] fitToTheItemWidthResult = fitToTheItemWidth( popupWindowWidth, nOffsetX );
        popupWindowWidth = fitToTheItemWidthResult[0];
        nOffsetX = fitToTheItemWidthResult[1];

        m_oMenuPopup = new PopupWindow( popupView, popupWindowWidth, ( int )popupWindowHeight );
        m_oMenuPopup.setBackgroundDrawable( getResources().getDrawable( R.drawable.popover_bg_01 ) );
        m_oMenuPopup.setFocusable( true );
        m_oMenuPopup.setTouchable( true );
        m_oMenuPopup.setOutsideTouchable( true );
        m_oMenuPopup.setClippingEnabled( false );
        m_oMenuPopup.setOnDismissListener( m_oDismissListener );

        if( m_ibNewForm != null && Utils.isMultiWindow( m_ibNewForm ) )
        {
            if( windowHeight < popupTotalHeight  )
            {
                // When the popup would overflow a split window it is raised by the computed top
                // position instead of the usual vertical offset.
                m_oMenuPopup.showAsDropDown( m_ibNewForm, -nOffsetX, -popupTopPosition );
            }
            else
            {
                m_oMenuPopup.showAsDropDown( m_ibNewForm , -nOffsetX, -nOffsetY );
            }
        }
        else
        {
            m_oMenuPopup.showAsDropDown( m_ibNewForm , -nOffsetX, -nOffsetY );
        }

        m_oMenuPopup.update();

        if(m_ibNewForm != null)
        {
            m_ibNewForm.setSelected( true );
        }
    }

    /**
     * Cloud 메뉴 리스트
     */
    private void showCloudPopup()
    {
        // Any open popup is closed first so only one is tracked at a time.
        dismissPopupWindow();                                                                       // 기존 팝업이 열려 있는경우 삭제
        ArrayList<WebAccountListItem> accountList = WebAccountManager.getInstance( this ).getWebAccountList();
        boolean isAccount = true;

        // With no stored account, one row per configured web storage service is listed, in
        // WSConfigDataList order with serviceType equal to the index, and no add-account row is
        // appended.
        if( accountList == null || accountList.size() == 0 )                                        // 계정정보가 데이터가 없는 경우
        {
            isAccount = false;

            if( WebStorageAPI.WSConfigDataList != null && accountList.isEmpty() )
            {
                for( int i = 0; i < WebStorageAPI.WSConfigDataList.size(); i++ )
                {
                    WebAccountListItem item = new WebAccountListItem();
                    item.isFolder       = true;
                    item.isAccount      = false;
                    item.type           = 0;
                    item.name           = WebStorageAPI.WSConfigDataList.get( i ).WSName;
                    item.serviceType    = i;
                    accountList.add( item );
                }
            }
        }

        // Each installable package adds a row carrying its path; serviceType is its index in
        // MyApplication.m_oPackageList, which the adapter uses to fetch the icon.
        if( MyApplication.m_oPackageList != null && !MyApplication.m_oPackageList.isEmpty() )
        {
            WebPackageManager packageManager = WebPackageManager.getInstance( this );

            for( int i = 0; i < MyApplication.m_oPackageList.size(); i++ )
            {
                WebAccountListItem item = new WebAccountListItem();

                item.isFolder       = true;
                item.isAccount      = false;
                item.type           = 0;
                item.name           = packageManager.getServiceName( MyApplication.m_oPackageList.get( i ) );
                item.path           = MyApplication.m_oPackageList.get( i );
                item.serviceType    = i;

                accountList.add( item );
            }
        }

        if( isAccount )
        {
            accountList.add( getAddAccountMenuItem() );                                             // ADD ACCOUNT 설정
        }

        m_oAccountAdapter       = new AccountAdapter( this, accountList );                                      // 데이터 설정

        LayoutInflater inflater = ( LayoutInflater )getSystemService( LAYOUT_INFLATER_SERVICE );       //view layout process화면 inflater
        View popupView          = inflater.inflate( R.layout.po_home_cloud_popup, null );               //레이아웃 정보를 얻음
        ListView listView           = ( ListView )popupView.findViewById( R.id.po_cloud_list );
        listView.setAdapter( m_oAccountAdapter );
        listView.setOnItemClickListener( m_oAccountListener );

        // Long-click removal is wired only when real accounts are listed; non-account rows just
        // consume the long-click.
        if( isAccount )
        {
            listView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick( AdapterView<?> parent, View v, int position, long id )
                {
                    WebAccountListItem account = ( WebAccountListItem )m_oAccountAdapter.getItem( position );
                    if( account == null || !account.isAccount )
                        return true;
                    String serviceName = WebStorageAPI.WSConfigDataList.get( account.serviceType ).WSName;

                    // The device-configured cloud account cannot be removed here; others are
                    // stored in m_oRemoveItem and a confirmation dialog opens.
                    if( DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals( serviceName ) )
                    {
                        onToastMessage( getString( R.string.po_err_delete_device_config_account ) );
                    }
                    else if( isAddAccountItem( account ) == false )
                    {
                        m_oRemoveItem = account;
                        m_oFileDialog = new FileManagerDialog( OfficeHomeActivity.this, account );
                        m_oFileDialog.removeAccountDlg( account.name );

                    }

                    return true;
                }
            } );
        }

        if( CMModelDefine.B.USE_BUBBLE_POPUP() )
        {
            
            // 버블팝업
            int popupWindowWidth        = 0;
            // Width bounds: at least 205.33 dp, at most 258.67 dp in portrait or 338.67 dp in
            // landscape, where at most 4 rows are shown instead of 8.
            int nMinWidth               = Utils.dipToPixel( this, NEW_FORM_POPUP_WIDTH + 2 ); // 여유 분: 2
            int nMaxWidth               = Utils.dipToPixel( this, 258.67f );
            int nMaxCount               = 8;

            if( m_nOrientation == Configuration.ORIENTATION_LANDSCAPE )
            {
                nMaxWidth = Utils.dipToPixel( this, 338.67f );
                nMaxCount = 4;
            }

            TextView tvWidthTest = new TextView( this );
            tvWidthTest.setWidth( nMaxWidth );
            tvWidthTest.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 17.33f );

            // Widest name in pixels at 17.33 dp text, each glyph counted one pixel wider. Example:
            // names of 180 and 240 px give 240, plus 53 dp for icon and padding, then clamped to
            // the bounds.
            for( int i = 0; i < m_oAccountAdapter.getCount(); i++ ) 
            {
                WebAccountListItem item = ( WebAccountListItem )m_oAccountAdapter.getItem( i );

                float[] widths = new float[ item.name.length() ];
                int nWidth = 0;
                int nCount = tvWidthTest.getPaint().getTextWidths( item.name, widths );

                for( int j = 0; j < nCount; j++ )
                {
                    nWidth += widths[j] + 1;
                }

                if( popupWindowWidth < nWidth )
                {
                    popupWindowWidth = nWidth;
                }
            }

            popupWindowWidth += Utils.dipToPixel( this, 17.0f + 36.0f ); // icon img width + padding + extral
            if( popupWindowWidth < nMinWidth )
                popupWindowWidth = nMinWidth;
            
            if( popupWindowWidth > nMaxWidth )
                popupWindowWidth = nMaxWidth;

            int nItemCount = accountList.size();

            // With a device cloud and more than one row, the height is computed for one row fewer.
            if( DeviceConfig.DeviceCloud.useDeviceCloud() && nItemCount > 1 )
                --nItemCount;

            if( nItemCount > nMaxCount )
                nItemCount = nMaxCount;

            // Height = 17 dp + 43.34 dp per row. Example: three accounts plus the add row in
            // portrait: 17 + 4·43.34 = 190.36 dp worth of pixels.
            int popupWindowHeight = Utils.dipToPixel( this, 17.0f ) + Utils.dipToPixel( this, 43.34f ) * nItemCount;

            m_oMenuPopup = new PopupWindow( popupView, popupWindowWidth, popupWindowHeight );
            m_oMenuPopup.setBackgroundDrawable( getResources().getDrawable( R.drawable.popover_bg_homeclouds ) );
            m_oMenuPopup.setFocusable( true );
            m_oMenuPopup.setTouchable( true );
            m_oMenuPopup.setOutsideTouchable( true );
            m_oMenuPopup.setClippingEnabled( false );
            m_oMenuPopup.setOnDismissListener( m_oDismissListener );
            // Dropped under the clouds button, shifted left by half the popup width less 36 dp and
            // raised 10 dp, so it sits roughly centred on the button.
            m_oMenuPopup.showAsDropDown( m_ibClouds, -( popupWindowWidth / 2 ) + Utils.dipToPixel( this, 36.0f ), -Utils.dipToPixel( this, 10.0f ) );
            m_oMenuPopup.update();
        }
        else
        {
            // AlertDialog
            if( Build.VERSION.SDK_INT > 11 )
                mCloudsPopup = new AlertDialog.Builder( this, AlertDialog.THEME_TRADITIONAL ).setTitle( R.string.po_title_clouds ).setAdapter( m_oAccountAdapter, mOnClickAccountListener ).create();
            else
                mCloudsPopup = new AlertDialog.Builder( this ).setTitle( R.string.po_title_clouds ).setAdapter( m_oAccountAdapter, mOnClickAccountListener ).create();

            // Above API 11 the dialog is built with the traditional theme. Long-click removal has
            // to be attached to the dialog's own list view, since setAdapter only installs click
            // handling.
            ListView lstView = mCloudsPopup.getListView();
            
            if( isAccount )
            {
                lstView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener(){
                    @Override
                    public boolean onItemLongClick( AdapterView<?> parent, View v, int position, long id )
                    {
                        WebAccountListItem account = ( WebAccountListItem )m_oAccountAdapter.getItem( position );
                        if( account == null || !account.isAccount )
                            return true;
                        String serviceName = WebStorageAPI.WSConfigDataList.get( account.serviceType ).WSName;

                        if( DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals( serviceName ) )
                        {
                            onToastMessage( getString( R.string.po_err_delete_device_config_account ) );
                        }
                        else if( isAddAccountItem( account ) == false )
                        {
                            m_oRemoveItem = account;
                            m_oFileDialog = new FileManagerDialog( OfficeHomeActivity.this, account );
                            m_oFileDialog.removeAccountDlg( account.name );

                        }
                        return true;
                    }
                } );

            }
            
            // Touches outside do not close the dialog; it closes through a list choice, back, or
            // dismissPopupWindow.
            mCloudsPopup.setCanceledOnTouchOutside( false );
            mCloudsPopup.show();
        }
    }

    // Account를 추가하기 위한 체크 함수
    private boolean isAddAccountItem( WebAccountListItem item )
    {
        // The add-account row is recognised only by its name matching the localized add string;
        // null returns false.
        if( item != null && item.name.equals( getString( R.string.cm_account_add ) ) )
            return true;
        return false;
    }

    // sync 계정 삭제
    public void onRemoveSyncAccount()
    {
        // The progress dialog cannot be cancelled, and its key listener consumes every key except
        // system keys, so the user waits for the worker to finish.
        m_oProgressDialog = new ProgressDialog( this );
        m_oProgressDialog.setMessage( getString( R.string.fm_msg_progress_progress ) );
        m_oProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        m_oProgressDialog.setCanceledOnTouchOutside( false );
        m_oProgressDialog.setCancelable( false );
        m_oProgressDialog.setOnKeyListener( new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
            {
                return !Utils.isSystemKey( keyCode );
            }
        } );
        m_oProgressDialog.show();

        // The worker removes the data of the account in m_oRemoveItem off the UI thread, then
        // signals completion through m_oHandler back on the UI thread.
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                WebStorageAPI webAPI = WebStorageAPI.getInstance();
                webAPI.removeAccountData( getApplicationContext(), m_oRemoveItem.serviceType, m_oRemoveItem.name, m_oRemoveItem.authToken1, m_oRemoveItem.authToken2 );
                m_oHandler.sendEmptyMessage( HANDLE_MESAGE_REMOVE_COMPLETE );
            }
        } ).start();

    }

    /**
     * 계정삭제
     */
    public void onRemoveAccount()
    {
        // Sync data present and the account's service named as DeviceConfig's sync service:
        // removal goes to the worker thread. Otherwise the account is deleted and logged out right
        // here, and completion is signalled at once.
        if( WebStorageAPI.WSSyncData != null && WebStorageAPI.WSConfigDataList.get( m_oRemoveItem.serviceType ).WSName.equals( DeviceConfig.Selvas.getServiceName() ) )
        {
            onRemoveSyncAccount();
        }
        else
        {
            WebAccountManager.getInstance( this ).deleteAccount( m_oRemoveItem );
            WebStorageAPI.getInstance().logout( this, m_oRemoveItem.serviceType, m_oRemoveItem.name );

            m_oHandler.sendEmptyMessage( HANDLE_MESAGE_REMOVE_COMPLETE );
        }
    }

    private void onPostRemoveAccount()
    {
        // Reloads stored accounts, appends the add-account row, hands the list to the current
        // adapter and reopens the cloud popup, which rebuilds its list again.
        ArrayList<WebAccountListItem> accountList = WebAccountManager.getInstance( this ).getWebAccountList();
        accountList.add( getAddAccountMenuItem() );

        if( accountList != null && accountList.size() > 0 )
        {
            m_oAccountAdapter.m_oAccountList = accountList;
            m_oAccountAdapter.notifyDataSetChanged();
            showCloudPopup();
        }
        else
        {
            dismissPopupWindow();
        }
    }

    // 추가하기를 위한 item 추가하는 부분
    private WebAccountListItem getAddAccountMenuItem()
    {
        // serviceType -1 keeps this row off both icon lookups in the adapter; isAddAccountItem
        // finds it by name.
        WebAccountListItem item = new WebAccountListItem();
        item.isFolder = true;
        item.isAccount = false;
        item.type = 0;
        item.name = getString( R.string.cm_account_add );
        item.serviceType = -1;
        return item;
    }

    // toast message show
    private void onToastMessage( String message )
    {
        // Null or empty text is ignored; otherwise the toast runnable is posted to the main
        // handler.
        m_strToastMsg = message;

        if( m_strToastMsg == null || m_strToastMsg.length() == 0 )
            return;

        m_oHandler.post( m_runToastMsg );
    }

    private void setMenuItems( Menu menu )
    {
        // Menu ids 7 (help) and 8 (settings) must match the cases in onOptionsItemSelected.
        int index = 0;
        menu.add( 0, 7, index, R.string.po_menu_item_help ).setIcon( R.drawable.ico_menu_help );
        ++index;

        menu.add( 0, 8, index, R.string.po_menu_item_setting ).setIcon( R.drawable.ico_menu_settings );
        ++index;
    }

    public void onHelp()
    {
        // If the network alarm is due under preference 99, a WLAN or mobile data warning is shown
        // whose buttons decide whether help opens; otherwise help opens directly.
        if( CMModelDefine.isShowConnetNetWorkPopup( mActivity, 99 ) )
        {
            LayoutInflater inflater = ( LayoutInflater )mActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            View layout = inflater.inflate( R.layout.cm_alarm_connect_network, null );
            TextView tv = (TextView) layout.findViewById( R.id.tv_alarm_connet_network );

            if( Utils.getIsConnectWlan(mActivity) )
            {
                tv.setText( R.string.cm_alarm_connet_network_wlan_body );
                DialogManager.instance().show(mActivity, DialogManager.DialogType.ARARM_WLAN_USE, mActivity, onNetWorkUseAlarmClickListener, onNetWorkUseAlarmCancelListener );
            }
            else
            {
                tv.setText( R.string.cm_alarm_connet_network_mobile_body );
                DialogManager.instance().show(mActivity, DialogManager.DialogType.ARARM_MOBILE_USE, mActivity, onNetWorkUseAlarmClickListener, onNetWorkUseAlarmCancelListener );
            }
        }
        else
        {
            connectHelpPage();
        }
    }

    public void connectHelpPage()
    {
        // A null help URL from NoticeNotifyManager falls back to the URL string resource.
        String strUrl = NoticeNotifyManager.getHelpUrl( this );
        if(strUrl==null) strUrl = getString(R.string.po_url_help);

        if( CMModelDefine.B.USE_WEB_VIEW() )
       {
            Intent intent = new Intent( this, OfficeWebView.class );
            intent.putExtra( "key_web_title", R.string.po_web_title_help );
            intent.putExtra( "key_web_url", strUrl );
            startActivity( intent );
        }
        else
        {
            Intent intent = new Intent( Intent.ACTION_VIEW );
            Uri uri = Uri.parse( strUrl );
            intent.setData( uri );
            startActivity( intent );
        }
    }

    public void onCheckboxClicked( View view )
    {
        // Records the alarm dialog's checkbox state in isNetWorkPopupNotShow; it is stored only
        // when the positive button is pressed.
        boolean checked = ((CheckBox) view).isChecked();

        switch( view.getId() ){
        case R.id.check_box_alarm_connet_network :
            isNetWorkPopupNotShow = checked;
            break;
        default :
            break;
        }
    }

    public void onSetting()
    {
        // Settings opens for a result with the engine version string and an internal-mode flag set
        // to true.
        Intent intent = new Intent( this, SettingActivity.class );
        intent.putExtra( "key_version", getString( R.string.engine_version ) );
        intent.putExtra( "key_interanl_mode", true );
        startActivityForResult( intent, Request.DIALOG_OPEN_SETTINGS );
    }

    @Override
    public void isSdCardAction( String nowAction )
    {
        // An open removal dialog is notified and any context menu closed before the carousel
        // reacts to the broadcast.
        if( m_oFileDialog != null && m_oFileDialog.isShowing() )
        {
            m_oFileDialog.onSDCardRemoved();
        }

        closeContextMenu();                             // file list에서 context menu가 열려 있는 상태에서 SD카드 삭제가 되는 경우 예외처리

        if( nowAction.equals( Intent.ACTION_MEDIA_UNMOUNTED ) )
        {
            // Unmount: pausing and resuming makes the carousel rebuild for the missing card.
            if( m_oUiTiffanyRecent != null ) // sdCard 제거시 뷰 초기화를 위해
            {
                m_oUiTiffanyRecent.onPause();
                m_oUiTiffanyRecent.onResume();
            }
        }
        else if( nowAction.equals( Intent.ACTION_MEDIA_MOUNTED ) )
        {
            if( m_oUiTiffanyRecent != null ) // sdCard 추가시 뷰 초기화를 위해
            {
                m_oUiTiffanyRecent.onPause();
                m_oUiTiffanyRecent.onResume();

                // Mount: reload at once, then after 5000 ms refresh the database and reload again;
                // the carousel may have been destroyed in the meantime, hence the null check.
                m_oHandler.postDelayed( new Runnable(){
                    public void run(){

                        if( m_oUiTiffanyRecent != null )
                        {
                            m_oUiTiffanyRecent.updateDB();
                            m_oUiTiffanyRecent.onPause();
                            m_oUiTiffanyRecent.onResume();
                        }
                    }
                }, MEDIA_MOUNTED_DELAY );

            }
        }
    }

    private IntentFilter getSdcardIntentFilter(){
        // Media mount broadcasts carry file URIs, so without the "file" scheme the filter would
        // not match them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( Intent.ACTION_MEDIA_UNMOUNTED );
        intentFilter.addAction( Intent.ACTION_MEDIA_MOUNTED );
        intentFilter.addDataScheme( "file" );
        return intentFilter;
    }

    /**
     * account 리스트 item를 담당하는 adapter 클래스
     *
     *
     */
    private class AccountAdapter extends BaseAdapter
    {
        /**
         * Rows are WebAccountListItem entries; the list reference is swapped directly by
         * onPostRemoveAccount before notifyDataSetChanged.
         */
        private ArrayList<WebAccountListItem> m_oAccountList    = new ArrayList<WebAccountListItem>();
        private FileListIcon m_oFileIcon                            = null;                         // 등록된 계정에 따라 아이콘 설정에 필요
        private LayoutInflater m_oInflater;

        public AccountAdapter( Context context, ArrayList<WebAccountListItem> accountList )
        {
            m_oInflater     = LayoutInflater.from( context );
            m_oFileIcon     = new FileListIcon( context );
            m_oAccountList  = accountList;
        }

        @Override
        public int getCount()
        {
            // A null list counts as zero rows; getItem returns null and getItemId returns 0 for
            // positions past the end.
            return m_oAccountList == null ? 0 : m_oAccountList.size();
        }

        @Override
        public Object getItem( int position )
        {
            return m_oAccountList != null && m_oAccountList.size() > position ? m_oAccountList.get( position ) : null;
        }

        @Override
        public long getItemId( int position )
        {
            return m_oAccountList != null && m_oAccountList.size() > position ? position : 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            // Reuses recycled row views through a ViewHolder stored as the view's tag; the item is
            // attached under a separate key so it does not replace the holder.
            ViewHolder holder = null;

            if( convertView == null )
            {
                convertView = m_oInflater.inflate( R.layout.cm_icon_cloud_menu_item, null );

                holder              = new ViewHolder();
                holder.m_ivIcon     = ( ImageView )convertView.findViewById( R.id.cm_cloud_menu_icon );
                holder.m_tvItem     = ( TextView )convertView.findViewById( R.id.cm_cloud_menu_name );
                holder.m_btnButton  = ( Button )convertView.findViewById( R.id.cm_cloud_btn_add_account );

                convertView.setTag( holder );
            }
            else
            {
                holder = ( ViewHolder )convertView.getTag();
            }

            if( Utils.isICS() )
                HoveringManager.setListTitleHoveringListener(holder.m_tvItem);

            WebAccountListItem item = ( WebAccountListItem )getItem( position );
            convertView.setTag( R.integer.tag_file_item, item );

            if( isAddAccountItem( item ) == false )
            {
                // Icon source: a package path gives the package icon via serviceType as index into
                // MyApplication.m_oPackageList; otherwise the configured service's icon; a
                // negative serviceType uses the root icon.
                if( item.serviceType > -1 )
                {
                    if( item.path != null && item.path.length() > 0 )
                    {
                        WebPackageManager packageManager = WebPackageManager.getInstance( OfficeHomeActivity.this );
                        holder.m_ivIcon.setImageResource( packageManager.getServiceIcon( MyApplication.m_oPackageList.get( item.serviceType ) ) );
                    }
                    else
                    {
                        holder.m_ivIcon.setImageBitmap( WebStorageAPI.WSConfigDataList.get( item.serviceType ).WSIcon1 );
                    }
                }
                else
                {
                    holder.m_ivIcon.setImageBitmap( m_oFileIcon.getRootIcon( item.serviceType ) );
                }

                // Without the bubble popup and before HoneyComb the dialog list is drawn with
                // black text.
                if( CMModelDefine.B.USE_BUBBLE_POPUP() == false && Utils.isICS() == false && Utils.isHoneyComb() == false )
                {
                    // bubble popup 미사용 + HoneyComb 이전 버전에서는 글자색을 검정으로 지정
                    holder.m_tvItem.setTextColor( getResources().getColor( R.color.color_black ) );
                }

                holder.m_tvItem.setText( item.name );
                holder.m_ivIcon.setVisibility( View.VISIBLE );
                holder.m_tvItem.setVisibility( View.VISIBLE );
                holder.m_btnButton.setVisibility( View.GONE );
            }
            else
            {
                // The add-account row shows only its button, hidden when a device cloud is
                // configured; the button is made unfocusable so the row itself stays selectable.
                holder.m_ivIcon.setVisibility( View.GONE );
                holder.m_tvItem.setVisibility( View.GONE );

                if( DeviceConfig.DeviceCloud.useDeviceCloud() )
                {
                    holder.m_btnButton.setVisibility( View.GONE );
                }
                else
                {
                    holder.m_btnButton.setVisibility( View.VISIBLE );
                }

                holder.m_btnButton.setFocusable( false );

                final ViewHolder buttonHolder = holder;
                // The button closes the popup, keeps a pressed look and remembers itself in
                // m_btnButton until onActivityResult resets it.
                holder.m_btnButton.setOnClickListener( new View.OnClickListener(){
                    @Override
                    public void onClick( View v )
                    {
                        dismissPopupWindow();
                        buttonHolder.m_btnButton.setBackgroundDrawable( getResources().getDrawable( R.drawable.btn_default_pressed ) );
                        m_btnButton = buttonHolder.m_btnButton;

                        Intent intent = new Intent( OfficeHomeActivity.this, AddAccountActivity.class );
                        startActivityForResult( intent, Request.DIALOG_ADD_ACCOUNT );
                    }
                } );
            }

            // The first row gets the top selector and the last the bottom selector; with a single
            // row, position 0 wins and it gets the top one.
            if( position == 0 )
                convertView.setBackgroundResource( R.drawable.fm_actionbar_list_selector_top );
            else if( position == m_oAccountList.size() - 1 )
                convertView.setBackgroundResource( R.drawable.fm_actionbar_list_selector_bottom );

            return convertView;
        }

        private class ViewHolder
        {
            ImageView m_ivIcon;
            TextView m_tvItem;
            Button m_btnButton;
        }
    }

    /**
     *
     * 네비게이션 지원 함수
     *
     */
    public void setNaviButton()
    {
        // Shows navigator slots 0 to maxRecentCount-1 and hides maxRecentCount up to panelCount-1.
        // Example: 5 recent slots and 8 panels show slots 0–4 and hide 5–7.
        int maxRecentCount = m_oUiTiffanyRecent.getMaxRecentCount();
        int panelCount = m_oUiTiffanyRecent.getPanelCount();

        // 레이아웃에 있는 네비게이션 버튼 표시
        for( int i = 0; i < maxRecentCount; i++ )
        {
            LinearLayout llNavi = getNaviLayout( i );
            if( llNavi != null )
                llNavi.setVisibility( View.VISIBLE );
        }

        for( int i = maxRecentCount; i < panelCount; i++ )
        {
            LinearLayout llNavi = getNaviLayout( i );
            if( llNavi != null )
                llNavi.setVisibility( View.GONE );
        }
    }

    public LinearLayout getNaviLayout( final int aItemIndex )
    {
        // Only indices 0–19 map to layout ids; any other index returns null, which callers skip.
        LinearLayout ivNavi = null;
        switch( aItemIndex )
        {
        case 0: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_01 ); break;
        case 1: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_02 ); break;
        case 2: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_03 ); break;
        case 3: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_04 ); break;
        case 4: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_05 ); break;
        case 5: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_06 ); break;
        case 6: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_07 ); break;
        case 7: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_08 ); break;
        case 8: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_09 ); break;
        case 9: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_10 ); break;
        case 10: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_11 ); break;
        case 11: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_12 ); break;
        case 12: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_13 ); break;
        case 13: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_14 ); break;
        case 14: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_15 ); break;
        case 15: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_16 ); break;
        case 16: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_17 ); break;
        case 17: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_18 ); break;
        case 18: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_19 ); break;
        case 19: ivNavi = ( LinearLayout )findViewById( R.id.ll_navi_20 ); break;

        default:
            break;
        }

        return ivNavi;
    }

    public ImageView getNaviImageView( final int aItemIndex )
    {
        // Same 0–19 mapping as getNaviLayout, but for the image inside each slot.
        ImageView ivNavi = null;
        switch( aItemIndex )
        {
        case 0: ivNavi = ( ImageView )findViewById( R.id.navi_01 ); break;
        case 1: ivNavi = ( ImageView )findViewById( R.id.navi_02 ); break;
        case 2: ivNavi = ( ImageView )findViewById( R.id.navi_03 ); break;
        case 3: ivNavi = ( ImageView )findViewById( R.id.navi_04 ); break;
        case 4: ivNavi = ( ImageView )findViewById( R.id.navi_05 ); break;
        case 5: ivNavi = ( ImageView )findViewById( R.id.navi_06 ); break;
        case 6: ivNavi = ( ImageView )findViewById( R.id.navi_07 ); break;
        case 7: ivNavi = ( ImageView )findViewById( R.id.navi_08 ); break;
        case 8: ivNavi = ( ImageView )findViewById( R.id.navi_09 ); break;
        case 9: ivNavi = ( ImageView )findViewById( R.id.navi_10 ); break;
        case 10: ivNavi = ( ImageView )findViewById( R.id.navi_11 ); break;
        case 11: ivNavi = ( ImageView )findViewById( R.id.navi_12 ); break;
        case 12: ivNavi = ( ImageView )findViewById( R.id.navi_13 ); break;
        case 13: ivNavi = ( ImageView )findViewById( R.id.navi_14 ); break;
        case 14: ivNavi = ( ImageView )findViewById( R.id.navi_15 ); break;
        case 15: ivNavi = ( ImageView )findViewById( R.id.navi_16 ); break;
        case 16: ivNavi = ( ImageView )findViewById( R.id.navi_17 ); break;
        case 17: ivNavi = ( ImageView )findViewById( R.id.navi_18 ); break;
        case 18: ivNavi = ( ImageView )findViewById( R.id.navi_19 ); break;
        case 19: ivNavi = ( ImageView )findViewById( R.id.navi_20 ); break;

        default:
            break;
        }

        return ivNavi;
    }

    public void setNavigator( int aItemIndex )
    {
        // The index goes into a field and the work is posted to the main handler, so it runs on
        // the UI thread and uses the newest index set when it executes.
        m_nRequestNaviPisition = aItemIndex;

        m_oHandler.post( new Runnable(){
            @Override
            public void run()
            {
                if( m_oUiTiffanyRecent != null ){
                    final int m_nThumbnailCount = m_oUiTiffanyRecent.getThumbnailCount();

                    // Requests beyond the current thumbnail count are ignored. Otherwise slots
                    // with a thumbnail get the selectable image, the rest the normal one, and the
                    // requested slot the selected image.
                    if( m_nRequestNaviPisition < m_nThumbnailCount )
                    {
                        CMLog.d( tag, "setNavigator() run(), m_nRequestNaviPisition = " + m_nRequestNaviPisition + ", m_nThumbnailCount = " + m_nThumbnailCount );

                        //모든 네비게이션 버튼 기본 상태로 변경
                        for( int i = 0; i < CMModelDefine.I.MAX_RECENT_COUNT(); i++ )
                        {
                            ImageView ivNavi = getNaviImageView( i );
                             if( ivNavi != null )
                             {
                                 if( i < m_nThumbnailCount )
                                 {
                                     // 썸네일이 있다 : 선택 가능
                                     ivNavi.setImageResource( R.drawable.home_navi_landscape_selected_02 );
                                 }
                                 else
                                 {
                                     // 썸네일이 없다 : 선택 불가능
                                     ivNavi.setImageResource( R.drawable.home_navi_landscape_normal );
                                 }
                             }
                        }

                        // 선택된 네비게이션 버튼만 선택된 상태로 변경
                        ImageView ivNavi = getNaviImageView( m_nRequestNaviPisition );
                        if( ivNavi != null )
                            ivNavi.setImageResource( R.drawable.home_navi_landscape_selected_01 );
                    }
                }
            }
        } );
    }

    /*
     *
     * 파일 생성시 Popup Window 배경 크기 조정하는 함수
     *
     */
    public int[] fitToTheItemWidth( int popupWindowWidth, int nOffsetX )
    {
        // Measures each item at 17.33 sp: 1 dp plus a 42.67 dp icon for ids 20–26, the text width,
        // one extra pixel per character, and 4 dp on each side.
        TextView tvTemp = new TextView( this );

        if( tvTemp != null )
        {
            tvTemp.setWidth( popupWindowWidth );
            tvTemp.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17.33f );

            int imgMargin       = Utils.dipToPixel( this, 1.0f );
            int txtMargin       = Utils.dipToPixel( this, 4.0f );
            int nImageWidth     = Utils.dipToPixel( this, 42.67f );
            int nItemWidth      = 0;
            int itemTotalNumber = m_oActionList.size();

            for( int i = 0; i < itemTotalNumber; i++ )
            {
                FileActionBarItem item = m_oActionList.get(i);
                int nItemTextWidth     = 0;

                if( item.m_nMenuId >= 20 && item.m_nMenuId <= 26 )
                    nItemTextWidth += imgMargin + nImageWidth;

                nItemTextWidth += ( int )tvTemp.getPaint().measureText( item.m_strText );
                nItemTextWidth += item.m_strText.length();
                nItemTextWidth += ( txtMargin * 2 );

                // extra width( icon img width + padding + lenght + extral )
                if( nItemWidth < nItemTextWidth )
                    nItemWidth = nItemTextWidth;
            }

            // If the widest item exceeds the width, both grow by the same amount. Example: width
            // 300 and widest item 340 return {340, offset + 40}, so the popup extends 40 px
            // further left.
            if( popupWindowWidth < nItemWidth )
            {
                nOffsetX += nItemWidth - popupWindowWidth;
                popupWindowWidth = nItemWidth;
            }
        }

        int[] result = {popupWindowWidth, nOffsetX};
        return result;
    }

    /*
     *
     *  menu option delay 반환해주는 함수
     */
    private  int getOptionMenuDelay()
    {
        // Delay in ms before openOptionsMenu is retried while the carousel is still loading.
        return 100;
    }

    /*
     *
     * 사용자 등록 완료 여부
     */
    private boolean getStateUserRegisterAdded()
    {
        // True only after registration has stored success; false when the key is missing.
        SharedPreferences pref = getSharedPreferences( "PolarisDocumentMaster", 0 );
        boolean isViewDialog = pref.getBoolean( "UserRegisterSuccess", false );

        return isViewDialog;
    }

    /*
     *
     * 사용자 등록 연기 후 7일이 지나지 않았는지 확인
     */
    private boolean isExpirationWeek()
    {
        // True when the postpone flag is set and fewer than seven days have passed since the
        // stored time. Example: stored day 0, checked day 3 gives true; checked day 8 gives false.
        // A missing time reads as "0", the start of the epoch.
        SharedPreferences pref = getSharedPreferences( "PolarisDocumentMaster", 0 );
        boolean isExpire = pref.getBoolean( "UserRegisterShowAfterWeek", false );

        if( isExpire )
        {
            Calendar cCurTime   = new GregorianCalendar();
            String strOldTime   = pref.getString( "UserRegisterCurTime", "0" );
            Calendar cOldTime   = new GregorianCalendar();
            cOldTime.setTimeInMillis( Long.parseLong( strOldTime ) );

            cOldTime.add( Calendar.DAY_OF_MONTH, 7 );
            if( cOldTime.compareTo( cCurTime ) > 0 )
            {
                return true;
            }
        }

        return false;
    }


    /**
     * TempFloder에 가장 상위 경로에 있는 .apk파일을 삭제한다.
     */
    public void deleteAPKFile()
    {
        // Removes files ending in .apk, in any letter case, directly inside the temporary folder;
        // subfolders are not visited.
        String tempPath = FileUtils.createCustomPath( CMModelDefine.CUSTOM_TEMP_PATH, "polarisTemp", CMDefine.OfficeDefaultPath.TEMP_PATH, this );
        
        if( tempPath != null )
        {
            try
            {
                File polarisTempPath = new File( tempPath );
                
                if( polarisTempPath.isDirectory() )
                {
                    File[] files = polarisTempPath.listFiles();
                    
                    for( int i = 0; i < files.length; i++ ){
                        
                        if( files[i].isFile() &&  files[i].getName().toLowerCase().endsWith( ".apk" ))
                            files[i].delete();
                    }
                }
            } catch(NullPointerException e){
                e.printStackTrace();
            }
        }
        else
        {
            CMLog.w(tag, "Custome path could not be created!");
        }
    }

    public void initWebstorage()
    {
        // The first call traces the current stack through CMLog and sets the shared flag; the next
        // call only clears it, so calls alternate between the two branches.
        if( init_registered == false )
        {
            CMLog.trace(new Throwable().getStackTrace());
            init_registered = true;
        }
        else
            init_registered = false;
    }
}
