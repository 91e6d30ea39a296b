/*
 * A downloaded video's id, name and file path, mirroring one row of DataBaseManager's download
 * table, where id is the key.
 */
package com.peldario.base.core.base.download;

import java.io.Serializable;

/**
 * A downloaded video and the file that holds it.
 */
public class DownLoadVideo implements Serializable {
	private String id;
	private String name;
	private String path;

	public DownLoadVideo(String id, String name, String path) {
		this.id = id;
		this.name = name;
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Changes only this object; the stored row changes only through updateDownLoadVideo.
	 */
	public void setPath(String path) {
		this.path = path;
	}
}
