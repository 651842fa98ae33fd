/*
 * Stand-in for the QianYun pay SDK (a billing service, not rebuilt): it prints the order it was given
 * and answers unpaid (no payment is made).
 */
package com.cizhen.qianyun;

import android.app.Activity;

public class QianYunHolder {
	private static final QianYunHolder instance = new QianYunHolder();

	public static QianYunHolder getInstance() {
		return instance;
	}

	public boolean pay(Activity activity, float money, String orderId, String notifyUrl, String productName,
			String serverId, String playerName, String playerId, String lvl) {
		System.out.println("QianYun pay (unpaid): " + orderId + " " + money);
		return false;
	}
}
