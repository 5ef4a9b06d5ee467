// Stand-in server routes for robot management and the app's settings: unbinding oneself from a robot, the robot's
// do-not-disturb time (kept on the robot: nightModeValid 1/0, nightModeTimeRange "HH:mm-HH:mm") and feedback.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.AppRoutes.R;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class SettingsRoutes {
    static final String TIME = "([01]\\d|2[0-3]):[0-5]\\d";
    /** Feedback received: {userId, appVersionCode, content, time}. */
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    public static SettingsRoutes last;

    static void register(StandInServer server) {
        SettingsRoutes m = last = new SettingsRoutes();
        State s = server.state;
        server.route(R + "/app/binding/removeBindingSelf", c -> {
            JsonObject user = s.userOfToken(c.p("token"));
            if (user == null) {
                return fail(-999, "登录已失效，请重新登录");
            }
            JsonObject robot = s.robots.get(c.p("robotId")), member = robot == null ? null : s.member(robot, user);
            if (member == null) {
                return fail(-1, "您未绑定该机器人");
            }
            synchronized (s) {
                // An admin leaving unbinds the whole family, as the app's confirmation says.
                if (member.get("haveAppPermission").getAsString().contains("1")) {
                    robot.add("members", new JsonArray());
                } else {
                    s.unbind(user, robot);
                }
            }
            return ok(null);
        });
        server.route(R + "/app/robotset/robotStatus", c -> MainRoutes.robotCall(s, c.headers.get("token"), c, robot -> {
            JsonObject content = new JsonObject();
            content.addProperty("isValid", robot.has("nightModeValid") ? robot.get("nightModeValid").getAsInt() : 0);
            content.addProperty("noDisturbTimeRange", robot.has("nightModeTimeRange") ? robot.get("nightModeTimeRange").getAsString() : "00:00-23:59");
            return ok(content);
        }));
        server.route(R + "/app/robotset/setNightModeTime", c -> MainRoutes.robotCall(s, c.headers.get("token"), c, robot -> {
            String range = c.p("nightModeTimeRange");
            if (range == null || !range.matches(TIME + "-" + TIME) || range.substring(0, 5).equals(range.substring(6))) {
                return fail(-1, "免打扰时间设置有误");
            }
            robot.addProperty("nightModeValid", 1);
            robot.addProperty("nightModeTimeRange", range);
            return ok(null);
        }));
        server.route(R + "/app/robotset/closeNightModeTime", c -> MainRoutes.robotCall(s, c.headers.get("token"), c, robot -> {
            robot.addProperty("nightModeValid", 0);
            return ok(null);
        }));
        server.route(R + "/app/feedback/save", c -> {
            String content = c.p("content");
            if (content == null || content.trim().isEmpty() || content.length() > 500) {
                return fail(-1, content == null || content.trim().isEmpty() ? "反馈内容不能为空" : "反馈内容不能超过500字");
            }
            JsonObject user = s.userOfToken(c.headers.get("token")), item = new JsonObject();
            item.add("userId", user == null ? null : user.get("id"));
            item.addProperty("appVersionCode", c.p("appVersionCode"));
            item.addProperty("content", content);
            item.addProperty("time", System.currentTimeMillis());
            m.feedback.add(item);
            return ok(null);
        });
    }
}
