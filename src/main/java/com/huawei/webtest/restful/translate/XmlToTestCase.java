/*
 * Turns an XML description of REST service calls into Java test source code. Each service element
 * becomes a private void method, and makeBody builds that method's body. The body creates a
 * Message, sets ip and port, adds query, header and entity parameters, adds CheckBean checks,
 * makes a RestApi call, asserts the result and captures OutBean variables. The top-level config ip
 * and port are the defaults, and a service's own config replaces them only when both of its values
 * are non-empty. translate(String) returns the calls and the methods as strings, translateToBean
 * writes or merges a class through JavaTemplate and replaceFunc, and the file and content
 * translate overloads render a TemplateCase and overwrite the target file.
 */
package com.huawei.webtest.restful.translate;

import com.huawei.webtest.restful.util.Config;
import com.huawei.webtest.restful.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.BaseElement;

/**
 * Every member is static and no field changes after loading, so generated text is built only in
 * local builders that are passed from one helper to the next.
 */
public class XmlToTestCase {
    public final static String quote = "\"";
    public final static String end_semicolon = ";\n";
    public final static String end_bracket = "}\n";
    /**
     * space1 to space6 are 4, 8, 12, 16, 20 and 24 spaces. Generated statements inside a method
     * body use space2, and method signatures use space1.
     */
    public final static String space1 = "    ";
    public final static String space2 = "        ";
    public final static String space3 = "            ";
    public final static String space4 = "                ";
    public final static String space5 = "                    ";
    public final static String space6 = "                        ";

    public static void main(String[] args)
    {
    	
    }
    
