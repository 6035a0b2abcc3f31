/*
 * Subclasses ContactSettingFragment to fill in its arguments, services, views and click handlers,
 * and to move result callbacks onto the main thread. In onCreate it reads the contact and origin
 * from the fragment arguments and obtains each helper object. In onViewCreated it binds the view
 * fields, attaches click listeners that forward to the base class's handlers, and then calls
 * afterViews. The three result callbacks post the base implementation to the main looper.
 * builder() returns FragmentBuilder_, which stores the arguments in a Bundle and attaches them to
 * a new instance.
 */
package me.torrenor.mobilecg.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.NicknameModifyView;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.ShortcutHandler_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ContactSettingFragment_
    extends ContactSettingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys. FragmentBuilder_ writes under them and injectFragmentArguments_ reads under
     * them, so both sides must use the same string.
     */
    public final static String CONTACT_ARG = "dudu_contact";
    public final static String FROM_ARG = "from";
    /**
     * Holds the root view from onCreateView until onDestroyView. findViewById searches only this
     * view, so lookups return null outside that span.
     */
    private View contentView_;
    /**
     * Collects the listeners registered during onCreate and calls them from onViewCreated once the
     * views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the runnables posted in the result callbacks always run on the
     * UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the active one, so registerOnViewChangedListener in init_
        // registers here. The previous notifier is put back after super.onCreate, which keeps
        // nested fragments from mixing their listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments and helpers are already set when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView this returns null. The null checks in
        // onViewChanged then skip the matching listener.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class wins. Otherwise fragment_contact_setting is inflated
        // with attachToRoot false, because the fragment manager adds the returned view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contact_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView so that later findViewById calls return null and
        // don't reach a detached view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is active. During onCreate that is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = MainApp_.getInstance();
        // Each helper receives the hosting activity and this fragment. getActivity() is already
        // available here because onCreate runs after attachment.
        eventSender = EventSender_.getInstance_(getActivity(), this);
        faceUtils = FaceUtils_.getInstance_(getActivity(), this);
        config = ConfigHandler_.getInstance_(getActivity(), this);
        network = NetworkUtils_.getInstance_(getActivity(), this);
        shortcutHandler = ShortcutHandler_.getInstance_(getActivity(), this);
        contactsActions = ContactsActions_.getInstance_(getActivity(), this);
        imageUtils = ImageUtils_.getInstance_(getActivity(), this);
        dbHandler = DBHandler_.getInstance_(getActivity(), this);
        dialogHandle = DialogHandle_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first, then the notifier calls onViewChanged on this fragment, which binds
        // the fields and finally calls afterViews.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactSettingFragment_.FragmentBuilder_ builder() {
        return new ContactSettingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the layout lacks the id, and the field then stays null. The
        // casts assume the layout uses these widget types.
        tvContactName = ((TextView) hasViews.findViewById(R.id.tv_contact_name));
        nickNameModifyView = ((NicknameModifyView) hasViews.findViewById(R.id.nickname_modify));
        contactThumb = ((CGImageView) hasViews.findViewById(R.id.contact_thumb));
        etNote = ((EditText) hasViews.findViewById(R.id.et_note));
        rlBlack = ((RelativeLayout) hasViews.findViewById(R.id.rl_black));
        checkStickTop = ((CheckBox) hasViews.findViewById(R.id.check_stick_top));
        imgAvatarRound = ((CGImageView) hasViews.findViewById(R.id.img_avatar_round));
        imgGender = ((IconFontTextView) hasViews.findViewById(R.id.img_gender));
        txtDelete = ((TextView) hasViews.findViewById(R.id.txt_delete));
        layoutInviteView = hasViews.findViewById(R.id.rl_invite_gorup);
        tvContactId = ((TextView) hasViews.findViewById(R.id.tv_contact_id));
        relativeSendToLauncher = ((RelativeLayout) hasViews.findViewById(R.id.relative_send_to_launcher));
        {
            // Each block repeats the lookup and adds a click listener only when the view exists.
            // The listener forwards to the base class handler, so the behaviour lives in
            // ContactSettingFragment.
            View view = hasViews.findViewById(R.id.relative_send_to_launcher);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactSettingFragment_.this.btnSendToLauncherClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.img_avatar_round);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactSettingFragment_.this.imgAvatarClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.txt_delete);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactSettingFragment_.this.btnDeleteContactClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_clear_history);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactSettingFragment_.this.btnClearHistoryClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.check_stick_top);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactSettingFragment_.this.checkStickTop();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_black);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactSettingFragment_.this.btnBlackClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_invite_gorup);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ContactSettingFragment_.this.btnInviteIntoGroupClick();
                    }

                }
                );
            }
        }
        // Called last, so afterViews sees every view field and click listener in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // With no arguments or a missing key, contact and from keep whatever the base class set
        // them to.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(CONTACT_ARG)) {
                contact = ((DuduContact) args_.getSerializable(CONTACT_ARG));
            }
            if (args_.containsKey(FROM_ARG)) {
                from = args_.getString(FROM_ARG);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void removeContactResultResp(final boolean isSucc) {
        // The result can arrive on any thread. Posting makes the base handler run later on the
        // main thread, so this method returns before the UI changes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the base method directly. A plain call would
                // re-enter this override and post again without end.
                ContactSettingFragment_.super.removeContactResultResp(isSucc);
            }

        }
        );
    }

    @Override
    public void setConversationTopResultResp(final boolean isSucc, final boolean isTop) {
        // Same main-thread posting as removeContactResultResp. The arguments are final so the
        // runnable can capture them.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactSettingFragment_.super.setConversationTopResultResp(isSucc, isTop);
            }

        }
        );
    }

    @Override
    public void setContactBlackResultResp(final DuduContact contact, final boolean isSucc, final boolean isBlack, final int fromType) {
        // Posts the contact and flags unchanged to the base handler on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ContactSettingFragment_.super.setContactBlackResultResp(contact, isSucc, isBlack, fromType);
            }

        }
        );
    }

    /**
     * Chained setters fill the inherited args Bundle, and build() hands that Bundle to a new
     * fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder <ContactSettingFragment_ .FragmentBuilder_, ContactSettingFragment>
    {


        @Override
        public ContactSettingFragment build() {
            // Always builds ContactSettingFragment_ even though the declared return type is the
            // base class. Only this subclass reads the arguments and binds the views.
            ContactSettingFragment_ fragment_ = new ContactSettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ContactSettingFragment_ .FragmentBuilder_ contact(DuduContact contact) {
            // A second call for the same key replaces the earlier value in the Bundle.
            args.putSerializable(CONTACT_ARG, contact);
            return this;
        }

        public ContactSettingFragment_ .FragmentBuilder_ from(String from) {
            args.putString(FROM_ARG, from);
            return this;
        }

    }

}
