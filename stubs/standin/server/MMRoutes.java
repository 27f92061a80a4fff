/*
 * Stand-in for the MM SDK's account and pay server (POST <base>v3/sdk/api), a plain sign-in and billing service.
 * Requests come RSA-encrypted with the key embedded in the client, which this stand-in can't read, so it answers by
 * the action alone: 101 the init config, 103/104/106/107/153 a user, 123 the float menu list, 150 the cashier page's
 * order (a pay link on this server, which never pays), 157/207/208/209 a plain result, 210 the invite recorded for
 * this device (none until a test records one). Every reply is
 * {"data": Base64(RSA blocks)} encrypted with PUBLIC_KEY, whose private half the client holds.
 * Only a test's own call refuses a request (refuseNext), slows one (delayNext) or records an invite.
 * APK_PATH stands for a game package the H5 pages download (bridge 400): 1 MiB, sent after a short wait; only a test's
 * own call fails the next download (failNextDownload).
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public final class MMRoutes {
    public static final String PATH = "/v3/sdk/api";
    public static final String APK_PATH = "/download/game.apk";
    public static final int APK_SIZE = 1 << 20;
    /** X.509 public half of the client's reply key (RSA-1024). */
    static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQqwzXm2jSU4RVvenQkjpfksrX6UHycz1gIQ7LDQ7IpBRpStEH0vED5X0SywEsYpSQP7v8KDEDBCcPAh6dljjbNNO4v8j1jlrJr90R3Pg5Tnp4R+LK27nCyN/iCw6AbNel6P7Z/59LVYU13R1F2NGfh2tTSiqHnFmSO/nkziZCawIDAQAB";

    private static final Pattern ACTION = Pattern.compile("\"action\"\\s*:\\s*\"?(\\d+)");
    private static final AtomicLong NEXT_UID = new AtomicLong(100001);
    /** Init config fields a test may change (101). */
    public static final Map<String, Object> CONFIG = new ConcurrentHashMap<>();
    private static final Map<Integer, Object[]> REFUSE = new ConcurrentHashMap<>();
    private static final Map<Integer, Long> DELAY = new ConcurrentHashMap<>();
    private static volatile String invite = "";
    private static volatile JSONObject lastUser;
    private static volatile boolean failDownload;

    private MMRoutes() {
    }

    public static void register(StandInServer server) {
        reset();
        server.route(PATH, MMRoutes::answer);
        server.route(APK_PATH, request -> {
            if (failDownload) {
                failDownload = false;
                throw new IllegalStateException("download refused");
            }
            Thread.sleep(300);
            return new String(new char[APK_SIZE]).replace('\0', 'x');
        });
    }

    public static void reset() {
        CONFIG.clear();
        CONFIG.put("isFastLogin", 0);
        CONFIG.put("isShowDock", 1);
        CONFIG.put("floatIconUrl", "");
        CONFIG.put("souceUrl", "");
        CONFIG.put("souceMd5", "");
        CONFIG.put("souceVer", "1.0.05");
        CONFIG.put("uploadLogSwitch", "1");
        CONFIG.put("uploadLogTimeout", "5");
        REFUSE.clear();
        DELAY.clear();
        invite = "";
        lastUser = null;
        failDownload = false;
    }

    /** The next request of this action is answered with this result code and message. */
    public static void refuseNext(int action, int result, String msg) {
        REFUSE.put(action, new Object[]{result, msg});
    }

    /** The next download of APK_PATH fails (HTTP 500). */
    public static void failNextDownload() {
        failDownload = true;
    }

    /** The next request of this action is answered after this many milliseconds. */
    public static void delayNext(int action, long millis) {
        DELAY.put(action, millis);
    }

    /** Records that this device came through an invite link (channel, invite code), as answered by 210. */
    public static void recordInvite(String channel, String inviteCode) {
        invite = "channel=" + channel + "&invite=" + inviteCode;
    }

    public static int actionOf(StandInServer.Request request) {
        Matcher m = ACTION.matcher(request.body);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    static String answer(StandInServer.Request request) throws Exception {
        int action = actionOf(request);
        Long delay = DELAY.remove(action);
        if (delay != null) {
            Thread.sleep(delay);
        }
        JSONObject reply = new JSONObject();
        Object[] refusal = REFUSE.remove(action);
        if (refusal != null) {
            reply.put("result", refusal[0]);
            reply.put("msg", refusal[1]);
        } else {
            reply.put("result", 0);
            reply.put("data", data(action));
        }
        return new JSONObject().put("data", encrypt(reply.toString())).toString();
    }

    private static Object data(int action) throws Exception {
        switch (action) {
            case 101:
                return new JSONObject(CONFIG).put("menuList", new JSONArray());
            case 107:
                // token login: the user signed in last, with a fresh token
                return lastUser == null ? newUser() : user(lastUser.getString("uid"));
            case 103:
            case 104:
            case 106:
            case 153:
                return newUser();
            case 150:
                return new JSONObject().put("payUrl", StandInServer.baseUrl() + "pay/h5").put("payFlag", "h5")
                        .put("needPay", "true").put("orderType", "0");
            case 123:
                return new JSONArray().put(menuItem("用户中心", "usercenter.html", 0))
                        .put(menuItem("消息", "messagelist.html", 1));
            case 210:
                return new JSONObject().put("params", invite.isEmpty() ? "" : "mmsdk://invite?" + invite);
            default:
                return new JSONObject();
        }
    }

    private static JSONObject newUser() throws Exception {
        return user(String.valueOf(NEXT_UID.getAndIncrement()));
    }

    private static JSONObject user(String uid) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        long timeSpan = System.currentTimeMillis() / 1000;
        JSONObject user = new JSONObject()
                .put("uid", uid).put("userName", "mm" + uid).put("token", token)
                .put("sign", md5(uid + "&" + token + "&" + timeSpan)).put("timeSpan", timeSpan)
                .put("isBindPhone", false).put("isAuth", false).put("isShowAuth", false)
                .put("realName", "").put("cardID", "").put("score", "0").put("isMember", 0)
                .put("levelId", "").put("levelName", "").put("levelDate", "")
                .put("headImgUrl", StandInServer.baseUrl() + "head/" + uid + ".png").put("nickName", "mm" + uid)
                .put("unionId", "u" + uid).put("openId", "o" + uid).put("phoneNo", "13800" + uid);
        lastUser = user;
        return user;
    }

    private static JSONObject menuItem(String title, String page, int msgCount) throws Exception {
        return new JSONObject().put("floatPilotType", 1).put("itemTitle", title).put("itemUrl", "")
                .put("msgCount", msgCount).put("webWidth", -1).put("webHeight", -1).put("bExternalWeb", 0)
                .put("titleBarStyle", 1).put("webUrl", page).put("nextParam", "");
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** RSA/ECB/PKCS1 in 117-byte blocks, as the client's decryptByPrivateKey reads 128-byte blocks. */
    static String encrypt(String plain) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < bytes.length; off += 117) {
            out.write(cipher.doFinal(bytes, off, Math.min(117, bytes.length - off)));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
