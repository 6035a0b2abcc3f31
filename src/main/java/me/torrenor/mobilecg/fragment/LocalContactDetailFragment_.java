package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the contact arguments, database handler and views of LocalContactDetailFragment.
 */
public class LocalContactDetailFragment_
    extends LocalContactDetailFragment
    implements HasViews, OnViewChangedListener
{

    public static final String CONTACT_ARG = "dudu_contact";
    public static final String FROM_ARG = "from";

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
            contentView_ = inflater.inflate(R.layout.fragment_local_contact_detail, container, false);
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
        dbHandler = DBHandler_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LocalContactDetailFragment_.FragmentBuilder_ builder() {
        return new LocalContactDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgAvatarRound = ((CGImageView) hasViews.findViewById(R.id.img_avatar_round));
        tvContactName = ((TextView) hasViews.findViewById(R.id.tv_contact_name));
        tvNumber = ((TextView) hasViews.findViewById(R.id.tv_contact_number));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(CONTACT_ARG)) {
                contact = ((DuduContact) args_.getSerializable(CONTACT_ARG));
            }
            if (args_.containsKey(FROM_ARG)) {
                from = args_.getString(FROM_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LocalContactDetailFragment_.FragmentBuilder_, LocalContactDetailFragment>
    {

        @Override
        public LocalContactDetailFragment build() {
            LocalContactDetailFragment_ fragment_ = new LocalContactDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public LocalContactDetailFragment_.FragmentBuilder_ contact(DuduContact contact) {
            args.putSerializable(CONTACT_ARG, contact);
            return this;
        }

        public LocalContactDetailFragment_.FragmentBuilder_ from(String from) {
            args.putString(FROM_ARG, from);
            return this;
        }
    }
}
