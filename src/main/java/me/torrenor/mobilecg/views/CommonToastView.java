/*
 * Shows one tip at a time from a list where each newly added tip goes first, and hides itself once
 * the list is empty. Each method locks on the view so the list and the shown text change together.
 * textTip is filled in by the companion subclass after inflation.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_toast_normal)
public class CommonToastView extends RelativeLayout {
    @ViewById(R.id.txt_tips)
    TextView textTip;

    private List<String> fixedTips = new Vector<String>();

    public CommonToastView(Context context) {
        super(context);
    }

    public CommonToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonToastView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showTip(String tip) {
        synchronized (this) {
            // A tip already held is shown again but keeps its place in the list.
            if (!fixedTips.contains(tip)) {
                fixedTips.add(0, tip);
            }
            textTip.setText(tip);
            setVisibility(VISIBLE);
            bringToFront();
        }
    }

    public void hideTip(String tip) {
        synchronized (this) {
            // After removal, the first remaining tip is shown again through showTip, which
            // re-enters this same lock.
            fixedTips.remove(tip);
            if (fixedTips.size() == 0) {
                setVisibility(GONE);
            } else {
                showTip(fixedTips.get(0));
            }
        }
    }

    /**
     * 清除所有固定提示
     */
    public void clear() {
        synchronized (this) {
            fixedTips.clear();
            setVisibility(GONE);
        }
    }
}
