package com.privenex.polarisoffice4.sheet;

/**
 * Constant groups of the sheet screens. Classes implement the inner interfaces to use the
 * constants without a prefix, as they do with E.
 */
public interface SheetEnum {
	interface SHEET_FUNCTION_LIST {}
}
