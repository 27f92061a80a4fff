/*
 * Stand-in routes for the Sytx platform API (FusionInit, FusionLogin, FusionPay, Roleinfo) on the
 * stand-in server. Init opens a session (sessid, token); login checks it and derives the uid and
 * game token from the channel session id it is sent; pay checks it and makes an order whose
 * thirdPayData carries notifyUrl; Roleinfo takes the role fields. Signatures are not checked.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SytxRoutes {
    private static final Map<String, String> sSessions = new ConcurrentHashMap<>();
    private static final AtomicInteger sOrders = new AtomicInteger();

    private SytxRoutes() {
    }

    /** The next order's thirdPayData leaves out notifyUrl. */
    public static volatile boolean noNotifyUrlNext;

    public static void register(StandInServer server) {
        server.route("/Api/Common/FusionInit", SytxRoutes::init);
        server.route("/Api/Common/FusionLogin", SytxRoutes::login);
        server.route("/Api/Member/FusionPay", SytxRoutes::pay);
        server.route("/Api/Rolemember/Roleinfo", SytxRoutes::roleInfo);
    }

    /** The uid FusionLogin gives for a channel session id. */
    public static String uid(String sid) {
        return String.valueOf(Math.abs((long) sid.hashCode()) % 100000000L);
    }

    /** The game token FusionLogin gives for a channel session id. */
    public static String gameToken(String sid) {
        return "gt" + Integer.toHexString(new StringBuilder(sid).reverse().toString().hashCode());
    }

    private static String init(StandInServer.Request r) throws Exception {
        if (number(r.params.get("appid")) < 1) {
            return "ERROR:1001";
        }
        String sessid = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString().replace("-", "");
        sSessions.put(sessid, token);
        return reply(true, "init ok", new JSONObject().put("sessid", sessid).put("token", token));
    }

    private static String login(StandInServer.Request r) throws Exception {
        if (!session(r)) {
            return reply(false, "bad session", null);
        }
        String sid = new JSONArray(r.params.get("verinfo")).getJSONObject(0).optString("sid");
        if (sid.isEmpty()) {
            return reply(false, "no sid", null);
        }
        return reply(true, "login ok", new JSONObject().put("uid", uid(sid)).put("gametoken", gameToken(sid))
                .put("time", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    private static String pay(StandInServer.Request r) throws Exception {
        if (!session(r)) {
            return reply(false, "bad session", null);
        }
        if (number(r.params.get("amount")) < 1 || empty(r.params.get("billno"))) {
            return reply(false, "bad amount or billno", null);
        }
        String orderId = "SY" + System.currentTimeMillis() + sOrders.incrementAndGet();
        JSONObject thirdPayData = new JSONObject();
        if (!noNotifyUrlNext) {
            thirdPayData.put("notifyUrl", StandInServer.baseUrl() + "Api/Notify/Uc");
        }
        noNotifyUrlNext = false;
        return reply(true, "order ok", new JSONObject().put("orderid", orderId).put("payself", 0)
                .put("thirdPayData", thirdPayData));
    }

    private static String roleInfo(StandInServer.Request r) throws Exception {
        if (empty(r.params.get("roleid")) || empty(r.params.get("serverid"))) {
            return reply(false, "no role", null);
        }
        return reply(true, "role ok", null);
    }

    private static boolean session(StandInServer.Request r) {
        String sessid = r.params.get("sessid");
        return sessid != null && r.params.get("token") != null && r.params.get("token").equals(sSessions.get(sessid));
    }

    private static String reply(boolean result, String msg, JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("result", result).put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
