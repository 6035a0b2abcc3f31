/*
 * Shows a country list the user can filter by name prefix and jump through with a side letter bar,
 * then hands the chosen country back to the caller. afterViews wires the views and starts a
 * background load. Both loadCountryData and doSearch hand their list to notifyDataAdapter on the
 * UI thread, which resets the letter-position cache and the slide-bar letters. onSearch cancels
 * any running "searchTask" before starting another, and search results are kept per keyword in a
 * weak map. Picking an item and going back both end in handleBackpress, which always returns
 * RESULT_OK and adds extras only when a country was chosen.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.CountryAdapter;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.util.CountryUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.ICountryUtils;
import me.torrenor.mobilecg.views.SlideBarBaseView;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(value = R.layout.activity_country_list)
public class SelectCountryActivity extends BaseActivity implements SlideBarBaseView.onSlideBarBaseViewFlipListener {

    @ViewById(R.id.slideBarBaseViewCountry)
    SlideBarBaseView slideBarCountry;
    @ViewById(R.id.lstCountry)
    ListView mListCountry;
    @Bean
    CountryAdapter countryAdapter;
    @Bean(value = DBHandler.class, invocationHandler = BeanLogger.class)
    IDBHandler dbHandler;
    @Bean(CountryUtils.class)
    ICountryUtils countryUtils;

    @ViewById(R.id.edit_search)
    EditText mViewSerach;
    @ViewById(R.id.search_enable)
    ImageView mSearchEnableIcon;
    @ViewById(R.id.search_disable)
    RelativeLayout mSearchDisableIcon;
    @ViewById(R.id.rl_root)
    RelativeLayout rlRoot;
    @ViewById(R.id.txt_title)
    TextView mTitle;
    
    private TextView txtOverlay;
    /**
     * Maps a slide-bar letter to the list index the adapter found for it; notifyDataAdapter clears
     * it because the indexes only hold for the list that was current when they were looked up.
     */
    private WeakHashMap<String, Integer> positionsCache = new WeakHashMap<String, Integer>();
    /**
     * Keyword to filtered list, read and written from background search threads, hence the
     * synchronized blocks; weak keys mean an entry may disappear and the search is simply
     * recomputed.
     */
    private WeakHashMap<String, List<CountryData>> searchResultCache = new WeakHashMap<String, List<CountryData>>();
    /**
     * Both this and whoeCounrtyWithoutGroup get the same list in loadCountryData and stay null
     * until that background load finishes.
     */
    private List<CountryData> wholeCountryData = null;
    private CountryData mCountrySelected = null;
    private List<CountryData> whoeCounrtyWithoutGroup = null;
    /**
     * Set to false on item selection so clearing the search text there does not trigger a new
     * filter.
     */
    private boolean shouldDoSearch = true;

    @SuppressLint("InflateParams")
	@AfterViews
    void afterViews() {
    	initView();
    	
    	// The overlay is inflated without a parent, then added centred in rlRoot and kept hidden
    	// until onFlip shows the current letter.
    	txtOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        txtOverlay.setVisibility(View.GONE);
        rlRoot.addView(txtOverlay, lp);
    	
        countryAdapter.init();
        mListCountry.setAdapter(countryAdapter);
        // Runs in the background and returns at once; the list stays empty until notifyDataAdapter
        // delivers the loaded countries.
        loadCountryData();
        slideBarCountry.setTextColor(
        		getResources().getColor(R.color.txt_title),
        		getResources().getColor(R.color.col_next_disable));
        slideBarCountry.setFlipListener(this);
        
        mViewSerach.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mSearchEnableIcon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
	            mSearchDisableIcon.setVisibility(!hasFocus ? View.VISIBLE : View.GONE);
			}
		});
        
        mViewSerach.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
	            // Only the Enter key's ACTION_UP closes the keyboard and is consumed; ACTION_DOWN
	            // and other keys return false and pass through.
	            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
	            	Utils.autoCloseKeyboard(SelectCountryActivity.this, mViewSerach);
	                consumed = true;
	            }
	            return consumed;
			}
        });
    }

    private void initView(){
    	mTitle.setText(R.string.select_region);
    	mViewSerach.setText("");
    }
    
    @ItemClick(R.id.lstCountry)
    void onCounrtySelected(int i) {
    	// Items that are not CountryData are ignored, so the screen stays open.
    	Object obj = mListCountry.getAdapter().getItem(i);
    	if(obj instanceof CountryData){
    		// prevent alter list
    		shouldDoSearch = false;
    		mViewSerach.setText("");
    		mCountrySelected = (CountryData)obj;
    		handleBackpress();
    	}
    }
    
    @AfterTextChange(R.id.edit_search)
    void onSearch(Editable text, TextView view){
    	if(shouldDoSearch){
    		String keyWorld = text.toString().trim();
    		// Interrupts an in-flight search so a slower result for an older keyword, say "ch"
    		// after typing "chi", cannot overwrite the newer one.
    		BackgroundExecutor.cancelAll("searchTask", true);
    		// A blank or whitespace-only keyword restores the whole list without searching.
    		if(TextUtils.isEmpty(keyWorld)){
    			notifyDataAdapter(wholeCountryData);
    		}else{
    			doSearch(keyWorld);
    		}
    	}
    }

    @Background
    void loadCountryData() {
        List<CountryData> countrys = countryUtils.getAllCountries();
        if (countrys != null) {
        	whoeCounrtyWithoutGroup = countrys;
        	wholeCountryData = countrys;
            this.notifyDataAdapter(countrys);
        }
    }
    
    @Background(id = "searchTask")
	void doSearch(String keyWord) {
    	List<CountryData> searchData;
    	synchronized (searchResultCache) {
    		searchData = searchResultCache.get(keyWord);
    	}
    	// On a cache miss, a case-insensitive prefix match on the English or local name: "ch"
    	// keeps a country whose English name starts with "China".
    	if(searchData == null){
    		// Searching before the country load has finished yields no result and leaves the list
    		// unchanged.
    		if(whoeCounrtyWithoutGroup == null){
    			return;
    		}
    		ArrayList<CountryData> firstSeachResult = new ArrayList<CountryData>();
    		for(CountryData country : whoeCounrtyWithoutGroup){
    			// Checked on each country so cancelAll stops the loop early; a cancelled search
    			// returns before caching a partial result.
    			if(Thread.currentThread().isInterrupted()){
    				return;
    			}
    			if(Utils.toLowerCase(country.getNameEn()).startsWith(Utils.toLowerCase(keyWord)) 
    					|| Utils.toLowerCase(country.getNameLocal()).startsWith(Utils.toLowerCase(keyWord))){
    				firstSeachResult.add(country);
    			}
    		}
    		searchData = firstSeachResult;
    		synchronized (searchResultCache) {
    			searchResultCache.put(keyWord, searchData);
    		}
    	}
    	// A result taken from the cache is also dropped if the search was cancelled in the
    	// meantime.
    	if(Thread.currentThread().isInterrupted()){
    		return;
    	}
    	notifyDataAdapter(searchData);
	}

    @UiThread
	void notifyDataAdapter(List<CountryData> countries) {
		positionsCache.clear();
		countryAdapter.setData(countries);
		countryAdapter.notifyDataSetChanged();
		setSlideBarLetters(countries);
	}

	/**
	 * Collects the distinct first characters of the English names, using the HashMap's keys as a
	 * set, so "Chad", "China", "Cuba" give just "C"; the order passed to the slide bar follows the
	 * HashMap, not the alphabet.
	 */
	private void setSlideBarLetters(List<CountryData> datas) {
        if (datas != null) {
            Map<String, Integer> maps = new HashMap<String, Integer>();
            for (CountryData data : datas)
                maps.put(data.getNameEn().substring(0, 1), 1);
            List<String> letters = new ArrayList<String>();
            Set<String> keySet = maps.keySet();
            for (String letter : keySet)
                letters.add(letter);
            slideBarCountry.setUsedIndexs(letters);
        }
    }


    @Override
    public void onFlip(int index, String mChar) {
        txtOverlay.setVisibility(View.VISIBLE);
        txtOverlay.setText(mChar);

        // Uses a cached index first; otherwise asks the adapter, and -1 means no entry for that
        // letter, so the overlay shows it but the list does not move.
        Integer indexInList = positionsCache.get(mChar);
		if (indexInList != null) {
			mListCountry.setSelection(indexInList);
		} else {
			indexInList = this.countryAdapter.findIndexOf(mChar);
			if (indexInList != -1) {
				positionsCache.put(mChar, indexInList);
				mListCountry.setSelection(indexInList);
			}
		}
    }

    @Override
    public void onFlipUp() {
        txtOverlay.setVisibility(View.GONE);
    }
    
    @Click(R.id.btn_back)
	void backPress() {
		handleBackpress();
	}
	
	@Override
	public void onBackPressed() {
		handleBackpress();
	}
	
	/**
	 * Code and id are turned into strings with + "". With no selection an empty intent is still
	 * returned as RESULT_OK.
	 */
	private void handleBackpress() {
		Intent intent = new Intent();
		if (mCountrySelected != null) {
			intent.putExtra("country", mCountrySelected.getNameEn());
			intent.putExtra("country_code", mCountrySelected.getCode() + "");
			intent.putExtra("country_abb", mCountrySelected.getAbb());
			intent.putExtra("country_id", mCountrySelected.getId() + "");
		}
		setResult(RESULT_OK, intent);
		finish();
	}
}
