/*
 * Sends HTTP requests through HttpURLConnection. The Apache HttpGet and HttpPost objects only
 * supply request headers, plus the URL for one multipart overload. Each public method turns its
 * parameters into a body, either a URL-encoded form or multipart bytes held in memory, and passes
 * it to execute. execute copies the headers, writes the body with a fixed length and reads a 200
 * response as UTF-8 text. getMd5Crc builds a signature separately from this sending path.
 */
package com.norrono.library.util;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 发送 BaseAsyncTask 组好的请求（HttpURLConnection，遵循 JVM/系统代理设置）。
 * 返回值：200 时为响应文本；其它状态为状态码文本（如 "404"、"500"）；
 * 超时为 "SocketTimeoutException"；其它 IO 错误为 "IOException"。
 */
public class HttpTool {
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final String CHARSET = "UTF-8";
    private static final String BOUNDARY = "----MrdFormBoundary7MA4YWxkTrZu0gW";

    /**
     * 请求签名：按键排序后的 key=value& 串的 MD5（不含 sign 本身）
     */
    public static String getMd5Crc(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        if (map != null) {
            // Copying into a TreeMap sorts the keys in String order without changing the caller's
            // map. For example, {b=2, sign=x, a=1} gives "a=1&b=2&", with a trailing '&'. Values
            // are not URL-encoded, and a null value is written as "null".
            for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
                if (!"sign".equals(entry.getKey())) {
                    builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                }
            }
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(builder.toString().getBytes(CHARSET));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes positive, e.g. byte -1 becomes 255 and
                // prints as "ff". The 16-byte digest gives 32 lowercase hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 参数拼成 URL 查询串：k1=v1&k2=v2（值做 UTF-8 编码）
     */
    public static String getMapAppendUrl(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        if (map != null) {
            try {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // '&' goes before every entry except the first, so unlike getMd5Crc there is
                    // no trailing separator. The order follows the map's own iteration order.
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    // URLEncoder uses form encoding, so a space becomes '+', e.g. "a b" is sent as
                    // "a+b". A null value becomes the text "null".
                    builder.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
                }
            } catch (Exception e) {
                // An encoding failure ends the loop, leaving the entries appended before it in the
                // result.
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public static String getRequest(Context context, String url, HttpGet httpGet) {
        // GET sends no body, so any parameters must already be in url, for example built with
        // getMapAppendUrl.
        return execute(url, "GET", httpGet, null, null);
    }

    /**
     * 表单（application/x-www-form-urlencoded, UTF-8）POST
     */
    public static String postRequest(Context context, String url, Map<String, String> map, HttpPost httpPost) {
        try {
            byte[] body = getMapAppendUrl(map).getBytes(CHARSET);
            return execute(url, "POST", httpPost, "application/x-www-form-urlencoded; charset=UTF-8", body);
        } catch (IOException e) {
            return "IOException";
        }
    }

    /**
     * 多文件上传（multipart/form-data）：fileMap 为 字段名 -> 本地文件路径
     */
    public static String postRequest(Context context, Map<String, String> fileMap, Map<String, String> map, HttpPost httpPost) {
        // This overload takes its URL from httpPost, so httpPost must not be null here, unlike in
        // the other upload overload.
        return postMultipart(httpPost.getURI().toString(), fileMap, map, httpPost);
    }

    /**
     * 单文件上传：文件 filePath 放在字段 fileKey 下，其余参数为普通字段
     */
    public static String postRequest(Context context, String filePath, String fileKey, String url, Map<String, String> map, HttpPost httpPost) {
        Map<String, String> fileMap = new HashMap<>();
        fileMap.put(fileKey, filePath);
        return postMultipart(url, fileMap, map, httpPost);
    }

    /**
     * 用户信息上传：文件 filePath 放在字段 fileKey 下（不带公共请求头）
     */
    public static String userInfoPostRequest(Context context, String filePath, String fileKey, String url, Map<String, String> map) {
        // A null header source means execute adds no headers from it.
        return postRequest(context, filePath, fileKey, url, map, null);
    }

    private static String postMultipart(String url, Map<String, String> fileMap, Map<String, String> map, HttpPost httpPost) {
        try {
            return execute(url, "POST", httpPost, "multipart/form-data; boundary=" + BOUNDARY, getMultipartBody(fileMap, map));
        } catch (IOException e) {
            return "IOException";
        }
    }

    /**
     * Plain fields come first, then files, then the closing boundary. Each part starts with "--"
     * plus the boundary, and every file is read fully into memory.
     */
    private static byte[] getMultipartBody(Map<String, String> fileMap, Map<String, String> map) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue() + "\r\n").getBytes(CHARSET));
            }
        }
        if (fileMap != null) {
            for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                File file = new File(entry.getValue());
                out.write(("--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
                // A missing or unreadable file throws here, before any connection opens, and
                // postMultipart then returns "IOException".
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes(CHARSET));
            }
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(CHARSET));
        return out.toByteArray();
    }

    private static String execute(String url, String method, HttpMessage head, String contentType, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (head != null) {
                for (Header header : head.getAllHeaders()) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                // This is set after the copied headers, so it replaces any Content-Type the header
                // source carried.
                connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length mode sends Content-Length from body.length and streams without
                // buffering, so exactly that many bytes must be written.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream os = connection.getOutputStream();
                try {
                    os.write(body);
                } finally {
                    os.close();
                }
            }
            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, returns only the code as text
            // and discards the response body.
            if (code != HttpURLConnection.HTTP_OK) {
                return String.valueOf(code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return out.toString(CHARSET);
            } finally {
                in.close();
            }
        } catch (SocketTimeoutException e) {
            return "SocketTimeoutException";
        } catch (IOException e) {
            e.printStackTrace();
            return "IOException";
        } finally {
            // Disconnect runs on every path, including early returns and caught errors.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
