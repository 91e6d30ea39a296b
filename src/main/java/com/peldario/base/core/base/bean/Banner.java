/*
 * A banner's title and url; Serializable so ShareWebActivity can receive it whole.
 */
package com.peldario.base.core.base.bean;

import java.io.Serializable;

public class Banner implements Serializable {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
