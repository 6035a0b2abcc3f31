package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.RecyclerShareMoreAdapter;
import me.torrenor.mobilecg.constant.ShareMoreType;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.ShareMoreData;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The row of apps a video message can be shared to. bind takes the content to share (its type
 * is ignored) and offers one entry per target app; each entry carries the content with the
 * target's type, which ShareMoreUtils uses to pick the app. The view slides in from the bottom
 * when bound and out again in hideView.
 */
@EViewGroup(R.layout.view_share_more)
public class ShareMoreView extends RelativeLayout {

    private static final long ANIM_DURATION = 200;
    private static final int COLUMN_COUNT = 4;

    /**
     * Share targets in display order: ShareMoreUtils type, icon and app name.
     */
    private static final int[][] TARGETS = {
            {ShareMoreType.WECHAT, R.drawable.wechat, R.string.friends_invite_wechat},
            {ShareMoreType.QQ, R.drawable.qq, R.string.friends_invite_qq},
            {ShareMoreType.FACEBOOK_MESSENGER, R.drawable.messenger, R.string.friends_invite_messenger},
            {ShareMoreType.WHATSAPP, R.drawable.whatapp, R.string.friends_invite_whatsapp},
            {ShareMoreType.MORE, R.drawable.more, R.string.friends_invite_more}};

    @Bean
    RecyclerShareMoreAdapter adapter;

    @ViewById(R.id.list_share_more)
    RecyclerView listShareMore;

    public ShareMoreView(Context context) {
        super(context);
    }

    public ShareMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * callback runs after an entry has been shared (not for interactive entries without a URL,
     * which are handed on by broadcast instead).
     */
    public void bind(ShareMoreData data, NormalCallback callback) {
        initDatas(data, callback);
        setTranslationY(getResources().getDisplayMetrics().heightPixels);
        post(() -> ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, getHeight(), 0)
                .setDuration(ANIM_DURATION).start());
    }

    public void initDatas(ShareMoreData data, NormalCallback callback) {
        List<ShareMoreData> datas = new ArrayList<>();
        for (int[] target : TARGETS) {
            datas.add(new ShareMoreData(target[0], target[1], getContext().getString(target[2]),
                    data.getTitle(), data.getDesc(), data.getUrl(), data.getThumb(),
                    data.getMessage(), data.isInteractive()));
        }
        // The adapter lays interactive entries out at a fixed width in one row and the others as
        // a grid.
        if (datas.get(0).isInteractive()) {
            listShareMore.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            listShareMore.setLayoutManager(new GridLayoutManager(getContext(), COLUMN_COUNT));
        }
        listShareMore.setAdapter(adapter);
        adapter.init(datas, callback);
    }

    /**
     * Slides the view down out of sight, then runs onHidden.
     */
    public void hideView(NormalCallback onHidden) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, getTranslationY(), getHeight());
        animator.setDuration(ANIM_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onHidden != null) {
                    onHidden.onCallback();
                }
            }
        });
        animator.start();
    }
}
