/*
 * Drives extraction of one zip file into a sibling folder named after it, running as a Handler on
 * the thread that created it. The constructor picks a charset, probes whether the archive is
 * encrypted, works out the target folder, and then asks the callback handler to confirm overwrite
 * or supply a password, reports an unsupported archive, or posts CMD_START. Replies come back as
 * CMD_RESPONSE_OVERWRITE or CMD_RESPONSE_PASSWORD; CMD_START opens a progress dialog and posts
 * CMD_REMAIN, which runs the extraction on a background thread. That thread shares curIndex,
 * fileNameToUnzip, targetFile, errorMsg and isCancel with this handler and reports back through
 * CMD_PROGRESS_INDEX, CMD_PROGRESS_MESSAGE, CMD_END or CMD_ERROR, whose handling shows a toast and
 * closes the dialog.
 */
package com.privenex.polarisoffice4.zip;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.dialog.FileManagerProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class UnzipProgressHandler extends Handler {

	/**
	 * Read buffer of 64 KiB for copying each entry to disk.
	 */
	public static final int CHANNEL_BUFFER_SIZE = 65536;
	/**
	 * Entries above 5 MiB get a fixed 2.5 MiB margin in the free-space check instead of half their
	 * own size.
	 */
	public static final int HUGE_FILE_SIZE = 5242880;

	/**
	 * CB_ values are message codes sent to the callback handler; CMD_ values are codes this
	 * handler sends to itself or receives as replies, and all of them are distinct.
	 */
	public static final int CB_INPUT_PASSWORD = 0;
	public static final int CB_SHOW_DIALOG = 1;
	public static final int CB_SHOW_TOAST_MESSAGE = 2;
	public static final int CB_UPDATE_MEDIA = 3;
	public static final int CB_MOVE_TO_FOLDER = 4;
	
	public static final int CMD_START = 0;
	public static final int CMD_REMAIN = 1;
	public static final int CMD_END = 2;
	public static final int CMD_ERROR = 3;

	/**
	 * Entry count read by getZipType and used as the progress bar maximum.
	 */
	private int fileCount;
	public static final int CMD_PROGRESS_INDEX = 10;
	public static final int CMD_PROGRESS_MESSAGE = 11;	
	
	/**
	 * Replies from the callback side; a password reply carries the password string in msg.obj.
	 */
	public static final int CMD_RESPONSE_PASSWORD = 4;
	public static final int CMD_RESPONSE_OVERWRITE = 5;
	
	private Context context;
	private Handler unzipCallbackHandler;
	private FileManagerProgressDialog progressDialog;
	private ZipArchiveInputStream zis;

	private File targetDir;
	private File targetFile;
	private String fileNameToUnzip;

	private String password;

	/**
	 * Set from the dialog's button or the Back key on the UI thread and read by the extraction
	 * thread between buffer writes.
	 */
	private boolean isCancel = false;
	/**
	 * Number of entries reached so far, shown as the progress value; it is set to 0 once the
	 * target folder is known.
	 */
	private int curIndex = -1;
	private String errorMsg;

	private String zipFileName;
	private boolean moveToFolder = false;
	private ZipType zipType = ZipType.Normal;
	private Executor executor;
	private String charSet = null;
	
	enum ZipType
	{
		Normal,
		Encryption,
		NotSupported
	}

	/**
	 * Charset choice: encoding is used if the platform supports it; if that leaves null or exactly
	 * "UTF-8", a non-empty, supported model default replaces it; otherwise "UTF-8" is used.
	 */
	public UnzipProgressHandler(Context context,
			Handler targetHandler,
			String strZipFile,
			boolean bMoveToFolder,
			String encoding
			) {
		this.context = context;
		moveToFolder = bMoveToFolder;
		zipFileName = strZipFile;
		unzipCallbackHandler = targetHandler;
		try {
			if(charSet == null && Charset.isSupported(encoding))
				this.charSet = encoding;
		} catch (IllegalCharsetNameException e) {}
		try {
			if((this.charSet == null || this.charSet.compareTo("UTF-8") == 0) &&
					(CMModelDefine.S.DEFAULT_CHAR_SET() != null && CMModelDefine.S.DEFAULT_CHAR_SET().length() != 0 && Charset.isSupported(CMModelDefine.S.DEFAULT_CHAR_SET())))
				this.charSet = CMModelDefine.S.DEFAULT_CHAR_SET();
		} catch (IllegalCharsetNameException e) {}
		
		if(this.charSet == null)
			this.charSet = "UTF-8";
		
		this.zipType = getZipType(zipFileName);
		
		this.executor = Executors.newSingleThreadExecutor();
		
		// Strips an extension of at most four characters from the archive name; for example
		// "docs.zip" (dot at 4, length 8, 4 > 3) gives folder "docs", while "a.backup" (dot at 1)
		// keeps its full name.
		try
		{
			File file = new File(zipFileName);
			String strPath = file.getParent();
			String filename = file.getName();
			int lastDotIndex = filename.lastIndexOf(".");
			if(lastDotIndex > 0) {
				if(lastDotIndex > filename.length() - 5)
					filename = filename.substring(0, lastDotIndex);
			}
			targetDir = new File(strPath+"/"+filename);
			curIndex = 0;
		}
		catch (Exception e)
		{
			this.sendEmptyMessage(CMD_ERROR);
			return;
		}

		// An existing folder triggers the overwrite dialog first; the password prompt or start
		// then follows from CMD_RESPONSE_OVERWRITE.
		if( this.targetDir.exists() ) {
			// 101: overwrite dialog
			this.sendMessageToCallbackHandler(CB_SHOW_DIALOG, 101);
		}
		else {
			if(ZipType.Encryption == zipType)
			{
				targetHandler.sendEmptyMessage(CB_INPUT_PASSWORD);
			}
			else
			{
				if(ZipType.NotSupported == zipType)
				{
					this.sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, context.getResources().getString( R.string.fm_err_extract_zipfile ) );
				}
				else
				{
					this.sendEmptyMessage( CMD_START );
				}
			}
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case CMD_START:
			{
				// API level 14 and later use the two-argument dialog constructor.
				if( Build.VERSION.SDK_INT >= 14 )
				{
					this.progressDialog = new FileManagerProgressDialog( this.context, 4 );
				}
				else
				{
					this.progressDialog = new FileManagerProgressDialog( this.context );
				}
				this.progressDialog.setTitle( context.getResources().getString( R.string.po_title_extract) );
				// horizontal progress bar
				this.progressDialog.setProgressStyle( 1 );
				this.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString( R.string.cm_btn_cancel ), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						isCancel = true;
					}
				});
				// Non-system keys other than Back are consumed so they cannot reach the dialog;
				// Back only sets the cancel flag and returns false, so the dialog still gets it.
				this.progressDialog.setOnKeyListener( new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						boolean bEat = false;

						if( Utils.isSystemKey( keyCode ) == false )
						{
							switch( keyCode )
							{
								case KeyEvent.KEYCODE_BACK:
									isCancel = true;
									break;
								default:
									bEat = true;
									break;
							}
						}
						return bEat;
					}
				});
				// Dismissal on success, error or Back always asks the callback side to refresh
				// media.
				this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						unzipCallbackHandler.sendEmptyMessage( CB_UPDATE_MEDIA );
					}
				});
				
				this.progressDialog.setCanceledOnTouchOutside( false );
				// With fileCount at 0 the bar has no useful range, though extraction still runs.
				this.progressDialog.setMax( this.fileCount );
				this.progressDialog.show();

				// The folder is created only after the dialog is shown, so an error here still has
				// a dialog for CMD_ERROR to dismiss.
				if(this.targetDir == null)
				{
					this.sendEmptyMessage( CMD_ERROR );
					break;
				}
				if (!this.targetDir.exists()) {
					this.targetDir.mkdir();
				}
				this.sendEmptyMessage( CMD_REMAIN );
				break;
			}
			case CMD_REMAIN:
			{
				// Extraction runs off the UI thread; progress and results return only as messages
				// to this handler, which touches the dialog on its own thread.
				this.executor.execute(new Runnable() {
					@Override
					public void run()
					{
						try
						{
							if(zipType == ZipType.Encryption)
							{
								FileInputStream fis = new FileInputStream( zipFileName );
								UnzipDecryptInputStream zdis = new UnzipDecryptInputStream( fis, password );
								// Encrypted archives are read through UnzipDecryptInputStream
								// using the password from CMD_RESPONSE_PASSWORD.
								zis = new ZipArchiveInputStream( zdis, charSet, false );
							}
							else
							{
								zis = new ZipArchiveInputStream(new FileInputStream(zipFileName), charSet, false );
							}
							
							ZipArchiveEntry ze = null;
							while((ze = zis.getNextZipEntry()) != null)
							{
								// curIndex counts every entry, including ones skipped below, so
								// progress can reach fileCount.
								curIndex++;
								sendEmptyMessage(CMD_PROGRESS_INDEX);
								fileNameToUnzip = ze.getName();
								fileNameToUnzip = FileUtils.convertFileNameToValid( fileNameToUnzip );
								sendEmptyMessage( CMD_PROGRESS_MESSAGE );

								File entryFile = new File(targetDir, fileNameToUnzip);
								// Entries whose canonical path falls outside targetDir, for
								// example a name such as "../x", are skipped and never written.
								if (!isInsideDir(targetDir, entryFile))
									continue;
								targetFile = entryFile;
								// An existing target with a zero-size entry is skipped, so folders
								// and empty files already on disk are left alone.
								if (targetFile.exists() && ze.getSize() == 0)
									continue;
								if (ze.isDirectory())
								{
									targetFile.mkdirs();
									continue;
								} 
								else
								if(targetFile.getParentFile() != null && !targetFile.getParentFile().exists())
									targetFile.getParentFile().mkdirs();
								
								// Check Insufficient memory
								int blockSize = 0;
								int availableBlock = 0;
								try {
									StatFs sf = new StatFs(targetFile.getParent());
									availableBlock = sf.getAvailableBlocks();
									blockSize = sf.getBlockSize();
								} catch(IllegalArgumentException ex){
									errorMsg = context.getString( R.string.fm_err_insufficient_memory );
									sendEmptyMessage( CMD_ERROR );
									return;
								}

								final long unzipFileSize = ze.getSize();
								// Needed space is the size plus half of it, or plus 2.5 MiB above
								// 5 MiB; for example 1,000,000 bytes needs 1,500,000, which with
								// 4096-byte blocks is 366 blocks after integer division.
								final long EXTRACT_BUFFER_SIZE = unzipFileSize > HUGE_FILE_SIZE ? (HUGE_FILE_SIZE / 2 + unzipFileSize) : (unzipFileSize / 2 + unzipFileSize);
								final long REQUIRED_BLOCK_COUNT = EXTRACT_BUFFER_SIZE / blockSize;

								if (availableBlock < REQUIRED_BLOCK_COUNT)
								{
									errorMsg = context.getString( R.string.fm_err_insufficient_memory );
									sendEmptyMessage( CMD_ERROR );
									return;
								}

								FileOutputStream fos = null;
								boolean bSuccess = false;
								try
								{
									fos = new FileOutputStream(targetFile);

									int len = 0;
									byte[] buffer = new byte[CHANNEL_BUFFER_SIZE];
									while ((len = zis.read(buffer)) != -1)
									{
										fos.write(buffer, 0, len);
										// Closing the stream on cancel makes the next read fail,
										// so the catch below reports the cancel message.
										if(isCancel == true)
											zis.close();
									}
									bSuccess = true;
								}
								finally
								{
									if(fos != null)
										fos.close();
									// Only a fully written file is handed to the media scan.
									if(bSuccess == true)
									{
										// MediaScan
										MediaItem mediaItem = new MediaItem("");
										mediaItem.dbAction = 1;
										mediaItem.targetPath = targetFile.getAbsolutePath();
										FileBaseActivity.onAddMedia(mediaItem);
									}
								}
							}
							if(zis != null)
								zis.close();

							sendEmptyMessage(CMD_END);
						}
						catch (Exception e)
						{
							if(isCancel == true)
							{
								errorMsg = context.getString( R.string.fm_msg_unzip_cancel );
							}
							else
							{
								// On failure other than cancel, the partly written file is deleted
								// and then the folder, which File.delete removes only when it is
								// empty.
								if(targetFile != null)
									targetFile.delete();

								if(targetDir != null)
									targetDir.delete();

								String dataErr = e.getMessage();
								// A "data error" message is shown as a wrong-password error.
								if(dataErr != null && dataErr.compareToIgnoreCase("data error") == 0)
								{
									errorMsg = context.getString( R.string.fm_err_extract_password );
								}
								else
								{
									errorMsg = context.getString(R.string.fm_err_extract_unknown);
								}
							}
							sendEmptyMessage( CMD_ERROR );
						}
						finally
						{
							if(zis != null)
							{
								try { zis.close(); } catch (IOException e) {}
							}
						}
					}
				});
				((ExecutorService) this.executor).shutdown();
				break;
			}
			case CMD_END:
			{
				this.sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, context.getResources().getString( R.string.fm_msg_unzip_success ) );
				// Success shows its toast, closes the dialog and, when requested, sends the folder
				// name so the caller can open it.
				if ( this.progressDialog.isShowing() )
					this.progressDialog.dismiss();
				
				if(this.moveToFolder == true)
					this.sendMessageToCallbackHandler(CB_MOVE_TO_FOLDER, this.targetDir.getName());
				break;
			}
			case CMD_ERROR:
			{
				if(this.errorMsg == null)
					this.sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, context.getResources().getString( R.string.fm_err_extract_zipfile ) );
				else
					this.sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, errorMsg  );
				if ( this.progressDialog.isShowing() )
					this.progressDialog.dismiss();
				break;
			}
			case CMD_PROGRESS_INDEX:
			{
				this.progressDialog.setProgress( this.curIndex );
				break;
			}
			case CMD_PROGRESS_MESSAGE:
			{
				this.progressDialog.setMessage( this.fileNameToUnzip );
				break;
			}

			// The password arrives in msg.obj and is stored before CMD_START, so the extraction
			// thread reads it when it opens the stream.
			case CMD_RESPONSE_PASSWORD:
				this.password = (String) msg.obj;
				this.sendEmptyMessage( CMD_START );
				break;
			// Confirming overwrite repeats the same type check the constructor makes when the
			// folder does not exist.
			case CMD_RESPONSE_OVERWRITE:
				if(ZipType.Encryption == zipType)
				{
					unzipCallbackHandler.sendEmptyMessage(CB_INPUT_PASSWORD);
				}
				else if(ZipType.NotSupported == zipType)
				{
					this.sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, context.getResources().getString( R.string.fm_err_extract_zipfile ) );
				}
				else
				{
					this.sendEmptyMessage( CMD_START );
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A separator is appended so that "/a/docs2/f" is not taken to be inside "/a/docs".
	 */
	private boolean isInsideDir(File dir, File file) throws IOException
	{
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!dirPath.endsWith(File.separator))
			dirPath += File.separator;
		return filePath.startsWith(dirPath);
	}

	/**
	 * Both overloads take the message from the callback handler so its target is set; the int form
	 * puts its value in arg1, the string form in obj.
	 */
	private void sendMessageToCallbackHandler(int what, int resourceId)
	{
		Message msg = new Message();
		msg = unzipCallbackHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = resourceId;
		unzipCallbackHandler.sendMessage(msg);
	}

	private void sendMessageToCallbackHandler(int what, String strText)
	{
		Message msg = new Message();
		msg = unzipCallbackHandler.obtainMessage();
		msg.what = what;
		msg.obj = strText;
		unzipCallbackHandler.sendMessage(msg);
	}	
	
	/**
	 * Counts entries with ZipFile, then reads the first entry through a decrypting stream with an
	 * empty password. An exception whose message is "NOT_ENC" means Normal, any other non-null
	 * message means Encryption, and a null message or no exception at all means NotSupported.
	 */
	private ZipType getZipType(String strFileName)
	{
		UnzipDecryptInputStream zdis = null;
		ZipInputStream zis = null;
		FileInputStream fis = null;
		ZipFile zipFile = null;
		try
		{
			zipFile = new ZipFile(zipFileName);
			this.fileCount = zipFile.size();
			
			fis = new FileInputStream( strFileName );
			zdis = new UnzipDecryptInputStream( fis, "" );
			
			zis = new ZipInputStream(zdis);
			
			zis.getNextEntry();
			
			zis.closeEntry();
		}
		catch (Exception ex)
		{
			String msg = ex.getMessage();
			if(msg == null)
			{
				return ZipType.NotSupported;
			}
			if(msg.equals("NOT_ENC"))
			{
				return ZipType.Normal;
			}
			else
			{
				return ZipType.Encryption;
			}
		}
		finally
		{
			if(zipFile != null)
			{
				try { zipFile.close(); } catch (IOException e) {}
			}
			if(zis != null)
			{
				try { zis.close(); } catch (IOException e) {}
			}
			if(fis != null)
			{
				try { fis.close(); } catch (IOException e) {}
			}
		}
		return ZipType.NotSupported;
	}
}
