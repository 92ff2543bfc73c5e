/*
 * Holds one request header as a name and value and converts it on demand into an Apache HttpClient
 * BasicHeader.
 */
package com.huawei.webtest.restful.msg;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class MHeader {
	private String name;
	private String value;

	public MHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Header toHttpHeader() {
		return new BasicHeader(name, value);
	}
}
