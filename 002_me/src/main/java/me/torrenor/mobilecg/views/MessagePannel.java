package me.torrenor.mobilecg.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.MessagePannelAdapter;
import me.torrenor.mobilecg.util.interfaces.IMessagePannel;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * A singleton, so the same adapter is reused and reset by every call.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MessagePannel implements IMessagePannel {

	@Bean
	MessagePannelAdapter adapter;
	@App
	MainApp app;
	@RootContext
	Context mContext;

	@SuppressLint("InflateParams")
	@Override
	public void showMessagePannel(ViewGroup rootLayout, String[] msgs,
			int[] colors, AdapterView.OnItemClickListener itemCallback,
			View.OnClickListener cancelCallback) {

		// Inflated without a parent; the layout params come from lp when it is added.
		View wholeView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_message_pannel, null);

		ListView lvOptionToSend = (ListView) wholeView
				.findViewById(R.id.lv_options_to_send);
		// msgs must not be null. A missing or mismatched colors array is replaced by one default
		// colour per message.
		if (colors == null || colors.length != msgs.length) {
			colors = new int[msgs.length];
			for (int i = 0; i < msgs.length; i++) {
				colors[i] = mContext.getResources().getColor(
						R.color.txt_pannel_alert);
			}
		}
		adapter.init();
		adapter.setData(msgs, colors);
		lvOptionToSend.setAdapter(adapter);
		lvOptionToSend.setOnItemClickListener(itemCallback);

		wholeView.findViewById(R.id.btn_cancel_send).setOnClickListener(
				cancelCallback);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Each call adds a new panel. Removing it is up to the caller, for example in
		// cancelCallback.
		rootLayout.addView(wholeView, lp);
	}
}
