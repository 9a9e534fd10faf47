// Stand-in for the online lyrics service that NetEaseLyricScript calls: a small local HTTP server
// (127.0.0.1, a free port) serving the .lrc files of a folder. It answers the two search forms
// (POST .../weapi/search/suggest/web and .../weapi/cloudsearch/get/web, whose "params" and
// "encSecKey" WyyParams writes) and the lyric request (GET .../api/song/lyric?id=N).
// install() sets the "lyric.server" system property that HttpUtils reads, pointing a run at it.
package multiPlayback.musicplayer.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LyricServer {
    /** One lyric of the folder: title and artist from its [ti:]/[ar:] tags, else from "Title - Artist.lrc". */
    static final class Entry {
        final long id;
        final String title;
        final String artist;
        final String lyric;

        Entry(long id, String title, String artist, String lyric) {
            this.id = id;
            this.title = title;
            this.artist = artist;
            this.lyric = lyric;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private HttpServer server;

    public LyricServer(File folder) throws IOException {
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".lrc"));
        if (files == null) {
            throw new IOException("not a folder: " + folder);
        }
        Arrays.sort(files);
        for (File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            String base = file.getName().substring(0, file.getName().length() - 4);
            int dash = base.indexOf(" - ");
            String title = tag(text, "ti", dash < 0 ? base : base.substring(0, dash));
            String artist = tag(text, "ar", dash < 0 ? "" : base.substring(dash + 3));
            // Ids here are only 1-based positions in the sorted list of .lrc files, not the
            // service's own song ids, so an id stays tied to a lyric only while the folder's files
            // are unchanged.
            entries.add(new Entry(entries.size() + 1, title.trim(), artist.trim(), text));
        }
    }

    private static String tag(String text, String name, String fallback) {
        Matcher m = Pattern.compile("\\[" + name + ":([^\\]]*)]", Pattern.CASE_INSENSITIVE).matcher(text);
        return m.find() && !m.group(1).trim().isEmpty() ? m.group(1) : fallback;
    }

    /** Starts on 127.0.0.1 and a free port; returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return getBaseUrl();
    }

    /** Starts the server and points HttpUtils at it. */
    public String install() throws IOException {
        String url = server == null ? start() : getBaseUrl();
        System.setProperty("lyric.server", url);
        return url;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("lyric.server");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/weapi/")) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                String term = decrypt(form.get("params"), form.get("encSecKey")).getString("s");
                reply(exchange, 200, search(term, path.contains("cloudsearch")).toString());
            } else if (path.equals("/api/song/lyric")) {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                Entry entry = find(Long.parseLong(query.get("id")));
                if (entry == null) {
                    reply(exchange, 200, new JSONObject().put("code", 404).toString());
                } else {
                    reply(exchange, 200, new JSONObject().put("code", 200)
                            .put("lrc", new JSONObject().put("version", 1).put("lyric", entry.lyric)).toString());
                }
            } else {
                reply(exchange, 404, "{}");
            }
        } catch (Exception e) {
            reply(exchange, 400, "{\"code\":400}");
        }
    }

    /** The term is "song-artist"; a lyric matches when the names contain one another (ignoring case). */
    private JSONObject search(String term, boolean cloud) throws JSONException {
        int dash = term.lastIndexOf('-');
        String name = (dash < 0 ? term : term.substring(0, dash)).trim().toLowerCase(Locale.ROOT);
        String artist = (dash < 0 ? "" : term.substring(dash + 1)).trim().toLowerCase(Locale.ROOT);
        JSONArray songs = new JSONArray();
        for (Entry entry : entries) {
            String title = entry.title.toLowerCase(Locale.ROOT);
            String singer = entry.artist.toLowerCase(Locale.ROOT);
            // Matching is plain case-insensitive containment of one name in the other over the
            // folder's files, not the online service's ranked search over its catalogue; an empty
            // song name matches nothing, and an empty artist matches every artist.
            boolean nameMatch = !name.isEmpty() && (title.contains(name) || name.contains(title));
            boolean artistMatch = artist.isEmpty() || singer.contains(artist) || artist.contains(singer);
            if (nameMatch && artistMatch) {
                JSONArray artists = new JSONArray().put(new JSONObject().put("id", 0).put("name", entry.artist));
                songs.put(new JSONObject().put("id", entry.id).put("name", entry.title).put(cloud ? "ar" : "artists", artists));
            }
        }
        return new JSONObject().put("code", 200).put("result", new JSONObject().put("songs", songs));
    }

    private Entry find(long id) {
        for (Entry entry : entries) {
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }

    private static JSONObject decrypt(String params, String encSecKey) throws Exception {
        byte[] key = new byte[encSecKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(encSecKey.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] data = Base64.getDecoder().decode(params);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return new JSONObject(new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
