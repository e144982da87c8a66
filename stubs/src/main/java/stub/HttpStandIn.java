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
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's http:// servers (they can't be had here): skin catalogue and skin files,
 * group picture upload and download, photo upload, portraits, log upload, the config server, the
 * off-line file list and the off-line file upload/download address the IM stand-in hands out, and
 * the social-space gateway (QzoneGateway). It listens on
 * 127.0.0.1 and is reached through the JVM's http.proxyHost/http.proxyPort, so it gets absolute
 * request URIs and answers by host and path. Answers come from its data folder (stubs/http) and
 * from what it was sent. Run: java stub.HttpStandIn PORT DATADIR
 */
public class HttpStandIn {
    final File dataDir;
    final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();
    /** The log lines posted (LOG=hex of the encrypted line), as they arrived. */
    public final List<String> logUploads = new CopyOnWriteArrayList<String>();
    final QzoneGateway gateway;
    HttpServer server;

    HttpStandIn(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.gateway = new QzoneGateway(dataDir, stored);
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
            String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
            if (path.endsWith("apkskin.jsp")) {
                reply(ex, 200, skinList());
            } else if (path.startsWith("/skins/") || path.startsWith("/icons/") || path.startsWith("/portraits/")) {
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
                reply(ex, 200, xorFramed(stored.get(path), path));
            } else if (path.endsWith("/upload.jsp")) {
                String sid = param(query, "sid");
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                reply(ex, 200, gateway.upload(sid, host, type, body).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/photos/") && stored.containsKey(path)) {
                reply(ex, 200, stored.get(path));
            } else if (path.endsWith("/wup")) {
                reply(ex, 200, gateway.answer(body));
            } else if (path.endsWith("/onewayRequest")) {
                offlineList(ex, query);
            } else if ("1223".equals(param(query, "ver"))) {
                offlineFile(ex, query, body);
            } else if ("config.example".equals(host)) {
                reply(ex, 200, config(body));
            } else if ("POST".equals(ex.getRequestMethod()) && path.contains("log")) {
                logUploads.add(new String(body, StandardCharsets.UTF_8));
                reply(ex, 200, new byte[0]);
            } else {
                reply(ex, 404, new byte[0]);
            }
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Off-line file chunks: a POST stores its body at the offset its Range header names under the
     * ukey (answer User-ReturnCode 0 and the new end in Range); a GET with rkey serves the part of
     * the stored file its Range asks for, XOR-framed, with 206.
     */
    void offlineFile(HttpExchange ex, String query, byte[] body) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        long[] r = range(range);
        if ("POST".equals(ex.getRequestMethod())) {
            String key = "/olfile/" + param(query, "ukey").toLowerCase();
            byte[] old = stored.containsKey(key) ? stored.get(key) : new byte[0];
            byte[] file = new byte[(int) Math.max(old.length, r[0] + body.length)];
            System.arraycopy(old, 0, file, 0, old.length);
            System.arraycopy(body, 0, file, (int) r[0], body.length);
            stored.put(key, file);
            ex.getResponseHeaders().set("User-ReturnCode", "0");
            ex.getResponseHeaders().set("Range", String.valueOf(r[0] + body.length));
            reply(ex, 200, new byte[0]);
            return;
        }
        String key = "/olfile/" + param(query, "rkey").toLowerCase();
        if (!stored.containsKey(key)) {
            ex.getResponseHeaders().set("User-ReturnCode", "-1");
            reply(ex, 404, new byte[0]);
            return;
        }
        byte[] framed = xorFramed(stored.get(key), key);
        int end = (int) Math.min(r[1] < 0 ? framed.length - 1 : r[1], framed.length - 1);
        byte[] part = new byte[Math.max(0, end + 1 - (int) r[0])];
        System.arraycopy(framed, (int) r[0], part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + r[0] + "-" + end + "/" + framed.length);
        reply(ex, 206, part);
    }

    /** The off-line files held (type=getlist), or the one asked for (type=getfile&uuid=): key|size lines. */
    void offlineList(HttpExchange ex, String query) throws IOException {
        StringBuilder list = new StringBuilder();
        String uuid = param(query, "uuid").toLowerCase();
        for (Map.Entry<String, byte[]> e : stored.entrySet()) {
            String key = e.getKey();
            if (key.startsWith("/olfile/") && ("getlist".equals(param(query, "type")) || key.endsWith("/" + uuid)))
                list.append(key.substring(8)).append('|').append(e.getValue().length).append('\n');
        }
        reply(ex, 200, list.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The config server's answer: the request's command and version, the time, and each entry of
     * config.txt whose type the request asks for with an older version. An entry is sealed as the
     * client's ConfigParser opens it, with the key of the uin and account the request carries.
     */
    byte[] config(byte[] request) throws IOException {
        Map<Integer, Long> held = new java.util.HashMap<Integer, Long>();
        for (int i = 0; i < ImServer.u16(request, 26); i++) {
            held.putIfAbsent(ImServer.u16(request, 28 + 6 * i), ImServer.u32(request, 30 + 6 * i));
        }
        String account = new String(request, 9, 16, StandardCharsets.UTF_8).replace("\0", "");
        byte[] key = com.tencent.gqq2010.utils.encrypt.MD5.getMD5(ImServer.u32(request, 5) + account
                + "KEY_SALT_PLACEHOLDER").substring(0, 16).getBytes(StandardCharsets.ISO_8859_1);
        ImServer.Buf entries = new ImServer.Buf();
        int count = 0;
        for (String line : Files.readAllLines(new File(dataDir, "config.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (line.startsWith("#") || f.length < 2) continue;
            int type = Integer.parseInt(f[0]);
            long version = Long.parseLong(f[1]);
            if (!held.containsKey(type) || held.get(type) >= version) continue;
            ImServer.Buf entry = new ImServer.Buf().u32(version).u32(0).u32(0xFFFFFFFFL);
            for (int i = 2; i < f.length; i++) {
                String v = f[i].substring(f[i].indexOf(':') + 1);
                if (f[i].startsWith("s:")) entry.str16(v);
                else if (f[i].startsWith("u8:")) entry.u8(Integer.parseInt(v));
                else entry.u32(Long.parseLong(v));
            }
            byte[] sealed = new com.tencent.gqq2010.utils.encrypt.Cryptor().encrypt(entry.toArray(), key);
            entries.u16(type).u16(sealed.length).bytes(sealed);
            count++;
        }
        return new ImServer.Buf().u8(0x02).bytes(Arrays.copyOfRange(request, 1, 5)).u32(System.currentTimeMillis() / 1000)
                .u8(0).u16(count).bytes(entries.toArray()).u8(0x03).toArray();
    }

    /** A file as the picture and file servers send it: 4-byte header, byte 1 the key, then data XOR key. */
    static byte[] xorFramed(byte[] data, String name) {
        byte key = (byte) ((name.hashCode() & 0x7F) | 1);
        byte[] out = new byte[data.length + 4];
        out[0] = 1;
        out[1] = key;
        for (int i = 0; i < data.length; i++) out[i + 4] = (byte) (data[i] ^ key);
        return out;
    }

    /** "bytes=a-b" or "bytes=a-" as {a, b}, b -1 when open. */
    static long[] range(String range) {
        if (range == null || !range.startsWith("bytes=")) return new long[] { 0, -1 };
        String[] ab = range.substring(6).split("-", -1);
        return new long[] { Long.parseLong(ab[0].trim()), ab[1].trim().length() == 0 ? -1 : Long.parseLong(ab[1].trim()) };
    }

    static String param(String query, String name) {
        for (String kv : query.split("&")) {
            if (kv.startsWith(name + "=")) return java.net.URLDecoder.decode(kv.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return "";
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
