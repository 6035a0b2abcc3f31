/*
 * Keeps a local table of pay orders in step with the pay server. createPrePayOrder asks the server
 * for an order and, on code 2000, stores it with status 0 and not yet sent. updatePrePayOrderState
 * reports an order's state and rewrites the stored row from the answer. updatePayHistory2Server
 * resends pending orders through updatePrePayOrderState, gated by two values on configHandler that
 * the other two methods set: the resend flag and the last check time. When the network is down no
 * request is made, and a result with code 444 is built locally and returned.
 */
package me.torrenor.mobilecg.actions;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.actions.interfaces.IPayActions;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.database.entity.PayOrder;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.net.ConfirmOrderResult;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.PayOrderResult;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.json.JSONObject;

@EBean
public class PayActions implements IPayActions {
	@Bean(ConfigHandler.class)
	IConfig configHandler;
	/**
	 * Every server call in this class goes through this field; PayActions_ replaces it with the
	 * proxy built by NetHandlerRetryInvocationHandler.
	 */
	@Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
	INetHandler netHandler;
	@Bean(NetworkUtils.class)
	INetwork networkUtils;
	@Bean(EventSender.class)
	IEventSender eventSender;
	@Bean(DBHandler.class)
	IDBHandler dbHandler;

	/**
	 * Returns the server's result, which may be null, or the local 444 result; only a 2000 result
	 * is stored, and the payload argument is not passed on.
	 */
	@Override
	public PayOrderResult createPrePayOrder(String goodsId, int tradePlatform,
			int feeType, int itemSize, String tradeInfo, String payload) {
		PayOrderResult result;
		if (networkUtils.isNetworkDown()) {
			result = new PayOrderResult();
			result.setResultCode(444);
		} else {
			Utils.debugFormat("PayDebug createPrePayOrder tradeNo %s", goodsId);
			result = netHandler.createPrePayOrder(goodsId, tradePlatform,
					feeType, itemSize, tradeInfo);
			if (result != null) {
				Utils.debugFormat(
						"PayDebug createPrePayOrder tradeNo %s, code %d",
						result.getTradeNo(), result.getResultCode());
			} else{
				Utils.debugFormat("PayDebug createPrePayOrder result is null");
			}
			// setGoodsId has to come before addPayOrder2DB, which takes the goods id from the
			// result object rather than from the argument.
			if (result != null && result.getResultCode() == 2000) {
				Utils.debugFormat("PayDebug add a order %s to db",
						result.getTradeNo());
				// Setting the flag lets the next updatePayHistory2Server run even if a day has not
				// yet passed since the last check.
				configHandler.setNeedUpdatePayServer(true);
				result.setGoodsId(goodsId);
				addPayOrder2DB(result, tradePlatform);
			}
		}
		return result;
	}

	/**
	 * Offline, the last check time is reset to 0 so the one-day gate in updatePayHistory2Server no
	 * longer holds, and the row stays unsent.
	 */
	@Override
	public ConfirmOrderResult updatePrePayOrderState(final String tradeNo,
			final int tradePlatform, final String tradeInfo) {
		Utils.debugFormat(
				"PayDebug updatePrePayOrderState tradeNo %s, tradePlatform %d, tradeInfo %s",
				tradeNo, tradePlatform, tradeInfo);
		ConfirmOrderResult result;
		if (networkUtils.isNetworkDown()) {
			configHandler.setLastTimeCheckWithServer(0);
			// Example: platform 1 is stored with status 2, while platform 0 or any other platform
			// is stored with status 0.
			int payStatus = (tradePlatform == 1 ? 2 : 0);
			updatePayOrder2DB(tradeNo, false, payStatus, null);
			result = new ConfirmOrderResult();
			result.setResultCode(444);
			configHandler.setNeedUpdatePayServer(true);
		} else {
			result = netHandler.updatePayOrderState(tradeNo, tradePlatform,
					tradeInfo);
			if (result == null) {
				Utils.debugFormat("PayDebug updatePrePayOrderState result is null");
			}else{
				Utils.debugFormat("PayDebug updatePrePayOrderState result code %d", result.getResultCode());
				// Here isTradeConfirmed is true, so the row is marked sent, with status and price
				// taken from readPayStatus and readPrice.
				if ( result.getResultCode() == 2000) {
					updatePayOrder2DB(tradeNo, isTradeConfirmed(result),
							readPayStatus(tradePlatform, result),
							readPrice(tradePlatform, result));
				} else if ( result.getResultCode() == 8002){
					dbHandler.removeOnePayOrder(tradeNo);
				}
			}

			// A non-2000 answer for platform 1 with no session id keeps the row unsent at status
			// 2, the only platform-1 status the resend loop picks up.
			if (result != null && result.getResultCode() != 2000
					&& TextUtils.isEmpty(configHandler.getSessionId())
					&& tradePlatform == 1) {
				Utils.debugFormat("PayDebug updatePrePayOrderState but session is empty");
				updatePayOrder2DB(tradeNo, false, 2, null);
			}
			// Null or any code other than 2000 sets the resend flag; only 2000 clears it.
			updatePayServerStatus(result);
		}
		return result;
	}

