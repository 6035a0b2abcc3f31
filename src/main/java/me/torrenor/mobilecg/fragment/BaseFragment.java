/*
 * A common base for the app's support-library fragments. Each lifecycle callback calls the
 * superclass first, then writes a debug line tagged with the runtime class name, so subclasses are
 * logged under their own names. onCreate fills the shared analytics helper, and onResume reports a
 * screen view.
 */
package me.torrenor.mobilecg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;

import java.lang.reflect.Field;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;

public class BaseFragment extends Fragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Utils.debug(getClass().getSimpleName() + " ---> Attach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Utils.debug(getClass().getSimpleName() + " ---> Detach");
        try {
            // After detach, reflection sets the support library's private child fragment manager
            // field on this instance to null. If that field name is not found or cannot be
            // written, the detach fails with a RuntimeException wrapping the cause.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.debug(getClass().getSimpleName() + " ---> Start");
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.debug(getClass().getSimpleName() + " ---> Stop");
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.debug(getClass().getSimpleName() + " ---> Pause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.debug(getClass().getSimpleName() + " ---> Resume");
        // The screen name is "Fragment ~ " plus the runtime simple class name, so every subclass
        // shows up as a separate screen before the view hit is sent.
        MainApp_.getInstance().getGATracker().setScreenName("Fragment ~ " + getClass().getSimpleName());
        MainApp_.getInstance().getGATracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.debug(getClass().getSimpleName() + " ---> Create");
        // The helper is looked up with the host activity, so analyticsUtils stays null until
        // onCreate has run.
        analyticsUtils = AnalyticsUtils_.getInstance_(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.debug(getClass().getSimpleName() + " ---> Destroy");
    }

    /**
     * Public so subclasses can use it, but it is only valid from onCreate onward.
     */
    public IAnalyticsUtils analyticsUtils;
}
