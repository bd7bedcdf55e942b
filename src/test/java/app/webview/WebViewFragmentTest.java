/*
 * Robolectric tests that call the fragment's WebViewClient and WebChromeClient directly, after
 * launching the activity. They cover request interception, link handling, JavaScript alerts,
 * full-screen video, the default poster and the injected clean-up script. The clean-up script is
 * also run under Rhino against a stub document.
 */
package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import gaoxiao.zuiwen1.MBVaTabActGHS;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    private MBVaTabActGHS activity;
    private WebViewFragment fragment;
    private WebViewClient client;
    private WebChromeClient chrome;

    @Before
    public void start() {
        // setup() drives the activity to resumed, so by then the added fragment is attached and
        // findFragmentById returns it.
        activity = Robolectric.buildActivity(MBVaTabActGHS.class).setup().get();
        fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The clients are read from the WebView's shadow, so tests can fire their callbacks
        // without loading any page.
        client = shadowOf(fragment.webView).getWebViewClient();
        chrome = shadowOf(fragment.webView).getWebChromeClient();
    }

    @Test
    public void imageRequestGetsLocalAsset() throws Exception {
        // The reply must be PNG-typed and byte-identical to the placeholder asset named by
        // UrlFilter.assetName, even though the requested file is a JPG.
        WebResourceResponse response = client.shouldInterceptRequest(fragment.webView, "http://m.qingting.fm/img/COVER.JPG");
        assertEquals("image/png", response.getMimeType());
        try (InputStream asset = activity.getAssets().open(UrlFilter.assetName)) {
            assertArrayEquals(asset.readAllBytes(), response.getData().readAllBytes());
        }
    }

    @Test
    public void blockedRequestGetsEmptyResponse() {
        // A non-null response with no data answers the request with nothing. A null return would
        // instead let the WebView fetch the URL, as in the next test.
        WebResourceResponse response = client.shouldInterceptRequest(fragment.webView, "http://www.promo-site.example/hmwwxx/index.html");
        assertNotNull(response);
        assertNull(response.getData());
    }

    @Test
    public void pageRequestGoesToNetwork() {
        // Null means the WebView loads this request over the network itself.
        assertNull(client.shouldInterceptRequest(fragment.webView, "http://m.qingting.fm/home"));
    }

    @Test
    public void linksAreSwallowedKeptOrOpened() {
        // A true return means the client handled the URL and the WebView does not load it. Neither
        // of these two links may start an activity, which is checked once after both.
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, "https://landing-page.example/wwxx/1207ywsb.html"));
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, "alipays://platformapi/startapp"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A false return lets a page on the configured host load inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(fragment.webView, "https://m.qingting.fm/channels/1"));

        // A tel: link is handed to the system as an ACTION_VIEW intent that carries the same URI.
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, "tel:10086"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }

    @Test
    public void alertShowsToastAndIsConfirmed() {
        // The no-op receiver is enough here, because the test reads the confirmed state through
        // getResult.
        JsResult result = new JsResult(r -> { });
        // A true return means the app handles the alert itself. It shows the message as a toast
        // and confirms the result.
        assertTrue(chrome.onJsAlert(fragment.webView, "http://m.qingting.fm", "hello", result));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertTrue(result.getResult());
    }

    @Test
    public void fullScreenVideoShowsAndHides() {
        View video = new View(activity);
        // The two flags record which hide callback ran: slot 0 for the first video and slot 1 for
        // the second.
        boolean[] hidden = new boolean[2];
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, fragment.webView.getVisibility());
        assertSame(fragment.videoContainer, video.getParent());
        assertEquals(View.VISIBLE, fragment.videoContainer.getVisibility());

        // A second show while a video is already up must be refused at once through its own
        // callback, and the first view stays in place.
        chrome.onShowCustomView(new View(activity), () -> hidden[1] = true);
        assertTrue(hidden[1]);
        assertSame(video, fragment.customView);

        // Hiding must restore portrait, swap the visibilities back, detach the video view and fire
        // the first view's callback.
        chrome.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, fragment.webView.getVisibility());
        assertEquals(View.GONE, fragment.videoContainer.getVisibility());
        assertNull(video.getParent());
        assertTrue(hidden[0]);
    }

    @Test
    public void defaultPosterIsVideoIcon() {
        // The poster must be 48 pixels wide. The second call must return the same object, so the
        // bitmap is built once and then reused.
        Bitmap poster = chrome.getDefaultVideoPoster();
        assertEquals(48, poster.getWidth());
        assertSame(poster, chrome.getDefaultVideoPoster());
    }

    /**
     * Sends progress 100 to a WebView whose loadUrl only records its argument. The javascript:
     * URLs the client would inject are captured as strings and never run.
     */
    private List<String> scriptsLoadedOnProgress() {
        List<String> loaded = new ArrayList<>();
        WebView page = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        chrome.onProgressChanged(page, 100);
        return loaded;
    }

    @Test
    public void progressOnConfiguredHostLoadsCleanUpScript() {
        // With initialUrl at its default, two URLs are expected: first a hideOther definition that
        // mentions app-ad-bar, then a setInterval call that reruns it every 100 ms.
        List<String> loaded = scriptsLoadedOnProgress();
        assertEquals(2, loaded.size());
        assertTrue(loaded.get(0).startsWith("javascript:function hideOther() {"));
        assertTrue(loaded.get(0).contains("app-ad-bar"));
        assertEquals("javascript:setInterval(hideOther,100);", loaded.get(1));
    }

    @Test
    public void cleanUpScriptRunsOnPageWithFewElements() {
        // Points the fragment at another host before progress, so the script captured below is the
        // one built for that host.
        fragment.initialUrl = "m.kaolafm.com";
        List<String> loaded = scriptsLoadedOnProgress();
        // Rhino runs the captured script outside a browser. The stub document returns one element
        // for the classify and div-share class names and empty arrays for everything else.
        // hideOther() is called once by hand rather than through setInterval.
        Context js = Context.enter();
        try {
            Scriptable scope = js.initStandardObjects();
            js.evaluateString(scope, "var classify={style:{}}, share={style:{}};"
                    + "var document={getElementsByTagName:function(t){return [];},"
                    + "getElementsByClassName:function(c){return c=='classify'?[classify]:c=='div-share'?[share]:[];}};"
                    + loaded.get(0).substring("javascript:".length()) + "hideOther();", "page", 1, null);
            // Only share's display is checked, and it must be none even though most lookups return
            // empty arrays.
            assertEquals("none", js.evaluateString(scope, "share.style.display", "page", 1, null));
        } finally {
            // exit pairs with enter and releases the Rhino context bound to this thread, even when
            // evaluation throws.
            Context.exit();
        }
    }
}
