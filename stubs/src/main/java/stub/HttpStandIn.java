package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's http:// servers (they can't be had here): skin catalogue and skin files,
 * group picture upload, photo upload, log upload and the social-space gateway. It listens on
 * 127.0.0.1 and is reached through the JVM's http.proxyHost/http.proxyPort, so it gets absolute
 * request URIs and answers by host and path. Answers come from its data folder (stubs/http) and
 * from what it was sent. Run: java stub.HttpStandIn PORT DATADIR
 */
public class HttpStandIn {
    final File dataDir;
    final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();
    public final AtomicInteger logUploads = new AtomicInteger();
    final QzoneGateway gateway = new QzoneGateway();
    HttpServer server;

    HttpStandIn(File dataDir) {
        this.dataDir = dataDir;
    }

    public static HttpStandIn start(int port, File dataDir) throws IOException {
        HttpStandIn http = new HttpStandIn(dataDir);
        http.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.server.createContext("/", http::serve);
        http.server.start();
        return http;
    }

    public static void main(String[] args) throws Exception {
        HttpStandIn http = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("HTTP stand-in on 127.0.0.1:" + http.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            String path = uri.getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.endsWith("apkskin.jsp")) {
                reply(ex, 200, skinList());
            } else if (path.startsWith("/skins/") || path.startsWith("/icons/")) {
                File f = new File(dataDir, path.substring(1));
                if (f.isFile()) reply(ex, 200, Files.readAllBytes(f.toPath()));
                else reply(ex, 404, new byte[0]);
            } else if (path.endsWith("/grouppic/upload")) {
                // one upload frame (its length at bytes 3-4) followed by the picture
                int frame = ((body[3] & 0xFF) << 8) | (body[4] & 0xFF);
                String name = "pic" + stored.size() + ".jpg";
                byte[] picture = new byte[body.length - frame];
                System.arraycopy(body, frame, picture, 0, picture.length);
                stored.put("/grouppic/" + name, picture);
                reply(ex, 200, name.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/grouppic/") && stored.containsKey(path)) {
                reply(ex, 200, stored.get(path));
            } else if (path.endsWith("/upload.jsp")) {
                String name = "/photos/" + stored.size() + ".jpg";
                stored.put(name, body);
                reply(ex, 200, ("result=0&url=http://" + host + name + "?").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/photos/") && stored.containsKey(path)) {
                reply(ex, 200, stored.get(path));
            } else if (path.endsWith("/wup")) {
                reply(ex, 200, gateway.answer(body));
            } else if ("POST".equals(ex.getRequestMethod()) && path.contains("log")) {
                logUploads.incrementAndGet();
                reply(ex, 200, new byte[0]);
            } else {
                reply(ex, 404, new byte[0]);
            }
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The skin catalogue, one item for each line of skins/skins.txt: title|file|package. */
    byte[] skinList() throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<skins>\n");
        File list = new File(dataDir, "skins/skins.txt");
        for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f.length < 3) continue;
            File file = new File(dataDir, "skins/" + f[1]);
            xml.append("<item><title data=\"").append(f[0]).append("\"/>")
                    .append("<downdir data=\"http://skin.example/skins/\"/>")
                    .append("<file data=\"").append(f[1]).append("\"/>")
                    .append("<size data=\"").append(file.length() / 1024 + 1).append("\"/>")
                    .append("<packagename data=\"").append(f[2]).append("\"/></item>\n");
        }
        return xml.append("</skins>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }
}
