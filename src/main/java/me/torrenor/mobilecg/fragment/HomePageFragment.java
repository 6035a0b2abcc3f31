/*
 * Shows a home screen whose login, register and service text views fade in together once the views
 * are bound. Clicks on login and register are passed to the hosting context's IRegisterEvent and
 * stamp a start time into static MainApp fields, while the service link opens WebViewActivity_.
 * AndroidAnnotations injects the views, the context event, the device bean and the app before
 * afterViews runs.
 */
package me.torrenor.mobilecg.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.WebViewActivity_;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.interfaces.IDevice;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_homepage)
public class HomePageFragment extends BaseFragment {
    @ViewById(R.id.txt_login)
    TextView txtLogin;

    @ViewById(R.id.txt_register)
    TextView txtRegister;

    @ViewById(R.id.txt_service)
    TextView txtService;

    /**
     * Bound to the same view id as txtService, so both fields point at one TextView: the
     * underlined link is also one of the faded views.
     */
    @ViewById(R.id.txt_service)
    TextView mTxtService;

    /**
     * Injected from the hosting context; the click handlers call it with no null check.
     */
    @ContextEvent
    IRegisterEvent registerEvent;

    @Bean(Device.class)
    IDevice device;

    @App
    MainApp mApp;

    @AfterViews
    void afterViews() {
        // The underline flag is added to the paint's existing flags, so the others are kept.
        mTxtService.getPaint().setFlags(mTxtService.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        animateViews();
    }

    /**
     * Runs the three alpha animators in one AnimatorSet, so each fades from 0 to 1 over the set's
     * 400 ms duration.
     */
    private void animateViews() {
        float start = 0F;
        float end = 1F;
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400);
        set.playTogether(ObjectAnimator.ofFloat(txtRegister, View.ALPHA, start, end),
                ObjectAnimator.ofFloat(txtLogin, View.ALPHA, start, end),
                ObjectAnimator.ofFloat(txtService, View.ALPHA, start, end));
        // Visibility is switched on just before start(), and the animators begin at alpha 0, so
        // the views fade in rather than appear at once.
        txtLogin.setVisibility(View.VISIBLE);
        txtRegister.setVisibility(View.VISIBLE);
        txtService.setVisibility(View.VISIBLE);

        set.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Click(R.id.txt_service)
    void onServiceClick() {
        startActivity(new Intent(getActivity(), WebViewActivity_.class));
    }

    @Click(R.id.txt_register)
    void onRegisterClick() {
        registerEvent.onRegisterClick();
        // The timestamp is taken after the host has handled the click.
        MainApp.timeRegisterStart = System.currentTimeMillis();
    }

    @Click(R.id.txt_login)
    void onLoginClick() {
        registerEvent.onSignInClick();
        MainApp.timeLoginStart = System.currentTimeMillis();
    }
}
