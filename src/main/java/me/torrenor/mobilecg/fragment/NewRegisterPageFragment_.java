/*
 * Binds NewRegisterPageFragment to its layout, helper objects and arguments through the
 * AndroidAnnotations view-notifier API. onCreate runs init_, which registers this fragment as a
 * listener, copies arguments into fields, fetches the helpers and builds the host-event proxy.
 * onCreateView keeps the root view in contentView_, and findViewById and onViewChanged use it.
 * onViewCreated fires the notifier, so onViewChanged looks up views, attaches click and text
 * listeners and calls afterViews last. The nested builder writes arguments under the same keys
 * that injectFragmentArguments_ reads back.
 */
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
import me.torrenor.mobilecg.actions.HostAction_;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.LanguageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class NewRegisterPageFragment_ extends NewRegisterPageFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view of the current view lifecycle; findViewById searches only inside it, so lookups
     * return null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    /**
     * Per-fragment notifier; init_ registers this fragment on it and onViewCreated fires it, which
     * leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the delayed animation callbacks always run on the UI thread
     * whatever thread posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so the registerOnViewChangedListener
        // call inside init_ attaches to onViewChangedNotifier_; restoring the previous one
        // afterwards leaves later registrations elsewhere untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Running init_ before super.onCreate means arguments and helpers are already set when the
        // superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Argument keys shared by FragmentBuilder_ (writes) and injectFragmentArguments_ (reads); both
     * sides must use the same string.
     */
    public static final String M_GENDER_ARG = "gender";

    public static final String M_LOCAL_AVATAR_ARG = "pic_path";

    public static final String M_NICK_NAME_ARG = "nickname";

    public static final String M_TEMP_LOCAL_AVATAR_ARG = "pic_temp_path";

    @Override
    public View findViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority; otherwise fragment_register_new is
        // inflated with attachToRoot false, leaving the attaching to the fragment framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_register_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing before super.onDestroyView makes findViewById return null from here on instead
        // of searching a detached hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_; called from anywhere else it would attach to a different
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = MainApp_.getInstance();
        network = NetworkUtils_.getInstance_(getActivity(), this);
        faceUtils = FaceUtils_.getInstance_(getActivity(), this);
        hostAction = HostAction_.getInstance_(getActivity(), this);
        languageUtils = LanguageUtils_.getInstance_(getActivity(), this);
        // Proxy that forwards IRegisterEvent calls to the host activity by reflection;
        // fragmentEvent is how the fragment reports back to it.
        fragmentEvent = ReflectInterfaceProxy.newInstance(IRegisterEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the superclass hook, once contentView_ is set, so the findViewById calls in
        // onViewChanged resolve against the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields a null field; the listeners below are attached only when their view
        // was found.
        btnNext = (TextView) hasViews.findViewById(R.id.btn_next);
        imgPlaceHolder = (IconFontTextView) hasViews.findViewById(R.id.register_img_placeholder);
        genderLayout = (RelativeLayout) hasViews.findViewById(R.id.gender_layout);
        ivGallery = (CGImageView) hasViews.findViewById(R.id.iv_gallery);
        ivUnknown = (ImageView) hasViews.findViewById(R.id.iv_unknown);
        llprivacy = (TextView) hasViews.findViewById(R.id.ll_privacy);
        ivMale = (ImageView) hasViews.findViewById(R.id.iv_male);
        layoutHeadphoto = (RelativeLayout) hasViews.findViewById(R.id.layout_headphoto);
        ivFemale = (ImageView) hasViews.findViewById(R.id.iv_female);
        highlightBottom = hasViews.findViewById(R.id.highlight_bottom);
        etName = (EditText) hasViews.findViewById(R.id.et_name);
        highlightTop = hasViews.findViewById(R.id.highlight_top);
        rlRoot = (RelativeLayout) hasViews.findViewById(R.id.rl_root);
        if (ivGallery != null) {
            ivGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewRegisterPageFragment_.this.selectGallery();
                }
            });
        }
        if (imgPlaceHolder != null) {
            imgPlaceHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewRegisterPageFragment_.this.selectGallery();
                }
            });
        }
        if (ivFemale != null) {
            ivFemale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewRegisterPageFragment_.this.selectFemale();
                }
            });
        }
        if (ivMale != null) {
            ivMale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewRegisterPageFragment_.this.selectMale();
                }
            });
        }
        if (ivUnknown != null) {
            ivUnknown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewRegisterPageFragment_.this.selectUnknown();
                }
            });
        }
        // ll_next has no field here; its view is looked up only to bind the click that calls
        // next().
        View view_ll_next = hasViews.findViewById(R.id.ll_next);
        if (view_ll_next!= null) {
            view_ll_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewRegisterPageFragment_.this.next();
                }
            });
        }
        if (rlRoot != null) {
            rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewRegisterPageFragment_.this.headPhotoClick();
                }
            });
        }
        // et_name is looked up again as a TextView; afterTextChanged hands the whole Editable to
        // onTextChanged after each edit.
        TextView textView_et_name = (TextView) hasViews.findViewById(R.id.et_name);
        if (textView_et_name != null) {
            textView_et_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    NewRegisterPageFragment_.this.onTextChanged(s);
                }
            });
        }
        // Called only after all fields and listeners are set, so any text that afterViews puts
        // into et_name already reaches onTextChanged.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Absent keys leave the superclass defaults; a key mapped to a null string sets the field
        // to null.
        if (args_!= null) {
            if (args_.containsKey(M_TEMP_LOCAL_AVATAR_ARG)) {
                mTempLocalAvatar = args_.getString(M_TEMP_LOCAL_AVATAR_ARG);
            }
            if (args_.containsKey(M_NICK_NAME_ARG)) {
                mNickName = args_.getString(M_NICK_NAME_ARG);
            }
            if (args_.containsKey(M_GENDER_ARG)) {
                mGender = args_.getInt(M_GENDER_ARG);
            }
            if (args_.containsKey(M_LOCAL_AVATAR_ARG)) {
                mLocalAvatar = args_.getString(M_LOCAL_AVATAR_ARG);
            }
        }
    }

    @Override
    public void loopAvatarAnim() {
        // Defers the superclass step by 3000 ms; if that step calls loopAvatarAnim again, it goes
        // through this override, giving a repeat every 3 s.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewRegisterPageFragment_.super.loopAvatarAnim();
            }
        }, 3000);
    }

    @Override
    public void loopNameAnim() {
        // Same 3000 ms main-thread deferral as loopAvatarAnim, applied to the superclass name
        // animation.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewRegisterPageFragment_.super.loopNameAnim();
            }
        }, 3000);
    }

    /**
     * Fluent argument builder; each setter returns this, and build attaches the accumulated bundle
     * to a new fragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NewRegisterPageFragment> {

        @Override
        public NewRegisterPageFragment build() {
            // Creates this subclass rather than the base class, so the argument injection and view
            // binding above take effect.
            NewRegisterPageFragment_ fragment_ = new NewRegisterPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mTempLocalAvatar(String mTempLocalAvatar) {
            // Writing the same key again overwrites the earlier value in args.
            args.putString(M_TEMP_LOCAL_AVATAR_ARG, mTempLocalAvatar);
            return this;
        }

        public FragmentBuilder_ mNickName(String mNickName) {
            args.putString(M_NICK_NAME_ARG, mNickName);
            return this;
        }

        public FragmentBuilder_ mGender(int mGender) {
            args.putInt(M_GENDER_ARG, mGender);
            return this;
        }

        public FragmentBuilder_ mLocalAvatar(String mLocalAvatar) {
            args.putString(M_LOCAL_AVATAR_ARG, mLocalAvatar);
            return this;
        }
    }
}
