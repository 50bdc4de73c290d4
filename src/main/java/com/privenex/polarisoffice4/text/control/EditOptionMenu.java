/*
 * Builds and shows the text editor's option menu as a drop-down PopupWindow anchored to the menu
 * button. The constructor checks once whether a print-service package is installed, and it
 * registers a global-layout listener that dismisses the popup whenever the window height changes.
 * optionPopupwindow rebuilds the item list through addItem, sizes the window from measured item
 * text and screen density, and passes clicks on items 0 to 5 to the activity's
 * optionPopupItemEvent. isClicked records whether an item was chosen, so the dismiss listener
 * reopens the keyboard only after the menu closes with no choice in view mode 0.
 */
package com.privenex.polarisoffice4.text.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.ImmManager;
import com.privenex.polarisoffice4.common.MultiAdapter;
import com.privenex.polarisoffice4.common.MultiListItem;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;
import com.privenex.polarisoffice4.text.manager.TEConstant;

import java.util.ArrayList;

public class EditOptionMenu implements TEConstant.Flag, TEConstant.StringReference
{
    private TextEditorActivity mParent;
    private PopupWindow mPopup;
    private ArrayList<MultiListItem> popupitem;
    private boolean isClicked;
    /**
     * Set once in the constructor. It decides whether the print item is added to the menu.
     */
    private boolean mIsSamsungPrint;

    /**
     * The decor view height seen at the last layout pass, 0 until the first one.
     */
    private int mMultiwindowHeight = 0;

