package com.privenex.office.baseframe;

/**
 * The base frame's constant groups (action bar events and types, wheel buttons, popup dialog and
 * base activity events). Screens implement them; the code uses the values as plain numbers, so
 * the groups declare no members.
 */
public interface EvBaseE {
	interface BaseActivityEventType {}
	interface EV_ACTIONBAR_EVENT {}
	interface EV_ACTIONBAR_TYPE {}
	interface EV_WHEEL_BUTTON_TYPE {}
	interface PopupDialogEventType {}
}
