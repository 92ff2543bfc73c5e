/*
 * Exercises RestApi's get, post, put and delete against a RestService server the way generated
 * cases do, each call returning 0 on success and -1 on failure. The tests share one server,
 * started before the class and stopped after it. They also share RestApi's static state: cookies,
 * the last response, and the executor's scheme and socket factory. Tests that switch the scheme or
 * factory restore it in finally, so the others still run over HTTPS.
 */
package com.huawei.webtest.restful;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;

import com.huawei.webtest.restful.bean.CheckBean;
import com.huawei.webtest.restful.bean.OutBean;
import com.huawei.webtest.restful.msg.Message;
import com.huawei.webtest.restful.ssl.DefaultSSLConnectionSocketFactory;
import com.huawei.webtest.restful.ssl.MyTrustStrategy;
import com.huawei.webtest.restful.ssl.SSLConfig;
import com.huawei.webtest.restful.util.GlobalVar;
import com.huawei.webtest.restful.util.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import stub.RestService;

/**
 * Calls the stand-in REST service over HTTPS the way a generated test case does.
 */
public class RestApiTest {
    private static final String IP = "127.0.0.1";
    
    /**
     * Shared checkpoint: the answer's code field must equal 0.
     */
    private static final CheckBean DONE = new CheckBean("code", "0", "equals");
    
    private HttpServer server;
    
    private int port;
    
    @BeforeClass
    public void startService() throws Exception {
        // Port 0 lets the system pick a free port, which is read back so the tests never clash
        // with a fixed one.
        server = RestService.start(0, "admin", "secret", false);
        port = server.getAddress().getPort();
    }
    
    @AfterClass
    public void stopService() {
        server.stop(0);
    }
    
    /**
     * Builds the form body for the session call; only the password varies between tests.
     */
    private static Message login(String password) {
        Message msg = new Message();
        msg.addFormBody("userid", "admin");
        msg.addFormBody("value", password);
        return msg;
    }
    
    @Test
    public void loginKeepsTheSessionOfTheHost() {
        // A wrong password must fail before the right one succeeds, and the success must leave a
        // JSESSIONID cookie that the later post relies on to answer user admin.
        assertEquals(RestApi.put(IP, port, RestService.SESSION_PATH, login("wrong"), DONE), -1);
        assertEquals(RestApi.put(IP, port, RestService.SESSION_PATH, login("secret"), DONE), 0);
        assertEquals(RestApi.getCookie().get(0).getName(), "JSESSIONID");
        Message msg = new Message();
        msg.setStringBody("{\"a\":\"1\"}", "", "");
        assertEquals(RestApi.post(IP, port, "/rest/profile", msg, new CheckBean("user", "admin", "equals")), 0);
    }
    
    @Test
    public void jsonBodyIsStoredReadAndDeleted() {
        Message msg = new Message();
        msg.addHttpHeader("Trace", "t-1");
        msg.addHttpParam("lang", "en");
        msg.setStringBody("{\"user\":{\"name\":\"tom\",\"tags\":[{\"id\":\"a1\"}]}}", "", "");
        // Besides code 0, the answer is expected to carry the sent Trace header and lang query
        // parameter back, so these checks show both reached the server.
        CheckBean[] sent = {DONE, new CheckBean("Trace", "t-1", "equals"), new CheckBean("lang", "en", "equals")};
        assertEquals(RestApi.post(IP, port, "/rest/users/tom", msg, sent), 0);
        
        // The get finds id a1 although it sits inside user.tags, an array nested in an object, and
        // the delete's answer still holds the removed name.
        assertEquals(RestApi.get(IP, port, "/rest/users/tom", new Message(), new CheckBean("id", "a1", "equals")), 0);
        assertEquals(RestApi.delete(IP, port, "/rest/users/tom", new Message(), new CheckBean("name", "tom", "equals")), 0);
        // Once the record is deleted, the get must return -1 even with no checkpoint.
        assertEquals(RestApi.get(IP, port, "/rest/users/tom", new Message(), null), -1);
    }
    
