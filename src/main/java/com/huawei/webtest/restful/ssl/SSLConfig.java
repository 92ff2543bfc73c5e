/*
 * Holds key store file, password and type settings and the allowed TLS protocols, defaulting to
 * empty strings and TLSv1.2 alone.
 */
package com.huawei.webtest.restful.ssl;

public class SSLConfig {
	/**
	 * DefaultSSLConnectionSocketFactory does not read this; it uses the JVM's default key store
	 * type.
	 */
	private String keystore_type = "";

	private String keystore_file = "";

	private String keystore_password = "";

	/**
	 * Passed as is to SSLConnectionSocketFactory as the enabled protocols; the getter and setter
	 * hand over the same array without copying it.
	 */
	private String[] protocol = new String[]{"TLSv1.2"};

	public String getKeystore_type() {
		return keystore_type;
	}

	public void setKeystore_type(String keystore_type) {
		this.keystore_type = keystore_type;
	}

	public String getKeystore_file() {
		return keystore_file;
	}

	public void setKeystore_file(String keystore_file) {
		this.keystore_file = keystore_file;
	}

	public String getKeystore_password() {
		return keystore_password;
	}

	public void setKeystore_password(String keystore_password) {
		this.keystore_password = keystore_password;
	}

	public String[] getProtocol() {
		return protocol;
	}

	public void setProtocol(String[] protocol) {
		this.protocol = protocol;
	}
}
