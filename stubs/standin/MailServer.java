// A stand-in for the app's mail server, written for this project: a small working replacement that
// keeps its own data in memory and computes every answer from it.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Serves the API, user icons and system files on 127.0.0.1:80 and attachment downloads on
 * 127.0.0.1:8444. Users and mails are seeded at start; device codes are printed to the log
 * instead of being sent.
 */
public class MailServer {

    private static final String USAGE = "Usage: java standin.MailServer --account login:password[:userId] ... [--old-version X]\n"
            + "  --account      a sign-in for a seeded user (repeatable); without userId the n-th account\n"
            + "                 is user n (1 Б.Болд, 2 Д.Сараа, 3 Г.Батбаяр, ...)\n"
            + "  --old-version  sign-ins from app versions up to X get the error \"recommendUpgrade\"\n"
            + "Device codes are printed as \"device code for <to>: 123456\".";
    private static final String[] NAMES = {"Болд:bold", "Сараа:saraa", "Батбаяр:batbayar", "Оюунаа:oyunaa",
            "Ганбат:ganbat", "Нарантуяа:narantuya", "Энхжаргал:enkhjargal", "Төмөр:tumur", "Мөнхбат:munkhbat",
            "Сувд:suvd", "Ариунаа:ariunaa", "Баатар:baatar", "Дулмаа:dulmaa", "Эрдэнэ:erdene", "Цэцэг:tsetseg",
            "Хулан:khulan", "Тэмүүлэн:temuulen", "Золбоо:zolboo", "Номин:nomin", "Ууганбаяр:uuganbayar",
            "Алтан:altan", "Золзаяа:zolzaya", "Билгүүн:bilguun", "Мягмар:myagmar", "Анар:anar", "Гэрэл:gerel",
            "Отгон:otgon", "Чимэг:chimeg"};
    private static final String INITIALS = "БДГЦНЭОТСЖ";
    private static final String[] JOBS = {"Программист", "Төслийн менежер", "Нягтлан бодогч", "Дизайнер",
            "Систем шинжээч", "Борлуулалтын менежер"};
    private static final String[] DEPS = {"Хөгжүүлэлтийн хэлтэс", "Борлуулалтын хэлтэс", "Санхүүгийн хэлтэс"};
    private static final String[] ROLES = {"Ахлах мэргэжилтэн", "Мэргэжилтэн", "Хэлтсийн дарга"};
    private static final String[] STATUSES = {"Өнөөдөр сайхан өдөр байна!", "Шинэ төсөл эхэллээ",
            "Амралтаа хүлээж байна", "Кофе уумаар байна", "Ажил их байна"};
    private static final String[] SUBJECTS = {"Төслийн явцын тайлан", "Долоо хоногийн хурал", "Гэрээний төсөл",
            "Шинэ ажилтны танилцуулга", "Санхүүгийн тайлан", "Сургалтын зар", "Системийн шинэчлэл",
            "Борлуулалтын төлөвлөгөө", "Баярын арга хэмжээ", "Оффисын нүүлгэлт"};
    private static final String[] BODIES = {"Ирэх долоо хоногийн ажлын төлөвлөгөөг хавсралтаар илгээж байна.",
            "Маргааш 10 цагт хурлын танхимд уулзацгаая.", "Гэрээний төслийг хянаад саналаа өгнө үү.",
            "Тайлангаа баасан гараг хүртэл ирүүлнэ үү.", "Шинэ хувилбарыг туршилтын орчинд байршууллаа.",
            "Сургалтад хамрагдах хүмүүсийн нэрсийг бүртгэж байна."};
    private static final String[] FOLDERS = {"Төсөл", "Хурал", "Хувийн"};
    private static final String COMPANY = "Жишээ Технологи ХХК";
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList("auth", "token", "count",
            "mails", "star", "read", "delete", "move", "restore", "more", "like", "userInfo", "users", "groups", "send"));
    private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("MM-dd HH:mm");
    private static final DateTimeFormatter LONG = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom secure = new SecureRandom();
    private final Random rnd = new Random(7);
    private final String oldVersion;
    private final PrintStream log;
    private final List<User> users = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final List<Entry> entries = new ArrayList<>();
    private final List<Folder> folders = new ArrayList<>();
    private final Map<String, byte[]> statics = new HashMap<>();
    private final Map<String, Att> kept = new HashMap<>();
    private int lastId, lastMsgId, lastFolderId = 100;
    private HttpServer api, files;

    static class User {
        int id;
        String name, login, icon, app, dep, email, phone, role, mobile, mobile2, personal, status;
        Set<Integer> likes = new HashSet<>();
    }

    static class Account {
        String login, password, apiKey, token, code;
        User user;
        Set<String> devices = new HashSet<>();
        long codeUntil;
        int wrong;
    }

    static class Att {
        String name, msgId, path = "";
        byte[] bytes;
    }

    static class Msg {
        User sender;
        List<User> to = new ArrayList<>(), cc = new ArrayList<>(), bcc = new ArrayList<>();
        List<String> emails = new ArrayList<>(), ccEmails = new ArrayList<>(), bccEmails = new ArrayList<>();
        String subject, html, type;
        List<String[]> sys;
        List<Att> files = new ArrayList<>();
        LocalDateTime date;
        int mobile;
        Set<User> readBy = new HashSet<>();
    }

    /** One user's copy of a message in one box; its id is the mail id the app sees. */
    static class Entry {
        int id, group, isNew, star;
        User owner;
        Msg msg;
        String box;
        boolean deleted;
    }

    static class Folder {
        int id;
        User owner;
        String name;
    }

    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /**
     * Each account is {login, password} or {login, password, userId}; without a user id the n-th
     * account signs in as user n. oldVersion may be null.
     */
    public MailServer(List<String[]> accountList, String oldVersion, PrintStream log) {
        this.oldVersion = oldVersion;
        this.log = log;
        for (int i = 0; i < NAMES.length; i++) {
            addUser(i);
        }
        for (String[] a : accountList) {
            Account account = new Account();
            account.login = a[0];
            account.password = a[1];
            account.user = users.get((a.length > 2 ? Integer.parseInt(a[2]) : accounts.size() + 1) - 1);
            accounts.add(account);
        }
        for (Account account : accounts) {
            seed(account.user);
        }
        statics.put("/files/system/Тайлан 2026.pdf", pdf("Тайлан 2026"));
    }

    public static void main(String[] args) throws IOException {
        List<String[]> list = new ArrayList<>();
        String old = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--account")) {
                list.add(args[i + 1].split(":", 3));
            } else if (args[i].equals("--old-version")) {
                old = args[i + 1];
            }
        }
        if (list.isEmpty() || args.length % 2 != 0) {
            System.err.println(USAGE);
            System.exit(1);
        }
        MailServer server = new MailServer(list, old, System.out);
        server.start();
        for (Account a : server.accounts) {
            System.out.println("account " + a.login + " -> user " + a.user.id + " " + a.user.name);
        }
        System.out.println("listening on 127.0.0.1:80 and 127.0.0.1:8444");
    }

    public void start() throws IOException {
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        api.createContext("/", this::handleApi);
        api.start();
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 8444), 0);
        files.createContext("/", this::handleDownload);
        files.start();
    }

    public void stop() {
        api.stop(0);
        files.stop(0);
    }

    // ---- seed data ----

    private void addUser(int i) {
        User u = new User();
        String[] name = NAMES[i].split(":");
        u.id = i + 1;
        u.name = INITIALS.charAt(i % INITIALS.length()) + "." + name[0];
        u.login = name[1];
        u.icon = String.format("/files/icons/user-%02d.png", u.id);
        u.app = JOBS[i % JOBS.length];
        u.dep = DEPS[i % DEPS.length];
        u.email = u.login + "@company.example";
        u.phone = String.format("7011%04d", 1000 + u.id);
        u.role = i % 4 == 3 ? "" : ROLES[i % ROLES.length];
        u.mobile = String.format("9911%04d", u.id * 137 % 10000);
        u.mobile2 = String.format("8810%04d", u.id * 71 % 10000);
        u.personal = u.login + "@mail.example";
        u.status = STATUSES[i % STATUSES.length];
        for (int k = 1; k <= i % 5; k++) {
            u.likes.add((u.id + k * 3) % NAMES.length + 1);
        }
        users.add(u);
        statics.put(u.icon, png(48, 48, new Color(Color.HSBtoRGB(u.id * 0.13f % 1, 0.6f, 0.85f))));
    }

    /** Folders, inbox, system, sent and draft mails for one signed-in user. */
    private void seed(User u) {
        List<Folder> own = new ArrayList<>();
        for (String name : FOLDERS) {
            Folder f = new Folder();
            f.id = ++lastFolderId;
            f.owner = u;
            f.name = name;
            folders.add(f);
            own.add(f);
        }
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        for (int i = 0; i < 25; i++) {
            User from = pick(1, u).get(0);
            Msg m = msg(from, SUBJECTS[i % SUBJECTS.length], i, now.minusMinutes(i * 350L + rnd.nextInt(60)));
            m.to.add(u);
            if (i % 6 == 0) {
                List<User> others = pick(9, u, from);
                m.to.addAll(others.subList(0, 6));
                m.cc.addAll(others.subList(6, 8));
                m.bcc.add(others.get(8));
                m.emails.addAll(Arrays.asList("Бат <bat@client.example>", "partner@client.example"));
            } else if (i % 3 == 0) {
                m.to.addAll(pick(1, u, from));
            }
            if (i % 4 == 1) {
                m.files.add(keep("Тайлбар.txt", ("Тайлбар: " + m.subject + "\n").getBytes(StandardCharsets.UTF_8), false));
                m.files.add(keep("photo-" + i + ".png", png(120, 80, new Color(rnd.nextInt(0xFFFFFF))), true));
                if (i % 8 == 1) {
                    m.files.add(keep("Тайлан.pdf", pdf(m.subject), false));
                }
            }
            m.mobile = i % 7 == 3 ? 1 : 0;
            readSome(m);
            Entry e = deliver(m, u);
            e.isNew = i % 3 == 0 ? 1 : 0;
            if (e.isNew == 0) {
                m.readBy.add(u);
            } else {
                m.readBy.remove(u);
            }
            e.star = i == 2 || i == 9 ? 4 : i % 5 == 1 ? i / 5 % 3 + 1 : 0;
            e.group = i % 8 == 5 ? own.get(0).id : i == 14 || i == 22 ? own.get(1).id : 0;
        }
        String[] types = {"task", "meeting", "null", "task", "meeting"};
        for (int i = 0; i < types.length; i++) {
            Msg m = msg(pick(1, u).get(0), "", i, now.minusHours(i * 20L + 3));
            m.type = types[i];
            m.to.add(u);
            m.sys = system(m, i);
            m.subject = m.sys.get(0)[1];
            if (i == 2) {
                Att a = new Att();
                a.name = "Тайлан 2026.pdf";
                a.msgId = "0";
                a.path = "/files/system/Тайлан 2026.pdf";
                a.bytes = pdf("Тайлан 2026");
                m.files.add(a);
            }
            put(u, m, "system", i < 2 ? 1 : 0);
        }
        for (int i = 0; i < 6; i++) {
            Msg m = msg(u, SUBJECTS[(i + 3) % SUBJECTS.length], i + 1, now.minusMinutes(i * 900L + 30));
            m.to.addAll(pick(i % 2 + 1, u));
            if (i < 4) {
                if (i == 1) {
                    m.cc.addAll(pick(1, u));
                }
                readSome(m);
                deliver(m, u);
            } else {
                put(u, m, "draft", 0);
            }
        }
    }

    private Msg msg(User from, String subject, int i, LocalDateTime date) {
        Msg m = new Msg();
        m.sender = from;
        m.subject = subject;
        m.date = date;
        String body = "<p>Сайн байна уу?</p><p>" + BODIES[i % BODIES.length] + "</p><p>Хүндэтгэсэн,<br>" + from.name + "</p>";
        m.html = i % 2 == 0 ? "<div style=\"max-width: 600px;\">" + body + "</div>" : body;
        return m;
    }

    private List<String[]> system(Msg m, int i) {
        String day = m.date.plusDays(3).toLocalDate().toString();
        switch (m.type) {
            case "task":
                return Arrays.asList(new String[]{"Даалгавар", i == 0 ? "Тайлан бэлтгэх" : "Гэрээ хянах"},
                        new String[]{"Хариуцагч", m.to.get(0).name}, new String[]{"Өгсөн", m.sender.name},
                        new String[]{"Дуусах огноо", day}, new String[]{"Төлөв", "Хийгдэж буй"});
            case "meeting":
                return Arrays.asList(new String[]{"Хурал", i == 1 ? "Төслийн хурал" : "Удирдлагын хурал"},
                        new String[]{"Байршил", "Хурлын танхим 2"}, new String[]{"Огноо", day},
                        new String[]{"Цаг", "10:00"}, new String[]{"Зохион байгуулагч", m.sender.name});
            default:
                return Arrays.asList(new String[]{"Мэдэгдэл", "Системийн засвар"},
                        new String[]{"Агуулга", "Баасан гарагт 18:00-20:00 цагт систем ажиллахгүй."},
                        new String[]{"Илгээсэн", m.sender.name});
        }
    }

    private void readSome(Msg m) {
        receivers(m).stream().filter(r -> rnd.nextBoolean()).forEach(m.readBy::add);
    }

    private List<User> pick(int count, User... skip) {
        List<User> list = new ArrayList<>(users);
        list.removeAll(Arrays.asList(skip));
        Collections.shuffle(list, rnd);
        return new ArrayList<>(list.subList(0, count));
    }

    private Att keep(String name, byte[] bytes, boolean image) {
        Att a = new Att();
        a.name = name;
        a.bytes = bytes;
        a.msgId = String.format("msg-%06d", ++lastMsgId);
        kept.put(a.msgId, a);
        if (image) {
            a.path = "/files/mail/" + a.msgId + "/" + name;
            statics.put(a.path, bytes);
        }
        return a;
    }

    private Entry put(User owner, Msg m, String box, int isNew) {
        Entry e = new Entry();
        e.id = ++lastId;
        e.owner = owner;
        e.msg = m;
        e.box = box;
        e.isNew = isNew;
        entries.add(e);
        return e;
    }

    /** Puts the message in the sender's sent box and every receiver's inbox; returns u's copy. */
    private Entry deliver(Msg m, User u) {
        Entry mine = put(m.sender, m, "sent", 0);
        for (User r : receivers(m)) {
            Entry e = put(r, m, "inbox", m.readBy.contains(r) ? 0 : 1);
            mine = r == u ? e : mine;
        }
        return mine;
    }

    private static Set<User> receivers(Msg m) {
        Set<User> set = new LinkedHashSet<>(m.to);
        set.addAll(m.cc);
        set.addAll(m.bcc);
        return set;
    }

    private static byte[] png(int w, int h, Color color) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, (x + y) % 16 < 2 ? color.darker().getRGB() : color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] pdf(String title) {
        return ("%PDF-1.4\n% " + title + "\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    // ---- HTTP ----

    private synchronized void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (statics.containsKey(path)) {
            send(ex, 200, type(path), statics.get(path));
            return;
        }
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            q.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        JsonObject res;
        try {
            Object[] out = call(path.substring(1), q, ex.getRequestHeaders().getFirst("apiKey"), contentType, body);
            if (out == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            res = obj("error", false, "message", out[0], "responseData", out[1]);
        } catch (Fail f) {
            res = obj("error", true, "message", f.getMessage(), "responseData", null);
        }
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    /** GET /download on the file server: an attachment kept by msgId, for a signed-in user. */
    private synchronized void handleDownload(HttpExchange ex) throws IOException {
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        Att a = kept.get(q.get("msgId"));
        boolean allowed = accounts.stream().anyMatch(acc -> acc.apiKey != null && acc.apiKey.equals(q.get("apiKey"))
                && String.valueOf(acc.user.id).equals(q.get("userId")));
        if (!ex.getRequestURI().getPath().equals("/download") || a == null || !a.name.equals(q.get("name"))) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if (!allowed) {
            send(ex, 403, "text/plain", new byte[0]);
        } else {
            send(ex, 200, type(a.name), a.bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return ext.equals("png") ? "image/png" : ext.equals("pdf") ? "application/pdf"
                : ext.equals("txt") ? "text/plain; charset=UTF-8" : "application/octet-stream";
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int num(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    // ---- API ----

    /** Answers {message, responseData} for an API path, or null for an unknown path. */
    private Object[] call(String path, Map<String, String> q, String apiKey, String contentType, byte[] body) {
        if (!PATHS.contains(path)) {
            return null;
        }
        if (path.equals("auth") && "login".equals(q.get("task"))) {
            return login(q);
        }
        Account me = accounts.stream().filter(a -> a.apiKey != null && a.apiKey.equals(apiKey)).findFirst()
                .orElseThrow(() -> new Fail("Нэвтрэх эрх хүчингүй байна, дахин нэвтэрнэ үү"));
        switch (path) {
            case "auth":
                return auth(me, q);
            case "token":
                me.token = q.get("token");
                return new Object[]{"Амжилттай", null};
            case "count":
                return new Object[]{"", count(me.user)};
            case "mails":
                return new Object[]{"", mails(me.user, q)};
            case "star":
                mine(me.user, q.get("ids")).forEach(e -> e.star = num(q, "star"));
                return new Object[]{"Амжилттай тэмдэглэлээ", null};
            case "read":
                mine(me.user, q.get("ids")).forEach(e -> markRead(e, num(q, "isNew")));
                return new Object[]{"Амжилттай", null};
            case "delete":
                mine(me.user, q.get("ids")).forEach(e -> e.deleted = true);
                return new Object[]{"Амжилттай устгалаа", null};
            case "move":
                Folder f = folders.stream().filter(x -> x.owner == me.user && x.id == num(q, "groupId")).findFirst()
                        .orElseThrow(() -> new Fail("Хавтас олдсонгүй"));
                mine(me.user, q.get("ids")).forEach(e -> e.group = f.id);
                return new Object[]{"Амжилттай зөөлөө", null};
            case "restore":
                mine(me.user, q.get("ids")).forEach(e -> e.group = 0);
                return new Object[]{"Амжилттай сэргээлээ", null};
            case "more":
                return new Object[]{"", more(me.user, mine(me.user, q.get("id")).get(0))};
            case "like":
                return like(me.user, q);
            case "userInfo":
                return new Object[]{"", userInfo(me.user, user(num(q, "id")))};
            case "users":
                return new Object[]{"", users(num(q, "page"), q.getOrDefault("search", ""))};
            case "groups":
                return new Object[]{"", groups()};
            case "send":
                return send(me.user, contentType, body);
            default:
                return null;
        }
    }

    private Object[] login(Map<String, String> q) {
        Account a = accounts.stream().filter(x -> x.login.equals(q.get("userName")) && x.password.equals(q.get("password")))
                .findFirst().orElseThrow(() -> new Fail("Нэвтрэх нэр эсвэл нууц үг буруу байна"));
        checkVersion(q.get("appVersion"));
        a.apiKey = token();
        User u = a.user;
        return new Object[]{"Амжилттай нэвтэрлээ", obj("userName", u.name, "userId", u.id, "companyId", 1,
                "apiKey", a.apiKey, "accessToken", token(), "isConfirm", a.devices.contains(q.get("serial")) ? "0" : "1",
                "userIcon", u.icon, "app", u.app, "workMail", u.email, "mobile", u.mobile, "mobileOther", u.mobile2,
                "personalMail", u.personal, "mobileTxt1", u.mobile.substring(0, 4) + "****",
                "mobileTxt2", u.mobile2.substring(0, 4) + "****",
                "personalTxt", u.personal.substring(0, 2) + "****" + u.personal.substring(u.personal.indexOf('@')))};
    }

    private Object[] auth(Account me, Map<String, String> q) {
        switch (String.valueOf(q.get("task"))) {
            case "sendCode":
                String to = q.get("to");
                if (!Arrays.asList(me.user.mobile, me.user.mobile2, me.user.personal).contains(to)) {
                    return new Object[]{"", obj("isSuccess", "0")};
                }
                me.code = String.format("%06d", secure.nextInt(1_000_000));
                me.codeUntil = System.currentTimeMillis() + 5 * 60_000;
                me.wrong = 0;
                log.println("device code for " + to + ": " + me.code);
                return new Object[]{"Код илгээлээ", obj("isSuccess", "1")};
            case "checkCode":
                String available = me.code == null ? "0" : "1", count = "0", time = "0", success = "0";
                if (me.code != null && System.currentTimeMillis() > me.codeUntil) {
                    time = "1";
                    me.code = null;
                } else if (me.code != null && me.code.equals(q.get("code"))) {
                    success = "1";
                    me.code = null;
                } else if (me.code != null && ++me.wrong >= 3) {
                    count = "1";
                    me.code = null;
                }
                return new Object[]{"", obj("isAvaliableCode", available, "isExecutionCnt", count,
                        "isExecutionTime", time, "isSuccess", success)};
            case "saveSerial":
                checkVersion(q.get("appVersion"));
                me.devices.add(q.get("serial"));
                return new Object[]{"Төхөөрөмж хадгалагдлаа", obj("isSuccess", "1")};
            case "resetCode":
                me.code = null;
                me.wrong = 0;
                return new Object[]{"", obj("isSuccess", "1")};
            default:
                throw new Fail("Буруу хүсэлт");
        }
    }

    private void checkVersion(String version) {
        if (oldVersion != null && version != null && compareVersions(version, oldVersion) <= 0) {
            throw new Fail("recommendUpgrade");
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private String token() {
        byte[] b = new byte[16];
        secure.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private User user(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElseThrow(() -> new Fail("Хэрэглэгч олдсонгүй"));
    }

    private List<User> userList(String csv) {
        return csv == null || csv.trim().isEmpty() ? new ArrayList<>()
                : Arrays.stream(csv.split(",")).map(s -> user(Integer.parseInt(s.trim()))).collect(Collectors.toList());
    }

    /** The user's mails with the given comma-separated ids; an unknown id fails. */
    private List<Entry> mine(User u, String ids) {
        List<Entry> list = new ArrayList<>();
        for (String id : String.valueOf(ids).split(",")) {
            list.add(entries.stream().filter(e -> e.owner == u && !e.deleted && String.valueOf(e.id).equals(id.trim()))
                    .findFirst().orElseThrow(() -> new Fail("Захидал олдсонгүй")));
        }
        return list;
    }

    private void markRead(Entry e, int isNew) {
        e.isNew = isNew;
        if (isNew == 0 && receivers(e.msg).contains(e.owner)) {
            e.msg.readBy.add(e.owner);
        }
    }

    private JsonObject count(User u) {
        int[] c = new int[6];
        Map<Integer, int[]> byGroup = new HashMap<>();
        for (Entry e : entries) {
            if (e.owner != u || e.deleted) {
                continue;
            }
            if (e.group != 0) {
                int[] g = byGroup.computeIfAbsent(e.group, k -> new int[2]);
                g[0]++;
                g[1] += e.isNew;
            } else {
                int k = Arrays.asList("inbox", "system", "sent", "draft").indexOf(e.box);
                c[k]++;
                if (k < 2) {
                    c[4 + k] += e.isNew;
                }
            }
        }
        List<JsonObject> groups = new ArrayList<>();
        int groupTotal = 0, groupNew = 0;
        for (Folder f : folders) {
            if (f.owner == u) {
                int[] g = byGroup.getOrDefault(f.id, new int[2]);
                groupTotal += g[0];
                groupNew += g[1];
                groups.add(obj("groupId", f.id, "groupName", f.name, "groupCnt", g[0], "groupNewCnt", g[1]));
            }
        }
        JsonObject counter = obj("inCount", c[0], "newInCnt", c[4], "systemCount", c[1], "newSysCnt", c[5],
                "sentCount", c[2], "draftCount", c[3], "newMailCnt", c[4] + c[5] + groupNew,
                "Cnt", c[0] + c[1] + c[2] + c[3] + groupTotal);
        return obj("counter", counter, "groups", groups);
    }

    private JsonObject mails(User u, Map<String, String> q) {
        String box = q.getOrDefault("mailBox", "inbox"), search = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        int groupId = num(q, "groupId"), page = num(q, "page");
        List<Entry> list = entries.stream()
                .filter(e -> e.owner == u && !e.deleted && (box.equals("group") ? e.group == groupId : e.group == 0 && e.box.equals(box)))
                .filter(e -> search.isEmpty() || (e.msg.subject + " " + text(e.msg) + " " + e.msg.sender.name)
                        .toLowerCase(Locale.ROOT).contains(search))
                .sorted(Comparator.comparing((Entry e) -> e.star != 4).thenComparing(e -> e.msg.date, Comparator.reverseOrder())
                        .thenComparing(e -> -e.id))
                .collect(Collectors.toList());
        List<JsonObject> mails = list.stream().skip(page * 10L).limit(10).map(this::mailJson).collect(Collectors.toList());
        return obj("hasNext", (page + 1) * 10 < list.size(), "mails", mails);
    }

    private JsonObject mailJson(Entry e) {
        Msg m = e.msg;
        return obj("id", e.id, "isNew", e.isNew, "isViaMobile", m.mobile,
                "sender", userMail(m.sender, m.readBy.containsAll(receivers(m))), "attach", !m.files.isEmpty(),
                "date", m.date.format(SHORT), "unixDate", m.date.toLocalDate().toString(), "subject", m.subject,
                "letter", text(m),
                "class", e.box.equals("system") ? m.type : null, "isStarred", e.star);
    }

    /** The mail as plain text: line breaks kept, other tags dropped, entities decoded. */
    private static String text(Msg m) {
        return m.sys != null ? m.sys.stream().map(kv -> kv[1]).collect(Collectors.joining(", "))
                : m.html.replace("<br>", "\n").replaceAll("<[^>]*>", " ").replaceAll("[ \\t]+", " ").trim()
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    private JsonObject userMail(User u, boolean read) {
        return obj("id", u.id, "name", u.name, "icon", u.icon, "isRead", read);
    }

    private JsonObject userJson(User u) {
        return obj("id", u.id, "name", u.name, "icon", u.icon, "app", u.app, "email", u.email);
    }

    /** Users, then typed addresses as users with id 0 named by the address, as the picker holds them. */
    private List<JsonObject> simple(List<User> list, List<String> typed) {
        List<JsonObject> all = list.stream().map(u -> obj("id", u.id, "name", u.name)).collect(Collectors.toList());
        typed.forEach(s -> all.add(obj("id", 0, "name", s)));
        return all;
    }

    private JsonObject more(User u, Entry e) {
        markRead(e, 0);
        Msg m = e.msg;
        List<JsonObject> to = m.to.stream().map(r -> userMail(r, m.readBy.contains(r))).collect(Collectors.toList());
        List<JsonObject> receivers = new ArrayList<>(to);
        m.cc.forEach(r -> receivers.add(userMail(r, m.readBy.contains(r))));
        List<JsonObject> emails = m.emails.stream().map(s -> s.contains("<")
                ? obj("name", s.substring(0, s.indexOf('<')).trim(), "email", s.substring(s.indexOf('<') + 1, s.indexOf('>')))
                : obj("name", s.substring(0, s.indexOf('@')), "email", s)).collect(Collectors.toList());
        List<JsonObject> letter = m.sys == null ? Collections.singletonList(obj("key", "", "value", m.html))
                : m.sys.stream().map(kv -> obj("key", kv[0], "value", kv[1])).collect(Collectors.toList());
        List<JsonObject> files = m.files.stream().map(a -> obj("name", a.name, "size", size(a.bytes.length), "db", "mail",
                "msgId", a.msgId, "filePath", a.path)).collect(Collectors.toList());
        return obj("sender", userMail(m.sender, true), "subject", m.subject, "date", m.date.format(LONG), "users", to,
                "receivers", receivers, "emails", emails, "cc", simple(m.cc, m.ccEmails),
                "bcc", m.sender == u ? simple(m.bcc, m.bccEmails) : Collections.emptyList(), "letter", letter, "files", files);
    }

    private static String size(int bytes) {
        return bytes < 1024 ? bytes + " B" : (bytes + 1023) / 1024 + " KB";
    }

    private Object[] like(User me, Map<String, String> q) {
        User owner = users.stream().filter(u -> 500 + u.id == num(q, "statusId")).findFirst()
                .orElseThrow(() -> new Fail("Статус олдсонгүй"));
        if ("like".equals(q.get("task"))) {
            owner.likes.add(me.id);
            return new Object[]{"Таалагдлаа", null};
        }
        owner.likes.remove(me.id);
        return new Object[]{"Таалагдсанаа буцаалаа", null};
    }

    private JsonObject userInfo(User me, User u) {
        return obj("sysName", u.name, "appName", u.app, "depName", u.dep, "email", u.email, "phone", u.phone,
                "comName", COMPANY, "role", u.role, "like", obj("id", 500 + u.id, "plus", u.likes.size(),
                        "isLike", !u.likes.contains(me.id), "status", u.status));
    }

    private JsonObject users(int page, String search) {
        String s = search.toLowerCase(Locale.ROOT);
        List<User> list = users.stream()
                .filter(u -> u.name.toLowerCase(Locale.ROOT).contains(s) || u.email.toLowerCase(Locale.ROOT).contains(s))
                .sorted(Comparator.comparing(u -> u.name.substring(2))).collect(Collectors.toList());
        return obj("hasNext", s.isEmpty() && (page + 1) * 20 < list.size(),
                "users", list.stream().skip(page * 20L).limit(20).map(this::userJson).collect(Collectors.toList()));
    }

    private List<JsonObject> groups() {
        List<JsonObject> list = new ArrayList<>();
        for (String dep : DEPS) {
            List<JsonObject> members = users.stream().filter(u -> u.dep.equals(dep)).map(this::userJson).collect(Collectors.toList());
            list.add(obj("name", dep, "users", members, "userCount", members.size()));
        }
        return list;
    }

    // ---- send ----

    private Object[] send(User me, String contentType, byte[] body) {
        Map<String, String> f = new HashMap<>();
        List<Att> files = new ArrayList<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (int pos = s.indexOf(boundary); pos >= 0 && !s.startsWith("--", pos + boundary.length()); ) {
            int next = s.indexOf(boundary, pos + boundary.length());
            String part = s.substring(pos + boundary.length() + 2, next - 2);
            int split = part.indexOf("\r\n\r\n");
            String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            String file = attr(head, "filename");
            if (file != null) {
                files.add(keep(file, data, type(file).startsWith("image/")));
            } else {
                f.put(attr(head, "name"), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        Msg m = new Msg();
        m.sender = me;
        m.to = userList(f.get("users"));
        m.cc = userList(f.get("cc"));
        m.bcc = userList(f.get("bcc"));
        m.emails = addresses(f.get("emails"));
        m.ccEmails = addresses(f.get("ccEmails"));
        m.bccEmails = addresses(f.get("bccEmails"));
        if (receivers(m).isEmpty() && m.emails.isEmpty()) {
            throw new Fail("Хүлээн авагч сонгоно уу");
        }
        m.subject = f.getOrDefault("subject", "");
        // The app sends plain text; it is kept as HTML that reads the same.
        m.html = f.getOrDefault("letter", "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        m.date = LocalDateTime.now().withSecond(0).withNano(0);
        m.mobile = 1;
        if ("forward".equals(f.get("sentType"))) {
            m.files.addAll(mine(me, f.get("mailId")).get(0).msg.files);
        }
        m.files.addAll(files);
        deliver(m, me);
        return new Object[]{"Захидал амжилттай илгээгдлээ", null};
    }

    private static List<String> addresses(String csv) {
        List<String> list = new ArrayList<>();
        for (String email : (csv == null ? "" : csv).split(",")) {
            if (!email.trim().isEmpty()) {
                list.add(email.trim());
            }
        }
        return list;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
