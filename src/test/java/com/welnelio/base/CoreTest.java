package com.welnelio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.norsarix.http.client.AsyncHttpClient;
import com.norsarix.http.client.JsonHttpResponseHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welnelio.util.ActivityStack;
import com.welnelio.util.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private HttpServer server;
    private String url;

    /** Answers POSTs with "echo:" and the body, GETs of /json with a JSON object, anything else 404. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                String reply;
                int status = 200;
                if ("POST".equals(ex.getRequestMethod())) {
                    reply = "echo:" + read(ex.getRequestBody());
                } else if (ex.getRequestURI().getPath().equals("/json")) {
                    reply = "{\"CodeName\":\"2.5.0\",\"CodeNumber\":205}";
                } else {
                    reply = "no such page";
                    status = 404;
                }
                byte[] bytes = reply.getBytes("UTF-8");
                ex.sendResponseHeaders(status, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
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
        assertSame(RuntimeEnvironment.getApplication(), app);
        Cursor c = app.getDatabase().query("T_System", "sValue", "sKey='SyncUrl'");
        assertTrue(c.moveToFirst());
        assertEquals("http://update-mobile.example:4363/EDI/DataInf", c.getString(0));
        c.close();
        c = app.getDatabase().query("T_Config", "cValue", "cKey='AppFirst'");
        assertTrue(c.moveToFirst());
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
        assertEquals("[Error:unknow]", client.post(url + "/EDI/DataInf", "<root/>"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(client.isNetworkAvailable());
        assertEquals("[Error:unlink]", client.post(url + "/EDI/DataInf", "<root/>"));
    }

    @Test
    public void asyncClientDeliversJsonOrFailureToItsHandler() throws Exception {
        JsonReply ok = new JsonReply();
        new AsyncHttpClient().get(RuntimeEnvironment.getApplication(), url + "/json", ok);
        ok.await();
        assertEquals(205, ok.response.getInt("CodeNumber"));
        assertNull(ok.error);

        JsonReply missing = new JsonReply();
        new AsyncHttpClient().get(RuntimeEnvironment.getApplication(), url + "/nothing", missing);
        missing.await();
        assertNull(missing.response);
        assertTrue(missing.error != null);
    }

    @Test
    public void baseActivityAppliesThemeResIdAndKeepsTheScreenOnTheStack() {
        ActivityController<TranslucentActivity> controller = Robolectric.buildActivity(TranslucentActivity.class).setup();
        TranslucentActivity a = controller.get();
        TypedArray t = a.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        assertTrue(t.getBoolean(0, false));
        t.recycle();
        assertSame(ExchangeApp.getInstance(), a.app);
        assertSame(a, ActivityStack.getInstance().top());
        assertEquals(1, a.toolbarResumes);

        controller.pause().stop().destroy();
        assertNotSame(a, ActivityStack.getInstance().top());
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return buf.toString("UTF-8");
    }

    static class JsonReply extends JsonHttpResponseHandler {
        final CountDownLatch done = new CountDownLatch(1);
        JSONObject response;
        Throwable error;

        @Override
        public void onSuccess(JSONObject response) {
            this.response = response;
            done.countDown();
        }

        @Override
        public void onFailure(Throwable error, JSONObject errorResponse) {
            this.error = error;
            done.countDown();
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 100 && done.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                done.await(50, TimeUnit.MILLISECONDS);
            }
            assertEquals(0, done.getCount());
        }
    }

    public static class TranslucentActivity extends BaseActivity {
        int toolbarResumes;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            themeResId = android.R.style.Theme_Translucent_NoTitleBar;
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onToolbarResume() {
            toolbarResumes++;
        }
    }
}
