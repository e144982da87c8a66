package stub;

import cannon.BlogComment;
import cannon.BlogFeed;
import cannon.BlogInfo;
import cannon.CommentReply;
import cannon.GPSPoint;
import cannon.GSMCell;
import cannon.GuestMessage;
import cannon.MessageFeed;
import cannon.MessageReply;
import cannon.Mood;
import cannon.MoodFeed;
import cannon.Photo;
import cannon.PhotoCmt;
import cannon.PhotoReply;
import cannon.PhotoUploadFeed;
import cannon.Profile;
import cannon.QzoneFeed;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqv.jutil.crypto.Cryptor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the social-space gateway (part of stub.HttpStandIn; the real one can't be had). It
 * decodes the app's UniPacket requests with the stubs' own codec (the "cannon" attribute is TEA
 * with the app's zero placeholder key) and answers them from what it holds per account: profiles,
 * feeds, moods with comments and replies, blogs with comments, photos with comments and the
 * guest-board messages with replies. Write calls change what it holds, so a published mood shows
 * in the feeds and a comment under its item. Seed data: qzone.txt in the data folder.
 */
public class QzoneGateway {
    /** The app's placeholder TEA key (QZoneContant.encodedBytes): 16 zero bytes. */
    static final byte[] KEY = new byte[16];

    /** One feed row: who acted (uin), in whose space (owner), when, and the feed struct. */
    static class Entry {
        int id;
        long uin;
        long owner;
        int time;
        String type;
        JceStruct item;
    }

    final File dataDir;
    final Map<String, byte[]> stored;
    final Map<Long, Profile> profiles = new HashMap<Long, Profile>();
    final Map<Long, String> portraits = new HashMap<Long, String>();
    final List<Entry> feeds = new ArrayList<Entry>();
    final Map<String, Mood> moods = new HashMap<String, Mood>();
    final Map<String, List<Mood>> moodComments = new HashMap<String, List<Mood>>();
    final Map<String, List<Mood>> commentReplies = new HashMap<String, List<Mood>>();
    final Map<Integer, BlogInfo> blogs = new HashMap<Integer, BlogInfo>();
    final Map<Integer, List<BlogComment>> blogComments = new HashMap<Integer, List<BlogComment>>();
    final Map<String, Photo> photos = new HashMap<String, Photo>();
    final Map<String, List<PhotoCmt>> photoComments = new HashMap<String, List<PhotoCmt>>();
    final Map<Integer, GuestMessage> messages = new HashMap<Integer, GuestMessage>();
    /** The uin each session id was last seen with (the photo upload carries only the sid). */
    final Map<String, Long> sessions = new HashMap<String, Long>();
    /** Newest feed time each account has fetched, for the unread count. */
    final Map<Long, Integer> seen = new HashMap<Long, Integer>();
    int lastTime;
    int nextId = 1000;

    QzoneGateway(File dataDir, Map<String, byte[]> stored) throws IOException {
        this.dataDir = dataDir;
        this.stored = stored;
        lastTime = (int) (System.currentTimeMillis() / 1000);
        File seed = new File(dataDir, "qzone.txt");
        if (seed.isFile()) {
            for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().length() > 0 && !line.startsWith("#")) seed(line.split("\\s*\\|\\s*", -1));
            }
        }
    }

    /** One line of qzone.txt (its header says what each kind holds). */
    void seed(String[] f) throws IOException {
        int ago = "profile".equals(f[0]) ? 0 : lastTime - 60 * toInt(f[3]);
        if ("profile".equals(f[0])) {
            Profile p = new Profile();
            p.uin = Long.parseLong(f[1]);
            p.nickname = f[2];
            p.gender = toInt(f[3]);
            p.age = toInt(f[4]);
            p.city = f[5];
            profiles.put(p.uin, p);
            if (f.length > 6 && f[6].length() > 0) portraits.put(p.uin, f[6]);
        } else if ("mood".equals(f[0])) {
            addMood(Long.parseLong(f[1]), f[2], f[4], null, ago);
        } else if ("moodcomment".equals(f[0])) {
            addMoodComment(f[1], Long.parseLong(f[2]), f[4], ago);
        } else if ("blog".equals(f[0])) {
            BlogInfo b = new BlogInfo();
            b.uin = Long.parseLong(f[1]);
            b.blogId = toInt(f[2]);
            b.pubDate = ago;
            b.title = f[4];
            b.content = f[5];
            b.pageCount = 1;
            blogs.put(b.blogId, b);
            blogComments.put(b.blogId, new ArrayList<BlogComment>());
            BlogFeed feed = new BlogFeed();
            feed.blogId = b.blogId;
            feed.title = b.title;
            feed.summary = b.content.replaceAll("<[^>]*>", "");
            feed.authorName = nickname(b.uin);
            addFeed(b.uin, b.uin, ago, "BlogFeed", feed);
        } else if ("blogcomment".equals(f[0])) {
            addBlogComment(toInt(f[1]), Long.parseLong(f[2]), f[4], ago);
        } else if ("photo".equals(f[0])) {
            stored.put("/photos/" + f[2] + ".png", Files.readAllBytes(new File(dataDir, f[4]).toPath()));
            addPhoto(Long.parseLong(f[1]), f[2], "http://upload.photos.example:8080/photos/" + f[2] + ".png?s", f[5], ago);
        } else if ("photocomment".equals(f[0])) {
            for (Photo p : photos.values()) {
                if (p.photoId.equals(f[1])) addPhotoComment(p.albumId + "_" + p.photoId, Long.parseLong(f[2]), p.uin, f[4], ago);
            }
        } else if ("message".equals(f[0])) {
            addMessage(Long.parseLong(f[1]), toInt(f[2]), Long.parseLong(f[4]), f[5], ago);
        }
    }

    /** Answers one gateway request (UniPacket bytes) with a UniPacket. */
    synchronized byte[] answer(byte[] request) {
        UniPacket in = new UniPacket();
        in.setEncodeName("utf8");
        in.decode(request);
        long uin = ((Long) in.get("uin")).longValue();
        String sid = (String) in.get("sid");
        if (sid != null) sessions.put(sid, uin);
        UniAttribute req = new UniAttribute();
        req.setEncodeName("utf8");
        byte[] cannon = (byte[]) in.get("cannon");
        byte[] plain = cannon == null ? null : new Cryptor().decrypt(cannon, KEY);
        if (plain != null) req.decode(plain);
        UniAttribute out = new UniAttribute();
        out.setEncodeName("utf8");
        out.put("ret", Integer.valueOf(call(in.getServantName() + "." + in.getFuncName(), uin, req, out)));
        UniPacket reply = new UniPacket();
        reply.setEncodeName("utf8");
        reply.setServantName(in.getServantName());
        reply.setFuncName(in.getFuncName());
        reply.setRequestId(in.getRequestId());
        reply.put("iRet", Integer.valueOf(0));
        reply.put("cannon", new Cryptor().encrypt(out.encode(), KEY));
        return reply.encode();
    }

    /** Runs one call; returns its ret (0 done, -4 no such item, -1 unknown call). */
    int call(String fn, long uin, UniAttribute req, UniAttribute out) {
        if ("FeedServer.getFeedList".equals(fn)) {
            List<Entry> own = new ArrayList<Entry>();
            for (Entry e : feeds) if (e.owner == uin) own.add(e);
            out.put("feedlist", feedList(own, intArg(req, "lastfeedtime"), Integer.MAX_VALUE, intArg(req, "ps")));
        } else if ("FeedServer.getFriendFeedV2".equals(fn)) {
            int after = intArg(req, "aftertimestamp");
            boolean fresh = after == 0 || after == Integer.MAX_VALUE;
            out.put("feedlist", feedList(feeds, 0, fresh ? Integer.MAX_VALUE : after, intArg(req, "ps")));
            int newest = newestTime();
            if (fresh) seen.put(uin, newest);
            out.put("cachedtimestamp", String.valueOf(newest));
        } else if ("FeedServer.getUnreadFeedCount".equals(fn)) {
            int count = 0;
            Integer last = seen.get(uin);
            for (Entry e : feeds) if (e.uin != uin && (last == null || e.time > last)) count++;
            out.put("count", Integer.valueOf(count));
        } else if ("QzoneServer.getUserPortraitBatch".equals(fn)) {
            ArrayList<String> urls = new ArrayList<String>();
            for (String u : String.valueOf(req.get("uinlist")).split(",")) {
                String url = u.trim().length() == 0 ? null : portraitUrl(Long.parseLong(u.trim()));
                if (url != null) urls.add(u.trim() + "|" + url);
            }
            out.put("purllist", urls);
        } else if ("QzoneServer.getUserPortrait".equals(fn)) {
            String url = portraitUrl(longArg(req, "uin"));
            if (url == null) return -4;
            out.put("purl", url);
        } else if ("QzoneServer.getUserInfo".equals(fn)) {
            Profile p = profiles.get(longArg(req, "uin"));
            if (p == null) return -100;
            out.put("profile", p);
        } else if ("MoodServer.addMoodNew".equals(fn)) {
            String con = String.valueOf(req.get("con"));
            addMood(uin, "m" + (nextId++), con.startsWith("qm") ? con.substring(2) : con, null, now());
        } else if ("MoodServer.getMoodNew".equals(fn)) {
            String tid = (String) req.get("tid");
            Mood m = moods.get(tid);
            if (m == null) return -4;
            List<Mood> newestFirst = new ArrayList<Mood>(moodComments.get(tid));
            java.util.Collections.reverse(newestFirst);
            out.put("mood", m);
            out.put("commentlist", newestFirst);
        } else if ("MoodServer.addCommentNew".equals(fn)) {
            if (addMoodComment((String) req.get("tid"), uin, (String) req.get("con"), now()) == null) return -4;
        } else if ("MoodServer.getCommentReplyNew".equals(fn)) {
            List<Mood> replies = commentReplies.get(req.get("tid") + "_" + req.get("cmtid"));
            if (replies == null) return -4;
            out.put("replylist", replies);
        } else if ("MoodServer.addReplyNew".equals(fn)) {
            String key = req.get("tid") + "_" + req.get("cmtid");
            List<Mood> replies = commentReplies.get(key);
            if (replies == null) return -4;
            Mood r = mood(uin, "r" + (nextId++), (String) req.get("con"), now());
            replies.add(r);
            for (Mood c : moodComments.get(String.valueOf(req.get("tid"))))
                if (c.id.equals(req.get("cmtid"))) c.replyCount = replies.size();
        } else if ("BlogServer.getBlogInfo".equals(fn)) {
            BlogInfo b = blogs.get(intArg(req, "blogid"));
            if (b == null) return -4;
            b.readCount++;
            b.commentCount = blogComments.get(b.blogId).size();
            out.put("blog", b);
        } else if ("BlogServer.getCommentList".equals(fn)) {
            List<BlogComment> list = blogComments.get(intArg(req, "blogid"));
            if (list == null) return -4;
            out.put("total", Integer.valueOf(list.size()));
            out.put("commentlist", list);
        } else if ("BlogServer.addComment".equals(fn)) {
            if (addBlogComment(intArg(req, "blogid"), uin, (String) req.get("content"), now()) == null) return -4;
        } else if ("BlogServer.addCommentReply".equals(fn)) {
            List<BlogComment> list = blogComments.get(intArg(req, "blogid"));
            BlogComment c = null;
            for (int i = 0; list != null && i < list.size(); i++)
                if (list.get(i).commentId == intArg(req, "commentid")) c = list.get(i);
            if (c == null) return -4;
            CommentReply r = new CommentReply();
            r.uin = uin;
            r.nickname = nickname(uin);
            r.content = (String) req.get("content");
            r.pubDate = r.pubTime = now();
            c.replies.add(r);
        } else if ("AlbumServer.getPhoto".equals(fn)) {
            String key = req.get("albumid") + "_" + req.get("photoid");
            Photo stored = photos.get(key);
            if (stored == null) return -4;
            Photo p = new Photo();
            p.uin = longArg(req, "muin");
            p.albumId = stored.albumId;
            p.photoId = stored.photoId;
            p.albumName = stored.albumName;
            p.desc = stored.desc;
            out.put("photo", p);
            out.put("commentlist", photoComments.get(key));
        } else if ("AlbumServer.addPhotoComment".equals(fn)) {
            if (!addPhotoComment(req.get("albumid") + "_" + req.get("photoid"), uin, longArg(req, "muin"),
                    (String) req.get("content"), now())) return -4;
        } else if ("AlbumServer.addReply".equals(fn)) {
            List<PhotoCmt> list = photoComments.get(req.get("albumid") + "_" + req.get("photoid"));
            PhotoCmt c = null;
            for (int i = 0; list != null && i < list.size(); i++)
                if (list.get(i).commentId == intArg(req, "cmtid")) c = list.get(i);
            if (c == null) return -4;
            PhotoReply r = new PhotoReply();
            r.replyId = nextId++;
            r.uin = uin;
            r.nickname = nickname(uin);
            r.content = (String) req.get("replyContent");
            r.time = r.pubDate = now();
            c.replies.add(r);
            c.replyCount = c.replies.size();
        } else if ("MessageServer.getMessage".equals(fn)) {
            GuestMessage m = messages.get(intArg(req, "msgid"));
            if (m == null) return -4;
            out.put("message", m);
        } else if ("MessageServer.addMessageReply".equals(fn)) {
            GuestMessage m = messages.get(intArg(req, "messageid"));
            if (m == null) return -4;
            MessageReply r = new MessageReply();
            r.uin = uin;
            r.nickname = nickname(uin);
            r.content = (String) req.get("content");
            r.pubDate = r.pubTime = r.time = now();
            m.replies.add(r);
        } else if ("LBSServer.queryAddr".equals(fn)) {
            GPSPoint gps = (GPSPoint) req.get("gps");
            GSMCell gsm = (GSMCell) req.get("gsm");
            if (gps != null && (gps.lat != 0 || gps.lon != 0))
                out.put("address", String.format("%.4f,%.4f", gps.lat / 1e6, gps.lon / 1e6));
            else if (gsm != null)
                out.put("address", gsm.mcc + "-" + gsm.mnc + " " + gsm.lac + "/" + gsm.cellId);
            else
                return -4;
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * A photo upload (multipart body of upload.jsp): stores the picture under /photos/ and adds it
     * to the uploader's album (albumtype 2) or as a photo mood (albumtype 7, text in "taotao").
     * Returns the reply body, "result=0..." when stored.
     */
    synchronized String upload(String sid, String host, String contentType, byte[] body) {
        Long uin = sessions.get(sid);
        if (uin == null || contentType == null || !contentType.contains("boundary=")) return "result=-1";
        Map<String, String> fields = new HashMap<String, String>();
        byte[] picture = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            if (part.substring(0, head).contains("filename=")) picture = value.getBytes(StandardCharsets.ISO_8859_1);
            else fields.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        if (picture == null) return "result=-1";
        int id = nextId++;
        stored.put("/photos/" + id + ".jpg", picture);
        String url = "http://" + host + "/photos/" + id + ".jpg?s";
        int time = now();
        if ("7".equals(fields.get("albumtype"))) {
            String con = fields.containsKey("taotao") ? fields.get("taotao") : "";
            addMood(uin, "m" + id, con.startsWith("qm") ? con.substring(2) : con, url, time);
        } else {
            addPhoto(uin, "p" + id, url, fields.get("filedesc"), time);
        }
        return "result=0&url=" + url;
    }

    /** A photo in the owner's album "mobile", with its upload feed. */
    void addPhoto(long uin, String photoId, String url, String desc, int time) {
        Photo p = new Photo();
        p.uin = uin;
        p.albumId = "a" + uin;
        p.albumName = "mobile";
        p.photoId = photoId;
        p.desc = desc;
        photos.put(p.albumId + "_" + p.photoId, p);
        photoComments.put(p.albumId + "_" + p.photoId, new ArrayList<PhotoCmt>());
        PhotoUploadFeed feed = new PhotoUploadFeed();
        feed.photoUrl = url;
        feed.photoId = p.photoId;
        feed.albumId = p.albumId;
        addFeed(uin, uin, time, "PhotoUploadFeed", feed);
    }

    /** A comment under the photo stored as albumId_photoId; false when there is no such photo. */
    boolean addPhotoComment(String key, long uin, long owner, String content, int time) {
        List<PhotoCmt> list = photoComments.get(key);
        if (list == null) return false;
        PhotoCmt c = new PhotoCmt();
        c.commentId = nextId++;
        c.uin = uin;
        c.ownerUin = owner;
        c.nickname = nickname(uin);
        c.content = content;
        c.albumId = photos.get(key).albumId;
        c.time = c.pubDate = time;
        c.replies = new ArrayList();
        list.add(c);
        return true;
    }

    void addMood(long uin, String tid, String content, String imageUrl, int time) {
        Mood m = mood(uin, tid, content, time);
        m.tid = m.moodId = tid;
        m.imageUrl = imageUrl;
        moods.put(tid, m);
        moodComments.put(tid, new ArrayList<Mood>());
        MoodFeed feed = new MoodFeed();
        feed.content = content;
        feed.moodId = tid;
        feed.moodOwnerUin = uin;
        feed.moodOwnerName = m.nickname;
        feed.photoUrl = imageUrl;
        feed.replies = new ArrayList();
        addFeed(uin, uin, time, "MoodFeed", feed);
    }

    Mood addMoodComment(String tid, long uin, String content, int time) {
        Mood mood = moods.get(tid);
        if (mood == null) return null;
        Mood c = mood(uin, "c" + (nextId++), content, time);
        moodComments.get(tid).add(c);
        commentReplies.put(tid + "_" + c.id, new ArrayList<Mood>());
        mood.replyCount = moodComments.get(tid).size();
        return c;
    }

    BlogComment addBlogComment(int blogId, long uin, String content, int time) {
        List<BlogComment> list = blogComments.get(blogId);
        if (list == null) return null;
        BlogComment c = new BlogComment();
        c.blogId = blogId;
        c.commentId = nextId++;
        c.uin = uin;
        c.nickname = nickname(uin);
        c.content = content;
        c.pubDate = c.pubTime = time;
        c.replies = new ArrayList();
        list.add(c);
        return c;
    }

    void addMessage(long board, int id, long writer, String content, int time) {
        GuestMessage m = new GuestMessage();
        m.id = id;
        m.uin = writer;
        m.nickname = nickname(writer);
        m.content = content;
        m.pubTime = time;
        m.replies = new ArrayList();
        messages.put(id, m);
        MessageFeed feed = new MessageFeed();
        feed.messageId = id;
        feed.spaceUin = board;
        feed.content = content;
        feed.pubDate = time;
        feed.replies = m.replies;
        addFeed(writer, board, time, "MessageFeed", feed);
    }

    Mood mood(long uin, String id, String content, int time) {
        Mood m = new Mood();
        m.id = id;
        m.uin = uin;
        m.nickname = nickname(uin);
        m.content = content;
        m.pubTime = time;
        return m;
    }

    void addFeed(long uin, long owner, int time, String type, JceStruct item) {
        Entry e = new Entry();
        e.id = nextId++;
        e.uin = uin;
        e.owner = owner;
        e.time = time;
        e.type = type;
        e.item = item;
        feeds.add(e);
    }

    /**
     * The rows newer than newerThan and not newer than notNewerThan, newest first, at most ps of
     * them; when more are left, a last "MoreFeed" row one second older says so.
     */
    List<QzoneFeed> feedList(List<Entry> from, int newerThan, int notNewerThan, int ps) {
        List<Entry> rows = new ArrayList<Entry>();
        for (Entry e : from) if (e.time > newerThan && e.time <= notNewerThan) rows.add(e);
        rows.sort((a, b) -> b.time - a.time);
        List<QzoneFeed> list = new ArrayList<QzoneFeed>();
        for (int i = 0; i < rows.size() && i < Math.max(ps, 1); i++) {
            Entry e = rows.get(i);
            QzoneFeed f = new QzoneFeed();
            f.feedId = e.id;
            f.uin = e.uin;
            f.time = e.time;
            f.typeName = e.type;
            UniAttribute data = new UniAttribute();
            data.setEncodeName("utf8");
            data.put(e.type, e.item);
            f.data = data.encode();
            list.add(f);
        }
        if (rows.size() > list.size()) {
            QzoneFeed more = new QzoneFeed();
            more.typeName = "MoreFeed";
            more.time = list.get(list.size() - 1).time - 1;
            more.data = new UniAttribute().encode();
            list.add(more);
        }
        return list;
    }

    String portraitUrl(long uin) {
        String file = portraits.get(uin);
        return file == null ? null : "http://qzone.example/portraits/" + file + "?s";
    }

    String nickname(long uin) {
        Profile p = profiles.get(uin);
        return p != null ? p.nickname : String.valueOf(uin);
    }

    int newestTime() {
        int newest = 0;
        for (Entry e : feeds) newest = Math.max(newest, e.time);
        return newest;
    }

    /** Seconds, strictly increasing, so a new item is always newer than the last one. */
    int now() {
        lastTime = Math.max(lastTime + 1, (int) (System.currentTimeMillis() / 1000));
        return lastTime;
    }

    static int intArg(UniAttribute req, String name) {
        Object o = req.get(name);
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    static long longArg(UniAttribute req, String name) {
        Object o = req.get(name);
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    static int toInt(String s) {
        return s.length() == 0 ? 0 : Integer.parseInt(s);
    }
}
