package me.torrenor.mobilecg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.fragment.events.IActivityNext;
import me.torrenor.mobilecg.fragment.events.IGroupInfoReadyNext;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.SDCard_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.crop.Crop;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the avatar argument, beans, views and clicks of GroupInfoInputFragment, dispatches the
 * gallery and crop results and posts the upload reply to the main looper.
 */
public class GroupInfoInputFragment_
    extends GroupInfoInputFragment
    implements HasViews, OnViewChangedListener
{

    public static final String AVATAR_LOCAL_PATH_ARG = "pic_path";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current while init_ registers this fragment, then the
        // previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The annotated layout is inflated only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_group_info_input, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = MainApp_.getInstance();
        systemActions = SystemActions_.getInstance_(getActivity(), this);
        faceUtils = FaceUtils_.getInstance_(getActivity(), this);
        groupActions = GroupActions_.getInstance_(getActivity(), this);
        fileHandler = FileHandler_.getInstance_(getActivity(), this);
        fileUtils = FileUtils_.getInstance_(getActivity(), this);
        network = NetworkUtils_.getInstance_(getActivity(), this);
        sdCard = SDCard_.getInstance_(getActivity(), this);
        nextButtonEvent = ReflectInterfaceProxy.newInstance(IActivityNext.class, getActivity());
        groupInfoReadyNext = ReflectInterfaceProxy.newInstance(IGroupInfoReadyNext.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GroupInfoInputFragment_.FragmentBuilder_ builder() {
        return new GroupInfoInputFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivAvatar = ((CGImageView) hasViews.findViewById(R.id.iv_avatar));
        editGroupName = ((EditText) hasViews.findViewById(R.id.edit_group_name));
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.edit_group_name));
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
                        GroupInfoInputFragment_.this.afterTextChange();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.avatar);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupInfoInputFragment_.this.avatarClick();
                    }
                });
            }
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(AVATAR_LOCAL_PATH_ARG)) {
                avatarLocalPath = args_.getString(AVATAR_LOCAL_PATH_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ReqCode.GALLERY:
                GroupInfoInputFragment_.this.onResultOfGallery(resultCode, data);
                break;
            case Crop.REQUEST_CROP:
                GroupInfoInputFragment_.this.onResultOfCropImage(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void uploadAvatarResp(final String url) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupInfoInputFragment_.super.uploadAvatarResp(url);
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GroupInfoInputFragment_.FragmentBuilder_, GroupInfoInputFragment>
    {

        @Override
        public GroupInfoInputFragment build() {
            GroupInfoInputFragment_ fragment_ = new GroupInfoInputFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GroupInfoInputFragment_.FragmentBuilder_ avatarLocalPath(String avatarLocalPath) {
            args.putString(AVATAR_LOCAL_PATH_ARG, avatarLocalPath);
            return this;
        }
    }
}
