// Stand-in server routes for the app's usage events and the developer test screens: the picture books and audio
// copied in from manufacturers, each user's collections of them on a robot, a user's permissions, the robot's phone.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.AppRoutes.R;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class PushRoutes {
    /** Usage events {eventId, phoneSystem, phoneBrand, timestamp} uploaded by each user id. */
    public final Map<Long, List<JsonObject>> appEvents = new ConcurrentHashMap<>();
    /** Copied from manufacturers: "pictureBook" and "audio", each by its id, as sent. */
    public final Map<String, Map<String, JsonObject>> copies = new ConcurrentHashMap<>();
    /** Collections: "&lt;userId&gt;/&lt;robotId&gt;/pictureBook" or ".../audio" to the ids collected. */
    public final Map<String, Set<String>> collections = new ConcurrentHashMap<>();
    public static PushRoutes last;

    static void register(StandInServer server) {
        PushRoutes p = last = new PushRoutes();
        State s = server.state;
        server.route(R + "/app/appEvent/save", c -> {
            JsonObject user = s.userOfToken(c.p("token"));
            if (user == null) {
                return expired();
            }
            JsonElement events;
            try {
                events = JsonParser.parseString(c.p("appEventJsonString"));
            } catch (RuntimeException e) {
                events = null;
            }
            if (events == null || !events.isJsonArray()) {
                return fail(-1, "参数错误");
            }
            List<JsonObject> list = p.appEvents.computeIfAbsent(user.get("id").getAsLong(), k -> new CopyOnWriteArrayList<>());
            for (JsonElement e : events.getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
            return ok(null);
        });
        p.copy(server, "pictureBook", "/manufactor/copy/copyPictureBookFromManufactor", "绘本");
        p.copy(server, "audio", "/manufactor/copy/copyAudioFromManufactor", "音频");
        p.collection(server, s, "pictureBook", "/app/pictureBook/insertMyCollection", "/app/pictureBook/queryMyCollectionList",
                "/app/pictureBook/removeMyCollection", "绘本");
        p.collection(server, s, "audio", "/app/audio/insertMyCollection", "/app/audio/queryAudioIdListByAppUserIdAndRobotId",
                "/app/audio/removeMyCollection", "音频");
        server.route(R + "/app/permission/queryUserHavePermission", c -> {
            JsonObject member = member(s, c);
            return member == null ? notMember(s, c) : ok(member.get("haveAppPermission"));
        });
        server.route(R + "/app/phonebook/queryRobotPhone", c -> {
            JsonObject member = member(s, c), robot = s.robots.get(c.p("robotId"));
            return member == null ? notMember(s, c) : ok(robot.has("robotPhone") ? robot.get("robotPhone").getAsString() : "");
        });
        server.route(R + "/app/phonebook/updateRobotPhone", c -> {
            JsonObject member = member(s, c);
            String phone = c.p("phone");
            if (member == null || phone == null || !phone.matches("1[3-9]\\d{9}")) {
                return member == null ? notMember(s, c) : fail(-1, "手机号码格式不正确");
            }
            s.robots.get(c.p("robotId")).addProperty("robotPhone", phone);
            return ok(null);
        });
    }

    private void copy(StandInServer server, String kind, String path, String what) {
        Map<String, JsonObject> items = copies.computeIfAbsent(kind, k -> new ConcurrentHashMap<>());
        server.route(R + path, c -> {
            if (server.state.userOfToken(c.p("token")) == null) {
                return expired();
            }
            String id = c.p("id");
            if (id == null || id.isEmpty() || c.p("name") == null || c.p("manufactorId") == null) {
                return fail(-1, what + "信息不完整");
            }
            JsonObject item = new JsonObject();
            c.params.forEach((k, v) -> item.addProperty(k, v));
            item.remove("token");
            return items.putIfAbsent(id, item) == null ? ok(null) : fail(-1, what + "已存在");
        });
    }

    private void collection(StandInServer server, State s, String kind, String insert, String query, String remove, String what) {
        Map<String, JsonObject> items = copies.computeIfAbsent(kind, k -> new ConcurrentHashMap<>());
        String idField = kind + "Id";
        server.route(R + insert, c -> {
            Set<String> ids = collected(s, c, kind);
            if (ids == null || !items.containsKey(String.valueOf(c.p(idField)))) {
                return ids == null ? notMember(s, c) : fail(-1, what + "不存在");
            }
            return ids.add(c.p(idField)) ? ok(null) : fail(-1, what + "已收藏");
        });
        server.route(R + query, c -> {
            Set<String> ids = collected(s, c, kind);
            return ids == null ? notMember(s, c) : ok(new ArrayList<>(ids));
        });
        server.route(R + remove, c -> {
            Set<String> ids = collected(s, c, kind);
            if (ids == null) {
                return notMember(s, c);
            }
            return ids.remove(String.valueOf(c.p(idField))) ? ok(null) : fail(-1, what + "未收藏");
        });
    }

    /** The ids this user has collected on the robot, or null when the caller is not one of its family. */
    private Set<String> collected(State s, StandInServer.Call c, String kind) {
        if (member(s, c) == null) {
            return null;
        }
        String key = s.userOfToken(c.p("token")).get("id").getAsLong() + "/" + c.p("robotId") + "/" + kind;
        return collections.computeIfAbsent(key, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** The caller's entry in the family of the robot it names, or null. */
    private static JsonObject member(State s, StandInServer.Call c) {
        JsonObject user = s.userOfToken(c.p("token")), robot = c.p("robotId") == null ? null : s.robots.get(c.p("robotId"));
        return user == null || robot == null ? null : s.member(robot, user);
    }

    private static StandInServer.Reply notMember(State s, StandInServer.Call c) {
        return s.userOfToken(c.p("token")) == null ? expired() : fail(-1, "您未绑定该机器人");
    }

    private static StandInServer.Reply expired() {
        return fail(-999, "登录已失效，请重新登录");
    }
}
