/*
 * Drives Main end to end: main must log in against the server on port 32102, then, once an
 * object-type record is stored on port 31943, test must copy that record's fields into GlobalVar.
 */
package com.huawei.webtest.restful;

import static org.testng.Assert.assertEquals;

import com.huawei.webtest.restful.msg.Message;
import com.huawei.webtest.restful.util.GlobalVar;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;

import org.testng.annotations.Test;

import stub.RestService;

/**
 * Runs Main against stand-ins on the ports that it names, with -Dip pointing at this machine.
 */
public class MainTest {
    @Test
    public void mainLogsInAndTestStoresTheAnswerFields() throws Exception {
        HttpServer session = RestService.start(32102, "admin", "<password>", false);
        HttpServer objects = RestService.start(31943, "admin", "<password>", false);
        System.setProperty("ip", "127.0.0.1");
        try {
            // The parsed last answer must carry code 0, description done and a data value exactly
            // 36 characters long.
            Main.main(new String[0]);
            Map<String, String> answer = Main.parseResponse(RestApi.getResponseData().toString());
            assertEquals(answer.get("code"), "0");
            assertEquals(answer.get("description"), "done");
            assertEquals(answer.get("data").length(), 36);
            
            Message msg = new Message();
            msg.setStringBody("{\"status_code\":\"200\",\"obj_type_id\":\"281474976710656\",\"parent_obj_type_id\":\"0\","
                + "\"resource_category\":\"network\"}", "", "");
            // The record is put before Main.test runs, so the typeID, parentTypeID and
            // res_category asserts below depend on this order.
            assertEquals(RestApi.put("127.0.0.1", 31943, "/rest/pm/mgr_svc/v1/obj_types/", msg, null), 0);
            Main.test();
            assertEquals(GlobalVar.getVar("typeID"), "281474976710656");
            assertEquals(GlobalVar.getVar("parentTypeID"), "0");
            assertEquals(GlobalVar.getVar("res_category"), "network");
        } finally {
            // Cleanup runs even when an assert fails, because both servers hold fixed ports that a
            // later run would need free.
            System.clearProperty("ip");
            session.stop(0);
            objects.stop(0);
        }
    }
}
