/*
 * Small manual driver for RestApi. main sends a PUT with three form fields to a session path and
 * prints the parsed response. test sends a GET, checks two response fields, prints the outcome,
 * and maps JSON paths in the response into named variables through Utils.outToVar. The target host
 * comes from the "ip" system property with a built-in fallback, while the ports are fixed.
 * parseResponse is a standalone helper that turns JSON text into a map of up to four string
 * fields.
 */
package com.huawei.webtest.restful;

import com.huawei.webtest.restful.bean.CheckBean;
import com.huawei.webtest.restful.bean.OutBean;
import com.huawei.webtest.restful.msg.Message;
import com.huawei.webtest.restful.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

public class Main
{
    public static void main(String[] args)
    {
        // Pass -Dip=<host> to aim the driver at another server without editing code.
        String ip = System.getProperty("ip", "10.120.31.240");
        int port = 32102;
        
        Message message = new Message();
        
        String queryUrl = "/rest/openapi/sm/session";
        
        message.addFormBody("userid", "admin");
        message.addFormBody("value", "<password>");
        message.addFormBody("ipaddr", "10.61.16.157");
        
        CheckBean[] checkPoint = new CheckBean[1];
        // Each CheckBean names a response field, an expected value and a comparison; the array is
        // passed as verifyData to the response handler's check.
        CheckBean bean0 = new CheckBean("code", "0", "equals");
        checkPoint[0] = bean0;
        
        // RestApi.config is never called here, so the shared executor keeps its HTTPS default with
        // the default socket factory and handler.
        RestApi.put(ip, port, queryUrl, message, checkPoint);
        System.out.println(RestApi.getResponseData());
    }
    
    public static void test()
    {
        Message msg = new Message();
        
        String ip = System.getProperty("ip", "10.93.45.194");
        int port = 31943;
        
        String queryUrl = "/rest/pm/mgr_svc/v1/obj_types/";
        
        CheckBean[] checkPoint = new CheckBean[2];
        CheckBean bean0 = new CheckBean("status_code", "200", "equals");
        checkPoint[0] = bean0;
        CheckBean bean1 = new CheckBean("obj_type_id", "281474976710656", "equals");
        checkPoint[1] = bean1;
        
        int ret = RestApi.get(ip, port, queryUrl, msg, checkPoint);
        
        System.out.println(RestApi.getResponseData());
        // Prints true when the handler's check returned 0, the success value this driver expects.
        System.out.println(ret == 0);
        
        List<OutBean> outVars = new ArrayList<OutBean>();
        
        // Each OutBean pairs a slash-separated path into the response with the variable name that
        // receives the value found there.
        OutBean out0 = new OutBean("/data/obj_type_id", "typeID");
        outVars.add(out0);
        OutBean out1 = new OutBean("/data/parent_obj_type_id", "parentTypeID");
        outVars.add(out1);
        OutBean out2 = new OutBean("/data/resource_category", "res_category");
        outVars.add(out2);
        
        // Reads the parsed response left in the shared executor by the GET above, so it must run
        // after that call.
        Utils.outToVar(RestApi.getResponseData().toString(), outVars);
    }
    
    /**
     * 通过JSONObject解析返回数据
     * 
     * @param input
     * @return input解析后的map
     */
    public static Map<String, String> parseResponse(String input)
    {
        
        Map<String, String> retMap = new HashMap<String, String>();
        // Keys are copied only when get returns non-null for them, so the map may hold anywhere
        // from none to all four of code, data, description and result.
        JSONObject jObject = JSONObject.fromObject(input); // 创建为对象
        
        // 从json对象中取出指定的值并保存在指定map中
        if (jObject.get("code") != null)
        {
            String i = jObject.get("code").toString();
            retMap.put("code", i);
        }
        if (jObject.get("data") != null)
        {
            // A nested object or array is stored as its JSON text, since toString serialises it.
            String data = jObject.get("data").toString(); // 返回类型是String
            retMap.put("data", data);
        }
        if (jObject.get("description") != null)
        {
            String des = jObject.get("description").toString();// 返回类型是String
            retMap.put("description", des);
        }
        if (jObject.get("result") != null)
        {
            String res = jObject.get("result").toString();// 返回类型是String
            retMap.put("result", res);
        }
        
        return retMap;
    }
    
}
