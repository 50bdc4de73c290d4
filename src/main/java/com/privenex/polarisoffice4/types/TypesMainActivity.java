/*
 * Hosts five document-type tabs, each running a TypesListActivity started with a different
 * "key_search_type" extra, and finishes with an Intent result when the user picks a folder or a
 * storage. onCreate inflates one indicator view per tab and then calls setTabWidget, which adds
 * the tabs, restores the saved tab index and applies the orientation-dependent tab bar height. The
 * list activity registers itself through setContext; that reference is then used for
 * confirm-dialog answers, orientation changes and locale changes. The selected tab index is stored
 * in a RuntimeConfig int preference in onDestroy and read back in onCreate.
 */
package com.privenex.polarisoffice4.types;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.define.PODefine.Result;


public class TypesMainActivity extends TabActivity
{
	private static final String TAB_STRING_ID_DOC = "TAB_DOC";
	private static final String TAB_STRING_ID_XLS = "TAB_XLS";
	private static final String TAB_STRING_ID_PPT = "TAB_PPT";
	private static final String TAB_STRING_ID_TXT = "TAB_TXT";
	private static final String TAB_STRING_ID_PDF = "TAB_PDF";
	
	private static final int SEARCH_DIALOG_CONFIRM = 0;

	/**
	 * List activity that registered itself through setContext; it stays null until one does, so
	 * every use of it is null-checked.
	 */
	private TypesListActivity m_oCurrentContext = null;//context-> ListActivity	
    /**
     * Starts at 0 and is first set when setTabWidget calls onOrientationChanged;
     * onConfigurationChanged compares against it to skip re-layout when the orientation is
     * unchanged.
     */
    private int m_nOrientation = 0;
    /**
     * Locale type recorded at creation and on each change, so onConfigurationChanged reacts only
     * to a real locale switch.
     */
    private int m_nLocaleCode = 0;
    
    /**
     * Kept so onLocaleChanged can relabel the dialog's buttons and message while it is showing.
     */
    private AlertDialog m_oConfirmDialog = null;
    /**
     * String resource id used as the confirm dialog message; set before showDialog so
     * onCreateDialog and onLocaleChanged read the same id.
     */
    private int m_nDialogMessageId = 0;
    
    private Toast m_oToastMsg = null;
    private String m_strToastMsg = null;
    
