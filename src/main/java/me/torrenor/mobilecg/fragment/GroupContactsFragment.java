/*
 * Shows the members of one group as a searchable contact list with an optional letter index, and
 * either opens a member's contact page or toggles members into a selection. After view injection
 * the fragment styles the adapter, shows a progress dialog and asks groupActions to load the
 * group's contacts. The result is handled on the UI thread by getDuduGroupContactsAllResp, which
 * filters and marks members, sorts them, adds letter headers and copies the lists into the tmp
 * lists that search reads. Typing cancels pending searches and runs a serial background filter,
 * whose hits are bound through bindTheListAndAdapter. In check mode each selection change tells
 * the hosting IActivityNext whether its next button should be enabled.
 */
package me.torrenor.mobilecg.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.activity.FindContactActivity_;
import me.torrenor.mobilecg.adapter.ContactListAdapter;
import me.torrenor.mobilecg.constant.ThirdPartyConstants;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.database.entity.interfaces.ShowName;
import me.torrenor.mobilecg.fragment.events.IActivityNext;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.LetterHeader;
import me.torrenor.mobilecg.model.SerializableContactsArray;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.ContactInfoUtils;
import me.torrenor.mobilecg.util.ContactUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.TotalContactsComparator;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IContactInfoUtils;
import me.torrenor.mobilecg.util.interfaces.IContactUtils;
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
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.fragment_contacts)
public class GroupContactsFragment extends BaseFragment implements ContactListAdapter.ContactClickListener {

    private static final char FIRST_LETTER = 'A';
    private static final char OTHER_CHAR = '#';
    /**
     * Used as both the id and the serial key of doSearch, so onSearch can cancel queued or running
     * searches by this id, and searches never run in parallel.
     */
    private static final String SEARCH_TASK = "GroupContactsFragment.searchTask";

    @Bean(GroupActions.class)
    IGroupActions groupActions;

    @Bean(ConfigHandler.class)
    IConfig config;

    @ViewById(R.id.lstContcts)
    ListView mListContacts;
    /**
     * Contacts already chosen elsewhere, possibly null; a group member whose uid matches one of
     * them gets select status 2 when the list is built.
     */
    @FragmentArg("dudu_contacts")
    SerializableContactsArray duduContacts;

    @ViewById(R.id.slideBarBaseViewContacts)
    SlideBarBaseView mSlideBar;
    @ViewById(R.id.list_position)
    TextView mTxtListPostionHint;
    @ViewById(R.id.txt_empty)
    TextView mTextViewEmptyContact;

    @App
    MainApp mApp;

    @Bean
    ContactListAdapter mContactsAdapter;
    @Bean(CallUtils.class)
    ICallUtils mCallUtils;

    @Bean(DialogHandle.class)
    IDialogHandle mDialogHandle;

    @Bean(ContactUtils.class)
    IContactUtils contactUtils;

    @Bean(ContactInfoUtils.class)
    IContactInfoUtils contactInfoUtils;

    @Bean(AnimUtils.class)
    IAnimUtils mAnim;

    /**
     * The hosting context, only called while isCheck is true.
     */
    @ContextEvent
    IActivityNext nextButtonEvent;

    //是否选择
    @FragmentArg("is_check")
    boolean isCheck = false;

    //是不是globel页面主联系人列表的复用
    @FragmentArg("is_main_list")
    boolean isMainList = false;

    @ViewById(R.id.edit_search)
    EditText mViewSerach;
    @ViewById(R.id.search_disable)
    RelativeLayout mSearchDisableIcon;
    @ViewById(R.id.search_enable)
    ImageView mSearchEnableIcon;

    private Context context;
    /**
     * When true, the member whose uid equals the configured uid is left out of the list.
     */
    @FragmentArg("is_exclude_self")
    boolean isExcludeSelf = false;
    /**
     * When false the slide bar is hidden and no letter headers are inserted, so the bound list
     * holds contacts only and stays in response order.
     */
    @FragmentArg("is_show_slide_bar")
    boolean isShowSlideBar = true;
    /**
     * Passed to the adapter as the visibility of each row's action layout.
     */
    @FragmentArg("is_multi")
    boolean isMultiSelected = true;
    @FragmentArg("is_at_contacts")
    boolean isAtContacts = false;
    /**
     * True while the search field has text; a fresh load then reruns the search instead of showing
     * the full list.
     */
    private boolean isSearching;

    /**
     * Only invoked if set before afterViews runs; it fires once the adapter is styled, before any
     * data arrives.
     */
    private NormalCallback loadedCallback;

    /**
     * Maps an index letter to its list position; cleared on every rebind because positions change
     * with the data.
     */
    private WeakHashMap<String, Integer> positionsCache = new WeakHashMap<>();

