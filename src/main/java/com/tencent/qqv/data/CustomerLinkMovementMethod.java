/*
 * Extends scrolling text navigation so that links in a TextView can be reached by touch and by
 * keys. A touch press highlights the link under the finger, and the release opens its URL through
 * UICore. The arrow keys call moveSelection, which steps the selection to the previous or next
 * link within the visible lines; when no link is found, the widget scrolls as usual. A shared
 * marker span set in onTakeFocus tells moveSelection that focus arrived moving backward, so
 * stepping starts from the end of the text.
 */
package com.tencent.qqv.data;

import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqv.UICore;

public class CustomerLinkMovementMethod extends ScrollingMovementMethod {
    private static CustomerLinkMovementMethod instance;

    /**
     * Clears any selection and the backward-focus marker, so that link stepping starts fresh.
     */
    public void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
        text.removeSpan(selectionSpan);
    }

    /**
     * Down and right both step forward (direction 3), and left and up both step back (direction
     * 2). The widget scrolls only when no link is found to step to.
     */
    protected boolean down(TextView widget, Spannable buffer) {
        if (moveSelection(3, widget, buffer)) {
            return true;
        }

        return super.down(widget, buffer);
    }

    protected boolean left(TextView widget, Spannable buffer) {
        if (moveSelection(2, widget, buffer)) {
            return true;
        }

        return super.left(widget, buffer);
    }

    public boolean onKeyDown(TextView widget,
                             Spannable buffer, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Only the first press of center or enter tries to open the selected link;
                // repeated presses go straight to super. Opening a link leaves moveSelection's
                // result false, so the key event still reaches super.onKeyDown.
                if (event.getRepeatCount() == 0 &&
                        moveSelection(1, widget, buffer)) {
                    return true;
                }

                break;
        }

        return super.onKeyDown(widget, buffer, keyCode, event);
    }

    public boolean onKeyUp(TextView widget,
                           Spannable buffer, int keyCode, KeyEvent event) {
        // Key releases are always reported as unhandled.
        return false;
    }

    public void onTakeFocus(TextView view, Spannable text, int dir) {
        Selection.removeSelection(text);

        // When focus comes in moving backward, a zero-width marker is placed at offset 0.
        // moveSelection checks only that the marker is present, not where it is, and then starts
        // from the end of the text.
        if ((dir & View.FOCUS_BACKWARD) != 0) {
            text.setSpan(selectionSpan, 0, 0, Spannable.SPAN_POINT_POINT);
        } else {
            text.removeSpan(selectionSpan);
        }
    }

    public boolean onTouchEvent(TextView widget,
                                Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if ((action == MotionEvent.ACTION_UP) ||
                (action == MotionEvent.ACTION_DOWN)) {
            // Converts the touch point into layout coordinates by removing the padding and adding
            // the scroll offset. For example, a touch at y=40 with top padding 10 and scrollY 100
            // lands at layout y=130.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int on = layout.getOffsetForHorizontal(line, x);

            // This zero-width query finds any ClickableSpan that covers the offset; if spans
            // overlap, only the first one is used.
            ClickableSpan[] link = buffer.getSpans(on, on, ClickableSpan.class);

            if (link.length != 0) {
                // Only URLSpan links are opened, through UICore.openUrl; other clickable spans are
                // consumed with no action.
                if (action == MotionEvent.ACTION_UP) {
                    if (link[0] instanceof URLSpan) {
                        UICore.getInstance().openUrl(((URLSpan) link[0]).getURL(), widget.getContext(), null);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,buffer.getSpanStart(link[0]),
                                                  buffer.getSpanEnd(link[0]));
                }

                return true;
            } else {
                // A touch outside any link drops the highlight and lets the scrolling behaviour
                // handle the event.
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    protected boolean right(TextView widget, Spannable buffer) {
        if (moveSelection(3, widget, buffer)) {
            return true;
        }

        return super.right(widget, buffer);
    }

    protected boolean up(TextView widget, Spannable buffer) {
        if (moveSelection(2, widget, buffer)) {
            return true;
        }

        return super.up(widget, buffer);
    }

    // direction: 1 opens the selected link, 2 selects the previous link, 3 selects the next link
    private boolean moveSelection(int direction,
                                  TextView widget, Spannable buffer) {
        // Returns true only when case 2 or case 3 moved the selection; case 1 always returns
        // false.
        boolean handled = false;
        Layout layout = widget.getLayout();
        // The visible window runs from the start of the line at scrollY to the end of the line at
        // the bottom of the content area. Only links that overlap this window are candidates.
        int padding = widget.getTotalPaddingTop() +
                      widget.getTotalPaddingBottom();
        int top = widget.getScrollY();
        int bottom = top + widget.getHeight() - padding;

        int topLine = layout.getLineForVertical(top);
        int bottomLine = layout.getLineForVertical(bottom);
        int topEdge = layout.getLineStart(topLine);
        int bottomEdge = layout.getLineEnd(bottomLine);

        ClickableSpan[] links =
        buffer.getSpans(topEdge, bottomEdge, ClickableSpan.class);

        int selStart = Selection.getSelectionStart(buffer);
        int selEnd = Selection.getSelectionEnd(buffer);
        int min = Math.min(selStart, selEnd);
        int max = Math.max(selStart, selEnd);

        // With no selection, both ends are -1. If the backward-focus marker is present, the cursor
        // is placed after the last character, so stepping back picks the last visible link.
        if ((min < 0) && (buffer.getSpanStart(selectionSpan) >= 0)) {
            min = max = buffer.length();
        }

        // A selection that has scrolled out of view is pinned past the end or before the start, so
        // the search covers the whole visible window.
        if (min > bottomEdge) {
            min = max = Integer.MAX_VALUE;
        }

        if (max < topEdge) {
            min = max = -1;
        }

        switch (direction) {
            case 1: {
                // A link is opened only when the non-empty selection overlaps exactly one
                // clickable span and that span is a URLSpan.
                if (min != max) {
                    ClickableSpan[] selected = buffer.getSpans(min, max, ClickableSpan.class);

                    if (selected.length == 1 && selected[0] instanceof URLSpan) {
                        UICore.getInstance().openUrl(((URLSpan) selected[0]).getURL(), widget.getContext(), null);
                    }
                }

                break;
            }

            case 2: {
                int best = -1;
                int bestStart = -1;

                for (int i = 0; i < links.length; i++) {
                    int end = buffer.getSpanEnd(links[i]);

                    // Previous link: among the links ending before the selection's end, or all
                    // visible links when the selection is collapsed, pick the one ending latest.
                    // For example, with links [5,10] and [20,25] and [20,25] selected, [5,10] is
                    // picked; with [5,10] selected, none qualifies and the widget scrolls instead.
                    if ((end < max) || (min == max)) {
                        if (end > best) {
                            best = end;
                            bestStart = buffer.getSpanStart(links[i]);
                        }
                    }
                }

                if (bestStart >= 0) {
                    // The selection is anchored at the link's end, with the cursor at its start.
                    Selection.setSelection(buffer, best, bestStart);
                    handled = true;
                }

                break;
            }

            case 3: {
                int best = Integer.MAX_VALUE;
                int bestEnd = Integer.MAX_VALUE;

                for (int i = 0; i < links.length; i++) {
                    int start = buffer.getSpanStart(links[i]);

                    // Next link: among the links starting after the selection's start, or any
                    // visible link when the selection is collapsed, pick the one starting
                    // earliest. For example, with [5,10] selected, [20,25] is chosen.
                    if ((start > min) || (min == max)) {
                        if (start < best) {
                            best = start;
                            bestEnd = buffer.getSpanEnd(links[i]);
                        }
                    }
                }

                if (bestEnd < Integer.MAX_VALUE) {
                    Selection.setSelection(buffer, best, bestEnd);
                    handled = true;
                }

                break;
            }
        }

        return handled;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static MovementMethod getInstance() {
        if (instance == null) instance = new CustomerLinkMovementMethod();

        return instance;
    }

    /**
     * A single marker object is shared by all buffers; as a NoCopySpan it is not carried over when
     * the text is copied.
     */
    private static Object selectionSpan = new NoCopySpan.Concrete();
}
