package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.adapter.ContactListAdapter_;
import me.torrenor.mobilecg.fragment.events.IActivityNext;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.model.SerializableContactsArray;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.views.SlideBarBaseView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the arguments, beans, views, search watcher and clicks of ContactsFragment, posts list
 * updates to the main looper and runs the search serially on a background task.
 */
public class ContactsFragment_
    extends ContactsFragment
    implements HasViews, OnViewChangedListener
{

    public static final String IS_CHECK_ARG = "is_check";
    public static final String DUDU_CONTACTS_ARG = "dudu_contacts";
    public static final String IS_MAIN_LIST_ARG = "is_main_list";
    public static final String IS_EXCLUDE_SECRETARY_ARG = "is_exclude_secretary";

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
            contentView_ = inflater.inflate(R.layout.fragment_contacts, container, false);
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
        mContactsAdapter = ContactListAdapter_.getInstance_(getActivity(), this);
        contactActions = ContactsActions_.getInstance_(getActivity(), this);
        mCallUtils = CallUtils_.getInstance_(getActivity(), this);
        mDialogHandle = DialogHandle_.getInstance_(getActivity(), this);
        eventSender = EventSender_.getInstance_(getActivity(), this);
        mAnim = AnimUtils_.getInstance_(getActivity(), this);
        nextButtonEvent = ReflectInterfaceProxy.newInstance(IActivityNext.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactsFragment_.FragmentBuilder_ builder() {
        return new ContactsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListContacts = ((ListView) hasViews.findViewById(R.id.lstContcts));
        mSlideBar = ((SlideBarBaseView) hasViews.findViewById(R.id.slideBarBaseViewContacts));
        mViewSerach = ((EditText) hasViews.findViewById(R.id.edit_search));
        mTxtListPostionHint = ((TextView) hasViews.findViewById(R.id.list_position));
        mTextViewEmptyContact = ((TextView) hasViews.findViewById(R.id.txt_empty));
        mSearchEnableIcon = ((ImageView) hasViews.findViewById(R.id.search_enable));
        mSearchDisableIcon = ((RelativeLayout) hasViews.findViewById(R.id.search_disable));
        if (mListContacts != null) {
            mListContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ContactsFragment_.this.contactListItemClick(position, view);
                }
            });
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.edit_search));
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
                        ContactsFragment_.this.onSearch(s, view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.imgAddContact);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ContactsFragment_.this.ClickAddContact();
                    }
                });
            }
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(IS_CHECK_ARG)) {
                isCheck = args_.getBoolean(IS_CHECK_ARG);
            }
            if (args_.containsKey(DUDU_CONTACTS_ARG)) {
                duduContacts = ((SerializableContactsArray) args_.getSerializable(DUDU_CONTACTS_ARG));
            }
            if (args_.containsKey(IS_MAIN_LIST_ARG)) {
                isMainList = args_.getBoolean(IS_MAIN_LIST_ARG);
            }
            if (args_.containsKey(IS_EXCLUDE_SECRETARY_ARG)) {
                isExcludeSecretary = args_.getBoolean(IS_EXCLUDE_SECRETARY_ARG);
            }
        }
    }

    @Override
    public void getDuduContactWithGroupResp(final Object[] contactsWithGroup) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ContactsFragment_.super.getDuduContactWithGroupResp(contactsWithGroup);
            }
        });
    }

    @Override
    void bindTheListAndAdapter(final List<Object> cacheWithGroup) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ContactsFragment_.super.bindTheListAndAdapter(cacheWithGroup);
            }
        });
    }

    @Override
    void showEmptyLayout() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ContactsFragment_.super.showEmptyLayout();
            }
        });
    }

    @Override
    public void doSearch(final String process) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ContactsFragment.searchTask", 0, "ContactsFragment.searchTask") {

            @Override
            public void execute() {
                try {
                    ContactsFragment_.super.doSearch(process);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactsFragment_.FragmentBuilder_, ContactsFragment>
    {

        @Override
        public ContactsFragment build() {
            ContactsFragment_ fragment_ = new ContactsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ContactsFragment_.FragmentBuilder_ isCheck(boolean isCheck) {
            args.putBoolean(IS_CHECK_ARG, isCheck);
            return this;
        }

        public ContactsFragment_.FragmentBuilder_ duduContacts(SerializableContactsArray duduContacts) {
            args.putSerializable(DUDU_CONTACTS_ARG, duduContacts);
            return this;
        }

        public ContactsFragment_.FragmentBuilder_ isMainList(boolean isMainList) {
            args.putBoolean(IS_MAIN_LIST_ARG, isMainList);
            return this;
        }

        public ContactsFragment_.FragmentBuilder_ isExcludeSecretary(boolean isExcludeSecretary) {
            args.putBoolean(IS_EXCLUDE_SECRETARY_ARG, isExcludeSecretary);
            return this;
        }
    }
}
