// Replacement for the dictionary app's lookup service (the app is not available): a bound
// service in this app answering on ACTION, with one small English dictionary it ships inline.
package com.diotek.diodict3.phone.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Locale;

public class DioDictService extends Service {
	public static final String ACTION = "com.diotek.diodict3.phone.service.DioDictService";
	static final CharSequence[] DB_NAMES = { "English Dictionary" };
	static final int[] DB_TYPES = { 2820 };

	// headword, meaning (HTML); sorted by headword
	private static final String[][] WORDS = {
		{ "chart", "<i>n.</i> a drawing that shows figures as bars, lines or slices." },
		{ "copy", "<i>v.</i> to make the same thing again; to put a selection on the clipboard." },
		{ "cut", "<i>v.</i> to remove a selection and put it on the clipboard." },
		{ "document", "<i>n.</i> a piece of written or printed matter that gives information." },
		{ "edit", "<i>v.</i> to change a text to correct or improve it." },
		{ "file", "<i>n.</i> a set of data stored under one name." },
		{ "folder", "<i>n.</i> a place where files are kept together." },
		{ "font", "<i>n.</i> a set of letters of one design and size." },
		{ "format", "<i>n.</i> the way something is arranged or set out." },
		{ "page", "<i>n.</i> one side of a sheet of paper in a book or document." },
		{ "paragraph", "<i>n.</i> a part of a text that begins on a new line." },
		{ "paste", "<i>v.</i> to insert what is on the clipboard." },
		{ "print", "<i>v.</i> to put text or pictures on paper with a machine." },
		{ "run", "<i>v.</i> to move quickly on foot; to operate or work." },
		{ "save", "<i>v.</i> to keep; to store data so that it is not lost." },
		{ "sheet", "<i>n.</i> a flat thin piece of paper; a page of a spreadsheet." },
		{ "slide", "<i>n.</i> one page of a presentation." },
		{ "table", "<i>n.</i> a piece of furniture with a flat top; figures set out in rows and columns." },
		{ "text", "<i>n.</i> the words of something written or printed." },
		{ "word", "<i>n.</i> a unit of language that has a meaning." },
		{ "zoom", "<i>v.</i> to make an image look larger or smaller." },
	};

	public class LocalBinder extends Binder {
		DioDictService getService() {
			return DioDictService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** Index of the first headword that starts with the word, or -1. */
	int find(String word, int dicType) {
		if (dicType != DB_TYPES[0])
			return -1;
		String key = word.toLowerCase(Locale.ENGLISH);
		for (int i = 0; i < WORDS.length; i++) {
			if (WORDS[i][0].startsWith(key))
				return i;
		}
		return -1;
	}

	String headword(int index) {
		return WORDS[index][0];
	}

	String meaning(int index) {
		return WORDS[index][1];
	}
}
