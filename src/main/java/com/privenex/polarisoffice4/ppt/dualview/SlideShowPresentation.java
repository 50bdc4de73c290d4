/*
 * Android shows this dialog on the given display. Its surface view exists only after onCreate, so
 * getSurfaceView returns null before then.
 */
package com.privenex.polarisoffice4.ppt.dualview;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;

/**
 * The slide show's window on the external display: one full-screen external surface.
 */
public class SlideShowPresentation extends Presentation {
	private SlideShowExternalSurfaceView mSurfaceView = null;

	public SlideShowPresentation(Context outerContext, Display display) {
		super(outerContext, display);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built with the presentation's context, which belongs to the external
		// display.
		mSurfaceView = new SlideShowExternalSurfaceView(getContext());
		setContentView(mSurfaceView);
	}

	public SlideShowExternalSurfaceView getSurfaceView() {
		return mSurfaceView;
	}
}
