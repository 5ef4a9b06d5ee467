// Stand-in server routes for accounts: picture and SMS codes, password and SMS login, register, reset password.
package standin;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static standin.AppRoutes.L;
import static standin.AppRoutes.R;
import static standin.StandInServer.decrypt;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

public class AccountRoutes {
    /** The codes sent so far: picture codes by photoCodeKey, SMS codes by phone; each is used up when checked. */
    public final Map<String, String> photoCodes = new ConcurrentHashMap<>(), smsCodes = new ConcurrentHashMap<>();
    public static AccountRoutes last;

    static void register(StandInServer server) {
        AccountRoutes a = last = new AccountRoutes();
        State s = server.state;
        StandInServer.Route photo = c -> a.photo(c.p("photoCodeKey"));
        server.route(L + "/photoCode/getPhotoCode", photo);
        server.route(R + "/appNoLogin/photoCode/getPhotoCode", photo);
        server.route(L + "/message/sendLoginVCode", c -> a.sms(c, s));
        server.route(R + "/message/sendRegisterVCode", c -> a.sms(c, null));
        server.route(L + "/app/user/phonePasswordLogin", c -> {
            JsonObject user = s.users.get(decrypt(c.p("phone")));
            if (user == null || !user.get("password").getAsString().equals(decrypt(c.p("password")))) {
                return fail(1, "手机号或密码错误");
            }
            return ok(s.loginContent(user)).header("token", a.session(s, user));
        });
        server.route(L + "/app/user/vCodeLogin", c -> {
            String phone = decrypt(c.p("phone"));
            JsonObject user = s.users.get(phone);
            if (user == null) {
                return fail(1, "该手机号未注册");
            }
            if (!a.smsOk(phone, c.p("vCode"))) {
                return fail(2, "验证码错误");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("desc", "成功");
            reply.add("content", s.loginContent(user));
            reply.add("password", user.get("password"));
            return StandInServer.json(reply).header("token", a.session(s, user));
        });
        server.route(R + "/serviceForSSO/register", c -> {
            String phone = decrypt(c.p("phone")), password = decrypt(c.p("password"));
            if (s.users.containsKey(phone)) {
                return fail(1, "该手机号已注册");
            }
            if (password.length() < 8 || password.length() > 15) {
                return fail(3, "密码长度为8到15位");
            }
            if (!a.smsOk(phone, c.p("vCode"))) {
                return fail(2, "验证码错误");
            }
            s.addUser(phone, password);
            return ok(null);
        });
        server.route(R + "/serviceForSSO/resetPassword", c -> {
            String phone = decrypt(c.p("phone")), password = decrypt(c.p("newPassword"));
            JsonObject user = s.users.get(phone);
            if (user == null) {
                return fail(1, "该手机号未注册");
            }
            if (password.length() < 8 || password.length() > 15) {
                return fail(3, "密码长度为8到15位");
            }
            if (!a.smsOk(phone, c.p("vCode"))) {
                return fail(2, "验证码错误");
            }
            user.addProperty("password", password);
            a.logOut(s, phone);
            return fail(0, "密码重置成功");
        });
    }

    /** Segments a-g of a seven-segment digit as {x, y, width, height} in a 12 x 22 cell, and each digit's segments. */
    private static final int[][] SEGMENTS = {{0, 0, 12, 2}, {10, 0, 2, 11}, {10, 11, 2, 11}, {0, 20, 12, 2}, {0, 11, 2, 11}, {0, 0, 2, 11}, {0, 10, 12, 2}};
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** A new picture code for the key, drawn as a small PNG (without fonts, which a headless JDK may lack). */
    private StandInServer.Reply photo(String key) throws Exception {
        String code = StandInServer.newCode("picture code", key);
        photoCodes.put(key, code);
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            for (int seg = 0; seg < 7; seg++) {
                if ((DIGITS[code.charAt(i) - '0'] >> seg & 1) != 0) {
                    int[] r = SEGMENTS[seg];
                    g.fillRect(6 + 18 * i + r[0], 4 + r[1], r[2], r[3]);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return StandInServer.bytes(out.toByteArray(), "image/png");
    }

    /** Sends an SMS code when the picture code matches its key (which it uses up), to a registered phone if s is given. */
    private StandInServer.Reply sms(StandInServer.Call c, State s) throws Exception {
        String key = c.p("photoCodeKey"), code = key == null ? null : photoCodes.remove(key);
        if (code == null || !code.equals(c.p("photoCode"))) {
            return fail(1, "图形验证码错误");
        }
        String phone = decrypt(c.p("phone"));
        if (s != null && !s.users.containsKey(phone)) {
            return fail(2, "该手机号未注册");
        }
        smsCodes.put(phone, StandInServer.newCode("SMS code", phone));
        return fail(0, "请求成功!");
    }

    private boolean smsOk(String phone, String code) {
        return code != null && smsCodes.remove(phone, code);
    }

    private void logOut(State s, String phone) {
        synchronized (s) {
            s.tokens.values().removeIf(phone::equals);
        }
    }

    /** Logs the user in on one device: the new token replaces any the user held. */
    private String session(State s, JsonObject user) {
        logOut(s, user.get("phone").getAsString());
        return s.login(user);
    }
}
