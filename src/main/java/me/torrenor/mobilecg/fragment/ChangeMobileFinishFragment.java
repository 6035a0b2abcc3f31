/*
 * Shows the last page of the phone-number flow: a success message and the current full phone
 * number, both read from the hosting context. The isVerify argument chooses between the "verified"
 * wording and the "changed" wording. The finish button hands control back to the host through the
 * same event interface.
 */
package me.torrenor.mobilecg.fragment;

import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.events.IChangeMobileEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_change_mobile_finish)
public class ChangeMobileFinishFragment extends BaseFragment {

    @ViewById(R.id.txt_current_phone)
    TextView txtCurrentPhone;

    @ViewById(R.id.txt_change_number_finish)
    TextView txtChangeFinish;

    /**
     * When true, the verify-success text is shown; when false or not supplied, the change-finished
     * text is shown.
     */
    @FragmentArg("is_verify")
    boolean isVerify;

    /**
     * Injected from the hosting context. It supplies the phone number to display and receives the
     * close request.
     */
    @ContextEvent
    IChangeMobileEvent changeMobileEvent;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @AfterViews
    void afterViews() {
        if (isVerify) {
            txtChangeFinish.setText(getString(R.string.mobile_verify_success));
        } else {
            txtChangeFinish.setText(getString(R.string.phone_change_finish));
        }
        // Runs after the message has been set, filling the number from the host's getFullPhone().
        txtCurrentPhone.setText(changeMobileEvent.getFullPhone());
    }

    @Click(R.id.btn_change_mobile_finish)
    void btnChangeMobileFinish() {
        // The fragment does not close itself; it asks the host to close the mobile page.
        changeMobileEvent.onCloseMobilePage();
    }
}
