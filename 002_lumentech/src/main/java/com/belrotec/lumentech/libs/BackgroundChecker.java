package com.belrotec.lumentech.libs;

import com.belrotec.lumentech.Log;
import com.belrotec.lumentech.STATIC;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Looks players up in outside services: their name history at the Mojang profile service and
 * their ban record at MCBans. Each service's address is the system property
 * lumentech.mojang.url or lumentech.mcbans.url, defaulting to the public service.
 */
public class BackgroundChecker {

    private static final int TIMEOUT_MS = 10000;

    /**
     * @param uuid the account's id, with or without dashes
     * @return every name the account has had, oldest first; empty when the service fails.
     */
    public static ArrayList<String> getNameHistory(String uuid) {
        ArrayList<String> names = new ArrayList<>();
        String base = System.getProperty("lumentech.mojang.url", "https://api.mojang.com");
        try {
            HttpURLConnection con = open(base + "/user/profiles/" + uuid.replace("-", "") + "/names");
            JsonArray history = new JsonParser().parse(read(con)).getAsJsonArray();
            for (JsonElement entry : history) {
                names.add(entry.getAsJsonObject().get("name").getAsString());
            }
        } catch (IOException | RuntimeException ex) {
            Log.warning("LumenTech could not fetch the name history of " + uuid + ": " + ex);
            names.clear();
        }
        return names;
    }

    /**
     * @param name the player's name
     * @return {ban count, reputation such as "7.5/10", reasons}; the placeholders "---", "??/10"
     * and "[]" when the service fails.
     */
    public static String[] getMcBansData(String name) {
        String base = System.getProperty("lumentech.mcbans.url", "http://api.mcbans.com");
        try {
            HttpURLConnection con = open(base + "/v3/" + URLEncoder.encode(STATIC.plugin.getFm().getMcbansApiKey(), "UTF-8"));
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(("player=" + URLEncoder.encode(name, "UTF-8") + "&exec=playerLookup").getBytes(StandardCharsets.UTF_8));
            }
            JsonObject record = new JsonParser().parse(read(con)).getAsJsonObject();
            ArrayList<String> reasons = new ArrayList<>();
            for (String list : new String[]{"global", "local"}) {
                if (record.has(list)) {
                    for (JsonElement ban : record.getAsJsonArray(list)) {
                        reasons.add(ban.getAsString());
                    }
                }
            }
            return new String[]{
                String.valueOf(record.get("total").getAsInt()),
                STATIC.round(record.get("reputation").getAsDouble(), 0) + "/10",
                reasons.toString()
            };
        } catch (IOException | RuntimeException ex) {
            Log.warning("LumenTech could not fetch the MCBans data of " + name + ": " + ex);
            return new String[]{"---", "??/10", "[]"};
        }
    }

    private static HttpURLConnection open(String address) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
        con.setConnectTimeout(TIMEOUT_MS);
        con.setReadTimeout(TIMEOUT_MS);
        return con;
    }

    private static String read(HttpURLConnection con) throws IOException {
        try (InputStream in = con.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
