/*
 * Singleton factory for the viewer's progress and alert dialogs. None of the dialogs closes on an
 * outside touch. When cancelled, the search, save and page-layout progress dialogs tell the
 * document engine to stop, and the open-progress dialog finishes its activity. Only the
 * open-progress dialog is remembered, so isShowOpenProgressDlg reports on the one created last.
 * The protection dialogs are builders with a message and an OK button that only closes them.
 */
package com.privenex.polarisoffice4.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

public class DlgFactory implements EvBaseE.PopupDialogEventType
{
	protected static DlgFactory mDlgFactory = null;
	/**
	 * Replaced on every createOpenProgressDlg call; earlier open dialogs are no longer tracked.
	 */
	private OpenProgressDlg mOpenProgressDlg = null;
	
	private DlgFactory()
	{
	}
	
	public final static DlgFactory getInstance() {
		if( mDlgFactory == null ) {
			mDlgFactory = new DlgFactory();
		}
		
		return mDlgFactory;
	}
	
	public OpenProgressDlg createOpenProgressDlg( Activity activity, String fileName )
	{
		mOpenProgressDlg = new OpenProgressDlg( activity, fileName );
		return mOpenProgressDlg;
	}
	
	public boolean isShowOpenProgressDlg()
	{
		// False when no open dialog has been created yet, or when the last one is not showing.
		return mOpenProgressDlg != null && mOpenProgressDlg.isShow() ? true : false;
	}
	
	public SearchProgressDlg createSearchProgressDlg( Activity activity )
	{
		SearchProgressDlg dlg = new SearchProgressDlg( activity );
		return dlg;
	}
	
	public SaveProgressDlg createSaveProgressDlg( Activity activity )
	{
		SaveProgressDlg dlg = new SaveProgressDlg( activity );
		return dlg;
	}
	
	public SheetProgressDlg createSheetProgressDlg( Activity activity )
	{
		SheetProgressDlg dlg = new SheetProgressDlg( activity );
		return dlg;
	}
	
	/**
	 * create() turns the builder into a dialog, so outside-touch cancelling can be switched off on
	 * the dialog itself.
	 */
	public AlertDialog createProtectReadOnlyFileDlg( Activity activity )
	{
		AlertDialog dlg = new ProtectReadOnlyFileDlg( activity ).create(); 
		dlg.setCanceledOnTouchOutside( false );
		return dlg;
	}
	
	public AlertDialog createProtectWritePasswordDlg( Activity activity )
	{
		AlertDialog dlg = new ProtectWritePasswordDlg( activity ).create();
		dlg.setCanceledOnTouchOutside( false );
		return dlg;
	}
	
	public AlertDialog createProtectReadPasswordDlg( Activity activity )
	{
		AlertDialog dlg = new ProtectReadPasswordDlg( activity ).create();
		dlg.setCanceledOnTouchOutside( false );
		return dlg;
	}
	
	public AlertDialog createProtectEditProtectDlg( Activity activity )
	{
		AlertDialog dlg = new ProtectEditProtectDlg( activity ).create();
		dlg.setCanceledOnTouchOutside( false );
		return dlg;
	}
	
	public PageLayoutProgressDlg createPageLayoutProgressDlg( Activity activity )
	{
		PageLayoutProgressDlg dlg = new PageLayoutProgressDlg( activity );
		return dlg;
	}
	
	/**
	 * An IllegalArgumentException from removeDialog is swallowed, so the caller is never
	 * interrupted by it.
	 */
	public void dismisProgress( Activity activity, int progressId )
	{
		try
		{
			activity.removeDialog(progressId);
		}
		catch (IllegalArgumentException e)
		{
		}
	}
	
	/**
	 * Posts to the UI thread, so it can be called from any thread; the one OK button has no
	 * listener and just closes the dialog.
	 */
	public void AlertConfirm( final Activity activity, final String content )
	{
		class MyRunnable implements Runnable {
			Context 	mContext;
			String 		mContent;
			
			MyRunnable( Context context, String content ) {
				mContext = context;
				mContent = content;
			}
			
			@Override
			public void run() {
				AlertDialog.Builder ab = new AlertDialog.Builder( mContext );
				ab.setMessage( mContent );
				ab.setPositiveButton( mContext.getResources().getString( R.string.cm_btn_ok ), null );

				AlertDialog dialog;
				dialog = ab.create();
				dialog.setCanceledOnTouchOutside( false );
				dialog.show();
			}
		}
		activity.runOnUiThread( new MyRunnable( activity, content ) );
	}

