package me.torrenor.mobilecg.activity.view;

import android.graphics.Rect;

import me.torrenor.mobilecg.model.MemberInfo;

import org.androidannotations.annotations.EBean;

/**
 * The group call's videos while a presentation fills the screen: the members' tiles stacked in a
 * column along the right edge, each a quarter of the surface wide at 3:4.
 */
@EBean
public class PresentationVideoPreview extends BaseGroupVideoPreview {

    @Override
    public Rect[] getVideoRects(MemberInfo[] members) {
        int count = members.length;
        Rect[] result = new Rect[count];
        int width = surfaceWidth / 4;
        int height = width * 4 / 3;
        int left = surfaceWidth - padding - width;
        for (int i = 0; i < count; i++) {
            int top = padding + i * (height + padding);
            result[i] = new Rect(left, top, left + width, top + height);
        }
        return result;
    }
}