    /**
     * Returns a two-element array. Index 0 holds one indented call line per service, and index 1
     * holds the matching private method definitions, each followed by a blank line. Any exception
     * prints its stack trace, and the text built so far is still returned, so both entries are
     * strings and never null.
     */
    public static String[] translate(String xmlString)
    {
    	String[] ret = new String[2];
    	
        String body = "";
        StringBuilder referBody = new StringBuilder();
        StringBuilder funBody = new StringBuilder();

        try
        {
            Document doc = parseXml(xmlString);
            Element root = doc.getRootElement();
            // Only direct children named service are taken, in document order, and that order
            // fixes the order of the methods and of the calls.
            List<Element> ser = root.elements("service");
            String ip = "";
            String port = "";
            Element config = root.element("config");
            // Without a top-level config, ip and port stay empty strings, and makeBody emits them
            // as empty literals unless the service has its own config.
            if (config != null)
            {
                ip = config.attributeValue("ip");
                port = config.attributeValue("port");
            }
            int i = 0;
            for (Element e : ser) {
                body = makeBody(ip, port, e);

                String serviceName = e.attributeValue("name");
                // An invalid name becomes serviceT followed by i, and i counts only renamed
                // services. So "get-user" as the first renamed service becomes serviceT0.
                if (!isJavaIdentifier(serviceName))
                {
                    serviceName = "serviceT" + i;
                    i++;
                }
                // The body opens with space2 because makeBody's first generated line has no
                // indent, while each later line carries its own.
                funBody.append(space1).append("private void " + serviceName + "(){\n");
                funBody.append(space2).append(body).append(space1).append("}\n\n");
                referBody.append(space2).append(serviceName + "();\n");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        ret[0] = referBody.toString();
        ret[1] = funBody.toString();
        return ret;
    }
    
    /**
     * Writes folder/clsName.java with one private method per service and a public method funName
     * that calls them in XML order. If the file already exists, each method is replaced in place
     * or appended by replaceFunc, and the rest of the file is kept. Otherwise a new class is
     * rendered from JavaTemplate. Exceptions are logged through Log.error and not rethrown, and
     * both streams are closed in finally.
     */
    public static void translateToBean(String xmlString, String pkg, String folder, String clsName, String funName)
    {
        String body = "";
        StringBuilder referBody = new StringBuilder();
        StringBuilder funBody = new StringBuilder();

        // These imports are used only when a new file is rendered, and a merged existing file
        // keeps its own import lines.
        StringBuilder imp = new StringBuilder();
        imp.append("import org.testng.Assert;\n")
        .append("import com.huawei.webtest.restful.msg.Message;\n")
        .append("import com.huawei.webtest.restful.RestApi;\n")
        .append("import com.huawei.webtest.restful.bean.CheckBean;\n")
        .append("import com.huawei.webtest.restful.bean.OutBean;\n")
        .append("import com.huawei.webtest.restful.util.GlobalVar;\n")
        .append("import com.huawei.webtest.restful.util.Utils;\n")
        .append("import java.util.List;\n")
		.append("import java.util.ArrayList;\n");

        BufferedWriter bw = null;
        BufferedReader br = null;
        try
        {
            Document doc = parseXml(xmlString);
            Element root = doc.getRootElement();
            List<Element> ser = root.elements("service");
            String ip = "";
            String port = "";
            Element config = root.element("config");
            if (config != null)
            {
                ip = config.attributeValue("ip");
                port = config.attributeValue("port");
            }

            // func maps each final method name to its source text. keys keeps the insertion order
            // that HashMap does not, so the calls follow the XML order.
            Map<String, String> func = new HashMap<String, String>();
            List<String> keys = new ArrayList<String>();
			int i = 0;
            StringBuilder tmp = new StringBuilder();
            for (Element e : ser) {
                body = makeBody(ip, port, e);

                String serviceName = e.attributeValue("name");
                if (!isJavaIdentifier(serviceName))
                {
                	serviceName = "serviceT" + i;
                	i++;
                }
                // This name would clash with a method already generated or with the public method,
                // so i is appended until it is free. Example: with funName "run", a service named
                // "run" becomes "run0" while i is still 0, and a second one "run00".
                while (func.containsKey(serviceName) || serviceName.equals(funName))
                {
                	serviceName += i;
                }
                // tmp is reused for every service. func keeps the String produced by toString, so
                // clearing tmp for the next service leaves the stored text unchanged.
                tmp.delete(0, tmp.length());
                tmp.append(space1).append("private void " + serviceName + "(){\n");
                // The stored text ends right after the closing brace and newline, and replaceFunc
                // uses its first line as the signature to search for.
                tmp.append(space2).append(body).append(space1).append("}\n");
                func.put(serviceName, tmp.toString());
                keys.add(serviceName);
            }
            
            File jFile = new File(folder, clsName + ".java");
    		System.out.println(jFile.getAbsolutePath());
            // The existing file is read line by line and joined with "\n", so the merged output
            // always uses "\n" line endings.
            if (jFile.exists())//已存在的文件
            {
            	String line = "";
	        	br = new BufferedReader(new InputStreamReader(new FileInputStream(jFile), "UTF-8"));
	        	StringBuilder fileContent = new StringBuilder();
				while ((line = br.readLine()) != null)
				{
					fileContent.append(line).append("\n");
				}
				String file = fileContent.toString();
				
				StringBuilder publicMethod = new StringBuilder();
				// The public method's first line has no leading spaces, and replaceFunc matches on
				// exactly this signature text.
				publicMethod.append("public void " + funName + "(){\n");
				for (int j=0; j<keys.size(); j++)
				{
					String key = keys.get(j);
					publicMethod.append(space2).append(key + "();\n");
					// 替换私有方法
		    		String privateMethod = func.get(key);
					// Every private method is replaced or appended before the public method is
					// processed, each pass working on the result of the one before.
					file = replaceFunc(key, file, privateMethod);
				}
				publicMethod.append(space1).append("}");
				// 替换公有方法
				file = replaceFunc(funName, file, publicMethod.toString());
				
				// The whole existing file is overwritten with the merged text, in the same UTF-8
				// encoding it was read with.
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jFile), "UTF-8"));
	    		bw.write(file);
	    		bw.flush();
            	// Returning here skips the new-file path, and finally still closes both the reader
            	// and the writer.
            	return;
            }
            // New-file path: the method texts are concatenated in key order, and one call line per
            // method is collected for the template's public method.
            for (int j=0; j<keys.size(); j++)
            {
            	String key = keys.get(j);
            	funBody.append(func.get(key));
            	referBody.append(space2).append(key + "();\n");
            }
            
        	JavaTemplate temp = new JavaTemplate();
        	temp.impot = imp.toString();
        	temp.pkg = pkg;
        	temp.clsName = clsName;
        	temp.funBody = funBody.toString();
        	temp.funRef = referBody.toString();
        	temp.funName = funName;
        	String code = temp.translateJavaCode();
        	// Missing parent directories are created first, because the file cannot be opened for
        	// writing without them.
        	File jFolder = new File(folder);
        	if (!jFolder.exists())
        	{
        		jFolder.mkdirs();
        	}
        	jFile.createNewFile();
    		bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jFile), "UTF-8"));
    		bw.write(code);
    		bw.flush();
        }
        catch (Exception e)
        {
        	Log.error("translateToBean:",e);
        }
        finally
        {
        	// Errors while closing are ignored, so they cannot hide an exception that was already
        	// logged.
        	if (bw != null)
        	{
        		try {
					bw.close();
				} catch (IOException e) {
				}
        	}
        	if (br != null)
        	{
        		try {
					br.close();
				} catch (IOException e) {
				}
        	}
        }
    }
    
    /**
     * Replaces the method whose first line equals privateMethod's first line with privateMethod,
     * ending it at the brace that balances its opening brace. If there is no such method,
     * privateMethod is inserted before the last '}' of file, which is inside the class's closing
     * brace.
     */
    private static String replaceFunc(String funName, String file, String privateMethod)
    {
		// 替换私有方法
		String methodStart = privateMethod.split("\n")[0];
		// index is where the signature line starts, or -1 when it does not occur.
		int index = file.indexOf(methodStart);
		if (index >= 0)
			System.out.println(file.substring(0, index));
		System.out.println(file.length());
		// counta counts the '{' characters seen from the signature onward and countb counts the
		// '}' characters. indexa and indexb are the positions of the latest of each, and the
		// method ends at the '}' where the two counts become equal.
		int counta=0,countb=0,indexa=index,indexb=index;
		// Only a match after position 0 is replaced, and every other case takes the append branch.
		if (index > 0)
		{
			// The first '{' after the signature is the method's opening brace, and the first '}'
			// is the first candidate for its end.
			indexa = file.indexOf('{', indexa+1);
			System.out.println(file.substring(0, indexa));
			counta++;
			indexb = file.indexOf('}', indexb+1);
			System.out.println(file.substring(0, indexb));
			countb++;
			// Trace for "void a(){ if(x){ y(); } }": at the start counta=1 and countb=1 with
			// indexb at the if's '}'. The if's '{' lies before indexb, so counta becomes 2. No
			// further '{' lies before indexb, and the counts differ, so indexb moves to the last
			// '}' and countb becomes 2. The counts are now equal and the loop stops at the
			// method's closing brace.
			while (true)
			{
				if (indexa > 0 && indexa < indexb)
				{
					indexa = file.indexOf('{', indexa+1);
					if (indexa > 0 && indexa < indexb)
					{
						counta++;
					}
					else
					{
						if (counta == countb)
							break;
						indexb = file.indexOf('}', indexb+1);
						if (indexb > 0)
							countb++;
						// the '{' found past the old indexb opens before the new one
						if (indexa > 0 && indexa < indexb)
							counta++;
					}
				}
				else
				{
					indexb = file.indexOf('}', indexb+1);
					if (indexb > 0)
						countb++;
					if (indexa > 0 && indexa < indexb)
						counta++;
				}
				
				if (counta == countb)
					break;
			}
	    	
			// String.replace swaps every occurrence of this exact text, not only the one found at
			// index.
			String oldfunc = file.substring(index, indexb+1);// 以右花括号结尾
			file = file.replace(oldfunc, privateMethod);
    	}
    	else
    	{
    		// Anything after the last '}', such as a trailing newline, is dropped, and the file
    		// then ends with privateMethod followed by "}".
    		int fileEnd = file.lastIndexOf("}");
    		file = file.substring(0, fileEnd);
    		file += privateMethod + "}";
    	}
		return file;
    }
    
    /**
     * The first argument is treated as the path of an XML file, while translateByContent treats
     * its first argument as XML text, and both delegate with the matching flag.
     */
    public static void translate(String xmlFile, String pkg, String folder, String fileName, String caseinfo)
    {
    	translate(xmlFile, pkg, folder, fileName, caseinfo, true);
    }
    
    public static void translateByContent(String xmlString, String pkg, String folder, String fileName, String caseinfo)
    {
    	translate(xmlString, pkg, folder, fileName, caseinfo, false);
    }
    
    /**
     * Fills a TemplateCase and writes its rendered code to folder/clsName.java, deleting any
     * existing file first. A service named login, in any letter case, gets no method or call; its
     * body goes to loginBody, and a later login service overwrites an earlier one. Every other
     * service becomes a private method with a call line in cs.body.
     */
    private static void translate(String serviceXML, String pkg, String folder, String fileName, String caseinfo, boolean fromFile)
    {
    	TemplateCase cs = new TemplateCase();
    	cs.pack = pkg;
    	if (fileName != null)
    	{
	    	// The class name is the text before the first dot, so "Tc.java" gives "Tc" and an
	    	// empty fileName gives an empty name. A null fileName leaves the name as TemplateCase
	    	// sets it.
	    	String[] name = fileName.split("\\.");
	    	cs.clsName = name.length > 0 ? name[0] : "";
    	}
    	if (caseinfo == null)
    	{
    		cs.caseinfo = "@TestCaseInfo(name = \"tmss_test_a\", number = \"test\")";
    	}
    	else
    	{
    		cs.caseinfo = caseinfo;
    	}
    	
    	// The template's own imports come first, and these lines are appended after them.
    	StringBuilder imp = new StringBuilder(cs.impot);
        imp.append("import com.huawei.webtest.restful.msg.Message;\n");
        imp.append("import com.huawei.webtest.restful.RestApi;\n");
        imp.append("import com.huawei.webtest.restful.bean.CheckBean;\n");
        imp.append("import com.huawei.webtest.restful.bean.OutBean;\n");
        imp.append("import com.huawei.webtest.restful.util.GlobalVar;\n");
        imp.append("import com.huawei.webtest.restful.util.Utils;\n");
        imp.append("import java.util.List;\n");
		imp.append("import java.util.ArrayList;\n");
        
        String body = "";
        StringBuilder funBody = new StringBuilder();
        StringBuilder referBody = new StringBuilder();

        String loginBody = "";
        BufferedWriter bw = null;

        SAXReader reader = new SAXReader();
        try
        {
        	Document doc = null;
        	String serverFileName = "";
        	// Only file mode sets serverFileName. In content mode it stays empty, so a derived
        	// class name falls back to TestN plus the service name.
        	if (fromFile)
        	{
        		File svFile = new File(serviceXML);
        		serverFileName = svFile.getName();
        		// 禁止DOCTYPE，防止外部实体注入
        		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        		doc = reader.read(svFile);
        	}
        	else
        	{
        		doc = parseXml(serviceXML);
        	}
            Element root = doc.getRootElement();

            String ip = "";
            String port = "";
            Element config = root.element("config");
            if (config != null)
            {
                ip = config.attributeValue("ip");
                port = config.attributeValue("port");
            }   
            
            int i = 0;
            List<Element> ser = root.elements("service");
            for (Element e : ser) {
                // Each service that has a comment child overwrites cs.comment, so the last such
                // service decides the comment.
                String comment = e.elementText("comment");
                if (comment != null)
                {
                	cs.comment = comment;
                }
                
                String serviceName = e.attributeValue("name");
                if ("login".equalsIgnoreCase(serviceName))
                {
                	loginBody = makeBody(ip, port, e); 
                }
                else
                {
	                // Here i counts every service, login included, so an invalid name becomes
	                // serviceT plus its position; the third service, for example, becomes
	                // serviceT2.
	                if (!isJavaIdentifier(serviceName))
	                    serviceName = "serviceT" + i;
	                body = makeBody(ip, port, e);
	                
	                // The test searches all generated text so far, not only method names. The
	                // first non-login service is never renamed because funBody is still empty. A
	                // later service named "msg" at position 1 becomes "msg1", because the earlier
	                // body contains "Message msg".
	                if(funBody.toString().contains(serviceName))//加上索引，防止重命名
	                	serviceName = serviceName + i;
	                funBody.append(space1);
	                funBody.append("private void " + serviceName + "(){\n");
	                funBody.append(space2).append(body);
	                funBody.append(space1).append("}\n\n");
	                // The class name is derived once, at the first non-login service, and only
	                // when fileName gave none. For example, "user_query_test.xml" becomes
	                // "UserQueryTest", while "a__b" becomes "A" because the empty segment stops
	                // the loop.
	                if (cs.clsName.isEmpty())
	                {
	                	// 使用获取到的xml文件名首字母大写后为类名
	                	String[] name = serverFileName.split("\\.");
	                	cs.clsName = name.length > 0 ? name[0] : "";
	                	
	                	// 去除字符串中的下划线，遇到空段时停止
	                	StringBuilder ultimateName = new StringBuilder();
	                	String[] change = cs.clsName.split("\\_");
	                	
	                	for(String ch : change)
	                	{
	                		if (!ch.isEmpty())
	                		{
	                			// 字符串的首字母大写
		                		char[] tmp = new char[ch.length()];
		                		ch.getChars(0, ch.length(), tmp, 0);
		                		// Only the first character of each segment is uppercased, and the
		                		// remaining characters are kept as they are.
		                		tmp[0] = Character.toUpperCase(tmp[0]);
		    	                ultimateName.append(new String(tmp));
	                		}
	                		else
	                		{
	                			break;
	                		}
	                	}
	                	
	                	cs.clsName = ultimateName.toString();
	                	if (cs.clsName.isEmpty())
	                	{// 文件名为空时，类名以serviceName命名
	                		cs.clsName = "TestN" + serviceName;
	                	}
	                }
	                referBody.append(space2).append(serviceName + "();\n");
                }
                // i is incremented for login services too, so the suffixes above stay aligned with
                // each service's position in the XML.
                i++;
            }
            
            cs.init = "GlobalVar.initVar();";
            cs.impot = imp.toString();
            cs.body = referBody.toString();
            cs.loginBody = loginBody;
            cs.funBody = funBody.toString();

            // 输出到文件
            String fname = "";
            // A folder ending in "/" is joined directly, and any other folder gets File.separator
            // between it and the file name.
            if (folder.endsWith("/"))
            	fname = folder + cs.clsName + ".java";
            else
            	fname = folder + File.separator + cs.clsName + ".java";
            
    		File jFile = new File(fname);
            // Unlike translateToBean, nothing is merged here, and an existing class is deleted and
            // regenerated.
            if (jFile.exists())
            {
            	jFile.delete();
            }
            
            // An IOException from writing is logged with the file path, while any other failure
            // goes to the outer catch.
            try{
	    		jFile.createNewFile();
	    		bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jFile), "UTF-8"));
	    		bw.write(cs.translateJavaCase());
	    		bw.flush();
            }
            catch (IOException e)
            {
            	Log.error("create file " + jFile.getPath(), e);
            }
        }
        catch (Exception e)
        {
        	Log.error("translate()", e);
        }
        finally
        {
        	if (bw != null)
        	{
        		try {
					bw.close();
				} catch (IOException e) {
				}
        	}
        }
    }

    /**
     * 解析xml字符串，禁止DOCTYPE以防止外部实体注入
     */
    private static Document parseXml(String xml) throws Exception
    {
        // With this feature set, XML containing a DOCTYPE fails to parse, and the exception
        // reaches the caller's catch.
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return reader.read(new StringReader(xml));
    }

    /**
     * Escapes s for use between double quotes in generated source. For example, a"b\c becomes
     * a\"b\\c, and a tab, code 9, becomes the octal escape \011. A null s becomes the four
     * characters null, so the generated literal holds the text null and not a null reference.
     */
    private static String escapeJava(String s)
    {
        if (s == null)
            return "null";
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray())
        {
            if (c == '\\')
                sb.append("\\\\");
            else if (c == '"')
                sb.append("\\\"");
            else if (c == '\n')
                sb.append("\\n");
            else if (c == '\r')
                sb.append("\\r");
            else if (c < 0x20 || c == 0x7f)
                sb.append(String.format("\\%03o", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * A null or empty string returns false, "get_user" passes, and "get-user" fails at the '-'.
     */
    private static boolean isJavaIdentifier(String s)
    {
        if (s == null || s.isEmpty() || !Character.isJavaIdentifierStart(s.charAt(0)))
            return false;
        for (int k = 1; k < s.length(); k++)
        {
            if (!Character.isJavaIdentifierPart(s.charAt(k)))
                return false;
        }
        return true;
    }

    /**
     * 解析用例步骤
     * 
     * @param ip
     * @param port
     * @param e
     * @return
     */
    private static String makeBody(String ip, String port, Element e) {
        // A service config replaces the defaults only when both its ip and port are non-empty. If
        // only ip is given, the top-level values are kept for both.
        Element sconfig = e.element("config");
        if (sconfig != null)
        {
            String sip = sconfig.attributeValue("ip");
            String sport = sconfig.attributeValue("port");
            if (sip != null && !sip.isEmpty() && sport != null && !sport.isEmpty())
            {
                ip = sip;
                port = sport;
            }
        }
        // ***********************生成java用例代码**********************************
        StringBuilder body = new StringBuilder();

        // ****************生成消息对象与配置**************************************
        body.append("Message msg = new Message();\n");
        // A value that starts with Config.getVarPrefix() is emitted as a Utils.replaceVar call, so
        // it is resolved when the test runs, and any other value is embedded as a literal.
        if (ip.startsWith(Config.getVarPrefix()))
        	 body.append(space2)
 	    	.append("String ip = Utils.replaceVar(\""+ escapeJava(ip) + "\"" + ")")
 	    	.append(end_semicolon);
        else
        	body.append(space2)
        		.append("String ip = " + quote + escapeJava(ip) + quote)
        		.append(end_semicolon);
        if (port.startsWith(Config.getVarPrefix()))
        	body.append(space2)
        		.append("int port= Integer.parseInt(Utils.replaceVar(\"")
        		.append(escapeJava(port) + quote + ") )").append(end_semicolon);
        else
        	body.append(space2).append( "int port=" + (port.trim().matches("\\d+") ? port
        			: "Integer.parseInt(" + quote + escapeJava(port) + quote + ")")).append(end_semicolon);
        
        // uri
        String uri = e.attributeValue("uri");
        // A missing uri attribute is emitted as the string "null" through escapeJava.
        body.append(space2)
            .append("String queryUrl=" + quote + escapeJava(uri) + quote)
            .append(end_semicolon);

        // method
        String method = e.attributeValue("method");

        // ***********************请求参数部分*****************************************
        Element p = e.element("request") != null ? e.element("request") : new BaseElement("request");

        // querystring 增加url中的参数
        addQueryString(body, p);

        // header
        addHeaderParams(body, p);

        // ***********************请求体**************************************
        addEntityParams(body, p);

        // ***********************请求检查点**************************************
        List<Element> checks = e.elements("check");
        // 老格式下记录在response里
        if (checks.size() == 0)
        {
            // Check elements that are direct children of the service take precedence, and
            // response/check is read only when there are none.
            Element res = e.element("response");
            if (res != null)
                checks = res.elements("check");
        }

        if (checks.size() > 0)
        {
            // The array is sized to the number of checks, and each check becomes beanN stored in
            // checkPoint[N], with N starting at 0.
            body.append(space2)
                .append("CheckBean[] checkPoint = new CheckBean[")
                .append(checks.size())
                .append("];\n");
            int i = 0;
            for (Element check : checks)
            {
                String target = check.attributeValue("target");
                String type = check.attributeValue("check_type");
                String text = check.getText();
                // Every newline and space is removed from the expected text, including spaces
                // inside values. For example, { "a": 1 } becomes {"a":1}.
                text = text.replace("\n", "").replace(" ", "");

                body.append(space2)
                    .append("CheckBean bean" + i)
                    .append(" = new CheckBean(")
                    .append(quote + escapeJava(target) + quote)
                    .append(", ")
                    .append(quote + escapeJava(text) + quote)
                    .append(", ")
                    .append(quote + escapeJava(type) + quote)
                    .append(");\n");
                body.append(space2)
                    .append("checkPoint[" + i + "] = bean" + i)
                    .append(end_semicolon);
                i++;
            }
        }

        // ***********************请求方法**************************************
        if (method.equalsIgnoreCase("GET"))
        {
            // The verb is compared ignoring case, and checkPoint is passed only when at least one
            // check was declared, because otherwise no such variable exists in the generated code.
            if (checks.size() > 0)
            {
                body.append(space2)
                    .append("int ret = RestApi.get(ip, port, queryUrl, msg, checkPoint);\n");
            }
            else
            {
                body.append(space2)
                    .append("int ret = RestApi.get(ip, port, queryUrl, msg, null);\n");
            }

        }
        else if (method.equalsIgnoreCase("PUT"))
        {
            if (checks.size() > 0)
            {
                body.append(space2)
                    .append("int ret = RestApi.put(ip, port, queryUrl, msg, checkPoint);\n");
            }
            else
            {
                body.append(space2)
                    .append("int ret = RestApi.put(ip, port, queryUrl, msg, null);\n");
            }
        }
        else if (method.equalsIgnoreCase("POST"))
        {
            if (checks.size() > 0)
            {
                body.append(space2)
                    .append("int ret = RestApi.post(ip, port, queryUrl, msg, checkPoint);\n");
            }
            else
            {
                body.append(space2)
                    .append("int ret = RestApi.post(ip, port, queryUrl, msg, null);\n");
            }
        }
        else if (method.equalsIgnoreCase("DELETE"))
        {
            if (checks.size() > 0)
            {
                body.append(space2)
                    .append("int ret = RestApi.delete(ip, port, queryUrl, msg, checkPoint);\n");
            }
            else
            {
                body.append(space2)
                    .append("int ret = RestApi.delete(ip, port, queryUrl, msg, null);\n");
            }
        }
        else
        {
            // RestApi has no call for this method, so the case fails
            body.append(space2)
                .append("int ret = -1;\n");
        }

        // 增加验证
        body.append(space2)
        .append("Assert.assertEquals(ret, 0);\n");
        
        // OutBean 记录用户后续需要在服务或者其他使用到的变量
        List<Element> outs = e.elements("out");
        // Each out element pairs a response target with a variable name as outN. After the
        // request, the response data and the list are handed to Utils.outToVar.
        if (outs.size() > 0)
        {
            body.append(space2)
                .append("List<OutBean> outVars = new ArrayList<OutBean>();\n"); 
            int j = 0;
            for (Element out : outs)
            {
                String target = out.attributeValue("target"); // 变量
                String varName = out.attributeValue("out2var"); // 用户设置的参数变量

                body.append(space2)
                    .append("OutBean out" + j)
                    .append(" = new OutBean(")
                    .append(quote + escapeJava(target) + quote)
                    .append(", ")
                    .append(quote + escapeJava(varName) + quote)
                    .append(");\n");
                body.append(space2)
                    .append("outVars.add(out" + j + ")")
                    .append(end_semicolon);
                j++;
            }
            body.append(space2)
            	.append("Utils.outToVar(RestApi.getResponseData().toString(), outVars)")
            	.append(end_semicolon);
        }

        return body.toString();
    }

    /**
     * Dispatches on the entity's type attribute, ignoring case. For multipart, each part of type
     * json or file is added as a multipart body, and a part of any other type adds nothing. Only
     * the first entity child of the request is read.
     */
    private static void addEntityParams(StringBuilder body, Element p) {
        Element entity = p.element("entity");
        if (entity != null)
        {
            // 如果是multipart entity,则解析part
            String type = entity.attributeValue("type");
            if (type.equalsIgnoreCase("multipart"))
            {
                List<Element> multiEntity = entity.elements("part");
                for (Element et : multiEntity)
                {
                    String type2 = et.attributeValue("type");
                    if (type2.equalsIgnoreCase("json"))
                    {
                        addJsonEntity(body, et, true);
                    }
                    if (type2.equalsIgnoreCase("file"))
                    {
                        addFileEntity(body, et, true);
                    }
                }
            }
            else if (type.equalsIgnoreCase("form"))
            {
                addFormEntity(body, entity);
            }
            else if (type.equalsIgnoreCase("json"))
            {
                addJsonEntity(body, entity, false);
            }
            else if (type.equalsIgnoreCase("file"))
            {
                addFileEntity(body, entity, false);
            }
            else
            { // 其他类型按json格式处理
                addJsonEntity(body, entity, false);
            }
        }
    }

    /**
     * Every child element becomes a header, whatever its tag name, using its name attribute and
     * its trimmed text.
     */
    private static void addHeaderParams(StringBuilder body, Element p) {
        Element header = p.element("header");
        if (header != null)
        {
            List<Element> heads = header.elements();
            if (heads != null)
                for (Element head : heads) {
                    String name = head.attributeValue("name");
                    String text = head.getText().trim();
                    body.append(space2)
                        .append("msg.addHttpHeader(" + quote + escapeJava(name) + quote + ", " + quote
                                 + escapeJava(text)
                                 + quote + ")")
                        .append(end_semicolon);
                }
        }
    }

    /**
     * Every child element of query becomes a parameter, with untrimmed text. The variables are
     * numbered name0 and text0 onward, starting again for each service, which does not clash
     * because each service body is a separate method.
     */
    private static void addQueryString(StringBuilder body, Element p) {
        Element httpParams = p.element("query");
        if (httpParams != null)
        {
            List<Element> querys = httpParams.elements();
            int i = 0;
            for (Element qy : querys)
            {
                String name = qy.attributeValue("name");
                String text = qy.getText();

                body.append(space2)
                    .append("String name" + i + " = " + quote + escapeJava(name) + quote)
                    .append(end_semicolon);
                body.append(space2)
                    .append("String text" + i + " = " + quote + escapeJava(text) + quote)
                    .append(end_semicolon);
                body.append(space2)
                    .append("msg.addHttpParam(name" + i + ", text" + i + ")")
                    .append(end_semicolon);
                i++;
            }
        }
    }

    /**
     * The charset line is emitted only when the charset is non-empty. The form values come from a
     * HashMap, so the addFormBody calls do not follow XML order, and a repeated name keeps its
     * last value.
     */
    private static void addFormEntity(StringBuilder body, Element entity) {
        Map<String, String> formParam = parseFormParams(entity);
        String charset = entity.attributeValue("charset");
        if (charset != null && !charset.isEmpty())
            body.append(space2)
                .append("msg.setFormBodyCharset(" + quote + escapeJava(charset) + quote +")")
                .append(end_semicolon);
        for (Iterator<String> keySet = formParam.keySet().iterator(); keySet.hasNext();) {
            String key = keySet.next();
            String value = formParam.get(key);
            body.append(space2)
                .append("msg.addFormBody(" + quote + escapeJava(key) + quote + ", " + quote + escapeJava(value) + quote + ")")
                .append(end_semicolon);
        }
    }

    /**
     * A missing mimeType or charset becomes an empty literal. filename and path come from child
     * element text, and a missing one is emitted as the text null. Multipart parts also pass the
     * part name and the file name, while a single body passes only the path.
     */
    private static void addFileEntity(StringBuilder body, Element et, boolean isMultipart) {
        String entityName = et.attributeValue("name");
        String mimeType = et.attributeValue("mimeType");
        String charset = et.attributeValue("charset");
        if (mimeType == null)
        {
            mimeType = "";
        }
        if (charset == null)
        {
            charset = "";
        }
        String fileName = et.elementText("filename");
        String path = et.elementText("path");
        if (isMultipart)
        {
            body.append(space2)
                .append("msg.addMultipartFileBody(" + quote + escapeJava(entityName) + quote + ", " + quote
                         + escapeJava(fileName)
                         + quote + ", " + quote + escapeJava(path) + quote + ", " + quote + escapeJava(mimeType) + quote
                         + ", " + quote + escapeJava(charset) + quote + ")")
                .append(end_semicolon);
        }
        else
        {
            body.append(space2)
                .append("msg.setFileBody(" + quote + escapeJava(path) + quote + ", " + quote + escapeJava(mimeType) + quote
                         + ", " + quote + escapeJava(charset) + quote + ")")
                .append(end_semicolon);
        }
    }

    private static void addJsonEntity(StringBuilder body, Element et, boolean isMultipart) {
        String entityName = et.attributeValue("name");
        String mimeType = et.attributeValue("mimeType");
        String charset = et.attributeValue("charset");
        if (mimeType == null)
        {
            mimeType = "";
        }
        if (charset == null)
        {
            charset = "";
        }
        // The JSON text is produced from the children first and then escaped once, so its quotes
        // become \" inside the generated literal.
        String msg = parseJsonParams(et);
        String message = escapeJava(msg);

        if (isMultipart)
        {
            body.append(space2)
                .append("msg.addMultipartStringBody(" + quote + escapeJava(entityName) + quote + ", " + quote
                         + message
                         + quote + ", " + quote + escapeJava(mimeType) + quote + ", " + quote + escapeJava(charset) + quote
                         + ")")
                .append(end_semicolon);
        }
        else
        {
            body.append(space2)
                .append("msg.setStringBody(" + quote + message + quote + ", " + quote + escapeJava(mimeType)
                         + quote + ", " + quote + escapeJava(charset) + quote + ")")
                .append(end_semicolon);
        }
    }

    /**
     * 解析json参数列表
     * 
     * @param json
     * @return
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public static String parseJsonParams(Element json) {
        // Recursively builds a JSON object, with each child's name attribute as the key. A leaf
        // child gives its text as a string value, and a child with children gives a nested object.
        // For example, <p name="a"><p name="b">1</p></p> gives {"a":{"b":"1"}}, and numbers stay
        // strings. A null element returns null.
        if (json == null)
            return null;
        JSONObject jo = new JSONObject();
        List<Element> elements = json.elements();
        for (Element e : elements)
        {
            String name = e.attributeValue("name");
            Object value = e.getText();
            if (e.elements().size() > 0)
                value = parseJsonParams(e);

            jo.put(name, value);
        }
        return jo.toString();
    }

    /**
     * 解析表单参数列表
     * 
     * @param form
     * @return
     */
    @SuppressWarnings("rawtypes")
    public static Map<String, String> parseFormParams(Element form) {
        // Builds a flat map from each child's name attribute to its text. A child with its own
        // children is stored as the JSON string that parseJsonParams builds for it, and a null
        // element returns null.
        if (form == null)
            return null;
        Map<String, String> ret = new HashMap<String, String>();
        List<Element> elements = form.elements();
        for (Element e : elements)
        {
            String name = e.attributeValue("name");
            String value = e.getText();
            if (e.elements().size() > 0)
                value = parseJsonParams(e);

            ret.put(name, value);
        }
        return ret;
    }
}
