// Stand-in for the pen-button listener that the Samsung platform nests in ViewTreeObserver
// (absent from stock Android): the same callback, so EditCtrl's listener compiles; stock
// ViewTreeObserver sends no pen-button events, so nothing registers it.
package com.privenex.polarisoffice4.text.control;

import android.view.MotionEvent;

public interface OnStylusButtonEventListener
{
	void onStylusButtonEvent(MotionEvent event, int clipboardId);
}
