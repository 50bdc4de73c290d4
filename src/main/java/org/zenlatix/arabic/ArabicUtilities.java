/*
 * Offers one static helper that returns its argument unchanged, including null.
 */
package org.zenlatix.arabic;

public class ArabicUtilities {
	static public String applyArabicShape(String str) {
		return str;
	}
}
