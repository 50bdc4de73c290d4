/*
 * Splits handed-in text into trimmed sentences and queues them on TextToSpeech from a current
 * index, which the progress listener moves as each sentence starts. Nothing is spoken until
 * initialize() and a successful onInit. finalizeSpeech clears the init flag, so initialize() must
 * run again before speech resumes.
 */
package com.privenex.office.baseframe.porting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the document aloud with Android's TextToSpeech: the engine hands the text over
 * (speechString, from OnTextToSpeachString: with a caret, the text from it on; a marked block
 * is read instead), split into sentences
 * that forward / rewind step through; pause and resume stop and restart the current sentence,
 * which follows the engine as it starts each one.
 */
public class EvTextToSpeechHelper implements TextToSpeech.OnInitListener
{
	private Activity mActivity;
	private TextToSpeech mTts = null;
	private boolean mInit = false;
	private AlertDialog mDialog = null;
	private final ArrayList<String> mSentences = new ArrayList<String>();
	/**
	 * Index of the sentence being spoken. The progress listener writes it, and volatile makes that
	 * write visible to the callers of forward, rewind and resume.
	 */
	private volatile int mCurrent = 0;

	public EvTextToSpeechHelper(Activity activity)
	{
		mActivity = activity;
	}

	public void initialize()
	{
		if (mTts == null)
			mTts = new TextToSpeech(mActivity, this);
	}

	@Override
	public void onInit(int status)
	{
		// This branch is also taken when finalizeSpeech ran before init finished; the dialog is
		// kept so getDialog can hand it out.
		if (status != TextToSpeech.SUCCESS || mTts == null)
		{
			mDialog = new AlertDialog.Builder(mActivity).setMessage(R.string.te_not_found_tts_application)
					.setPositiveButton(android.R.string.ok, null).create();
			mDialog.show();
			return;
		}
		mTts.setLanguage(Locale.getDefault());
		mTts.setOnUtteranceProgressListener(new UtteranceProgressListener()
		{
			// The utterance id is the sentence index given in speakCurrent, so this tracks the
			// sentence now starting.
			@Override
			public void onStart(String utteranceId) { mCurrent = Integer.parseInt(utteranceId); }
			@Override
			public void onDone(String utteranceId) { }
			@Override
			public void onError(String utteranceId) { }
		});
		mInit = true;
		// A marked block replaces any sentences; otherwise text handed in before init, which
		// speechString held back, is spoken now.
		String strMark = EvInterface.getInterface().IGetMarkString();
		if (strMark.length() > 0)
			speechString(strMark);
		else
			speakCurrent();
	}

	public boolean isInit()
	{
		return mInit;
	}

	public void speechString(String str)
	{
		mSentences.clear();
		mCurrent = 0;
		// The lookbehind keeps each terminator on its sentence: "Hi. Bye!" gives "Hi." and "Bye!".
		// Blank pieces are dropped, and null leaves the list empty.
		if (str != null)
			for (String s : str.split("(?<=[.!?\\n])\\s*"))
				if (s.trim().length() > 0)
					mSentences.add(s.trim());
		speakCurrent();
	}

	private void speakCurrent()
	{
		if (!mInit || mCurrent >= mSentences.size())
			return;
		// Clearing the queue first lets a restart from a new index replace what was queued instead
		// of adding after it.
		mTts.stop();
		for (int i = mCurrent; i < mSentences.size(); i++)
			mTts.speak(mSentences.get(i), TextToSpeech.QUEUE_ADD, null, String.valueOf(i));
	}

	public void forward()
	{
		if (mCurrent + 1 < mSentences.size())
		{
			mCurrent++;
			speakCurrent();
		}
	}

	public void rewind()
	{
		// At the first sentence this restarts that sentence rather than doing nothing.
		if (mCurrent > 0)
			mCurrent--;
		speakCurrent();
	}

	public void pause()
	{
		if (mTts != null)
			mTts.stop();
	}

	public void resume()
	{
		speakCurrent();
	}

	public void stopSpeech()
	{
		if (mTts != null)
			mTts.stop();
	}

	public void removeAllMessage()
	{
		stopSpeech();
		mSentences.clear();
		mCurrent = 0;
	}

	public void finalizeSpeech()
	{
		if (mTts != null)
		{
			mTts.stop();
			mTts.shutdown();
		}
		mTts = null;
		mInit = false;
	}

	public AlertDialog getDialog()
	{
		return mDialog;
	}
}
