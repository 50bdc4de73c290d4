package com.privenex.polarisoffice4.text.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.privenex.common.event.SdCardListener;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.text.control.EditCtrl;
import com.privenex.polarisoffice4.text.manager.TEConstant;

public class TextEditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SdCardListener, TEConstant.Size, TEConstant.Type, TEConstant.StringReference, TEConstant.Path, TEConstant.Flag, EvBaseE.PopupDialogEventType {

    /** Private UI Component-------------------------------------------------- */
    private ImageView m_btnUndo, m_btnRedo;
    private ImageButton m_btnFindPrevFind, m_btnFindNextFind, m_btnFindOption;
    private ImageView m_btnFind, m_btnProperties, m_btnMenu;
    private ImageView m_btnSave;

    private EditCtrl m_EditText;

    private ImageButton mIbClearOrg;
    private ImageButton mIbClearDst;

    private class TextEditorKeyController {

        public void setActionBarFocus( boolean a_isFocus ) {
            m_btnFind.setFocusable( a_isFocus );
            m_btnProperties.setFocusable( a_isFocus );
            m_btnMenu.setFocusable( a_isFocus );

            // find panel
            m_btnFindOption.setFocusable( a_isFocus );
            m_btnFindPrevFind.setFocusable( a_isFocus );
            m_btnFindNextFind.setFocusable( a_isFocus );

            // common
            m_btnSave.setFocusable( a_isFocus );
            m_btnUndo.setFocusable( a_isFocus );
            m_btnRedo.setFocusable( a_isFocus );

            // Action-bar focus and the editor cursor are kept exclusive: the cursor is hidden
            // whenever the buttons can take focus.
            if ( a_isFocus ) {
                m_EditText.setCursorVisible( false );
            } else {
                m_EditText.setCursorVisible( true );
            }
        }

        private KeyEventable mKeyEventable;
        /**
         * Creates a new handler for each call. A view id not listed here leaves the previous owner
         * in place.
         */
        private void setKeyEventOwner( final View a_view ) {
            final int viewId = a_view.getId();
            switch( viewId ) {
//              common
                case R.id.btnSave:
                    mKeyEventable = new SaveKeyEvent();
                    break;
                case R.id.btnUndo:
                    mKeyEventable = new UndoKeyEvent();
                    break;
                case R.id.btnRedo:
                    mKeyEventable = new RedoKeyEvent();
                    break;

                // action panel
                case R.id.btnFind:
                    mKeyEventable = new FindKeyEvent();
                    break;
                case R.id.btnProperties:
                    mKeyEventable = new KeyEventable();
                    break;
                case R.id.btnMenu:
                    mKeyEventable = new KeyEventable();
                    break;

//                find panel
                case R.id.btnFindOption:
                    mKeyEventable = new FindOptionKeyEvent();
                    break;
                case R.id.btnFindNextFind:
                    mKeyEventable = new FindNextKeyEvent();
                    break;
                case R.id.edtFind:
                    mKeyEventable = new FindEditKeyEvent();
                    break;
                case R.id.clear_btn_find_text:
                    mKeyEventable = new ClearKeyEvent( viewId );
                    break;
                case R.id.btnReplaceOption:
                    mKeyEventable = new ReplaceOptionKeyEvent();
                    break;
                case R.id.btnReplaceNextFind:
                    mKeyEventable = new ReplaceNextKeyEventable();
                    break;
                case R.id.edtReplaceFind:
                    mKeyEventable = new ReplaceFindEditKeyEvent();
                    break;
                case R.id.clear_btn_replace_src_text:
                    mKeyEventable = new ClearKeyEvent( viewId );
                    break;

                    // replace
                case R.id.btnReplace:
                    mKeyEventable = new ReplaceKeyEventable();
                    break;
                case R.id.btnReplaceAll:
                    mKeyEventable = new ReplaceAllKeyEventable();
                    break;
                case R.id.edtReplace:
                    mKeyEventable = new ReplaceEditKeyEvent();
                    break;
                case R.id.clear_btn_replace_dst_text:
                    mKeyEventable = new ClearKeyEvent( viewId );
                    break;
                    // match case
                case R.id.llMatchCase:
                    mKeyEventable = new MatchCaseKeyEvent();
                    break;
                case R.id.llMatchWholeWord:
                    mKeyEventable = new MatchWholeKeyEvent();
                    break;
                default:
                    break;
            }
        }

