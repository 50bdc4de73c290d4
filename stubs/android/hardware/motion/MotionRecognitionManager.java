// Stand-in for Samsung's motion recognition service ("motion_recognition"), a device's motion
// sensors: listeners can be registered and unregistered, and no motion is ever reported.
package android.hardware.motion;

import java.util.ArrayList;

public class MotionRecognitionManager {
	private final ArrayList<MRListener> mListeners = new ArrayList<MRListener>();

	public void registerListener(MRListener listener, int motionSensors) {
		if (!mListeners.contains(listener))
			mListeners.add(listener);
	}

	public void unregisterListener(MRListener listener) {
		mListeners.remove(listener);
	}
}
