// Stand-in for the maker's promotion list server (and its feedback endpoint): a small local HTTP
// server on 127.0.0.1. GET serves the files of a folder (e.g. MediaAppList.xml); POST bodies are
// kept in order, so a run can read what the app sent. Point the app at it with
// System.setProperty("promotion.base_url", server.baseUrl()) before PromotionSDK loads, or set
// PromotionSDK.BASE_URL; the feedback screen takes "feedback.host".
package multiPlayback.musicplayer.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PromotionListServer implements AutoCloseable {
    private final File root;
    private final ServerSocket socket;
    public final List<String> posted = new CopyOnWriteArrayList<>();

    public PromotionListServer(File root) throws Exception {
        this.root = root;
        socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "promotion-list-server");
        thread.setDaemon(true);
        thread.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                InputStream in = s.getInputStream();
                String[] head = readHead(in).split("\r\n");
                String[] request = head[0].split(" ");
                int length = 0;
                for (String line : head) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                byte[] body = new byte[length];
                for (int n = 0; n < length; ) {
                    n += in.read(body, n, length - n);
                }
                File file = new File(root, request[1].split("\\?")[0]);
                byte[] answer = new byte[0];
                String status = "404 Not Found";
                if ("POST".equals(request[0])) {
                    posted.add(new String(body, StandardCharsets.UTF_8));
                    status = "200 OK";
                } else if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                    answer = Files.readAllBytes(file.toPath());
                    status = "200 OK";
                }
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + answer.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(answer);
                out.flush();
            } catch (Exception e) {
                // a broken request ends that connection only
            }
        }
    }

    private static String readHead(InputStream in) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int state = 0;
        for (int c; state < 4 && (c = in.read()) != -1; ) {
            head.write(c);
            state = (c == '\r' || c == '\n') ? state + 1 : 0;
        }
        return head.toString("US-ASCII");
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
