/*
 * Supplies the fragment's runtime wiring: in onCreate it injects the helper beans, the string and
 * a proxy over the activity, and registers two local broadcast receivers. When the view is
 * created, onViewChanged binds the view fields, attaches the row click listener and only then
 * calls afterViews, so afterViews always sees bound views. The three reply methods are overridden
 * to post the parent's handling to the main looper, so they may be called from any thread. Both
 * receivers registered in onCreate are unregistered in onDestroy.
 */
package me.torrenor.mobilecg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.adapter.NewFriendContactsAdapter_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.fragment.events.INewContactEvent;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.LocalMessageUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class NewFriendContactsFragment_
  extends NewFriendContactsFragment
  implements HasViews, OnViewChangedListener
{

  private View contentView_;
  /**
   * Collects this instance's view listeners while init_ runs, and is told to notify them once the
   * view exists.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final IntentFilter intentFilter1_ = new IntentFilter();
  private Handler handler_ = new Handler(Looper.getMainLooper());
  private final IntentFilter intentFilter2_ = new IntentFilter();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This instance's notifier is swapped in while init_ runs, so registerOnViewChangedListener
    // attaches to it; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so every injected field is set before any parent lifecycle code
    // uses it.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // getActivity is used here, so the fragment must already be attached when onCreate runs.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(acceptReceiverReceiver_, intentFilter1_);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contactRequestRefreshReceiver_, intentFilter2_);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Returns null before onCreateView or after onDestroyView, so any binding done then yields null
   * views.
   */
  @Override
  public View findViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the parent is used if there is one; only when it returns null is the fragment
    // layout inflated.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_contact_listview, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Clearing the view makes findViewById return null afterwards instead of views from the old
    // layout.
    contentView_ = null;
    super.onDestroyView();
  }

  /**
   * Needs an attached activity, because every bean and the string resource are obtained through
   * getActivity.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    defaultNic = getActivity().getResources().getString(R.string.contact_reqeust);
    mApp = MainApp_.getInstance();
    notifyUtils = NotifyUtils_.getInstance_(getActivity(), this);
    adapter = NewFriendContactsAdapter_.getInstance_(getActivity(), this);
    dbHandler = DBHandler_.getInstance_(getActivity(), this);
    contactsActions = ContactsActions_.getInstance_(getActivity(), this);
    contactInfoUtils = ContactInfoUtils_.getInstance_(getActivity(), this);
    localMesssageUtils = LocalMessageUtils_.getInstance_(getActivity(), this);
    groupActions = GroupActions_.getInstance_(getActivity(), this);
    dialogHandle = DialogHandle_.getInstance_(getActivity(), this);
    eventSender = EventSender_.getInstance_(getActivity(), this);
    // Filter 1 feeds acceptReceiver, and filter 2 feeds contactRequestRefresh with two actions.
    intentFilter1_.addAction("me.torrenor.mobilecg_add_friend_success");
    intentFilter2_.addAction("me.torrenor.mobilecg_new_contact_request_change");
    intentFilter2_.addAction("me.torrenor.mobilecg_send_contact_request");
    // The activity is wrapped in a proxy of INewContactEvent, and the fragment's calls on
    // newContactEvent go through it.
    newContactEvent = org.androidannotations.api.ReflectInterfaceProxy.newInstance(INewContactEvent.class, getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged, which binds views and runs afterViews.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static NewFriendContactsFragment_.FragmentBuilder_ builder() {
    return new NewFriendContactsFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    emptyLayout = ((RelativeLayout) hasViews.findViewById(me.torrenor.mobilecg.R.id.empty_layout));
    mViewEmpty = ((TextView) hasViews.findViewById(me.torrenor.mobilecg.R.id.tv_empty_tips));
    mViewEmptyHint = ((TextView) hasViews.findViewById(me.torrenor.mobilecg.R.id.empty_txt_hint));
    mContanctslist = ((XListView) hasViews.findViewById(me.torrenor.mobilecg.R.id.lv_contacts));
    {
      // The raw list position is forwarded unchanged; contactListItemClick applies the offset of
      // one.
      View view = hasViews.findViewById(me.torrenor.mobilecg.R.id.lv_contacts);
      if (view!= null) {
        ((AdapterView<?> ) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {


          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NewFriendContactsFragment_.this.contactListItemClick(position);
          }
        }
        );
      }
    }
    // Called last, after every view field and the click listener are in place.
    afterViews();
  }

  @Override
  public void onDestroy() {
    // Unregistering here pairs with registration in onCreate, so no receiver outlives the
    // fragment.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(acceptReceiverReceiver_);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contactRequestRefreshReceiver_);
    super.onDestroy();
  }

  @Override
  public void updateContactRemarkNicknameResp(final boolean isSucc) {
    // Returns at once, and the parent method runs later on the main thread with the captured
    // arguments. The same pattern is used for the other two reply methods.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        NewFriendContactsFragment_.super.updateContactRemarkNicknameResp(isSucc);
      }
    }
    );
  }

  @Override
  public void approveGroupContactResult(final GroupContactRecord groupContactRecord, final String groupId, final int status, final int maxContactsInGroup) {
    handler_.post(new Runnable() {


      @Override
      public void run() {
        NewFriendContactsFragment_.super.approveGroupContactResult(groupContactRecord, groupId, status, maxContactsInGroup);
      }
    }
    );
  }

  @Override
  public void processAcceptContactResp(final int status, final DuduContact contact, final String className) {
    handler_.post(new Runnable() {


      @Override
      public void run() {
        NewFriendContactsFragment_.super.processAcceptContactResp(status, contact, className);
      }
    }
    );
  }

  /**
   * Builds the fragment subclass rather than the base class, so injection and receivers are set
   * up, and then passes it the collected arguments.
   */
  public static class FragmentBuilder_
    extends org.androidannotations.api.builder.FragmentBuilder<NewFriendContactsFragment_.FragmentBuilder_, NewFriendContactsFragment>
  {


    @Override
    public NewFriendContactsFragment build() {
      NewFriendContactsFragment_ fragment_ = new NewFriendContactsFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

  /**
   * Passes the whole intent on to acceptReceiver, which reads the "from" extra.
   */
  private final BroadcastReceiver acceptReceiverReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      NewFriendContactsFragment_.this.acceptReceiver(intent);
    }
  }
  ;
  /**
   * Drops the intent and only triggers the list reload.
   */
  private final BroadcastReceiver contactRequestRefreshReceiver_ = new BroadcastReceiver() {


    @Override
    public void onReceive(Context context, Intent intent) {
      NewFriendContactsFragment_.this.contactRequestRefresh();
    }
  }
  ;

}
