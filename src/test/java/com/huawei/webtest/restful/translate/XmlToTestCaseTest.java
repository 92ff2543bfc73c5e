/*
 * Tests XmlToTestCase, which turns a case XML into a TestNG class. Each test reads the written
 * source and compiles it in process, and the last one also runs it against a RestService server.
 * The static compile and read helpers are shared with the other translate tests.
 */
package com.huawei.webtest.restful.translate;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import com.huawei.webtest.restful.RestApi;
import com.huawei.webtest.restful.bean.CheckBean;
import com.huawei.webtest.restful.msg.Message;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.testng.TestNG;
import org.testng.annotations.Test;

import stub.RestService;

public class XmlToTestCaseTest {
    /**
     * Compiles generated sources against the test classpath; the folder of the classes, or null.
     */
    static Path compile(Path source) throws Exception {
        // Under Surefire the test classpath is in surefire.test.class.path; otherwise the JVM's
        // own class path is used.
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Path out = Files.createTempDirectory("classes");
        // Null streams send compiler output to the console; an exit code of 0 means success, so
        // the caller gets the output folder, and null otherwise.
        return ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp", classpath, "-d",
            out.toString(), source.toString()) == 0 ? out : null;
    }
    
    static String read(Path file) throws Exception {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
    
    @Test
    public void translateFromFileWritesACompilingCaseWithLoginStepsAndMultipartParts() throws Exception {
        Path dir = Files.createTempDirectory("case");
        // The file name user_login_case becomes the class name UserLoginCase.
        Path xml = dir.resolve("user_login_case.xml");
        Files.write(xml, ("<services><config ip=\"@ip\" port=\"@port\"/>"
            + "<service name=\"login\" uri=\"/rest/openapi/sm/session\" method=\"PUT\"><request><entity type=\"form\">"
            + "<para name=\"userid\">admin</para></entity></request><check target=\"code\" check_type=\"equals\">0</check></service>"
            + "<service name=\"upload\" uri=\"/rest/files/1\" method=\"POST\"><comment>uploads a file</comment>"
            + "<request><entity type=\"multipart\"><part type=\"json\" name=\"meta\"><para name=\"kind\">doc</para></part>"
            + "<part type=\"file\" name=\"upload\" mimeType=\"text/plain\"><filename>notes.txt</filename><path>notes.txt</path></part>"
            + "</entity></request><check target=\"code\" check_type=\"equals\">0</check>"
            + "<out target=\"/data\" out2var=\"@uploaded\"/></service></services>").getBytes(StandardCharsets.UTF_8));
        
        // With the fourth argument null, the class name is taken from the file name.
        XmlToTestCase.translate(xml.toString(), "gen", dir.toString(), null, null);
        
        Path java = dir.resolve("UserLoginCase.java");
        String src = read(java);
        assertTrue(src.contains("public class UserLoginCase "), src);
        // The service's comment text is expected in the generated doc comment.
        assertTrue(src.contains(" * uploads a file"), src);
        int login = src.indexOf("msg.addFormBody(\"userid\", \"admin\");");
        // The login service's steps are inlined after GlobalVar.initVar and before the upload
        // call, so no private login method exists.
        assertTrue(login > src.indexOf("GlobalVar.initVar();") && login < src.indexOf("        upload();"), src);
        assertFalse(src.contains("private void login()"), src);
        // A json part's para elements become one escaped JSON string.
        assertTrue(src.contains("msg.addMultipartStringBody(\"meta\", \"{\\\"kind\\\":\\\"doc\\\"}\", \"\", \"\");"), src);
        // The arguments are part name, file name, path, mimeType and an empty charset, since the
        // part gives none.
        assertTrue(src.contains("msg.addMultipartFileBody(\"upload\", \"notes.txt\", \"notes.txt\", \"text/plain\", \"\");"), src);
        assertFalse(src.contains("setStringBody"), src);
        // The out element makes the case copy /data into @uploaded through outToVar after the
        // call.
        assertTrue(src.contains("Utils.outToVar(RestApi.getResponseData().toString(), outVars);"), src);
        assertNotNull(compile(java), src);
    }
    
    @Test
    public void servicesWithoutRequestChecksOrAKnownMethodStillGiveACompilingCase() throws Exception {
        Path dir = Files.createTempDirectory("odd");
        XmlToTestCase.translateByContent("<services><config ip=\"127.0.0.1\" port=\"1\"/>"
            + "<service name=\"plain\" uri=\"/r\" method=\"GET\"/><service name=\"patch\" uri=\"/r\" method=\"PATCH\"/>"
            + "</services>", "gen", dir.toString(), "OddCase", "");
        String src = read(dir.resolve("OddCase.java"));
        // A GET with no check passes null checkpoints, and the PATCH service must not stop the
        // class from compiling.
        assertTrue(src.contains("int ret = RestApi.get(ip, port, queryUrl, msg, null);"), src);
        assertNotNull(compile(dir.resolve("OddCase.java")), src);
    }
    
    @Test
    public void generatedCaseRunsUnderTestNGAndMakesItsCalls() throws Exception {
        HttpServer server = RestService.start(0, "admin", "secret", false);
        int port = server.getAddress().getPort();
        try {
            Path dir = Files.createTempDirectory("run");
            XmlToTestCase.translateByContent("<services><config ip=\"127.0.0.1\" port=\"" + port + "\"/>"
                + "<service name=\"login\" uri=\"/rest/openapi/sm/session\" method=\"PUT\"><request><entity type=\"form\">"
                + "<para name=\"userid\">admin</para><para name=\"value\">secret</para></entity></request>"
                + "<check target=\"code\" check_type=\"equals\">0</check></service>"
                + "<service name=\"addUser\" uri=\"/rest/users/tom\" method=\"POST\"><request><entity type=\"json\">"
                + "<para name=\"name\">tom</para></entity></request><check target=\"user\" check_type=\"equals\">admin</check>"
                + "</service></services>", "gen", dir.toString(), "RunCase", "");
            Path classes = compile(dir.resolve("RunCase.java"));
            // The test class loader is the parent, so the generated class resolves RestApi and
            // TestNG from the test classpath.
            try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL()}, getClass().getClassLoader())) {
                // false turns off TestNG's default listeners, so no reports are written.
                TestNG testng = new TestNG(false);
                testng.setTestClasses(new Class[] {loader.loadClass("gen.RunCase")});
                testng.run();
                // Status 0 means every test method of the generated class passed.
                assertEquals(testng.getStatus(), 0);
            }
            // The user must now exist on the server, which shows the generated case made its calls
            // and the login session carried over.
            assertEquals(RestApi.get("127.0.0.1", port, "/rest/users/tom", new Message(), new CheckBean("name", "tom", "equals")), 0);
        } finally {
            server.stop(0);
        }
    }
}
