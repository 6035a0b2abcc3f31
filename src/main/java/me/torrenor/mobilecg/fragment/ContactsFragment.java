/*
 * Shows a contact list grouped under letter headers, with two modes. In check mode a tap toggles a
 * contact's selection and updates the host's next button. Otherwise a tap opens MainActivity for
 * that contact and the row's right icon asks the call helper to call the contact. afterViews
 * styles the adapter, shows a progress dialog and asks contactActions for the grouped list.
 * getDuduContactWithGroupResp takes that list, binds it and updates the slide bar's letters, and a
 * ContactRefreshAllEvent asks for the list again. Typing in the search box runs a background
 * filter that binds a flat list without headers. The slide bar jumps to a letter's row and caches
 * that row's position.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.activity.FindContactActivity_;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.adapter.ContactListAdapter;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.events.ContactRefreshAllEvent;
import me.torrenor.mobilecg.fragment.events.IActivityNext;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.LetterHeader;
import me.torrenor.mobilecg.model.SerializableContactsArray;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.DialogHandle;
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
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_contacts)
public class ContactsFragment
    extends BaseFragment
    implements ContactListAdapter.ContactClickListener

{
    @App
    MainApp mApp;

    @ViewById(R.id.lstContcts)
    ListView mListContacts;

    @Bean
    ContactListAdapter mContactsAdapter;

    /**
     * Used both as the serial and id of doSearch and in cancelAll. A new keystroke therefore
     * cancels the search already queued or running before starting its own.
     */
    private static final String SEARCH_TASK = "ContactsFragment.searchTask";

    /**
     * true puts the list in selection mode: taps toggle selectedContacts and the host's next
     * button follows the selection size.
     */
    @FragmentArg("is_check")
    boolean isCheck = false;

    /**
     * Contacts that are already chosen. afterViews copies them into unSelectableContacts before
     * the first load.
     */
    @FragmentArg("dudu_contacts")
    SerializableContactsArray duduContacts;

    /**
     * Picks the white-on-dark row styling in afterViews and nothing else.
     */
    @FragmentArg("is_main_list")
    boolean isMainList = false;

    /**
     * Passed to every loadDuduContactsWithGroup call unchanged.
     */
    @FragmentArg("is_exclude_secretary")
    boolean isExcludeSecretary = true;

    /**
     * Set from getActivity() in afterViews. processNormalContacts uses it to build the Intent, so
     * it needs afterViews to have run first.
     */
    private Context context;

    // 底部menu处理
    @ContextEvent
    IActivityNext nextButtonEvent;

    /**
     * position cache 每个字母首字母在列表的位置，位置就是在adapter中的位置， 比如字母A时位置是10，从10开始是A，直到到字母B时停止
     * 这个是用来快速定位的。
     **/
    private WeakHashMap<String, Integer> positionsCache = new WeakHashMap<String, Integer>();

    /**
     * 有分组的完整联系人列表；
     */
    List<Object> localContactsWithGroup = new ArrayList<Object>();

    /**
     * 本地的查询记录,就是当输入process改变时，记录查询的结果
     */
    List<Object> searchWithoutGroup = new ArrayList<Object>();

    /**
     * 已选的联系人
     */
    private List<DuduContact> selectedContacts = new ArrayList<>();

    /**
     * 不可选的联系人
     */
    private final List<DuduContact> unSelectableContacts = new ArrayList<>();

    // --------------------------------------------------------------
    @ViewById(R.id.slideBarBaseViewContacts)
    SlideBarBaseView mSlideBar; // 快速滚动条

    @ViewById(R.id.edit_search)
    EditText mViewSerach; // 搜索输入框

    @ViewById(R.id.list_position)
    TextView mTxtListPostionHint; // 提示快速索引选定的字母提示

    @ViewById(R.id.txt_empty)
    TextView mTextViewEmptyContact;

    @ViewById(R.id.search_enable)
    ImageView mSearchEnableIcon; // 搜索输入框icon
    @ViewById(R.id.search_disable)
    RelativeLayout mSearchDisableIcon; // 搜索输入框icon

    // ---------------Service---------------------

    @Bean(ContactsActions.class)
    IContactsActions contactActions;

    @Bean(CallUtils.class)
    ICallUtils mCallUtils;

    // ---------------------------------------------

    @Bean(DialogHandle.class)
    IDialogHandle mDialogHandle;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(AnimUtils.class)
    IAnimUtils mAnim;

    /**
     * 初始化组件 and Second View
     */
    @AfterViews
    void afterViews() {
        // Kept because getActivity() returns null once the fragment detaches, while a later click
        // may still build an Intent.
        context = getActivity();

        // init runs before the style setters below so they aren't overwritten.
        mContactsAdapter.init();
        if (!isMainList) {
            mContactsAdapter.setContactItemBackgroundColor(R.drawable.selector_btn_white); // 联系人列表item条目背景颜色
            mContactsAdapter.setViewSplitColor(R.color.bg_black_30); // 分割线颜色
            mContactsAdapter.setIndicatorBackgroundColor(R.color.bg_main); // 序列字母大写的背景
            mContactsAdapter.setIndicatorTextColor(R.color.A2); // 序列字母大写的颜色
        } else {
            mContactsAdapter.setRightThumbVisible(true); // 右侧图标的设置
            mContactsAdapter.setContactNameTextColor(R.color.bg_white); // 联系人姓名颜色
            mContactsAdapter.setContactItemBackgroundColor(R.drawable.selector_btn_white); // 联系人列表item条目背景颜色
            mContactsAdapter.setViewSplitColor(R.color.bg_white_30); // 分割线颜色
            mContactsAdapter.setIndicatorBackgroundColor(R.color.bg_black_30); // 序列字母大写的背景
            mContactsAdapter.setIndicatorTextColor(R.color.bg_white); // 序列字母的颜色
        }

        mContactsAdapter.setRightThumbText(R.string.font_img_contact_video);
        mContactsAdapter.setShowNickname(false);

        // Check mode keeps the per-row action image as a selection marker. The else branch hides
        // it and turns on the right-thumb click and touch handling used by contactActionClick.
        if (isCheck) {
            mContactsAdapter.setImageContactActionBackgroundEnabled(true);
        } else {

            mContactsAdapter.setImageContactActionVisible(false);
            mContactsAdapter.setSoundEffectsEnabled(false);
            mContactsAdapter.setRightThumbOnClickListenerEnabled(true);
            mContactsAdapter.setRightThumbOnTouchListenerEnabled(true);
        } // 联系人右侧箭头点击响应点击事件开启 and 右侧图标触摸时scrollview滚动禁止
        // and 触摸音效禁用 and
        // 右侧背景无效

        mListContacts.setAdapter(mContactsAdapter);

        mContactsAdapter.setContactClickListener(this);

        // Shows the progress dialog that getDuduContactWithGroupResp and bindTheListAndAdapter
        // close.
        loadLocalContactsStart();
        // Both null checks are needed: the argument may be missing, and the wrapper may hold no
        // array.
        if (duduContacts != null) {
            DuduContact[] contactsAlreadySelected = duduContacts.getContactsArray();
            if (contactsAlreadySelected != null) {
                unSelectableContacts.addAll(Arrays.asList(contactsAlreadySelected));
            }
        }
        // Both lists go to the loader so it can mark the rows. processSharedContacts skips rows
        // whose selectStatus is 2. getDuduContactWithGroupResp is the entry point that takes the
        // grouped result.
        contactActions.loadDuduContactsWithGroup(selectedContacts, unSelectableContacts, isExcludeSecretary);

        // SlideBar
        positionsCache = new WeakHashMap<String, Integer>();

        mSlideBar.setTextColor(getResources().getColor(R.color.A1),
                getResources().getColor(R.color.col_next_disable));
        mSlideBar.setIndexs(SlideBarBaseView.SPECIAL_CHAR_INDEX);

        mSlideBar.setFlipListener(new SlideBarFlipListener());

        mViewSerach.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // After focus is lost, the disabled icon comes back only if the box is empty.
                // Typed text keeps the enabled icon, and so does focus.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(mViewSerach.getText().toString())) {
                        mSearchEnableIcon.setVisibility(View.GONE);
                        mSearchDisableIcon.setVisibility(View.VISIBLE);
                    } else {
                        mSearchEnableIcon.setVisibility(View.VISIBLE);
                        mSearchDisableIcon.setVisibility(View.GONE);
                    }
                } else {
                    mSearchEnableIcon.setVisibility(View.VISIBLE);
                    mSearchDisableIcon.setVisibility(View.GONE);
                }

            }
        });

        // Sends the first state to the host. In check mode this is false, because selectedContacts
        // starts empty.
        enableNextButton();

        // Registered after the views and adapter are ready, so localContactsReceiver never runs on
        // a half-built fragment. It is undone in onDestroyView.
        eventSender.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventSender.unregister(this);
    }

    /**
     * 联系人列表点击处理函数
     * <p>
     * item 点击事件
     *
     * @param position
     */
    @ItemClick(R.id.lstContcts)
    void contactListItemClick(int position, View view) {
        // Turns a ListView position into an adapter index. For example, with 2 header rows a tap
        // at 5 becomes adapter item 3.
        position = position - mListContacts.getHeaderViewsCount();
        if (isCheck) {
            processSharedContacts(view, position);
            enableNextButton();
        } else {
            // In browse mode a fast double tap is dropped so only one MainActivity is started.
            // Check mode has no such guard, so each tap toggles.
            if (!Utils.isFastDoubleClick()) {
                // 正常处理
                processNormalContacts(position);
            }
        }
    }

    private void enableNextButton() {
        // Does nothing outside check mode, where nextButtonEvent is not used.
        if (isCheck)
            nextButtonEvent.onNextBtnEnable(selectedContacts.size() > 0);
    }

    private void processNormalContacts(int position) {
        Object item = mContactsAdapter.getItem(position);
        // Letter header rows and other non-contact items are ignored.
        if (!(item instanceof DuduContact)) {
            return;
        }
        DuduContact contact = (DuduContact) item;
        String uid = contact.getDuduUid();
        // A contact without a uid opens nothing.
        if (!Utils.isNull(uid)) {
            Intent intent = new Intent(context, MainActivity_.class);
            intent.putExtra("from", uid);
            startActivity(intent);
        }
    }

    private void processSharedContacts(View view, int position) {
        Object obj = mContactsAdapter.getItem(position);
        if (obj instanceof DuduContact) {
            DuduContact data = (DuduContact) obj;
            // 不可选的联系人
            if (data.getSelectStatus() == 2) {
                // Rows whose selectStatus is 2 can't be selected, so the tap doesn't change the
                // selection.
                return;
            }
            // The toggle depends on DuduContact's equals. The view changes together with the list
            // so the marker matches selectedContacts.
            if (selectedContacts.contains(data)) {
                selectedContacts.remove(data);
                mContactsAdapter.performContactSelect(view, position, false);
            } else {
                selectedContacts.add(data);
                mContactsAdapter.performContactSelect(view, position, true);
            }
        }
    }

    /**
     * 处理通知更新的消息(本地联系人通知更新时，才进行本地的查询)
     *
     * @param event 消息内容
     */
    @Subscribe
    public void localContactsReceiver(ContactRefreshAllEvent event) {
        //注意：在线程中去改变数据，:loadingData防止防止被重复的加入在Adapter中
        if (!loadingData) {
            // Skipped while getDuduContactWithGroupResp is filling localContactsWithGroup.
            // Reloading then would add the same rows to the adapter twice.
            contactActions.loadDuduContactsWithGroup(selectedContacts, unSelectableContacts, isExcludeSecretary);
        }
    }

    /**
     * 获取联系人对象已分组列表
     */
    @UiThread
    @ViewInterfaceMethod
    public void getDuduContactWithGroupResp(Object[] contactsWithGroup) {
        // The list is cleared in every case, so an empty or null response wipes the previous
        // contacts.
        mDialogHandle.closeProgressDialog();
        localContactsWithGroup.clear();
        if (contactsWithGroup == null || contactsWithGroup.length == 0) {
            // An empty result still binds an empty list, which shows the empty-contacts text, and
            // still fires the loaded callback.
            bindTheListAndAdapter(new ArrayList<Object>());
            notifyLoaded();
            return;
        }
        // loadingData is raised only while the list is filled and bound, and localContactsReceiver
        // checks it.
        loadingData = true;
        Collections.addAll(localContactsWithGroup, contactsWithGroup);
        bindTheListAndAdapter(localContactsWithGroup);
        // The slide bar is given only the letters that have a header row.
        changeIndexLetters(localContactsWithGroup);
        loadingData = false;
        notifyLoaded();
    }

    /**
     * One-shot hook. notifyLoaded clears it after the first load.
     */
    private NormalCallback loadedCallback;

    /**
     * The callback runs once, after the first contact list has arrived. A host uses it to add its
     * own header rows.
     */
    public void setLoadedCallback(NormalCallback loadedCallback) {
        this.loadedCallback = loadedCallback;
    }

    private void notifyLoaded() {
        if (loadedCallback != null) {
            // Cleared before the call, so the callback runs only once, even if it sets a new
            // callback or another load arrives.
            NormalCallback callback = loadedCallback;
            loadedCallback = null;
            callback.onCallback();
        }
    }

    /**
     * Adds a row above the contacts. contactListItemClick already takes header rows off the
     * position.
     */
    public void addHeaderView(View view) {
        mListContacts.addHeaderView(view);
    }


    private void changeIndexLetters(List<Object> datas) {
        if (datas != null) {
            // Letters keep list order. A list without headers gives an empty letter set.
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
     * 开始加载本地联系人对象
     */
    private void loadLocalContactsStart() {
        // Only opens the dialog. The load itself starts in afterViews right after this call.
        mDialogHandle.showProgressDialog(getActivity(), R.string.tip_dialog_waiting);
    }

    /**
     * 绑定数据到UI
     *
     * @param cacheWithGroup
     */
    @UiThread
    void bindTheListAndAdapter(List<Object> cacheWithGroup) {
        // 关闭转滚对话框
        mDialogHandle.closeProgressDialog();

        // Decides whether the empty text shows from the list being bound, whether that is the
        // grouped list or search results.
        if (cacheWithGroup.size() < 1) {
            mTextViewEmptyContact.setVisibility(View.VISIBLE);
        } else {
            mTextViewEmptyContact.setVisibility(View.GONE);
        }
        // 绑定数据到适配器
        positionsCache.clear();
        // The cached jump positions are cleared first, because the new data moves the header rows.
        // Note that the adapter receives the list object itself, not a copy made here.
        mContactsAdapter.setData(cacheWithGroup);
    }

    @UiThread
    void showEmptyLayout() {
        // Only shows the empty text and leaves the list data as it is.
        mTextViewEmptyContact.setVisibility(View.VISIBLE);
    }

    /**
     * Set and cleared on the UI thread in getDuduContactWithGroupResp and read by
     * localContactsReceiver.
     */
    private boolean loadingData = false;

    /**
     * ************************************************************************
     * 搜索部分
     * <p>
     * 搜索输入框事件触发 从搜索输入框中获取内容，然后从联系人本地列表中匹配，返回相同内容的联系人对象
     *
     * @param s
     * @param txt
     */
    @AfterTextChange(R.id.edit_search)
    void onSearch(Editable s, TextView txt) {
        // Example: typing "a" then "ab" cancels the "a" search and queues "ab". Clearing the box
        // cancels searches and rebinds the full grouped list with nicknames hidden.
        String process = s.toString();
        BackgroundExecutor.cancelAll(SEARCH_TASK, true); // 关闭当前搜索任务
        if (TextUtils.isEmpty(process)) {
            mContactsAdapter.setShowNickname(false);
            // Locks on the same list that doSearch iterates, so the rebind doesn't overlap a
            // running filter.
            synchronized (localContactsWithGroup) {
                bindTheListAndAdapter(localContactsWithGroup);
            }
        } else {
            // Nicknames are shown while searching, since a match may come from the nickname.
            mContactsAdapter.setShowNickname(true);
            doSearch(process);
        }
    }

    @Background(serial = SEARCH_TASK, id = SEARCH_TASK)
    public void doSearch(String process) {
        // The one shared results list is reset for each search.
        searchWithoutGroup.clear();
        // 搜索本地联系人列表,去掉所有标题项
        synchronized (localContactsWithGroup) {
            // Only DuduContact items are tested, so the result is flat, without letter headers.
            for (Object obj : localContactsWithGroup) {
                if (obj instanceof DuduContact) {
                    if (((DuduContact) obj).fitSearch(process)) {
                        searchWithoutGroup.add(obj);
                    }
                }
            }
        }
        // bindTheListAndAdapter is @UiThread, so the binding itself is moved onto the main thread.
        synchronized (this) {
            bindTheListAndAdapter(searchWithoutGroup);
        }
    }

    /**
     * 底部点击事件 and ClickAddContact
     */
    @Click(R.id.imgAddContact)
    public void ClickAddContact() {
        // CLEAR_TOP reuses an existing FindContactActivity in the task instead of stacking a new
        // one.
        Intent intent = new Intent(getActivity(), FindContactActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mAnim.openActivity(intent);
    }

    /**
     * 联系人右侧按钮点击事件，拨向联系人的电话
     *
     * @param adapterItem 一行item的数据
     * @param view        点击的Button
     */
    @Override
    public void contactActionClick(Object adapterItem, View view) {
        // Header rows and null items are ignored. Only a contact row starts a call.
        if (adapterItem != null && adapterItem instanceof DuduContact) {
            DuduContact contact = (DuduContact) adapterItem;
            mCallUtils.requestCallFromOtherActivity(contact.getDuduUid(), contact, "V", "");
        }
    }

    /**
     * Returns the live list, so the caller later sees toggles made after this call.
     */
    public List<DuduContact> getSelectedContacts() {
        return selectedContacts;
    }


    /*****************************************************************************
     * SlideBar
     ********************************************************************************/

    /**
     * 滚动器翻动监听器
     */
    class SlideBarFlipListener implements SlideBarBaseView.onSlideBarBaseViewFlipListener {

        /**
         * Shows the chosen letter and scrolls the list to that letter's header row.
         */
        @Override
        public void onFlip(int flipIndex, String indexString) {
            // 显示提示词标签
            mTxtListPostionHint.setVisibility(View.VISIBLE);
            // 修改提示词
            mTxtListPostionHint.setText(indexString);

            // 联系人列表根据提示词跳转
            Integer position = positionsCache.get(indexString);
            // A cache hit already includes the header count, so it is used directly.
            if (position != null) {
                mListContacts.setSelection(position);
            } else if (mContactsAdapter.getData() != null) {
                // findIndexOf gives an adapter index or -1 when the letter has no row. With no
                // match the list doesn't move.
                position = mContactsAdapter.findIndexOf(indexString);
                if (position != -1) {
                    // Adds the header rows. For example, 'C' at adapter index 10 with 1 header row
                    // scrolls to 11, and 11 is cached.
                    position += mListContacts.getHeaderViewsCount();
                    positionsCache.put(indexString, position);
                    mListContacts.setSelection(position);
                }
            }
        }

        @Override
        public void onFlipUp() {
            // 隐藏提示词标签
            mTxtListPostionHint.setVisibility(View.GONE);
        }

    }

}
