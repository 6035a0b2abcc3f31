package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.events.IBeauty;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.TemplateHandler_;
import me.torrenor.mobilecg.views.BeautyAdjustView;
import me.torrenor.mobilecg.views.BeautyEffectsView;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.JumpAvatarsView;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the beans, views, clicks, long click and touch of JumpBeautySettingFragment; beauty events
 * go to the hosting activity.
 */
public class JumpBeautySettingFragment_
    extends JumpBeautySettingFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current while init_ registers this fragment, then the
        // previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The annotated layout is inflated only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_jump_beauty_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        cameraHandler = CameraHandler_.getInstance_(getActivity(), this);
        config = ConfigHandler_.getInstance_(getActivity(), this);
        eventSender = EventSender_.getInstance_(getActivity(), this);
        templateHandler = TemplateHandler_.getInstance_(getActivity(), this);
        beauty = ReflectInterfaceProxy.newInstance(IBeauty.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static JumpBeautySettingFragment_.FragmentBuilder_ builder() {
        return new JumpBeautySettingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivOptionAvatar = ((IconFontTextView) hasViews.findViewById(R.id.img_option_avatar));
        ivOptionEffects = ((IconFontTextView) hasViews.findViewById(R.id.img_option_effects));
        ivOptionBeautify = ((IconFontTextView) hasViews.findViewById(R.id.img_option_beautify));
        tvOptionAvatar = ((TextView) hasViews.findViewById(R.id.tv_option_avatar));
        tvOptionEffects = ((TextView) hasViews.findViewById(R.id.tv_option_effects));
        tvOptionBeautify = ((TextView) hasViews.findViewById(R.id.tv_option_beautify));
        rlBack = ((RelativeLayout) hasViews.findViewById(R.id.rl_back));
        jumpAvatarsView = ((JumpAvatarsView) hasViews.findViewById(R.id.root_avatars));
        beautyEffectsView = ((BeautyEffectsView) hasViews.findViewById(R.id.root_beauty_filter));
        beautyAdjustView = ((BeautyAdjustView) hasViews.findViewById(R.id.root_beauty_adjust));
        layoutBottom = ((RelativeLayout) hasViews.findViewById(R.id.layout_bottom));
        layoutBottomOptions = ((RelativeLayout) hasViews.findViewById(R.id.prl_bottom_options));
        viewBeautyOnoff = hasViews.findViewById(R.id.view_beauty_onoff);
        viewBeautyOnoffBg = hasViews.findViewById(R.id.view_beauty_onoff_bg);
        relativeBeautyOnoff = ((RelativeLayout) hasViews.findViewById(R.id.relative_beauty_onoff));
        viewSplash = hasViews.findViewById(R.id.view_splash);
        viewBlank = hasViews.findViewById(R.id.view_blank);
        if (viewBlank != null) {
            viewBlank.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    JumpBeautySettingFragment_.this.clickOnBlank();
                    return true;
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.root_prl_avatar);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JumpBeautySettingFragment_.this.avatarClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.root_prl_effects);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JumpBeautySettingFragment_.this.beautyEffectsClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.root_prl_beautify);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JumpBeautySettingFragment_.this.beautyAdjustClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rootLayout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JumpBeautySettingFragment_.this.rootLayoutClick();
                    }
                });
            }
        }
        if (relativeBeautyOnoff != null) {
            relativeBeautyOnoff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    JumpBeautySettingFragment_.this.btnBeautyOnoffClick();
                }
            });
        }
        if (rlBack != null) {
            rlBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    JumpBeautySettingFragment_.this.backClick();
                }
            });
        }
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<JumpBeautySettingFragment_.FragmentBuilder_, JumpBeautySettingFragment>
    {

        @Override
        public JumpBeautySettingFragment build() {
            JumpBeautySettingFragment_ fragment_ = new JumpBeautySettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
