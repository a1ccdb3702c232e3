// Stand-in for the backend route server: a small working replacement on com.sun.net.httpserver.
// POST url() with a form body (serviceId + the service's params) runs the service on the data
// of /route/route-data.json (kept in memory, changes live as long as the server) and answers
// EncryptionVO JSON of ResponseData JSON whose result is {flag, data, errCode, errMsg}.
// GET /files/<apk> serves the newest version's APK (a small zip made here).
package route;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.iflytek.mobileXCorebusiness.base.utils.security.EncryptionService;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every service reads and changes the one JsonObject parsed at construction, and publish changes
 * the same tree and swaps the zip that file serves. Codes from smsCode wait in smsCodes per phone
 * until useCode consumes a matching one, so register, setPassword and changePhone each need a
 * fresh smsCode call for that phone first. route keeps the first value of a repeated form key,
 * then wraps the service's data with flag true, or a Fail's code and message with flag false. Any
 * RuntimeException inside a service, such as unparsable JSON or a non-numeric page size, becomes
 * errCode 400.
 */
public class RouteServer {
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private byte[] apk;

    /** A service refusing the request: errCode and the message the user sees. */
    private static class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private RouteServer(int port) throws IOException {
        try (InputStream in = RouteServer.class.getResourceAsStream("/route/route-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        apk = makeApk(data.getAsJsonObject("newestVersion").get("versionCode").getAsInt());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mserver", this::route);
        server.createContext("/files/", this::file);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static RouteServer start(int port) throws IOException {
        RouteServer s = new RouteServer(port);
        s.server.start();
        return s;
    }

    /** Publishes a newer app version, served from then on (as the backend's operators do). */
    public synchronized void publish(int versionCode) throws IOException {
        data.getAsJsonObject("newestVersion").addProperty("versionCode", versionCode);
        apk = makeApk(versionCode);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url() {
        return baseUrl() + "/mserver";
    }

    public static void main(String[] args) throws IOException {
        RouteServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
        System.out.println("route server at " + s.url());
    }

    // ---- HTTP ----

    private void route(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject result = new JsonObject();
        try {
            JsonElement d = service(p.get("serviceId"), p);
            result.addProperty("flag", true);
            result.add("data", d);
        } catch (Fail f) {
            result.addProperty("flag", false);
            result.addProperty("errCode", f.code);
            result.addProperty("errMsg", f.getMessage());
        } catch (RuntimeException e) { // a malformed parameter
            result.addProperty("flag", false);
            result.addProperty("errCode", "400");
            result.addProperty("errMsg", "请求参数有误");
        }
        ResponseData rd = new ResponseData();
        rd.setResult(GSON.toJson(result));
        String reply = GSON.toJson(EncryptionService.encrypt(GSON.toJson(rd)));
        send(ex, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        if (name.equals(data.getAsJsonObject("newestVersion").get("apk").getAsString())) {
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- services ----

    private JsonElement service(String id, Map<String, String> p) throws Fail {
        if (id == null) {
            throw new Fail("404", "服务不存在");
        }
        switch (id) {
            case "508308ef2652466782a2ae67e21493fa": return version(p.get("version"));
            case "91b4f2668bbf4499a6b6f54faadc6109": return login(json(p.get("queryDto")));
            case "0116173bffb04629be3b69d36e3060be": return smsCode(p.get("phone"));
            case "b1dd059c882f42429f9f9a415e4e665d": return register(json(p.get("registerDto")));
            case "7c8024bba5a155291f7725f84d237171": return setPassword(json(p.get("queryDto")));
            case "96987d2784324ce588461e97f3cb8383": return changePhone(json(p.get("changeDto")));
            case "0795ccc257434c8ea048f6f54299d0c1": return pairing(str(json(p.get("id")), "id"));
            case "de994abdcb9746c8876f19e1bdeeaf9c": return nearby(json(p.get("queryDto")));
            case "837f1dbf2d124cb49ab76ee51d0574b3": return regions(str(json(p.get("queryDto")), "xzqhCode"));
            case "78f07aa3811640c9814cebebf34c5255": return clockRecords(p);
            case "3d1d8b9884fb4b95886c352e8bb88ef6": return clock(json(p.get("clockRecordDto")));
            case "82d4d35698b342b598290c1a7be5cba9": return inspection(p.get("randomSelectedId"));
            case "973ab0a540f444a5aa5754ed49e9d723": return serviceClick(p.get("areaId"));
            default: throw new Fail("404", "服务不存在");
        }
    }

    /** The APK URL when the newest version is above the one sent. */
    private JsonElement version(String sent) throws Fail {
        JsonObject newest = data.getAsJsonObject("newestVersion");
        int code;
        try {
            code = Integer.parseInt(sent.trim());
        } catch (RuntimeException e) {
            code = 0;
        }
        if (newest.get("versionCode").getAsInt() <= code) {
            throw new Fail("0", "已是最新版本");
        }
        return new JsonPrimitive(baseUrl() + "/files/" + newest.get("apk").getAsString());
    }

    /** queryDto{userName (login name or phone), passWord} -> {userInfo, hasChangedPassword}. */
    private JsonElement login(JsonObject q) throws Fail {
        String name = str(q, "userName");
        JsonObject user = null;
        for (JsonObject u : list("users")) {
            if (!name.isEmpty() && (name.equals(str(info(u), "loginName")) || name.equals(phoneOf(u)))) {
                user = u;
            }
        }
        if (user == null || !str(user, "password").equals(str(q, "passWord"))) {
            throw new Fail("401", "用户名或密码错误");
        }
        info(user).addProperty("lastUseTime", System.currentTimeMillis());
        JsonObject reply = new JsonObject();
        reply.add("userInfo", info(user).deepCopy());
        reply.add("hasChangedPassword", user.get("hasChangedPassword"));
        return reply;
    }

    /** Issues a 6-digit code for phone (the stand-in's "SMS", read with sentCode); answers only that it was sent. */
    private JsonElement smsCode(String phone) throws Fail {
        checkPhone(phone);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return new JsonPrimitive("验证码已发送");
    }

    /** The code last sent to phone and not yet used, as its owner reads it on the phone; null when none. */
    public String sentCode(String phone) {
        return smsCodes.get(phone);
    }

    /** registerDto{personId, phone, password, veriCode, ...}: a new account for a paired duty person. */
    private JsonElement register(JsonObject dto) throws Fail {
        JsonObject person = dutyPerson(str(dto, "personId"));
        if (person == null) {
            throw new Fail("404", "该身份证号不存在");
        }
        if (!person.has("village")) {
            throw new Fail("403", "该身份证号未结对");
        }
        if (person.has("loginName")) {
            throw new Fail("409", "该身份证号已注册");
        }
        String phone = str(dto, "phone");
        checkPhone(phone);
        if (userByPhone(phone) != null) {
            throw new Fail("409", "该手机号已被注册");
        }
        String password = checkPassword(str(dto, "password"));
        useCode(phone, str(dto, "veriCode"));

        String id = String.format("u%03d", list("users").size() + 1);
        String code = str(person, "villageCode");
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("loginName", phone);
        user.addProperty("name", str(person, "name"));
        JsonObject detail = new JsonObject();
        detail.addProperty("userId", id);
        detail.addProperty("mobilePhone", phone);
        detail.addProperty("name", str(person, "name"));
        JsonObject org = new JsonObject();
        org.addProperty("id", code);
        org.addProperty("name", str(region(code), "xzqhName"));
        org.addProperty("code", code);
        JsonObject role = new JsonObject();
        role.addProperty("code", "jzfp_bfzrr");
        role.addProperty("name", "帮扶责任人");
        JsonArray roles = new JsonArray();
        roles.add(role);
        JsonObject map = new JsonObject();
        map.addProperty("personId", str(person, "personId"));
        JsonObject info = new JsonObject();
        info.addProperty("loginName", phone);
        info.addProperty("lastUseTime", 0L);
        info.add("user", user);
        info.add("userDetail", detail);
        info.add("organization", org);
        info.add("roleList", roles);
        info.add("userDetailMap", map);
        JsonObject account = new JsonObject();
        account.addProperty("password", password);
        account.addProperty("hasChangedPassword", true);
        account.add("userInfo", info);
        data.getAsJsonArray("users").add(account);
        person.addProperty("loginName", phone);
        return new JsonPrimitive("注册成功");
    }

    /** queryDto{account, password, userPhone, messageCode, type}: type 1 forgot (by phone), 2 change (by account). */
    private JsonElement setPassword(JsonObject q) throws Fail {
        String phone = str(q, "userPhone");
        JsonObject user;
        if ("1".equals(str(q, "type"))) {
            user = userByPhone(phone);
            if (user == null) {
                throw new Fail("404", "该手机号未注册");
            }
        } else {
            user = userByLoginName(str(q, "account"));
            if (user == null) {
                throw new Fail("404", "用户不存在");
            }
            if (!phone.equals(phoneOf(user))) {
                throw new Fail("400", "手机号与账号不匹配");
            }
        }
        String password = checkPassword(str(q, "password"));
        useCode(phone, str(q, "messageCode"));
        user.addProperty("password", password);
        user.addProperty("hasChangedPassword", true);
        return new JsonPrimitive("密码修改成功");
    }

    /** changeDto{newPhone, messageCode, loginName}. */
    private JsonElement changePhone(JsonObject q) throws Fail {
        JsonObject user = userByLoginName(str(q, "loginName"));
        if (user == null) {
            throw new Fail("404", "用户不存在");
        }
        String phone = str(q, "newPhone");
        checkPhone(phone);
        JsonObject other = userByPhone(phone);
        if (other != null && other != user) {
            throw new Fail("409", "该手机号已被使用");
        }
        useCode(phone, str(q, "messageCode"));
        info(user).getAsJsonObject("userDetail").addProperty("mobilePhone", phone);
        return new JsonPrimitive("手机号修改成功");
    }

    /** {village, phone, name} of a paired duty person, {} otherwise. */
    private JsonElement pairing(String personId) {
        JsonObject person = dutyPerson(personId);
        JsonObject reply = new JsonObject();
        if (person != null && person.has("village")) {
            reply.add("village", person.get("village"));
            reply.add("phone", person.get("phone"));
            reply.add("name", person.get("name"));
        }
        return reply;
    }

    /** PovertyTargetQuery: type 0 = within radius km of latitude/longitude, nearest first; 1 = in orgCode, by poorName. */
    private JsonElement nearby(JsonObject q) throws Fail {
        List<JsonObject> found = new ArrayList<>();
        if ("0".equals(str(q, "type"))) {
            double lat, lng, radius;
            try {
                lat = Double.parseDouble(str(q, "latitude"));
                lng = Double.parseDouble(str(q, "longitude"));
                radius = Double.parseDouble(str(q, "radius"));
            } catch (NumberFormatException e) {
                throw new Fail("400", "位置或距离有误");
            }
            Map<JsonObject, Double> km = new IdentityHashMap<>();
            for (JsonObject t : list("targets")) {
                double d = distanceKm(lat, lng, Double.parseDouble(str(t, "latitude")),
                        Double.parseDouble(str(t, "longitude")));
                if (d <= radius) {
                    km.put(t, d);
                    found.add(t);
                }
            }
            found.sort(Comparator.comparing(km::get));
        } else {
            String prefix = regionPrefix(str(q, "orgCode"));
            String name = str(q, "poorName").trim();
            for (JsonObject t : list("targets")) {
                if (str(t, "xzqhCode").startsWith(prefix) && str(t, "poorName").contains(name)) {
                    found.add(t);
                }
            }
        }
        JsonArray reply = new JsonArray();
        for (JsonObject t : found) {
            reply.add(t.deepCopy());
        }
        return reply;
    }

    /** [{xzqhCode, xzqhName}] of the regions directly under code. */
    private JsonElement regions(String code) {
        JsonArray reply = new JsonArray();
        for (JsonObject r : list("regions")) {
            if (code.equals(str(r, "parent"))) {
                JsonObject child = new JsonObject();
                child.add("xzqhCode", r.get("xzqhCode"));
                child.add("xzqhName", r.get("xzqhName"));
                reply.add(child);
            }
        }
        return reply;
    }

    /** userId, startDate/endDate (yyyyMMdd, blank = open), pageDto{pageSize} -> {result:[{clockDate, clockInTime, clockOutTime}]}, newest first. */
    private JsonElement clockRecords(Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        String start = p.getOrDefault("startDate", "");
        String end = p.getOrDefault("endDate", "");
        String size = str(json(p.get("pageDto")), "pageSize");
        int pageSize = size.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(size);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : list("clockRecords")) {
            String date = str(r, "clockDate");
            if (userId.equals(str(r, "userId")) && (start.isEmpty() || date.compareTo(start) >= 0)
                    && (end.isEmpty() || date.compareTo(end) <= 0)) {
                found.add(r);
            }
        }
        found.sort(Comparator.comparing((JsonObject r) -> str(r, "clockDate")).reversed());
        JsonArray result = new JsonArray();
        for (JsonObject r : found.subList(0, Math.min(pageSize, found.size()))) {
            JsonObject row = new JsonObject();
            row.add("clockDate", r.get("clockDate"));
            row.add("clockInTime", r.get("clockInTime"));
            row.add("clockOutTime", r.get("clockOutTime"));
            result.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    /** clockRecordDto{userId, longitude, dimension, clockAddress}: the day's first clock sets in and out, later ones move out. */
    private JsonElement clock(JsonObject dto) throws Fail {
        String userId = str(dto, "userId");
        boolean known = false;
        for (JsonObject u : list("users")) {
            known |= userId.equals(str(info(u).getAsJsonObject("userDetail"), "userId"));
        }
        if (!known) {
            throw new Fail("404", "用户不存在");
        }
        if (str(dto, "longitude").isEmpty() || str(dto, "dimension").isEmpty()) {
            throw new Fail("400", "未获取到位置，无法打卡");
        }
        Date now = new Date();
        String date = new SimpleDateFormat("yyyyMMdd").format(now);
        String time = new SimpleDateFormat("HHmm").format(now);
        for (JsonObject r : list("clockRecords")) {
            if (userId.equals(str(r, "userId")) && date.equals(str(r, "clockDate"))) {
                r.addProperty("clockOutTime", time);
                return new JsonPrimitive("打卡成功");
            }
        }
        JsonObject r = dto.deepCopy();
        r.addProperty("clockDate", date);
        r.addProperty("clockInTime", time);
        r.addProperty("clockOutTime", time);
        data.getAsJsonArray("clockRecords").add(r);
        return new JsonPrimitive("打卡成功");
    }

    /** The targets of one random inspection as SupervisionRandomResultDto, answered as a JSON string ("" when it has none). */
    private JsonElement inspection(String id) throws Fail {
        JsonObject selection = null;
        for (JsonObject s : list("inspections")) {
            if (str(s, "id").equals(id)) {
                selection = s;
            }
        }
        if (selection == null) {
            throw new Fail("404", "督查计划不存在");
        }
        JsonArray dtos = new JsonArray();
        for (JsonElement ref : selection.getAsJsonArray("targets")) {
            for (JsonObject t : list("targets")) {
                if (str(t, "poorId").equals(ref.getAsString())) {
                    boolean household = "0".equals(str(t, "poorType"));
                    JsonObject d = new JsonObject();
                    d.addProperty("id", str(t, "poorId"));
                    d.addProperty("type", household ? "1" : "2");
                    d.add("name", t.get("poorName"));
                    d.add("latitude", t.get("latitude"));
                    d.add("longitude", t.get("longitude"));
                    d.add("location", t.get("location"));
                    d.add("village", t.get("village"));
                    d.add("povertyYear", t.get("povertyYear"));
                    if (household) {
                        d.add("tel", t.get("phone"));
                        d.add("poorReason", t.get("reason"));
                        d.add("rs", t.get("population"));
                    } else {
                        d.add("households", t.get("households"));
                        d.add("population", t.get("population"));
                    }
                    dtos.add(d);
                }
            }
        }
        return new JsonPrimitive(dtos.size() == 0 ? "" : GSON.toJson(dtos));
    }

    /** Counts a service click for areaId and answers the area's count. */
    private JsonElement serviceClick(String areaId) {
        return new JsonPrimitive(clicks.merge(String.valueOf(areaId), 1, Integer::sum));
    }

    // ---- data helpers ----

    private List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static JsonObject info(JsonObject user) {
        return user.getAsJsonObject("userInfo");
    }

    private static String phoneOf(JsonObject user) {
        return str(info(user).getAsJsonObject("userDetail"), "mobilePhone");
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : list("users")) {
            if (!phone.isEmpty() && phone.equals(phoneOf(u))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userByLoginName(String loginName) {
        for (JsonObject u : list("users")) {
            if (loginName.equals(str(info(u), "loginName"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject dutyPerson(String personId) {
        for (JsonObject d : list("dutyPersons")) {
            if (str(d, "personId").equalsIgnoreCase(personId)) {
                return d;
            }
        }
        return null;
    }

    private JsonObject region(String code) {
        for (JsonObject r : list("regions")) {
            if (str(r, "xzqhCode").equals(code)) {
                return r;
            }
        }
        return new JsonObject();
    }

    /** The part of a 12-digit region code that its sub-regions share (2, 4, 6, 9 or 12 digits). */
    private static String regionPrefix(String code) throws Fail {
        if (code.length() != 12) {
            throw new Fail("400", "行政区划编码有误");
        }
        if (!code.endsWith("000")) return code;
        if (!code.substring(6, 9).equals("000")) return code.substring(0, 9);
        if (!code.substring(4, 6).equals("00")) return code.substring(0, 6);
        if (!code.substring(2, 4).equals("00")) return code.substring(0, 4);
        return code.substring(0, 2);
    }

    private static void checkPhone(String phone) throws Fail {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail("400", "手机号格式不正确");
        }
    }

    private static String checkPassword(String password) throws Fail {
        if (password.trim().isEmpty()) {
            throw new Fail("400", "密码不能为空");
        }
        return password;
    }

    /** Checks (and uses up) the code last issued to phone; quotes around it are ignored. */
    private void useCode(String phone, String code) throws Fail {
        if (!code.replace("\"", "").equals(smsCodes.get(phone))) {
            throw new Fail("402", "验证码错误");
        }
        smsCodes.remove(phone);
    }

    /** Great-circle (haversine) distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JsonObject json(String s) {
        return s == null || s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    /** o[key] as a string, "" when missing or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A zip standing in for the APK of versionCode: a manifest line and some incompressible bytes. */
    private static byte[] makeApk(int versionCode) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.iflytek.pam\" android:versionCode=\"" + versionCode + "\"/>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[64 * 1024];
            new Random(versionCode).nextBytes(filler);
            zip.write(filler);
        }
        return bytes.toByteArray();
    }
}
