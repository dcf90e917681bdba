package com.welnelio.host;

import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.Shadows;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Replacement for the app's servers (tests and the start launcher only): the directory sync
 * server at T_System.SyncUrl (update-mobile.example:4363, XML by POST, dispatched by the request's
 * "operator" attribute), the update and download servers (update.example, downloads.example on
 * port 80) and the schedule services (port 9080). stubs/hosts maps those names to 127.0.0.1; each
 * part binds the address its host name resolves to.
 * Each area's part keeps its own data, loaded from stubs/data/, and answers from it; start() loads
 * it afresh.
 */
public final class ReplacementServer {
    public static final String SYNC_HOST = "update-mobile.example";
    public static final int SYNC_PORT = 4363;
    public static final int WEB_PORT = 80;
    public static final int SOAP_PORT = 9080;

    /** One operator of the sync server: answers the request element with the reply XML. */
    public interface Operator {
        String reply(Element request) throws Exception;
    }

    private static ReplacementServer running;

    private final Map<String, HttpServer> servers = new HashMap<String, HttpServer>();
    private final Map<String, Operator> operators = new HashMap<String, Operator>();
    private final Map<String, HostDispatcher> dispatchers = new HashMap<String, HostDispatcher>();

    /** Starts the servers with fresh data (stopping a running one first) and returns it. */
    public static synchronized ReplacementServer start() throws IOException {
        stop();
        running = new ReplacementServer();
        running.route(SYNC_HOST, SYNC_PORT, "/EDI/DataInf", new SyncHandler(running));
        DirectoryService.register(running);
        ScheduleService.register(running);
        ItineraryServer.register(running);
        AnnouncementService.register(running);
        ChatServer.register(running);
        UpdateServer.register(running);
        return running;
    }

    public static synchronized ReplacementServer get() {
        return running;
    }

    /**
     * Stops the servers once the app's background work (its AsyncTasks, which talk to them and post
     * their results to the main looper) has ended, so that none of it runs on into the next test.
     */
    public static synchronized void stop() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 600 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                break;
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (running != null) {
            for (HttpServer server : running.servers.values()) {
                server.stop(0);
            }
            running = null;
        }
    }

    /**
     * Serves path (and everything below it) on the address of host, at port. Names that share an
     * address and port share one server; a path that several of them serve goes by the Host header.
     */
    public void route(String host, int port, String path, HttpHandler handler) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(host), port);
        String key = address.getAddress().getHostAddress() + ":" + port;
        HttpServer server = servers.get(key);
        if (server == null) {
            server = HttpServer.create(address, 0);
            server.start();
            servers.put(key, server);
        }
        HostDispatcher dispatcher = dispatchers.get(key + path);
        if (dispatcher == null) {
            dispatcher = new HostDispatcher();
            dispatchers.put(key + path, dispatcher);
            server.createContext(path, dispatcher);
        }
        dispatcher.hosts.put(host, handler);
    }

    /** Registers the answer to one "operator" of the sync server. */
    public void operator(String name, Operator operator) {
        operators.put(name, operator);
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return buf.toString("UTF-8");
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The error reply the app's ResponseXmlHandler reads: a message element with result and info. */
    public static String error(String info) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><message result=\"false\" info=\""
                + escape(info) + "\"/></root>";
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One path of one server: hands each request to the handler of the host it names. */
    private static class HostDispatcher implements HttpHandler {
        final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();

        public void handle(HttpExchange ex) throws IOException {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            HttpHandler handler = hosts.size() == 1 ? hosts.values().iterator().next() : hosts.get(host);
            if (handler == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such host: " + host).getBytes("UTF-8"));
            } else {
                handler.handle(ex);
            }
        }
    }

    /** POST of `<root><request operator="…" …/></root>` to SyncUrl. */
    private static class SyncHandler implements HttpHandler {
        private final ReplacementServer server;

        SyncHandler(ReplacementServer server) {
            this.server = server;
        }

        public void handle(HttpExchange ex) throws IOException {
            String reply;
            try {
                byte[] body = read(ex.getRequestBody()).getBytes("UTF-8");
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(body));
                Element request = (Element) doc.getDocumentElement().getElementsByTagName("request").item(0);
                String name = request == null ? "" : request.getAttribute("operator");
                Operator operator = server.operators.get(name);
                reply = operator == null ? error("unknown operator " + name) : operator.reply(request);
            } catch (Exception e) {
                reply = error("bad request: " + e.getMessage());
            }
            send(ex, 200, "text/xml; charset=utf-8", reply.getBytes("UTF-8"));
        }
    }
}
