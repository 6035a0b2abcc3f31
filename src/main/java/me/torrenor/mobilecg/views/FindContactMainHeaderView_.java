package me.torrenor.mobilecg.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.fragment.events.IContactSearchEvent;
import me.torrenor.mobilecg.fragment.events.IFindContactEvent;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates layout_find_contact_main_header into FindContactMainHeaderView, fills the contacts
 * actions (with this view as their view) and the activity's search and find events, binds the
 * search field, the empty text and the entry clicks, and posts the search result to the main
 * looper.
 */
public class FindContactMainHeaderView_ extends FindContactMainHeaderView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public FindContactMainHeaderView_(Context context) {
        super(context);
        init_();
    }

    public FindContactMainHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Built in code, so onFinishInflate is called here to inflate the layout.
     */
    public static FindContactMainHeaderView build(Context context) {
        FindContactMainHeaderView_ instance = new FindContactMainHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FindContactMainHeaderView build(Context context, AttributeSet attrs) {
        FindContactMainHeaderView_ instance = new FindContactMainHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_find_contact_main_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        contactsActions = ContactsActions_.getInstance_(getContext(), this);
        contactSearchEvent = ReflectInterfaceProxy.newInstance(IContactSearchEvent.class, getContext());
        findContactEvent = ReflectInterfaceProxy.newInstance(IFindContactEvent.class, getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editSearch = (EditText) hasViews.findViewById(R.id.edit_find_contact);
        txtEmpty = (TextView) hasViews.findViewById(R.id.txt_find_empty);
        {
            View view = hasViews.findViewById(R.id.btn_find_search);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FindContactMainHeaderView_.this.searchClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_find_local);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FindContactMainHeaderView_.this.localClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_find_qrcode);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FindContactMainHeaderView_.this.qrCodeClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_find_radar);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FindContactMainHeaderView_.this.radarClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_find_invite);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FindContactMainHeaderView_.this.inviteClick();
                    }
                });
            }
        }
    }

    @Override
    public void fetchContactInfoResultResp(final int rescode, final DuduContact[] contacts, final DuduGroup[] groups) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                FindContactMainHeaderView_.super.fetchContactInfoResultResp(rescode, contacts, groups);
            }
        });
    }
}
