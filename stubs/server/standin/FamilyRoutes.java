// Stand-in server routes for a robot's family and phone book: members and their permissions, handing over admin,
// removing members, invite codes, and the phone book ("phoneBook" on the robot: [{id, name, phone, isUrgent}]).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.AppRoutes.R;
import static standin.StandInServer.decrypt;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class FamilyRoutes {
    static final String[] ROLES = {"爸爸", "妈妈", "爷爷", "奶奶", "姥姥", "姥爷"};
    static final int FAMILY_LIMIT = 6;

    static void register(StandInServer server) {
        State s = server.state;
        server.route(R + "/app/appUser/queryAppUsersByRobotId", c -> {
            JsonObject user = s.userOfToken(c.p("token")), robot = s.robots.get(c.p("robotId"));
            if (user == null || robot == null || s.member(robot, user) == null) {
                return user == null ? expired() : fail(-1, "您未绑定该机器人");
            }
            JsonArray list = new JsonArray();
            synchronized (s) {
                for (JsonElement m : robot.getAsJsonArray("members")) {
                    JsonObject member = m.getAsJsonObject().deepCopy(), appUser = s.userById(member.remove("userId").getAsLong()).deepCopy();
                    appUser.remove("password");
                    appUser.remove("chatPassword");
                    member.add("appUser", appUser);
                    list.add(member);
                }
            }
            return ok(list);
        });
        server.route(R + "/app/appUser/queryRoleListByRobotId", c -> {
            JsonObject user = s.userOfToken(c.p("token")), robot = s.robots.get(c.p("robotId"));
            if (user == null || robot == null || s.member(robot, user) == null) {
                return user == null ? expired() : fail(-1, "您未绑定该机器人");
            }
            // flag 2: the roles nobody holds; flag 1: those open to this user (its own included)
            JsonArray roles = new JsonArray();
            for (String role : ROLES) {
                JsonObject holder = holder(s, robot, role);
                if (holder == null || "1".equals(c.p("flag")) && holder == s.member(robot, user)) {
                    roles.add(role);
                }
            }
            return ok(roles);
        });
        server.route(R + "/app/permission/setPermission", c -> {
            JsonObject admin = admin(s, c), member = member(s, c, "appUserId");
            if (admin == null || member == null) {
                return admin == null ? notAdmin(s, c, "设置权限") : fail(-1, "该成员不存在");
            }
            StringBuilder permission = new StringBuilder(member.get("haveAppPermission").getAsString().contains("1") ? "1" : "");
            for (String pair : (c.query == null ? "" : c.query).split("&")) {
                String digit = pair.replace("permissionId=", "");
                if (pair.startsWith("permissionId=") && digit.matches("[234]") && permission.indexOf(digit) < 0) {
                    permission.append(digit);
                }
            }
            member.addProperty("haveAppPermission", permission.toString());
            return ok(null);
        });
        server.route(R + "/app/permission/moveAdminPermission", c -> {
            JsonObject admin = admin(s, c), member = member(s, c, "appUserId");
            if (admin == null || member == null || member.get("haveAppPermission").getAsString().contains("1")) {
                return admin == null ? notAdmin(s, c, "移交管理员权限") : fail(-1, member == null ? "该成员不存在" : "该成员已经是管理员了");
            }
            String permission = member.get("haveAppPermission").getAsString();
            member.addProperty("haveAppPermission", "1" + (permission.contains("2") ? "2" : "") + "34");
            admin.addProperty("haveAppPermission", admin.get("haveAppPermission").getAsString().replace("1", ""));
            return ok(null);
        });
        server.route(R + "/app/binding/removeBinding", c -> {
            JsonObject admin = admin(s, c), member = member(s, c, "removeUserId");
            if (admin == null || member == null || member.get("haveAppPermission").getAsString().contains("1")) {
                return admin == null ? notAdmin(s, c, "删除成员") : fail(-1, member == null ? "该成员不存在" : "不能删除管理员");
            }
            s.unbind(s.userById(member.get("userId").getAsLong()), s.robots.get(c.p("robotId")));
            return ok(null);
        });
        server.route(R + "/app/binding/getBindingInviteCode", c -> {
            if (admin(s, c) == null) {
                return notAdmin(s, c, "邀请成员");
            }
            JsonObject robot = s.robots.get(c.p("robotId"));
            String phone = decrypt(c.p("phone")), role = c.p("roleName");
            if (!phone.matches("1[3-9]\\d{9}")) {
                return fail(-1, "手机号码格式不正确");
            }
            if (s.users.containsKey(phone) && s.member(robot, s.users.get(phone)) != null) {
                return fail(-1, "该用户已是家庭成员");
            }
            if (robot.getAsJsonArray("members").size() >= FAMILY_LIMIT || holder(s, robot, role) != null) {
                return fail(-1, holder(s, robot, role) != null ? "该角色已被绑定" : "该机器人最多可绑定6人哦");
            }
            return ok(s.newInviteCode(robot.get("id").getAsString(), phone, role));
        });

        server.route(R + "/app/phonebook/queryList", c -> {
            JsonArray book = book(s, c.p("robotId"));
            return book == null ? fail(-1, "机器人不存在") : ok(book);
        });
        server.route(R + "/app/phonebook/save", c -> {
            JsonArray book = book(s, c.p("robotId"));
            String phone = c.p("phone") == null ? "" : decrypt(c.p("phone")), name = c.p("name");
            if (book == null || name == null) {
                return fail(-1, book == null ? "机器人不存在" : "请选择称呼");
            }
            if (!phone.matches("1[3-9]\\d{9}")) {
                return fail(-1, "手机号码格式不正确");
            }
            synchronized (s) {
                JsonObject contact = c.p("id") == null ? null : contact(book, c.p("id"));
                if (c.p("id") != null && contact == null) {
                    return fail(-1, "联系人不存在");
                }
                for (JsonElement e : book) {
                    JsonObject other = e.getAsJsonObject();
                    if (contact == null && other.get("name").getAsString().equals(name) || other != contact && other.get("phone").getAsString().equals(phone)) {
                        return fail(-1, contact == null && other.get("name").getAsString().equals(name) ? "该称呼已存在" : "该号码已存在");
                    }
                }
                if (contact == null) {
                    contact = new JsonObject();
                    contact.addProperty("id", String.valueOf(s.newId()));
                    contact.addProperty("name", name);
                    contact.addProperty("isUrgent", book.size() == 0 ? 1 : 0);
                    book.add(contact);
                }
                contact.addProperty("phone", phone);
            }
            return ok(null);
        });
        server.route(R + "/app/phonebook/deleteById", c -> {
            synchronized (s) {
                JsonArray book = bookOf(s, c.p("id"));
                if (book == null) {
                    return fail(-1, "联系人不存在");
                }
                book.remove(contact(book, c.p("id")));
                return ok(null);
            }
        });
        server.route(R + "/app/phonebook/updateUrgent", c -> {
            synchronized (s) {
                JsonArray book = bookOf(s, c.p("phonepookId"));
                for (JsonElement e : book == null ? new JsonArray() : book) {
                    e.getAsJsonObject().addProperty("isUrgent", e.getAsJsonObject().get("id").getAsString().equals(c.p("phonepookId")) ? 1 : 0);
                }
                return book == null ? fail(-1, "联系人不存在") : ok(null);
            }
        });
    }

    /** The caller's entry in the robot's family if it is the admin, else null. */
    private static JsonObject admin(State s, StandInServer.Call c) {
        JsonObject user = s.userOfToken(c.p("token")), robot = s.robots.get(c.p("robotId"));
        JsonObject self = user == null || robot == null ? null : s.member(robot, user);
        return self != null && self.get("haveAppPermission").getAsString().contains("1") ? self : null;
    }

    /** The robot's family entry of the user whose id the field holds, or null. */
    private static JsonObject member(State s, StandInServer.Call c, String field) {
        JsonObject user = c.p(field) == null ? null : s.userById(Long.parseLong(c.p(field))), robot = s.robots.get(c.p("robotId"));
        return user == null || robot == null ? null : s.member(robot, user);
    }

    private static StandInServer.Reply notAdmin(State s, StandInServer.Call c, String what) {
        return s.userOfToken(c.p("token")) == null ? expired() : fail(-1, "只有管理员可以" + what);
    }

    private static JsonObject holder(State s, JsonObject robot, String role) {
        for (JsonElement m : robot.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("roleName").getAsString().equals(role)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /** The robot's phone book, made empty on first use; null for an unknown robot. */
    private static JsonArray book(State s, String robotId) {
        synchronized (s) {
            JsonObject robot = robotId == null ? null : s.robots.get(robotId);
            if (robot != null && !robot.has("phoneBook")) {
                robot.add("phoneBook", new JsonArray());
            }
            return robot == null ? null : robot.getAsJsonArray("phoneBook");
        }
    }

    /** The phone book that holds the contact with this id, or null. */
    private static JsonArray bookOf(State s, String id) {
        for (JsonObject robot : s.robots.values()) {
            if (robot.has("phoneBook") && contact(robot.getAsJsonArray("phoneBook"), id) != null) {
                return robot.getAsJsonArray("phoneBook");
            }
        }
        return null;
    }

    private static JsonObject contact(JsonArray book, String id) {
        for (JsonElement e : book) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static StandInServer.Reply expired() {
        return fail(-999, "登录已失效，请重新登录");
    }
}
