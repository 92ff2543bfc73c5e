package com.huawei.webtest.restful.bean;

/**
 * A cookie kept between calls to one host.
 */
public class Cookie {
	private String name;
	private String value;

	public Cookie(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String toString() {
		return name + "=" + value;
	}
}
