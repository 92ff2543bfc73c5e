/*
 * Renders a dom4j document as indented XML text with a UTF-8 declaration, and writes such text to
 * a file. translateDoc starts at the root, and translateElement recurses through it. Each nesting
 * level is indented by Utils.space1, and text and attribute values are escaped by hand. Text that
 * begins with "{" is laid out as an indented block of lines. saveNewDocFile takes the rendered
 * string and replaces any existing file of that name.
 */
package com.huawei.webtest.restful.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

public class XmlUtil {
    
    public static String translateDoc(Document doc) {
        StringBuilder sbl = new StringBuilder();
        Element rootElement = doc.getRootElement();
        sbl.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sbl.append(translateElement(rootElement,0));
        
        return sbl.toString();
    }
    
    public static String translateElement(Element e, int dep) {
        
        StringBuilder esb = new StringBuilder();
        
        String name = e.getName();
        List<Attribute> attributes = e.attributes();
        List<Element> elements = e.elements();
        // & is escaped first, so the entities added afterwards are not escaped again.
        String text = e.getText().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        
        for (int i=0;i<dep;i++) {
            esb.append(Utils.space1);
        }
        
        esb.append("<"+name);
        
        for (int i=0;i<attributes.size();i++) {
            Attribute attr = attributes.get(i);
            String attrname = attr.getName();
            // Attribute values are wrapped in double quotes, so those are escaped as well.
            String attrvalue = attr.getValue().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
            esb.append(" "+attrname+"="+Utils.quote+attrvalue+Utils.quote);
        }
        
        esb.append(">");
        
        // Text starting with "{" is treated as a multi-line block, with each line on its own line
        // indented to this element's depth. Other text stays inline between the tags.
        if(!text.trim().isEmpty()) {
            if(text.startsWith("{")) {
                esb.append("\n");
                String[] split = text.split("\n");
                for (int j=0;j<split.length;j++) {
                    for (int i=0;i<dep;i++) {
                        esb.append(Utils.space1);
                    }
                    esb.append(split[j]+"\n");
                }
            }else {
                esb.append(text);
            }
        }else {
            if(elements.size()>0) {
                esb.append("\n");
            }
        }
        
        // Children render one level deeper, and dep keeps this incremented value for the closing
        // indent below.
        if(elements.size()>0) {
            dep++;
        }
        for(int j=0; j<elements.size();j++) {
            Element element = elements.get(j);
            String child = translateElement(element, dep);
            esb.append(child);
        }
        
        if(text.startsWith("{")) {
            for (int i=0;i<dep;i++) {
                esb.append(Utils.space1);
            }
        }
        
        
        // With children, the closing tag returns to this element's depth (dep - 1 after the
        // increment). Example: <a><b>x</b></a> at depth 0 renders "<a>", then "    <b>x</b>", then
        // "</a>" on three lines.
        if(elements.size()>0) {
            for (int i=0;i<dep-1;i++) {
                esb.append(Utils.space1);
            }
        }
        esb.append("</"+name+">\n");
        return esb.toString();
    }
    
    public static void saveNewDocFile(String content,String folder,String fileName) {
        BufferedWriter bw = null;
        File jFile = null;
        try {
            // mkdir creates only the last directory, and a non-directory at that path is deleted
            // and replaced by a directory. Any old file is deleted before the content is written
            // as UTF-8. IO failures are logged rather than thrown.
            File fd = new File(folder);
            if(!fd.exists()) {
                fd.mkdir();
            }
            if(!fd.isDirectory()) {
                fd.delete();
                fd.mkdir();
            }
            jFile = new File(folder, fileName);
            System.out.println(jFile.getAbsolutePath());
            if (jFile.exists()) {
                jFile.delete();
            }
            jFile.createNewFile();
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jFile), "UTF-8"));
            bw.write(content);
            bw.flush();
        } catch (IOException e) {
            Log.error("create file " + jFile.getPath(), e);
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    Log.error("close file " + jFile.getPath(), e);
                }
            }
        }
        
    }
    
}
