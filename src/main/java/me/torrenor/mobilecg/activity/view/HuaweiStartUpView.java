package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * Holds no logic; its content, the Huawei auto-start guide, comes from the view_huawei_startup layout.
 */
@EViewGroup(R.layout.view_huawei_startup)
public class HuaweiStartUpView extends RelativeLayout {
    public HuaweiStartUpView(Context context) {
        super(context);
    }
}
