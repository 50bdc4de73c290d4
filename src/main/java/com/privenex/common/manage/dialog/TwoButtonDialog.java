package com.privenex.common.manage.dialog;

import android.content.DialogInterface;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.privenex.polarisoffice4.R;

/**
 * An OK/Cancel dialog. Sheet types take the click listener; the network alarm types take a
 * Context, the click listener and a cancel listener, and show the notice with its "don't show
 * again" box, which calls the Context's onCheckboxClicked.
 */
public class TwoButtonDialog extends BaseDialog {
	private DialogManager.DialogType mType;

	public TwoButtonDialog(Context a_context, DialogManager.DialogType a_type, DialogManager a_Instance) {
		super(a_context, a_type, a_Instance);
		mType = a_type;
		mPositiveId = R.string.cm_btn_ok;
		mNegativeId = R.string.cm_btn_cancel;
		switch (a_type) {
			case SHEET_MERGE:
				mMessageId = R.string.dm_merge_cells_msg;
				break;
			case SHEET_DELETE:
				mMessageId = R.string.cm_btn_delete;
				break;
			case ARARM_WLAN_USE:
				mMessageId = R.string.cm_alarm_connet_network_wlan_body;
				break;
			default:
				mMessageId = R.string.cm_alarm_connet_network_mobile_body;
				break;
		}
	}

	@Override
	protected void inflateDialog(Object... a_args) {
		int nListener = (mType == DialogManager.DialogType.SHEET_MERGE || mType == DialogManager.DialogType.SHEET_DELETE) ? 0 : 1;
		mClickListener = (DialogInterface.OnClickListener) a_args[nListener];
		if (a_args.length > nListener + 1)
			mCancelListener = (DialogInterface.OnCancelListener) a_args[nListener + 1];
		if (nListener == 1) {
			mDialogView = LayoutInflater.from((Context) a_args[0]).inflate(R.layout.cm_alarm_connect_network, null);
			((TextView) mDialogView.findViewById(R.id.tv_alarm_connet_network)).setText(mMessageId);
			mMessageId = getDefaultValue();
		}
		super.inflateDialog(a_args);
	}
}