	/**
	 * Only platform 0 carries a price; the empty string makes updatePayOrder2DB keep the stored
	 * price.
	 */
	private String readPrice(int tradePlatform, ConfirmOrderResult result) {
		if (tradePlatform == 0 && result != null && result.getFee() != null) {
			return result.getFee();
		} else {
			return "";
		}
	}

	/**
	 * Platform 0 gives 2 when tradeStatus is set, else 1, and 0 for a null result; platform 1
	 * always gives 2; any other platform gives 0.
	 */
	private int readPayStatus(int tradePlatform, ConfirmOrderResult result) {
		int payStatus;
		switch (tradePlatform) {
		case 0:
			if (result == null) {
				payStatus = 0;
			} else if (result.isTradeStatus()) {
				payStatus = 2;
			} else {
				payStatus = 1;
			}
			break;
		case 1:
			payStatus = 2;
			break;
		default:
			payStatus = 0;
		}
		return payStatus;
	}

	private void updatePayServerStatus(ConfirmOrderResult result) {
		if (result == null) {
			configHandler.setNeedUpdatePayServer(true);
		} else {
			configHandler.setNeedUpdatePayServer(result.getResultCode() != 2000);
		}
	}

	/**
	 * The value becomes the row's hasSendToServer flag.
	 */
	private boolean isTradeConfirmed(ConfirmOrderResult confirmOrderResult) {
		return confirmOrderResult != null
				&& 2000 == confirmOrderResult.getResultCode();
	}

	private void addPayOrder2DB(PayOrderResult payOrderResult, int tradePlatform) {
		PayOrder payOrder = new PayOrder();
		payOrder.setGoodsId(payOrderResult.getGoodsId())
				.setPayStatus(0)
				.setTradeNo(payOrderResult.getTradeNo())
				.setHasSendToServer(false).setPayType(tradePlatform);
		dbHandler.addOnePayOrder(payOrder);
	}

	/**
	 * Does nothing when no row has this trade number; otherwise it changes the row it read and
	 * saves it back through addOnePayOrder.
	 */
	@Override
	public void updatePayOrder2DB(String tradeNo, boolean hasSendToServer,
			int payStatus, String price) {
		PayOrder payOrder = dbHandler.getPayOrderByTradeNo(tradeNo);
		if (payOrder != null) {
			payOrder.setHasSendToServer(hasSendToServer).setPayStatus(payStatus);
			if(!TextUtils.isEmpty(price)){
				payOrder.setGoodsPrice(price);
			}
			dbHandler.addOnePayOrder(payOrder);
		}
	}

	@Override
	@Background
	public void updatePayHistory2Server() {
		if (networkUtils.isNetworkDown()) {
			Utils.debugFormat("PayDebug updatePayHistory2Server no network return");
			return;
		}
		// 1000*60*60*24 is 86,400,000 ms, one day. Example: a check 2 hours ago with the flag
		// false returns early; with the flag true the loop runs and the time is stored first.
		if ((System.currentTimeMillis() - configHandler
				.getLastTimeCheckWithServer()) < (1000 * 60 * 60 * 24)
				&& !configHandler.isNeedUpdatePayServer()) {
			Utils.debugFormat("PayDebug updatePayHistory2Server cancel");
			return;
		} else {
			configHandler.setLastTimeCheckWithServer(System
					.currentTimeMillis());
		}
		List<PayOrder> orders = dbHandler.getNotSendToServerPayOrder();
		if (orders != null) {
			for (PayOrder payOrder : orders) {
				// Platform 1 rows are resent only at status 2 with an empty tradeInfo; platform 0
				// rows are resent unless their status is 3, with JSON built from the map.
				String tradeInfo = "";
				if (payOrder.getPayType() == 1
						&& payOrder.getPayStatus() == 2) {
					// Each updatePrePayOrderState call resets the resend flag, so after the loop
					// the flag follows the last answer received.
					updatePrePayOrderState(payOrder.getTradeNo(),
							payOrder.getPayType(), tradeInfo);
				}
				if (payOrder.getPayType() == 0
						&& payOrder.getPayStatus() != 3) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("appid", "YOUR_WECHAT_APP_ID");
					map.put("mch_id", "YOUR_MCH_ID");
					JSONObject json = new JSONObject(map);
					tradeInfo = json.toString();
					updatePrePayOrderState(payOrder.getTradeNo(),
							payOrder.getPayType(), tradeInfo);

					// This call's result decides whether the game is marked as bought.
					ConfirmOrderResult result = updatePrePayOrderState(
							payOrder.getTradeNo(), payOrder.getPayType(),
							tradeInfo);

					// A game is marked bought only on a 2000 answer with tradeStatus set, and only
					// if a game with the order's goods id is found.
					if (result != null
							&& result.getResultCode() == 2000
							&& result.isTradeStatus()) {
						GameInfoResult gameInfoResult = dbHandler
								.getOneGameByGoodsId(payOrder.getGoodsId());
						
						Utils.debugFormat(
                                "PayDebug updatePayHistory2Server start update game db %s",
                                gameInfoResult);
						if (gameInfoResult != null) {
							gameInfoResult.setBuy(true);
							dbHandler.updateGameInfoResult(gameInfoResult);
						}
					}
				}
			}
		}
	}

}
