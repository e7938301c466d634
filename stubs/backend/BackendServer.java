// Stands in for the app's server (api.php behind Utils.API.BASE_URL and API.PUSH_URL, and the
// payment gateway behind migs_request), which can't be had. JDK only; listens on 127.0.0.1.
// Mall content comes from stubs/backend/mall-data.txt; users, OTPs, carts, ratings, feedback,
// loyalty bills, notification settings, device tokens and orders are kept in memory.
//
// Payment gateway (payment_url from migs_request is <base>/gateway?order=<id>):
//   GET <base>/gateway?order=<id>         paid off (default): an HTML "awaiting payment" page
//                                         whose Cancel link is the return URL; paid on (setPaid):
//                                         marks the order paid and answers 302 to the return URL.
//   GET <base>/gateway/return?order=<id>  the return URL; body is JSON (application/json):
//     {"status":"200","status_message":"Payment successful","data":{"TRANSACTIONID":"..","TIMESTAMP":"..","AMT":".."}}
//     or status "400" "Payment not completed" (TRANSACTIONID/TIMESTAMP "") for an unpaid order.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;

public class BackendServer {
    public static final String DATA_FILE = "stubs/backend/mall-data.txt";
    static final Object JNULL = new Object();

    private final HttpServer http;
    private final Map<String, List<Map<String, String>>> db = new HashMap<>();
    private final Random random = new Random();
    private volatile boolean paid;
    private int nextId = 1000;

    private final Map<String, Map<String, String>> users = new LinkedHashMap<>(); // by mobile
    private final Map<String, String[]> otps = new HashMap<>(); // "register:"/"forgot:"+mobile -> {otp, time}
    private final Map<String, String> lastOtp = new HashMap<>();
    private final Map<String, Map<String, Integer>> carts = new HashMap<>(); // cartOf(request) -> item -> qty
    private final Map<String, String> userDevice = new HashMap<>();
    private final Map<String, Float> ratings = new LinkedHashMap<>(); // user|shop -> stars
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // device -> token

    private BackendServer(int port, String dataPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        load(dataPath);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) { return start(port, DATA_FILE); }

