/*
 * RelativeLayout whose children come from the layout named in its annotation; it adds only a
 * one-argument constructor.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_samsung_protect)
public class SamSungPermissionView extends RelativeLayout {
    public SamSungPermissionView(Context context) {
        super(context);
    }
}
