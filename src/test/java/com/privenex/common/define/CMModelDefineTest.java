/*
 * Checks CMModelDefine's lookups: DOTX is a supported document while docx is not, of these two
 * only mkv gets an extra MIME type, and a null name is not a document.
 */
package com.privenex.common.define;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CMModelDefineTest {

	@Test
	public void modelAnswersDocumentAndMimeQuestions() {
		assertTrue(CMModelDefine.isSupportDocument("DOTX"));
		assertFalse(CMModelDefine.isSupportDocument("docx"));
		assertEquals("video/mkv", CMModelDefine.getExtraMimeType("mkv"));
		assertNull(CMModelDefine.getExtraMimeType("txt"));
		assertTrue(CMModelDefine.isParticularFile("VIDEO/FLV"));
		assertFalse(CMModelDefine.isDocumentsFile(null));
	}
}
