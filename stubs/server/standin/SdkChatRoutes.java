// Stand-in server routes for the embedded SDK's family-circle chat: the messages a member collects (favourites),
// "collect" @ /lannezo/system, kept per user with the ids the server gives them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.StandInServer.sdkFail;
import static standin.StandInServer.sdkOk;

public class SdkChatRoutes {
    public static SdkChatRoutes last;

    /** Collected messages {id, creator, type (0 voice, 1 chatai, 2 text), name, url, time, description} by user id. */
    public final Map<Long, JsonArray> collections = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        SdkChatRoutes r = last = new SdkChatRoutes();
        // "collect" is also an action of /tingting (books), which is not served here
        server.route("sdk:collect", c -> {
            if (!c.path.endsWith("/system")) {
                return null;
            }
            JsonObject user = SdkRoutes.last.user(c);
            if (user == null) {
                return SdkRoutes.expired();
            }
            JsonArray given = c.data().has("collections") ? c.data().getAsJsonArray("collections") : new JsonArray();
            if (given.size() == 0) {
                return sdkFail("1001", "没有要收藏的内容");
            }
            JsonArray mine = r.collections.computeIfAbsent(user.get("id").getAsLong(), id -> new JsonArray()), added = new JsonArray();
            synchronized (mine) {
                for (JsonElement e : given) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("id", server.state.newId());
                    mine.add(item);
                    added.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("collections", added);
            return sdkOk(result);
        });
    }
}
