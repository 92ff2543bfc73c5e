/*
 * Holds shared string constants: the configuration key that names the variable prefix, and the
 * header texts of spreadsheet columns, along with two seven-entry arrays of column names in the
 * same order.
 */
package com.huawei.webtest.restful.util;

/**
 * 常用常量文件: 
 * 
 */
public class Contents {
    /**
     * Key that Config.getVarPrefix looks up in the loaded configuration.
     */
    public static final String VAR_PREFIX = "var_prefix";
    
    // excel中定义的列名称
    public static final String SV_NAME = "NAME";
    
    public static final String SV_URI = "URI";
    
    public static final String SV_METHOD = "METHOD";
    
    public static final String SV_HEADER = "HEADER PARAMETER";
    
    public static final String SV_QUERY = "QUERY PARAMETER";
    
    public static final String SV_REQUEST = "JSON REQUEST";
    
    public static final String SV_RESPONSE = "JSON RESPONSE";
    
    // 别名
    public static final String[] alisColName = {"name", "uri", "method", "header", "query", "body",
        "response"};
    
    // 默认名称
    public static final String[] defaultColName =
        {SV_NAME, SV_URI, SV_METHOD, SV_HEADER, SV_QUERY, SV_REQUEST, SV_RESPONSE};
}
