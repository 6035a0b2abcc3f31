/*
 * A clickable text span. When tapped, it opens MainActivity_ with the stored uid as the "from"
 * extra and launches it through the injected IAnimUtils. The context and animUtils fields are
 * filled by TextClickableSpan_, so a span must come from there.
 */
package me.torrenor.mobilecg.listener;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TextClickableSpan extends ClickableSpan {

    @Bean(AnimUtils.class)
    IAnimUtils animUtils;

    @RootContext
    Context context;

    /**
     * Set by setUid before the span is clicked; if it was never set, the "from" extra is put as
     * null.
     */
    private String uid;

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, MainActivity_.class);
        intent.putExtra("from", uid);
        // Goes through animUtils rather than context.startActivity, so the launch follows whatever
        // animation handling AnimUtils applies.
        animUtils.openActivity(intent);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