    protected Handler    m_oHandler        = new Handler();
    /**
     * Reuses a single Toast and only updates its text on later runs; it is posted on m_oHandler,
     * whose pending callbacks onDestroy clears.
     */
    protected Runnable   m_runToastMsg     = new Runnable()
    {
        public void run()
        {
        	if ( m_oToastMsg == null )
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
     * Only a TypesListActivity is accepted; null or any other Context is ignored and the
     * previously stored list activity stays in place.
     */
    public void setContext(Context context)
    {
    	if( context != null && context instanceof TypesListActivity )
    	{
    		m_oCurrentContext = (TypesListActivity)context;
    	}
    }
    
	private View m_viewTab0 = null;
	private View m_viewTab1 = null;
	private View m_viewTab2 = null;
	private View m_viewTab3 = null;
	private View m_viewTab4 = null;

    /**
     * The message id must be stored before showDialog, because onCreateDialog reads it while
     * building the dialog.
     */
    public void showConfirmDialog(int messageId)
    {
    	m_nDialogMessageId = messageId;
    	showDialog(SEARCH_DIALOG_CONFIRM);
    }
    /**
     * 탭 위젯을 켜거나 끈다.
     * @param isEnable : 켜질지, 꺼질지 결정
     */
    public void setEnabled(boolean isEnable)
    {
    	// Disabling the TabWidget stops the user from switching tabs, for example while a list is
    	// busy.
    	TabHost tabHost = getTabHost();
    	final TabWidget tabWidget = tabHost.getTabWidget();
    	
    	tabWidget.setEnabled(isEnable);
    }

	//선택한 경로와 파일을 결과로 돌려주고 종료
	public void gotoFolder( String strPath, String strFile )
	{
		// The caller receives RESULT_GOTO_FOLDER with the chosen path and file in these two
		// extras.
		Intent result = new Intent();
		result.putExtra( "key_storage_path", strPath );
		result.putExtra( "key_storage_file", strFile );
		
		setResult(Result.RESULT_GOTO_FOLDER, result);
 		finish();
	}
	
	//선택된 저장소 종류를 결과로 돌려주고 종료
	public void onMoveStorage( int id, String accountId, int serviceType )
	{
		Intent result = new Intent();
		
		// Maps storage ids 61 to 65 onto list types 1 to 5; for example id 62 yields list type 2
		// plus the account id and service type. An unknown id still finishes with
		// RESULT_MOVE_STORAGE, but the Intent carries no extras.
		switch( id )
		{
			case 61:
				result.putExtra( "key_list_type", 1 );
				break;
			case 62:
				result.putExtra( "key_list_type", 2 );
				result.putExtra( "key_account_id",  accountId);
				result.putExtra( "key_service_type",  serviceType);
				break;
			case 63:
				result.putExtra( "key_list_type", 3 );
				break;
			case 64:
				result.putExtra( "key_list_type", 4 );
				break;
			case 65:
				result.putExtra( "key_list_type", 5 );
				break;
			default:
				break;
		}
		setResult(Result.RESULT_MOVE_STORAGE, result);
 		finish();
	}
	
	
    /* ************************************************
     * *******************Activity Event ****************
     * ************************************************
     */
    @Override
    public void onCreate(Bundle saveInstanceState)
    {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.po_type_tab);
        
    	//# Set setting information. #
    	RuntimeConfig.getInstance().initializeSetting( this );

        final LayoutInflater layout = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        
        // All five tabs share one title layout; only the icon and background set below tell them
        // apart.
        m_viewTab0 = layout.inflate( R.layout.po_type_tab_title, null );
        m_viewTab1 = layout.inflate( R.layout.po_type_tab_title, null );
        m_viewTab2 = layout.inflate( R.layout.po_type_tab_title, null );
        m_viewTab3 = layout.inflate( R.layout.po_type_tab_title, null );
        m_viewTab4 = layout.inflate( R.layout.po_type_tab_title, null );

        // Tab #0
        final TabHost tabHost = getTabHost();
        final ImageView ivIconDoc = (ImageView)m_viewTab0.findViewById( R.id.tab_icon );
        ivIconDoc.setImageResource( R.drawable.po_type_tab_icon_doc );
        // Only the first and last indicators use the left and right edge backgrounds; the three
        // middle tabs use the center one.
        ivIconDoc.setBackgroundResource( R.drawable.po_type_tab_indicator_left );
        // The icon view fills the indicator, so its own click listener switches tabs explicitly by
        // index.
        ivIconDoc.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                tabHost.setCurrentTab( 0 );
            }
        });
        
        // Tab #1
        final ImageView ivIconXls = (ImageView)m_viewTab1.findViewById( R.id.tab_icon );
        ivIconXls.setImageResource( R.drawable.po_type_tab_icon_xls );
        ivIconXls.setBackgroundResource( R.drawable.po_type_tab_indicator_center );
        ivIconXls.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                tabHost.setCurrentTab( 1 );
            }
        });
        
        // Tab #2
        final ImageView ivIconPpt = (ImageView)m_viewTab2.findViewById( R.id.tab_icon );
        ivIconPpt.setImageResource( R.drawable.po_type_tab_icon_ppt );
        ivIconPpt.setBackgroundResource( R.drawable.po_type_tab_indicator_center );
        ivIconPpt.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                tabHost.setCurrentTab( 2 );
            }
        });
        
        // Tab #3
        final ImageView ivIconTxt = (ImageView)m_viewTab3.findViewById( R.id.tab_icon );
        ivIconTxt.setImageResource( R.drawable.po_type_tab_icon_txt );
        ivIconTxt.setBackgroundResource( R.drawable.po_type_tab_indicator_center );
        ivIconTxt.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                tabHost.setCurrentTab( 3 );
            }
        });
        
        // Tab #4
        final ImageView ivIconPdf = (ImageView)m_viewTab4.findViewById( R.id.tab_icon );
        ivIconPdf.setImageResource( R.drawable.po_type_tab_icon_pdf );
        ivIconPdf.setBackgroundResource( R.drawable.po_type_tab_indicator_right );
        ivIconPdf.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                tabHost.setCurrentTab( 4 );
            }
        });

        m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
        
        // Get current selected tab index.
        int nCurTab =  RuntimeConfig.getInstance().getIntPreference( this, 2, 0 );
        // The indicator views must exist before this call, because setTabWidget attaches them to
        // the tabs. No local path is passed.
        setTabWidget( nCurTab , null );
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onDestroy()
    {
    	TabHost tabHost = getTabHost();
    	// The index is saved before super.onDestroy, while the TabHost still reports a current
    	// tab; a negative index is not stored.
    	if( tabHost!= null && tabHost.getCurrentTab() >= 0 )
    	{
    		// Set current selected tab index.
    		RuntimeConfig.getInstance().setIntPreference( this, 2, tabHost.getCurrentTab() );
    	}
    	
		if( m_oHandler != null )
		{
			// Drops any pending toast runnable so it does not run after the activity is gone.
			m_oHandler.removeCallbacksAndMessages(null);
		}
		
		super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {    
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        return super.onKeyUp( keyCode, event );
    }
    
    /* ************************************************
     * ******************* Dialog ****************
     * ************************************************
     */
    @Override
    public void onPrepareDialog( int id, Dialog dialog, Bundle args )
    {
		switch( id )
		{
		case SEARCH_DIALOG_CONFIRM:
			// The managed dialog is removed at prepare time, so the next showConfirmDialog builds
			// a new dialog with the message id current at that moment instead of reusing the
			// cached one.
			removeDialog(id);
			break;
		
		default:
			super.onPrepareDialog(id, dialog, args);
			break;
		}
    }

    @Override
    protected Dialog onCreateDialog( int id, Bundle args )
    {
        Dialog dialog = null;

        switch ( id )
        {
	        case SEARCH_DIALOG_CONFIRM:
	        {
	        	// Yes asks the list activity to refresh. No, and the back key in the listener
	        	// below, both cancel the dialog and reset the list's update state to false.
	        	dialog	= m_oConfirmDialog = new	AlertDialog.Builder( this )
	                    .setTitle( R.string.cm_notification_title )
	                    .setMessage( m_nDialogMessageId  )
	                    .setPositiveButton( R.string.cm_btn_yes, new DialogInterface.OnClickListener()
	                    {
	                        public void onClick( DialogInterface dialog, int whichButton )
	                        {
	                        	if( m_oCurrentContext != null )
	                        	{
	                        		m_oCurrentContext.refreshList();
	                        	}
	                        }
	                    } )
	                    .setNegativeButton( R.string.cm_btn_no, new DialogInterface.OnClickListener()
	                    {
	                        public void onClick( DialogInterface dialog, int whichButton )
	                        {
	                            dialog.cancel();
	                            
	                            if( m_oCurrentContext != null && m_oCurrentContext instanceof TypesListActivity)
	                            {
	                            	m_oCurrentContext.setUpdateState( false );
	                            }
	                        }
	                    } )
	                    .setOnKeyListener(new DialogInterface.OnKeyListener()
	                	{
	            			@Override
	            			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	            			{
	            				// Back is handled like No. Search is consumed so it does nothing
	            				// while the dialog is open. Any other key returns false and gets
	            				// the default handling.
	            				switch( keyCode )
            					{
            						// back key
            						case KeyEvent.KEYCODE_BACK:
            						{
	                                    dialog.cancel();
	                                    
	                                    if( m_oCurrentContext != null && m_oCurrentContext instanceof TypesListActivity)
	                                    {
	                                    	m_oCurrentContext.setUpdateState( false );
	                                    }
            							return true;
            						}             					
            						case KeyEvent.KEYCODE_SEARCH:
            							return true;
            					}

            					return false;
	            			}
	            		})
	                    .create();
	        	
	        	// Touching outside the dialog does not close it, so it only closes through a
	        	// button or the back key.
	        	m_oConfirmDialog.setCanceledOnTouchOutside( false );
	        	
	            break;
	        }
	        
            default:
            {
                dialog = null;
                break;
            }
        }

        return dialog;
    }

    /* ************************************************
     * ******************* Tab Widget ****************
     * ************************************************
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult( requestCode, resultCode, data );
    }
    
    
    //# Purpose : Chang Orientation.
    @Override
    public void onConfigurationChanged( Configuration _newConfig )
    {
        // This relies on the activity declaring that it handles configuration changes itself; the
        // orientation check comes first, so the re-layout happens before any locale update.
        if ( m_nOrientation != _newConfig.orientation )
        {
        	onOrientationChanged();
        }
        
        // The new locale is converted to the same type code that onCreate stored, so the two
        // values can be compared directly.
        int nLocale = Utils.getLocaleType( _newConfig.locale );
        if ( m_nLocaleCode != nLocale )
        {
        	onLocaleChanged( nLocale );
        }
        
        super.onConfigurationChanged( _newConfig );
    }
    
    public void onOrientationChanged()
    {
    	// The current orientation is read from the resources rather than taken as a parameter;
    	// this lets setTabWidget call this method at startup.
    	m_nOrientation = getResources().getConfiguration().orientation;
    	
    	Utils.setScreenMode( this.getWindow(), m_nOrientation);
    	
		// Lets the list in the current tab adjust its own layout before the tab bar height
		// changes.
		if( m_oCurrentContext != null  && m_oCurrentContext instanceof TypesListActivity)
        {
			m_oCurrentContext.onOrientationChanged();
        }
		
		final TabHost tabHost = getTabHost();
        final TabWidget tabWidget = tabHost.getTabWidget();
        final LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) tabWidget.getLayoutParams();
        
        // Tab bar height in dip for portrait / landscape
        if ( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
        	layoutParam.height = (int)Utils.dipToPx( this, 47.33F );
        else
        	layoutParam.height = (int)Utils.dipToPx( this, 42.0F );
        
        tabWidget.setLayoutParams(layoutParam);	
    }
    
    public void onLocaleChanged( int nLocale )
    {
    	m_nLocaleCode = nLocale;

        if( m_oCurrentContext != null )
        {
        	m_oCurrentContext.onLocaleChanged( nLocale );
        }
        
		// Text already shown in an open dialog is re-read from the resources so it follows the new
		// locale; a dialog that is not showing gets its text when it is next built.
		if ( m_oConfirmDialog != null && m_oConfirmDialog.isShowing() )
    	{	
			m_oConfirmDialog.getButton( AlertDialog.BUTTON_POSITIVE ).setText( R.string.cm_btn_yes );
			m_oConfirmDialog.getButton( AlertDialog.BUTTON_NEGATIVE ).setText( R.string.cm_btn_no );
			m_oConfirmDialog.setMessage( getString( m_nDialogMessageId ) );
    	}
    }
    
    /**
     * The tab order is fixed: index 0 to 4 carry search types 1, 3, 2, 8 and 7. The saved
     * preference index refers to this order, so reordering the tabs changes which tab is restored.
     */
    private void setTabWidget( int currentTab, String localPath )
    {
    	final TabHost tabHost = getTabHost();
    	// The shared indicator views are detached from the host before each is handed to a tab
    	// spec below.
    	tabHost.removeView( m_viewTab0 );
    	tabHost.removeView( m_viewTab1 );
    	tabHost.removeView( m_viewTab2 );
    	tabHost.removeView( m_viewTab3 );
    	tabHost.removeView( m_viewTab4 );
    	
        // One list tab per document search type
        try
        {
	        // Each tab starts its own TypesListActivity; "key_search_type" is the only extra that
	        // tells the instances apart.
	        Intent intentDoc =  new Intent( this, TypesListActivity.class );
	        intentDoc.putExtra( "key_search_type", 1 );
	        tabHost.addTab( tabHost.newTabSpec( TAB_STRING_ID_DOC ).setIndicator( m_viewTab0 ).setContent( intentDoc ) );
	        Intent intentXls =  new Intent( this, TypesListActivity.class );
	        intentXls.putExtra( "key_search_type", 3 );
	        tabHost.addTab( tabHost.newTabSpec( TAB_STRING_ID_XLS ).setIndicator( m_viewTab1 ).setContent( intentXls ) );
	        Intent intentPpt =  new Intent( this, TypesListActivity.class );
	        intentPpt.putExtra( "key_search_type", 2 );
	        tabHost.addTab( tabHost.newTabSpec( TAB_STRING_ID_PPT ).setIndicator( m_viewTab2 ).setContent( intentPpt ) );
	        Intent intentTxt =  new Intent( this, TypesListActivity.class );
	        intentTxt.putExtra( "key_search_type", 8 );
	        tabHost.addTab( tabHost.newTabSpec( TAB_STRING_ID_TXT ).setIndicator( m_viewTab3 ).setContent( intentTxt ) );
	        Intent intentPdf =  new Intent( this, TypesListActivity.class );
	        intentPdf.putExtra( "key_search_type", 7 );
	        tabHost.addTab( tabHost.newTabSpec( TAB_STRING_ID_PDF ).setIndicator( m_viewTab4 ).setContent( intentPdf ) );
	        }
        
        catch ( IllegalStateException e )
        {
        	
        }
        
        // Set current tab.
		tabHost.setCurrentTab( currentTab );
		
        // Applies the tab bar height for the starting orientation and records it in
        // m_nOrientation.
        onOrientationChanged();
    }
}