        /**
         * Handles a key release from the focused view. The owner is rebuilt from the view on every
         * call, so each view gets its own handler. Only DPAD_CENTER and ENTER are passed on; every
         * other key returns false.
         */
        private boolean onKeyUp( View a_view, int a_keyCode, KeyEvent a_event ) {

            setKeyEventOwner( a_view );

            boolean isSuccess = false;
            switch( a_keyCode ) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // The event's action (ACTION_DOWN or ACTION_UP) is passed rather than the key
                    // event itself, so handlers such as ClearKeyEvent can act on either phase.
                    isSuccess = mKeyEventable.onKeyCode( a_keyCode, a_event.getAction() );
                    break;
                default:
                    break;
            }

            return isSuccess;
        }

        /**
         * Base handler. A true result means the handler dealt with the move itself (usually by
         * moving focus by hand). False lets normal focus navigation go ahead. Left and right
         * default to false, up and down to true.
         */
        private class KeyEventable {
            protected boolean onKeyLeft(){ return false; }
            protected boolean onKeyRight(){ return false; }
            protected boolean onKeyDown(){ return true; }
            protected boolean onKeyUp(){ return true; }
            protected boolean onKeyCode( int a_keyCode, int a_event ) { return false; }
        }

        private class SaveKeyEvent extends KeyEventable {
            @Override
            protected boolean onKeyRight(){
                boolean isSuccess = true;
                if ( m_btnUndo.isEnabled() ) {
                    isSuccess = false;

                } else if (m_btnRedo.isEnabled() ) {
                    m_btnRedo.requestFocus();
                } else {
                    m_btnFind.requestFocus();
                }
                return isSuccess;
            }
        }

        private class UndoKeyEvent extends KeyEventable {
            @Override
            protected boolean onKeyRight() {
                boolean isSuccess = true;
                if ( m_btnRedo.isEnabled() ) {
                    isSuccess = false;
                } else {
                    m_btnFind.requestFocus();
                }

                return isSuccess;
            }
        }

        private class RedoKeyEvent extends KeyEventable {
            @Override
            protected boolean onKeyLeft(){
                boolean isSuccess = true;
                if ( m_btnUndo.isEnabled() ){
                    isSuccess  = false;
                } else if ( m_btnSave.isEnabled() ){
                    m_btnSave.requestFocus();
                }
                return isSuccess;
            }
        }

        private class FindKeyEvent extends KeyEventable {
            @Override
            protected boolean onKeyLeft(){
                boolean isSuccess = true;
                if ( m_btnRedo.isEnabled() ){
                    isSuccess  = false;
                } else if ( m_btnUndo.isEnabled() ){
                    m_btnUndo.requestFocus();
                }
                return isSuccess;
            }
        }

        private class FindOptionKeyEvent extends KeyEventable {
            /**
             * Points the shared mCbMatchCase and mCbMatchWhole at the find panel's checkboxes. The
             * match handlers below use whichever option panel's button last got a key, so that key
             * must come first.
             */
            public FindOptionKeyEvent() {
                View v = mFindOptionView.findViewById( R.id.llMatchCase );
                v.setOnKeyListener( onKeyListener );
                v = mFindOptionView.findViewById( R.id.llMatchWholeWord );
                v.setOnKeyListener( onKeyListener );

                mCbMatchCase = (CheckBox) mFindOptionView.findViewById( R.id.chkMatchCase );
                mCbMatchWhole = (CheckBox) mFindOptionView.findViewById( R.id.chkMatchWholeWord );
            }
        }

        private class FindNextKeyEvent extends KeyEventable {
            @Override
            protected boolean onKeyRight(){
                return true;
            }
        }

        private class FindEditKeyEvent extends KeyEventable {

            @Override
            protected boolean onKeyCode( int a_keyCode, int a_event) {
                return true;
            }

            @Override
            protected boolean onKeyRight(){
                // With Prev enabled, normal navigation handles the move. Otherwise focus jumps
                // straight to Next if it is enabled, and the move is consumed either way.
                boolean isSuccess = false;
                if ( m_btnFindPrevFind.isEnabled() ){
                    isSuccess = false;
                } else {
                    if ( m_btnFindNextFind.isEnabled() ){
                        m_btnFindNextFind.requestFocus();
                    }
                    isSuccess = true;
                }
                return isSuccess;
            }
        }

