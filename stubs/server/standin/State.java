// Stand-in server state: the accounts, tokens, robots and their families that the stand-in server keeps in memory,
// shared by the routes of every area (app paths and SDK actions alike).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    /** Accounts by phone: the appUser fields {id, phone, nickName, photoName, ...} plus "password". */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Login tokens to the phone they belong to. */
    public final Map<String, String> tokens = new HashMap<>();
    /**
     * Robots by id: {id, babyName, serialNumber, firmwareVersion, robotType:{id, robotLevel}} plus "members", the
     * robot's family: [{userId, roleName, haveAppPermission}] where haveAppPermission holds the digit codes
     * "1" admin, "2" audio, "3" video, "4" monitor.
     */
    public final Map<String, JsonObject> robots = new LinkedHashMap<>();
    /** Invite codes into a robot's family: {robotId, phone, roleName}, the phone invited; each is used up on joining. */
    public final Map<String, JsonObject> inviteCodes = new HashMap<>();
    /** The advertisement {androidVersion, url, id}, or null for none. */
    public JsonObject ad;
    /** The newest app version and "2" when updating to it is forced. */
    public String appVersion = "1.0.0";
    public String forceUpdate = "1";
    private long nextId = 1000;

    public synchronized long newId() {
        return ++nextId;
    }

    public synchronized JsonObject addUser(String phone, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("id", newId());
        user.addProperty("phone", phone);
        user.addProperty("nickName", phone);
        user.addProperty("photoName", "");
        user.addProperty("registerTimestamp", System.currentTimeMillis());
        user.addProperty("lastLoginTimestamp", System.currentTimeMillis());
        user.addProperty("chatAccount", "u" + phone);
        user.addProperty("chatPassword", StandInServer.newToken());
        user.addProperty("password", password);
        users.put(phone, user);
        return user;
    }

    public synchronized JsonObject userById(long id) {
        for (JsonObject user : users.values()) {
            if (user.get("id").getAsLong() == id) {
                return user;
            }
        }
        return null;
    }

    /** The robot with this id, made on first use (as a robot that has come out of the factory). */
    public synchronized JsonObject robot(String robotId, String robotTypeId) {
        JsonObject robot = robots.get(robotId);
        if (robot == null) {
            JsonObject type = new JsonObject();
            type.addProperty("id", robotTypeId);
            type.addProperty("robotLevel", robotTypeId.endsWith("1") ? 1 : 2);
            robot = new JsonObject();
            robot.addProperty("id", robotId);
            robot.addProperty("babyName", "宝宝");
            robot.addProperty("serialNumber", "SN" + robotId);
            robot.addProperty("firmwareVersion", "1.0.0");
            robot.add("robotType", type);
            robot.add("members", new JsonArray());
            robots.put(robotId, robot);
        }
        return robot;
    }

    /** Adds the user to the robot's family; the first member becomes its admin with every permission. */
    public synchronized JsonObject bind(JsonObject user, JsonObject robot, String roleName) {
        JsonObject member = member(robot, user);
        if (member == null) {
            JsonArray members = robot.getAsJsonArray("members");
            member = new JsonObject();
            member.addProperty("userId", user.get("id").getAsLong());
            member.addProperty("roleName", roleName);
            member.addProperty("haveAppPermission", members.size() == 0 ? "1234" : "234");
            members.add(member);
        }
        return member;
    }

    /** Binds a robot of that id and type to the user (made if new). */
    public synchronized JsonObject bindRobot(JsonObject user, String robotId, String robotTypeId) {
        JsonObject robot = robot(robotId, robotTypeId);
        bind(user, robot, "爸爸");
        return robot;
    }

    public synchronized void unbind(JsonObject user, JsonObject robot) {
        JsonArray members = robot.getAsJsonArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getAsJsonObject().get("userId").getAsLong() == user.get("id").getAsLong()) {
                members.remove(i);
                return;
            }
        }
    }

    /** The user's entry in the robot's family, or null. */
    public synchronized JsonObject member(JsonObject robot, JsonObject user) {
        for (JsonElement m : robot.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userId").getAsLong() == user.get("id").getAsLong()) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized List<JsonObject> robotsOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject robot : robots.values()) {
            if (member(robot, user) != null) {
                list.add(robot);
            }
        }
        return list;
    }

    /** Makes an invite code for the phone to join the robot's family in that role. */
    public synchronized String newInviteCode(String robotId, String phone, String roleName) {
        String code;
        do {
            code = String.valueOf(java.util.concurrent.ThreadLocalRandom.current().nextInt(100000, 1000000));
        } while (inviteCodes.containsKey(code));
        JsonObject invite = new JsonObject();
        invite.addProperty("robotId", robotId);
        invite.addProperty("phone", phone);
        invite.addProperty("roleName", roleName);
        inviteCodes.put(code, invite);
        return code;
    }

    /** Issues a new token for the account. */
    public synchronized String login(JsonObject user) {
        String token = StandInServer.newToken();
        tokens.put(token, user.get("phone").getAsString());
        user.addProperty("lastLoginTimestamp", System.currentTimeMillis());
        return token;
    }

    public synchronized JsonObject userOfToken(String token) {
        String phone = token == null ? null : tokens.get(token);
        return phone == null ? null : users.get(phone);
    }

    /** The login payload {appUser, userHaveRobotList} the app parses. */
    public synchronized JsonObject loginContent(JsonObject user) {
        JsonObject appUser = user.deepCopy();
        appUser.remove("password");
        JsonArray list = new JsonArray();
        for (JsonObject robot : robotsOf(user)) {
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"id", "babyName", "serialNumber", "firmwareVersion", "robotType"}) {
                entry.add(key, robot.get(key));
            }
            list.add(entry);
        }
        JsonObject content = new JsonObject();
        content.add("appUser", appUser);
        content.add("userHaveRobotList", list);
        return content;
    }
}
