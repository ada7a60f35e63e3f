/*
 * Runs a whole request from HttpRequest.requestHttpParams to its callback under Robolectric,
 * against an in-process HttpServer. The code's absolute host reaches that server because the JVM
 * proxy properties point at it. The server records the path and raw form body and answers a fixed
 * JSON envelope. The test checks that the callback receives only the data object and that the body
 * carries goods_id, port and a sign. An activity is registered with ExitApplication first, and the
 * main looper is pumped while the background work completes.
 */
package com.norrono.library;

import android.app.Activity;
import android.os.Looper;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HttpRequest -> BaseAsyncTask -> HttpTool under Robolectric, with the code's host reached through
 * the JVM proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAsyncTaskRequestTest {

    @Test
    public void entityIsPostedAndDataComesBack() throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress() for the proxy
        // setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] body = new String[1];
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            // Path and body are joined with '?' so one startsWith check covers both.
            body[0] = exchange.getRequestURI().getPath() + "?" + out.toString("UTF-8");
            byte[] reply = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"goods_id\":\"42\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream os = exchange.getResponseBody();
            os.write(reply);
            os.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Requests take their Context from ExitApplication's current activity, so one has to be
        // registered before the call.
        ExitApplication.getInstance().addActivity(activity);
        try {
            final String[] data = new String[1];
            HttpParamsEntity entity = new HttpParamsEntity();
            entity.setGoods_id("42");
            entity.setPort("pdd");
            HttpRequest.requestHttpParams(entity, "api/lists/goods_detail", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String value) {
                    data[0] = value;
                }

                @Override
                public void onRequestFail(String msg, int code) {
                    data[0] = "fail " + msg + " " + code;
                }
            });
            // Alternates running queued main-looper work with 50 ms sleeps for the worker thread,
            // at most 100 rounds (about 5 s), until either callback writes data.
            for (int i = 0; i < 100 && data[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("{\"goods_id\":\"42\"}", data[0]);
            // Parameters arrive in the order they were set, with sign appended last. The message
            // shows the full body if the check fails.
            assertTrue(body[0], body[0].startsWith("/api/lists/goods_detail?goods_id=42&port=pdd&sign="));
        } finally {
            // Runs even on failure, so later tests find no registered activity, no proxy setting
            // and no open port.
            ExitApplication.getInstance().exit();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
