/*
 * Stands in for the app's servers, which cannot be reached here:
 * - the app's backend (ApiConstant.BASE_SERVER_URL with the ApiService paths),
 * - the text API host (api.tianapi.com: /caihongpi/index, /tiangou/index, /cangtoushi/index),
 * - the joke host (/Dailytool/SweetTwo/getXiaoHua),
 * - the update-file host (/apkpath/lovewords-release.apk),
 * - WeChat's sign-in service (/sns/oauth2/access_token, /sns/userinfo), a plain stand-in: a code gives an access
 *   token and an openid, the openid gives a nickname and a picture URL (this server's /img/...).
 * The app is sent here by the system property lovewords.server (ApiRetrofit, the RxDownload stand-in).
 * Data from stubs/stub-data.json (relative to the working directory, the project folder); users, SMS codes
 * and request records are kept in memory. Listens on 127.0.0.1.
 * Start: StubServer.start(port) (tests; 0 = any free port) or main [port] (default 8080).
 * No endpoint, setting or start makes a user a member: only the test hook makeMember does.
 * Test hooks (only tests call them):
 *   static String codeFor(String phone)                   last SMS code made for the phone
 *   static Map<String,String> lastParams(String path)     params of the last request of a path (null if none)
 *   static List<Map<String,String>> records(String path)  params of all requests of a path since reset()
 *   static void makeMember(String userToken, String dueTime, String updTime)  times "yyyy-MM-dd HH:mm:ss", vtype 1
 *   static void setRegTime(String userToken, String regTime)
 *   static void setVersion(String versionNumber)           overrides the data's version number
 *   static String tokenForPhone(String phone)              the user token of that phone's user (null if none)
 *   static void reset()                                    forgets users, codes, records, version override
 */
