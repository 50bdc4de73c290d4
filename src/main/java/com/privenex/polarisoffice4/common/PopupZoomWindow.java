/*
 * Builds and runs a zoom control. It has a vertical slider with plus and minus buttons, inflated
 * into the activity's right panel, and two fit buttons inflated into the bottom panel. Every zoom
 * change goes through EvInterface: the buttons step the engine's zoom ratio through fixed preset
 * levels or set a fit value, and touches on the track or the thumb map a pixel position to a zoom
 * through Pos2Zoom. Zoom2Pos does the reverse: it reads the current ratio and resizes the up-slide
 * image and the spacer so the thumb sits at the matching height. Both mappings share mPrevPos and
 * mFirstHighPos, and key listeners move focus among the five controls.
 */
package com.privenex.polarisoffice4.common;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV.CONFIG_INFO;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;

public class PopupZoomWindow implements LocaleChangeListener, E.EV_ZOOM_TYPE, E.EV_DOCTYPE, E.EV_KEY_TYPE, E.EV_DOCEXTENSION_TYPE
{
    /**
     * The constructor casts this activity to EvBaseViewerActivity, so it must be of that type or
     * construction throws ClassCastException.
     */
    Activity mActivity = null;
    EvBaseViewerActivity mBaseActivity = null;
    FrameLayout mPanelLayout = null;
    RelativeLayout mRootLayout = null;
    LinearLayout mLinearLayout1 = null;
    FrameLayout mBottomLayout = null;
    FrameLayout mPosControl = null;
    ImageButton mThumb = null;
    ImageButton mPlus = null;
    ImageButton mMinus = null;
    ImageView mUpSlide = null;
    EvInterface mEvInterface = null;

    final static int THUMB_ZOOM_OVERLAP = 7;	//pixels the thumb may overlap the +/- buttons; also the minimum move before zooming

    /**
     * Y of the last touch-down on the thumb, in thumb-local coordinates, used as the drag origin;
     * a tap on the track reuses it to hold the clamped tap position.
     */
    int mDownPos = 0;
    /**
     * Offset from the top end of the track that last produced or showed a zoom, or -1 before any;
     * Pos2Zoom compares against it to filter out small moves.
     */
    int mPrevPos = -1;
    /**
     * Y of the thumb centre at the top end of travel, measured once by Zoom2Pos after the thumb
     * has a nonzero height; -1 means not yet measured.
     */
    int mFirstHighPos = -1;

    /**
     * Labels chosen by checkDoctype for the two bottom buttons.
     */
    String mRightButtonString = null;
    String mLeftButtonString = null;

    private Button m_btnLeftBtn = null;
    private Button m_btnRightBtn = null;

