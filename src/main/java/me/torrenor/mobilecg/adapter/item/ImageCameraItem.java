/*
 * Camera tile in an image grid that centres its camera button, forwards taps to the caller's
 * listener and plays a scale animation on the icon. bind does the layout and listener work right
 * away and schedules the animation.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_image_camera)
public class ImageCameraItem extends RelativeLayout {
    @ViewById(R.id.camera)
    IconFontTextView camera;

    @ViewById(R.id.linear_camera)
    LinearLayout linearCamera;

    @Bean(me.torrenor.mobilecg.util.AnimUtils.class)
    IAnimUtils animUitls;

    public ImageCameraItem(Context context) {
        super(context);
    }

    public void bind(View.OnClickListener listener) {
        // linearCamera's params are cast to RelativeLayout params, so its parent in the layout
        // must be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (LayoutParams) linearCamera.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearCamera.setLayoutParams(lp);
        if (listener != null) linearCamera.setOnClickListener(listener);
        playAnimation();
    }

    /**
     * Runs on the UI thread 500 ms after bind calls it.
     */
    @UiThread(delay = 500)
    void playAnimation(){
        animUitls.scaleButton(camera, null);
    }
}
