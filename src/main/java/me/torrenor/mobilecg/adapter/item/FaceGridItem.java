/*
 * A cell in a face grid. bind() with null turns the cell into a delete key, with empty text, an
 * ic_delete background and the string tag "Del". A real entry has its resource name turned into
 * face text by the face utility, and the FaceData itself becomes the tag, so click handlers can
 * tell the two apart by tag.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.model.FaceData;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_face)
public class FaceGridItem extends RelativeLayout {

    @ViewById(R.id.txt_gif_face)    TextView  txtGifFace;

    @Bean(FaceUtils.class)    IFaceUtils faceUtils;

    public FaceGridItem(Context context) {
        super(context);
    }

    /**
     * A null argument is the delete-key case rather than an error.
     */
    public void bind(FaceData data) {
        if (data == null) {
            txtGifFace.setText("");
            txtGifFace.setBackgroundResource(R.drawable.ic_delete);
            setTag("Del");
        } else {
            String resName = data.getResName();
            txtGifFace.setText(faceUtils.getFaceTextImage2(resName, txtGifFace, true, true, false));
            setTag(data);
        }
    }

}
