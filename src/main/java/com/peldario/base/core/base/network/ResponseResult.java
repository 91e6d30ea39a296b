/*
 * A generic envelope Gson fills per call; data's type comes from AppContext's TypeToken.
 */
package com.peldario.base.core.base.network;

/**
 * The API's answer: code 0 is success.
 */
public class ResponseResult<T> {
	private int code;
	private String msg;
	private T data;

	public int getCode() {
		return code;
	}

	public T getData() {
		return data;
	}
}
