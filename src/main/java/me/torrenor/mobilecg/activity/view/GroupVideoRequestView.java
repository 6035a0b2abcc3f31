package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.GroupVideoRequestItem;

/**
 * A bar asking the group video's host to let a watching member join as an actor: the request
 * text with an accept and an ignore button. It hides itself once answered.
 */
public class GroupVideoRequestView extends LinearLayout {

    public interface OnRequestHandledListener {
        void onRequestHandled(GroupVideoRequestItem item, boolean accept);
    }

    private TextView txtRequest;
    private GroupVideoRequestItem requestItem;
    private OnRequestHandledListener listener;

    public GroupVideoRequestView(Context context) {
        super(context);
        init();
    }

    public GroupVideoRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_10);
        setPadding(padding, padding, padding, padding);
        txtRequest = createText(0);
        addView(txtRequest, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView btnAccept = createText(R.string.app_yes);
        btnAccept.setOnClickListener(v -> answer(true));
        addView(btnAccept);
        TextView btnIgnore = createText(R.string.app_cancel);
        btnIgnore.setPadding(padding, 0, 0, 0);
        btnIgnore.setOnClickListener(v -> answer(false));
        addView(btnIgnore);
        setVisibility(View.GONE);
    }

    private TextView createText(int resId) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (resId != 0) {
            text.setText(resId);
        }
        return text;
    }

    public void setOnRequestHandledListener(OnRequestHandledListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the request of requesterName.
     */
    public void showRequest(GroupVideoRequestItem item, String requesterName) {
        this.requestItem = item;
        txtRequest.setText(requesterName);
        setVisibility(View.VISIBLE);
    }

    private void answer(boolean accept) {
        setVisibility(View.GONE);
        if (listener != null && requestItem != null) {
            listener.onRequestHandled(requestItem, accept);
        }
        requestItem = null;
    }
}
