package me.torrenor.mobilecg.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.RecyclerKeyboardAdapter;
import me.torrenor.mobilecg.adapter.item.KeyInfo;
import me.torrenor.mobilecg.listener.KeyboardClickListener;

import org.androidannotations.annotations.EViewGroup;

/**
 * In-app number pad: a three-column grid of keys laid out like a phone keypad.
 */
@EViewGroup
public class RecyclerKeyBoardView extends RecyclerView {

    private static final int COLUMN_COUNT = 3;

    private RecyclerKeyboardAdapter adapter;

    public RecyclerKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new GridLayoutManager(getContext(), COLUMN_COUNT));
        adapter = new RecyclerKeyboardAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * Fills the pad with 1 to 9, then an empty key, 0 and the delete key.
     */
    public void initDefaultKeyboard() {
        List<KeyInfo> keys = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            keys.add(new KeyInfo(KeyInfo.KeyTag.NUMBER_KEY, i));
        }
        keys.add(new KeyInfo(KeyInfo.KeyTag.EMPTY_KEY));
        keys.add(new KeyInfo(KeyInfo.KeyTag.NUMBER_KEY, 0));
        KeyInfo delete = new KeyInfo(KeyInfo.KeyTag.FUNCTION_KEY, R.drawable.ic_delete);
        delete.setFunctionTag(KeyInfo.DELETE_FUNCTION_TAG);
        keys.add(delete);
        adapter.setAllDatas(keys);
    }

    public void setKeyboardClickListener(KeyboardClickListener listener) {
        adapter.setKeyClickListener(listener);
    }
}
