package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.CountryAdapter_;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.util.CountryUtils_;
import me.torrenor.mobilecg.views.SlideBarBaseView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the country list, search box and letter bar, loads and searches the countries on
 * BackgroundExecutor threads and refreshes the list on the main looper.
 */
public class SelectCountryActivity_
    extends SelectCountryActivity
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
        setContentView(R.layout.activity_country_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        countryAdapter = CountryAdapter_.getInstance_(this, this);
        dbHandler = DBHandler_.getInstance_(this, this);
        dbHandler = ((IDBHandler) BeanLogger.newInstance(dbHandler));
        countryUtils = CountryUtils_.getInstance_(this, this);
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

    public static SelectCountryActivity_.IntentBuilder_ intent(Context context) {
        return new SelectCountryActivity_.IntentBuilder_(context);
    }

    public static SelectCountryActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SelectCountryActivity_.IntentBuilder_(fragment);
    }

    public static SelectCountryActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SelectCountryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        slideBarCountry = ((SlideBarBaseView) hasViews.findViewById(R.id.slideBarBaseViewCountry));
        mListCountry = ((ListView) hasViews.findViewById(R.id.lstCountry));
        mViewSerach = ((EditText) hasViews.findViewById(R.id.edit_search));
        mSearchEnableIcon = ((ImageView) hasViews.findViewById(R.id.search_enable));
        mSearchDisableIcon = ((RelativeLayout) hasViews.findViewById(R.id.search_disable));
        rlRoot = ((RelativeLayout) hasViews.findViewById(R.id.rl_root));
        mTitle = ((TextView) hasViews.findViewById(R.id.txt_title));
        {
            AdapterView<?> view = ((AdapterView<?>) hasViews.findViewById(R.id.lstCountry));
            if (view != null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SelectCountryActivity_.this.onCounrtySelected(position);
                    }

                });
            }
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.edit_search));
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
                        SelectCountryActivity_.this.onSearch(s, view);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SelectCountryActivity_.this.backPress();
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
                    SelectCountryActivity_.super.loadCountryData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void doSearch(final String keyWord) {
        // The id lets a newer search cancel this one.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("searchTask", 0, "") {

            @Override
            public void execute() {
                try {
                    SelectCountryActivity_.super.doSearch(keyWord);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void notifyDataAdapter(final List<CountryData> countries) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SelectCountryActivity_.super.notifyDataAdapter(countries);
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelectCountryActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectCountryActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SelectCountryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SelectCountryActivity_.class);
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
