/*
 * Checks that the content type the study reactor derives from a book code picks book reading, PreK
 * or DoDoABC. The level boundaries are checked at both ends.
 */
package com.dalravex.readinggate.ui.webapp.study;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The study type a START_STUDY book opens: book reading, or by the PreK level PreK (0..300) or DoDoABC. */
@RunWith(RobolectricTestRunner.class)
public class WebAppStudyReactorTest {
    /**
     * Builds a new reactor for each code, with book info holding only BookCode, so no state
     * carries over between cases.
     */
    private Integer studyType(String bookCode) {
        WebAppStudyReactor reactor = new WebAppStudyReactor();
        reactor.getAction().setBookInfoJson("{\"BookCode\":\"" + bookCode + "\"}");
        return reactor.getContentType();
    }

    @Test
    public void studyTypeFollowsBookCodeAndLevel() {
        assertEquals(Integer.valueOf(WebAppStudyReactor.TYPE_BOOK_READING), studyType("EB-3A-001"));
        assertEquals(Integer.valueOf(WebAppStudyReactor.TYPE_PRE_K), studyType("EB-PK-000"));
        // The lowercase "pk" still counts as PreK, and 300 is still inside the range.
        assertEquals(Integer.valueOf(WebAppStudyReactor.TYPE_PRE_K), studyType("EB-pk-300"));
        assertEquals(Integer.valueOf(WebAppStudyReactor.TYPE_DODO_ABC), studyType("EB-PK-301"));
    }
}
