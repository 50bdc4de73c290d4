/*
 * Robolectric tests that drive SheetEditorActivity through its views and check the result through
 * the engine interface in mEvInterface. Each test builds a small .xlsx zip on external storage,
 * starts the editor on it, taps or types, idles the main looper and then reads cell text,
 * selection, chart, format or filter state back. Cells are reached by pixel: enter and cell tap
 * the centre of a grid taken as 100 px wide and 30 px high per cell, then read or write the shared
 * function edit field. Screens that the editor starts are picked up from its next started intent
 * and built with that intent, and results are fed back through receiveResult.
 */
package com.privenex.polarisoffice4.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice4.R;
import com.privenex.polarisoffice4.Screens;
import com.privenex.polarisoffice4.common.ChartListActivity;
import com.privenex.polarisoffice4.common.SaveAsActivity;
import com.privenex.polarisoffice4.panel.EditPanelChartChart;
import com.privenex.polarisoffice4.panel.kit.CommonPanelList;
import com.privenex.polarisoffice4.setting.ShadowManagedDialogs;
import com.privenex.polarisoffice4.word.WordEditorJobsTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric, so views, the main looper, started intents, toasts and dialogs are
 * simulated in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetEditorActivityTest
{
	static SheetEditorActivity openXlsx(String name) throws Exception
	{
		// A null cells argument leaves out the worksheet part entirely, so the book holds only the
		// workbook entry.
		return openXlsx(name, null);
	}

	/** An .xlsx with one sheet "Data", holding the given cell elements when there are any. */
	static SheetEditorActivity openXlsx(String name, String cells) throws Exception
	{
		File f = xlsx(name, cells);
		// INTCMD 0 with key_filename opens an existing file, where the new-sheet test uses INTCMD
		// 1 with key_new_file; setup takes the activity through create, start and resume.
		SheetEditorActivity a = Robolectric.buildActivity(SheetEditorActivity.class,
				new Intent().putExtra("INTCMD", 0).putExtra("key_filename", f.getAbsolutePath())).setup().get();
		// Work the editor posts while opening runs now, so the caller sees the sheet loaded.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static File xlsx(String name, String cells) throws Exception
	{
		// The name may hold a folder, as in "Docs/book.xlsx", which is why the parent folders are
		// made first.
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		z.putNextEntry(new ZipEntry("xl/workbook.xml"));
		// The workbook lists one sheet, "Data", which later tests find as the first tab's label.
		z.write("<workbook><sheets><sheet name=\"Data\" sheetId=\"1\"/></sheets></workbook>".getBytes("UTF-8"));
		if (cells != null)
		{
			z.putNextEntry(new ZipEntry("xl/worksheets/sheet1.xml"));
			// All given cells go into a single row element, each keeping its own reference in its
			// r attribute (see text).
			z.write(("<worksheet><sheetData><row>" + cells + "</row></sheetData></worksheet>").getBytes("UTF-8"));
		}
		// Closing writes the zip's central directory; without it the archive can't be read back.
		z.close();
		return f;
	}

	@Test
	public void aValueEnteredInTheInputFieldGoesIntoTheCell() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/book.xlsx");
		EditText field = a.findViewById(R.id.sheet_function_edit);
		// The function bar shows once the sheet is open, the in-cell editor only while editing.
		assertTrue(a.findViewById(R.id.sheet_function_button).isShown() && field.isShown());
		assertFalse(a.findViewById(R.id.sheet_cell_inline_edit).isShown());
		// The field is focused as a user tap would do before the text is set and committed with
		// OK.
		field.requestFocus();
		field.setText("42");
		a.findViewById(R.id.sheet_function_save_ok_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Away to the next cell and back: the engine hands the stored value to the field again.
		a.mEvInterface.ICaretMove(3, false, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", field.getText().toString());
		a.mEvInterface.ICaretMove(2, false, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("42", field.getText().toString());
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the cell (row r, column c) and types text into the input field, ended with its OK button. */
	static void enter(SheetEditorActivity a, int r, int c, String text)
	{
		// Taps the cell's centre: row 2, column 1 becomes x 150, y 75; row 0, column 0 becomes x
		// 50, y 15.
		a.mEvInterface.IHIDAction(0, c * 100 + 50, r * 30 + 15, 0);
		idle();
		EditText field = a.findViewById(R.id.sheet_function_edit);
		field.requestFocus();
		field.setText(text);
		// The OK button commits the field's text into the tapped cell.
		a.findViewById(R.id.sheet_function_save_ok_button).performClick();
		idle();
	}

	/** What the input field shows for the cell (row r, column c) once it is tapped. */
	static String cell(SheetEditorActivity a, int r, int c)
	{
		// Same centre as enter, so cell(a, r, c) reads what enter(a, r, c, text) wrote; an empty
		// cell reads as "".
		a.mEvInterface.IHIDAction(0, c * 100 + 50, r * 30 + 15, 0);
		idle();
		return ((EditText)a.findViewById(R.id.sheet_function_edit)).getText().toString();
	}

	static <T extends Activity> T next(Activity a, Class<T> c)
	{
		// Fails with a NullPointerException when nothing was started, and with an assertion when
		// another screen was.
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(c, in).setup().get();
	}

	@Test
	public void aFormulaEnteredInANewSheetIsKeptInItsCell() throws Exception
	{
		// The file is not created here; the editor is told the path through key_new_file with
		// INTCMD 1.
		File f = new File(Environment.getExternalStorageDirectory(), "Docs/new.xlsx");
		SheetEditorActivity a = Robolectric.buildActivity(SheetEditorActivity.class,
				new Intent().putExtra("INTCMD", 1).putExtra("key_new_file", f.getAbsolutePath())).setup().get();
		idle();
		// A new book starts with exactly one sheet.
		assertEquals(1, a.mEvInterface.IGetSheetNameList().length);
		enter(a, 0, 0, "2");
		enter(a, 1, 0, "=A1*3");
		assertEquals("", cell(a, 2, 0));
		// The field shows the formula as typed, not its result 6.
		assertEquals("=A1*3", cell(a, 1, 0));
	}

	@Test
	public void aFunctionPickedFromTheListGoesIntoTheFieldAndIntoTheRecentList() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/func.xlsx");
		// The function button opens mFunctionPopup, whose first list holds the function kinds.
		a.findViewById(R.id.sheet_function_button).performClick();
		ListView kinds = a.mFunctionPopup.getContentView().findViewById(R.id.sheet_function_popup_list);
		kinds.performItemClick(null, 0, 0);
		ExpandableListView all = a.mFunctionPopup.getContentView().findViewById(R.id.ListFunction);
		// Each group of the function list is a map whose "title" entry is the function name.
		String title = (String)((java.util.Map<?, ?>)all.getExpandableListAdapter().getGroup(1)).get("title");
		all.performItemClick(null, 1, 1);
		idle();
		// Picking a function starts a formula: a title of SUM would leave "=SUM(" in the field.
		assertEquals("=" + title + "(", ((EditText)a.findViewById(R.id.sheet_function_edit)).getText().toString());

		a.findViewById(R.id.sheet_function_button).performClick();
		kinds = a.mFunctionPopup.getContentView().findViewById(R.id.sheet_function_popup_list);
		// Kind 1 now lists the recent functions: one group, the function just picked.
		kinds.performItemClick(null, 1, 1);
		ExpandableListView recent = a.mFunctionPopup.getContentView().findViewById(R.id.ListFunction);
		assertEquals(1, recent.getExpandableListAdapter().getGroupCount());
		assertEquals(title, ((java.util.Map<?, ?>)recent.getExpandableListAdapter().getGroup(0)).get("title"));
	}

	@Test
	public void aRecentFunctionShowsAgainWhenTheSearchTextIsCleared() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/recent.xlsx");
		a.findViewById(R.id.sheet_function_button).performClick();
		((ListView)a.mFunctionPopup.getContentView().findViewById(R.id.sheet_function_popup_list)).performItemClick(null, 0, 0);
		ExpandableListView all = a.mFunctionPopup.getContentView().findViewById(R.id.ListFunction);
		String title = (String)((java.util.Map<?, ?>)all.getExpandableListAdapter().getGroup(1)).get("title");
		all.performItemClick(null, 1, 1);
		idle();

		a.findViewById(R.id.sheet_function_button).performClick();
		((ListView)a.mFunctionPopup.getContentView().findViewById(R.id.sheet_function_popup_list)).performItemClick(null, 1, 1);
		EditText search = a.mFunctionPopup.getContentView().findViewById(R.id.EditFunction);
		// Typing and then clearing the search text must bring the full recent list back.
		search.setText("zz");
		search.setText("");
		ExpandableListView recent = a.mFunctionPopup.getContentView().findViewById(R.id.ListFunction);
		assertEquals(1, recent.getExpandableListAdapter().getGroupCount());
		assertEquals(title, ((java.util.Map<?, ?>)recent.getExpandableListAdapter().getGroup(0)).get("title"));
	}

	@Test
	public void aCellIsInsertedFromTheInsertCellsList() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/insert.xlsx");
		enter(a, 0, 0, "x");
		// Opens SheetInsertCells, whose list picks how the cells move.
		a.OnInsertDeleteCell(1);
		SheetInsertCells ins = next(a, SheetInsertCells.class);
		ins.getListView().performItemClick(null, 1, 1);	// shift the cells down
		assertEquals("x", cell(a, 1, 0));
		assertEquals("", cell(a, 0, 0));
	}

	@Test
	public void sortOrdersTheRowsOfTheRangeADragSelects() throws Exception
	{
		// Rows 1 to 3 hold a name and a number; kiwi in A4 lies outside the drag.
		SheetEditorActivity a = openXlsx("Docs/sort.xlsx", text("A1", "pear") + text("B1", "3") + text("A2", "apple") + text("B2", "1")
				+ text("A3", "fig") + text("B3", "2") + text("A4", "kiwi"));
		// The drag ends at x 150, y 75, the centre of B3 under the 100 by 30 grid.
		WordEditorJobsTest.touch(a, MotionEvent.ACTION_DOWN, 50, 15, 0);	// A1 to B3
		WordEditorJobsTest.touch(a, MotionEvent.ACTION_MOVE, 150, 75, 100);
		WordEditorJobsTest.touch(a, MotionEvent.ACTION_UP, 150, 75, 100);
		WordEditorJobsTest.menu(a, R.id.actionbar_menu_image, R.string.dm_sort);
		SheetSort sort = next(a, SheetSort.class);
		sort.findViewById(R.id.common_actionbar_text_button).performClick();	// by column A, ascending
		idle();
		// Rows 1 to 3 sorted by column A with column B moving along; kiwi would sort before pear
		// if row 4 were in the range, so it staying last proves the sort kept to the selection.
		String[] rows = { "apple1", "fig2", "pear3", "kiwi" };
		for (int r = 0; r < 4; r++)
			assertEquals(rows[r], cell(a, r, 0) + cell(a, r, 1));
	}

	static LinearLayout tabs(SheetEditorActivity a)
	{
		// The tab bar is the first HorizontalScrollView among the document layout's children; its
		// first child holds one view per tab and the "+" at the end, and null comes back when
		// there is none.
		ViewGroup doc = a.findViewById(R.id.docViewLayout);
		for (int i = 0; i < doc.getChildCount(); i++)
			if (doc.getChildAt(i) instanceof HorizontalScrollView)
				return (LinearLayout)((HorizontalScrollView)doc.getChildAt(i)).getChildAt(0);
		return null;
	}

	@Test
	public void sheetsAreAddedRenamedAndDeletedFromTheTabBar() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/tabs.xlsx");
		EvInterface ev = a.mEvInterface;
		LinearLayout bar = tabs(a);
		bar.getChildAt(bar.getChildCount() - 1).performClick();	// "+"
		idle();
		assertEquals(2, ev.IGetSheetNameList().length);
		// Two sheet tabs plus the "+" make three children.
		assertEquals(3, tabs(a).getChildCount());

		// rename sheet 2: the tab turns into a field, Done takes the name
		tabs(a).getChildAt(1).performLongClick();
		// The long press opens a popup window whose first child renames and second deletes.
		ViewGroup menu = (ViewGroup)shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		menu.getChildAt(0).performClick();
		// tabs(a) is read again each time, because renaming swaps the tab at index 1 for an
		// EditText.
		EditText name = (EditText)tabs(a).getChildAt(1);
		name.setText("Totals");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals("Totals", ev.IGetSheetNameList()[1]);
		assertEquals("Totals", ((Button)tabs(a).getChildAt(1)).getText().toString());

		// a tap on a tab goes to that sheet
		tabs(a).getChildAt(1).performClick();
		idle();
		// The current sheet index is zero-based, so 1 is the second tab.
		assertEquals(1, ev.IGetCurrentSheetIndex());

		// delete it from its tab
		tabs(a).getChildAt(1).performLongClick();
		((ViewGroup)shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
		idle();
		assertEquals(1, ev.IGetSheetNameList().length);
		assertEquals("Data", ((Button)tabs(a).getChildAt(0)).getText().toString());
	}

	@Test
	public void shiftArrowKeysOfAKeyboardExtendTheSelection() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/keys.xlsx");
		// Key events reach the sheet view only when it holds focus, so a failed request would make
		// the rest meaningless.
		assertTrue(a.mView.requestFocus());
		// Arguments are down time, event time, action, key code, repeat count and meta state;
		// META_SHIFT_ON makes the arrow extend instead of move.
		a.mView.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0, KeyEvent.META_SHIFT_ON));
		a.mView.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0, KeyEvent.META_SHIFT_ON));
		idle();
		// From A1, Shift+Right then Shift+Down leaves the range's far corner at row 1, column 1,
		// zero-based, so A1:B2.
		assertEquals(1, a.mEvInterface.IGetCellInfo().tSelectedRange.nRow2);
		assertEquals(1, a.mEvInterface.IGetCellInfo().tSelectedRange.nCol2);
	}

	@Test
	public void saveKeepsTheFileAndSaveAsWritesTheNewOne() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/save.xlsx");
		enter(a, 0, 0, "1");
		assertTrue(a.mEvInterface.IDocumentModified_Editor());
		assertTrue(a.findViewById(R.id.actionbar_save).isShown());
		a.findViewById(R.id.actionbar_save).performClick();
		// The clock moves 500 ms so delayed posts from saving run too, which idle alone would
		// leave queued.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertTrue(!a.mEvInterface.IDocumentModified_Editor());

		WordEditorJobsTest.menu(a, R.id.actionbar_menu_image, R.string.fm_saveas_title);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SaveAsActivity.class.getName(), started.getComponent().getClassName());
		File target = new File(Environment.getExternalStorageDirectory(), "Docs/copy.xlsx");
		// Save as returns the chosen path in key_new_file; the editor writes there and takes it as
		// its open file.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("key_new_file", target.getAbsolutePath()));
		idle();
		assertTrue(target.isFile());
		assertEquals(target.getAbsolutePath(), a.mstrOpenFilePath);
	}

	@Test
	public void aChartIsInsertedFromTheChartList() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/chart.xlsx");
		EvInterface ev = a.mEvInterface;
		enter(a, 0, 0, "3");
		WordEditorJobsTest.menu(a, R.id.actionbar_insert_image, R.string.dm_chart);
		ChartListActivity list = next(a, ChartListActivity.class);
		View style = list.findViewById(R.id.relative_chart_style);
		assertTrue(style.isShown());
		style.performClick();	// the style bar opens the style grid in place of the charts
		GridView grid = list.findViewById(R.id.grid_chart_style_list);
		assertTrue(grid.isShown());
		// Style 3 in the style grid shows up later as nChartStyle 3.
		grid.performItemClick(null, 3, 3);
		grid = list.findViewById(R.id.grid_chart_list);
		assertTrue(grid.isShown());
		// Position 2 in the chart grid yields chart kind 1 with bCluster set.
		grid.performItemClick(null, 2, 2);	// bar, clustered
		assertEquals(1, ev.IGetChartInfo().nChart);
		assertTrue(ev.IGetChartInfo().bCluster);
		assertEquals(3, ev.IGetChartInfo().nChartStyle);
	}

	@Test
	public void theChartPanelChangesTheTypeOfTheChartTapped() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/charttype.xlsx", text("A1", "3"));
		EvInterface ev = a.mEvInterface;
		WordEditorJobsTest.menu(a, R.id.actionbar_insert_image, R.string.dm_chart);
		next(a, ChartListActivity.class).<GridView>findViewById(R.id.grid_chart_list).performItemClick(null, 2, 2);
		idle();
		// x 450 is the centre of column index 4, E, and y 15 row 1, so a cell is active, not the
		// chart.
		WordEditorJobsTest.tap(a, 450, 15);	// a cell (E1)
		assertEquals(1, a.getScreenView().GetObjCtrlType());
		WordEditorJobsTest.tap(a, 150, 100);	// the chart
		// The tap at x 150, y 100 lands on the inserted chart, and the control type moves from the
		// cell value 1 to 8.
		assertEquals(8, a.getScreenView().GetObjCtrlType());
		a.findViewById(R.id.actionbar_property_image).performClick();
		// the highlight moves to each type picked, and the chart takes it
		View line = a.findViewById(R.id.ico_insert_chart_07), pie = a.findViewById(R.id.ico_insert_chart_05);
		line.performClick();
		assertEquals(EditPanelChartChart.EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_LINE, ev.IGetChartInfo().nChart);
		assertTrue(line.isSelected());
		pie.performClick();
		assertEquals(EditPanelChartChart.EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_PIE, ev.IGetChartInfo().nChart);
		assertTrue(pie.isSelected() && !line.isSelected());
		// a surface needs two rows and two columns: the one-cell chart stays a pie, and the highlight with it
		a.findViewById(R.id.ico_insert_chart_18).performClick();
		// The refused type leaves a toast with the surface failure text.
		assertEquals(a.getString(R.string.toastpopup_fail_insert_chart_surface), ShadowToast.getTextOfLatestToast());
		assertEquals(EditPanelChartChart.EV_SHEET_CHART_TYPE.eEV_SHEET_CHART_TYPE_PIE, ev.IGetChartInfo().nChart);
		assertTrue(pie.isSelected() && !a.findViewById(R.id.ico_insert_chart_18).isSelected());
	}

	@Test
	public void undoTakesAnEnteredValueBackAndRedoPutsItAgain() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/undo.xlsx");
		enter(a, 0, 0, "5");
		a.findViewById(R.id.actionbar_undo).performClick();
		idle();
		assertEquals("", cell(a, 0, 0));
		a.findViewById(R.id.actionbar_redo).performClick();
		idle();
		assertEquals("5", cell(a, 0, 0));
	}

	/** A long press on A1 brings the cell popup; its Delete opens the delete cells list, where mode is chosen. */
	static void delete(SheetEditorActivity a, int mode)
	{
		// DOWN and UP at A1 1000 ms apart make a long press rather than a tap.
		WordEditorJobsTest.touch(a, MotionEvent.ACTION_DOWN, 50, 15, 0);
		WordEditorJobsTest.touch(a, MotionEvent.ACTION_UP, 50, 15, 1000);
		WordEditorJobsTest.popupItem(a, R.string.dm_delete).performClick();
		// mode is the row of the delete cells list: 0 shift left, 1 shift up, 2 entire row, 3
		// entire column.
		next(a, SheetInsertCells.class).getListView().performItemClick(null, mode, mode);
		idle();
	}

	@Test
	public void cellsRowsAndColumnsAreDeletedFromTheCellPopup() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/delete.xlsx");
		// Start: A1 a1, B1 b1, A2 a2, B2 b2, C3 c3.
		enter(a, 0, 0, "a1");
		enter(a, 0, 1, "b1");
		enter(a, 1, 0, "a2");
		enter(a, 1, 1, "b2");
		enter(a, 2, 2, "c3");
		delete(a, 0);	// shift cells left
		// Shift left at A1: b1 moves into A1 and B1 is left empty.
		assertEquals("b1", cell(a, 0, 0));
		delete(a, 1);	// shift cells up
		// Shift up at A1: column A moves up, a2 into A1 and A2 empty.
		assertEquals("a2", cell(a, 0, 0));
		delete(a, 2);	// entire row
		// Deleting row 1 moves row 2 up: B1 becomes b2 and c3 moves to C2.
		assertEquals("b2", cell(a, 0, 1));
		delete(a, 3);	// entire column
		// Deleting column A moves B and C left: b2 to A1 and c3 to B2.
		assertEquals("b2", cell(a, 0, 0));
		assertEquals("c3", cell(a, 1, 1));
	}

	static String text(String ref, String v)
	{
		// An inline-string cell: text("A1", "pear") gives <c r="A1"
		// t="inlineStr"><is><t>pear</t></is></c>.
		return "<c r=\"" + ref + "\" t=\"inlineStr\"><is><t>" + v + "</t></is></c>";
	}

	@Test
	public void theAutoFilterShowsOnlyTheRowsOfTheChosenItem() throws Exception
	{
		SheetEditorActivity a = openXlsx("Docs/filter.xlsx", text("A1", "fruit") + text("A2", "fig") + text("A3", "pear") + text("A4", "fig"));
		EvInterface ev = a.mEvInterface;
		// Selects A3 before the filter is switched on.
		cell(a, 2, 0);
		// sheetFilter toggles the filter; the second call near the end turns it off.
		a.sheetFilter();
		idle();
		assertTrue(ev.ISheetFilterIsRunning());

		cell(a, 0, 0);	// a tap on the header cell brings its item list
		assertTrue(a.getFilterProcessing());
		// fiterBtn holds the header's item buttons; index 1 reads "fig".
		assertEquals("fig", a.fiterBtn[1].getText().toString());
		a.fiterBtn[1].performClick();
		idle();
		boolean[] hidden = new boolean[4];
		for (int r = 0; r < 4; r++)
		{
			cell(a, r, 0);
			// IsHiddenRow reports on the row just tapped, so each row is tapped before it is read.
			hidden[r] = a.IsHiddenRow();
		}
		// Only the pear row, index 2, is hidden; the header and both fig rows show.
		assertTrue(java.util.Arrays.equals(new boolean[] { false, false, true, false }, hidden));

		a.sheetFilter();
		idle();
		assertTrue(!ev.ISheetFilterIsRunning());
		cell(a, 2, 0);
		// With the filter off, the pear row shows again.
		assertTrue(!a.IsHiddenRow());
	}

	// ---- from the controls: the cell panel, save and back, find and replace, print

	static SheetEditorActivity launch(String name, String cells) throws Exception
	{
		// Goes through Screens.open with the built workbook instead of building the activity
		// directly.
		return Screens.open(SheetEditorActivity.class, xlsx(name, cells));
	}

	static void panelLists(View v, List<CommonPanelList> out)
	{
		// Depth-first, in child order; a CommonPanelList found is not searched further.
		if (v instanceof CommonPanelList)
			out.add((CommonPanelList)v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
				panelLists(((ViewGroup)v).getChildAt(i), out);
	}

	/**
	 * Picks the number kind in the cell panel; in the picker it starts, each list draws rows[i] rows, no two
	 * alike and none empty; clicks the drawn row item of the first list and OKs the picker.
	 */
	static void pickNumberKind(SheetEditorActivity a, ListView kinds, int which, Class<? extends Activity> screen, int item, int... rows)
	{
		kinds.performItemClick(null, which, which);
		// The kind click must start the given picker screen, which is then built with that intent.
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), in.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(screen, in).setup().get();
		List<CommonPanelList> lists = new ArrayList<>();
		panelLists(picker.findViewById(android.R.id.content), lists);
		assertEquals(rows.length, lists.size());
		for (int l = 0; l < rows.length; l++)
		{
			HashSet<String> seen = new HashSet<>();
			for (int r = 0; r < lists.get(l).getChildCount(); r++)
			{
				String t = ((TextView)((ViewGroup)lists.get(l).getChildAt(r)).getChildAt(0)).getText().toString();
				assertTrue(screen.getSimpleName() + " row " + r + ": " + t, !t.isEmpty() && seen.add(t));
			}
			assertEquals(rows[l], lists.get(l).getChildCount());
		}
		// An item of -1 clicks no row and only OKs the picker.
		if (item >= 0)
			lists.get(0).getChildAt(item).performClick();
		picker.findViewById(R.id.common_actionbar_text_button).performClick();
		// The editor gets RESULT_OK with no data, whatever the picker itself returned.
		shadowOf(a).receiveResult(in, Activity.RESULT_OK, null);
		idle();
	}

	@Test
	public void theCellPanelSetsCurrencyAndDateFormatsAndMarksTheCellsOwn() throws Exception
	{
		SheetEditorActivity a = launch("Docs/format.xlsx", null);
		EvInterface ev = a.mEvInterface;
		long t = SystemClock.uptimeMillis();	// a tap on cell B1
		// A tap at x 150, y 15, the centre of B1.
		a.mView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 15, 0));
		a.mView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 15, 0));
		idle();
		assertEquals(1, ev.IGetCellInfo().tActiveRange.nCol1);
		a.findViewById(R.id.actionbar_property_image).performClick();
		ListView kinds = (ListView)a.getMainActionBar().getPanelMain().getCellNumber();
		assertTrue(kinds.isShown());
		// The number kind list starts checked at position 0.
		assertEquals(0, kinds.getCheckedItemPosition());

		// The currency picker has two lists, of 7 and 5 rows; no row is clicked.
		pickNumberKind(a, kinds, 2, SheetNumberListCurrency.class, -1, 7, 5);	// currency symbols, negative forms
		// wFormat follows the picked kind's position, 2, and the list's check moves with it.
		assertEquals(2, ev.IGetFormatInfo().wFormat);
		assertEquals(2, kinds.getCheckedItemPosition());

		// The date picker draws 9 rows; row 2 becomes wDate 2.
		pickNumberKind(a, kinds, 3, SheetNumberListDate.class, 2, 9);
		assertEquals(3, ev.IGetFormatInfo().wFormat);
		assertEquals(2, ev.IGetFormatInfo().wDate);
		assertEquals(3, kinds.getCheckedItemPosition());

		pickNumberKind(a, kinds, 4, SheetNumberListDate.class, 1, 4);	// times
		assertEquals(1, ev.IGetFormatInfo().wTime);
		pickNumberKind(a, kinds, 6, SheetNumberListDate.class, 3, 9);	// fractions
		assertEquals(3, ev.IGetFormatInfo().wFraction);
		pickNumberKind(a, kinds, 1, SheetNumberList.class, 4, 5);	// negative forms
		assertEquals(4, ev.IGetFormatInfo().wNegative);
	}

	@Test
	@Config(shadows = ShadowManagedDialogs.class)
	public void aChangedSheetIsSavedFromTheButtonAndBackCanDiscardAChange() throws Exception
	{
		SheetEditorActivity a = launch("Docs/save2.xlsx", null);
		assertTrue(a.getMainActionBar().isVisible());
		enter(a, 0, 0, "1");
		assertTrue(a.findViewById(R.id.actionbar_save).isEnabled());
		a.findViewById(R.id.actionbar_save).performClick();
		Screens.idle();
		assertFalse(a.mEvInterface.IDocumentModified_Editor());
		Screens.menu(a, R.id.actionbar_menu_image, R.string.fm_saveas_title);
		assertEquals(SaveAsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		enter(a, 0, 0, "2");
		// With a change not yet saved, back asks first instead of leaving.
		a.onBackPressed();
		AlertDialog ask = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.dm_save_changes_conform), shadowOf(ask).getMessage().toString());
		// The neutral button leaves without saving, so the change stays unsaved while the screen
		// finishes.
		ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(a.isFinishing());
		assertTrue(a.mEvInterface.IDocumentModified_Editor());
	}

	@Test
	public void findThenReplaceOneAndAllInTheCells() throws Exception
	{
		SheetEditorActivity a = launch("Docs/replace.xlsx", text("A1", "cat") + text("B1", "cat") + text("C1", "cat"));
		// With cat in A1, B1 and C1: replacing one turns B1 to dog, then replace all turns A1 and
		// C1 to cow.
		Screens.replace(a, "cat", "dog", false);
		Screens.replace(a, "cat", "cow", true);
		Screens.replace(a, "bird", "fish", true);
		// A search with no match leaves the search-failed toast.
		assertEquals(a.getString(R.string.dm_result_search_fail), ShadowToast.getTextOfLatestToast());
		a.onBackPressed();
		assertEquals("cow", cell(a, 0, 0));
		assertEquals("dog", cell(a, 0, 1));	// the search starts after the active cell
		assertEquals("cow", cell(a, 0, 2));
	}

	@Test
	public void backInFindModeOfAChangedSheetClosesTheFindBar() throws Exception
	{
		SheetEditorActivity a = launch("Docs/findback.xlsx", null);
		enter(a, 0, 0, "1");
		Screens.backClosesFindBar(a);
	}

	@Test
	public void printWritesEachSheetAndHandsThemToThePrintApp() throws Exception
	{
		Screens.installPrintApp();
		// The built workbook holds a single sheet, Data.
		Screens.print(launch("Docs/print.xlsx", text("A1", "total")), 1);
	}
}
