/*
 * Collects dom4j Elements in the order they are added. getServices returns the stored list itself,
 * so adding to it changes this bean. getService(i) throws for any index outside 0 to getSize()-1.
 */
package com.huawei.webtest.restful.bean;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class ServiceXmlBean {
	private List<Element> services = new ArrayList<Element>();

	public List<Element> getServices() {
		return services;
	}

	public void addService(Element service) {
		this.services.add(service);
	}
	
	public int getSize()
	{
		return this.services.size();
	}
	
	public Element getService(int i)
	{
		return this.services.get(i);
	}
}
