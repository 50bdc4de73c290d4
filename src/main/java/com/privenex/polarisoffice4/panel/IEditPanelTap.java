package com.privenex.polarisoffice4.panel;

/**
 * A panel page with tabs: builds its views, takes data, reads the engine state into its views and
 * refreshes after a command.
 */
public interface IEditPanelTap
{
	public void initUI();
	public void setData();
	public void cmdUI();
	public void updateUI(int command);
}
