package com.huawei.webtest.restful.bean;

import com.huawei.webtest.restful.util.Utils;

/**
 * A checkpoint on a response: target field, expected value and check type (see CheckType).
 */
public class CheckBean {
	private String target = "";
	private String value = "";
	private String type = "";

	public CheckBean(String target, String value, String type) {
		this.target = target;
		this.value = value;
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	/**
	 * Replaces global variables in the target and the expected value.
	 */
	public void translate() {
		target = Utils.replaceVar(target);
		value = Utils.replaceVar(value);
	}
}
