/*
 * Minimal panel that inflates the panel_edit_font layout through the base constructor and adds no
 * behaviour of its own.
 */
package com.privenex.polarisoffice4.panel;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.common.LocaleChangeListener;

public class EditPanelDefault extends EditPanelContentBase implements LocaleChangeListener {
	
	public EditPanelDefault(EvBaseViewerActivity ebva)
	{
		super(ebva, R.layout.panel_edit_font);
	}

}
