/*
 * Shows a permission fragment until it is dismissed. show checks a stored flag, puts the fragment
 * into the given container on the back stack, and returns whether it did. close pops the back
 * stack, clears the flag so later show calls return false, and notifies the view interface.
 */
package me.torrenor.mobilecg.activity.view;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import me.torrenor.mobilecg.activity.view.interfaces.IPermissionView;
import me.torrenor.mobilecg.activity.view.interfaces.IViewMain;
import me.torrenor.mobilecg.fragment.PermissionFragment;
import me.torrenor.mobilecg.fragment.PermissionFragment_;
import me.torrenor.mobilecg.sp.SettingSP_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewInterface;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class PermissionView implements IViewMain {

    @ViewInterface
    IPermissionView view;


    @Pref
    SettingSP_ settingSP;

    @Override
    public boolean show(FragmentActivity activity, int layout) {
        if (settingSP.showPermissionView().get()) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Reuses the fragment from an earlier show until close sets it back to null.
            if (permissionFragment == null) {
                permissionFragment = new PermissionFragment_();
            }

            permissionFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any click on the fragment closes it with accept set to true, which also
                    // clears the stored flag.
                    PermissionView.this.close(activity, true);
                }
            });
            ft.addToBackStack(null);
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state; the transaction may then be lost on restore.
            ft.replace(layout, permissionFragment).commitAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }

    PermissionFragment permissionFragment;

    @Override
    public void close(FragmentActivity activity, boolean accept) {
        activity.getSupportFragmentManager().popBackStack();
        permissionFragment = null;
        // From here on, show returns false without adding a fragment.
        settingSP.showPermissionView().put(false);
        view.permissionClose();
    }

}
