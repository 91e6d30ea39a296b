/*
 * A video's id, name and url, as Gson fills it from unit_list answers and IntentServiceDemo reads
 * it.
 */
package com.peldario.base.core.base.bean;

import java.io.Serializable;

public class PeldarioVideo implements Serializable {
	private String video_id;
	private String video_name;
	private String video_url;

	public String getVideo_id() {
		return video_id;
	}

	public String getVideo_name() {
		return video_name;
	}

	public String getVideo_url() {
		return video_url;
	}
}
