/*
 * Serves every request on loopback through one handler that merges query-string and form-body
 * parameters, reads the session cookie, and routes the call while holding the lock on the shared
 * BizState. The version check and login need no session, logout drops it, and every other call
 * goes to BizState.call with the session its cookie maps to. A successful login replaces any
 * earlier session id with a new random one sent back as a cookie, and a call without a known
 * session gets status 0 with biz_user_status 0. Each request updates a busy count and a
 * last-answer time around its work, so quietFor tells a caller when the server has gone idle.
 */
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the shop's backend, which this project cannot reach: the mobile API the app posts
 * to at BuildConfig.SERVER_URL_MAPI_URL (http://mall.example/wap/biz.php). It answers POST
 * /wap/biz.php for every ctl/act pair of CommonInterface and for the upgrade check (ctl "version"),
 * from the state BizState loads out of a data file and changes with the calls. The app reaches it
 * unchanged through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=port().
 * <p>
 * Run on its own: {@code java -cp <classes>:<fastjson jar> backend.BizServer [port] [data file]}
 * (defaults 8089 and stubs/data/biz-data.json).
 */
public class BizServer {

    /** Name of the session cookie dologin sets. */
    static final String COOKIE = "BIZSESSID";

    private final HttpServer http;
    private final BizState state;
    /** Session id (cookie value) to session. */
    private final Map<String, BizState.Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Requests being answered, and when the last answer went out (System.nanoTime). */
    private int busy;
    private long lastAnswer = System.nanoTime();

    private BizServer(HttpServer http, BizState state) {
        this.http = http;
        this.state = state;
    }

    /**
     * Loads the data file and starts serving on 127.0.0.1:port (0 takes a free port).
     */
    public static BizServer start(int port, Path dataFile) throws IOException {
        BizState state = BizState.load(dataFile);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final BizServer server = new BizServer(http, state);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("[biz] serving on 127.0.0.1:" + server.port() + " from " + dataFile);
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code send_sms_code made (also printed to the log), null before any. */
    public String lastSmsCode() {
        synchronized (state) {
            return state.lastSmsCode;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data/biz-data.json");
        start(port, data);
    }

    /** True when no request is being answered and none was answered in the last millis. */
    public synchronized boolean quietFor(long millis) {
        return busy == 0 && System.nanoTime() - lastAnswer > millis * 1000000L;
    }

    private synchronized void busy(int change) {
        busy += change;
        lastAnswer = System.nanoTime();
    }

    private void handle(HttpExchange ex) throws IOException {
        busy(1);
        try {
            if (!"/wap/biz.php".equals(ex.getRequestURI().getPath())) {
                send(ex, 404, "{\"status\":0,\"info\":\"not found\"}");
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String ctl = p.containsKey("ctl") ? p.get("ctl") : "";
            String act = p.containsKey("act") ? p.get("act") : "";
            String sid = cookie(ex);
            JSONObject res;
            synchronized (state) {
                BizState.Session session = sid == null ? null : sessions.get(sid);
                if ("version".equals(ctl)) {
                    res = state.version(p);
                } else if ("biz_user".equals(ctl) && "dologin".equals(act)) {
                    BizState.Session s = new BizState.Session();
                    res = state.login(p, s);
                    if (res.getIntValue("status") == 1) {
                        if (sid != null) {
                            sessions.remove(sid);
                        }
                        sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                        sessions.put(sid, s);
                        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
                    }
                } else if (session == null) {
                    res = new JSONObject(true);
                    res.put("status", 0);
                    res.put("info", "请先登录");
                    res.put("biz_user_status", 0);
                } else if ("biz_user".equals(ctl) && "loginout".equals(act)) {
                    sessions.remove(sid);
                    ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
                    res = BizState.ok("退出成功");
                } else {
                    res = state.call(session, ctl, act, p);
                }
            }
            send(ex, 200, res.toJSONString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "{\"status\":0,\"info\":\"server error\"}");
        } finally {
            ex.close();
            busy(-1);
        }
    }

    private static String cookie(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && COOKIE.equals(kv[0]) && !kv[1].isEmpty()) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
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

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
