/*
 * Stand-in for the union SDK's servers: the CDN that lists the server prefixes, and the union API (init
 * settings, login token, orders, hot-fix update, client error log). Requests come as JSON bodies; replies
 * are {"result":..,"msg":..,"data":{..}} as UnionHttpClient reads them.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public final class UnionRoutes {
    /** The published hot-fix: its version and its file. */
    public static final String HOTFIX_VERSION = "1.1.1";
    static final String HOTFIX_DEX = "dex\n035\0 union hot-fix";

    /** Set by a test: the server refuses every login check. */
    public static volatile boolean refuseLogin;
    /** Set by a test: new orders are to be paid through MM pay (change 1). */
    public static volatile boolean switchPay;
    /** Set by a test: milliseconds the login check takes (a slow server). */
    public static volatile long loginDelayMillis;

    private static final AtomicInteger ORDERS = new AtomicInteger();

    private UnionRoutes() {
    }

    public static void register(StandInServer server) {
        final String base = StandInServer.baseUrl();
        server.route("/union/prefix", request -> new JSONObject()
                .put("csdk", new JSONArray().put(base))
                .put("msdk", new JSONArray().put(base)).toString());
        server.route("/basic/init", request -> reply(new JSONObject()
                .put("result", true).put("uploadLogSwitch", "1").put("uploadLogTimeout", "1")));
        server.route("/user/getToken", request -> {
            Thread.sleep(loginDelayMillis);
            JSONObject extension = new JSONObject(body(request).getString("extension"));
            String uid = extension.optString("uid");
            String ticket = extension.optString("token", extension.optString("sign"));
            if (refuseLogin || uid.isEmpty() || ticket.isEmpty()) {
                return new JSONObject().put("result", false).put("msg", "登录验证失败").put("data", "").toString();
            }
            return reply(new JSONObject().put("userId", 100000 + Math.abs(uid.hashCode() % 900000))
                    .put("token", "ut-" + Integer.toHexString((uid + ticket).hashCode())));
        });
        server.route("/pay/getOrder", request -> {
            JSONObject order = body(request);
            return reply(new JSONObject()
                    .put("orderNo", "U" + order.getString("userId") + "-" + ORDERS.incrementAndGet())
                    .put("extension", order.getString("extension"))
                    .put("change", switchPay ? 1 : 0));
        });
        server.route("/hotUpdate/update", request -> {
            JSONObject app = body(request);
            return reply(new JSONObject().put("appId", app.getString("appId")).put("appVer", app.getString("gameVer"))
                    .put("newCsdkVer", HOTFIX_VERSION).put("downloadUrl", base + "hotUpdate/csdk.dex"));
        });
        server.route("/hotUpdate/csdk.dex", request -> HOTFIX_DEX);
        server.route("/app/systemErrorLog", request -> reply(new JSONObject()));
    }

    private static JSONObject body(StandInServer.Request request) throws Exception {
        return new JSONObject(request.body);
    }

    private static String reply(JSONObject data) throws Exception {
        return new JSONObject().put("result", true).put("msg", "").put("data", data).toString();
    }
}