        /**
         * One class serves all three clear buttons. The captured view id picks the button and its
         * text field, and any other id returns false.
         */
        private class ClearKeyEvent extends KeyEventable {
            private int mViewId;
            public ClearKeyEvent( int a_viewId ) {
                mViewId = a_viewId;
            }

            @Override
            protected boolean onKeyCode( int a_keyCode, int a_event ) {
                boolean isSuccess = false;
                // Key down only shows the pressed state. The clear itself waits for key up, so
                // holding the key does not repeat it.
                if ( a_event == KeyEvent.ACTION_DOWN ) {
                    isSuccess = onKeyEnterDown();
                }else if( a_event == KeyEvent.ACTION_UP ) {
                    isSuccess = onKeyEnterUp();
                }

                return isSuccess;
            }

            private boolean onKeyEnterDown() {
                boolean isSuccess = true;
                if( mViewId == R.id.clear_btn_find_text ) {
                    mIbclear.setPressed( true );
                } else if( mViewId == R.id.clear_btn_replace_src_text ) {
                    mIbClearOrg.setPressed( true );
                } else if( mViewId == R.id.clear_btn_replace_dst_text ) {
                    mIbClearDst.setPressed( true );
                } else {
                    isSuccess = false;
                }

                return isSuccess;
            }

            private boolean onKeyEnterUp() {
                boolean isSuccess = true;
                if( mViewId == R.id.clear_btn_find_text ) {
                    // After clearing, the button is hidden and focus goes back to its field.
                    // Otherwise focus would stay on a button that is no longer shown.
                    clearFindText( m_edtFind );
                    mIbclear.setVisibility( View.GONE );
                    m_edtFind.requestFocus();
                } else if( mViewId == R.id.clear_btn_replace_src_text ) {
                    clearFindText( m_edtReplaceFind );
                    mIbClearOrg.setVisibility( View.GONE );
                    m_edtReplaceFind.requestFocus();
                } else if( mViewId == R.id.clear_btn_replace_dst_text ) {
                    clearFindText( m_edtReplace );
                    mIbClearDst.setVisibility( View.GONE );
                    m_edtReplace.requestFocus();
                } else {
                    isSuccess = false;
                }

                return isSuccess;
            }
        }

        private class ReplaceOptionKeyEvent extends KeyEventable {
            /**
             * Same rebinding as FindOptionKeyEvent, but to the replace panel's checkboxes.
             */
            public ReplaceOptionKeyEvent() {
                View v = mReplaceOptionView.findViewById( R.id.llMatchCase );
                v.setOnKeyListener( onKeyListener );
                v = mReplaceOptionView.findViewById( R.id.llMatchWholeWord );
                v.setOnKeyListener( onKeyListener );

                mCbMatchCase = (CheckBox) mReplaceOptionView.findViewById( R.id.chkMatchCase );
                mCbMatchWhole = (CheckBox) mReplaceOptionView.findViewById( R.id.chkMatchWholeWord );
            }

            @Override
            protected boolean onKeyDown() {
                // Down is blocked only while Replace is disabled, because there is nothing to move
                // to.
                return !m_btnReplace.isEnabled();
            }
        }

        private class ReplaceNextKeyEventable extends KeyEventable {

            @Override
            protected boolean onKeyRight() {
                return true;
            }

            @Override
            protected boolean onKeyDown() {
                return !m_btnReplaceAll.isEnabled();
            }
        }

        private class ReplaceFindEditKeyEvent extends KeyEventable {

            @Override
            protected boolean onKeyCode( int a_keyCode, int a_event ) {
                return true;
            }

            @Override
            protected boolean onKeyRight() {
                return !m_btnReplaceNextFind.isEnabled();
            }

            @Override
            protected boolean onKeyDown() {
                return false;
            }
        }

        private class ReplaceKeyEventable extends KeyEventable {

            @Override
            protected boolean onKeyLeft() {
                return true;
            }

            @Override
            protected boolean onKeyUp() {
                return false;
            }
        }

