/*
 * Gathers sixty-three empty nested interfaces, each naming one group of engine constants. None
 * declares a field or method, so a class can implement any number of them without gaining members
 * or name clashes; it only becomes a subtype of each group it lists. Nested in an interface, every
 * group is implicitly public and static, so it is reached as E.<group> from any package.
 */
package com.privenex.office.evengine;

/**
 * The engine's constant groups. Screens implement the groups they work with; the code uses the
 * values as plain numbers, so the groups declare no members.
 */
public interface E {
	/**
	 * Renaming any group changes the type that every implementing class lists, so each of those
	 * classes must be changed with it.
	 */
	interface EEV_SHEET_ADVANCED_CELL_TYPE {}
	interface EV_BOOKMARK_EDITOR_MODE {}
	interface EV_BORDER_STYLE {}
	interface EV_BORDER_TYPE {}
	interface EV_BULLETNUMBER_TYPE {}
	interface EV_BULLET_NUMBERING {}
	interface EV_CARET_MARK {}
	interface EV_CELL_DELETE_MODE {}
	interface EV_CELL_INSERT_DELETE {}
	interface EV_CELL_INSERT_MODE {}
	interface EV_CHART_BAR_TYPE {}
	interface EV_CLIPBOARD_MODE {}
	interface EV_DOCEXTENSION_TYPE {}
	interface EV_DOCTYPE {}
	interface EV_DOC_TYPE {}
	interface EV_EDIT_CURSOR_MODE {}
	interface EV_EDIT_OBJECT_TYPE {}
	interface EV_ERROR_CODE {}
	interface EV_FRAME_ALIGN_TYPE {}
	interface EV_GUI_EVENT {}
	interface EV_HID_ACTION {}
	interface EV_IMAGE_MASK {}
	interface EV_INDENTATION {}
	interface EV_KEY_TYPE {}
	interface EV_LINE_THICK {}
	interface EV_MASK_ATT {}
	interface EV_MOVE_TYPE {}
	interface EV_PARAGRAPH_ALIGN {}
	interface EV_PARAGRAPH_MASK {}
	interface EV_PEN_MODE {}
	interface EV_REDO_UNDO {}
	interface EV_REPLACE_TYPE {}
	interface EV_ROTATE_TYPE {}
	interface EV_SCREENMODE_TYPE {}
	interface EV_SCROLL_COMMAND_TYPE {}
	interface EV_SCROLL_FACTOR_TYPE {}
	interface EV_SELECT_CELL_MODE {}
	interface EV_SHADOW_STYLE {}
	interface EV_SHEERT_CHART_DIMENSIONS {}
	interface EV_SHEET_CELL_TYPE {}
	interface EV_SHEET_CHART_AXIS {}
	interface EV_SHEET_CHART_FONTLIST_TYPE {}
	interface EV_SHEET_CHART_LEGEND {}
	interface EV_SHEET_CHART_SERIES {}
	interface EV_SHEET_CHART_STYLE {}
	interface EV_SHEET_CHART_TYPE {}
	interface EV_SHEET_CLEAR {}
	interface EV_SHEET_COMMENT_EDIT {}
	interface EV_SHEET_CURRENCY {}
	interface EV_SHEET_EDIT {}
	interface EV_SHEET_EDITOR_STATUS {}
	interface EV_SHEET_FORMAT {}
	interface EV_SHEET_FUNCTION {}
	interface EV_SHEET_INSERT_CELL {}
	interface EV_SHEET_NEGATIVE {}
	interface EV_SHEET_SHPW_ROWCOL {}
	interface EV_SLIDESHOW_PLAY_TYPE {}
	interface EV_SLIDE_TEMPLATE_TYPE {}
	interface EV_STATUS {}
	interface EV_VIEWMODE_TYPE {}
	interface EV_WORD_CELL_EQUAL_WIDTH_HEIGHT {}
	interface EV_WORD_CELL_MERGE_SEP {}
	interface EV_ZOOM_TYPE {}
}
