/*
 * Shows a list of contacts, and optionally groups, that the user can pick from, with letter
 * headers, a side index bar, an optional header of recent contacts and keyword search. afterViews
 * configures the adapter and starts loadContacts on a background thread. loadContacts reads the
 * recent contacts, the local contacts and the groups, then hands them to showAll on the UI thread,
 * which rebuilds the recent header and fills the adapter. Typed keywords go through doSearch,
 * which cancels any pending search and filters allContacts and allGroups in the background. In
 * multi-select mode selectedContacts is shared between list rows and header rows and kept in step
 * between them, and its size is reported to the host through nextButtonEvent. In single-select
 * mode the chosen contact or group is handed to contactSelectActivity.
 */
package me.torrenor.mobilecg.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.activity.FindContactActivity_;
import me.torrenor.mobilecg.activity.view.interfaces.IContactSelectActivity;
import me.torrenor.mobilecg.adapter.ContactListAdapter;
import me.torrenor.mobilecg.adapter.item.ContactAdapterItem;
import me.torrenor.mobilecg.adapter.item.ContactAdapterItem_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.events.ContactRefreshOneEvent;
import me.torrenor.mobilecg.fragment.events.ISelectContactsNext;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.listener.ItemViewListener;
import me.torrenor.mobilecg.model.LetterHeader;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.TotalContactsComparator;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.views.SlideBarBaseView;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AndroidAnnotations generates a subclass of this fragment that fills the annotated fields and
 * routes the annotated methods to their view events or threads. Clicks on an adapter row's right
 * action come back through contactActionClick.
 */
@EFragment(R.layout.fragment_contacts)
public class ContactsSelectFragment extends BaseFragment implements ContactListAdapter.ContactClickListener {
    private static final String SEARCH_TASK = "ContactsSelectFragment.searchTask";
    /**
     * Used both as task id and as serial key, so loads run one after another; refreshContacts also
     * cancels earlier ones by this id.
     */
    private static final String LOAD_CONTACTS = "ContactsSelectFragment.loadContacts";
    /**
     * Header letter for every contact whose pinyin initial is empty or not a letter; all such
     * contacts share a single header.
     */
    private static final char OTHER_CHAR = '#';
    /**
     * addIndicator starts its scan one character before this ('@'), so the first lettered contact
     * always gets a header.
     */
    private static final char FIRST_LETTER = 'A';
    /**
     * Upper bound passed to getRecentlyConversationContact when building the recent header.
     */
    private static final int MAX_RECENTLY_CONTACTS_COUNT = 5;
    /**
     * When true, afterViews adds the recent-contacts header view and loadContacts fetches
     * recentContacts; otherwise both stay null.
     */
    @FragmentArg("conact_show_recent")
    boolean contactShowRecent;
    /**
     * Written by loadContacts on a background thread; searchContacts filters over it and refresh
     * events replace entries in it.
     */
    List<DuduContact> allContacts;
    /**
     * Only loaded when searchIncludeGroup is true, so it stays null otherwise; showAll reads it
     * only in that case.
     */
    List<DuduGroup> allGroups;
    @ViewById(R.id.rl_root)
    RelativeLayout rlRoot;
    @ViewById(R.id.txt_empty)
    TextView mTextViewEmptyContact;
    @App
    MainApp mApp;
    @ViewById(R.id.layout_search_bar)
    RelativeLayout searchBarLayout;
    @FragmentArg("select_contacts_title")
    String title;
    @Bean(ContactsActions.class)
    IContactsActions contactActions;
    @Bean
    ContactListAdapter mContactsAdapter;
    @ViewById(R.id.lstContcts)
    ListView mListContacts;
    /**
     * Null unless contactShowRecent is set. Its child at index n is always the row for
     * recentContacts.get(n), which the click handlers and checkRecentContactStatus rely on.
     */
    private RelativeLayout contactHeadView;
    @ViewById(R.id.list_position)
    TextView mTxtListPostionHint;
    @ViewById(R.id.slideBarBaseViewContacts)
    SlideBarBaseView mSlideBar;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @FragmentArg("show_group_tab")
    boolean showGroupTab;
    @Bean(GroupActions.class)
    IGroupActions groupActions;
    @ContextEvent
    ISelectContactsNext nextButtonEvent;
    /**
     * When false, the list stays empty and the slide bar hidden until a keyword is typed.
     */
    @FragmentArg("show_all_when_search_is_empty")
    boolean showAllWhenSearchIsEmpty;
    @FragmentArg("is_multi")
    boolean isMultiSelect = true;
    @FragmentArg("search_include_group")
    boolean searchIncludeGroup;
    /**
     * -1 means no right thumb; any other value enables the thumb and its click listener and is
     * passed on as its text.
     */
    @FragmentArg("contact_right_icon")
    int contactRightIcon = -1;
    @Bean(CallUtils.class)
    ICallUtils mCallUtils;
    @ContextEvent
    IContactSelectActivity contactSelectActivity;
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(DialogHandle.class)
    IDialogHandle mDialogHandle;