	/**
	 * Cancelling finishes the owning activity, abandoning the open.
	 */
	public class OpenProgressDlg extends ProgressDialog
	{
		Activity mActivity = null;
		
		OpenProgressDlg( Activity activity, String fileName )
		{
			super( activity );
			
			mActivity = activity;
			
			setMessage( activity.getResources().getString( R.string.dm_progress_loading ) );
			setTitle( fileName );
			setIndeterminate( true );
			setCancelable( true );
			setCanceledOnTouchOutside( false );
			setOnCancelListener( new OnCancelListener()
			{
				@Override
				public void onCancel( DialogInterface dialog )
				{
					mActivity.finish();
				}
			});
		}
		
		private boolean isShow()
		{
			return isShowing();
		}
	}
	
	/**
	 * Cancelling stops the engine search and, inside a viewer activity, also cancels that
	 * activity's find.
	 */
	public class SearchProgressDlg extends ProgressDialog
	{
		SearchProgressDlg( final Activity activity )
		{
			super( activity );
			
			setMessage( activity.getResources().getString( R.string.dm_progress_searching ) );
			setIndeterminate( true );
			setCancelable( true );
			setCanceledOnTouchOutside( false );
			setOnCancelListener( new OnCancelListener()
			{
				@Override
				public void onCancel( DialogInterface dialog )
				{
					EvInterface.getInterface().ISearchStop();
					if( activity instanceof EvBaseViewerActivity )
						((EvBaseViewerActivity)activity).CancelFind();
				}
			});
		}
	}
	
	/**
	 * Cancelling asks the document engine to cancel its current operation.
	 */
	public class SaveProgressDlg extends ProgressDialog
	{
		SaveProgressDlg( Activity activity )
		{
			super( activity );
			
			setMessage( activity.getResources().getString( R.string.dm_progress_saving ) );
			setCancelable( true );
			setCanceledOnTouchOutside( false );
			setOnCancelListener( new OnCancelListener()
			{
				@Override
				public void onCancel( DialogInterface dialog )
				{
					EvInterface.getInterface().ICancel();
				}
			});
		}
	}
	
	/**
	 * Cancelling asks the document engine to cancel, as the save dialog does.
	 */
	public class PageLayoutProgressDlg extends ProgressDialog
	{
		PageLayoutProgressDlg( Activity activity )
		{
			super( activity );
			
			setTitle( activity.getResources().getString( R.string.dm_page_layout ) );
			setMessage( activity.getResources().getString( R.string.dm_change_page_layout ) );
			setCancelable( true );
			setCanceledOnTouchOutside( false );
			
			setOnCancelListener( new OnCancelListener()
			{
				@Override
				public void onCancel( DialogInterface dialog )
				{
					EvInterface.getInterface().ICancel();
				}
			});
		}
	}
	
	/**
	 * A builder rather than a dialog; create() must be called, as the factory does, to get
	 * something that can be shown.
	 */
	public class ProtectReadOnlyFileDlg extends AlertDialog.Builder
	{
		public ProtectReadOnlyFileDlg(Activity activity)
		{
			super( activity );
			setMessage( R.string.string_indicate_write_doc_password );
			setPositiveButton( R.string.cm_btn_ok, null );
		}
	}
	
	public class ProtectWritePasswordDlg extends AlertDialog.Builder
	{
		public ProtectWritePasswordDlg(Activity activity)
		{
			super( activity );
			setMessage( R.string.dm_sheet_write_protect );
			setPositiveButton( R.string.cm_btn_ok, null );
		}
	}
	
	public class ProtectReadPasswordDlg extends AlertDialog.Builder
	{
		public ProtectReadPasswordDlg(Activity activity)
		{
			super( activity );
			setMessage( R.string.fm_err_viewmode_password );
			setPositiveButton( R.string.cm_btn_ok, null );
		}
	}
	
	public class ProtectEditProtectDlg extends AlertDialog.Builder
	{
		public ProtectEditProtectDlg(Activity activity)
		{
			super( activity );
			setMessage( R.string.dm_document_edit_protect );
			setPositiveButton( R.string.cm_btn_ok, null );
		}
	}
	
	/**
	 * Untitled dialog on a transparent background that shows only a spinner; requestWindowFeature
	 * has to run before any content is added.
	 */
	public class SheetProgressDlg extends Dialog
	{
		public SheetProgressDlg(Activity activity)
		{
			super( activity );
			
			requestWindowFeature( Window.FEATURE_NO_TITLE );
			getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
			
			ProgressBar progressBar = new ProgressBar( activity );
			this.addContentView( progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
		}
	}
}
