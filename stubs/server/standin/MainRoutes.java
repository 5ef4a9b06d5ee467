// Stand-in server routes for the main screen: the baby's name, the robot dashboard (counts from the growth record;
// status and what it plays, kept on the robot as electricQuantity, networkingMode, inPlay), the users' push
// messages, and the Ling backend's NIM accounts (yunxinInfo).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.AppRoutes.R;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class MainRoutes {
    /** Push messages {id, type, title, content, url, time} waiting for each user id; handed over once. */
    public final Map<Long, List<JsonObject>> pushMessages = new ConcurrentHashMap<>();
    public static MainRoutes last;

    static void register(StandInServer server) {
        MainRoutes m = last = new MainRoutes();
        State s = server.state;
        server.route(R + "/app/baby/findByRobotId", c -> robotCall(s, c.p("token"), c, robot -> {
            JsonObject baby = new JsonObject();
            baby.add("id", robot.get("id"));
            baby.add("name", robot.get("babyName"));
            baby.addProperty("birthday", robot.has("birthday") ? robot.get("birthday").getAsString() : "");
            baby.addProperty("gender", robot.has("gender") ? robot.get("gender").getAsInt() : 0);
            return ok(baby);
        }));
        server.route(R + "/app/baby/getMainPageGrowthRecord", c -> robotCall(s, c.p("token"), c, robot -> {
            JsonObject habits = MineRoutes.habits(robot), counts = new JsonObject();
            counts.add("readPictureBookCount", habits.get("readBookTotal"));
            counts.add("listenAudioCount", habits.get("audioTotal"));
            counts.add("talkCount", habits.get("talkTotal"));
            counts.add("readCount", habits.get("readTimes"));
            return ok(counts);
        }));
        server.route(R + "/app/appUserRobot/queryInplay", c -> robotCall(s, c.p("token"), c, robot -> {
            JsonObject content = new JsonObject();
            if (robot.has("networkingMode")) {
                JsonObject status = new JsonObject();
                status.add("robotId", robot.get("id"));
                // What the robot last reported of itself.
                for (String key : new String[]{"electricQuantity", "networkingMode", "wifiName", "robotIp", "dataFlow", "cellPhone", "version"}) {
                    if (robot.has(key)) {
                        status.add(key, robot.get(key));
                    }
                }
                content.add("robotStatus", status);
            }
            if (robot.has("inPlay")) {
                content.add("inPalying", robot.get("inPlay"));
            }
            return ok(content);
        }));
        server.route(R + "/app/pushMessage/getPushMessage", c -> {
            JsonObject user = s.userOfToken(c.p("token"));
            if (user == null) {
                return fail(-999, "登录已失效，请重新登录");
            }
            if (!user.get("id").getAsString().equals(c.p("loginAppUserId"))) {
                return fail(-1, "用户不匹配");
            }
            List<JsonObject> list = m.pushMessages.remove(user.get("id").getAsLong());
            return ok(list == null ? new ArrayList<>() : list);
        });
        server.route("/app/search/yunxinInfo", c -> {
            JsonObject user = s.userOfToken(c.json == null || !c.json.has("userToken") ? null : c.json.get("userToken").getAsString());
            JsonObject reply = new JsonObject();
            if (user == null) {
                reply.addProperty("code", 401);
                reply.addProperty("message", "用户不存在");
                return StandInServer.json(reply);
            }
            if (!user.has("yunxinPassword")) {
                user.addProperty("yunxinPassword", StandInServer.newToken());
            }
            JsonArray bindList = new JsonArray();
            for (JsonObject robot : s.robotsOf(user)) {
                JsonObject bind = new JsonObject();
                bind.add("deviceId", robot.get("id"));
                bind.addProperty("yunxinName", nimId(robot.get("id").getAsString()));
                bindList.add(bind);
            }
            JsonObject data = new JsonObject();
            data.addProperty("yunxinName", "app" + user.get("id").getAsString());
            data.add("yunxinPassword", user.get("yunxinPassword"));
            data.add("bindList", bindList);
            reply.addProperty("code", 0);
            reply.add("data", data);
            return StandInServer.json(reply);
        });
    }

    /** The robot's NIM account. */
    public static String nimId(String robotId) {
        return "robot" + robotId.toLowerCase();
    }

    /** Answers for the robot named by robotId when the token's user is one of its family. */
    static StandInServer.Reply robotCall(State s, String token, StandInServer.Call c, java.util.function.Function<JsonObject, StandInServer.Reply> answer) {
        JsonObject user = s.userOfToken(token), robot = s.robots.get(c.p("robotId"));
        if (user == null) {
            return fail(-999, "登录已失效，请重新登录");
        }
        if (robot == null || s.member(robot, user) == null) {
            return fail(-1, "您未绑定该机器人");
        }
        synchronized (s) {
            return answer.apply(robot);
        }
    }
}
