package me.torrenor.mobilecg.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.MessagePannelAdapter;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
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

	/**
	 * The panel on screen and the view it was added to; null while none shows.
	 */
	private View panelView;
	private ViewGroup panelRoot;
	/**
	 * The root's visibility before the panel showed: a mask that was hidden is shown with the
	 * panel and hidden again when the panel goes.
	 */
	private int panelRootVisibility = View.VISIBLE;
	private MessagePanelListener messagePanelListener;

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
		adapter.init(Style.White);
		adapter.setData(msgs, colors);
		lvOptionToSend.setAdapter(adapter);
		lvOptionToSend.setOnItemClickListener(itemCallback);

		wholeView.findViewById(R.id.btn_cancel_send).setOnClickListener(
				cancelCallback);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Each call replaces any panel still shown. Removing it is up to the caller, for example in
		// cancelCallback.
		if (panelView != null && panelRoot != null) {
			panelRoot.removeView(panelView);
			panelRoot.setVisibility(panelRootVisibility);
		}
		rootLayout.addView(wholeView, lp);
		panelView = wholeView;
		panelRoot = rootLayout;
		panelRootVisibility = rootLayout.getVisibility();
		rootLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * A separator label, when given, replaces the cancel text and takes onSeparatorLabelClick;
	 * otherwise the cancel button takes onOverlayClick. The style picks the rows' look; isVideo
	 * and isGroup do not change the panel.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void showMessagePannel(ViewGroup rootview, String[] textArray, int[] imageArray,
			AdapterView.OnItemClickListener onItemClick, View.OnClickListener onOverlayClick,
			String separatorLabel, View.OnClickListener onSeparatorLabelClick, Style style,
			boolean isVideo, boolean isGroup) {
		showMessagePannel(rootview, textArray, imageArray, onItemClick, onOverlayClick);
		adapter.init(style == null ? Style.White : style);
		adapter.notifyDataSetChanged();
		TextView cancel = (TextView) panelView.findViewById(R.id.btn_cancel_send);
		if (separatorLabel != null) {
			cancel.setText(separatorLabel);
			cancel.setOnClickListener(onSeparatorLabelClick);
		}
	}

	/**
	 * Lists the games by name; games the user may not play are greyed.
	 */
	@Override
	public void showGamePkPanel(ViewGroup rootView, List<GameInfoResult> gameWhoSayArrayList,
			AdapterView.OnItemClickListener onItemClick, View.OnClickListener onOverlayClick) {
		int size = gameWhoSayArrayList.size();
		String[] names = new String[size];
		int[] colors = new int[size];
		for (int i = 0; i < size; i++) {
			GameInfoResult game = gameWhoSayArrayList.get(i);
			names[i] = game.getGameName();
			colors[i] = mContext.getResources().getColor(
					game.isAvailableToPlay() ? R.color.txt_pannel_alert : R.color.G2);
		}
		showMessagePannel(rootView, names, colors, onItemClick, onOverlayClick);
	}

	/**
	 * Removes the panel, fading it out when animation is set, then runs callback and tells the
	 * listener.
	 */
	@Override
	public void cancelMessagePannel(boolean animation, final Runnable callback) {
		final View view = panelView;
		final ViewGroup root = panelRoot;
		final int rootVisibility = panelRootVisibility;
		panelView = null;
		panelRoot = null;
		if (view == null || root == null) {
			if (callback != null) {
				callback.run();
			}
			return;
		}
		Runnable remove = new Runnable() {
			@Override
			public void run() {
				root.removeView(view);
				root.setVisibility(rootVisibility);
				if (callback != null) {
					callback.run();
				}
				if (messagePanelListener != null) {
					messagePanelListener.onMessagePanelHide();
				}
			}
		};
		if (animation) {
			view.animate().alpha(0f).setDuration(200).withEndAction(remove).start();
		} else {
			remove.run();
		}
	}

	@Override
	public void cancelMessagePannel() {
		cancelMessagePannel(false, null);
	}

	@Override
	public void setMessagePanelListener(MessagePanelListener listener) {
		this.messagePanelListener = listener;
	}
}
