package me.torrenor.mobilecg.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.adapter.LocalContactAdapter;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.fragment.events.IActivityCloseEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.listener.NextStep;
import me.torrenor.mobilecg.model.LetterHeader;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.views.SlideBarBaseView;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.fragment_local_contact)
public class LocalContactFragment extends BaseFragment implements NextStep {

    private static final String SEARCH_TASK = "LocalContactFragment.searchTask";
    @FragmentArg("is_check")
    boolean isFromShare;
    @FragmentArg("game_id")
    int gameId;
    @App
    MainApp app;

    @Bean(ContactsActions.class)
    IContactsActions mContactActions;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @Bean
    LocalContactAdapter mAdapter;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @ViewById(R.id.lst_invite_friend)
    ListView lstInviteFriend;

    @ViewById(R.id.txt_empty)
    TextView txtEmpty;

    @ViewById(R.id.slide_bar_base_view_local_contact)
    SlideBarBaseView mSlideBar;

    @ViewById(R.id.list_position)
    TextView txtListPostionHint;

    @ViewById(R.id.edit_search)
    EditText mViewSerach;

    @ViewById(R.id.search_disable)
    RelativeLayout mSearchDisableIcon;

    @ViewById(R.id.search_enable)
    ImageView mSearchEnableIcon;

    private List<String> shareNumbers;

    @ContextEvent
    IActivityCloseEvent activityCloseEvent;

    private List<Object> localContactsWithGroup = new ArrayList<>();
    private List<Object> searchWithoutGroup = new ArrayList<>();

    private boolean needRefresh = false;
    private boolean loadingData = false;

    /**
     * Letter to list position. Weak keys let entries vanish at any time, so onFlip always falls
     * back to searching the adapter.
     */
    private WeakHashMap<String, Integer> positionsCache;

    @AfterViews
    void afterViews() {
        mContactActions.uploadLocalContacts();
        mAdapter.init();
        // The adapter is attached before loading, so the response can bind straight into it.
        lstInviteFriend.setAdapter(mAdapter);
        mAdapter.setFromShare(this.isFromShare);
        // The progress dialog shown here is closed when the grouped result arrives in
        // getDuduContactWithGroupResp.
        loadLocalContactsStart();
        loadLocalContactsData();

        positionsCache = new WeakHashMap<>();

        mSlideBar.setTextColor(getResources().getColor(R.color.A1),getResources().getColor(R.color.col_next_disable));
        mSlideBar.setIndexs(SlideBarBaseView.SPECIAL_CHAR_INDEX);
        mSlideBar.setFlipListener(new SlideBarFlipListener());

        // Swaps the search icons so the enabled icon shows only while the field has focus.
        mViewSerach.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mSearchEnableIcon.setVisibility(View.VISIBLE);
                mSearchDisableIcon.setVisibility(View.GONE);
            } else {
                mSearchEnableIcon.setVisibility(View.GONE);
                mSearchDisableIcon.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void next() {
        sendInviteMsg();
    }

    @ItemClick(R.id.lst_invite_friend)
    void itemClick(int position) {
        Object item = mAdapter.getItem(position);
        if (item instanceof LocalContact) {
            mContactActions.createDuduContact((LocalContact) item);
        }
    }

    @ViewInterfaceMethod
    public void createDuduContactResp(DuduContact duduContact) {
        // goto chat
        Intent intent = new Intent(getContext(), MainActivity_.class);
        intent.putExtra("chat_type", "single_chat");
        intent.putExtra("from", duduContact.getDuduUid());
        intent.putExtra("from_entity", duduContact);
        intent.putExtra("from_local_list",true);
        startActivity(intent);
        // The host is asked to finish once the chat screen has been started.
        activityCloseEvent.onActivityFinishEvent();
    }

    public void sendInviteMsg() {
        // An empty selection only shows a toast, and no SMS is sent.
        shareNumbers = mAdapter.getSelectedPhones(true);

        if (Utils.isNull(shareNumbers)) {
            app.toast(R.string.need_at_least_one);
        }else {
            // Message is the invite text, a newline, the base URL, then "/ivt/" and the
            // URL-encoded id; for example, an id "a b" becomes "/ivt/a+b".
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.share_invite_content_plain));
            sb.append("\n");
            sb.append("https://api.invite-service.example");
            //append torrenor_id
            sb.append("/ivt/");
            String account = configHandler.getTorreNorId();
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // reached in practice.
                account = URLEncoder.encode(account,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(account);
            try {
                Utils.sendSms(getActivity(), shareNumbers, sb.toString());
            }catch (ActivityNotFoundException e2){
                app.toast(R.string.no_message_app_invite_friend_activity);
            }
        }
    }

