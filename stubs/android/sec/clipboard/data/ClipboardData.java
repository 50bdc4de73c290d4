// Stand-in for Samsung's clipboard data item (absent from stock Android): one clip of a format
// (2 text, 3 bitmap, 4 HTML fragment).
package android.sec.clipboard.data;

public abstract class ClipboardData {
	private final int mFormat;

	protected ClipboardData(int format) {
		mFormat = format;
	}

	public int GetFomat() {
		return mFormat;
	}

	/** This item in the given format, or null when it can't be given in it. */
	public ClipboardData GetAlternateFormat(int format) {
		return format == mFormat ? this : null;
	}
}
