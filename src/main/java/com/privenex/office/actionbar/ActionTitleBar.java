/*
 * Builds and drives a "done"-style title bar that is inflated into a container of an activity,
 * showing a title, a text button and an image button. The constructors inflate the layout, look up
 * the child views, tint a bottom line by document type, and optionally apply a bar type and a
 * click-event code. Clicks on either button are routed by that click-event code to a callback on
 * the hosting activity. A key listener on the text button decides which keys it consumes and when
 * focus goes back to the document. Titles and button texts are kept as resource ids so they can be
 * re-applied after a locale change.
 */
package com.privenex.office.actionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ColorPickerActivity;
import com.privenex.polarisoffice4.common.CommonInputFieldActivity;
import com.privenex.polarisoffice4.common.CommonNumerInputActivity;
import com.privenex.polarisoffice4.common.ExportToPdf;
import com.privenex.polarisoffice4.common.InsertHyperlinkActivity;
import com.privenex.polarisoffice4.common.InsertTableActivity;
import com.privenex.polarisoffice4.common.LocaleChangeListener;
import com.privenex.polarisoffice4.common.PasswordActivity;
import com.privenex.polarisoffice4.common.ResizeImageActivity;
import com.privenex.polarisoffice4.common.RotateObjActivity;
import com.privenex.polarisoffice4.common.SaveAsActivity;
import com.privenex.polarisoffice4.common.SplitCellActivity;
import com.privenex.polarisoffice4.sheet.SheetAutoFilter;
import com.privenex.polarisoffice4.sheet.SheetManageSheet;
import com.privenex.polarisoffice4.sheet.SheetNumberList;
import com.privenex.polarisoffice4.sheet.SheetNumberListCurrency;
import com.privenex.polarisoffice4.sheet.SheetNumberListDate;
import com.privenex.polarisoffice4.sheet.SheetSort;
import com.privenex.polarisoffice4.text.main.TextSaveActivity;
import com.privenex.polarisoffice4.word.PageLayoutActivity;

public class ActionTitleBar implements LocaleChangeListener, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_ACTIONBAR_TYPE, E.EV_DOCEXTENSION_TYPE {
    /**
     * Because inflate is given a non-null root, it returns that root, so this holds the container
     * found by insertLayout, and show/hide toggle the whole container.
     */
    private View mActionbarView 					= null;
    private TextView mActionBarTitle 				= null;
    private Button mActionBarButton 				= null;
    private ImageButton mActionBarCheckButton 		= null;
    private Activity mActivity 						= null;
    /**
     * Only 1 and 2 have an effect in setActionTitleBar; type 1 also presets the button text to the
     * done string in the four-argument constructor.
     */
    private int mActionBarType 						= 0;

    /**
     * Click-event code read by mActionBarButtonListener at click time; it stays 0 with the
     * two-argument constructor until setEvent is called, and 0 matches no case, so clicks do
     * nothing.
     */
    private int mClickEvent 						= 0;
    private LinearLayout mBottomColor 				= null;
    private LinearLayout mMainLayout 			    = null;

    /**
     * Resource ids are remembered so onLocaleChanged can reload the strings; 0 means none was set
     * and is skipped there.
     */
    private int mTitlResId 							= 0;
    private int mButtonTextResId 					= 0;

