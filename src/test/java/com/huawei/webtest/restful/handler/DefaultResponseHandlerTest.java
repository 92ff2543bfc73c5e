package com.huawei.webtest.restful.handler;

import static org.testng.Assert.assertEquals;

import com.huawei.webtest.restful.bean.CheckBean;
import com.huawei.webtest.restful.util.GlobalVar;

import org.testng.annotations.Test;

public class DefaultResponseHandlerTest {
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
        assertEquals(check("id", "b2", "notequals"), -1);
        assertEquals(check("id", "b", "notcontain"), -1);
        CheckBean[] checks = {new CheckBean("code", "0", "equals"), new CheckBean("name", "ann", "equals")};
        assertEquals(handler.check(ANSWER, checks), -1);
        assertEquals(handler.check("not json", new CheckBean("code", "0", "equals")), -1);
    }
    
    @Test
    public void emptyTargetComparesTheWholeAnswer() {
        assertEquals(check("", ANSWER, "equals"), 0);
        assertEquals(check("", "\"role\":\"admin\"", "contain"), 0);
        assertEquals(check("", "{\"code\":0}", "equals"), -1);
    }
    
    @Test
    public void expectedValueMayBeAVariable() {
        GlobalVar.setVar("@expectedName", "tom");
        assertEquals(check("name", "@expectedName", "equals"), 0);
    }
}
