/*
 * Static facade over one shared HttpRequestExecutor. Each of get, put, post and delete resolves
 * variables in the path and appends the Message's query parameters. It then copies the Message
 * headers, plus the body for put and post, into the matching HttpClient request and runs it
 * through the executor. Because the executor is a single static instance, config settings and the
 * last response's parsed data, headers and cookies are shared by all callers, and the getters
 * return whatever the most recent request left behind. Calling config before the first request
 * lets a handler, socket factory or plain HTTP be chosen.
 */
package com.huawei.webtest.restful;

import com.huawei.webtest.restful.bean.LocalCookie;
import com.huawei.webtest.restful.bean.UriParam;
import com.huawei.webtest.restful.handler.IResponseHandler;
import com.huawei.webtest.restful.msg.Message;
import com.huawei.webtest.restful.util.CookieUtil;
import com.huawei.webtest.restful.util.Log;
import com.huawei.webtest.restful.util.Utils;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.cookie.Cookie;

public class RestApi
{
    /**
     * Single executor shared by every static method, so requests from different callers see and
     * overwrite the same state.
     */
    private static HttpRequestExecutor executor = new HttpRequestExecutor();
    
    /**
     * handler and secureProtocolSocket are overwritten every time; passing null lets the executor
     * fall back to its defaults on the next call. Only "http" (in any case) changes the protocol,
     * and any other value leaves the flag as it was, so once switched to HTTP it stays HTTP.
     */
    public static void config(String protocol, IResponseHandler handler,
        SSLConnectionSocketFactory secureProtocolSocket)
    {
        executor.setResponseHandler(handler);
        executor.setProtocolSocketFactory(secureProtocolSocket);
        
        if ("http".equalsIgnoreCase(protocol))
        {
            executor.setHttp(true);
        }
    }
    
    public static Object getResponseData()
    {
        return executor.getParserdResponse();
    }
    
    public static Header[] getReponseHeaders()
    {
        return executor.getResponseHeaders();
    }
    
    public static Header[] getRequestHeaders()
    {
        return executor.getRequestHeaders();
    }
    
    /**
     * 获取响应头cookie
     * 
     * @return Cookie
     */
    public static List<Cookie> getCookie()
    {
        return executor.getCookies();
    }
    
    /**
     * The key has the "host:port" form the executor uses when saving cookies, e.g.
     * "example.host:443".
     */
    public static LocalCookie getLocalCookie(String key)
    {
        return CookieUtil.getLocalCookie(key);
    }
    
    /**
     * RESTFUL风格APIget请求
     * 
     */
    public static int get(String ip, int port, String openUrl, Message message, Object verifyData)
    {
        Log.debug("start execute 'Get' Opration " + openUrl);
        // Stays -1 only if the executor call is never reached; otherwise it is replaced by the
        // executor's result.
        int result = -1;
        
        // 处理变量
        openUrl = Utils.replaceVar(openUrl);
        String url = Utils.replaceUrl(openUrl, 0);
        
        // 拼接get参数
        List<UriParam> uriParams = message.getHttpParams();
        // Parameters are joined in list order with '&' only between entries, e.g. [a=1, b=2] turns
        // "/x" into "/x?a=1&b=2"; names and values are appended as given.
        if (uriParams.size() > 0)
        {
            int i = 0;
            
            url = url + "?";
            for (UriParam pm : uriParams)
            {
                url = url + pm.getName() + "=" + pm.getValue();
                
                if (i < uriParams.size() - 1)
                {
                    url += "&";
                }
                i++;
            }
        }
        
        // A GET carries no body, so only the Message headers are copied onto it.
        HttpGet getMethod = new HttpGet(url);
        
        if (message != null)
        {
            // 增加请求头
            for (Header h : message.getHttpHeaders().getHeaders())
            {
                // addHeader appends, so a header already on the request is kept alongside the new
                // one rather than replaced.
                getMethod.addHeader(h);
            }
        }
        
        // -1 means a 404 or a failure inside the executor; any other value is the handler's check
        // result.
        result = executor.executor(getMethod, ip, port, verifyData);
        Log.debug("end execute 'Get' Opration " + openUrl);
        return result;
    }
    
