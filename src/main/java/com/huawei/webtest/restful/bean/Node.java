package com.huawei.webtest.restful.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A parameter of a case design: its name, its alternative values and its children. A leaf has no
 * children (null).
 */
public class Node {
	private String name;
	private List<String> values = new ArrayList<String>();
	private List<Node> children;
	private int maxNodeValuesLen = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getValues() {
		return values;
	}

	public void addValues(String[] values) {
		this.values.addAll(Arrays.asList(values));
	}

	public List<Node> getChildren() {
		return children;
	}

	public void addChild(Node child) {
		if (children == null) {
			children = new ArrayList<Node>();
		}
		children.add(child);
	}

	public int getMaxNodeValuesLen() {
		return maxNodeValuesLen;
	}

	public void setMaxNodeValuesLen(int maxNodeValuesLen) {
		this.maxNodeValuesLen = maxNodeValuesLen;
	}
}
