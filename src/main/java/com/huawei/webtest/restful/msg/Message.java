/*
 * Builds the parts of an HTTP request: headers, URI parameters and one body entity. Names and
 * values pass through Utils.replaceVar, and message texts through Utils.replaceMsg. The body is a
 * single field, so each set method replaces whatever body was there. The form and multipart add
 * methods build only on a body of their own kind. Form pairs are collected in a list and turned
 * into an entity again by getMessageBody, so that call must follow the last addFormBody.
 */
package com.huawei.webtest.restful.msg;

import com.huawei.webtest.restful.bean.UriParam;
import com.huawei.webtest.restful.util.Log;
import com.huawei.webtest.restful.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class Message {
	private HttpHeaders headers = new HttpHeaders();
	private List<NameValuePair> queryStrings = new ArrayList<NameValuePair>();
	private List<UriParam> param = new ArrayList<UriParam>();
	/**
	 * The single request body; it stays null until a set or add method runs.
	 */
	private HttpEntity messgeBody = null;
	/**
	 * Encoding for form bodies, read at the first addFormBody and again each time getMessageBody
	 * rebuilds the form.
	 */
	private String charset="UTF-8";
	public void addHttpHeader(String name, String value)
	{
		name = Utils.replaceVar(name);
		value = Utils.replaceVar(value);
		headers.addHeader(name, value);
	}
	
	public void removeHttpHeader(String name)
	{
		headers.removeHeader(name);
	}
	
	public void removeAllHeaders()
	{
		headers.removeAll();
	}
	
	public HttpHeaders getHttpHeaders()
	{
		return headers;
	}
	
	public void addHttpParam(String name, String value)
	{
		name = Utils.replaceVar(name);
		value = Utils.replaceVar(value.toString());
		param.add(new UriParam(name, value));
	}
	
	public List<UriParam> getHttpParams()
	{
		return param;
	}
	
	public void setFormBodyCharset(String charset)
	{
		this.charset = charset;
	}
	public void addFormBody(String name,String value)
	{
		try{			
			name = Utils.replaceVar(name);
			value = Utils.replaceVar(value);
			if(messgeBody == null)
			{
				// This entity is made while the list is still empty, and its content is fixed when
				// it is built; it only marks the body as a form until getMessageBody rebuilds it
				// with every pair.
				messgeBody =  new UrlEncodedFormEntity(queryStrings,charset);
			}
			// Pairs are still added when the body is a string, file or multipart entity, but then
			// they do not appear in getMessageBody's result.
			queryStrings.add(new BasicNameValuePair(name, value));
		}catch (Exception e) {
			Log.error("addQueryString",e);
		}
	}
	
	public List<NameValuePair> getQueryString()
	{
		return queryStrings;
	}
	


	public void setStringBody(String message, String mimeType, String charset)
	{
		// A blank mime type and charset default to application/json and UTF-8 before variables are
		// replaced.
		if(mimeType == null||mimeType.isEmpty())
		{
			mimeType = "application/json";
		}
		
		if(charset==null || charset.isEmpty())
		{
			charset = "UTF-8";
		}
		message = Utils.replaceMsg(message, 0);
		mimeType = Utils.replaceVar(mimeType);
		charset = Utils.replaceVar(charset);		
		messgeBody = new StringEntity(message,ContentType.create(mimeType, charset));
	}
	

	/**
	 * Unlike the other setters, the bytes, mime type and charset are used as given, with no
	 * variable replacement and no charset default.
	 */
	public void setByteArrayBody(byte[] message, String mimeType, String charset)
	{

		if(mimeType == null||mimeType.isEmpty())
		{
			mimeType = "application/octet-stream";
		}		
		messgeBody = new ByteArrayEntity(message,ContentType.create(mimeType, charset));
	}


	public void setFileBody(String filePath, String mimeType, String charset)
	{
		if(mimeType == null||mimeType.isEmpty())
		{
			mimeType = "application/octet-stream";
		}
		// The path is resolved through replaceVar before the file is wrapped; there is no charset
		// default here.
		String path = Utils.replaceVar(filePath);
		String type = Utils.replaceVar(mimeType);
		String cset = Utils.replaceVar(charset);
		messgeBody = new FileEntity(new File(path),ContentType.create(type, cset));
	}
	

	public void addMultipartStringBody(String name,String message, String mimeType, String charset)
	{		
		if(mimeType == null||mimeType.isEmpty())
		{
			mimeType = "application/json";
		}
		
		if(charset==null || charset.isEmpty())
		{
			charset = "UTF-8";
		}
		String msg = Utils.replaceMsg(message, 0);
		String type = Utils.replaceVar(mimeType);
		String cset = Utils.replaceVar(charset);
		ContentBody contentBody= null; 
		
		// The first part creates the multipart entity. Later parts are added only while the body
		// is still multipart, so a part added after setStringBody, for example, is dropped.
		if(messgeBody == null)
		{			
			MultipartEntity entity = new MultipartEntity();
			try{
				contentBody = new StringBody(msg, type, Charset.forName(cset));
				entity.addPart(name, contentBody);   
			}catch(UnsupportedEncodingException e)
			{
				Log.error("addMultipartStringBody",e);
			}
			// The entity is stored even if StringBody rejected the charset, just without this
			// part.
			messgeBody = entity;
		}else{
			try {
				contentBody = new StringBody(msg, type, Charset.forName(cset));
				if(messgeBody instanceof MultipartEntity)
				{
					((MultipartEntity)messgeBody).addPart(name, contentBody);
				}
			} catch (UnsupportedEncodingException e) {
				Log.error("addMultipartStringBody",e);
			}   
		} 
	}
	
	public void addMultipartFileBody(String name,String fileName, String path, String mimeType, String charset)
	{
		if(mimeType == null||mimeType.isEmpty())
		{
			mimeType = "application/octet-stream";
		}
		
		// Unlike addMultipartStringBody, the part name is resolved through replaceVar and the
		// charset gets no default.
		name = Utils.replaceVar(name);
		fileName = Utils.replaceVar(fileName);
		path = Utils.replaceVar(path);
		mimeType = Utils.replaceVar(mimeType);
		charset = Utils.replaceVar(charset);
		if(messgeBody == null)
		{	
			MultipartEntity entity = new MultipartEntity();	
			File file;
	        try {
				file = new File(path);
		        // A path that does not exist, or that names a directory, adds no part.
		        if(file.exists() && file.isFile())
	            {
	            	ContentBody contentBody = new FileBody(file, fileName, mimeType, charset);
	            	entity.addPart(name, contentBody);
	            }
	        } catch (Exception e) {
				e.printStackTrace();
			}	
			// The entity is stored even when no part was added, so later parts join it.
			messgeBody = entity;
		}else{
			File file;
	        try {
				file = new File(path);
		        if(file.exists() && file.isFile())
	            {
	            	ContentBody contentBody = new FileBody(file, fileName, mimeType, charset);	
	            	if(messgeBody instanceof MultipartEntity)
	            	{
	            		((MultipartEntity)messgeBody).addPart(name, contentBody);	
	            	}           	
	            }
			} catch (Exception e) {
				Log.error("addMultipartFileBody",e);
			}
		}
	}

	public HttpEntity getMessageBody()
    {
    	// a form body is rebuilt so that it holds every pair added so far
    	if(messgeBody instanceof UrlEncodedFormEntity)
    	{
    		try {
    			// The old entity is dropped first, so if encoding fails the body stays null rather
    			// than holding a form that lacks later pairs.
    			messgeBody = null;
				messgeBody = new UrlEncodedFormEntity(queryStrings,charset);
			} catch (UnsupportedEncodingException e) {
				Log.error("getMessageBody",e);
			}
    	}
    	
        return messgeBody;
    }
}
