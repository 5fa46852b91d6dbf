/*
 * Stand-in for the servers the BaharSound client (garralio.ramin.baharsound) talks to, none of which
 * can be had here: the chat server (login, users, friends, rooms, private and room text, call set-up),
 * the room voice server (relays GSM voice between the members of a room) and the update server (the
 * newest app version number over HTTP). Written from the client's own packets (packet/*) and
 * instructions (chat/message/*), DESIGN.md §2. Users, offices, friends, rooms, the welcome notice and
 * the version come from a small data file (server-data.txt beside this file, format described there).
 *
 * Run:   java stubs/standin/ChatServerStandIn.java stubs/standin/server-data.txt
 * Tests: ChatServerStandIn server = ChatServerStandIn.start(path); ... server.stop();
 *
 * Chat frames: int32 LE length of what follows, int16 LE opcode, body (UTF-16LE text, fields ended by
 * the char the client reads up to). Voice frames: int16 LE command, int16 LE length, payload.
 * Everything is kept in memory; nothing is written back to the data file.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public final class ChatServerStandIn {

    /** The only address the stand-in binds to. */
    public static final String HOST = "127.0.0.1";
    /** Chat ports: the five entries of the login screen's server spinner. */
    public static final int[] CHAT_PORTS = {4010, 4020, 4025, 4030, 4040};
    /** Room voice server port, sent to the client in the 20 that follows a room join. */
    public static final int VOICE_PORT = 4050;
    /** HTTP port of the update check: GET /version answers the version number as text/plain. */
    public static final int HTTP_PORT = 4060;
    /** Port the callee of an accepted call listens on (the client's ChatServerListener). */
    public static final int CALL_PORT = 6000;
    /** A speaker who has sent no audio for this long is reported stopped (voice command 3). */
    public static final long SILENCE_MS = 1000;
    /** Capacity reported in the room join (30). */
    public static final int ROOM_CAPACITY = 50;

    // client -> server opcodes
    public static final int C_LOGIN = 200, C_READY = 0x74, C_HEARTBEAT = 100, C_JOIN = 0x75,
            C_LEAVE = 0x76, C_ROOM_TEXT = 0x77, C_TEXT = 0x66, C_CALL = 14, C_ACCEPT = 109,
            C_DECLINE = 110, C_ADD_FRIEND = 104, C_REMOVE_FRIEND = 107;
    // server -> client opcodes
    public static final int S_REFUSED = 1, S_USER_LIST = 3, S_TEXT = 5, S_CONTACT = 9,
            S_CONTACT_STATUS = 11, S_CALL_REQUEST = 14, S_SERVER = 20, S_USER_STATUS = 23,
            S_ROOM_LIST = 24, S_BAD_ROOM = 25, S_ROOM_USER = 27, S_ROOM_TEXT = 28, S_ROOM = 30,
            S_HISTORY = 31, S_VOICE_ON = 32, S_VOICE_OFF = 33, S_NOTICE = 34, S_CALL_ACCEPTED = 109;
    // voice commands
    public static final int V_AUDIO = 1, V_SPEAK_START = 2, V_SPEAK_END = 3, V_HELLO = 6;

    /** A user of the data file. Guarded by {@link #lock}. */
    static final class Account {
        final String name, password, nick, topic;
        final int level, flags;
        final Set<String> friends = new LinkedHashSet<>();
        final List<String[]> kept = new ArrayList<>(); // {sender, plain text} kept while offline
        Session session; // non-null while online

        Account(String name, String password, int level, int flags, String nick, String topic) {
            this.name = name; this.password = password; this.level = level;
            this.flags = flags; this.nick = nick; this.topic = topic;
        }
    }

    /** A room of the data file; index is its place in the room list (24). Guarded by {@link #lock}. */
    static final class Room {
        final String id, name;
        final int voiceStatus, index;
        final Set<Session> members = new LinkedHashSet<>();

        Room(String id, String name, int voiceStatus, int index) {
            this.id = id; this.name = name; this.voiceStatus = voiceStatus; this.index = index;
        }
    }

    /** One connected socket; writes are synchronized per socket. */
    static class Peer {
        final Socket socket;
        final OutputStream out;

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(byte[] bytes) {
            synchronized (this) {
                try {
                    out.write(bytes);
                    out.flush();
                } catch (IOException e) {
                    closeQuietly(socket);
                }
            }
        }
    }

    /** A chat connection; account and room are guarded by {@link #lock}. */
    static final class Session extends Peer {
        Account account;
        Room room;

        Session(Socket socket) throws IOException { super(socket); }
    }

    /** A room voice connection, named by its handshake (6). */
    static final class VoiceLink extends Peer {
        volatile String name;
        long lastAudio;   // guarded by this
        boolean speaking; // guarded by this

        VoiceLink(Socket socket) throws IOException { super(socket); }
    }

    /** A frame to send once the lock is released. */
    static final class Pending {
        final Peer to;
        final byte[] bytes;

        Pending(Peer to, byte[] bytes) { this.to = to; this.bytes = bytes; }
    }

    private final Object lock = new Object();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Room> rooms = new ArrayList<>();
    private String welcome = "";
    private String version = "";
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final Set<VoiceLink> voiceLinks = ConcurrentHashMap.newKeySet();
    private volatile boolean running = true;
    private volatile boolean verbose;

    private ChatServerStandIn() { }

    // ------------------------------------------------------------------ start / stop

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/standin/server-data.txt");
        System.setProperty("standin.verbose", "true");
        ChatServerStandIn server = start(data);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[standin] chat on " + HOST + " ports 4010 4020 4025 4030 4040, room voice "
                + VOICE_PORT + ", http " + HTTP_PORT + " (GET /version = " + server.version + "); data "
                + data.toAbsolutePath());
        new CountDownLatch(1).await(); // every other thread is a daemon
    }

    /** Loads the data file and listens on every port; throws if the file is bad or a port is taken. */
    public static ChatServerStandIn start(Path dataFile) throws IOException {
        ChatServerStandIn server = new ChatServerStandIn();
        server.verbose = Boolean.getBoolean("standin.verbose"); // log each event to stdout
        server.load(dataFile);
        try {
            for (int port : CHAT_PORTS) {
                server.listen(port, server::serveChat);
            }
            server.listen(VOICE_PORT, server::serveVoice);
            server.listen(HTTP_PORT, server::serveHttp);
        } catch (IOException e) {
            server.stop();
            throw e;
        }
        daemon(server::watchSilence, "standin-voice-silence");
        return server;
    }

    /** Closes every listening and connected socket; the threads end with them. */
    public void stop() {
        running = false;
        synchronized (listeners) {
            listeners.forEach(ChatServerStandIn::closeQuietly);
            listeners.clear();
        }
        sockets.forEach(ChatServerStandIn::closeQuietly);
        sockets.clear();
        voiceLinks.clear();
    }

    /** Whether the user has a chat session now (for tests that wait for a log out to be seen). */
    public boolean isOnline(String user) {
        synchronized (lock) {
            Account a = accounts.get(user);
            return a != null && a.session != null;
        }
    }

    interface Handler {
        void serve(Socket socket) throws IOException;
    }

    private void listen(int port, Handler handler) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        synchronized (listeners) {
            listeners.add(ss);
        }
        ss.bind(new InetSocketAddress(HOST, port), 50);
        daemon(() -> {
            while (running && !ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    sockets.add(c);
                    if (!running) {
                        closeQuietly(c);
                    }
                    daemon(() -> {
                        try {
                            c.setTcpNoDelay(true);
                            handler.serve(c);
                        } catch (IOException e) {
                            log("connection on " + port + " ended: " + e.getMessage());
                        } finally {
                            closeQuietly(c);
                            sockets.remove(c);
                        }
                    }, "standin-" + port + "-" + c.getPort());
                } catch (IOException e) {
                    if (!running) {
                        return;
                    }
                }
            }
        }, "standin-accept-" + port);
    }

    // ------------------------------------------------------------------ chat

    private void serveChat(Socket socket) throws IOException {
        Session se = new Session(socket);
        InputStream in = new BufferedInputStream(socket.getInputStream());
        try {
            byte[] f = readFrame(in);
            if (f == null || opcode(f) != C_LOGIN || !login(se, body(f))) {
                return;
            }
            while (running && (f = readFrame(in)) != null) {
                handle(se, opcode(f), body(f));
            }
        } finally {
            logout(se);
        }
    }

    /** 200 name;password;1.890402;flags; → 3 (+34 welcome) or 1 and close. */
    private boolean login(Session se, String body) {
        String[] p = body.split(";", -1);
        String name = p[0];
        String password = p.length > 1 ? p[1] : "";
        List<Pending> out = new ArrayList<>();
        synchronized (lock) {
            Account a = accounts.get(name);
            if (a != null && a.password.equals(password)) {
                // give a session that is closing (log out, then log in at once) a moment to end
                long deadline = System.currentTimeMillis() + 1000;
                while (a.session != null && System.currentTimeMillis() < deadline) {
                    try {
                        lock.wait(50);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            if (a == null || !a.password.equals(password) || a.session != null) {
                log("login refused: " + name);
                se.send(frame(S_REFUSED, new byte[0]));
                return false;
            }
            a.session = se;
            se.account = a;
            StringBuilder b = new StringBuilder(record(a));
            for (Account o : accounts.values()) {
                if (o != a && o.level != -1) {
                    b.append(record(o));
                }
            }
            b.append('|');
            out.add(new Pending(se, frame(S_USER_LIST, b.toString())));
            if (!welcome.isEmpty()) {
                out.add(new Pending(se, frame(S_NOTICE, welcome)));
            }
            statusChanged(a, out);
        }
        log("login: " + name);
        flush(out);
        return true;
    }

    private void logout(Session se) {
        List<Pending> out = new ArrayList<>();
        synchronized (lock) {
            Account a = se.account;
            if (a == null || a.session != se) {
                return;
            }
            leaveRoom(se, out);
            a.session = null;
            statusChanged(a, out);
            lock.notifyAll();
            log("logout: " + a.name);
        }
        flush(out);
    }

    private void handle(Session se, int op, String body) {
        List<Pending> out = new ArrayList<>();
        synchronized (lock) {
            Account a = se.account;
            String first = body.indexOf(';') >= 0 ? body.substring(0, body.indexOf(';')) : body;
            switch (op) {
                case C_HEARTBEAT:
                    break;
                case C_READY:
                    ready(se, out);
                    break;
                case C_JOIN:
                    join(se, first.trim(), out);
                    break;
                case C_LEAVE:
                    leaveRoom(se, out);
                    break;
                case C_ROOM_TEXT:
                    if (se.room != null) {
                        byte[] f = frame(S_ROOM_TEXT, a.name + ";" + body);
                        for (Session m : se.room.members) {
                            if (m != se) {
                                out.add(new Pending(m, f));
                            }
                        }
                    }
                    break;
                case C_TEXT:
                    privateText(se, first, body.substring(Math.min(body.length(), first.length() + 1)), out);
                    break;
                case C_CALL: {
                    Account callee = accounts.get(first);
                    if (callee == null || callee.session == null || callee == a) {
                        out.add(new Pending(se, frame(S_NOTICE, first + " is not online")));
                    } else {
                        out.add(new Pending(callee.session, frame(S_CALL_REQUEST, a.name + ";")));
                    }
                    break;
                }
                case C_ACCEPT: {
                    Account caller = accounts.get(first);
                    if (caller == null || caller.session == null) {
                        out.add(new Pending(se, frame(S_NOTICE, first + " is not online")));
                    } else {
                        String address = se.socket.getInetAddress().getHostAddress();
                        out.add(new Pending(caller.session, serverStatus(CALL_PORT, 0, address, a.name)));
                        out.add(new Pending(se, frame(S_CALL_ACCEPTED, caller.name)));
                    }
                    break;
                }
                case C_DECLINE: {
                    Account caller = accounts.get(first);
                    if (caller != null && caller.session != null) {
                        out.add(new Pending(caller.session, frame(S_NOTICE, a.name + " declined the call")));
                    }
                    break;
                }
                case C_ADD_FRIEND: {
                    Account f = accounts.get(first.trim());
                    if (f == null || f == a) {
                        out.add(new Pending(se, frame(S_NOTICE, "No user " + first.trim())));
                    } else {
                        a.friends.add(f.name);
                        out.add(new Pending(se, frame(S_CONTACT, roster(f))));
                    }
                    break;
                }
                case C_REMOVE_FRIEND:
                    a.friends.remove(first.trim());
                    break;
                default:
                    log("unknown opcode " + op + " from " + a.name);
            }
        }
        if (op != C_HEARTBEAT) {
            log(se.account.name + " sent " + op + ", " + out.size() + " frame(s) out");
        }
        flush(out);
    }

    /** 0x74 → 24 room list, 9 per friend, 31 with the texts kept while offline (if any). */
    private void ready(Session se, List<Pending> out) {
        Account a = se.account;
        StringBuilder b = new StringBuilder();
        for (Room r : rooms) {
            b.append(r.name).append('=').append(r.id).append(';');
        }
        out.add(new Pending(se, frame(S_ROOM_LIST, b.toString())));
        for (String name : a.friends) {
            Account f = accounts.get(name);
            if (f != null) {
                out.add(new Pending(se, frame(S_CONTACT, roster(f))));
            }
        }
        if (!a.kept.isEmpty()) {
            b.setLength(0);
            String previous = null;
            for (String[] m : a.kept) {
                if (!m[0].equals(previous)) {
                    b.append(m[0]).append(';');
                    previous = m[0];
                }
                b.append("FA ").append(m[1]).append(';');
            }
            out.add(new Pending(se, frame(S_HISTORY, b.toString())));
            a.kept.clear();
        }
    }

    /** 0x75 id;0 → 30 room, 32/33 voice status, 20 voice server; others 27. Unknown id → 25. */
    private void join(Session se, String roomId, List<Pending> out) {
        Room room = null;
        for (Room r : rooms) {
            if (r.id.equals(roomId)) {
                room = r;
            }
        }
        if (room == null) {
            out.add(new Pending(se, frame(S_BAD_ROOM, new byte[0])));
            return;
        }
        leaveRoom(se, out);
        byte[] joined = frame(S_ROOM_USER, member(se.account, 0));
        for (Session m : room.members) {
            out.add(new Pending(m, joined));
        }
        room.members.add(se);
        se.room = room;
        StringBuilder b = new StringBuilder();
        b.append(room.id).append(';').append(room.name).append(';').append(room.members.size())
                .append(";0;").append(ROOM_CAPACITY).append(';').append(room.index).append(';')
                .append(room.name).append(';');
        for (Session m : room.members) {
            b.append(member(m.account, 0));
        }
        out.add(new Pending(se, frame(S_ROOM, b.toString())));
        out.add(new Pending(se, frame(room.voiceStatus, new byte[0])));
        out.add(new Pending(se, serverStatus(VOICE_PORT, 0, HOST, "")));
    }

    /** Leaves the session's room, if any; the others get 27 with status 2 (gone). */
    private void leaveRoom(Session se, List<Pending> out) {
        Room room = se.room;
        if (room == null) {
            return;
        }
        room.members.remove(se);
        se.room = null;
        byte[] gone = frame(S_ROOM_USER, member(se.account, 2));
        for (Session m : room.members) {
            out.add(new Pending(m, gone));
        }
    }

    /** 0x66 recipient;text → 5 sender;text to the recipient, or kept for its history (31). */
    private void privateText(Session se, String recipient, String text, List<Pending> out) {
        Account to = accounts.get(recipient);
        if (to == null) {
            out.add(new Pending(se, frame(S_NOTICE, "No user " + recipient)));
        } else if (to.session != null) {
            out.add(new Pending(to.session, frame(S_TEXT, se.account.name + ";" + text)));
        } else {
            String plain = plainText(text);
            if (!plain.isEmpty() && !plain.equals("\u0001")) {
                to.kept.add(new String[] {se.account.name, plain});
            }
        }
    }

    /** The text between the font tags of "EN C=0 <font ...> text </font>" (or after "FA "), one line of history. */
    static String plainText(String t) {
        if (t.startsWith("FA ")) {
            t = t.substring(3);
        } else if (t.startsWith("EN ")) {
            int start = t.indexOf('>');
            int end = t.lastIndexOf("</");
            t = start >= 0 && end > start ? t.substring(start + 1, end) : t.substring(3);
        }
        return t.trim().replace(';', ','); // ';' ends a history line
    }

    /** After a log in or out: 11 to the users who have a as friend, 23 to everyone for office users. */
    private void statusChanged(Account a, List<Pending> out) {
        for (Account o : accounts.values()) {
            if (o == a || o.session == null) {
                continue;
            }
            if (o.friends.contains(a.name)) {
                out.add(new Pending(o.session, frame(S_CONTACT_STATUS, roster(a))));
            }
            if (a.level != -1) {
                out.add(new Pending(o.session, frame(S_USER_STATUS, record(a))));
            }
        }
    }

    private static int rank(Account a) {
        return a.session != null ? 0 : -1;
    }

    /** As User.readFrom reads it: name;level;flags;nick;topic;rank;color| */
    private static String record(Account a) {
        return a.name + ';' + a.level + ';' + a.flags + ';' + a.nick + ';' + a.topic + ';' + rank(a) + ";0|";
    }

    /** As User.readRosterEntry reads it: name;nick:rank; */
    private static String roster(Account a) {
        return a.name + ';' + a.nick + ':' + rank(a) + ';';
    }

    /** A room member as RoomJoinMessage / UserJoinMessage read it: name;nick;status;role;muted; */
    private static String member(Account a, int status) {
        return a.name + ';' + a.nick + ';' + status + ";0;0;";
    }

    private static void flush(List<Pending> out) {
        for (Pending p : out) {
            p.to.send(p.bytes);
        }
    }

    // ------------------------------------------------------------------ room voice

    private void serveVoice(Socket socket) throws IOException {
        VoiceLink v = new VoiceLink(socket);
        voiceLinks.add(v);
        InputStream in = new BufferedInputStream(socket.getInputStream());
        try {
            while (running) {
                int command = readU16(in);
                int length = command < 0 ? -1 : readU16(in);
                byte[] payload = length < 0 ? null : readFully(in, length);
                if (payload == null) {
                    return;
                }
                if (command == V_HELLO) {
                    v.name = new String(payload, StandardCharsets.UTF_8).trim();
                    log("voice hello: " + v.name);
                } else if (command == V_AUDIO && v.name != null) {
                    audio(v, payload);
                }
            }
        } finally {
            voiceLinks.remove(v);
            boolean wasSpeaking;
            synchronized (v) {
                wasSpeaking = v.speaking;
                v.speaking = false;
            }
            if (wasSpeaking) {
                sendToRoom(v, voiceFrame(V_SPEAK_END, v.name + ";"));
            }
        }
    }

    /** Relays an audio frame unchanged to the speaker's room; a 2 first when the speaker starts. */
    private void audio(VoiceLink v, byte[] payload) {
        boolean starts;
        synchronized (v) {
            starts = !v.speaking;
            v.speaking = true;
            v.lastAudio = System.currentTimeMillis();
        }
        List<VoiceLink> others = roomListeners(v);
        byte[] start = starts ? voiceFrame(V_SPEAK_START, v.name + ";") : null;
        byte[] frame = voiceFrame(V_AUDIO, payload);
        for (VoiceLink o : others) {
            if (start != null) {
                o.send(start);
            }
            o.send(frame);
        }
    }

    /** Every 100 ms: a speaker silent for SILENCE_MS makes the others of the room get 3. */
    private void watchSilence() {
        while (running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            for (VoiceLink v : voiceLinks) {
                boolean ended;
                synchronized (v) {
                    ended = v.speaking && now - v.lastAudio >= SILENCE_MS;
                    if (ended) {
                        v.speaking = false;
                    }
                }
                if (ended) {
                    sendToRoom(v, voiceFrame(V_SPEAK_END, v.name + ";"));
                }
            }
        }
    }

    private void sendToRoom(VoiceLink v, byte[] frame) {
        for (VoiceLink o : roomListeners(v)) {
            o.send(frame);
        }
    }

    /** The other voice connections whose users are in the same chat room as v's user now. */
    private List<VoiceLink> roomListeners(VoiceLink v) {
        List<VoiceLink> result = new ArrayList<>();
        synchronized (lock) {
            Room room = roomOf(v.name);
            if (room == null) {
                return result;
            }
            for (VoiceLink o : voiceLinks) {
                if (o != v && o.name != null && !o.name.equals(v.name) && roomOf(o.name) == room) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    private Room roomOf(String user) {
        Account a = user == null ? null : accounts.get(user);
        return a == null || a.session == null ? null : a.session.room;
    }

    // ------------------------------------------------------------------ update check (HTTP)

    private void serveHttp(Socket socket) throws IOException {
        socket.setSoTimeout(5000);
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while (head.size() < 16384 && (c = in.read()) != -1) {
            head.write(c);
            String h = head.toString(StandardCharsets.ISO_8859_1);
            if (h.endsWith("\r\n\r\n") || h.endsWith("\n\n")) {
                break;
            }
        }
        String[] request = head.toString(StandardCharsets.ISO_8859_1).split("\r?\n", 2)[0].split(" ");
        String method = request[0];
        String path = request.length > 1 ? request[1].split("\\?", 2)[0] : "";
        boolean found = (method.equals("GET") || method.equals("HEAD")) && path.equals("/version");
        byte[] body = (found ? version : "not found").getBytes(StandardCharsets.UTF_8);
        String header = "HTTP/1.1 " + (found ? "200 OK" : "404 Not Found") + "\r\n"
                + "Content-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        OutputStream out = socket.getOutputStream();
        out.write(header.getBytes(StandardCharsets.ISO_8859_1));
        if (!method.equals("HEAD")) {
            out.write(body);
        }
        out.flush();
        log("http " + method + " " + path + " -> " + (found ? 200 : 404));
    }

    // ------------------------------------------------------------------ frames

    /** One chat frame: int32 LE length of what follows, int16 LE opcode, body. */
    static byte[] frame(int opcode, byte[] body) {
        ByteArrayOutputStream b = new ByteArrayOutputStream(body.length + 6);
        writeLE(b, body.length + 2, 4);
        writeLE(b, opcode, 2);
        b.write(body, 0, body.length);
        return b.toByteArray();
    }

    static byte[] frame(int opcode, String body) {
        return frame(opcode, body.getBytes(StandardCharsets.UTF_16LE));
    }

    /** 20 as ServerStatus reads it: int32 code, int32 count, detail;message; */
    static byte[] serverStatus(int code, int count, String detail, String message) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        writeLE(b, code, 4);
        writeLE(b, count, 4);
        byte[] text = (detail + ";" + message + ";").getBytes(StandardCharsets.UTF_16LE);
        b.write(text, 0, text.length);
        return frame(S_SERVER, b.toByteArray());
    }

    /** One voice frame: int16 LE command, int16 LE payload length, payload. */
    static byte[] voiceFrame(int command, byte[] payload) {
        ByteArrayOutputStream b = new ByteArrayOutputStream(payload.length + 4);
        writeLE(b, command, 2);
        writeLE(b, payload.length, 2);
        b.write(payload, 0, payload.length);
        return b.toByteArray();
    }

    static byte[] voiceFrame(int command, String payload) {
        return voiceFrame(command, payload.getBytes(StandardCharsets.UTF_8));
    }

    private static void writeLE(ByteArrayOutputStream b, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b.write((value >> (8 * i)) & 0xff);
        }
    }

    /** Reads one chat frame (opcode and body, without the length), or null at the end of the stream. */
    static byte[] readFrame(InputStream in) throws IOException {
        byte[] len = readFully(in, 4);
        if (len == null) {
            return null;
        }
        int length = (len[0] & 0xff) | (len[1] & 0xff) << 8 | (len[2] & 0xff) << 16 | (len[3] & 0xff) << 24;
        if (length < 2 || length > (1 << 20)) {
            throw new IOException("bad frame length " + length);
        }
        return readFully(in, length);
    }

    static int opcode(byte[] frame) {
        return (frame[0] & 0xff) | (frame[1] & 0xff) << 8;
    }

    static String body(byte[] frame) {
        return new String(frame, 2, frame.length - 2, StandardCharsets.UTF_16LE);
    }

    private static int readU16(InputStream in) throws IOException {
        byte[] b = readFully(in, 2);
        return b == null ? -1 : (b[0] & 0xff) | (b[1] & 0xff) << 8;
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int i = 0; i < n; ) {
            int r = in.read(b, i, n - i);
            if (r < 0) {
                return null;
            }
            i += r;
        }
        return b;
    }

    // ------------------------------------------------------------------ data file

    /** Reads server-data.txt: "key = value" lines, fields of a value split by '|', '#' comments. */
    private void load(Path file) throws IOException {
        List<String[]> friendLines = new ArrayList<>();
        int n = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0) {
                throw bad(file, n, "expected key = value");
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            String[] f = value.split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            try {
                switch (key) {
                    case "version":
                        Double.parseDouble(value);
                        version = value;
                        break;
                    case "welcome":
                        welcome = value;
                        break;
                    case "user":
                        if (f.length != 6 || !f[0].matches("[^;:,=|\\s]+") || f[1].contains(";")
                                || !f[4].matches("[^;:,=|]*") || f[5].contains(";")) {
                            throw bad(file, n, "user = name|password|level|flags|nickname|topic");
                        }
                        accounts.put(f[0], new Account(f[0], f[1], Integer.parseInt(f[2]),
                                Integer.parseInt(f[3]), f[4], f[5]));
                        break;
                    case "friends":
                        if (f.length != 2) {
                            throw bad(file, n, "friends = name|friend,friend");
                        }
                        friendLines.add(new String[] {f[0], f[1], Integer.toString(n)});
                        break;
                    case "room":
                        Integer.parseInt(f[0]);
                        if (f.length != 3 || !f[1].matches("[^;=|]+")) {
                            throw bad(file, n, "room = id|name|voice or novoice");
                        }
                        int status = f[2].equals("voice") || f[2].equals("32") ? S_VOICE_ON
                                : f[2].equals("novoice") || f[2].equals("33") ? S_VOICE_OFF : -1;
                        if (status < 0) {
                            throw bad(file, n, "room voice must be voice or novoice");
                        }
                        rooms.add(new Room(f[0], f[1], status, rooms.size()));
                        break;
                    default:
                        throw bad(file, n, "unknown key " + key);
                }
            } catch (NumberFormatException e) {
                throw bad(file, n, "not a number: " + e.getMessage());
            }
        }
        for (String[] fl : friendLines) {
            Account a = accounts.get(fl[0]);
            if (a == null) {
                throw bad(file, Integer.parseInt(fl[2]), "no user " + fl[0]);
            }
            for (String friend : fl[1].split(",")) {
                if (!friend.isBlank()) {
                    if (!accounts.containsKey(friend.trim())) {
                        throw bad(file, Integer.parseInt(fl[2]), "no user " + friend.trim());
                    }
                    a.friends.add(friend.trim());
                }
            }
        }
    }

    private static IOException bad(Path file, int line, String why) {
        return new IOException(file + ":" + line + ": " + why);
    }

    // ------------------------------------------------------------------ helpers

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void log(String message) {
        if (verbose) {
            System.out.println("[standin] " + message);
        }
    }
}
