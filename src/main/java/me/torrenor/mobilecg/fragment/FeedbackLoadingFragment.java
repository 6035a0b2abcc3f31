/*
 * Shows either a spinning loading indicator or a load-failure panel with a refresh button. The
 * refresh button sends the local broadcast that FeedbackListFragment listens for to reload its
 * first page.
 */
package me.torrenor.mobilecg.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_feedback_loading)
public class FeedbackLoadingFragment extends BaseFragment {

    @ViewById(R.id.rl_loading)
    RelativeLayout rlLoading;
    @ViewById(R.id.iv_loading)
    ImageView ivLoading;
    @ViewById(R.id.rl_load_fail)
    RelativeLayout rlLoadFail;
    @ViewById(R.id.btn_refresh)
    Button btnRefresh;
    @AfterViews
    void afterViews() {
    }
    public void showLoadingView(){
        // Both show methods do nothing when the fragment is detached, because getActivity is then
        // null.
        if (getActivity() != null) {
            rlLoadFail.setVisibility(View.GONE);
            rlLoading.setVisibility(View.VISIBLE);
            // The rotation animation is loaded again on each call and restarted on the image.
            Animation rotate = AnimationUtils.loadAnimation(
                    getActivity(), R.anim.loading_rotate);
            ivLoading.startAnimation(rotate);
        }
    }
    public void showLoadFailView(){
        if (getActivity() != null) {
            rlLoading.setVisibility(View.GONE);
            rlLoadFail.setVisibility(View.VISIBLE);
        }
    }
    @Click
    void btnRefresh(){
        // The action string must match the filter registered in FeedbackListFragment_ for the
        // refresh to be received.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent("me.torrenor.mobilecg_refresh_feedback"));
    }

}