    /**
     * Registered only between onResume and onPause, so broadcasts sent while the fragment is
     * paused are not seen. A refresh that arrives during a load is only flagged, and onSearch
     * performs it later once the search box is cleared.
     */
    @Receiver(actions = "me.torrenor.mobilecg_local_contact_refresh", local = true, registerAt = Receiver.RegisterAt.OnResumeOnPause)
    void localContactsReceiver(Intent intent) {
        if(this.loadingData){
            //don't start a new loadTask when currently is loading data
            this.needRefresh=true;
        }else {
            loadLocalContactsData();
        }
    }

    /**
     * load all local contacts
     */
    void loadLocalContactsData() {
        this.loadingData = true;
        this.needRefresh = false;
        mContactActions.loadAllLocalContactWithGroup();
    }

    @UiThread
    void showEmptyLayout(boolean isShow) {
        txtEmpty.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @UiThread
    @ViewInterfaceMethod
    public void getDuduContactWithGroupResp(Object[] result) {
        dialogHandle.closeProgressDialog();
        // The flag is cleared once any result arrives; an empty or null result shows the empty
        // text.
        this.loadingData = false;
        if (result != null && result.length != 0) {
            synchronized (localContactsWithGroup) {
                localContactsWithGroup.clear();
                Collections.addAll(localContactsWithGroup,result);
            }
            bindTheListAndAdapter(localContactsWithGroup);
            this.loadingData = false;
            changeIndexLetters(localContactsWithGroup);
        } else {
            showEmptyLayout(true);
        }
    }

    @UiThread
    void changeIndexLetters(List<Object> datas){
        if(datas!=null){
            List<String> letters=new ArrayList<>();
            for(Object data:datas){
                if(data instanceof LetterHeader){
                    letters.add(((LetterHeader) data).getLetter());
                }
            }
            mSlideBar.setUsedIndexs(letters);
        }
    }


    private void loadLocalContactsStart() {
        dialogHandle.showProgressDialog(getActivity(), R.string.tip_dialog_waiting);
    }

    @UiThread
    void bindTheListAndAdapter(List<Object> cacheWithGroup) {
        dialogHandle.closeProgressDialog();
        if (cacheWithGroup.size() < 1) {
            txtEmpty.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.GONE);
        }
        positionsCache.clear();
        mAdapter.setData(cacheWithGroup);
    }

    // filter the data when search txt is changed
    @AfterTextChange(R.id.edit_search)
    void onSearch(Editable text, TextView view) {
        String keyWord = text.toString().trim();
        // Cancels any queued or running search first so an older keyword cannot bind its results
        // after a newer one.
        BackgroundExecutor.cancelAll(SEARCH_TASK, true);
        // An empty keyword restores the grouped list, or reloads it when a refresh was flagged
        // while loading.
        if (TextUtils.isEmpty(keyWord)) {
            if(needRefresh&&!this.loadingData){
                loadLocalContactsData();
            }else {
                synchronized (localContactsWithGroup) {
                    bindTheListAndAdapter(localContactsWithGroup);
                }
            }
        } else {
            doSearch(keyWord);
        }
    }

    /**
     * Runs off the main thread; with the same serial id, searches never overlap, and
     * bindTheListAndAdapter posts back to the UI thread.
     */
    @Background(id = SEARCH_TASK,serial = SEARCH_TASK)
    void doSearch(String keyWord) {
        // The result is a flat list: letter headers are dropped and only matching LocalContact
        // rows are kept.
        searchWithoutGroup.clear();
        synchronized (localContactsWithGroup) {
            for (Object obj : localContactsWithGroup) {
                if (obj instanceof LocalContact) {
                    LocalContact localContact = (LocalContact) obj;
                    if (localContact.fitSearch(keyWord)) {
                        searchWithoutGroup.add(localContact);
                    }
                }
            }
        }
        synchronized (this) {
            bindTheListAndAdapter(searchWithoutGroup);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard so it does not stay open after the fragment leaves the screen.
        Utils.autoCloseKeyboard(getActivity(), mViewSerach);
    }

    class SlideBarFlipListener implements SlideBarBaseView.onSlideBarBaseViewFlipListener {
        @Override
        public void onFlip(int index, String mChar) {
            txtListPostionHint.setVisibility(View.VISIBLE);
            txtListPostionHint.setText(mChar);
            Integer indexInList=positionsCache.get(mChar);
            if(indexInList!=null){
                lstInviteFriend.setSelection(indexInList);
            }else{
                //positionsCache.get may return null
                if(mAdapter.getData()!=null){
                    indexInList=mAdapter.findIndexOf(mChar);
                    // findIndexOf gives -1 when the letter has no section, and then the list
                    // neither moves nor caches anything.
                    if(indexInList!=-1){
                        positionsCache.put(mChar,indexInList);
                        lstInviteFriend.setSelection(indexInList);
                    }
                }
            }
        }

        @Override
        public void onFlipUp() {
            txtListPostionHint.setVisibility(View.GONE);
        }

    }
}
