package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.events.IChangeMobileEvent;
import me.torrenor.mobilecg.handler.ConfigHandler_;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the phone number view and the change click of CurrentMobileFragment.
 */
public class CurrentMobileFragment_
    extends CurrentMobileFragment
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
            contentView_ = inflater.inflate(R.layout.fragment_current_mobile, container, false);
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
        configHandler = ConfigHandler_.getInstance_(getActivity(), this);
        changeMobileEvent = ReflectInterfaceProxy.newInstance(IChangeMobileEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CurrentMobileFragment_.FragmentBuilder_ builder() {
        return new CurrentMobileFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtPhoneNumber = ((TextView) hasViews.findViewById(R.id.txt_phone_number));
        {
            View view = hasViews.findViewById(R.id.btn_change_mobile);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CurrentMobileFragment_.this.changeMobileClick();
                    }
                });
            }
        }
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CurrentMobileFragment_.FragmentBuilder_, CurrentMobileFragment>
    {

        @Override
        public CurrentMobileFragment build() {
            CurrentMobileFragment_ fragment_ = new CurrentMobileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
