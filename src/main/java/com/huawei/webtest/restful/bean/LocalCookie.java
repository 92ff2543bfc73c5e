package com.huawei.webtest.restful.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cookies that one host (id "ip:port") has set.
 */
public class LocalCookie {
	private String id;
	private List<Cookie> cookies = new ArrayList<Cookie>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void addCookie(Cookie cookie) {
		cookies.add(cookie);
	}

	/**
	 * The value of a Cookie header, such as "a=1; b=2".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Cookie ck : cookies) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(ck);
		}
		return sb.toString();
	}
}
