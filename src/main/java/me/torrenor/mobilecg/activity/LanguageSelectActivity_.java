package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.adapter.MultiLanguageAdapter_;
import me.torrenor.mobilecg.bean.MultiLanguageItem;
import me.torrenor.mobilecg.util.LanguageUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the language list and title bar, loads the languages on a BackgroundExecutor thread and
 * updates the list on the main looper.
 */
public class LanguageSelectActivity_
    extends LanguageSelectActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before the base onCreate runs, as the annotation processor orders it;
        // the layout is set last, and binding and the after-views methods run from there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_select_language);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        languageUtils = LanguageUtils_.getInstance_(this, this);
        multiLanguageAdapter = MultiLanguageAdapter_.getInstance_(this, this);
        systemActions = SystemActions_.getInstance_(this, this);
    }

    // Activity.findViewById is generic on this platform; this plain override is the View-returning
    // method that HasViews declares.
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LanguageSelectActivity_.IntentBuilder_ intent(Context context) {
        return new LanguageSelectActivity_.IntentBuilder_(context);
    }

    public static LanguageSelectActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new LanguageSelectActivity_.IntentBuilder_(fragment);
    }

    public static LanguageSelectActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LanguageSelectActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listLanguage = ((ListView) hasViews.findViewById(R.id.lv_language));
        mTitle = ((TextView) hasViews.findViewById(R.id.txt_title));
        mBtnDone = ((TextView) hasViews.findViewById(R.id.txt_title_right));
        mRightLayout = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
        {
            AdapterView<?> view = ((AdapterView<?>) hasViews.findViewById(R.id.lv_language));
            if (view != null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LanguageSelectActivity_.this.itemClick(position);
                    }

                });
            }
        }
        if (mRightLayout != null) {
            mRightLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LanguageSelectActivity_.this.changeLanguageClick();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.relative_left_title);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LanguageSelectActivity_.this.backClick();
                    }

                });
            }
        }
        // Runs last, once every view and listener is in place.
        afterViews();
    }

    @Override
    void loadCountryData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LanguageSelectActivity_.super.loadCountryData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void updateData(final List<MultiLanguageItem> datas) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LanguageSelectActivity_.super.updateData(datas);
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LanguageSelectActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LanguageSelectActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), LanguageSelectActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LanguageSelectActivity_.class);
            fragmentSupport_ = fragment;
        }

        // start() arrives here with -1. A fragment starts the activity itself, so the result goes
        // back to that fragment.
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }
}