    /**
     * RESTFULL风格APIput请求
     * 
     */
    public static int put(String ip, int port, String openUrl, Message message, Object verifyData)
    {
        Log.debug("start execute 'Put' Operation " + openUrl);
        int result = -1;
        
        // 处理变量
        openUrl = Utils.replaceVar(openUrl);
        String url = Utils.replaceUrl(openUrl, 0);
        
        // 拼接get参数
        List<UriParam> uriParams = message.getHttpParams();
        // Same query-string building as in get: separator only between entries, values appended as
        // given.
        if (uriParams.size() > 0)
        {
            int i = 0;
            
            url = url + "?";
            for (UriParam pm : uriParams)
            {
                url = url + pm.getName() + "=" + pm.getValue();
                
                if (i < uriParams.size() - 1)
                {
                    url += "&";
                }
                i++;
            }
        }
        
        HttpPut putMethod = new HttpPut(url);
        
        if (message != null)
        {
            // 增加头域
            for (Header h : message.getHttpHeaders().getHeaders())
            {
                putMethod.addHeader(h);
            }
            
            // 增加请求体
            HttpEntity entity = message.getMessageBody();
            
            // The body is attached only when the Message supplies one; otherwise the PUT is sent
            // without an entity.
            if (entity != null)
            {
                putMethod.setEntity(entity);
            }
        }
        
        // Same return contract as get: -1 for a 404 or an error, else the handler's check result.
        result = executor.executor(putMethod, ip, port, verifyData);
        Log.debug("end execute 'Put' Operation " + openUrl);
        return result;
    }
    
    /**
     * RESTFULL风格APIpost请求
     * 
     */
    public static int post(String ip, int port, String openUrl, Message message, Object verifyData)
    {
        Log.debug("start execute 'Post' Operation " + openUrl);
        int result = -1;
        
        // 处理变量
        openUrl = Utils.replaceVar(openUrl);
        String url = Utils.replaceUrl(openUrl, 0);
        
        // 拼接get参数
        List<UriParam> uriParams = message.getHttpParams();
        // Query parameters are appended to the URL even for POST, independently of the request
        // body.
        if (uriParams.size() > 0)
        {
            int i = 0;
            
            url = url + "?";
            for (UriParam pm : uriParams)
            {
                url = url + pm.getName() + "=" + pm.getValue();
                
                if (i < uriParams.size() - 1)
                {
                    url += "&";
                }
                i++;
            }
        }
        
        HttpPost postMethod = new HttpPost(url);
        
        if (message != null)
        {
            // 增加头域
            for (Header h : message.getHttpHeaders().getHeaders())
            {
                postMethod.addHeader(h);
            }
            
            // 增加请求体
            HttpEntity entity = message.getMessageBody();
            // A missing body leaves the POST without an entity rather than sending an empty one.
            if (entity != null)
            {
                postMethod.setEntity(entity);
            }
        }
        
        // Parsed data, headers and cookies from this POST replace those of earlier calls in the
        // shared executor.
        result = executor.executor(postMethod, ip, port, verifyData);
        Log.debug("end execute 'Post' Operation " + openUrl);
        return result;
    }
    
    /**
     * RESTFULL风格APIdelete请求
     * 
     */
    public static int delete(String ip, int port, String openUrl, Message message,
        Object verifyData)
    {
        Log.debug("start execute 'Delete' Operation " + openUrl);
        int result = -1;
        
        // 处理变量
        openUrl = Utils.replaceVar(openUrl);
        String url = Utils.replaceUrl(openUrl, 0);
        
        // 拼接get参数
        List<UriParam> uriParams = message.getHttpParams();
        // Same query-string building as the other verbs, so DELETE can carry its arguments in the
        // URL.
        if (uriParams.size() > 0)
        {
            int i = 0;
            
            url = url + "?";
            for (UriParam pm : uriParams)
            {
                url = url + pm.getName() + "=" + pm.getValue();
                
                if (i < uriParams.size() - 1)
                {
                    url += "&";
                }
                i++;
            }
        }
        
        // Like get, only headers are copied; any Message body is not sent with the DELETE.
        HttpDelete deleteMethod = new HttpDelete(url);
        
        if (message != null)
        {
            // 增加头域
            for (Header h : message.getHttpHeaders().getHeaders())
            {
                deleteMethod.addHeader(h);
            }
        }
        
        // Same return contract as the other verbs: -1 for a 404 or an error, else the handler's
        // check result.
        result = executor.executor(deleteMethod, ip, port, verifyData);
        Log.debug("end execute 'Delete' Operation " + openUrl);
        return result;
    }
    
}
