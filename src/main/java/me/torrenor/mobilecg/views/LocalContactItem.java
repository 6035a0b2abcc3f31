/*
 * A checkable row that shows a local contact's name and number. The annotated fields are filled by
 * the generated subclass, so rows are built through it, and bind runs afterwards. A tap on the
 * checkbox reaches the caller's callback only while the contact is enabled. A tap on the row area
 * clicks the checkbox when it is enabled and always plays a scale animation on it.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_local_contact)
public class LocalContactItem extends RelativeLayout {

    @ViewById(R.id.check_contact)
    CheckBox checkContact;
    @ViewById(R.id.txt_name)
    TextView txtName;
    @ViewById(R.id.txt_phone)
    TextView  txtPhone;
    @ViewById(R.id.relative_invite)
    RelativeLayout relativeInvite;
    @Bean(AnimUtils.class)
    IAnimUtils mAnimUtils;

    public LocalContactItem(Context context) {
        super(context);
    }

    public void bind(List<Object> datas, final LocalContact contact, int position, final View.OnClickListener callback) {
        txtName.setText(getLegalContactName(contact));
        txtPhone.setText(contact.getNumber());
        checkContact.setEnabled(contact.isEnable());
        checkContact.setChecked(contact.isChecked());
        checkContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEnable is read at click time, not captured at bind, so later changes to the
                // contact take effect.
                if (contact.isEnable() && callback != null) {
                    callback.onClick(v);
                }
            }
        });
        // Turning off the row's own click sound means a row tap sounds once, through the
        // checkbox's performClick.
        relativeInvite.setSoundEffectsEnabled(false);
        relativeInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkContact.isEnabled()) {
                    checkContact.performClick();
                }
                mAnimUtils.scaleButton(checkContact, null);
            }
        });
    }

    /**
     * The last name comes first, then a space, then the first name. "Lee" and "Ann" give "Lee
     * Ann"; a null first name gives "Lee " with a trailing space; both null give "".
     */
    private String getLegalContactName(LocalContact mContact) {
        return (mContact.getLastName() == null ? "" : mContact.getLastName() + " ") +
                           (mContact.getFirstName() == null ? "" : mContact.getFirstName());
    }
}