    @Test
    public void multipartAndFileBodiesAreSent() throws Exception {
        File file = File.createTempFile("notes", ".txt");
        Files.write(file.toPath(), "file-content-42".getBytes(StandardCharsets.UTF_8));
        Message msg = new Message();
        msg.addMultipartStringBody("meta", "{\"kind\":\"doc\"}", "", "");
        // One request carries a JSON string part and a file part; the get below looks for each
        // part's content in the stored data.
        msg.addMultipartFileBody("upload", "notes.txt", file.getPath(), "text/plain", "UTF-8");
        assertEquals(RestApi.post(IP, port, "/rest/files/1", msg, DONE), 0);
        CheckBean[] stored = {new CheckBean("data", "{\"kind\":\"doc\"}", "contain"),
            new CheckBean("data", "filename=\"notes.txt\"", "contain"), new CheckBean("data", "file-content-42", "contain")};
        assertEquals(RestApi.get(IP, port, "/rest/files/1", new Message(), stored), 0);
        
        Message fileBody = new Message();
        fileBody.setFileBody(file.getPath(), "text/plain", "UTF-8");
        // Whole-file and byte-array bodies are each stored under their own id and read back, the
        // file body compared with equals.
        assertEquals(RestApi.put(IP, port, "/rest/files/2", fileBody, DONE), 0);
        assertEquals(RestApi.get(IP, port, "/rest/files/2", new Message(), new CheckBean("data", "file-content-42", "equals")), 0);
        
        Message bytes = new Message();
        bytes.setByteArrayBody("byte-body".getBytes(StandardCharsets.UTF_8), "text/plain", "UTF-8");
        assertEquals(RestApi.put(IP, port, "/rest/files/3", bytes, new CheckBean("data", "byte-body", "equals")), 0);
    }
    
    @Test
    public void variablesAreReplacedAndAnswerFieldsStored() {
        // initVar must load these fixed values; @port matches the session port that MainTest uses.
        GlobalVar.initVar();
        assertEquals(GlobalVar.getVar("@ip"), "127.0.0.1");
        assertEquals(GlobalVar.getVar("@port"), "32102");
        assertEquals(GlobalVar.getVar("@var_3"), "100");
        assertEquals(GlobalVar.getVar("@var_4"), "hello");
        assertEquals(GlobalVar.getVar("@var_5"), "true");
        assertEquals(GlobalVar.getVar("@var_6"), "42");
        
        GlobalVar.setVar("@userName", "ann");
        Message msg = new Message();
        msg.addHttpHeader("Trace", "@var_4");
        msg.setStringBody("{\"name\":\"@userName\",\"id\":\"7\"}", "", "");
        String ip = Utils.replaceVar("@ip");
        CheckBean[] replaced = {new CheckBean("name", "ann", "equals"), new CheckBean("Trace", "hello", "equals")};
        // Worked example: {var_4} in the path becomes hello, the body's @userName becomes ann, and
        // the Trace header @var_4 becomes hello before sending.
        assertEquals(RestApi.post(ip, port, "/rest/{var_4}/7", msg, replaced), 0);
        assertEquals(Utils.getJsonField(RestApi.getResponseData().toString(), "/data/name"), "ann");
        // Stores the answer's /data/id, here 7, as @newId, so the url /rest/hello/{newId} below
        // resolves to /rest/hello/7, the record just posted.
        Utils.outToVar(RestApi.getResponseData().toString(), Collections.singletonList(new OutBean("/data/id", "@newId")));
        assertEquals(RestApi.get(ip, port, "/rest/hello/{newId}", new Message(), new CheckBean("name", "ann", "equals")), 0);
    }
    
    @Test
    public void givenKeystoreIsTrusted() {
        SSLConfig config = new SSLConfig();
        config.setKeystore_file(RestService.KEYSTORE);
        config.setKeystore_password("changeit");
        config.setProtocol(new String[] {"TLSv1.2"});
        // A factory built from the given keystore with only TLSv1.2 must still reach the server,
        // so the keystore is accepted.
        SSLConnectionSocketFactory factory = DefaultSSLConnectionSocketFactory.create(config, new MyTrustStrategy());
        assertNotNull(factory);
        RestApi.config("https", null, factory);
        try {
            assertEquals(RestApi.put(IP, port, RestService.SESSION_PATH, login("secret"), DONE), 0);
        } finally {
            // Clears the custom factory in finally, so later tests are not left with it.
            RestApi.config("https", null, null);
        }
    }
    
    @Test
    public void httpKeepsTheSessionToo() throws Exception {
        // The last argument true starts this server over plain HTTP, unlike the shared one.
        HttpServer http = RestService.start(0, "admin", "secret", true);
        int httpPort = http.getAddress().getPort();
        RestApi.config("http", null, null);
        try {
            assertEquals(RestApi.put(IP, httpPort, RestService.SESSION_PATH, login("secret"), DONE), 0);
            // A second put with an unrelated form body still answers user admin, so the session
            // cookie from the login was sent over HTTP as well.
            assertEquals(RestApi.put(IP, httpPort, "/rest/x", login("x"), new CheckBean("user", "admin", "equals")), 0);
        } finally {
            // config has no way back to HTTPS: reset the shared executor for the other tests
            Field executor = RestApi.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ((HttpRequestExecutor) executor.get(null)).setHttp(false);
            http.stop(0);
        }
    }
}
