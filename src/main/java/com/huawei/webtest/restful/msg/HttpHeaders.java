/*
 * Keeps request headers as an ordered list of MHeader entries that may repeat a name, and converts
 * them to HttpClient Header objects on request.
 */
package com.huawei.webtest.restful.msg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HttpHeaders {
	private List<MHeader> headers = new ArrayList<MHeader>();
	
	public void addHeader(String name,String value)
	{
		headers.add(new MHeader(name, value));
	}
	
	public void removeHeader(String name)
	{
		MHeader header = null;
		// Only the first header whose name matches exactly, with case counted, is removed; later
		// entries with that name stay.
		for(MHeader h: headers)
		{
			if(h.getName().equals(name))
			{
				header = h;
				break;
			}
		}
		if(header != null)
		{
			headers.remove(header);
		}
	}
	
	public void removeAll()
	{
		headers.clear();
	}
	
	public List<Header> getHeaders()
	{
		// A new list is built on each call, so changing it leaves the stored headers as they are.
		List<Header> tmpHeaders =  new ArrayList<Header>();
		for(MHeader hd:headers)
		{
			tmpHeaders.add(hd.toHttpHeader());
		}
		return tmpHeaders;
	}
		
}
