/*
 * Reads an HTTP response body as text and checks it, parsed as a JSON object, against one
 * CheckBean or an array of them. The string from parse is what check receives as result. check
 * returns 0 for a pass and -1 for a failure.
 */
package com.huawei.webtest.restful.handler;

import com.huawei.webtest.restful.bean.CheckBean;
import com.huawei.webtest.restful.util.Log;
import com.huawei.webtest.restful.util.Utils;

import java.io.IOException;

import net.sf.json.JSONObject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class DefaultResponseHandler implements IResponseHandler {
	public Object parse(HttpResponse response) {
		try {
			HttpEntity entity = response.getEntity();
			// A response without a body yields an empty string rather than null, so check still
			// gets a string.
			if (entity == null) {
				return "";
			}
			String result = EntityUtils.toString(response.getEntity());
			// Consuming the entity releases its stream, so the underlying connection can be
			// reused.
			EntityUtils.consume(entity);
			return result;
		} catch (IOException e) {
			Log.error("DefaultResponseHandler.parse:", e);
			return "";
		}

	}

	public int check(Object result, Object verifyData) {
		int checked = 0;
		// With no expectation there is nothing to check, so the result counts as a pass; a
		// verifyData of any other type also ends as 0.
		if (verifyData == null) {
			return checked;
		}
		try {
			// A body that is not a JSON object makes fromObject throw, which lands in the catch
			// and returns -1.
			JSONObject ret = JSONObject.fromObject(result);
			if (verifyData instanceof CheckBean) {
				CheckBean cb = (CheckBean) verifyData;
				checked = check(ret, cb);
			} else if (verifyData instanceof CheckBean[]) {
				CheckBean[] cb = (CheckBean[]) verifyData;
				for (CheckBean ck : cb) {
					// Each bean overwrites checked, so with beans that pass, pass, then fail, the
					// loop stops at the third with -1; without the break a later pass would hide
					// that failure.
					checked = check(ret, ck);
					if (checked == -1) {
						break;
					}
				}
			}
		} catch (Exception e) {
			checked = -1;
			Log.error("DefaultResponseHandler.check()",e);
		}

		return checked;
	}

	private int check(JSONObject result, CheckBean bc) {
		bc.translate();
		String target = bc.getTarget();
		String type = bc.getType();
		String expectVale = bc.getValue();
		int ret = 0;

		// Without a target the whole JSON text is compared: an exact match only for the lowercase
		// type "equals", a substring match for any other type.
		if (target == null || target.isEmpty()) {
			if (type.equals("equals")) {
				ret = result.toString().equals(expectVale) ? 0 : -1;
			} else {
				ret = result.toString().contains(expectVale) ? 0 : -1;
			}
			return ret;
		} else if (type.equalsIgnoreCase("equals")) {
			ret = Utils.checkEquals(result, target, expectVale);
		} else if (type.equalsIgnoreCase("contain")) {
			ret = Utils.checkContain(result, target, expectVale);
		} else if (type.equalsIgnoreCase("notcontain")) {
			ret = Utils.checkNotContain(result, target, expectVale);
		} else if (type.equalsIgnoreCase("notequals")) {
			ret = Utils.checkNotEquals(result, target, expectVale);
		} else {
			ret = result.toString().contains(expectVale) ? 0 : -1;
		}

		return ret;
	}
}
