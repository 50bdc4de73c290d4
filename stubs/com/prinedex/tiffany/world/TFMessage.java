// Stand-in for the 3D list library's error message: an error code.
package com.prinedex.tiffany.world;

public class TFMessage {
	static final int OUT_OF_MEMORY = 5;
	private final int mCode;

	TFMessage(int code) {
		mCode = code;
	}

	public int toInt() {
		return mCode;
	}
}
