/*
 * Tests SIFWebView, which builds a MabWebView page and slides it into the activity's ViewFlipper.
 * The tests call the web view client's callbacks directly and check the native calls made for
 * handle 42. They cover loading, showing and closing a page, a reload posted after Destroy, the
 * offline fallback on a load error, and links opened in the browser.
 */
package com.galvarex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SIFWebViewTest {
    private static final String ONLINE = "http://127.0.0.1/promo.html";
    private static final String OFFLINE = "file:///android_asset/promo.html";

    private UnityPlayerGalvaRexActivity activity;
    private SIFWebView sifWebView;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(UnityPlayerGalvaRexActivity.class);
        sifWebView = new SIFWebView(42);
    }

    /** Loads the page and shows it; returns the page that slid into the flipper. */
    private MabWebView loadAndShow() {
        sifWebView.LoadPage(ONLINE, OFFLINE, false);
        sifWebView.ShowPage();
        shadowOf(Looper.getMainLooper()).idle();
        // The flipper's first child is the blank view from onCreate, so after ShowPage the current
        // view is the page.
        return (MabWebView) activity.getViewFlipper().getCurrentView();
    }

    private static WebView webView(MabWebView page) {
        // Child 0 of the page is its WebView, and child 1 is the close button clicked in the first
        // test.
        return (WebView) page.getChildAt(0);
    }

    private static WebViewClient client(MabWebView page) {
        return shadowOf(webView(page)).getWebViewClient();
    }

    @Test
    public void pageSlidesInReportsLoadedAndClosesOnItsButton() {
        MabWebView page = loadAndShow();
        ViewFlipper flipper = activity.getViewFlipper();
        assertTrue(page.isShowing());
        assertEquals(ONLINE, shadowOf(webView(page)).getLastLoadedUrl());

        client(page).onPageFinished(webView(page), ONLINE);
        page.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, flipper.indexOfChild(page));
        assertFalse(page.isShowing());

        sifWebView.Destroy();
        // After Destroy the load callback still reaches the game, but with handle 0, and Destroy
        // itself reports closed once more.
        client(page).onPageFinished(webView(page), ONLINE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(asList("nativeWebViewOnLoaded(42)", "nativeWebViewOnClosed(42)", "nativeWebViewOnClosed(42)",
                "nativeWebViewOnLoaded(0)"), NativeLibraryShadows.calls());
    }

    @Test
    public void reloadPostedFromTheGameThreadAfterDestroyIsDropped() throws Exception {
        sifWebView.LoadPage(ONLINE, OFFLINE, false);
        // A second LoadPage from another thread posts its work to the main looper. Destroy runs
        // before the looper is idled, so that work must be dropped, leaving only the closed
        // callback.
        Thread game = new Thread(() -> sifWebView.LoadPage(ONLINE, OFFLINE, false));
        game.start();
        game.join();
        sifWebView.Destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("nativeWebViewOnClosed(42)"), NativeLibraryShadows.calls());
    }

    @Test
    public void failedPageFallsBackOfflineAndLinksOpenInTheBrowser() {
        // With no page loaded, ShowPage only logs an error under mablog-java.
        sifWebView.ShowPage();
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("mablog-java");
        assertEquals("Page doesn't exist!", log.get(log.size() - 1).msg);

        MabWebView page = loadAndShow();
        WebView webView = webView(page);
        // A connection error on the online URL loads the offline URL and marks the page offline. A
        // later error on the offline page must not report again, so nativeWebViewOnError appears
        // only once.
        client(page).onReceivedError(webView, WebViewClient.ERROR_CONNECT, "offline", ONLINE);
        assertEquals(OFFLINE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(page.isOffline());
        client(page).onReceivedError(webView, WebViewClient.ERROR_FILE_NOT_FOUND, "missing", OFFLINE);

        // The offline URL stays in the WebView, while any other URL goes to an ACTION_VIEW intent
        // and is reported as clicked.
        assertFalse(client(page).shouldOverrideUrlLoading(webView, OFFLINE));
        assertTrue(client(page).shouldOverrideUrlLoading(webView, "http://127.0.0.1/other"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/other", browser.getDataString());

        assertEquals(asList("nativeWebViewOnError(42)", "nativeWebViewOnClicked(42)"), NativeLibraryShadows.calls());
        sifWebView.ClosePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(null, page.getParent());
    }
}
