/*
 * Tests CaseDesignToXml, which expands a design whose values list alternatives split by | into one
 * XML case per variant. The cases are written to a folder named after the design file.
 */
package com.huawei.webtest.restful.translate;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.testng.annotations.Test;

public class CaseDesignToXmlTest {
    /**
     * The lists have two, three, two, three and two values; the longest, three, sets the variant
     * count.
     */
    static final String DESIGN = "<services>\n<config ip=\"@ip\" port=\"@port\"/>\n"
        + "<service name=\"createUser\" uri=\"/rest/users\" method=\"POST\"><request>"
        + "<header><para name=\"X-Mode\">a|b</para></header>"
        + "<query><para name=\"page\">1|2|3</para></query>"
        + "<entity type=\"json\">{\"name\":\"tom|ann\",\"info\":{\"city\":\"x|y|z\"}}</entity>"
        + "</request><check target=\"code\" check_type=\"equals\">0|1</check></service>\n</services>";
    
    @Test
    public void translateWritesOneFilePerVariantCyclingEachList() throws Exception {
        Path dir = Files.createTempDirectory("design");
        File design = dir.resolve("CreateUser.aw").toFile();
        Files.write(design.toPath(), DESIGN.getBytes(StandardCharsets.UTF_8));
        
        CaseDesignToXml.translate(design.getPath());
        
        String[] files = dir.resolve("CreateUser").toFile().list();
        assertEquals(files.length, 3);
        // Each list is indexed by the variant number modulo its length, so variant 2 takes a from
        // a|b, 3 from 1|2|3, then tom, z and 0.
        String[][] expected = {{"a", "1", "tom", "x", "0"}, {"b", "2", "ann", "y", "1"}, {"a", "3", "tom", "z", "0"}};
        for (int i = 0; i < 3; i++) {
            // Whitespace between tags is removed so the checks ignore indentation.
            String xml = XmlToTestCaseTest.read(dir.resolve("CreateUser/CreateUser" + i + ".xml")).replaceAll(">\\s+<", "><");
            String[] v = expected[i];
            assertTrue(xml.contains("<para name=\"X-Mode\">" + v[0] + "</para>"), xml);
            assertTrue(xml.contains("<para name=\"page\">" + v[1] + "</para>"), xml);
            assertTrue(xml.contains("<para name=\"name\">" + v[2] + "</para>"), xml);
            // A nested JSON object becomes a para that contains its own para elements.
            assertTrue(xml.contains("<para name=\"info\"><para name=\"city\">" + v[3] + "</para></para>"), xml);
            assertTrue(xml.contains("check_type=\"equals\">" + v[4] + "</check>"), xml);
            assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><services><config ip=\"@ip\""), xml);
        }
    }
    
    @Test
    public void theFolderDropsOnlyTheLastExtensionAndANameWithoutOneWritesBesideIt() throws Exception {
        Path dir = Files.createTempDirectory("names");
        Files.write(dir.resolve("user.login.aw"), DESIGN.getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("plain"), DESIGN.getBytes(StandardCharsets.UTF_8));
        CaseDesignToXml.translate(dir.resolve("user.login.aw").toString());
        CaseDesignToXml.translate(dir.resolve("plain").toString());
        // Only .aw is dropped, so user.login.aw writes into the folder user.login.
        assertEquals(dir.resolve("user.login").toFile().list().length, 3);
        // A name without an extension gets no folder; its variants, such as plain2.xml, are
        // written beside it.
        assertTrue(Files.exists(dir.resolve("plain2.xml")));
    }
    
    @Test
    public void specialCharactersAreEscapedAndAServiceWithoutRequestIsKept() throws Exception {
        Path dir = Files.createTempDirectory("escape");
        // Escaped uri and value text must be read as characters and escaped again on output, so
        // parsing Esc1.xml back gives the raw text.
        Files.write(dir.resolve("Esc.aw"), ("<services><service name=\"a\" uri=\"/r?x=1&amp;y=&quot;2&quot;\" method=\"GET\">"
            + "<request><query><para name=\"p\">a&lt;b|c&amp;d</para></query></request></service>"
            + "<service name=\"b\" uri=\"/r\" method=\"GET\"/></services>").getBytes(StandardCharsets.UTF_8));
        CaseDesignToXml.translate(dir.resolve("Esc.aw").toString());
        Element root = DocumentHelper.parseText(XmlToTestCaseTest.read(dir.resolve("Esc/Esc1.xml"))).getRootElement();
        assertEquals(root.element("service").attributeValue("uri"), "/r?x=1&y=\"2\"");
        // Variant 1 takes the second value, c&d.
        assertEquals(root.element("service").element("request").element("query").elementText("para"), "c&d");
        // Service b has no request and is still copied into the variant.
        assertEquals(root.elements("service").size(), 2);
    }
    
    @Test
    public void malformedDesignGivesNull() {
        // Unparseable XML gives null instead of an exception.
        assertNull(CaseDesignToXml.translateXmlString("<services>"));
    }
}
