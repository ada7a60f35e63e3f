/*
 * Plain JUnit tests of HttpTool's static helpers: the MD5 sign over a parameter map, the form
 * encoding of a map, and postRequest against a local HttpServer. The sign tests show it depends
 * only on the keys and values, not on insertion order or on a sign entry already in the map.
 * postRequest's absolute host reaches the server through the JVM proxy properties. The server
 * records path, header and body, and answers 404 with no body for one path.
 */
package com.norrono.library;

import com.norrono.library.util.HttpTool;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.client.methods.HttpPost;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class HttpToolTest {

    @Test
    public void md5CrcIgnoresMapOrder() {
        Map<String, String> first = new LinkedHashMap<>();
        first.put("page", "1");
        first.put("goods_id", "42");
        first.put("port", "pdd");
        Map<String, String> second = new LinkedHashMap<>();
        second.put("port", "pdd");
        second.put("page", "1");
        second.put("goods_id", "42");

        // The same entries in a second order, and again in a HashMap with its own iteration order,
        // must all give this one sign.
        String sign = HttpTool.getMd5Crc(first);
        assertEquals(sign, HttpTool.getMd5Crc(second));
        assertEquals(sign, HttpTool.getMd5Crc(new HashMap<>(second)));
        assertTrue(sign.matches("[0-9a-f]{32}"));

        // the sign field itself does not change the sign
        second.put("sign", sign);
        assertEquals(sign, HttpTool.getMd5Crc(second));

        second.put("page", "2");
        assertNotEquals(sign, HttpTool.getMd5Crc(second));
    }

    @Test
    public void mapAppendUrlEncodesValues() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("keyword", "手机 壳");
        map.put("page", "1");
        // UTF-8 percent-encoding with the space as '+', pairs joined by '&' in map order.
        assertEquals("keyword=%E6%89%8B%E6%9C%BA+%E5%A3%B3&page=1", HttpTool.getMapAppendUrl(map));
    }

    /**
     * The code's hosts reach a local stand-in through the JVM proxy settings.
     */
    @Test
    public void postGoesThroughTheJvmProxy() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] seen = new String[3];
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            seen[0] = exchange.getRequestURI().getPath();
            seen[1] = exchange.getRequestHeaders().getFirst("X-PLATFORM");
            seen[2] = body.toString("UTF-8");
            // /api/missing gets status 404. A length of -1 tells HttpServer no body follows.
            byte[] reply = "/api/missing".equals(seen[0]) ? new byte[0]
                    : "{\"code\":1,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders("/api/missing".equals(seen[0]) ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("page", "1");
            map.put("keyword", "手机");
            HttpPost post = new HttpPost("http://api.service.example/api/lists");
            post.addHeader("X-PLATFORM", "android");
            // The HttpPost carries the header, and the map becomes the form body in insertion
            // order.
            String result = HttpTool.postRequest(null, "http://api.service.example/api/lists", map, post);
            assertEquals("{\"code\":1,\"data\":{}}", result);
            assertEquals("/api/lists", seen[0]);
            assertEquals("android", seen[1]);
            assertEquals("page=1&keyword=%E6%89%8B%E6%9C%BA", seen[2]);

            String missing = "http://api.service.example/api/missing";
            // For a non-200 status, postRequest returns the status code as a string instead of a
            // body.
            assertEquals("404", HttpTool.postRequest(null, missing, map, new HttpPost(missing)));
        } finally {
            // Cleared even on failure, so no other test goes through this proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
