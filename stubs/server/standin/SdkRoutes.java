// Stand-in server routes for the embedded SDK's account side: its JSON actions under /api/account and /lannezo/
// (account, my, query, huibenhouse, teacher), answered {code:"0000", desc, result}, and raw files under /files/.
// Users, robots, families and babies are the shared State's: an SDK hardware id, group id and baby id belong to a robot
// ("hardwareId", "groupId"; the baby is the robot's babyName, birthday, gender), a relation is a member's roleName.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static standin.StandInServer.Call;
import static standin.StandInServer.Reply;
import static standin.StandInServer.sdkFail;
import static standin.StandInServer.sdkOk;

public class SdkRoutes {
    /** The hardware type of the robots (MachineType.HardWareType). */
    static final String TYPE = "NUMEN";
    static final long INVITE_TIME = 10 * 60 * 1000;
    public static SdkRoutes last;

    final State s;
    /** SMS codes by mobile; org accounts by mobile and teachers by name ({userid, password, ...}). */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> orgs = new ConcurrentHashMap<>(), teachers = new ConcurrentHashMap<>();
    /** Family invite codes {robotId, time}; the robot a user may join after checking a code (user id to robot id). */
    final Map<String, JsonObject> invites = new ConcurrentHashMap<>();
    final Map<Long, String> invited = new ConcurrentHashMap<>();
    /** Tokens of robots, orgs and teachers to their account. */
    public final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** The sync type (RegResult.type) waiting for a user: 2 no longer admin, 4 a member joined. */
    final Map<Long, Integer> events = new ConcurrentHashMap<>();
    /** The feature parameters (getparams) and the files served under /files/. */
    public final Map<String, String> params = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    SdkRoutes(State s) {
        this.s = s;
        params.put("ble", "1");
    }

    interface FamilyAction {
        Reply handle(Call c, JsonObject user, JsonObject robot, JsonObject member) throws Exception;
    }

