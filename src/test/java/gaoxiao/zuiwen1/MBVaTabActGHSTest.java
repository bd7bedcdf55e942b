/*
 * Robolectric tests of the launcher's start-up load and its back-key handling. Each test builds a
 * resumed activity, shapes the WebView's history through its shadow and sends a back key-down. It
 * then checks which path was taken: going back, reloading the first page, asking before quitting,
 * or closing full-screen video first.
 */
package gaoxiao.zuiwen1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.webview.WebViewFragment;

@RunWith(RobolectricTestRunner.class)
public class MBVaTabActGHSTest {
    private MBVaTabActGHS activity;
    private WebViewFragment fragment;
    private ShadowWebView webView;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MBVaTabActGHS.class).setup().get();
        fragment = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        webView = shadowOf(fragment.webView);
    }

    private void pressBack() {
        // Only ACTION_DOWN is sent, and it reaches the activity's onKeyDown through
        // dispatchKeyEvent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startOpensConfiguredSite() {
        // This finds the same WebView the fragment holds, looked up through the activity's view
        // tree.
        WebView page = activity.findViewById(R.id.video_webview);
        System.out.println("Launcher activity opened: " + shadowOf(page).getLastLoadedUrl());
        assertEquals("http://m.qingting.fm", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void backGoesToPreviousPage() {
        // Two history entries give the WebView a previous page to go back to.
        webView.pushEntryToHistory("http://m.qingting.fm");
        webView.pushEntryToHistory("http://m.qingting.fm/channels/1");
        pressBack();
        assertEquals(1, webView.getGoBackInvocations());
        // After one goBack, the current URL must be the earlier entry.
        assertEquals("http://m.qingting.fm", fragment.webView.getOriginalUrl());
    }

    @Test
    public void backOnModulePageReloadsFirstPage() {
        webView.pushEntryToHistory("http://m.qingting.fm/home");
        webView.pushEntryToHistory("http://m.qingting.fm/channels/1");
        // The last entry is on another host. Instead of goBack, the first history entry is loaded
        // and the redirecting flag is raised.
        webView.pushEntryToHistory("http://tv.cctv.com/v/v3/x.html");
        pressBack();
        assertEquals(0, webView.getGoBackInvocations());
        assertEquals("http://m.qingting.fm/home", webView.getLastLoadedUrl());
        assertTrue(fragment.redirecting);
    }

    @Test
    public void backWithoutHistoryAsksBeforeQuitting() {
        // With empty history, back opens a QuitDialog, and a click on its cancel word must dismiss
        // it.
        pressBack();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuitDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.textView_canel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backHidesFullScreenVideoFirst() {
        webView.pushEntryToHistory("http://m.qingting.fm");
        webView.pushEntryToHistory("http://m.qingting.fm/channels/1");
        // Video is opened while history exists, so the test shows that closing the custom view
        // wins over going back.
        fragment.chromeClient.onShowCustomView(new View(activity), () -> { });
        pressBack();
        assertFalse(fragment.hasCustomView());
        assertEquals(View.VISIBLE, fragment.webView.getVisibility());
        assertEquals(0, webView.getGoBackInvocations());
        // Robolectric resets ShadowDialog between tests, so null here means this test showed no
        // quit dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
