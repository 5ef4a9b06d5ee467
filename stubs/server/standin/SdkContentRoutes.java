// Stand-in server routes for the embedded SDK's content side: the book catalogue and each family's bookshelf,
// favourites, DIY books and reading records with the reports computed from them; parents' recordings of books and
// their comments; invitations and rewards; addresses, medals and reading goals; alarms, collected messages, pushes,
// robot status; the bookshelf-sharing square and classes; feedback and reports; robot app versions and logs; and
// the look-ups and uploads that the SDK sends outside its JSON API (book search by picture, ISBN, file storage).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToIntFunction;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static standin.SdkRoutes.expired;
import static standin.SdkRoutes.num;
import static standin.SdkRoutes.str;
import static standin.StandInServer.Call;
import static standin.StandInServer.Reply;
import static standin.StandInServer.sdkFail;
import static standin.StandInServer.sdkOk;

public class SdkContentRoutes {
    /** The date of the baby reading plans now served. */
    public static final long PLAN_TIME = 1546272000000L;
    static final String ACCESS_KEY = "standin", SECRET_KEY = "standin-secret-key";
    static final String[][] CATALOGUE = {
            // name, series, author, main tag, sub tag, age
            {"小熊过河", "小熊成长", "林晓", "情绪", "勇敢", "3-4"},
            {"小熊搬家", "小熊成长", "林晓", "生活", "习惯", "3-4"},
            {"月亮船", "", "王森", "睡前", "想象", "2-3"},
            {"彩虹鱼", "", "陈雨", "情绪", "分享", "3-4"},
            {"数星星", "", "王森", "科普", "数学", "4-5"},
            {"会飞的伞", "", "陈雨", "想象", "冒险", "4-5"},
            {"蚂蚁运粮", "", "李青", "科普", "自然", "5-6"},
            {"我不怕黑", "", "林晓", "情绪", "勇敢", "2-3"}};
    public static SdkContentRoutes last;

    interface Act {
        Reply run(Call c, JsonObject d, Who w) throws Exception;
    }

    /** The caller: its account (null for a robot), and the family (robot) the SDK's ids name when it belongs there. */
    static class Who {
        JsonObject user, robot, fam;
        boolean known;
    }

    final StandInServer server;
    final State s;
    final String base;
    /** The catalogue by book id: {id, bookid, name, isbn, series, author, maintag, subtag, tags, age, image, url, ...}. */
    public final Map<Integer, JsonObject> books = new LinkedHashMap<>();
    /**
     * Each family's content by robot id: "shelf" [{bookid, status 1 or 2 (DIY), time}], "diy" books, "collbooks",
     * "reads" (reading records the robot uploads), "listens", "plays", "alarms", "pushes", "current" {bookid: audioid},
     * "goal", "clockswitch", "starttime", "endtime", and the robot's last reported "eletricqnty", "wifiname", "wifistatus", "status".
     */
    public final Map<String, JsonObject> families = new ConcurrentHashMap<>();
    /** Each account's own by user id: "addresses", "code", "invitees", "orders", "follows". */
    public final Map<Long, JsonObject> accounts = new ConcurrentHashMap<>();
    /** Parents' recordings of books, shares on the square, reports, feedback, books asked for, logs. */
    public final JsonArray audios = new JsonArray(), shares = new JsonArray(), reports = new JsonArray(),
            feedback = new JsonArray(), unsupported = new JsonArray(), logs = new JsonArray();
    /** Classes by the code that joins them: {classid, name, image, groupid, desc, members}. */
    public final Map<String, JsonObject> classes = new ConcurrentHashMap<>();
    /** Served files by name under /files/ (book files and uploads). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The robot app's newest build {version, versioncode, updatenote, downloadlink, force}. */
    public final JsonObject robotApp = new JsonObject();
    final Map<String, Act> ec = new ConcurrentHashMap<>();

    SdkContentRoutes(StandInServer server) {
        this.server = server;
        this.s = server.state;
        this.base = server.base();
    }

    static SdkRoutes acc() {
        return SdkRoutes.last;
    }

    static void register(StandInServer server) {
        SdkContentRoutes r = last = new SdkContentRoutes(server);
        r.catalogue();
        r.shelf();
        r.reports();
        r.audio();
        r.family();
        r.square();
        r.system();
        r.outside();
    }

    // ---- catalogue and files ---------------------------------------------------------------------------------

    void catalogue() {
        Random random = new Random(17);
        for (int i = 0; i < CATALOGUE.length; i++) {
            String[] b = CATALOGUE[i];
            int id = 101 + i;
            JsonObject book = obj("id", id, "bookid", id, "name", b[0], "isbn", "9787500000" + id, "series", b[1], "author", b[2],
                    "maintag", b[3], "subtag", b[4], "tags", b[3] + "," + b[4], "age", b[5], "agelevel", b[5], "press", "少儿出版社",
                    "briefintro", b[0] + "的故事", "image", file("cover" + id + ".jpg", bytes(random, 2048)),
                    "url", base + "/files/book" + id + ".etcb", "version", 1, "contenttype", 0, "totalpage", 2, "isnew", i < 2 ? 1 : 0,
                    "status", 1, "score", "4.5");
            server.route("/result/cover" + id + ".jpg", c -> StandInServer.bytes(files.get("cover" + id + ".jpg"), "application/octet-stream"));
            JsonArray pages = new JsonArray();
            for (int p = 1; p <= 2; p++) {
                pages.add(obj("page", p, "pic", base + "/files/cover" + id + ".jpg", "text", b[0] + p,
                        "audio", file("book" + id + "_" + p + ".mp3", bytes(random, 4096))));
            }
            files.put("book" + id + ".etcb", obj("title", b[0], "version", 1, "pageInfo", pages,
                    "feature_file_path", file("book" + id + ".fea", bytes(random, 1024)),
                    "feature_mapping_path", file("book" + id + ".fead", bytes(random, 256))).toString().getBytes(StandardCharsets.UTF_8));
            serve("book" + id + ".etcb");
            books.put(id, book);
        }
        file("fm.fea", bytes(random, 4096));
        file("fm.fead", bytes(random, 512));
        file("robot.apk", bytes(random, 8192));
        robotApp.addProperty("version", "2.0.0");
        robotApp.addProperty("versioncode", 200);
        robotApp.addProperty("updatenote", "修复已知问题");
        robotApp.addProperty("downloadlink", base + "/files/robot.apk");
        robotApp.addProperty("force", false);
    }

    static byte[] bytes(Random random, int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        return bytes;
    }

    /** Serves the bytes under /files/name and answers their URL. */
    String file(String name, byte[] bytes) {
        files.put(name, bytes);
        serve(name);
        return base + "/files/" + name;
    }

    void serve(String name) {
        server.route("/files/" + name, c -> StandInServer.bytes(files.get(name), "application/octet-stream"));
    }

    /** A book of the catalogue or one of the family's DIY books, or null. */
    JsonObject book(JsonObject fam, long id) {
        JsonObject book = books.get((int) id);
        return book == null && fam != null ? find(arr(fam, "diy"), "bookid", id) : book;
    }

    // ---- bookshelf, favourites, DIY books, discovery -----------------------------------------------------------

