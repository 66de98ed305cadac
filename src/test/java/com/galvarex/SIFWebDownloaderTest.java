/*
 * Runs SIFWebDownloader against a local HTTP server that serves fixed text at /data, and checks
 * the callbacks the game receives under the handle given to the constructor. Downloads finish
 * asynchronously, so download() polls until the expected number of calls has been recorded.
 */
package com.galvarex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SIFWebDownloaderTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupActivity(UnityPlayerGalvaRexActivity.class);
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data", exchange -> {
            byte[] body = "level data".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Downloads url and idles the main looper until the game has had the number of calls expected. */
    private static List<String> download(long thiz, String url, int expectedCalls) throws InterruptedException {
        new SIFWebDownloader(thiz).Download(url);
        // Waits at most 200 rounds of 25 ms, about 5 seconds. If the count never reaches
        // expectedCalls, the list is returned as it stands and the assertion fails.
        for (int i = 0; i < 200 && NativeLibraryShadows.calls().size() < expectedCalls; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return NativeLibraryShadows.calls();
    }

    @Test
    public void downloadHandsTheBytesToTheGame() throws Exception {
        assertEquals(asList("OnConnectionSuccess(7)", "OnDownloadComplete(7, level data)"), download(7, base + "/data", 2));
    }

    @Test
    public void failedRequestsReportAnError() throws Exception {
        download(1, "not a url", 1);
        // The server has no /missing context, so it answers 404, which counts as an error. Calls
        // accumulate across all three downloads in this test.
        download(2, base + "/missing", 2);
        server.stop(0);
        assertEquals(asList("OnDownloadError(1)", "OnDownloadError(2)", "OnDownloadError(3)"), download(3, base + "/data", 3));
    }
}