    public EditOptionMenu(TextEditorActivity a_activity)
    {
        this.mParent = a_activity;

        try
        {
            if(CMModelDefine.isEpsonPrinter(mParent))
            {
                // The package to look for depends on a model check. getPackageInfo throws
                // NameNotFoundException when the package is missing, so reaching the assignment
                // below means it is installed.
                mParent.getPackageManager().getPackageInfo("com.epson.mobilephone.samsungprint", 0);
            }
            else
            {
                mParent.getPackageManager().getPackageInfo("com.sec.android.app.mobileprint", 0);
            }
            mIsSamsungPrint = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            mIsSamsungPrint = false;
        }

        View deco = mParent.getWindow().getDecorView();
        ViewTreeObserver vto = deco.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {

                @Override
                public void onGlobalLayout()
                {
                    View deco = mParent.getWindow().getDecorView();
                    int windowHeight = deco.getHeight();
                    // Any height change, including the first layout when the stored value is still
                    // 0, dismisses the popup. A multi-window resize is one example. With no popup,
                    // dismissal is a no-op.
                    if(windowHeight != mMultiwindowHeight)
                        dismissPopupWindow();
                    mMultiwindowHeight = windowHeight;

                }

            });
    }

    public boolean isShowing()
    {
        return mPopup != null && mPopup.isShowing();
    }

    /**
     * Returns true only if a popup existed. Nulling mPopup makes isShowing false and forces the
     * next optionPopupwindow to build a fresh window.
     */
    public boolean dismissPopupWindow()
    {
        if(mPopup != null)
        {
            mPopup.dismiss();
            mPopup = null;
            System.gc();
            return true;
        }
        return false;
    }

    public void optionPopupwindow()
    {
        // Any earlier popup is closed first, so at most one menu is open.
        this.dismissPopupWindow();

        LayoutInflater inflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addItem(mParent.getViewMode());
        MultiAdapter adapter = new MultiAdapter(mParent, popupitem);
        View popupView = inflater.inflate(R.layout.te_actionbar_popup, null);
        // Touches that reach the popup's root view dismiss it, and the touch is reported as
        // consumed when a popup was open.
        popupView.setOnTouchListener(mTouchListener);
        ListView listView = (ListView)popupView.findViewById(R.id.actionList);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        Drawable selector = mParent.getResources().getDrawable(R.drawable.te_option_selected_list);
        listView.setSelector(selector);

        // Popup Window의 Width Size 구하기
        int itemTotalNumber = popupitem.size();
        // The width is the widest item text measured at 17.33sp, plus 32 px for items with a check
        // icon, and never less than 100 px.
        int min_width = 100;
        TextView tempText = new TextView(mParent);
        tempText.setTextSize(2, 17.33f);
        int x_wid = 0;
        for(int start = 0; start < itemTotalNumber; start++)
        {
            x_wid = (int)tempText.getPaint().measureText(popupitem.get(start).getText1());
            if(popupitem.get(start).mActionBarCheckIcon)
                x_wid += 32;
            if(x_wid > min_width)
                min_width = x_wid;
        }

        if(mParent.getEditCtrl() != null)
        {
            // The width is capped at the edit control's width minus 70dp, then padded by 50dp. At
            // 3 px per dp, a 1080 px control caps at 870, so a 950 px item becomes 870 + 150 =
            // 1020.
            int mMaxWidth = mParent.getEditCtrl().getWidth() - Utils.dipToPixel(mParent, 70.0f);
            if(min_width > mMaxWidth)
                min_width = mMaxWidth;
            min_width += Utils.dipToPixel(mParent, 50.0f);
        }

        // Popup Window Height 총량 구하기
        int nDpi= Utils.getDensityDpiForEvEngine(mParent);
        int nDpiOffset = 0;
        if(nDpi == 399)
            nDpiOffset = 10;
        // 65 * nDpi / 200 is integer division before it becomes a float. With nDpi 320, an item is
        // 104, the divider is 1 and baseMargin is 36. Four items give 416 + 36 + 3 = 455, plus the
        // fixed additions for the listed densities.
        float itemHeight = 65 * nDpi / 200;
        float baseMargin = 22.5f * nDpi / 200;
        float divider = 1 * nDpi / 200;
        float popupWindowHeight = (int)(itemHeight*popupitem.size() +
                                baseMargin + // list margin
                                divider*(popupitem.size()-1) // divider
                                ) + (nDpi == 133 ? 5 : 0) +
                                    (nDpi == 200 ? 2 : 0) +
                                    (nDpi == 266 ? 3 : 0) +
                                    nDpiOffset;


        WindowManager wm = (WindowManager) mParent.getSystemService(Context.WINDOW_SERVICE);
        // Outside multi-window, popupTotalHeight stays 0, so the computed popup height is kept as
        // is.
        int windowHeight = wm.getDefaultDisplay().getHeight();
        int windowTop = 0;
        int popupTotalHeight = 0;
        // In multi-window mode, the popup plus a 10dp margin must fit in the decor view height;
        // otherwise the height shrinks to that height minus 10dp.
        if(mParent.getCurrentFocus() != null && Utils.isMultiWindow(mParent.getCurrentFocus()))
        {
            View deco = mParent.getWindow().getDecorView();
            int[] pos = new int[2];
            deco.getLocationOnScreen(pos);
            windowTop = pos[1];

            windowHeight = deco.getHeight();

            windowTop += Utils.dipToPixel(mParent, 10.0f);
            popupTotalHeight = (int)(Utils.dipToPixel(mParent, 10.0f) + popupWindowHeight);
            if(windowHeight >= popupTotalHeight)
            {

            }
            else
                popupWindowHeight = windowHeight - Utils.dipToPixel(mParent, 10.0f);
        }
        else
        {
            if(windowHeight >= popupTotalHeight)
            {

            }
            else
                popupWindowHeight = windowHeight - windowTop;
        }

        // The menu button is shown selected while the popup is up. The dismiss listener clears it.
        mParent.setMenuButtonSelected(true);
        Drawable popupWindowBackground = mParent.getResources().getDrawable(R.drawable.texteditor_option_popover_bg);

        float popupWindowWidth = min_width;

        mPopup = new PopupWindow(popupView, (int)popupWindowWidth, (int)popupWindowHeight);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                mParent.setMenuButtonSelected(false);
                // isClicked is reset to false right after the popup is shown, so the keyboard
                // returns only when no item was picked during this showing.
                if(isClicked == false && mParent.getViewMode() == 0)
                    new ImmManager(mParent).showDelayedIme();
            }
        });

        listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    int itemId = popupitem.get(position).getItemId();
                    // Item ids 0 to 5 go to the activity. Any other id is ignored and the popup
                    // stays open.
                    switch(itemId)
                    {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // Set before forwarding, so a dismissal caused by the chosen action does
                        // not bring the keyboard back.
                        isClicked = true;
                        mParent.optionPopupItemEvent(itemId);
                        break;
                    default:
                        break;
                    }
                }
            });

        mPopup.setBackgroundDrawable(popupWindowBackground);
        mPopup.setFocusable(true);
        mPopup.setTouchable(true);
        // The popup drops down from the menu button, shifted 62dp left and 10dp up.
        mPopup.showAsDropDown(mParent.findViewById(R.id.btnMenu), -(int)Utils.dipToPx(mParent, 62.0f), -(int)Utils.dipToPx(mParent, 10.0f));
        mPopup.update();
        isClicked = false;
    }

    View.OnTouchListener mTouchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return dismissPopupWindow();
            }
        };

    private void addItem(int a_itemCase)
    {
        // A new list is built on every call, so the menu follows the current view mode and text
        // state.
        if(popupitem != null)
        {
            popupitem = null;
        }
        popupitem = new ArrayList<MultiListItem>();

        // Save is enabled only when the text has changed, and print and TTS only when there is
        // text. Save As is always enabled.
        MultiListItem saveItem = new MultiListItem(1, mParent.getResources().getString(R.string.te_menuSave), 0, checkEnable(0));
        MultiListItem saveasItem = new MultiListItem(8, mParent.getResources().getString(R.string.te_menuSaveAs), 1);
        MultiListItem printItem = new MultiListItem(8, mParent.getResources().getString(R.string.dm_print), 3, checkEnable(3));
        MultiListItem ttsItem = new MultiListItem(8, mParent.getResources().getString(R.string.dm_tts), 2, checkEnable(2));

        boolean isNotSamsung = !Utils.isSamsungVender(mParent) ? true : false;
        boolean isActiveTTS = Utils.isActiveTTS(mParent) ? true : false;

        // View mode 0 gets Save (only under the standard UI), Save As and TTS. View mode 2 gets
        // Save As and TTS. Other modes get none of these. TTS needs either a failed
        // isSamsungVender check or active TTS, and isKnoxMode must be false.
        switch(a_itemCase)
        {
        case 0:
            if(CMModelDefine.B.USE_STANDARD_UI())
                popupitem.add(saveItem);
            popupitem.add(saveasItem);
            if((isNotSamsung || isActiveTTS) && !Utils.isKnoxMode(mParent.getApplicationContext()))
                popupitem.add(ttsItem);
            break;
        case 2:
            popupitem.add(saveasItem);
            if((isNotSamsung || isActiveTTS) && !Utils.isKnoxMode(mParent.getApplicationContext()))
                popupitem.add(ttsItem);
            break;
        default:
            break;
        }

        // Print is appended last in every view mode, when the print package was found and
        // isKnoxMode is false.
        if(mIsSamsungPrint && !Utils.isKnoxMode(mParent.getApplicationContext()))
            popupitem.add(printItem);
    }

    /**
     * 각 메뉴별 Enable/Disable 설정하기
     */
    private boolean checkEnable(int event)
    {
        // Items not listed below, such as Save As, stay enabled.
        boolean menuEnable = true;

        switch(event)
        {
        case 3:
        case 2:
            // Empty text disables both print and TTS, since neither has anything to act on.
            if(mParent.getEditCtrl().getText().toString().equals(""))
            {
                menuEnable = false;             // 메뉴 선택 불가능.
            }
            break;

        case 0:
            if(mParent.getEditCtrl().isChanged() == false)
            {
                menuEnable = false;             // 메뉴 선택 불가능.
            }
            break;

        default:
            break;
        }
        return menuEnable;
    }
}
