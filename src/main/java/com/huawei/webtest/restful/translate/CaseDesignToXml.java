/*
 * Expands a REST case design, where parameter values list alternatives separated by "|", into
 * several concrete service documents. translateToModel parses each service's header, query and
 * JSON entity into Node trees, then writes one copy of the service per value index, cycling
 * through shorter value lists. It then combines services across the document: result i holds the
 * config element plus the i-th variant of every service, again cycling services that have fewer
 * variants, so the result count equals the largest variant count. translateXmlString returns these
 * results as raw XML strings; translate formats them and writes them to numbered files.
 */
package com.huawei.webtest.restful.translate;

import com.huawei.webtest.restful.bean.Node;
import com.huawei.webtest.restful.bean.ServiceXmlBean;
import com.huawei.webtest.restful.util.Log;
import com.huawei.webtest.restful.util.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.BaseElement;

/**
 * 用例设计转换到xml执行索引文件
 */
public class CaseDesignToXml {
	public static List<String> translateXmlString(String xmlString) {
		List<String> contentLst =null;
		Document doc;
		try {
			doc = DocumentHelper.parseText(xmlString);
			contentLst = translateToModel(doc,false);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		// Null when the text is not well-formed XML; when expansion throws, it is the list built
		// up to that point.
		return contentLst;
	}
	/**
	 * 转换用例设计到xml执行用例，可能会转换生成多个用例设计
	 * @param designXml 用例设计xml文件路径
	 */
	public static void translate(String designXml) {
		SAXReader reader = new SAXReader();
		File file = new File(designXml);
		String fileName = file.getName().split("\\.")[0];
		String folder = file.getAbsolutePath().replace("\\", "/");
		// Strips the last extension from the absolute path: "/a/CreateUser.rest" becomes
		// "/a/CreateUser". A name without one writes its files beside it.
		int dot = file.getName().lastIndexOf('.');
		folder = dot >= 0 ? folder.substring(0, folder.length()-file.getName().length()+dot) : file.getAbsoluteFile().getParent();
		Document doc;
		try {
			doc = reader.read(file);
			List<String>contentLst = translateToModel(doc,true);
			for(int j=0;j<contentLst.size();j++) {
				// "CreateUser" gives "CreateUser0.xml", "CreateUser1.xml" and so on.
				String fName = fileName+j+".xml";
				String content = contentLst.get(j);
				XmlUtil.saveNewDocFile(content, folder, fName);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将设计文档转换为已注册的模型
	 * @param doc 用例设计文档
	 * @param format 是否转换标准的xml格式，true转化
	 */
	private static List<String> translateToModel(Document doc,boolean format) {
		List<String>lstContent = new ArrayList<>();
		try {
			Element root = doc.getRootElement();
			List<ServiceXmlBean>allService = new ArrayList<>();
			int maxServiceLen = 0;
			// Each service is handled on its own: its variants are collected in a ServiceXmlBean,
			// and maxServiceLen tracks the largest variant count.
			List<Element> ser = root.elements("service");
			for (Element e : ser) {
				Element request = e.element("request") != null ? e.element("request") : new BaseElement("request");
				/** head **/
				Node hdNode=null;
				Element header = request.element("header");
				
				// hdNode is a nameless root whose children are the header params; its max length
				// records the longest "|" list, so "a|b|c" makes it 3.
				if (header != null) {
					hdNode = new Node();
					List<Element> hParas = header.elements();
					for (Element hd : hParas) {
						String name = hd.attributeValue("name");
						Node node = new Node();
						node.setName(name);
						String value = hd.getText();
						String[] split = value.split("\\|");
						node.addValues(split);
						if (split.length > hdNode.getMaxNodeValuesLen()) {
							hdNode.setMaxNodeValuesLen(split.length);
						}
						hdNode.addChild(node);
					}
				}
				/** query **/
				Node qyNode=null;
				Element query = request.element("query");
				if (query != null) {
					qyNode = new Node();
					List<Element> qParas = query.elements();
					for (Element qy : qParas) {
						String name = qy.attributeValue("name");
						Node node = new Node();
						node.setName(name);
						String value = qy.getText();
						String[] split = value.split("\\|");
						node.addValues(split);
						if (split.length > qyNode.getMaxNodeValuesLen()) {
							qyNode.setMaxNodeValuesLen(split.length);
						}
						qyNode.addChild(node);
					}
				}
				/** body **/
				Element body = request.element("entity");
				Node rNode=new Node();
				if (body != null) {
					String tempMsg = body.getText();
					// The entity text must be a JSON object; rNode is the nameless root of the
					// parsed tree and also records the longest value list found in it.
					JSONObject jsMsg = JSONObject.fromObject(tempMsg);
					jsonToTreeNode(jsMsg, rNode, rNode);
				}
				/**request操作**/
				Element newHeader =null;
				// Header, query and entity are detached from the request and kept as copies, so
				// each variant below rebuilds the request with only its own values.
				if(header!=null) {
					newHeader=header.createCopy();
					request.remove(header);
				}
				Element newQuery =null;
				if(query!=null) {
					newQuery=query.createCopy();
					request.remove(query);
				}
				Element newBody =null;
				if(body!=null) {
					newBody=body.createCopy();
					request.remove(body);
				}
				/**response操作**/
				List<Node> checkNodes=null;
				List<Element> checks=null;
				if (e != null) {
					checkNodes = new ArrayList<>();
					 checks = e.elements("check");
					// Each check's "|"-separated expected values are stored at the same index as
					// the check, so the variant loop can pair them.
					for (Element ck : checks) {
						String name = ck.attributeValue("target");
						Node node = new Node();
						node.setName(name);
						String value = ck.getText();
						String[] split = value.split("\\|");
						node.addValues(split);
						checkNodes.add(node);
					}
				}
				
				/** 转换为xml **/
				ServiceXmlBean lstService=new ServiceXmlBean();
				
				int hdlen = hdNode==null?0:hdNode.getMaxNodeValuesLen();
				int qylen = qyNode==null?0:qyNode.getMaxNodeValuesLen();
				int bdlen = rNode==null?0:rNode.getMaxNodeValuesLen();
				// If no header, query or entity holds values, max is 0 and the loop is skipped;
				// the single copy added after the loop keeps the service.
				int max=Math.max(Math.max(hdlen, qylen), bdlen);
				for (int j=1;j<=max;j++) {
					// The request belongs to e, so clearing it and re-adding its parts changes e
					// itself; e.createCopy() at the end of each pass takes a snapshot of that
					// variant.
					request.clearContent();
					if(newHeader!=null) {
						newHeader.clearContent();
						translateNodeToXml(hdNode, j, newHeader);
						request.add(newHeader);
					}
					if(newQuery!=null) {
						newQuery.clearContent();
						translateNodeToXml(qyNode, j, newQuery);
						request.add(newQuery);
					}
					if (newBody != null) {
						newBody.clearContent();
						translateNodeToXml(rNode, j, newBody);
						request.add(newBody);
					}
					if(e!=null){
						for (int i=0;i<checks.size();i++) {
							List<String> values = checkNodes.get(i).getValues();
							Element element = checks.get(i);
							// Picks value (j-1) modulo size: with values a|b|c, j=1..5 gives a, b,
							// c, a, b.
							if(values.size()>j){
								element.setText(values.get(j-1));
							}else {
								int mod=j%values.size();
								if(mod==0) {
									element.setText(values.get(values.size()-1));
								}else {
									element.setText(values.get(mod-1));
								}
							}
						}
					}
					lstService.addService(e.createCopy());
				}
				if(lstService.getSize()==0) {
					lstService.addService(e.createCopy());
				}
				allService.add(lstService);
				if(lstService.getSize()>maxServiceLen) {
					maxServiceLen=lstService.getSize();
				}
			}
			Element config = root.element("config");
			Element newConf = null;
			if(config != null) {
				newConf = config.createCopy();
			}
		
			
			// Result i combines the i-th variant of every service; with two services of 3 and 1
			// variants, results 1 to 3 all reuse the second service's single variant.
			for(int i=1;i<=maxServiceLen;i++) {
				// The root is emptied on each pass, then gets the config copy first and one
				// variant per service in document order.
				root.clearContent();
				if(newConf != null) {
					root.add(newConf);
				}
				for(ServiceXmlBean serv:allService) {
					if(serv.getSize()>i) {
						root.add(serv.getService(i-1));
					}else{
						int mod=i%serv.getSize();
						if(mod==0) {
							root.add(serv.getService(serv.getSize()-1));
						}else {
							root.add(serv.getService(mod-1));
						}
					}
				}
				if(format) {
					lstContent.add(XmlUtil.translateDoc(doc));
				} else {
					lstContent.add(doc.asXML());
				}
			}
		}catch(Exception e) {
			Log.error("translate()", e);
		}
		
		return lstContent;
	}
	
	/***
	 * 将节点转换到xml, index当前的遍历的条数(如果取值不足，循环取值)
	 * 
	 * @param node
	 * @param index
	 * @param parent
	 */
	private static void translateNodeToXml(Node node, int index, Element parent) {
		String name = node.getName();
		List<Node> children = node.getChildren();
		// A nameless node, such as the root built for header, query or entity, adds no element of
		// its own; its children go straight under parent.
		if (name == null) {
			for (Node nd : children) {
				translateNodeToXml(nd, index, parent);
			}
			return;
		} else {
			Element element = new BaseElement("para");
			element.addAttribute("name", name);
			// Nodes with children become nested para elements. Leaves take one value by index,
			// cycling as the checks do, and an empty value list gives empty text.
			if (children != null) {
				for (Node nd : children) {
					translateNodeToXml(nd, index, element);
				}
			} else {
				List<String> values = node.getValues();
				if (values.size() == 0) {
					element.setText("");
				} else if (values.size() > index) {
					element.setText(values.get(index - 1));
				} else {
					int mod = index % values.size();
					if (mod == 0) {
						element.setText(values.get(values.size() - 1));
					} else {
						element.setText(values.get(mod - 1));
					}
				}
			}
			parent.add(element);
		}
	}

	private static void jsonToTreeNode(JSONObject jsObj, Node rNode, Node parent) {
		if (parent == null) {
			parent = new Node();
		}
		Iterator keys = jsObj.keys();
		while (keys.hasNext()) {
			Object next = keys.next();
			Node node = new Node();
			node.setName(String.valueOf(next));

			Object nextValue = jsObj.get(next);
			// A JSON object nests its keys as child nodes. Each array item must be an object, and
			// the keys of all items are added under the same node.
			if (nextValue instanceof JSONObject) {
				jsonToTreeNode((JSONObject) nextValue, rNode, node);
			} else if (nextValue instanceof JSONArray) {
				JSONArray jarray = (JSONArray) nextValue;
				for (int i = 0; i < jarray.size(); i++) {
					Object object = jarray.get(i);
					jsonToTreeNode((JSONObject) object, rNode, node);
				}
			} else {
				// Other values are cast to String, so a number or boolean throws
				// ClassCastException, which translateToModel catches and logs. rNode keeps the
				// longest split seen: "x|y" after "a" raises it from 1 to 2.
				String value = (String) nextValue;
				String[] split = value.split("\\|");
				node.addValues(split);
				if (split.length > rNode.getMaxNodeValuesLen()) {
					rNode.setMaxNodeValuesLen(split.length);
					rNode.addValues(split);
				}
			}
			parent.addChild(node);
		}
	}
	
	public static void main(String[] args) {
		translate("CreateUser.rest");
	}
}
