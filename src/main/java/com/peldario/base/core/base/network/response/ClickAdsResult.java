/*
 * Data of the click_ads answer: an amount and a balance, filled by Gson.
 */
package com.peldario.base.core.base.network.response;

public class ClickAdsResult {
	private int amount;
	private String balance;

	public int getAmount() {
		return amount;
	}

	public String getBalance() {
		return balance;
	}
}
