/*
 * Wraps a PopupWindow to show a short-lived content view, either at an absolute offset over the
 * parent view or as a drop-down under an anchor view. Callers must set content (view or layout id)
 * before showToastPopup, which otherwise returns without showing; drop-down mode also needs
 * setAnchor first. A touch outside the popup dismisses it at once. dismiss() only posts a message
 * to m_handler, so the popup closes later on the handler's thread, and removeAllMessage can cancel
 * that pending close.
 */
package com.privenex.polarisoffice4.text.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.text.manager.TEConstant;

public class ToastPopup implements TEConstant.Type, TEConstant.Flag {
    private final PopupWindow m_PopupWnd;
    private final View m_Parent;
    private View m_anchor;
    private View m_ContentView;
    private Activity m_Activity;
    
    public ToastPopup(View parent, Activity activity) {        
        m_Parent = parent;            
        m_PopupWnd = new PopupWindow(m_Parent.getContext());
        m_Activity = activity;
        
        // An outside touch closes the popup and consumes the event; every other event returns
        // false so the popup's normal touch handling still runs.
        m_PopupWnd.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    m_PopupWnd.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

	/**
	 * Drops every queued dismiss message, for example so a close requested earlier does not hide a
	 * popup that was shown again afterwards.
	 */
	public void removeAllMessage() {
		if( m_handler != null )
			m_handler.removeCallbacksAndMessages(null);
	}
	
    public void setContentView(View contentView) {
        m_ContentView = contentView;
        m_PopupWnd.setContentView(contentView);
    }    
    
    /**
     * Inflating with a null root ignores the XML root's layout params; showToastPopup sets
     * WRAP_CONTENT params itself before measuring.
     */
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) m_Parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        setContentView(inflater.inflate(layoutResID, null));
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        m_PopupWnd.setOnDismissListener(listener);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the ToastPopup. Any message, whatever its code, hides the popup if it is showing, and
     * exceptions from dismiss are swallowed.
     */
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	try
			{
	            if(m_PopupWnd != null && m_PopupWnd.isShowing()) {
	            	m_PopupWnd.dismiss();
	            }
			 }
			 catch(Exception e){}	 
        }
    };

    public void showToastPopup(int type, int offsetwidth, int offsetHeight) {
    	if( m_ContentView == null || m_PopupWnd == null)
    			return;
    		
        m_Parent.getContext().getResources().getAssets(); 
        m_PopupWnd.setBackgroundDrawable(new ColorDrawable(0));
        m_PopupWnd.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        m_PopupWnd.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        m_PopupWnd.setTouchable(true);
        m_PopupWnd.setOutsideTouchable(true);
        m_ContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED specs gives the content's natural width, which the right-edge
        // clamp below needs.
        m_ContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        
        // keep the popup inside the screen with a 20dp right margin
        int MaxX = Utils.getScreenWidthPixels(m_Activity) - m_ContentView.getMeasuredWidth() - Utils.dipToPixel(m_Activity, 20);
        // Only the right side is clamped; a negative offset passes through. Example: screen 1080
        // px, content 300 px, 20 dp equal to 40 px, so MaxX is 740 and an offset of 900 becomes
        // 740.
        if(offsetwidth > MaxX){
        	offsetwidth = MaxX;
        }
        // Type 0 shows non-focusable at the absolute offset in the parent's window. Type 1 shows
        // focusable under m_anchor with a fixed vertical offset of -15, so offsetHeight is
        // ignored. Any other type shows nothing.
        switch (type) {    
            case 0:	
                m_PopupWnd.setFocusable(false);
                m_PopupWnd.showAtLocation(m_Parent, Gravity.NO_GRAVITY, offsetwidth, offsetHeight);    
                break;
            case 1:
            	m_PopupWnd.setFocusable(true);
            	m_PopupWnd.showAsDropDown( m_anchor, offsetwidth, -15);
            	break;    
            default:
            	break;
        }

    }
	
	public void setAnchor( View view ) {
		m_anchor = view;
	}
	
	public void dismiss( ) {
		m_handler.sendEmptyMessage(0);
	}
	
	public boolean isShowing() {
		return m_PopupWnd.isShowing();
	}
}
