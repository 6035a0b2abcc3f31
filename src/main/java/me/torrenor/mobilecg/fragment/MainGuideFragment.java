/*
 * Shows a guide screen whose root runs an empty click handler; only the OK button acts, telling
 * guideEvent that the guide is dismissed.
 */
package me.torrenor.mobilecg.fragment;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.events.IGuideEvent;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_guide_main)
public class MainGuideFragment extends BaseFragment {

    @ContextEvent
    IGuideEvent guideEvent;

    @Click(R.id.root)
    void rootClick() {

    }

    @Click(R.id.btn_ok)
    void btnOKClick() {
        guideEvent.onGuideDismiss();
    }
}
