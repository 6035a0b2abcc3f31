/*
 * Supplies a ContactsSelectFragment with its helpers, its arguments and its views, and decides
 * which thread each overridden operation runs on. onCreate makes this fragment's notifier current,
 * runs init_ to register the fragment, read up to seven arguments and fetch helpers and activity
 * proxies, and then restores the old notifier. onViewCreated fires onViewChanged, which binds
 * views, a title click, a list item click and a search text watcher before calling afterViews.
 * bindTheListAndAdapter and showAll are posted to the main thread. searchContacts and loadContacts
 * run as background tasks, with any throwable passed to the default uncaught-exception handler.
 * FragmentBuilder_ writes the same argument keys that injectFragmentArguments_ reads.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.activity.view.interfaces.IContactSelectActivity;
import me.torrenor.mobilecg.adapter.ContactListAdapter_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.fragment.events.ISelectContactsNext;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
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

public class ContactsSelectFragment_
    extends ContactsSelectFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by the builder setters and injectFragmentArguments_. Changing one side
     * alone silently drops that argument.
     */
    public final static String IS_MULTI_SELECT_ARG = "is_multi";
    public final static String SHOW_ALL_WHEN_SEARCH_IS_EMPTY_ARG = "show_all_when_search_is_empty";
    public final static String TITLE_ARG = "select_contacts_title";
    public final static String SEARCH_INCLUDE_GROUP_ARG = "search_include_group";
    public final static String SHOW_GROUP_TAB_ARG = "show_group_tab";
    public final static String CONTACT_RIGHT_ICON_ARG = "contact_right_icon";
    public final static String CONTACT_SHOW_RECENT_ARG = "conact_show_recent";
    /**
     * Root view; it is null outside the span from onCreateView to onDestroyView.
     */
    private View contentView_;
    /**
     * Current notifier only during onCreate. It collects this fragment's registration from init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler used to move the list updates onto the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previously current notifier so it can be restored after setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate sees the arguments and helpers already
        // set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier, so later registrations go elsewhere.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null while no view exists, instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes priority. Otherwise fragment_contacts is inflated
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After this, findViewById returns null until the view is created again.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment on the notifier that onCreate made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before any helper is fetched.
        injectFragmentArguments_();
        mApp = MainApp_.getInstance();
        dbHandler = DBHandler_.getInstance_(getActivity(), this);
        animUtils = AnimUtils_.getInstance_(getActivity(), this);
        groupActions = GroupActions_.getInstance_(getActivity(), this);
        contactActions = ContactsActions_.getInstance_(getActivity(), this);
        eventSender = EventSender_.getInstance_(getActivity(), this);
        mCallUtils = CallUtils_.getInstance_(getActivity(), this);
        mContactsAdapter = ContactListAdapter_.getInstance_(getActivity(), this);
        mDialogHandle = DialogHandle_.getInstance_(getActivity(), this);
        // Reflection proxies that forward interface calls to the hosting activity.
        nextButtonEvent = ReflectInterfaceProxy.newInstance(ISelectContactsNext.class, getActivity());
        contactSelectActivity = ReflectInterfaceProxy.newInstance(IContactSelectActivity.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the base view setup has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById above. Ids absent from the layout give null
        // fields.
        mListContacts = ((ListView) hasViews.findViewById(R.id.lstContcts));
        mTxtListPostionHint = ((TextView) hasViews.findViewById(R.id.list_position));
        searchBarLayout = ((RelativeLayout) hasViews.findViewById(R.id.layout_search_bar));
        rlRoot = ((RelativeLayout) hasViews.findViewById(R.id.rl_root));
        mTextViewEmptyContact = ((TextView) hasViews.findViewById(R.id.txt_empty));
        mSlideBar = ((SlideBarBaseView) hasViews.findViewById(R.id.slideBarBaseViewContacts));
        // Held only locally, because it is needed just to attach the click handler.
        View titleRightView = hasViews.findViewById(R.id.relative_title_right);
        // The null check lets layouts without this view skip the handler.
        if (titleRightView!= null) {
            titleRightView .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Title-right click calls the base ClickAddContact.
                    ContactsSelectFragment_.this.ClickAddContact();
                }

            }
            );
        }
        if (mListContacts!= null) {
            mListContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the row view as well as the position, unlike the id, which is
                    // dropped.
                    ContactsSelectFragment_.this.contactListItemClick(position, view);
                }

            }
            );
        }
        // Final so the watcher can hand this same view to onSearch.
        final TextView searchView = ((TextView) hasViews.findViewById(R.id.edit_search));
        if (searchView != null) {
            searchView .addTextChangedListener(new TextWatcher() {


                // Left empty; only the completed text is used.
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ContactsSelectFragment_.this.onSearch(s, searchView);
                }

            }
            );
        }
        // Runs after every view and listener has been bound.
        afterViews();
    }

    /**
     * Each field is overwritten only when its key is present. A missing key keeps the field's
     * default.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(IS_MULTI_SELECT_ARG)) {
                // getBoolean and getInt match the putBoolean and putInt used by the builder for
                // these keys.
                isMultiSelect = args_.getBoolean(IS_MULTI_SELECT_ARG);
            }
            if (args_.containsKey(SHOW_ALL_WHEN_SEARCH_IS_EMPTY_ARG)) {
                showAllWhenSearchIsEmpty = args_.getBoolean(SHOW_ALL_WHEN_SEARCH_IS_EMPTY_ARG);
            }
            if (args_.containsKey(TITLE_ARG)) {
                // The title is a String, read with getString to match the builder's title setter.
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(SEARCH_INCLUDE_GROUP_ARG)) {
                searchIncludeGroup = args_.getBoolean(SEARCH_INCLUDE_GROUP_ARG);
            }
            if (args_.containsKey(SHOW_GROUP_TAB_ARG)) {
                showGroupTab = args_.getBoolean(SHOW_GROUP_TAB_ARG);
            }
            if (args_.containsKey(CONTACT_RIGHT_ICON_ARG)) {
                contactRightIcon = args_.getInt(CONTACT_RIGHT_ICON_ARG);
            }
            if (args_.containsKey(CONTACT_SHOW_RECENT_ARG)) {
                contactShowRecent = args_.getBoolean(CONTACT_SHOW_RECENT_ARG);
            }
        }
    }

    @Override
    public void bindTheListAndAdapter(final List<Object> cacheWithGroup) {
        // Queued on the main thread, so a caller on a background thread can pass the list for
        // binding. The list is captured by reference.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsSelectFragment_.super.bindTheListAndAdapter(cacheWithGroup);
            }

        }
        );
    }

    @Override
    public void showAll(final List<DuduContact> recentContacts, final List<DuduContact> contacts, final List<DuduGroup> groups, final boolean showSlideBar) {
        // The recent contacts, contacts, groups and slide-bar flag are all captured and applied
        // later on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactsSelectFragment_.super.showAll(recentContacts, contacts, groups, showSlideBar);
            }

        }
        );
    }

    @Override
    public void searchContacts(final String keyWord) {
        // Runs the base search off the main thread under the id
        // "ContactsSelectFragment.searchTask" with no delay; this method returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ContactsSelectFragment.searchTask", 0, "") {


            @Override
            public void execute() {
                try {
                    // The qualified super call runs the base search instead of scheduling this
                    // override again.
                    ContactsSelectFragment_.super.searchContacts(keyWord);
                } catch (Throwable e) {
                    // Any throwable from the search is handed to the process's default
                    // uncaught-exception handler, together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadContacts() {
        // The serial key equals the id, so repeated loadContacts calls run one after another in
        // order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ContactsSelectFragment.loadContacts", 0, "ContactsSelectFragment.loadContacts") {


            @Override
            public void execute() {
                try {
                    // The base loadContacts runs on the background thread. Any UI work it needs
                    // must go through the posted methods above.
                    ContactsSelectFragment_.super.loadContacts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments in the inherited args bundle and applies them in build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ContactsSelectFragment>
    {


        @Override
        public ContactsSelectFragment build() {
            // Always builds this subclass, so arguments are injected on onCreate, but returns it
            // as the base type.
            ContactsSelectFragment_ fragment_ = new ContactsSelectFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key and returns the builder, so calls can be chained in any
         * order. A repeated call keeps the last value.
         */
        public FragmentBuilder_ isMultiSelect(boolean isMultiSelect) {
            args.putBoolean(IS_MULTI_SELECT_ARG, isMultiSelect);
            return this;
        }

        public FragmentBuilder_ showAllWhenSearchIsEmpty(boolean showAllWhenSearchIsEmpty) {
            args.putBoolean(SHOW_ALL_WHEN_SEARCH_IS_EMPTY_ARG, showAllWhenSearchIsEmpty);
            return this;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ searchIncludeGroup(boolean searchIncludeGroup) {
            args.putBoolean(SEARCH_INCLUDE_GROUP_ARG, searchIncludeGroup);
            return this;
        }

        public FragmentBuilder_ showGroupTab(boolean showGroupTab) {
            args.putBoolean(SHOW_GROUP_TAB_ARG, showGroupTab);
            return this;
        }

        /**
         * Stored as an int, which injectFragmentArguments_ reads back with getInt.
         */
        public FragmentBuilder_ contactRightIcon(int contactRightIcon) {
            args.putInt(CONTACT_RIGHT_ICON_ARG, contactRightIcon);
            return this;
        }

        public FragmentBuilder_ contactShowRecent(boolean contactShowRecent) {
            args.putBoolean(CONTACT_SHOW_RECENT_ARG, contactShowRecent);
            return this;
        }

    }

}
