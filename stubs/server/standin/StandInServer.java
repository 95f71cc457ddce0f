// Stand-in API and update server for this app, written from the app's requests.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Catalogue.Named;
import standin.Catalogue.Report;
import standin.Catalogue.Research;
import standin.Catalogue.Store;
import standin.Catalogue.Task;
import standin.State.Member;
import standin.State.Order;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The API on HOST:8031 (/feibao/mobile/ENDPOINT, form posts, JSON answers; /feibao/... stored
 * files) and the update server on HOST:8100 (/android.php and the APK it names). HOST is the loopback
 * address of the setting freport.server (https://127.0.0.1 when it is not set). Over https both servers
 * use the key in standin.p12 (a test resource, password "standin"), whose certificate is for 127.0.0.1;
 * the tests trust it as their trust store.
 */
public class StandInServer {
    public static final int API_PORT = 8031, UPDATE_PORT = 8100;
    static final int PAGE = 10, ERROR = 1;
    static final String JSON = "application/json; charset=UTF-8", APK = "FReport.apk";
    static final List<String> ENDPOINTS = Arrays.asList("login/appStart", "sendsms", "login/reg", "login",
            "login/appCancel", "member/myIndustrys", "member/changemember", "member/myMemberInfo",
            "memberfollow/myBrands", "memberfollow/myStoreTypes", "memberfollow/myQuotas", "memberfollow/myFollowsUp",
            "task/getAllArea", "task/index", "task/reportShow", "task/reportShare", "task/mytasks2",
            "task/rcustomerserviceup", "task/getStoreType", "task/getStores", "order/orderup2",
            "order/reporereceiveup", "order/myorders2", "task/ocustomerserviceup", "task/suggestup");
    private static StandInServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Catalogue cat = Catalogue.load();
    private final State state = new State();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final byte[] apk = buildApk();
    private String apkVersion = "1.0", versionAnswer;

    static final String SERVER = System.getProperty("freport.server", "https://127.0.0.1");
    static final String SCHEME = SERVER.substring(0, SERVER.indexOf("://")), HOST = SERVER.substring(SCHEME.length() + 3);

    public static synchronized StandInServer start() {
        if (instance == null) {
            StandInServer s = new StandInServer();
            try {
                HttpServer api = create(API_PORT);
                api.createContext("/feibao/", s::serveApi);
                HttpServer update = create(UPDATE_PORT);
                update.createContext("/", s::serveUpdate);
                api.start();
                update.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            instance = s;
        }
        return instance;
    }

    private static HttpServer create(int port) throws IOException {
        if (SCHEME.equals("http")) return HttpServer.create(new InetSocketAddress(HOST, port), 0);
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "standin".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(HOST, port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            return server;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("API server:    " + SERVER + ":" + API_PORT + "/feibao/mobile/");
        System.out.println("Update server: " + SERVER + ":" + UPDATE_PORT + "/android.php?t=android&app=feibao_app");
    }

    /** The last SMS code issued for that phone, or null. */
    public synchronized String smsCode(String phone) {
        return state.codes.get(phone);
    }

    /** The version the update server announces (the app's own versionName "1.0" by default). */
    public synchronized void setApkVersion(String version) {
        apkVersion = version;
    }

    /** A body the update server answers instead of the version (null: the version and its APK's path). */
    public synchronized void setVersionAnswer(String body) {
        versionAnswer = body;
    }

    /** The parameters of each recorded call to that endpoint (with "member" = the caller's phone), oldest first. */
    public synchronized List<Map<String, String>> records(String endpoint) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : state.records) if (endpoint.equals(r.get("endpoint"))) out.add(new LinkedHashMap<>(r));
        return out;
    }

    // ---- HTTP ----

    private synchronized void serveApi(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = base(ex);
            if (!path.startsWith("/feibao/mobile/")) {
                serveFile(ex, path.substring("/feibao/".length()), base);
                return;
            }
            Map<String, String> p = params(ex);
            Map<String, Object> answer;
            try {
                answer = call(path.substring("/feibao/mobile/".length()), p, base);
            } catch (RuntimeException e) {
                e.printStackTrace();
                json(ex, 500, err("服务器内部错误"));
                return;
            }
            json(ex, answer == null ? 404 : 200, answer == null ? err("没有这个接口") : answer);
        } finally {
            ex.close();
        }
    }

    private synchronized void serveUpdate(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            params(ex);
            if (path.equals("/android.php") && versionAnswer != null) {
                send(ex, 200, JSON, versionAnswer.getBytes(UTF_8));
            } else if (path.equals("/android.php")) {
                json(ex, 200, map("ver", apkVersion, "app_path", base(ex) + "/" + APK));
            } else if (path.equals("/" + APK)) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String rel, String base) throws IOException {
        String name = rel.startsWith("pic/") && rel.endsWith(".png") ? rel.substring(4, rel.length() - 4) : null;
        Report report = rel.matches("report/\\d{1,9}\\.html") ? cat.report(number(rel.substring(7, rel.length() - 5))) : null;
        byte[] upload = state.uploads.get(rel);
        if (name != null && cat.pics.contains(name)) {
            send(ex, 200, "image/png", picture(name));
        } else if (upload != null) {
            send(ex, 200, upload[0] == (byte) 0x89 ? "image/png" : "image/jpeg", upload);
        } else if (report != null) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(report.name) + "</title></head><body>"
                    + "<h2>" + html(report.name) + "</h2><p>" + typeName(report.type) + "  " + report.time + "</p>"
                    + "<p>" + html(report.content) + "</p><img src=\"" + url(base, "pic/" + report.pic + ".png") + "\"></body></html>";
            send(ex, 200, "text/html; charset=UTF-8", html.getBytes(UTF_8));
        } else {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(UTF_8));
        }
    }

    /** The address the request came in on, e.g. https://127.0.0.1:8031. */
    private static String base(HttpExchange ex) {
        return SCHEME + "://" + ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
    }

    private void json(HttpExchange ex, int status, Map<String, Object> answer) throws IOException {
        send(ex, status, JSON, gson.toJson(answer).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query and the form body (x-www-form-urlencoded, UTF-8; empty pieces such as Volley's trailing '&' skipped). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream in = ex.getRequestBody()) {
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + new String(body.toByteArray(), UTF_8)).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ---- endpoints ----

    private Map<String, Object> call(String ep, Map<String, String> p, String base) {
        if (!ENDPOINTS.contains(ep)) return null;
        if (ep.equals("login/appStart")) {
            state.record(ep, null, p);
            return ok("");
        }
        if (ep.equals("sendsms")) return sendSms(p);
        if (ep.equals("login/reg")) return register(p, base);
        if (ep.equals("login")) return login(p, base);
        String key = v(p, "key");
        Member m = state.keys.get(key);
        if (m == null) return err(key.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        switch (ep) {
            case "login/appCancel":
                state.keys.remove(key);
                return ok("已退出登录");
            case "member/myIndustrys":
                return industries(m);
            case "member/changemember":
                return changeMember(m, p);
            case "member/myMemberInfo":
                return ok("", "datas", profile(m, key, base));
            case "memberfollow/myBrands":
                return paged(cat.brands, p, b -> map("brand_id", b.id, "chinese_name", b.name, "english_name", b.en,
                        "logo_pic", url(base, "pic/" + Catalogue.logo(b) + ".png")));
            case "memberfollow/myStoreTypes":
                return paged(cat.storeTypes, p, t -> map("store_type_id", t.id, "name", t.name));
            case "memberfollow/myQuotas":
                return quotas(p);
            case "memberfollow/myFollowsUp":
                return followsUp(m, p);
            case "task/getAllArea":
                return ok("", "datas", cat.areas);
            case "task/index":
                state.record(ep, m, p);
                return reports(m, p, base);
            case "task/reportShow":
                return reportShow(p, base);
            case "task/reportShare":
                if (cat.report(number(v(p, "report_id"))) == null) return err("报告不存在");
                state.record(ep, m, p);
                return ok("分享已记录");
            case "task/mytasks2":
                return tasks(m, base);
            case "task/rcustomerserviceup":
                if (v(p, "needs_desc").trim().isEmpty()) return err("请填写需求描述");
                if (v(p, "contact_phone").trim().isEmpty()) return err("请填写联系电话");
                state.record(ep, m, p);
                return ok("提交成功，客服会尽快与您联系");
            case "task/getStoreType": {
                List<String> types = new ArrayList<>(Collections.singletonList("全部"));
                for (Named t : cat.storeTypes) types.add(t.name);
                return ok("", "datas", types);
            }
            case "task/getStores":
                return stores(p);
            case "order/orderup2":
                return orderUp(m, p);
            case "order/reporereceiveup": {
                Order o = state.order(m, v(p, "order_id"));
                if (o == null) return err("订单不存在");
                o.email = v(p, "receive_email");
                o.wechat = v(p, "receive_wet");
                o.status = "调研中";
                state.record(ep, m, p);
                return ok("提交成功");
            }
            case "order/myorders2":
                return orders(m, p, base);
            case "task/ocustomerserviceup":
                if (state.order(m, v(p, "order_id")) == null) return err("订单不存在");
                state.record(ep, m, p);
                return ok("提交成功，客服会尽快与您联系");
            default: // task/suggestup
                if (v(p, "suggest_content").trim().isEmpty()) return err("请填写反馈内容");
                state.record(ep, m, p);
                return ok("感谢您的反馈");
        }
    }

    private Map<String, Object> sendSms(Map<String, String> p) {
        String phone = v(p, "member_code");
        if (!phone.matches("1\\d{10}")) return err("请输入正确的手机号码");
        if ("1".equals(p.get("ident")) && state.members.containsKey(phone)) return err("该手机号已注册");
        System.out.println("[stand-in server] SMS code for " + phone + ": " + state.issueCode(phone));
        return ok("验证码已发送");
    }

    private Map<String, Object> register(Map<String, String> p, String base) {
        String phone = v(p, "member_code"), code = v(p, "vcode");
        if (state.members.containsKey(phone)) return err("该手机号已注册");
        if (code.isEmpty() || !code.equals(state.codes.get(phone))) return err("验证码错误");
        if (v(p, "pwd").isEmpty()) return err("请设置密码");
        Member m = new Member(phone, v(p, "pwd"), v(p, "invite_code"));
        state.members.put(phone, m);
        return ok("注册成功", "datas", profile(m, state.newKey(m), base));
    }

    private Map<String, Object> login(Map<String, String> p, String base) {
        Member m = state.members.get(v(p, "member_code"));
        if (m == null) return err("该账号未注册");
        if (!m.pwd.equals(v(p, "pwd"))) return err("密码错误");
        return ok("登录成功", "datas", profile(m, state.newKey(m), base));
    }

    /** The member as LoginMode.Login reads it. */
    private Map<String, Object> profile(Member m, String key, String base) {
        Map<String, Object> d = map("member_code", m.phone, "key", key);
        d.putAll(m.profile);
        d.put("member_head_show", m.head.isEmpty() ? "" : url(base, m.head));
        StringBuilder cards = new StringBuilder();
        for (String c : m.cards) cards.append(cards.length() > 0 ? "|" : "").append(url(base, c));
        d.put("business_card", cards.toString());
        Named industry = cat.industry(m.industryP);
        d.put("industry_p_id", m.industryP);
        d.put("industry_p_name", industry == null ? "" : industry.name);
        d.put("is_follow", m.follow);
        return d;
    }

    private Map<String, Object> industries(Member m) {
        List<Object> out = new ArrayList<>();
        for (Named i : cat.industries) {
            List<Object> children = new ArrayList<>();
            for (Named c : i.children) {
                children.add(map("industry_c_id", c.id, "industry_c_name", c.name, "is_c_follow", m.industryC.contains(c.id) ? 1 : 0));
            }
            out.add(map("industry_p_id", i.id, "industry_p_name", i.name, "is_p_follow", m.industryP == i.id ? 1 : 0, "industryCs", children));
        }
        return ok("", "datas", out);
    }

    private Map<String, Object> changeMember(Member m, Map<String, String> p) {
        long parent = m.industryP;
        long id = number(v(p, "industry_p").split("\\|")[0]);
        if (id > 0) {
            if (cat.industry(id) == null) return err("没有这个行业");
            parent = id;
        }
        List<Long> children = null;
        if (!v(p, "industry_c").isEmpty()) {
            children = new ArrayList<>();
            for (String c : v(p, "industry_c").split("\\|\\|")) {
                long cid = number(c.split("\\|")[0]);
                boolean known = false;
                if (cat.industry(parent) != null) for (Named n : cat.industry(parent).children) known |= n.id == cid;
                if (!known) return err("所选细分行业不属于该行业");
                children.add(cid);
            }
        }
        List<String> cards = null;
        if (!v(p, "pic_card").isEmpty()) {
            cards = new ArrayList<>();
            for (String part : v(p, "pic_card").split("\\|")) {
                if (part.isEmpty() || part.equals("null")) continue;
                String path = keepPicture(part);
                if (path == null) return err("名片图片无法识别");
                cards.add(path);
            }
        }
        String head = null;
        if (!v(p, "pic_head").isEmpty() && !v(p, "pic_head").equals("null")) {
            head = keepPicture(v(p, "pic_head"));
            if (head == null) return err("头像图片无法识别");
        }
        if (parent != m.industryP) {
            m.industryP = parent;
            m.industryC.clear();
        }
        if (children != null) {
            m.industryC.clear();
            m.industryC.addAll(children);
        }
        if (cards != null) m.cards = cards;
        if (head != null) m.head = head;
        for (String f : State.PROFILE) if (p.containsKey(f)) m.profile.put(f, p.get(f));
        state.record("member/changemember", m, p);
        return ok("保存成功");
    }

    /** A picture sent as Base64 JPEG/PNG is stored; a URL this server handed out is kept. Gives the path, or null. */
    private String keepPicture(String value) {
        int at = value.indexOf("/feibao/");
        if (value.startsWith("http")) return at >= 0 && state.uploads.containsKey(value.substring(at + 8)) ? value.substring(at + 8) : null;
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
        boolean jpeg = data.length > 3 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8;
        boolean png = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P';
        return jpeg || png ? state.upload(data) : null;
    }

    private Map<String, Object> quotas(Map<String, String> p) {
        List<Long> types = ids(v(p, "storeTypeIds"));
        List<Object> out = new ArrayList<>();
        for (Catalogue.QuotaGroup g : cat.quotas) {
            if (!types.isEmpty() && !g.types.isEmpty() && Collections.disjoint(types, g.types)) continue;
            List<Object> items = new ArrayList<>();
            for (Named c : g.items) items.add(map("quota_c_id", c.id, "quota_c_name", c.name));
            out.add(map("quota_p_name", g.name, "quotaCs", items));
        }
        return ok("", "datas", out);
    }

    private Map<String, Object> followsUp(Member m, Map<String, String> p) {
        for (String f : new String[]{"brandIds", "otherBrands", "store_typeIds", "quotaIds", "otherQuotas", "area_infos"}) {
            m.follows.put(f, v(p, f));
        }
        m.follow = 1;
        state.record("memberfollow/myFollowsUp", m, p);
        List<String> types = new ArrayList<>();
        for (long id : ids(v(p, "store_typeIds"))) if (cat.storeType(id) != null) types.add(cat.storeType(id).name);
        int count = 0;
        for (Store s : cat.stores) {
            boolean inArea = v(p, "area_infos").isEmpty();
            for (String a : list(v(p, "area_infos"))) {
                String[] pc = a.split("\\|");
                inArea |= (any(pc[0]) || pc[0].equals(s.province)) && (pc.length < 2 || any(pc[1]) || pc[1].equals(s.city));
            }
            if (inArea && (types.isEmpty() || types.contains(s.storeType))) count++;
        }
        return ok("关注成功", "id", count);
    }

    private Map<String, Object> reports(Member m, Map<String, String> p, String base) {
        long type = number(v(p, "report_type"));
        List<Report> list = new ArrayList<>();
        for (Report r : cat.reports) {
            if ((m.industryP == 0 || r.industry == m.industryP) && (type <= 0 || r.type == type)) list.add(r);
        }
        list.sort((a, b) -> a.time.equals(b.time) ? Long.compare(b.id, a.id) : b.time.compareTo(a.time));
        return paged(list, p, r -> map("report_id", r.id, "report_name", r.name, "demo_pic", url(base, "pic/" + r.pic + ".png"),
                "report_type_id", r.type, "report_type_name", typeName(r.type)));
    }

    private Map<String, Object> reportShow(Map<String, String> p, String base) {
        Report r = cat.report(number(v(p, "report_id")));
        if (r == null) return err("报告不存在");
        return ok("", "datas", map("typeName", typeName(r.type), "creatTime", r.time, "reportName", r.name,
                "reportContent", r.content, "shareUrl", url(base, "report/" + r.id + ".html")));
    }

    private Map<String, Object> tasks(Member m, String base) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Task t : cat.tasks(m.industryP)) {
            List<Object> items = new ArrayList<>();
            for (Research r : t.items) {
                items.add(map("researchId", r.researchId, "productName", r.productName, "demoPic", pics(base, r.pics)));
            }
            if (!groups.containsKey(t.title)) groups.put(t.title, new ArrayList<>());
            groups.get(t.title).add(map("taskId", t.taskId, "taskName", t.taskName, "researchDateList", items));
        }
        return ok("", "datas", groups);
    }

    private Map<String, Object> stores(Map<String, String> p) {
        String type = v(p, "store_type"), province = v(p, "province"), city = v(p, "city"), county = v(p, "county");
        List<Store> list = new ArrayList<>();
        for (Store s : cat.stores) {
            if ((any(type) || type.equals(s.storeType)) && (any(province) || province.equals(s.province))
                    && (any(city) || city.equals(s.city)) && (any(county) || county.equals(s.county))) list.add(s);
        }
        return paged(list, p, s -> map("id", s.id, "storeName", s.storeName, "storeType", s.storeType, "province", s.province,
                "city", s.city, "county", s.county, "address", s.address, "lat", s.lat, "lng", s.lng));
    }

    /**
     * research_ids "id||id"; task_ids "id||id" (tasks ordered whole); custom_task_info "name|explanation|album||...";
     * store_info "id||id"; custom_store_info "name|province|city|county|address||...".
     */
    private Map<String, Object> orderUp(Member m, Map<String, String> p) {
        Order o = new Order();
        for (String id : list(v(p, "research_ids"))) {
            Object[] found = cat.research(number(id));
            if (found == null) return err("调研项目不存在：" + id);
            o.researchs.add(new String[]{((Task) found[0]).taskName, ((Research) found[1]).productName, ((Research) found[1]).pics});
        }
        for (String id : list(v(p, "task_ids"))) {
            Task t = cat.task(number(id));
            if (t == null) return err("任务不存在：" + id);
            for (Research r : t.items) o.researchs.add(new String[]{t.taskName, r.productName, r.pics});
        }
        for (String c : list(v(p, "custom_task_info"))) {
            String[] f = c.split("\\|");
            o.researchs.add(new String[]{f[0], f.length > 1 ? f[1] : "", "custom"});
        }
        if (o.researchs.isEmpty()) return err("请选择调研项目");
        Set<String> provinces = new LinkedHashSet<>();
        for (String id : list(v(p, "store_info"))) {
            Store s = cat.store(number(id));
            if (s == null) return err("店铺不存在：" + id);
            provinces.add(s.province);
            o.stores++;
        }
        for (String c : list(v(p, "custom_store_info"))) {
            String[] f = c.split("\\|");
            if (f.length > 1 && !any(f[1])) provinces.add(f[1]);
            o.stores++;
        }
        if (o.stores == 0) return err("请选择店铺");
        o.id = 1001 + state.orders.size();
        o.code = "FR" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
        o.status = "待确认";
        o.wish = v(p, "wish_reporttime");
        o.member = m;
        o.provinces.addAll(provinces);
        state.orders.add(o);
        state.record("order/orderup2", m, p);
        return ok("下单成功", "id", o.id);
    }

    private Map<String, Object> orders(Member m, Map<String, String> p, String base) {
        List<Order> mine = new ArrayList<>();
        for (Order o : state.orders) if (o.member == m) mine.add(0, o);
        return paged(mine, p, o -> {
            List<Object> researchs = new ArrayList<>();
            for (String[] r : o.researchs) researchs.add(map("taskName", r[0], "productName", r[1], "demoPic", pics(base, r[2])));
            StringBuilder provinces = new StringBuilder();
            for (String s : o.provinces) provinces.append(provinces.length() > 0 ? "、" : "").append(s);
            return map("order_id", o.id, "order_code", o.code, "order_status_name", o.status,
                    "store_provinces", provinces.toString(), "store_count", o.stores, "researchs", researchs);
        });
    }

    // ---- helpers ----

    private <T> Map<String, Object> paged(List<T> all, Map<String, String> p, Function<T, Object> row) {
        int page = (int) Math.min(100000, Math.max(1, number(v(p, "curpage"))));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) out.add(row.apply(all.get(i)));
        return ok("", "hasmore", page * PAGE < all.size(), "datas", out);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = map("code", 200, "msg", msg);
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> err(String msg) {
        return map("code", ERROR, "msg", msg);
    }

    static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s;
    }

    static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The pieces of "a||b||c", empty ones left out. */
    static List<String> list(String s) {
        List<String> out = new ArrayList<>();
        for (String part : s.split("\\|\\|")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    static List<Long> ids(String s) {
        List<Long> out = new ArrayList<>();
        for (String part : list(s)) if (number(part) >= 0) out.add(number(part));
        return out;
    }

    /** A filter value that stands for everything. */
    static boolean any(String s) {
        return s.isEmpty() || s.equals("全国") || s.equals("全部") || s.equals("null");
    }

    static String typeName(long type) {
        return type == 1 ? "行业报告" : "调研报告";
    }

    static String url(String base, String path) {
        return base + "/feibao/" + path;
    }

    /** "price|tag" -> the URLs of those demo pictures joined by '|'. */
    static String pics(String base, String names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names.split("\\|")) sb.append(sb.length() > 0 ? "|" : "").append(url(base, "pic/" + n + ".png"));
        return sb.toString();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small PNG of one colour taken from the name. */
    private byte[] picture(String name) throws IOException {
        byte[] png = pictures.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x303030 | (name.hashCode() & 0xCFCFCF);
            for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            pictures.put(name, png);
        }
        return png;
    }

    /** The update file: a small zip shaped like an APK (not a real signed one). */
    private static byte[] buildApk() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[][] entries = {
                    {"META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\nCreated-By: stand-in update server\r\n"},
                    {"AndroidManifest.xml", "<manifest package=\"www.sino.com.freport\"/>\n"},
                    {"classes.dex", "dex\n035\u0000"}};
            for (String[] e : entries) {
                zip.putNextEntry(new ZipEntry(e[0]));
                zip.write(e[1].getBytes(UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
