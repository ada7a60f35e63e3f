/*
 * Exercises the HTTP layer end to end under Robolectric. HttpUtils sends GET, POST, key-filtered
 * POST and single or multi-file uploads through the client that HttpRetrofitRequest builds. Each
 * answer or failure reaches the shared callback, which appends it to answers with its request type
 * in front. setUp starts the HTTPS front from AppTestCase and rebuilds the client before every
 * test, and await blocks until enough answers have arrived. The tests cover refusals carried in
 * the response envelope, cached answers served offline, HTTP errors, a maintenance dialog,
 * timeouts and BaseObserver's error handling.
 */
package com.android.library;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.android.library.retrofit.BaseObserver;
import com.android.library.retrofit.HttpRequestCallback;
import com.android.library.retrofit.HttpRetrofitRequest;
import com.android.library.retrofit.HttpUtils;
import com.obdetec.mrd.AppTestCase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import backend.LibraryApi;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Retrofit layer as a caller uses it: HttpUtils over HttpRetrofitRequest, answers through
 * BaseObserver. Its host https://api.appsite.example/ is reached through the JVM's https proxy
 * settings (the stand-in's HttpsFront, AppTestCase.startHttpsFront) and trusted through javax.net.ssl.trustStore.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RetrofitRequestTest extends AppTestCase {

    /**
     * Entries are appended in arrival order as "type response" or "type fail code message", so one
     * string shows which request answered and how.
     */
    private final List<String> answers = new ArrayList<>();
    private final HttpRequestCallback callback = new HttpRequestCallback() {
        @Override
        public void onRequestSuccess(String response, int type) {
            answers.add(type + " " + response);
        }

        @Override
        public void onRequestFail(String message, String resultCode, int type) {
            answers.add(type + " fail " + resultCode + " " + message);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        startHttpsFront();
        activity = Robolectric.setupActivity(Activity.class);
        // a client on this run's cache dir, with the usual timeouts
        HttpRetrofitRequest.getInstances().setTimeOutTime(10).build();
        // Points HttpUtils at the freshly built client, so the calls in each test go through these
        // settings.
        HttpUtils.initHttpRequest(HttpRetrofitRequest.getInstances());
    }

    /**
     * Keys and values alternate, and an odd count would index past the array; the TreeMap keeps
     * parameters sorted by key, and the api name travels as one more parameter.
     */
    private static TreeMap<String, Object> params(String api, Object... keysAndValues) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("api", api);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private String await(int count) {
        // Returns the count-th answer; this relies on each request being awaited before the next
        // is sent, so answers arrive in request order.
        waitUntil(count + " answers", () -> answers.size() >= count);
        return answers.get(count - 1);
    }

    private File file(String name, int size) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes, so the upload checks can compare the byte count the server
            // reports.
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void getPostKeysAndUploadsAreSignedAndAnsweredThroughTheEnvelope() throws Exception {
        HttpUtils http = HttpUtils.getHttpUtils();
        http.executeGet(activity, params("user.info", "uid", 10001), 1, callback);
        assertTrue(await(1), await(1).matches("1 \\{\"user\":\\{\"uid\":10001,\"nickname\":\"[^\"]+\".*"));

        http.executePost(activity, params("user.update", "uid", 10001, "nickname", "小米粒"), 2, callback);
        assertTrue(await(2), await(2).contains("\"nickname\":\"小米粒\""));

        // The key array limits the answer to those fields, so only nickname and gradename come
        // back.
        http.executePost(activity, params("user.info", "uid", 10001), new String[]{"nickname", "gradename"}, 3, callback);
        assertEquals("3 {\"user\":{\"nickname\":\"小米粒\",\"gradename\":\"普通会员\"}}", await(3));

        http.executeFile(activity, file("face.png", 300), params("user.avatar", "uid", 10001), 4, callback);
        // substring(2) drops the "4 " prefix so the rest parses as JSON.
        JSONObject avatar = new JSONObject(await(4).substring(2));
        assertEquals("http://api.service.example/files/upload/face.png", avatar.getString("avatar"));
        assertEquals(300, avatar.getInt("size"));

        http.executeMultiFile(activity, Arrays.asList(file("a.png", 10), file("b.png", 20)),
                params("feedback.create", "content", "图片看不清"), 5, callback);
        assertTrue(await(5), await(5).startsWith("5 {\"content\":\"图片看不清\",\"pics\":[{\"part\":\"pic1\",\"name\":\"a.png\",\"size\":10},{\"part\":\"pic2\",\"name\":\"b.png\",\"size\":20}"));

        // refusals in the envelope come back with the server's code and message
        http.executeGet(activity, params("user.info", "uid", 99999), 6, callback);
        assertEquals("6 fail 2001 用户不存在", await(6));
        http.executePost(activity, params("user.update", "uid", 10001, "nickname", " "), 7, callback);
        assertEquals("7 fail 2002 昵称不能为空", await(7));
    }

    @Test
    public void answersAreCachedForThirtySecondsAndServedFromTheCacheOffline() {
        HttpUtils http = HttpUtils.getHttpUtils();
        http.executeGet(activity, params("user.info", "uid", 10001), 1, callback);
        String first = await(1);
        // The backend state is changed under its own lock, so a fresh answer would show the new
        // nickname; the second GET returning the first text shows it came from the cache.
        synchronized (backend.state()) {
            backend.state().userById(10001).nickname = "改过的昵称";
        }
        http.executeGet(activity, params("user.info", "uid", 10001), 2, callback);
        assertEquals(first.substring(2), await(2).substring(2));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same request is answered from the cache with a toast, while
        // uid 10002 was never fetched, so nothing is cached and it fails with code 1111.
        shadowOf(manager).setActiveNetworkInfo(null);
        http.executeGet(activity, params("user.info", "uid", 10001), 3, callback);
        assertEquals(first.substring(2), await(3).substring(2));
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        http.executeGet(activity, params("user.info", "uid", 10002), 4, callback);
        assertEquals("4 fail 1111 网络连接失败，请稍后重试", await(4));
    }

    @Test
    public void httpErrorsTimeoutsAndTheDroppedTokenError() {
        HttpUtils http = HttpUtils.getHttpUtils();
        http.executePost(activity, params("user.delete", "uid", 10001), 1, callback);
        assertEquals("1 fail 1111 HTTP 404 Not Found", await(1));

        // Puts the backend into maintenance with a two-line message; the library shows it in a
        // dialog, and the callback gets no answer for type 2, as the final list shows.
        LibraryApi.maintenance(backend.state(), "系统维护中\n请稍后再试");
        http.executePost(activity, params("user.info", "uid", 10001), 2, callback);
        waitUntil("the maintenance dialog", () -> ShadowDialog.getLatestDialog() != null);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.error_content);
        assertEquals("系统维护中\n请稍后再试", content.getText().toString());
        LibraryApi.maintenance(backend.state(), null);

        // A 2500 ms server delay against a client rebuilt with a timeout of 1 makes request 3 time
        // out; the finally block restores the delay so later requests are not slowed.
        LibraryApi.delay(backend.state(), 2500);
        try {
            HttpRetrofitRequest.getInstances().setTimeOutTime(1).build();
            http.executePost(activity, params("user.info", "uid", 10001), 3, callback);
            // await(2) because the maintenance request added no answer, so the timeout is the
            // second entry.
            assertEquals("3 fail 1111 请求超时，请稍后重试", await(2));
        } finally {
            LibraryApi.delay(backend.state(), 0);
        }

        // BaseObserver drops the error about a null token without calling back, while another
        // IllegalArgumentException becomes an unknown-error failure with code 1111, so answers
        // holds types 1, 3 and 5 only.
        Observable.<String>error(new IllegalArgumentException("Query map contained null value for key 'token'."))
                .subscribe(new BaseObserver(activity, callback, 4));
        Observable.<String>error(new IllegalArgumentException("another"))
                .subscribe(new BaseObserver(activity, callback, 5));
        assertEquals(Arrays.asList("1 fail 1111 HTTP 404 Not Found", "3 fail 1111 请求超时，请稍后重试", "5 fail 1111 未知错误"), answers);
    }
}
