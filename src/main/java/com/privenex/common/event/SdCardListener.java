package com.privenex.common.event;

/**
 * Told by SdCardEvent of each storage broadcast it receives; the argument is the intent action.
 */
public interface SdCardListener
{
	public void isSdCardAction(String strAction);
}
