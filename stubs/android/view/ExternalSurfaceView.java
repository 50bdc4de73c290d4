package android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the device framework's surface view that is routed to an external (HDMI / Wi-Fi)
 * display on devices without Presentation support. Here it is a plain SurfaceView.
 */
public class ExternalSurfaceView extends SurfaceView {
	public ExternalSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
