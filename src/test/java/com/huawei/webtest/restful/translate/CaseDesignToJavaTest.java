/*
 * Tests CaseDesignToJava, which turns a design of services into Java. translateToCase writes one
 * test class per variant. translateToBean writes or updates one class with a public method per
 * design file and a private method per service. translate returns the call lines and the method
 * bodies as two strings. Designs are built from the LOGIN and addUser snippets wrapped by design,
 * and several results go through XmlToTestCaseTest.compile to prove they build.
 */
package com.huawei.webtest.restful.translate;

import static com.huawei.webtest.restful.translate.XmlToTestCaseTest.compile;
import static com.huawei.webtest.restful.translate.XmlToTestCaseTest.read;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.testng.annotations.Test;

public class CaseDesignToJavaTest {
    /**
     * A login service whose form entity is given as JSON text and whose check expects code 0.
     */
    private static final String LOGIN = "<service name=\"login\" uri=\"/rest/openapi/sm/session\" method=\"PUT\">"
        + "<request><entity type=\"form\">{\"userid\":\"admin\"}</entity></request>"
        + "<check target=\"code\" check_type=\"equals\">0</check></service>";
    
    /**
     * The name goes into the uri, the JSON body and the data check, so each variant of the service
     * can be told apart.
     */
    private static String addUser(String name) {
        return "<service name=\"addUser\" uri=\"/rest/users/" + name + "\" method=\"POST\"><request>"
            + "<entity type=\"json\">{\"name\":\"" + name + "\"}</entity></request>"
            + "<check target=\"user\" check_type=\"equals\">admin</check>"
            + "<check target=\"data\" check_type=\"contain\">{\"name\":\"" + name + "\"}</check></service>";
    }
    
    private static String design(String services) {
        return "<services><config ip=\"@ip\" port=\"@port\"/>" + services + "</services>";
    }
    
    private static void write(Path file, String text) throws Exception {
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }
    
    @Test
    public void translateToCaseWritesOneClassPerVariant() throws Exception {
        Path dir = Files.createTempDirectory("cases");
        Map<String, String> cases = CaseDesignToJava.translateToCase(CaseDesignToXmlTest.DESIGN, "gen", dir.toString(),
            "Create", null);
        // DESIGN's longest list has three values, so the prefix Create gives three numbered
        // classes, Create_00 to Create_02.
        assertEquals(cases.keySet(), new HashSet<String>(Arrays.asList("Create_00", "Create_01", "Create_02")));
        for (int i = 0; i < 3; i++) {
            String src = read(dir.resolve("Create_0" + i + ".java"));
            assertTrue(src.contains("@TestCaseInfo(name = \"Create_0" + i + "\", number = \"Create_number_0" + i
                + "\")\npublic class Create_0" + i + " "), src);
            // The page parameter cycles 1, 2, 3, so class i holds the text i + 1.
            assertTrue(src.contains("msg.addHttpParam(name0, text0);") && src.contains("String text0 = \"" + (i + 1) + "\";"), src);
        }
        assertNotNull(compile(dir.resolve("Create_01.java")));
    }
    
    @Test
    public void translateToBeanCreatesAClassThenReplacesItsMethodsInPlace() throws Exception {
        Path dir = Files.createTempDirectory("bean");
        Path aw = dir.resolve("AddUser.aw");
        write(aw, design(addUser("tom")));
        // The returned name AddUser comes from the design file name without its extension, and it
        // also names the public method.
        assertEquals(CaseDesignToJava.translateToBean(aw.toString(), "gen", dir.toString(), "UserBean"), "AddUser");
        Path java = dir.resolve("UserBean.java");
        String src = read(java);
        assertTrue(src.contains("    public void AddUser(){\n        addUser();\n    }\n"), src);
        assertTrue(src.contains("queryUrl=\"/rest/users/tom\""), src);
        
        // Appends a hand-written method before the last brace, then changes the design from tom to
        // ann and translates again.
        write(java, src.substring(0, src.lastIndexOf('}')) + "    public void byHand(){\n    }\n}\n");
        write(aw, design(addUser("ann")));
        CaseDesignToJava.translateToBean(aw.toString(), "gen", dir.toString(), "UserBean");
        
        src = read(java);
        assertTrue(src.contains("queryUrl=\"/rest/users/ann\""), src);
        assertFalse(src.contains("/rest/users/tom"), src);
        // Splitting into exactly two pieces means addUser is declared once, so the second run
        // replaced the method rather than adding a copy.
        assertEquals(src.split("private void addUser\\(\\)", -1).length, 2, src);
        assertTrue(src.contains("public void byHand(){"), src);
        assertNotNull(compile(java), src);
    }
    
    @Test
    public void servicesWithTheSameNameGetMethodsOfTheirOwn() throws Exception {
        Path dir = Files.createTempDirectory("same");
        Path aw = dir.resolve("Users.aw");
        // Three services share the name addUser; all three uris must survive, and the class must
        // still compile.
        write(aw, design(addUser("tom") + addUser("ann") + addUser("joe")));
        CaseDesignToJava.translateToBean(aw.toString(), "gen", dir.toString(), "UsersBean");
        String src = read(dir.resolve("UsersBean.java"));
        assertTrue(src.contains("/rest/users/tom") && src.contains("/rest/users/ann") && src.contains("/rest/users/joe"), src);
        assertNotNull(compile(dir.resolve("UsersBean.java")), src);
    }
    
    @Test
    public void logicMergesTheDesignsItsReferencesName() throws Exception {
        // The designs sit under target, and the references name their folder relative to src,
        // which is how translateToBean is expected to resolve them.
        Path dir = Files.createTempDirectory(Paths.get("target"), "logic").toAbsolutePath();
        write(dir.resolve("Login.aw"), design(LOGIN));
        write(dir.resolve("AddUser.aw"), design(addUser("tom")));
        String path = Paths.get("src").toAbsolutePath().relativize(dir).toString();
        Path logic = dir.resolve("Flow.logic");
        write(logic, "<Logic><Reference path=\"" + path + "\" name=\"Login\" type=\"1\"/>"
            + "<Reference path=\"" + path + "\" name=\"AddUser\" type=\"1\"/></Logic>");
        
        CaseDesignToJava.translateToBean(logic.toString(), "gen", dir.toString(), "FlowBean");
        
        String src = read(dir.resolve("FlowBean.java"));
        // The public method is named after the logic file and calls the referenced services in
        // reference order.
        assertTrue(src.contains("    public void Flow(){\n        login();\n        addUser();\n    }\n"), src);
        assertTrue(src.contains("private void login(){") && src.contains("private void addUser(){"), src);
    }
    
    @Test
    public void translateGivesTheCallsAndMethodsInOrder() {
        // code[0] holds the calls in service order and code[1] the private methods, each opening
        // with a new Message.
        String[] code = CaseDesignToJava.translate(design(LOGIN + addUser("tom")));
        assertEquals(code[0], "        login();\n        addUser();\n");
        int login = code[1].indexOf("    private void login(){\n        Message msg = new Message();\n");
        int add = code[1].indexOf("    private void addUser(){\n");
        assertTrue(login >= 0 && login < add, code[1]);
        // The form entity becomes addFormBody calls, and the POST service calls RestApi.post with
        // its checkpoints.
        assertTrue(code[1].contains("msg.addFormBody(\"userid\", \"admin\");")
            && code[1].contains("int ret = RestApi.post(ip, port, queryUrl, msg, checkPoint);"), code[1]);
    }
}
