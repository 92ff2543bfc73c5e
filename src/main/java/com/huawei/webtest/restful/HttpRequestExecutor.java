/*
 * Sends one prepared HTTP or HTTPS request with Apache HttpClient, then parses and checks the
 * response through a pluggable handler and returns the check result as an int. Each executor call
 * builds a fresh client with an empty cookie store. It sends any cookie held in CookieUtil under
 * the key "host:port" as a raw Cookie header, and afterwards stores the cookies set by the
 * response back under that same key. The parsed result, the headers and the cookie list stay in
 * fields after the call so callers can read them, and later calls overwrite them once they get
 * that far. The handler and the SSL socket factory are defaulted on first use and then reused.
 */
package com.huawei.webtest.restful;

import com.huawei.webtest.restful.bean.LocalCookie;
import com.huawei.webtest.restful.handler.DefaultResponseHandler;
import com.huawei.webtest.restful.handler.IResponseHandler;
import com.huawei.webtest.restful.ssl.DefaultSSLConnectionSocketFactory;
import com.huawei.webtest.restful.util.CookieUtil;
import com.huawei.webtest.restful.util.Log;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * 代表的是一次http请求，具体的请求参数通过HttpUriRequest来封装
 * 
 */
public class HttpRequestExecutor
{
    /** 响应结果处理 */
    private IResponseHandler handler;
    
    /**
     * False by default, so requests go over HTTPS using secureProtocolSocket; when true, a plain
     * HTTP client and target are used instead.
     */
    private boolean isHttp = false;
    
    /**
     * Output of handler.parse for the last response that passed the 404 check; a 404 or an
     * exception leaves the previous value in place.
     */
    private Object result;
    
    private Header[] requestHeaders;
    
    private Header[] responseHeaders;
    
    /**
     * Taken from the per-call cookie store, so it holds only cookies set during the last exchange,
     * not the ones sent from CookieUtil.
     */
    private List<Cookie> cookies;
    
    /**
     * 设置响应结果处理handler
     * 
     */
    public void setResponseHandler(IResponseHandler handler)
    {
        this.handler = handler;
    }
    
    public IResponseHandler getResponseHandler()
    {
        return handler;
    }
    
    public void setHttp(boolean bHttp)
    {
        this.isHttp = bHttp;
    }
    
    public Header[] getResponseHeaders()
    {
        return responseHeaders;
    }
    
    public Header[] getRequestHeaders()
    {
        return requestHeaders;
    }
    
    public Object getParserdResponse()
    {
        return result;
    }
    
    /**
     * Gets the cookies associated with the request
     * 
     * @return the cookies associated with the request
     */
    public List<Cookie> getCookies()
    {
        return cookies;
    }
    
    /**
     * If still null when an HTTPS call starts, it is replaced by
     * DefaultSSLConnectionSocketFactory.instance() and that factory is kept for later calls.
     */
    private SSLConnectionSocketFactory secureProtocolSocket;
    
    public void setProtocolSocketFactory(SSLConnectionSocketFactory secureProtocolSocket)
    {
        this.secureProtocolSocket = secureProtocolSocket;
    }
    
    public SSLConnectionSocketFactory getProtocolSocketFactory()
    {
        return secureProtocolSocket;
    }
    
    /**
     * 封装好的request来发送一次请求，返回响应的校验结果，失败或404时返回-1
     * 
     */
    public int executor(HttpUriRequest method, String hostIP, int port, Object verifyData)
    {
        CloseableHttpClient httpclient = null;
        // A new store per call means cookies from one call never leak into the next client;
        // persistence across calls goes only through CookieUtil.
        BasicCookieStore cookieStore = new BasicCookieStore();
        
        HttpHost target = null;
        if (isHttp)
        {
            httpclient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
            target = new HttpHost(hostIP, port);
        }
        else
        {
            if (secureProtocolSocket == null)
            {
                secureProtocolSocket = DefaultSSLConnectionSocketFactory.instance();
            }
            
            httpclient = HttpClients.custom()
                .setSSLSocketFactory(secureProtocolSocket)
                .setDefaultCookieStore(cookieStore)
                .build();
            // The scheme is given explicitly here, while the HTTP branch relies on HttpHost's
            // default scheme.
            target = new HttpHost(hostIP, port, "https");
        }
        
        // Stays -1 for a 404 or any exception, so -1 is the failure value callers see.
        int checked = -1;
        CloseableHttpResponse response = null;
        try
        {
            // The key joins host and port, e.g. "example.host" and 443 give "example.host:443";
            // the same key is used when saving cookies below.
            LocalCookie localCookie = CookieUtil.getLocalCookie(hostIP + ":" + port);
            if (null != localCookie)
            {
                method.addHeader("Cookie", localCookie.toString());
            }
            
            response = httpclient.execute(target, method);
            
            // The default handler is created lazily and then kept, so later calls reuse it too.
            if (null == handler)
            {
                handler = new DefaultResponseHandler();
            }
            
            cookies = cookieStore.getCookies();
            if (cookies.size() > 0)
            {
                LocalCookie cookie = new LocalCookie();
                cookie.setId(hostIP + ":" + port);
                for (Cookie ck : cookies)
                {
                    System.out.println("cookie######" + ck.getName());
                    cookie.addCookie(new com.huawei.webtest.restful.bean.Cookie(ck.getName(),
                        ck.getValue()));
                }
                CookieUtil.addLocalCookie(cookie);
            }
            
            // Headers are captured before the status check, so they are also available after a
            // 404.
            responseHeaders = response.getAllHeaders();
            requestHeaders = method.getAllHeaders();
            
            StatusLine sline = response.getStatusLine();
            Log.debug(sline);
            int code = sline.getStatusCode();
            // A 404 returns at once without parsing or checking; the finally block still runs and
            // closes the response and client.
            if (code == HttpStatus.SC_NOT_FOUND)
            {
                return checked;
            }
            
            result = handler.parse(response);
            checked = handler.check(result, verifyData);
        }
        catch (Exception e)
        {
            checked = -1;
            Log.error("HttpRequestExecutor", e);
        }
        finally
        {
            // Both are closed on every path, including the early 404 return and exceptions, and
            // closing errors are swallowed.
            HttpClientUtils.closeQuietly(response);
            HttpClientUtils.closeQuietly(httpclient);
        }
        
        return checked;
    }
}
