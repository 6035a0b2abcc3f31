package me.torrenor.mobilecg.views;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Link handling for text that also has a long-click action: a tap on a ClickableSpan opens it,
 * but a press held for the long-press time does not, so the view's long-click listener gets it
 * alone. Touches outside links are not consumed.
 */
public class LongClickLinkMovementMethod extends LinkMovementMethod {

    private static LongClickLinkMovementMethod instance;

    private long downTime;

    public static LongClickLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new LongClickLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            ClickableSpan[] links = findLinks(widget, buffer, event);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                } else {
                    if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
                        links[0].onClick(widget);
                    }
                    Selection.removeSelection(buffer);
                }
                return true;
            }
            Selection.removeSelection(buffer);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            Selection.removeSelection(buffer);
        }
        return false;
    }

    private static ClickableSpan[] findLinks(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return new ClickableSpan[0];
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        return buffer.getSpans(off, off, ClickableSpan.class);
    }
}
