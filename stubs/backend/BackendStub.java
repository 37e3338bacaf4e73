// Stand-in for the app's back end (the real server is not available): a small HTTP server on
// 127.0.0.1 for the project's own tests and start. Every answer is computed from the request's
// form fields and the data file, which is read again on every request.
// Run: java -cp fastjson-1.2.83.jar stubs/backend/BackendStub.java <port> <dataFile>

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendStub {

    private static Path dataFile;
    /** Device code -> yhbs of the user training on it. */
    private static final Map<String, String> holders = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java -cp <fastjson jar> BackendStub.java <port> <dataFile>");
            System.exit(2);
        }
        dataFile = Paths.get(args[1]).toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", BackendStub::handle);
        server.start(); // default executor: one thread, so requests are handled one at a time
        System.out.println("BackendStub listening on 127.0.0.1:" + server.getAddress().getPort() + " with " + dataFile);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/yyk/ttsvoice.zip") && ex.getRequestMethod().equals("GET")) {
                send(ex, 200, "application/zip", voiceZip());
                return;
            }
            Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject data = JSON.parseObject(Files.readString(dataFile, StandardCharsets.UTF_8));
            JSONObject reply = switch (path) {
                case "/mndgyy/init/checkVersion" -> checkVersion(data);
                case "/mndgyy/init/getSysParam" -> getSysParam(data, f, ex);
                case "/mndgyy/pay/getOrder" -> getOrder(data, f);
                case "/mndgyy/xlkz/startTrainLocal" -> startTrain(data, f, true);
                case "/mndgyy/xlkz/startTrain" -> startTrain(data, f, false);
                case "/mndgyy/xlkz/stopTrain" -> stopTrain(data, f);
                default -> null;
            };
            int status = reply == null ? 404 : 200;
            if (reply == null) reply = answer(false, "路径不存在：" + path);
            System.out.println(path + " " + f + " -> " + status + " " + reply.toJSONString());
            send(ex, status, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    answer(false, "服务器内部错误：" + e).toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject checkVersion(JSONObject data) {
        JSONObject a = new JSONObject();
        a.put("success", true);
        a.put("versionUpdate", data.getString("version"));
        a.put("downloadUrl", data.getString("downloadUrl"));
        return a;
    }

    private static JSONObject getSysParam(JSONObject data, Map<String, String> f, HttpExchange ex) {
        String code = f.getOrDefault("zdsbsbm", "").trim();
        JSONObject dev = device(data, code);
        if (dev == null) return unknownDevice(code);
        JSONObject xlc = new JSONObject();
        for (String k : new String[]{"sheng", "shi", "xian", "xlcdddh", "mndgacsfdj", "mndgassfdj"}) {
            xlc.put(k, dev.getString(k) == null ? "" : dev.getString(k));
        }
        JSONObject a = new JSONObject();
        a.put("success", true);
        a.put("zdsbsbm", code);
        a.put("xlc", xlc);
        for (String k : new String[]{"clxhTopic", "xtbTopic", "xlgcTopic", "mqttUserName", "mqttPwd"}) {
            a.put(k, dev.getString(k));
        }
        for (String k : new String[]{"PadShortPlayCount", "PadShortPlayTime", "PadNormalPlayCount"}) {
            if (dev.containsKey(k)) a.put(k, dev.getInteger(k)); // optional voice-queue settings
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isBlank()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        JSONObject yyk = new JSONObject();
        yyk.put("dmsm2", "http://" + host + "/yyk/ttsvoice.zip");
        a.put("yyk", yyk);
        return a;
    }

    private static JSONObject getOrder(JSONObject data, Map<String, String> f) throws Exception {
        String code = f.getOrDefault("zdsbsbm", "").trim();
        if (device(data, code) == null) return unknownDevice(code);
        Map<String, String> order = new TreeMap<>(); // sorted keys, as WeChat's MD5 signing wants
        order.put("appid", data.getString("appid"));
        order.put("partnerid", data.getString("partnerid"));
        order.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        order.put("package", "Sign=WXPay");
        order.put("noncestr", randomString(32));
        order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : order.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        s.append("key=").append(data.getString("payKey"));
        order.put("sign", md5Upper(s.toString()));
        JSONObject a = new JSONObject();
        a.put("success", true);
        a.put("data", JSON.toJSONString(order));
        return a;
    }

    /** startTrainLocal (checkSite) and startTrain: the device goes to yhbs unless someone else holds it. */
    private static JSONObject startTrain(JSONObject data, Map<String, String> f, boolean checkSite) {
        String code = f.getOrDefault("zdsbsbm", "").trim();
        String yhbs = f.getOrDefault("yhbs", "").trim();
        JSONObject dev = device(data, code);
        if (dev == null) return unknownDevice(code);
        if (yhbs.isEmpty()) return answer(false, "用户标识为空，无法开始训练");
        if (checkSite && !f.getOrDefault("xlcdddh", "").trim().equals(dev.getString("xlcdddh"))) {
            return answer(false, "训练场地不符：设备" + code + "不属于训练场" + f.getOrDefault("xlcdddh", ""));
        }
        String holder = holders.get(code);
        if (holder != null && !holder.equals(yhbs)) return answer(false, "设备已被其他用户占用：" + code);
        holders.put(code, yhbs);
        return answer(true, "开始训练");
    }

    private static JSONObject stopTrain(JSONObject data, Map<String, String> f) {
        String code = f.getOrDefault("zdsbsbm", "").trim();
        String yhbs = f.getOrDefault("yhbs", "").trim();
        if (device(data, code) == null) return unknownDevice(code);
        String holder = holders.get(code);
        if (holder != null && !holder.equals(yhbs)) return answer(false, "设备正由其他用户训练，无法结束：" + code);
        holders.remove(code);
        return answer(true, "结束训练");
    }

    private static JSONObject device(JSONObject data, String code) {
        JSONObject devices = data.getJSONObject("devices");
        return code.isEmpty() || devices == null ? null : devices.getJSONObject(code);
    }

    private static JSONObject unknownDevice(String code) {
        return answer(false, code.isEmpty() ? "设备码为空，请先绑定设备" : "设备码不存在：" + code);
    }

    private static JSONObject answer(boolean success, String msg) {
        JSONObject a = new JSONObject();
        a.put("success", success);
        a.put("msg", msg);
        return a;
    }

    /** The files of ttsvoice/ next to the data file (else ./stubs/backend/ttsvoice), as ttsvoice/<name>. */
    private static byte[] voiceZip() throws IOException {
        Path dir = dataFile.resolveSibling("ttsvoice");
        if (!Files.isDirectory(dir)) dir = Paths.get("stubs", "backend", "ttsvoice");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); var files = Files.list(dir)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry("ttsvoice/" + p.getFileName()));
                zip.write(Files.readAllBytes(p));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Parses an application/x-www-form-urlencoded body. */
    private static Map<String, String> form(String body) {
        Map<String, String> m = new TreeMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String randomString(int n) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static String md5Upper(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length); // sets Content-Length
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
