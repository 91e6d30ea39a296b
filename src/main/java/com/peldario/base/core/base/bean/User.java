/*
 * The current user as stored in JSON by PeldarioApplication: a null or empty userId marks a guest,
 * balance stays a string as received.
 */
package com.peldario.base.core.base.bean;

import java.io.Serializable;

public class User implements Serializable {
	private String userId;
	private String balance;
	private boolean isVip;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
	}
}
