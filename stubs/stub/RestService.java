/*
 * Stand-in for the REST service under test, which can't be had here. Every answer is computed
 * from the request: a JSON object with "code" (0 done, 1 refused), "description", "data", the
 * request's query parameters as "query", its headers as "headers", and the session's userid as
 * "user" when the request carries a live session cookie.
 *
 * PUT or POST /rest/openapi/sm/session with the form fields userid and value logs in. Every other
 * path is an in-memory store: PUT and POST store the body, GET answers it, DELETE removes it;
 * nothing stored gives 404.
 *
 * Start: java @stubs/tls.args -cp "target/classes:target/lib/*" stub.RestService port user password [http]
 */
package stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class RestService implements HttpHandler {
    public static final String SESSION_PATH = "/rest/openapi/sm/session";
    
    public static final String KEYSTORE = "stubs/rest-service.p12";
    
    private static final String KEYSTORE_PASSWORD = "changeit";
    
    private static final String SESSION_COOKIE = "JSESSIONID";
    
    private final String user;
    
    private final String password;
    
    private final Map<String, Object> store = new ConcurrentHashMap<String, Object>();
    
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    
    public RestService(String user, String password) {
        this.user = user;
        this.password = password;
    }
    
    public static void main(String[] args) throws Exception {
        boolean http = args.length > 3 && "http".equalsIgnoreCase(args[3]);
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], http);
        System.out.println("REST stand-in on " + (http ? "http" : "https") + "://127.0.0.1:"
            + server.getAddress().getPort());
    }
    
    /**
     * Starts the service on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(int port, String user, String password, boolean http) throws Exception {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer server;
        if (http) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server = https;
        }
        server.createContext("/", new RestService(user, password));
        server.start();
        return server;
    }
    
    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
    
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getPath();
        Headers request = exchange.getRequestHeaders();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        boolean write = "PUT".equals(method) || "POST".equals(method);
        
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("description", "done");
        answer.put("query", fields(exchange.getRequestURI().getRawQuery(), "&"));
        JSONObject headers = new JSONObject();
        for (Map.Entry<String, java.util.List<String>> h : request.entrySet()) {
            headers.put(h.getKey(), String.join(",", h.getValue()));
        }
        answer.put("headers", headers);
        String sessionUser = sessions.get(String.valueOf(fields(request.getFirst("Cookie"), ";").get(SESSION_COOKIE)));
        if (sessionUser != null) {
            answer.put("user", sessionUser);
        }
        
        int status = 200;
        if (SESSION_PATH.equals(path) && write) {
            JSONObject form = fields(body, "&");
            if (user.equals(form.get("userid")) && password.equals(form.get("value"))) {
                String id = UUID.randomUUID().toString();
                sessions.put(id, user);
                exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
                answer.put("data", id);
            } else {
                answer.put("code", 1);
                answer.put("description", "wrong userid or value");
            }
        } else if (write) {
            Object data = parseBody(body, request.getFirst("Content-Type"));
            store.put(path, data);
            answer.put("data", data);
        } else {
            Object data = "DELETE".equals(method) ? store.remove(path) : store.get(path);
            if (data == null) {
                status = 404;
                answer.put("code", 1);
                answer.put("description", "nothing stored at " + path);
            } else {
                answer.put("data", data);
            }
        }
        
        byte[] out = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
    
    /**
     * A JSON body parsed, a form as an object of its fields, any other body as its text.
     */
    private static Object parseBody(String body, String contentType) throws IOException {
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            return fields(body, "&");
        }
        if (type.contains("json")) {
            return JSONSerializer.toJSON(body);
        }
        return body;
    }
    
    /**
     * Splits "a=1&b=2" (or a Cookie header "a=1; b=2") into an object of its decoded fields.
     */
    private static JSONObject fields(String text, String separator) throws IOException {
        JSONObject ret = new JSONObject();
        if (text == null || text.isEmpty()) {
            return ret;
        }
        for (String pair : text.split(separator)) {
            String[] kv = pair.trim().split("=", 2);
            ret.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return ret;
    }
    
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
