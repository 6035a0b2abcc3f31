package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the beans, views and clicks of SetUserInfoFragment.
 */
public class SetUserInfoFragment_
    extends SetUserInfoFragment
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
            contentView_ = inflater.inflate(R.layout.fragment_set_userinfo, container, false);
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
        mApp = MainApp_.getInstance();
        config = ConfigHandler_.getInstance_(getActivity(), this);
        faceUtils = FaceUtils_.getInstance_(getActivity(), this);
        mAnimUtils = AnimUtils_.getInstance_(getActivity(), this);
        contactsActions = ContactsActions_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SetUserInfoFragment_.FragmentBuilder_ builder() {
        return new SetUserInfoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvCgId = ((TextView) hasViews.findViewById(R.id.tv_cg_id));
        ivMale = ((IconFontTextView) hasViews.findViewById(R.id.iv_male));
        ivFemale = ((IconFontTextView) hasViews.findViewById(R.id.iv_female));
        ivUnknown = ((IconFontTextView) hasViews.findViewById(R.id.iv_unknown));
        txtName = ((TextView) hasViews.findViewById(R.id.tv_name));
        tvPhone = ((TextView) hasViews.findViewById(R.id.tv_phone));
        if (ivMale != null) {
            ivMale.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SetUserInfoFragment_.this.selectMale();
                }
            });
        }
        if (ivFemale != null) {
            ivFemale.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SetUserInfoFragment_.this.selectFemale();
                }
            });
        }
        if (ivUnknown != null) {
            ivUnknown.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SetUserInfoFragment_.this.selectUnknown();
                }
            });
        }
        if (tvCgId != null) {
            tvCgId.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SetUserInfoFragment_.this.changeCgIdClick();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.rl_change_name);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SetUserInfoFragment_.this.changeNickNameClick();
                    }
                });
            }
        }
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SetUserInfoFragment_.FragmentBuilder_, SetUserInfoFragment>
    {

        @Override
        public SetUserInfoFragment build() {
            SetUserInfoFragment_ fragment_ = new SetUserInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
