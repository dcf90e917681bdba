/*
 * Loads releases.properties and plugins.properties from stubs/data/update when the server is
 * built, and routes three handlers to one shared instance. UpdateHandler answers a path ending in
 * the plug-in list with XML built from plug.1, plug.2 and so on, stopping at the first number
 * without a packagename. It answers /<token>/json with that token's release as JSON, and every
 * such request is counted, found or not. DownloadHandler maps a path to a file under files/,
 * refuses names that are empty or contain "/" or "..", and answers 404 when nothing matches.
 */
package com.welnelio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's update and download servers (tests and the start launcher only), part of
 * the ReplacementServer. update.example answers the version check GET /<app_token>/json with the
 * newest release of that app (CodeNumber, CodeName, Desc, Apk), and the plug-in catalogue
 * GET …/plug/exchange_plug_list.xml, also served under update-mobile.example/android (the seeded
 * T_System UpdateUrl). downloads.example serves the release's APK at /<app_token> and the plug-ins'
 * files at /plug/<name>, with their Content-Length. Data: stubs/data/update/ (releases.properties,
 * plugins.properties and the files/ they name).
 */
public final class UpdateServer {
    public static final String UPDATE_HOST = "update.example";
    public static final String DOWNLOAD_HOST = "downloads.example";
    public static final String PLUG_LIST = "plug/exchange_plug_list.xml";
    static final File DATA = new File("stubs/data/update");

    private final Properties releases = load("releases.properties");
    private final Properties plugins = load("plugins.properties");
    private int releaseRequests;
    private static UpdateServer current;

    /** Registers the update and download servers with the replacement server. */
    public static void register(ReplacementServer server) throws IOException {
        UpdateServer update = new UpdateServer();
        current = update;
        server.route(UPDATE_HOST, ReplacementServer.WEB_PORT, "/", new UpdateHandler(update));
        server.route(ReplacementServer.SYNC_HOST, ReplacementServer.WEB_PORT, "/android/plug/", new UpdateHandler(update));
        server.route(DOWNLOAD_HOST, ReplacementServer.WEB_PORT, "/", new DownloadHandler(update));
    }

    private static Properties load(String name) {
        Properties p = new Properties();
        try {
            Reader in = new InputStreamReader(new FileInputStream(new File(DATA, name)), "UTF-8");
            p.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("update data " + name, e);
        }
        return p;
    }

    /** How many times a release has been asked for since the server started. */
    public static int releaseRequests() {
        synchronized (current) {
            return current.releaseRequests;
        }
    }

    synchronized String releaseJson(String token) throws JSONException {
        releaseRequests++;
        String code = releases.getProperty(token + ".CodeNumber");
        if (code == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("CodeNumber", Integer.parseInt(code));
        json.put("CodeName", releases.getProperty(token + ".CodeName"));
        json.put("Desc", releases.getProperty(token + ".Desc"));
        json.put("Apk", releases.getProperty(token + ".Apk"));
        return json.toString();
    }

    synchronized String plugListXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><plugs>");
        String[] fields = {"category", "appname", "version", "version-code", "desc", "file-name", "log-time", "mark", "star"};
        for (int i = 1; plugins.getProperty("plug." + i + ".packagename") != null; i++) {
            String prefix = "plug." + i + ".";
            xml.append("<plug packagename=\"").append(ReplacementServer.escape(plugins.getProperty(prefix + "packagename")))
                    .append("\">");
            for (String field : fields) {
                xml.append('<').append(field).append('>')
                        .append(ReplacementServer.escape(plugins.getProperty(prefix + field, "")))
                        .append("</").append(field).append('>');
            }
            String base = "http://" + DOWNLOAD_HOST + "/plug/";
            xml.append("<header-image>").append(base).append(plugins.getProperty(prefix + "header-image"))
                    .append("</header-image><dl-url>").append(base).append(plugins.getProperty(prefix + "file-name"))
                    .append("</dl-url></plug>");
        }
        return xml.append("</plugs>").toString();
    }

    /** The file that a download path names: /<token> is the release's APK, /plug/<name> a plug-in's file. */
    synchronized File download(String path) {
        String name;
        if (path.startsWith("/plug/")) {
            name = path.substring("/plug/".length());
        } else {
            name = releases.getProperty(path.substring(1) + ".Apk");
        }
        if (name == null || name.length() == 0 || name.contains("/") || name.contains("..")) {
            return null;
        }
        File file = new File(new File(DATA, "files"), name);
        return file.isFile() ? file : null;
    }

    private static class UpdateHandler implements HttpHandler {
        private final UpdateServer update;

        UpdateHandler(UpdateServer update) {
            this.update = update;
        }

        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            String body = null;
            String type = "text/plain; charset=utf-8";
            try {
                if (path.endsWith("/" + PLUG_LIST)) {
                    body = update.plugListXml();
                    type = "text/xml; charset=utf-8";
                } else if (path.endsWith("/json") && path.indexOf('/', 1) == path.length() - 5) {
                    body = update.releaseJson(path.substring(1, path.length() - 5));
                    type = "application/json; charset=utf-8";
                }
            } catch (JSONException e) {
                body = null;
            }
            if (body == null) {
                ReplacementServer.send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes("UTF-8"));
            } else {
                ReplacementServer.send(ex, 200, type, body.getBytes("UTF-8"));
            }
        }
    }

    private static class DownloadHandler implements HttpHandler {
        private final UpdateServer update;

        DownloadHandler(UpdateServer update) {
            this.update = update;
        }

        public void handle(HttpExchange ex) throws IOException {
            File file = update.download(ex.getRequestURI().getPath());
            if (file == null) {
                ReplacementServer.send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes("UTF-8"));
            } else {
                String type = file.getName().endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
                ReplacementServer.send(ex, 200, type, Files.readAllBytes(file.toPath()));
            }
        }
    }
}
