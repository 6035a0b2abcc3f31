package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.util.Device_;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the beans, views and clicks of HomePageFragment; register events go to the hosting activity.
 */
public class HomePageFragment_
    extends HomePageFragment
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
            contentView_ = inflater.inflate(R.layout.fragment_homepage, container, false);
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
        device = Device_.getInstance_(getActivity(), this);
        registerEvent = ReflectInterfaceProxy.newInstance(IRegisterEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomePageFragment_.FragmentBuilder_ builder() {
        return new HomePageFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtLogin = ((TextView) hasViews.findViewById(R.id.txt_login));
        txtRegister = ((TextView) hasViews.findViewById(R.id.txt_register));
        txtService = ((TextView) hasViews.findViewById(R.id.txt_service));
        mTxtService = ((TextView) hasViews.findViewById(R.id.txt_service));
        if (mTxtService != null) {
            mTxtService.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.onServiceClick();
                }
            });
        }
        if (txtRegister != null) {
            txtRegister.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.onRegisterClick();
                }
            });
        }
        if (txtLogin != null) {
            txtLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.onLoginClick();
                }
            });
        }
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HomePageFragment_.FragmentBuilder_, HomePageFragment>
    {

        @Override
        public HomePageFragment build() {
            HomePageFragment_ fragment_ = new HomePageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