    /**
     * Uids whose contacts get select status 2 when loaded, so changeContactStatus never toggles
     * them.
     */
    private Set<String> contactDontShow = new HashSet<String>();

    /**
     * Set by doSearch. While true, toggles in the list are not mirrored into the recent header,
     * and refresh events rerun the search instead of redrawing the full list.
     */
    private boolean isOnSearchMode = false;
    /**
     * Kept so handleRefreshOneFriend can rerun the same search after a contact changes.
     */
    private String searchKeyWord;
    /**
     * Maps an index letter to its ListView position, header rows included; filled lazily by
     * SlideBarFlipListener.
     */
    private WeakHashMap<String, Integer> positionsCache = new WeakHashMap<String, Integer>();

    /**
     * Configures the adapter before it is attached. addHeaderView is called before setAdapter, as
     * ListView on older Android versions requires.
     */
    @AfterViews
    void afterViews() {
        rlRoot.setBackgroundResource(0);
        // Kept for building ContactAdapterItem views in buildHeadView.
        context = getActivity();
        searchBarLayout.setVisibility(View.GONE);
        mContactsAdapter.init();
        mContactsAdapter.setActionLayoutVisible(isMultiSelect);
        mContactsAdapter.setContactItemBackgroundColor(R.drawable.selector_btn_white);
        mContactsAdapter.setViewSplitColor(R.color.bg_black_30);
        mContactsAdapter.setRightThumbVisible(false);
        mContactsAdapter.setIndicatorBackgroundColor(R.color.bg_main);
        mContactsAdapter.setIndicatorTextColor(R.color.A2);
        mContactsAdapter.setShowNickname(false);
        mContactsAdapter.setImageContactActionBackgroundEnabled(true);
        // The right thumb and its click listener are enabled only when a right icon argument was
        // given.
        mContactsAdapter.setRightThumbOnClickListenerEnabled(contactRightIcon != -1);
        mContactsAdapter.setRightThumbVisible(contactRightIcon != -1);
        mContactsAdapter.setRightThumbText(contactRightIcon);
        mContactsAdapter.setContactClickListener(this);

        if (contactShowRecent) {
            contactHeadView = new RelativeLayout(getContext());
            mListContacts.addHeaderView(contactHeadView);
        }
        mListContacts.setAdapter(mContactsAdapter);

        // Starts the background load; rows appear later, when loadContacts calls showAll.
        refreshContacts();

        positionsCache = new WeakHashMap<String, Integer>();

        // The index bar is only useful when the full sorted list is shown, so it is hidden when
        // the list starts empty.
        mSlideBar.setVisibility(showAllWhenSearchIsEmpty ? View.VISIBLE : View.INVISIBLE);
        mSlideBar.setTextColor(getResources().getColor(R.color.A1), getResources().getColor(R.color.col_next_disable));
        mSlideBar.setIndexs(SlideBarBaseView.SPECIAL_CHAR_INDEX);
        mSlideBar.setFlipListener(new SlideBarFlipListener());

        // Reports the current selection count to the host (zero on a fresh fragment), so its next
        // button starts in the right state.
        enableNextButton();
        // Touching the list hides the soft keyboard; returning false lets the ListView still
        // handle the scroll or click.
        mListContacts.setOnTouchListener((View v, MotionEvent event) -> {
            Utils.autoCloseKeyboard(getActivity(), mListContacts);
            return false;
        });
        // Subscribes to ContactRefreshOneEvent; the matching unregister is in onDestroyView.
        eventSender.register(this);
    }