package com.elredor.lovewords.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();
    private static HttpServer server;
    private static int port;
    private static JsonObject data;
    private static final Map<String, User> users = new HashMap<String, User>(); // userToken -> user
    private static final Map<String, String> codes = new HashMap<String, String>(); // phone -> last SMS code
    private static final Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();
    private static final Map<String, String> lastPick = new HashMap<String, String>(); // path -> last random text
    private static String versionOverride;
    private static int nextId = 10001;

    private static class User {
        String token, id, phone, nickname, headTmg = "x", regTime, dueTime, updTime = "";
        int vtype;
    }

    /** Starts the server once per JVM; 0 = any free port. Returns the port (the same one on later calls). */
    public static synchronized int start(int wanted) {
        if (server != null) {
            return port;
        }
        try {
            data = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/stub-data.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
            port = s.getAddress().getPort();
            return port;
        } catch (IOException e) {
            throw new RuntimeException("StubServer could not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer listening on http://127.0.0.1:" + p);
        Thread.currentThread().join();
    }

    public static synchronized void reset() {
        users.clear();
        codes.clear();
        records.clear();
        lastPick.clear();
        versionOverride = null;
    }

    // ---- test hooks ----
    public static synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public static synchronized Map<String, String> lastParams(String path) {
        List<Map<String, String>> list = records.get(path);
        return list == null || list.isEmpty() ? null : new LinkedHashMap<String, String>(list.get(list.size() - 1));
    }

    public static synchronized List<Map<String, String>> records(String path) {
        List<Map<String, String>> list = records.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
    }

    public static synchronized void makeMember(String userToken, String dueTime, String updTime) {
        User u = users.get(userToken);
        u.dueTime = dueTime;
        u.updTime = updTime;
        u.vtype = 1;
    }

    public static synchronized void setRegTime(String userToken, String regTime) {
        users.get(userToken).regTime = regTime;
    }

    public static synchronized void setVersion(String versionNumber) {
        versionOverride = versionNumber;
    }

    public static synchronized String tokenForPhone(String phone) {
        User u = byPhone(phone);
        return u == null ? null : u.token;
    }

    // ---- HTTP ----
    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = decode(ex.getRequestURI().getRawQuery());
            p.putAll(decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            System.out.println("[StubServer] " + ex.getRequestMethod() + " " + path + " " + p);
            String host = ex.getRequestHeaders().getFirst("Host");
            Object reply;
            synchronized (StubServer.class) {
                if (!records.containsKey(path)) {
                    records.put(path, new ArrayList<Map<String, String>>());
                }
                records.get(path).add(p);
                reply = route(path, p, "http://" + (host != null ? host : "127.0.0.1:" + port));
            }
            if (path.startsWith("/img/") || path.equals("/apkpath/lovewords-release.apk")) {
                byte[] bytes = file(path);
                send(ex, bytes == null ? 404 : 200, bytes == null ? "not found".getBytes() : bytes,
                        path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
                return;
            }
            String body = GSON.toJson(reply != null ? reply : m("code", 404, "msg", "not found"));
            send(ex, reply != null ? 200 : 404, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "{\"code\":500,\"msg\":\"error\"}".getBytes(), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    // the update file from the data; /img/<name> from the app's drawables
    private static byte[] file(String path) throws IOException {
        if (path.startsWith("/apkpath/")) {
            return data.get("updateFile").getAsString().getBytes(StandardCharsets.UTF_8);
        }
        String name = path.substring("/img/".length());
        File f = new File("src/main/res/drawable", name);
        return name.contains("/") || name.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
    }

    // form and query decoder: a=b&c=d, UTF-8; keys kept as sent (e.g. "shebei_id ")
    private static Map<String, String> decode(String s) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // an unencoded '%' (the raw-body search) stays as it is
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }

    private static Object route(String path, Map<String, String> p, String base) {
        User u = p.get("userToken") == null ? null : users.get(p.get("userToken"));
        switch (path) {
            case "/Dailytool/Sweet/hotWordsList": {
                JsonArray words = data.getAsJsonArray("hotWords");
                List<Object> info = new ArrayList<Object>();
                for (int i = 0; i < Math.min(num(p.get("pageSize"), words.size()), words.size()); i++) {
                    info.add(m("word", words.get(i).getAsString()));
                }
                return m("code", 1, "msg", "success", "info", info);
            }
            case "/Dailytool/Sweet/gainLevelList": {
                List<Object> info = new ArrayList<Object>();
                for (JsonElement level : data.getAsJsonArray("levels")) {
                    List<Object> plates = new ArrayList<Object>();
                    for (JsonElement plate : level.getAsJsonObject().getAsJsonArray("plates")) {
                        plates.add(m("plateName", str(plate, "plateName"), "plateID", str(plate, "plateID")));
                    }
                    info.add(m("levelName", str(level, "levelName"), "plateList", plates));
                }
                return m("code", 1, "msg", "success", "info", info);
            }
            case "/Dailytool/Sweet/plateList":
                return page(groups(p.get("plateID"), null, false), p);
            case "/Dailytool/Sweet/findWords":
                return page(groups(null, p.get("content") == null ? "" : p.get("content"), "2".equals(p.get("precisionType"))), p);
            case "/Dailytool/SweetTwo/getQuest": {
                JsonArray all = data.getAsJsonObject("questions").getAsJsonArray(String.valueOf(p.get("type")));
                List<Object> list = new ArrayList<Object>();
                for (int i = 0; all != null && i < Math.min(num(p.get("qusetNnum"), 5), all.size()); i++) {
                    JsonObject q = all.get(i).getAsJsonObject().deepCopy();
                    if ("图片".equals(str(q, "type"))) {
                        for (String k : new String[]{"answer_a", "answer_b", "answer_c", "answer_d"}) {
                            q.addProperty(k, base + str(q, k)); // image answers: this server's /img/...
                        }
                    }
                    list.add(q);
                }
                return m("code", 1, "msg", "success", "data", list);
            }
            case "/Dailytool/SweetTwo/addDatiLog":
            case "/Weituyun/Log/addOpenAPP":
                return m("code", 1, "msg", "success");
            case "/Dailytool/Login/sendVerifyMsg": {
                String phone = p.get("phone");
                if (phone == null || !phone.matches("^1\\d{10}$")) {
                    return m("code", 0, "msg", "手机号格式错误");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return m("code", 1, "msg", "发送成功");
            }
            case "/Dailytool/Loginchange/register": {
                String phone = p.get("phone");
                if (phone == null || p.get("verifyCode") == null || !p.get("verifyCode").equals(codes.get(phone))) {
                    return m("code", 0, "msg", "验证码错误");
                }
                return m("code", 1, "msg", "登录成功", "info", m("userToken", userFor(phone).token));
            }
            case "/Dailytool/Loginchange/quickLogin": {
                String token = p.get("access_token");
                if (token == null || token.isEmpty()) {
                    return m("code", 0, "msg", "一键登录失败");
                }
                // the number of a one-key token: "138" + 8 digits derived from the token
                String phone = "138" + String.format("%08d", Math.floorMod(token.hashCode(), 100000000));
                return m("code", 1, "msg", "登录成功", "info", m("userToken", userFor(phone).token));
            }
            case "/Dailytool/Wtypro/obtainUserInfo":
                if (u == null) {
                    return m("code", -2, "msg", "登录失效");
                }
                return m("code", 1, "msg", "success", "info", m("id", u.id, "vtype", u.vtype, "nickname", u.nickname,
                        "headTmg", u.headTmg, "phone", Base64.getEncoder().encodeToString(u.phone.getBytes(StandardCharsets.UTF_8)),
                        "regTime", u.regTime, "dueTime", u.dueTime, "updTime", u.updTime, "accountstatus", "1",
                        "invitationUrl", "", "count", "", "totalRevenue", "", "canWithdrawal", ""));
            case "/Weituyun/User/logout":
                return m("code", 1, "msg", "退出成功");
            case "/Weituyun/User/editUserName":
                if (u == null) {
                    return m("code", -2, "msg", "登录失效");
                }
                if (p.get("nickname") != null) {
                    u.nickname = p.get("nickname");
                }
                if (p.get("headTmg") != null) {
                    u.headTmg = p.get("headTmg");
                }
                return m("code", 1, "msg", "修改成功");
            case "/Weituyun/User/addSuggestions":
                return m("code", 1, "msg", "提交成功");
            case "/Weituyun/Salewxcode/getkefuWx":
                return m("code", 1, "msg", "success", "info", m("wx", data.get("kefuWx").getAsString()));
            case "/Dailytool/Wtypro/qhbmemberCenPage":
                return m("code", 1, "msg", "success", "info", data.getAsJsonArray("tiers"));
            case "/Dailytool/Alipaysettleorder/createOrder": {
                if (u == null) {
                    return m("code", 0, "msg", "用户不存在");
                }
                return m("code", 1, "msg", "success", "orderString", "out_trade_no=" + orderNo(path, u)
                        + "&total_amount=" + p.get("total_amount") + "&vtype=" + p.get("vtype"));
            }
            case "/Dailytool/Wxpaycreorder/createOrder":
                if (u == null) {
                    return m("code", 0, "msg", "用户不存在");
                }
                return m("code", 1, "msg", "success", "info", m("errorMsg", "success", "responseData",
                        m("app_response", m("appid", p.get("joinType"), "partnerid", u.id, "prepayid", orderNo(path, u),
                                "noncestr", hex(16), "timestamp", System.currentTimeMillis() / 1000, "sign", hex(16).toUpperCase()))));
            case "/Weituyun/Softwarenew/getSoftware": {
                JsonObject v = data.getAsJsonObject("version");
                return m("code", 1, "msg", "success", "info", m("versionNumber",
                        versionOverride != null ? versionOverride : str(v, "versionNumber"), "updateContent", str(v, "updateContent")));
            }
            case "/caihongpi/index":
                return m("code", 200, "msg", "success", "newslist", Collections.singletonList(m("content", pick(path, "caihongpi"))));
            case "/tiangou/index":
                return m("code", 200, "msg", "success", "newslist", Collections.singletonList(m("content", pick(path, "tiangou"))));
            case "/cangtoushi/index":
                return m("code", 200, "msg", "success", "newslist",
                        Collections.singletonList(m("content", poem(p.get("word") == null ? "" : p.get("word"), p.get("len"), p.get("type")))));
            case "/Dailytool/SweetTwo/getXiaoHua":
                return m("code", 1, "msg", "success", "data", m("content", pick(path, "jokes")));
            // WeChat checks the appid and secret sent with a code and accepts each code only once;
            // here neither is checked, so any code, repeated or even missing (String.valueOf gives
            // "null"), gets a token, and the same code always maps to the same openid, "o" plus
            // the hex of the code's hashCode.
            case "/sns/oauth2/access_token": {
                String openid = "o" + Integer.toHexString(String.valueOf(p.get("code")).hashCode());
                // The answer holds only access_token and openid, while WeChat's also carries
                // expires_in, refresh_token and scope, and a bad code there gets an errcode/errmsg
                // body rather than a token.
                return m("access_token", "at-" + openid, "openid", openid);
            }
            // WeChat requires a valid access_token for userinfo and also returns sex, province,
            // city, country, privilege and unionid; this route ignores the token and builds just
            // three fields from the openid, so openid "o1a2b" gets the nickname 微信用户1a2b. With no
            // openid the substring call throws, and serve answers 500 with its own code/msg body,
            // where WeChat answers an errcode/errmsg JSON.
            case "/sns/userinfo":
                return m("openid", p.get("openid"), "nickname", "微信用户" + p.get("openid").substring(1),
                        "headimgurl", base + "/img/icon_image.png?openid=" + p.get("openid"));
            default:
                return null;
        }
    }

    private static String str(JsonElement e, String key) {
        return e.getAsJsonObject().get(key).getAsString();
    }

    // an order's number: the user's id and the count of this path's orders recorded so far
    private static String orderNo(String path, User u) {
        return u.id + "-" + records.get(path).size();
    }

    private static User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    // the user of a phone, created on first login
    private static User userFor(String phone) {
        User u = byPhone(phone);
        if (u == null) {
            u = new User();
            u.token = UUID.randomUUID().toString().replace("-", "");
            u.id = String.valueOf(nextId++);
            u.phone = phone;
            u.nickname = "普通用户" + phone.substring(phone.length() - 4);
            u.regTime = now();
            u.dueTime = u.regTime; // never paid: due at registration
            users.put(u.token, u);
        }
        return u;
    }

    // phrase groups {title, content}: one plate's (plateID), or every plate's phrases matching word
    // (exact: contains the word; fuzzy: contains any of its characters)
    private static List<Object> groups(String plateID, String word, boolean fuzzy) {
        List<Object> out = new ArrayList<Object>();
        for (JsonElement level : data.getAsJsonArray("levels")) {
            for (JsonElement plate : level.getAsJsonObject().getAsJsonArray("plates")) {
                if (plateID != null && !plateID.equals(str(plate, "plateID"))) {
                    continue;
                }
                for (JsonElement g : plate.getAsJsonObject().getAsJsonArray("groups")) {
                    List<String> content = new ArrayList<String>();
                    for (JsonElement ph : g.getAsJsonObject().getAsJsonArray("phrases")) {
                        String s = ph.getAsString();
                        boolean hit = word == null || (!fuzzy && s.contains(word));
                        for (int i = 0; fuzzy && !hit && i < word.length(); i++) {
                            hit = s.indexOf(word.charAt(i)) >= 0;
                        }
                        if (hit) {
                            content.add(s);
                        }
                    }
                    if (!content.isEmpty()) {
                        out.add(m("title", str(g, "title"), "content", content));
                    }
                }
            }
        }
        return out;
    }

    // one page (pageIndex 1-based, pageSize groups); empty info past the end
    private static Object page(List<Object> all, Map<String, String> p) {
        int size = Math.max(num(p.get("pageSize"), 10), 1), from = (Math.max(num(p.get("pageIndex"), 1), 1) - 1) * size;
        return m("code", 1, "msg", "success", "info",
                from >= all.size() ? new ArrayList<Object>() : all.subList(from, Math.min(from + size, all.size())));
    }

    // a random text of the data list, not the one this path gave last
    private static String pick(String path, String key) {
        JsonArray arr = data.getAsJsonArray(key);
        String s;
        do {
            s = arr.get(RANDOM.nextInt(arr.size())).getAsString();
        } while (arr.size() > 1 && s.equals(lastPick.get(path)));
        lastPick.put(path, s);
        return s;
    }

    // acrostic stand-in: one line per character of word, hidden at the place type asks
    // (1 head, 2 tail, 3 middle, 4 increasing, 5 decreasing); len "1" = seven characters, else five
    private static String poem(String word, String len, String type) {
        String filler = data.get("poemFiller").getAsString();
        int size = "1".equals(len) ? 7 : 5, t = num(type, 1), k = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            int at = t == 2 ? size - 1 : t == 3 ? size / 2 : t == 4 ? Math.min(i, size - 1) : t == 5 ? Math.max(size - 1 - i, 0) : 0;
            for (int j = 0; j < size; j++) {
                while (word.indexOf(filler.charAt(k % filler.length())) >= 0 && k < 1000) {
                    k++; // filler never repeats the hidden characters
                }
                sb.append(j == at ? word.charAt(i) : filler.charAt(k++ % filler.length()));
            }
            sb.append(i % 2 == 0 && i < word.length() - 1 ? "，" : "。");
        }
        return sb.toString();
    }
}
