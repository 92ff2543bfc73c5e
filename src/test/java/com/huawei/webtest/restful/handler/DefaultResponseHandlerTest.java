/*
 * Checks DefaultResponseHandler's checkpoint logic on a fixed JSON answer. Each target key is
 * searched through nested objects and arrays of objects, then compared by equals, contain,
 * notequals or notcontain, giving 0 on a pass and -1 on a fail.
 */
package com.huawei.webtest.restful.handler;

import static org.testng.Assert.assertEquals;

import com.huawei.webtest.restful.bean.CheckBean;
import com.huawei.webtest.restful.util.GlobalVar;
import com.huawei.webtest.restful.util.Utils;

import net.sf.json.JSONObject;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.testng.annotations.Test;

public class DefaultResponseHandlerTest {
    /**
     * Two id keys, a1 and b2, sit in one array, so the id checks meet a repeated key.
     */
    private static final String ANSWER = "{\"code\":0,\"data\":{\"user\":{\"name\":\"tom\",\"role\":\"admin\"}},"
        + "\"items\":[{\"id\":\"a1\"},{\"id\":\"b2\"}]}";
    
    private final DefaultResponseHandler handler = new DefaultResponseHandler();
    
    private int check(String target, String value, String type) {
        return handler.check(ANSWER, new CheckBean(target, value, type));
    }
    
    @Test
    public void checksFindKeysInNestedObjectsAndArrays() {
        assertEquals(check("name", "tom", "equals"), 0);
        assertEquals(check("id", "b2", "equals"), 0);
        assertEquals(check("role", "adm", "contain"), 0);
        assertEquals(check("id", "2", "contain"), 0);
        assertEquals(check("name", "ann", "notequals"), 0);
        assertEquals(check("name", "xyz", "notcontain"), 0);
    }
    
    @Test
    public void failingChecksGiveMinusOne() {
        assertEquals(check("name", "ann", "equals"), -1);
        assertEquals(check("missing", "tom", "equals"), -1);
        assertEquals(check("role", "root", "contain"), -1);
        // With ids a1 and b2 present, notequals b2 and notcontain b both fail, while equals b2
        // above passes.
        assertEquals(check("id", "b2", "notequals"), -1);
        assertEquals(check("id", "b", "notcontain"), -1);
        CheckBean[] checks = {new CheckBean("code", "0", "equals"), new CheckBean("name", "ann", "equals")};
        // One failing checkpoint in an array makes the whole call -1, even though the first one
        // passes.
        assertEquals(handler.check(ANSWER, checks), -1);
        // An answer that is not JSON gives -1 instead of throwing.
        assertEquals(handler.check("not json", new CheckBean("code", "0", "equals")), -1);
    }
    
    @Test
    public void emptyTargetComparesTheWholeAnswer() {
        // An empty target compares against the whole answer text, so only the full text is equal,
        // while a fragment may still be contained.
        assertEquals(check("", ANSWER, "equals"), 0);
        assertEquals(check("", "\"role\":\"admin\"", "contain"), 0);
        assertEquals(check("", "{\"code\":0}", "equals"), -1);
    }
    
    @Test
    public void expectedValueMayBeAVariable() {
        GlobalVar.setVar("@expectedName", "tom");
        // The expected value @expectedName is looked up in GlobalVar before comparing.
        assertEquals(check("name", "@expectedName", "equals"), 0);
    }
    
    @Test
    public void arraysOfPlainValuesAreSkippedInTheSearch() {
        // tags holds plain values, which the search passes over to reach data.name.
        String answer = "{\"tags\":[\"x\",1],\"data\":{\"name\":\"tom\"}}";
        assertEquals(handler.check(answer, new CheckBean("name", "tom", "equals")), 0);
        assertEquals(handler.check(answer, new CheckBean("name", "to", "contain")), 0);
        assertEquals(handler.check(answer, new CheckBean("name", "ann", "notequals")), 0);
        assertEquals(handler.check(answer, new CheckBean("name", "zz", "notcontain")), 0);
        assertEquals(Utils.getJsonField(JSONObject.fromObject(answer), "name"), "tom");
        // The path's first segment x names no key in the answer, yet the top-level tags array
        // comes back as JSON text.
        assertEquals(Utils.getJsonField(answer, "/x/tags"), "[\"x\",1]");
    }
    
    @Test
    public void anAnswerWithoutBodyParsesAsEmpty() {
        // A 204 reply without an entity parses to an empty string rather than null.
        assertEquals(handler.parse(new BasicHttpResponse(HttpVersion.HTTP_1_1, 204, "No Content")), "");
    }
}
