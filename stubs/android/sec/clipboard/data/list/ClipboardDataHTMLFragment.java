// Stand-in for Samsung's clipboard HTML item (absent from stock Android); its text alternate is
// the fragment's plain text.
package android.sec.clipboard.data.list;

import android.sec.clipboard.data.ClipboardData;
import android.text.Html;

public class ClipboardDataHTMLFragment extends ClipboardData {
	private String mHtml;

	public ClipboardDataHTMLFragment() {
		super(4);
	}

	public void SetHTMLFragment(String html) {
		mHtml = html;
	}

	public CharSequence GetHTMLFragment() {
		return mHtml;
	}

	public CharSequence getText() {
		return mHtml == null ? null : Html.fromHtml(mHtml).toString();
	}

	@Override
	public ClipboardData GetAlternateFormat(int format) {
		if (format != 2)
			return super.GetAlternateFormat(format);
		ClipboardDataText text = new ClipboardDataText();
		text.SetText(getText());
		return text;
	}
}
