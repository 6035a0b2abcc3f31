package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.adapter.ThirdPartyAdapter_;
import me.torrenor.mobilecg.bean.ContactItem_;
import me.torrenor.mobilecg.fragment.events.ICopyLinksEvents;
import me.torrenor.mobilecg.fragment.events.IFindContactEvent;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.util.ShareMoreUtils_;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the beans, channel list and clicks of FriendsInviteFragment; find and copy events go to the
 * hosting activity.
 */
public class FriendsInviteFragment_
    extends FriendsInviteFragment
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
            contentView_ = inflater.inflate(R.layout.layout_invite_friends, container, false);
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
        thirdpartyAdapter = ThirdPartyAdapter_.getInstance_(getActivity(), this);
        contactItem = ContactItem_.getInstance_(getActivity(), this);
        contactsActions = ContactsActions_.getInstance_(getActivity(), this);
        shareMoreUtils = ShareMoreUtils_.getInstance_(getActivity(), this);
        config = ConfigHandler_.getInstance_(getActivity(), this);
        findContactEvent = ReflectInterfaceProxy.newInstance(IFindContactEvent.class, getActivity());
        copyLinksEvents = ReflectInterfaceProxy.newInstance(ICopyLinksEvents.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FriendsInviteFragment_.FragmentBuilder_ builder() {
        return new FriendsInviteFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.findViewById(R.id.lv_third_party));
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FriendsInviteFragment_.this.itemClick(position);
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.relative_copy);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FriendsInviteFragment_.this.relativeCopyClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_record_video_invite);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FriendsInviteFragment_.this.rlRecordVideoInviteFriendClicked();
                    }
                });
            }
        }
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FriendsInviteFragment_.FragmentBuilder_, FriendsInviteFragment>
    {

        @Override
        public FriendsInviteFragment build() {
            FriendsInviteFragment_ fragment_ = new FriendsInviteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
