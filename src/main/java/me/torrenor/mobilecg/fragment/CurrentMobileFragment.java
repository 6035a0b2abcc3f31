/*
 * Shows the current phone number and passes a change request to the host. afterViews fills
 * txtPhoneNumber from changeMobileEvent.getFullPhone(), and a btn_change_mobile click calls
 * onStartChangeMobileClick on that same event object.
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
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_current_mobile)
public class CurrentMobileFragment extends BaseFragment {

    @ViewById(R.id.txt_phone_number)
    TextView txtPhoneNumber;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @ContextEvent
    IChangeMobileEvent changeMobileEvent;

    @AfterViews
    void afterViews() {
        // Runs after the views are bound, so txtPhoneNumber is already set here.
        txtPhoneNumber.setText(changeMobileEvent.getFullPhone());
    }

    @Click(R.id.btn_change_mobile)
    void changeMobileClick() {
        changeMobileEvent.onStartChangeMobileClick();
    }
}
