// Stand-in for Samsung's extended clipboard service ("clipboardEx"), which stock Android lacks.
// Every call is handed on to Android's ClipboardManager; there is no picker dialog, so a paste
// request delivers the current clip at once.
package android.sec.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.sec.clipboard.data.list.ClipboardDataHTMLFragment;
import android.sec.clipboard.data.list.ClipboardDataText;

public class ClipboardExManager {
	private static final String LABEL = "clipboardEx";
	private final ClipboardManager mClipboard;

	public ClipboardExManager(Context context) {
		mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public boolean setData(Context context, ClipboardData data) {
		ClipData clip;
		if (data instanceof ClipboardDataText) {
			clip = ClipData.newPlainText(LABEL, ((ClipboardDataText) data).GetText());
		} else if (data instanceof ClipboardDataHTMLFragment) {
			ClipboardDataHTMLFragment html = (ClipboardDataHTMLFragment) data;
			clip = ClipData.newHtmlText(LABEL, html.getText(), html.GetHTMLFragment().toString());
		} else if (data instanceof ClipboardDataBitmap) {
			String path = ((ClipboardDataBitmap) data).GetBitmapPath();
			clip = ClipData.newRawUri(LABEL, Uri.parse(path.startsWith("file://") ? path : "file://" + path));
		} else {
			return false;
		}
		mClipboard.setPrimaryClip(clip);
		return true;
	}

	/** The current clip in the given format, or null when it has none in that format. */
	public ClipboardData getData(Context context, int format) {
		ClipboardData data = current();
		return data == null ? null : data.GetAlternateFormat(format);
	}

	/** Hands the current clip to the paste event, as the picked item of the (absent) dialog. */
	public boolean getData(Context context, int format, IClipboardDataPasteEvent event) {
		ClipboardData data = current();
		if (data == null)
			return false;
		try {
			event.onClipboardDataPaste(data);
		} catch (RemoteException e) {
			return false;
		}
		return true;
	}

	public int getDataListSize() {
		return mClipboard.hasPrimaryClip() ? mClipboard.getPrimaryClip().getItemCount() : 0;
	}

	public boolean isShowing() {
		return false;
	}

	public void dismissUIDataDialog() {
		// no dialog is shown
	}

	private ClipboardData current() {
		ClipData clip = mClipboard.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0)
			return null;
		ClipData.Item item = clip.getItemAt(0);
		if (item.getHtmlText() != null) {
			ClipboardDataHTMLFragment html = new ClipboardDataHTMLFragment();
			html.SetHTMLFragment(item.getHtmlText());
			return html;
		}
		if (item.getUri() != null && "file".equals(item.getUri().getScheme())) {
			ClipboardDataBitmap bmp = new ClipboardDataBitmap();
			bmp.SetBitmapPath(item.getUri().toString());
			return bmp;
		}
		if (item.getText() == null)
			return null;
		ClipboardDataText text = new ClipboardDataText();
		text.SetText(item.getText());
		return text;
	}
}
