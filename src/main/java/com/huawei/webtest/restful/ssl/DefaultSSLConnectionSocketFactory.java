/*
 * Builds HttpClient SSL socket factories in three ways. One enables a single protocol and trusts
 * the JVM's default trust store. One trusts a key store file named in an SSLConfig, judged by the
 * caller's TrustStrategy. The third is a shared TLSv1.2 instance built on first use. Each create
 * method logs any failure and returns null.
 */
package com.huawei.webtest.restful.ssl;

import com.huawei.webtest.restful.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.conn.ssl.TrustStrategy;

public class DefaultSSLConnectionSocketFactory {
	/**
	 * Shared factory for instance(), read and written only under the class lock.
	 */
	private static SSLConnectionSocketFactory sslSocket;

	public static SSLConnectionSocketFactory create(String sslProtocol) {
		SSLConnectionSocketFactory sslsf = null;
		try {
			// A null key store loads the JVM's default trust material; MyTrustStrategy answers
			// false, so every chain is judged by those default trust managers.
			SSLContext sslcontext = SSLContexts.custom().loadTrustMaterial(null, new MyTrustStrategy()).build();
			sslsf = new SSLConnectionSocketFactory(sslcontext, new String[] { sslProtocol }, null,
					SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			Log.error("DefaultSSLConnectionSocketFactory.create:",e);
		}
		return sslsf;
	}

	public static SSLConnectionSocketFactory create(SSLConfig sslConfig, TrustStrategy trust) {
		SSLConnectionSocketFactory sslsf = null;
		FileInputStream instream = null;
		try {
			// The key store type is the JVM default here; SSLConfig's keystore_type is not read.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			instream = new FileInputStream(new File(sslConfig.getKeystore_file()));
			trustStore.load(instream, sslConfig.getKeystore_password().toCharArray());
			SSLContext sslcontext = SSLContexts.custom().loadTrustMaterial(trustStore, trust).build();
			sslsf = new SSLConnectionSocketFactory(sslcontext, sslConfig.getProtocol(), null,
					SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception ex) {
			Log.error("DefaultSSLConnectionSocketFactory.create2:",ex);
		} finally {
			// The stream is closed whether loading succeeded or failed.
			try {
				if (instream != null) {
					instream.close();
				}
			} catch (IOException e) {
				Log.error("DefaultSSLConnectionSocketFactory.create2:",e);
			}
		}
		return sslsf;
	}

	public synchronized static SSLConnectionSocketFactory instance() {
		// If create fails it returns null, and the field stays null, so the next call tries again.
		if (sslSocket == null) {
			sslSocket = create("TLSv1.2");
		}
		return sslSocket;
	}
}
