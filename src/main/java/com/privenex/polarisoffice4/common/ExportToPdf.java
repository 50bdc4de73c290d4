/*
 * Collects a file name and target folder for a PDF export and hands the chosen path back to the
 * calling activity. onCreate decodes the packed mode/type extra, derives the default folder and
 * base name from the current file, and wires up the name field, the folder button and two
 * broadcast receivers. The text watcher, the Enter key, the folder picker result and the title-bar
 * button each re-run checkFile, so confirming is blocked while the name is blank, starts with a
 * dot or matches a PDF already in the folder. actionTitleBarButtonClick returns the path under
 * key_new_file with RESULT_OK. onCreate cancels when the type has no extension or the mode is
 * neither 0 nor 1. A close broadcast, or an unmount that removes the source file, just finishes
 * the activity.
 */
package com.privenex.polarisoffice4.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.FileError;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.dialog.FileSelectActivity;

import java.io.File;

public class ExportToPdf extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, E.EV_DOCEXTENSION_TYPE
{
    /**
     * m_nMode and m_nType are the upper and lower 16-bit halves of the key_content_mode extra,
     * split in onCreate.
     */
    private int m_nMode;
    private int m_nLocaleCode;
    private int m_nType;

    private FileInputFilter m_oInputFilter = null;
    private SdCardEvent m_oSDReceiver = null;
    /**
     * Set from m_oItem.getAbsolutePath() in mode 0 and m_oItem.getPath() in mode 1; passed to the
     * folder picker and tested for existence when the card is unmounted.
     */
    private String m_strOriginFile;

    /**
     * Holds the target folder (path), base name and extension; path is changed by the folder
     * picker and by unmount handling, and checkFile and the returned path are both built from it.
     */
    private FileListItem m_oItem = new FileListItem();

    /**
     * Last orientation applied through Utils.setScreenMode; onConfigurationChanged compares
     * against it so the screen mode is only reapplied on a real change.
     */
    private int m_nOrientation = Configuration.ORIENTATION_UNDEFINED;
    private int m_nOrgOrientation = Configuration.ORIENTATION_UNDEFINED;

    private IntentFilter m_oCloseFilter = null;
    private CloseActionReceiver m_oCloseReceiver = null;

    private AlertTextWatcher m_oTextWatcher = null;

    private TextView mExtentionType = null;
    private ImageView mEditIcon = null;
    private LinearLayout mBottomColor = null;
    private EditText m_etFileName = null;

