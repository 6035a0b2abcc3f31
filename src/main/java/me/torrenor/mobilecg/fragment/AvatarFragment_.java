package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the avatar arguments, beans, views and clicks of AvatarFragment; the register events go to
 * the hosting activity.
 */
public class AvatarFragment_
    extends AvatarFragment
    implements HasViews, OnViewChangedListener
{

    public static final String M_LOCAL_AVATAR_ARG = "pic_path";
    public static final String M_TEMP_LOCAL_AVATAR_ARG = "pic_temp_path";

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
            contentView_ = inflater.inflate(R.layout.fragment_avatar, container, false);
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
        injectFragmentArguments_();
        mApp = MainApp_.getInstance();
        mCameraHandler = CameraHandler_.getInstance_(getActivity(), this);
        fileHandler = FileHandler_.getInstance_(getActivity(), this);
        registerEvent = ReflectInterfaceProxy.newInstance(IRegisterEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AvatarFragment_.FragmentBuilder_ builder() {
        return new AvatarFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAvatar = ((ImageView) hasViews.findViewById(R.id.iv_gallery));
        btnNext = ((TextView) hasViews.findViewById(R.id.btn_next));
        if (btnNext != null) {
            btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AvatarFragment_.this.next();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.btn_next_choose_camera);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AvatarFragment_.this.chooseCamera();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_next_choose_album);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AvatarFragment_.this.chooseAlbum();
                    }
                });
            }
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(M_LOCAL_AVATAR_ARG)) {
                mLocalAvatar = args_.getString(M_LOCAL_AVATAR_ARG);
            }
            if (args_.containsKey(M_TEMP_LOCAL_AVATAR_ARG)) {
                mTempLocalAvatar = args_.getString(M_TEMP_LOCAL_AVATAR_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AvatarFragment_.FragmentBuilder_, AvatarFragment>
    {

        @Override
        public AvatarFragment build() {
            AvatarFragment_ fragment_ = new AvatarFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AvatarFragment_.FragmentBuilder_ mLocalAvatar(String mLocalAvatar) {
            args.putString(M_LOCAL_AVATAR_ARG, mLocalAvatar);
            return this;
        }

        public AvatarFragment_.FragmentBuilder_ mTempLocalAvatar(String mTempLocalAvatar) {
            args.putString(M_TEMP_LOCAL_AVATAR_ARG, mTempLocalAvatar);
            return this;
        }
    }
}
