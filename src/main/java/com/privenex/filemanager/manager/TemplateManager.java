/*
 * Maps fixed relative template paths such as "docx/eng/Resume.docx" to drawable resource ids used
 * as their thumbnails, inside a lazily built singleton. The first getInstance call builds the
 * instance. Its constructor creates the shared map and fills it with 33 entries: one blank entry
 * per format, keyed without a locale folder, then five English and five Chinese templates per
 * format. After that the map is only read: isTemplate tests membership and getTemplateThumb
 * returns the id, so callers test with isTemplate before asking for a thumbnail.
 */
package com.privenex.filemanager.manager;

import android.content.Context;

import com.privenex.polarisoffice4.R;

import java.util.HashMap;

/**
 * storage template
 * 
*/
public class TemplateManager {
	//docx template thumb
	public static final int THUMBNAIL_DOCX_01 = R.drawable.fm_template_docx_01;
	public static final int THUMBNAIL_DOCX_02 = R.drawable.fm_template_docx_02;
	public static final int THUMBNAIL_DOCX_03 = R.drawable.fm_template_docx_03;
	public static final int THUMBNAIL_DOCX_04 = R.drawable.fm_template_docx_04;
	public static final int THUMBNAIL_DOCX_05 = R.drawable.fm_template_docx_05;
	/**
	 * The _CN ids serve the same five templates under the chn folder keys; there are no Chinese
	 * blank ids, so blank lookups use only the un-suffixed ids below.
	 */
	public static final int THUMBNAIL_DOCX_01_CN = R.drawable.fm_template_docx_01_cn;
	public static final int THUMBNAIL_DOCX_02_CN = R.drawable.fm_template_docx_02_cn;
	public static final int THUMBNAIL_DOCX_03_CN = R.drawable.fm_template_docx_03_cn;
	public static final int THUMBNAIL_DOCX_04_CN = R.drawable.fm_template_docx_04_cn;
	public static final int THUMBNAIL_DOCX_05_CN = R.drawable.fm_template_docx_05_cn;

	//xlsx template thumb
	public static final int THUMBNAIL_XLSX_01 = R.drawable.fm_template_xlsx_01;
	public static final int THUMBNAIL_XLSX_02 = R.drawable.fm_template_xlsx_02;
	public static final int THUMBNAIL_XLSX_03 = R.drawable.fm_template_xlsx_03;
	public static final int THUMBNAIL_XLSX_04 = R.drawable.fm_template_xlsx_04;
	public static final int THUMBNAIL_XLSX_05 = R.drawable.fm_template_xlsx_05;
	public static final int THUMBNAIL_XLSX_01_CN = R.drawable.fm_template_xlsx_01_cn;
	public static final int THUMBNAIL_XLSX_02_CN = R.drawable.fm_template_xlsx_02_cn;
	public static final int THUMBNAIL_XLSX_03_CN = R.drawable.fm_template_xlsx_03_cn;
	public static final int THUMBNAIL_XLSX_04_CN = R.drawable.fm_template_xlsx_04_cn;
	public static final int THUMBNAIL_XLSX_05_CN = R.drawable.fm_template_xlsx_05_cn;

	//pptx template thumb
	public static final int THUMBNAIL_PPTX_01 = R.drawable.fm_template_pptx_01;
	public static final int THUMBNAIL_PPTX_02 = R.drawable.fm_template_pptx_02;
	public static final int THUMBNAIL_PPTX_03 = R.drawable.fm_template_pptx_03;
	public static final int THUMBNAIL_PPTX_04 = R.drawable.fm_template_pptx_04;
	public static final int THUMBNAIL_PPTX_05 = R.drawable.fm_template_pptx_05;
	public static final int THUMBNAIL_PPTX_01_CN = R.drawable.fm_template_pptx_01_cn;
	public static final int THUMBNAIL_PPTX_02_CN = R.drawable.fm_template_pptx_02_cn;
	public static final int THUMBNAIL_PPTX_03_CN = R.drawable.fm_template_pptx_03_cn;
	public static final int THUMBNAIL_PPTX_04_CN = R.drawable.fm_template_pptx_04_cn;
	public static final int THUMBNAIL_PPTX_05_CN = R.drawable.fm_template_pptx_05_cn;
	
	// blank
	public static final int THUMBNAIL_BLANK = R.drawable.fm_template_blank;
	public static final int THUMBNAIL_BLANK_XLSX = R.drawable.fm_template_xlsx_blank;
	public static final int THUMBNAIL_BLANK_PPT = R.drawable.fm_template_pptx_blank;

	
	
	/**
	 * Static, yet created and filled only in the constructor, so it stays null until the first
	 * getInstance call; keys match exactly and case-sensitively, spaces included.
	 */
	private static HashMap<String, Integer> mTemplateThumbMap = null;
	
	/**
	 * Volatile so the unlocked read in getInstance sees a fully built instance, with its map
	 * filled, once another thread has assigned it.
	 */
	private static volatile TemplateManager mTemplateManager = null;
	
	private TemplateManager(Context aCtx) {
		mTemplateThumbMap = new HashMap<String, Integer>();
		loadThumbResourceToMap(aCtx);
	}
	
