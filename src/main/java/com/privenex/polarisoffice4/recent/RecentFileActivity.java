/*
 * Activity that either forwards a view request for a recent file to the office launcher or shows
 * the recent-files screen, depending on the intent action it was started with. For the standard
 * view action it turns the intent data into an absolute path. If the file is gone it drops the
 * entry from the recent list; otherwise it records the file again and starts the launcher, and
 * either way it then finishes. For the local view action it inflates the recent layout and stays
 * open. While open, the recent-list UI object is created on the first resume and is driven through
 * pause, resume, orientation and destroy callbacks, or replaced by an empty-state layout when the
 * recent store has no entries.
 */
package com.privenex.polarisoffice4.recent;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.filemanager.database.recent.RecentFileCP;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.define.PODefine.Request;
import com.privenex.polarisoffice4.home.UiTiffanyRecent;
import com.privenex.polarisoffice4.setting.SettingActivity;

import java.io.File;

public class RecentFileActivity extends Activity implements SdCardListener
{

	/**
	 * Registered in onCreate for media mount and unmount broadcasts with this activity set as its
	 * listener; unregistered in onDestroy.
	 */
	private SdCardEvent	m_oSDReceiver		= null;
	/**
	 * Created on the first onResume, not in onCreate, so it is null until then; onPause and
	 * onDestroy skip it while null.
	 */
	private UiTiffanyRecent	m_oUiTiffanyRecent	= null;
	/**
	 * One toast reused for every message, so a new message replaces the text on screen instead of
	 * stacking another toast; the text reaches the runnable through m_strToastMsg.
	 */
	private Toast				m_oToastMsg			= null;
	private String				m_strToastMsg		= null;

	public static final String	ACTION_VIEW			= "android.intent.action.VIEW";
	/**
	 * Action used to open the recent-file screen itself; any action other than these two cancels
	 * and finishes.
	 */
	public static final String	ACTION_LOCAL_VIEW	= "android.intent.action.LocalVIEW";

	
	/*
	 * CONSTRUCTION
	 */
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		m_oSDReceiver	= new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		// Registered before the action is examined, so it is registered even on the paths that
		// finish at once.
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

		final Intent intent = getIntent();
		final String action = intent.getAction();

		if (ACTION_VIEW.equals(action)) {
			// Turns the intent's data string into an absolute file path through the recent-file
			// provider helper.
			final String absFilePath = RecentFileCP.getFileAbsPathFromScheme(intent.getDataString());

			final RecentFileManager recent = RecentFileManager.getInstance();
			final File viewReqFile = new File(absFilePath);
			
			// A missing file is removed from the recent list and nothing is launched, so a stale
			// entry disappears when it is opened.
			if (!viewReqFile.exists() ) {

				recent.deleteFile(this, absFilePath);
				
				finish();
				return;
			}
			final Intent viewIntent = new Intent(RecentFileActivity.this, OfficeLauncherActivity.class);
			viewIntent.putExtra("INTCMD", 0);
			viewIntent.putExtra("key_filename", absFilePath);

			// The recent entry is written before the launcher starts; this branch then falls
			// through to the finish() at the end.
			recent.InsertFileInfoToDB(this, absFilePath);
			startActivity(viewIntent);

		} else if (ACTION_LOCAL_VIEW.equals(action)) {
			try
			{
				// Only this branch keeps the activity open, by returning before the trailing
				// finish(); an inflate failure finishes instead.
				setContentView(R.layout.po_recent_view);
				return;
			}
			catch(InflateException e)
			{
				finish();
				return;
			}

		} else {
			setResult(RESULT_CANCELED);
		}