    public static BackendServer start(int port, String dataPath) {
        try { return new BackendServer(port, dataPath); } catch (IOException e) { throw new RuntimeException(e); }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); }
    /** The gateway answers paid only after a test's own call turns this on (off by default). */
    public void setPaid(boolean paid) { this.paid = paid; }
    /** The latest OTP issued for a mobile number (the real one goes by SMS), or null. */
    public synchronized String lastOtp(String mobile) { return lastOtp.get(norm(mobile)); }
    /** Copies of stored rows: "feedback", "ratings", "loyalty", "tokens", "orders", "notices". */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rec(kind)) out.add(new LinkedHashMap<>(r));
        return out;
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---- data file ----
    private void load(String path) throws IOException {
        List<String> cols = null; List<Map<String, String>> table = null;
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            line = line.replace("{base}", baseUrl());
            if (line.startsWith("@")) {
                String[] p = line.substring(1).trim().split("\\s+", 2);
                cols = Arrays.asList(p[1].split("\\|"));
                db.put(p[0], table = new ArrayList<>());
                continue;
            }
            String[] v = line.split("\\|", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < cols.size(); i++) row.put(cols.get(i), i < v.length ? v[i].trim() : "");
            table.add(row);
        }
    }

    private List<Map<String, String>> rows(String table, String... colVal) {
        List<Map<String, String>> out = new ArrayList<>();
        outer:
        for (Map<String, String> r : db.getOrDefault(table, Collections.emptyList())) {
            for (int i = 0; i < colVal.length; i += 2)
                if (!colVal[i + 1].equals(r.get(colVal[i]))) continue outer;
            out.add(r);
        }
        return out;
    }

    private Map<String, String> one(String table, String... colVal) {
        List<Map<String, String>> l = rows(table, colVal);
        return l.isEmpty() ? null : l.get(0);
    }

    private static Map<String, Object> pub(Map<String, String> row) {
        Map<String, Object> m = new LinkedHashMap<>();
        row.forEach((k, v) -> { if (!k.startsWith("_")) m.put(k, v); });
        return m;
    }

    private List<Map<String, String>> rec(String kind) { return records.computeIfAbsent(kind, k -> new ArrayList<>()); }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(Optional.ofNullable(ex.getRequestURI().getRawQuery()).orElse(""));
            if (path.endsWith("/api.php")) {
                Map<String, String> p = params(ex);
                String name = p.getOrDefault("name", "").trim();
                Map<String, Object> reply;
                synchronized (this) {
                    if (path.equals("/push-admin/api.php")) reply = name.equals("update_token") ? updateToken(p) : R("400", "Unknown action", "");
                    else if (path.equals("/app/api.php")) reply = action(name, p);
                    else reply = R("400", "Unknown endpoint", "");
                }
                send(ex, 200, "application/json", json(reply));
            } else if (path.equals("/gateway")) {
                gateway(ex, q.getOrDefault("order", ""));
            } else if (path.equals("/gateway/return")) {
                send(ex, 200, "application/json", json(gatewayReturn(q.getOrDefault("order", ""))));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html", "<html><body><h1>" + path.substring(6) + "</h1></body></html>");
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "Error: " + e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + (body instanceof byte[] ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** Form-urlencoded or multipart/form-data; a file part gives "<name>" = its filename, "<name>#size" = its byte count. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (!type.startsWith("multipart/")) return form(new String(body, StandardCharsets.UTF_8));
        Map<String, String> m = new LinkedHashMap<>();
        String boundary = "--" + type.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1); // byte-preserving
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.matches("(?is).*filename=\".*")) {
                m.put(name, head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"));
                m.put(name + "#size", String.valueOf(content.length()));
            } else {
                m.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    // ---- JSON ----
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Envelope in the order the parsers need: status, status_message, then data (if given). */
    static Map<String, Object> R(String status, String msg, Object... data) {
        Map<String, Object> m = obj("status", status, "status_message", msg);
        if (data.length > 0) m.put("data", data[0]);
        return m;
    }

    static String json(Object o) { StringBuilder sb = new StringBuilder(); json(sb, o); return sb.toString(); }

    static void json(StringBuilder sb, Object o) {
        if (o == JNULL || o == null) sb.append("null");
        else if (o instanceof Map) {
            sb.append('{'); String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { sb.append(sep); json(sb, e.getKey()); sb.append(':'); json(sb, e.getValue()); sep = ","; }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('['); String sep = "";
            for (Object e : (Collection<?>) o) { sb.append(sep); json(sb, e); sep = ","; }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    // ---- helpers ----
    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }
    private String newId() { return String.valueOf(++nextId); }
    private static String num(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.2f", d); }
    private static double dbl(String s) { try { return Double.parseDouble(s.trim()); } catch (Exception e) { return Double.NaN; } }

    /** A local mobile number: digits only, without a leading 00/+ and country phone code. */
    private String norm(String s) {
        String d = s == null ? "" : s.replaceAll("\\D", "");
        if (d.startsWith("00")) d = d.substring(2);
        for (Map<String, String> c : rows("country")) {
            String code = c.get("phone_code");
            if (d.startsWith(code) && d.length() == code.length() + (int) dbl(c.get("no_of_digit"))) return d.substring(code.length());
        }
        return d;
    }

    private Map<String, String> userById(String id) {
        for (Map<String, String> u : users.values()) if (u.get("user_id").equals(id)) return u;
        return null;
    }

    private Map<String, String> country(String name) {
        for (Map<String, String> c : rows("country"))
            if (c.get("country_name").equalsIgnoreCase(name.trim()) || c.get("country_code").equalsIgnoreCase(name.trim())) return c;
        return rows("country").get(0);
    }

    private Map<String, Object> shop(Map<String, String> row) {
        Map<String, Object> m = pub(row);
        double sum = dbl(row.get("shop_rating")) * dbl(row.get("total_rating"));
        int n = (int) dbl(row.get("total_rating"));
        if (Double.isNaN(sum)) { sum = 0; n = 0; }
        for (Map.Entry<String, Float> e : ratings.entrySet())
            if (e.getKey().endsWith("|" + row.get("shop_id"))) { sum += e.getValue(); n++; }
        m.put("shop_rating", String.format(Locale.US, "%.1f", n == 0 ? 0 : sum / n));
        m.put("total_rating", String.valueOf(n));
        return m;
    }

    private List<Object> shops(List<Map<String, String>> rs) {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> r : rs) l.add(shop(r));
        return l;
    }

    private List<Map<String, String>> mallShops(Map<String, String> p, String type) {
        List<Map<String, String>> l = rows("shop", "_mall", p.getOrDefault("mall_id", ""));
        if (type != null) l.removeIf(r -> !r.get("shop_type").equals(type));
        return l;
    }

    private static Map<String, Object> list(String what, List<?> items) {
        return items.isEmpty() ? R("400", "No " + what + " found") : R("200", "Success", items);
    }

    private String issueOtp(String kind, String mobile) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(kind + ":" + mobile, new String[]{otp, String.valueOf(System.currentTimeMillis())});
        lastOtp.put(mobile, otp);
        return otp;
    }

    private boolean otpIssued(String kind, String mobile) {
        String[] o = otps.get(kind + ":" + mobile);
        return o != null && System.currentTimeMillis() - Long.parseLong(o[1]) < 30 * 60_000L;
    }

    private void notify(String userId, String message) {
        rec("notices").add(new LinkedHashMap<>(Map.of("_user", userId, "id", newId(), "message", message, "time", now().substring(0, 16))));
    }

    // ---- cart ----
    private Map<String, Integer> cart(String device) { return carts.computeIfAbsent(device, k -> new LinkedHashMap<>()); }

    private Map<String, Object> totals(String device) {
        double total = 0; int count = 0;
        for (Map.Entry<String, Integer> e : cart(device).entrySet()) {
            total += dbl(one("product", "id", e.getKey()).get("price")) * e.getValue();
            count += e.getValue();
        }
        return obj("total_price", num(total), "cart_count", String.valueOf(count));
    }

    private void link(Map<String, String> p) {
        String d = p.getOrDefault("device_id", "");
        if (!d.isEmpty()) userDevice.put(p.getOrDefault("user_id", ""), d);
    }

    /** The cart a request means: a signed-in user's own, on any phone; a guest's (no user_id), the phone's. */
    private String cartOf(Map<String, String> p) {
        String u = p.getOrDefault("user_id", ""), d = p.getOrDefault("device_id", userDevice.getOrDefault(u, ""));
        return u.isEmpty() ? "device:" + d : u;
    }

    // ---- actions ----
    private Map<String, Object> action(String name, Map<String, String> p) {
        String mall = p.getOrDefault("mall_id", "");
        switch (name) {
            case "app_country": return R("200", "Success", List.of(pub(country(p.getOrDefault("country_name", "")))));
            case "country_phone_code_list": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> c : rows("country")) l.add(pub(c));
                return R("200", "Success", l);
            }
            case "register": case "forgot": return account(name, p);
            case "login": {
                Map<String, String> u = users.get(norm(p.get("mobile_number")));
                if (u == null || !u.get("password").equals(p.getOrDefault("password", "")))
                    return R("400", "Invalid mobile number or password", JNULL);
                u.put("device_id", p.getOrDefault("device_id", ""));
                u.put("device_token", p.getOrDefault("device_token", ""));
                u.put("last_login", now());
                link(Map.of("user_id", u.get("user_id"), "device_id", u.get("device_id")));
                return R("200", "Login successful", obj("user_id", u.get("user_id")));
            }
            case "profile_data": {
                Map<String, String> u = userById(p.getOrDefault("user_id", ""));
                if (u == null) return R("400", "User not found");
                int points = 0;
                for (Map<String, String> l : rec("loyalty")) if (l.get("user_id").equals(u.get("user_id"))) points += Integer.parseInt(l.get("loyalty_points"));
                List<String> subs = new ArrayList<>();
                for (String s : u.get("subscription").split(",")) if (!s.isEmpty()) subs.add(s);
                return R("200", "Success", obj("username", u.get("username"), "mobile_number", u.get("mobile_number"),
                        "user_email", u.get("user_email"), "country", u.get("country"), "pincode", "", "user_uid", "U" + u.get("user_id"),
                        "last_login", u.get("last_login"), "total_loyalty_points", String.valueOf(points), "profile_image", "", "subscription", subs));
            }
            case "change_password": {
                Map<String, String> u = userById(p.getOrDefault("user_id", ""));
                String np = p.getOrDefault("new_password", "");
                if (u == null) return R("400", "User not found", "");
                if (!u.get("password").equals(p.getOrDefault("current_password", ""))) return R("400", "Current password is wrong", "");
                if (!np.equals(p.getOrDefault("confirm_password", ""))) return R("400", "New password and confirmation do not match", "");
                if (np.length() < 8) return R("400", "Password must be at least 8 characters", "");
                if (np.equals(u.get("password"))) return R("400", "New password must differ from the current one", "");
                u.put("password", np);
                return R("200", "Password changed successfully", "");
            }
            case "notification": {
                Map<String, String> u = userById(p.getOrDefault("user_id", ""));
                if (u == null) return R("400", "User not found", "");
                TreeSet<String> subs = new TreeSet<>();
                for (String s : p.getOrDefault("subscribe", "").split(",")) if (s.trim().matches("[1-4]")) subs.add(s.trim());
                if (subs.isEmpty()) return R("400", "Choose at least one subscription", "");
                u.put("subscription", String.join(",", subs));
                return R("200", "Subscription updated", "");
            }
            case "shopping_mall": {
                String c = p.getOrDefault("country_id", "");
                List<Object> l = new ArrayList<>();
                for (Map<String, String> m : rows("mall", "_country", c.isEmpty() ? "1" : c)) l.add(pub(m));
                return l.isEmpty() ? R("400", "No malls found", l) : R("200", "Success", l);
            }
            case "shopping_mall_banners": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> b : rows("banner", "_mall", mall)) l.add(pub(b));
                return list("banners", l);
            }
            case "shop_list": {
                List<Object> l = shops(mallShops(p, null));
                if (l.isEmpty()) return R("400", "No shops found");
                Map<String, Object> m = R("200", "Success");
                m.put("Store_list", l);
                return m;
            }
            case "product_details": {
                Map<String, String> pr = one("product", "_barcode", p.getOrDefault("barcode_value", "").trim(), "_shop", p.getOrDefault("shop_id", ""));
                if (pr == null) return R("400", "Product not found");
                Integer q = cart(cartOf(p)).get(pr.get("id"));
                Map<String, Object> m = pub(pr);
                m.put("is_cart", q == null ? "0" : "1");
                m.put("cart_quantity", q == null ? "0" : String.valueOf(q));
                return R("200", "Product found", List.of(m));
            }
            case "mall_category_shop": {
                List<Object> cats = new ArrayList<>();
                for (Map<String, String> c : rows("category", "_mall", mall)) cats.add(pub(c));
                List<Object> st = shops(mallShops(p, "1"));
                if (cats.isEmpty() || st.isEmpty()) return R("400", "No shops found");
                return R("200", "Success", obj("Category_details", cats, "Store_details", st));
            }
            case "mall_category_shop_list": {
                List<Map<String, String>> l = mallShops(p, "1");
                l.removeIf(r -> !r.get("_cat").equals(p.getOrDefault("category_id", "")));
                return list("shops", shops(l));
            }
            case "mall_eat_cuisines": {
                List<Object> cu = new ArrayList<>();
                for (Map<String, String> c : rows("cuisine", "_mall", mall)) cu.add(pub(c));
                List<Object> st = shops(mallShops(p, "2"));
                if (cu.isEmpty() && st.isEmpty()) return R("400", "No eateries found");
                return R("200", "Success", obj("Cuisines_details", cu, "Eateries_shop_details", st));
            }
            case "mall_cuisine_eatshop_list": {
                List<Map<String, String>> l = mallShops(p, "2");
                l.removeIf(r -> !r.get("_cat").equals(p.getOrDefault("cuisine_id", "")));
                return list("eateries", shops(l));
            }
            case "shopping_mall_shop": {
                String key = p.getOrDefault("search_key", "").trim().toLowerCase(), type = p.getOrDefault("search_type", "").trim();
                List<Map<String, String>> l = mallShops(p, type.isEmpty() ? null : type);
                l.removeIf(r -> !r.get("shop_name").toLowerCase().contains(key));
                return list("shops", shops(l));
            }
            case "mall_offers": case "mall_eat_offers": case "mall_mustbuy": case "mall_eat_mustbuy": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> o : rows(name.endsWith("offers") ? "offer" : "mustbuy", "_mall", mall, "_kind", name.contains("_eat_") ? "eat" : "shop")) {
                    Map<String, Object> m = pub(o);
                    List<Object> g = new ArrayList<>();
                    for (String id : o.get("_shops").split(",")) { Map<String, String> s = one("shop", "shop_id", id.trim()); if (s != null) g.add(shop(s)); }
                    m.put("Shop_group", g);
                    l.add(m);
                }
                return list(name.endsWith("offers") ? "offers" : "items", l);
            }
            case "mall_nearby_place": return list("nearby places", pubs(rows("nearby", "_mall", mall)));
            case "loyalty_prg": return loyalty(p);
            case "loyalty_cust_act": {
                String uid = p.getOrDefault("user_id", "");
                if (userById(uid) == null) return R("400", "User not found");
                String from = p.getOrDefault("start_date", ""), to = p.getOrDefault("end_date", "");
                List<Object> l = new ArrayList<>();
                for (Map<String, String> r : rec("loyalty")) {
                    String d = r.get("date").substring(0, 10);
                    if (r.get("user_id").equals(uid) && (from.length() < 10 || d.compareTo(from.substring(0, 10)) >= 0)
                            && (to.length() < 10 || d.compareTo(to.substring(0, 10)) <= 0))
                        l.add(obj("loyalty_id", r.get("loyalty_id"), "total_spend", r.get("total_spend"), "loyalty_points", r.get("loyalty_points"),
                                "date", r.get("date"), "merchant_name", r.get("merchant_name")));
                }
                return list("loyalty activity", l);
            }
            case "migs_request": {
                String uid = p.getOrDefault("user_id", ""), dev = cartOf(p);
                if (cart(dev).isEmpty()) return R("400", "Your cart is empty", obj());
                String id = newId(), amt = (String) totals(dev).get("total_price");
                orders.put(id, new LinkedHashMap<>(Map.of("order_id", id, "user_id", uid, "cart", dev, "amount", amt, "paid", "0")));
                return R("200", "Redirecting to payment", obj("payment_url", baseUrl() + "/gateway?order=" + id, "order_id", id, "amount", amt));
            }
            case "push_notification_list": case "push_notification_details": {
                String uid = p.getOrDefault("user_id", "");
                List<Map<String, String>> mine = new ArrayList<>();
                for (Map<String, String> n : rec("notices")) if (n.get("_user").equals(uid) && !uid.isEmpty()) mine.add(0, n);
                mine.addAll(rows("notice"));
                List<Object> l = new ArrayList<>();
                for (Map<String, String> n : mine) {
                    if (name.endsWith("_list")) l.add(obj("id", n.get("id"), "message", n.get("message")));
                    else if (n.get("id").equals(p.getOrDefault("notification_id", ""))) l.add(obj("id", n.get("id"), "message", n.get("message"), "time", n.get("time")));
                }
                if (name.endsWith("_list")) return list("notifications", l);
                return l.isEmpty() ? R("400", "Notification not found", l) : R("200", "Success", l);
            }
            case "mall_transport": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> c : rows("tcat", "_mall", mall)) {
                    Map<String, Object> m = pub(c);
                    List<Object> g = new ArrayList<>();
                    for (Map<String, String> t : rows("transport", "_cat", c.get("_id"))) {
                        Map<String, Object> tm = pub(t);
                        List<Object> sv = pubs(rows("tservice", "_transport", t.get("transport_id")));
                        tm.put("service_list", sv.isEmpty() ? "" : sv);
                        g.add(tm);
                    }
                    m.put("transport_group", g);
                    l.add(m);
                }
                return list("transport", l);
            }
            case "mall_parking": {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> r : rows("parking", "_mall", mall)) {
                    Map<String, Object> m = pub(r);
                    m.put("parking_price_details", pubs(rows("pprice", "_mall", mall)));
                    l.add(m);
                }
                return list("parking information", l);
            }
            case "facilites": return list("facilities", pubs(rows("facility", "_mall", mall)));
            case "facility_list": return list("facilities", pubs(rows("fitem", "_mall", mall, "_parent", p.getOrDefault("facility_id", ""))));
            case "facility_details": return list("facilities", pubs(rows("fitem", "_mall", mall, "_parent", p.getOrDefault("main_facility_id", ""))));
            case "rest_relax_list": return list("categories", pubs(rows("rrcat", "_mall", mall)));
            case "rest_relax_shop_list": {
                List<Map<String, String>> l = mallShops(p, "3");
                l.removeIf(r -> !r.get("_cat").equals(p.getOrDefault("category_id", "")));
                return list("shops", shops(l));
            }
            case "rest_relax_shop_details": {
                Map<String, String> s = one("shop", "_mall", mall, "shop_id", p.getOrDefault("shop_id", ""), "shop_type", "3");
                if (s == null) return R("400", "Shop not found");
                Map<String, Object> m = shop(s);
                List<Object> sv = pubs(rows("rrservice", "_shop", s.get("shop_id")));
                m.put("service_list", sv.isEmpty() ? "" : sv);
                return R("200", "Success", List.of(m));
            }
            case "rate_us_process": {
                String uid = p.getOrDefault("user_id", ""), sid = p.getOrDefault("shop_id", "");
                double r = dbl(p.getOrDefault("rating", ""));
                if (userById(uid) == null) return R("400", "Please log in to rate", "");
                if (one("shop", "shop_id", sid) == null) return R("400", "Shop not found", "");
                if (!(r > 0 && r <= 5)) return R("400", "Please choose a rating from 1 to 5 stars", "");
                ratings.put(uid + "|" + sid, (float) r);
                rec("ratings").add(new LinkedHashMap<>(Map.of("user_id", uid, "shop_id", sid, "rating", String.valueOf((float) r), "rating_type", p.getOrDefault("rating_type", ""), "message", p.getOrDefault("message", ""))));
                return R("200", "Thank you for your rating", "");
            }
            case "mall_feedback": {
                String text = p.getOrDefault("feedback_content", "").trim();
                if (text.isEmpty()) return R("400", "Please write your feedback", "");
                if (one("mall", "mall_id", mall) == null) return R("400", "Select a mall first", "");
                rec("feedback").add(new LinkedHashMap<>(Map.of("mall_id", mall, "user_id", p.getOrDefault("user_id", ""), "feedback_content", text, "date", now())));
                return R("200", "Feedback submitted", "");
            }
            case "app_cms_sm": {
                List<Object> cms = pubs(rows("cms"));
                return cms.isEmpty() ? R("400", "No information found") : R("200", "Success", obj("cms_info", cms, "sm_info", pubs(rows("sm"))));
            }
            case "cart_list": {
                String dev = p.getOrDefault("device_id", "");
                if (dev.isEmpty()) return R("400", "Device not identified");
                link(p);
                dev = cartOf(p);
                List<Object> l = new ArrayList<>();
                for (Map.Entry<String, Integer> e : cart(dev).entrySet()) {
                    Map<String, String> pr = one("product", "id", e.getKey());
                    l.add(obj("id", pr.get("id"), "title", pr.get("title"), "description", pr.get("description"), "price", pr.get("price"), "image", pr.get("image"),
                            "quantity", String.valueOf(e.getValue()), "shop_name", one("shop", "shop_id", pr.get("_shop")).get("shop_name"), "shop_id", pr.get("_shop")));
                }
                if (l.isEmpty()) return R("400", "Your cart is empty");
                Map<String, Object> sum = obj("cart_detail", l);
                sum.putAll(totals(dev));
                return R("200", "Success", List.of(sum));
            }
            case "add_to_cart": case "update_to_cart": case "remove_cart": {
                String dev = p.getOrDefault("device_id", ""), item = p.getOrDefault("item_id", "");
                if (dev.isEmpty()) return R("400", "Device not identified", obj("total_price", "0", "cart_count", "0"));
                if (!name.equals("add_to_cart")) link(p);
                dev = cartOf(p);
                Map<String, Integer> c = cart(dev);
                if (one("product", "id", item, "_shop", p.getOrDefault("shop_id", "")) == null) return R("400", "Product not found in this shop", totals(dev));
                if (!name.equals("add_to_cart") && !c.containsKey(item)) return R("400", "Item is not in your cart", totals(dev));
                if (name.equals("remove_cart")) { c.remove(item); return R("200", "Item removed from cart", totals(dev)); }
                int q = (int) dbl(p.getOrDefault("quantity", ""));
                if (q < 1 || q > 10) return R("400", "Choose a quantity from 1 to 10", totals(dev));
                c.put(item, q);
                Map<String, Object> t = totals(dev);
                t.put("quantity", String.valueOf(q));
                return R("200", name.equals("add_to_cart") ? "Added to cart" : "Cart updated", t);
            }
            default: return R("400", "Unknown action", "");
        }
    }

    private static List<Object> pubs(List<Map<String, String>> rs) {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> r : rs) l.add(pub(r));
        return l;
    }

    /** register sub_type 0 (send OTP) / 3 (resend) / 2 (create); forgot 0 (send) / 2 (resend) / 1 (reset). */
    private Map<String, Object> account(String name, Map<String, String> p) {
        boolean reg = name.equals("register");
        String sub = p.getOrDefault("sub_type", ""), mobile = norm(p.get("mobile_number"));
        Map<String, String> u = users.get(mobile);
        if (sub.equals("0") || sub.equals(reg ? "3" : "2")) {
            String fail = sub.equals("0") ? "400" : "401";
            Map<String, String> c = country(p.getOrDefault("country", ""));
            if (mobile.length() != (int) dbl(c.get("no_of_digit"))) return R(fail, "Please enter a valid mobile number", "");
            if (reg && u != null) return R(fail, "Mobile number already registered", "");
            if (!reg && u == null) return R(fail, "Mobile number is not registered", "");
            if (reg) otps.put("country:" + mobile, new String[]{c.get("country_name"), ""});
            return R("200", sub.equals("0") ? "OTP sent to your mobile number" : "OTP sent again", issueOtp(name, mobile));
        }
        if (!sub.equals(reg ? "2" : "1")) return R("400", "Unknown request", "");
        String pw = p.getOrDefault("password", "");
        if (reg && u != null) return R("400", "Mobile number already registered", "");
        if (!reg && u == null) return R("400", "Mobile number is not registered", "");
        if (!otpIssued(name, mobile)) return R("400", "Please verify your mobile number first", "");
        if (pw.length() < 8) return R("400", "Password must be at least 8 characters", "");
        if (reg) {
            u = new LinkedHashMap<>();
            u.put("user_id", String.valueOf(users.size() + 1));
            u.put("mobile_number", mobile);
            u.put("country", otps.get("country:" + mobile)[0]);
            for (String k : new String[]{"username", "user_email", "last_login", "subscription", "device_id", "device_token"}) u.put(k, "");
            users.put(mobile, u);
        }
        u.put("password", pw);
        otps.remove(name + ":" + mobile);
        return R("200", reg ? "Registered successfully" : "Password reset successfully", obj("mobile_number", mobile, "user_id", u.get("user_id")));
    }

    private Map<String, Object> loyalty(Map<String, String> p) {
        String uid = p.getOrDefault("user_id", ""), mall = p.getOrDefault("mall_id", "");
        double amount = dbl(p.getOrDefault("amount", ""));
        Map<String, String> s = one("shop", "_mall", mall, "shop_id", p.getOrDefault("shop_id", ""));
        if (userById(uid) == null) return R("400", "User not found", "");
        if (s == null) return R("400", "Please select a shop of this mall", "");
        if (!(amount > 0)) return R("400", "Please enter the amount spent", "");
        if (p.getOrDefault("bill", "").isEmpty()) return R("400", "Please attach the bill", "");
        String points = String.valueOf((int) (amount / 10));
        Map<String, String> r = new LinkedHashMap<>();
        r.put("loyalty_id", newId()); r.put("user_id", uid); r.put("mall_id", mall); r.put("shop_id", s.get("shop_id"));
        r.put("total_spend", num(amount)); r.put("loyalty_points", points); r.put("date", now()); r.put("merchant_name", s.get("shop_name"));
        r.put("bill", p.get("bill")); r.put("bill_size", p.getOrDefault("bill#size", "0"));
        rec("loyalty").add(r);
        notify(uid, "You earned " + points + " loyalty points at " + s.get("shop_name"));
        return R("200", "Bill uploaded successfully, " + points + " points added", "");
    }

    private Map<String, Object> updateToken(Map<String, String> p) {
        String token = p.getOrDefault("device_token", ""), dev = p.getOrDefault("device_id", ""), act = p.getOrDefault("action_type", "");
        if (token.isEmpty() || dev.isEmpty()) return R("400", "Device not identified", "");
        if (!act.equals("0") && !act.equals("1")) return R("400", "Unknown action type", "");
        tokens.put(dev, token);
        int visits = 0;
        for (Map<String, String> e : rec("tokens")) if (e.get("device_id").equals(dev) && e.get("action_type").equals("0")) visits++;
        rec("tokens").add(new LinkedHashMap<>(Map.of("device_id", dev, "device_token", token, "device_type", p.getOrDefault("device_type", ""), "action_type", act, "time", now())));
        return R("200", act.equals("0") ? (visits == 0 ? "Welcome to the mall! Check today's offers." : "Welcome back! This is visit " + (visits + 1) + ".")
                : "Thanks for visiting, see you soon!", "");
    }

    // ---- payment gateway ----
    private void gateway(HttpExchange ex, String id) throws IOException {
        Map<String, String> o;
        synchronized (this) {
            o = orders.get(id);
            if (o != null && paid && o.get("paid").equals("0")) {
                o.put("paid", "1");
                o.put("TRANSACTIONID", "TXN" + id + (100 + random.nextInt(900)));
                o.put("TIMESTAMP", now());
                carts.remove(o.get("cart"));
                notify(o.get("user_id"), "Payment of QAR " + o.get("amount") + " received, order " + o.get("TRANSACTIONID"));
                rec("orders").add(new LinkedHashMap<>(o));
            }
        }
        String ret = baseUrl() + "/gateway/return?order=" + id;
        if (o != null && o.get("paid").equals("1")) {
            ex.getResponseHeaders().set("Location", ret);
            send(ex, 302, "text/html", "<html><body><a href=\"" + ret + "\">Continue</a></body></html>");
        } else {
            send(ex, o == null ? 404 : 200, "text/html", "<html><body><h1>Payment gateway</h1><p>" + (o == null ? "Unknown order" : "Order " + id
                    + ": QAR " + o.get("amount") + " awaiting payment (not paid)") + "</p><a id=\"cancel\" href=\"" + ret + "\">Cancel</a></body></html>");
        }
    }

    private synchronized Map<String, Object> gatewayReturn(String id) {
        Map<String, String> o = orders.get(id);
        if (o == null) return R("400", "Unknown order", obj("TRANSACTIONID", "", "TIMESTAMP", "", "AMT", ""));
        boolean ok = o.get("paid").equals("1");
        return R(ok ? "200" : "400", ok ? "Payment successful" : "Payment not completed", obj("TRANSACTIONID", o.getOrDefault("TRANSACTIONID", ""),
                "TIMESTAMP", o.getOrDefault("TIMESTAMP", ""), "AMT", o.get("amount")));
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        g.fillRect(0, 0, 24, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