    void shelf() {
        on("mybook", family((c, d, w) -> {
            int status = d.has("status") && !d.get("status").isJsonNull() ? i(d, "status") : 1;
            JsonArray list = new JsonArray();
            for (JsonObject e : list(arr(w.fam, "shelf"))) {
                if (i(e, "status") == status) {
                    list.add(shelfBook(w.fam, e));
                }
            }
            return sdkOk(obj("booklist", page(list, d), "booknum", list.size(), "feature", obj("fea", base + "/files/fm.fea",
                    "fead", base + "/files/fm.fead", "feahash", md5(files.get("fm.fea")), "feadhash", md5(files.get("fm.fead")), "version", 1)));
        }));
        on("mybookfromtag", family((c, d, w) -> {
            List<String> tags = Arrays.asList(String.valueOf(str(d, "tags")).split(","));
            JsonArray list = new JsonArray();
            for (JsonObject e : list(arr(w.fam, "shelf"))) {
                JsonObject book = book(w.fam, num(e, "bookid"));
                if (tags.stream().anyMatch(t -> !t.isEmpty() && String.valueOf(str(book, "tags")).contains(t))) {
                    list.add(shelfBook(w.fam, e));
                }
            }
            return sdkOk(obj("booklist", page(list, d), "booknum", list.size()));
        }));
        on("bookdetail", family((c, d, w) -> {
            JsonObject book = book(w.fam, num(d, "bookid"));
            if (book == null) {
                return sdkFail("1002", "绘本不存在");
            }
            JsonObject detail = book.deepCopy();
            JsonArray sounds = new JsonArray(), same = new JsonArray();
            for (JsonObject a : list(audios)) {
                if (num(a, "bookid") == num(book, "bookid") && i(a, "status") == 1) {
                    sounds.add(obj("audioid", a.get("audioid"), "author", a.get("author"), "time", a.get("time"), "url", a.get("url"),
                            "likes", arr(a, "likes").size(), "islike", liked(a, w) ? 1 : 0, "playtimes", a.get("playtimes"),
                            "status", 1, "current", a.get("audioid").equals(arr2(w.fam, "current").get(book.get("bookid").getAsString())) ? 1 : 0));
                }
            }
            for (JsonObject other : books.values()) {
                if (other != book && str(other, "author").equals(str(book, "author"))) {
                    same.add(other);
                }
            }
            detail.add("audio", sounds);
            detail.add("authorbooks", same);
            detail.add("recommend", recommend(w.fam, 3));
            detail.addProperty("hot", reads(null).stream().filter(x -> num(x, "bookid") == num(book, "bookid")).count());
            detail.addProperty("iscollected", has(arr(w.fam, "collbooks"), book.get("bookid")));
            detail.add("bookpreview", new JsonArray());
            return sdkOk(detail);
        }));
        on("addmybook", family((c, d, w) -> addBook(w.fam, num(d, "bookid")) ? sdkOk(null) : sdkFail("1002", "绘本不存在")));
        on("add2mybook", family((c, d, w) -> {
            JsonArray list = items(d, "booklist");
            if (list.size() == 0) {
                return sdkFail("1001", "请选择要添加的绘本");
            }
            for (JsonObject e : list(list)) {
                if (books.get(i(e, "bookid")) == null) {
                    return sdkFail("1002", "绘本不存在");
                }
            }
            list(list).forEach(e -> addBook(w.fam, num(e, "bookid")));
            return sdkOk(null);
        }));
        on("delmybook", family((c, d, w) -> {
            JsonArray list = items(d, "booklist");
            for (JsonObject e : list(list)) {
                remove(arr(w.fam, "shelf"), x -> str(x, "bookid").equals(str(e, "bookid")));
            }
            return list.size() == 0 ? sdkFail("1001", "请选择要删除的绘本") : sdkOk(new JsonObject());
        }));
        on("serialbooks", family((c, d, w) -> {
            JsonObject book = book(w.fam, num(d, "bookid"));
            String author = str(d, "author");
            String series = book == null ? "" : str(book, "series");
            JsonArray list = new JsonArray();
            for (JsonObject b : books.values()) {
                if (series.isEmpty() ? b.get("author").getAsString().equals(author) : series.equals(str(b, "series"))) {
                    list.add(b);
                }
            }
            if (list.size() == 0) {
                return sdkFail("1002", "没有找到这套绘本");
            }
            return sdkOk(obj("name", series.isEmpty() ? author : series, "booklist", list, "briefintro", (series.isEmpty() ? author : series) + "的绘本",
                    "iscollected", book != null && has(arr(w.fam, "collbooks"), book.get("bookid"))));
        }));
        on("getactivity", family((c, d, w) -> {
            if (num(d, "id") != 1) {
                return sdkFail("1002", "活动不存在");
            }
            JsonArray list = new JsonArray();
            books.values().stream().filter(b -> str(b, "maintag").equals("情绪")).forEach(list::add);
            return sdkOk(obj("name", "勇敢月", "briefintro", "读勇敢的故事", "image", base + "/files/cover101.jpg",
                    "audio", base + "/files/book101_1.mp3", "duration", 60000, "booklist", list));
        }));
        on("gettags", family((c, d, w) -> {
            Map<String, JsonArray> tags = new LinkedHashMap<>();
            JsonArray questions = new JsonArray(), list = new JsonArray();
            for (JsonObject b : books.values()) {
                JsonArray sub = tags.computeIfAbsent(str(b, "maintag"), k -> new JsonArray());
                if (!sub.contains(b.get("subtag"))) {
                    sub.add(b.get("subtag"));
                    questions.add(obj("subtag", b.get("subtag"), "question", "宝宝" + str(b, "subtag") + "吗？"));
                }
            }
            tags.forEach((k, v) -> list.add(obj("maintag", k, "subtag", v)));
            return sdkOk(obj("tags", list, "questions", questions, "activity", json(new JsonObject[]{obj("id", 1, "image", base + "/files/cover101.jpg")})));
        }));
        on("mycollbooks", family((c, d, w) -> {
            JsonArray list = new JsonArray();
            arr(w.fam, "collbooks").forEach(e -> list.add(book(w.fam, e.getAsLong())));
            return sdkOk(obj("booklist", page(list, d)));
        }));
        on("addcollbook", family((c, d, w) -> {
            if (book(w.fam, num(d, "bookid")) == null) {
                return sdkFail("1002", "绘本不存在");
            }
            if (!has(arr(w.fam, "collbooks"), d.get("bookid"))) {
                arr(w.fam, "collbooks").add(d.get("bookid").getAsInt());
            }
            return sdkOk(null);
        }));
        on("delcollbook", family((c, d, w) -> arr(w.fam, "collbooks").remove(json(i(d, "bookid"))) ? sdkOk(null) : sdkFail("1002", "没有收藏这本绘本")));
        on("recommend", family((c, d, w) -> sdkOk(obj("booklist", page(recommend(w.fam, books.size()), d)))));
        on("querybook", family((c, d, w) -> {
            String name = str(d, "name"), main = str(d, "maintag"), sub = str(d, "subtag"), age = str(d, "age");
            JsonArray list = new JsonArray();
            for (JsonObject b : books.values()) {
                if ((main == null || main.equals(str(b, "maintag"))) && (sub == null || sub.equals(str(b, "subtag")))
                        && (age == null || age.equals(str(b, "age"))) && (name == null || str(b, "name").matches(".*" + name.replace("*", ".*") + ".*"))) {
                    list.add(b);
                }
            }
            return sdkOk(obj("booklist", page(list, d)));
        }));
        on("querybookbyname", family((c, d, w) -> {
            String name = String.valueOf(str(d, "name")).trim();
            if (name.isEmpty()) {
                return sdkFail("1001", "请输入书名");
            }
            boolean match = d.has("match") && d.get("match").getAsBoolean();
            JsonArray list = new JsonArray();
            for (JsonObject b : books.values()) {
                if (match ? str(b, "name").equals(name) : str(b, "name").contains(name)) {
                    JsonObject found = b.deepCopy();
                    JsonElement current = arr2(w.fam, "current").get(b.get("bookid").getAsString());
                    found.addProperty("isrecord", current == null ? 0 : 1);
                    found.addProperty("audioid", current == null ? 0 : current.getAsInt());
                    list.add(found);
                }
            }
            return sdkOk(obj("booklist", list));
        }));
        on("scratchlist", family((c, d, w) -> {
            JsonArray list = new JsonArray();
            int day = 1;
            for (JsonObject b : books.values()) {
                list.add(obj("id", b.get("bookid"), "name", b.get("name"), "url", base + "/files/book" + b.get("bookid") + "_1.mp3", "duration", 60000,
                        "detail", b.get("briefintro"), "day", "第" + day++ + "天"));
            }
            return sdkOk(obj("image", base + "/files/cover101.jpg", "briefintro", "每天听一个故事", "audiolist", page(list, d)));
        }));
        on("mybooklist", family((c, d, w) -> {
            JsonArray list = new JsonArray();
            list(arr(w.fam, "shelf")).forEach(e -> list.add(book(w.fam, num(e, "bookid"))));
            List<JsonObject> reads = reads(w.fam);
            return sdkOk(obj("name", w.robot.get("babyName"), "readbooks", distinctBooks(reads), "readtimes", reads.size(), "booklist", list));
        }));
        on("addrecordbook", family((c, d, w) -> {
            String name = str(d, "name");
            if (name == null || name.trim().isEmpty()) {
                return sdkFail("1001", "请填写绘本名称");
            }
            long id = s.newId();
            JsonArray pages = new JsonArray();
            JsonArray images = items(d, "images");
            for (int p = 0; p < images.size(); p++) {
                pages.add(obj("page", p + 1, "pic", str(images.get(p).getAsJsonObject(), "cropimage")));
            }
            files.put("diy" + id + ".etcb", obj("title", name, "version", 1, "pageInfo", pages).toString().getBytes(StandardCharsets.UTF_8));
            serve("diy" + id + ".etcb");
            JsonObject book = obj("id", id, "bookid", id, "name", name, "isbn", str(d, "isbn"), "author", str(d, "author"),
                    "image", str(d, "image"), "briefintro", str(d, "briefintro"), "tags", str(d, "tags"), "status", 1,
                    "url", base + "/files/diy" + id + ".etcb", "version", 1, "totalpage", images.size());
            arr(w.fam, "diy").add(book);
            arr(w.fam, "shelf").add(obj("bookid", id, "status", 2, "time", System.currentTimeMillis()));
            return sdkOk(obj("bookid", id));
        }));
        on("deleterecordtbook", family((c, d, w) -> {
            long id = num(d, "bookid");
            if (!remove(arr(w.fam, "diy"), x -> num(x, "bookid") == id)) {
                return sdkFail("1002", "绘本不存在");
            }
            remove(arr(w.fam, "shelf"), x -> num(x, "bookid") == id);
            return sdkOk(null);
        }));
        on("babyplan", family((c, d, w) -> {
            JsonArray months = new JsonArray();
            for (int age = 2; age <= 6; age++) {
                for (int month = 1; month <= 2; month++) {
                    JsonArray list = new JsonArray();
                    for (JsonObject b : books.values()) {
                        if (str(b, "age").startsWith(String.valueOf(age))) {
                            list.add(obj("name", b.get("name"), "bookid", b.get("bookid"), "image", b.get("image"),
                                    "isadd", onShelf(w.fam, num(b, "bookid")), "readtimes", readsOf(w.fam, num(b, "bookid"))));
                        }
                    }
                    months.add(obj("age", age, "month", month, "image", base + "/files/cover" + (101 + (age + month) % books.size()) + ".jpg", "booklist", list));
                }
            }
            return sdkOk(obj("time", PLAN_TIME, "months", months));
        }));
    }

