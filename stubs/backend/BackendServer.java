/*
 * Stand-in for every HTTP backend the app talks to, which cannot be had here: the platform
 * (platform_url), the register centre (register_center_url), the micro shop (micro_store_url,
 * micro_store_url2), behaviour collection (behavior), the news backend and its pages (Infomation_url,
 * Information), the message centre (messagecenter), the plan-book site (StarProducts), the wealth
 * centre (caifusky_url) and the ID-card service (card_url). config.xml points each one at this one
 * server under its own path prefix (/platform/, /register/, /shop/, /shop2/, /behavior/, /newsapi/,
 * /news/, /message/, /star/, /wealth/, /card/); /img/ serves the pictures the seed names and
 * /platform/download/ the APK of each listed version.
 *
 * State lives in memory and is loaded at start from seed.json, read from the path given (default
 * stubs/backend/seed.json relative to the working directory, i.e. the project root), or else from the
 * class path resource backend/seed.json next to this class. Every answer is HTTP 200; app-level
 * errors travel in each endpoint's own envelope. Parameters are merged from the query string and a
 * form or JSON body, for GET and POST alike. The SMS gateway is this server's log: each code sent is
 * printed there.
 *
 * Run: java -cp <classpath> backend.BackendServer [port, default 18080] [seed path]
 * Tests: BackendServer s = BackendServer.start(18181); ... s.smsCode(phone); s.data(); s.stop();
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.prirenix.it.app.base.OrderStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {
    public static final String SEED = "stubs/backend/seed.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long DAY = 24L * 3600 * 1000;

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, String[]> sms = new HashMap<>();      // phone -> {code, expiry millis}
    private final Set<String> verifiedMobiles = new HashSet<>();     // passed the SMS check, for a mobile change
    private final Map<String, byte[]> faces = new HashMap<>();       // uploaded avatars by file name
    private final Random random = new Random();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String host;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, args.length > 1 ? args[1] : SEED);
        System.out.println("backend: serving /platform/ /register/ /shop/ /shop2/ /behavior/ /newsapi/ /news/ /message/ /star/ /wealth/ /card/ /img/ on http://localhost:" + port + "/ (Ctrl-C stops)");
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, SEED);
    }

    public static BackendServer start(int port, String seedPath) throws IOException {
        return new BackendServer(port, seedPath);
    }

    private BackendServer(int port, String seedPath) throws IOException {
        File f = new File(seedPath);
        InputStream in = f.isFile() ? new FileInputStream(f) : BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IOException("seed not found: " + f.getAbsolutePath());
        try (InputStreamReader r = new InputStreamReader(in, "UTF-8")) {
            db = new JsonParser().parse(r).getAsJsonObject();
        }
        for (String list : new String[]{"visits", "comments"}) {     // daysAgo + time -> createTime
            for (JsonElement e : arr(list)) {
                JsonObject o = e.getAsJsonObject();
                long t = time(fmt(now() - n(o, "daysAgo") * DAY).substring(0, 10) + " " + s(o, "time")), day0 = time(fmt(now()).substring(0, 10));
                if (t > now()) t = day0 + (t - day0) * (now() - day0) / DAY;   // keep today's records in the past, in order
                o.addProperty("createTime", fmt(t));
            }
        }
        host = "localhost:" + port;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to this phone (null if none), as the SMS gateway would deliver it. */
    public synchronized String smsCode(String phone) {
        String[] c = sms.get(phone);
        return c == null ? null : c[0];
    }

    /** The live state (the seed's lists, changed by the requests); lock on this server to change it. */
    public synchronized JsonObject data() {
        return db;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        Object out;
        try {
            if (ex.getRequestHeaders().getFirst("Host") != null) host = ex.getRequestHeaders().getFirst("Host");
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int k; (k = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, k);
            String b = body.toString("UTF-8").trim();
            if (b.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(b).getAsJsonObject().entrySet())
                    if (!e.getValue().isJsonNull()) p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else form(b, p);
            System.out.println(ex.getRequestMethod() + " /" + path + " " + (p.toString().length() > 300 ? p.keySet() : p));
            int i = path.indexOf('/');
            out = route(i < 0 ? path : path.substring(0, i), i < 0 ? "" : path.substring(i + 1), p);
        } catch (Exception e) {
            e.printStackTrace();
            out = o("code", -1, "errorMsg", "服务器错误: " + e);
        }
        byte[] bytes;
        String type;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            type = imageType(bytes);
        } else {
            bytes = (out instanceof JsonElement ? GSON.toJson((JsonElement) out) : String.valueOf(out)).getBytes("UTF-8");
            type = out instanceof JsonElement ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object route(String svc, String rest, Map<String, String> p) throws Exception {
        JsonObject u;
        switch (svc + "/" + rest) {
            // ---- platform_url
            case "platform/v2/user/login":
                u = find("users", "mobile", p.get("mobile"));
                if (u == null) return o("result", false, "message", "该手机号尚未注册");
                if (!s(u, "password").equalsIgnoreCase(str(p.get("password")))) return o("result", false, "message", "手机号或密码错误");
                u.addProperty("userToken", UUID.randomUUID().toString().replace("-", ""));
                return o("result", true, "message", "登录成功", "data", user(u));
            case "platform/v2/user/regiterUser": {
                String m = str(p.get("mobile"));
                if (find("users", "mobile", m) != null) return o("result", false, "message", "该手机号已注册");
                int c = codeState(m, p.get("code"));
                if (c != 1) return o("result", false, "message", c == -2 ? "短信验证码已过期，请重新获取" : c == 0 ? "短信验证码错误" : "请先获取短信验证码");
                if (str(p.get("password")).isEmpty()) return o("result", false, "message", "请输入密码");
                sms.remove(m);
                long id = nextId("users", "id");
                u = o("id", id, "mobile", m, "password", p.get("password"), "face", "", "name", "", "idCard", "", "gender", "",
                        "companyId", "", "shopUuid", "S" + id, "slogan", "", "introducedId", "", "userToken", UUID.randomUUID().toString().replace("-", ""));
                arr("users").add(u);
                for (JsonElement e : arr("products"))   // the new shop's warehouse holds the whole catalogue
                    arr("shopProducts").add(o("id", nextId("shopProducts", "id"), "shopUuid", "S" + id, "productId", n(e.getAsJsonObject(), "productId"), "onSale", false, "recommend", false));
                return o("result", true, "message", "注册成功", "data", user(u));
            }
            case "platform/user/checkMobileAndGetCode": {
                String m = str(p.get("mobile"));
                if (!m.matches("1\\d{10}")) return o("state", false, "msg", "手机号格式错误");
                boolean exists = find("users", "mobile", m) != null;
                if ("true".equals(p.get("tag")) && !exists) return o("state", false, "msg", "该手机号尚未注册");
                if ("false".equals(p.get("tag")) && exists) return o("state", false, "msg", "该手机号已注册");
                String code = String.format("%04d", random.nextInt(10000));
                sms.put(m, new String[]{code, "" + (now() + n(db, "smsMinutes") * 60000L)});
                System.out.println("[SMS] to " + m + ": 您的验证码是 " + code);
                return o("state", true, "msg", "");
            }
            case "platform/version/getCurrVersion": {
                JsonObject v = versions().get(0);
                return o("version", s(v, "version"), "url", url(s(v, "url")), "description", s(v, "description"));
            }
            case "platform/version/getAllVersion": {
                JsonArray a = new JsonArray();
                for (JsonObject v : versions())
                    a.add(o("version", s(v, "version"), "description", s(v, "description"), "time", s(v, "time"), "url", url(s(v, "url")), "size", s(v, "size")));
                return a;
            }
            case "platform/user/face/update": {
                u = find("users", "mobile", p.get("mobile"));
                if (u == null) return o("state", false, "msg", "用户不存在");
                byte[] img;
                try {
                    img = Base64.getMimeDecoder().decode(str(p.get("data")).replace(' ', '+'));
                } catch (IllegalArgumentException e) {
                    img = new byte[0];
                }
                if (img.length == 0) return o("state", false, "msg", "头像数据无效");
                String name = s(u, "id") + "-" + now() + "." + imageType(img).replaceAll(".*/(octet-)?", "");
                faces.put(name, img);
                u.addProperty("face", "/platform/user/face/" + name);
                return o("state", true, "msg", "", "url", url(s(u, "face")));
            }
            case "platform/advert/getAdverts": {
                JsonArray a = new JsonArray();
                for (JsonElement e : arr("adverts"))
                    a.add(o("picUrl", url(s(e.getAsJsonObject(), "picUrl")), "topath", url(s(e.getAsJsonObject(), "topath"))));
                return o("adv", a);
            }
            case "platform/theme/getBootAdvert":
                return o("code", 0, "data", url(s(db, "bootAdvert")));
            case "platform/devices/add":
                removeIf("devices", d -> s(d, "userId").equals(str(p.get("userId"))) && s(d, "channelId").equals(str(p.get("channelId"))));
                arr("devices").add(o("userId", str(p.get("userId")), "channelId", str(p.get("channelId")), "deviceType", str(p.get("deviceType")), "time", fmt(now())));
                return o("code", 0);
            case "platform/devices/delete":
                return o("code", 0, "removed", removeIf("devices", d -> s(d, "userId").equals(str(p.get("userId"))) && s(d, "channelId").equals(str(p.get("channelId")))));
            case "platform/user/getFriendsByUserId": {
                List<JsonObject> l = filter("customers", c -> s(c, "agentId").equals(str(p.get("id"))));
                l.sort(Comparator.comparing(c -> s(c, "alpha")));
                JsonArray a = new JsonArray();
                int page = num(p.get("page"), 1), size = num(p.get("pageSize"), 20);
                for (JsonObject c : slice(l, (page - 1) * size, size))
                    a.add(o("alpha", s(c, "alpha"), "headimgurl", url(s(c, "headimgurl")), "nickname", s(c, "nickname"), "openImUid", s(c, "openImUid"), "sex", s(c, "sex"), "userId", s(c, "userId")));
                return o("total", l.size(), "hasNextPage", page * size < l.size(), "data", a);
            }
            case "platform/remark/invite/yq_prize.html": {
                u = find("users", "id", p.get("introducedId"));
                int invited = u == null ? 0 : filter("users", x -> s(x, "introducedId").equals(str(p.get("introducedId")))).size();
                return page("邀请有奖", "<p>" + esc(s(u, "name")) + " 邀请您加入，开店不花钱，推广有收益。</p><p>已成功邀请 " + invited + " 人。</p>"
                        + "<button onclick=\"window.baofeng&&baofeng.shareApp('shareApp','','','')\">立即邀请</button>");
            }
            // ---- register_center_url
            case "register/user/validateUserByMobile":
                if (str(p.get("mobile")).isEmpty()) return o("error", "请输入手机号");
                return o("error", "", "isExists", find("users", "mobile", p.get("mobile")) != null);
            case "register/user/validatemobileCodeByNameAndMobileAndCode": {
                int c = codeState(str(p.get("mobile")), p.get("mobileCode"));
                if (c == 1) verifiedMobiles.add(p.get("mobile"));
                return o("result", c == 1 ? "success" : c == -1 ? "error:请先获取短信验证码" : "error", "code", c);
            }
            case "register/user/resetPasswordIsUserCenter":
                u = find("users", "mobile", p.get("mobile"));
                if (u == null) return o("error", "该手机号尚未注册");
                if (str(p.get("password")).isEmpty()) return o("error", "请输入新密码");
                u.addProperty("password", p.get("password"));
                return o("error", "");
            case "register/user/resetUserMobile": {
                String nm = str(p.get("newMobile"));
                u = !str(p.get("oldMobile")).isEmpty() ? find("users", "mobile", p.get("oldMobile"))
                        : filter("users", x -> s(x, "name").equals(str(p.get("userName"))) && s(x, "companyId").equals(str(p.get("companyId")))).stream().findFirst().orElse(null);
                if (u == null) return o("error", "用户不存在");
                if (find("users", "mobile", nm) != null) return o("error", "该手机号已被使用");
                if (!verifiedMobiles.remove(nm)) return o("error", "请先验证新手机号");
                u.addProperty("mobile", nm);
                return o("error", "");
            }
            // ---- micro_store_url
            case "shop/shop/comment/get": {
                List<JsonObject> l = sorted(filter("comments", c -> s(c, "shopUuid").equals(str(p.get("shopUUid")))), "createTime");
                int size = num(p.get("pagesize"), 20);
                JsonArray a = new JsonArray();
                for (JsonObject c : slice(l, num(p.get("page"), 0) * size, size)) {
                    JsonObject who = find("customers", "userId", s(c, "userId"));
                    a.add(o("name", s(who, "nickname"), "face", url(s(who, "headimgurl")),
                            "content", s(c, "content"), "starNo", s(c, "starNo"), "createTime", s(c, "createTime")));
                }
                return o("code", 0, "data", o("totalElements", "" + l.size(), "commentItemDtoList", a));
            }
            case "shop/rest/v1/productStatus/onSale/list":
                return productList(p, true);
            case "shop/rest/v1/productStatus/unSale/list":
                return productList(p, false);
            case "shop/rest/v1/productStatus/unSale/add":
                return o("data", flag(filter("shopProducts", x -> s(x, "shopUuid").equals(str(p.get("shopUUId"))) && s(x, "productId").equals(str(p.get("productId")))), "onSale", true));
            case "shop/rest/v1/productStatus/onSale/remove":
                return o("data", flag(filter("shopProducts", x -> s(x, "id").equals(str(p.get("id")))), "onSale", false));
            case "shop/rest/v1/productStatus/onSale/recommend":
                return o("data", flag(filter("shopProducts", x -> s(x, "id").equals(str(p.get("id")))), "recommend", true));
            case "shop/rest/v1/productStatus/onSale/cancelRecommend":
                return o("data", flag(filter("shopProducts", x -> s(x, "id").equals(str(p.get("id")))), "recommend", false));
            case "shop/rest/v1/app/shop/updateSlogan":
                u = find("users", "shopUuid", p.get("shopUUId"));
                if (u == null || p.get("slogan") == null) return o("data", "fail", "errorMsg", "店铺不存在");
                u.addProperty("slogan", p.get("slogan"));
                return o("data", "success");
            case "shop/angent/validate/cardId": {
                u = find("users", "id", p.get("userCenterId"));
                String card = str(p.get("cardId")).toUpperCase(), name = str(p.get("userName")).trim();
                if (u == null) return o("code", 1, "errorMsg", "用户不存在");
                if (name.isEmpty() || !card.matches("\\d{17}[0-9X]")) return o("code", 2, "errorMsg", "姓名或身份证号不正确");
                JsonObject other = find("users", "idCard", card);
                if (other != null && other != u) return o("code", 3, "errorMsg", "该身份证已被其他账号认证");
                JsonObject inviter = find("users", "id", p.get("inviteCode"));
                u.addProperty("name", name);
                u.addProperty("idCard", card);
                u.addProperty("gender", (card.charAt(16) - '0') % 2 == 1 ? "男" : "女");
                u.addProperty("companyId", inviter != null && !s(inviter, "companyId").isEmpty() ? s(inviter, "companyId") : s(arr("companies").get(0).getAsJsonObject(), "id"));
                u.addProperty("introducedId", s(inviter, "id"));
                u.addProperty("lastUpdateTime", fmt(now()));
                return o("code", 0, "data", agent(u));
            }
            case "shop/rest/v1/app/openim/reg":
                u = find("users", "id", p.get("userId"));
                if (u == null) return o("code", 1, "errorMsg", "用户不存在");
                u.addProperty("openIm", true);
                return o("code", 0);
            case "shop/rest/v1/statement/list": {
                u = find("users", "shopUuid", p.get("shopUuid"));
                if (u == null) return o("resultCode", "1", "errorMsg", "店铺不存在");
                String uid = s(u, "id");
                JsonArray a = new JsonArray();
                for (JsonObject st : sorted(filter("statements", x -> s(x, "userId").equals(uid)), "statementMoth")) {
                    BigDecimal[] m = statementMoney(st);
                    a.add(o("id", n(st, "id"), "statementMoth", s(st, "statementMoth"), "statementDay", s(st, "statementDay"), "period", s(st, "period"),
                            "status", n(st, "status"), "amount", m[0], "taxFeeAmount", m[1], "afterTaxFeeAmount", m[2]));
                }
                BigDecimal[] acc = account(s(u, "id"));
                return o("resultCode", "0", "balance", money(acc[0].subtract(acc[1])), "totalAfterTaxFeeAmount", money(acc[0]), "totalWithdrawAmount", money(acc[1]), "data", a);
            }
            case "shop/rest/v1/statement/detail": {
                JsonObject st = find("statements", "id", p.get("statementID"));
                if (st == null) return o("resultCode", "1", "errorMsg", "账单不存在");
                BigDecimal[] m = statementMoney(st);
                JsonArray a = new JsonArray();
                for (JsonElement e : st.getAsJsonArray("lines")) {
                    JsonObject l = e.getAsJsonObject();
                    JsonArray names = new JsonArray();
                    names.add(o("productName", s(l, "productName")));
                    a.add(o("addTime", time(s(l, "addTime")), "orderStatus", n(l, "orderStatus"), "amount", new BigDecimal(s(l, "amount")), "productName", names.toString()));
                }
                return o("resultCode", "0", "amount", money(m[0]), "taxFeeAmount", money(m[1]), "afterTaxFeeAmount", money(m[2]),
                        "statementMoth", s(st, "statementMoth"), "statementDay", s(st, "statementDay"), "status", n(st, "status"), "data", a);
            }
            case "shop/rest/v1/rebate/getDetails": {
                String uid = str(p.get("userId"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject st : filter("statements", x -> s(x, "userId").equals(uid) && n(x, "status") == 1))
                    l.add(o("remark", s(st, "statementMoth") + "月账单结算", "orderId", "ST" + s(st, "id"), "addTime", s(st, "statementDay"), "lendingDirection", "+", "amount", money(statementMoney(st)[2])));
                for (JsonObject w : filter("withdrawals", x -> s(x, "userId").equals(uid)))
                    l.add(o("remark", "提现至" + s(w, "bankName") + "（含手续费" + s(w, "fee") + "元）", "orderId", "W" + s(w, "id"), "addTime", s(w, "time"),
                            "lendingDirection", "-", "amount", money(new BigDecimal(s(w, "amount")).add(new BigDecimal(s(w, "fee"))))));
                l = sorted(l, "addTime");
                for (int i = 0; i < l.size(); i++) l.get(i).addProperty("id", l.size() - i);
                int page = num(p.get("page"), 1), rows = num(p.get("rows"), 10);
                JsonArray a = new JsonArray();
                for (JsonObject x : slice(l, (page - 1) * rows, rows)) a.add(x);
                return o("code", 0, "hasNext", page * rows < l.size(), "data", a);
            }
            case "shop/rest/v1/withdrawAccount/handlingCharge": {
                BigDecimal amount = decimal(p.get("amount"));
                if (amount == null) return o("code", 1, "errorMsg", "请输入有效金额");
                return o("code", 0, "data", money(fee(amount)));
            }
            case "shop/rest/v1/withdrawAccount/push": {
                u = find("users", "id", p.get("userId"));
                BigDecimal amount = decimal(p.get("withdrawMoney"));
                if (u == null) return o("code", 1, "errorMsg", "用户不存在");
                if (amount == null) return o("code", 2, "errorMsg", "请输入有效金额");
                JsonObject card = u.getAsJsonObject("bankCard");
                if (card == null) return o("code", 3, "errorMsg", "请先绑定银行卡");
                BigDecimal[] acc = account(s(u, "id"));
                BigDecimal fee = fee(amount);
                if (amount.add(fee).compareTo(acc[0].subtract(acc[1])) > 0) return o("code", 4, "errorMsg", "余额不足（需另付手续费" + money(fee) + "元）");
                arr("withdrawals").add(o("id", nextId("withdrawals", "id"), "userId", s(u, "id"), "amount", money(amount), "fee", money(fee), "time", fmt(now()),
                        "bankName", s(card, "bankName"), "bankCardNumber", s(card, "bankCardNumber")));
                return o("code", 0, "errorMsg", "");
            }
            case "shop/rest/v1/rebate/bankcard/bind": {
                u = find("users", "id", p.get("userId"));
                if (u == null) return o("code", 1, "errorMsg", "用户不存在");
                if (u.has("bankCard")) return o("code", 2, "errorMsg", "已绑定银行卡，请先解绑");
                if (!str(p.get("bankCardNumber")).replace(" ", "").matches("\\d{12,19}")) return o("code", 3, "errorMsg", "银行卡号不正确");
                if (!s(u, "name").isEmpty() && !s(u, "name").equals(str(p.get("creditName")))) return o("code", 4, "errorMsg", "持卡人须与实名认证姓名一致");
                JsonObject card = new JsonObject();
                for (String k : new String[]{"bankName", "kaihuhang", "provinceCity", "creditName", "creditIdNo"}) card.addProperty(k, str(p.get(k)));
                card.addProperty("bankCardNumber", str(p.get("bankCardNumber")).replace(" ", ""));
                u.add("bankCard", card);
                return o("code", 0, "errorMsg", "");
            }
            case "shop/rest/v1/rebate/bankcard/get": {
                u = find("users", "id", p.get("userId"));
                if (u == null) return o("code", 1, "errorMsg", "用户不存在");
                JsonObject c = u.has("bankCard") ? u.getAsJsonObject("bankCard") : new JsonObject();
                return o("code", 0, "data", o("bankCardNumber", s(c, "bankCardNumber"), "bankName", s(c, "bankName"), "kaihuhang", s(c, "kaihuhang"), "provinceCity", s(c, "provinceCity")));
            }
            case "shop/rest/v1/rebate/bankcard/unbind":
                u = find("users", "id", p.get("userId"));
                if (u == null || u.remove("bankCard") == null) return o("code", 1, "errorMsg", "尚未绑定银行卡");
                return o("code", 0, "errorMsg", "");
            // ---- pages of the shop, plan book, news, wealth and card sites
            case "shop/static/index.html": {
                u = find("users", "shopUuid", p.get("shopUuid"));
                if (u == null) return page("微店", "<p>店铺不存在</p>");
                StringBuilder b = new StringBuilder("<p>" + esc(s(u, "name")) + " · " + esc(s(u, "mobile")) + "</p><p>" + esc(s(u, "slogan")) + "</p><ul>");
                for (JsonObject x : onSale(s(u, "shopUuid")))
                    b.append("<li><a href=\"prodetail.html?productId=").append(s(x, "productId")).append("&shopUuid=").append(s(u, "shopUuid")).append("\">")
                            .append(esc(s(x, "name"))).append("</a> ").append(esc(s(x, "price") + s(x, "unit"))).append(x.get("recommend").getAsBoolean() ? " 【推荐】" : "").append("</li>");
                return page(s(u, "name") + "的微店", b + "</ul>");
            }
            case "shop/static/prodetail.html":
            case "shop/static/order/v1/product_intro.html":
            case "shop2/static/order/v1/product_intro_ebao.html": {
                JsonObject x = find("products", "productId", p.get("productId"));
                if (x == null) return page("产品详情", "<p>产品不存在</p>");
                return page(s(x, "name"), "<img src=\"" + url(s(x, "bannerImg")) + "\" width=\"100%\"><p>" + esc(s(x, "slogan")) + "</p><p>" + esc(s(x, "price") + s(x, "unit"))
                        + "</p><p>承保公司：" + esc(s(x, "policyCompanyName")) + "</p><p>推广费：" + esc(s(x, "commission")) + "</p>",
                        "window.baofeng&&baofeng.shareApp('" + esc(s(x, "name")) + "','" + url(s(x, "icon")) + "','" + esc(s(x, "slogan")) + "',location.href)");
            }
            case "shop/app/order/user_myorder.html": {
                String uid = s(find("users", "shopUuid", p.get("shopuuid")), "id");
                StringBuilder b = new StringBuilder("<table border=1><tr><th>订单</th><th>产品</th><th>状态</th><th>佣金</th></tr>");
                for (JsonObject st : filter("statements", x -> !uid.isEmpty() && s(x, "userId").equals(uid)))
                    for (JsonElement e : st.getAsJsonArray("lines")) {
                        JsonObject l = e.getAsJsonObject();
                        b.append("<tr><td>").append(esc(s(l, "orderId"))).append("</td><td>").append(esc(s(l, "productName"))).append("</td><td>")
                                .append(OrderStatus.getName(n(l, "orderStatus"))).append("</td><td>").append(s(l, "amount")).append("</td></tr>");
                    }
                return page("我的订单", b + "</table>");
            }
            case "shop/app/chart.html": {
                StringBuilder b = new StringBuilder("<table border=1><tr><th>日期</th><th>浏览(pv)</th><th>访客(uv)</th></tr>");
                for (JsonElement e : daily(str(p.get("shopUuid")), 7)) {
                    JsonObject d = e.getAsJsonObject();
                    b.append("<tr><td>").append(s(d, "statisDate")).append("</td><td>").append(s(d, "pv")).append("</td><td>").append(s(d, "uv")).append("</td></tr>");
                }
                return page("近7日访问统计", b + "</table>");
            }
            case "star/static/frontend/index.html": {
                u = find("users", "shopUuid", p.get("shopuuid"));
                StringBuilder b = new StringBuilder("<p>代理人：" + esc(s(u, "name")) + " " + esc(str(p.get("mobile"))) + "</p><p>选择产品制作计划书：</p><ul>");
                for (JsonObject x : u == null ? new ArrayList<JsonObject>() : onSale(s(u, "shopUuid")))
                    b.append("<li>").append(esc(s(x, "name"))).append("（").append(esc(s(x, "price") + s(x, "unit"))).append("）</li>");
                return page("计划书", b + "</ul>");
            }
            case "news/detail.html": {
                JsonObject x = find("news", "id", p.get("id"));
                if (x == null) return page("资讯", "<p>文章不存在</p>");
                x.addProperty("views", n(x, "views") + 1);
                return page(s(x, "name"), "<p>" + esc(s(x, "publishDate")) + " · 阅读 " + n(x, "views") + "</p><p>" + esc(s(x, "content")) + "</p>");
            }
            case "wealth/extHayasset": {
                String ext = str(p.get("extId"));
                if (!md5((ext + str(p.get("pid")) + str(p.get("mobile")) + s(db, "signSecret")).toUpperCase()).equals(str(p.get("sign"))))
                    return page("理财中心", "<p>签名校验失败</p>");
                u = find("users", "id", ext.replaceAll("@.*", ""));
                BigDecimal[] acc = u == null ? new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO} : account(s(u, "id"));
                return page("我的理财中心", "<p>" + esc(s(u, "name")) + "，您的账户余额：￥" + money(acc[0].subtract(acc[1])) + "</p>");
            }
            // ---- behavior, Infomation_url, messagecenter, card_url
            case "behavior/behavior/add": {
                JsonObject r = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) r.addProperty(e.getKey(), e.getValue());
                arr("behaviors").add(r);
                return o("code", 0);
            }
            case "newsapi/rest/node/load.do":
                return arr("newsNodes");
            case "newsapi/rest/ad/loadNews.do": {
                JsonArray a = new JsonArray();
                for (JsonObject x : slice(sorted(filter("news", x -> !s(x, "bannerImg").isEmpty()), "publishDate"), 0, num(p.get("size"), 5)))
                    a.add(o("imgUrl", url(s(x, "bannerImg")), "name", s(x, "name"), "url", url("/news/detail.html?id=" + s(x, "id"))));
                return a;
            }
            case "newsapi/rest/info/load.do": {
                List<JsonObject> l = sorted(filter("news", x -> p.get("nodeId") == null || s(x, "nodeId").equals(p.get("nodeId"))), "publishDate");
                int page = num(p.get("page"), 0), size = num(p.get("pageSize"), 10);
                JsonArray a = new JsonArray();
                for (JsonObject x : slice(l, page * size, size))
                    a.add(o("id", n(x, "id"), "name", s(x, "name"), "publishDate", s(x, "publishDate"), "views", n(x, "views"), "others", o("smallImage", url(s(x, "smallImage")))));
                return o("list", a, "hasNextPage", (page + 1) * size < l.size());
            }
            case "message/v2/push/findTop100ByCompanyId": {
                JsonArray a = new JsonArray();
                for (JsonObject x : slice(sorted(filter("notices", x -> s(x, "companyId").equals("-1") || s(x, "companyId").equals(str(p.get("companyId")))), "createTime"), 0, 100)) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(time(s(x, "createTime")));
                    a.add(o("id", n(x, "id"), "type", n(x, "type"), "topic", s(x, "topic"), "cover", url(s(x, "cover")), "message", s(x, "message"), "topath", url(s(x, "topath")),
                            "createTime", o("year", c.get(Calendar.YEAR) - 1900, "month", c.get(Calendar.MONTH), "date", c.get(Calendar.DATE), "hours", c.get(Calendar.HOUR_OF_DAY),
                                    "minutes", c.get(Calendar.MINUTE), "seconds", c.get(Calendar.SECOND), "day", c.get(Calendar.DAY_OF_WEEK) - 1, "time", c.getTimeInMillis())));
                }
                return a;
            }
            case "card/user/app/cardUrl":
                return o("card", url("/card/user/app/card.html?openId=" + URLEncoder.encode(str(p.get("openId")), "UTF-8")));
            case "card/user/app/card.html": {
                u = find("users", "mobile", p.get("openId"));
                if (u == null) return page("名片", "<p>未找到该用户</p>");
                JsonObject co = find("companies", "id", s(u, "companyId"));
                return page("名片", (s(u, "face").isEmpty() ? "" : "<img src=\"" + url(s(u, "face")) + "\" width=\"80\">") + "<p>" + esc(s(u, "name")) + "</p><p>"
                        + esc(s(co, "name")) + "</p><p>" + esc(s(u, "mobile")) + "</p>");
            }
            default:
        }
        int cut = rest.lastIndexOf('/');
        String arg = rest.substring(cut + 1);
        switch (svc + "/" + (cut < 0 ? "" : rest.substring(0, cut))) {
            case "platform/user/face":
                if (faces.containsKey(arg)) return faces.get(arg);
                break;
            case "platform/remark":
            case "platform/remarks": {
                JsonObject r = db.getAsJsonObject("remarks").getAsJsonObject(rest);
                if (r != null) return page(s(r, "title"), s(r, "body"));
                break;
            }
            case "img/":
                return picture(arg);
            case "platform/download":   // a listed version's APK: an empty zip archive whose comment is the file name
                for (JsonObject v : versions())
                    if (s(v, "url").endsWith("/" + arg)) {
                        byte[] name = arg.getBytes("UTF-8"), apk = new byte[22 + name.length];
                        apk[0] = 'P'; apk[1] = 'K'; apk[2] = 5; apk[3] = 6; apk[20] = (byte) name.length;
                        System.arraycopy(name, 0, apk, 22, name.length);
                        return apk;
                    }
                break;
            case "shop/angent/get":
                u = find("users", "id", arg);
                if (u == null) return o("code", 1, "errorMsg", "用户不存在");
                if (s(u, "idCard").isEmpty()) return o("code", 2, "errorMsg", "账号尚未实名认证，请先认证");
                return o("code", 0, "data", agent(u));
            case "shop/rest/v1/app/shop/get":
                u = find("users", "shopUuid", arg);
                if (u == null) return o("code", 1, "errorMsg", "店铺不存在");
                return o("code", 0, "data", o("shopUuid", arg, "userId", s(u, "id"), "name", s(u, "name"), "slogan", s(u, "slogan"), "face", url(s(u, "face"))));
            case "shop/rest/v1/app/shop/getAvrStar": {
                List<JsonObject> l = filter("comments", c -> s(c, "shopUuid").equals(arg));
                double sum = 0;
                for (JsonObject c : l) sum += n(c, "starNo");
                return o("code", 0, "evaluation", l.isEmpty() ? 5 : Math.round(sum / l.size()));
            }
            case "shop/shop/statis/behavior/v2": {
                String end = p.get("endTime") == null || p.get("endTime").isEmpty() ? fmt(now() + 1000) : p.get("endTime");
                JsonArray a = new JsonArray();
                for (JsonObject v : slice(sorted(filter("visits", v -> s(v, "shopUuid").equals(arg) && s(v, "userId").equals(str(p.get("userId")))
                        && s(v, "createTime").compareTo(end) < 0), "createTime"), 0, num(p.get("ps"), 20))) {
                    JsonObject x = v.has("productId") ? find("products", "productId", s(v, "productId")) : v.has("newsId") ? find("news", "id", s(v, "newsId")) : null;
                    a.add(o("logMessage", x == null ? "访问了您的微店" : (v.has("productId") ? "浏览了产品《" : "阅读了资讯《") + s(x, "name") + "》", "createTime", s(v, "createTime")));
                }
                return o("code", 0, "data", a);
            }
            case "shop/shop/statis/visitor":
                return visitors(arg, null, "visitTime", p);
            case "shop/shop/statis/productVisitor":
                return visitors(arg, str(p.get("productId")), "showVisitDate", p);
            case "shop/shop/statis/totalUV": {
                Set<String> who = new HashSet<>();
                for (JsonObject v : filter("visits", v -> s(v, "shopUuid").equals(arg) && s(v, "createTime").startsWith(fmt(now()).substring(0, 10)))) who.add(s(v, "userId"));
                return o("code", 0, "data", o("todayUV", "" + who.size()));
            }
            case "shop/shop/statis": {
                JsonArray days = daily(arg, Math.max(1, num(p.get("days"), 7)));
                int total = 0;
                for (JsonElement e : days) total += n(e.getAsJsonObject(), "pv");
                return o("code", 0, "time", fmt(now()), "totle", total, "data", o("statisShopItems", days));
            }
            case "shop/shop/statis/product": {
                String plan = "0".equals(p.get("type")) ? "LIFE" : "SALE";
                Map<String, JsonObject> rows = new LinkedHashMap<>();
                Map<String, Set<String>> who = new HashMap<>();
                for (JsonObject v : filter("visits", v -> s(v, "shopUuid").equals(arg) && v.has("productId"))) {
                    JsonObject x = find("products", "productId", s(v, "productId"));
                    if (x == null || !s(x, "policyPlanType").equals(plan)) continue;
                    JsonObject r = rows.computeIfAbsent(s(x, "productId"), k -> o("productId", n(x, "productId"), "productType", plan, "productName", s(x, "name"), "productIcon", url(s(x, "icon")), "pv", 0, "uv", 0));
                    r.addProperty("pv", n(r, "pv") + 1);
                    who.computeIfAbsent(s(x, "productId"), k -> new HashSet<>()).add(s(v, "userId"));
                    r.addProperty("uv", who.get(s(x, "productId")).size());
                }
                List<JsonObject> l = new ArrayList<>(rows.values());
                l.sort(Comparator.comparing((JsonObject r) -> n(r, "pv")).reversed());
                int ps = num(p.get("ps"), 100);
                JsonArray a = new JsonArray();
                for (JsonObject r : slice(l, (num(p.get("pn"), 1) - 1) * ps, ps)) a.add(r);
                return o("code", 0, "data", a);
            }
            default:
        }
        System.out.println("  no such endpoint: /" + svc + "/" + rest);
        return o("code", -1, "errorMsg", "no such endpoint: /" + svc + "/" + rest);
    }

    // ---- the pieces several endpoints share

    /** The platform's user record (UserResult.data). */
    private JsonObject user(JsonObject u) {
        JsonObject co = find("companies", "id", s(u, "companyId"));
        return o("id", n(u, "id"), "mobile", s(u, "mobile"), "name", s(u, "name"), "face", url(s(u, "face")), "companyId", s(u, "companyId"),
                "gender", s(u, "gender"), "companyFullName", s(co, "name"), "idCard", s(u, "idCard"), "credential", s(u, "credential"),
                "practisingCertificate", s(u, "practisingCertificate"), "userToken", s(u, "userToken"));
    }

    /** The shop's agent record (angent/get, angent/validate): every key the app reads, never null. */
    private JsonObject agent(JsonObject u) {
        JsonObject co = find("companies", "id", s(u, "companyId"));
        JsonObject a = o("shopUuid", s(u, "shopUuid"), "companyId", s(u, "companyId"), "companyName", s(co, "name"),
                "abbreviation", s(co, "abbreviation"), "branchCompanyName", s(co, "branchCompanyName"));
        for (String k : new String[]{"name", "gender", "credential", "credentialStatus", "practisingCertificate", "practisingCertificateStatus",
                "indate", "practisingCategory", "practisingAreas", "lastUpdateTime"})
            a.addProperty(k, s(u, k));
        return a;
    }

    private JsonObject productList(Map<String, String> p, boolean onSale) {
        String type = str(p.get("pdtType")), plan = str(p.get("policyPlanType")), company = str(p.get("companyId"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : products(str(p.get("shopUUId")), onSale))
            if ((type.isEmpty() || s(x, "pdtType").equals(type)) && (plan.isEmpty() || s(x, "policyPlanType").equals(plan))
                    && (company.isEmpty() || company.equals("-1") || s(x, "companyId").equals(company))) l.add(x);
        int page = num(p.get("page"), 1), size = num(p.get("pageSize"), 20);
        JsonArray a = new JsonArray();
        for (JsonObject x : slice(l, (page - 1) * size, size)) a.add(x);
        return o("code", 0, "total", l.size(), "data", a);
    }

    private List<JsonObject> onSale(String shopUuid) {
        return products(shopUuid, true);
    }

    /** The shop's products on sale (or in the warehouse), each the catalogue entry plus the shop row's id and recommend flag; recommended first. */
    private List<JsonObject> products(String shopUuid, boolean onSale) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject it : filter("shopProducts", x -> s(x, "shopUuid").equals(shopUuid) && x.get("onSale").getAsBoolean() == onSale)) {
            JsonObject x = find("products", "productId", s(it, "productId"));
            if (x == null) continue;
            x = x.deepCopy();
            x.addProperty("id", n(it, "id"));
            x.add("recommend", it.get("recommend"));
            for (String k : new String[]{"icon", "bannerImg", "bannerUrl", "buyUrl"}) x.addProperty(k, url(s(x, k)));
            l.add(x);
        }
        l.sort(Comparator.comparing((JsonObject x) -> !x.get("recommend").getAsBoolean()).thenComparing(x -> n(x, "id")));
        return l;
    }

    /** Sets key to value on the one matching shop row; true if the row existed and changed. */
    private boolean flag(List<JsonObject> rows, String key, boolean value) {
        if (rows.isEmpty() || rows.get(0).get(key).getAsBoolean() == value) return false;
        rows.get(0).addProperty(key, value);
        return true;
    }

    /** Visitors of a shop (of one product if given), newest visit first, one row per customer. */
    private JsonObject visitors(String shopUuid, String productId, String timeKey, Map<String, String> p) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject v : sorted(filter("visits", v -> s(v, "shopUuid").equals(shopUuid) && (productId == null || s(v, "productId").equals(productId))), "createTime"))
            last.putIfAbsent(s(v, "userId"), v);
        int ps = num(p.get("ps"), 100);
        JsonArray a = new JsonArray();
        for (JsonObject v : slice(new ArrayList<>(last.values()), (num(p.get("pn"), 1) - 1) * ps, ps)) {
            JsonObject c = find("customers", "userId", s(v, "userId"));
            a.add(o(timeKey, s(v, "createTime"), "nickname", s(c, "nickname"), "headimgurl", url(s(c, "headimgurl")),
                    "sex", s(c, "sex"), "userId", n(v, "userId")));
        }
        return o("code", 0, "time", fmt(now()), "totle", last.size(), "data", a);
    }

    /** pv and uv of a shop for each of the last days (today included), oldest first. */
    private JsonArray daily(String shopUuid, int days) {
        JsonArray a = new JsonArray();
        for (int d = days - 1; d >= 0; d--) {
            String date = fmt(now() - d * DAY).substring(0, 10);
            List<JsonObject> l = filter("visits", v -> s(v, "shopUuid").equals(shopUuid) && s(v, "createTime").startsWith(date));
            Set<String> who = new HashSet<>();
            for (JsonObject v : l) who.add(s(v, "userId"));
            a.add(o("statisDate", date, "pv", l.size(), "uv", who.size()));
        }
        return a;
    }

    /** {amount, tax, after tax} of a statement: the sum of its lines, less the tax it carries. */
    private static BigDecimal[] statementMoney(JsonObject st) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : st.getAsJsonArray("lines")) sum = sum.add(new BigDecimal(s(e.getAsJsonObject(), "amount")));
        BigDecimal tax = new BigDecimal(s(st, "taxFeeAmount"));
        return new BigDecimal[]{sum.setScale(2, RoundingMode.HALF_UP), tax, sum.subtract(tax).setScale(2, RoundingMode.HALF_UP)};
    }

    /** {settled income after tax, withdrawn including fees} of a user; the balance is the difference. */
    private BigDecimal[] account(String userId) {
        BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
        for (JsonObject st : filter("statements", x -> s(x, "userId").equals(userId) && n(x, "status") == 1)) in = in.add(statementMoney(st)[2]);
        for (JsonObject w : filter("withdrawals", x -> s(x, "userId").equals(userId)))
            out = out.add(new BigDecimal(s(w, "amount"))).add(new BigDecimal(s(w, "fee")));
        return new BigDecimal[]{in, out};
    }

    private BigDecimal fee(BigDecimal amount) {
        JsonObject f = db.getAsJsonObject("withdrawFee");
        return amount.multiply(f.get("rate").getAsBigDecimal()).max(f.get("min").getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP);
    }

    /** 1 = the code sent to this phone, 0 = another code, -2 = expired, -1 = none was sent. */
    private int codeState(String phone, String code) {
        String[] c = sms.get(phone);
        if (c == null) return -1;
        if (Long.parseLong(c[1]) < now()) return -2;
        return c[0].equals(code) ? 1 : 0;
    }

    /** Versions, newest first (by their dotted numbers). */
    private List<JsonObject> versions() {
        List<JsonObject> l = filter("versions", v -> true);
        l.sort((a, b) -> {
            String[] x = s(a, "version").split("\\."), y = s(b, "version").split("\\.");
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int d = Integer.compare(i < y.length ? num(y[i], 0) : 0, i < x.length ? num(x[i], 0) : 0);
                if (d != 0) return d;
            }
            return 0;
        });
        return l;
    }

    private String page(String title, String body) {
        return page(title, body, "");
    }

    /** A page whose remoteExec(), which the app calls once the page has loaded, hands its share data to the app. */
    private String page(String title, String body, String share) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title><script>function remoteExec(){" + share + "}</script></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** A picture the seed names (/img/NAME): a plain PNG whose colour follows from the name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage im = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics g = im.getGraphics();
        g.setColor(new Color(name.hashCode() | 0x404040));
        g.fillRect(0, 0, 240, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    /** The exact content type the app's image download accepts. */
    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 2 && b[0] == 'B' && b[1] == 'M') return "image/bmp";
        return "application/octet-stream";
    }

    // ---- small helpers over the JSON state

    private JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> filter(String list, Predicate<JsonObject> test) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(list)) if (test.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String list, String key, String value) {
        List<JsonObject> l = filter(list, x -> value != null && s(x, key).equals(value));
        return l.isEmpty() ? null : l.get(0);
    }

    private int removeIf(String list, Predicate<JsonObject> test) {
        int k = 0;
        for (Iterator<JsonElement> it = arr(list).iterator(); it.hasNext(); )
            if (test.test(it.next().getAsJsonObject())) {
                it.remove();
                k++;
            }
        return k;
    }

    private long nextId(String list, String key) {
        long max = 0;
        for (JsonElement e : arr(list)) max = Math.max(max, n(e.getAsJsonObject(), key));
        return max + 1;
    }

    /** Newest first by a "yyyy-MM-dd..." text key. */
    private static List<JsonObject> sorted(List<JsonObject> l, String key) {
        l.sort(Comparator.comparing((JsonObject x) -> s(x, key)).reversed());
        return l;
    }

    private static <T> List<T> slice(List<T> l, int from, int size) {
        return l.subList(Math.min(Math.max(from, 0), l.size()), Math.min(Math.max(from, 0) + Math.max(size, 0), l.size()));
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static int n(JsonObject o, String k) {
        return num(s(o, k), 0);
    }

    private static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }

    private static BigDecimal decimal(String v) {
        try {
            BigDecimal b = new BigDecimal(v.trim());
            return b.signum() > 0 && b.scale() <= 2 ? b : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A seed path ("/img/x.png") as a full URL on this server, as the requesting client reached it. */
    private String url(String path) {
        return path.startsWith("/") ? "http://" + host + path : path;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private String fmt(long t) {
        return timeFormat.format(new java.util.Date(t));
    }

    private long time(String text) {
        java.util.Date d = timeFormat.parse(text.length() == 10 ? text + " 00:00:00" : text, new java.text.ParsePosition(0));
        return d == null ? 0 : d.getTime();
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String md5(String v) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(v.getBytes("UTF-8"))));
    }

    private static void form(String q, Map<String, String> p) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }
}
