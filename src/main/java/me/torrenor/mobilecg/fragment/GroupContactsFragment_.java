/*
 * Subclass of GroupContactsFragment that supplies its wiring. onCreate runs init_, which reads
 * fragment arguments into fields and fetches helper instances; onCreateView inflates
 * fragment_contacts when the parent returns no view; onViewCreated then triggers onViewChanged,
 * which looks up views, attaches the click, item-click and text listeners and calls afterViews.
 * Three parent methods are rerouted by thread: bindTheListAndAdapter and
 * getDuduGroupContactsAllResp are posted to the main looper, and doSearch runs as a
 * BackgroundExecutor task. FragmentBuilder_ writes the same argument keys into a Bundle that
 * injectFragmentArguments_ reads back, so a fragment made by the builder has its fields set before
 * the parent's onCreate.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.adapter.ContactListAdapter_;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.fragment.events.IActivityNext;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.model.SerializableContactsArray;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.ContactUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.views.SlideBarBaseView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GroupContactsFragment_ extends GroupContactsFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; both sides use these constants, so a key string changes in one place.
     */
    public final static String DUDU_GROUP_ARG = "group_id";
    public final static String IS_MAIN_LIST_ARG = "is_main_list";
    public final static String DUDU_CONTACTS_ARG = "dudu_contacts";
    public final static String IS_CHECK_ARG = "is_check";
    public final static String IS_EXCLUDE_SELF_ARG = "is_exclude_self";
    public final static String IS_SHOW_SLIDE_BAR_ARG = "is_show_slide_bar";
    public final static String IS_AT_CONTACTS_ARG = "is_at_contacts";
    public final static String IS_MULTI_SELECTED_ARG = "is_multi";

    /**
     * Root view from onCreateView; findViewById searches only inside it, so it returns null before
     * the view exists and after onDestroyView.
     */
    private View contentView_;

    /**
     * Collects this fragment as a listener during init_; calling notifyViewChanged on it in
     * onViewCreated is what drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so registerOnViewChangedListener inside
        // init_ attaches to it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments and helpers are already in the fields when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to build the view; only on null is the fixed layout
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById returns null once the view is gone and the old hierarchy is not
        // kept referenced.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Reads the arguments first, then fills the collaborator fields; each getInstance_ call
     * receives the host activity as context and this fragment as its second argument.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mApp = MainApp_.getInstance();
        mContactsAdapter = ContactListAdapter_.getInstance_(getActivity(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(getActivity(), this);
        config = ConfigHandler_.getInstance_(getActivity(), this);
        contactUtils = ContactUtils_.getInstance_(getActivity(), this);
        groupActions = GroupActions_.getInstance_(getActivity(), this);
        mCallUtils = CallUtils_.getInstance_(getActivity(), this);
        mAnim = AnimUtils_.getInstance_(getActivity(), this);
        mDialogHandle = DialogHandle_.getInstance_(getActivity(), this);
        // A proxy of IActivityNext over the host activity, so calls on nextButtonEvent are
        // forwarded to the activity by reflection.
        nextButtonEvent = ReflectInterfaceProxy.newInstance(IActivityNext.class, getActivity());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the listeners registered in init_, which here is this fragment,
        // only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through hasViews, which is this fragment's findViewById, so a field
        // stays null if the layout lacks that id.
        mSearchEnableIcon = (ImageView) hasViews.findViewById(R.id.search_enable);
        mViewSerach = (EditText) hasViews.findViewById(R.id.edit_search);
        mSlideBar = (SlideBarBaseView) hasViews.findViewById(R.id.slideBarBaseViewContacts);
        mTextViewEmptyContact = (TextView) hasViews.findViewById(R.id.txt_empty);
        mSearchDisableIcon = (RelativeLayout) hasViews.findViewById(R.id.search_disable);
        mListContacts = (ListView) hasViews.findViewById(R.id.lstContcts);
        mTxtListPostionHint = (TextView) hasViews.findViewById(R.id.list_position);
        {
            // The listener is attached only when the view exists; without it ClickAddContact is
            // never reached from here.
            View view = hasViews.findViewById(R.id.relative_title_right);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupContactsFragment_.this.ClickAddContact();
                    }
                });
            }
        }
        if (mListContacts != null) {
            mListContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GroupContactsFragment_.this.contactListItemClick(position, view);
                }
            });
        }
        {
            // The same edit_search view as mViewSerach, looked up again as a TextView; only
            // afterTextChanged forwards, passing the whole Editable and the view to onSearch after
            // every edit.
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
                        GroupContactsFragment_.this.onSearch(s, view);
                    }
                });
            }
        }
        // Called last, once every view field and listener is in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // With no arguments, or for any absent key, the matching field keeps the value it already
        // had.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(DUDU_GROUP_ARG)) {
                duduGroup = ((DuduGroup) args_.getSerializable(DUDU_GROUP_ARG));
            }
            if (args_.containsKey(IS_MAIN_LIST_ARG)) {
                isMainList = args_.getBoolean(IS_MAIN_LIST_ARG);
            }
            if (args_.containsKey(DUDU_CONTACTS_ARG)) {
                duduContacts = ((SerializableContactsArray) args_.getSerializable(DUDU_CONTACTS_ARG));
            }
            if (args_.containsKey(IS_CHECK_ARG)) {
                isCheck = args_.getBoolean(IS_CHECK_ARG);
            }
            if (args_.containsKey(IS_EXCLUDE_SELF_ARG)) {
                isExcludeSelf = args_.getBoolean(IS_EXCLUDE_SELF_ARG);
            }
            if (args_.containsKey(IS_SHOW_SLIDE_BAR_ARG)) {
                isShowSlideBar = args_.getBoolean(IS_SHOW_SLIDE_BAR_ARG);
            }
            if (args_.containsKey(IS_AT_CONTACTS_ARG)) {
                isAtContacts = args_.getBoolean(IS_AT_CONTACTS_ARG);
            }
            if (args_.containsKey(IS_MULTI_SELECTED_ARG)) {
                isMultiSelected = args_.getBoolean(IS_MULTI_SELECTED_ARG);
            }
        }
    }

    @Override
    public void bindTheListAndAdapter(final List<Object> cacheWithGroup) {
        // Posted instead of called directly, so the parent's list binding runs on the UI thread
        // even when a background task calls this; the binding happens later, after this method has
        // returned.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupContactsFragment_.super.bindTheListAndAdapter(cacheWithGroup);
            }
        });
    }

    @Override
    public void getDuduGroupContactsAllResp(final DuduGroupContact[] groupContacts, final int contactsCount) {
        // Same rerouting as bindTheListAndAdapter: the response is handled by the parent on the UI
        // thread at a later point, not inside this call.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupContactsFragment_.super.getDuduGroupContactsAllResp(groupContacts, contactsCount);
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void doSearch(final String keyWord) {
        // Runs the parent's search off the UI thread; the first argument is the task id and the
        // last the serial key, so tasks sharing this key run one after another, and the delay of 0
        // queues it at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("GroupContactsFragment.searchTask", 0, "GroupContactsFragment.searchTask") {

            @Override
            public void execute() {
                try {
                    GroupContactsFragment_.super.doSearch(keyWord);
                } catch (Throwable e) {
                    // An exception from the search is handed to the default uncaught-exception
                    // handler instead of ending silently inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder whose setters fill the inherited args Bundle that build() attaches to the new
     * fragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GroupContactsFragment> {


        @Override
        public GroupContactsFragment build() {
            // Always instantiates GroupContactsFragment_ so the wiring above applies, although the
            // declared return type is the parent class.
            GroupContactsFragment_ fragment_ = new GroupContactsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key and returns the builder for chaining; keys never set are
         * absent from the Bundle, so the fragment keeps its defaults.
         */
        public FragmentBuilder_ duduGroup(DuduGroup duduGroup) {
            args.putSerializable(DUDU_GROUP_ARG, duduGroup);
            return this;
        }

        public FragmentBuilder_ isMainList(boolean isMainList) {
            args.putBoolean(IS_MAIN_LIST_ARG, isMainList);
            return this;
        }

        public FragmentBuilder_ duduContacts(SerializableContactsArray duduContacts) {
            args.putSerializable(DUDU_CONTACTS_ARG, duduContacts);
            return this;
        }

        public FragmentBuilder_ isCheck(boolean isCheck) {
            args.putBoolean(IS_CHECK_ARG, isCheck);
            return this;
        }

        public FragmentBuilder_ isExcludeSelf(boolean isExcludeSelf) {
            args.putBoolean(IS_EXCLUDE_SELF_ARG, isExcludeSelf);
            return this;
        }

        public FragmentBuilder_ isShowSlideBar(boolean isShowSlideBar) {
            args.putBoolean(IS_SHOW_SLIDE_BAR_ARG, isShowSlideBar);
            return this;
        }

        public FragmentBuilder_ isAtContacts(boolean isAtContacts) {
            args.putBoolean(IS_AT_CONTACTS_ARG, isAtContacts);
            return this;
        }

        public FragmentBuilder_ isMultiSelected(boolean isMultiSelected) {
            args.putBoolean(IS_MULTI_SELECTED_ARG, isMultiSelected);
            return this;
        }
    }
}
