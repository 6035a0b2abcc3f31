package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports copy, cut and paste from its text menu, key events before the IME
 * sees them, and every selection change, each to its own listener.
 */
public class MonitoringEditText extends EditText {

    public interface CopyPasteListener {
        void onTextCopy();

        void onTextCut();

        void onTextPaste();
    }

    public interface OnKeyPreImeListener {
        /**
         * Returns true when the key event was consumed.
         */
        boolean onEditTextKeyPreIme(int keyCode, KeyEvent event);
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    private CopyPasteListener copyPasteListener;
    private OnKeyPreImeListener keyPreImeListener;
    private OnSelectionChangeListener selectionChangeListener;

    public MonitoringEditText(Context context) {
        super(context);
    }

    public MonitoringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitoringEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCopyPasteListener(CopyPasteListener copyPasteListener) {
        this.copyPasteListener = copyPasteListener;
    }

    public void setKeyPreImeListener(OnKeyPreImeListener keyPreImeListener) {
        this.keyPreImeListener = keyPreImeListener;
    }

    public void setSelectionChangeListener(OnSelectionChangeListener selectionChangeListener) {
        this.selectionChangeListener = selectionChangeListener;
    }

    /**
     * The menu action runs first, so a paste listener already sees the pasted text.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        if (copyPasteListener != null) {
            switch (id) {
                case android.R.id.cut:
                    copyPasteListener.onTextCut();
                    break;
                case android.R.id.copy:
                    copyPasteListener.onTextCopy();
                    break;
                case android.R.id.paste:
                case android.R.id.pasteAsPlainText:
                    copyPasteListener.onTextPaste();
                    break;
                default:
                    break;
            }
        }
        return consumed;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyPreImeListener != null && keyPreImeListener.onEditTextKeyPreIme(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called from the TextView constructor too, before the listener field can be set.
        if (selectionChangeListener != null) {
            selectionChangeListener.onSelectionChanged(selStart, selEnd);
        }
    }
}
