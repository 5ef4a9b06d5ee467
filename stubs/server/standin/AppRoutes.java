// Stand-in server routes for the app's own servers (/robsso and /robmanager): the paths the app calls.
package standin;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class AppRoutes {
    static final String L = "/robsso", R = "/robmanager";

    static void register(StandInServer server) {
        State s = server.state;
        server.route(R + "/appNoLogin/advertisement/getAdvertisement", c -> s.ad == null ? fail(1, "暂无广告") : ok(s.ad));
        server.route(R + "/appNoLogin/advertisement/getAdvertisementPhoto", c -> {
            if (s.ad == null) {
                return fail(1, "暂无广告");
            }
            String[] size = c.p("photoName").replace(".png", "").split("_");
            BufferedImage image = new BufferedImage(Integer.parseInt(size[0]) / 10, Integer.parseInt(size[1]) / 10, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(0x3F51B5));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return StandInServer.bytes(out.toByteArray(), "image/png");
        });
        server.route(R + "/appNoLogin/appVersion/getAppVersionUpdate", c -> {
            JsonObject v = new JsonObject();
            v.addProperty("versionCode", s.appVersion);
            v.addProperty("whetherForceUpdate", s.forceUpdate);
            return ok(v);
        });
        server.route(L + "/app/user/tokenLogin", c -> {
            JsonObject user = s.userOfToken(c.p("token"));
            return user == null ? fail(-1, "登录已失效，请重新登录") : ok(s.loginContent(user));
        });
    }
}
