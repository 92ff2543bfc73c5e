package com.huawei.webtest.restful.util;

/**
 * 验证类型:
 * 
 */
public class CheckType {
    // 验证类型：相等
    public static final String CT_EQUALS = "equals";
    
    // 验证类型：包含
    public static final String CT_CONTAIN = "contain";
    
    // 验证类型：不相等
    public static final String CT_NOT_EQUALS = "notequals";
    
    // 验证类型：不包含
    public static final String CT_NOT_CONTAIN = "notcontain";
}
