// Stand-in for Samsung's clipboard image item (absent from stock Android): an image file path.
package android.sec.clipboard.data.list;

import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataBitmap extends ClipboardData {
	private String mPath;

	public ClipboardDataBitmap() {
		super(3);
	}

	public void SetBitmapPath(String path) {
		mPath = path;
	}

	public String GetBitmapPath() {
		return mPath;
	}
}
