// Stand-in for the text printer's native renderer: it gathers the lines PrintManager sends and
// writes them as plain A4 page images (PNG, <prefix>NNN.png) at the chosen resolution.
package com.privenex.polarisoffice4.text.nativeinterface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TextInterface {
	// A4 width in pixels and scale against 72 dpi, by resolution index (72 .. 600 dpi)
	private static final int[] PAGE_WIDTH = { 595, 826, 1240, 1653, 2480, 4961 };
	private static final float[] SCALE = { 1.0f, 1.39f, 2.08f, 2.78f, 4.17f, 8.33f };
	private static final float MARGIN = 80.98f;
	private static TextInterface mInterface = null;

	private final ArrayList<String> mLines = new ArrayList<String>();
	private String mPrefix;
	private int mDpi;
	private int mTotal;
	private int mDone;
	private int mPages;

	public static synchronized TextInterface getInterface() {
		if (mInterface == null)
			mInterface = new TextInterface();
		return mInterface;
	}

	public boolean ISetInitializeInfo(String prefix, int dpi, int lineCount) {
		if (dpi < 0 || dpi >= PAGE_WIDTH.length || lineCount <= 0)
			return false;
		mPrefix = prefix;
		mDpi = dpi;
		mTotal = lineCount;
		mDone = 0;
		mPages = 0;
		mLines.clear();
		return true;
	}

	/** -1 while lines are still expected; after the last line the page count + 1, or 0 on failure. */
	public int IMakeImage(String line) {
		if (mDone >= mTotal)
			return 0;
		mLines.add(line);
		mDone++;
		if ((mLines.size() >= linesPerPage() || mDone == mTotal) && !writePage())
			return 0;
		return mDone == mTotal ? mPages + 1 : -1;
	}

	public void IStopPrint() {
		mLines.clear();
		mTotal = 0;
	}

	private float textSize() {
		return 12.0f * SCALE[mDpi];
	}

	private int pageHeight() {
		return PAGE_WIDTH[mDpi] * 842 / 595;
	}

	private int linesPerPage() {
		return Math.max(1, (int) ((pageHeight() - 2 * MARGIN * SCALE[mDpi]) / (textSize() * 1.5f)));
	}

	private boolean writePage() {
		float margin = MARGIN * SCALE[mDpi];
		try {
			Bitmap page = Bitmap.createBitmap(PAGE_WIDTH[mDpi], pageHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(page);
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setTextSize(textSize());
			float y = margin + textSize();
			for (String line : mLines) {
				canvas.drawText(line, margin, y, paint);
				y += textSize() * 1.5f;
			}
			FileOutputStream out = new FileOutputStream(String.format("%s%03d.png", mPrefix, mPages + 1));
			try {
				page.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
				page.recycle();
			}
		} catch (IOException e) {
			return false;
		} catch (OutOfMemoryError e) {
			return false;
		}
		mPages++;
		mLines.clear();
		return true;
	}
}
