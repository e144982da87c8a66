package stub;

import com.tencent.gqq2010.utils.encrypt.Cryptor;
import com.tencent.gqq2010.utils.encrypt.MD5;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM server the client logs in to (it can't be had here). It speaks the client's
 * own wire protocol (14-byte header, TEA bodies with the client's Cryptor, UTF-16BE strings) on
 * 127.0.0.1 and answers from a plain data file (see stubs/im-data.txt) and the live state: who is
 * connected, with which status, and what was sent. Off-line files go up to and down from the HTTP
 * stand-in on 127.0.0.1 at the port the JVM's http.proxyPort names (a u16 the client reads signed,
 * so below 32768). Run: java -Dhttp.proxyPort=HTTPPORT stub.ImServer PORT DATAFILE
 */
public class ImServer {
    static final int VERSION = 1544;
    static final byte[] TRAILER = {0, 0x20, 0, 0, 9, 0, 0, 0, 0, (byte) 0x86, 2, (byte) 0x8B, 0x5B, 0x53, 0x4F, 0x0D};

    static class Account {
        long uin;
        String password, nick, sign;
        int face, age, gender, area, level;
        Map<Long, Integer> buddies = new LinkedHashMap<Long, Integer>();
        Map<Long, String> remarks = new ConcurrentHashMap<Long, String>();
        Map<Integer, String> friendGroups = new LinkedHashMap<Integer, String>();
    }

    static class Group {
        long number, owner;
        String name, notice;
        List<Long> members = new ArrayList<Long>();
    }

    /** An off-line file: the sig handed to the sender names it until the upload is asked for. */
    static class OfflineFile {
        long from, to, size, time;
        byte[] name = new byte[0], md5 = new byte[0], uuid, ukey;
        boolean uploaded;
    }

    class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        byte[] key = new byte[16];
        long uin;
        int status;
        boolean loggedIn;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte first = in.readByte();
                    int length = in.readUnsignedShort();
                    byte[] packet = new byte[length];
                    packet[0] = first;
                    packet[1] = (byte) (length >> 8);
                    packet[2] = (byte) length;
                    in.readFully(packet, 3, length - 3);
                    handle(this, packet);
                }
            } catch (IOException e) {
                // connection closed
            } finally {
                close();
            }
        }

        synchronized void write(byte[] packet) {
            try {
                out.write(packet);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
            if (loggedIn && online.get(uin) == this) {
                online.remove(uin);
            }
            loggedIn = false;
        }
    }

    final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    final Map<Long, Conn> online = new ConcurrentHashMap<Long, Conn>();
    final Map<Long, List<byte[]>> pending = new ConcurrentHashMap<Long, List<byte[]>>();
    final SecureRandom random = new SecureRandom();
    final Cryptor cryptor = new Cryptor();
    ServerSocket server;
    /** Push sequences go on from the clock, as a server's do across a client's sessions (the client drops one it has seen). */
    int pushSequence = (int) (System.currentTimeMillis() & 0x3FFFFFFF);

    public static ImServer start(int port, File data) throws IOException {
        ImServer im = new ImServer();
        im.load(data);
        im.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(im::accept, "ImServer");
        acceptor.setDaemon(true);
        acceptor.start();
        return im;
    }

    public static void main(String[] args) throws Exception {
        ImServer im = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("IM stand-in on 127.0.0.1:" + im.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
        }
        for (Conn c : online.values()) c.close();
    }

    /** Acts as another user: the texts of the buddy messages sent to an account so far. */
    public List<String> inbox(long uin) {
        return new ArrayList<String>(inbox.getOrDefault(uin, new ArrayList<String>()));
    }

    final Map<Long, List<String>> inbox = new ConcurrentHashMap<Long, List<String>>();

    /** The buddies on an account's list, with the friend group of each. */
    public Map<Long, Integer> buddies(long uin) {
        return new LinkedHashMap<Long, Integer>(accounts.get(uin).buddies);
    }

    /** The names of an account's friend groups, in their order. */
    public List<String> friendGroups(long uin) {
        return new ArrayList<String>(accounts.get(uin).friendGroups.values());
    }

    /** True while the account is logged in. */
    public boolean isOnline(long uin) {
        return online.containsKey(uin);
    }

    /** Acts as another user: a buddy message from one account to another (kept until it logs in). */
    public void sendBuddyMessage(long fromUin, long toUin, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_16BE);
        Buf b = new Buf().u16(1).u32(nextSequence()).u32(fromUin).u16(t.length).bytes(t);
        deliver(toUin, 86, b.toArray());
    }

    /** Acts as another user: a group message to the other online members of the group. */
    public void sendGroupMessage(long groupNumber, long fromUin, String text) {
        Group g = groups.get(groupNumber);
        byte[] t = text.getBytes(StandardCharsets.UTF_16BE);
        byte[] content = new Buf().bytes(new byte[] {0, 1, 0, 0, 0, 0, 0, 0, 0, 0}).bytes(t).toArray();
        Buf b = new Buf().u8(1).u8(0).u16(0).u32(groupNumber).u8(1).u32(fromUin).u32(nextSequence())
                .u32(System.currentTimeMillis() / 1000).u32(0).u16(content.length).bytes(content);
        for (long member : g.members) {
            if (member != fromUin && online.containsKey(member)) deliver(member, 148, b.toArray());
        }
    }

    /**
     * Acts as another user sending a picture as an off-line file: its offer to the receiver (101,
     * as the sending client writes it), its upload to the HTTP stand-in, then the list that shows
     * the uploaded file to the receiver (144 type 3, list 6).
     */
    public void sendFile(long fromUin, long toUin, String name, byte[] data) throws Exception {
        OfflineFile f = new OfflineFile();
        f.from = fromUin;
        f.to = toUin;
        f.size = data.length;
        f.name = utf16(name);
        f.md5 = java.security.MessageDigest.getInstance("MD5").digest(data);
        f.uuid = new byte[16];
        f.ukey = new byte[16];
        random.nextBytes(f.uuid);
        random.nextBytes(f.ukey);
        f.time = System.currentTimeMillis() / 1000;
        byte[] offer = new Buf().u32(fromUin).u16(VERSION).u16(0).u32(toUin).u32(0).bytes(new byte[16]).u16(181)
                .u16(nextSequence()).u32(f.time).u16(0).u32(0).bytes(new byte[5]).u16(1).u8(1)
                .u16(f.name.length).bytes(f.name).u8(f.md5.length).bytes(f.md5).u8(0).u32(f.size).toArray();
        deliver(toUin, 101, offer);
        java.net.HttpURLConnection up = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                + Integer.getInteger("http.proxyPort", 80) + "/?ver=1223&ukey=" + hex(f.ukey)).openConnection(java.net.Proxy.NO_PROXY);
        up.setRequestMethod("POST");
        up.setRequestProperty("Range", "bytes=0-");
        up.setDoOutput(true);
        up.getOutputStream().write(data);
        up.getInputStream().close();
        f.uploaded = true;
        offlineFiles.put(hex(f.uuid), f);
        Buf push = new Buf().u8(3).u32(fromUin).u16(0);
        fileList(push, 6, Arrays.asList(f));
        deliver(toUin, 144, push.toArray());
    }

    /** Acts as another user: its status as the next status query (113) reports it. */
    public void setStatus(long uin, int status) {
        statuses.put(uin, status);
    }

    /** Acts as another user in a video call: the kinds of the call packets sent to it so far (1 request, 2 accept, 3 reject, 4 close). */
    public List<Integer> videoCalls(long uin) {
        return new ArrayList<Integer>(videoCalls.getOrDefault(uin, new ArrayList<Integer>()));
    }

    final Map<Long, List<Integer>> videoCalls = new ConcurrentHashMap<Long, List<Integer>>();

    /** Acts as another user in a video call: a 159 packet of the given kind (2 accept, 3 reject, 4 close). */
    public void sendVideo(long fromUin, long toUin, int kind) {
        Conn c = online.get(toUin);
        if (c != null) c.write(packet(159, 0, fromUin, 0, new Buf().u32(toUin).u8(kind).toArray(), null));
    }

    final Map<Long, Integer> statuses = new ConcurrentHashMap<Long, Integer>();
    /** Accounts whose signature changes the server refuses. */
    public final Set<Long> signRefused = ConcurrentHashMap.newKeySet();
    /** Acts as another user: an account's signature, as its buddies read it. */
    public String sign(long uin) {
        return accounts.get(uin).sign;
    }
    /** Accounts whose login the server refuses as at risk. */
    public final Set<Long> atRisk = ConcurrentHashMap.newKeySet();
    final Map<String, OfflineFile> offlineFiles = new ConcurrentHashMap<String, OfflineFile>();

    void accept() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                Thread t = new Thread(c, "ImServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    synchronized int nextSequence() {
        return pushSequence++;
    }

    int statusOf(long uin) {
        Integer set = statuses.get(uin);
        if (set != null) return set;
        Conn c = online.get(uin);
        return c == null ? 20 : c.status;
    }

    void load(File file) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            switch (f[0]) {
                case "account": {
                    Account a = new Account();
                    a.uin = Long.parseLong(f[1]);
                    a.password = f[2];
                    a.nick = f[3];
                    a.face = Integer.parseInt(f[4]);
                    a.age = Integer.parseInt(f[5]);
                    a.gender = Integer.parseInt(f[6]);
                    a.sign = f[7];
                    a.area = f.length > 8 ? Integer.parseInt(f[8]) : 0;
                    a.level = f.length > 9 ? Integer.parseInt(f[9]) : 0;
                    accounts.put(a.uin, a);
                    break;
                }
                case "friendgroup":
                    accounts.get(Long.parseLong(f[1])).friendGroups.put(Integer.parseInt(f[2]), f[3]);
                    break;
                case "buddy":
                    accounts.get(Long.parseLong(f[1])).buddies.put(Long.parseLong(f[2]), Integer.parseInt(f[3]));
                    break;
                case "group": {
                    Group g = new Group();
                    g.number = Long.parseLong(f[1]);
                    g.owner = Long.parseLong(f[2]);
                    g.name = f[3];
                    g.notice = f[4];
                    for (String m : f[5].split(",")) g.members.add(Long.parseLong(m.trim()));
                    groups.put(g.number, g);
                    break;
                }
                default:
                    break;
            }
        }
        r.close();
    }

    /** Frames a packet: header, body encrypted with the key (null key: plain body), end mark. */
    byte[] packet(int command, int sequence, long uin, int result, byte[] body, byte[] key) {
        byte[] data = body == null || body.length == 0 ? new byte[0]
                : key == null ? body : cryptor.encrypt(body, key);
        return new Buf().u8(2).u16(data.length + 15).u16(VERSION).u16(command).u16(sequence).u32(uin)
                .u8(result).bytes(data).u8(3).toArray();
    }

    /** Sends a pushed packet to an account, or keeps it for its next login. */
    void deliver(long toUin, int command, byte[] body) {
        if (command == 86 && u16(body, 0) == 1) {
            inbox.computeIfAbsent(toUin, k -> new ArrayList<String>())
                    .add(new String(body, 12, u16(body, 10), StandardCharsets.UTF_16BE));
        }
        Conn c = online.get(toUin);
        if (c != null) {
            c.write(packet(command, nextSequence(), toUin, 0, body, c.key));
        } else if (command == 86) {
            pending.computeIfAbsent(toUin, k -> new ArrayList<byte[]>()).add(body);
        }
    }

    void handle(Conn c, byte[] p) {
        int command = u16(p, 5);
        int seq = u16(p, 7);
        long uin = u32(p, 9);
        if (command == 73 || command == 161) {
            random.nextBytes(c.key);
            c.write(packet(command, seq, uin, 0, new Buf().bytes(c.key).u8(0).toArray(), null));
            return;
        }
        if (command == 159) { // video signalling: relayed byte for byte to the receiver
            Conn peer = online.get(u32(p, 14));
            if (peer != null) peer.write(p);
            if (p[18] != 6) videoCalls.computeIfAbsent(u32(p, 14), k -> new ArrayList<Integer>()).add((int) p[18]);
            return;
        }
        byte[] body = new byte[0];
        if (p.length > 15) {
            body = cryptor.decrypt(p, 14, p.length - 15, command == 140 ? new byte[16] : c.key);
            if (body == null) body = new byte[0];
        }
        Account me = accounts.get(uin);
        Buf reply = new Buf();
        int result = 0;
        switch (command) {
            case 80:
            case 162:
                if (atRisk.contains(uin)) { // a login refused with only a code (12): the account is at risk
                    c.write(packet(command, seq, uin, 12, new Buf().u16(1).toArray(), c.key));
                    return;
                }
                if (me == null || !Arrays.equals(Arrays.copyOfRange(body, 25, 25 + body[24]), MD5.getMD5Bytes(me.password))) {
                    c.write(packet(command, seq, uin, 1, "帐号或密码错误".getBytes(StandardCharsets.UTF_16BE), c.key));
                    return;
                }
                c.uin = uin;
                c.status = u16(body, 6);
                c.loggedIn = true;
                Conn old = online.put(uin, c);
                if (old != null && old != c) old.close();
                // one TLV: tag 2, the session id (sid) the client's web pages and social space carry
                byte[] sid = Long.toHexString(random.nextLong() | Long.MIN_VALUE).getBytes(StandardCharsets.US_ASCII);
                reply.u32(0x7F000001L).u16(c.socket.getPort()).u32(System.currentTimeMillis() / 1000).u16(0).u16(0)
                        .bytes(new byte[32]).bytes(new byte[4]).u8(1).u8(2).u16(sid.length).bytes(sid);
                c.write(packet(command, seq, uin, 0, reply.toArray(), c.key));
                List<byte[]> waiting = pending.remove(uin);
                if (waiting != null) for (byte[] m : waiting) c.write(packet(86, nextSequence(), uin, 0, m, c.key));
                return;
            case 100:
                reply.u8(4).u8(0).bytes(new byte[16]).u8(0);
                break;
            case 84: { // buddy list, then the groups the user belongs to (type 4)
                reply.u8(0).u32(System.currentTimeMillis() / 1000).u32(0);
                for (Map.Entry<Long, Integer> b : me.buddies.entrySet()) {
                    reply.u32(b.getKey()).u8(0).u8(b.getValue() << 2);
                }
                for (Group g : groups.values()) {
                    if (g.members.contains(uin)) reply.u32(g.number).u8(4).u8(0);
                }
                break;
            }
            case 105: { // nick, face, age, gender of the user and its buddies
                List<Long> uins = new ArrayList<Long>(me.buddies.keySet());
                uins.add(0, uin);
                reply.u16(0).u16(uins.size());
                for (long u : uins) {
                    Account a = accounts.get(u);
                    byte[] nick = utf16(a == null ? String.valueOf(u) : a.nick);
                    reply.u32(u).u32(0).u16(a == null ? 0 : a.face).u8(a == null ? 0 : a.age)
                            .u8(a == null ? 0 : a.gender).u8(nick.length).bytes(nick);
                }
                break;
            }
            case 113: { // status of every buddy: online means connected
                reply.u8(body.length > 0 ? body[0] : 1).u16(me.buddies.size());
                for (long u : me.buddies.keySet()) {
                    reply.u32(u).u8(statusOf(u)).u32(0).u16(0).u16(VERSION).u16(0).bytes(new byte[16]).u32(0).u16(0).u8(0);
                }
                break;
            }
            case 87:
                c.status = u16(body, 0);
                break;
            case 90:
                info(reply, me, u16(body, 0), u32(body, 2));
                break;
            case 91: { // search by area (province index), age range (<16, 16-22, 22-30, 30-40, >40) and gender
                int[] ageFloor = {0, 16, 22, 30, 40, 200};
                int age = Math.min(u16(body, 2), 4);
                for (Account a : accounts.values()) {
                    if (a.uin != uin && a.area == u16(body, 0) && a.gender == u16(body, 4)
                            && a.age >= ageFloor[age] && a.age < ageFloor[age + 1]) {
                        reply.u32(a.uin).u16(a.face).u16(a.age).u16(a.gender).str16(a.nick).str16("");
                    }
                }
                if (reply.toArray().length == 0) result = 2; // none found: an empty body would be read as the packet
                break;
            }
            case 120: { // search by nickname: every account whose nickname holds the text
                String nick = new String(body, 7, u16(body, 5), StandardCharsets.UTF_16BE);
                List<Account> found = new ArrayList<Account>();
                for (Account a : accounts.values()) if (a.uin != uin && a.nick.contains(nick)) found.add(a);
                reply.u16(found.size());
                for (Account a : found) reply.u32(a.uin).str16(a.nick).str16(me.remarks.getOrDefault(a.uin, "")).u16(a.face);
                break;
            }
            case 131: { // levels (type 1) of the asked uins
                int n = u16(body, 1);
                reply.u8(1).u16(n);
                for (int i = 0; i < n; i++) {
                    long u = u32(body, 3 + 4 * i);
                    Account a = accounts.get(u);
                    reply.u8(0).u8(online.containsKey(u) ? 1 : 0).u32(u).u32(a == null ? 0 : a.level);
                }
                break;
            }
            case 106: // type 1: sets the own signature (buddies read it in the profile, 90); state 1 refuses
                if (!signRefused.contains(uin)) me.sign = new String(body, 4, u16(body, 2), StandardCharsets.UTF_16BE);
                reply.u8(body[0]).u8(signRefused.contains(uin) ? 1 : 0);
                break;
            case 107: // type 1: sets the remark name of a buddy
                if (body[1] == 1) me.remarks.put(u32(body, 2), new String(body, 9, u16(body, 7), StandardCharsets.UTF_16BE));
                reply.u8(1).u8(0);
                break;
            case 144:
                offlineFile(c, reply, body);
                break;
            case 108:
                friendGroups(reply, me, body);
                break;
            case 154: { // reverse delete: each drops the other from its buddy list
                Account them = accounts.get(u32(body, 0));
                me.buddies.remove(u32(body, 0));
                if (them != null) them.buddies.remove(uin);
                reply.u8(0);
                break;
            }
            case 85: { // buddy text: delivered as 86
                long to = u32(body, 0);
                byte[] text = stripTrailer(Arrays.copyOfRange(body, 6, 6 + u16(body, 4)));
                deliver(to, 86, new Buf().u16(1).u32(nextSequence()).u32(uin).u16(text.length).bytes(text).toArray());
                break;
            }
            case 101: { // client-to-client packet relayed to the peer
                long to = u32(body, 0);
                deliver(to, 101, Arrays.copyOfRange(body, 6, 6 + u16(body, 4)));
                break;
            }
            case 109:
                group(reply, uin, body);
                break;
            case 147: { // friend request: 1 ask, 3 accept, 4 reject
                long other = u32(body, 1);
                Account them = accounts.get(other);
                int status = me.buddies.containsKey(other) && body[0] == 1 ? 3 : them == null ? 2 : 0;
                if (status == 0 && body[0] != 4) {
                    me.buddies.put(other, 0);
                    them.buddies.put(uin, 0);
                    systemNotice(other, "好友消息", me.nick + "(" + uin + ")已添加您为好友");
                } else if (status == 0) { // the refusal (kind 1) from the refuser, with its reason
                    system(other, 1, uin, me.nick, new String(body, 7, u16(body, 5), StandardCharsets.UTF_16BE));
                }
                reply.u8(body[0]).u32(other).u8(status);
                if (status != 0) reply.u8(0);
                break;
            }
            default:
                break;
        }
        c.write(packet(command, seq, uin, result, reply.toArray(), c.key));
    }

    /** Pushes a system notice (86 type 11, kind 11, from the system contact 10000), kept for an offline user. */
    public void systemNotice(long toUin, String title, String text) {
        system(toUin, 11, 10000, title, text);
    }

    /** Acts as another user: a friend request (86 type 11, kind 6) with the asker's nick as its title. */
    public void friendRequest(long fromUin, long toUin, String note) {
        system(toUin, 6, fromUin, accounts.get(fromUin).nick, note);
    }

    /**
     * Pushes a system message of a kind (1 a refused friend request, 6 a friend request, 9 a notice of
     * title=/body=/url=/button= lines, 11 a plain notice) from an account or the system contact 10000.
     */
    public void system(long toUin, int kind, long fromUin, String title, String text) {
        byte[] notice = new Buf().u8(kind).u32(fromUin).u16(0).str16(title).u8(0).str16(text).toArray();
        deliver(toUin, 86, new Buf().u16(11).u32(nextSequence()).u32(10000).u16(notice.length).bytes(notice).toArray());
    }

    void info(Buf reply, Account me, int type, long target) {
        Account a = accounts.get(target);
        String nick = a == null ? String.valueOf(target) : a.nick;
        String sign = a == null ? "" : a.sign;
        reply.u16(type).u32(target);
        if (type == 1) {
            reply.str16(nick);
        } else if (type == 2) {
            reply.u16(a == null ? 0 : a.face).u16(a == null ? 0 : a.age).u16(a == null ? 0 : a.gender).str16(nick).str16(sign);
        } else {
            reply.str16(nick).str16("").str16(sign).str16("").str16("").str16("")
                    .u16(a == null ? 0 : a.age).u16(a == null ? 0 : a.gender);
            for (int i = 0; i < 11; i++) reply.str16(""); // phone ... intro
            reply.u16(a == null ? 0 : a.face);
            for (int i = 0; i < 5; i++) reply.str16(""); // home ... extra
            reply.str16(me.remarks.getOrDefault(target, ""));
            reply.u8(0).u8(0).u8(0).u16(0).bytes(new byte[8]);
        }
    }

    void friendGroups(Buf reply, Account me, byte[] body) {
        int sub = body[0] & 0xFF;
        reply.u8(sub).u8(0);
        switch (sub) {
            case 31: { // per group: index, place in the order (from 0), name
                reply.u32(me.uin).u16(me.friendGroups.size());
                int place = 0;
                for (Map.Entry<Integer, String> g : me.friendGroups.entrySet()) {
                    reply.u8(g.getKey()).u8(place++).str16(g.getValue());
                }
                break;
            }
            case 12: { // move a buddy to a group
                long buddy = u32(body, 1);
                me.buddies.put(buddy, (int) body[5]);
                reply.u32(buddy).u8(body[5]);
                break;
            }
            case 16: // delete a group: its buddies go to the first one
                if (body.length > 6) { // or, given u16 count, count x (u8 index, u8 place), the order
                    Map<Integer, String> old = new LinkedHashMap<Integer, String>(me.friendGroups);
                    me.friendGroups.clear();
                    for (int place = 0; place < 16; place++) {
                        for (int i = 7; i + 1 < body.length; i += 2) {
                            if (body[i + 1] == place && old.containsKey((int) body[i])) me.friendGroups.put((int) body[i], old.remove((int) body[i]));
                        }
                    }
                    me.friendGroups.putAll(old);
                    reply.u32(me.uin);
                    break;
                }
                me.friendGroups.remove((int) body[5]);
                for (Map.Entry<Long, Integer> b : me.buddies.entrySet()) {
                    if (b.getValue() == body[5]) b.setValue(0);
                }
                reply.u32(me.uin);
                break;
            case 27:
            case 29: { // add or rename: u32 uin, u8 group index, u8 len, UTF-16BE name
                int index = body[5];
                if (sub == 27) {
                    index = 1;
                    while (me.friendGroups.containsKey(index)) index++;
                }
                me.friendGroups.put(index, new String(body, 7, body[6] & 0xFF, StandardCharsets.UTF_16BE));
                reply.u32(me.uin).u8(index).u8(index);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Off-line files (144): 6 hands the sender a sig for the receiver, 1 the upload address (the
     * HTTP stand-in, whose port the JVM's http.proxyPort names) with the uuid and the ukey, 2 with
     * state 0 marks the upload done and shows the file to the receiver (3, list 6: the download
     * address, key = the ukey), 2 with state 3 drops it; 3 list 5 lists the files waiting for the user.
     */
    void offlineFile(Conn c, Buf reply, byte[] body) {
        int type = body[0];
        reply.u8(type);
        if (type == 6) {
            OfflineFile f = new OfflineFile();
            f.from = c.uin;
            f.to = u32(body, 1);
            byte[] sig = new byte[16];
            random.nextBytes(sig);
            offlineFiles.put(hex(sig), f);
            reply.u32(f.to).u16(0).u16(sig.length).bytes(sig);
        } else if (type == 1) {
            int i = 5;
            OfflineFile f = offlineFiles.remove(hex(Arrays.copyOfRange(body, i + 2, i + 2 + u16(body, i))));
            if (f == null) {
                reply.u32(0).u16(0).bytes(new byte[16]).u32(0).u32(0).u16(0).u16(0).u16(0).u8(0).u32(0);
                return;
            }
            i += 2 + u16(body, i);
            i += 2 + u16(body, i) + 2;
            f.size = u32(body, i);
            f.name = Arrays.copyOfRange(body, i + 6, i + 6 + u16(body, i + 4));
            i += 6 + f.name.length;
            f.md5 = Arrays.copyOfRange(body, i + 1, i + 1 + body[i]);
            f.uuid = new byte[16];
            f.ukey = new byte[16];
            random.nextBytes(f.uuid);
            random.nextBytes(f.ukey);
            f.time = System.currentTimeMillis() / 1000;
            offlineFiles.put(hex(f.uuid), f);
            reply.u32(f.to).u16(0).bytes(new byte[16]).u32(0x7F000001L).u32(0).u16(Integer.getInteger("http.proxyPort", 80))
                    .u16(f.uuid.length).bytes(f.uuid).u16(f.ukey.length).bytes(f.ukey).u8(0).u32(0);
        } else if (type == 2) {
            long peer = u32(body, 2);
            OfflineFile f = offlineFiles.get(hex(Arrays.copyOfRange(body, 8, 8 + u16(body, 6))));
            reply.u32(peer).u16(0);
            if (f == null) return;
            if (body[1] == 0 && f.from == c.uin) {
                f.uploaded = true;
                Conn to = online.get(f.to);
                if (to != null) {
                    Buf push = new Buf().u8(3).u32(f.from).u16(0);
                    fileList(push, 6, Arrays.asList(f));
                    to.write(packet(144, nextSequence(), f.to, 0, push.toArray(), to.key));
                }
            } else if (f.to == c.uin) {
                offlineFiles.values().remove(f);
            }
        } else if (type == 3) {
            List<OfflineFile> waiting = new ArrayList<OfflineFile>();
            for (OfflineFile f : offlineFiles.values()) if (f.uploaded && f.to == c.uin) waiting.add(f);
            reply.u32(c.uin).u16(0);
            fileList(reply, body[1], waiting);
        }
    }

    /** A 144 type 3 list: the files with their download address on the HTTP stand-in. */
    static void fileList(Buf reply, int listType, List<OfflineFile> files) {
        byte[] url = ("127.0.0.1:" + Integer.getInteger("http.proxyPort", 80)).getBytes(StandardCharsets.US_ASCII);
        reply.u8(listType).u16(files.size()).u16(0).u16(files.size()).u16(files.size()).u8(1);
        for (OfflineFile f : files) {
            reply.u32(f.from).u16(f.name.length).bytes(f.name).u16(f.uuid.length).bytes(f.uuid).u8(f.md5.length)
                    .bytes(f.md5).u8(f.ukey.length).bytes(f.ukey).u16(url.length).bytes(url).u8(0).u32(f.size)
                    .u32(f.time).u16(0).u32(f.time).u32(f.time + 7 * 86400);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    void group(Buf reply, long uin, byte[] body) {
        int sub = body[0] & 0xFF;
        long number = u32(body, 1);
        Group g = groups.get(number);
        reply.u8(sub).u8(g == null ? 1 : 0);
        if (g == null) return;
        switch (sub) {
            case 4:
                reply.u32(number).u32(number).u8(1).u32(g.owner).u8(0).u32(0).u32(0).str16(g.name).u16(0)
                        .str16(g.notice).str16("");
                for (long m : g.members) reply.u32(m).u8(m == g.owner ? 1 : 0);
                break;
            case 11:
                reply.u32(number).u8(0);
                for (long m : g.members) if (online.containsKey(m)) reply.u32(m);
                break;
            case 12:
                reply.u32(number);
                for (long m : g.members) {
                    Account a = accounts.get(m);
                    reply.u32(m).u16(a == null ? 0 : a.face).u8(a == null ? 0 : a.age).u8(a == null ? 0 : a.gender)
                            .str16(a == null ? String.valueOf(m) : a.nick).u32(0);
                }
                break;
            case 26: { // group text: 10-byte head + text, to the other online members as 148
                int len = u16(body, 5);
                byte[] text = stripTrailer(Arrays.copyOfRange(body, 17, 7 + len));
                sendGroupMessage(number, uin, new String(text, StandardCharsets.UTF_16BE));
                break;
            }
            default:
                break;
        }
    }

    static byte[] stripTrailer(byte[] payload) {
        int n = payload.length;
        if (n >= TRAILER.length && Arrays.equals(Arrays.copyOfRange(payload, n - TRAILER.length, n), TRAILER)) {
            return Arrays.copyOf(payload, n - TRAILER.length);
        }
        return payload;
    }

    static byte[] utf16(String s) {
        return s.getBytes(StandardCharsets.UTF_16BE);
    }

    static int u16(byte[] d, int i) {
        return ((d[i] & 0xFF) << 8) | (d[i + 1] & 0xFF);
    }

    static long u32(byte[] d, int i) {
        return ((long) u16(d, i) << 16) | u16(d, i + 2);
    }

    /** A big-endian packet builder. */
    static class Buf {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Buf u8(int v) {
            out.write(v);
            return this;
        }

        Buf u16(int v) {
            return u8(v >> 8).u8(v);
        }

        Buf u32(long v) {
            return u16((int) (v >> 16)).u16((int) v);
        }

        Buf bytes(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        Buf str16(String s) {
            byte[] b = utf16(s);
            return u16(b.length).bytes(b);
        }

        byte[] toArray() {
            return out.toByteArray();
        }
    }
}
