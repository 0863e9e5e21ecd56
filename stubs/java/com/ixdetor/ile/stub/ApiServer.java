/*
 * Stand-in for the app's deals API server (Config.getApiUrl(), https://api.dealbox.example/v2.3), which
 * can't be had. It serves the requests HttpUtils makes on a local port, answering from the data in
 * stubs/api-data.json and from what the requests did; its state is kept in memory.
 * Times in the data file are days relative to the server's start.
 */
package com.ixdetor.ile.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class ApiServer {
    /** The path the app's API URL carries after the host. */
    private static final String BASE = "/v2.3";
    private static final File DATA = new File("stubs/api-data.json");

    private final HttpServer server;
    private final JSONObject data;
    private final long startedOn = System.currentTimeMillis() / 1000;
    private final Random random = new Random();
    private final List<Map<String, String>> accounts = new ArrayList<>();
    private final Map<String, Set<String>> favorites = new HashMap<>();
    private final Map<String, List<String>> redemptions = new HashMap<>();
    private final Set<String> codes = new HashSet<>();
    private final List<String> events = new ArrayList<>();

    /** Starts on the given port (0 for a free one) with stubs/api-data.json, relative to the working directory. */
    public static ApiServer start(int port) throws IOException {
        return start(port, DATA);
    }

    public static ApiServer start(int port, File dataFile) throws IOException {
        ApiServer api = new ApiServer(port, dataFile);
        api.server.start();
        return api;
    }

    /** Arguments: [port [data file]]. Prints the base URL for the api.url setting. */
    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? new File(args[1]) : DATA);
        System.out.println(api.getUrl());
    }

    private ApiServer(int port, File dataFile) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(dataFile + ": " + e.getMessage(), e);
        }
        // Binds to the loopback address only and serves plain HTTP, while the deals server in the
        // header is reached over HTTPS, so requests from another host or over TLS get no answer
        // here.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(BASE, this::handle);
    }

    /** The base URL, e.g. http://127.0.0.1:PORT/v2.3, for the api.url system property. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    /** The "events" strings the app posted to /track, in order of arrival. */
    public synchronized List<String> trackedEvents() {
        return new ArrayList<>(events);
    }

    /** Ids of the deals the uid has favourited. */
    public synchronized Set<String> favorites(String uid) {
        return new LinkedHashSet<>(favorites.getOrDefault(uid, Set.of()));
    }

    /** Ids of the deals the uid redeemed, once per redemption. */
    public synchronized List<String> redemptions(String uid) {
        return new ArrayList<>(redemptions.getOrDefault(uid, List.of()));
    }

    /** The form fields last registered for the uid (email, city, device_id, ...), or null. */
    public synchronized Map<String, String> account(String uid) {
        for (Map<String, String> account : accounts) {
            if (account.get("uid").equals(uid)) {
                return new HashMap<>(account);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            JSONObject reply = route(exchange.getRequestMethod(),
                    exchange.getRequestURI().getPath().substring(BASE.length()), params);
            if (reply == null) {
                status = 404;
                reply = new JSONObject().put("error", "not found");
            }
            body = reply.toString();
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The reply for a request, or null for a path or deal the server doesn't have. */
    private synchronized JSONObject route(String method, String path, Map<String, String> p) throws JSONException {
        String[] s = path.split("/");
        String uid = p.get("uid");
        long now = System.currentTimeMillis() / 1000;
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        JSONObject deal = s.length > 2 && s[1].equals("deals") ? find(data.getJSONArray("deals"), "id", s[2]) : null;

        if (get && path.equals("/cities")) {
            return new JSONObject().put("data", data.getJSONArray("cities"));
        } else if (post && path.equals("/account")) {
            return new JSONObject().put("uid", register(p));
        } else if (get && s.length == 4 && s[1].equals("deals") && s[2].equals("city")) {
            if (find(data.getJSONArray("cities"), "city_id", s[3]) == null) {
                return null;
            }
            JSONArray list = new JSONArray();
            JSONArray deals = data.getJSONArray("deals");
            for (int i = 0; i < deals.length(); i++) {
                if (String.valueOf(deals.getJSONObject(i).get("city_id")).equals(s[3])) {
                    list.put(listed(deals.getJSONObject(i), uid));
                }
            }
            return new JSONObject()
                    .put("nearby_weight", data.getDouble("nearby_weight"))
                    .put("rank_weights", data.getJSONArray("rank_weights"))
                    .put("last_fetch_on", now)
                    .put("data", list);
        } else if (deal == null) {
            return get && path.equals("/articles/list/tidbits") ? tidbits(p)
                    : post && path.equals("/track") ? track(p) : null;
        } else if (get && s.length == 3) {
            return deal.getJSONObject("detail");
        } else if (post && s.length == 4 && s[3].equals("redeem")) {
            redemptions.computeIfAbsent(uid, k -> new ArrayList<>()).add(s[2]);
            String code;
            do {
                code = String.format("%06X", random.nextInt(0x1000000));
            } while (!codes.add(code));
            return new JSONObject()
                    .put("redeemed_on", now)
                    .put("return_perk", "return_perk".equalsIgnoreCase(deal.optString("type")))
                    .put("code", code);
        } else if (s.length == 4 && s[3].equals("favorite") && (post || method.equals("DELETE"))) {
            Set<String> set = favorites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
            if (post) {
                set.add(s[2]);
            } else {
                set.remove(s[2]);
            }
            return new JSONObject();
        }
        return null;
    }

    /** The uid of the account with this device_id or device_token (the app sends its last uid as token), or a new one. */
    private String register(Map<String, String> p) {
        String deviceId = p.getOrDefault("device_id", "");
        String token = p.getOrDefault("device_token", "");
        Map<String, String> account = null;
        for (Map<String, String> known : accounts) {
            if ((!deviceId.isEmpty() && deviceId.equals(known.get("device_id")))
                    || (!token.isEmpty() && (token.equals(known.get("device_token")) || token.equals(known.get("uid"))))) {
                account = known;
            }
        }
        String uid = account == null ? UUID.randomUUID().toString().replace("-", "") : account.get("uid");
        if (account == null) {
            account = new HashMap<>();
            accounts.add(account);
        }
        account.putAll(p);
        account.remove("api_key");
        account.put("uid", uid);
        return uid;
    }

    /** A deal as the list sends it: the file's fields, times made absolute, and what the uid did. */
    private JSONObject listed(JSONObject deal, String uid) throws JSONException {
        JSONObject o = new JSONObject(deal.toString());
        for (String key : new String[] {"city_id", "detail", "published_days_ago", "updated_days_ago", "expires_in_days"}) {
            o.remove(key);
        }
        String id = deal.getString("id");
        int redeemed = 0;
        for (List<String> ids : redemptions.values()) {
            redeemed += Collections.frequency(ids, id);
        }
        return o.put("published_on", ago(deal, "published_days_ago"))
                .put("updated_on", ago(deal, "updated_days_ago"))
                .put("expires_on", startedOn + Math.round(deal.getDouble("expires_in_days") * 86400))
                .put("times_redeemed", deal.optInt("times_redeemed") + redeemed)
                .put("favorite", favorites.getOrDefault(uid, Set.of()).contains(id))
                .put("redeemed", redemptions.getOrDefault(uid, List.of()).contains(id));
    }

    private JSONObject tidbits(Map<String, String> p) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = data.getJSONArray("tidbits");
        for (int i = 0; i < all.length(); i++) {
            JSONObject tidbit = all.getJSONObject(i);
            if (String.valueOf(tidbit.get("city")).equals(p.get("city"))) {
                list.add(new JSONObject().put("published_on", ago(tidbit, "published_days_ago")).put("title", tidbit.getString("title")));
            }
        }
        if ("1".equals(p.get("random"))) {
            Collections.shuffle(list, random);
        }
        int max = p.containsKey("max_rows") ? Integer.parseInt(p.get("max_rows")) : list.size();
        return new JSONObject().put("data", new JSONArray(list.subList(0, Math.min(max, list.size()))));
    }

    private JSONObject track(Map<String, String> p) {
        events.add(p.get("events"));
        return new JSONObject();
    }

    private long ago(JSONObject o, String key) throws JSONException {
        return startedOn - Math.round(o.getDouble(key) * 86400);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (String.valueOf(array.getJSONObject(i).get(key)).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }
}