    private Context context;

    /**
     * Adds a plain string row that serves as a section divider before the friends or groups.
     */
    void addSpliteItem(String string) {
        mContactsAdapter.addData(string);
    }

    void showGroups(List<DuduGroup> allGroups) {
        mContactsAdapter.addDatas(allGroups);
    }

    @ItemClick(R.id.lstContcts)
    void contactListItemClick(int position, View view) {
        // ListView positions count header views, so the header count is subtracted to get the
        // adapter index; with the recent header present, position 3 maps to adapter index 2.
        int i = position - mListContacts.getHeaderViewsCount();
        if (isMultiSelect) {
            processSharedContacts(view, i);
            enableNextButton();
        } else {
            // Contacts and groups go through their own existence checks; other rows, such as
            // letter headers and divider strings, are ignored.
            Object obj = mContactsAdapter.getItem(i);
            if (obj instanceof DuduContact) {
                selectOneContact((DuduContact) obj, false);

            } else if (obj instanceof DuduGroup) {
                selectOneGroup((DuduGroup) obj,false);
            }
        }
    }

    private void selectOneGroup(DuduGroup obj,boolean rightActionClick) {
        // Checks the database that the group still exists before handing it to the host; otherwise
        // only a toast is shown.
        if (!dbHandler.isGroup(obj.getGroupId())) {
            mApp.toast(R.string.this_group_not_exist);
        } else {
            contactSelectActivity.onSelectGroup(obj);
        }
    }

    private void selectOneContact(DuduContact contact, boolean rightActionClick) {
        // Only contacts the database still reports as friends reach the host, together with
        // whether the right action was the source of the click.
        if (!dbHandler.isMyFriend(contact.getDuduUid())) {
            mApp.toast(R.string.this_contact_not_exist);
        } else {
            contactSelectActivity.onSelectContact(contact,rightActionClick);
        }
    }

    private void enableNextButton() {
        // Called after every toggle so the host can enable or disable its next step from the
        // count.
        nextButtonEvent.onContactsSelected(selectedContacts.size());
    }