	/**
	 * Only the Context of the call that creates the instance reaches the constructor; Contexts
	 * passed later are ignored. The outer null check lets every call after creation skip the lock.
	 */
	public static TemplateManager getInstance(Context aCtx) {
		if(mTemplateManager == null) {
			synchronized (TemplateManager.class) {
				// Rechecked under the lock so that two threads which both saw null build only one
				// instance and fill the map once.
				if(mTemplateManager == null)
					mTemplateManager = new TemplateManager (aCtx);
			}
		}
		
		return mTemplateManager;
	}
	
	/**
	 * True only when the exact string is a key; a full file-system path, or a spelling such as
	 * "docx/chn/Blank", gives false.
	 */
	public boolean isTemplate(String aPath) {
		if(mTemplateThumbMap.get(aPath) != null)
			return true;
		return false;
	}
	
	/**
	 * The stored Integer is unboxed to int, so a path missing from the map throws
	 * NullPointerException instead of returning a default.
	 */
	public int getTemplateThumb(String aPath) {
		return mTemplateThumbMap.get(aPath);
	}
	
	/**
	 * Fills the map in place; every key put here is distinct, so no entry replaces another.
	 */
	private static void loadThumbResourceToMap(Context aCtx) {
		
		//blank
		mTemplateThumbMap.put("docx/Blank", THUMBNAIL_BLANK);
		// English keys take the form format/eng/name.extension; for example, "xlsx/eng/Chart.xlsx"
		// maps to THUMBNAIL_XLSX_03.
		mTemplateThumbMap.put("docx/eng/Resume.docx", THUMBNAIL_DOCX_01);
		mTemplateThumbMap.put("docx/eng/Report.docx", THUMBNAIL_DOCX_02);
		mTemplateThumbMap.put("docx/eng/Official document.docx", THUMBNAIL_DOCX_03);
		mTemplateThumbMap.put("docx/eng/Manual.docx", THUMBNAIL_DOCX_04);
		mTemplateThumbMap.put("docx/eng/Letter.docx", THUMBNAIL_DOCX_05);
		
		mTemplateThumbMap.put("xlsx/Blank", THUMBNAIL_BLANK_XLSX);
		mTemplateThumbMap.put("xlsx/eng/Account Book.xlsx", THUMBNAIL_XLSX_01);
		mTemplateThumbMap.put("xlsx/eng/Attendance Book.xlsx", THUMBNAIL_XLSX_02);
		mTemplateThumbMap.put("xlsx/eng/Chart.xlsx", THUMBNAIL_XLSX_03);
		mTemplateThumbMap.put("xlsx/eng/Meeting Announcement.xlsx", THUMBNAIL_XLSX_04);
		mTemplateThumbMap.put("xlsx/eng/Report.xlsx", THUMBNAIL_XLSX_05);
		
		mTemplateThumbMap.put("pptx/Blank", THUMBNAIL_BLANK_PPT);
		mTemplateThumbMap.put("pptx/eng/Hierarchy Template.pptx", THUMBNAIL_PPTX_01);
		mTemplateThumbMap.put("pptx/eng/Process Template.pptx", THUMBNAIL_PPTX_02);
		mTemplateThumbMap.put("pptx/eng/Business Template 1.pptx", THUMBNAIL_PPTX_03);
		mTemplateThumbMap.put("pptx/eng/Business Template 2.pptx", THUMBNAIL_PPTX_04);
		mTemplateThumbMap.put("pptx/eng/Album Template.pptx", THUMBNAIL_PPTX_05);
		
		//china
		mTemplateThumbMap.put("docx/chn/Resume.docx", THUMBNAIL_DOCX_01_CN);
		// Chinese keys reuse the English file names under chn, each paired with the _CN id of the
		// same number, so "docx/chn/Report.docx" gives THUMBNAIL_DOCX_02_CN while
		// "docx/eng/Report.docx" gives THUMBNAIL_DOCX_02.
		mTemplateThumbMap.put("docx/chn/Report.docx", THUMBNAIL_DOCX_02_CN);
		mTemplateThumbMap.put("docx/chn/Official document.docx", THUMBNAIL_DOCX_03_CN);
		mTemplateThumbMap.put("docx/chn/Manual.docx", THUMBNAIL_DOCX_04_CN);
		mTemplateThumbMap.put("docx/chn/Letter.docx", THUMBNAIL_DOCX_05_CN);
		
		mTemplateThumbMap.put("xlsx/chn/Account Book.xlsx", THUMBNAIL_XLSX_01_CN);
		mTemplateThumbMap.put("xlsx/chn/Attendance Book.xlsx", THUMBNAIL_XLSX_02_CN);
		mTemplateThumbMap.put("xlsx/chn/Chart.xlsx", THUMBNAIL_XLSX_03_CN);
		mTemplateThumbMap.put("xlsx/chn/Meeting Announcement.xlsx", THUMBNAIL_XLSX_04_CN);
		mTemplateThumbMap.put("xlsx/chn/Report.xlsx", THUMBNAIL_XLSX_05_CN);
		
		mTemplateThumbMap.put("pptx/chn/Hierarchy Template.pptx", THUMBNAIL_PPTX_01_CN);
		mTemplateThumbMap.put("pptx/chn/Process Template.pptx", THUMBNAIL_PPTX_02_CN);
		mTemplateThumbMap.put("pptx/chn/Business Template 1.pptx", THUMBNAIL_PPTX_03_CN);
		mTemplateThumbMap.put("pptx/chn/Business Template 2.pptx", THUMBNAIL_PPTX_04_CN);
		mTemplateThumbMap.put("pptx/chn/Album Template.pptx", THUMBNAIL_PPTX_05_CN);
	}
	
}
