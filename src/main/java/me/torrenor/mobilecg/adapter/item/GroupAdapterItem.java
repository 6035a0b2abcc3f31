/*
 * A list row view inflated from the item_group layout that shows one group's name, passed with the
 * target TextView through the injected face helper; the CharSequence it returns is what gets
 * displayed.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_group)
public class GroupAdapterItem extends RelativeLayout  {
    @App
    MainApp mApp;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @ViewById(R.id.txt_name)
    TextView txtGroupName;

    public GroupAdapterItem(Context context) {
        super(context);
    }

    /**
     * Relies on both the injected faceUtils and the bound txtGroupName, so it can be called only
     * after the framework has wired this view.
     */
    public void bind(DuduGroup data, int position){
        CharSequence  name = faceUtils.getFaceTextImage(data.getGroupName(), txtGroupName);
        txtGroupName.setText(name);

    }
}
