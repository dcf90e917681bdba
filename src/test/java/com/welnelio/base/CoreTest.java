/*
 * Checks the application's seeded database rows and HttpClient's post results against a JDK
 * HttpServer started on a free local port before each test. The server answers each request with
 * an echo: prefix followed by the body, so a successful post returns that text. Stopping the
 * server or removing the active network turns the same post into the error markers the test
 * expects. read drains a stream into a UTF-8 string for the handler.
 */
package com.welnelio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welnelio.util.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private HttpServer server;
    private String url;

    /** Answers each request with "echo:" and its body. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url is built from the port actually bound;
        // a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                // The whole body is read first so the reply can be sent with its exact byte length
                // rather than chunked.
                byte[] bytes = ("echo:" + read(ex.getRequestBody())).getBytes("UTF-8");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                // Closing the response body completes the exchange.
                out.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void freshStartCreatesTheDatabaseWithItsSeedRows() {
        ExchangeApp app = ExchangeApp.getInstance();
        // getInstance returns the very object Robolectric created as the application.
        assertSame(RuntimeEnvironment.getApplication(), app);
        // moveToFirst returning true proves the SyncUrl seed row exists, before its value is
        // compared.
        Cursor c = app.getDatabase().query("T_System", "sValue", "sKey='SyncUrl'");
        assertTrue(c.moveToFirst());
        assertEquals("http://update-mobile.example:4363/EDI/DataInf", c.getString(0));
        c.close();
        c = app.getDatabase().query("T_Config", "cValue", "cKey='AppFirst'");
        assertTrue(c.moveToFirst());
        // AppFirst is seeded as 2 on a fresh database.
        assertEquals("2", c.getString(0));
        c.close();
    }

    @Test
    public void httpClientPostsAndReturnsTheReplyOrAnErrorMarker() {
        Context app = RuntimeEnvironment.getApplication();
        HttpClient client = new HttpClient(app);
        assertTrue(client.isNetworkAvailable());
        assertEquals("echo:<root/>", client.post(url + "/EDI/DataInf", "<root/>"));

        server.stop(0);
        // With the server gone the connection fails, and post returns the unknown-error marker
        // instead of throwing.
        assertEquals("[Error:unknow]", client.post(url + "/EDI/DataInf", "<root/>"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, post returns the unlink marker rather than the
        // connection-failure marker, so the network check decides the result.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(client.isNetworkAvailable());
        assertEquals("[Error:unlink]", client.post(url + "/EDI/DataInf", "<root/>"));
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes the whole buffer
     * at once, so a multi-byte UTF-8 character split across two chunks still decodes correctly.
     */
    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
