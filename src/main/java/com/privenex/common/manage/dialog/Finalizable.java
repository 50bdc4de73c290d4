package com.privenex.common.manage.dialog;

/**
 * Told by a BaseDialog when it is dismissed, so the holder drops its reference to it.
 */
public interface Finalizable
{
	public void FinalizeDialogInstance();
}
