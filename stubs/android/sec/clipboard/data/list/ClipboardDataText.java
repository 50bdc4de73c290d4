// Stand-in for Samsung's clipboard text item (absent from stock Android).
package android.sec.clipboard.data.list;

import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataText extends ClipboardData {
	private CharSequence mText;

	public ClipboardDataText() {
		super(2);
	}

	public void SetText(CharSequence text) {
		mText = text;
	}

	public CharSequence GetText() {
		return mText;
	}
}
