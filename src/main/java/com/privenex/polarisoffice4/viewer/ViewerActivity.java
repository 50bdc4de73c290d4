package com.privenex.polarisoffice4.viewer;

import com.privenex.office.baseframe.EvBaseViewerActivity;

/**
 * Base of the read-only document viewers (zoom and find in the action bar).
 */
public abstract class ViewerActivity extends EvBaseViewerActivity {
}
