/*
 * Trust strategy that never accepts a certificate chain by itself; returning false leaves the
 * decision to the trust managers it is combined with.
 */
package com.huawei.webtest.restful.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

public class MyTrustStrategy implements TrustStrategy {
	@Override
	public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {		
		return false;
	}		
}
