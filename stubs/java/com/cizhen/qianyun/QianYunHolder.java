/*
 * Stand-in for the QianYun pay SDK (a billing service, not rebuilt): it keeps the order it was given
 * and answers unpaid (no payment is made).
 */
package com.cizhen.qianyun;

import android.app.Activity;

public class QianYunHolder {
	private static final QianYunHolder instance = new QianYunHolder();
	/** The last order: amount, order id, notify URL, product, server id, player name, player id, level. */
	public Object[] lastOrder;

	public static QianYunHolder getInstance() {
		return instance;
	}

	public boolean pay(Activity activity, float money, String orderId, String notifyUrl, String productName,
			String serverId, String playerName, String playerId, String lvl) {
		lastOrder = new Object[] { money, orderId, notifyUrl, productName, serverId, playerName, playerId, lvl };
		System.out.println("QianYun pay (unpaid): " + orderId + " " + money);
		return false;
	}
}
