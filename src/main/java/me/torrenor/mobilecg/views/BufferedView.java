package me.torrenor.mobilecg.views;

import android.view.View;

/**
 * A child view of PagedHorizGridView kept for reuse, with the adapter position it was last bound
 * to (-1 when it must be bound again).
 */
public class BufferedView {

    private View view;
    private int position;

    public BufferedView(View view, int position) {
        this.view = view;
        this.position = position;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
