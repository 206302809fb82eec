// Stand-in for the CCPay server: JDK HttpServer on loopback, state in memory. Balances are 0 unless a test sets one.
package com.garnorio.ccpay.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CCPayServer {
    private static class Account {
        final String uid;
        String password; // null until the first login sets it
        double balance;
        final JSONArray coupons = new JSONArray();

        Account(String uid) {
            this.uid = uid;
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private int nextUid = 10001;
    private int discountRate = 100;
    private Map<String, String> lastRole = new HashMap<>();

    public CCPayServer(String url) throws IOException {
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        for (String name : new String[] {"login", "order", "coupons", "pay", "role", "cashier"}) {
            server.createContext(uri.getPath() + name, ex -> serve(name, ex));
        }
        server.start();
    }

    public void stop() { server.stop(0); }

    public synchronized void setDiscountRate(int rate) { discountRate = rate; }

    public synchronized void addCoupon(String account, String code, String name, double price) { account(account).coupons.put(json("code", code, "name", name, "price", price)); }

    public synchronized void setBalance(String account, double balance) { account(account).balance = balance; }

    public synchronized Map<String, String> getLastRole() { return lastRole; }

    private Account account(String name) { return accounts.computeIfAbsent(name, n -> new Account(String.valueOf(nextUid++))); }

    private void serve(String name, HttpExchange ex) throws IOException {
        try {
            boolean html = name.equals("cashier");
            String body;
            if (html) {
                body = "<!DOCTYPE html><meta charset=\"utf-8\"><title>CCPay cashier</title><h1>This order is unpaid.</h1>";
            } else {
                body = answer(name, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private synchronized String answer(String name, Map<String, String> f) {
        if (name.equals("login")) {
            String account = f.get("account"), password = f.get("password");
            if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
                return reply(1, "account and password are required", null);
            }
            Account a = account(account);
            if (a.password == null) {
                a.password = password;
            } else if (!a.password.equals(password)) {
                return reply(1, "wrong password", null);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, a);
            return reply(0, "ok", json("uid", a.uid, "token", token, "userName", account));
        }
        Account a = tokens.get(f.get("token"));
        if (a == null) return reply(1, "not logged in", null);
        switch (name) {
            case "order":
                double money = Double.parseDouble(f.get("orderAmount"));
                return reply(0, "ok", json("partnerTransactionNo", f.get("transactionNo"),
                        "money", String.format(Locale.ROOT, "%.2f", money),
                        "supportCoupon", a.coupons.length() > 0,
                        "supportDiscount", discountRate < 100,
                        "discountRate", discountRate,
                        "discountAmount", money * (100 - discountRate) / 100));
            case "coupons":
                return reply(0, "ok", a.coupons);
            case "pay":
                double price = Double.parseDouble(f.get("money"));
                if (a.balance < price) {
                    return reply(2, String.format(Locale.ROOT, "Balance %.2f, %.2f short", a.balance, price - a.balance), null);
                }
                a.balance -= price;
                return reply(0, "ok", null);
            default: // role
                f.remove("token");
                lastRole = f;
                return reply(0, "ok", null);
        }
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String p : s.split("&")) {
            String[] kv = p.split("=", 2);
            m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
        }
        return m;
    }

    private static String reply(int code, String msg, Object data) { return json("code", code, "msg", msg, "data", data).toString(); }

    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) { // only for NaN or infinite numbers
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
