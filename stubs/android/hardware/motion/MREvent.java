// Stand-in for Samsung's motion recognition event (device motion sensors); the stand-in manager
// never sends one.
package android.hardware.motion;

public class MREvent {
	private int mMotion;
	private int mPanningDx;
	private int mPanningDy;
	private int mTilt;

	public int getMotion() {
		return mMotion;
	}

	public int getPanningDx() {
		return mPanningDx;
	}

	public int getPanningDy() {
		return mPanningDy;
	}

	public int getTilt() {
		return mTilt;
	}

	public String toString() {
		return "MREvent motion=" + mMotion + " dx=" + mPanningDx + " dy=" + mPanningDy + " tilt=" + mTilt;
	}
}
