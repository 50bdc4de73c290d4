package com.privenex.office.baseframe.gestureproc;

/**
 * What a gesture processor tells its screen: a message number and its parameters
 * (6 open the hyperlink in pParam, 7 a tap at nParam1/nParam2, 9 close the panels, ...).
 */
public interface EvGestureCallback
{
	int ActivityMsgProc(int nMessage, int nParam1, int nParam2, int nParam3, int nParam4, Object pParam);
}
