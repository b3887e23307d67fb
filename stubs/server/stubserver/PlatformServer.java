/*
 * Stand-in for the SDK's platform server (accounts, SMS and email codes, tokens, real-name check,
 * roles, notices, ball menu, news, gifts, coupons, orders, service info, version, settings), a
 * sign-in and billing service that can't be had. JDK HttpServer on 127.0.0.1, state in memory,
 * answers at /api.php?ct=..&ac=.. (KyzhHttpUrl) with the JSON the SDK's beans read, plus the
 * agreement, news and pay pages. It takes no payment: orders stay unpaid. Tests and the example
 * seed and inspect it through the plain Java methods below.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class PlatformServer {
    public static final String SMS_SIGN_KEY = "YOUR_SMS_SIGN_KEY";

    static class User {
        String name, password, uid, phone = "", email = "";
        boolean verified;
    }

    private final HttpServer http;
    private final String base;
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private int seq;
    private final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(), smsAreas = new HashMap<>(), emailCodes = new HashMap<>(), guestIds = new HashMap<>();
    private final Map<String, String> service = new LinkedHashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final List<Map<String, Object>> news = new ArrayList<>(), gifts = new ArrayList<>(), coupons = new ArrayList<>(),
            menu = new ArrayList<>(), orders = new ArrayList<>(), roles = new ArrayList<>();
    private final List<String> deleted = new ArrayList<>();
    private String notice;
    private int newVersion;
    private String newVersionLink;
    private boolean showGuoji;

    public static PlatformServer start(int port) {
        try {
            PlatformServer server = new PlatformServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (String key : new String[]{"phone", "email", "add", "url", "weixin", "banquan1", "banquan2", "logo_s", "time", "qq"}) {
            service.put(key, "");
        }
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return base;
    }

    // ---- seeding ----

    /** Returns the new account's uid (the login_uid, also what the game-box app hands back). */
    public synchronized String addUser(String name, String password, boolean verified) {
        User u = new User();
        u.name = name;
        u.password = password;
        u.verified = verified;
        u.uid = String.valueOf(10000 + ++seq);
        users.put(name, u);
        return u.uid;
    }

    public synchronized String addNews(String title, String htmlBase64) {
        return add(news, "title", title, "time", now(), "content", htmlBase64);
    }

    public synchronized String addGift(String header, String cardname, String content, int count) {
        return add(gifts, "header", header, "cardname", cardname, "content", content, "count", count);
    }

    public synchronized String addCoupon(String name, String jian, int num, String endTime) {
        return add(coupons, "name", name, "jian", jian, "num", String.valueOf(num), "end_time", endTime);
    }

    public synchronized String addOrder(String userName, String icon, String payment, String money) {
        return add(orders, "user", userName, "icon", icon, "payment", payment, "money", money, "order_time", now(), "status", "未支付");
    }

    public synchronized void addMenu(String type, String typeVal, String name, String icon) {
        add(menu, "type", type, "type_val", typeVal, "name", name, "icon", icon);
    }

    public synchronized void setNotice(String id) {
        notice = id;
    }

    /** field: phone, email, add, url, weixin, banquan1, banquan2, logo_s, time, qq */
    public synchronized void setService(String field, String value) {
        service.put(field, value);
    }

    /** versionCode newer than the app's gives the update dialog with this link */
    public synchronized void setNewVersion(int versionCode, String link) {
        newVersion = versionCode;
        newVersionLink = link;
    }

    public synchronized void setShowGuoji(boolean show) {
        showGuoji = show;
    }

    // ---- inspection ----

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String smsArea(String phone) {
        return smsAreas.get(phone);
    }

    public synchronized String emailCode(String email) {
        return emailCodes.get(email);
    }

    /** the user as the SDK sees it (BallInfo.User fields), null when there is none */
    public synchronized Map<String, Object> user(String name) {
        User u = users.get(name);
        return u == null ? null : userJson(u);
    }

    public synchronized String password(String name) {
        return users.get(name).password;
    }

    public synchronized List<String> deleted() {
        return new ArrayList<>(deleted);
    }

    public synchronized List<Map<String, Object>> roles() {
        return new ArrayList<>(roles);
    }

    public synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized int giftCount(String id) {
        return (Integer) find(gifts, id).get("count");
    }

    public synchronized String couponNum(String id) {
        return (String) find(coupons, id).get("num");
    }

    /** how many requests came for "ct/ac", e.g. "init/guestid", "user/heartbeat" */
    public synchronized int hits(String ctAc) {
        return hits.getOrDefault(ctAc, 0);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath(), body, type = "text/html; charset=utf-8";
        if (path.equals("/api.php") && "userdelete".equals(p.get("ac"))) {
            body = userDelete(p);
        } else if (path.equals("/api.php")) {
            String action = p.get("ct") + "/" + p.get("ac");
            hits.merge(action, 1, Integer::sum);
            body = gson.toJson(api(action, p));
            type = "application/json; charset=utf-8";
        } else {
            body = page(path, p);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body.isEmpty() ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Map<String, Object> api(String action, Map<String, String> p) {
        switch (action) {
            case "sms/send": {
                String phone = p.get("phone");
                if (!md5(phone + p.get("type") + p.get("time") + SMS_SIGN_KEY).equals(p.get("sign"))) return err("签名错误");
                smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                smsAreas.put(phone, p.get("area"));
                return ok(UUID.randomUUID().toString());
            }
            case "sms/country_num":
                return ok(List.of(Map.of("code", "+86", "name", "中国"), Map.of("code", "+852", "name", "中国香港"),
                        Map.of("code", "+1", "name", "美国")));
            case "init/settings":
                return ok(Map.of("pay_url", base + "/pay.html", "yonghu", base + "/yonghu.html", "yinsi", base + "/yinsi.html",
                        "guoji", showGuoji ? "1" : "0"));
            case "init/version":
                return newVersion > Integer.parseInt(p.get("version")) ? ok(newVersionLink) : err("已是最新版本");
            case "init/guestid":
                return ok(guestIds.computeIfAbsent(p.get("imei"), k -> "g" + UUID.randomUUID().toString().replace("-", "")));
            case "user/login": {
                User u = users.get(p.get("user_name"));
                return u == null || !u.password.equals(p.get("password")) ? err("账号或密码错误") : ok(login(u));
            }
            case "user/applogin": {
                User u = users.values().stream().filter(x -> x.uid.equals(p.get("app_uid"))).findFirst().orElse(null);
                return u == null ? err("账号不存在") : ok(login(u));
            }
            case "user/guest": {
                String name = "yk" + (10001 + seq);
                addUser(name, UUID.randomUUID().toString().substring(0, 8), false);
                return ok(login(users.get(name)));
            }
            case "user/changepwd": {
                User u = users.values().stream().filter(x -> x.phone.equals(p.get("phone"))).findFirst().orElse(null);
                if (u == null) return err("该手机号未绑定账号");
                if (p.get("password").isEmpty()) return err("请输入新密码");
                if (!useCode(smsCodes, p.get("phone"), p.get("code"))) return err("验证码错误");
                u.password = p.get("password");
                return ok(u.name);
            }
            case "ball/notice":
                return notice == null ? err("暂无公告") : ok(notice);
            case "ball/newsurl":
                return ok(base + "/news.html");
            case "ball/menu":
                return ok(Map.of("menu", menu));
            case "ball/service":
                return ok(service);
            case "ball/news": {
                int page = Integer.parseInt(p.get("page")), from = Math.min((page - 1) * 10, news.size());
                return ok(Map.of("page", page, "total_page", (news.size() + 9) / 10, "list", news.subList(from, Math.min(from + 10, news.size()))));
            }
            case "ball/newsdetail": {
                Map<String, Object> item = find(news, p.get("id"));
                return item == null ? err("资讯不存在") : ok(item);
            }
        }
        User u = tokens.get(p.get("token"));
        if (u == null) return err("登录已失效,请重新登录");
        switch (action) {
            case "user/info":
            case "user/ball":
                return ok(Map.of("user", userJson(u)));
            case "user/quicklogin":
            case "user/heartbeat":
                return ok(null);
            case "user/role": {
                Map<String, Object> role = new LinkedHashMap<>(p);
                role.put("user", u.name);
                roles.add(role);
                return ok(null);
            }
            case "user/verify":
                if (p.get("name").isEmpty()) return err("请输入真实姓名");
                if (!idCardOk(p.get("idcard"))) return err("身份证号码不正确");
                u.verified = true;
                return ok(null);
            case "user/bindphone":
                if (!useCode(smsCodes, p.get("phone"), p.get("code"))) return err("验证码错误");
                u.phone = p.get("phone");
                return ok(null);
            case "user/unbindphone":
                if (!u.phone.equals(p.get("phone"))) return err("不是当前绑定的手机号");
                if (!useCode(smsCodes, p.get("phone"), p.get("code"))) return err("验证码错误");
                u.phone = "";
                return ok(null);
            case "user/emailcode":
                emailCodes.put(p.get("email"), String.valueOf(100000 + random.nextInt(900000)));
                return ok(UUID.randomUUID().toString());
            case "user/bindemail":
                if (!useCode(emailCodes, p.get("email"), p.get("code"))) return err("验证码错误");
                u.email = p.get("email");
                return ok(null);
            case "user/unbindemail":
                if (!u.email.equals(p.get("email"))) return err("不是当前绑定的邮箱");
                if (!useCode(emailCodes, p.get("email"), p.get("code"))) return err("验证码错误");
                u.email = "";
                return ok(null);
            case "ball/gift":
                return ok(gifts);
            case "ball/giftcode": {
                Map<String, Object> gift = find(gifts, p.get("id"));
                if (gift == null || (Integer) gift.get("count") <= 0) return err("礼包已领完");
                gift.put("count", (Integer) gift.get("count") - 1);
                return ok(Long.toString(random.nextLong() & Long.MAX_VALUE, 36).toUpperCase());
            }
            case "ball/coupon":
                return ok(coupons);
            case "ball/getcoupon": {
                Map<String, Object> coupon = find(coupons, p.get("id"));
                if (coupon == null || coupon.get("num").equals("0")) return err("代金券已领完");
                coupon.put("num", String.valueOf(Integer.parseInt((String) coupon.get("num")) - 1));
                return ok(null);
            }
            case "ball/payhistory": {
                List<Map<String, Object>> mine = new ArrayList<>();
                double total = 0;
                for (Map<String, Object> o : orders) {
                    if (o.get("user").equals(u.name)) {
                        mine.add(o);
                        total += Double.parseDouble((String) o.get("money"));
                    }
                }
                int from = Math.min((Integer.parseInt(p.get("page")) - 1) * 10, mine.size());
                List<Map<String, Object>> list = mine.subList(from, Math.min(from + 10, mine.size()));
                return ok(Map.of("total_count", String.valueOf(mine.size()), "total_money", String.format("%.2f", total),
                        "page_size", 10, "curpage_count", list.size(), "list", list));
            }
        }
        return err("未知请求");
    }

    // 账号注销页: 删除该 token 的账号, 页面脚本 alert("注销成功")
    private String userDelete(Map<String, String> p) {
        User u = tokens.get(p.get("token"));
        if (u == null) return html("账号注销", "<script>alert(\"登录已失效,请重新登录\")</script>");
        users.remove(u.name);
        tokens.values().removeIf(x -> x == u);
        deleted.add(u.name);
        return html("账号注销", "<p>账号 " + u.name + " 已注销</p><script>alert(\"注销成功\")</script>");
    }

    private String page(String path, Map<String, String> p) {
        switch (path) {
            case "/yonghu.html":
                return html("用户协议", "<p>用户注册协议(测试服务器)</p>");
            case "/yinsi.html":
                return html("隐私政策", "<p>隐私政策(测试服务器)</p>");
            case "/news.html": {
                StringBuilder sb = new StringBuilder();
                for (Map<String, Object> n : news) sb.append("<p>").append(n.get("time")).append(" ").append(n.get("title")).append("</p>");
                return html("资讯公告", sb.toString());
            }
            case "/pay.html": {
                // 建一笔未支付订单; 本服务器不收款
                User u = users.values().stream().filter(x -> x.uid.equals(p.get("uid"))).findFirst().orElse(null);
                String server = p.getOrDefault("serverid", "");
                if (u == null || !md5(u.uid + p.get("appid") + server + p.get("amount")).equals(p.get("sign"))) {
                    return html("支付", "<p>订单校验失败</p>");
                }
                addOrder(u.name, "", p.getOrDefault("goods_name", "游戏充值"), p.get("amount"));
                return html("支付", "<p>订单 " + p.get("cporderid") + " 金额 " + p.get("amount") + " 元</p><p>测试服务器不支持支付</p>");
            }
        }
        return "";
    }

    // ---- helpers ----

    private Map<String, Object> login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_name", u.name);
        m.put("passwd", u.password);
        m.put("token", token);
        m.put("idcard_verify", u.verified ? 1 : 0);
        m.put("login_uid", u.uid);
        return m;
    }

    private static Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("user_name", u.name);
        m.put("pet_name", "");
        m.put("head", "");
        m.put("idcard_verify", u.verified ? "1" : "0");
        m.put("phone", u.phone);
        m.put("email", u.email);
        return m;
    }

    private String add(List<Map<String, Object>> list, Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(++seq));
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        list.add(m);
        return (String) m.get("id");
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        return list.stream().filter(m -> m.get("id").equals(id)).findFirst().orElse(null);
    }

    // 验证码须是发给该号码/邮箱的那个, 用过即失效
    private static boolean useCode(Map<String, String> codes, String to, String code) {
        if (code == null || !code.equals(codes.get(to))) return false;
        codes.remove(to);
        return true;
    }

    // GB 11643: 18 位, 末位为前 17 位加权和的校验码
    static boolean idCardOk(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 1);
        m.put("message", "成功");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> err(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("message", message);
        return m;
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
