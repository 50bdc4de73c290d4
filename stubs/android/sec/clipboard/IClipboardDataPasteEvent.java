// Stand-in for Samsung's clipboard paste callback interface (absent from stock Android).
package android.sec.clipboard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.sec.clipboard.data.ClipboardData;

public interface IClipboardDataPasteEvent extends IInterface {
	void onClipboardDataPaste(ClipboardData data) throws RemoteException;

	abstract class Stub extends Binder implements IClipboardDataPasteEvent {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
