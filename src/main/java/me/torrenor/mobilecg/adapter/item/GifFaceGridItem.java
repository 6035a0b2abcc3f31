/*
 * Grid cell view that shows one face image: AndroidAnnotations injects imgFace from the
 * item_face_gif layout, and bind then sets that image from the face data's resource id.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.model.FaceData;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_face_gif)
public class GifFaceGridItem extends RelativeLayout {
    @ViewById(R.id.img_face_gif)
    ImageView imgFace;

    public GifFaceGridItem(Context context) {
        super(context);
    }

    /**
     * The drawable is set straight from the resource id, so data must not be null and the id must
     * name an existing drawable.
     */
    public void bind(FaceData data) {
        imgFace.setImageResource(data.getResId());
    }
}
