// Stand-in server state: the accounts, tokens and robots the stand-in server keeps in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class State {
    /** Accounts by phone: the appUser fields plus "password" and "robots" (the userHaveRobotList). */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Login tokens to the phone they belong to. */
    public final Map<String, String> tokens = new HashMap<>();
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
        user.add("robots", new JsonArray());
        users.put(phone, user);
        return user;
    }

    /** Binds a robot to the account, as a userHaveRobotList entry {id, babyName, serialNumber, firmwareVersion, robotType}. */
    public synchronized JsonObject bindRobot(JsonObject user, String robotId, String robotTypeId) {
        JsonObject type = new JsonObject();
        type.addProperty("id", robotTypeId);
        type.addProperty("robotLevel", robotTypeId.endsWith("1") ? 1 : 2);
        JsonObject robot = new JsonObject();
        robot.addProperty("id", robotId);
        robot.addProperty("babyName", "宝宝");
        robot.addProperty("serialNumber", "SN" + robotId);
        robot.addProperty("firmwareVersion", "1.0.0");
        robot.add("robotType", type);
        user.getAsJsonArray("robots").add(robot);
        return robot;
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
        appUser.remove("robots");
        JsonObject content = new JsonObject();
        content.add("appUser", appUser);
        content.add("userHaveRobotList", user.get("robots").deepCopy());
        return content;
    }
}
