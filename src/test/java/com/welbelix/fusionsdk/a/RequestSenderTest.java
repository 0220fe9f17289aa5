/*
 * Tests RequestSender against an HttpServer on 127.0.0.1. The server records each request as
 * method, raw query and body, and always answers with the text answer. The callback records the
 * handshake code, the result and whether it ran on the main looper. Results are posted to the
 * paused Robolectric main looper, so awaitAnswer has to idle that looper to deliver them. The
 * tests cover a signed POST, a GET carrying the data in its URL, a refused connection, and the
 * case where no init params are saved.
 */
package com.welbelix.fusionsdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.MkRequestCallback;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    /**
     * The server's handler thread appends here while the test thread reads, so this list is a
     * concurrent copy-on-write list. answers is only touched when the test thread idles the main
     * looper.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private boolean dataAsked;
    private HttpServer server;
    private String base;
    private Activity activity;

    private final MkRequestCallback callback = new MkRequestCallback() {
        // dataAsked shows whether the sender asked for data; nothingIsSentWithoutInitParams
        // expects it to stay false.
        public HashMap<String, Object> getDataMap(FsInitParams initParams) {
            dataAsked = true;
            HashMap<String, Object> kv = new HashMap<>();
            kv.put("b", "2");
            kv.put("a", "1");
            return kv;
        }

        public void onSuccess(int handShakeCode, String result) {
            answers.add(handShakeCode + " " + result + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        public void onFail(int handShakeCode, String msg) {
            answers.add(handShakeCode + " fail");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and base picks it up from getAddress. Backlog
        // 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A POST to /api has no query, so getRawQuery gives null. The record then reads "POST
            // null a=1&b=2&sign=...", with the body at index 2 after splitting on spaces.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body);
            byte[] answer = "answer".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        FsInitParams params = new FsInitParams();
        params.setApiKey("K");
        // The API key K is saved before every test. The expected sign in the POST test depends on
        // it.
        UsLocalSaveHelper.getInstance().setUsInitParams(params);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String awaitAnswer() throws InterruptedException {
        // Waits at most 500 × 20 ms, about 10 seconds, idling the main looper each round so posted
        // callbacks run. If nothing arrives, get(0) throws IndexOutOfBoundsException.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.get(0);
    }

    @Test
    public void postSendsSignedFormAndHandsBackTheAnswer() throws Exception {
        // Handshake code 7 must come back unchanged, and main=true shows that onSuccess ran on the
        // main looper.
        RequestSender.send(activity, base + "/api", callback, 7);
        assertEquals("7 answer main=true", awaitAnswer());
        String[] request = requests.get(0).split(" ");
        assertEquals("POST", request[0]);
        List<String> form = Arrays.asList(request[2].split("&"));
        // Exactly three pairs are expected: the two data values plus sign. They are compared as a
        // set because the map gives no fixed order.
        assertEquals(3, form.size());
        assertTrue(form.containsAll(List.of("a=1", "b=2", "sign=57a26dc481b2a4d5d884f735527a518e")));
    }

    @Test
    public void getAppendsTheDataToTheUrl() throws Exception {
        // No code is passed here, and the answer is expected with code 10004. The URL already ends
        // in ?, so the data is expected to follow it directly, leaving an empty body.
        RequestSender.send(activity, base + "/path?", callback);
        assertEquals("10004 answer main=true", awaitAnswer());
        assertEquals("GET a=1&b=2 ", requests.get(0));
    }

    @Test
    public void postToNothingListeningFails() throws Exception {
        // With the server stopped, the connection is refused and the failure is expected with code
        // 9.
        server.stop(0);
        RequestSender.send(activity, base + "/api", callback, 9);
        assertEquals("9 fail", awaitAnswer());
    }

    @Test
    public void nothingIsSentWithoutInitParams() {
        // With init params cleared, send is expected to return without asking for data, sending a
        // request or calling back. One idle is enough to flush anything posted.
        UsLocalSaveHelper.getInstance().setUsInitParams(null);
        RequestSender.send(activity, base + "/api", callback, 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dataAsked);
        assertTrue(requests.isEmpty() && answers.isEmpty());
    }
}
