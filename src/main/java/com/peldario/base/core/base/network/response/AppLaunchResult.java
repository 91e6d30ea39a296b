/*
 * Data of the app_launch answer, filled by Gson from keys spelled exactly as the fields,
 * is_validty included as it stands. A key absent from the JSON leaves its field at 0, false or
 * null.
 */
package com.peldario.base.core.base.network.response;

public class AppLaunchResult {
	private String launch_image;
	private int amount;
	private String balance;
	private int free_count;
	private boolean vip;
	private boolean feedback_has_new_reply;
	private long validity_timestamp;
	private boolean is_validty;

	public String getLaunch_image() {
		return launch_image;
	}

	public int getAmount() {
		return amount;
	}

	public String getBalance() {
		return balance;
	}

	public int getFree_count() {
		return free_count;
	}

	public boolean isVip() {
		return vip;
	}

	public boolean isFeedback_has_new_reply() {
		return feedback_has_new_reply;
	}

	public long getValidity_timestamp() {
		return validity_timestamp;
	}

	public boolean isIs_validty() {
		return is_validty;
	}
}
