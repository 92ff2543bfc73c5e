/*
 * Fills a Java source template with code fragments. Callers set the public fields, then
 * translateJavaCode loads TemplateBean.tmp from the class path on first use and replaces each $
 * placeholder with the matching field.
 */
package com.huawei.webtest.restful.translate;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 作用：java模板文件解析
 * 功能：封装模板文件的配置
 * 用法：
         *  设置模板属性
         *  解析模板translateJavaCode
 */
public class JavaTemplate {
    public String pkg;
    public String impot;
    public String clsName;
    public String funName;
    public String funRef;
    public String funBody;
   
    public String temp = "";
    
    /**
     * 读取模板文件"TemplateBean.tmp"
     */
    public void readTempFile()
    {
        ClassLoader loader=Thread.currentThread().getContextClassLoader();
        // If the resource is missing, the stream is null, the reader throws, the error is printed
        // and temp stays empty, so the next translateJavaCode call tries again.
        InputStream resourceAsStream = loader.getResourceAsStream("TemplateBean.tmp");    
       
       StringBuilder tmpFile = new StringBuilder();
       try {
           BufferedReader rd = new BufferedReader(new InputStreamReader(resourceAsStream,"utf-8"));
           String line="";
           while((line=rd.readLine())!=null) {
               // Every line, including the last, ends with "\n" whatever the file's own line
               // endings.
               tmpFile.append(line).append("\n");
           }
           rd.close();
       } catch (Exception e) {
           e.printStackTrace();
       }
       temp = tmpFile.toString();
    }
    
    /**
     * 功能：java解析模板配置
     */
    public String translateJavaCode() {
         if(temp.equals("")) {
            readTempFile();
        }
        // All six fields must be non-null, since String.replace throws NullPointerException for a
        // null replacement. $body takes funRef, and the replacements run in order, so a
        // placeholder inside an earlier value is replaced too.
        String ret = temp.replace("$package", pkg)
        		.replace("$impot", impot)
        		.replace("$clsName", clsName)
                .replace("$functionName", funName)
                .replace("$body", funRef)
                .replace("$funBody", funBody);
       
        return ret;
    }
}
