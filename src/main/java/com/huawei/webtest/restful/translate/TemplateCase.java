/*
 * Builds a TestNG test-case class from the TemplateCase.tmp resource. Callers set the public
 * fields, which default to empty text except impot, which holds a fixed block of TestNG, log4j and
 * test-framework imports. translateJavaCase loads the template on first use and replaces each $
 * placeholder with its field, so a placeholder whose field stays empty disappears from the output.
 */
package com.huawei.webtest.restful.translate;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 功能：模板转换到java用例代码
 * 用法：
 *     * 1. 设置模板属性
 *     * 2. 调用translateJavaCase解析模板
 */
public class TemplateCase {
	public String pack = "";
	public String temp = "";
	/**
	 * Public and non-final, so a caller may replace or extend it before calling translateJavaCase.
	 */
	public String impot = "import org.testng.annotations.Listeners;\n" + 
						"import org.testng.Assert;" + "\n" + 
						"import org.testng.annotations.Test;" + "\n" +
						"import org.apache.log4j.Logger;\n" + 
						"import com.huawei.hutaf.webtest.loghelper.LoggerUtil;\n" + 
						"import com.huawei.hutaf.webtest.scriptmodule.AbstractTestCaseScript;\n" + 
						"import com.huawei.hutaf.webtest.scriptmodule.AfterMethodFailure;\n" + 
						"import com.huawei.hutaf.webtest.scriptmodule.TestCaseInfo;\n" + 
						"import com.huawei.hutaf.webtest.scriptmodule.TestRetryAnalyzer;\n" + 
						"import com.huawei.hutaf.webtest.scriptmodule.WebTestListener;\n" ;
	public String init = "";
	public String caseinfo ="";
	public String clsName="";
	public String comment="";
	public String body="";
	public String loginBody="";
	public String funBody="";

	/**
	 * 读取模板文件"TemplateCase.tmp"
	 */
	public void readTempFile() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream resourceAsStream = loader.getResourceAsStream("TemplateCase.tmp");

		StringBuilder tmpFile = new StringBuilder();
		try {
			BufferedReader rd = new BufferedReader(new InputStreamReader(resourceAsStream, "utf-8"));
			String line = "";
			// Each line is stored with "\n"; a missing resource leaves temp empty after the
			// exception is printed.
			while ((line = rd.readLine()) != null) {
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
	public String translateJavaCase() {
		// An empty temp, whether before the first call or after a failed load, triggers a fresh
		// read.
		if (temp.equals("")) {
			readTempFile();
		}
		// The replacements run in this order, so a field value containing a later placeholder such
		// as $body is itself substituted. The empty-text defaults keep every replacement non-null.
		String ret = temp.replace("$package", pack)
						   .replace("$impot", impot)
						   .replace("$TestCaseInfo", caseinfo)
						   .replace("$initialize", init)
						   .replace("$clsName", clsName)
						   .replace("$comment", comment)
						   .replace("$body", body)
						   .replace("$loginBody", loginBody)
						   .replace("$funBody", funBody);

		return ret;
	}

	public static void main(String[] args) {
		TemplateCase tmp=new TemplateCase();
		// Only loads the template; the printed line shows String.replace on a literal and does not
		// use temp.
		tmp.readTempFile();
		System.out.println("package &package".replace("&package", "xxxxxxxx"));
	}

	

}
