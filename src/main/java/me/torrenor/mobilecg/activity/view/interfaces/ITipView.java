/*
 * Tip view contract: add to a ViewGroup or remove, show, hide, check visibility, or show below a
 * view.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface ITipView {
    /**
     * 在指定 view的下方展示
     */
    void showBelow(View view);

    void show();

    void hide();

    boolean isShow();

    void remove();

    void add(ViewGroup viewGroup);
}
