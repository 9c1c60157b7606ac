package com.norteria.platform;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Plain stand-in for the platform's servers (sign-in, token, real name, VIP, role reports,
 * billing, CPS report and ad log): one HTTP server on this machine at COMMON_URL.BASE, taking
 * form POSTs, answering {"ret":1,"content":{…}} or {"ret":0,"msg":…}, with its state in memory.
 * It knows each game's id and secret from whoever starts it. Billing answers unpaid unless a
 * test's own call sets setPaid(true).
 */
public class PlatformServer {
    private static PlatformServer running;

    private final Map<String, String> secrets = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> codes = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Double> orders = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private boolean paid;
    private int nextUserId = 10001;
    private int nextOrder = 1;

    private static class Account {
        final String userId;
        final String name;
        int vipLevel;
        String idCard;
        String adult = "0";

        Account(String userId, String name) {
            this.userId = userId;
            this.name = name;
        }
    }

    /** Starts the server once per process and registers the game with its secret. */
    public static synchronized PlatformServer start(String gameId, String gameSecret) throws IOException {
        if (running == null) {
            URL base = new URL(COMMON_URL.BASE);
            HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
            final PlatformServer platform = new PlatformServer();
            server.createContext("/", exchange -> platform.serve(exchange));
            server.start();
            running = platform;
            System.out.println("platform stand-in on " + COMMON_URL.BASE);
        }
        synchronized (running) {
            running.secrets.put(gameId, gameSecret);
        }
        return running;
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The forms received at a path such as "role/report", oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        System.out.println("platform " + path + " " + form);
        int status = 200;
        String answer;
        try {
            answer = answer(path, form);
        } catch (Exception e) {
            status = 500;
            answer = e.toString();
        }
        if (answer == null) {
            status = 404;
            answer = "not found";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String path, Map<String, String> form) throws Exception {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
        switch (path) {
            case "user/login": {
                String name = form.get("account");
                if (!secrets.containsKey(form.get("j_game_id"))) return fail("未知游戏");
                if (name == null || name.isEmpty()) return fail("账号为空");
                Account account = accounts.get(name);
                boolean isNew = account == null;
                if (isNew) {
                    account = new Account(String.valueOf(nextUserId++), name);
                    accounts.put(name, account);
                }
                String code = UUID.randomUUID().toString().replace("-", "");
                codes.put(code, account);
                return ok(new JSONObject().put("authorize_code", code).put("user_id", account.userId)
                        .put("user_name", account.name).put("is_new", isNew)
                        .put("is_bind_ID_card", account.idCard == null ? "0" : "1").put("is_adult", account.adult));
            }
            case "user/token": {
                String gameId = form.get("j_game_id");
                String secret = secrets.get(gameId);
                String sign = Cryptography.md5("authorize_code=" + form.get("authorize_code") + "&j_game_id=" + gameId
                        + "&j_game_secret=" + secret + "&time=" + form.get("time"));
                if (secret == null || !sign.equals(form.get("sign"))) return fail("签名错误");
                Account account = codes.remove(form.get("authorize_code"));
                if (account == null) return fail("授权码无效或已使用");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, account);
                return ok(new JSONObject().put("access_token", token).put("user_id", account.userId)
                        .put("user_name", account.name));
            }
            case "pay/order": {
                if (!tokens.containsKey(form.get("access_token"))) return fail("token无效");
                String orderSn = "YW" + (nextOrder++);
                double amount = Double.parseDouble(form.get("total_fee"));
                orders.put(orderSn, amount);
                return ok(new JSONObject().put("order_sn", orderSn).put("amount", amount).put("paid", paid));
            }
            case "role/report": {
                Account account = byUserId(form.get("user_id"));
                if (account != null && form.containsKey("vip_level")) {
                    account.vipLevel = Integer.parseInt(form.get("vip_level"));
                }
                return ok(new JSONObject());
            }
            case "user/vip": {
                Account account = byUserId(form.get("user_id"));
                if (account == null) return fail("用户不存在");
                return ok(new JSONObject().put("is_vip", account.vipLevel > 0));
            }
            case "user/realname": {
                Account account = tokens.get(form.get("access_token"));
                String idCard = form.get("id_card");
                if (account == null) return fail("token无效");
                LocalDate birth;
                try {
                    if (idCard.length() != 18) throw new IllegalArgumentException(idCard);
                    birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (RuntimeException e) {
                    return fail("身份证号格式错误");
                }
                account.idCard = idCard;
                account.adult = birth.plusYears(18).isAfter(LocalDate.now()) ? "0" : "1";
                return ok(new JSONObject().put("is_bind_ID_card", "1").put("is_adult", account.adult));
            }
            case "cps/report": {
                Double amount = "3".equals(form.get("type")) ? orders.get(form.get("order_sn")) : null;
                return ok(new JSONObject().put("price", amount == null ? 0 : amount));
            }
            case "cps/adlog": {
                if (!Cryptography.md5("YOUR_SIGN_SALT" + form.get("time")).equals(form.get("sign"))) {
                    return new JSONObject().put("code", 403).put("msg", "签名错误").toString();
                }
                return new JSONObject().put("code", 200).put("msg", "ok").toString();
            }
            default:
                return null;
        }
    }

    private Account byUserId(String userId) {
        for (Account account : accounts.values()) {
            if (account.userId.equals(userId)) return account;
        }
        return null;
    }

    private static String ok(JSONObject content) throws Exception {
        return new JSONObject().put("ret", 1).put("content", content).toString();
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("ret", 0).put("msg", msg).toString();
    }
}
