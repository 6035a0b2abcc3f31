/*
 * Shows a contact's name, avatar thumbnail and a "+code number" line. Name and avatar come from
 * the DuduContact argument, while country code and number come from the local contact found in the
 * database by that contact's country code and mobile.
 */
package me.torrenor.mobilecg.fragment;

import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_local_contact_detail)
public class LocalContactDetailFragment extends BaseFragment {

    @FragmentArg("dudu_contact")
    DuduContact contact;

    @FragmentArg("from")
    String from;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @ViewById(R.id.img_avatar_round)
    CGImageView imgAvatarRound;

    @ViewById(R.id.tv_contact_name)
    TextView tvContactName;

    @ViewById(R.id.tv_contact_number)
    TextView tvNumber;

    @AfterViews
    void afterViews() {
        // The lookup may return no contact; the helpers below then give empty strings, and the
        // code is still passed through the formatter before being shown after "+".
        LocalContact localContact = dbHandler.getLocalContactByEncodedNumber(contact.getCountryCode(), contact.getMobile());
        tvContactName.setText(contact.getShowName());
        String countryCode = PhoneFormatterFactory.getCountryCode(getCountryCode(localContact));
        String number = getNumber(localContact);

        tvNumber.setText("+" + countryCode + " " + number);
        imgAvatarRound.load(contact.getAvatarUrl(), ImageLoadType.THUMB_ONLY, 0, null);
    }

    /**
     * Maps a missing local contact to an empty string for both the code and number.
     */
    private String getCountryCode(LocalContact contact) {
        return contact == null ? "" : contact.getCountryCode();
    }

    private String getNumber(LocalContact contact) {
        return contact == null ? "" : contact.getNumber();
    }

}