    boolean addBook(JsonObject fam, long id) {
        if (books.get((int) id) == null) {
            return false;
        }
        if (!onShelf(fam, id)) {
            arr(fam, "shelf").add(obj("bookid", id, "status", 1, "time", System.currentTimeMillis()));
        }
        return true;
    }

    boolean onShelf(JsonObject fam, long id) {
        return list(arr(fam, "shelf")).stream().anyMatch(e -> num(e, "bookid") == id);
    }

    /** MyBookResult.Book of a shelf entry: the book, with the family's chosen recording and its reading so far. */
    JsonObject shelfBook(JsonObject fam, JsonObject entry) {
        JsonObject book = book(fam, num(entry, "bookid")).deepCopy();
        JsonElement current = arr2(fam, "current").get(book.get("bookid").getAsString());
        JsonArray audiolist = new JsonArray();
        for (JsonObject a : list(audios)) {
            if (current != null && a.get("audioid").equals(current)) {
                audiolist.add(obj("id", a.get("audioid"), "url", a.get("url"), "image", a.get("image")));
            }
        }
        book.add("audiolist", audiolist);
        book.addProperty("readtimes", readsOf(fam, num(book, "bookid")));
        book.addProperty("readpage", reads(fam).stream().filter(x -> num(x, "bookid") == num(book, "bookid")).mapToInt(x -> i(x, "readpage")).max().orElse(0));
        return book;
    }

