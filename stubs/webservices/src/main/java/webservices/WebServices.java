package webservices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for two outside web services that can't be reached here: the Mojang profile service
 * (GET /user/profiles/&lt;uuid without dashes&gt;/names) and MCBans (POST /v3/&lt;api key&gt; with
 * player=&lt;name&gt;&amp;exec=playerLookup). It answers on 127.0.0.1 from the records it holds: the
 * names each account has had, and each name's bans. A name's reputation is 10, less 2.5 for each
 * global ban and 1 for each local one, never below 0.
 */
public class WebServices {

    private final HttpServer server;
    private final Map<String, List<String>> namesByUuid = new ConcurrentHashMap<>();
    private final Map<String, List<String[]>> bansByName = new ConcurrentHashMap<>();

    public WebServices(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/user/profiles/", this::names);
        server.createContext("/v3/", this::playerLookup);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The account (uuid with or without dashes) had this name, after the ones added before. */
    public void addName(String uuid, String name) {
        namesByUuid.computeIfAbsent(uuid.replace("-", ""), k -> new CopyOnWriteArrayList<>()).add(name);
    }

    /** The name was banned on one server (local) or on the whole network (global). */
    public void addBan(String name, boolean global, String reason) {
        bansByName.computeIfAbsent(name.toLowerCase(), k -> new CopyOnWriteArrayList<>())
                .add(new String[]{global ? "global" : "local", reason});
    }

    private void names(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        List<String> names = path.length == 5 ? namesByUuid.get(path[3]) : null;
        if (names == null) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        JsonArray history = new JsonArray();
        for (String name : names) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", name);
            history.add(entry);
        }
        reply(exchange, history.toString());
    }

    private void playerLookup(HttpExchange exchange) throws IOException {
        String player = null;
        String exec = null;
        try (InputStream in = exchange.getRequestBody(); Scanner body = new Scanner(in, "UTF-8")) {
            for (String pair : body.useDelimiter("\\A").hasNext() ? body.next().split("&") : new String[0]) {
                String[] kv = pair.split("=", 2);
                String value = kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                if (kv[0].equals("player")) {
                    player = value;
                } else if (kv[0].equals("exec")) {
                    exec = value;
                }
            }
        }
        JsonObject answer = new JsonObject();
        if (player == null || !"playerLookup".equals(exec)) {
            answer.addProperty("error", "unknown request");
            reply(exchange, answer.toString());
            return;
        }
        JsonArray global = new JsonArray();
        JsonArray local = new JsonArray();
        double reputation = 10;
        for (String[] ban : bansByName.getOrDefault(player.toLowerCase(), new ArrayList<>())) {
            (ban[0].equals("global") ? global : local).add(ban[1]);
            reputation -= ban[0].equals("global") ? 2.5 : 1;
        }
        answer.addProperty("total", global.size() + local.size());
        answer.addProperty("reputation", Math.max(0, reputation));
        answer.add("global", global);
        answer.add("local", local);
        reply(exchange, answer.toString());
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Serves on the port given first, from the records file given second, whose lines are
     * "name &lt;uuid&gt; &lt;name&gt;" and "ban &lt;name&gt; &lt;global|local&gt; &lt;reason&gt;".
     */
    public static void main(String[] args) throws IOException {
        WebServices services = new WebServices(Integer.parseInt(args[0]));
        if (args.length > 1) {
            for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
                String[] words = line.trim().split(" ", 4);
                if (words[0].equals("name") && words.length >= 3) {
                    services.addName(words[1], words[2]);
                } else if (words[0].equals("ban") && words.length == 4) {
                    services.addBan(words[1], words[2].equals("global"), words[3]);
                }
            }
        }
        services.start();
        System.out.println("Web services stand-in on 127.0.0.1:" + services.getPort());
    }
}
