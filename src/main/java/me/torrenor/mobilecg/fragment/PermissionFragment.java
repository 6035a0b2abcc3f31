package me.torrenor.mobilecg.fragment;

import android.view.View;

import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * Page that tells the user which permissions (camera, contacts) the app needs. Its text is all in
 * the layout; the OK button hands the click to the listener that PermissionView sets, which closes
 * the page.
 */
@EFragment(R.layout.fragment_permission)
public class PermissionFragment extends BaseFragment {

    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Click(R.id.tv_ok)
    void okClick(View view) {
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
