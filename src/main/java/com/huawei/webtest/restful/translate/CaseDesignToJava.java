/*
 * Turns a case-design XML file or string into generated Java test code. translateToBean reads a
 * design file, and when its root is Logic it first merges the .aw files named by its Reference
 * elements into one document through buildNewAWContent, which recurses. Every entry point then
 * expands the design with CaseDesignToXml.translateXmlString into one XML string per value
 * combination and passes strings to XmlToTestCase. translateToBean and translate use only the
 * first combination, while translateToCase generates one case per combination.
 */
package com.huawei.webtest.restful.translate;

import com.huawei.webtest.restful.util.Log;
import com.huawei.webtest.restful.util.ProjectPath;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 用例设计转换到java代码，xml执行用例，java保存用例
 */
public class CaseDesignToJava {

	/**
	 * 保存到java
	 * @param xmlFile 设计的执行用例xml文件
	 * @param pkg 转换后java包名
	 * @param folder 项目路径
	 * @param fileName java文件名
	 */
	public static String  translateToBean(String xmlFile,String pkg,String folder,String fileName){
		SAXReader reader = new SAXReader();
		File svFile = new File(xmlFile);
		// Keeps the text before the first dot, so "CreateRole.aw" gives "CreateRole"; this name is
		// returned even when reading or parsing fails.
		String funName=svFile.getName().split("\\.")[0];
		Document doc;
		try {
			doc = reader.read(svFile);
			String name=doc.getRootElement().getName();
			
			//如果是合并用例文件内容
			if(name.equals("Logic")){
				Document dom = DocumentHelper.createDocument();
			  List<Element> children=doc.getRootElement().elements("Reference");
			  for(Element e:children){
				  buildNewAWContent(e, dom);
			   }
			  // From here on the merged document replaces the Logic file, so the expansion below
			  // sees only service content.
			  doc=dom;//内容替换
			}
			
			List<String>formatXmlLst = CaseDesignToXml.translateXmlString(doc.asXML());
			if(formatXmlLst != null && formatXmlLst.size()>0) {
				String content = formatXmlLst.get(0);
				//转换到java
				
				XmlToTestCase.translateToBean(content,pkg,folder,fileName,funName);
			}
		} catch (DocumentException e) {
			Log.error("translateToBean", e);
		}
		
		return funName;
	}

	//合并逻辑设计用例
	private static void buildNewAWContent(Element data, Document dom) {
		String path=data.attributeValue("path");
		// Path "cases/user" and name "Login" resolve to <project>/src/cases/user/Login.aw, with
		// backslashes in the project path turned into slashes.
		String filepath=ProjectPath.getPath().replace("\\", "/")+"/src/"+path+"/"+data.attributeValue("name")+".aw";
		SAXReader rd = new SAXReader();
		try {
			Document doc = rd.read(new File(filepath));
			Element root=doc.getRootElement();
			String type=data.attributeValue("type");//reference 10组合类型用例，继续遍历引用列表
			// Type "10" marks a composite whose references are flattened depth-first. For any
			// other type, the first content file's root is copied as the new root and each later
			// file adds copies of its root's children, so reference order sets service order.
			if(type.equals("10")){
				  List<Element> children=root.elements("Reference");
				  for(Element e:children){
					  buildNewAWContent(e, dom);
				   }
			}else{//追加到dom中
				if(dom.getRootElement() != null) {
					List<Element> elements = root.elements();
					for(int j=0;j<elements.size();j++) {
						Element element = elements.get(j);
						dom.getRootElement().add(element.createCopy());
					}
				}else {
					dom.setRootElement(root.createCopy());
				}
			}
		} catch (Exception e) {
			// A missing or unreadable file is logged here and only its own branch is dropped; the
			// caller's loop goes on with the remaining references.
			Log.error("buildNewAWContent", e);
		}
	}

	//请求，响应，断言值
	public static String[] translate(String xmlString) {
		// When the design yields no content, both slots stay null.
		String[] ret = new String[2];
		List<String> formatXmlLst = CaseDesignToXml.translateXmlString(xmlString);
		if(formatXmlLst != null && formatXmlLst.size()>0) {
			String content = formatXmlLst.get(0);
			ret=XmlToTestCase.translate(content );
		}
		return ret;
	}

	/**
	 * 转换生产到java用例中
	 * @param xmlString 用例设计xml内容
	 * @param pkg 用例包名
	 * @param folder 用例路径
	 * @param fileName  用例类名称前缀
	 * @param tmssPath 未使用
	 * @return 用例名称到用例编号的映射
	 */
	public static Map<String,String> translateToCase(String xmlString, String pkg, String folder, String fileName,String tmssPath) {
		List<String>caseLst = CaseDesignToXml.translateXmlString(xmlString);
		String caseinfo = "@TestCaseInfo(name = \"${name}\", number = \"${number}\")";
		 Map<String,String>csMap=new HashMap<>();
		for(int i=0;i<caseLst.size();i++) {
			// Index i follows a literal "_0": for fileName "Login", i=0 gives "Login_00" and
			// "Login_number_00", and i=12 gives "Login_012".
			String name = fileName+"_0"+i;
			String number = fileName+"_number_0"+i;
			String info = caseinfo.replace("${name}", name).replace("${number}", number);
			XmlToTestCase.translateByContent(caseLst.get(i), pkg, folder, name,info);
			csMap.put(name, number);
		}
		return csMap;
	}
	
	public static void main(String[] args) {
		translateToBean("CreateRole.aw","com.test","/","CreateRoleBean");
	}

}
