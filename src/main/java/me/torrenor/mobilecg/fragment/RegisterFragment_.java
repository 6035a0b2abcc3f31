package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.SDCard_;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the arguments, beans, views, name watcher and clicks of RegisterFragment and delays the
 * cursor placement on the main looper.
 */
public class RegisterFragment_
    extends RegisterFragment
    implements HasViews, OnViewChangedListener
{

    public static final String M_NICK_NAME_ARG = "nickname";
    public static final String M_GENDER_ARG = "gender";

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
            contentView_ = inflater.inflate(R.layout.fragment_register, container, false);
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
        mAnimUtils = AnimUtils_.getInstance_(getActivity(), this);
        mFileUtils = FileUtils_.getInstance_(getActivity(), this);
        mCameraHandler = CameraHandler_.getInstance_(getActivity(), this);
        mSDCard = SDCard_.getInstance_(getActivity(), this);
        faceUtils = FaceUtils_.getInstance_(getActivity(), this);
        fragmentEvent = ReflectInterfaceProxy.newInstance(IRegisterEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RegisterFragment_.FragmentBuilder_ builder() {
        return new RegisterFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnNext = ((TextView) hasViews.findViewById(R.id.btn_next));
        mMaleLayout = ((RelativeLayout) hasViews.findViewById(R.id.male_layout));
        mFemaleLayout = ((RelativeLayout) hasViews.findViewById(R.id.female_layout));
        mUnknownLayout = ((RelativeLayout) hasViews.findViewById(R.id.unknown_layout));
        mMaleSelected = ((ImageView) hasViews.findViewById(R.id.iv_male_selected));
        mFemaleSelected = ((ImageView) hasViews.findViewById(R.id.iv_female_selected));
        mUnknownSelected = ((ImageView) hasViews.findViewById(R.id.iv_unknown_selected));
        mETNickName = ((EditText) hasViews.findViewById(R.id.et_name));
        mMaleImageLayout = ((RelativeLayout) hasViews.findViewById(R.id.male_image_layout));
        mFemaleImageLayout = ((RelativeLayout) hasViews.findViewById(R.id.female_image_layout));
        mUnknownImageLayout = ((RelativeLayout) hasViews.findViewById(R.id.unknown_image_layout));
        if (btnNext != null) {
            btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterFragment_.this.next();
                }
            });
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.et_name));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        RegisterFragment_.this.onTextChanged(s);
                    }
                });
            }
        }
        if (mMaleLayout != null) {
            mMaleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterFragment_.this.selectMale();
                }
            });
        }
        if (mFemaleLayout != null) {
            mFemaleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterFragment_.this.selectFemale();
                }
            });
        }
        if (mUnknownLayout != null) {
            mUnknownLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterFragment_.this.selectUnknown();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.rl_root);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RegisterFragment_.this.headPhotoClick();
                    }
                });
            }
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(M_NICK_NAME_ARG)) {
                mNickName = args_.getString(M_NICK_NAME_ARG);
            }
            if (args_.containsKey(M_GENDER_ARG)) {
                mGender = args_.getInt(M_GENDER_ARG);
            }
        }
    }

    @Override
    void delayToSetCursorPosition() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                RegisterFragment_.super.delayToSetCursorPosition();
            }
        }, 300);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RegisterFragment_.FragmentBuilder_, RegisterFragment>
    {

        @Override
        public RegisterFragment build() {
            RegisterFragment_ fragment_ = new RegisterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public RegisterFragment_.FragmentBuilder_ mNickName(String mNickName) {
            args.putString(M_NICK_NAME_ARG, mNickName);
            return this;
        }

        public RegisterFragment_.FragmentBuilder_ mGender(int mGender) {
            args.putInt(M_GENDER_ARG, mGender);
            return this;
        }
    }
}
