/*
 * Shows and hides the soft keyboard for an activity or for a dialog it owns. Each instance has a
 * Handler that posts a Runnable, which opens the keyboard on the focused view after DELAY_TIME
 * milliseconds. onResume and showDelayedIme schedule that Runnable; onPause and
 * cancelShowDelayedIme remove it, and onPause also hides the keyboard. The static methods show or
 * hide once without an instance; focus is always read when the action runs.
 */
package com.privenex.polarisoffice4.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.privenex.common.define.CMModelDefine;

/**
 * IME의 화면전환을 Control하기 위해 만들어진 제작된 Class
 */

public class ImmManager {
    /**
     * Delay in milliseconds for every delayed show, static or per instance.
     */
    private static final int DELAY_TIME = 300;
    private Activity mActivity;
    /**
     * When non-null, focus is taken from this dialog's window instead of the activity's.
     */
    private AlertDialog mDiaglog;
    private Handler mDelayHandler;
    private Runnable mDelayHandleTask;
    private InputMethodManager mInputMethodManager;
    /**
     * Flag passed to showSoftInput; init fixes it to SHOW_IMPLICIT.
     */
    private int mInputFlag;

    /**
     * Ime Show 함수, 지연 후 현재 Focus된 View에 Ime 표시
     */
    static public void showDisposableIme(Activity a_activity) {

        final Activity activity = a_activity;
        // Focus is read inside run, after the delay, so the view focused at that moment is the one
        // that gets the keyboard; if nothing is focused then, nothing happens.
        Runnable delayHandleTask = new Runnable() {
            @Override
            public void run() {
                View focusedView = activity.getCurrentFocus();

                if(focusedView != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        };

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(delayHandleTask, DELAY_TIME);
    }

    static public void hideDisposableIme(Activity a_activity) {

        final Activity activity = a_activity;
        View focusedView = activity.getCurrentFocus();

        // Without a window token there is no window to hide the keyboard from, so the call is
        // skipped.
        if(focusedView != null && focusedView.getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }
    /**
     * 기본 생성자
     * @param a_activity	해당 클래스에서 사용될 Activity
     */
    public ImmManager(Activity a_activity) {
        mActivity = a_activity;
        init();
    }

    /**
     *  Dialog 사용시 생성자
     * @param a_activity	해당 Dialog를 가지고 있는 Activity
     * @param a_dialog		IME 닫힘/열림 실행 되어야될 Dialog
     */
    public ImmManager(Activity a_activity, AlertDialog a_dialog) {
        mActivity = a_activity;
        mDiaglog = a_dialog;
        init();
    }

    /**
     * Activity 의 onPause 또는 Activity Clear 전 호출 해주어야되는 메소드
     */
    public void onPause() {
        // Runnables posted with postDelayed are queued as messages whose what is 0, so
        // hasMessages(0) is true while any posted task is pending. removeCallbacks then stops a
        // delayed show from firing after the pause.
        if(mDelayHandler.hasMessages(0)) {
            mDelayHandler.removeCallbacks(mDelayHandleTask);
        }
        hideForcedIme();
    }

    /**
     * Activity onResume 에서 호출
     */
    public void onResume() {
        // The delayed show is scheduled on resume only when SHOW_RESUME_KEYPAD returns true.
        if (CMModelDefine.B.SHOW_RESUME_KEYPAD()) {
            mDelayHandler.postDelayed(mDelayHandleTask, DELAY_TIME);
        }
    }

    /**
     * 강제적으로 키보드 Open
     */
    public void showForcedIme() {
        View view;

        if(mDiaglog == null) {
            view = mActivity.getCurrentFocus();
        } else {
            view = mDiaglog.getCurrentFocus();
        }

        if(view != null) {
            mInputMethodManager.showSoftInput(view, mInputFlag);
        }
    }

    /**
     * Delayed IME Open
     */

    public void showDelayedIme() {
        // Calling this twice queues two shows; one removeCallbacks drops both, because it removes
        // every pending post of this Runnable.
        mDelayHandler.postDelayed(mDelayHandleTask, DELAY_TIME);
    }

    public void cancelShowDelayedIme() {
        if(mDelayHandler != null && mDelayHandleTask != null) mDelayHandler.removeCallbacks(mDelayHandleTask);
    }

    /**
     * 강제적으로 키보드 닫음
     */
    public void hideForcedIme() {
        View view;

        // Dialog Focus Control
        if(mDiaglog == null) {
            view = mActivity.getCurrentFocus();
        } else {
            view = mDiaglog.getCurrentFocus();
        }

        if(view != null && view.getWindowToken() != null) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Default 값을 설정해주는 메소드이다. 생성자에서 호출
     */
    private void init() {
        // Created on the constructing thread, so the constructor must run on a thread with a
        // Looper. Both constructors call init, so the handler, task and manager are set before any
        // other method runs.
        mDelayHandler = new Handler();
        mDelayHandleTask = new Runnable() {

            @Override
            public void run() {
                showForcedIme();
            }
        };

        mInputMethodManager = (InputMethodManager)mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        mInputFlag = InputMethodManager.SHOW_IMPLICIT;
    }
}