		finish();
	}

	@Override
	public void onPause()
	{
		if( m_oUiTiffanyRecent != null )
		{
			m_oUiTiffanyRecent.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Later resumes reorient and resume the existing UI; the first resume builds it, or shows
		// an empty-state layout picked by orientation when the recent store has no entries.
		if( m_oUiTiffanyRecent != null )
		{
			//가로 <-> 세로 전환 갯수에 따라 뷰 형식이 달라진다.
			m_oUiTiffanyRecent.handleOrientationChange(getResources().getConfiguration().orientation);
			m_oUiTiffanyRecent.onResume();
		}
		else
		{
			m_oUiTiffanyRecent = new UiTiffanyRecent(this);

			RecentFileManager manager = RecentFileManager.getInstance();
			// 초기화 구문.
			if(manager.isEmpty(this))
			{
				if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
					setContentView(R.layout.po_recent_view_norecent_landscape);
				else
					setContentView(R.layout.po_recent_view_norecent_portrait);
			}
			else
				m_oUiTiffanyRecent.createView();
		}

		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		if( m_oSDReceiver != null )
		{
			unregisterReceiver(m_oSDReceiver);
		}

		if(m_oUiTiffanyRecent != null)
		{
			m_oUiTiffanyRecent.onDestroy();
			m_oUiTiffanyRecent = null;
		}

		System.gc();
		
		if( m_oHandler != null )
		{
			// Drops any toast runnable still queued, so it cannot run after the activity is
			// destroyed.
			m_oHandler.removeCallbacksAndMessages(null);
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt each time it is prepared, so it is cleared first to keep items from
		// being added twice.
		menu.clear();
		
		setMenuItems(menu);
		return true;
	}

	
	/*
	 *	Menu 처리
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// IDs match setMenuItems: 8 opens settings, 7 and 0 are consumed with no action, any other
		// ID goes to the superclass.
		boolean bRet = true;
		
		switch(item.getItemId())
		{
			case 8:
				onSetting();
				break;
			case 7:
				break;
			case 0:
				break;
			default:
				bRet = super.onOptionsItemSelected(item);
				break;
		}
		return bRet;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onConfigurationChanged(Configuration _newConfig)
	{
		// With no recent entries the empty-state layout is picked from the current configuration;
		// otherwise the recent UI adapts to the new orientation.
		RecentFileManager manager = RecentFileManager.getInstance();
		// 초기화 구문.
		if(manager.isEmpty(this))
		{
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
				setContentView(R.layout.po_recent_view_norecent_landscape);
			else
				setContentView(R.layout.po_recent_view_norecent_portrait);
		}
		else
			m_oUiTiffanyRecent.handleOrientationChange(_newConfig.orientation);

		super.onConfigurationChanged(_newConfig);
	}
	
	public void onClearHistory()
	{
		RecentFileManager recent = RecentFileManager.getInstance();
		recent.deleteAll(this);

		// Run after deleteAll so the UI's resume works against the emptied store.
		m_oUiTiffanyRecent.onPause();
		m_oUiTiffanyRecent.onResume();
	}

	/*
	 *	설정
	 */
	public void onSetting()
	{
		Intent oIntent = new Intent(this,SettingActivity.class);
		
		oIntent.putExtra("key_version",		getString(R.string.engine_version));
		oIntent.putExtra("key_interanl_mode",	true);
		
		startActivityForResult(oIntent,Request.DIALOG_OPEN_SETTINGS);
	}

	public void onToastMessage(String string)
	{
		// The text goes through a field, not the runnable, so if two calls post before the first
		// runs, both show the later text; null or empty text posts nothing.
		m_strToastMsg	= string;
		if(	m_strToastMsg != null &&
				m_strToastMsg.length() != 0)
		{
			m_oHandler.post(m_runToastMsg);
		}
	}


	/**
	 * 메뉴 정리
	 * 
	 * @param	menu
	 * @return	void
	 */
	private void setMenuItems(Menu menu)
	{
		// IDs 0, 7 and 8 are those onOptionsItemSelected switches on; indexMenu orders them 0, 1,
		// 2.
		int indexMenu = 0;
		int groupID = 0;
		
		menu.add(groupID, 0, indexMenu++,	R.string.po_menu_item_new_form).setIcon(R.drawable.ico_menu_newfile);
		menu.add(groupID, 7, indexMenu++,	R.string.po_menu_item_help).setIcon(R.drawable.ico_menu_help);
		menu.add(groupID, 8, indexMenu++,	R.string.po_menu_item_setting).setIcon(R.drawable.ico_menu_settings);
	}

	private IntentFilter getSdcardIntentFilter()
	{
		IntentFilter oFilter = new IntentFilter();
		oFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		oFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media mount and unmount broadcasts carry the mount point as a file URI, so without this
		// scheme the filter would not match them.
		oFilter.addDataScheme("file");
		return oFilter;
	}

	@Override
	public void isSdCardAction(String nowAction)
	{
		// Any media change closes an open context menu; nowAction is not inspected.
		closeContextMenu();
	}
	
	/**
	 * Created during field initialisation on the thread that builds the activity, so posted
	 * runnables run on that thread's looper.
	 */
	protected Handler	m_oHandler			= new Handler();
	protected Runnable		m_runToastMsg		= new Runnable()
	{
		@Override
		public void run()
		{
			// The toast is built once with the application context, then only its text is updated.
			if(m_oToastMsg == null)
				m_oToastMsg = Toast.makeText(getApplicationContext(), m_strToastMsg, Toast.LENGTH_SHORT);
			else
				m_oToastMsg.setText(m_strToastMsg);
			
			m_oToastMsg.show();
		}
	};
}
