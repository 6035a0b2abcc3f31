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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FeedbackActions_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.util.DialogHandle_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the beans, views, text watcher, focus and clicks of NewFeedbackFragment, dispatches the
 * gallery result and posts the post result to the main looper.
 */
public class NewFeedbackFragment_
    extends NewFeedbackFragment
    implements HasViews, OnViewChangedListener
{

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
            contentView_ = inflater.inflate(R.layout.fragment_newfeedback, container, false);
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
        feedbackActions = FeedbackActions_.getInstance_(getActivity(), this);
        dialogHandle = DialogHandle_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewFeedbackFragment_.FragmentBuilder_ builder() {
        return new NewFeedbackFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layoutContent = ((RelativeLayout) hasViews.findViewById(R.id.relative_content));
        etFeedback = ((EditText) hasViews.findViewById(R.id.et_feedback));
        tvInPublic = ((TextView) hasViews.findViewById(R.id.tv_inpublic));
        imgAttach = ((ImageView) hasViews.findViewById(R.id.img_attach));
        imgAttachDelete = ((ImageView) hasViews.findViewById(R.id.img_attach_delete));
        btnPost = ((TextView) hasViews.findViewById(R.id.tv_feedback));
        viewMask = hasViews.findViewById(R.id.rl_mask);
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.et_feedback));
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
                        NewFeedbackFragment_.this.onContentChanged(s);
                    }
                });
            }
        }
        if (etFeedback != null) {
            etFeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    NewFeedbackFragment_.this.onContentFocusChange(view, hasFocus);
                }
            });
        }
        if (viewMask != null) {
            viewMask.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewFeedbackFragment_.this.maskClick();
                }
            });
        }
        if (tvInPublic != null) {
            tvInPublic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewFeedbackFragment_.this.inPublicClick();
                }
            });
        }
        if (imgAttach != null) {
            imgAttach.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewFeedbackFragment_.this.attachClick();
                }
            });
        }
        if (imgAttachDelete != null) {
            imgAttachDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewFeedbackFragment_.this.attachDeleteClick();
                }
            });
        }
        if (btnPost != null) {
            btnPost.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NewFeedbackFragment_.this.postClick();
                }
            });
        }
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ReqCode.GALLERY:
                NewFeedbackFragment_.this.onResultOfGallery(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void showPostFeedbackResult(final boolean resp) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                NewFeedbackFragment_.super.showPostFeedbackResult(resp);
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewFeedbackFragment_.FragmentBuilder_, NewFeedbackFragment>
    {

        @Override
        public NewFeedbackFragment build() {
            NewFeedbackFragment_ fragment_ = new NewFeedbackFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
