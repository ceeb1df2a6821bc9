// Stand-in for the app's outside web services (registration, push cache, search, CapCodeInfo, vehicle numbers, geocoding, static maps, images), answering from stubs/data.
package nl.nl112.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves on the loopback address. Data files are read from stubs/data (relative to the working
 * directory) on every request; "{base}" in them becomes this server's base URL. Each request's
 * query (GET) or body (POST) is kept per path.
 */
public class StubServer {

    public static final String REGISTRATION_PATH = "/api/DeviceRegistration/UpdateAndroidRegistration";

    private static final String DATA_DIR = "stubs/data";
    private static final DateTimeFormatter TS_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, List<String>> requests = new ConcurrentHashMap<>();
    private final String baseUrl;

    private StubServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Starts the server; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer stubServer = new StubServer(port);
        stubServer.server.start();
        return stubServer;
    }

    public static void main(String[] args) throws IOException {
        StubServer stubServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stubServer.getBaseUrl());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Number of requests received for the exact path, e.g. "/api/CapCodeInfo/GetInfo". */
    public int requestCount(String path) {
        return requests(path).size();
    }

    /** The raw query (GET) or body (POST) of each request to the path, in order of arrival. */
    public List<String> requests(String path) {
        List<String> list = requests.get(path);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** The raw DeviceRegistration JSON bodies received, in order of arrival. */
    public List<String> registrations() {
        return requests(REGISTRATION_PATH);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>()))
                .add("POST".equals(exchange.getRequestMethod()) ? body : (query == null ? "" : query));

        try {
            Map<String, List<String>> params = parseQuery(query);
            if (path.equals("/api/CapCodeInfo/GetInfo")) {
                sendJson(exchange, 200, capCodeInfo(params));
            } else if (path.equals("/api/voertuignummer")) {
                if (!params.containsKey("vnr")) {
                    send(exchange, 400, "text/plain", "vnr missing".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(exchange, 200, voertuignummers(first(params, "vnr")));
                }
            } else if (path.equals("/StaticMap")) {
                sendPng(exchange, Integer.parseInt(first(params, "w")), Integer.parseInt(first(params, "h")), new Color(0xE0E0E0));
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                sendPng(exchange, 320, 240, new Color(path.hashCode() & 0xFFFFFF));
            } else if (path.equals("/maps/api/geocode/json")) {
                sendJson(exchange, 200, geocode(first(params, "address")));
            } else if (path.equals("/api/Search/P2000")) {
                sendJson(exchange, 200, search(Double.parseDouble(first(params, "lat")), Double.parseDouble(first(params, "lon")), Double.parseDouble(first(params, "straal"))));
            } else if (path.equals(REGISTRATION_PATH)) {
                sendJson(exchange, 200, "true");
            } else if (path.equals("/api/PushMessageCache/GetP2000Messages")) {
                sendJson(exchange, 200, p2000Messages(JsonParser.parseString(body).getAsJsonObject()));
            } else if (path.equals("/api/PushMessageCache/GetNewsMessages")) {
                sendJson(exchange, 200, newsMessages(JsonParser.parseString(body).getAsJsonObject()));
            } else {
                send(exchange, 404, "text/plain", ("no stub for " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String capCodeInfo(Map<String, List<String>> params) throws IOException {
        return known("capcodes.json", "code", params.getOrDefault("capCodes", new ArrayList<>()));
    }

    private String voertuignummers(String vnr) throws IOException {
        return known("vehicles.json", "normalizedRoepnummer", Arrays.asList(vnr.split(",")));
    }

    /** The rows of a data file whose key is one of the asked values; unknown values are left out. */
    private String known(String file, String key, List<String> asked) throws IOException {
        Set<String> wanted = new HashSet<>();
        for (String value : asked) {
            wanted.add(value.trim());
        }
        JsonArray result = new JsonArray();
        for (JsonElement row : readData(file)) {
            if (wanted.contains(row.getAsJsonObject().get(key).getAsString())) {
                result.add(row);
            }
        }
        return result.toString();
    }

    /**
     * The Google Geocoding API geocodes any address and returns further fields such as the
     * formatted address. This stub finds an address only when the whole text matches an entry in
     * addresses.json, ignoring case. It returns at most one result, holding only
     * geometry.location, and ignores any key parameter.
     */
    private String geocode(String address) throws IOException {
        JsonObject response = new JsonObject();
        JsonArray results = new JsonArray();
        for (JsonElement entry : readData("addresses.json")) {
            JsonObject a = entry.getAsJsonObject();
            if (a.get("address").getAsString().equalsIgnoreCase(address.trim())) {
                JsonObject location = new JsonObject();
                location.add("lat", a.get("lat"));
                location.add("lng", a.get("lng"));
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject result = new JsonObject();
                result.add("geometry", geometry);
                results.add(result);
                break;
            }
        }
        response.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        response.add("results", results);
        return response.toString();
    }

    private String search(double lat, double lon, double straal) throws IOException {
        long now = Instant.now().getEpochSecond();
        JsonArray result = new JsonArray();
        for (JsonElement element : readData("p2000.json")) {
            JsonObject m = element.getAsJsonObject();
            if (distanceKm(lat, lon, m.get("lat").getAsDouble(), m.get("lon").getAsDouble()) <= straal) {
                JsonObject s = new JsonObject();
                s.add("i", m.get("id"));
                s.add("st", m.get("strt"));
                s.add("m", m.get("msg"));
                s.add("c", m.get("cc"));
                s.add("sm", m.get("smsg"));
                s.add("d", m.get("dnst"));
                s.addProperty("ct", 0);
                s.add("g", m.get("acc"));
                s.addProperty("la", Math.round(m.get("lat").getAsDouble() * 1000000));
                s.addProperty("ln", Math.round(m.get("lon").getAsDouble() * 1000000));
                s.add("p", m.get("prio"));
                s.add("pl", m.get("priol"));
                s.add("r", m.get("reg"));
                s.addProperty("t", now - m.get("ageMinutes").getAsLong() * 60);
                s.add("z", m.get("zip"));
                result.add(s);
            }
        }
        return result.toString();
    }

    /**
     * A message matches when one of the registration's capcodes is in it, when it is a lifeliner
     * message and lifeliners are on, or when a location with P2000 on, the message's service on
     * and a minimum prio (mp) at or above the message's prio level (1 is most urgent) has it
     * within its radius (st, km).
     */
    private String p2000Messages(JsonObject registration) throws IOException {
        long now = Instant.now().getEpochSecond();
        Set<Long> capCodes = new HashSet<>();
        if (registration.has("ccs")) {
            for (JsonElement capCode : registration.getAsJsonArray("ccs")) {
                capCodes.add(capCode.getAsLong());
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : readData("p2000.json")) {
            JsonObject m = element.getAsJsonObject();
            boolean match = flag(registration, "l") && flag(m, "ll");
            for (JsonElement capCode : m.getAsJsonArray("cc")) {
                match |= capCodes.contains(capCode.getAsLong());
            }
            for (JsonObject location : locations(registration)) {
                match |= flag(location, "r2")
                        && flag(location, serviceFlag(m.get("dnst").getAsString()))
                        && (!location.has("mp") || !m.has("priol") || m.get("priol").getAsInt() <= location.get("mp").getAsInt())
                        && withinRadius(location, m);
            }
            if (match) {
                result.add(asPush(m, "P", now));
            }
        }
        return result.toString();
    }

    /** A news message matches when a location with news on (rn) has it within its radius. */
    private String newsMessages(JsonObject registration) throws IOException {
        long now = Instant.now().getEpochSecond();
        JsonArray result = new JsonArray();
        for (JsonElement element : readData("news.json")) {
            JsonObject n = element.getAsJsonObject();
            boolean match = false;
            for (JsonObject location : locations(registration)) {
                match |= flag(location, "rn") && withinRadius(location, n);
            }
            if (match) {
                result.add(asPush(n, "N", now));
            }
        }
        return result.toString();
    }

    /** A stored message in the v2 push format: its age (minutes before now) becomes the ts. */
    private static JsonObject asPush(JsonObject message, String cont, long now) {
        JsonObject push = message.deepCopy();
        long timestamp = now - push.remove("ageMinutes").getAsLong() * 60;
        push.addProperty("cont", cont);
        push.addProperty("ver", 2);
        push.addProperty("ts", formatTs(timestamp));
        return push;
    }

    private static String serviceFlag(String dienst) {
        switch (dienst) {
            case "A":
            case "AMB":
                return "ra";
            case "B":
            case "BRA":
                return "rb";
            case "P":
            case "POL":
                return "rp";
            default:
                return "ro";
        }
    }

    private static List<JsonObject> locations(JsonObject registration) {
        List<JsonObject> list = new ArrayList<>();
        if (registration.has("ls")) {
            for (JsonElement location : registration.getAsJsonArray("ls")) {
                list.add(location.getAsJsonObject());
            }
        }
        return list;
    }

    private static boolean flag(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }

    private static boolean withinRadius(JsonObject location, JsonObject message) {
        return distanceKm(location.get("lt").getAsDouble(), location.get("ln").getAsDouble(),
                message.get("lat").getAsDouble(), message.get("lon").getAsDouble()) <= location.get("st").getAsDouble();
    }

    /** Haversine distance in km. */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    private static String formatTs(long epochSeconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault()).format(TS_FORMAT);
    }

    private JsonArray readData(String name) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_DIR, name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonArray();
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        if (values == null) {
            throw new IllegalArgumentException(name + " missing");
        }
        return values.get(0);
    }

    private static void sendPng(HttpExchange exchange, int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
