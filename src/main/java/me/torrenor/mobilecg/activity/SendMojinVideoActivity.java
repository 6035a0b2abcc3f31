/*
 * Lets the user pick contacts and sends a recorded video to each of them. afterViews disables the
 * send button and shows a contacts fragment in selection mode. Once the fragment reports it has
 * loaded, a header with a search box, a play button and a snapshot frame is added to its list; the
 * frame is extracted in the background. The send button's enabled state is set from outside
 * through onNextBtnEnable. Send issues one message per selected contact and closes, and the
 * preview started with request code 600 closes this screen when it returns result code 1.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.ContactsFragment_;
import me.torrenor.mobilecg.listener.NormalCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_send_mojin)
public class SendMojinVideoActivity extends BaseActivity {

	@ViewById(R.id.txt_title_right)
	TextView mBtnRight;
	@ViewById(R.id.relative_title_right)
    RelativeLayout mLayoutRight;
	
	/**
	 * Path of the video used for the preview, for the snapshot frame and for every message sent.
	 */
	@Extra("mojin_mp4_path")
	String videoPath;
	@Extra("mojin_model_img_path")
	String mojinModelImage;
	@Bean(DuduMessageActions.class)
	IDuduMessageActions duduMessageActions;
	private FragmentManager mFragmentManager;
	ArrayList<DuduContact> contacts;
	
	private ContactsFragment_ mContactsFragment;
	
	@AfterViews
	void afterViews() {
		mFragmentManager = getSupportFragmentManager();
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText(R.string.contact_send);
		// Send stays disabled until the fragment calls onNextBtnEnable(true).
		mBtnRight.setEnabled(false);
		mLayoutRight.setEnabled(false);
		showAllContactsFragment();
	}
	
	  /**
	   * The fragment instance is reused, but its arguments are set on every call. "is_check"
	   * switches it into selection mode.
	   */
	  private void showAllContactsFragment() {
	        FragmentTransaction ft = mFragmentManager.beginTransaction();
	        if (mContactsFragment == null) {
	            mContactsFragment = new ContactsFragment_();
	        }
	        Bundle bundle=new Bundle();
	        bundle.putBoolean("is_check", true);
	        mContactsFragment.setArguments(bundle);
	        // Same slide-up and slide-down pair for enter/exit and for the back-stack pop
	        // animations.
	        ft.setCustomAnimations(R.anim.slide_self_bottom_2_top, R.anim.slide_self_top_2_bottom, R.anim.slide_self_bottom_2_top, R.anim.slide_self_top_2_bottom);
	        ft.replace(R.id.rl_fragment_container, mContactsFragment);
	        // Commits even after the activity state has been saved, accepting that this
	        // transaction may be lost on restore.
	        ft.commitAllowingStateLoss();
	        setTitleBarStyle();
	        // The header is built from this callback rather than directly, so it is only added
	        // once the fragment reports it has loaded.
	        mContactsFragment.setLoadedCallback(new NormalCallback() {
				
				@Override
				public void onCallback() {
					buildHeadView();
				}
	        });
	    }
	  
	  @SuppressLint("InflateParams")
	private void buildHeadView(){
		  View view = LayoutInflater.from(context).inflate(R.layout.layout_head_mojin_send, null);
		  final ImageView img_snapshot = (ImageView) view.findViewById(R.id.img_snapshot);
		  	final EditText edit = (EditText) view.findViewById(R.id.edit_search);
	        final ImageView mSearchEnableIcon = (ImageView) view.findViewById(R.id.search_enable);
	        final RelativeLayout mSearchDisableIcon = (RelativeLayout) view.findViewById(R.id.search_disable);
	        edit.addTextChangedListener(new TextWatcher() {

	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }

	            @Override
	            public void afterTextChanged(Editable s) {
	                // Every edit, including clearing the box, passes the trimmed text to the
	                // fragment's search.
	                String keyWord = edit.getText().toString().trim();
	                mContactsFragment.doSearch(keyWord);
	            }
	        });
	        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

	            @Override
	            public void onFocusChange(View v, boolean hasFocus) {
	                // Only gaining focus swaps the icons; losing focus leaves them as they are.
	                if (hasFocus) {
	                    mSearchEnableIcon.setVisibility(View.VISIBLE);
	                    mSearchDisableIcon.setVisibility(View.GONE);
	                }
	            }
	        });
	        view.findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					enterVideoPreview();
				}
			});
	        addHeaderIntoListView(view);
	        // Frame decoding runs off the UI thread; the bitmap is posted back through
	        // showVideoSnapImage.
	        getVideoSnapInBackground(img_snapshot);
	  }
	  
	  private void enterVideoPreview(){
		  final Intent preview = new Intent(context, PlayMojinVideoActivity_.class);
          preview.putExtra("mojin_mp4_path", videoPath);
          // Request code 600 matches the @OnActivityResult(600) handler below.
          startActivityForResult(preview, 600);
	  }
	
	  private void addHeaderIntoListView(View view){
		  if(mContactsFragment != null){
			  mContactsFragment.addHeaderView(view);
		  }
	  }
	  
	  @Background
	  void getVideoSnapInBackground(ImageView img){
		  MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
	      try {
	          mediaRetriever.setDataSource(videoPath);
	          // getFrameAtTime() with no time picks a representative frame and may give null,
	          // which then clears the image.
	          Bitmap bmp = mediaRetriever.getFrameAtTime();
	          showVideoSnapImage(img, bmp);
	      } finally {
	          try {
	              // Released in finally so the retriever is freed even when setDataSource throws;
	              // errors from release itself are swallowed.
	              mediaRetriever.release();
	          } catch (Exception ignored) {
	          }
	      }
	  }
	  
	  @UiThread
	  void showVideoSnapImage(ImageView img, Bitmap bmp){
		  img.setImageBitmap(bmp);
	  }
	  
	@Click(R.id.relative_title_right)
	void contactsClick() {
		contacts = (ArrayList<DuduContact>) mContactsFragment.getSelectedContacts();
		// With no selection nothing is sent, but the screen still closes.
		if (contacts != null && contacts.size() > 0) {
			for (DuduContact contact : contacts) {
				// One send per selected contact, each with the same video and model image paths.
				duduMessageActions.sendMojinVideoMessage(videoPath,mojinModelImage,contact.getDuduUid(),false,contact.getSetting());
			}
		}
		finish();
	}
	
	public void setTitleBarStyle() {
		setTitleText(R.string.title_select_contacts);
	}
	
	/**
	 * Both the layout, which carries the click handler, and the text are toggled so they look and
	 * act the same.
	 */
	public void onNextBtnEnable(boolean enable) {
        mLayoutRight.setEnabled(enable);
		mBtnRight.setEnabled(enable);
    }
	
	@Click(R.id.btn_back)
	void btnActionBack() {
		finish();
	}
	
	 @OnActivityResult(600)
	    void onResultPaly(int resultCode, Intent data) {
	        // Only result code 1 closes this screen; RESULT_OK (-1) or RESULT_CANCELED (0) from
	        // the preview keep it open.
	        if (resultCode == 1) {
	        	finish();
	        }
	    }
}