    public PopupZoomWindow(Activity actvity)
    {
        mActivity = actvity;
        mBaseActivity = (EvBaseViewerActivity)mActivity;
        // checkDoctype reads mBaseActivity, so it must run after the cast above and before the
        // labels are applied to the buttons below.
        checkDoctype();
        mEvInterface = EvInterface.getInterface();


        mBottomLayout = (FrameLayout)mActivity.findViewById(R.id.main_bottom_panel); //하단 팝업 창
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // inflate with a non-null root attaches the layout and returns that root, so hiding
        // bottomV hides the whole bottom panel.
        View bottomV = inflater.inflate(R.layout.popup_zoom_bottom_layout, mBottomLayout);
        bottomV.setVisibility(View.GONE);
        m_btnLeftBtn = (Button)bottomV.findViewById(R.id.button1);
        m_btnRightBtn = (Button)bottomV.findViewById(R.id.button2);
        m_btnLeftBtn.setText(mLeftButtonString);
        m_btnRightBtn.setText(mRightButtonString);

        m_btnLeftBtn.setOnKeyListener(mMultiKeyListener);
        m_btnRightBtn.setOnKeyListener(mMultiKeyListener);

        // Fits the whole page by taking the smaller of the fit-to-height and fit-to-width zooms,
        // e.g. 80 and 120 give 80. The popup closes even when the zoom was already at that value.
        m_btnLeftBtn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                int zoom=100;
                CONFIG_INFO ci = mEvInterface.IGetConfig();

                zoom = (ci.nFitToHeightZoomValue < ci.nFitToWidthZoomValue)? ci.nFitToHeightZoomValue : ci.nFitToWidthZoomValue;

                if (zoom!=ci.nZoomRatio)		//zoom비율이 달라야만 한다.
                {
                    mEvInterface.ISetZoom(0, zoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                    Zoom2Pos();
                }

                hide();
            }
        });

        // Sets the fit-to-width zoom, then closes the popup.
        m_btnRightBtn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                int zoom=100;
                CONFIG_INFO ci = mEvInterface.IGetConfig();

                zoom = ci.nFitToWidthZoomValue;
                if (zoom!=ci.nZoomRatio)		//zoom비율이 달라야만 한다.
                {
                    mEvInterface.ISetZoom(0, zoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);//fitwidth
                    Zoom2Pos();
                }

                hide();
            }
        });

        mPanelLayout = (FrameLayout)mActivity.findViewById(R.id.main_right_panel);
        View v_root = inflater.inflate(R.layout.popup_zoom_layout, mPanelLayout);

        // All slider views and their listeners are set up only inside this branch; if it is
        // skipped, mPlus, mMinus, mThumb, mRootLayout and the others stay null.
        if (mPanelLayout == v_root)
        {
            mRootLayout = (RelativeLayout)mPanelLayout.findViewById(R.id.popup_zoom_relative);
            mRootLayout.setVisibility(View.GONE);
            mLinearLayout1 = (LinearLayout)mPanelLayout.findViewById(R.id.linearLayout1);
            // A tap on the track jumps the thumb to the tapped point. Example: plus bottom 40,
            // thumb height 20 and minus top 240 give high_pos 43 and low_pos 237. A tap at y 100
            // sets the up-slide height to 60 and the spacer to 90, then calls Pos2Zoom(57, 194).
            mLinearLayout1.setOnTouchListener(new OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    int y = (int)event.getY();

                    switch(event.getAction())
                    {
                    case MotionEvent.ACTION_DOWN:
                        int upper = mPlus.getBottom();
                        int under = mMinus.getTop();
                        int handle = mThumb.getHeight();;
                        int high_pos = upper-THUMB_ZOOM_OVERLAP + handle/2;
                        int low_pos = under+THUMB_ZOOM_OVERLAP - handle/2;
                        // Taps farther than half a thumb above the plus button's bottom or below
                        // the minus button's top are ignored.
                        if (y < upper-handle/2 ||  y > under+ handle/2) break;
                        mDownPos = y;

                        mDownPos = Math.max(mDownPos,high_pos);
                        mDownPos = Math.min(mDownPos,low_pos);

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mUpSlide.getLayoutParams();
                        // The up-slide runs from the plus button's bottom to the thumb centre; the
                        // spacer height is the thumb's top edge, which places the thumb.
                        lp.height = mDownPos-upper;
                        mUpSlide.setLayoutParams(lp);
                        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)mPosControl.getLayoutParams();
                        lp2.height = mDownPos-handle/2;
                        mPosControl.setLayoutParams(lp2);

                        Pos2Zoom(mDownPos-high_pos, low_pos-high_pos);	//zoom to position
                        break;
                    }
                    return false;
                }
            });

            PopupZoomLayout v = (PopupZoomLayout)mPanelLayout.findViewById(R.id.popup_zoom_linear);
            v.setParent(this);

            mPlus = (ImageButton)mPanelLayout.findViewById(R.id.zoom_btn_plus);
            mPlus.setOnKeyListener(mMultiKeyListener);
            // Moves to the next preset strictly above the current ratio, so 100 goes to 125 and
            // 110 also goes to 125; at 400 or more it jumps to nMaxZoom. The result is capped at
            // the maximum, and the engine is called only if the ratio changes, so a press at the
            // maximum does nothing.
            mPlus.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    int zoom=100;

                    CONFIG_INFO ci = mEvInterface.IGetConfig();

                    if (ci.nZoomRatio < 25)
                        zoom = 25;
                    else if (ci.nZoomRatio < 50)
                        zoom = 50;
                    else if (ci.nZoomRatio < 75)
                        zoom = 75;
                    else if (ci.nZoomRatio < 100)
                        zoom = 100;
                    else if (ci.nZoomRatio < 125)
                        zoom = 125;
                    else if (ci.nZoomRatio < 200)
                        zoom = 200;
                    else if (ci.nZoomRatio < 300)
                        zoom = 300;
                    else if (ci.nZoomRatio < 400)
                        zoom = 400;
                    else
                        zoom=ci.nMaxZoom;

                    if (zoom>ci.nMaxZoom) zoom=ci.nMaxZoom;
                    if (zoom!=ci.nZoomRatio)	//zoom비율이 달라야만 한다.
                    {
                        mEvInterface.ISetZoom(0, zoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        Zoom2Pos();
                    }
                }
            });
            mMinus = (ImageButton)mPanelLayout.findViewById(R.id.zoom_btn_minus);
            mMinus.setOnKeyListener(mMultiKeyListener);
            // Moves to the next preset strictly below the current ratio, e.g. 200 goes to 125; at
            // 25 or less it goes to nMinZoom. The result is floored at the minimum and applied
            // only if it changes.
            mMinus.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    int zoom=100;
                    CONFIG_INFO ci = mEvInterface.IGetConfig();
                    if (ci.nZoomRatio > 300)
                        zoom = 300;
                    else if (ci.nZoomRatio > 200)
                        zoom = 200;
                    else if (ci.nZoomRatio > 125)
                        zoom = 125;
                    else if (ci.nZoomRatio > 100)
                        zoom = 100;
                    else if (ci.nZoomRatio > 75)
                        zoom = 75;
                    else if (ci.nZoomRatio > 50)
                        zoom = 50;
                    else if (ci.nZoomRatio > 25)
                        zoom = 25;
                    else
                        zoom = ci.nMinZoom;

                    if (zoom<ci.nMinZoom) zoom=ci.nMinZoom;
                    if (zoom!=ci.nZoomRatio)	//zoom비율이 달라야만 한다.
                    {
                        mEvInterface.ISetZoom(0, zoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        Zoom2Pos();
                    }
                }
            });

            mPosControl = (FrameLayout)mPanelLayout.findViewById(R.id.zoom_pos_dummy);
            mUpSlide = (ImageView)mPanelLayout.findViewById(R.id.zoom_upslide);
            mThumb = (ImageButton)mPanelLayout.findViewById(R.id.zoom_thumb);
            mThumb.setOnKeyListener(mThumbKeyListener);
            // Dragging moves the thumb centre by the distance y has moved from mDownPos. Example:
            // thumb top 80, height 20, mDownPos 5 and y 15 give new_pos 80 + 10 + 10 = 100, which
            // is then clamped between the two ends of travel.
            mThumb.setOnTouchListener(new OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    int x = (int)event.getX();
                    int y = (int)event.getY();

                    switch(event.getAction())
                    {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        mDownPos = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(!v.isPressed())
                            v.setPressed(true);

                        int thum_height = v.getHeight();
                        int thum_top = v.getTop();
                        int upper = mPlus.getBottom();
                        int under = mMinus.getTop();
                        int high_pos = upper-THUMB_ZOOM_OVERLAP + thum_height/2;
                        int low_pos = under+THUMB_ZOOM_OVERLAP - thum_height/2;
                        int new_pos = (thum_top + y-mDownPos) + thum_height/2;
                        if (new_pos<high_pos)
                            new_pos=high_pos;
                        if (new_pos > low_pos)
                            new_pos=low_pos;

                        // Here the up-slide height is measured from the image's own top, while a
                        // track tap measures it from the plus button's bottom.
                        int new_slider = new_pos - mUpSlide.getTop();

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mUpSlide.getLayoutParams();
                        lp.height = new_slider;
                        mUpSlide.setLayoutParams(lp);

                        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)mPosControl.getLayoutParams();
                        lp2.height = (new_pos - thum_height/2);
                        mPosControl.setLayoutParams(lp2);

                        // Passes the offset from the top end and the full travel length, so
                        // Pos2Zoom gets a value from 0 to max.
                        Pos2Zoom(new_pos-high_pos, low_pos-high_pos);	//zoom to position
                        break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Clears the view and engine references; show, hide, Zoom2Pos and the listeners dereference
     * these fields, so none of them should be called afterward. mBaseActivity and the two bottom
     * buttons are kept.
     */
    public void PopupZoomFinalize()
    {
        mActivity = null;
        mPanelLayout = null;
        mRootLayout = null;
        mLinearLayout1 = null;
        mBottomLayout = null;
        mPosControl = null;
        mThumb = null;
        mPlus = null;
        mMinus = null;
        mUpSlide = null;
        mEvInterface = null;
    }

    /**
     * Picks the left button's label by doc type: types 2 and 38 get the fit width/height text,
     * type 3 gets fit slide, and any other type gets fit page. The right label is always fit to
     * width.
     */
    private void checkDoctype()
    {
        int docType = mBaseActivity.getDocType();

        switch(docType)
        {
        case 2:
        case 38:
            mLeftButtonString = mBaseActivity.getResources().getString(R.string.dm_fit_width_height);
            mRightButtonString = mBaseActivity.getResources().getString(R.string.dm_fittowidth);
            break;
        case 3:
            mLeftButtonString = mBaseActivity.getResources().getString(R.string.dm_fit_slide);
            mRightButtonString = mBaseActivity.getResources().getString(R.string.dm_fittowidth);
            break;
        default:
            mLeftButtonString = mBaseActivity.getResources().getString(R.string.dm_fit_page);
            mRightButtonString = mBaseActivity.getResources().getString(R.string.dm_fittowidth);
            break;
        }
    }

    /**
     * Gives the plus button first focus; show calls it.
     */
    public void setFocus() { mPlus.requestFocus(); }

    /**
     * Acts on key-down and repeat events, i.e. anything but ACTION_UP. Up and down step the zoom
     * like the buttons do, left and tab move to minus, and right moves to plus; other keys are not
     * consumed.
     */
    OnKeyListener mThumbKeyListener = new OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            boolean ret = false;

            if(event.getAction() != KeyEvent.ACTION_UP)
            {
                switch (keyCode)
                {
                case KeyEvent.KEYCODE_TAB:
                    mMinus.requestFocus();
                    ret = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    PopupZoomWindow.this.plusButtonClick();
                    ret = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    PopupZoomWindow.this.minusButtonClick();
                    ret = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mMinus.requestFocus();
                    ret = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mPlus.requestFocus();
                    ret = true;
                    break;
                }
            }

            return ret;
        }
    };

    /**
     * Handles focus moves for the plus, minus and two bottom buttons. Keys it returns true for
     * without moving focus are swallowed so focus stays put, such as up or right on plus, left or
     * right on minus, and left or down on the left bottom button. Tab from the right bottom button
     * wraps to plus.
     */
    OnKeyListener mMultiKeyListener = new OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            boolean ret = true;

            // Key-up events are never consumed, so only down and repeat events move focus.
            if(event.getAction() == KeyEvent.ACTION_UP)
                return false;

            int id = v.getId();

            switch (id)
            {
            case R.id.zoom_btn_plus:
                if(keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    mThumb.requestFocus();
                else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                    mThumb.requestFocus();
                else if(keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT)
                    ret = false;
                break;
            case R.id.zoom_btn_minus:
                if(keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    m_btnLeftBtn.requestFocus();
                else if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
                    mThumb.requestFocus();
                else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    ret = true;
                else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                    m_btnRightBtn.requestFocus();
                else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    mThumb.requestFocus();
                else
                    ret = false;
                break;
            case R.id.button1:
                if(keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    m_btnRightBtn.requestFocus();
                else if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
                    mMinus.requestFocus();
                else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    ret = true;
                else
                    ret = false;
                break;
            case R.id.button2:
                if(keyCode == KeyEvent.KEYCODE_TAB)
                    mPlus.requestFocus();
                else if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
                    mMinus.requestFocus();
                else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    ret = true;
                else
                    ret = false;
                break;
            default:
                ret = false;
            }

            return ret;
        }
    };

    /**
     * Applies the same preset ladder as the plus button for the thumb's up key; e.g. 25 goes to 50
     * because the comparisons are strict.
     */
    private void plusButtonClick()
    {
        int zoom=100;
        CONFIG_INFO ci = mEvInterface.IGetConfig();
        if (ci.nZoomRatio < 25)
            zoom = 25;
        else if (ci.nZoomRatio < 50)
            zoom = 50;
        else if (ci.nZoomRatio < 75)
            zoom = 75;
        else if (ci.nZoomRatio < 100)
            zoom = 100;
        else if (ci.nZoomRatio < 125)
            zoom = 125;
        else if (ci.nZoomRatio < 200)
            zoom = 200;
        else if (ci.nZoomRatio < 300)
            zoom = 300;
        else if (ci.nZoomRatio < 400)
            zoom = 400;
        else
            zoom=ci.nMaxZoom;

        if (zoom>ci.nMaxZoom) zoom=ci.nMaxZoom;
        if (zoom != ci.nZoomRatio)	//zoom비율이 달라야만 한다.
        {
            mEvInterface.ISetZoom(0, zoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            Zoom2Pos();
        }
    }

    /**
     * Applies the same preset ladder as the minus button for the thumb's down key; e.g. exactly 25
     * goes to nMinZoom.
     */
    private void minusButtonClick()
    {
        int zoom=100;
        CONFIG_INFO ci = mEvInterface.IGetConfig();
        if (ci.nZoomRatio > 300)
            zoom = 300;
        else if (ci.nZoomRatio > 200)
            zoom = 200;
        else if (ci.nZoomRatio > 125)
            zoom = 125;
        else if (ci.nZoomRatio > 100)
            zoom = 100;
        else if (ci.nZoomRatio > 75)
            zoom = 75;
        else if (ci.nZoomRatio > 50)
            zoom = 50;
        else if (ci.nZoomRatio > 25)
            zoom = 25;
        else
            zoom = ci.nMinZoom;

        if (zoom<ci.nMinZoom) zoom=ci.nMinZoom;
        if (zoom!=ci.nZoomRatio)	//zoom비율이 달라야만 한다.
        {
            mEvInterface.ISetZoom(0, zoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            Zoom2Pos();
        }
    }

    /**
     * Positions the thumb before showing. If the thumb has not been laid out yet, its height is 0
     * and Zoom2Pos returns without moving it.
     */
    public void show()
    {
        Zoom2Pos();
        setFocus();
        mRootLayout.setVisibility(View.VISIBLE);
        mPanelLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        mPanelLayout.setVisibility(View.GONE);
        mRootLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike hide, this detaches the inflated views from both host panels, though the fields still
     * reference the detached views.
     */
    public void remove()
    {
        mPanelLayout.removeAllViews();
        mPanelLayout.setVisibility(View.GONE);
        mBottomLayout.removeAllViews();
        mBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Maps an offset from the top of the track (0 to max) to a zoom, with the top giving nMaxZoom.
     * When the minimum is below 100, the lowest third of the track covers min to 100 and the rest
     * covers 100 to max. Example: min 25, max 400, max track 194; pos 194 gives a 0 and zoom 25,
     * and pos 97 gives fraction 0.5, so 100 + 300 × 0.167 / 0.667 ≈ 175.
     */
    private	void Pos2Zoom(int pos, int max)
    {
        float	f2zoom;
        int		a;
        boolean bFlip=false;

        // At either end any change from mPrevPos applies, so the exact minimum or maximum is
        // always reached even after a move under 7 pixels.
        if ((pos==0 ||pos==max))
        {
            if (mPrevPos!=pos)
                bFlip = true;		//처음이나 끝에서만 pos의 진행이 반대면 zoom을 변화해야만한다.
        } else
        {
            if (Math.abs(mPrevPos-pos) >= THUMB_ZOOM_OVERLAP) //이전 것과 7픽셀 이상 차이가 나야만 줌을 변화해줄수있다.
                bFlip=true;
        }

        if (bFlip==true)
        {
            CONFIG_INFO ci = mEvInterface.IGetConfig();
            int curzoom = ci.nZoomRatio;

            if (curzoom>ci.nMaxZoom) curzoom=ci.nMaxZoom;
            if (curzoom<ci.nMinZoom) curzoom=ci.nMinZoom;
            // Distance from the bottom end, so a larger a means a higher zoom.
            a = max-pos;

            //1.문자 100%존재 유무 체크
            //2.존재시 1,100 2,100,max 매핑  0.0,0.333*dist2zoom,0.667+~
            //3.미존재시 1,max 매핑
            if (ci.nMinZoom<100)
            {
                f2zoom = (float)a/max;
                if (f2zoom < 0.333f)
                    f2zoom = (float)ci.nMinZoom +((100-ci.nMinZoom)*f2zoom)/0.333f;
                else
                    f2zoom = 100 + ((ci.nMaxZoom-100)*(f2zoom-0.333f))/0.667f;
            }
            else
                f2zoom = (float)ci.nMinZoom + (ci.nMaxZoom-ci.nMinZoom)*(float)a/max;

            mEvInterface.ISetZoom(0, (int)f2zoom, 0,0,0,0,0,0,0,0,0);
            // Updated only when a zoom is applied, so the 7-pixel threshold is measured from the
            // last applied position.
            mPrevPos = pos;
        }
    }

    /**
     * Inverse of Pos2Zoom: per_scale is 0 at the minimum and 1 at the maximum, and scale flips it
     * so the maximum sits at the top. Example: min 25, max 400, current 100 gives per_scale 0.333
     * and scale 0.667, so a 194-pixel track puts the thumb 129 pixels below the top end.
     */
    public void Zoom2Pos()
    {
        int curzoom=100;
        int newpos = 0;
        int height = 0;

        CONFIG_INFO ci = mEvInterface.IGetConfig();

        float scale=1;		//position 영역의 0~1 값
        float per_scale=0.0f;
        curzoom = ci.nZoomRatio;

        if (curzoom>ci.nMaxZoom) curzoom=ci.nMaxZoom;
        if (curzoom<ci.nMinZoom) curzoom=ci.nMinZoom;

        if (curzoom>=ci.nMinZoom)
        {
            //1.문자 100%존재 유무 체크
            //2.존재시 1,100 2,100,max 매핑  0.0,0.333*dist2zoom,0.667+~
            //3.미존재시 1,max 매핑
            if (ci.nMinZoom<100)
                if (curzoom<100)
                    per_scale = ((float)(curzoom-ci.nMinZoom)/(100-ci.nMinZoom))*0.333f;
                else
                    per_scale = ((float)(curzoom-100)/(ci.nMaxZoom-100))*0.667f + 0.333f;
            else
                per_scale = (float)(curzoom-ci.nMinZoom)/(ci.nMaxZoom-ci.nMinZoom);
        }
        scale = 1 - per_scale;

        // The first measured call caches the top end from the plus button's bottom and the thumb
        // height. The bottom end is taken as the root height minus that value, leaving the same
        // margin at the bottom as at the top.
        if (mFirstHighPos==-1)
        {
            height = mThumb.getHeight();
            // Returns before touching any layout, leaving mFirstHighPos at -1 so the next call
            // measures again.
            if (height==0) return;
            int upper = mPlus.getBottom();
            int under = mMinus.getTop();
            int high_pos = upper-THUMB_ZOOM_OVERLAP + height/2;
            mFirstHighPos=high_pos;
            int low_pos = mRootLayout.getHeight()-high_pos;
            newpos = (int)((low_pos - high_pos)*scale);
            if (newpos<0) newpos=0;
            if (newpos+high_pos > low_pos)
                newpos = low_pos-high_pos;
        } else
        {
            int upper = mPlus.getBottom();
            int high_pos = mFirstHighPos;
            // Later calls recover the thumb height from the cached top end by inverting the
            // high_pos formula; e.g. high_pos 43 and plus bottom 40 give (43 − 33) × 2 = 20.
            height = (high_pos-(upper-THUMB_ZOOM_OVERLAP))*2;
            int low_pos = mRootLayout.getHeight()-high_pos;

            newpos = (int)((low_pos-high_pos)*scale);
        }

        // Records the shown position so a following drag or tap must move at least 7 pixels from
        // it before it changes the zoom again.
        mPrevPos = newpos;

        // The up-slide runs from its own top to the thumb centre, and the spacer height is the
        // thumb's top edge.
        int new_slider = mFirstHighPos - mUpSlide.getTop() + newpos;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mUpSlide.getLayoutParams();
        lp.height = new_slider;
        mUpSlide.setLayoutParams(lp);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)mPosControl.getLayoutParams();
        lp2.height = (mFirstHighPos+newpos - height/2);
        mPosControl.setLayoutParams(lp2);
    }

    public boolean isShown()
    {
        // View.isShown also checks ancestors, so this is true only if one of the panels is
        // actually visible on screen.
        return mRootLayout.isShown() || mBottomLayout.isShown();
    }

    @Override
    public void onLocaleChanged()
    {
        if(mBottomLayout != null)
        {
            checkDoctype();
            m_btnLeftBtn.setText(mLeftButtonString);
            m_btnRightBtn.setText(mRightButtonString);
        }

        if(mMinus != null)
            mMinus.setContentDescription(mBaseActivity.getResources().getString(R.string.dm_zoom_out));

        if(mPlus != null)
            mPlus.setContentDescription(mBaseActivity.getResources().getString(R.string.dm_zoom_in));
    }
}
