package com.huawei.webtest.restful.bean;

/**
 * One query parameter of a request url.
 */
public class UriParam {
	private String name;
	private String value;

	public UriParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
