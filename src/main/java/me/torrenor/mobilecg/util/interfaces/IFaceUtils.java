/*
 * Emoji helpers. They resolve an emoji's image path and file name and load the emoji set. They
 * turn text into Spannables with emoji images for a target View, with options for corner radius,
 * animation, line limit and list position. Other helpers limit EditText input length, load a
 * Drawable, pause and resume animated spans per Context, and clear the emoji cache.
 */
package me.torrenor.mobilecg.util.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;

public interface IFaceUtils {

	// 取得某个默认表情图片的路径
    String getEmojiPath(String emoji);

	// 取得某个默认表情图片的文件名
    String getEmojiFileName(String emoji, String hd);

    void loadEmoji();

    Spannable decodeTextInEditText(CharSequence content, View content_tv,
                                boolean isAlone);

    Spannable translateFaceInText(CharSequence text, int radiusDp,
                                  boolean hasAnimation, int position, View targetView);

    Spannable translateFaceInText(CharSequence text, int radiusDp, int position,
                                  View targetView);

    Spannable getFaceTextImage(CharSequence text, int max_lines,
                               View targetView);

    Spannable getFaceTextImage(CharSequence text, View targetView,
                               boolean isShare);

    Spannable getFaceTextImage2(CharSequence text, View targetView,
                                boolean hasAnimation, boolean isOverridModel,
                                boolean isClick);

    Spannable getFaceTextImage(CharSequence text, View targetView);

    boolean containEmoji(String source);

    void filterEditTextWithLength(EditText editText, int maxLength);

    /**
     * needCache chooses whether the loaded Drawable is kept for reuse.
     */
    Drawable getImageDrawable(String path, boolean needCache);

    /**
     * Resume and pause take a Context, so animated spans are handled per Context; call them as a
     * pair.
     */
    void resumeAllAnimationSpans(Context context);

    void pauseAllAnimationSpans(Context context);
    
    public void clearEmojiCache();
}
