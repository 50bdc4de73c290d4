/*
 * Part of the engine stand-in (see EvInterface): its reading of a PDF file. It reads plain
 * (uncompressed) PDFs object by object: the pages in order with the text their content streams
 * show, the text notes and links on each page (their rectangles in PDF points, origin bottom
 * left), and the outline (bookmarks) with the page each one goes to.
 */
package com.privenex.office.evengine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PdfDocument {
	/** A note or a link on a page: nPage counts from 1; rect is left, bottom, right, top. */
	static class Annot {
		int nPage, nIndex, nType;
		float[] rect = new float[4];
		String text = "";
	}

	static class Bookmark {
		String title;
		int nPage;
	}

	final ArrayList<String> mPageText = new ArrayList<>();
	final ArrayList<Annot> mNotes = new ArrayList<>();
	final ArrayList<Annot> mLinks = new ArrayList<>();
	final ArrayList<Bookmark> mBookmarks = new ArrayList<>();
	float mPageHeight = 842;

	private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+0\\s+obj(.*?)endobj", Pattern.DOTALL);
	private static final Pattern STRING = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)\\s*(Tj|')|\\[((?:[^\\]])*)\\]\\s*TJ");

	PdfDocument(byte[] data) {
		HashMap<Integer, String> objs = new HashMap<>();
		ArrayList<Integer> pages = new ArrayList<>();
		Matcher m = OBJ.matcher(new String(data, StandardCharsets.ISO_8859_1));
		while (m.find()) {
			int n = Integer.parseInt(m.group(1));
			objs.put(n, m.group(2));
			if (m.group(2).matches("(?s).*/Type\\s*/Page\\b(?!s).*"))
				pages.add(n);
		}
		Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*[\\d.]+\\s+[\\d.]+\\s+[\\d.]+\\s+([\\d.]+)").matcher(pages.isEmpty() ? "" : objs.get(pages.get(0)));
		if (box.find())
			mPageHeight = Float.parseFloat(box.group(1));
		for (int i = 0; i < pages.size(); i++) {
			String page = objs.get(pages.get(i));
			StringBuilder text = new StringBuilder();
			for (int ref : refs(page, "/Contents"))
				text.append(showText(objs.getOrDefault(ref, "")));
			mPageText.add(text.toString());
			for (int ref : refs(page, "/Annots"))
				annot(objs.getOrDefault(ref, ""), i + 1);
		}
		for (String o : objs.values()) {
			Matcher t = Pattern.compile("/Title\\s*\\(((?:\\\\.|[^\\\\)])*)\\)").matcher(o);
			Matcher d = Pattern.compile("/Dest\\s*\\[\\s*(\\d+)\\s+0\\s+R").matcher(o);
			if (t.find() && d.find() && pages.contains(Integer.parseInt(d.group(1)))) {
				Bookmark b = new Bookmark();
				b.title = unescape(t.group(1));
				b.nPage = pages.indexOf(Integer.parseInt(d.group(1))) + 1;
				mBookmarks.add(b);
			}
		}
		mBookmarks.sort((a, b) -> a.nPage - b.nPage);
	}

	int getPageCount() { return Math.max(1, mPageText.size()); }

	/** The text of all pages, one page after the other, each ending in a new line. */
	String getText() {
		StringBuilder s = new StringBuilder();
		for (String p : mPageText) s.append(p).append('\n');
		return s.toString();
	}

	/** The offset in getText() where page nPage (from 1) starts. */
	int pageStart(int nPage) {
		int start = 0;
		for (int i = 0; i < nPage - 1 && i < mPageText.size(); i++) start += mPageText.get(i).length() + 1;
		return start;
	}

	/** The page (from 1) holding the text offset of getText(). */
	int pageAt(int offset) {
		int start = 0;
		for (int i = 0; i < mPageText.size(); i++) {
			start += mPageText.get(i).length() + 1;
			if (offset < start) return i + 1;
		}
		return getPageCount();
	}

	private void annot(String o, int nPage) {
		Matcher sub = Pattern.compile("/Subtype\\s*/(\\w+)").matcher(o);
		Matcher rect = Pattern.compile("/Rect\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)").matcher(o);
		if (!sub.find() || !rect.find()) return;
		Annot a = new Annot();
		a.nPage = nPage;
		for (int i = 0; i < 4; i++) a.rect[i] = Float.parseFloat(rect.group(i + 1));
		if (sub.group(1).equals("Link")) {
			Matcher uri = Pattern.compile("/URI\\s*\\(((?:\\\\.|[^\\\\)])*)\\)").matcher(o);
			if (!uri.find()) return;
			a.text = unescape(uri.group(1));
			mLinks.add(a);
		} else {
			Matcher c = Pattern.compile("/Contents\\s*\\(((?:\\\\.|[^\\\\)])*)\\)").matcher(o);
			a.text = c.find() ? unescape(c.group(1)) : "";
			a.nType = sub.group(1).equals("Text") ? 1 : 2;
			a.nIndex = mNotes.size() + 1;
			mNotes.add(a);
		}
	}

	/** The object numbers a key names: "/Key 5 0 R" or "/Key [5 0 R 6 0 R]". */
	private static ArrayList<Integer> refs(String o, String key) {
		ArrayList<Integer> r = new ArrayList<>();
		Matcher m = Pattern.compile(Pattern.quote(key) + "\\s*(\\[[^\\]]*\\]|\\d+\\s+0\\s+R)").matcher(o);
		if (m.find()) {
			Matcher n = Pattern.compile("(\\d+)\\s+0\\s+R").matcher(m.group(1));
			while (n.find()) r.add(Integer.parseInt(n.group(1)));
		}
		return r;
	}

	/** The strings a content stream shows, a line for each text block (BT ... ET). */
	private static String showText(String stream) {
		StringBuilder s = new StringBuilder();
		for (String block : stream.split("ET")) {
			Matcher m = STRING.matcher(block);
			StringBuilder line = new StringBuilder();
			while (m.find()) {
				if (m.group(1) != null) line.append(unescape(m.group(1)));
				else {
					Matcher p = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)").matcher(m.group(3));
					while (p.find()) line.append(unescape(p.group(1)));
				}
			}
			if (line.length() > 0) s.append(s.length() > 0 ? "\n" : "").append(line);
		}
		return s.toString();
	}

	private static String unescape(String s) {
		return s.replace("\\(", "(").replace("\\)", ")").replace("\\n", "\n").replace("\\\\", "\\");
	}
}
