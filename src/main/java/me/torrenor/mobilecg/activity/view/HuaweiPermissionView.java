package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * Holds no logic; its content, the Huawei protected-apps permission guide, comes from the view_huawei_permission layout.
 */
@EViewGroup(R.layout.view_huawei_permission)
public class HuaweiPermissionView extends RelativeLayout {
    public HuaweiPermissionView(Context context) {
        super(context);
    }
}
