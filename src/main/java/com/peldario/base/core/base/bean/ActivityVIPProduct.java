/*
 * A VIP product's name and activity id, read through getters and Serializable for intent extras.
 */
package com.peldario.base.core.base.bean;

import java.io.Serializable;

public class ActivityVIPProduct implements Serializable {
	private String name;
	private String activity_id;

	public String getName() {
		return name;
	}

	public String getActivity_id() {
		return activity_id;
	}
}