    /**
     * Shared by the text button and the image button, so both trigger the same action for the
     * current mClickEvent. Each case casts mActivity to one activity class, so the code must
     * belong to the activity the bar was built in, or the cast throws ClassCastException.
     */
    View.OnClickListener mActionBarButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (mClickEvent)
            {
                case 1:
                    ((SaveAsActivity)mActivity).actionTitleBarButtonClick();
                    break;
                case 2:
                    ((ExportToPdf) mActivity).actionTitleBarButtonClick();
                    break;
                // Some codes are forwarded to the viewer activity as a different action-bar event
                // code instead of a per-activity callback.
                case 7:
                    ((EvBaseViewerActivity)mActivity).OnActionBarEvent(65);
                    break;
                case 9:
                    ((PageLayoutActivity)mActivity).actionTitleBarButtonClick();
                    break;
                case 16:
                    ((InsertHyperlinkActivity)mActivity).actionTitleBarButtonClick();
                    break;
                case 18:
                    ((InsertTableActivity) mActivity).actionTitleBarButtonClick();
                    break;
                case 33:
                    ((SheetManageSheet)mActivity).actionTitleBarButtonClick();
                    break;
                case 37:
                    ((SheetSort)mActivity).actionTitleBarButtonClick();
                    break;
                case 38:
                    ((SheetAutoFilter)mActivity).actionTitleBarButtonClick();
                    break;
                case 49:
                    ((EvBaseViewerActivity)mActivity).OnActionBarEvent(84);
                    break;
                case 50:
                    ((CommonInputFieldActivity) mActivity).actionTitleBarButtonClick();
                    break;
                case 51:
                    ((ColorPickerActivity) mActivity).actionTitleBarButtonClick();
                    break;
                case 54:
                    ((SheetNumberList) mActivity).actionTitleBarButtonClick();
                    break;
                case 55:
                    ((SheetNumberListCurrency) mActivity).actionTitleBarButtonClick();
                    break;
                case 57:
                    ((SplitCellActivity) mActivity).actionTitleBarButtonClick();
                    break;
                case 64:
                    ((ResizeImageActivity)mActivity).actionTitleBarButtonClick();
                    break;
                // Codes 66 and 71 share the same numeric-input callback.
                case 66:
                case 71:
                    ((CommonNumerInputActivity) mActivity).actionTitleBarButtonClick();
                    break;
                case 67:
                    ((RotateObjActivity) mActivity).actionTitleBarButtonClick();
                    break;
                case 68:
                    ((EvBaseViewerActivity)mActivity).OnActionBarEvent(69);
                    break;
                case 70:
                    ((PasswordActivity) mActivity).actionTitleBarButtonClick();
                    break;
                case 72:
                    ((SheetNumberListDate) mActivity).actionTitleBarButtonClick();
                    break;
                case 73:
                    ((EvBaseViewerActivity)mActivity).OnActionBarEvent(80);
                    break;
                case 82:
                    ((EvBaseViewerActivity)mActivity).OnActionBarEvent(83);
                    break;
                // Unlisted codes, including the default 0, are ignored.
                default :
                    break;
            }
        }
    };

    /**
     * Builds the bar without a type or click event, so the buttons keep their layout visibility
     * and clicks are ignored until setEvent is called.
     */
    public ActionTitleBar(Activity act, int insertLayout)
    {
        mActivity = act;

        LinearLayout layout = (LinearLayout)mActivity.findViewById(insertLayout);
        // With a non-null root the inflated views are attached to the container and the container
        // itself is returned.
        mActionbarView = mActivity.getLayoutInflater().inflate(R.layout.actionbar_done, layout);

        resourcesInit();
        setTitleBottomLine();
    }

    public ActionTitleBar(Activity act, int insertLayout, int ActionBarType, int ClickEvent)
    {
        mActivity = act;

        LinearLayout layout = (LinearLayout)mActivity.findViewById(insertLayout);
        mActionbarView = mActivity.getLayoutInflater().inflate(R.layout.actionbar_done, layout);
        mActionBarType = ActionBarType;
        // Recording the done string id here lets onLocaleChanged set it on the button.
        if(1 == mActionBarType)
            mButtonTextResId = R.string.dm_done;
        mClickEvent = ClickEvent;

        // The order matters: resourcesInit must find the views before the bottom line and button
        // visibility can be set on them.
        resourcesInit();
        setTitleBottomLine();
        setActionTitleBar();
    }

    /**
     * Views are looked up through the activity's window, not inside mActionbarView, so the first
     * view with each id in the activity is used. The bar starts hidden until show() is called.
     */
    private void resourcesInit()
    {
        mMainLayout         = (LinearLayout)mActivity.findViewById(R.id.common_actionbar_layout);
        mActionbarView.setVisibility(View.GONE);
        mBottomColor        = (LinearLayout)mActivity.findViewById(R.id.action_titlebar_bottom_color);
        mActionBarTitle 		= (TextView)mActivity.findViewById(R.id.common_actionbar_title);
        mActionBarButton 	= (Button)mActivity.findViewById(R.id.common_actionbar_text_button);
        mActionBarButton.setOnClickListener(mActionBarButtonListener);
        // Only the text button gets the key listener; the image button handles clicks only.
        mActionBarButton.setOnKeyListener(mKeyListener);
        mActionBarCheckButton = (ImageButton)mActivity.findViewById(R.id.common_actionbar_image_button);
        mActionBarCheckButton.setOnClickListener(mActionBarButtonListener);
    }

    /**
     * Picks the bottom-line drawable from the document extension type in the engine config. For
     * example, codes 2 and 18 choose the word line, 5 and 20 the sheet line, 1 and 19 the slide
     * line, and any other value the common line.
     */
    private void setTitleBottomLine()
    {
        int mDocType = EvInterface.getInterface().IGetConfig().nDocExtType;

        switch (mDocType) {
            case 2:
            case 18:
                mBottomColor.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.title_line_word));
                break;
            case 5:
            case 20:
                mBottomColor.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.title_line_sheet));
                break;
            case 19:
            case 1:
                mBottomColor.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.title_line_slide));
                break;
            default:
                mBottomColor.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.title_line_common));
                break;
        }
    }

    /**
     * Enables or disables both buttons together. When disabled, a shadow radius of 0 removes the
     * text shadow; when enabled, radius 1 is restored with the vertical offset taken from a
     * resource.
     */
    public void setButtonEnabled(boolean bChange)
    {
        if(bChange == false)
        {
            mActionBarButton        .setEnabled(false);
            mActionBarButton		.setShadowLayer(0, 0, 0, mActivity.getResources().getColor(R.color.actionbar_shadow));
            mActionBarCheckButton   .setEnabled(false);
        }
        else
        {
            mActionBarButton        .setEnabled(true);
            mActionBarButton		.setShadowLayer(1, 0, mActivity.getResources().getInteger(R.integer.cm_shadow_dy_actionbar), mActivity.getResources().getColor(R.color.actionbar_shadow));
            mActionBarCheckButton   .setEnabled(true);
        }
    }

    /**
     * Replaces the click-event code; it is read at the next click, so it can be changed while the
     * bar is shown.
     */
    public void setEvent(int nEvent)
    {
        mClickEvent = nEvent;
    }

    /**
     * Changes button visibility without storing the type in mActionBarType, so a later
     * setActionTitleBar uses the constructor type again. Type 0 hides both buttons, types 1 and 2
     * show only the text button, and other values leave visibility as it is.
     */
    public void changeType(int ActionBarType)
    {
        switch (ActionBarType)
        {
            case 0:
                mActionBarCheckButton	.setVisibility(View.GONE);
                mActionBarButton		.setVisibility(View.GONE);
                break;

            case 1:
                mActionBarButton		.setVisibility(View.VISIBLE);
                mActionBarCheckButton	.setVisibility(View.GONE);
                break;

            case 2:
                mActionBarButton		.setVisibility(View.VISIBLE);
                mActionBarCheckButton	.setVisibility(View.GONE);
                break;
        }

    }


    /**
     * Applies the stored mActionBarType; types 1 and 2 give the same result, and any other value
     * leaves both buttons as the layout defines them.
     */
    public void setActionTitleBar()
    {
        switch (mActionBarType)
        {
            case 1:
                mActionBarButton		.setVisibility(View.VISIBLE);
                mActionBarCheckButton	.setVisibility(View.GONE);
                break;

            case 2:
                mActionBarButton		.setVisibility(View.VISIBLE);
                mActionBarCheckButton	.setVisibility(View.GONE);
                break;
        }
    }

    public void show()
    {
        mActionbarView.setVisibility(View.VISIBLE);
    }

    public boolean isShow()
    {
        return mActionbarView.getVisibility() == View.VISIBLE;
    }

    public void hide()
    {
        mActionbarView.setVisibility(View.GONE);
    }

    /**
     * Storing the id lets onLocaleChanged reload the title in the new language.
     */
    public void setTitle(int resId)
    {
        mTitlResId  = resId;
        mActionBarTitle.setText(mTitlResId);
    }

    public void setButtonText(int resId)
    {
        mButtonTextResId = resId;
        mActionBarButton.setText(mButtonTextResId);
    }

    public Button getButton()
    {
        return mActionBarButton;
    }

    @Override
    public void onLocaleChanged()
    {
        if(mTitlResId > 0 && mActionBarTitle != null)
            mActionBarTitle.setText(mTitlResId);
        if(mButtonTextResId > 0 && mActionBarButton != null)
            mActionBarButton.setText(mButtonTextResId);
    }

    /**
     * Sets the bar height from the current configuration: 36.67 dp in landscape, 44 dp otherwise.
     * It changes the existing LayoutParams object in place instead of assigning a new one.
     */
    public void changeActionTitleBarHeight()
    {
        if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams landscape = (LinearLayout.LayoutParams)mMainLayout.getLayoutParams();
            landscape.height = Utils.dipToPixel(mActivity, 36.67f);
        } else {
            LinearLayout.LayoutParams portrait = (LinearLayout.LayoutParams)mMainLayout.getLayoutParams();
            portrait.height = Utils.dipToPixel(mActivity, 44f);
        }
    }

    /**
     * Same as the variant above, but takes the orientation from the caller, for example the value
     * from a new Configuration that the resources may not yet report.
     */
    public void changeActionTitleBarHeight(int nOrientation)
    {
        if(nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams landscape = (LinearLayout.LayoutParams)mMainLayout.getLayoutParams();
            landscape.height = Utils.dipToPixel(mActivity, 36.67f);
        } else {
            LinearLayout.LayoutParams portrait = (LinearLayout.LayoutParams)mMainLayout.getLayoutParams();
            portrait.height = Utils.dipToPixel(mActivity, 44f);
        }
    }

    /**
     * Bundles the bar's views and activity into a TextSaveActivity.ActionBarLayouts object.
     */
    public TextSaveActivity.ActionBarLayouts getLayout() {
        return new TextSaveActivity.ActionBarLayouts(mActionbarView, mActionBarTitle, mActionBarButton, mActionBarCheckButton, mBottomColor, mMainLayout, mActivity);
    }

    /**
     * Detects free-draw mode by comparing the shown title text with the localized free-draw
     * string, so it is true only while the bar is visible and its title was set to that string in
     * the current locale.
     */
    public boolean isFreeDrawMode() {
        if(mActionbarView.getVisibility() == View.VISIBLE && mActionBarTitle.getText().toString().equals(mActivity.getString(R.string.dm_freedraw)))
            return true;
        else
            return false;
    }

    /**
     * Makes the text button focusable before asking for focus, so keyboard focus can move onto the
     * bar.
     */
    public void setFocus() {
        if(mActionBarButton != null) {
            mActionBarButton.setFocusable(true);
            mActionBarButton.requestFocus();
        }
    }

    /**
     * Bit flags for metaKeyStatus; they are instance constants, not static ones.
     */
    public final int METAKEY_NONE			= 0x00000000;

    //keySetting Mode
    public final int METAKEY_SHIFT_PRESSED	= 0x00000001;	//Shift Key
    public final int METAKEY_CTRL_PRESSED = 0x00000002; //Ctrl Key
    public final int METAKEY_HOME_END_KEY_FLAG = 0x00000004;	//HOME Key Enter 여부 Flag

    public final int METAKEY_CTRL_ON = 0x00001000;	//Ctrl On Flag

    /**
     * Tested against the METAKEY_ bit flags in mKeyListener to decide whether Ctrl counts as held.
     */
    protected int metaKeyStatus = METAKEY_NONE;


    /**
     * Handles only key-down events and returns false for every other action. Returning true
     * consumes the key; returning false lets the button's default handling run, such as Enter or
     * D-pad center clicking it.
     */
    View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View a_view, int a_keyCode, KeyEvent a_keyEvent) {

            boolean bEffectKey = true;
            if(a_keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                //keySetting Mode
                if((metaKeyStatus & ActionTitleBar.this.METAKEY_HOME_END_KEY_FLAG) != ActionTitleBar.this.METAKEY_NONE) {	//Home Key setting
                    if((a_keyEvent.getMetaState() & KeyEvent.META_SHIFT_ON) != 0){

                    }
                }
                if((metaKeyStatus & ActionTitleBar.this.METAKEY_SHIFT_PRESSED) != ActionTitleBar.this.METAKEY_NONE) {	//Shift Key setting
                    if((a_keyEvent.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {

                    }
                }
                // Ctrl counts as held if the CTRL_PRESSED bit is set in metaKeyStatus or the
                // event's meta state has Ctrl on.
                boolean bCtrl = (metaKeyStatus & ActionTitleBar.this.METAKEY_CTRL_PRESSED) != ActionTitleBar.this.METAKEY_NONE;

                if((a_keyEvent.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {

                }

                if((a_keyEvent.getMetaState() & KeyEvent.META_CTRL_ON) != 0)
                    bCtrl = true;

                switch(a_keyCode){
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    {
                        boolean bLongKeyPress = false;

                        // A long press counts only for the built-in keyboard device; other devices
                        // need Ctrl.
                        if(a_keyEvent.getDeviceId() == KeyCharacterMap.BUILT_IN_KEYBOARD && a_keyEvent.isLongPress()) bLongKeyPress = true;

                        // Ctrl or a long press moves the focus back to the document
                        if(bCtrl || bLongKeyPress)
                        {
                            mActionBarButton.clearFocus();
                            if (mActivity instanceof EvBaseViewerActivity) {
                                ((EvBaseViewerActivity) mActivity).setFocus();
                            }
                        }
                        // D-pad down is always consumed, so focus never moves down by default
                        // handling; it leaves the bar only through the Ctrl or long-press path.
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // These keys are passed on so the button can still be activated or
                        // navigated normally.
                        bEffectKey = false;
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        // Back drops the button's focus but is not consumed, so the activity still
                        // gets it.
                        mActionBarButton.clearFocus();
                        bEffectKey = false;
                        break;
                    case KeyEvent.KEYCODE_F2:
                        // On Ice Cream Sandwich and later, F2 returns focus to the document; it
                        // then falls through, where the version check skips the older-version
                        // branch.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        {
                            mActionBarButton.clearFocus();
                            if (mActivity instanceof EvBaseViewerActivity) {
                                ((EvBaseViewerActivity) mActivity).setFocus();
                            }
                        }
                        // falls through to the handling for older versions
                    case KeyEvent.KEYCODE_SOFT_RIGHT:
                        // On older versions, the soft-right key (and F2 through the fall-through)
                        // returns focus to the document.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        {
                            mActionBarButton.clearFocus();
                            if (mActivity instanceof EvBaseViewerActivity) {
                                ((EvBaseViewerActivity) mActivity).setFocus();
                            }
                        }
                        // Reaches the bEffectKey check below with the flag still true, so the
                        // button loses focus and the key is consumed.
                        break;
                    // Escape also keeps bEffectKey true, so it clears the button's focus and is
                    // consumed.
                    case KeyEvent.KEYCODE_ESCAPE:
                        break;
                    default:
                        // other keys are consumed without touching the focus
                        return true;

                }

                // Reached only by F2, the soft-right key and Escape; the keys that set bEffectKey
                // to false fall through to return false instead.
                if(bEffectKey) {
                    mActionBarButton.clearFocus();
                    return true;
                }
            }
            return false;
        }
    };
}