    static void register(StandInServer server) {
        SdkRoutes r = last = new SdkRoutes(server.state);
        State s = server.state;
        Random random = new Random(7);
        for (String name : new String[]{"story.mp3", "voice/v1"}) {
            byte[] bytes = new byte[name.endsWith("mp3") ? 300 * 1024 : 20 * 1024];
            random.nextBytes(bytes);
            r.files.put(name, bytes);
            server.route("/files/" + name, c -> StandInServer.bytes(bytes, "application/octet-stream"));
        }
        // "login" and "register" are also the org's (/huibenhouse) and "login" the teacher's (/teacher)
        server.route("sdk:login", c -> c.path.endsWith("/huibenhouse") ? r.orgLogin(c) : c.path.endsWith("/teacher") ? r.teacherLogin(c) : r.login(c));
        server.route("sdk:register", c -> c.path.endsWith("/huibenhouse") ? r.orgRegister(c) : r.user(c) == null ? expired() : sdkOk(null));
        server.route("sdk:syncinfo", c -> {
            JsonObject user = r.user(c);
            if (user == null) {
                return expired();
            }
            JsonObject robot = r.robotOf(c.data());
            Integer type = r.events.remove(user.get("id").getAsLong());
            return sdkOk(r.regResult(user, robot == null || s.member(robot, user) == null ? null : robot, type == null ? 1 : type));
        });
        server.route("sdk:bemember", c -> {
            JsonObject user = r.user(c), robot = r.robotOf(c.data());
            String relation = str(c.data(), "relation");
            if (user == null || robot == null || relation == null || relation.isEmpty()) {
                return user == null ? expired() : sdkFail("1001", robot == null ? "家庭圈不存在" : "请填写与宝宝的关系");
            }
            synchronized (s) {
                JsonObject member = s.member(robot, user);
                if (member != null) {
                    member.addProperty("roleName", relation);
                } else if (!robot.get("id").getAsString().equals(r.invited.remove(user.get("id").getAsLong()))) {
                    return sdkFail("1402", "请先输入家庭圈的邀请码");
                } else {
                    for (JsonElement m : robot.getAsJsonArray("members")) {
                        r.events.put(m.getAsJsonObject().get("userId").getAsLong(), 4);
                    }
                    s.bind(user, robot, relation);
                }
            }
            JsonObject result = new JsonObject();
            result.add("groupid", robot.get("groupId"));
            result.addProperty("relation", relation);
            return sdkOk(result);
        });
        server.route("sdk:saveexdisturb", r.family(false, (c, user, robot, member) -> {
            String start = str(c.data(), "starthour"), end = str(c.data(), "endhour");
            if (start == null || end == null || !start.matches("1?\\d|2[0-3]") || !end.matches("1?\\d|2[0-3]")) {
                return sdkFail("1001", "免打扰时间错误");
            }
            robot.addProperty("nightModeValid", 1);
            robot.addProperty("nightModeTimeRange", String.format("%02d:00-%02d:00", Integer.parseInt(start), Integer.parseInt(end)));
            return sdkOk(null);
        }));
        server.route("sdk:kick", r.family(true, (c, user, robot, member) -> {
            JsonObject target = s.userById(num(c.data(), "memberid"));
            if (target == null || s.member(robot, target) == null || target == user) {
                return target == user ? sdkFail("1001", "不能移除自己") : sdkFail("1002", "该成员不存在");
            }
            s.unbind(target, robot);
            return sdkOk(null);
        }));
        server.route("sdk:transferowner", r.family(true, (c, user, robot, member) -> {
            String id = str(c.data(), "newowner");
            JsonObject target = id == null || !id.matches("\\d+") ? null : s.userById(Long.parseLong(id));
            JsonObject owner = target == null || target == user ? null : s.member(robot, target);
            if (owner == null) {
                return sdkFail("1002", "该成员不存在");
            }
            owner.addProperty("haveAppPermission", "1" + owner.get("haveAppPermission").getAsString());
            member.addProperty("haveAppPermission", member.get("haveAppPermission").getAsString().replace("1", ""));
            r.events.put(user.get("id").getAsLong(), 2);
            return sdkOk(null);
        }));
        server.route("sdk:unbind", r.family(false, (c, user, robot, member) -> {
            s.unbind(user, robot);
            return sdkOk(null);
        }));
        server.route("sdk:quitgroup", r.family(false, (c, user, robot, member) -> {
            if (admin(member)) {
                return sdkFail("1402", "管理员请先转让管理员或解散家庭圈");
            }
            s.unbind(user, robot);
            return sdkOk(null);
        }));
        server.route("sdk:dismissgroup", r.family(true, (c, user, robot, member) -> {
            robot.add("members", new JsonArray());
            return sdkOk(null);
        }));
        server.route("sdk:setmobile", c -> {
            JsonObject user = r.user(c), robot = s.robots.get(String.valueOf(str(c.data(), "cpuid")));
            String mobile = str(c.data(), "mobile");
            if (user == null || robot == null || s.member(robot, user) == null) {
                return user == null ? expired() : sdkFail("1011", "机器人未绑定");
            }
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return sdkFail("1001", "手机号格式错误");
            }
            synchronized (s) {
                for (JsonObject other : s.robots.values()) {
                    if (other != robot && mobile.equals(str(other, "mobile"))) {
                        return sdkFail("1010", "手机号被占用");
                    }
                }
                robot.addProperty("mobile", mobile);
                robot.add("iccid", c.data().get("iccid"));
            }
            return sdkOk(null);
        });
        server.route("sdk:sendverifycode", c -> {
            String mobile = str(c.data(), "mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return sdkFail("1001", "手机号格式错误");
            }
            r.codes.put(mobile, StandInServer.newCode("SMS code", mobile));
            return sdkOk(null);
        });
        server.route("sdk:bind", c -> r.robotLogin(c, true));
        server.route("sdk:hardlogin", c -> r.robotLogin(c, false));
        server.route("sdk:savebabyinfo", r.family(true, (c, user, robot, member) -> {
            Reply error = r.baby(robot, c.data().getAsJsonObject("babyinfo"));
            String relation = str(c.data(), "relation");
            if (error != null) {
                return error;
            }
            if (relation != null && !relation.isEmpty()) {
                member.addProperty("roleName", relation);
            }
            JsonObject result = new JsonObject();
            result.add("babyid", robot.get("hardwareId"));
            result.add("groupid", robot.get("groupId"));
            return sdkOk(result);
        }));
        server.route("sdk:updatebabyinfo", r.family(true, (c, user, robot, member) -> {
            Reply error = r.baby(robot, c.data().getAsJsonObject("babyinfo"));
            return error != null ? error : sdkOk(null);
        }));
        server.route("sdk:updateuserinfo", c -> {
            JsonObject user = r.user(c), info = c.data().getAsJsonObject("myinfo"), robot = r.robotOf(c.data());
            if (user == null || info == null) {
                return user == null ? expired() : sdkFail("1001", "缺少个人信息");
            }
            synchronized (s) {
                for (String key : new String[]{"name", "sex", "image"}) {
                    if (info.has(key)) {
                        user.add(key.equals("name") ? "nickName" : key, info.get(key));
                    }
                }
                JsonObject member = robot == null ? null : s.member(robot, user);
                if (member != null && str(info, "relation") != null && !str(info, "relation").isEmpty()) {
                    member.add("roleName", info.get("relation"));
                }
            }
            return sdkOk(null);
        });
        server.route("sdk:getinvitecode", c -> !c.path.endsWith("/account") ? null : r.family(false, (c2, user, robot, member) -> {
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            JsonObject invite = new JsonObject();
            invite.add("robotId", robot.get("id"));
            invite.addProperty("time", System.currentTimeMillis());
            r.invites.put(code, invite);
            robot.addProperty("sdkInviteCode", code);
            JsonObject result = new JsonObject();
            result.addProperty("invitecode", code);
            result.addProperty("expiretime", INVITE_TIME);
            result.add("time", invite.get("time"));
            return sdkOk(result);
        }).handle(c));
        server.route("sdk:verifyinvitecode", c -> {
            JsonObject user = r.user(c), invite = r.invites.get(String.valueOf(str(c.data(), "invitecode")));
            if (user == null || invite == null || System.currentTimeMillis() - invite.get("time").getAsLong() > INVITE_TIME) {
                return user == null ? expired() : invite == null ? sdkFail("1009", "邀请码错误") : sdkFail("1008", "邀请码已过期");
            }
            JsonObject robot = s.robots.get(invite.get("robotId").getAsString()), result = r.babyInfo(robot);
            r.invited.put(user.get("id").getAsLong(), robot.get("id").getAsString());
            result.add("babyid", robot.get("hardwareId"));
            result.add("groupid", robot.get("groupId"));
            result.add("hardwareid", robot.get("hardwareId"));
            return sdkOk(result);
        });
        server.route("sdk:pullgroup", c -> {
            JsonObject robot = r.robotOf(c.data()), user = r.user(c), session = r.sessions.get(String.valueOf(token(c)));
            if (robot == null || (user == null ? session != robot : s.member(robot, user) == null)) {
                return user == null && session == null ? expired() : sdkFail("1011", "机器人未绑定");
            }
            JsonObject result = new JsonObject();
            result.add("relations", r.relations(robot, null));
            result.add("babyid", robot.get("hardwareId"));
            result.add("hardwareid", robot.get("hardwareId"));
            result.addProperty("hardwaretype", TYPE);
            result.addProperty("url", "");
            result.addProperty("code", robot.has("sdkInviteCode") ? robot.get("sdkInviteCode").getAsString() : "");
            return sdkOk(result);
        });
        server.route("sdk:myinfo", c -> {
            JsonObject user = r.user(c), robot = r.robotOf(c.data());
            if (!c.path.endsWith("/my") || user == null) {
                return c.path.endsWith("/my") ? expired() : null;
            }
            JsonObject member = robot == null ? null : s.member(robot, user), result = new JsonObject(), me = new JsonObject();
            me.add("userid", user.get("id"));
            me.add("name", user.get("nickName"));
            me.addProperty("sex", user.has("sex") ? user.get("sex").getAsInt() : 0);
            me.addProperty("image", str(user, "image") == null ? "" : str(user, "image"));
            me.addProperty("relation", member == null ? "" : member.get("roleName").getAsString());
            result.add("myinfo", me);
            result.add("babyinfo", member == null ? null : r.babyInfo(robot));
            return sdkOk(result);
        });
        server.route("sdk:mycourse", r.family(false, (c, user, robot, member) -> {
            String birthday = str(robot, "birthday");
            int age = birthday == null || birthday.isEmpty() ? 3 : Math.max(2, Math.min(5, Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears()));
            int size = (int) num(c.data(), "pagesize"), from = (int) (num(c.data(), "pageindex") - 1) * size;
            JsonArray courses = new JsonArray();
            for (int i = Math.max(from, 0); i < COURSES && i < from + size; i++) {
                JsonObject course = new JsonObject();
                course.addProperty("contentid", "c" + (i + 1));
                course.addProperty("age", courseAge(i) + "-" + (courseAge(i) + 1));
                course.addProperty("islock", courseAge(i) > age);
                course.addProperty("progress", 0);
                courses.add(course);
            }
            JsonObject result = new JsonObject();
            result.add("courses", courses);
            result.addProperty("age", age + "-" + (age + 1));
            return sdkOk(result);
        }));
        server.route("sdk:coursecontent", r.family(false, (c, user, robot, member) -> {
            String id = String.valueOf(str(c.data(), "contentid"));
            int course = id.matches("c\\d+") ? Integer.parseInt(id.substring(1)) : 0;
            if (course < 1 || course > COURSES) {
                return sdkFail("1001", "课程不存在");
            }
            JsonArray books = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                JsonObject book = new JsonObject();
                book.addProperty("id", course * 10 + i);
                book.addProperty("bookid", course * 10 + i);
                book.addProperty("name", "课程" + course + "绘本" + i);
                book.addProperty("age", courseAge(course - 1) + "-" + (courseAge(course - 1) + 1));
                book.addProperty("contenttype", 2);
                book.addProperty("version", 1);
                books.add(book);
            }
            JsonObject result = new JsonObject();
            result.add("booklist", books);
            return sdkOk(result);
        }));
        server.route("sdk:getparams", c -> {
            if (r.user(c) == null && !r.sessions.containsKey(String.valueOf(token(c)))) {
                return expired();
            }
            JsonObject result = new JsonObject();
            result.add("params", StandInServer.GSON.toJsonTree(r.params));
            return sdkOk(result);
        });
    }

    static final int COURSES = 12;

    static int courseAge(int index) {
        return 2 + index / 3;
    }

    // ---- accounts --------------------------------------------------------------------------------------

    /** The phone user by the app's token, in the family of the robot named by cpuid (else its first robot). */
    Reply login(Call c) {
        JsonObject user = user(c);
        String cpuid = str(c.data(), "cpuid"), mobile = str(c.data(), "mobile"), password = str(c.data(), "password"), code = str(c.data(), "verifycode");
        // by phone with a password or an SMS code, when given; else by the app's token
        if (mobile != null && (password != null || code != null)) {
            user = s.users.get(mobile);
            if (user == null || (password != null ? !password.equals(str(user, "password")) : !codes.remove(mobile, code))) {
                return user == null ? sdkFail("1002", "用户名不存在") : password != null ? sdkFail("1003", "密码错误") : sdkFail("1009", "验证码错误");
            }
        }
        if (user == null) {
            return expired();
        }
        JsonObject robot = cpuid == null || cpuid.isEmpty() ? null : s.robots.get(cpuid);
        if (cpuid != null && !cpuid.isEmpty() && (robot == null || s.member(robot, user) == null)) {
            return robot == null ? sdkFail("1004", "机器人未注册") : sdkFail("1011", "您未绑定该机器人");
        }
        List<JsonObject> robots = s.robotsOf(user);
        return sdkOk(regResult(user, robot != null || robots.isEmpty() ? robot : robots.get(0), 0));
    }

    Reply orgRegister(Call c) {
        String mobile = str(c.data(), "mobile"), password = str(c.data(), "password"), code = str(c.data(), "verifycode");
        if (mobile == null || password == null || password.length() < 6 || orgs.containsKey(mobile)) {
            return mobile != null && orgs.containsKey(mobile) ? sdkFail("1010", "手机号被占用") : sdkFail("1001", "请填写手机号和至少6位的密码");
        }
        if (code == null || !codes.remove(mobile, code)) {
            return sdkFail("1009", "验证码错误");
        }
        JsonObject org = new JsonObject();
        org.addProperty("userid", s.newId());
        org.addProperty("password", password);
        org.add("name", c.data().get("name"));
        org.add("telephone", c.data().get("telephone"));
        orgs.put(mobile, org);
        return session(org);
    }

    Reply orgLogin(Call c) {
        JsonObject org = orgs.get(String.valueOf(str(c.data(), "mobile")));
        return org == null ? sdkFail("1002", "用户名不存在")
                : !org.get("password").getAsString().equals(str(c.data(), "password")) ? sdkFail("1003", "密码错误") : session(org);
    }

    Reply teacherLogin(Call c) {
        JsonObject teacher = teachers.get(String.valueOf(str(c.data(), "name")));
        if (teacher == null || !teacher.get("password").getAsString().equals(str(c.data(), "password"))) {
            return teacher == null ? sdkFail("1002", "用户名不存在") : sdkFail("1003", "密码错误");
        }
        return session(teacher);
    }

    /** A new session of an org or teacher: {userid, token} and the teacher's nickname, image, desc. */
    Reply session(JsonObject account) {
        String token = StandInServer.newToken();
        sessions.put(token, account);
        JsonObject result = account.deepCopy();
        result.remove("password");
        result.addProperty("token", token);
        return sdkOk(result);
    }

    /** The robot (by its hardware id) binds the user by id as its admin, or logs in; a robot token either way. */
    Reply robotLogin(Call c, boolean bind) {
        JsonObject robot = robotOf(c.data()), user = s.userById(num(c.data(), "userid"));
        if (robot == null) {
            return sdkFail("1004", "机器人未注册");
        }
        synchronized (s) {
            int members = robot.getAsJsonArray("members").size();
            if (bind && (user == null || s.member(robot, user) != null || members > 0)) {
                return user == null ? sdkFail("1002", "用户名不存在")
                        : s.member(robot, user) != null ? sdkFail("1006", "用户已绑定机器人") : sdkFail("1005", "机器人已被其他用户绑定");
            }
            if (bind) {
                s.bind(user, robot, "爸爸");
            } else if (members == 0) {
                return sdkFail("1004", "机器人未绑定");
            }
        }
        String token = StandInServer.newToken();
        sessions.put(token, robot);
        JsonObject result = new JsonObject();
        result.add("hardwareid", robot.get("hardwareId"));
        result.add("sn", robot.get("serialNumber"));
        result.add("mobile", robot.get("mobile"));
        result.add("babyid", robot.get("hardwareId"));
        result.add("groupid", robot.get("groupId"));
        result.addProperty("role", 0);
        result.addProperty("token", token);
        result.add("relations", relations(robot, null));
        return sdkOk(result);
    }

    // ---- families ------------------------------------------------------------------------------------------

    /** The caller's account by the token the SDK sends (actiondata.token, else the envelope's), or null. */
    JsonObject user(Call c) {
        return s.userOfToken(token(c));
    }

    static String token(Call c) {
        String token = str(c.data(), "token");
        return token != null && !token.isEmpty() ? token : str(c.json, "token");
    }

    /**
     * An action on the caller's family, the robot the SDK's ids name: 1401 without a valid token, 1011 when the caller
     * is not (or no longer) in it, 1402 when it takes the admin.
     */
    StandInServer.Route family(boolean admin, FamilyAction action) {
        return c -> {
            JsonObject user = user(c), robot = robotOf(c.data()), member = robot == null || user == null ? null : s.member(robot, user);
            if (member == null) {
                return user == null ? expired() : sdkFail("1011", "您已不在该家庭圈");
            }
            if (admin && !admin(member)) {
                return sdkFail("1402", "只有管理员可以操作");
            }
            synchronized (s) {
                return action.handle(c, user, robot, member);
            }
        };
    }

    /** The robot with the SDK's hardwareid, else (none sent) with its groupid, or null. */
    JsonObject robotOf(JsonObject data) {
        long id = num(data, "hardwareid");
        String group = str(data, "groupid");
        synchronized (s) {
            for (JsonObject robot : s.robots.values()) {
                if (robot.has("hardwareId") && (id > 0 ? robot.get("hardwareId").getAsLong() == id : robot.get("groupId").getAsString().equals(group))) {
                    return robot;
                }
            }
        }
        return null;
    }

    /** The robot with its SDK ids (hardwareId, also its baby id, and groupId), given on first use. */
    public JsonObject sdk(JsonObject robot) {
        synchronized (s) {
            if (!robot.has("hardwareId")) {
                long id = s.newId();
                robot.addProperty("hardwareId", id);
                robot.addProperty("groupId", "g" + id);
            }
        }
        return robot;
    }

    static boolean admin(JsonObject member) {
        return member.get("haveAppPermission").getAsString().contains("1");
    }

    /** RegResult: the user, and when given the robot, its baby, the user's place in its family and the others there. */
    JsonObject regResult(JsonObject user, JsonObject robot, int type) {
        JsonObject result = new JsonObject();
        result.add("userid", user.get("id"));
        result.add("mobile", user.get("phone"));
        result.addProperty("image", str(user, "image") == null ? "" : str(user, "image"));
        result.add("chatAccount", user.get("chatAccount"));
        result.addProperty("type", type);
        result.addProperty("isbind", robot == null ? 0 : 1);
        result.addProperty("role", -1);
        if (robot != null) {
            JsonObject member = s.member(sdk(robot), user), baby = babyInfo(robot), entry = new JsonObject();
            result.addProperty("role", admin(member) ? 0 : 1);
            result.add("relation", member.get("roleName"));
            result.add("hardwareid", robot.get("hardwareId"));
            result.addProperty("hardwaretype", TYPE);
            result.add("groupid", robot.get("groupId"));
            result.add("babyid", robot.get("hardwareId"));
            result.add("babyName", baby.get("name"));
            result.add("babySex", baby.get("sex"));
            result.add("birthday", baby.get("birthday"));
            result.add("iccid", robot.get("iccid"));
            entry.add("cpuid", robot.get("id"));
            entry.add("mobile", robot.get("mobile"));
            entry.add("image", baby.get("image"));
            entry.add("userid", robot.get("hardwareId"));
            entry.addProperty("chatAccount", TYPE + robot.get("hardwareId").getAsString());
            entry.add("groupid", robot.get("groupId"));
            entry.add("hardwareid", robot.get("hardwareId"));
            entry.add("relations", relations(robot, member));
            JsonArray list = new JsonArray();
            list.add(entry);
            result.add("robotlist", list);
        }
        return result;
    }

    /** The robot's family as RelationBeans, but for the member left out. */
    JsonArray relations(JsonObject robot, JsonObject except) {
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (JsonElement e : robot.getAsJsonArray("members")) {
                JsonObject member = e.getAsJsonObject(), user = s.userById(member.get("userId").getAsLong()), r = new JsonObject();
                if (member == except) {
                    continue;
                }
                r.add("userid", user.get("id"));
                r.add("name", user.get("nickName"));
                r.addProperty("sex", user.has("sex") ? user.get("sex").getAsInt() : 0);
                r.addProperty("image", str(user, "image") == null ? "" : str(user, "image"));
                r.add("relation", member.get("roleName"));
                r.addProperty("role", admin(member) ? 0 : 1);
                r.add("mobile", user.get("phone"));
                r.add("hardwareid", robot.get("hardwareId"));
                r.addProperty("hardwaretype", TYPE);
                r.add("babyid", robot.get("hardwareId"));
                r.add("groupid", robot.get("groupId"));
                list.add(r);
            }
        }
        return list;
    }

    /** The robot's baby as the SDK's BabyInfo {name, sex (0 boy, 1 girl), birthday (ms), image, desc}. */
    JsonObject babyInfo(JsonObject robot) {
        JsonObject baby = new JsonObject();
        String birthday = str(robot, "birthday");
        baby.add("name", robot.get("babyName"));
        baby.addProperty("sex", robot.has("gender") && robot.get("gender").getAsInt() == 2 ? 1 : 0);
        baby.addProperty("birthday", birthday == null || birthday.isEmpty() ? 0
                : LocalDate.parse(birthday).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        baby.addProperty("image", str(robot, "babyImage") == null ? "" : str(robot, "babyImage"));
        baby.addProperty("desc", str(robot, "babyDesc") == null ? "" : str(robot, "babyDesc"));
        baby.add("userid", robot.get("hardwareId"));
        return baby;
    }

    /** Sets the robot's baby from a BabyInfo; answers what is wrong, or null when set. */
    Reply baby(JsonObject robot, JsonObject info) {
        String name = str(info, "name");
        if (name == null || !MineRoutes.validName(name)) {
            return sdkFail("1001", "昵称需设置1-12个字符，支持中英文、数字。");
        }
        LocalDate birthday = java.time.Instant.ofEpochMilli(num(info, "birthday")).atZone(ZoneId.systemDefault()).toLocalDate();
        if (birthday.isAfter(LocalDate.now())) {
            return sdkFail("1001", "生日不能晚于今天");
        }
        robot.addProperty("babyName", name);
        robot.addProperty("birthday", birthday.toString());
        robot.addProperty("gender", num(info, "sex") == 1 ? 2 : 1);
        robot.addProperty("babyImage", str(info, "image"));
        robot.addProperty("babyDesc", str(info, "desc"));
        return null;
    }

    static Reply expired() {
        return sdkFail("1401", "登录已失效，请重新登录");
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static long num(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
