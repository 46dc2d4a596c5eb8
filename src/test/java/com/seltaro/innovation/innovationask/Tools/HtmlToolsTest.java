/*
 * Checks HtmlTools' string helpers. isBlank counts null, empty and whitespace-only text as blank.
 * htmlRemoveTag drops tags, drops whole script and style blocks in either case, and passes null
 * through. getList splits a body into alternating text and picture URL entries.
 */
package com.seltaro.innovation.innovationask.Tools;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the lists' previews (<空>, <图片>, stripped text) and the detail's text/picture split rest on. */
public class HtmlToolsTest {

    @Test
    public void blankIsOnlyNothingOrSpacesTabsAndNewlines() {
        assertTrue(HtmlTools.isBlank(null));
        assertTrue(HtmlTools.isBlank(""));
        assertTrue(HtmlTools.isBlank(" \t\r\n "));
        assertFalse(HtmlTools.isBlank("  x\n"));
    }

    @Test
    public void removingTagsKeepsOnlyTheText() {
        assertEquals("hi there", HtmlTools.htmlRemoveTag("<p>hi <b>there</b></p>"));
        assertEquals("text", HtmlTools.htmlRemoveTag("<script type=\"a\">alert(1)</script>text<STYLE>p{}</STYLE>"));
        // a picture-only body leaves nothing, so the lists show <图片>
        assertTrue(HtmlTools.isBlank(HtmlTools.htmlRemoveTag("<img src=\"http://h/a.png\">\n")));
        assertNull(HtmlTools.htmlRemoveTag(null));
    }

    @Test
    public void listSplitsTextAndPictureUrlsInOrder() {
        assertEquals(Arrays.asList("前", "http://h/a.jpg", "中", "http://h/b.png", "后"),
                HtmlTools.getList("前<img src=\"http://h/a.jpg\">中<img src=\"http://h/b.png\">后"));
        // A body holding only a picture still gives an empty text entry before and after it, so
        // the entries keep alternating text, url, text.
        assertEquals(Arrays.asList("", "http://h/c.gif", ""), HtmlTools.getList("<img src=\"http://h/c.gif\">"));
        assertEquals(Arrays.asList("没有图片"), HtmlTools.getList("没有图片"));
    }
}
