/*
 * Shows one SystemInfo entry as a row, with its name and value in two text views from the
 * item_sys_info layout.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.model.SystemInfo;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_sys_info)
public class SystemInfoItem extends RelativeLayout {
    @ViewById(R.id.txt_info_name) TextView txtInfoName;
    @ViewById(R.id.txt_info_value) TextView txtInfoValue;

    public SystemInfoItem(Context context) {
        super(context);
    }

    /**
     * Unlike the contact row, there is no null check, so callers must pass a non-null SystemInfo
     * after the views have been injected.
     */
    public void bind(int position, SystemInfo data) {
        txtInfoName.setText(data.getName());
        txtInfoValue.setText(data.getValue());
    }
}
