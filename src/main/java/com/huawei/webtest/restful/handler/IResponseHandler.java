/*
 * Contract for turning a response into a result object and checking that result against an
 * expectation, giving an int status.
 */
package com.huawei.webtest.restful.handler;

import org.apache.http.HttpResponse;

public interface IResponseHandler {
	public Object parse(HttpResponse response);
	public int check(Object result,  Object expect);
}
