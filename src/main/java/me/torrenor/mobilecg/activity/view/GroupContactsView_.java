package me.torrenor.mobilecg.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.activity.GroupContactRemoveActivity_;
import me.torrenor.mobilecg.activity.GroupContactsActivity_;
import me.torrenor.mobilecg.activity.SelectContactsActivity;
import me.torrenor.mobilecg.activity.SelectContactsActivity_;
import me.torrenor.mobilecg.activity.view.interfaces.ISettingActivity;
import me.torrenor.mobilecg.adapter.GroupContactAdapter;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.model.ContactActionItem;
import me.torrenor.mobilecg.model.SerializableContactsArray;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.ContactInfoUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IContactInfoUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills GroupContactsView's beans, inflates and binds view_group_contact once, wires its clicks and
 * item clicks, and moves its UI-thread methods onto the main thread.
 */
public class GroupContactsView_ extends GroupContactsView implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate runs from build() and from a layout inflater; this keeps the binding to one pass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public GroupContactsView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views built in code get no framework onFinishInflate, so build() calls it to bind the views.
     */
    public static GroupContactsView build(Context context) {
        GroupContactsView_ instance = new GroupContactsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_group_contact, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        contactAdapter = me.torrenor.mobilecg.adapter.GroupContactAdapter_.getInstance_(getContext(), this);
        contactInfoUtils = me.torrenor.mobilecg.util.ContactInfoUtils_.getInstance_(getContext(), this);
        analyticsUtils = me.torrenor.mobilecg.util.AnalyticsUtils_.getInstance_(getContext(), this);
        groupActions = me.torrenor.mobilecg.actions.GroupActions_.getInstance_(getContext(), this);
        dialogHandle = me.torrenor.mobilecg.util.DialogHandle_.getInstance_(getContext(), this);
        settingActivity = org.androidannotations.api.ReflectInterfaceProxy.newInstance(me.torrenor.mobilecg.activity.view.interfaces.ISettingActivity.class, getContext());
        app = me.torrenor.mobilecg.MainApp_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        android.widget.AdapterView<?> view_gv_group_contact = ((android.widget.AdapterView<?>) hasViews.findViewById(R.id.gv_group_contact));
        if (view_gv_group_contact != null) {
            view_gv_group_contact.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    GroupContactsView_.this.itemClick(position);
                }
            });
        }
        gvGroupContacts = ((android.widget.GridView) hasViews.findViewById(R.id.gv_group_contact));
        tvContactsMore = ((android.widget.TextView) hasViews.findViewById(R.id.tv_contacts_more));
        View view_tv_contacts_more = hasViews.findViewById(R.id.tv_contacts_more);
        if (view_tv_contacts_more != null) {
            view_tv_contacts_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupContactsView_.this.showAllContactsClick();
                }
            });
        }
    }

    @Override
    void getDuduGroupContactsAllResp(final DuduGroupContact[] duduGroupContacts, final int groupMemCount) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GroupContactsView_.super.getDuduGroupContactsAllResp(duduGroupContacts, groupMemCount);
            }
        });
    }

    @Override
    void getDuduGroupContactsResp(final DuduGroupContact[] duduGroupContacts, final int groupMemCount) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GroupContactsView_.super.getDuduGroupContactsResp(duduGroupContacts, groupMemCount);
            }
        });
    }

}
