package com.privenex.polarisoffice4.text.manager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Layout;

import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;

/**
 * Reads the document aloud with Android's TextToSpeech (show mode 4): line by line from the first
 * visible line, underlining the line being read (the edit control's TTS selection), until the text
 * ends or doneTTS() is called. While the screen is off the edit control scrolls without drawing.
 */
public class TTSManager implements TextToSpeech.OnInitListener
{
	private static final String UTTERANCE_ID = "te_tts_line";

	private TextEditorActivity	m_activity = null;
	private TextToSpeech		m_tts = null;
	private boolean				m_bReady = false;
	private boolean				m_bInitFailed = false;		// the engine failed to start; the next onTTS makes a new one
	private int					m_nStartingPosition = 0;		// view offset of the line being read
	private boolean				m_bScreenOff = false;
	private boolean				m_bCallTTSonPauseInOnStop = false;
	private AlertDialog			m_dialog = null;
	private Handler				m_Handler = new Handler();
	private BroadcastReceiver	m_ScreenReceiver = null;

	public TTSManager(TextEditorActivity activity)
	{
		m_activity = activity;

		m_ScreenReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				m_bScreenOff = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		m_activity.registerReceiver(m_ScreenReceiver, filter);
	}

	public void onTTS()
	{
		EditCtrl edit = m_activity.getEditCtrl();
		m_activity.setShowMode(4);
		if (edit.getLayout() != null)
			edit.setTTSStartSelection();
		m_nStartingPosition = edit.getTTSSelectStart();

		if (m_tts == null || m_bInitFailed)
		{
			m_bInitFailed = false;
			m_tts = new TextToSpeech(m_activity, this);
		}
		else if (m_bReady)
			speakLine();
	}

	@Override
	public void onInit(int status)
	{
		if (status != TextToSpeech.SUCCESS)
		{
			doneTTS();
			// With no engine installed this runs inside the TextToSpeech constructor, before m_tts
			// is set, so the failure is kept in a flag rather than by clearing m_tts.
			if (m_tts != null)
				m_tts.shutdown();
			m_bInitFailed = true;
			m_dialog = new AlertDialog.Builder(m_activity)
				.setMessage(R.string.te_not_found_tts_application)
				.setPositiveButton(android.R.string.ok, null)
				.show();
			return;
		}

		m_bReady = true;
		m_tts.setOnUtteranceProgressListener(new UtteranceProgressListener()
		{
			@Override
			public void onStart(String utteranceId)
			{
			}

			@Override
			public void onDone(String utteranceId)
			{
				// the next line is read from the UI thread
				m_Handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						m_nStartingPosition = m_activity.getEditCtrl().getTTSSelectEnd();
						speakLine();
					}
				});
			}

			@Override
			public void onError(String utteranceId)
			{
			}
		});

		if (m_activity.getShowMode() == 4)
			speakLine();
	}

	private void speakLine()
	{
		if (m_activity.getShowMode() != 4)
			return;

		EditCtrl edit = m_activity.getEditCtrl();
		String strText = edit.getText().toString();
		int nStart = m_nStartingPosition;
		while (nStart < strText.length() && Character.isWhitespace(strText.charAt(nStart)))
			nStart++;

		if (nStart >= strText.length())
		{
			doneTTS();
			return;
		}

		int nEnd;
		Layout layout = edit.getLayout();
		if (layout != null)
			nEnd = layout.getLineEnd(layout.getLineForOffset(nStart));
		else
		{
			nEnd = strText.indexOf('\n', nStart);
			if (nEnd < 0)
				nEnd = strText.length();
		}

		m_nStartingPosition = nStart;
		edit.setTTSSelection(nStart, nEnd);
		if (m_bScreenOff)
			edit.drawTTSSelectionWhenScreenOff();
		else
			edit.invalidate();

		m_tts.speak(strText.substring(nStart, nEnd), TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
	}

	public void doneTTS()
	{
		if (m_tts != null)
			m_tts.stop();
		m_Handler.removeCallbacksAndMessages(null);

		EditCtrl edit = m_activity.getEditCtrl();
		edit.setTTSSelection(0, 0);
		if (m_activity.getShowMode() == 4)
			m_activity.setShowMode(1);
		edit.invalidate();
	}

	public int getTTSStartingPosition()
	{
		return m_nStartingPosition;
	}

	public void setTTSStartingPosition(int nStartingPosition)
	{
		m_nStartingPosition = nStartingPosition;
	}

	public void setCallTTSonPauseInOnStop(boolean bCall)
	{
		m_bCallTTSonPauseInOnStop = bCall;
	}

	/**
	 * The activity pauses with the screen on: reading stops.
	 */
	public void onPause()
	{
		if (m_bCallTTSonPauseInOnStop && m_activity.getShowMode() == 4)
			doneTTS();
		m_bCallTTSonPauseInOnStop = false;
	}

	public void onDismissDialog()
	{
		if (m_dialog != null && m_dialog.isShowing())
			m_dialog.dismiss();
		m_dialog = null;
	}

	public void removeAllMessage()
	{
		m_Handler.removeCallbacksAndMessages(null);
	}

	public void unregisterReceiver()
	{
		if (m_ScreenReceiver != null)
			m_activity.unregisterReceiver(m_ScreenReceiver);
		m_ScreenReceiver = null;

		if (m_tts != null)
			m_tts.shutdown();
		m_tts = null;
		m_bReady = false;
	}
}
