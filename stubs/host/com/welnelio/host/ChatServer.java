package com.welnelio.host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Replacement for the chat service (ChatInterfaceWS, chat.example:9090; tests and the start
 * launcher only), with the push channel it hands messages to. SendMessage stores the message,
 * answers its packet id and send number (status 1011 when the receiver is not a registered chat
 * account, stubs/data/chat-accounts.txt) and queues a push (command 1) for the receiver's login
 * number; SendDeliveryReceipt queues a push (command 2, the same packet id) for the sender.
 * pushes(alias) hands over what is queued for a device: message text and extras JSON, as the push
 * SDK's broadcast carries them.
 */
public final class ChatServer {
    public static final String HOST = "chat.example";
    public static final int PORT = 9090;
    static final String DATA = "stubs/data/chat-accounts.txt";

    private final Set<String> accounts = new HashSet<String>();
    private final List<JSONObject> messages = new ArrayList<JSONObject>();
    private final Map<String, List<String[]>> outbox = new HashMap<String, List<String[]>>();
    private int sendNo;
    /** How long the service takes before it answers (a slow network, for the clients' time-out). */
    public volatile long answerDelayMillis;
    private static ChatServer current;

    public static synchronized void register(ReplacementServer server) throws IOException {
        current = new ChatServer();
        for (String line : Files.readAllLines(new File(DATA).toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                current.accounts.add(line.trim());
            }
        }
        server.route(HOST, PORT, "/ChatInterfaceWS/", new Handler(current));
    }

    /** The service registered by the last ReplacementServer.start(). */
    public static synchronized ChatServer get() {
        return current;
    }

    /** Takes the pushes queued for a login number: {message text, extras JSON} each. */
    public synchronized List<String[]> pushes(String alias) {
        List<String[]> list = outbox.remove(alias);
        return list == null ? new ArrayList<String[]>() : list;
    }

    /** The messages stored so far (sendMessage requests with packetId and delivered flag added). */
    public synchronized List<JSONObject> messages() {
        return new ArrayList<JSONObject>(messages);
    }

    private void push(String alias, String text, JSONObject extras) {
        List<String[]> list = outbox.get(alias);
        if (list == null) {
            list = new ArrayList<String[]>();
            outbox.put(alias, list);
        }
        list.add(new String[] { text, extras.toString() });
    }

    synchronized JSONObject send(JSONObject m) throws Exception {
        JSONObject reply = new JSONObject();
        long now = System.currentTimeMillis();
        if (!accounts.contains(m.getString("toId"))) {
            return reply.put("status", 1011).put("date", now);
        }
        String packetId = UUID.randomUUID().toString();
        String no = String.valueOf(++sendNo);
        m.put("packetId", packetId).put("sendNO", no).put("delivered", false);
        messages.add(m);
        push(m.getString("toId"), m.getString("content"), new JSONObject().put("command", 1).put("guid", packetId)
                .put("fromId", m.getString("jid")).put("toId", m.getString("toId"))
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)))
                .put("extension", m.optString("extension", "")).put("msgType", m.optInt("msgType"))
                .put("sendno", no));
        return reply.put("status", 0).put("date", now).put("packetId", packetId).put("sendNO", no);
    }

    synchronized JSONObject receipt(JSONObject r) throws Exception {
        for (JSONObject m : messages) {
            if (m.getString("packetId").equals(r.getString("chatId")) && m.getString("toId").equals(r.getString("jid"))) {
                m.put("delivered", true);
                push(m.getString("jid"), "", new JSONObject().put("command", 2).put("guid", m.getString("packetId")));
                return new JSONObject().put("status", 0);
            }
        }
        return new JSONObject().put("status", -1);
    }

    private static final class Handler implements HttpHandler {
        private final ChatServer server;

        Handler(ChatServer server) {
            this.server = server;
        }

        public void handle(HttpExchange ex) throws IOException {
            try {
                Thread.sleep(server.answerDelayMillis);
                JSONObject request = new JSONObject(ReplacementServer.read(ex.getRequestBody()));
                String path = ex.getRequestURI().getPath();
                JSONObject reply = path.endsWith("/SendMessage") ? server.send(request)
                        : path.endsWith("/SendDeliveryReceipt") ? server.receipt(request) : null;
                if (reply == null) {
                    ReplacementServer.send(ex, 404, "text/plain", new byte[0]);
                } else {
                    ReplacementServer.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
                }
            } catch (Exception e) {
                ReplacementServer.send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes("UTF-8"));
            }
        }
    }
}
