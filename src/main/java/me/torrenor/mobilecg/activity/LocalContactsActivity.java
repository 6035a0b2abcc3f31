/*
 * Hosts a single local-contacts fragment in a container layout and sets the title for it. The
 * fragment is created lazily and swapped in with a replace transaction. Every exit path (system
 * back, the title-bar back button and the view-interface finish event) goes through
 * handleBackpress, which finishes the activity.
 */
package me.torrenor.mobilecg.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.LocalContactFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity(R.layout.activity_container)
public class LocalContactsActivity
        extends BaseActivity{

    @ViewById(R.id.txt_title)
    TextView mTitle;
    private FragmentManager mFragmentManager;
    private LocalContactFragment_ localContactFragment;
    private Fragment mCurrentFragment = null;

    @AfterViews
    void afterViews() {
        mFragmentManager = getSupportFragmentManager();
        showLocalContactsListFragment();
    }

    private void showLocalContactsListFragment() {
        if (localContactFragment == null) {
            localContactFragment = new LocalContactFragment_();
        }
        changeFragmentShowing(localContactFragment);
    }

    private void changeFragmentShowing(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Replace drops whatever fragment the container held. The transaction is also added to the
        // back stack, though back presses here finish the activity rather than pop it.
        ft.replace(R.id.rl_fragment_container, fragment);
        ft.addToBackStack(null);
        // Commits even after the activity state has been saved, so a late call does not throw, but
        // the change can be lost if that state is restored.
        ft.commitAllowingStateLoss();
        mCurrentFragment = fragment;
        setTitleBarStyle();
    }

    public void setTitleBarStyle() {
        // Only the local-contacts fragment sets a title; any other fragment leaves the previous
        // text in place.
        if (mCurrentFragment instanceof  LocalContactFragment_) {
            mTitle.setText(R.string.title_phone_local);
        }
    }

    @ViewInterfaceMethod
    public void onActivityFinishEvent(){
        handleBackpress();
    }

    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    @Click(R.id.relative_left_title)
    void backClick() {
        handleBackpress();
    }

    private void handleBackpress() {
        finish();
    }
}
