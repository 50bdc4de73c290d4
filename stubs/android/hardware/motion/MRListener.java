// Stand-in for Samsung's motion recognition listener (device motion sensors).
package android.hardware.motion;

public interface MRListener {
	void onMotionListener(MREvent motionEvent);
}
