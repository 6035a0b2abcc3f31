package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.events.IGuideEvent;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the clicks of MainGuideFragment; the dismiss event goes to the hosting activity.
 */
public class MainGuideFragment_
    extends MainGuideFragment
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
            contentView_ = inflater.inflate(R.layout.fragment_guide_main, container, false);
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
        guideEvent = ReflectInterfaceProxy.newInstance(IGuideEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainGuideFragment_.FragmentBuilder_ builder() {
        return new MainGuideFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            View view = hasViews.findViewById(R.id.root);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MainGuideFragment_.this.rootClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_ok);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MainGuideFragment_.this.btnOKClick();
                    }
                });
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MainGuideFragment_.FragmentBuilder_, MainGuideFragment>
    {

        @Override
        public MainGuideFragment build() {
            MainGuideFragment_ fragment_ = new MainGuideFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
