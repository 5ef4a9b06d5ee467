// Stand-in server routes for pairing robots: binding by robot id, copying a robot from the manufacturer, joining a
// family by invite code or by its admin, polling for the robot that read the pairing QR code, unbinding.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.AppRoutes.R;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class PairingRoutes {
    /** The most members one robot's family may have. */
    static final int FAMILY_LIMIT = 10;

    static void register(StandInServer server) {
        State s = server.state;
        server.route(R + "/robot/binding", c -> {
            if (s.userOfToken(c.p("token")) == null) {
                return expired();
            }
            JsonObject user = s.userById(Long.parseLong(c.p("appUserId")));
            JsonObject robot = s.robots.get(c.p("robotId"));
            if (user == null || robot == null) {
                return fail(1, user == null ? "用户不存在" : "机器人不存在");
            }
            return join(s, user, robot, "爸爸");
        });
        server.route(R + "/manufactor/copy/copyRobotFromManufactor", c -> {
            if (s.userOfToken(c.p("token")) == null) {
                return expired();
            }
            String id = c.p("id");
            if (id == null || id.isEmpty() || s.robots.containsKey(id)) {
                return fail(1, id == null || id.isEmpty() ? "机器人ID不能为空" : "机器人已存在");
            }
            s.robot(id, c.p("robotTypeId"));
            return ok(null);
        });
        server.route(R + "/app/appUser/queryRobotByUser", c -> {
            if (s.userOfToken(c.p("token")) == null) {
                return expired();
            }
            JsonObject user = s.userById(Long.parseLong(c.p("userId")));
            if (user == null) {
                return fail(1, "用户不存在");
            }
            JsonObject content = new JsonObject();
            content.add("userHaveRobotList", s.loginContent(user).get("userHaveRobotList"));
            return ok(content);
        });
        server.route(R + "/app/binding/doBinding", c -> {
            JsonObject user = s.userOfToken(c.p("token"));
            if (user == null) {
                return expired();
            }
            if (c.p("inviteCode") != null) {
                JsonObject invite = s.inviteCodes.get(c.p("inviteCode").trim());
                JsonObject robot = invite == null ? null : s.robots.get(invite.get("robotId").getAsString());
                if (robot == null || !invite.get("phone").getAsString().equals(user.get("phone").getAsString())) {
                    return fail(1, robot == null ? "邀请码无效" : "该邀请码不是发给您的");
                }
                StandInServer.Reply reply = join(s, user, robot, invite.get("roleName").getAsString());
                if (s.member(robot, user) != null) {
                    s.inviteCodes.remove(c.p("inviteCode").trim());
                }
                return reply;
            }
            JsonObject robot = s.robots.get(c.p("robotId"));
            JsonObject admin = c.p("adminUserId") == null ? null : s.userById(Long.parseLong(c.p("adminUserId")));
            if (robot == null || !isAdmin(s, robot, admin)) {
                return fail(1, robot == null ? "机器人不存在" : "管理员信息不符");
            }
            return join(s, user, robot, "家人");
        });
        server.route(R + "/robot/removeBinding", c -> {
            JsonObject user = s.userOfToken(c.p("token"));
            if (user == null) {
                return expired();
            }
            JsonObject robot = s.robots.get(c.p("robotId"));
            if (robot == null || s.member(robot, user) == null) {
                return fail(1, "您未绑定该机器人");
            }
            s.unbind(user, robot);
            return ok(null);
        });
        server.route(R + "/app/binding/removeBindingByRobotId", c -> {
            JsonObject user = s.userOfToken(c.p("token"));
            if (user == null) {
                return expired();
            }
            JsonObject robot = s.robots.get(c.p("robotId"));
            if (robot == null || !isAdmin(s, robot, user)) {
                return fail(1, robot == null ? "机器人不存在" : "只有管理员可以解除全部绑定");
            }
            synchronized (s) {
                robot.add("members", new JsonArray());
            }
            return ok(null);
        });
    }

    /** The robot's side of pairing: it has read the phone's QR code and registers with the account named in it. */
    public static JsonObject robotReadCode(State s, String code, String robotId, String robotTypeId) {
        JsonObject user = s.userById(Long.parseLong(StandInServer.GSON.fromJson(code, JsonObject.class).get("UID").getAsString()));
        return s.bindRobot(user, robotId, robotTypeId);
    }

    private static StandInServer.Reply join(State s, JsonObject user, JsonObject robot, String roleName) {
        synchronized (s) {
            if (s.member(robot, user) == null && robot.getAsJsonArray("members").size() >= FAMILY_LIMIT) {
                return fail(-2, "该机器人绑定人数已达上限");
            }
            s.bind(user, robot, roleName);
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"id", "babyName", "serialNumber", "firmwareVersion", "robotType"}) {
                entry.add(key, robot.get(key));
            }
            return ok(entry);
        }
    }

    private static boolean isAdmin(State s, JsonObject robot, JsonObject user) {
        JsonObject member = user == null ? null : s.member(robot, user);
        return member != null && member.get("haveAppPermission").getAsString().contains("1");
    }

    private static StandInServer.Reply expired() {
        return fail(-999, "登录已失效，请重新登录");
    }
}
