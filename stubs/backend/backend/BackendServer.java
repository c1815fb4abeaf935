// Stand-in for the rider app's backend API server (the real server can't be had). Data: seed.json, in memory.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.*;
import java.net.*;
import java.time.*;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

import static java.math.BigDecimal.ZERO;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    public static final int PAGE_SIZE = 5;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Object LOCK = new Object();
    static final Map<String, Object> NOT_FOUND = obj("status", 404, "message", "接口不存在", "data", null);
    static HttpServer server;
    static int port;
    static Seed data;

    static class Rider { int id, isoff; String username, password, nickname, money, head, cid; }
    static class Type { int id; String type_name, unit; }
    static class Row { int type_id; BigDecimal weight, price; }
    static class Order {
        String id, name, phone, addr, go = "", label = "", note = "", created = "", reclaim = "上门回收";
        int type, status, rider; // status 0 open, 1 accepted by rider, 2 finished
        double lat, lon;
        long finished_minutes_ago, finish; // finish: epoch seconds, 0 until finished
        List<String> imgs = new ArrayList<>();
        List<Row> rows = new ArrayList<>();
    }
    static class Seed { List<Rider> riders; List<Type> types; List<Order> orders; }

    /** A refused call: status 400, msg is shown to the rider. */
    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    /** Resets the data to the seed; starts the server on 127.0.0.1:listenPort once per JVM. */
    public static synchronized void start(int listenPort) {
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            Seed seed = GSON.fromJson(in, Seed.class);
            long now = System.currentTimeMillis() / 1000;
            for (Order o : seed.orders) {
                if (o.status == 2) o.finish = now - o.finished_minutes_ago * 60;
            }
            synchronized (LOCK) {
                data = seed;
            }
            if (server != null) return;
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", listenPort), 0);
            port = s.getAddress().getPort();
            ThreadFactory daemons = r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            };
            s.setExecutor(Executors.newCachedThreadPool(daemons));
            s.createContext("/", BackendServer::serve);
            // The dispatcher thread inherits the daemon flag of the thread that starts the server.
            Thread starter = daemons.newThread(s::start);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stub, port " + listenPort, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Backend stub listening on http://127.0.0.1:" + port + "/");
        new CountDownLatch(1).await();
    }

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        Object reply = null;
        if (path.equals("/api/addr.html")) {
            reply = Map.of("time", System.currentTimeMillis());
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            type = "image/png";
        } else {
            Map<String, String> p = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
            }
            synchronized (LOCK) {
                try {
                    Object result = route(path.substring(1), p);
                    reply = result == NOT_FOUND ? result : obj("status", 200, "message", "成功", "data", result);
                } catch (RuntimeException e) { // a Fail, or a missing / malformed parameter
                    reply = obj("status", 400, "message", e instanceof Fail ? e.getMessage() : "参数错误",
                            "data", path.equals("/master/receiveOrder") ? false : null);
                }
            }
        }
        byte[] body = reply == null ? png(path) : GSON.toJson(reply).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(reply == NOT_FOUND ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Object route(String path, Map<String, String> p) {
        switch (path) {
            case "login": {
                Rider r = find(data.riders, x -> x.username.equals(p.get("username")) && x.password.equals(p.get("password")));
                if (r == null) throw new Fail("账号或密码错误");
                r.cid = p.getOrDefault("cid", r.cid);
                return obj("user_id", r.id, "nickname", r.nickname, "isoff", r.isoff, "head_pic", img(r.head));
            }
            case "master/isoff": {
                Rider r = rider(p);
                r.isoff = 1 - r.isoff;
                return r.isoff;
            }
            case "master/orderList": return orderList(rider(p).id, p);
            case "master/receiveOrder": {
                int id = rider(p).id;
                Order o = find(data.orders, x -> x.id.equals(p.get("order_id")) && x.status == 0);
                if (o == null) throw new Fail("订单已被接或不存在");
                o.status = 1;
                o.rider = id;
                return true;
            }
            case "master/getOrderNums": {
                int id = rider(p).id;
                return obj("orders_nums", data.orders.stream().filter(o -> o.status == 1 && o.rider == id).count());
            }
            case "order/turnOrder": {
                Order o = accepted(p);
                o.status = 0;
                o.rider = 0;
                return true;
            }
            case "edit/password": {
                Rider r = find(data.riders, x -> x.username.equals(p.get("username")));
                if (r == null || !r.password.equals(p.get("oldPassword"))) throw new Fail("原密码错误");
                r.password = p.get("newPassword");
                return true;
            }
            case "user/money": return obj("money", rider(p).money);
            case "order/datastatistical": {
                int id = rider(p).id;
                return obj("today_order_money", earned(id, since(1)), "total_order_money", earned(id, 0));
            }
            case "order/dataTimeData": {
                var sums = new TreeMap<Integer, BigDecimal[]>(); // type id -> {weight, money}
                for (Order o : finished(rider(p).id, since(Integer.parseInt(p.get("status"))))) {
                    for (Row r : o.rows) {
                        BigDecimal[] s = sums.computeIfAbsent(r.type_id, k -> new BigDecimal[]{ZERO, ZERO});
                        s[0] = s[0].add(r.weight);
                        s[1] = s[1].add(r.weight.multiply(r.price));
                    }
                }
                List<Object> list = new ArrayList<>();
                sums.forEach((id, s) -> list.add(obj("type_name", type(id).type_name, "realnum", money(s[0]),
                        "unit", type(id).unit, "total_money", money(s[1]))));
                return list;
            }
            case "master/typeList":
                rider(p);
                return data.types.stream().map(t -> obj("id", t.id, "type_name", t.type_name, "unit", t.unit)).toList();
            case "master/finishOrder": {
                Order o = accepted(p);
                Row[] rows = GSON.fromJson(p.get("goods"), Row[].class);
                if (rows == null || rows.length == 0) throw new Fail("请填写回收货品");
                for (Row r : rows) {
                    if (type(r.type_id) == null) throw new Fail("货品类型不存在");
                    if (r.weight.signum() <= 0 || r.price.signum() < 0)
                        throw new Fail("请填写正确的重量和单价");
                }
                o.rows = List.of(rows);
                o.status = 2;
                o.finish = System.currentTimeMillis() / 1000;
                return true;
            }
            default:
                return NOT_FOUND;
        }
    }

    static List<?> orderList(int riderId, Map<String, String> p) {
        int status = Integer.parseInt(p.get("status")), page = Math.max(1, Integer.parseInt(p.getOrDefault("page_no", "1")));
        boolean near = status == 0 && p.containsKey("longitude") && p.containsKey("latitude");
        double lat = near ? Double.parseDouble(p.get("latitude")) : 0, lon = near ? Double.parseDouble(p.get("longitude")) : 0;
        List<Order> mine = data.orders.stream().filter(o -> o.status == 1 && o.rider == riderId).toList();
        List<Order> list = switch (status) {
            case 0 -> data.orders.stream().filter(o -> o.status == 0)
                    .sorted(Comparator.comparingDouble(o -> near ? km(lat, lon, o) : 0)).toList();
            case 1 -> mine;
            case 2 -> finished(riderId, 0);
            case 9 -> Stream.concat(mine.stream(), finished(riderId, 0).stream()).toList();
            default -> throw new Fail("订单状态参数错误");
        };
        return list.stream().skip((page - 1L) * PAGE_SIZE).limit(PAGE_SIZE).map(o -> obj(
                "order_id", o.id, "status", o.status, "type_name", type(o.type).type_name, "amount", money(total(o.rows)),
                "go_time_info", o.go, "name", o.name, "phone", o.phone, "address", o.addr,
                "juli", near ? String.format(Locale.ROOT, "%.2f", km(lat, lon, o)) : "",
                "img_patch", o.imgs.isEmpty() ? "" : img(o.imgs.get(0)),
                "images", o.imgs.stream().map(BackendServer::img).toList(),
                "label_name", o.label, "order_note", o.note, "reclaim_name", o.reclaim,
                "created_at_info", o.created, "finish_time", o.finish)).toList();
    }

    /** The rider's orders finished at or after {@code from} (epoch seconds), newest first. */
    static List<Order> finished(int riderId, long from) {
        return data.orders.stream().filter(o -> o.status == 2 && o.rider == riderId && o.finish >= from)
                .sorted(Comparator.comparingLong((Order o) -> o.finish).reversed()).toList();
    }

    /** Epoch seconds at the start of: 1 today, 2 this week (Monday), 3 this month. */
    static long since(int period) {
        LocalDate d = LocalDate.now();
        if (period == 2) d = d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        else if (period == 3) d = d.withDayOfMonth(1);
        else if (period != 1) throw new Fail("统计时间参数错误");
        return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static Rider rider(Map<String, String> p) {
        int id = Integer.parseInt(p.get("user_id"));
        Rider r = find(data.riders, x -> x.id == id);
        if (r == null) throw new Fail("用户不存在，请重新登录");
        return r;
    }

    /** The order_id order if the calling rider accepted it and has not finished it. */
    static Order accepted(Map<String, String> p) {
        int id = rider(p).id;
        Order o = find(data.orders, x -> x.id.equals(p.get("order_id")) && x.status == 1 && x.rider == id);
        if (o == null) throw new Fail("该订单不是您已接的待完成订单");
        return o;
    }

    static String earned(int riderId, long from) {
        return money(finished(riderId, from).stream().map(o -> total(o.rows)).reduce(ZERO, BigDecimal::add));
    }

    static Type type(int id) { return find(data.types, t -> t.id == id); }

    static <T> T find(List<T> list, Predicate<T> test) { return list.stream().filter(test).findFirst().orElse(null); }

    static BigDecimal total(List<Row> rows) {
        return rows.stream().map(r -> r.weight.multiply(r.price)).reduce(ZERO, BigDecimal::add);
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String img(String name) { return "http://127.0.0.1:" + port + "/img/" + name + ".png"; }

    /** Haversine distance in km from (lat, lon) to the order. */
    static double km(double lat, double lon, Order o) {
        double a = Math.pow(Math.sin(Math.toRadians(o.lat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(o.lat)) * Math.pow(Math.sin(Math.toRadians(o.lon - lon) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A 64x64 single-colour PNG, the hue derived from the path so different names look different. */
    static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(path.hashCode(), 360) / 360f, 0.55f, 0.9f);
        for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