        private class ReplaceEditKeyEvent extends KeyEventable {

            @Override
            protected boolean onKeyCode( int a_keyCode, int a_event ) {
                return true;
            }

            @Override
            protected boolean onKeyLeft() {
                return !m_btnReplace.isEnabled();
            }

            @Override
            protected boolean onKeyRight() {
                return !m_btnReplaceAll.isEnabled();
            }

            @Override
            protected boolean onKeyUp() {
                return false;
            }
        }

        private class ReplaceAllKeyEventable extends KeyEventable {

            @Override
            protected boolean onKeyRight() {
                return true;
            }

            @Override
            protected boolean onKeyUp() {
                return false;
            }
        }

        private class MatchCaseKeyEvent extends KeyEventable {

            @Override
            protected boolean onKeyDown() {
                return false;
            }

            @Override
            protected boolean onKeyCode( int a_keyCode, int a_event ) {
                boolean isSuccess = true;
                // Only the release toggles the checkbox and plays a click. The release returns
                // false, and the press returns true.
                if ( a_event == KeyEvent.ACTION_UP ) {
                    if ( mCbMatchCase.isChecked() ) {
                        // The flag is assigned before setChecked, so it holds the state from
                        // before the toggle.
                        m_bFind_MachCase = mCbMatchCase.isChecked();
                        mCbMatchCase.setChecked( false );
                    }
                    else {
                        m_bFind_MachCase = mCbMatchCase.isChecked();
                        mCbMatchCase.setChecked( true );
                    }

                    AudioManager mgr = (AudioManager)mActivity.getSystemService( Context.AUDIO_SERVICE );
                    mgr.playSoundEffect( AudioManager.FX_KEY_CLICK );

                    isSuccess = false;
                }
                return isSuccess;
            }
        }

        private class MatchWholeKeyEvent extends KeyEventable {

            @Override
            protected boolean onKeyUp() {
                return false;
            }

            @Override
            protected boolean onKeyDown() {
                // Down is blocked only when getViewMode() is 1 or 2.
                return getViewMode() == 1 || getViewMode() == 2;
            }

            @Override
            protected boolean onKeyCode( int a_keyCode, int a_event ) {
                boolean isSuccess = true;
                if ( a_event == KeyEvent.ACTION_UP ) {
                    if ( mCbMatchWhole.isChecked() ) {
                        m_bFind_MachWholeWord = mCbMatchWhole.isChecked();
                        mCbMatchWhole.setChecked( false );
                    }
                    else {
                        m_bFind_MachWholeWord = mCbMatchWhole.isChecked();
                        mCbMatchWhole.setChecked( true );
                    }

                    AudioManager mgr = (AudioManager)mActivity.getSystemService( Context.AUDIO_SERVICE );
                    mgr.playSoundEffect( AudioManager.FX_KEY_CLICK );

                    isSuccess = false;
                }
                return isSuccess;
            }
        }
    }

    /**
     * Runs undo or redo on a worker thread behind a dialog the user cannot cancel. The constructor
     * shows the dialog, so it must run on the thread that owns the views.
     */
    private class UndoRedoProgress extends Thread
    {
        private ProgressDialog pd = null;
        private int pos;
        private boolean undo;

        UndoRedoProgress(boolean a_isUndo)
        {
            undo = a_isUndo;
            pd = new ProgressDialog(TextEditorActivity.this);

            // Neither back nor an outside touch can close the dialog, so the editor cannot be used
            // until the result is posted back.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);

            if(undo)
                pd.setMessage(getResources().getString(R.string.te_progressdialog_title_undo));
            else
                pd.setMessage(getResources().getString(R.string.te_progressdialog_title_redo));

            pd.show();
            // The editor is marked as loading until the posted runnable clears it.
            m_EditText.setLoadingProgress(true);
        }

        @Override
        public void run()
        {
            if(undo)
            {
                pos = m_EditText.undo();
            }
            else
            {
                pos = m_EditText.redo();
            }

            // Views are updated through m_Handler, not from this worker thread.
            m_Handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A position of -1 skips the view update, but button state, the dialog and the
                    // loading flag are still reset.
                    if(pos != -1)
                        m_EditText.undoRedoViewProcess(pos);

                    undoredoStateChange();
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                }
            });
        }
    }
}