    /**
     * Rebuilds the recent header with one ContactAdapterItem per contact, stacked vertically in
     * the RelativeLayout. Passing null, as searchContacts does through showAll, only empties the
     * header.
     */
    private void buildHeadView(List<DuduContact> mobileAndDuduContacts) {
        // Clean previous views;
        if (contactHeadView != null) {
            contactHeadView.removeAllViews();
            if (!FuncList.isEmpty(mobileAndDuduContacts)) {
                int i = 0;
                for (DuduContact contact : mobileAndDuduContacts) {
                    ContactAdapterItem item = ContactAdapterItem_.build(context);
                    // The view id encodes the index: the third contact gets id 3, sits below child
                    // 1 (id 2), and its click maps back to recentContacts.get(2).
                    item.setId(i + 1);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i != 0) {
                        lp.addRule(RelativeLayout.BELOW, contactHeadView.getChildAt(i - 1).getId());
                    } else {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }
                    item.setContactNameTextColor(R.color.bg_white);
                    item.setRightThumbVisible(true);
                    item.setContactItemBackground(R.drawable.selector_btn_white);
                    item.setContactNameTextColor(R.color.A1);
                    item.setRightThumbVisible(contactRightIcon != -1);
                    // The check icon starts from the contact's stored select status, so marks
                    // survive a rebuild.
                    item.setImageContactActionBackground(isMultiSelect, contact.getSelectStatus());
                    if (contactRightIcon != -1) {
                        item.setRightThumbText(contactRightIcon);
                    }
                    if (isMultiSelect) {
                        item.setActionLayoutVisible(true);
                    } else {
                        item.setActionLayoutVisible(false);
                    }
                    item.bind(contact, 0);
                    item.setLayoutParams(lp);

                    item.setBackgroundResource(R.drawable.selector_btn_normal);
                    contactHeadView.addView(item);
                    // In multi-select mode a header click toggles the contact, then updates both
                    // the header row and the matching list row; in single-select mode it selects
                    // the contact directly.
                    item.setOnClickListener((View v) -> {
                        if (v instanceof ContactAdapterItem) {
                            DuduContact contactRecent = recentContacts.get(v.getId() - 1);
                            if (isMultiSelect) {
                                changeContactStatus(contactRecent);
                                activeProcessRecentContact(((ContactAdapterItem) v), v.getId() - 1);
                            } else {
                                selectOneContact(contactRecent, false);
                            }
                        }
                    });

                    // The right thumb listener gets the index i, so its position argument indexes
                    // recentContacts directly.
                    item.setRightThumbOnClickListener(i, new ItemViewListener() {

                        @Override
                        public void onClick(int position, View view) {
                            selectOneContact(recentContacts.get(position),true);
                        }

                        @Override
                        public void onLongClick(int position, View view) {
                        }
                    }, true);
                    i++;
                }
                // After a rebuild, redraws the check marks of recent contacts that are already
                // selected.
                initHeadViewSelectedStatus();
            }
        }
    }

    private void initHeadViewSelectedStatus() {
        for (DuduContact contact : selectedContacts) {
            int pos = findContactPositionFromRecent(contact);
            if (pos != -1) {
                checkRecentContactStatus(pos);
            }
        }
    }


    /**
     * Sorted contacts interleaved with LetterHeader rows, built by addIndicator and then appended
     * to the adapter.
     */
    List<Object> localContactsWithGroup = new ArrayList<Object>();

    /**
     * Snapshot copies of the built lists, replaced under their own locks; doSearch also locks
     * tmpLocalContactsWithGroup while it resets the list.
     */
    List<Object> tmpLocalContactsWithGroup = new ArrayList<Object>();

    /**
     * Valid friends only, sorted by TotalContactsComparator, as input to addIndicator.
     */
    List<DuduContact> localContactsWithoutGroup = new ArrayList<DuduContact>();

    List<DuduContact> tmpLocalContactsWithoutGroup = new ArrayList<DuduContact>();

    /**
     * Null unless contactShowRecent is set; the header row index equals the index in this list.
     */
    List<DuduContact> recentContacts;

    /**
     * Appends contacts with no letter headers; used for search results and whenever the slide bar
     * is off.
     */
    private void showContacts(List<DuduContact> contacts) {
        mContactsAdapter.addDatas(contacts);
    }

    /**
     * Keeps valid friends, sorts them, inserts letter headers, snapshots the results, appends them
     * to the adapter and, if asked, marks which slide bar letters have entries. A null list adds
     * nothing.
     */
    public void showContats(List<DuduContact> mobileAndDuduContacts, boolean showSlider) {
        localContactsWithoutGroup.clear();
        if (mobileAndDuduContacts != null) {
            for (DuduContact DuduContact : mobileAndDuduContacts) {
                if (DuduContact.isValidDuduFriend()) {
                    localContactsWithoutGroup.add(DuduContact);
                }
            }
            // addIndicator needs the contacts grouped by initial, which this sort provides.
            Collections.sort(localContactsWithoutGroup, new TotalContactsComparator());
            addIndicator(localContactsWithGroup, localContactsWithoutGroup);
            synchronized (tmpLocalContactsWithoutGroup) {
                tmpLocalContactsWithoutGroup.clear();
                tmpLocalContactsWithoutGroup.addAll(localContactsWithoutGroup);
            }
            synchronized (tmpLocalContactsWithGroup) {
                tmpLocalContactsWithGroup.clear();
                tmpLocalContactsWithGroup.addAll(localContactsWithGroup);
            }
            bindTheListAndAdapter(localContactsWithGroup);

            if (showSlider) {
                changeIndexLetters(localContactsWithGroup);
            }
        }
    }

    /**
     * Collects the letter of every LetterHeader row so the slide bar can mark the letters that
     * actually have entries.
     */
    private void changeIndexLetters(List<Object> datas) {
        if (datas != null) {
            List<String> letters = new ArrayList<String>();
            for (Object data : datas) {
                if (data instanceof LetterHeader) {
                    letters.add(((LetterHeader) data).getLetter());
                }
            }
            mSlideBar.setUsedIndexs(letters);
        }
    }

    /**
     * Walks the sorted contacts and inserts a LetterHeader wherever the initial changes. For
     * initials B, B, D: the first B moves currChar from '@' to 'B' and adds header "B" numbered 1;
     * the second B adds nothing; D moves currChar to 'D' and adds header "D" numbered 2.
     */
    private void addIndicator(List<Object> cacheWithGroup, List<DuduContact> cacheWithoutGroup) {
        int numIndicatorsInserted = 0;
        cacheWithGroup.clear();
        boolean flag = false;
        char currChar = FIRST_LETTER - 1;
        try {
            boolean hasPound = false;
            for (DuduContact mContact : cacheWithoutGroup) {
                char currLetter = mContact.getPinyinInitial().isEmpty() ? OTHER_CHAR : mContact.getPinyinInitial().charAt(0);
                if (Utils.isLetter(currLetter)) {
                    // Advances currChar until it equals the initial, ignoring case, so a lowercase
                    // initial still gets an uppercase header; flag records whether it moved at
                    // all.
                    for (; String.valueOf(currChar).compareToIgnoreCase(Character.toString(currLetter)) != 0; currChar++) {
                        flag = true;
                    }
                    if (flag) {
                        LetterHeader letterHead = new LetterHeader(numIndicatorsInserted + 1, String
                                .valueOf(currChar));
                        cacheWithGroup.add(letterHead);
                        numIndicatorsInserted++;
                    }
                } else {
                    // Only the first non-letter contact gets the '#' header; it takes the next
                    // number but does not advance the counter.
                    if (!hasPound) {
                        hasPound = true;
                        LetterHeader letterHead = new LetterHeader(numIndicatorsInserted + 1, String
                                .valueOf(OTHER_CHAR));
                        cacheWithGroup.add(letterHead);
                    }
                }
                cacheWithGroup.add(mContact);
                flag = false;
            }
        } catch (Exception e) {
            // On an exception, the rows added so far stay in cacheWithGroup and are still shown.
            e.printStackTrace();
            Utils.debug("LocalContactAddIndicatorError : " + e.getMessage());
        }

    }

    @UiThread
    void bindTheListAndAdapter(List<Object> cacheWithGroup) {
        // The empty-state label is shown only when the built list has no rows.
        int size = cacheWithGroup.size();
        Utils.debug("ContactsList bindTheListAndAdapter cacheWithGroup: " + cacheWithGroup.size());
        if (size < 1) {
            mTextViewEmptyContact.setVisibility(View.VISIBLE);
        } else {
            mTextViewEmptyContact.setVisibility(View.GONE);
        }
        mContactsAdapter.addDatas(cacheWithGroup);
    }

    @AfterTextChange(R.id.editSearch)
    void onSearch(Editable text, TextView view) {
        Utils.debug("ContactsList onSearch textchanged");
        // doSearch sets the search mode, and takes an empty keyword without running a search.
        doSearch(text.toString());
    }

    @Background(id = SEARCH_TASK)
    void searchContacts(String keyWord) {
        Utils.debug("ContactsList exec search");
        synchronized (ContactsSelectFragment.this) {
            List<DuduContact> contacts = FuncList.from(allContacts)
                    .filter((DuduContact contact) -> contact.fitSearch(keyWord)).getResult();
            List<DuduGroup> groups = FuncList.from(allGroups).filter((DuduGroup group) -> group.fitSearch(keyWord)).getResult();
            showAll(null, contacts, groups, false);
        }
    }

    public void doSearch(String keyWord) {
        // Interrupts any running search first, so results for an older keyword are not shown after
        // newer ones.
        BackgroundExecutor.cancelAll(SEARCH_TASK, true);
        searchKeyWord = keyWord;
        Utils.debug("ContactsList doSearch keyWord: " + keyWord);
        // An empty keyword either restores the full list or clears it, depending on
        // showAllWhenSearchIsEmpty; nicknames are shown only while searching.
        if (TextUtils.isEmpty(keyWord)) {
            isOnSearchMode = false;
            synchronized (tmpLocalContactsWithGroup) {
                mContactsAdapter.setShowNickname(false);
                if (showAllWhenSearchIsEmpty) {
                    // The slide bar is shown only when groups are excluded, since groups are not
                    // part of the lettered sections.
                    showAll(recentContacts, allContacts, allGroups, searchIncludeGroup ? false : true);
                } else {
                    mContactsAdapter.clear();
                    mContactsAdapter.notifyDataSetChanged();
                }
            }
        } else {
            isOnSearchMode = true;
            Utils.debug("ContactsList doSearch searchContacts");
            mContactsAdapter.setShowNickname(true);
            searchContacts(keyWord);
        }
    }

    /**
     * Shows the touched letter as a hint and jumps the list to that letter's section.
     */
    class SlideBarFlipListener implements SlideBarBaseView.onSlideBarBaseViewFlipListener {

        @Override
        public void onFlipUp() {
            mTxtListPostionHint.setVisibility(View.GONE);
        }

        @Override
        public void onFlip(int index, String mChar) {
            mTxtListPostionHint.setVisibility(View.VISIBLE);
            mTxtListPostionHint.setText(mChar);
            // Reuses a cached position before scanning the adapter data.
            Integer indexInList = positionsCache.get(mChar);
            if (indexInList != null) {
                mListContacts.setSelection(indexInList);
            } else {
                if (mContactsAdapter.getData() != null) {
                    // findIndexOf returns an adapter index, so the header count is added; with the
                    // recent header present and 'C' at adapter index 7, the list jumps to position
                    // 8.
                    indexInList = mContactsAdapter.findIndexOf(mChar);
                    if (indexInList != -1) {
                        indexInList += mListContacts.getHeaderViewsCount();
                        positionsCache.put(mChar, indexInList);
                        mListContacts.setSelection(indexInList);
                    }
                }
            }
        }
    }

    @Click(R.id.btnAddFriends)
    public void ClickAddContact() {
        // Opens the find-contact screen with CLEAR_TOP through animUtils.
        Intent intent = new Intent(getActivity(), FindContactActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        animUtils.openActivity(intent);
    }

    private void refreshContacts() {
        // Cancels a queued or running load before starting a new one.
        BackgroundExecutor.cancelAll(LOAD_CONTACTS, true);
        loadContacts();
    }

    @Background(id = LOAD_CONTACTS, serial = LOAD_CONTACTS)
    void loadContacts() {
        if (contactShowRecent) {
            recentContacts = contactActions.getRecentlyConversationContact(MAX_RECENTLY_CONTACTS_COUNT, false);
            // Recent contacts in the exclusion set get status 2, so their header rows cannot be
            // toggled.
            FuncList.from(recentContacts).iterate((contact) -> {
                if (contactDontShow.contains(contact.getDuduUid())) {
                    // status 2: contact cannot be selected
                    contact.setSelectStatus(2);
                }
            });

        }
        allContacts = contactActions.loadLocalDuduContacts();
        Utils.debugFormat("loadContacts size before %d", allContacts.size());
        // Exclusions are marked before filtering, on the same contact objects that are kept.
        FuncList.from(allContacts).iterate((contact) -> {
            if (contactDontShow.contains(contact.getDuduUid())) {
                contact.setSelectStatus(2);
            }
        });
        // Keeps only valid friends and drops the contact whose uid equals the fixed 32-character
        // constant.
        allContacts = FuncList.from(allContacts).filter((contact) -> {
            return contact.isValidDuduFriend() && !contact.getDuduUid().equals("88888888888888888888888888888888");
        }).getResult();
        Utils.debugFormat("loadContacts size after %d", allContacts.size());
        if (searchIncludeGroup) {
            allGroups = groupActions.getAllGroups();
        }
        // When false, nothing is shown until the user types a keyword.
        if (showAllWhenSearchIsEmpty) {
            showAll(recentContacts, allContacts, allGroups, searchIncludeGroup ? false : true);
        }
    }

    @UiThread
    void showAll(List<DuduContact> recentContacts, List<DuduContact> contacts, List<DuduGroup> groups,
                 boolean showSlideBar) {
        mContactsAdapter.clear();
        mSlideBar.setVisibility(showSlideBar ? View.VISIBLE : View.INVISIBLE);
        buildHeadView(recentContacts);
        if (searchIncludeGroup && contacts.size() > 0) {
            addSpliteItem(getString(R.string.my_friends));
        }
        // With the slide bar on, contacts get letter headers and the bar's letters are updated;
        // otherwise they are appended plain.
        if (showSlideBar) {
            showContats(contacts, true);
        } else {
            showContacts(contacts);
        }
        if (searchIncludeGroup && groups.size() > 0) {
            addSpliteItem(getString(R.string.contact_my_groups));
            showGroups(groups);
        }
        // One notify after all rows are queued.
        mContactsAdapter.notifyDataSetChanged();
    }

    @Override
    public void contactActionClick(Object adapterItem, View view) {
        if (adapterItem != null) {
            if (adapterItem instanceof DuduContact) {
                DuduContact contact = (DuduContact) adapterItem;
                selectOneContact(contact,true);

            } else if (adapterItem instanceof DuduGroup) {
                selectOneGroup((DuduGroup) adapterItem,true);
            }
        }
    }

    /**
     * Adds uids to the exclusion set; a null array is ignored. The marks are applied the next time
     * loadContacts runs.
     */
    public void setContactsDontShow(DuduContact[] DuduContacts) {
        if (DuduContacts != null) {
            for (DuduContact contact : DuduContacts) {
                contactDontShow.add(contact.getDuduUid());
            }
        }
    }

    /**
     * Selected contacts in selection order, shared by list rows and recent header rows.
     * getSelectedContacts returns this same list.
     */
    private List<DuduContact> selectedContacts = new ArrayList<DuduContact>();

    public List<DuduContact> getSelectedContacts() {
        return selectedContacts;
    }

    /**
     * Toggles the clicked contact, redraws its row, and outside search mode mirrors the change
     * into the recent header if the contact appears there.
     */
    private void processSharedContacts(View view, int position) {
        Object obj = mContactsAdapter.getItem(position);
        if (obj instanceof DuduContact) {
            DuduContact data = (DuduContact) obj;
            changeContactStatus(data);
            mContactsAdapter.performContactSelect(view, position, selectedContacts.contains(data));
            if (!isOnSearchMode) {
                int pos = findContactPositionFromRecent(data);
                if (pos != -1) {
                    checkRecentContactStatus(pos);
                }
            }
        }
    }

    // select status: 0 selected, 1 not selected, 2 cannot be selected
    private void changeContactStatus(DuduContact data) {
        // Membership uses contains and remove, so it follows DuduContact's equals; each toggle
        // flips between status 0 and 1.
        if (data.getSelectStatus() != 2) {
            if (selectedContacts.contains(data)) {
                data.setSelectStatus(1);
                selectedContacts.remove(data);
            } else {
                selectedContacts.add(data);
                data.setSelectStatus(0);
            }
        }
    }

    // find the position in mContactsAdapter
    private int findContactPosition(DuduContact contact) {
        // The index counts every adapter row, letter headers and dividers included; -1 means the
        // contact is not shown.
        List<Object> allContacts = mContactsAdapter.getData();
        int i = 0;
        for (Object obj : allContacts) {
            if (obj instanceof DuduContact) {
                if (contact.getDuduUid().equals(((DuduContact) obj).getDuduUid())) {
                    return i;
                }
            }
            i++;
        }
        return -1;
    }

    // check the recent contact index in recentContacts list
    private int findContactPositionFromRecent(DuduContact contact) {
        // Without a recent header there is nothing to match.
        if (recentContacts == null) {
            return -1;
        }
        return recentContacts.indexOf(contact);
    }

    private void checkRecentContactStatus(int position) {
        // Relies on header child n being the row for recentContacts.get(n).
        ContactAdapterItem contactAdapterView = (ContactAdapterItem) contactHeadView.getChildAt(position);
        processRecentContactSelected(contactAdapterView, position);
    }

    private void processRecentContactSelected(ContactAdapterItem view, int index) {
        // Picks the check icon from current membership in selectedContacts, then animates the
        // action area.
        ImageView img = (ImageView) view.findViewById(R.id.contact_action_thumb);
        RelativeLayout out = (RelativeLayout) view.findViewById(R.id.contact_action_layout);
        DuduContact contact = recentContacts.get(index);
        if (selectedContacts.contains(contact)) {
            img.setBackgroundResource(R.drawable.ic_contact_select);
        } else {
            img.setBackgroundResource(R.drawable.ic_check_normal);
        }
        animUtils.scaleButton(out, null);
    }

    /**
     * Mirrors a header toggle into the main list: it looks for the row view at the header count
     * plus the adapter index among the ListView's children; without such a view, it asks the
     * adapter to update the contact instead.
     */
    private void processNormalContactSelected(int index) {
        DuduContact contact = recentContacts.get(index);
        int i = findContactPosition(contact);
        if (i >= 0) {
            View contactView = mListContacts.getChildAt(mListContacts.getHeaderViewsCount() + i);
            if (contactView != null) {
                mContactsAdapter.performContactSelect(contactView, i, selectedContacts.contains(contact));
            } else {
                mContactsAdapter.updateContact(contact);
            }
        }
    }

    private void activeProcessRecentContact(ContactAdapterItem view, int index) {
        // Header row first, then the list row, then the count update for the host.
        processRecentContactSelected(view, index);
        processNormalContactSelected(index);
        enableNextButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshOneFriend(ContactRefreshOneEvent event) {
        DuduContact contact = event.getData();
        if (mContactsAdapter == null || contact == null) {
            return;
        }
        List<Object> showingDatas = mContactsAdapter.getData();
        if (showingDatas == null || showingDatas.size() == 0) {
            return;
        }
        boolean isShowingDuduContact = false;
        for (Object object : showingDatas) {
            if (object != null && object instanceof DuduContact) {
                isShowingDuduContact = true;
                break;
            }
        }
        if (!isShowingDuduContact) {
            return;
        }
        updateDuduContacts(recentContacts, contact);
        updateDuduContacts(allContacts, contact);
        if (isOnSearchMode) {
            doSearch(searchKeyWord);
        } else {
            showAll(recentContacts, allContacts, allGroups, searchIncludeGroup ? false : true);
        }
    }

    private void updateDuduContacts(List<DuduContact> oldDatas, DuduContact contact) {
        // Replaces the first entry with the same uid at the same index, so the list order is kept;
        // entries without a uid are skipped.
        if (oldDatas != null) {
            for (int i = 0; i < oldDatas.size(); i++) {
                if (oldDatas.get(i).getDuduUid() != null && oldDatas.get(i).getDuduUid().equals(contact.getDuduUid())) {
                    oldDatas.remove(i);
                    oldDatas.add(i, contact);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending search or load so it does not post results after the fragment is destroyed.
        BackgroundExecutor.cancelAll(SEARCH_TASK, true);
        BackgroundExecutor.cancelAll(LOAD_CONTACTS, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in afterViews.
        eventSender.unregister(this);
    }
}
