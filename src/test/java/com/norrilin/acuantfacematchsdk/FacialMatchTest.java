/*
 * Runs facial matches through the SDK against the stub face-match server, started once per class
 * on a free port. Credential holds one static credential, so each test calls init before matching
 * to choose user, password and endpoint.
 */
package com.norrilin.acuantfacematchsdk;

import static com.norrilin.acuantfacematchsdk.FaceMatchExample.match;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.norrilin.acuantcommon.model.Credential;
import com.norrilin.acuantcommon.model.Endpoints;
import com.norrilin.acuantfacematchsdk.model.FacialMatchData;
import com.norrilin.acuantfacematchsdk.model.FacialMatchResult;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.FaceMatchServer;

@RunWith(RobolectricTestRunner.class)
public class FacialMatchTest {
    private static HttpServer server;
    private static String endpoint;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the stub take a free port; it accepts only this user, password and
        // subscription.
        server = FaceMatchServer.start(0, "user", "secret", "sub-1");
        endpoint = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Both fields hold one bitmap, so the stub's grey grids are equal: a difference of 0 gives a
     * score of round(100 - 0) = 100, which reaches the stub's threshold of 90, so isMatch is true.
     */
    private static FacialMatchData faces() {
        Bitmap face = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.GRAY);
        face.setPixel(8, 8, Color.WHITE);
        FacialMatchData data = new FacialMatchData();
        data.faceImageOne = face;
        data.faceImageTwo = face;
        return data;
    }

    @Test
    public void equalFacesMatch() throws Exception {
        Credential.init("user", "secret", "sub-1", new Endpoints(endpoint));
        FacialMatchResult result = match(faces());
        assertNull(result.error);
        assertEquals(100, result.score);
        assertTrue(result.isMatch);
        assertNotNull(result.transactionId);
    }

    @Test
    public void failuresGiveErrorResults() throws Exception {
        // With the wrong password the stub replies 401 with an empty body, which is expected to
        // come back as code -17 with the status and reason text.
        Credential.init("user", "wrong", "sub-1", new Endpoints(endpoint));
        FacialMatchResult result = match(faces());
        assertEquals(-17, result.error.errorCode);
        assertEquals("401:Unauthorized", result.error.errorDescription);

        // Nothing should answer on port 1, so the request fails before any reply and the
        // description starts with -1.
        Credential.init("user", "secret", "sub-1", new Endpoints("http://localhost:1"));
        assertTrue(match(faces()).error.errorDescription.startsWith("-1:"));

        // A 200 whose body is cut short.
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cut.createContext("/facematch", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // Length 0 means a chunked body; throwing after the partial JSON ends the exchange
            // mid-body, which is also expected as a -1 error.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"Score\":".getBytes());
            exchange.getResponseBody().flush();
            throw new IOException("cut");
        });
        cut.start();
        Credential.init("user", "secret", "sub-1", new Endpoints("http://localhost:" + cut.getAddress().getPort()));
        assertTrue(match(faces()).error.errorDescription.startsWith("-1:"));
        cut.stop(0);
    }

    @Test
    public void initWithJSONString() {
        // Text that is not JSON gives null, while an empty object leaves score 0 and the boxed
        // isMatch and transactionId null.
        assertNull(FacialMatchResult.initWithJSONString("not json"));
        FacialMatchResult empty = FacialMatchResult.initWithJSONString("{}");
        assertEquals(0, empty.score);
        assertNull(empty.isMatch);
        assertNull(empty.transactionId);
    }
}
