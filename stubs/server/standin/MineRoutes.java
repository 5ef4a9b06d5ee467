// Stand-in server routes for the Mine tab: the user's nickname, photo, password and family role; the robot's baby
// and its photo; the growth record and habit analysis; reports of unrecognised picture books.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.AppRoutes.R;
import static standin.StandInServer.decrypt;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class MineRoutes {
    /** Photos as uploaded: "user&lt;id&gt;" and "baby&lt;id&gt;" to their bytes. */
    public final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    /** Reported picture books: the reporter's phone and the photo. */
    public final List<Map.Entry<String, byte[]>> reports = new CopyOnWriteArrayList<>();
    public static MineRoutes last;

    static void register(StandInServer server) {
        MineRoutes m = last = new MineRoutes();
        State s = server.state;
        server.route(R + "/app/uploadPictureBook/save", c -> {
            JsonObject user = s.userOfToken(c.p("token"));
            byte[] photo = c.files.get("photoFile");
            if (user == null) {
                return fail(-999, "登录已失效，请重新登录");
            }
            if (photo == null || photo.length == 0) {
                return fail(1, "请拍摄或选择绘本照片");
            }
            m.reports.add(new java.util.AbstractMap.SimpleEntry<>(c.p("phone"), photo));
            return fail(0, "上报成功，感谢您的反馈");
        });
        server.route(R + "/app/appUser/downLoadAppUserPhoto", c -> m.photo("user" + c.p("appUserId")));
        server.route(R + "/app/appUser/upLoadAppUserPhoto", c -> {
            JsonObject user = s.userOfToken(c.p("token"));
            return user == null ? fail(-999, "登录已失效，请重新登录") : m.upload("user" + user.get("id").getAsLong(), c);
        });
        server.route(R + "/app/appUser/updateNickName", c -> {
            JsonObject user = user(s, c);
            String name = c.p("nickName");
            if (user == null) {
                return fail(-999, "登录已失效，请重新登录");
            }
            if (!validName(name)) {
                return fail(-1, "昵称需设置1-12个字符，支持中英文、数字。");
            }
            user.addProperty("nickName", name);
            return fail(0, "昵称修改成功");
        });
        server.route(R + "/app/appUser/updatePassword", c -> {
            JsonObject user = user(s, c);
            if (user == null) {
                return fail(-999, "登录已失效，请重新登录");
            }
            String password = decrypt(c.p("newPassword"));
            if (!user.get("password").getAsString().equals(decrypt(c.p("oldPassword")))) {
                return fail(1, "旧密码错误");
            }
            if (password.length() < 8 || password.length() > 15) {
                return fail(3, "密码长度为8到15位");
            }
            user.addProperty("password", password);
            synchronized (s) {
                s.tokens.values().removeIf(user.get("phone").getAsString()::equals);
            }
            return fail(0, "密码修改成功");
        });
        server.route(R + "/app/appUserRobot/updateRole", c -> {
            JsonObject user = user(s, c), robot = robot(s, c.p("robotId"), user);
            String role = c.p("roleName");
            if (robot == null) {
                return user == null ? fail(-999, "登录已失效，请重新登录") : fail(-1, "您未绑定该机器人");
            }
            for (JsonElement member : robot.getAsJsonArray("members")) {
                if (member.getAsJsonObject().get("roleName").getAsString().equals(role) && member != s.member(robot, user)) {
                    return fail(-1, "该称呼已被其他家庭成员使用");
                }
            }
            if (role == null || role.isEmpty()) {
                return fail(-1, "请选择称呼");
            }
            s.member(robot, user).addProperty("roleName", role);
            return fail(0, "修改成功");
        });
        server.route(R + "/app/baby/downLoadBaByPhoto", c -> m.photo("baby" + c.p("babyId")));
        server.route(R + "/app/baby/upLoadBabyPhoto", c -> {
            JsonObject robot = robot(s, c.p("babyId"), s.userOfToken(c.p("token")));
            return robot == null ? fail(-1, "宝宝不存在") : m.upload("baby" + c.p("babyId"), c);
        });
        server.route(R + "/app/baby/update", c -> {
            StandInServer.Reply error = baby(s, c, robot(s, c.p("id"), user(s, c)));
            return error != null ? error : fail(0, "保存成功");
        });
        server.route(R + "/app/baby/save", c -> {
            JsonObject robot = robot(s, c.p("robotId"), s.userOfToken(c.p("token")));
            StandInServer.Reply error = baby(s, c, robot);
            if (error != null) {
                return error;
            }
            if (c.files.containsKey("photoFile")) {
                m.photos.put("baby" + robot.get("id").getAsString(), c.files.get("photoFile"));
            }
            return ok(robot.get("id").getAsString());
        });
        server.route(R + "/app/baby/getGrowthRecord", c -> {
            JsonObject robot = robot(s, c.p("robotId"), user(s, c));
            if (robot == null) {
                return fail(-1, "您未绑定该机器人");
            }
            String date = c.p("date") == null ? LocalDate.now().toString() : c.p("date");
            JsonArray days = new JsonArray();
            for (Map.Entry<String, JsonElement> day : growth(robot).descendingMap().entrySet()) {
                if (day.getKey().compareTo(date) <= 0 && days.size() < Integer.parseInt(c.p("amount"))) {
                    JsonObject record = new JsonObject();
                    record.addProperty("date", day.getKey());
                    record.add("map", day.getValue());
                    days.add(record);
                }
            }
            return ok(days);
        });
        server.route(R + "/app/baby/getHabitAnalysis", c -> {
            JsonObject robot = robot(s, c.p("robotId"), user(s, c));
            return robot == null ? fail(-1, "您未绑定该机器人") : ok(habits(robot));
        });
    }

    /** The user of the token sent in the form, or else in the header. */
    static JsonObject user(State s, StandInServer.Call c) {
        return s.userOfToken(c.p("token") != null ? c.p("token") : c.headers.get("token"));
    }

    /** The robot of that id when the user is one of its family, else null. */
    static JsonObject robot(State s, String robotId, JsonObject user) {
        JsonObject robot = robotId == null ? null : s.robots.get(robotId);
        return robot == null || user == null || s.member(robot, user) == null ? null : robot;
    }

    static boolean validName(String name) {
        return name != null && name.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]{1,12}");
    }

    /**
     * Sets the robot's baby (kept on the robot, as the main screen serves it: babyName, birthday, gender; its id is
     * the robot's) from the name (may be left empty), birthday (yyyy-MM-dd, not after today) and gender (1, 2 or none);
     * answers what is wrong, or null when set.
     */
    static StandInServer.Reply baby(State s, StandInServer.Call c, JsonObject robot) {
        String name = c.p("name"), birthday = c.p("birthday") == null ? "" : c.p("birthday"), gender = c.p("gender");
        if (robot == null) {
            return fail(-1, "宝宝不存在");
        }
        if (name == null || !name.isEmpty() && !validName(name)) {
            return fail(-1, "昵称需设置1-12个字符，支持中英文、数字。");
        }
        try {
            if (!birthday.isEmpty() && LocalDate.parse(birthday).isAfter(LocalDate.now())) {
                return fail(-1, "生日不能晚于今天");
            }
        } catch (java.time.format.DateTimeParseException e) {
            return fail(-1, "生日格式错误");
        }
        if (gender != null && !gender.matches("[12]?")) {
            return fail(-1, "性别错误");
        }
        synchronized (s) {
            robot.addProperty("babyName", name);
            robot.addProperty("birthday", birthday);
            robot.addProperty("gender", gender == null || gender.isEmpty() ? 0 : Integer.parseInt(gender));
        }
        return null;
    }

    StandInServer.Reply photo(String key) {
        byte[] photo = photos.get(key);
        if (photo == null) {
            JsonObject none = new JsonObject();
            none.addProperty("code", 1);
            none.addProperty("msg", "暂无头像");
            return StandInServer.json(none);
        }
        return StandInServer.bytes(photo, "image/jpeg");
    }

    StandInServer.Reply upload(String key, StandInServer.Call c) {
        byte[] photo = c.files.get("photoFile");
        if (photo == null || photo.length == 0) {
            return fail(1, "请选择图片");
        }
        photos.put(key, photo);
        return fail(0, "上传成功");
    }

    /** The robot's listening ("1") and reading ("2") history by date: {"yyyy-MM-dd": {"1": [audios], "2": [books]}}. */
    static TreeMap<String, JsonElement> growth(JsonObject robot) {
        TreeMap<String, JsonElement> days = new TreeMap<>();
        if (robot.has("growth")) {
            for (Map.Entry<String, JsonElement> day : robot.getAsJsonObject("growth").entrySet()) {
                days.put(day.getKey(), day.getValue());
            }
        }
        return days;
    }

    /** The habit figures worked out from the growth record (all time, and the last six months by month). */
    static JsonObject habits(JsonObject robot) {
        TreeMap<String, JsonElement> days = growth(robot);
        LocalDate today = LocalDate.now(), from = today.withDayOfMonth(1).minusMonths(5);
        Map<String, Integer> reads = new HashMap<>();
        int audios = 0, readDays = 0, readTimes = 0, sixDays = 0, sixTimes = 0;
        int[] added = new int[6];
        for (Map.Entry<String, JsonElement> day : days.entrySet()) {
            JsonObject map = day.getValue().getAsJsonObject();
            LocalDate date = LocalDate.parse(day.getKey());
            boolean recent = !date.isBefore(from);
            audios += map.has("1") ? map.getAsJsonArray("1").size() : 0;
            JsonArray books = map.has("2") ? map.getAsJsonArray("2") : new JsonArray();
            if (books.size() > 0) {
                readDays++;
                sixDays += recent ? 1 : 0;
            }
            for (JsonElement book : books) {
                readTimes++;
                sixTimes += recent ? 1 : 0;
                if (reads.merge(book.getAsString(), 1, Integer::sum) == 1 && recent) {
                    added[(date.getYear() - from.getYear()) * 12 + date.getMonthValue() - from.getMonthValue()]++;
                }
            }
        }
        long ownDays = days.isEmpty() ? 0 : java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse(days.firstKey()), today) + 1;
        int often = 0;
        for (int times : reads.values()) {
            often += times > 3 ? 1 : 0;
        }
        JsonObject six = new JsonObject();
        six.addProperty("sixMonthReadDays", sixDays);
        six.addProperty("sixMonthReadTimes", sixTimes);
        six.add("addBookCounts", StandInServer.GSON.toJsonTree(added));
        JsonObject habits = new JsonObject();
        habits.addProperty("readBookTotal", reads.size());
        habits.addProperty("audioTotal", audios);
        habits.addProperty("talkTotal", robot.has("talkCount") ? robot.get("talkCount").getAsInt() : 0);
        habits.addProperty("readDays", readDays);
        habits.addProperty("readTimes", readTimes);
        habits.addProperty("ownDays", ownDays);
        habits.addProperty("readFrequency", (ownDays == 0 ? 0 : Math.round(readDays * 100f / ownDays)) + "%");
        // The screen shows unFavorBookTotal as the books read more than three times.
        habits.addProperty("favorBookTotal", reads.size() - often);
        habits.addProperty("unFavorBookTotal", often);
        habits.add("sixMonthAnalysis", six);
        return habits;
    }
}