    /**
     * Contacts mixed with LetterHeader rows when the slide bar is shown; this is the list bound
     * when not searching.
     */
    List<Object> localContactsWithGroup = new ArrayList<>();
    /**
     * The tmp lists are copies locked on themselves, because doSearch reads them on a background
     * thread while a load rewrites them on the UI thread.
     */
    List<Object> tmpLocalContactsWithGroup = new ArrayList<>();

    List<DuduContact> localContactsWithoutGroup = new ArrayList<>();
    List<DuduContact> tmpLocalContactsWithoutGroup = new ArrayList<>();
    List<Object> searchWithGroup = new ArrayList<>();
    List<Object> searchWithoutGroup = new ArrayList<>();
    /**
     * Toggled by item clicks in check mode; membership is decided by contains, so DuduContact
     * equality decides duplicates.
     */
    private List<DuduContact> selectedContacts = new ArrayList<>();
    @FragmentArg("group_id")
    DuduGroup duduGroup;

    private boolean loadingData = false;

    @AfterViews
    void afterViews() {
        context = getActivity();

        mContactsAdapter.init();

        // Main-list reuse uses white text and dark translucent indicators; other uses keep dark
        // split lines on a light background.
        if(!isMainList) {
            mContactsAdapter.setContactItemBackgroundColor(R.drawable.selector_btn_white);
            mContactsAdapter.setViewSplitColor(R.color.bg_black_30);
            mContactsAdapter.setIndicatorBackgroundColor(R.color.bg_main);
            mContactsAdapter.setIndicatorTextColor(R.color.A2);
        }else{
            mContactsAdapter.setRightThumbVisible(true);
            mContactsAdapter.setContactNameTextColor(R.color.bg_white);
            mContactsAdapter.setContactItemBackgroundColor(R.drawable.selector_btn_white);
            mContactsAdapter.setViewSplitColor(R.color.bg_white_30);
            mContactsAdapter.setIndicatorBackgroundColor(R.color.bg_black_30);
            mContactsAdapter.setIndicatorTextColor(R.color.bg_white);
        }
        
        mContactsAdapter.setActionLayoutVisible(isMultiSelected);
        mContactsAdapter.setRightThumbText(R.string.font_img_contact_video);
        mContactsAdapter.setShowNickname(false);
        // In check mode rows show their selection image; otherwise the right thumb reacts to
        // clicks and touches.
        if (isCheck) {
            mContactsAdapter.setImageContactActionBackgroundEnabled(true);
            mContactsAdapter.setImageContactActionVisible(true);
        }else {
            mContactsAdapter.setImageContactActionVisible(false);
            mContactsAdapter.setSoundEffectsEnabled(false);
            mContactsAdapter.setRightThumbOnClickListenerEnabled(true);
            mContactsAdapter.setRightThumbOnTouchListenerEnabled(true);
        }

        if (loadedCallback != null) {
            loadedCallback.onCallback();
        }
        // duduGroup must be supplied as a fragment argument; it is dereferenced here, in each load
        // and in contact pages.
        mContactsAdapter.setGroupCreator(duduGroup.getGroupCreator());
        mContactsAdapter.setIsAtContacts(isAtContacts);
        mListContacts.setAdapter(mContactsAdapter);
        mContactsAdapter.setContactClickListener(this);

        // The dialog shown here is closed by the response handler or by the next list bind.
        loadLocalContactsStart();
        groupActions.loadGroupContacts(duduGroup.getGroupId(), 0);

        showSlideBar(isShowSlideBar);
        mViewSerach.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty, unfocused field shows the disabled icon; focus or any text shows the
                // enabled one.
                if (!hasFocus && TextUtils.isEmpty(mViewSerach.getText().toString())) {
                    mSearchEnableIcon.setVisibility(View.GONE);
                    mSearchDisableIcon.setVisibility(View.VISIBLE);
                } else {
                    mSearchEnableIcon.setVisibility(View.VISIBLE);
                    mSearchDisableIcon.setVisibility(View.GONE);
                }
            }
        });

        // With nothing selected yet, check mode starts with the next button disabled.
        enableNextButton();
    }


    /**
     * Showing the bar also replaces the position cache, so stale letter positions cannot be
     * reused.
     */
    private void showSlideBar(boolean show) {
        if (show) {
            positionsCache = new WeakHashMap<String, Integer>();
            mSlideBar.setTextColor(getResources().getColor(R.color.A1), getResources().getColor(R.color.col_next_disable));
            mSlideBar.setIndexs(SlideBarBaseView.SPECIAL_CHAR_INDEX);
            mSlideBar.setFlipListener(new SlideBarFlipListener());
        } else {
            mSlideBar.setVisibility(View.GONE);
        }
    }

    public void setLoadedCallback(NormalCallback callback) {
        this.loadedCallback = callback;
    }

    /**
     * Header rows shift ListView positions, which contactListItemClick subtracts before reading
     * the adapter.
     */
    public void addHeaderView(View headerView) {
        mListContacts.addHeaderView(headerView);
    }

    @ItemClick(R.id.lstContcts)
    void contactListItemClick(int position, View view) {
        // 减去列表头部的数量，得到适配器中的位置
        position = position - mListContacts.getHeaderViewsCount();
        if (isCheck) {
            processSharedContacts(view, position);
            enableNextButton();
        } else {
            // Rapid repeat taps are dropped so one tap opens one contact page.
            if (!Utils.isFastDoubleClick())
            processNormalContacts(position);
        }
    }
    /**
     * Enabled only when at least one contact is selected.
     */
    private void enableNextButton() {
        if (isCheck) {
            nextButtonEvent.onNextBtnEnable(selectedContacts.size() > 0);
        }
    }
    private void processNormalContacts(int position) {
        DuduContact contact = (DuduContact) mContactsAdapter.getItem(position);
        // Tags the contact as coming from a group before its page is opened with the group id.
        contact.setSource(ThirdPartyConstants.TYPE_CG_GROUP);
        contactInfoUtils.showContactPage(contact, duduGroup.getGroupId());
    }

    private void processSharedContacts(View view, int position) {
        DuduContact data = (DuduContact) mContactsAdapter.getItem(position);
        // A second click on the same contact removes it and clears its mark in the row.
        if (selectedContacts.contains(data)) {
            selectedContacts.remove(data);
            mContactsAdapter.performContactSelect(view, position, false);
        } else {
            selectedContacts.add(data);
            mContactsAdapter.performContactSelect(view, position, true);
        }
    }

    /**
     * A null array only closes the dialog and leaves the lists and view as they were.
     */
    @UiThread
    @ViewInterfaceMethod
    void getDuduGroupContactsAllResp(DuduGroupContact[] groupContacts, int contactsCount) {
        mDialogHandle.closeProgressDialog();
        loadingData = true;
        localContactsWithGroup.clear();
        localContactsWithoutGroup.clear();
        if (groupContacts != null) {
            for (DuduGroupContact groupContact : groupContacts) {
                DuduContact tempDuduContact = groupContact.getContact();
                // Comparison calls equals on the member's uid, so each member needs a non-null
                // uid.
                if (isExcludeSelf && tempDuduContact.getDuduUid().equals(config.getUid())) {
                    continue;
                }
                if (duduContacts != null) {
                    DuduContact[] contactsAlreadySelected = duduContacts.getContactsArray();
                    if (contactsAlreadySelected != null) {
                        // Every member is checked against every preselected contact, so the cost
                        // is members times preselected.
                        for (DuduContact tempContact : contactsAlreadySelected) {
                            if (tempDuduContact.getDuduUid().equals(tempContact.getDuduUid())) {
                                tempDuduContact.setSelectStatus(2);
                            }
                        }
                    }
                }

                localContactsWithoutGroup.add(tempDuduContact);
                // The same object goes into both lists, so the select status set above shows in
                // either.
                localContactsWithGroup.add(tempDuduContact);
            }

            // Only the contact-only list is sorted; the sorted array is what addIndicator receives
            // for building the header list.
            Collections.sort(localContactsWithoutGroup, new TotalContactsComparator());
            if (isShowSlideBar) {
                contactUtils.addIndicator(localContactsWithGroup, localContactsWithoutGroup.toArray(new ShowName[0]));

                // Limits the usable slide bar letters to those that received a LetterHeader.
                changeIndexLetters(localContactsWithGroup);
            }

            synchronized (tmpLocalContactsWithoutGroup) {
                tmpLocalContactsWithoutGroup.clear();
                tmpLocalContactsWithoutGroup.addAll(localContactsWithoutGroup);
            }
            synchronized (tmpLocalContactsWithGroup) {
                tmpLocalContactsWithGroup.clear();
                tmpLocalContactsWithGroup.addAll(localContactsWithGroup);
            }

            // Keeps the current filter applied when data arrives mid-search.
            if (isSearching) {
                doSearch(mViewSerach.getText().toString());
            } else {
                bindTheListAndAdapter(localContactsWithGroup);
            }
            loadingData = false;
        }
    }

    private void changeIndexLetters(List<Object> datas) {
        if (datas != null) {
            List<String> letters = new ArrayList<>();
            for (Object data : datas) {
                if (data instanceof LetterHeader) {
                    letters.add(((LetterHeader) data).getLetter());
                }
            }
            mSlideBar.setUsedIndexs(letters);
        }
    }

    /**
     * 开始加载联系人信息
     */
    private void loadLocalContactsStart() {
        mDialogHandle.showProgressDialog(getActivity(), R.string.tip_dialog_waiting);
    }

    /**
     * Runs on the UI thread so doSearch can call it from its background thread; zero items shows
     * the empty-text view.
     */
    @UiThread
    void bindTheListAndAdapter(List<Object> cacheWithGroup) {
        mDialogHandle.closeProgressDialog();
        if (cacheWithGroup.size() < 1) {
            mTextViewEmptyContact.setVisibility(View.VISIBLE);
        } else {
            mTextViewEmptyContact.setVisibility(View.GONE);
        }
        positionsCache.clear();
        mContactsAdapter.setData(cacheWithGroup);
    }

    @AfterTextChange(R.id.edit_search)
    void onSearch(Editable s, TextView tv) {
        String searchContent = s.toString();
        // Cancelling before anything else stops a slower search for an older keyword from
        // overwriting the newer result.
        BackgroundExecutor.cancelAll(SEARCH_TASK, true);
        if (TextUtils.isEmpty(searchContent)) {
            isSearching = false;
            mContactsAdapter.setShowNickname(false);
            synchronized (tmpLocalContactsWithGroup) {
                // An empty query restores the full list from the tmp copy under its lock.
                bindTheListAndAdapter(tmpLocalContactsWithGroup);
            }
        } else {
            isSearching = true;
            mContactsAdapter.setShowNickname(true);
            doSearch(searchContent);
        }
    }

    @Background(id = SEARCH_TASK, serial = SEARCH_TASK)
    void doSearch(String keyWord) {
        // A fresh list each run means a result already bound to the adapter is never changed
        // afterwards.
        searchWithoutGroup = new ArrayList<>();
        synchronized (tmpLocalContactsWithoutGroup) {
            for (DuduContact contact : tmpLocalContactsWithoutGroup) {
                if (contact.fitSearch(keyWord)) {
                    // Results hold contacts only, with no letter headers, so slide bar lookups
                    // then run over a plain list.
                    searchWithoutGroup.add(contact);
                }
            }
        }

        synchronized (this) {
                bindTheListAndAdapter(searchWithoutGroup);
        }
    }

    @Click(R.id.btn_add_new_contact)
    public void ClickAddContact() {
        Intent it = new Intent(getActivity(), FindContactActivity_.class);
        // If the find-contact activity is already in the task, the activities above it are cleared
        // instead of stacking a new one.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mAnim.openActivity(it);
    }


    /**
     * Positions come from the cache first, then from adapter.findIndexOf; example: the first flip
     * to C finds index 7 and caches it, and later flips to C reuse 7 until the next bind clears
     * the cache.
     */
    class SlideBarFlipListener implements
            SlideBarBaseView.onSlideBarBaseViewFlipListener {

        @Override
        public void onFlip(int index, String mChar) {
            // 显示当前flip的字母
            mTxtListPostionHint.setVisibility(View.VISIBLE);
            mTxtListPostionHint.setText(mChar);
            // 根据字母定位对应的联系人条目
            Integer pos = positionsCache.get(mChar);
            if (pos != null) {
                mListContacts.setSelection(pos);
            } else if (mContactsAdapter.getData() != null) {
                pos = mContactsAdapter.findIndexOf(mChar);
                // -1 means no row for that letter, so the list stays where it is and nothing is
                // cached.
                if (pos != -1) {
                    positionsCache.put(mChar, pos);
                    mListContacts.setSelection(pos);
                }
            }

        }

        @Override
        public void onFlipUp() {
            // Hides the letter hint when the finger leaves the bar.
            mTxtListPostionHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void contactActionClick(Object adapterItem, View view) {
        // Header rows and null items are ignored; only contact rows start a call request.
        if (adapterItem == null || !(adapterItem instanceof DuduContact)) {
            return;
        }

        DuduContact contact = (DuduContact) adapterItem;

        mCallUtils.requestCallFromOtherActivity(contact.getDuduUid(), contact, "V", "");

    }

    /**
     * Reloads without showing a progress dialog; the response still replaces the lists and
     * rebinds.
     */
    public void reload() {
        groupActions.loadGroupContacts(duduGroup.getGroupId(), 0);
    }

    /**
     * Returns the live list, so callers see later toggles.
     */
    public List<DuduContact> getSelectedContacts() {
        return selectedContacts;
    }
}
