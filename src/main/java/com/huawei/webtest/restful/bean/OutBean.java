/*
 * Holds a target and a variable name as a pair, both empty strings by default; toString joins them
 * with one space, so target "a" and varName "b" give "a b".
 */
package com.huawei.webtest.restful.bean;

public class OutBean {	
	private String target="";
	private String varName="";
	public OutBean()
	{
		
	}
	public OutBean(String target, String varName) {		
		this.target = target;
		this.varName = varName;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public String getVarName() {
		return varName;
	}
	public void setVarName(String varName) {
		this.varName = varName;
	}
	public String toString()
	{
		return this.target+" "+this.varName;
	}
}
