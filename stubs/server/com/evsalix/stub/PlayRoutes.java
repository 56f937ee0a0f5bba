// Stand-in for the play side of a game's server: the game server the native engine connects to (a TCP listener on a
// free loopback port: one text line per input, answers "size W H" and "quality 110,{json}"), the play endpoints
// (heartbeat2, uploadClientInfo, getServerInstanceStatus) and a plain Janus gateway under /janus for WebRTCActivity.
package com.evsalix.stub;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class PlayRoutes {
    /** The stream qualities the game server offers: name, width, height; the default is 高清. */
    private static final String[] QUALITY_NAMES = {"标清", "高清", "超清"};
    private static final int[][] QUALITY_SIZES = {{1280, 720}, {1920, 1080}, {2560, 1440}};
    private static final int DEFAULT_QUALITY = 1;

    private static final List<String> received = new ArrayList<>();
    private static ServerSocket game;
    private static StandInServer server;
    private static final AtomicLong ids = new AtomicLong(1000);

    private PlayRoutes() {
    }

    /** The game server's port on the loopback address; a config answer hands it to the app as serverDomainPort. */
    public static int gamePort() {
        return game.getLocalPort();
    }

    /** The loopback address the game server listens on (serverDomainUrl). */
    public static String gameHost() {
        return game.getInetAddress().getHostAddress();
    }

    /** Every line the game server has received, in order ("hello ...", "touch 0 x y", "key 29 0" ...). */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Moves a running instance's clock on by whole minutes, as if the game had been played that long (tests can't wait). */
    public static void playFor(String instanceKey, int minutes) {
        synchronized (server.data) {
            JsonObject inst = server.find("instances", "instanceKey", instanceKey);
            for (String field : new String[]{"beginTime", "chargedAt"}) {
                inst.addProperty(field, inst.get(field).getAsLong() - minutes * 60000L);
            }
        }
    }

    static void install(StandInServer s) {
        server = s;
        try {
            game = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket c = game.accept();
                    Thread t = new Thread(() -> serveGame(c), "stand-in-game");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in-game-accept");
        accept.setDaemon(true);
        accept.start();

        s.route("heartbeat2", PlayRoutes::heartbeat);
        s.route("uploadClientInfo", PlayRoutes::uploadClientInfo);
        s.route("getServerInstanceStatus", PlayRoutes::instanceStatus);
        s.route("/janus", req -> janusCreate(s, req));
    }

    // ---- game server (TCP) ----

    private static void serveGame(Socket c) {
        int quality = DEFAULT_QUALITY;
        try (Socket sock = c; BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = sock.getOutputStream();
            for (String line; (line = in.readLine()) != null; ) {
                synchronized (received) {
                    received.add(line);
                }
                String[] w = line.split(" ");
                if (w[0].equals("getsize")) {
                    send(out, sizeLine(quality));
                } else if (w[0].equals("getquality")) {
                    send(out, qualityLine(quality));
                } else if (w[0].equals("quality") && w.length > 1 && w[1].matches("\\d+") && Integer.parseInt(w[1]) < QUALITY_NAMES.length) {
                    quality = Integer.parseInt(w[1]);
                    send(out, sizeLine(quality));
                    send(out, qualityLine(quality));
                } else if (w[0].equals("bye")) {
                    return;
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void send(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String sizeLine(int quality) {
        return "size " + QUALITY_SIZES[quality][0] + " " + QUALITY_SIZES[quality][1];
    }

    private static String qualityLine(int quality) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < QUALITY_NAMES.length; i++) {
            Map<String, Object> q = new LinkedHashMap<>();
            q.put("id", i);
            q.put("name", QUALITY_NAMES[i]);
            q.put("vw", QUALITY_SIZES[i][0]);
            q.put("vh", QUALITY_SIZES[i][1]);
            q.put("default", i == DEFAULT_QUALITY);
            q.put("selected", i == quality);
            list.add(q);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("default", DEFAULT_QUALITY);
        info.put("current", quality);
        info.put("list", list);
        return "quality 110," + server.gson.toJson(info);
    }

    // ---- play endpoints ----

    /** The signed-in user's running instance of the request's key ("instanceKey" or "key"), or null. */
    private static JsonObject instance(StandInServer.Req req, JsonObject user) {
        JsonObject inst = server.find("instances", "instanceKey", key(req));
        if (inst == null || !user.get("phone").getAsString().equals(str(inst, "phone")) || "closed".equals(str(inst, "status"))) {
            return null;
        }
        return inst;
    }

    private static String key(StandInServer.Req req) {
        return req.params.containsKey("instanceKey") ? req.get("instanceKey") : req.get("key");
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /**
     * Charges the user's balance for the whole minutes played since the last charge (rate per minute: the instance's
     * "rate", else 1) and answers 0 (ok), 4 (under 15 minutes left), 5 (under 3 minutes) or 99 (used up: the instance
     * is closed); 1 when the instance isn't running.
     */
    private static Map<String, Object> heartbeat(StandInServer.Req req) {
        JsonObject user = server.user(req);
        if (user == null) {
            return StandInServer.tokenOff();
        }
        synchronized (server.data) {
            JsonObject inst = instance(req, user);
            if (inst == null) {
                return StandInServer.fail(1, "实例不存在");
            }
            long now = System.currentTimeMillis();
            long last = inst.has("chargedAt") ? inst.get("chargedAt").getAsLong() : now;
            int rate = inst.has("rate") ? Math.max(1, inst.get("rate").getAsInt()) : 1;
            long minutes = (now - last) / 60000;
            int balance = user.has("balance") ? user.get("balance").getAsInt() : 0;
            balance -= (int) (minutes * rate);
            user.addProperty("balance", Math.max(0, balance));
            inst.addProperty("chargedAt", last + minutes * 60000);
            if (balance <= 0) {
                inst.addProperty("status", "closed");
                JsonObject history = server.find("runHistory", "instanceKey", key(req));
                if (history != null) {
                    history.addProperty("endTime", now);
                }
                return StandInServer.fail(99, "balance used up");
            }
            int left = balance / rate;
            if (left < 3) {
                return StandInServer.fail(5, "less than 3 minutes left");
            }
            return left < 15 ? StandInServer.fail(4, "less than 15 minutes left") : StandInServer.ok(null);
        }
    }

    /** Keeps the client's statistics JSON on its instance (or on the user when no instance key is sent). */
    private static Map<String, Object> uploadClientInfo(StandInServer.Req req) {
        JsonObject user = server.user(req);
        if (user == null) {
            return StandInServer.tokenOff();
        }
        synchronized (server.data) {
            JsonObject target = req.get("instanceKey").isEmpty() ? user : instance(req, user);
            if (target == null) {
                return StandInServer.fail(1, "实例不存在");
            }
            target.addProperty("clientInfo", req.get("jsonStr"));
        }
        return StandInServer.ok(null);
    }

    private static Map<String, Object> instanceStatus(StandInServer.Req req) {
        JsonObject user = server.user(req);
        if (user == null) {
            return StandInServer.tokenOff();
        }
        synchronized (server.data) {
            return instance(req, user) == null ? StandInServer.fail(1, "instance closed") : StandInServer.ok(null);
        }
    }

    // ---- Janus gateway ----

    private static Map<String, Object> janus(String verb, String transaction) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("janus", verb);
        m.put("transaction", transaction);
        return m;
    }

    private static Map<String, Object> janusError(String transaction, int code, String reason) {
        Map<String, Object> m = janus("error", transaction);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", code);
        e.put("reason", reason);
        m.put("error", e);
        return m;
    }

    private static Map<String, Object> withId(Map<String, Object> m, long id) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", id);
        m.put("data", d);
        return m;
    }

    /** POST /janus {janus: create}: a new session with its own path for attach and the long poll. */
    private static Map<String, Object> janusCreate(StandInServer s, StandInServer.Req req) {
        String tx = req.get("transaction");
        if (!"POST".equals(req.method) || !"create".equals(req.get("janus"))) {
            return janusError(tx, 453, "Unhandled request '" + req.get("janus") + "' at this path");
        }
        long sid = ids.incrementAndGet();
        BlockingQueue<Map<String, Object>> events = new LinkedBlockingQueue<>();
        s.route("/janus/" + sid, r -> janusSession(s, sid, events, r));
        return withId(janus("success", tx), sid);
    }

    /** /janus/{session}: GET is the long poll (an event, or a keepalive after 5 s); POST attach / keepalive / destroy. */
    private static Map<String, Object> janusSession(StandInServer s, long sid, BlockingQueue<Map<String, Object>> events, StandInServer.Req req) {
        if ("GET".equals(req.method)) {
            try {
                Map<String, Object> e = events.poll(5, TimeUnit.SECONDS);
                return e != null ? e : janus("keepalive", null);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return janus("keepalive", null);
            }
        }
        String tx = req.get("transaction");
        switch (req.get("janus")) {
            case "attach":
                if (!"janus.plugin.streaming".equals(req.get("plugin"))) {
                    return janusError(tx, 460, "No such plugin");
                }
                long hid = ids.incrementAndGet();
                s.route("/janus/" + sid + "/" + hid, r -> janusHandle(sid, hid, events, r));
                return withId(janus("success", tx), hid);
            case "keepalive":
                return janus("ack", tx);
            case "destroy":
                s.route("/janus/" + sid, r -> janusError(r.get("transaction"), 458, "No such session " + sid));
                return janus("success", tx);
            default:
                return janusError(tx, 453, "Unhandled request '" + req.get("janus") + "' at this path");
        }
    }

    /**
     * /janus/{session}/{handle}: the streaming plugin. "watch" a running instance's key queues the stream's offer as
     * an event; "start" with the answer queues "starting"; trickle candidates are acknowledged.
     */
    private static Map<String, Object> janusHandle(long sid, long hid, BlockingQueue<Map<String, Object>> events, StandInServer.Req req) {
        String tx = req.get("transaction");
        if ("trickle".equals(req.get("janus"))) {
            return janus("ack", tx);
        }
        if (!"message".equals(req.get("janus")) || !req.body.has("body")) {
            return janusError(tx, 453, "Unhandled request '" + req.get("janus") + "' at this path");
        }
        JsonObject body = req.body.getAsJsonObject("body");
        String request = str(body, "request");
        Map<String, Object> event = janus("event", tx);
        event.put("sender", hid);
        if ("watch".equals(request)) {
            String key = str(body, "key");
            JsonObject inst = server.find("instances", "instanceKey", key);
            if (inst == null || "closed".equals(str(inst, "status"))) {
                event.put("message", "No such mountpoint " + key);
            } else {
                event.put("data", result("preparing"));
                Map<String, Object> jsep = new LinkedHashMap<>();
                jsep.put("type", "offer");
                String host = InetAddress.getLoopbackAddress().getHostAddress();
                jsep.put("sdp", "v=0\r\no=- " + sid + " 1 IN IP4 " + host + "\r\ns=" + key + "\r\nt=0 0\r\n"
                        + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 " + host + "\r\na=rtpmap:96 H264/90000\r\na=sendonly\r\n");
                event.put("jsep", jsep);
            }
        } else if ("start".equals(request) && req.body.has("jsep")) {
            event.put("data", result("starting"));
        } else {
            event.put("message", "Unknown request '" + request + "'");
        }
        events.add(event);
        return janus("ack", tx);
    }

    private static Map<String, Object> result(String result) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("result", result);
        return d;
    }
}
