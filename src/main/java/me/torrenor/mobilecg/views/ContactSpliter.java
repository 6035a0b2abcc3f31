/*
 * Row view showing one label. The companion subclass ContactSpliter_ inflates view_contact_spliter
 * and binds txtLable, so bind works only on instances of that subclass after inflation.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_contact_spliter)
public class ContactSpliter extends RelativeLayout {

    @ViewById(R.id.txt_label)
    TextView txtLable;

    public ContactSpliter(Context context) {
        super(context);
    }

    public ContactSpliter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactSpliter(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * txtLable is null until the layout has been inflated.
     */
    public void bind(String label) {
        txtLable.setText(label);
    }
}