    /** Books of the catalogue the family has neither on its shelf nor read, of the subjects it reads most first. */
    JsonArray recommend(JsonObject fam, int max) {
        List<String> liked = new ArrayList<>(subjects(fam).keySet());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : books.values()) {
            if (!onShelf(fam, num(b, "bookid")) && readsOf(fam, num(b, "bookid")) == 0) {
                list.add(b);
            }
        }
        list.sort((a, b) -> Boolean.compare(liked.contains(str(b, "maintag")), liked.contains(str(a, "maintag"))));
        JsonArray out = new JsonArray();
        list.stream().limit(max).forEach(out::add);
        return out;
    }

    // ---- reading records and reports -------------------------------------------------------------------------

    /** Records a reading of the book as the robot uploads it (uploadreaddata): the seconds read, at that time. */
    public synchronized void read(JsonObject robot, long bookid, int seconds, long time) {
        JsonObject book = book(fam(robot), bookid);
        arr(fam(robot), "reads").add(obj("bookid", bookid, "name", book == null ? "" : str(book, "name"), "readtime", time,
                "readduration", seconds, "readpage", 2, "totalpage", 2));
    }

    void reports() {
        on("uploadreaddata", family((c, d, w) -> {
            if (book(w.fam, num(d, "bookid")) == null) {
                return sdkFail("1002", "绘本不存在");
            }
            JsonObject r = d.deepCopy();
            r.remove("token");
            if (!r.has("readtime") || r.get("readtime").isJsonNull()) {
                r.addProperty("readtime", System.currentTimeMillis());
            }
            arr(w.fam, "reads").add(r);
            return sdkOk(null);
        }));
        on("uploadlistendata", family((c, d, w) -> {
            JsonArray datas = items(d, "datas");
            for (JsonObject e : list(datas)) {
                if (str(e, "name") == null || num(e, "duration") < 0) {
                    return sdkFail("1001", "收听记录不完整");
                }
            }
            arr(w.fam, "listens").addAll(datas);
            return datas.size() == 0 ? sdkFail("1001", "没有收听记录") : sdkOk(null);
        }));
        on("uploadtingdata", family((c, d, w) -> {
            if (str(d, "name") == null) {
                return sdkFail("1001", "缺少故事名称");
            }
            arr(w.fam, "plays").add(obj("name", d.get("name"), "categoryid", d.get("categoryid"), "duration", d.get("duration"), "readtime", d.get("readtime")));
            return sdkOk(null);
        }));
        on("homepage", family((c, d, w) -> {
            List<JsonObject> reads = reads(w.fam);
            JsonArray days = new JsonArray();
            for (int i = 6; i >= 0; i--) {
                LocalDate day = LocalDate.now().minusDays(i);
                days.add(reads.stream().anyMatch(x -> day(x).equals(day)) ? 1 : 0);
            }
            JsonArray notes = new JsonArray();
            notes.add(obj("note", days.get(6).getAsInt() == 1 ? "今天读过书啦" : "今天还没有读书哦"));
            return sdkOk(obj("readbooks", distinctBooks(reads), "readrecords", days, "booklist", page(bookRows(w.fam, reads), obj("pagesize", 5)),
                    "recommend", recommend(w.fam, 3), "notes", notes));
        }));
        on("readreport", family((c, d, w) -> {
            List<JsonObject> reads = reads(w.fam), today = new ArrayList<>();
            reads.stream().filter(x -> day(x).equals(LocalDate.now())).forEach(today::add);
            JsonArray subjects = new JsonArray();
            subjects(w.fam).forEach((k, v) -> subjects.add(obj("subject", k, "times", v)));
            int days = readDays(reads);
            return sdkOk(obj("todayread", obj("readduration", duration(today), "readbooks", distinctBooks(today)),
                    "totalread", obj("readdays", days, "readduration", duration(reads), "readbooks", distinctBooks(reads), "readtimes", reads.size()),
                    "readrecord", page(bookRows(w.fam, reads), d), "habitindex", habit(reads), "habitrank", rank(w.fam, f -> habit(reads(f))),
                    "readrank", rank(w.fam, f -> reads(f).size()), "readfreq", reads.isEmpty() ? 0 : (double) reads.size() / days,
                    "bookutilityratio", arr(w.fam, "shelf").size() == 0 ? 0 : (double) list(arr(w.fam, "shelf")).stream()
                            .filter(e -> readsOf(w.fam, num(e, "bookid")) > 0).count() / arr(w.fam, "shelf").size(),
                    "name", w.robot.get("babyName"), "likesubject", subjects, "recommend", recommend(w.fam, 3), "appendbooks", appended(w.fam, null)));
        }));
        on("monthreadrecord", family((c, d, w) -> {
            int year = i(d, "year");
            if (year < 2000 || year > LocalDate.now().getYear()) {
                return sdkFail("1001", "年份不正确");
            }
            JsonObject goal = w.fam.getAsJsonObject("goal");
            JsonArray months = new JsonArray(), reach = new JsonArray(), added = appended(w.fam, String.valueOf(year));
            List<JsonObject> ofYear = new ArrayList<>();
            for (int m = 1; m <= 12; m++) {
                int month = m;
                List<JsonObject> reads = new ArrayList<>();
                reads(w.fam).stream().filter(x -> day(x).getYear() == year && day(x).getMonthValue() == month).forEach(reads::add);
                ofYear.addAll(reads);
                String key = String.format("%d-%02d", year, m);
                int append = list(added).stream().filter(x -> str(x, "month").equals(key)).mapToInt(x -> i(x, "appendnum")).sum();
                if (reads.isEmpty() && append == 0) {
                    continue;
                }
                JsonArray days = new JsonArray();
                reads.stream().map(SdkContentRoutes::day).distinct().sorted().forEach(day -> days.add(obj("day", day.toString(), "isreach", reached(w.fam, day))));
                int reachdays = (int) list(days).stream().filter(x -> x.get("isreach").getAsBoolean()).count();
                months.add(obj("month", key, "readdays", days.size(), "reachdays", reachdays, "booknum", distinctBooks(reads), "readtimes", reads.size(),
                        "readfreq", days.size() == 0 ? 0 : (double) reads.size() / days.size(), "overxprop", 0, "appendnum", append,
                        "readduration", duration(reads), "days", days));
                reach.add(obj("month", m, "isreach", reachdays >= i(goal, "readdays")));
            }
            return sdkOk(obj("readbooks", distinctBooks(ofYear), "months", months, "reachmonth", reach));
        }));
        on("readrecord", family((c, d, w) -> {
            long start = num(d, "starttime"), end = num(d, "endtime");
            if (start > end) {
                return sdkFail("1001", "开始时间不能晚于结束时间");
            }
            List<JsonObject> reads = new ArrayList<>();
            reads(w.fam).stream().filter(x -> num(x, "readtime") >= start && num(x, "readtime") <= end).forEach(reads::add);
            return sdkOk(obj("readrecord", page(bookRows(w.fam, reads), d)));
        }));
        on("habitreport", family((c, d, w) -> {
            List<JsonObject> reads = reads(w.fam);
            long first = list(arr(w.fam, "shelf")).stream().mapToLong(e -> num(e, "time")).min().orElse(System.currentTimeMillis());
            return sdkOk(obj("booknum", arr(w.fam, "shelf").size(), "readdays", readDays(reads),
                    "readoverxnum", reads.stream().map(x -> x.get("bookid")).distinct().filter(b -> readsOf(w.fam, b.getAsLong()) >= 3).count(),
                    "owndays", ChronoUnit.DAYS.between(day(first), LocalDate.now()) + 1,
                    "attentionindex", reads.isEmpty() ? 0 : Math.min(100, duration(reads) / reads.size() / 6)));
        }));
        on("appendbookreport", family((c, d, w) -> {
            String year = str(d, "year");
            if (year == null || !year.matches("\\d{4}")) {
                return sdkFail("1001", "年份不正确");
            }
            JsonArray months = appended(w.fam, year);
            return sdkOk(obj("appendnum", list(months).stream().mapToInt(x -> i(x, "appendnum")).sum(), "appendbooks", months));
        }));
        on("readrecord2", family((c, d, w) -> {
            Map<LocalDate, List<JsonObject>> weeks = new TreeMap<>();
            for (JsonObject x : reads(w.fam)) {
                weeks.computeIfAbsent(day(x).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), k -> new ArrayList<>()).add(x);
            }
            JsonArray list = new JsonArray();
            weeks.forEach((week, reads) -> {
                JsonArray pie = new JsonArray();
                reads.stream().map(x -> num(x, "bookid")).distinct().forEach(id -> pie.add(obj("bookid", id, "bookcode", str(book(w.fam, id), "isbn"),
                        "name", str(book(w.fam, id), "name"), "readduration", duration(reads.stream().filter(x -> num(x, "bookid") == id).collect(java.util.stream.Collectors.toList())))));
                list.add(obj("week", week.toString(), "readduration", duration(reads), "readtimes", reads.size(), "books", pie));
            });
            return sdkOk(page(list, d));
        }));
        on("bookanalyse", family((c, d, w) -> {
            List<JsonObject> reads = reads(w.fam);
            JsonArray list = new JsonArray();
            for (JsonObject e : list(arr(w.fam, "shelf"))) {
                JsonObject b = book(w.fam, num(e, "bookid"));
                list.add(obj("id", b.get("bookid"), "name", b.get("name"), "image", b.get("image"), "url", b.get("url"),
                        "readtimes", String.valueOf(readsOf(w.fam, num(b, "bookid"))), "owndays", String.valueOf(ChronoUnit.DAYS.between(day(num(e, "time")), LocalDate.now()) + 1)));
            }
            return sdkOk(obj("readbooks", distinctBooks(reads), "likebooks", arr(w.fam, "collbooks").size(), "rearindex", habit(reads),
                    "dfparentratio", reads.isEmpty() ? 0 : (double) reads.stream().filter(x -> num(x, "audioid") > 0).count() / reads.size(),
                    "reachdays", reads.stream().map(SdkContentRoutes::day).distinct().filter(day -> reached(w.fam, day)).count(), "booklist", list));
        }));
        on("getreadtarget", family((c, d, w) -> sdkOk(w.fam.get("goal"))));
        on("setreadtarget", family((c, d, w) -> {
            if (num(d, "appendbooks") < 0 || num(d, "readdays") < 1 || num(d, "readdays") > 31 || num(d, "readduration") <= 0) {
                return sdkFail("1001", "读书目标不正确");
            }
            JsonObject goal = obj("type", str(d, "type"), "appendbooks", d.get("appendbooks"), "readdays", d.get("readdays"), "readduration", d.get("readduration"));
            w.fam.add("goal", goal);
            return sdkOk(goal);
        }));
        on("mymedal", family((c, d, w) -> {
            List<JsonObject> reads = reads(w.fam);
            JsonArray list = new JsonArray();
            list.add(medal(1, "初次阅读", "读完第一本绘本", !reads.isEmpty()));
            list.add(medal(2, "坚持七天", "累计阅读七天", readDays(reads) >= 7));
            list.add(medal(3, "五本好书", "读过五本不同的绘本", distinctBooks(reads) >= 5));
            list.add(medal(4, "达成目标", "一个月里达成阅读目标的天数够了", reads.stream().map(SdkContentRoutes::day).distinct()
                    .filter(day -> reached(w.fam, day)).count() >= i(w.fam.getAsJsonObject("goal"), "readdays")));
            return sdkOk(list);
        }));
    }

    JsonObject medal(int id, String name, String desc, boolean got) {
        return obj("id", id, "name", name, "desc", desc, "image", base + "/files/cover" + (100 + id) + ".jpg", "isget", got);
    }

    /** The family's reading records (all families' with null), oldest first. */
    List<JsonObject> reads(JsonObject fam) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : fam == null ? new ArrayList<>(families.values()) : Arrays.asList(fam)) {
            list.addAll(list(arr(f, "reads")));
        }
        list.sort((a, b) -> Long.compare(num(a, "readtime"), num(b, "readtime")));
        return list;
    }

    int readsOf(JsonObject fam, long bookid) {
        return (int) reads(fam).stream().filter(x -> num(x, "bookid") == bookid).count();
    }

    static int distinctBooks(List<JsonObject> reads) {
        return (int) reads.stream().map(x -> x.get("bookid").getAsLong()).distinct().count();
    }

    static int duration(List<JsonObject> reads) {
        return reads.stream().mapToInt(x -> i(x, "readduration")).sum();
    }

    static int readDays(List<JsonObject> reads) {
        return (int) reads.stream().map(SdkContentRoutes::day).distinct().count();
    }

    /** The reading habit index: ten for each day read in the last 30, at most 100. */
    static int habit(List<JsonObject> reads) {
        return (int) Math.min(100, 10 * reads.stream().map(SdkContentRoutes::day).filter(day -> !day.isBefore(LocalDate.now().minusDays(29))).distinct().count());
    }

    /** The share of other families that score less than this one. */
    double rank(JsonObject fam, ToIntFunction<JsonObject> score) {
        int mine = score.applyAsInt(fam), below = 0, others = 0;
        for (JsonObject f : families.values()) {
            if (f != fam) {
                others++;
                below += score.applyAsInt(f) < mine ? 1 : 0;
            }
        }
        return others == 0 ? 1 : (double) below / others;
    }

    /** Whether the family read as long as its goal on that day. */
    boolean reached(JsonObject fam, LocalDate day) {
        return duration(reads(fam).stream().filter(x -> day(x).equals(day)).collect(java.util.stream.Collectors.toList())) >= i(fam.getAsJsonObject("goal"), "readduration");
    }

    /** The subjects (main tags) of the books the family read, most read first. */
    Map<String, Integer> subjects(JsonObject fam) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JsonObject x : reads(fam)) {
            JsonObject b = book(fam, num(x, "bookid"));
            if (b != null && str(b, "maintag") != null) {
                count.merge(str(b, "maintag"), 1, Integer::sum);
            }
        }
        Map<String, Integer> sorted = new LinkedHashMap<>();
        count.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> sorted.put(e.getKey(), e.getValue()));
        return sorted;
    }

    /** The books added to the shelf per month ("yyyy-MM") of the year given (all with null). */
    JsonArray appended(JsonObject fam, String year) {
        Map<String, Integer> months = new TreeMap<>();
        for (JsonObject e : list(arr(fam, "shelf"))) {
            String month = day(num(e, "time")).toString().substring(0, 7);
            if (year == null || month.startsWith(year)) {
                months.merge(month, 1, Integer::sum);
            }
        }
        JsonArray list = new JsonArray();
        months.forEach((k, v) -> list.add(obj("month", k, "appendnum", v)));
        return list;
    }

    /** HomePageResult.Book per book read, last read first. */
    JsonArray bookRows(JsonObject fam, List<JsonObject> reads) {
        Map<Long, JsonObject> rows = new LinkedHashMap<>();
        for (int i = reads.size() - 1; i >= 0; i--) {
            JsonObject x = reads.get(i), b = book(fam, num(x, "bookid"));
            JsonObject row = rows.computeIfAbsent(num(x, "bookid"), id -> obj("bookid", id, "name", x.get("name"), "image", b == null ? null : b.get("image"),
                    "briefintro", b == null ? null : b.get("briefintro"), "totalpage", x.get("totalpage"), "readpage", x.get("readpage"),
                    "readtime", x.get("readtime"), "readtimes", 0, "readduration", 0));
            row.addProperty("readtimes", i(row, "readtimes") + 1);
            row.addProperty("readduration", i(row, "readduration") + i(x, "readduration"));
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        return list;
    }

    static LocalDate day(JsonObject read) {
        return day(num(read, "readtime"));
    }

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    // ---- parents' recordings ------------------------------------------------------------------------------------

    void audio() {
        on("search", recordings((c, d, w) -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : list(audios)) {
                if (match(d, a, "userid") && match(d, a, "bookid") && match(d, a, "bookindex") && num(a, "type") == num(d, "type")
                        && num(a, "status") == num(d, "status")) {
                    JsonObject b = book(null, num(a, "bookid"));
                    list.add(obj("audioid", a.get("audioid"), "bookid", a.get("bookid"), "type", a.get("type"), "name", b.get("name"),
                            "description", b.get("briefintro"), "url", a.get("url"), "readtimes", a.get("playtimes"), "status", a.get("status"),
                            "image", a.get("image"), "updatetime", a.get("time")));
                }
            }
            return sdkOk(obj("audiolist", page(list, d)));
        }));
        on("add", recordings((c, d, w) -> {
            if (str(d, "url") == null || str(d, "url").isEmpty() || book(null, num(d, "bookid")) == null) {
                return str(d, "url") == null || str(d, "url").isEmpty() ? sdkFail("1001", "请先录好音再提交") : sdkFail("1002", "绘本不存在");
            }
            long id = s.newId();
            audios.add(obj("audioid", id, "bookid", d.get("bookid"), "type", d.get("type"), "image", d.get("image"), "url", d.get("url"),
                    "status", d.get("status"), "bookindex", d.get("bookindex"), "userid", w.user == null ? null : w.user.get("id"),
                    "groupid", w.robot.get("groupId"), "author", w.user == null ? w.robot.get("babyName") : w.user.get("nickName"),
                    "time", System.currentTimeMillis(), "playtimes", 0, "likes", new JsonArray(), "comments", new JsonArray()));
            return sdkOk(obj("audioid", id));
        }));
        on("update", recordings((c, d, w) -> {
            JsonArray list = items(d, "audiolist");
            for (JsonObject e : list(list)) {
                if (mine(audio(num(e, "id")), w) == null) {
                    return sdkFail("1402", "只能修改自己的录音");
                }
            }
            for (JsonObject e : list(list)) {
                JsonObject a = audio(num(e, "id"));
                a.add("status", e.get("status"));
                if (str(e, "url") != null) {
                    a.add("url", e.get("url"));
                }
            }
            return list.size() == 0 ? sdkFail("1001", "没有要修改的录音") : sdkOk(null);
        }));
        on("delete", recordings((c, d, w) -> status(mine(audio(num(d, "audioid")), w), 0)));
        on("repeal", recordings((c, d, w) -> status(mine(audio(num(d, "audioid")), w), 2)));
        on("audioauthors", family((c, d, w) -> {
            JsonArray list = new JsonArray();
            JsonElement current = arr2(w.fam, "current").get(String.valueOf(str(d, "bookid")));
            for (JsonObject a : list(audios)) {
                if (str(a, "bookid").equals(str(d, "bookid")) && i(a, "status") == 1) {
                    list.add(obj("id", a.get("audioid"), "author", a.get("author"), "authenticate", 0, "image", a.get("image"), "time", a.get("time"),
                            "playtimes", a.get("playtimes"), "likes", arr(a, "likes").size(), "url", a.get("url"), "islike", liked(a, w) ? 1 : 0,
                            "owner", w.user != null && a.get("userid").equals(w.user.get("id")) ? 1 : 0, "status", a.get("audioid").equals(current) ? 1 : 0));
                }
            }
            return sdkOk(obj("audiolist", list));
        }));
        on("audiodetail", family((c, d, w) -> {
            JsonObject a = audio(num(d, "audioid")), b = a == null ? null : book(null, num(a, "bookid"));
            if (a == null || i(a, "status") == 0) {
                return sdkFail("1002", "录音不存在");
            }
            return sdkOk(obj("name", b.get("name"), "cover", b.get("image"), "image", a.get("image"), "author", a.get("author"), "time", a.get("time"),
                    "url", a.get("url"), "likes", arr(a, "likes").size(), "islike", liked(a, w) ? 1 : 0, "sum", arr(a, "comments").size(),
                    "comments", page(arr(a, "comments"), d), "bookpreview", new JsonArray()));
        }));
        on("commentaudio", family((c, d, w) -> {
            JsonObject a = audio(num(d, "audioid"));
            String content = str(d, "content");
            if (a == null || content == null || content.trim().isEmpty()) {
                return a == null ? sdkFail("1002", "录音不存在") : sdkFail("1001", "评论内容不能为空");
            }
            long id = s.newId();
            JsonObject to = num(d, "commentid") > 0 ? find(arr(a, "comments"), "id", num(d, "commentid")) : null;
            if (num(d, "commentid") > 0 && to == null) {
                return sdkFail("1002", "评论不存在");
            }
            JsonElement userid = w.user == null ? null : w.user.get("id");
            if (to != null) {
                arr(to, "reverts").add(obj("name", d.get("name"), "commentid", id, "commenteeid", d.get("commenteeid"), "commenteename", d.get("commenteename"),
                        "time", System.currentTimeMillis(), "content", content, "useid", userid));
            } else {
                arr(a, "comments").add(obj("id", id, "name", d.get("name"), "image", d.get("image"), "userid", userid, "time", System.currentTimeMillis(),
                        "content", content, "reverts", new JsonArray()));
            }
            return sdkOk(obj("id", id));
        }));
        on("countaudio", family((c, d, w) -> {
            JsonArray list = items(d, "audiolist");
            for (JsonObject e : list(list)) {
                JsonObject a = audio(num(e, "audioid"));
                if (a != null && num(e, "times") > 0) {
                    a.addProperty("playtimes", i(a, "playtimes") + i(e, "times"));
                }
            }
            return sdkOk(null);
        }));
        on("setcurrentaudio", family((c, d, w) -> {
            JsonObject a = audio(num(d, "audioid"));
            if (a == null || i(a, "status") != 1 || num(a, "bookid") != num(d, "bookid")) {
                return sdkFail("1002", "这个录音还没有发布");
            }
            arr2(w.fam, "current").add(str(d, "bookid"), a.get("audioid"));
            return sdkOk(null);
        }));
        on("likeaudio", family((c, d, w) -> {
            JsonObject a = audio(num(d, "audioid"));
            if (a == null) {
                return sdkFail("1002", "录音不存在");
            }
            JsonElement me = json(who(w));
            if (!arr(a, "likes").remove(me)) {
                arr(a, "likes").add(me);
            }
            return sdkOk(null);
        }));
        on("report", family((c, d, w) -> {
            if (str(d, "reporttype") == null || str(d, "content") == null || str(d, "content").trim().isEmpty()) {
                return sdkFail("1001", "请填写举报内容");
            }
            reports.add(obj("type", d.get("type"), "reporttype", d.get("reporttype"), "objectid", d.get("objectid"), "content", d.get("content"), "from", who(w)));
            return sdkOk(null);
        }));
    }

    JsonObject audio(long id) {
        return find(audios, "audioid", id);
    }

    static boolean match(JsonObject d, JsonObject a, String key) {
        return !d.has(key) || d.get(key).isJsonNull() || num(d, key) == num(a, key);
    }

    /** The recording when the caller made it. */
    static JsonObject mine(JsonObject a, Who w) {
        return a != null && w.user != null && a.get("userid").equals(w.user.get("id")) ? a : null;
    }

    static Reply status(JsonObject a, int status) {
        if (a == null) {
            return sdkFail("1402", "只能修改自己的录音");
        }
        a.addProperty("status", status);
        return sdkOk(null);
    }

    static boolean liked(JsonObject a, Who w) {
        return arr(a, "likes").contains(json(who(w)));
    }

    /** The caller as "u<user id>" or "r<robot id>". */
    static String who(Who w) {
        return w.user != null ? "u" + w.user.get("id").getAsLong() : "r" + w.robot.get("id").getAsString();
    }

    // ---- the family's alarms, collections, pushes, status; feedback; invitations and rewards; addresses ----------------------

    void family() {
        on("getclock", family((c, d, w) -> sdkOk(obj("clocklist", arr(w.fam, "alarms"), "clockswitch", w.fam.has("clockswitch") && w.fam.get("clockswitch").getAsBoolean(),
                "starttime", w.fam.get("starttime"), "endtime", w.fam.get("endtime")))));
        on("setclock", family((c, d, w) -> {
            JsonArray list = items(d, "clocklist"), added = new JsonArray();
            for (JsonObject e : list(list)) {
                if (str(e, "name") == null || str(e, "time") == null) {
                    return sdkFail("1001", "请填写闹钟的名称和时间");
                }
            }
            for (JsonObject e : list(list)) {
                JsonObject alarm = e.deepCopy();
                alarm.addProperty("id", s.newId());
                alarm.remove("needReg");
                arr(w.fam, "alarms").add(alarm);
                added.add(alarm);
            }
            return list.size() == 0 ? sdkFail("1001", "没有闹钟") : sdkOk(obj("clocklist", added));
        }));
        on("updateclock", family((c, d, w) -> {
            JsonArray list = items(d, "clocklist");
            for (JsonObject e : list(list)) {
                if (find(arr(w.fam, "alarms"), "id", num(e, "id")) == null) {
                    return sdkFail("1002", "闹钟不存在");
                }
            }
            for (JsonObject e : list(list)) {
                JsonObject alarm = find(arr(w.fam, "alarms"), "id", num(e, "id"));
                e.entrySet().stream().filter(x -> !x.getKey().equals("needReg")).forEach(x -> alarm.add(x.getKey(), x.getValue()));
            }
            for (String key : new String[]{"clockswitch", "starttime", "endtime"}) {
                w.fam.add(key, d.get(key));
            }
            return sdkOk(null);
        }));
        on("deleteclock", family((c, d, w) -> {
            String[] ids = String.valueOf(str(d, "clockids")).split(",");
            for (String id : ids) {
                if (!id.matches("\\d+") || find(arr(w.fam, "alarms"), "id", Long.parseLong(id)) == null) {
                    return sdkFail("1002", "闹钟不存在");
                }
            }
            for (String id : ids) {
                remove(arr(w.fam, "alarms"), x -> num(x, "id") == Long.parseLong(id));
            }
            return sdkOk(obj("clocklist", arr(w.fam, "alarms")));
        }));
        on("getcollection", account((c, d, w) -> sdkOk(obj("collections", page(collections(w), d)))));
        on("updatecollection", account((c, d, w) -> {
            JsonArray mine = collections(w), list = items(d, "collections");
            for (JsonObject e : list(list)) {
                if (find(mine, "id", num(e, "id")) == null) {
                    return sdkFail("1002", "收藏不存在");
                }
            }
            for (JsonObject e : list(list)) {
                JsonObject item = find(mine, "id", num(e, "id"));
                e.entrySet().forEach(x -> item.add(x.getKey(), x.getValue()));
            }
            return sdkOk(null);
        }));
        on("deletecollect", account((c, d, w) -> {
            JsonArray mine = collections(w);
            String[] ids = String.valueOf(str(d, "ids")).split(",");
            for (String id : ids) {
                if (!id.matches("\\d+") || find(mine, "id", Long.parseLong(id)) == null) {
                    return sdkFail("1002", "收藏不存在");
                }
            }
            for (String id : ids) {
                remove(mine, x -> num(x, "id") == Long.parseLong(id));
            }
            return sdkOk(null);
        }));
        on("push", family((c, d, w) -> {
            String to = str(d, "tochannel"), message = str(d, "message");
            if (message == null || message.isEmpty() || to == null) {
                return sdkFail("1001", "推送内容不能为空");
            }
            if ("APP".equals(to) == (w.user != null)) {
                return sdkFail("1402", "APP".equals(to) ? "只有机器人可以推送给APP" : "只有家人可以推送给机器人");
            }
            arr(w.fam, "pushes").add(obj("from", who(w), "tochannel", to, "type", d.get("type"), "message", message, "extras", d.get("extras"),
                    "time", System.currentTimeMillis()));
            return sdkOk(null);
        }));
        on("updatehardwareinfo", family((c, d, w) -> {
            if (w.user != null) {
                return sdkFail("1402", "只有机器人可以上报状态");
            }
            for (String key : new String[]{"eletricqnty", "wifiname", "wifistatus", "status"}) {
                w.fam.add(key, d.get(key));
            }
            return sdkOk(null);
        }));
        on("myhardware", family((c, d, w) -> sdkOk(obj("eletricqnty", w.fam.get("eletricqnty"), "wifiname", w.fam.get("wifiname"),
                "wifistatus", w.fam.get("wifistatus"), "status", w.fam.get("status"), "version", w.robot.get("firmwareVersion"),
                "versioncode", Integer.parseInt("0" + String.valueOf(str(w.robot, "firmwareVersion")).replaceAll("\\D", "")), "sn", w.robot.get("serialNumber")))));
        on("querystory", family((c, d, w) -> {
            int type = i(d, "type");
            if (type < 1 || type > 3) {
                return sdkFail("1001", "故事类别不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonObject b : books.values()) {
                if (i(b, "bookid") % 3 == type - 1) {
                    list.add(obj("name", b.get("name"), "url", base + "/files/book" + b.get("bookid") + "_1.mp3", "version", 1));
                }
            }
            return sdkOk(obj("updatetime", PLAN_TIME, "storys", page(list, d)));
        }));
        on("feedback", account((c, d, w) -> {
            if (str(d, "type") == null || str(d, "description") == null || str(d, "description").trim().isEmpty()) {
                return sdkFail("1001", "请填写反馈内容");
            }
            String images = str(d, "images");
            feedback.add(obj("userid", w.user.get("id"), "type", d.get("type"), "description", d.get("description"),
                    "images", images == null || images.isEmpty() ? new String[0] : images.split(","), "time", System.currentTimeMillis()));
            return sdkOk(null);
        }));
        ec.put("getinvitecode", (c, d, w) -> {
            JsonObject me = account(w.user);
            if (!me.has("code")) {
                me.addProperty("code", Long.toString(w.user.get("id").getAsLong() * 7919 + 100000, 36).toUpperCase());
            }
            List<JsonObject> reads = w.fam == null ? new ArrayList<>() : reads(w.fam);
            return sdkOk(obj("code", me.get("code"), "url", base + "/ec/invite?code=" + str(me, "code"), "name", w.user.get("nickName"),
                    "readbooks", distinctBooks(reads), "readrank", w.fam == null ? 0 : rank(w.fam, f -> distinctBooks(reads(f)))));
        });
        ec.put("inviteinfo", (c, d, w) -> {
            JsonArray invitees = arr(account(w.user), "invitees"), rewards = new JsonArray();
            books.values().stream().limit(3).forEach(rewards::add);
            long undrawn = list(invitees).stream().filter(x -> !x.get("status").getAsBoolean()).count();
            return sdkOk(obj("invitesucc", invitees.size(), "inviteeffect", invitees.size(), "nodrawnum", undrawn, "detail", invitees, "booklist", rewards));
        });
        ec.put("applybooks", (c, d, w) -> {
            JsonArray list = items(d, "booklist"), invitees = arr(account(w.user), "invitees");
            for (String key : new String[]{"receiver", "mobile", "province", "city", "detail"}) {
                if (str(d, key) == null || str(d, key).trim().isEmpty()) {
                    return sdkFail("1001", "请填写完整的收货信息");
                }
            }
            List<JsonObject> used = new ArrayList<>();
            for (JsonObject e : list(list)) {
                JsonObject invitee = find(invitees, "inviteid", num(e, "inviteid"));
                if (invitee == null || invitee.get("status").getAsBoolean() || used.contains(invitee) || i(e, "quantity") != 1
                        || books.get(i(e, "bookid")) == null) {
                    return sdkFail("1005", "没有可以领取的奖励");
                }
                used.add(invitee);
            }
            if (list.size() == 0) {
                return sdkFail("1001", "请选择要领取的绘本");
            }
            used.forEach(x -> x.addProperty("status", true));
            for (JsonObject e : list(list)) {
                arr(account(w.user), "orders").add(obj("name", books.get(i(e, "bookid")).get("name"), "quantity", 1,
                        "time", System.currentTimeMillis(), "receiver", d.get("receiver"), "mobile", d.get("mobile")));
            }
            return sdkOk(null);
        });
        ec.put("applyhis", (c, d, w) -> sdkOk(obj("orderlist", arr(account(w.user), "orders"))));
        server.route("/lannezo/ec", c -> {
            Act act = c.json == null ? null : ec.get(String.valueOf(str(c.json, "action")));
            return act == null ? null : account(act).handle(c);
        });
        // the page a friend opens from the invitation's URL and signs up on with their mobile
        server.route("/ec/invite", c -> {
            String mobile = c.p("mobile");
            JsonObject inviter = null;
            for (Map.Entry<Long, JsonObject> e : accounts.entrySet()) {
                if (str(e.getValue(), "code") != null && str(e.getValue(), "code").equals(c.p("code"))) {
                    inviter = e.getValue();
                }
            }
            synchronized (this) {
                if (inviter == null || mobile == null || !mobile.matches("1\\d{10}")
                        || accounts.values().stream().anyMatch(a -> list(arr(a, "invitees")).stream().anyMatch(x -> mobile.equals(str(x, "mobile"))))) {
                    return StandInServer.fail(1001, inviter == null ? "邀请码无效" : "手机号无效或已被邀请");
                }
                arr(inviter, "invitees").add(obj("inviteid", s.newId(), "mobile", mobile, "status", false));
            }
            return StandInServer.ok(null);
        });
        on("getaddress", account((c, d, w) -> sdkOk(obj("addresss", arr(account(w.user), "addresses")))));
        on("addaddress", account((c, d, w) -> {
            Reply error = address(d);
            if (error != null) {
                return error;
            }
            JsonObject a = d.deepCopy();
            a.addProperty("id", s.newId());
            arr(account(w.user), "addresses").add(a);
            return sdkOk(new JsonObject());
        }));
        on("updateaddress", account((c, d, w) -> {
            JsonObject a = find(arr(account(w.user), "addresses"), "id", num(d, "id"));
            Reply error = a == null ? sdkFail("1002", "地址不存在") : address(d);
            if (error == null) {
                d.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
            }
            return error != null ? error : sdkOk(new JsonObject());
        }));
        on("deladdress", account((c, d, w) -> remove(arr(account(w.user), "addresses"), x -> num(x, "id") == num(d, "id"))
                ? sdkOk(new JsonObject()) : sdkFail("1002", "地址不存在")));
    }

    /** What is wrong with an address (the fields kept, the ids and token taken off), or null. */
    static Reply address(JsonObject d) {
        for (String key : new String[]{"token", "hardwaretype", "userid", "hardwareid", "babyid", "groupid"}) {
            d.remove(key);
        }
        for (String key : new String[]{"receiver", "province", "city", "detail"}) {
            if (str(d, key) == null || str(d, key).trim().isEmpty()) {
                return sdkFail("1001", "请填写完整的地址");
            }
        }
        return str(d, "mobile") == null || !str(d, "mobile").matches("1\\d{10}") ? sdkFail("1001", "手机号格式错误") : null;
    }

    /** The caller's collected messages (kept with the chat's "collect"). */
    static JsonArray collections(Who w) {
        return SdkChatRoutes.last.collections.computeIfAbsent(w.user.get("id").getAsLong(), id -> new JsonArray());
    }

    // ---- the bookshelf-sharing square, albums, classes ----------------------------------------------------------

    void square() {
        on("sharebookshelf", family((c, d, w) -> {
            JsonArray list = items(d, "booklist"), shared = new JsonArray();
            for (JsonObject e : list(list)) {
                JsonObject b = book(w.fam, num(e, "bookid"));
                if (b == null) {
                    return sdkFail("1002", "绘本不存在");
                }
                shared.add(obj("bookid", b.get("bookid"), "name", b.get("name"), "image", b.get("image"), "status", 1));
            }
            if (list.size() == 0 || w.user == null) {
                return sdkFail("1001", "请选择要分享的绘本");
            }
            shares.add(obj("shareid", "s" + s.newId(), "userid", w.user.get("id"), "groupid", w.robot.get("groupId"), "name", w.user.get("nickName"),
                    "image", w.user.get("image"), "desc", d.get("desc"), "isorg", d.get("isorg"), "sharetime", System.currentTimeMillis(),
                    "booklist", shared, "booknum", shared.size(), "likes", new JsonArray(), "comments", new JsonArray()));
            return sdkOk(null);
        }));
        on("sharelist", account((c, d, w) -> {
            JsonArray list = new JsonArray(), follows = arr(account(w.user), "follows");
            for (int i = shares.size() - 1; i >= 0; i--) {
                JsonObject share = shares.get(i).getAsJsonObject();
                if (num(d, "type") != 1 || follows.contains(share.get("groupid"))) {
                    list.add(share(share, w));
                }
            }
            return sdkOk(page(list, d));
        }));
        on("booksharelist", account((c, d, w) -> {
            String group = str(d, "targetgroupid") != null ? str(d, "targetgroupid") : str(d, "groupid");
            JsonArray list = new JsonArray();
            list(shares).stream().filter(x -> str(x, "groupid").equals(group)).forEach(x -> list.add(share(x, w)));
            return sdkOk(list);
        }));
        on("follow", account((c, d, w) -> follow(w, d, true)));
        on("unfollow", account((c, d, w) -> follow(w, d, false)));
        on("likebookshelf", account((c, d, w) -> {
            JsonObject share = find(shares, "shareid", str(d, "shareid"));
            if (share == null) {
                return sdkFail("1002", "分享不存在");
            }
            if (!arr(share, "likes").remove(w.user.get("id"))) {
                arr(share, "likes").add(w.user.get("id"));
            }
            return sdkOk(null);
        }));
        on("userpage", account((c, d, w) -> {
            String group = str(d, "targetgroupid");
            JsonObject robot = acc().robotOf(obj("groupid", group)), fam = robot == null ? null : fam(robot);
            if (fam == null) {
                return sdkFail("1002", "用户不存在");
            }
            JsonArray mine = new JsonArray(), shelf = new JsonArray();
            list(shares).stream().filter(x -> str(x, "groupid").equals(group)).forEach(x -> mine.add(share(x, w)));
            list(arr(fam, "shelf")).forEach(e -> {
                JsonObject b = book(fam, num(e, "bookid"));
                shelf.add(obj("bookid", b.get("bookid"), "name", b.get("name"), "image", b.get("image"), "status", e.get("status")));
            });
            JsonObject admin = list(robot.getAsJsonArray("members")).stream().filter(SdkRoutes::admin).findFirst().orElse(null);
            return sdkOk(obj("userid", admin == null ? null : admin.get("userId"), "groupid", group, "name", robot.get("babyName"),
                    "image", robot.get("babyImage"), "desc", robot.get("babyDesc"), "birthday", acc().babyInfo(robot).get("birthday"),
                    "followees", followers(group).size(), "isfollow", arr(account(w.user), "follows").contains(json(group)),
                    "sharebooks", list(shares).stream().filter(x -> str(x, "groupid").equals(group)).mapToInt(x -> i(x, "booknum")).sum(),
                    "booknum", shelf.size(), "readtimes", reads(fam).size(), "sharelist", mine, "booklist", shelf));
        }));
        on("orgpage", account((c, d, w) -> {
            JsonObject org = acc().orgs.values().stream().filter(o -> str(o, "userid").equals(str(d, "orgid"))).findFirst().orElse(null);
            if (org == null) {
                return sdkFail("1002", "机构不存在");
            }
            String key = "org" + str(org, "userid");
            return sdkOk(obj("userid", org.get("userid"), "name", org.get("name"), "telephone", org.get("telephone"), "image", org.get("image"),
                    "desc", org.get("desc"), "followees", followers(key).size(), "isfollow", arr(account(w.user), "follows").contains(json(key)),
                    "booknum", 0, "booklist", new JsonArray(), "sharelist", new JsonArray(), "rules", new JsonArray()));
        }));
        on("bookshelfcomments", account((c, d, w) -> {
            JsonObject share = find(shares, "shareid", str(d, "shareid"));
            return share == null ? sdkFail("1002", "分享不存在") : sdkOk(page(arr(share, "comments"), d));
        }));
        on("commentbookshelf", account((c, d, w) -> {
            JsonObject share = find(shares, "shareid", str(d, "shareid"));
            String content = str(d, "content");
            if (share == null || content == null || content.trim().isEmpty()) {
                return share == null ? sdkFail("1002", "分享不存在") : sdkFail("1001", "评论内容不能为空");
            }
            JsonObject to = num(d, "commentid") > 0 ? find(arr(share, "comments"), "commentid", num(d, "commentid")) : null;
            if (num(d, "commentid") > 0 && to == null) {
                return sdkFail("1002", "评论不存在");
            }
            JsonObject comment = obj("commentid", s.newId(), "userid", w.user.get("id"), "name", w.user.get("nickName"), "image", w.user.get("image"),
                    "groupid", d.get("groupid"), "content", content, "time", System.currentTimeMillis(), "commenteename", to == null ? null : to.get("name"));
            arr(share, "comments").add(comment);
            return sdkOk(comment);
        }));
        on("delshare", account((c, d, w) -> {
            JsonObject share = find(shares, "shareid", str(d, "shareid"));
            if (share == null || !share.get("userid").equals(w.user.get("id"))) {
                return share == null ? sdkFail("1002", "分享不存在") : sdkFail("1402", "只能删除自己的分享");
            }
            shares.remove(share);
            return sdkOk(null);
        }));
        on("followerlist", family((c, d, w) -> {
            JsonArray list = new JsonArray();
            for (long id : followers(w.robot.get("groupId").getAsString())) {
                JsonObject u = s.userById(id);
                list.add(obj("userid", id, "name", u.get("nickName"), "image", u.get("image")));
            }
            return sdkOk(page(list, d));
        }));
        on("followeelist", account((c, d, w) -> {
            JsonArray list = new JsonArray();
            for (JsonElement group : arr(account(w.user), "follows")) {
                JsonObject robot = acc().robotOf(obj("groupid", group));
                list.add(obj("groupid", group, "name", robot == null ? group : robot.get("babyName"), "image", robot == null ? null : robot.get("babyImage")));
            }
            return sdkOk(page(list, d));
        }));
        on("recalbum", family((c, d, w) -> {
            JsonArray albums = new JsonArray();
            String[] names = {"睡前故事", "情绪绘本", "科普小百科"};
            for (int i = 0; i < names.length; i++) {
                albums.add(obj("albumid", i + 1, "categoryid", String.valueOf(i + 1), "name", names[i], "desc", names[i] + "专辑", "image", base + "/files/cover" + (103 + i) + ".jpg"));
            }
            return sdkOk(obj("albums", albums));
        }));
        on("joinclass", account((c, d, w) -> {
            JsonObject cls = classes.get(String.valueOf(str(d, "classid")));
            if (cls == null) {
                return sdkFail("1002", "班级不存在");
            }
            if (!arr(cls, "members").contains(w.user.get("id"))) {
                arr(cls, "members").add(w.user.get("id"));
            }
            JsonObject view = cls.deepCopy();
            view.remove("members");
            return sdkOk(view);
        }));
    }

    /** The followers' account ids of a family's group id (or an org as "org&lt;id&gt;"). */
    List<Long> followers(String key) {
        List<Long> list = new ArrayList<>();
        accounts.forEach((id, a) -> {
            if (arr(a, "follows").contains(json(key))) {
                list.add(id);
            }
        });
        return list;
    }

    Reply follow(Who w, JsonObject d, boolean follow) {
        boolean org = d.has("isorg") && !d.get("isorg").isJsonNull() && d.get("isorg").getAsBoolean();
        String key = org ? "org" + num(d, "targetid") : str(d, "targetgroupid");
        boolean known = org ? acc().orgs.values().stream().anyMatch(o -> num(o, "userid") == num(d, "targetid")) : acc().robotOf(obj("groupid", key)) != null;
        JsonArray follows = arr(account(w.user), "follows");
        if (!known || (w.robot != null && key.equals(str(w.robot, "groupId")))) {
            return sdkFail("1002", known ? "不能关注自己" : "用户不存在");
        }
        if (follow == follows.contains(json(key))) {
            return sdkFail("1001", follow ? "已经关注了" : "还没有关注");
        }
        if (follow) {
            follows.add(key);
        } else {
            follows.remove(json(key));
        }
        return sdkOk(null);
    }

    /** ShareListResult of a share, as the caller sees it. */
    JsonObject share(JsonObject share, Who w) {
        JsonObject view = share.deepCopy();
        view.addProperty("islike", arr(share, "likes").contains(w.user.get("id")));
        view.addProperty("likes", arr(share, "likes").size());
        view.addProperty("comments", arr(share, "comments").size());
        view.addProperty("isfollow", arr(account(w.user), "follows").contains(share.get("groupid")));
        view.addProperty("followees", followers(str(share, "groupid")).size());
        return view;
    }

    // ---- robot app versions, logs, the device's resources, file storage -----------------------------------------------

    void system() {
        on("updateversion", c -> {
            JsonObject d = c.data();
            if (!SdkRoutes.TYPE.equals(str(d, "os")) || num(d, "versioncode") < 0) {
                return sdkFail("1001", "未知的机型");
            }
            boolean newer = num(d, "versioncode") < num(robotApp, "versioncode");
            return sdkOk(obj("needupdate", !newer ? 0 : robotApp.get("force").getAsBoolean() ? 2 : 1, "version", robotApp.get("version"),
                    "versioncode", str(robotApp, "versioncode"), "updatenote", robotApp.get("updatenote"), "downloadlink", newer ? robotApp.get("downloadlink") : null));
        });
        server.route("/lannezo/log", c -> {
            String params = c.p("params");
            JsonObject log = params == null ? null : JsonParser.parseString(params).getAsJsonObject();
            if (log == null || str(log, "type") == null) {
                return sdkFail("1001", "日志内容不完整");
            }
            synchronized (this) {
                log.addProperty("received", System.currentTimeMillis());
                logs.add(log);
            }
            return sdkOk(null);
        });
        on("getsrc", c -> {
            JsonObject channel = c.json.has("channeldata") && c.json.get("channeldata").isJsonObject() ? c.json.getAsJsonObject("channeldata") : null;
            String imei = str(channel, "imei");
            return imei == null || imei.isEmpty() ? sdkFail("1001", "缺少设备信息") : sdkOk(obj("url", base + "/files/res/" + str(c.json, "channel") + "/" + imei + ".zip"));
        });
        on("getuploadinfo", c -> {
            JsonObject d = c.data(), user = acc().user(c), session = acc().sessions.get(String.valueOf(SdkRoutes.token(c)));
            if (user == null && session == null) {
                return expired();
            }
            String type = str(d, "type");
            if (!"qiniu".equals(str(d, "partner")) || !Arrays.asList("user", "log", "file").contains(type) || (num(d, "userid") > 0) == (num(d, "hardwareid") > 0)) {
                return sdkFail("1001", "上传参数错误");
            }
            String bucket = "lannezo-" + type;
            String policy = Base64.getUrlEncoder().encodeToString(obj("scope", bucket, "deadline", System.currentTimeMillis() / 1000 + 3600).toString().getBytes(StandardCharsets.UTF_8));
            return sdkOk(obj("uploadtoken", ACCESS_KEY + ":" + sign(policy) + ":" + policy, "bucket", bucket, "expires", 3600, "url", base + "/files/" + bucket));
        });
        // the storage's upload (Qiniu's form upload: token, key, file, crc32), refused (404) for a token it did not sign
        server.route("/qiniu", c -> {
            String[] token = String.valueOf(c.p("token")).split(":");
            byte[] data = c.files.get("file");
            if (token.length != 3 || !token[0].equals(ACCESS_KEY) || !token[1].equals(sign(token[2])) || data == null || c.p("key") == null) {
                return null;
            }
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(data);
            if (num(policy, "deadline") < System.currentTimeMillis() / 1000 || (c.p("crc32") != null && !c.p("crc32").equals(String.valueOf(crc.getValue())))) {
                return null;
            }
            String name = str(policy, "scope") + "/" + c.p("key");
            file(name, data);
            return StandInServer.json(obj("hash", md5(data), "key", c.p("key"))).header("X-Reqid", StandInServer.newToken());
        });
    }

    String sign(String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- the look-ups outside the JSON API: search by picture, ISBN ------------------------------------------------

    void outside() {
        // the picture search: a cover photo (or the feature blob of a book's pages) finds its book
        server.route("/search/", c -> {
            String image = str(c.json, "image"), fea = str(c.json, "fea");
            JsonArray results = new JsonArray();
            byte[] given;
            try {
                given = Base64.getMimeDecoder().decode(String.valueOf(image != null ? image : fea));
            } catch (IllegalArgumentException e) {
                given = new byte[0];
            }
            for (JsonObject b : books.values()) {
                if (Arrays.equals(given, files.get((image != null ? "cover" : "book") + b.get("bookid") + (image != null ? ".jpg" : ".fea")))) {
                    results.add(obj("info", str(b, "name") + "/p_1_0_r.jpg", "score", 0.96, "resultimg", "cover" + b.get("bookid") + ".jpg",
                            "locateresult", num(c.json, "detecthand") == 1 ? obj("fingerX", 120, "fingerY", 200, "imageX", 640, "imageY", 480) : null));
                }
            }
            return StandInServer.json(obj("results", results));
        });
        on("querybookbyisbn", family((c, d, w) -> {
            String isbn = String.valueOf(str(d, "isbn")).replace("-", "");
            if (!isbn.matches("\\d{9}[\\dX]|\\d{13}")) {
                return sdkFail("1001", "ISBN格式错误");
            }
            JsonArray list = new JsonArray();
            for (JsonObject b : books.values()) {
                if (str(b, "isbn").equals(isbn) || str(b, "isbn").substring(3, 12).equals(isbn.substring(0, Math.min(9, isbn.length())))) {
                    list.add(obj("bookid", b.get("bookid"), "num", readsOf(w.fam, num(b, "bookid")), "name", b.get("name"), "image", b.get("image"),
                            "briefintro", b.get("briefintro"), "tags", b.get("tags"), "isbn", b.get("isbn"), "status", 1, "isadd", onShelf(w.fam, num(b, "bookid"))));
                }
            }
            return sdkOk(obj("booklist", list));
        }));
        on("addunsupportbook", family((c, d, w) -> {
            String isbn = str(d, "isbn");
            if (isbn == null || !isbn.replace("-", "").matches("\\d{9}[\\dX]|\\d{13}")) {
                return sdkFail("1001", "ISBN格式错误");
            }
            unsupported.add(obj("isbn", isbn, "name", d.get("name"), "image", d.get("image"), "from", who(w)));
            return sdkOk(null);
        }));
        // the book database's ISBN look-up (unknown ISBNs are not found)
        for (JsonObject b : books.values()) {
            JsonObject found = obj("isbn13", b.get("isbn"), "title", b.get("name"), "image", b.get("image"), "author", new String[]{str(b, "author")});
            server.route("/v2/book/isbn/" + str(b, "isbn"), c -> StandInServer.json(found));
        }
    }

    // ---- callers and state ---------------------------------------------------------------------------------------

    /** An action of the parents' recordings (/audio), whose plain names other modules may also use. */
    StandInServer.Route recordings(Act act) {
        StandInServer.Route route = family(act);
        return c -> c.path.endsWith("/audio") ? route.handle(c) : null;
    }

    void on(String action, StandInServer.Route route) {
        server.route("sdk:" + action, route);
    }

    Who who(Call c) {
        Who w = new Who();
        JsonObject robot = acc().robotOf(c.data()), session = acc().sessions.get(String.valueOf(SdkRoutes.token(c)));
        w.user = acc().user(c);
        w.known = w.user != null || session != null;
        if (robot != null && (session == robot || (w.user != null && s.member(robot, w.user) != null))) {
            w.robot = robot;
            w.fam = fam(robot);
        }
        return w;
    }

    /** An action on a family's content, by one of its members or its robot: 1401 without a valid token, 1011 from outside. */
    StandInServer.Route family(Act act) {
        return c -> {
            Who w = who(c);
            if (w.fam == null) {
                return w.known ? sdkFail("1011", "您已不在该家庭圈") : expired();
            }
            synchronized (this) {
                return act.run(c, c.data(), w);
            }
        };
    }

    /** An action on the caller's own account (a phone user): 1401 without a valid token. */
    StandInServer.Route account(Act act) {
        return c -> {
            Who w = who(c);
            if (w.user == null) {
                return expired();
            }
            synchronized (this) {
                return act.run(c, c.data(), w);
            }
        };
    }

    synchronized JsonObject fam(JsonObject robot) {
        return families.computeIfAbsent(robot.get("id").getAsString(), k -> obj("goal", obj("type", "month", "appendbooks", 4, "readdays", 20, "readduration", 900)));
    }

    JsonObject account(JsonObject user) {
        return accounts.computeIfAbsent(user.get("id").getAsLong(), k -> new JsonObject());
    }

    // ---- JSON ------------------------------------------------------------------------------------------------------

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], json(pairs[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : StandInServer.GSON.toJsonTree(value);
    }

    /** The list the request carries under the key (empty when absent). */
    static JsonArray items(JsonObject d, String key) {
        return d.has(key) && d.get(key).isJsonArray() ? d.getAsJsonArray(key) : new JsonArray();
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static JsonObject arr2(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    static boolean has(JsonArray a, JsonElement value) {
        return value != null && list2(a).contains(value.getAsString());
    }

    static List<String> list2(JsonArray a) {
        List<String> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    static JsonObject find(JsonArray a, String key, Object value) {
        for (JsonObject e : list(a)) {
            if (String.valueOf(value).equals(str(e, key))) {
                return e;
            }
        }
        return null;
    }

    static boolean remove(JsonArray a, java.util.function.Predicate<JsonObject> which) {
        for (int i = 0; i < a.size(); i++) {
            if (which.test(a.get(i).getAsJsonObject())) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    static int i(JsonObject o, String key) {
        return (int) num(o, key);
    }

    /** The page of the list that pageindex (from 0) and pagesize ask for; the whole list without a page size. */
    static JsonArray page(JsonArray list, JsonObject d) {
        int size = i(d, "pagesize"), from = Math.max(0, i(d, "pageindex")) * size;
        if (size <= 0) {
            return list;
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < list.size() && i < from + size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
