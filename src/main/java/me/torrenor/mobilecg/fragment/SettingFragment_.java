package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.HostAction_;
import me.torrenor.mobilecg.fragment.events.ILogoutEvent;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.LanguageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the beans (the net handler through NetHandlerRetryInvocationHandler), views and clicks of
 * SettingFragment, posts the upload progress to the main looper and logs out on a background task.
 */
public class SettingFragment_
    extends SettingFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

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
            contentView_ = inflater.inflate(R.layout.fragment_setting, container, false);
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
        imService = IMService_.getInstance_(getActivity(), this);
        notifyUtils = NotifyUtils_.getInstance_(getActivity(), this);
        hostAction = HostAction_.getInstance_(getActivity(), this);
        netHandler = NetHandler_.getInstance_(getActivity(), this);
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        network = NetworkUtils_.getInstance_(getActivity(), this);
        cameraHandler = CameraHandler_.getInstance_(getActivity(), this);
        languageUtils = LanguageUtils_.getInstance_(getActivity(), this);
        dialogHandle = DialogHandle_.getInstance_(getActivity(), this);
        eventSender = EventSender_.getInstance_(getActivity(), this);
        config = ConfigHandler_.getInstance_(getActivity(), this);
        faceUtils = FaceUtils_.getInstance_(getActivity(), this);
        logoutEventHandler = ReflectInterfaceProxy.newInstance(ILogoutEvent.class, getActivity());
        fragmentEvent = ReflectInterfaceProxy.newInstance(IRegisterEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingFragment_.FragmentBuilder_ builder() {
        return new SettingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivAvatar = ((CGImageView) hasViews.findViewById(R.id.iv_avatar));
        imgAvatarRound = ((CGImageView) hasViews.findViewById(R.id.img_avatar_round));
        txtAccount = ((TextView) hasViews.findViewById(R.id.txt_account));
        txtNickname = ((TextView) hasViews.findViewById(R.id.txt_nickname));
        imgGender = ((IconFontTextView) hasViews.findViewById(R.id.img_gender));
        rlVerify = ((RelativeLayout) hasViews.findViewById(R.id.rl_verify));
        rlAvatar = ((RelativeLayout) hasViews.findViewById(R.id.rl_avatar));
        {
            View view = hasViews.findViewById(R.id.btn_enter_black_list);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SettingFragment_.this.btnEnterBlockClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_multi_language);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SettingFragment_.this.btnMultiLanguageClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.change_avatar_button);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SettingFragment_.this.changeAvatarButtonClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_nickname);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SettingFragment_.this.onSetNameClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_qr_code);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SettingFragment_.this.onSetQrCodeClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_about);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SettingFragment_.this.onAboutClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_introduction);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SettingFragment_.this.onIntroductionClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_help_feedback);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SettingFragment_.this.onFeedbackClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.logout_button);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SettingFragment_.this.onLogoutClick();
                    }
                });
            }
        }
        if (ivAvatar != null) {
            ivAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.avatarPreview();
                }
            });
        }
        if (rlVerify != null) {
            rlVerify.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SettingFragment_.this.verifyClick();
                }
            });
        }
        afterViews();
    }

    @Override
    public void uploadAvatarProgress(final int percent) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SettingFragment_.super.uploadAvatarProgress(percent);
            }
        });
    }

    @Override
    void logoutTcpServer() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SettingFragment_.super.logoutTcpServer();
            }
        });
    }

    @Override
    void logoutInBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SettingFragment_.super.logoutInBackground();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingFragment_.FragmentBuilder_, SettingFragment>
    {

        @Override
        public SettingFragment build() {
            SettingFragment_ fragment_ = new SettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
