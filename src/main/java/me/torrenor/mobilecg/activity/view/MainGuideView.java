/*
 * Shows a main-page guide fragment only while the config flag says it should be shown. show
 * replaces the container with the fragment, pushes the change onto the back stack and reports
 * whether it showed anything. close pops that entry, drops the fragment and clears the flag, so
 * later show calls return false.
 */
package me.torrenor.mobilecg.activity.view;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import me.torrenor.mobilecg.activity.view.interfaces.IViewMain;
import me.torrenor.mobilecg.fragment.MainGuideFragment_;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class MainGuideView implements IViewMain {

    @Bean(ConfigHandler.class)
    IConfig config;
	/**
	 * Kept between show and close and reused if show runs again before close.
	 */
	MainGuideFragment_ fragment;

	@Override
	public boolean show(FragmentActivity yourActivity, int containerid) {
		if (config.getShowMainGuide()) {
			FragmentTransaction ft = yourActivity.getSupportFragmentManager()
					.beginTransaction();
			if (fragment == null) {
				fragment = new MainGuideFragment_();
			}
			// The back stack entry is what close's popBackStack undoes to bring back the previous
			// content.
			ft.addToBackStack(null);
			// Commits even after the activity has saved its state; in that case the change can be
			// lost if the state is restored.
			ft.replace(containerid, fragment).commitAllowingStateLoss();
			return true;
		} else {
			return false;
		}
	}


    @Override
    public void close(FragmentActivity yourActivity, boolean isGoToBottom) {
		yourActivity.getSupportFragmentManager().popBackStack();
		fragment = null;
		config.putShowMainGuide(false);
	}

}
