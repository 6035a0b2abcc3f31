/*
 * Row that shows a letter header's letter as a section indicator; the layout and txtIndicator are
 * bound by the AndroidAnnotations subclass, so bind only sets the text.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.model.LetterHeader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_string)
public class StringItem extends RelativeLayout {
    @ViewById(R.id.txtIndicator)
    TextView txtIndicator;

    public StringItem(Context context) {
        super(context);
    }

    /**
     * letterHeader is dereferenced directly, so it must not be null.
     */
    public void bind(LetterHeader letterHeader, boolean isMainList) {
        txtIndicator.setText(letterHeader.getLetter());
    }
}