    /**
     * Created once and then reused, so each new error replaces the text of the same toast instead
     * of stacking a new toast per keystroke.
     */
    private Toast m_ToastMsg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.fm_export_pdf );

        mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 2);

        mActionTitleBar.setTitle( R.string.dm_export_to_pdf );
        mActionTitleBar.setButtonEnabled( true );
        mActionTitleBar.show();

        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

        m_nOrientation = getResources().getConfiguration().orientation;
        m_nOrgOrientation = m_nOrientation;

        Utils.setScreenMode(getWindow(), m_nOrientation);

        m_oItem.type = 1;

        Intent i = getIntent();
        i.getIntExtra( "key_filename", 0 );

        mExtentionType = (TextView)findViewById( R.id.saveas_editformat );
        mEditIcon = (ImageView) findViewById( R.id.saveas_editicon );
        mBottomColor = (LinearLayout) findViewById( R.id.action_titlebar_bottom_color );

        mExtentionType.setText( "." + getResources().getString( R.string.dm_type_pdf ) );

        // 상위 16비트는 mode, 하위 16비트는 문서 type
        int nOption = i.getIntExtra( "key_content_mode", 0 );
        // Example: an extra of 0x10003 gives mode 0x10003 / 0x10000 = 1 and type 0x10003 % 0x10000
        // = 3.
        m_nMode = nOption / 0x10000;
        m_nType = nOption % 0x10000;

        // Dereferenced at once, so callers must always supply key_current_file.
        String curFile = i.getStringExtra( "key_current_file" );
        int index = curFile.lastIndexOf( '/' );
        if( index >= 0 )
        {
            // Splits at the last slash, e.g. "/a/b/report.docx" gives folder "/a/b" and leaves
            // "report.docx" for the name.
            m_oItem.path = curFile.substring( 0, index );
            // 파일명 길이 제한
            curFile = curFile.substring( index+1 );
            if( curFile.length() > FMDefine.MAX_FILENAME_LENGTH )
                curFile = curFile.substring( 0, FMDefine.MAX_FILENAME_LENGTH );

            // 내부 디렉토리나 외부 파일 경로인 경우 기본 저장소로 변경
            if( m_oItem.path.contains("data/com.") || m_oItem.path.contains( CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH) )
            {
                m_oItem.path = Environment.getExternalStorageDirectory().toString();
            }

            if ( CMModelDefine.isKkExternalFile(m_oItem.path) || Utils.isKnoxMode(getApplicationContext()) )
            {
                m_oItem.path = Environment.getExternalStorageDirectory().toString();
            }
        }
        else
            m_oItem.path = Environment.getExternalStorageDirectory().toString();

        // Only the last extension is stripped: "report.v2.docx" becomes "report.v2", while ".docx"
        // becomes an empty name.
        index = curFile.lastIndexOf( '.' );
        if( index >= 0 )
            m_oItem.name = curFile.substring( 0, index );
        else
            m_oItem.name = curFile;

        // A null extension means an unsupported document type. The activity cancels before any
        // receiver is registered, which is why onDestroy null-checks both receivers.
        m_oItem.ext = FileUtils.getFileExtension(m_nType,false);
        if( m_oItem.ext == null )
        {
            setResult( RESULT_CANCELED );
            finish();
            return;
        }

        if( m_nMode == 0 )
        {
            m_strOriginFile = m_oItem.getAbsolutePath();
        }
        else if( m_nMode == 1 )
        {
            m_strOriginFile = m_oItem.getPath();
        }
        else
        {
            setResult( RESULT_CANCELED );
            finish();
            return;
        }

        // Registered with the filter from getSdcardIntentFilter and unregistered in onDestroy.
        m_oSDReceiver = new SdCardEvent();
        m_oSDReceiver.setSdListener(this);
        registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

        m_oCloseReceiver = new CloseActionReceiver();
        m_oCloseFilter = new IntentFilter();
        m_oCloseFilter.addAction( "com.privenex.polarisoffice4.CLOSE" );
        // Passing a permission means only broadcasters that hold it can trigger
        // CloseActionReceiver.
        registerReceiver( m_oCloseReceiver, m_oCloseFilter, "com.privenex.polarisoffice4.permission.BROADCAST", null );

        m_etFileName = (EditText)findViewById( R.id.saveas_editname );
        m_etFileName.setHighlightColor( getResources().getColor( R.color.cm_edit_text_highlight ) );
        m_etFileName.setText( m_oItem.name );
        // The whole name is preselected, so typing replaces it outright.
        m_etFileName.setSelection( 0, m_oItem.name.length() );
        m_etFileName.setOnClickListener( mEditTextClick );
        m_etFileName.setOnKeyListener( mEditTextKeyListener );

        // 파일명 입력 필터
        m_oInputFilter = new FileInputFilter( this );
        m_etFileName.setFilters( m_oInputFilter.getFilters() );

        Button btnFolder = (Button)findViewById( R.id.saveas_folder );
        btnFolder.setText( m_oItem.path );
        btnFolder.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    Intent folderSelect = new Intent( ExportToPdf.this, FileSelectActivity.class );
                    folderSelect.putExtra( "key_current_file", m_strOriginFile );
                    folderSelect.putExtra( "key_current_folder", m_oItem.getPath() );
                    folderSelect.putExtra( "key_interanl_mode", 13 );
                    // The picker's answer comes back through onActivityResult, which reads
                    // key_new_folder and ignores the request code.
                    startActivityForResult( folderSelect, 1 );
                }
            }
        );

        // The watcher is attached only after setText on the field, so filling in the default name
        // does not fire its toasts.
        m_oTextWatcher = new AlertTextWatcher( mActionTitleBar.getButton() );
        m_etFileName.addTextChangedListener( m_oTextWatcher );

        checkFile( m_etFileName.getText().toString() );

        // 키보드를 항상 보이고 화면 크기를 조정
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    @Override
    public void isSdCardAction(String nowAction)
    {
        // Only unmount events matter, matching the single action in getSdcardIntentFilter.
        if( nowAction.equals( Intent.ACTION_MEDIA_UNMOUNTED ) )
        {
            File file = new File(m_strOriginFile);
            // If the source file is gone the export closes; otherwise, only a vanished target
            // folder is reset to the storage root and shown on the button.
            if( file.exists() == false )
            {
                finish();
            }
            else
            {
                file = new File(m_oItem.getPath());
                if( file.exists() == false )
                {
                    m_oItem.path = Environment.getExternalStorageDirectory().toString();
                    Button btnFolder = (Button)findViewById( R.id.saveas_folder );
                    btnFolder.setText( m_oItem.path );
                }
            }
        }
    }

    View.OnClickListener mEditTextClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            EditText et = (EditText)v;
	    et.setTextColor( Color.BLACK );
        }
    };

    View.OnKeyListener mEditTextKeyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey( View v, int keyCode, KeyEvent event )
        {
            switch( keyCode )
            {
            case KeyEvent.KEYCODE_ENTER:
                String name = ((EditText)v).getText().toString();
                // Enter submits only for a non-blank name whose first character is not a dot;
                // returning false leaves the key unconsumed for the EditText.
                if( name.trim().length() > 0 && name.charAt( 0 ) != '.' )
                    actionTitleBarButtonClick();
                break;
            }
            return false;
        }
    };

    @Override
    public void onLocaleChange(int nLocale)
    {

    }

    @Override
    public IntentFilter getSdcardIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: URI, so the filter needs this scheme for them to match.
        intentFilter.addDataScheme("file");

        return intentFilter;
    }

    public void onToastMessage( int err )
    {
        // The negative codes used in this class (-3, -9) are turned into message text by
        // FileError.getErrorMessage.
        String errMsg = FileError.getErrorMessage(this, err);
        if(m_ToastMsg==null)
        {
        	m_ToastMsg = Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT);
        }else
        {
        	m_ToastMsg.setText(errMsg);
        }
        // - Toast의 메시지를 중앙에 위치하도록한다.
        m_ToastMsg.setGravity( Gravity.CENTER_VERTICAL, 0, 0 );
        m_ToastMsg.show();
    }

    private class AlertTextWatcher implements TextWatcher
    {
        private Button button;

        public AlertTextWatcher( Button button )
        {
            this.button = button;
        }

        @Override
        public void afterTextChanged( Editable s )
        {
            return;
        }

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after )
        {
            return;
        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count )
        {
            // The dot test uses the untrimmed value, so " .x" passes it. A blank name disables the
            // button without a toast, a leading dot shows error -9, and an existing file shows
            // error -3.
            String value = s.toString();
            int nLen = value.trim().length();

            if( nLen == 0 )
            {
                mActionTitleBar.setButtonEnabled( false );
            }
            else if( value.charAt( 0 ) == '.' )
            {
                onToastMessage( -9 );
                mActionTitleBar.setButtonEnabled( false );
            }
            else
            {
                if( checkFile( value ) == false )
                {
                    onToastMessage( -3 );
                    mActionTitleBar.setButtonEnabled( false );
                }
                else
                {
                    mActionTitleBar.setButtonEnabled( true );
                }
            }
        }
    }

    /**
     * Example: folder "/a" and name " doc " test "/a/doc.pdf".
     */
    private boolean checkFile( String newName )
    {
        // Returns true only when no file of that name exists yet. The name is trimmed here, as
        // in the returned path.
        File file = new File( m_oItem.getPath() + "/" + newName.trim() + "." + "pdf" );
        boolean result = false;
        if( file.exists() == false ) {
            result = true;
        }
        return result;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // soft-input 감추기
        InputMethodManager imm = ( InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );

        try
        {
            // getCurrentFocus() can return null when nothing has focus; the resulting
            // NullPointerException is caught and only logged.
            imm.hideSoftInputFromWindow( getWindow().getCurrentFocus().getWindowToken(), 0 );
        }
        catch( NullPointerException e )
        {
            CMLog.e("ExportToPdf", "null point");
        }
    }

    @Override
    protected void onDestroy()
    {
        // Both checks matter because onCreate can finish before the receivers are registered.
        if( m_oSDReceiver != null )
            unregisterReceiver( m_oSDReceiver );

        if( m_oCloseReceiver != null )
            unregisterReceiver( m_oCloseReceiver );

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the folder and the button state unchanged.
        if( resultCode != RESULT_OK )
            return;

        Button btnFolder = (Button)findViewById( R.id.saveas_folder );
        btnFolder.setText( data.getStringExtra( "key_new_folder" ) );
        // The path is read back from the button text, so the item and the label always show the
        // same folder.
        m_oItem.path = (String)btnFolder.getText();

        EditText et = (EditText)findViewById( R.id.saveas_editname );
        String name = et.getText().toString();
        // Applies the same three rules as the text watcher against the new folder, but without
        // showing a toast.
        mActionTitleBar.setButtonEnabled( name.trim().length() > 0 && name.charAt( 0 ) != '.' && checkFile( name ) );
    }

    public void actionTitleBarButtonClick()
    {
        EditText et = (EditText)findViewById( R.id.saveas_editname );
        // Checked again at confirm time, since a file of that name can appear after the watcher
        // last ran.
        if( checkFile( et.getText().toString() ) == true )
        {
            et.removeTextChangedListener( m_oTextWatcher );

            // The suffix is always ".pdf", independent of m_oItem.ext, and the trimmed name
            // matches what checkFile tested.
            String filepath = m_oItem.getPath() + "/" + et.getText().toString().trim() + ".pdf";

            Intent result = new Intent();
            result.putExtra( "key_new_file", filepath );
            setResult( RESULT_OK, result );
            finish();
        }
        else // 파일이 이미 있음..
        {
            onToastMessage( -3 );
        }
    }

    @Override
    public void onConfigurationChanged( Configuration _newConfig )
    {
        int nlocale = Utils.getLocaleType( _newConfig.locale );

        if( m_nOrientation != _newConfig.orientation )
        {
            m_nOrientation = _newConfig.orientation;

            Utils.setScreenMode( getWindow(), m_nOrientation );
        }

        // On a locale change, the title, labels and hint are reloaded from resources by hand.
        if( m_nLocaleCode != nlocale )
        {
            m_nLocaleCode = nlocale;
            setTitle( R.string.dm_export_to_pdf );

            TextView tv = (TextView)findViewById( R.id.saveas_filename );
            tv.setText( R.string.cm_hint_filename );
            tv = (TextView)findViewById( R.id.saveas_location );
            tv.setText( R.string.fm_saveas_location );

            EditText et = (EditText)findViewById( R.id.saveas_editname );
            et.setHint( R.string.cm_hint_filename );
        }

        super.onConfigurationChanged( _newConfig );
    }

    public class CloseActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            String action = intent.getAction();
            // A broadcast with no action is ignored.
            if( action != null )
            {
                if( action.equals( "com.privenex.polarisoffice4.CLOSE" ) )
                {
                    ExportToPdf.this.finish();
                }
            }
        }
    }
}
