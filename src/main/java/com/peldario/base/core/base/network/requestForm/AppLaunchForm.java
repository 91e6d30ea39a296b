/*
 * Request body for app_launch; Gson writes feedback_ids as a JSON array and omits it while null.
 */
package com.peldario.base.core.base.network.requestForm;

import java.util.List;

public class AppLaunchForm {
	private List<String> feedback_ids;

	public void setFeedback_ids(List<String> feedback_ids) {
		this.feedback_ids = feedback_ids;
	}
}
