/*
 * Checks EmoWindow's text conversions, with QQ's context set to the test application before each
 * test. toSpannable must put ImageSpans over the codes of the built-in faces only and leave the
 * characters unchanged. toDisplayText must replace each face code with a placeholder and turn null
 * into an empty string.
 */
package com.tencent.qqv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.tencent.gqq2010.core.im.QQ;
import com.tencent.qqv.ui.EmoWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emoticon codes in message text: which become pictures, and their readable form. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonTest {
    @Before
    public void context() {
        QQ.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void onlyTheCodesOfTheBuiltInFacesBecomePictures() {
        String face7 = EmoWindow.toEmoText(EmoWindow.getEmoCode(7));
        String last = EmoWindow.toEmoText(EmoWindow.getEmoCode(106));
        // The middle pieces "/:107" and "/:1x3" are not codes of a built-in face, so only face7
        // and the final face (106) should get spans.
        SpannableString text = EmoWindow.toSpannable("a" + face7 + "/:107 /:1x3" + last, 1f, null);
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        // The span starts after "a", at 1, and ends at 1 + face7.length().
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(face7.length() + 1, text.getSpanEnd(spans[0]));
        // The second span covers the last face, which ends the text.
        assertEquals(text.length() - last.length(), text.getSpanStart(spans[1]));
        assertEquals("a" + face7 + "/:107 /:1x3" + last, text.toString());
        // Null input gives null rather than an empty spannable.
        assertNull(EmoWindow.toSpannable(null, 1f, null));
    }

    @Test
    public void readableTextNamesEachFace() {
        // Face 0's code becomes [表情]. A trailing "/:" with no number stays as written.
        assertEquals("好[表情]吧/:", EmoWindow.toDisplayText("好" + EmoWindow.toEmoText(EmoWindow.getEmoCode(0)) + "吧/:"));
        assertEquals("", EmoWindow.toDisplayText(null));
    }
}
