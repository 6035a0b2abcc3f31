package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.adapter.ContactBlackListAdapter_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.events.INewContactEvent;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the beans (the database handler through BeanLogger), views and item clicks of
 * ContactBlackListFragment and posts the contact replies to the main looper.
 */
public class ContactBlackListFragment_
    extends ContactBlackListFragment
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
            contentView_ = inflater.inflate(R.layout.fragment_contact_blacklist, container, false);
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
        userInfoSP = new UserInfoSP_(getActivity());
        mApp = MainApp_.getInstance();
        adapter = ContactBlackListAdapter_.getInstance_(getActivity(), this);
        dbHandler = DBHandler_.getInstance_(getActivity(), this);
        dbHandler = ((IDBHandler) BeanLogger.newInstance(dbHandler));
        contactsActions = ContactsActions_.getInstance_(getActivity(), this);
        newContactEvent = ReflectInterfaceProxy.newInstance(INewContactEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactBlackListFragment_.FragmentBuilder_ builder() {
        return new ContactBlackListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contanctsBlacklist = ((XListView) hasViews.findViewById(R.id.lv_contacts));
        emptyLayout = ((RelativeLayout) hasViews.findViewById(R.id.empty_layout));
        tvEmptyTips = ((TextView) hasViews.findViewById(R.id.tv_empty_tips));
        emptyTxtHint = ((TextView) hasViews.findViewById(R.id.empty_txt_hint));
        if (contanctsBlacklist != null) {
            contanctsBlacklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ContactBlackListFragment_.this.itemClick(position);
                }
            });
        }
        afterViews();
    }

    @Override
    public void processAcceptContactResp(final int status, final DuduContact contact, final String className) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ContactBlackListFragment_.super.processAcceptContactResp(status, contact, className);
            }
        });
    }

    @Override
    public void setContactBlackResultResp(final DuduContact contact, final boolean isSucc, final boolean isBlack, final int fromType) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ContactBlackListFragment_.super.setContactBlackResultResp(contact, isSucc, isBlack, fromType);
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactBlackListFragment_.FragmentBuilder_, ContactBlackListFragment>
    {

        @Override
        public ContactBlackListFragment build() {
            ContactBlackListFragment_ fragment_ = new ContactBlackListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
