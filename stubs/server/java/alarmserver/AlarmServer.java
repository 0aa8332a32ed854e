/*
 * Plain stand-in for the campus alarm server, which dispatches students' calls to the guards'
 * phones and cannot be had here. The tests start it in-process: HTTP on 127.0.0.1:8080 (the app's
 * endpoint paths, every form field in requestJson) and TCP on 127.0.0.1:8158 (one JSON object per
 * line each way). Replies are {"code":N,"desc":"...","data":{...}}. Its state is alarm-data.json
 * beside it (users, guards, alarms, the campus box), or a test's own data.
 */
package alarmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvivel.shalarm.util.SecurityDes3Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlarmServer {
    public static final int HTTP_PORT = 8080;
    public static final int TCP_PORT = 8158;

    private final JSONObject data;
    /** call id -> the guard it was put through to, "" when none */
    private final Map<String, String> calls = new HashMap<>();
    private final Set<String> busyGuards = new HashSet<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    /** every request served, "name {json}" in order (each line read on a socket is "tcp {json}") */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private ServerSocket tcp;
    private Thread accept;

    private AlarmServer(JSONObject data) {
        this.data = data;
    }

    /** Starts with the data file beside this class. */
    public static AlarmServer start() throws IOException {
        try (InputStream in = AlarmServer.class.getResourceAsStream("alarm-data.json")) {
            return start(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    public static AlarmServer start(JSONObject data) throws IOException {
        AlarmServer server = new AlarmServer(data);
        server.open();
        return server;
    }

    /** The data the server runs on; a test may change it while the server runs. */
    public JSONObject data() {
        return data;
    }

    public List<String> log() {
        return log;
    }

    private void open() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 0);
        http.createContext("/alarm/", this::serveHttp);
        http.start();
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(local, TCP_PORT));
        accept = new Thread(this::acceptLoop, "alarm-server-tcp");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException, InterruptedException {
        http.stop(0);
        tcp.close();
        accept.join(2000); // the port is free once the accept loop has left
        for (Socket s : sockets) {
            s.close();
        }
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject reply;
        try {
            reply = handle(path.substring(path.lastIndexOf('/') + 1), new JSONObject(formField(body, "requestJson")));
        } catch (Exception e) {
            reply = reply(1, "请求格式错误", null);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private synchronized JSONObject handle(String name, JSONObject req) throws Exception {
        log.add(name + " " + req);
        switch (name) {
            case "login":
                return login(req.optString("username"), req.optString("userPwd"));
            case "isAlarmInfo":
                return reply(0, "", new JSONObject().put("isAlarm", String.valueOf(freeGuard() != null)));
            case "noAnswerAlarm":
                String guard = calls.get(req.optString("id"));
                if (guard == null) {
                    return reply(1, "报警单不存在", null);
                }
                busyGuards.remove(guard);
                return reply(0, "", null);
            case "getAlarmInfo":
                JSONObject alarm = find("alarms", "id", req.optString("id"));
                return alarm == null ? reply(1, "报警信息不存在", null)
                        : reply(0, "", new JSONObject().put("alarmInfo", alarm));
            case "outLogin":
                return reply(0, "", null);
            case "updateTime":
                JSONObject g = find("guards", "cloudLetter", req.optString("integralTotal"));
                if (g != null && g.optString("digest").equals(req.optString("digest"))) {
                    return reply(0, "", null);
                }
                return reply(1003, "登录已失效，请重新登录", null);
            default:
                return reply(1, "未知接口", null);
        }
    }

    private JSONObject login(String username, String userPwd) throws Exception {
        JSONObject user = find("users", "username", username);
        boolean guard = user == null;
        if (guard) {
            user = find("guards", "username", username);
        }
        String password;
        try {
            password = SecurityDes3Util.decode(userPwd);
        } catch (Exception e) {
            password = null;
        }
        if (user == null || !user.optString("password").equals(password)) {
            return reply(1, "用户名或密码错误", null);
        }
        JSONObject out = new JSONObject();
        for (String key : new String[] {"personName", "userId", "headPic", "digest"}) {
            out.put(key, user.optString(key));
        }
        if (guard) {
            out.put("cloudLetter", user.optString("cloudLetter")).put("token", user.optString("token"));
        }
        return reply(0, "", out);
    }

    /** A call request from a student's phone: finds a free guard on duty in the campus box. */
    private synchronized JSONObject call(JSONObject req) throws Exception {
        String id = req.optString("id");
        calls.put(id, "");
        if (!inCampus(req.optString("latitude"), req.optString("longitude"))) {
            return reply(1001, "不在学校范围内", null);
        }
        if (dutyGuards().isEmpty()) {
            return reply(1002, "没有保安在线", null);
        }
        JSONObject guard = freeGuard();
        if (guard == null) {
            return reply(1003, "所有线路均忙", null);
        }
        if (!guard.optBoolean("answers", true)) {
            return reply(1, "无人接听", null);
        }
        busyGuards.add(guard.getString("username"));
        calls.put(id, guard.getString("username"));
        JSONObject user = find("users", "userId", req.optString("userId"));
        JSONObject out = new JSONObject()
                .put("cloudAccount", user == null ? "" : user.optString("cloudAccount"))
                .put("token", user == null ? "" : user.optString("cloudToken"))
                .put("cloudToAccount", guard.optString("cloudLetter"))
                .put("userToName", Base64.getEncoder().encodeToString(
                        guard.optString("personName").getBytes(StandardCharsets.UTF_8)))
                .put("userToHeadPic", guard.optString("headPic"));
        return reply(0, "", out);
    }

    private boolean inCampus(String latitude, String longitude) {
        JSONObject box = data.optJSONObject("campus");
        try {
            double lat = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);
            return lat >= box.getDouble("minLatitude") && lat <= box.getDouble("maxLatitude")
                    && lon >= box.getDouble("minLongitude") && lon <= box.getDouble("maxLongitude");
        } catch (Exception e) {
            return false;
        }
    }

    private List<JSONObject> dutyGuards() {
        List<JSONObject> out = new ArrayList<>();
        JSONArray guards = data.optJSONArray("guards");
        for (int i = 0; guards != null && i < guards.length(); i++) {
            if (guards.optJSONObject(i).optBoolean("onDuty")) {
                out.add(guards.optJSONObject(i));
            }
        }
        return out;
    }

    private JSONObject freeGuard() {
        for (JSONObject guard : dutyGuards()) {
            if (!busyGuards.contains(guard.optString("username"))) {
                return guard;
            }
        }
        return null;
    }

    private JSONObject find(String list, String key, String value) {
        JSONArray array = data.optJSONArray(list);
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i).optString(key).equals(value)) {
                return array.optJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject reply(int code, String desc, JSONObject payload) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", code).put("desc", desc).put("data", payload == null ? new JSONObject() : payload);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                sockets.add(socket);
                Thread reader = new Thread(() -> serveSocket(socket), "alarm-server-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveSocket(Socket socket) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject req = new JSONObject(line);
                log.add("tcp " + req);
                if ("1".equals(req.optString("type"))) {
                    for (Socket other : sockets) {
                        if (other != socket) {
                            send(other, line);
                        }
                    }
                    send(socket, call(req).toString());
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            sockets.remove(socket);
        }
    }

    private static void send(Socket socket, String line) {
        try {
            OutputStream out = socket.getOutputStream();
            synchronized (socket) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }
}
