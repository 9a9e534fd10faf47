// Stand-in for the online image search page that InternetArtWorkActivity reads with jsoup: a small
// local HTTP server whose result page lists the images of a folder, in the markup the activity
// parses (img elements inside an element of class "GpQGbf"), and which serves those images.
// A run points the activity at it with the system property "music.art.search.url" = searchUrl().
package multiPlayback.musicplayer.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ArtSearchServer {
    private final File folder;
    private HttpServer server;

    public ArtSearchServer(File folder) {
        this.folder = folder;
    }

    public ArtSearchServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search", this::search);
        server.createContext("/images/", this::image);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String searchUrl() {
        return baseUrl() + "/search?q=";
    }

    private File[] images() {
        File[] files = folder.listFiles((dir, name) -> name.matches("(?i).+\\.(png|jpe?g|gif|webp)"));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private void search(HttpExchange exchange) throws IOException {
        StringBuilder html = new StringBuilder("<html><body><div class=\"GpQGbf\">");
        for (File file : images()) {
            html.append("<img src=\"").append(baseUrl()).append("/images/").append(file.getName()).append("\">");
        }
        html.append("</div></body></html>");
        send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        File file = new File(folder, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "image/*", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
