package com.ss.union.game.sdk.stub;

import com.ss.union.game.sdk.base.utils.StringLengthUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SDK's server, on this machine's loopback: serves the behaviour-check rules,
 * creates no-account orders and keeps the players' nicknames, answering each request from what it
 * carries. Answers are {"code": 0, "message": ..., "data": ...}, or an error code and message.
 * <p>
 * On its own: mvn -q compile exec:java -Dexec.mainClass=com.ss.union.game.sdk.stub.StubServer
 * -Dexec.classpathScope=compile [-Dexec.arguments=PORT,RULES_FILE]; the SDK then needs
 * -Dlg.sdk.server=http://127.0.0.1:PORT.
 */
public class StubServer {

    private static final String[] NICK_WORDS = {"快乐", "勇敢", "机智", "神秘", "安静", "飞翔"};
    private static final String[] NICK_NAMES = {"小猫", "飞鱼", "星星", "熊猫", "旅人", "骑士"};

    private final HttpServer server;
    private final JSONObject rules;
    private final Set<String> orders = new HashSet<>();
    private final Map<String, String> nickOwners = new HashMap<>();
    private final AtomicLong orderSeq = new AtomicLong();
    private final Random random = new Random();

    /**
     * Serves on the given port (0 for a free one) the given behaviour-check rules.
     */
    public StubServer(int port, JSONObject rules) throws IOException {
        this.rules = rules;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        JSONObject body;
        int status = 200;
        try {
            Map<String, String> params = readForm(exchange.getRequestBody());
            switch (exchange.getRequestURI().getPath()) {
                case "/client/tools/behavior/v/detectionRegular":
                    body = detectionRegular(params);
                    break;
                case "/client/pay/no_account/create_order":
                    body = createOrder(params);
                    break;
                case "/client/account/nickname/random":
                    body = randomNickName();
                    break;
                case "/client/account/nickname/update":
                    body = updateNickName(params);
                    break;
                default:
                    status = 404;
                    body = error(404, "no such path");
            }
        } catch (JSONException e) {
            status = 500;
            body = new JSONObject();
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject detectionRegular(Map<String, String> params) throws JSONException {
        if (isEmpty(params.get("lg_package"))) {
            return error(40001, "lg_package 不能为空");
        }
        return ok(rules);
    }

    private synchronized JSONObject createOrder(Map<String, String> params) throws JSONException {
        String appId = params.get("app_id");
        if (isEmpty(appId) || isEmpty(params.get("device_id"))) {
            return error(40001, "app_id 和 device_id 不能为空");
        }
        JSONObject payParams;
        try {
            payParams = new JSONObject(params.get("pay_params"));
        } catch (JSONException | NullPointerException e) {
            return error(40002, "pay_params 不是合法的JSON");
        }
        for (String field : new String[]{"cp_user_id", "order_no", "subject", "notify_url", "sign"}) {
            if (isEmpty(payParams.optString(field))) {
                return error(40003, field + " 不能为空");
            }
        }
        long amount = payParams.optLong("total_amount");
        if (amount <= 0) {
            return error(40003, "total_amount 必须大于 0");
        }
        if (!orders.add(appId + "/" + payParams.optString("order_no"))) {
            return error(40004, "订单号重复");
        }
        JSONObject payInfo = new JSONObject();
        payInfo.put("subject", payParams.optString("subject"));
        payInfo.put("total_amount", amount);
        JSONObject order = new JSONObject();
        order.put("order_id", "LG" + appId + String.format("%06d", orderSeq.incrementAndGet()));
        order.put("trade_no", UUID.randomUUID().toString().replace("-", ""));
        order.put("pay_info", payInfo.toString());
        return ok(order);
    }

    private synchronized JSONObject randomNickName() throws JSONException {
        String nick;
        do {
            nick = NICK_WORDS[random.nextInt(NICK_WORDS.length)] + NICK_NAMES[random.nextInt(NICK_NAMES.length)]
                    + random.nextInt(100);
        } while (nickOwners.containsKey(nick));
        return ok(new JSONObject().put("nick_name", nick));
    }

    private synchronized JSONObject updateNickName(Map<String, String> params) throws JSONException {
        String openId = params.get("open_id");
        String nick = params.get("nick_name");
        if (isEmpty(openId) || isEmpty(nick)) {
            return error(40001, "open_id 和 nick_name 不能为空");
        }
        if (!nick.matches("[a-zA-Z0-9\u4e00-\u9fa5]*") || StringLengthUtils.getCharLength(nick) > 14) {
            return error(40005, "昵称不合法");
        }
        String owner = nickOwners.get(nick);
        if (owner != null && !owner.equals(openId)) {
            return error(40006, "昵称已被占用");
        }
        nickOwners.values().remove(openId);
        nickOwners.put(nick, openId);
        return ok(new JSONObject().put("nick_name", nick));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "success").put("data", data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String rulesFile = args.length > 1 ? args[1] : "src/main/assets/VBDError.json";
        String rules = new String(Files.readAllBytes(Paths.get(rulesFile)), StandardCharsets.UTF_8);
        StubServer server = new StubServer(port, new JSONObject(rules));
        System.out.println("Stub server on " + server.getUrl());
    }
}
